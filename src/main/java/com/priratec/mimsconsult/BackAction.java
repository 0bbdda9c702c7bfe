/*
 * A list item with the back icon; running it finishes the CalculatorActivity passed to the
 * constructor, which closes that screen.
 */
package com.priratec.mimsconsult;

import in.mimsconsult.mims.com.R;

import com.priratec.mimsconsult.utils.BaseListItem;

/**
  * <p>
  * Back action.
  * </p>
  */
final class BackAction extends BaseListItem
{
	private CalculatorActivity activity;
	
	public BackAction(final CalculatorActivity activity)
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
