/*
 * A list item with the back icon; executing it finishes the ConferenceArticlesActivity given to
 * the constructor, which closes the conference articles screen.
 */
package com.priratec.mimsconsult;

import in.mimsconsult.mims.com.R;

import com.priratec.mimsconsult.utils.BaseListItem;

/**
  * <p>
  * Back action.
  * </p>
  */
final class ConferenceBackAction extends BaseListItem
{
	private ConferenceArticlesActivity activity;
	
	/** 
      *Constructor
      * @param   activity ConferenceArticlesActivity Instance.
      *
      */
	public ConferenceBackAction(final ConferenceArticlesActivity activity)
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
