/*
 * Swaps the action bar for the overlay search bar on the calculators main layout and puts focus in
 * its input field. Both views are looked up once in the constructor, so the layout must already
 * contain them. Each execute also saves true as the overlay flag in the overlayKey cache.
 */
package com.priratec.mimsconsult;

import android.view.View;

import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.BaseListItem;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.OverlaySearchBar;

import in.mimsconsult.mims.com.R;

/**
  * <p>
  * Search action.
  * </p>
  */
final class SearchAction2 extends BaseListItem
{
	private CalculatorsMainLayout layout;
						
					
	private ActionBar actionBar;
	private OverlaySearchBar searchBar;
	
	
	/** 
      *Constructor
      * @param   layout CalculatorsMainLayout Instance.
      *
      */
	public SearchAction2(final CalculatorsMainLayout layout)
	{
		super(R.drawable.ic_action_action_search);
		actionBar = (ActionBar) layout.findViewById(R.id.actionbar);
		searchBar = (OverlaySearchBar) layout.findViewById(R.id.overlaySearchBar);
		this.layout = layout;
	}
	
	@Override
	public void execute()
	{
		
		actionBar.setVisibility(View.INVISIBLE);
		searchBar.setVisibility(View.VISIBLE);
		ContentCache overlayCache = new ContentCache(layout.getApplicationContext(), CacheKey.overlayKey);
		overlayCache.saveOverlayFlag(true);
		
		
		// Touch-mode focus must be allowed first, or requestFocusFromTouch cannot move focus to
		// the input while the device is in touch mode.
		searchBar.searchInput.setFocusableInTouchMode(true);
		searchBar.searchInput.requestFocusFromTouch();
	}

}
