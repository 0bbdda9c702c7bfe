/*
 * Backs a list of medical events in which any row without an eventId is drawn as a select-all
 * header and every other row as an event. Rows may be Event objects or maps that are turned into
 * Events. The header checkbox gets a SelectAllListener. In BookmarkListView and HistoryListView,
 * each event row gets a checkbox with an ItemClickListener. Both listeners change the shared
 * selectedItems, checkBoxes, selectAllBox and allChecked fields held here and in
 * BookmarkBaseAdapter, and SelectAllListener expects the header to sit at index 0.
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

import com.priratec.mimsconsult.domain.Event;
import com.priratec.mimsconsult.utils.AppUtils;
import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class EventListAdapter extends BookmarkBaseAdapter
{
  /**
   * Checkbox of the header view that is currently bound. It is null until a header is drawn, and
   * it is cleared when that view is recycled for an event row.
   */
  CheckBox selectAllBox;
  private LayoutInflater inflater = null;

  /**
   * Stores the rows, starts empty selection and checkbox lists, and then calls the base adapter's
   * refreshList with the medical-event key and false.
   */
  public EventListAdapter(Activity activity, ArrayList items)
  {
    this.inflater = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.items = items;
    this.activity = activity;
    this.selectedItems = new ArrayList();
    this.checkBoxes = new ArrayList();
    refreshList("KEY_MEDICAL_EVENT", false);
  }

  // True when the map holds a non-empty value besides name, dates and organiser
  private static boolean hasExtraFields(HashMap<String, Object> hashMap)
  {
    boolean result = false;
    int size = 0;
    // For {event_name=A, venue=Hall} the venue entry counts, so the result is true. For
    // {event_name=A, venue=""} nothing counts, so the result is false.
    for (Map.Entry entry : hashMap.entrySet())
    {
      String key = (String)entry.getKey();
      if (!key.equals("event_name") && !key.equals("start_date") && !key.equals("end_date")
          && !key.equals("organisor") && entry.getValue() != null
          && !entry.getValue().toString().equals(""))
        size++;
    }
    if (size != 0)
      return true;
    return result;
  }

  @Override
  public final int getCount()
  {
    // A null or empty list reports zero rows.
    if ((this.items != null) && (this.items.size()>0))
      return this.items.size();
    return 0;
  }

  @Override
  public final Object getItem(int i)
  {
    // Returns the position itself rather than the row object.
    return i;
  }

  @Override
  public final long getItemId(int i)
  {
    return i;
  }

  @Override
  public final View getView(final int position, View convertView, ViewGroup parent)
  {
    Event event = null;
    HashMap rowMap = null;
    int headerRow;
    if (items.get(position) instanceof Event) {
        event = (Event)items.get(position);
        headerRow = 0;
    }
    else {
        rowMap = (HashMap)items.get(position);
        // rowMap stays non-null for map rows, so the extra-field check below reads the map rather
        // than the Event.
        event = (new Event()).fromMap(rowMap);
        headerRow = 0;
    }
    // A row without eventId becomes the header; this overrides the headerRow set above.
    if (event.eventId == null) {
      headerRow = 1;
    }
    EventViewHolder viewHolder;
    // Only fresh rows inflate and cache their child views. Recycled rows reuse the holder stored
    // in the tag, so each branch below sets visibility explicitly to clear the previous row's
    // state.
    if (convertView == null) {
        convertView = inflater.inflate(R.layout.event_list_item, null);
        viewHolder = new EventViewHolder();
        viewHolder.title = ((TextView)convertView.findViewById(R.id.tvTitle));
        viewHolder.date = ((TextView)convertView.findViewById(R.id.tvDate));
        viewHolder.description = ((TextView)convertView.findViewById(R.id.tvDescription));
        viewHolder.checkBox = ((CheckBox)convertView.findViewById(R.id.ckItem));
        viewHolder.header = ((TextView)convertView.findViewById(R.id.tvHeader));
        viewHolder.accessory = ((ImageView)convertView.findViewById(R.id.accessory));
        convertView.setTag(viewHolder);
    }
    else {
        viewHolder = (EventViewHolder)convertView.getTag();
    }
    if (headerRow != 0) {
      // The header's checkbox becomes selectAllBox, mirrors allChecked and gets a
      // SelectAllListener. Views that belong only to event rows are hidden.
      CheckBox checkBox = this.selectAllBox = viewHolder.checkBox;
      checkBox.setChecked(this.allChecked);
      applyBookmarkState("KEY_MEDICAL_EVENT", this.selectAllBox, true, event.rawData);
      this.selectAllBox.setVisibility(View.VISIBLE);
      this.selectAllBox.setOnClickListener(new SelectAllListener(this));
      viewHolder.title.setVisibility(View.GONE);
      viewHolder.date.setVisibility(View.GONE);
      viewHolder.description.setVisibility(View.GONE);
      viewHolder.accessory.setVisibility(View.GONE);
      viewHolder.header.setVisibility(View.VISIBLE);
    }
    else {
        viewHolder.header.setVisibility(View.GONE);
        viewHolder.title.setVisibility(View.VISIBLE);
        CheckBox checkBox = viewHolder.checkBox;
        // A recycled header view must stop acting as selectAllBox, or the listeners would tick an
        // event row's checkbox as if it were the header.
        if (this.selectAllBox == checkBox)
          this.selectAllBox = null;
        // checkBoxes holds each distinct row checkbox once, so that SelectAllListener can tick or
        // clear every row that has been bound.
        if (!this.checkBoxes.contains(checkBox))
          this.checkBoxes.add(checkBox);
        // Selection checkboxes appear only when the activity's exact class is BookmarkListView or
        // HistoryListView, so subclasses of those do not match.
        if ((this.activity.getClass().equals(BookmarkListView.class)) || (this.activity.getClass().equals(HistoryListView.class))) {
          applyBookmarkState("KEY_MEDICAL_EVENT", checkBox, false, event.rawData);
          checkBox.setVisibility(View.VISIBLE);
          checkBox.setOnClickListener(new ItemClickListener(this, checkBox, event));
        }
        else {
            checkBox.setVisibility(View.GONE);
        }
        AppUtils.eventKey(event);
        viewHolder.title.setText(event.eventName);
        // The date shows only when both dates are non-empty. Equal dates show once, and unequal
        // dates A and B show as "A to B".
        if ((event.startDate != null) && (event.endDate != null) && !event.startDate.equals("") && !event.endDate.equals("")) {
            if (event.startDate.equals(event.endDate)) {
                viewHolder.date.setText(event.startDate);
                viewHolder.date.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.date.setText(event.startDate + " to " + event.endDate);
                viewHolder.date.setVisibility(View.VISIBLE);
            }
        }
        else {
            viewHolder.date.setVisibility(View.GONE);
        }
        // Any organiser value other than the empty string fills the description line.
        if (!"".equals(event.organiser)) {
            viewHolder.description.setText("Organiser: " + event.organiser);
            viewHolder.description.setVisibility(View.VISIBLE);
        } else {
          viewHolder.description.setVisibility(View.GONE);
        }
        // Map rows check their own map and Event rows check rawData. The accessory icon shows only
        // when extra fields exist.
        if (rowMap != null) {
            if (hasExtraFields(rowMap)==true) {
                viewHolder.accessory.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.accessory.setVisibility(View.GONE);
            }
        }
        else if (hasExtraFields(((Event)items.get(position)).rawData)==true)
            viewHolder.accessory.setVisibility(View.VISIBLE);
        else {
            viewHolder.accessory.setVisibility(View.GONE);
        }
    }
    return convertView;
  }

  @Override
  public final void notifyDataSetChanged()
  {
    // Calls refreshList with the medical-event key and true before the base class notifies
    // observers.
    refreshList("KEY_MEDICAL_EVENT", true);
    super.notifyDataSetChanged();
  }
}
