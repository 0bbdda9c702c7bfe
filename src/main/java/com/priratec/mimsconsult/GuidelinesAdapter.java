package com.priratec.mimsconsult;

import android.app.Activity;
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
 * Adapter for guideline rows stored as HashMaps. A row whose "KEY_HEADER" value is non-null is the
 * select-all header. Row checkboxes are collected for the select-all toggle.
 */
public final class GuidelinesAdapter extends BookmarkBaseAdapter {
   CheckBox selectAllBox;
   private LayoutInflater inflater = null;

   public GuidelinesAdapter(Activity activity, ArrayList items) {
      this.activity = activity;
      this.items = items;
      this.selectedItems = new ArrayList();
      this.checkBoxes = new ArrayList();
      LayoutInflater layoutInflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
      this.inflater = layoutInflater;
      this.refreshList("KEY_GUIDELINES", false);
   }

   @Override
   public final int getCount() {
      int count = 0;
      if(this.items != null && this.items.size() > 0) {
         count = this.items.size();
      }

      return count;
   }

   @Override
   public final Object getItem(int position) {
      // Returns the position, not the row map. Row data is read from items.
      return Integer.valueOf(position);
   }

   @Override
   public final long getItemId(int position) {
      return (long)position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      View view;
      GuidelineViewHolder holder;
      HashMap item = (HashMap)this.items.get(position);
      boolean isHeader;
      if(item.get("KEY_HEADER") != null) {
         isHeader = true;
      } else {
         isHeader = false;
      }

      // Recycled views reuse their holder. Both branches below set every visibility, so a recycled
      // header row shown as a normal row, or the reverse, still looks right.
      if(convertView == null) {
         view = this.inflater.inflate(R.layout.calculator_list_item, null);
         GuidelineViewHolder newHolder = new GuidelineViewHolder();
         newHolder.checkBox = (CheckBox)view.findViewById(R.id.ckItem);
         newHolder.headerText = (TextView)view.findViewById(R.id.tvHeader);
         newHolder.titleText = (TextView)view.findViewById(R.id.title);
         newHolder.subTitleText = (TextView)view.findViewById(R.id.sub_title);
         holder = newHolder;
         newHolder.accessoryIcon = (ImageView)view.findViewById(R.id.accessory);
         view.setTag(newHolder);
      } else {
         view = convertView;
         holder = (GuidelineViewHolder)convertView.getTag();
      }

      if(isHeader) {
         // The header checkbox drawn most recently becomes selectAllBox, which the row click
         // listeners update.
         this.selectAllBox = holder.checkBox;
         this.selectAllBox.setChecked(this.allChecked);
         applyBookmarkState("KEY_GUIDELINES", this.selectAllBox, true, item);
         this.selectAllBox.setVisibility(0);
         this.selectAllBox.setOnClickListener(new GuidelinesAdapter$1(this));
         holder.accessoryIcon.setVisibility(8);
         holder.titleText.setVisibility(8);
         holder.subTitleText.setVisibility(8);
         holder.headerText.setVisibility(0);
      } else {
         holder.accessoryIcon.setVisibility(0);
         holder.headerText.setVisibility(8);
         holder.titleText.setVisibility(0);
         CheckBox checkBox = holder.checkBox;
         // A header view recycled as a row stops serving as selectAllBox; a detached box stands in
         // until the header is drawn again.
         if(checkBox == this.selectAllBox) {
            this.selectAllBox = new CheckBox(this.activity);
         }

         // Recycled rows bring back the same checkbox objects. The contains check keeps one entry
         // per inflated view.
         if(!this.checkBoxes.contains(checkBox)) {
            this.checkBoxes.add(checkBox);
         }

         // Row checkboxes are only shown on the bookmark and history lists
         if(!this.activity.getClass().equals(BookmarkListView.class) && !this.activity.getClass().equals(HistoryListView.class)) {
            checkBox.setVisibility(8);
         } else {
            applyBookmarkState("KEY_GUIDELINES", checkBox, false, item);
            checkBox.setVisibility(0);
            checkBox.setOnClickListener(new GuidelinesAdapter$2(this, checkBox, item));
         }

         // A missing name leaves whatever text the recycled view already had.
         String name = (String)item.get("name");
         String specialtiesText = "";
         if(name != null) {
            holder.titleText.setText(name);
         }

         // Example: ["Cardiology", "Renal"] builds "Cardiology, Renal, " and the substring drops
         // the trailing ", ". An empty or missing list leaves "" and the subtitle is hidden.
         ArrayList specialties = (ArrayList)item.get("specialties");
         if(specialties != null) {
            for(int index = 0; index < specialties.size(); ++index) {
               specialtiesText = specialtiesText + (String)specialties.get(index) + ", ";
            }

            if(specialties.size() != 0) {
               specialtiesText = specialtiesText.substring(0, specialtiesText.length() - 2);
               holder.subTitleText.setText(name);
            }
         }

         if(specialtiesText != null && specialtiesText.length() > 0) {
            holder.subTitleText.setVisibility(0);
            holder.subTitleText.setText(specialtiesText);
         } else {
            holder.subTitleText.setVisibility(8);
            holder.subTitleText.setText(specialtiesText);
         }
      }

      return view;
   }

   /**
    * Bookmark state is refreshed before the list redraws.
    */
   @Override
   public final void notifyDataSetChanged() {
      this.refreshList("KEY_GUIDELINES", true);
      super.notifyDataSetChanged();
   }
}
