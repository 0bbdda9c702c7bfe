/*
 * Lists disease portal entries under a header row whose checkbox selects every other row. Per-row
 * checkboxes appear only on the bookmark and history screens. The adapter relies on
 * BookmarkBaseAdapter's shared state (items, selectedItems, checkBoxes and allChecked) and on its
 * refreshList and applyBookmarkState helpers, all keyed by "KEY_DISEASE_PORTAL". getView binds
 * either the header or an item row and wires click handlers that edit selectedItems and
 * allChecked. Each handler then reports the selection to the activity through
 * DataUtils.sendSelection.
 */
package com.priratec.mimsconsult;

import android.content.Context;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratec.mimsconsult.utils.DataUtils;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class DiseasePortalListAdapter extends BookmarkBaseAdapter
{
    /**
     * This holds the header row's checkbox while it is on screen. It becomes null once that view
     * is recycled into an item row.
     */
    CheckBox checkAll;
    private LayoutInflater inflater;

    /**
     * The rows arrive as HashMaps. The selection and checkbox lists start empty, and refreshList
     * runs with false before any view is drawn.
     */
    public DiseasePortalListAdapter(Activity activity, ArrayList items)
    {
        this.inflater = null;
        this.activity = activity;
        this.items = items;
        this.selectedItems = new ArrayList();
        this.checkBoxes = new ArrayList();
        this.inflater = ((LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        refreshList("KEY_DISEASE_PORTAL", false);
    }

    public final int getCount()
    {
        // A null list and an empty list both give zero rows.
        if ((this.items == null) || (this.items.size() <= 0))
            return 0;
        return this.items.size();
    }

    public final Object getItem(int position)
    {
        // Returns the position boxed as an Integer, not the row map.
        return Integer.valueOf(position);
    }

    public final long getItemId(int position)
    {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        DiseasePortalListViewHolder holder;
        final HashMap row = (HashMap)this.items.get(position);
        // A row is a header when it has any value under "KEY_HEADER"; i is 1 for a header and 0
        // for an item.
        int i = row.get("KEY_HEADER") != null ? 1 : 0;
        // This is an exact class comparison, so a subclass of BookmarkListView does not match.
        boolean isBookmarkList = this.activity.getClass().equals(BookmarkListView.class);
        // Header and item rows share one layout, so a recycled view can serve either kind. For
        // that reason each branch below resets the visibility of every part.
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.disease_portal_list_item, null);
            holder = new DiseasePortalListViewHolder();
            holder.checkBox = ((CheckBox)convertView.findViewById(R.id.ckItem));
            holder.headerView = ((TextView)convertView.findViewById(R.id.tvHeader));
            holder.titleView = ((TextView)convertView.findViewById(R.id.title));
            holder.accessory = ((ImageView)convertView.findViewById(R.id.accessory));
            convertView.setTag(holder);
        }
        else
        {
            holder = (DiseasePortalListViewHolder)convertView.getTag();
        }
        if (i != 0)
        {
            // The header row carries the select-all checkbox
            this.checkAll = holder.checkBox;
            // The select-all state is restored from allChecked because a recycled view may still
            // carry an item's check state.
            this.checkAll.setChecked(this.allChecked);
            applyBookmarkState("KEY_DISEASE_PORTAL", this.checkAll, true, row);
            this.checkAll.setVisibility(View.VISIBLE);
            this.checkAll.setOnClickListener(new View.OnClickListener()
            {
                // Checking the header checks every registered item checkbox and selects every row
                // from index 1 on, treating index 0 as the header. With a header and three items,
                // selectedItems ends holding items 1 to 3. Unchecking clears both the checkboxes
                // and the selection.
                public final void onClick(View view)
                {
                    if (DiseasePortalListAdapter.this.checkAll.isChecked())
                    {
                        int i = 0;
                        while (i < DiseasePortalListAdapter.this.checkBoxes.size())
                        {
                            DiseasePortalListAdapter.this.checkBoxes.get(i).setChecked(true);
                            DiseasePortalListAdapter.this.allChecked = true;
                            i++;
                        }
                        // The selection is cleared before refilling so that rows already selected
                        // are not added twice.
                        DiseasePortalListAdapter.this.selectedItems.clear();
                        for (int j = 1; j < DiseasePortalListAdapter.this.items.size(); j++)
                            DiseasePortalListAdapter.this.selectedItems.add(DiseasePortalListAdapter.this.items.get(j));
                    }
                    else
                    {
                        DiseasePortalListAdapter.this.allChecked = false;
                        for (int k = 0; k < DiseasePortalListAdapter.this.checkBoxes.size(); k++)
                            DiseasePortalListAdapter.this.checkBoxes.get(k).setChecked(false);
                        DiseasePortalListAdapter.this.selectedItems.clear();
                    }
                    DataUtils.sendSelection(DiseasePortalListAdapter.this.activity, DiseasePortalListAdapter.this.selectedItems, "KEY_DISEASE_PORTAL");
                }
            });
            holder.accessory.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
            holder.headerView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.accessory.setVisibility(View.VISIBLE);
            holder.headerView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.VISIBLE);
            final CheckBox checkBox = holder.checkBox;
            // When a recycled header view becomes an item row, its checkbox stops acting as
            // select-all, so later item clicks no longer toggle it.
            if (this.checkAll == checkBox)
                this.checkAll = null;
            // Each distinct checkbox is registered only once. Recycled views reuse their checkbox,
            // so this list grows only with the number of views created.
            if (!this.checkBoxes.contains(checkBox))
                this.checkBoxes.add(checkBox);
            // Item checkboxes are only offered on the bookmark and history lists
            if ((isBookmarkList) || (this.activity.getClass().equals(HistoryListView.class)))
            {
                applyBookmarkState("KEY_DISEASE_PORTAL", checkBox, false, row);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setOnClickListener(new View.OnClickListener()
                {
                    public final void onClick(View view)
                    {
                        // row is the map captured for this binding; remove finds it in
                        // selectedItems by map equality.
                        if (checkBox.isChecked())
                            DiseasePortalListAdapter.this.selectedItems.add(row);
                        else
                            DiseasePortalListAdapter.this.selectedItems.remove(row);
                        // Every item counts as selected when the selection size equals the row
                        // count minus the header. For example, 4 rows with 3 selected marks
                        // select-all as checked.
                        if (DiseasePortalListAdapter.this.selectedItems.size() == DiseasePortalListAdapter.this.items.size() - 1)
                        {
                            // checkAll is null when the header's view has been reused for an item
                            // row.
                            if (DiseasePortalListAdapter.this.checkAll != null)
                                DiseasePortalListAdapter.this.checkAll.setChecked(true);
                            DiseasePortalListAdapter.this.allChecked = true;
                        }
                        else
                        {
                            if (DiseasePortalListAdapter.this.checkAll != null)
                                DiseasePortalListAdapter.this.checkAll.setChecked(false);
                            DiseasePortalListAdapter.this.allChecked = false;
                        }
                        DataUtils.sendSelection(DiseasePortalListAdapter.this.activity, DiseasePortalListAdapter.this.selectedItems, "KEY_DISEASE_PORTAL");
                    }
                });
            }
            else
            {
                checkBox.setVisibility(View.GONE);
            }
            String displayName = (String)row.get("DisplayName");
            // A row without "DisplayName" keeps whatever title text its recycled view last showed.
            if (displayName != null)
                holder.titleView.setText(displayName);
        }
        return convertView;
    }

    public final void notifyDataSetChanged()
    {
        // refreshList runs with true before the base class notifies observers, so the redraw sees
        // the refreshed state.
        refreshList("KEY_DISEASE_PORTAL", true);
        super.notifyDataSetChanged();
    }
}
