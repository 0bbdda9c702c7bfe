package com.priratec.mimsconsult;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
  * <p>
  * A broadcast receiver which receives data type when user switches between tabs.
  * </p>
  */
final class DataTypeReceiver extends BroadcastReceiver
{
	private BookmarkListView view;

	DataTypeReceiver(BookmarkListView view)
	{
		this.view = view;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// On a tab switch, the list view swaps to the list for the broadcast data type.
		String dataType = intent.getStringExtra("KEY_DATA_TYPE");
		BookmarkListView.refreshList(view, dataType);
	}
}
