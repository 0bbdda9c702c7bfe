/*
 * Loads the calculator list once in onCreate and may narrow it to one category. A second list,
 * shown, is what the adapter displays, and filter rebuilds it from calculators. The search
 * receiver is registered only between onResume and onPause, so filtering happens only while this
 * screen is in front. Clicks index into shown rather than calculators, so after filtering each
 * position still matches the row on screen.
 */
package com.priratec.mimsconsult;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Lists the calculators shipped in assets/calculators/calculators.json by name. With a CATEGORY
 * extra only that category's calculators are listed; the search bar's broadcasts filter by name.
 */
public class CalculatorsBrowseActivity extends AbstractActivity {

    /**
     * All calculators of this screen after any category narrowing in onCreate; filter reads it but
     * never changes it.
     */
    ArrayList<HashMap<String, Object>> calculators;
    /**
     * The adapter's backing list, cleared and refilled in place so that the same list object stays
     * bound to the adapter.
     */
    ArrayList<HashMap<String, Object>> shown = new ArrayList<HashMap<String, Object>>();
    CalculatorListAdapter adapter;
    ListView listView;

    private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            filter(intent.getStringExtra("searchItem"));
        }
    };

    /** The shipped calculators, sorted by name ignoring case. */
    static ArrayList<HashMap<String, Object>> loadCalculators(Context context) {
        try {
            // Jackson reads the JSON array as a list of maps; each map needs a String under "name"
            // for the sort and for filter.
            ArrayList<HashMap<String, Object>> list = new ObjectMapper().readValue(context.getAssets().open("calculators/calculators.json"), ArrayList.class);
            Collections.sort(list, new Comparator<HashMap<String, Object>>() {
                @Override
                public int compare(HashMap<String, Object> m1, HashMap<String, Object> m2) {
                    // A missing or non-string name makes this comparison throw, and the catch
                    // below then turns the whole load into an empty list.
                    return ((String) m1.get("name")).compareToIgnoreCase((String) m2.get("name"));
                }
            });
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<HashMap<String, Object>>();
        }
    }

    final void filter(String text) {
        // A null query becomes empty, and every name contains the empty string, so null or blank
        // text shows every calculator; for example " Bmi " becomes "bmi" and matches "BMI
        // calculator".
        String query = text == null ? "" : text.trim().toLowerCase();
        shown.clear();
        for (HashMap<String, Object> calc : calculators) {
            if (((String) calc.get("name")).toLowerCase().contains(query)) shown.add(calc);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculators_browse_layout);
        String category = getIntent().getStringExtra("CATEGORY");
        calculators = loadCalculators(this);
        if (category != null) {
            ArrayList<HashMap<String, Object>> inCategory = new ArrayList<HashMap<String, Object>>();
            for (HashMap<String, Object> calc : calculators) {
                // Calling equals on category skips calculators that have no category. This match
                // is exact and case-sensitive.
                if (category.equals(calc.get("category"))) inCategory.add(calc);
            }
            calculators = inCategory;
            // The action bar, with the category as its title and a back action, is shown only when
            // browsing a single category.
            ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
            actionBar.setVisibility(View.VISIBLE);
            actionBar.setTitle(category);
            actionBar.setHomeAction(new BrowseBackAction2(this));
        }
        shown.addAll(calculators);
        adapter = new CalculatorListAdapter(this, shown);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                HashMap<String, Object> calc = shown.get(position);
                // Opening a calculator records it in history, as the bookmark list does.
                new ContentCache(getApplicationContext(), CacheKey.HISTORY).saveCalc(calc);
                Intent intent = new Intent(getApplicationContext(), CalculatorActivity.class);
                intent.putExtra("DATA", calc);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(searchReceiver, new IntentFilter("com.mimsconsult.search"));
    }

    @Override
    protected void onPause() {
        // Unregistering here balances the registration in onResume, so the receiver is registered
        // exactly while the activity is resumed.
        unregisterReceiver(searchReceiver);
        super.onPause();
    }
}
