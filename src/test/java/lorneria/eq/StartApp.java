/*
 * Prints the app's first screen against a local server: it starts an OrganisationServer from the
 * data file, points Constants.ServerURL at it, and resolves the launcher activity from the
 * package's MAIN/LAUNCHER intent. It then runs that activity through setup and walks its view
 * tree, printing each visible TextView's text and hint.
 */
package lorneria.eq;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import beans.Constants;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.OrganisationServer;

/**
 * The README's start: the host's part only. It starts the server stand-in, points the app at it,
 * launches the app's launcher activity from its MAIN/LAUNCHER intent under Robolectric, and
 * prints what that screen shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which url() reports.
        OrganisationServer server = new OrganisationServer(new File("stubs/server/data.json"), 0);
        // ServerURL must be set before the activity is built, since its setup may already call the
        // server.
        Constants.ServerURL = server.url();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class is found from the manifest, so the printed screen follows whatever
        // the launcher entry names.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo;
        Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher)
                .setup().get();
        System.out.println("Server stand-in: " + server.url());
        System.out.println("Screen " + info.name + ", titled \"" + screen.getTitle() + "\":");
        print(screen.getWindow().getDecorView());
        // The server is stopped at the end so that its HTTP threads do not outlive the run.
        server.stop();
    }

    private static void print(View view) {
        // Skipping non-visible views also skips all of their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as Button and EditText are printed here too; a TextView is not
        // a ViewGroup, so recursion ends at it.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": \"" + text.getText() + "\""
                    + (text.getHint() != null ? " (hint \"" + text.getHint() + "\")" : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
