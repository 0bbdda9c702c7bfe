package com.priratec.mimsconsult;

import android.content.Context;
import android.app.Activity;
import com.priratec.mimsconsult.utils.DataUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for disease-portal rows held as maps. A row with KEY_HEADER becomes the select-all
 * header, and every other row is an item.
 */
public final class DiseasePortalListAdapter extends BookmarkBaseAdapter
{
    CheckBox checkAll;
    private LayoutInflater inflater;

    public DiseasePortalListAdapter(Activity paramActivity, ArrayList paramArrayList)
    {
        this.inflater = null;
        this.activity = paramActivity;
        this.items = paramArrayList;
        this.selectedItems = new ArrayList();
        this.checkBoxes = new ArrayList();
        this.inflater = ((LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // refreshList runs with false here and with true from notifyDataSetChanged.
        refreshList("KEY_DISEASE_PORTAL", false);
    }

    public final int getCount()
    {
        // A null or empty list yields zero rows.
        if ((this.items == null) || (this.items.size() <= 0))
            return 0;
        return this.items.size();
    }

    public final Object getItem(int paramInt)
    {
        // Returns the boxed position, not the row map.
        return Integer.valueOf(paramInt);
    }

    public final long getItemId(int paramInt)
    {
        return paramInt;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        DiseasePortalListViewHolder localDiseasePortalListViewHolder;
        final HashMap localHashMap = (HashMap)this.items.get(paramInt);
        // Any non-null KEY_HEADER value marks the header row.
        int i = localHashMap.get("KEY_HEADER") != null ? 1 : 0;
        // This is an exact class match, so subclasses of BookmarkListView or HistoryListView do
        // not get item checkboxes.
        boolean bool = this.activity.getClass().equals(BookmarkListView.class);
        // A recycled row keeps its holder in the tag, so child views are looked up only once per
        // inflated view.
        if (paramView == null)
        {
            paramView = this.inflater.inflate(R.layout.disease_portal_list_item, null);
            localDiseasePortalListViewHolder = new DiseasePortalListViewHolder();
            localDiseasePortalListViewHolder.checkBox = ((CheckBox)paramView.findViewById(R.id.ckItem));
            localDiseasePortalListViewHolder.headerView = ((TextView)paramView.findViewById(R.id.tvHeader));
            localDiseasePortalListViewHolder.titleView = ((TextView)paramView.findViewById(R.id.title));
            localDiseasePortalListViewHolder.accessory = ((ImageView)paramView.findViewById(R.id.accessory));
            paramView.setTag(localDiseasePortalListViewHolder);
        }
        else
        {
            localDiseasePortalListViewHolder = (DiseasePortalListViewHolder)paramView.getTag();
        }
        if (i != 0)
        {
            // The header row carries the select-all checkbox
            this.checkAll = localDiseasePortalListViewHolder.checkBox;
            // The header checkbox mirrors allChecked, which the item listeners keep up to date.
            this.checkAll.setChecked(this.allChecked);
            applyBookmarkState("KEY_DISEASE_PORTAL", this.checkAll, true, localHashMap);
            this.checkAll.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind.
            this.checkAll.setOnClickListener(new View.OnClickListener()
            {
                public final void onClick(View paramView)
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
                        DiseasePortalListAdapter.this.selectedItems.clear();
                        // Index 0 is skipped as the header row, so the header must always be
                        // first.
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
            localDiseasePortalListViewHolder.accessory.setVisibility(View.GONE);
            localDiseasePortalListViewHolder.titleView.setVisibility(View.GONE);
            localDiseasePortalListViewHolder.headerView.setVisibility(View.VISIBLE);
        }
        else
        {
            localDiseasePortalListViewHolder.accessory.setVisibility(View.VISIBLE);
            localDiseasePortalListViewHolder.headerView.setVisibility(View.GONE);
            localDiseasePortalListViewHolder.titleView.setVisibility(View.VISIBLE);
            final CheckBox localCheckBox = localDiseasePortalListViewHolder.checkBox;
            if (this.checkAll == localCheckBox)
                this.checkAll = null;
            // Because views are recycled, checkBoxes holds each distinct CheckBox instance once,
            // not one per item.
            if (!this.checkBoxes.contains(localCheckBox))
                this.checkBoxes.add(localCheckBox);
            // Item checkboxes are only offered on the bookmark and history lists
            if ((bool) || (this.activity.getClass().equals(HistoryListView.class)))
            {
                applyBookmarkState("KEY_DISEASE_PORTAL", localCheckBox, false, localHashMap);
                localCheckBox.setVisibility(View.VISIBLE);
                // The listener captures this row's map, so it is set again on every bind to follow
                // the recycled view.
                localCheckBox.setOnClickListener(new View.OnClickListener()
                {
                    public final void onClick(View paramView)
                    {
                        // remove uses HashMap equality and drops the first equal map.
                        if (localCheckBox.isChecked())
                            DiseasePortalListAdapter.this.selectedItems.add(localHashMap);
                        else
                            DiseasePortalListAdapter.this.selectedItems.remove(localHashMap);
                        if (DiseasePortalListAdapter.this.selectedItems.size() == DiseasePortalListAdapter.this.items.size() - 1)
                        {
                            // checkAll stays null until the header row has been bound.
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
                localCheckBox.setVisibility(View.GONE);
            }
            String str = (String)localHashMap.get("DisplayName");
            // When DisplayName is missing, the title text is not set.
            if (str != null)
                localDiseasePortalListViewHolder.titleView.setText(str);
        }
        return paramView;
    }

    public final void notifyDataSetChanged()
    {
        // Bookmark state is reloaded before the base class tells the list to redraw, so rebound
        // rows see it.
        refreshList("KEY_DISEASE_PORTAL", true);
        super.notifyDataSetChanged();
    }
}
