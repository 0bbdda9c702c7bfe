/*
 * A list item with the back icon; executing it finishes the CalculatorsMainLayout given to the
 * constructor, which closes the calculators main screen.
 */
package com.priratec.mimsconsult;

import in.mimsconsult.mims.com.R;

import com.priratec.mimsconsult.utils.BaseListItem;

/**
  * <p>
  * Back action.
  * </p>
  */
final class MainBackAction extends BaseListItem
{
	private CalculatorsMainLayout layout;
	
	/** 
      *Constructor
      * @param   layout CalculatorsMainLayout Instance.
      *
      */
	public MainBackAction(final CalculatorsMainLayout layout)
	{
		super(R.drawable.icon_back);
		this.layout = layout;
	}
	
	@Override
	public void execute()
	{
		layout.finish();
	}
}
