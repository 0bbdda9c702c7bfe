/*
 * Action item with the search icon and the label "search" that swaps the action bar for an overlay
 * search bar on BaseDrugSearch.
 */
package com.priratec.mimsconsult;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.BaseListItem;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.OverlaySearchBar;

import in.mimsconsult.mims.com.R;

public final class SearchAction
        extends BaseListItem {
    private BaseDrugSearch activity;
    private ActionBar actionBar;
    private OverlaySearchBar searchBar;

    public SearchAction(BaseDrugSearch baseDrugSearch) {
        super(R.drawable.ic_action_action_search, "search");
        this.activity = baseDrugSearch;
        // Both bars are looked up when the action is built, so they must already be in the
        // activity's layout.
        this.actionBar = ((ActionBar) activity.findViewById(R.id.actionbar));
        this.searchBar = ((OverlaySearchBar) activity.findViewById(R.id.overlaySearchBar));
    }

    @Override
    public final void execute() {
        // INVISIBLE hides the action bar but keeps its layout space. Focus is requested before the
        // forced soft keyboard is shown, so typing goes to the search field. Then the overlay flag
        // is stored as true in the SEARCH_OVERLAY cache.
        this.actionBar.setVisibility(View.INVISIBLE);
        this.searchBar.setVisibility(View.VISIBLE);
        this.searchBar.searchInput.requestFocus();
        ((InputMethodManager) this.activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.searchBar.searchInput, InputMethodManager.SHOW_FORCED);
        new ContentCache(this.activity.getApplicationContext(), CacheKey.SEARCH_OVERLAY).saveOverlayFlag(true);
    }
}
