/*
 * Tests for the home menu's upload of answers and the statuses shown afterwards. The tests fill
 * the local database through AppTest helpers, click the upload menu item on EmpHomeActivity, and
 * check the server's received answers and the rebuilt list. The failing cases stop the server or
 * turn the network off before the click.
 */
package lorneria.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import beans.Answer;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Uploading the completed answers from the home menu, and the Synced status after. */
public class UploadTest extends AppTest {

    /**
     * answer returns null after the last question, which ends the loop.
     */
    private void answerAll(int resid) {
        AnswerActivity q = openAnswers(resid, 0);
        while (q != null) {
            q = answer(q);
        }
    }

    @Test
    public void uploadSendsOnlyCompletedAnswersAndThoseRespondentsShowSynced() throws Exception {
        signIn(ASHA);
        getQuestionBank();
        storeRespondent(1, "Amina Bello");
        storeRespondent(2, "Bruno Costa");
        storeRespondent(4, "Dana Ivanova");
        // Resid -1 is a respondent added on the phone; its upload still counts, as Rosa's entry
        // below shows.
        storeRespondent(-1, "Rosa Lima");
        answerAll(1);
        answerAll(2);
        answerAll(-1);
        // Two answers leave Dana incomplete, so her answers are held back.
        answer(answer(openAnswers(4, 0)));
        // answers() includes those held before, so only the ones after this count were uploaded
        // now.
        int before = server.answers().size();

        EmpHomeActivity home = Robolectric.setupActivity(EmpHomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_uploadAns);
        // A successful upload finishes home and opens it again; next picks up the new instance.
        waitFor(home::isFinishing);

        TreeMap<String, Integer> received = new TreeMap<>();
        for (JsonNode a : server.answers().subList(before, server.answers().size())) {
            // Answers name their respondent by email; a TreeMap keeps the keys sorted so the
            // string compare is stable.
            received.merge(a.get("email").asText(), 1, Integer::sum);
        }
        assertEquals("{amina@mail.example=7, bruno@mail.example=7, rosa@mail.example=7}", received.toString());

        ListView list = next(EmpHomeActivity.class).findViewById(android.R.id.list);
        assertEquals(List.of("1: Amina Bello |Synced", "2: Bruno Costa |Synced", "3: Dana Ivanova |Incomplete Answer",
                "4: Rosa Lima |Synced"), rows(list));
        list.performItemClick(null, 0, 0);
        // A synced row starts no activity when clicked.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void uploadWhenTheServerHoldsNoAnswerOfTheNodeReopensHome() throws Exception {
        signIn(BEN, "2");
        getQuestionBank();
        EmpHomeActivity home = Robolectric.setupActivity(EmpHomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_uploadAns);
        // Even with no answer of that node held on the server, the upload still finishes home and
        // reopens it.
        waitFor(home::isFinishing);
        next(EmpHomeActivity.class);
    }

    @Test
    public void anUploadThatFailsSaysSoAndStaysHome() throws Exception {
        signIn(ASHA);
        getQuestionBank();
        EmpHomeActivity home = Robolectric.setupActivity(EmpHomeActivity.class);
        server.stop();
        shadowOf(home).clickMenuItem(R.id.action_uploadAns);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Answers not uploaded, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void withNoCurrentBankNoAnswersCountAsCompleted() {
        storeRespondent(1, "Amina Bello");
        Answer last = new Answer();
        last.setResid(1);
        last.setQbankid(101);
        last.setAnsStatus(7);
        last.setAnswer("fine");
        db().createAnswer(last);
        // Without getQuestionBank there is no current bank, so even an answer on bank 101 is not
        // returned as completed.
        assertEquals("[]", db().getCompletedAnswers(101));
    }

    @Test
    public void uploadWithoutANetworkSaysSoAndSendsNothing() {
        signIn(ASHA);
        networkOff();
        EmpHomeActivity home = Robolectric.setupActivity(EmpHomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_uploadAns);
        // The network check happens before any request, shown as a dialog titled No Internet.
        assertEquals("No Internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The count stays at the single answer the server held before, so nothing was sent.
        assertEquals(1, server.answers().size());
    }
}
