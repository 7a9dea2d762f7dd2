/*
 * Exercises AnswerActivity end to end against the question bank from the test server. Each test
 * signs in, fetches the bank, stores respondents, then walks the screens with AppTest's pressNext
 * and answer. Stored answers are read back as the JSON array that DBHelper.getCompletedAnswers
 * returns for bank 101 and compared as compact strings. The last test goes through
 * CustomRespondentActivity from the home menu and checks that its -1 respondent is renumbered
 * after the last answer.
 */
package lorneria.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Answering the questions one screen at a time, and adding a respondent with the form. */
public class AnswerTest extends AppTest {

    @Test
    public void aWholeSurveyThroughEveryTypeStoresEachAnswer() throws Exception {
        signIn(ASHA);
        getQuestionBank();
        storeRespondent(1, "Amina Bello");
        AnswerActivity q = openAnswers(1, 0);
        assertEquals("Question No 1", q.qnoText.getText().toString());
        assertEquals(5, q.ratingBar.getNumStars());
        // The rating is a float, which is why the stored answer reads "4.0".
        q.ratingBar.setRating(4);
        q = pressNext(q);
        assertEquals("Do you own a bicycle?", q.qText.getText().toString());
        q.radioGroup.getChildAt(0).performClick();
        q = pressNext(q);
        // The Conditional on "Yes" shows its Range child with the range of its extra.
        assertEquals("How many kilometres do you ride a week?", q.qText.getText().toString());
        assertEquals(2, q.numberPicker.getMinValue());
        assertEquals(40, q.numberPicker.getMaxValue());
        q.numberPicker.setValue(10);
        q = pressNext(q);
        // Checking options 0 and 2 is stored as "Market,Clinic,", each chosen label followed by a
        // comma.
        q.chkArray[0].setChecked(true);
        q.chkArray[2].setChecked(true);
        q = pressNext(q);
        assertEquals("people", ((TextView) q.findViewById(R.id.textUnit)).getText().toString());
        q.numberPicker.setValue(5);
        q = pressNext(q);
        // The Conditional on "No" was skipped; the last question submits.
        assertEquals("Anything else we should know?", q.qText.getText().toString());
        assertEquals("Submit", q.next.getText().toString());
        q.ansText.setText("More buses");
        // null means pressNext saw EmpHomeActivity start, that is, the survey was submitted.
        assertNull(pressNext(q));

        List<String> stored = new ArrayList<>();
        for (JsonNode a : new ObjectMapper().readTree(db().getCompletedAnswers(101))) {
            stored.add(a.get("ansStatus") + " " + a.get("qid") + "=" + a.get("answer").asText());
        }
        // ansStatus runs 1 to 7 in question order, and the skipped conditional 1006 is still
        // stored, with the answer "skip".
        assertEquals(List.of("1 1001=4.0", "2 1002=Yes", "3 1003=10", "4 1004=Market,Clinic,", "5 1005=5",
                "6 1006=skip", "7 1007=More buses"), stored);
    }

    @Test
    public void noOptionChosenStoresAnEmptyAnswerAndASkippedLastQuestionEndsTheSurvey() throws Exception {
        // The last question asks only those who do not ride to choose an option.
        serveChanged("\"qtype\": \"text\", \"qheader\": \"Anything else we should know?\", \"extra\": \"\"",
                "\"qtype\": \"Conditional\", \"qheader\": \"How do you travel?\", \"extra\": \"x--1002--No--Single_Select_Option--Bus--Train\"");
        signIn(ASHA);
        getQuestionBank();
        storeRespondent(1, "Amina Bello");
        storeRespondent(2, "Bruno Costa");
        // No option on "Do you own a bicycle?" passes over both conditionals on it, the last one too.
        AnswerActivity q = pressNext(answer(openAnswers(1, 0)));
        assertEquals("Which services do you use?", q.qText.getText().toString());
        // The two answers cover 1004 and 1005; with 1006 and 1007 both passed over, the second
        // pressNext submits and returns null.
        assertNull(answer(answer(q)));
        // "No" leads to the last question, submitted with no option chosen.
        q = answer(openAnswers(2, 0));
        // Child 1 is the "No" option, as the stored "2 1002=No" confirms.
        q.radioGroup.getChildAt(1).performClick();
        // With "No", pressNext passes over 1003, and the three answers cover 1004, 1005 and 1006,
        // the conditional shown on "No".
        q = answer(answer(answer(pressNext(q))));
        assertEquals("How do you travel?", q.qText.getText().toString());
        assertNull(pressNext(q));

        List<String> stored = new ArrayList<>();
        for (JsonNode a : new ObjectMapper().readTree(db().getCompletedAnswers(101))) {
            if (a.get("qid").asInt() == 1002 || a.get("qid").asInt() == 1007) {
                stored.add(a.get("resid") + " " + a.get("qid") + "=" + a.get("answer").asText());
            }
        }
        // A question left without an option is stored as an empty answer, while one passed over is
        // stored as "skip".
        assertEquals(List.of("1 1002=", "1 1007=skip", "2 1002=No", "2 1007="), stored);
    }

    @Test
    public void aRespondentAddedWithTheFormIsAnsweredAndGetsTheNextResid() throws Exception {
        signIn(ASHA);
        getQuestionBank();
        storeRespondent(1, "Amina Bello");
        storeRespondent(2, "Bruno Costa");
        EmpHomeActivity home = Robolectric.setupActivity(EmpHomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_addRes);
        assertTrue(home.isFinishing());
        // The menu item finishes home and starts the form; next builds the form from that intent.
        CustomRespondentActivity form = next(CustomRespondentActivity.class);
        ((EditText) form.findViewById(R.id.editName)).setText("Rosa Lima");
        form.findViewById(R.id.buttonSave).performClick();
        // With only a name filled in, saving shows the toast, keeps the form open and stores
        // nothing, so there are still two respondents.
        assertEquals("Name and email are required", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(2, db().findRespondents().size());

        ((EditText) form.findViewById(R.id.editAge)).setText("31");
        ((EditText) form.findViewById(R.id.editEmail)).setText("rosa@mail.example");
        form.findViewById(R.id.buttonSave).performClick();
        assertTrue(form.isFinishing());
        AnswerActivity q = next(AnswerActivity.class);
        assertEquals(-1, q.resid);
        // answer is repeated until pressNext returns null, that is, until the survey is submitted.
        while (q != null) {
            q = answer(q);
        }
        // After the last answer no respondent -1 remains. The form's respondent is now resid 3,
        // the next number after 1 and 2, with its email and age kept.
        assertNull(db().findRespondent(-1));
        assertEquals("rosa@mail.example", db().findRespondent(3).getEmail());
        assertEquals(31, db().findRespondent(3).getAge());
        assertTrue(db().isAnswered(3));
        assertEquals(0, db().getIncompleQuestionNo(3));

        // Back on a freshly opened form starts home again.
        Robolectric.setupActivity(CustomRespondentActivity.class).onBackPressed();
        next(EmpHomeActivity.class);
    }
}
