/*
 * Covers LoginActivity and the menu of EmpHomeActivity against the test server. signInWith opens
 * the sign-in screen, types an email and presses the button. For an email not yet stored the
 * lookup runs on an AsyncTask thread, so tests use waitFor before checking the stored officer and
 * the next started activity.
 */
package lorneria.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.widget.EditText;

import beans.FieldOfficer;
import beans.Respondents;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, the home screen and its menu's logout and settings. */
public class HomeTest extends AppTest {

    private LoginActivity signInWith(String email) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editEmail)).setText(email);
        login.findViewById(R.id.buttonSignIn).performClick();
        return login;
    }

    @Test
    public void signInFetchesAndStoresTheOfficerThenOpensHome() throws Exception {
        LoginActivity login = signInWith(ASHA);
        // The server lookup is asynchronous, so the test waits for LoginActivity to finish before
        // reading the officer it stored.
        waitFor(login::isFinishing);
        EmpHomeActivity home = next(EmpHomeActivity.class);
        FieldOfficer fo = db().findFO();
        assertEquals(ASHA, fo.email);
        // foid and nodeid come back as strings from the server's record for ASHA.
        assertEquals("11", fo.getFoid());
        assertEquals("1", fo.getNodeid());
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Respondents", tabs.getTabAt(0).getText());
        assertEquals("Task", tabs.getTabAt(1).getText());
        assertEquals("Points", tabs.getTabAt(2).getText());
    }

    @Test
    public void aStoredEmailOpensHomeWithoutTheServer() {
        signIn(ASHA);
        // With the officer stored and the server stopped, sign-in still finishes at once, which
        // shows that the stored-email path sends no request.
        server.stop();
        assertTrue(signInWith(ASHA).isFinishing());
        next(EmpHomeActivity.class);
    }

    @Test
    public void anUnknownOrEmptyEmailStaysOnSignIn() throws Exception {
        LoginActivity login = signInWith("nobody@org1.example");
        // The server has no officer for this email; waiting for any toast covers the lookup's
        // round trip, after which nothing is stored.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No field officer found for this email", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(db().findFO());

        // Spaces trim to empty, so this toast appears at once and no lookup starts.
        login = signInWith("  ");
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logoutClearsOfficerAndRespondentsAndOpensSignIn() {
        FieldOfficer fo = signIn(ASHA);
        Respondents r = new Respondents();
        r.setResid(1);
        r.setOrgid(1);
        r.setEmail("amina@mail.example");
        // A minimal respondent is enough to check that logout empties the respondents table too.
        db().createOneRespondents(r);
        EmpHomeActivity home = Robolectric.setupActivity(EmpHomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_logoutu);
        assertNull(db().findFO());
        assertTrue(db().findRespondents().isEmpty());
        assertTrue(home.isFinishing());
        next(LoginActivity.class);
        // Deleting an officer that is no longer stored stores nothing.
        db().delete(fo);
        assertNull(db().findFO());
    }

    @Test
    public void settingsShowsItsToast() {
        signIn(ASHA);
        EmpHomeActivity home = Robolectric.setupActivity(EmpHomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertEquals("Settings Clicked", ShadowToast.getTextOfLatestToast());
    }
}
