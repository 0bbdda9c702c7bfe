/*
 * Runs a drug search taken from the "q" parameter of the launching intent's data URI, URL-decodes
 * it, and shows results with the search bar hidden. It answers true to the base class's saveCache
 * check and false to the not-found, innovator, caller and ads checks. onStart and onStop start and
 * end an App Indexing view titled "Main Page" for the data URI, using the client and page URI
 * created in onViewsReady.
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

import java.net.URLDecoder;

public class DrugSearchAppIndexingActivity_Test extends BaseDrugSearch{
    private GoogleApiClient apiClient;
    private String searchQuery;
    private Uri pageUri;
    /**
     * Answers true to the base class's cache check for this screen.
     */
    @Override
    protected boolean saveCache(){
        return true;
    }

    @Override
    protected void postUiUpdate() {

    }

    @Override
    protected void setupViews() {
        ownerId = ViewTypeConstants.TYPE_THREE;
    }

    @Override
    protected void onViewsReady() {
        // The intent must carry a data URI, since getData is used without a null check.
        String urlBrokenToParams = getIntent().getData().toString();
        int queryStart = urlBrokenToParams.indexOf("?");
        String str = queryStart >= 0 ? urlBrokenToParams.substring(queryStart + 1) : "";
        String[] split = str.split("&");
        for (String aSplit : split) {
            String[] split2 = aSplit.split("=", 2);
            if (split2[0].equals("q")) {
                searchQuery = split2[1];
                break;
            }
        }

        try {
            // Turns %XX escapes and "+" into characters, so "para%20cetamol" becomes "para
            // cetamol". A failure is only logged and leaves the raw value.
            searchQuery = URLDecoder.decode(searchQuery,"UTF-8");
        }catch(Exception e){
            e.printStackTrace();
        }
        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        // The full data URI, query included, is used to build the app URI in onStart and onStop.
        pageUri = Uri.parse(urlBrokenToParams);
        String title = "Search Result for '" + searchQuery + "'";

        title = "Search Result for '" + searchQuery + "'";

        // Reset to 1 so the first search fetches the first page.
        pageIndex=1;
        searchBar.setVisibility(View.INVISIBLE);
        final ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.str_drugs);
        actionBar.setVisibility(View.VISIBLE);
        searchBar.searchInput.setText(searchQuery);
        // The text is read back from the input so that load more repeats the same string.
        searchDrug(searchBar.searchInput.getText().toString());

        RelativeLayoutThatDetectsSoftKeyboard activityRoot = (RelativeLayoutThatDetectsSoftKeyboard)findViewById(R.id.activityRoot);
        // The root stays hidden until shouldShowInnovator makes it visible again.
        activityRoot.setVisibility(View.GONE);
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
        Action viewAction = Action.newAction(Action.TYPE_VIEW, "Main Page",
                Uri.parse(getIntent().getData().toString()),
                Uri.parse("android-app://"+ServiceUrls.getDefaultHost()+"/"+pageUri.toString().replace(":/","")));
        // Call the App Indexing API view method
        AppIndex.AppIndexApi.start(apiClient, viewAction);
    }

    @Override
    public void onStop() {

       // Rebuilt identically so the end call matches the start made in onStart.
       Action viewAction = Action.newAction(Action.TYPE_VIEW,"Main Page",
                Uri.parse(getIntent().getData().toString()),
               Uri.parse("android-app://"+ServiceUrls.getDefaultHost()+"/"+pageUri.toString().replace(":/","")));
        // End the App Indexing API view
        AppIndex.AppIndexApi.end(apiClient, viewAction);
        apiClient.disconnect();
        super.onStop();
    }

}
