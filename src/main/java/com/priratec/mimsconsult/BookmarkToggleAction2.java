/*
 * Toggles whether the current calculator is bookmarked, keeping the icon, a local flag and the
 * bookmark ContentCache in step. The constructor reads the starting state from the cache by the
 * activity's name. Each execute flips all three together, so repeated taps alternate between
 * saving and deleting.
 */
package com.priratec.mimsconsult;

import in.mimsconsult.mims.com.R;

import com.priratec.mimsconsult.utils.BaseListItem;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

/**
  * <p>
  * Toggle bookmark action.
  * </p>
  */
final class BookmarkToggleAction2 extends BaseListItem
{
	private CalculatorActivity activity;
	/**
	 * Mirrors the cache state and chooses which branch execute takes next.
	 */
	private boolean bookmarked;
	private ContentCache bookmarks;
	
	/** 
      *Constructor
      * @param   activity Activity Instance.
      *
      */
	public BookmarkToggleAction2(final CalculatorActivity activity)
	{
		super(R.drawable.icon_bookmark_disable_white);
		bookmarked = false;
		this.activity = activity;
		bookmarks = new ContentCache(this.activity.getApplicationContext(), CacheKey.bookmarkKey);
		
		if (bookmarks.hasCalc(activity.name))
		{
			setType(R.drawable.icon_bookmark_enable);
			bookmarked = true;
		}
	}
	
	@Override
	public void execute()
	{
		if (bookmarked)
		{
			setType(R.drawable.icon_bookmark_disable_white);
			bookmarks.deleteCalc(activity.data);
			bookmarked = false;
		}
		else
		{
			setType(R.drawable.icon_bookmark_enable);
			bookmarks.saveCalc(activity.data);
			bookmarked = true;
		}
	}
}
