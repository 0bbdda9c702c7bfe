/*
 * Robolectric tests of the path from app launch through login. loginScreen launches the app
 * through Start and insists the login screen is what appears. logIn types an email and password
 * into that screen and presses the login button. home chains the two and waits for the main
 * screen. loginError waits for the dialog that answers a failed login and returns its message. The
 * tests use these helpers to check the stored version and logged-out state, the feed and toolbar
 * after a good login, and three kinds of refused login.
 */
package in.mimsconsult.mims.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.app.ProgressDialog;
import android.widget.EditText;

import com.priratec.mimsconsult.LoginActivity;
import com.priratec.mimsconsult.MainActivity;
import com.priratec.mimsconsult.utils.SessionPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    /**
     * The check fails with the class name of whatever screen did open, so a later test never types
     * into the wrong screen.
     */
    static Activity loginScreen() throws Exception {
        Activity shown = Start.launch();
        // The class name serves as the failure message, so a failed run reports which screen
        // opened in place of the login screen.
        assertTrue(shown.getClass().getName(), shown instanceof LoginActivity);
        return shown;
    }

    /**
     * Both fields are filled before the click, because the button's handler reads whatever text
     * the fields hold at that moment.
     */
    static void logIn(Activity login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** The main screen after the stand-in's account is typed in on the login screen. */
    static MainActivity home() throws Exception {
        logIn(loginScreen(), TestSession.EMAIL, TestSession.PASSWORD);
        // This is a one-element array because the lambda may only capture effectively final
        // locals, yet it has to record the activity it finds.
        final Activity[] main = new Activity[1];
        // Host.follow is polled on each round for up to 15 seconds. Once any polled activity is a
        // MainActivity, main[0] keeps it, so a later poll that returns another screen does not
        // undo the match.
        Host.settle(15000, () -> { Activity a = Host.follow(); if (a instanceof MainActivity) main[0] = a; return main[0] != null; });
        assertTrue("main screen opened", main[0] instanceof MainActivity);
        return (MainActivity) main[0];
    }

    @Test
    public void launcherRunsVersionCheckThenOpensLogin() throws Exception {
        Activity login = loginScreen();
        // By the time the login screen shows, the launcher's version check has already stored "v1"
        // as pubVersion in the saved profile.
        assertEquals("v1", new SessionPreferences(login).getUserProfile().pubVersion);
        assertFalse(new SessionPreferences(login).isLoggedIn());
    }

    @Test
    public void loginEndsOnHomeFeedWithStandInTitles() throws Exception {
        final Activity[] main = {home()};
        // The feed fills in asynchronously, so this waits until the texts gathered from the whole
        // window include the expected headline.
        Host.settle(15000, () -> Host.texts(main[0].getWindow().getDecorView(), new ArrayList<String>()).toString().contains("SGLT2 inhibitors in heart failure"));
        String shown = Host.texts(main[0].getWindow().getDecorView(), new ArrayList<String>()).toString();
        assertTrue(shown, shown.contains("SGLT2 inhibitors in heart failure"));
        // The terms dialog is dismissed with its negative button. The following 3-second settle
        // lets that close run before every dialog ever shown is checked to be no longer showing.
        TermsTest.terms().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.settle(3000, null);
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse("a dialog over the feed: " + Host.texts(d.getWindow().getDecorView(), new ArrayList<String>()), d.isShowing());
        Toolbar bar = main[0].findViewById(R.id.toolbar);
        // The toolbar background has to be a plain ColorDrawable, or this cast throws. Its colour
        // must equal colorPrimary.
        assertEquals(main[0].getResources().getColor(R.color.colorPrimary), ((ColorDrawable) bar.getBackground()).getColor());
    }

    /** The message of the dialog that answers a login with these credentials. */
    private static String loginError(Activity login, String email, String password) throws Exception {
        logIn(login, email, password);
        // A ProgressDialog is also an AlertDialog, so it is excluded here. Otherwise the spinner
        // shown during the request would be read as the answer. The limit is 30 seconds because
        // the request is answered asynchronously.
        Host.settle(30000, () -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // String.valueOf turns a missing message into the text "null", so the comparison fails
        // with a readable value instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void wrongPasswordShowsInvalidCredentials() throws Exception {
        assertEquals("Invalid username or password", loginError(loginScreen(), TestSession.EMAIL, "wrong"));
    }

    @Test
    public void accountNotActivatedSaysSo() throws Exception {
        Activity login = loginScreen();
        assertEquals(login.getString(R.string.str_err_user_not_activated), loginError(login, "new.user@medref.example", "Welcome1"));
    }

    @Test
    public void emptyEmailShowsLoginFailed() throws Exception {
        Activity login = loginScreen();
        // With an empty email the dialog is read straight after the click with no waiting. The
        // "Login failed.." title therefore has to be shown synchronously, before any request could
        // answer.
        logIn(login, "", TestSession.PASSWORD);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Login failed..", String.valueOf(shadowOf(dialog).getTitle()));
    }
}
