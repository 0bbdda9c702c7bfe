/*
 * Lists drugs for a disease and specialty given in the launching intent instead of a typed query,
 * with the search bar hidden. onViewsReady stores the ids and safe URLs, runs searchByDisease, and
 * shows an ad keyed by the two safe URLs. Load more repeats the disease search for the next page,
 * and the screen is tracked as "DRC Drug Information".
 */
package com.priratec.mimsconsult;

import android.view.View;
import android.widget.RelativeLayout;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.RelativeLayoutThatDetectsSoftKeyboard;

import in.mimsconsult.mims.com.R;

public class DrugSearchDRCActivity extends BaseDrugSearch {
    /**
     * Kept so load more can repeat the same disease search.
     */
    String diseaseId;
    String specialtyId;
    /**
     * Passed to the ad request as targeting keys.
     */
    private String specialtySafeUrl;
    private String diseaseResourceSafeUrl;

    @Override
    protected void postUiUpdate() {
        AnalyticsTracker.trackScreen(getApplication(),
                "DRC", "DRC Drug Information",
                null, TrackingProperty.NONE, PlatformType.SECOND);
    }

    @Override
    protected void setupViews() {
        ownerId = ViewTypeConstants.TYPE_TWO;
    }

    @Override
    protected void onViewsReady() {
        // Reset to 1 so the first disease search fetches the first page.
        pageIndex=1;
        searchBar.setVisibility(View.INVISIBLE);
        diseaseId = getIntent().getStringExtra("diseaseId");
        specialtyId = getIntent().getStringExtra("specialtyId");
        specialtySafeUrl = getIntent().getStringExtra("specialty_safe_url");
        diseaseResourceSafeUrl = getIntent().getStringExtra("disease_resource_safe_url");
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.str_drugs);
        actionBar.setVisibility(View.VISIBLE);
        searchByDisease(diseaseId,specialtyId);
        final RelativeLayoutThatDetectsSoftKeyboard activityRoot = (RelativeLayoutThatDetectsSoftKeyboard)findViewById(R.id.activityRoot);
        // The root stays hidden until shouldShowInnovator makes it visible again.
        activityRoot.setVisibility(View.GONE);
        if(!"IN".equals("CN")){
            final RelativeLayout adsLayout = (RelativeLayout)findViewById(R.id.ads_layout);
            // The layout may lack an ads container, hence the null check; "NO-RHS" and both safe
            // URLs go to the ad as keys.
            if(adsLayout != null) {
                showAdWithKeys(adsLayout, createAdListener(),"NO-RHS",specialtySafeUrl,diseaseResourceSafeUrl);
            }
        }
    }

    @Override
    protected boolean shouldShowNotFound() {
        return false;
    }

    @Override
    protected boolean shouldShowInnovator() {
        // The base class calling this check also reveals the root layout; false keeps innovator
        // display off.
        final RelativeLayoutThatDetectsSoftKeyboard activityRoot = (RelativeLayoutThatDetectsSoftKeyboard)findViewById(R.id.activityRoot);
        activityRoot.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    protected boolean isFromCaller() {
        return false;
    }

    @Override
    protected boolean isAdsEnabled() {
        return false;
    }

    @Override
    protected View.OnClickListener createLoadMoreListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is raised before repeating the disease search so the next page is
                // fetched.
                pageIndex++;
                String loadMoreText = getString(R.string.str_load_more) + " ...";
                searchByDisease(diseaseId,specialtyId);
            }
        };
    }

}
