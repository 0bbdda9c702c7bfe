package in.mimsconsult.mims.com;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;
import com.priratec.mimsconsult.MonographActivity;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class Drug3DebugTest {
    static void dump(View v, String ind) {
        String extra = v instanceof WebView ? " data=" + (shadowOf((WebView) v).getLastLoadDataWithBaseURL() == null ? null : shadowOf((WebView) v).getLastLoadDataWithBaseURL().data.length()) + " url=" + shadowOf((WebView) v).getLastLoadedUrl() : "";
        System.out.println(ind + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-") + " vis=" + v.getVisibility() + extra);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    @Test
    public void mono() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        HashMap<String, Object> item = new HashMap<>();
        item.put("display_name", "Amoxil"); item.put("p_name", "amoxil");
        ArrayList<Object> ms = new ArrayList<>();
        HashMap<String, String> m = new HashMap<>(); m.put("p_name", "amoxil"); m.put("type", "B"); ms.add(m);
        m = new HashMap<>(); m.put("p_name", "amoxil"); m.put("type", "F"); ms.add(m);
        item.put("monographs", ms);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MonographActivity.class).putExtra("KEY_DATA", item);
        Activity mono = Robolectric.buildActivity(MonographActivity.class, in).setup().get();
        TabHost tabs = mono.findViewById(android.R.id.tabhost);
        for (int i = 0; i < 60; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(100); }
        System.out.println("TABS " + tabs.getTabWidget().getTabCount() + " cur=" + tabs.getCurrentView());
        dump(mono.getWindow().getDecorView(), "");
    }
}
