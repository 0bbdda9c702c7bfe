/*
 * Handles the header checkbox. Checking it ticks every row checkbox and selects the items from
 * index 1 on, while unchecking clears both. Either way the selection is passed to
 * DataUtils.sendSelection.
 */
package com.priratec.mimsconsult;

import android.view.View;

import com.priratec.mimsconsult.utils.DataUtils;

final class SelectAllListener
  implements View.OnClickListener
{
  private EventListAdapter adapter;

  SelectAllListener(EventListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.adapter.selectAllBox.isChecked())
    {
      for (int i = 0; i < this.adapter.checkBoxes.size(); i++)
      {
        this.adapter.checkBoxes.get(i).setChecked(true);
        this.adapter.allChecked = true;
      }
      // The selection is cleared first, so repeated select-all clicks do not add duplicates.
      this.adapter.selectedItems.clear();
      // index 0 is the header row
      for (int k = 1; k < this.adapter.items.size(); k++)
        this.adapter.selectedItems.add(this.adapter.items.get(k));
    }
    else
    {
      this.adapter.allChecked = false;
      for (int j = 0; j < this.adapter.checkBoxes.size(); j++)
        this.adapter.checkBoxes.get(j).setChecked(false);
      this.adapter.selectedItems.clear();
    }
    DataUtils.sendSelection(this.adapter.activity, this.adapter.selectedItems, "KEY_MEDICAL_EVENT");
  }
}
