package lorneria.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import beans.Constants;
import beans.FieldOfficer;
import beans.Respondents;

import data.DBHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.OrganisationServer;

/**
 * Runs each test against a fresh server stand-in on 127.0.0.1, with Constants.ServerURL pointed at
 * it, and gives the steps the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String ASHA = "asha@org1.example";
    /** An officer of South Ward, a node whose answers the stand-in holds none of. */
    protected static final String BEN = "ben@org1.example";
    protected OrganisationServer server;

    @Before
    public void startServer() throws Exception {
        useServer(new File("stubs/server/data.json"));
    }

    /** Starts a stand-in on this data; the URL ends in "/" as the app's own default does. */
    protected void useServer(File data) throws IOException {
        server = new OrganisationServer(data, 0);
        Constants.ServerURL = server.url() + "/";
    }

    /** Serves the data file with each text changed to the one after it, in place of the running stand-in. */
    protected void serveChanged(String... textThenChanged) throws IOException {
        String json = Files.readString(Path.of("stubs/server/data.json"));
        for (int i = 0; i < textThenChanged.length; i += 2) {
            json = json.replace(textThenChanged[i], textThenChanged[i + 1]);
        }
        Path data = Files.createTempFile("data", ".json");
        Files.writeString(data, json);
        server.stop();
        useServer(data.toFile());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected DBHelper db() {
        return new DBHelper(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds; the app's AsyncTasks work on their own threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** The next activity the app started, which must be of the given class, created and resumed. */
    protected static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void networkOff() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The respondent list's rows as "title |status", without the trailing load-more row. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            CustListItem item = (CustListItem) list.getAdapter().getItem(i);
            rows.add(item.getTitle() + " |" + item.getDescription().trim());
        }
        return rows;
    }

    /** Gets the organisation's question bank as the Respondents tab offers it. */
    protected static void getQuestionBank() throws InterruptedException {
        GetQuestionActivity activity = Robolectric.setupActivity(GetQuestionActivity.class);
        waitFor(activity::isFinishing);
    }

    /** Stores one of the stand-in's North Ward respondents as the download does. */
    protected void storeRespondent(int resid, String name) {
        Respondents r = new Respondents();
        r.setResid(resid);
        r.setFoid(11);
        r.setOrgid(1);
        r.setName(name);
        r.setNodename("North Ward");
        r.setEmail(name.substring(0, name.indexOf(' ')).toLowerCase() + "@mail.example");
        db().createOneRespondents(r);
    }

    /** Opens the questions for a respondent, as UserDetailsNew does. */
    protected static AnswerActivity openAnswers(int resid, int qno) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class);
        intent.putExtra("resid", resid);
        intent.putExtra("qno", qno);
        return Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
    }

    /**
     * Presses the screen's Next (or Submit) and gives the next question's screen, passing over a
     * skipped one; null once the survey is submitted and home is open again.
     */
    protected static AnswerActivity pressNext(AnswerActivity screen) {
        screen.next.performClick();
        while (true) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (!intent.getComponent().getClassName().equals(AnswerActivity.class.getName())) {
                assertEquals(EmpHomeActivity.class.getName(), intent.getComponent().getClassName());
                return null;
            }
            AnswerActivity next = Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
            if (!next.isFinishing()) {
                return next;
            }
        }
    }

    /** Answers the question on screen (a middle rating, the first option, the lowest value, a text) and goes on. */
    protected static AnswerActivity answer(AnswerActivity screen) {
        if (screen.ratingBar != null) {
            screen.ratingBar.setRating(3);
        }
        if (screen.radioGroup != null) {
            screen.radioGroup.getChildAt(0).performClick();
        }
        if (screen.chkArray != null) {
            screen.chkArray[0].setChecked(true);
        }
        screen.ansText.setText("fine");
        return pressNext(screen);
    }

    /** Stores the officer as sign-in does. */
    protected FieldOfficer signIn(String email) {
        return signIn(email, "1");
    }

    /** Stores the officer of this node of organisation 1 as sign-in does. */
    protected FieldOfficer signIn(String email, String nodeid) {
        FieldOfficer fo = new FieldOfficer();
        fo.email = email;
        fo.foname = "Asha Rao";
        fo.orgid = "1";
        fo.nodeid = nodeid;
        fo.foid = "11";
        db().create(fo);
        return db().findFO();
    }
}
