/*
 * A list item with the back icon for the calculator browse screen; executing it finishes the
 * CalculatorsBrowseActivity given to the constructor, which closes that screen.
 */
package com.priratec.mimsconsult;

import in.mimsconsult.mims.com.R;

import com.priratec.mimsconsult.utils.BaseListItem;

/**
  * <p>
  * Back action.
  * </p>
  */
final class BrowseBackAction2 extends BaseListItem
{
	private CalculatorsBrowseActivity activity;
	
	/** 
      *Constructor
      * @param   activity Activity Instance.
      *
      */
	public BrowseBackAction2(final CalculatorsBrowseActivity activity)
	{
		super(R.drawable.icon_back);
		this.activity = activity;
	}
	
	@Override
	public void execute()
	{
		activity.finish();
	}
}
