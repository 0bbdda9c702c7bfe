package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.DataUtils;
import android.view.View;
import android.widget.CheckBox;

import java.util.HashMap;

final class GuidelinesAdapter$2 implements View.OnClickListener {
   private GuidelinesAdapter adapter;
   private CheckBox checkBox;
   private HashMap itemMap;

   GuidelinesAdapter$2(GuidelinesAdapter adapter, CheckBox checkBox, HashMap itemMap) {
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
