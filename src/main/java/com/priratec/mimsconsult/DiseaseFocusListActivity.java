/*
 * Lists disease focus reports and pages through them with pull-to-refresh. Pulling down fetches
 * the first page and replaces the cached list; pulling up asks for reports after the last cached
 * one and appends them. The refreshMode field, set when a request starts, tells onServiceResult
 * whether to replace, append or prepend. Results are parsed into SpecialReport objects on the UI
 * thread, shown, and saved under DISEASE_FOCUS_LIST. Tapping a report opens
 * DiseaseFocusArticlesActivity, and a login result sends the list request again.
 */
package com.priratec.mimsconsult;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.priratec.mimsconsult.domain.pub.SpecialReport;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.SpecialReportTask;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.SpecialReportPage;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

/**
 * Activity that lists the disease focus reports
 */
public class DiseaseFocusListActivity extends MultimediaListActivity {

    /**
     * Holds the latest list request; each pull replaces it.
     */
    private SpecialReportTask listRequest;

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // VALUE_ONE tells onServiceResult to replace the cached list with this page rather than
        // merge it.
        refreshMode = ViewModeConstants.VALUE_ONE;
        UserCredentials userCredentials = userSessionStore.getUserProfile();
        listRequest = new SpecialReportTask(this, ApiAction.GET_DISEASE_FOCUS_LIST);
        listRequest.execute(userCredentials.email, userCredentials.token, userCredentials.pubVersion,
                "MIMS%20Publication", "20");
    }

    @Override
    protected final void openReport(final int position) {
        // The tapped position is shifted down by one before indexing, so position 1 maps to
        // reports[0].
        SpecialReport report = reports.get(position - 1);
        if (report != null) {
            if (networkChecker.isNetworkAvailable()) {
                Intent intent = new Intent(getApplicationContext(),
                        DiseaseFocusArticlesActivity.class);
                intent.putExtra("article_id", report.id);
                intent.putExtra("title_display", report.name);
                // The channel id comes from the first channel mapping of the report.
                intent.putExtra("channel_id",
                        report.specialReportChannelMappingItems.get(0).MIMSChannelId);
                startActivity(intent);
            } else {
                // When offline, only a dialog is shown and no activity is started.
                dialogHelper.showMessageDialog(this, getString(R.string.str_network_error),
                        getString(R.string.str_network_error_long_desc),
                        false);
            }
        }
    }

    @Override
    public final void onServiceResult(final String response, final String statusCode,
 final ApiAction requestType) {
        // handle the result on the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The whole switch runs inside runOnUiThread, so the list and dialogs are touched
                // on the UI thread.
                switch (requestType) {
                    case LOGIN: {
                        // A 404 is parsed as a login response just like a 200.
                        if (statusCode.equalsIgnoreCase("200") ||
                                statusCode.equalsIgnoreCase("404")) {
                            try {
                                UserCredentials user = saveResponse(response);
                                if (user.token != null) {
                                    // After a login, only the DISEASE_FOCUS list type is re-requested.
                                    // Other list types do nothing.
                                    switch (listType) {
                                        case ListType.DISEASE_FOCUS: {
                                            // Session preferences are recreated before the request
                                            // is sent again with the newly parsed credentials.
                                            userSessionStore = new SessionPreferences(
                                                    getApplicationContext());
                                            new SpecialReportTask(
                                                    DiseaseFocusListActivity.this,
                                                    ApiAction.GET_DISEASE_FOCUS_LIST)
                                                    .execute(user.email, user.token, user.pubVersion,
                                                    "MIMS%20Publication",
                                                    "20");
                                            break;
                                        }
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorDialogs.showHttpErrorDialog(DiseaseFocusListActivity.this,
                                                                    statusCode, ErrorType.LOGIN);
                                progressDialog.dismiss();
                            }
                        } else {
                            ErrorDialogs.showHttpErrorDialog(DiseaseFocusListActivity.this,
                                                                statusCode, ErrorType.LOGIN);
                            progressDialog.dismiss();
                        }
                        break;
                    }

                    case GET_DISEASE_FOCUS_LIST: {
                        // Only an exact "200" is parsed; the body is read as a JSON array of maps,
                        // each turned into a SpecialReport.
                        if (statusCode.equals("200")) {
                            ObjectMapper mapper = new ObjectMapper();
                            try {
                                ArrayList newsList = mapper.readValue(response, ArrayList.class);
                                //initialize list of specialReport
                                ArrayList<SpecialReport> specialReports = new ArrayList<>();
                                //build a report from each raw object in the list
                                for (int i = 0; i < newsList.size(); i++) {
                                    SpecialReport report = new SpecialReport();
                                    HashMap result = (HashMap) newsList.get(i);
                                    report = report.getInstance(result);
                                    specialReports.add(report);
                                }
                                // An empty page is neither shown nor cached, but the adapter is
                                // still notified and the refresh indicator ends.
                                if (specialReports.size() != 0) {
                                    showReports(specialReports);
                                    ContentCache contentCache = new ContentCache(
                                            getApplicationContext(), CacheKey.DISEASE_FOCUS_LIST);
                                    SpecialReportPage contentEntry = new SpecialReportPage();
                                    contentEntry.reports = specialReports;
                                    //first page just replaces the cache
                                    if (refreshMode == ViewModeConstants.VALUE_ONE) {
                                        contentCache.saveDiseaseFocusList(contentEntry);
                                    } else {
                                        if (specialReports.size() != 0) {
                                            // Merges with the cached list. VALUE_THREE appends at
                                            // the end and VALUE_TWO inserts at the front; with
                                            // cached [A,B] and new [C] they give [A,B,C] and
                                            // [C,A,B]. Any other mode saves the cached list
                                            // unchanged.
                                            ArrayList<SpecialReport> previousReports =
                                                    contentCache.getDiseaseFocusCache().reports;
                                            //merge the new reports with the cached ones
                                            if (refreshMode == ViewModeConstants.VALUE_THREE) {
                                                previousReports.addAll(specialReports);
                                            } else {
                                                if (refreshMode == ViewModeConstants.VALUE_TWO) {
                                                    previousReports.addAll(0,
                                                            specialReports);
                                                }
                                            }
                                            contentEntry.reports = previousReports;
                                            contentCache.saveDiseaseFocusList(contentEntry);
                                        }
                                    }
                                }

                                listAdapter.notifyDataSetChanged();
                                // end the list refresh
                                pullListView.onRefreshComplete();
                            } catch (Exception ex) {
                                // On a parse or cache failure the refresh indicator is still
                                // ended, and a general error dialog replaces the list update.
                                pullListView.onRefreshComplete();
                                ErrorDialogs.showHttpErrorDialog(DiseaseFocusListActivity.this,
                                                                    statusCode, ErrorType.GENERAL);
                                String exceptionMsg = ex.getMessage();
                                Log.e("Dana Log", exceptionMsg);
                            }
                        } else {
                            ErrorDialogs.showHttpErrorDialog(DiseaseFocusListActivity.this,
                                                                statusCode, ErrorType.REQUEST);
                        }
                        //Dismiss progress dialog
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        break;
                    }
                }
            }
        });

    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reads the report list cached under DISEASE_FOCUS_NEXT_PAGE. The next-page request passes
        // the id of its last report and the string "next"; with an empty list the get call throws.
        ContentCache contentCache = new ContentCache(getApplicationContext(),
                CacheKey.DISEASE_FOCUS_NEXT_PAGE);
        SpecialReportPage contentEntry = contentCache.getDiseaseFocusCache();
        // VALUE_THREE makes onServiceResult append the returned page after the cached reports.
        refreshMode = ViewModeConstants.VALUE_THREE;
        UserCredentials userCredentials = userSessionStore.getUserProfile();
        listRequest = new SpecialReportTask(this, ApiAction.GET_DISEASE_FOCUS_LIST);
        listRequest.execute(userCredentials.email, userCredentials.token, userCredentials.pubVersion,
                "MIMS%20Publication", "20",
                contentEntry.reports.get(contentEntry.reports.size() - 1).id, "next");
    }

    @Override
    protected final void trackScreen() {
        // Records the list screen view with no context data.
        AnalyticsTracker.trackPage(getApplication(), "NEWS and CME", "Disease Focus List", null,
                TrackingProperty.NONE, PlatformType.SECOND);
    }

    @Override
    protected final void setupActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        // The shared action bar is hidden on this screen.
        actionBar.setVisibility(View.GONE);
    }

    @Override
    protected final int getDefaultListType() {
        // DISEASE_FOCUS is also the only list type that the login handler re-requests.
        return ListType.DISEASE_FOCUS;
    }
}
