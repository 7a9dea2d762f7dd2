/*
 * Tests for the home screen's respondent list, driven through EmpHomeActivity under Robolectric
 * against the test server that AppTest provides. Each row reads "position: name |status", and a
 * trailing "Loading new respondents" row asks the server for the node's next page.
 * downloadFirstPage signs in and accepts the download prompt, and the other tests start from the
 * list it returns. trailingRow scrolls before it reads a view, because ListView only holds views
 * for visible rows. One test swaps AsyncTask's executor for a paused one so that it can stop the
 * server between the respondents request and the status request.
 */
package lorneria.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import beans.Respondents;

import java.io.File;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The Respondents tab: download, statuses, load more, and opening a respondent. */
public class RespondentsTest extends AppTest {

    /** Scrolls to the list's trailing row, as a person does, and gives its label. */
    private static TextView trailingRow(ListView list) {
        // getChildAt only sees laid-out rows, so the list is first scrolled to its last adapter
        // position and the main looper idled so that layout runs; the last child is then the
        // trailing row.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(list.getChildCount() - 1).findViewById(R.id.textUname);
    }

    /** Opens home with nothing stored and answers the download prompt with OK. */
    private ListView downloadFirstPage() throws Exception {
        signIn(ASHA);
        EmpHomeActivity home = Robolectric.setupActivity(EmpHomeActivity.class);
        // With nothing stored, the latest alert dialog is the download prompt that home shows on
        // setup.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView list = home.findViewById(android.R.id.list);
        // 9 is the first page's 8 respondents plus the trailing row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9);
        return list;
    }

    @Test
    public void firstDownloadListsTheNodesFirstEightWithTheirStatuses() throws Exception {
        ListView list = downloadFirstPage();
        assertEquals(List.of("1: Amina Bello |Start Answer", "2: Bruno Costa |Start Answer",
                "3: Chen Wei |Synced", "4: Dana Ivanova |Start Answer", "5: Farah Khan |Start Answer",
                "6: Goran Petrov |Start Answer", "7: Hana Sato |Start Answer", "8: Jonas Berg |Start Answer"), rows(list));
        // Index 2 is checked on the drawn views as well as in rows(), so the third view carries
        // the third respondent.
        assertEquals("3: Chen Wei", ((TextView) list.getChildAt(2).findViewById(R.id.textUname)).getText());
        AtomicInteger changes = new AtomicInteger();
        // The observer is registered only after the first page is listed, so the list's own
        // loading is not counted, and only trailingRow's scroll and layout run before the count is
        // read.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes.incrementAndGet();
            }
        });
        assertEquals("Loading new respondents", trailingRow(list).getText());
        // Drawing the trailing row is no change of the list's data.
        assertEquals(0, changes.get());
    }

    /** Runs the respondents request, then the status request with the server gone. */
    private void respondentsThenFailedStatus(PausedExecutorService background) {
        // The first idle lets the respondents request be queued, runAll runs it, and the next idle
        // delivers its result. The server is stopped only after that, so only the status request
        // that follows fails.
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFailedStatusRequestStillListsTheStoredRespondents() throws Exception {
        signIn(ASHA);
        getQuestionBank();
        PausedExecutorService background = new PausedExecutorService();
        // A paused executor holds each AsyncTask until runAll, which lets the test act between the
        // two requests.
        ShadowPausedAsyncTask.overrideExecutor(background);
        EmpHomeActivity home = Robolectric.setupActivity(EmpHomeActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        respondentsThenFailedStatus(background);
        ListView list = home.findViewById(android.R.id.list);
        List<String> rows = rows(list);
        assertEquals(8, rows.size());
        // Chen Wei shows Synced after a normal download, so here his status falls back to Start
        // Answer because the status reply never came.
        assertEquals("3: Chen Wei |Start Answer", rows.get(2));
        // The progress dialog is closed even though the request failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The same for the next page: it is listed, and the trailing row still follows it.
        useServer(new File("stubs/server/data.json"));
        trailingRow(list).performClick();
        respondentsThenFailedStatus(background);
        // 12 is the first page's 8 plus the next page's 4; rows() leaves out the trailing row.
        assertEquals(12, rows(list).size());
        // Scrolling to the top first makes trailingRow scroll down again, so the check finds the
        // trailing row after the new last respondent.
        list.setSelection(0);
        assertEquals("Loading new respondents", trailingRow(list).getText());
    }

    @Test
    public void theTrailingRowAddsTheNextPageOnceAndANewRowOpensItsRespondent() throws Exception {
        ListView list = downloadFirstPage();
        trailingRow(list).performClick();
        // The count grows from 9 only when the next page has been added.
        waitFor(() -> list.getAdapter().getCount() > 9);
        List<String> rows = rows(list);
        assertEquals(12, rows.size());
        // The database holds 12 as well, and names from both pages appear once each, so the pages
        // neither overlap nor repeat.
        assertEquals(12, db().findRespondents().size());
        for (String name : new String[]{"Amina Bello", "Jonas Berg", "Kofi Mensah", "Omar Haddad"}) {
            assertEquals(1, rows.stream().filter(r -> r.contains(name)).count());
        }
        int row = 0;
        while (!rows.get(row).contains("Mateo Ruiz")) {
            row++;
        }
        list.performItemClick(null, row, row);
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent carries resid 13, not the clicked position, so the click resolves to the
        // row's respondent; qno 0 because nothing has been answered yet.
        assertEquals(13, details.getIntExtra("resid", 0));
        assertEquals(0, details.getIntExtra("qno", -1));

        // A second click past the last page adds nothing and only shows a toast.
        trailingRow(list).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No more Respondents available for this Node", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowOpensItsRespondentAtTheFirstUnansweredQuestionOrOnlySaysItIsDone() throws Exception {
        signIn(ASHA);
        getQuestionBank();
        // The resids are 1, 2, 4 and 6, while rows are numbered by position, so Dana Ivanova is
        // listed as row 3.
        storeRespondent(1, "Amina Bello");
        storeRespondent(2, "Bruno Costa");
        storeRespondent(4, "Dana Ivanova");
        storeRespondent(6, "Farah Khan");
        AnswerActivity q = openAnswers(1, 0);
        // Three answers leave Amina incomplete, and her first unanswered question is number 4.
        for (int i = 0; i < 3; i++) {
            q = answer(q);
        }
        q.onBackPressed();
        next(EmpHomeActivity.class);
        q = openAnswers(2, 0);
        while (q != null) {
            q = answer(q);
        }
        Respondents synced = new Respondents();
        synced.setResid(4);
        synced.setEmail("dana@mail.example");
        // Giving resid 4 an email through updateRespondents is what makes Dana's row read Synced
        // below.
        db().updateRespondents(new Respondents[]{synced});

        ListView list = Robolectric.setupActivity(EmpHomeActivity.class).findViewById(android.R.id.list);
        assertEquals(List.of("1: Amina Bello |Incomplete Answer", "2: Bruno Costa |Answer Completed",
                "3: Dana Ivanova |Synced", "4: Farah Khan |Start Answer"), rows(list));
        list.performItemClick(null, 0, 0);
        UserDetailsNew details = next(UserDetailsNew.class);
        assertTrue(((TextView) details.findViewById(R.id.textDetails)).getText().toString().contains("Amina Bello"));
        details.findViewById(R.id.buttonAnswer).performClick();
        // Pressing Answer finishes the details screen as it starts AnswerActivity.
        assertTrue(details.isFinishing());
        q = next(AnswerActivity.class);
        assertEquals(1, q.resid);
        assertEquals("Question No 4", q.qnoText.getText().toString());
        assertEquals("Which services do you use?", q.qText.getText().toString());

        list.performItemClick(null, 1, 1);
        // Completed and synced rows open nothing; they only show a toast, whose text starts with a
        // space.
        assertEquals(" Already Answered", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 2, 2);
        assertEquals(" Already saved in server", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 3, 3);
        Intent farah = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(6, farah.getIntExtra("resid", 0));
        assertEquals(0, farah.getIntExtra("qno", -1));
    }
}
