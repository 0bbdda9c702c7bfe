/*
 * Adapts the list of reference maps to numbered rows, each with a title and, when the map has both
 * link text and a url, a clickable link that opens the url in an in-app web page activity. Row
 * views are recycled through a view holder kept in each view's tag.
 */
package com.priratec.mimsconsult.cn_old;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priratec.mimsconsult.DisplayWebPageActivity;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import android.content.Intent;

public final class ReferenceAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private ArrayList items;
    final GuidelineReferenceActivity_CN_OLD activity;

    public ReferenceAdapter(GuidelineReferenceActivity_CN_OLD activity, ArrayList menuItems) {
        this.activity = activity;
        items = menuItems;
        inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // A null or empty list gives zero rows, so getView is never called without items.
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	// Each item must be a map with a non-null title; for example position 0 with title "
    	// Acute care " renders as "1.  Acute care".
    	final HashMap map = (HashMap) items.get(position);
        ReferenceViewHolder holder;

        // Only new rows are inflated and have their text views looked up; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.guideline_reference_item_layout_cn_old, null);

            holder = new ReferenceViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tvRefDesc);
            holder.link = (TextView) convertView.findViewById(R.id.tvRefLink);

            convertView.setTag(holder);
        } else {
            holder = (ReferenceViewHolder) convertView.getTag();
        }

        // Display data
        holder.title.setText(Integer.toString(position +1) + ".  " + map.get("title").toString().trim());
        // Both keys must be present, link for the visible text and url for the target; otherwise
        // the link is hidden, which also clears a link a recycled row showed before.
        if(map.get("link")!= null && map.get("url") != null){
        	holder.link.setText(map.get("link").toString());
        	holder.link.setVisibility(View.VISIBLE);
        	// A new listener is attached on each bind, replacing the one from the item this view
        	// showed before, so a click always opens the current item's url.
        	holder.link.setOnClickListener(new View.OnClickListener() {

                public final void onClick(View view) {
                	Intent intent = new Intent(activity.getApplicationContext(),
        				DisplayWebPageActivity.class);
        		
        			intent.putExtra("page_url", map.get("url").toString());
        			intent.putExtra("TITLE", "");
        			activity.startActivity(intent);
                }

            });
        }
        else{
        	holder.link.setVisibility(View.GONE);
        }
        return convertView;
    }
}
