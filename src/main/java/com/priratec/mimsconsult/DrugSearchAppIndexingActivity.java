/*
 * Shows drug results for a name passed in the launching intent, with the search bar hidden, and
 * reports the view to the App Indexing API. onViewsReady fills the search input from the "name"
 * extra, runs the search, and builds the API client, page URI and title. onStart and onStop depend
 * on those three values, starting and ending the same indexing action around the visible period.
 */
package com.priratec.mimsconsult;

import android.net.Uri;
import android.view.View;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.RelativeLayoutThatDetectsSoftKeyboard;

import in.mimsconsult.mims.com.R;

public class DrugSearchAppIndexingActivity extends BaseDrugSearch {

    /**
     * Client, title and page URI are created in onViewsReady and reused by onStart and onStop.
     */
    private GoogleApiClient apiClient;
    private String searchTitle;
    private Uri pageUri;

    @Override
    protected void postUiUpdate() {

    }

    @Override
    protected void setupViews() {
        ownerId = ViewTypeConstants.TYPE_THREE;
    }

    @Override
    protected void onViewsReady() {
        // Reset to 1 so the first search fetches the first page.
        pageIndex=1;
        searchBar.setVisibility(View.INVISIBLE);
        final ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.str_drugs);
        actionBar.setVisibility(View.VISIBLE);
        searchBar.searchInput.setText(getIntent().getStringExtra("name"));
        // The text is read back from the input so that the first search and load more use the same
        // string.
        searchDrug(searchBar.searchInput.getText().toString());
        // The root stays hidden until shouldShowInnovator makes it visible again.
        RelativeLayoutThatDetectsSoftKeyboard activityRoot = (RelativeLayoutThatDetectsSoftKeyboard)findViewById(R.id.activityRoot);
        activityRoot.setVisibility(View.GONE);
        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        // The "uri" extra must be present, since both lifecycle methods parse it.
        pageUri = Uri.parse(getIntent().getStringExtra("uri"));
        searchTitle="Search Result for '" + getIntent().getStringExtra("name") + "'";
        String title = "Search Result for '" + getIntent().getStringExtra("name") + "'";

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
                pageIndex++;
                String loadMoreText = getString(R.string.str_load_more) + " ...";
                // Each press re-reads the input text and asks for the next page.
                searchDrug(searchBar.searchInput.getText().toString());
            }
        };

    }
    @Override
    public void onStart() {
        super.onStart();


        apiClient.connect();

        Action viewAction = Action.newAction(Action.TYPE_VIEW, searchTitle,
                Uri.parse(getIntent().getStringExtra("uri")),
                Uri.parse("android-app://"+ServiceUrls.getDefaultHost()+"/"+pageUri.toString().replace(":/","")));
        // Call the App Indexing API view method
        AppIndex.AppIndexApi.start(apiClient, viewAction);
    }

    @Override
    public void onStop() {

        // Rebuilt with the same title and URIs so the end call matches the start made in onStart.
        Action viewAction = Action.newAction(Action.TYPE_VIEW,searchTitle,
                Uri.parse(getIntent().getStringExtra("uri")),
                Uri.parse("android-app://"+ServiceUrls.getDefaultHost()+"/"+pageUri.toString().replace(":/","")));
        // End the App Indexing API view
        AppIndex.AppIndexApi.end(apiClient, viewAction);
        // Disconnected only after the view has been ended.
        apiClient.disconnect();
        super.onStop();
    }

}
