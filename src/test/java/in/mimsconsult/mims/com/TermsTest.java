/*
 * Tests the end-user licence dialog that MainActivity shows to a logged-in user, and the silent
 * re-login when the last login check is old. mainWithTerms stores a session through
 * TestSession.login, stamps the last check with the current time, builds MainActivity and asserts
 * that the dialog is showing. terms() picks the dialog out of Robolectric's list of shown dialogs
 * by its title. The positive button declines and must clear the session and open LoginActivity.
 * The negative button accepts and must be recorded both in the local cache and at the server.
 */
package in.mimsconsult.mims.com;

import android.app.AlertDialog;
import android.content.Context;

import com.priratec.mimsconsult.LoginActivity;
import com.priratec.mimsconsult.MainActivity;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.HttpHelper;
import com.priratec.mimsconsult.utils.SessionPreferences;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {
    /**
     * Robolectric creates a fresh application for each test method, so preferences written in one
     * test do not reach another.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Keeps the last matching dialog, so a licence dialog shown again later wins; returns null
     * when none matched, and callers that chain isShowing() then throw NullPointerException
     * instead of failing an assertion. String.valueOf turns a null title into "null", which never
     * matches.
     */
    static AlertDialog terms() {
        AlertDialog last = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && RuntimeEnvironment.getApplication().getString(R.string.str_end_user_license).equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) last = (AlertDialog) d;
        return last;
    }

    private MainActivity mainWithTerms() throws Exception {
        TestSession.login(app);
        // A current timestamp, in the same 12-hour format with an AM/PM marker;
        // outdatedLoginCheckLogsInAgainSilently stamps two days back and expects a re-login, so
        // this keeps that path from running here.
        new SessionPreferences(app).setLastCheckDateLogin(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa").format(new Date()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(3000, null);
        assertTrue("terms shown", terms().isShowing());
        return main;
    }

    @Test
    public void disagreeLogsOutAndOpensLogin() throws Exception {
        MainActivity main = mainWithTerms();
        // The positive button is the one that declines: the assertions below expect logout, a
        // finishing activity and LoginActivity.
        terms().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(500, null);
        assertFalse(new SessionPreferences(app).isLoggedIn());
        assertTrue(main.isFinishing());
        // getNextStartedActivity returns null if nothing was started, and the chained
        // getComponent() then throws NullPointerException.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreeRecordsAcceptanceAtTheServer() throws Exception {
        mainWithTerms();
        AlertDialog terms = terms();
        // The negative button accepts the terms.
        terms.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.settle(500, null);
        assertTrue(new ContentCache(app, CacheKey.TERMS_SHOWN).hasTermsShown(TestSession.EMAIL));
        List<NameValuePair> p = new ArrayList<NameValuePair>();
        p.add(new BasicNameValuePair("token", new SessionPreferences(app).getUserProfile().token));
        p.add(new BasicNameValuePair("attr", "pending_agreement"));
        // Asks the server for the user's pending_agreement attribute with the session token;
        // contains matches a quoted "false" anywhere in the raw body and is not parsed JSON.
        Host.settle(15000, () -> HttpHelper.sendRequest("https://mobile.sso.medref.example/accountapi/getuserinfo", "POST", p).get("RESPONSE_STRING").contains("\"false\""));
        // Repeats the same query so the test fails if the body still has no quoted "false"; a
        // missing RESPONSE_STRING entry throws NullPointerException.
        assertTrue(HttpHelper.sendRequest("https://mobile.sso.medref.example/accountapi/getuserinfo", "POST", p).get("RESPONSE_STRING").contains("\"false\""));
        Host.settle(3000, null);
        // Holds only if terms() still returns the same dialog object; a licence dialog shown again
        // would be the last match and differ.
        assertFalse("terms not asked again", terms() != terms);
    }

    @Test
    public void outdatedLoginCheckLogsInAgainSilently() throws Exception {
        TestSession.login(app);
        SessionPreferences prefs = new SessionPreferences(app);
        // 2 * 86400000 ms is 172,800,000 ms, which makes the last check two days old.
        prefs.setLastCheckDateLogin(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa").format(new Date(System.currentTimeMillis() - 2 * 86400000L)));
        // The token is read before the activity starts, so a changed token shows that a new login
        // took place.
        String old = prefs.getUserProfile().token;
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle(15000, () -> !old.equals(new SessionPreferences(app).getUserProfile().token));
        assertNotEquals(old, new SessionPreferences(app).getUserProfile().token);
        // The email must stay the same, so the new token belongs to the same account.
        assertEquals(TestSession.EMAIL, new SessionPreferences(app).getUserProfile().email);
    }
}
