/*
 * Shows a portal screen for one disease, taken as a Specialty from the intent extra
 * "disease_resource", with one tappable table per kind of related content. When the screen is
 * first created, onCreate wires a click listener to each table and posts DeferredLoader one second
 * later; that loader starts six loading tasks. Their responses reach onResult, keyed by ApiAction.
 * onResult and loadResourceList parse the JSON with Jackson, store the items in ContentCache under
 * a per-section key, set the section-exists flags and reveal the matching table. The click
 * listeners then open the detail screens, passing the disease's ids, its name and, for news, those
 * flags as they stand at click time.
 */
package com.priratec.mimsconsult;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.cn_old.DiseaseResourceActivity_CN_OLD;
import com.priratec.mimsconsult.cn_old.GuidelineReferenceActivity_CN_OLD;
import com.priratec.mimsconsult.domain.Specialty;
import com.priratec.mimsconsult.domain.pub.Conference;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.EntityType;
import com.priratec.mimsconsult.services.GuidelineCategory;
import com.priratec.mimsconsult.services.PlacementType;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;
import com.priratec.mimsconsult.utils.cache.model.CacheEntryList;

import in.mimsconsult.mims.com.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Implements ServiceCallback so that responses arrive in onResult. The newsExists, clinicalExists,
 * specialReportExists, guidelineReferenceExists and conferenceHighlightExists flags it sets are
 * not declared here, so they come from AbstractResourceCentreActivity.
 */
public class DiseasePortalActivity extends AbstractResourceCentreActivity implements ServiceCallback {

    /**
     * Per instance, so each new portal screen starts with it true. A configuration change sets it
     * false only for this instance.
     */
    private boolean isFirstLaunch = true;
    /**
     * Created with no Looper argument while the activity is being constructed, so it binds to the
     * constructing thread's looper, and deferredLoader runs on that thread.
     */
    private Handler uiHandler = new Handler();

    /**
     * Read from the "caller" extra only inside the first-launch block of onCreate. It stays null
     * when the extra is absent, and onResume then skips tracking.
     */
    private String caller;
	/**
	 * Package-private so the nested listeners can read itemId, specialtyId and itemName when a
	 * table is tapped. They read it at click time, not when they are created.
	 */
	Specialty diseaseResource;
    /**
     * Holds the bookmark action that onCreate adds to the custom ActionBar.
     */
    private DiseasePortalBookmarkButton actionBarListener;

    public DiseasePortalActivity() {
        new EmptyRunnable(this);
        new OtherEmptyRunnable(this);
    }

	@Override
    public final void onResult(HashMap<String, String> resultMap, ApiAction action) {
        if (resultMap == null) {
            DialogHelper.showDialog(this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
        } else {
	        try {
                String response = resultMap.get("RESPONSE_STRING");
	            String responseStatus = resultMap.get("RESPONSE_STATUS");

	            switch(action) {
	            	case GET_PUB_RESOURCE_LIST_FOR_NEWS:
                        // The status is compared as the exact string "200". Any other value,
                        // including other 2xx codes, leaves this section untouched.
                        if (responseStatus.equals("200")) {
                            try {
                                loadResourceList(NewsSectionType.RESOURCE_NEWS, response);
                            } catch (Exception e) {
                            }
                        }
	            		break;
	            	case GET_PUB_RESOURCE_LIST_FOR_CLINICAL:
                        if (responseStatus.equals("200")) {
                            try {
                                loadResourceList(NewsSectionType.RESOURCE_CLINICAL, response);
                            } catch (Exception e) {
                            }
                        }
	            		break;

                    case GET_GUIDELINE_REFERENCES:
                        if (responseStatus.equals("200")) {
                            try {

                                ObjectMapper jacksonMap = new ObjectMapper();
                                // The response is expected to be a JSON object. Only its
                                // "guidelineReferences" key is read, as a list of string maps.
                                HashMap<String, ArrayList<HashMap<String, String>>> resultList = jacksonMap.readValue(response, HashMap.class);
                                ArrayList<HashMap<String, String>> guidelineReferenceList = resultList.get("guidelineReferences");

                                // A missing or empty list writes nothing to the cache and leaves
                                // the guideline table as it was.
                                if (guidelineReferenceList != null && guidelineReferenceList.size() != 0) {
                                    ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.GUIDELINE_REFERENCE);
                                    contentCache.saveResourceGuidelineReference(guidelineReferenceList);

                                    // The flag is set before the table is revealed, so both
                                    // reflect the same non-empty result.
                                    guidelineReferenceExists = true;
                                    LinearLayout guidelineReferenceLayout = (LinearLayout) findViewById(R.id.guidelineReferenceTable);
                                    guidelineReferenceLayout.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                            }
                        }
                        break;

	                case GET_PUB_RESOURCE_LIST_FOR_MULTIMEDIA:
                        if (responseStatus.equals("200")) {
                            try {
                                loadResourceList(NewsSectionType.RESOURCE_MULTIMEDIA, response);
                            } catch (Exception e) {
                            }
                        }
	                    break;

	                case GET_PUB_RESOURCE_LIST_FOR_SPECIAL_REPORT:
                        if (responseStatus.equals("200")) {
                            try {
                                loadResourceList(NewsSectionType.RESOURCE_SPECIAL_REPORT, response);
                            } catch (Exception e) {
                            }
                        }
	                    break;

	                case GET_BRAND_RESOURCE_LIST:
                        if (responseStatus.equals("200")) {
                            try {
                                loadResourceList(NewsSectionType.RESOURCE_BRAND, response);
                            } catch (Exception e) {
                            }
                        }
	                    break;

                    case GET_PUB_DRC_CONFERENCE_HIGHLIGHT:
                        // Unlike the other cases, this one does not check responseStatus. A body
                        // that is not a JSON array makes readValue throw, which the catch below
                        // absorbs, so the highlights table stays hidden.
                        ObjectMapper jacksonMap = new ObjectMapper();
                        try {
                            ArrayList<HashMap<String, Object>> intermediateList
                                    = jacksonMap.readValue(response, ArrayList.class);
                            ArrayList<Conference> items
                                    = new ArrayList<Conference>();

                            for (int i = 0; i < intermediateList.size(); i++) {
                                // Each raw map goes through Conference.getInstance. The list keeps
                                // the server's order.
                                items.add(new Conference().getInstance(intermediateList.get(i)));
                            }

                            // An empty array caches nothing and leaves the highlights table and
                            // its flag untouched.
                            if (items.size() > 0){
                                ContentCache contentCache
                                        = new ContentCache(getApplicationContext(), CacheKey.DRC_CONFERENCE_HIGHLIGHT);
                                // The conference list is stored wrapped in a CacheEntryList, under
                                // the DRC_CONFERENCE_HIGHLIGHT key and the
                                // PUB_DRCCONFERENCE_HIGHLIGHT list type.
                                CacheEntryList cl = new CacheEntryList();
                                cl.items = items;
                                contentCache.savePubConferenceList(cl, PubListType.PUB_DRCCONFERENCE_HIGHLIGHT);
                                conferenceHighlightExists = true;
                                LinearLayout listLayout
                                        = (LinearLayout) findViewById(R.id.conferenceHighlightsTable);
                                listLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                        }
                        break;

	                default:
	                    break;
	            }

            } catch (Exception e){
                e.printStackTrace();
	        }
        }
    }

	/**
	 * Turns one JSON array into News items, caches them under the section's key and updates the
	 * visibility state. Synchronized on the activity, so two section results are processed one
	 * after another. Their cache writes and flag updates therefore never interleave, whatever
	 * order the six tasks finish in. IOException comes from Jackson, and every caller catches it.
	 */
	private synchronized void loadResourceList(NewsSectionType sectionType, String response) throws IOException {

        ObjectMapper jacksonMap = new ObjectMapper();
        // The exact text "[]\n" skips Jackson and yields an empty list. Any other empty form, such
        // as "[]" without the newline, still goes through readValue and also yields an empty list.
        ArrayList<HashMap<String, Object>> intermediateList = (response.equals("[]\n")) ? new ArrayList<HashMap<String, Object>>() : jacksonMap.readValue(response, ArrayList.class);
        ArrayList<News> newsItems = new ArrayList<>();
        for (int i = 0 ; i < intermediateList.size(); i++ ) {
            // Every item is built as a PUB_MIDDLEWARE News before any filtering is applied.
            News item = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(intermediateList.get(i));

            // Multimedia keeps only items that have at least one asset mapping whose assetTypeName
            // equals "Embedded Video" exactly, case-sensitive. For example, an item with assets
            // "Image" then "Embedded Video" is kept when j reaches 1, while an item with only
            // "Image" is dropped. Every other section keeps all items.
            if (sectionType == NewsSectionType.RESOURCE_MULTIMEDIA) {
                boolean isValidVideo = false;
                if (item.topicDigitalAssetMappingItems.size() != 0) {
                    for (int j = 0 ; j < item.topicDigitalAssetMappingItems.size() ; j++) {
                        if (item.topicDigitalAssetMappingItems.get(j).assetType.assetTypeName.equals("Embedded Video")) {
                            isValidVideo = true;
                            break;
                        }
                    }
                }
                if (isValidVideo) newsItems.add(item);
            } else {
                newsItems.add(item);
            }
        }

        // The filtered list is wrapped in a CacheEntry, the form ContentCache.savePubNewsList
        // takes.
        CacheEntry lc = new CacheEntry();
        lc.newsList = newsItems;

        // Cache news items
        if (sectionType == NewsSectionType.RESOURCE_NEWS) {
            ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.PUB_NEWS);
            // News, clinical and special report are saved even when the list is empty. An empty
            // response therefore overwrites any earlier cached list and sets the section's flag to
            // false.
            contentCache.savePubNewsList(lc, NewsSectionType.RESOURCE_NEWS);
            newsExists = !(newsItems.size() == 0);

        } else if (sectionType == NewsSectionType.RESOURCE_CLINICAL) {
            ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.PUB_CLINICAL);
            contentCache.savePubNewsList(lc, NewsSectionType.RESOURCE_CLINICAL);
            clinicalExists = !(newsItems.size() == 0);

        } else if (sectionType == NewsSectionType.RESOURCE_SPECIAL_REPORT) {

            ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.PUB_SPECIAL_REPORT);
            contentCache.savePubNewsList(lc, NewsSectionType.RESOURCE_SPECIAL_REPORT);
            specialReportExists = !(newsItems.size() == 0);

        } else if (sectionType == NewsSectionType.RESOURCE_MULTIMEDIA) {
            // Multimedia and brand are saved only when non-empty. An empty response leaves the
            // earlier cache in place and never hides a table that is already shown.
            if (!(newsItems.size() == 0)) {
                ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.PUB_MULTIMEDIA);
                contentCache.savePubNewsList(lc, NewsSectionType.RESOURCE_MULTIMEDIA);
                // The table reveal is posted with runOnUiThread rather than done inline.
                runOnUiThread(new ShowMultimediaTable(this));
            }

        } else if (sectionType == NewsSectionType.RESOURCE_BRAND) {
            if (!(newsItems.size() == 0)) {
                ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.BRAND_RESOURCE);
                contentCache.savePubNewsList(lc, NewsSectionType.RESOURCE_BRAND);
                runOnUiThread(new ShowBrandTable(this));

                // The ad key comes from one randomly chosen brand item. nextInt(n) returns 0 to
                // n-1, so with 3 items the index is 0, 1 or 2. The non-empty check above keeps n
                // at 1 or more, because nextInt(0) would throw IllegalArgumentException.
                Random random = new Random();
                int index = random.nextInt(lc.newsList.size());
                LinearLayout mainView = (LinearLayout) findViewById(R.id.main_layout);
                // BrandAdListener decides the layout once the ad either loads or fails.
                showAdWithKey(mainView, new BrandAdListener(this), lc.newsList.get(index).adsKey);
            }
        }

        // News, clinical and special report share one table. It appears as soon as any of the
        // three flags is true, and nothing here hides it again if a later empty response clears a
        // flag.
        if (clinicalExists || newsExists || specialReportExists) {
            LinearLayout list = (LinearLayout) findViewById(R.id.newsResourceTable);
            list.setVisibility(View.VISIBLE);
        }
    }

	@Override
    protected final void enterAnimation() {
        // Forward navigation: the new screen slides in from the right while the old one slides out
        // to the left.
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected final void exitAnimation() {
        // Back navigation mirrors enterAnimation, sliding in from the left and out to the right.
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Cleared before delegating. From now on, onCreate for this instance skips setup and
        // loading.
        isFirstLaunch = false;
        super.onConfigurationChanged(newConfig);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.disease_portal_layout);

        // Read before the first-launch check, so diseaseResource is refreshed from the intent on
        // every onCreate.
        diseaseResource = (Specialty) getIntent().getSerializableExtra("disease_resource");

        // Everything that wires listeners, sets titles and starts loading is gated on the
        // first-launch flag.
        if (isFirstLaunch) {
            ActionBar mActionBar = (ActionBar) findViewById(R.id.actionbar);
            // The home action and the bookmark action both receive this activity.
            mActionBar.setHomeAction(new DiseasePortalBackButton(this));
            actionBarListener = new DiseasePortalBookmarkButton(this);
            mActionBar.addAction(actionBarListener);
            // The action bar shows the specialty name, while the tvTitle view below shows the
            // disease's item name.
            mActionBar.setTitle(diseaseResource.specialtyName);

            TextView title = (TextView) findViewById(R.id.tvTitle);
            title.setText(diseaseResource.itemName);

            LinearLayout disease_resource_table = (LinearLayout) findViewById(R.id.diseaseResourceTable);
            disease_resource_table.setOnClickListener(new OpenDiseaseResourceListener(this));

            // The disease table is made visible only when a description is present. Every other
            // table here gets a listener but no visibility change.
            if (diseaseResource != null && diseaseResource.description != null) {
                disease_resource_table.setVisibility(View.VISIBLE);
            }

            LinearLayout drug_info_table = (LinearLayout) findViewById(R.id.drugInfoTable);
            drug_info_table.setOnClickListener(new OpenDrugInfoListener(this));

            LinearLayout guideline_reference_table = (LinearLayout) findViewById(R.id.guidelineReferenceTable);
            guideline_reference_table.setOnClickListener(new OpenGuidelineReferenceListener(this));

            LinearLayout multimedia_resource_table = (LinearLayout) findViewById(R.id.multimediaResourceTable);
            multimedia_resource_table.setOnClickListener(new OpenMultimediaResourceListener(this));

            LinearLayout news_resource_table = (LinearLayout) findViewById(R.id.newsResourceTable);
            news_resource_table.setOnClickListener(new OpenNewsResourceListener(this));

            LinearLayout conferenceHighlightsTable
                    = (LinearLayout) findViewById(R.id.conferenceHighlightsTable);
            conferenceHighlightsTable.setOnClickListener(new OpenConferenceHighlightsListener(this));

            LinearLayout brand_resource_table = (LinearLayout) findViewById(R.id.brandResourceTable);
            brand_resource_table.setOnClickListener(new OpenBrandResourceListener(this));

            // One second after creation the six loading tasks start. deferredLoader is declared
            // further down, but instance field initializers all run during construction, so it is
            // already non-null here.
            uiHandler.postDelayed(deferredLoader, 1000);

            // onResume always follows onCreate, so the caller check there sees this value.
            caller = getIntent().getStringExtra("caller");
        }
	}

    @Override
    public void onResume() {
        super.onResume();

        // Track the portal view when opened from the specialty list
        if (caller != null && caller.equals("DiseaseResourceListBySpecialty")) {
            // The disease's item name is used as the event label.
            AnalyticsTracker.trackEvent(getApplication(), "DRC", "DRC Portal", diseaseResource.itemName, TrackingProperty.PROP_23, PlatformType.SECOND);
        }
    }

    // Starts the resource loading tasks shortly after the portal is created
    private Runnable deferredLoader = new DeferredLoader(this);

    /**
     * Opens the disease resource screen, passing the whole Specialty back under the same
     * "disease_resource" key that onCreate reads.
     */
    private static final class OpenDiseaseResourceListener implements View.OnClickListener {
        private DiseasePortalActivity activity;

        OpenDiseaseResourceListener(DiseasePortalActivity diseaseportalactivity) {
            activity = diseaseportalactivity;
        }

        @Override
        public final void onClick(View v) {
            Intent i = new Intent(activity.getApplicationContext(),
                    DiseaseResourceActivity_CN_OLD.class);
            i.putExtra("disease_resource", activity.diseaseResource);
            activity.startActivity(i);
        }
    }

    private static final class EmptyRunnable implements Runnable {

        EmptyRunnable(DiseasePortalActivity diseaseportalactivity) {
        }

        @Override
        public final void run() {
        }

    }

    private static final class OtherEmptyRunnable implements Runnable {

        OtherEmptyRunnable(DiseasePortalActivity diseaseportalactivity) {
        }

        @Override
        public final void run() {
        }

    }

    /**
     * Run through runOnUiThread from loadResourceList when multimedia items exist. It only ever
     * shows the table and never hides it.
     */
    private static final class ShowMultimediaTable implements Runnable {
        private DiseasePortalActivity activity;

        ShowMultimediaTable(DiseasePortalActivity diseaseportalactivity) {
            activity = diseaseportalactivity;
        }

        @Override
        public final void run() {
            LinearLayout list = (LinearLayout) activity.findViewById(R.id.multimediaResourceTable);
            list.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Run through runOnUiThread when brand items exist. It shows the brand table in the same
     * show-only way as ShowMultimediaTable.
     */
    private static final class ShowBrandTable implements Runnable {
        private DiseasePortalActivity activity;

        ShowBrandTable(DiseasePortalActivity diseaseportalactivity) {
            activity = diseaseportalactivity;
        }

        @Override
        public final void run() {
            LinearLayout list = (LinearLayout) activity.findViewById(R.id.brandResourceTable);
            list.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends itemId as "diseaseId", along with specialtyId, the name, and "DiseasePortal" as
     * caller.
     */
    private static final class OpenDrugInfoListener implements View.OnClickListener {
        private DiseasePortalActivity activity;

        OpenDrugInfoListener(DiseasePortalActivity diseaseportalactivity) {
            activity = diseaseportalactivity;
        }

        @Override
        public final void onClick(View v) {
            Intent intent = new Intent(activity.getApplicationContext(), DrugSearchDRCActivity.class);
            intent.putExtra("diseaseId", activity.diseaseResource.itemId);
            intent.putExtra("specialtyId", activity.diseaseResource.specialtyId);
            intent.putExtra("caller", "DiseasePortal");
            intent.putExtra("name", activity.diseaseResource.itemName);
            activity.startActivity(intent);
        }
    }

    /**
     * Sends the same disease id, specialty id and name as the drug screen, but no caller extra.
     */
    private static final class OpenGuidelineReferenceListener implements View.OnClickListener {
        private DiseasePortalActivity activity;

        OpenGuidelineReferenceListener(DiseasePortalActivity diseaseportalactivity) {
            activity = diseaseportalactivity;
        }

        @Override
        public final void onClick(View v) {
            Intent intent = new Intent(activity.getApplicationContext(),
                    GuidelineReferenceActivity_CN_OLD.class);
            intent.putExtra("diseaseId", activity.diseaseResource.itemId);
            intent.putExtra("specialtyId", activity.diseaseResource.specialtyId);
            intent.putExtra("name", activity.diseaseResource.itemName);
            activity.startActivity(intent);
        }
    }

    /**
     * Sends the disease id under "id" rather than "diseaseId". The entity type is set to
     * TREATMENT_GUIDELINE.
     */
    private static final class OpenMultimediaResourceListener implements View.OnClickListener {
        private DiseasePortalActivity activity;

        OpenMultimediaResourceListener(DiseasePortalActivity diseaseportalactivity) {
            activity = diseaseportalactivity;
        }

        @Override
        public final void onClick(View v) {
            Intent intent = new Intent(activity.getApplicationContext(), PubResourceMultimediaListActivity.class);
            intent.putExtra("id", activity.diseaseResource.itemId);
            intent.putExtra(AbstractActivity.ENTITY_TYPE_KEY, GuidelineCategory.TREATMENT_GUIDELINE);
            intent.putExtra("caller", "DiseasePortal");
            intent.putExtra("name", activity.diseaseResource.itemName);
            activity.startActivity(intent);
        }
    }

    /**
     * The flags are read when the table is tapped. Because they are set as results arrive, a tap
     * that comes before a section's response sends false for that section.
     */
    private static final class OpenNewsResourceListener implements View.OnClickListener {
        private DiseasePortalActivity activity;

        OpenNewsResourceListener(DiseasePortalActivity diseaseportalactivity) {
            activity = diseaseportalactivity;
        }

        @Override
        public final void onClick(View v) {
            Intent intent = new Intent(activity.getApplicationContext(), PubResourceMainLayout.class);
            intent.putExtra("diseaseId", activity.diseaseResource.itemId);
            intent.putExtra("isResourceClinicalExists", activity.clinicalExists);
            intent.putExtra("isResourceNewsExists", activity.newsExists);
            // Always sent as false, whatever specialReportExists holds at click time.
            intent.putExtra("isResourceSpecialReportExists", false);
            intent.putExtra(AbstractActivity.ENTITY_TYPE_KEY, GuidelineCategory.TREATMENT_GUIDELINE);
            intent.putExtra("name", activity.diseaseResource.itemName);
            intent.putExtra("caller", "DiseasePortal");
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the conference highlights screen with the disease id and name.
     */
    private static final class OpenConferenceHighlightsListener implements View.OnClickListener {
        private DiseasePortalActivity activity;

        OpenConferenceHighlightsListener(DiseasePortalActivity diseaseportalactivity) {
            activity = diseaseportalactivity;
        }

        @Override
        public final void onClick(View v) {
            Intent intent = new Intent(activity.getApplicationContext(),
                    PubDRCConferenceHighlightActivity.class);
            intent.putExtra("diseaseId", activity.diseaseResource.itemId);
            intent.putExtra("name", activity.diseaseResource.itemName);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the brand list with the disease id under "id", the name, and "DiseasePortal" as
     * caller.
     */
    private static final class OpenBrandResourceListener implements View.OnClickListener {
        private DiseasePortalActivity activity;

        OpenBrandResourceListener(DiseasePortalActivity diseaseportalactivity) {
            activity = diseaseportalactivity;
        }

        @Override
        public final void onClick(View v) {
            Intent intent = new Intent(activity.getApplicationContext(), BrandResourceListActivity.class);
            intent.putExtra("id", activity.diseaseResource.itemId);
            intent.putExtra("caller", "DiseasePortal");
            intent.putExtra("name", activity.diseaseResource.itemName);
            activity.startActivity(intent);
        }
    }

    /**
     * On success it reveals ads_layout. On failure it sets all four margins of main_layout to 0.
     * The cast requires main_layout's parent to be a FrameLayout; otherwise getLayoutParams
     * returns another type and the cast throws ClassCastException.
     */
    private static final class BrandAdListener extends AdListener {
        private DiseasePortalActivity activity;

        BrandAdListener(DiseasePortalActivity diseaseportalactivity) {
            activity = diseaseportalactivity;
        }

        @Override
        public final void onAdLoaded() {
            RelativeLayout adRelativeLayout
                    = (RelativeLayout) activity.findViewById(R.id.ads_layout);
            adRelativeLayout.setVisibility(View.VISIBLE);
            Integer.toString(adRelativeLayout.getHeight());
        }

        @Override
        public final void onAdFailedToLoad(int errorCode) {
            LinearLayout mainView = (LinearLayout) activity.findViewById(R.id.main_layout);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainView.getLayoutParams();
            params.setMargins(0,0,0,0);
            mainView.setLayoutParams(params);
        }
    }

    /**
     * Starts six tasks in a fixed order. Their responses still reach onResult in whatever order
     * they finish, which is why each section updates its own flag and table independently. The
     * brand task is tied to the TREATMENT_GUIDELINE entity type and the MOBILE_RHS placement.
     */
    private static final class DeferredLoader implements Runnable {
        private DiseasePortalActivity activity;

        DeferredLoader(DiseasePortalActivity diseaseportalactivity) {
            activity = diseaseportalactivity;
        }

        @Override
        public final void run() {

            new DiseasePortalNewsResourceTask(activity).execute();

            new DiseasePortalClinicalResourceTask(activity).execute();

            new DiseasePortalMultimediaResourceTask(activity).execute();

            new BrandResourceLoadTask(activity, EntityType.TREATMENT_GUIDELINE, PlacementType.MOBILE_RHS).execute();

            new DiseasePortalGuidelineTask(activity).execute();

            new DiseasePortalHighlightTask(activity).execute();
        }
    }
}
