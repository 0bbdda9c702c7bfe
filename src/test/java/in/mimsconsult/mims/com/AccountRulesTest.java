/*
 * Covers two account rules: a registration form missing only the first name, and a stored Patient
 * login opening the main screen. It uses AcctTest's static helpers (registration, type, next) and
 * logs in through TestSession before each test.
 */
package in.mimsconsult.mims.com;

import static in.mimsconsult.mims.com.AcctTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;

import com.priratec.mimsconsult.DisplayRestrictionActivity;
import com.priratec.mimsconsult.MainActivity;
import com.priratec.mimsconsult.RegistrationActivity;
import com.priratec.mimsconsult.utils.SessionPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void login() throws Exception { TestSession.login(ctx); }

    @Test
    public void registrationWithoutFirstNameListsOnlyThatError() throws Exception {
        // registration() returns only once its spinners have loaded and a profession is chosen, so
        // the first name is the only field left empty.
        RegistrationActivity a = registration();
        type(a, R.id.txtLastname, "Iyer");
        type(a, R.id.txtEmail, "iyer@medref.example");
        type(a, R.id.txtPassword, "Heart2024");
        type(a, R.id.txtPasswordConfirm, "Heart2024");
        a.findViewById(R.id.btnRegister).performClick();
        // Validation errors appear in an alert whose WebView gets an HTML list. A single li item
        // proves no other field was flagged.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.registration_registration_err), String.valueOf(shadowOf(d).getTitle()));
        WebView w = shadowOf(d).getView().findViewById(R.id.webpage);
        assertEquals("<html><body text='red'><ul><li>" + a.getString(R.string.registration_first_name_required) + "</li></body></html>",
                shadowOf(w).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void patientProfessionIsNotRestrictedOutsideThailand() {
        SessionPreferences p = new SessionPreferences(ctx);
        // The profession saved with the login is "Patient/Other*", and that is what MainActivity
        // checks on start.
        p.saveLogin(TestSession.EMAIL, TestSession.PASSWORD, "Patient/Other*", "", "t");
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(m.isFinishing());
        // next skips started activities of other classes and returns null when none is of this
        // class, so null means no restriction screen opened.
        assertNull(next(DisplayRestrictionActivity.class));
    }
}
