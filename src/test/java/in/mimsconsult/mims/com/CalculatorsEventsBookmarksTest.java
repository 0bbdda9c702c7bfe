/*
 * Drives the calculator and event screens under Robolectric and builds each activity from the
 * intent the previous screen started, so every test follows the path a user's taps would take.
 * setUp logs the test account in before any screen exists. The click and waitList helpers are
 * shared: click taps a list row, and waitList polls until a list has its adapter. The calculator
 * tests check the extras handed between screens, the asset page that loads and the history cache.
 * The event tests check row counts, the month button's label, the month picker round trip, and how
 * dates read when the default time zone is far from UTC.
 */
package in.mimsconsult.mims.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.*;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.TimeZone;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CalculatorsEventsBookmarksTest {
    @Before
    public void setUp() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        // With activity checking on, starting an activity that the manifest does not declare
        // fails, so every intent a tap produces must point at a real screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * Taps a row and returns the intent that the tap started, or null if it started none.
     */
    private static Intent click(Activity a, int id, int row) {
        ListView list = a.findViewById(id);
        // Robolectric does not lay out the list by itself, so populateItems creates the child rows
        // that getChildAt needs.
        shadowOf(list).populateItems();
        // The row index serves as both position and id, so the item listener sees the same number
        // either way.
        list.performItemClick(list.getChildAt(row), row, row);
        return shadowOf(a).getNextStartedActivity();
    }

    private static ListView waitList(Activity a, int id) throws Exception {
        ListView list = a.findViewById(id);
        // Polls for up to 10 seconds, 50 ms apart, and runs queued main-looper tasks on each turn
        // so that a background load can post its adapter. The list is returned whether or not the
        // adapter arrived, and the caller's assertions decide the outcome.
        for (long end = System.currentTimeMillis() + 10000; list.getAdapter() == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
        }
        return list;
    }

    @Test
    public void calculatorFromListOpensItsPage() {
        Activity browse = Robolectric.buildActivity(CalculatorsBrowseActivity.class).setup().get();
        Intent open = click(browse, R.id.listView, 0);
        // The DATA extra is a serialized HashMap, and its calc-file key names the asset page that
        // the first calculator in the unfiltered list opens.
        assertEquals("bmi.html", ((HashMap) open.getSerializableExtra("DATA")).get("calc-file"));
        Activity calc = Robolectric.buildActivity(CalculatorActivity.class, open).setup().get();
        // The calculator page comes from the app's assets, and the shadow reports it through
        // getLastLoadedUrl because it is loaded by URL rather than as inline HTML.
        assertEquals("file:///android_asset/calculators/bmi.html", shadowOf((WebView) calc.findViewById(R.id.webpage)).getLastLoadedUrl());
        // Opening one calculator leaves exactly one entry in the HISTORY cache.
        assertEquals(1, new ContentCache(calc, CacheKey.HISTORY).getCalcs().size());
    }

    @Test
    public void categoryListsOnlyItsCalculators() {
        Activity cats = Robolectric.buildActivity(CalculatorsCategoryActivity.class).setup().get();
        Intent open = click(cats, R.id.listView, 0);
        // The first category row passes its name in the CATEGORY extra, and a browse screen built
        // with that intent shows only that category's two calculators.
        assertEquals("Body Measurements", open.getStringExtra("CATEGORY"));
        Activity browse = Robolectric.buildActivity(CalculatorsBrowseActivity.class, open).setup().get();
        assertEquals(2, ((ListView) browse.findViewById(R.id.listView)).getAdapter().getCount());
    }

    /**
     * Builds the intent that the month picker hands to the event list. The tag names the picker,
     * and month and year travel as strings, with the month running 1 to 12 from getMonthValue
     * (March gives "3").
     */
    private static Intent month(YearMonth m) {
        return new Intent(RuntimeEnvironment.getApplication(), EventListActivity.class).putExtra("tag", EventsByMonthActivity.class.getName())
                .putExtra("month", String.valueOf(m.getMonthValue())).putExtra("year", String.valueOf(m.getYear()));
    }

    /** The list that opens after month m is chosen in the picker opened from list. */
    private static Activity pick(Activity list, YearMonth m) {
        list.findViewById(R.id.btn_event_by_month).performClick();
        // The Events by month button starts the picker, which is built from the intent
        // AcctTest.next returns. Both wheels take zero-based indexes: the month wheel needs
        // getMonthValue() - 1, and the year wheel counts years from now, so index 0 is this year.
        // With November as the current month, three months ahead is February of next year, which
        // gives month index 1 and year index 1.
        Activity picker = Robolectric.buildActivity(EventsByMonthActivity.class, AcctTest.next(EventsByMonthActivity.class)).setup().get();
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(m.getMonthValue() - 1);
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(m.getYear() - YearMonth.now().getYear());
        // Set sends the chosen month to a new event list, and that list is built from the intent
        // it started and returned.
        picker.findViewById(R.id.btnSet).performClick();
        return Robolectric.buildActivity(EventListActivity.class, AcctTest.next(EventListActivity.class)).setup().get();
    }

    @Test
    public void eventsFromDrawerListNextMonthsEventsAndOneOpens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_events, 0);
        // The drawer's Events item starts the list with no month extras, and the assertions below
        // show that it defaults to next month.
        Activity list = Robolectric.buildActivity(EventListActivity.class, AcctTest.next(EventListActivity.class)).setup().get();
        assertEquals(2, waitList(list, R.id.event_list).getAdapter().getCount());
        YearMonth next = YearMonth.now().plusMonths(1);
        // getMonthName takes a zero-based index, so next month's value is reduced by one before
        // the name is joined with the year.
        assertEquals(ServiceUrls.getMonthName(next.getMonthValue() - 1) + " " + next.getYear(), ((Button) list.findViewById(R.id.btn_event_by_month)).getText().toString());
        assertTrue("title bar above the list", GuideTest.above(list.findViewById(R.id.actionbar), list.findViewById(R.id.event_list)));
        Intent open = click(list, R.id.event_list, 0);
        Activity page = Robolectric.buildActivity(EventPageActivity.class, open).setup().get();
        // The event page is handed to the WebView as inline HTML through loadDataWithBaseURL, so
        // its text is read from that call rather than from a URL.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webpage)).getLastLoadDataWithBaseURL().data.contains("National Cardiology Update"));
    }

    @Test
    public void monthChosenInPickerShowsItsEventsOrNone() throws Exception {
        // The first list starts on the current month and the picker moves it three months ahead,
        // where one event is expected. pick then starts from that second list and chooses two
        // months ahead, where the list must be empty.
        Activity list = pick(Robolectric.buildActivity(EventListActivity.class, month(YearMonth.now())).setup().get(), YearMonth.now().plusMonths(3));
        assertEquals(1, waitList(list, R.id.event_list).getAdapter().getCount());
        assertEquals(0, waitList(pick(list, YearMonth.now().plusMonths(2)), R.id.event_list).getAdapter().getCount());
    }

    @Test
    public void eventDatesShowAsGivenOnAPhoneInAZoneFarFromUtc() throws Exception {
        TimeZone old = TimeZone.getDefault();
        // The zone is chosen from the UTC time of day in minutes. At 09:00 UTC, 540 < 630 selects
        // Pago Pago, where it is 22:00 on the previous day. At 11:00 UTC, 660 selects Kiritimati,
        // where it is 01:00 on the next day.
        ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
        // a zone whose date now is not UTC's date (UTC-11 before 10:30 UTC, UTC+14 after)
        TimeZone.setDefault(TimeZone.getTimeZone(utc.getHour() * 60 + utc.getMinute() < 630 ? "Pacific/Pago_Pago" : "Pacific/Kiritimati"));
        try {
            // YearMonth.now() reads the default zone that was just set, so next month is the one
            // the phone's zone sees.
            YearMonth next = YearMonth.now().plusMonths(1);
            ListView list = waitList(Robolectric.buildActivity(EventListActivity.class, month(next)).setup().get(), R.id.event_list);
            DateTimeFormatter f = DateTimeFormatter.ofPattern("dd MMMM yyyy");
            // The first event must read as day 14 to day 16 of that month in "dd MMMM yyyy" form,
            // which means the zone offset has not moved either date by a day.
            assertEquals(next.atDay(14).format(f) + " to " + next.atDay(16).format(f),
                    ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvDate)).getText().toString());
        } finally {
            // Restoring the JVM default zone in finally keeps later tests in the same process from
            // inheriting the shifted zone, even when an assertion fails.
            TimeZone.setDefault(old);
        }
    }
}
