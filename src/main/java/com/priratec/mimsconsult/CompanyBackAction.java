/*
 * A list item with the back icon; executing it finishes the CompanyInformationActivity given to
 * the constructor, which closes the company information screen.
 */
package com.priratec.mimsconsult;

import in.mimsconsult.mims.com.R;

import com.priratec.mimsconsult.utils.BaseListItem;

/**
  * <p>
  * Back action.
  * </p>
  */
final class CompanyBackAction extends BaseListItem
{
	private CompanyInformationActivity activity;
	
	/** 
      *Constructor
      * @param   activity CompanyInformationActivity Instance.
      *
      */
	public CompanyBackAction(final CompanyInformationActivity activity)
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
