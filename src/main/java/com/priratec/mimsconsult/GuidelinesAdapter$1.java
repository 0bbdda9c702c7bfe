package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.DataUtils;
import android.view.View;

final class GuidelinesAdapter$1 implements View.OnClickListener {
   private GuidelinesAdapter adapter;

   GuidelinesAdapter$1(GuidelinesAdapter adapter) {
      this.adapter = adapter;
   }

   /**
    * Checking select-all ticks every row checkbox and selects every item from index 1, so the
    * header row is left out. Unchecking clears all boxes and the selection. Either way the
    * selection is then passed on with the KEY_GUIDELINES key.
    */
   @Override
   public final void onClick(View view) {
      if(this.adapter.selectAllBox.isChecked()) {
         for(int index = 0; index < this.adapter.checkBoxes.size(); ++index) {
            this.adapter.checkBoxes.get(index).setChecked(true);
            this.adapter.allChecked = true;
         }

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
