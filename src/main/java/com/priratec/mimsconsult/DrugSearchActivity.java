/*
 * Configures the shared drug search screen for user-typed searches. It tracks the screen after the
 * UI updates, tags its views with TYPE_ONE, titles the action bar and adds a search action, and
 * answers true to the not-found, innovator, caller and ads checks. Load more requests the next
 * page of the last query.
 */
package com.priratec.mimsconsult;

import android.view.View;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.SessionPreferences;

import in.mimsconsult.mims.com.R;

/**
 * An activity representing a list of searched drugs.
 */
public class DrugSearchActivity extends BaseDrugSearch{

    @Override
    protected void postUiUpdate() {
        AnalyticsTracker.trackScreen(getApplication(), "DRUG", "DRUG_SEARCH_LIST",
                null, TrackingProperty.NONE, PlatformType.SECOND);
    }

    @Override
    protected void setupViews() {
        // The TYPE_ONE owner id is what tells this screen's views apart from the other search
        // variants.
        ownerId = ViewTypeConstants.TYPE_ONE;
    }

    @Override
    protected void onViewsReady() {
        ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
        new SessionPreferences(getApplicationContext());
        actionBar.setTitle(R.string.home_drug_search);
        actionBar.addAction(new SearchAction(this));
    }

    @Override
    protected boolean shouldShowNotFound(){
        return true;
    }

    @Override
    protected boolean shouldShowInnovator(){
        return true;
    }

    @Override
    protected boolean isFromCaller(){
        return true;
    }

    @Override
    protected boolean isAdsEnabled(){
        return true;
    }

    @Override
    protected View.OnClickListener createLoadMoreListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page counter is raised before searching, so searchDrug fetches the following
                // page of lastQuery instead of repeating page 1.
                pageIndex++;
                String loadMoreText = getString(R.string.str_load_more) + " ...";
                searchDrug(lastQuery);
            }
        };
    }
}
