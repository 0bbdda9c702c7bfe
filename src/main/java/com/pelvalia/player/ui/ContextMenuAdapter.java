/*
 * Adapts the owning ContextMenuDialog's copied menu for a ListView. Count, items and ids come
 * straight from owner.menu, and each row shows the item's title and, when the dialog shows icons
 * and the item has one, its icon.
 */
package com.pelvalia.player.ui;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalia.player.R;

class ContextMenuAdapter extends BaseAdapter {
    final ContextMenuDialog owner;
    
    ContextMenuAdapter(ContextMenuDialog owner) {
        this.owner = owner;
    }

    public int getCount() {
        return owner.menu.size();
    }

    public Object getItem(int position) {
        return owner.menu.getItem(position);
    }

    public long getItemId(int position) {
        return owner.menu.getItem(position).getItemId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no state from a
        // previous row carries over.
        View view = owner.getLayoutInflater().inflate(R.layout.layar_custom_menu_item, null);
        MenuItem item = owner.menu.getItem(position);
        // The icon view is made visible only here; rows without an icon keep the visibility set in
        // the layout.
        if (owner.showIcons && item.getIcon() != null) {
        	ImageView icon = (ImageView) view.findViewById(R.id.icon);
        	icon.setImageDrawable(item.getIcon());
        	icon.setVisibility(View.VISIBLE);
        }
        TextView title = (TextView)view.findViewById(R.id.label);
        title.setText(item.getTitle());
        return view;
    }
}
