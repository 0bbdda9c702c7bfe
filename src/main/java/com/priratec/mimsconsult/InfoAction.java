/*
 * Opens the calculator's help page. When the activity has an infoFile, it starts
 * DisplayWebPageActivity with a file URL under the app assets' calculators/info_htmls folder and
 * uses the calculator name as the title. Otherwise it does nothing.
 */
package com.priratec.mimsconsult;

import android.content.Intent;

import in.mimsconsult.mims.com.R;

import com.priratec.mimsconsult.utils.BaseListItem;

/**
  * <p>
  * Info action.
  * </p>
  */
final class InfoAction extends BaseListItem
{
	private CalculatorActivity activity;
	
	public InfoAction(final CalculatorActivity activity)
	{
		super(R.drawable.info_icon);
		this.activity = activity;
	}
	
	@Override
	public void execute()
	{
		if (activity.infoFile != null)
		{
			Intent i = new Intent(activity.getApplicationContext(), DisplayWebPageActivity.class);
			i.putExtra("page_url", "file:///android_asset/calculators/info_htmls/" + activity.infoFile);
			i.putExtra("TITLE", activity.name);
			activity.startActivity(i);
		}
	}
}
