package com.priratec.mimsconsult;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priratec.mimsconsult.domain.Event;

import java.util.ArrayList;
import java.util.HashMap;

/**
  * <p>
  * A broadcast receiver to receive data to delete from the selected tab.
  * </p>
  */
final class DeleteDataReceiver extends BroadcastReceiver
{
	private BookmarkLayoutActivity activity;

	DeleteDataReceiver(BookmarkLayoutActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Both extras are read on every broadcast and overwrite the activity's current values.
		activity.classType = intent.getStringExtra("KEY_CLASS_TYPE");
		activity.dataType = intent.getStringExtra("KEY_DATA_TYPE");
		
		// Medical events arrive as Event objects and only their rawData maps are kept, so
		// dataToDelete always holds maps. A new list is made each time, since the existing one may be
		// the same instance already stored in bookmarkData or historyData.
		if (activity.dataType.equals("KEY_MEDICAL_EVENT"))
		{
			activity.dataToDelete = new ArrayList<HashMap<String, Object>>();
			
			ArrayList<Event> events = (ArrayList<Event>) intent.getSerializableExtra("KEY_DATA_TO_DELETE");
			for (int i=0; i<events.size(); i++)
			{
				activity.dataToDelete.add(events.get(i).rawData);
			}
		}
		else
		{
			activity.dataToDelete = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("KEY_DATA_TO_DELETE");
		}

		if (activity.classType.equals(BookmarkListView.class.getSimpleName()) || activity.classType.equals(BookmarkActivity.class.getSimpleName()))
		{
			// The selection is stored per data type so DeleteAction can fetch it again.
			BookmarkLayoutActivity.bookmarkData.put(activity.dataType, activity.dataToDelete);
		}
		else if (activity.classType.equals(HistoryListView.class.getSimpleName()) || activity.classType.equals(HistoryActivity.class.getSimpleName()))
		{
			BookmarkLayoutActivity.historyData.put(activity.dataType, activity.dataToDelete);
		}

		// The delete button shows only for a non-empty selection; a null or empty list hides it.
		if (activity.dataToDelete != null && activity.dataToDelete.size()>0)
		{
			activity.showDelete();
		}
		else
		{
			activity.hideDelete();
		}
	}
}
