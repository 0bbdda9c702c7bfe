/*
 * Backs a guideline list whose items are HashMaps. An item with KEY_HEADER draws as a header with
 * a select-all checkbox, and every other item draws as a row with its name and a comma-joined list
 * of specialties. Row checkboxes appear only when the host is a BookmarkListView or
 * HistoryListView. The adapter and its two click listeners share selectedItems, checkBoxes,
 * selectAllBox and allChecked; each click updates them and passes the whole selection to
 * DataUtils.sendSelection under KEY_GUIDELINES. refreshList runs at construction and again before
 * every notifyDataSetChanged.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.content.Context;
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

public final class GuidelinesAdapter extends BookmarkBaseAdapter {
   /**
    * The checkbox of the header row most recently drawn; the listeners tick or untick it to match
    * the selection.
    */
   CheckBox selectAllBox;
   private LayoutInflater inflater = null;

   public GuidelinesAdapter(Activity activity, ArrayList items) {
      this.activity = activity;
      this.items = items;
      this.selectedItems = new ArrayList();
      // Every row checkbox ever bound. A recycled box is added only once, so select-all reaches
      // each row box in use.
      this.checkBoxes = new ArrayList();
      this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Applies the stored KEY_GUIDELINES state before the first draw; notifyDataSetChanged
      // repeats it with true.
      this.refreshList("KEY_GUIDELINES", false);
   }

   @Override
   public final int getCount() {
      // A null or empty list yields zero rows.
      int count = 0;
      if(this.items != null && this.items.size() > 0) {
         count = this.items.size();
      }

      return count;
   }

   @Override
   public final Object getItem(int position) {
      // Returns the position boxed, not the item map, so callers that need the map read items
      // directly.
      return Integer.valueOf(position);
   }

   @Override
   public final long getItemId(int position) {
      return position;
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

      // A new row inflates the layout once and caches its children in a holder kept as the tag; a
      // recycled row reuses that holder.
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
         this.selectAllBox = holder.checkBox;
         // Restores the tick from allChecked, since a recycled box may still show another row's
         // state.
         this.selectAllBox.setChecked(this.allChecked);
         applyBookmarkState("KEY_GUIDELINES", this.selectAllBox, true, item);
         this.selectAllBox.setVisibility(View.VISIBLE);
         // A fresh listener is attached on each bind; it reads selectAllBox at click time, so it
         // acts on the current header box.
         this.selectAllBox.setOnClickListener(new SelectAllClickListener(this));
         holder.accessoryIcon.setVisibility(View.GONE);
         holder.titleText.setVisibility(View.GONE);
         holder.subTitleText.setVisibility(View.GONE);
         holder.headerText.setVisibility(View.VISIBLE);
      } else {
         holder.accessoryIcon.setVisibility(View.VISIBLE);
         holder.headerText.setVisibility(View.GONE);
         holder.titleText.setVisibility(View.VISIBLE);
         CheckBox checkBox = holder.checkBox;
         // A header view recycled as a row stops serving as selectAllBox; a detached box stands in
         // until the header is drawn again.
         if(checkBox == this.selectAllBox) {
            this.selectAllBox = new CheckBox(this.activity);
         }

         if(!this.checkBoxes.contains(checkBox)) {
            this.checkBoxes.add(checkBox);
         }

         // Row checkboxes are only shown on the bookmark and history lists
         if(!this.activity.getClass().equals(BookmarkListView.class) && !this.activity.getClass().equals(HistoryListView.class)) {
            checkBox.setVisibility(View.GONE);
         } else {
            applyBookmarkState("KEY_GUIDELINES", checkBox, false, item);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnClickListener(new GuidelineCheckListener(this, checkBox, item));
         }

         String name = (String)item.get("name");
         String specialtiesText = "";
         if(name != null) {
            holder.titleText.setText(name);
         }

         ArrayList specialties = (ArrayList)item.get("specialties");
         if(specialties != null) {
            // Each specialty is followed by ", ". For example, Cardiology and Neurology build
            // "Cardiology, Neurology, ", and the last two characters are then cut to give
            // "Cardiology, Neurology".
            for(int index = 0; index < specialties.size(); ++index) {
               specialtiesText = specialtiesText + (String)specialties.get(index) + ", ";
            }

            // An empty list leaves the text empty, so the subtitle is hidden below.
            if(specialties.size() != 0) {
               specialtiesText = specialtiesText.substring(0, specialtiesText.length() - 2);
               holder.subTitleText.setText(name);
            }
         }

         if(specialtiesText != null && specialtiesText.length() > 0) {
            holder.subTitleText.setVisibility(View.VISIBLE);
            holder.subTitleText.setText(specialtiesText);
         } else {
            holder.subTitleText.setVisibility(View.GONE);
            holder.subTitleText.setText(specialtiesText);
         }
      }

      return view;
   }

   @Override
   public final void notifyDataSetChanged() {
      // Reloads list state before the base class tells the view to redraw.
      this.refreshList("KEY_GUIDELINES", true);
      super.notifyDataSetChanged();
   }

   /**
    * Select-all listener: a ticked box checks every tracked row box and selects every item after
    * the header; an unticked box clears both.
    */
   static final class SelectAllClickListener implements View.OnClickListener {
      private GuidelinesAdapter adapter;

      SelectAllClickListener(GuidelinesAdapter adapter) {
         this.adapter = adapter;
      }

      @Override
      public final void onClick(View view) {
         if(this.adapter.selectAllBox.isChecked()) {
            for(int index = 0; index < this.adapter.checkBoxes.size(); ++index) {
               this.adapter.checkBoxes.get(index).setChecked(true);
               this.adapter.allChecked = true;
            }

            // Cleared first so the refill holds no second copy of items that were ticked one by
            // one.
            this.adapter.selectedItems.clear();

            // Index 0 is the header row
            for(int index = 1; index < this.adapter.items.size(); ++index) {
               this.adapter.selectedItems.add(this.adapter.items.get(index));
            }
         } else {
            this.adapter.allChecked = false;

            for(int index = 0; index < this.adapter.checkBoxes.size(); ++index) {
               this.adapter.checkBoxes.get(index).setChecked(false);
            }

            this.adapter.selectedItems.clear();
         }

         DataUtils.sendSelection(this.adapter.activity, this.adapter.selectedItems, "KEY_GUIDELINES");
      }
   }

   /**
    * Per-row listener holding that row's box and item map as they were bound in getView.
    */
   static final class GuidelineCheckListener implements View.OnClickListener {
      private GuidelinesAdapter adapter;
      private CheckBox checkBox;
      private HashMap itemMap;

      GuidelineCheckListener(GuidelinesAdapter adapter, CheckBox checkBox, HashMap itemMap) {
         this.adapter = adapter;
         this.checkBox = checkBox;
         this.itemMap = itemMap;
      }

      /**
       * Adds or removes this row's map; remove drops the first equal map. Select-all is ticked only
       * when the selection size equals items.size() less the header row that count includes. The
       * selection is then passed on with the KEY_GUIDELINES key.
       */
      @Override
      public final void onClick(View view) {
         if(this.checkBox.isChecked()) {
            this.adapter.selectedItems.add(this.itemMap);
         } else {
            this.adapter.selectedItems.remove(this.itemMap);
         }

         if(this.adapter.selectedItems.size() == this.adapter.items.size() - 1) {
            if(this.adapter.selectAllBox != null) {
               this.adapter.selectAllBox.setChecked(true);
            }

            this.adapter.allChecked = true;
         } else {
            if(this.adapter.selectAllBox != null) {
               this.adapter.selectAllBox.setChecked(false);
            }

            this.adapter.allChecked = false;
         }

         DataUtils.sendSelection(this.adapter.activity, this.adapter.selectedItems, "KEY_GUIDELINES");
      }
   }
}
