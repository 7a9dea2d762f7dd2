/*
 * Checks how the question bank is fetched and stored. GetQuestionActivity stores the server's
 * current bank and its questions and then finishes, while the update item in the home menu
 * refreshes the stored copy. Tests that change the server call serveChanged to restart it on
 * edited data, then compare DBHelper.findCurrent and findQuestions with the expected bank id and
 * question list.
 */
package lorneria.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import beans.QuestionBank;
import beans.Questions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Getting the question bank (GetQuestionActivity) and updating it from the home menu. */
public class QuestionBankTest extends AppTest {

    /**
     * Lists each stored question of bank 101 as "qid qtype qheader", in the order findQuestions
     * returns them.
     */
    private List<String> storedQuestions() {
        List<String> stored = new ArrayList<>();
        for (Questions q : db().findQuestions(101)) {
            stored.add(q.getQid() + " " + q.getQtype() + " " + q.getQheader());
        }
        return stored;
    }

    private void updateFromHomeMenu() throws Exception {
        EmpHomeActivity home = Robolectric.setupActivity(EmpHomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_updateqb);
        // The exact toast text, two spaces included, marks the update as finished and also checks
        // the count of 7.
        waitFor(() -> "7 Questions  are available in current Question bank".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void getQuestionActivityStoresTheCurrentBankAndAllItsQuestions() throws Exception {
        signIn(ASHA);
        GetQuestionActivity activity = Robolectric.setupActivity(GetQuestionActivity.class);
        waitFor(activity::isFinishing);
        QuestionBank qb = db().findCurrent();
        assertEquals(101, qb.getQbankid());
        assertEquals(7, qb.getQnos());
        assertEquals("Household Survey 2026", qb.getQbankname());
        List<String> stored = storedQuestions();
        assertEquals(7, stored.size());
        // Index 2 is qid 1003, stored with type Conditional and its own header.
        assertEquals("1003 Conditional How many kilometres do you ride a week?", stored.get(2));
    }

    @Test
    public void getQuestionActivityWithoutANetworkSaysSoAndOkCloses() {
        signIn(ASHA);
        networkOff();
        GetQuestionActivity activity = Robolectric.setupActivity(GetQuestionActivity.class);
        // Without a network the activity shows a "No Internet" dialog instead of fetching; its
        // neutral button finishes the activity once the main looper runs, and no bank is stored.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(db().findCurrent());
    }

    @Test
    public void updateAfterAChangeOnTheServerStoresTheNewTextOnThatQuestionAlone() throws Exception {
        signIn(ASHA);
        GetQuestionActivity activity = Robolectric.setupActivity(GetQuestionActivity.class);
        waitFor(activity::isFinishing);
        List<String> before = storedQuestions();

        // Only one header changes on the server, so after the update question 1005 at index 4 is
        // the only row that differs.
        serveChanged("How many people live in your home?", "How many people sleep in your home?");
        updateFromHomeMenu();

        before.set(4, "1005 Range How many people sleep in your home?");
        assertEquals(before, storedQuestions());
    }

    /** The server's current bank becomes "Household Survey 2027", bank 102, with the questions of 101. */
    private void serveANewCurrentBank() throws Exception {
        // The bank id and the bank name are both replaced throughout the data file, so bank 102
        // arrives with the same seven questions.
        serveChanged("\"qbankid\": 101", "\"qbankid\": 102", "Household Survey 2026", "Household Survey 2027");
    }

    @Test
    public void getQuestionActivityAgainClosesOnTheSameBankAndStoresANewOne() throws Exception {
        signIn(ASHA);
        getQuestionBank();
        // A second fetch of the same bank still finishes and leaves seven questions, not fourteen.
        getQuestionBank();
        assertEquals(7, storedQuestions().size());

        serveANewCurrentBank();
        // After the server switches to bank 102, fetching again makes 102 current and stores its
        // own seven questions.
        getQuestionBank();
        assertEquals(102, db().findCurrent().getQbankid());
        assertEquals(7, db().findQuestions(102).size());
    }

    @Test
    public void updateToANewCurrentBankStoresItAndItsQuestions() throws Exception {
        signIn(ASHA);
        getQuestionBank();
        serveANewCurrentBank();
        updateFromHomeMenu();
        assertEquals(102, db().findCurrent().getQbankid());
        assertEquals(7, db().findQuestions(102).size());
    }

    @Test
    public void updateWithNothingStoredStoresTheBankAndItsQuestions() throws Exception {
        signIn(ASHA);
        // With no bank stored yet, the menu update alone stores bank 101 and its questions.
        updateFromHomeMenu();
        assertEquals(101, db().findCurrent().getQbankid());
        assertEquals(7, storedQuestions().size());
    }
}
