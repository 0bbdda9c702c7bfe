/*
 * Counts the shipped calculators per category. It then turns the counts into name/count maps that
 * a SimpleAdapter binds to the two text views of each row. A click sends the row's name as the
 * CATEGORY extra.
 */
package com.priratec.mimsconsult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Lists the categories of the shipped calculators with their counts; a category opens
 * CalculatorsBrowseActivity for it.
 */
public class CalculatorsCategoryActivity extends AbstractActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculators_browse_layout);
        // CASE_INSENSITIVE_ORDER sorts categories alphabetically ignoring case. It merges names
        // that differ only in case into one entry, keyed by the first spelling met; for example
        // "Renal" then "renal" gives one "Renal" row with count 2.
        TreeMap<String, Integer> counts = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
        for (HashMap<String, Object> calc : CalculatorsBrowseActivity.loadCalculators(this)) {
            String category = (String) calc.get("category");
            // The first calculator of a category stores 1, and each later one adds 1 to the stored
            // count.
            counts.put(category, counts.containsKey(category) ? counts.get(category) + 1 : 1);
        }
        // Filled in the TreeMap's sorted order, so list positions map directly to rows. It is
        // final so that the click listener can read it.
        final ArrayList<HashMap<String, Object>> categories = new ArrayList<HashMap<String, Object>>();
        for (String name : counts.keySet()) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("name", name);
            item.put("count", counts.get(name));
            categories.add(item);
        }
        ListView list = (ListView) findViewById(R.id.listView);
        list.setAdapter(new SimpleAdapter(this, categories, R.layout.category_list_item, new String[] {"name", "count"},
                new int[] {R.id.category_name, R.id.display_count}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), CalculatorsBrowseActivity.class);
                intent.putExtra("CATEGORY", (String) categories.get(position).get("name"));
                startActivity(intent);
            }
        });
    }
}
