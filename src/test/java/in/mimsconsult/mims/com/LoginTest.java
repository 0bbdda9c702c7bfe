package in.mimsconsult.mims.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.priratec.mimsconsult.LoginActivity;
import com.priratec.mimsconsult.MainActivity;
import com.priratec.mimsconsult.utils.SessionPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static Activity loginScreen() throws Exception {
        Activity shown = Start.launch();
        assertTrue(shown.getClass().getName(), shown instanceof LoginActivity);
        return shown;
    }

    private static void logIn(Activity login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void launcherRunsVersionCheckThenOpensLogin() throws Exception {
        Activity login = loginScreen();
        assertEquals("v1", new SessionPreferences(login).getUserProfile().pubVersion);
        assertFalse(new SessionPreferences(login).isLoggedIn());
    }

    @Test
    public void emptyEmailShowsLoginFailed() throws Exception {
        Activity login = loginScreen();
        logIn(login, "", TestSession.PASSWORD);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Login failed..", String.valueOf(shadowOf(dialog).getTitle()));
    }
}
