/*
 * Array adapter that shows BrowseItem specialties as rows inflated from specialty_row_item.
 * Recycled rows are reused through a SpecialtyViewHolder kept in the row's tag, and getItem
 * returns the BrowseItem at that position in the list passed in.
 */
package com.priratec.mimsconsult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priratec.mimsconsult.domain.BrowseItem;

import in.mimsconsult.mims.com.R;

import java.util.List;

final class SpecialtyListAdapter extends ArrayAdapter {
    private SpecialtyViewHolder holder;
    private List<BrowseItem> items;

    /**
     * The activity and int parameters are not kept; only the list is stored, for getItemAt.
     */
    public SpecialtyListAdapter(SpecialtyActivity specialtyActivity, Context context, int i, List<BrowseItem> list) {
        super(context, android.R.layout.simple_list_item_1, list);
        items = list;
    }

    private BrowseItem getItemAt(int i) {
        return items.get(i);
    }

    @Override
    public final Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public final View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.specialty_row_item, parent, false);
            holder = new SpecialtyViewHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.tvSpecialtyName);
            holder.idView = (TextView) view.findViewById(R.id.tvSpecialtyId);
            view.setTag(holder);
        } else {
            holder = (SpecialtyViewHolder) view.getTag();
        }
        BrowseItem itemAt = getItemAt(i);
        if (itemAt != null) {
            // The name view shows displayName, or specialtyName when displayName is null. The id
            // view shows safeUrl, and the item is put on the name view's tag. A null item leaves
            // the recycled row's old text in place.
            if (itemAt.displayName != null) {
                holder.nameView.setText(itemAt.displayName);
            } else {
                holder.nameView.setText(itemAt.specialtyName);
            }
            holder.idView.setText(itemAt.safeUrl);
            holder.nameView.setTag(itemAt);
        }
        return view;
    }
}
