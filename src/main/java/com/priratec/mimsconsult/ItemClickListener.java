/*
 * Keeps an EventListAdapter's selection in step with one row's checkbox. Unchecking removes the
 * first selected event with the same eventId, and checking adds a new Event built from the row's
 * rawData. It then updates the select-all box and allChecked, and passes the selection to
 * DataUtils.sendSelection.
 */
package com.priratec.mimsconsult;

import android.view.View;
import android.widget.CheckBox;

import com.priratec.mimsconsult.domain.Event;
import com.priratec.mimsconsult.utils.DataUtils;

import java.util.Iterator;

final class ItemClickListener
  implements View.OnClickListener
{
  private EventListAdapter adapter;
  private CheckBox checkBox;
  private Event event;

  ItemClickListener(EventListAdapter adapter, CheckBox checkBox, Event event)
  {
    this.adapter = adapter;
    this.checkBox = checkBox;
    this.event = event;
  }

  @Override
  public final void onClick(View view)
  {
    if (!this.checkBox.isChecked())
    {
      int i = 0;
      Iterator iterator = this.adapter.selectedItems.iterator();
      while (iterator.hasNext())
      {
        // Index i follows the iterator. The break right after remove ends the loop, so the changed
        // list is not iterated further.
        if (((Event)iterator.next()).eventId.equals(this.event.eventId))
        {
          this.adapter.selectedItems.remove(i);
          break;
        }
        i++;
      }
    }
    else {
        this.adapter.selectedItems.add((new Event()).fromMap(this.event.rawData));
    }
    // items includes one header row. With 5 items, 4 selections therefore mean that every event
    // row is selected.
    if (this.adapter.selectedItems.size() == this.adapter.items.size() - 1)
    {
      if (this.adapter.selectAllBox != null)
        this.adapter.selectAllBox.setChecked(true);
      this.adapter.allChecked = true;
    }
    else {
        if (this.adapter.selectAllBox != null) {
            this.adapter.selectAllBox.setChecked(false);
        }
        this.adapter.allChecked = false;
    }
    DataUtils.sendSelection(this.adapter.activity, this.adapter.selectedItems, "KEY_MEDICAL_EVENT");
  }
}
