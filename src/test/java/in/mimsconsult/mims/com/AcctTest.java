/*
 * Robolectric tests of account and app flows: registration then server login, a dropped HTTP
 * reply, password reset, logout, stored check dates under another locale, QR scanning, a stored
 * must-update notice, the About page, terms links and news sharing. The class also holds static
 * helpers reused by other test classes. await polls a condition while running the main looper.
 * message reads the latest alert. next finds started activities by class. webView and tagged
 * search view trees. Most flows start an activity, trigger a click, then wait or idle the looper
 * so background results reach the UI before asserting.
 */
package in.mimsconsult.mims.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.priratec.mimsconsult.LoginActivity;
import com.priratec.mimsconsult.MainActivity;
import com.priratec.mimsconsult.domain.response.AppVersionResponse;
import com.priratec.mimsconsult.home.AboutActivity;
import com.priratec.mimsconsult.home.ShareActivity;
import com.priratec.mimsconsult.home.ClinicalNews_NotificationTopicDetailActivity;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.RegistrationActivity;
import com.priratec.mimsconsult.RegistrationAgreementActivity;
import com.priratec.mimsconsult.WebViewActivity;
import com.priratec.mimsconsult.ScannerResultActivity;
import com.priratec.mimsconsult.ScannerZxingActivity;
import com.priratec.mimsconsult.SettingsActivity;
import com.priratec.mimsconsult.utils.HttpHelper;
import com.priratec.mimsconsult.utils.SimpleHttpHelper;
import com.priratec.mimsconsult.utils.SessionPreferences;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.codehaus.jackson.map.ObjectMapper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AcctTest {
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void login() throws Exception { TestSession.login(ctx); }

    /**
     * Checks the condition first. While it is false, it fails with "timed out" after 15 s, runs
     * pending main-looper tasks so posted callbacks can change state, then sleeps 30 ms and checks
     * again.
     */
    static void await(BooleanSupplier ok) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !ok.getAsBoolean(); Thread.sleep(30)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Returns "" when no alert has been shown, so callers can call equals on the result without a
     * null check.
     */
    static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    static boolean touched(Spinner s, int count) {
        // Sends a touch-down at (0,0), then reports whether the spinner holds exactly count
        // entries, e.g. touched(prof, 3).
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return s.getCount() == count;
    }

    /**
     * Throws ClassCastException if id is not an EditText.
     */
    static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    /** The registration screen once its profession, country and specialty lists have loaded, the first profession chosen. */
    static RegistrationActivity registration() throws Exception {
        RegistrationActivity a = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        Spinner prof = a.findViewById(R.id.spinProfession), spec = a.findViewById(R.id.spinSpecialty), country = a.findViewById(R.id.spinCountry);
        // Waits for three professions and two countries before picking a profession.
        await(() -> touched(prof, 3) && touched(country, 2));
        prof.setSelection(0);
        // Running the looper lets the selection listener react before waiting for the three
        // specialty entries.
        ShadowLooper.idleMainLooper();
        await(() -> touched(spec, 3));
        return a;
    }

    @Test
    public void registeredUserCanLogIn() throws Exception {
        RegistrationActivity a = registration();
        type(a, R.id.txtFirstname, "Meera");
        type(a, R.id.txtLastname, "Iyer");
        type(a, R.id.txtEmail, "meera@medref.example");
        type(a, R.id.txtPassword, "Heart2024");
        type(a, R.id.txtPasswordConfirm, "Heart2024");
        a.findViewById(R.id.btnRegister).performClick();
        // Both conditions are checked because message() returns "" when there is no alert.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message().equals(a.getString(R.string.registration_success_desc)));
        java.util.List<NameValuePair> p = new java.util.ArrayList<NameValuePair>();
        p.add(new BasicNameValuePair("email", "meera@medref.example"));
        p.add(new BasicNameValuePair("token", "Heart2024"));
        // The new account's password is sent as the "token" field. The server's status comes back
        // as the string "200".
        assertEquals("200", HttpHelper.sendRequest("https://www.medref.example/mAPI/login", "POST", p).get("RESPONSE_STATUS"));
    }

    /** A reply whose connection drops after part of its body is reported as failed, not as the server's 200 with half a body. */
    @Test
    public void droppedReplyIsNotASuccess() throws Exception {
        // Port 0 lets the system choose a free port, with a backlog of one. The address comes from
        // the stub.ip system property.
        java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName(System.getProperty("stub.ip")));
        new Thread(() -> {
            try (java.net.Socket s = server.accept()) {
                s.getInputStream().read(new byte[4096]);
                // The header promises 100 body bytes but only six follow ("[1,2," and a newline).
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n[1,2,\n".getBytes("US-ASCII"));
                Thread.sleep(300);
                // With SO_LINGER on and a zero timeout, the close done by try-with-resources sends
                // a reset instead of an orderly shutdown.
                s.setSoLinger(true, 0); // the connection is reset, as when it drops
            } catch (Exception e) { }
        }).start();
        String url = "http://" + System.getProperty("stub.ip") + ":" + server.getLocalPort() + "/list";
        // For a truncated and reset body, executeRequest reports status "504" instead of the
        // header's 200.
        assertEquals("504", SimpleHttpHelper.executeRequest(url, "GET", new java.util.ArrayList<NameValuePair>()).get("RESPONSE_STATUS"));
        server.close();
    }

    @Test
    public void resetForUnknownEmailSaysUserNotFound() throws Exception {
        // Clears stored preferences so the login screen starts with no saved session.
        new SessionPreferences(ctx).resetPreferences();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.txtResetPassword).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.txtEmail)).setText("nobody@medref.example");
        // The positive button submits the email typed into the reset dialog.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> message().equals(a.getString(R.string.login_user_cant_found)));
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() throws Exception {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The screen's own daily re-login ends (it stamps its date) before the user taps Log out.
        await(() -> new SessionPreferences(ctx).getLastCheckDateLogin() != null);
        a.findViewById(R.id.btnLogout).performClick();
        // Confirms the logout prompt. The looper is idled so the session is cleared and the login
        // screen started before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new SessionPreferences(ctx).isLoggedIn());
        assertNotNull(next(LoginActivity.class));
    }

    /**
     * The daily checks' dates, stored after the system has put back the phone's own language (as it does on a
     * configuration change), keep the US form that parseUsDateTime reads, and it reads that form in any language.
     */
    @Test
    public void dailyCheckDatesKeepTheUsFormInAnotherLanguage() throws Exception {
        Robolectric.buildActivity(AboutActivity.class).create(); // starts the daily checks, which end below
        java.util.Locale before = java.util.Locale.getDefault();
        // The default locale is switched while the daily checks are still running, so their dates
        // are written under Japanese. The finally block puts the old locale back for later tests.
        java.util.Locale.setDefault(java.util.Locale.JAPAN);
        try {
            SessionPreferences p = new SessionPreferences(ctx);
            await(() -> p.getLastCheckDateLogin() != null && p.getLastCheckDateAllVersion() != null);
            // Uses the pattern the dates must keep, e.g. "01/02/2024 03:04:05 PM". parse throws
            // ParseException if a stored date is in another form.
            java.text.SimpleDateFormat us = new java.text.SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", java.util.Locale.US);
            us.parse(p.getLastCheckDateLogin());
            us.parse(p.getLastCheckDateAllVersion());
            // parseUsDateTime must give the same Date as a Locale.US parser while the default
            // locale is Japanese.
            assertEquals(us.parse("01/02/2024 03:04:05 PM"), AppUtils.parseUsDateTime("01/02/2024 03:04:05 PM"));
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    /**
     * Depth-first search that returns the first WebView found, or null if the tree has none.
     */
    static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void scannedUrlShowsInResultScreen() {
        ScannerZxingActivity a = Robolectric.buildActivity(ScannerZxingActivity.class).setup().get();
        // The Result carries only text and format, with no raw bytes or result points. Text that
        // is a URL should start the result screen.
        a.handleResult(new Result("https://www.medref.example/qr/amoxicillin", null, null, BarcodeFormat.QR_CODE));
        Intent i = shadowOf(a).getNextStartedActivity();
        // The result screen is built from the intent the scanner started, so it receives the
        // scanned URL.
        Activity r = Robolectric.buildActivity(ScannerResultActivity.class, i).setup().get();
        assertEquals("https://www.medref.example/qr/amoxicillin", shadowOf(webView(r.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /** A scanned label whose text only holds a web address after other words opens no page. */
    @Test
    public void scannedTextWithAddressInsideOpensNoPage() {
        ScannerZxingActivity a = Robolectric.buildActivity(ScannerZxingActivity.class).setup().get();
        // The URL only appears after other words. The scanner must start nothing and show a "Not
        // Valid URL" toast.
        a.handleResult(new Result("Amoxicillin leaflet: https://www.medref.example/qr/amoxicillin", null, null, BarcodeFormat.QR_CODE));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Not Valid URL", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedMustUpdateBlocksMainScreen() throws Exception {
        String body = HttpHelper.sendRequest("https://www.medref.example/api/MustUpdate?appVersion=1.7.0", "GET", null).get("RESPONSE_STRING");
        HashMap<String, Object> defaults = new HashMap<String, Object>();
        // The server's JSON reply is read into a map, turned into an AppVersionResponse and stored
        // under "KUD_TC_MUST_UPDATE". MainActivity then finds it in the user defaults cache on
        // start.
        defaults.put("KUD_TC_MUST_UPDATE", new AppVersionResponse().fromMap(new ObjectMapper().readValue(body, HashMap.class)));
        new ContentCache(ctx, CacheKey.USER_DEFAULTS).saveUserDefaults(defaults);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("A newer version of the app is available. Please update to continue.", message());
        // Pressing the dialog's positive button must finish the main screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(m.isFinishing());
    }

    @Test
    public void aboutShowsItsText() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("About CIMS", String.valueOf(a.getTitle()));
        String page = shadowOf(webView(a.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
        // The page must use the font size from the about_desc_size resource. The page text is
        // included in the failure message.
        assertTrue(page, page.contains("font-size:" + a.getString(R.string.about_desc_size)) && page.contains("for healthcare professionals"));
    }

    /** Both terms links on the registration screen open the terms page from the app's assets. */
    @Test
    public void registrationTermsLinksOpenThePage() throws Exception {
        // With this on, starting an activity the manifest does not declare throws instead of
        // passing silently.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        RegistrationActivity a = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Each pair is a clickable view id and the activity class it must start.
        Object[][] links = {{R.id.txtViewTC, RegistrationAgreementActivity.class}, {R.id.tv_term_of_use, WebViewActivity.class}};
        for (Object[] link : links) {
            a.findViewById((Integer) link[0]).performClick();
            // next finds the intent started for that class, and the screen is built from it so it
            // loads the page it was asked for.
            Activity page = Robolectric.buildActivity((Class<? extends Activity>) link[1], next((Class<?>) link[1])).setup().get();
            String url = shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
            assertEquals("file:///android_asset/TermsofUse-CIMS.html", url);
            // Opens the asset directly to prove the file exists and holds the expected heading.
            try (java.io.InputStream in = page.getAssets().open("TermsofUse-CIMS.html")) {
                assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h3>Terms of use</h3>"));
            }
        }
    }

    /**
     * Depth-first search for a view whose tag's simple class name equals type. Returns null if
     * none matches.
     */
    static View tagged(View v, String type) {
        if (v.getTag() != null && v.getTag().getClass().getSimpleName().equals(type)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = tagged(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    static Intent next(Class<?> type) {
        Intent i;
        // Each call takes one intent off the application's started-activity queue, so intents for
        // other classes are discarded. An intent with no component compares as null and never
        // matches.
        do i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (i != null && !type.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()));
        // Null means the queue ran out without a match.
        return i;
    }

    @Test
    public void sharingNewsSendsTheServersLink() throws Exception {
        Activity d = NewsRulesTest.topic(ClinicalNews_NotificationTopicDetailActivity.class, "2002");
        // The share action is added to the screen later, so the test waits for it before clicking.
        await(() -> tagged(d.getWindow().getDecorView(), "ShareAction2") != null);
        tagged(d.getWindow().getDecorView(), "ShareAction2").performClick();
        // A one-element array lets the lambda store the intent it found.
        Intent[] s = {null};
        await(() -> (s[0] = next(ShareActivity.class)) != null);
        Activity sh = Robolectric.buildActivity(ShareActivity.class, s[0]).setup().get();
        sh.findViewById(R.id.img_whatsapp).performClick();
        Intent send = shadowOf(sh).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // (?s) lets . match line breaks. The shared text must end with a colon, the server's link
        // and a numeric id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).matches("(?s).*:https://www\\.medref\\.example/s/\\d+"));
    }
}
