/*
 * Maps an environment name (LIVE, UAT, STAGING, DEPLOY and their -CN forms) to host URLs for the
 * API, sign-in, news, publication, notification, logging and community services, and resolveUrls
 * swaps placeholder tokens in a string for the hosts of the static environment field. Country
 * choices compare the fixed literal IN with other codes, so the India or default branch is the one
 * taken. The trackPage overloads gather caller properties into one map, add the stored user
 * profile and app version, and send a page view through Adobe Mobile Analytics. The constructor
 * stores the shared Context used by resolveUrls.
 */
package com.priratec.analytics;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.omniture.AppMeasurement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ServiceUrls {

	/**
	 * Twelve entries, indexed from 0; getMonthName reads this array only when its country test
	 * matches, and that test compares two fixed literals that differ, so monthNames is used
	 * instead.
	 */
	public static String[] chineseMonthNames = new String[] {
            "\u4e00\u6708", "\u4e8c\u6708", "\u4e09\u6708", "\u56db\u6708", "\u4e94\u6708",
            "\u516d\u6708", "\u4e03\u6708", "\u516b\u6708", "\u4e5d\u6708", "\u5341\u6708",
            "\u5341\u4e00\u6708", "\u5341\u4e8c\u6708"
    };
	/**
	 * Indexed 0 for January through 11 for December, so getMonthName(0) gives January and
	 * getMonthName(11) gives December.
	 */
	public static String[] monthNames = new String[] {
            "January","February","March","April","May","June","July","August","September","October","November","December"
    };
	/**
	 * Static and read by resolveUrls on every call. Only LIVE, UAT, STAGING, DEPLOY and their -CN
	 * forms are matched by every getter resolveUrls calls; other names, such as UATTECH, make at
	 * least one getter return null, and the replace then throws NullPointerException.
	 */
	public static String environment = "LIVE";
    public static String countryCode;
    /** The number to call once the phone permission is granted. */
    public static String pendingPhoneNumber;
    /**
     * Static, so each new ServiceUrls overwrites the context that every instance then uses.
     */
    private static Context appContext;
	
	public ServiceUrls(Context context) {
		appContext = context;
	}

	public static VideoProvider getVideoProvider() {
		return VideoProvider.VIMEO;
	}
	/**
	 * The country test compares two fixed literals that differ, so this indexes monthNames. A
	 * position outside 0 to 11 throws ArrayIndexOutOfBoundsException.
	 */
	public static String getMonthName(int position) {
		if ("IN".equals("CN")) {
			return chineseMonthNames[position];
		} else {
			return monthNames[position];	
		}
	}
    /**
     * Matching is exact and case-sensitive, so names such as PATCH, ART-BEFORE or live return
     * null. A null env throws NullPointerException on the first equals call.
     */
    public static String getBaseUrl(String env)
    {
        String url = null;
        //----- API URL -----------------------------------
        if (env.equals("LIVE"))
            url = "https://www.medref.example";
        else if (env.equals("UAT"))
            url = "https://uat.medref.example";
        else if (env.equals("UATTECH"))
            url = "https://uattech.medref.example";
        else if (env.equals("STAGING"))
            url = "https://staging.medref.example";
        else if (env.equals("DEPLOY"))
            url = "https://deploy.medref.example";
        else if (env.equals("LIVE-CN"))
            url = "https://www.medref-cn.example";
        else if (env.equals("UAT-CN"))
            url = "https://uat.medref-cn.example";
        else if (env.equals("DEPLOY-CN"))
            url = "https://deploy.medref-cn.example";
        else if (env.equals("STAGING-CN"))
            url = "https://staging.medref-cn.example";

        return url;
    }
	/**
	 * DEPLOY and DEPLOY-CN share the production sign-up host with LIVE. Other names, including
	 * UATTECH, return null. Each URL ends with a question mark, so a query string can be appended
	 * directly.
	 */
	public static String getSignupUrl(String environment) {
		String url = null;
		
		if (environment.equals("LIVE") || environment.equals("LIVE-CN") || 
			environment.equals("DEPLOY") || environment.equals("DEPLOY-CN")) {
			url = "https://sso.medref.example/Account/signup?";
		} else if (environment.equals("UAT") || 
				environment.equals("UAT-CN")) {
			url = "https://uat.sso.medref.example/Account/signup?";
		} else if (environment.equals("STAGING") || 
				environment.equals("STAGING-CN")) {
			url = "https://staging.sso.medref.example/Account/signup?";
		}
		
		return url;
	}

    /**
     * Both country tests compare fixed literals that differ, so the language is en.
     * Locale.setDefault changes the default locale for the whole process, affecting all later
     * formatting that uses the default, and the same Locale is also returned.
     */
    public static Locale applyLocale()  {
        String languageCode = null;

		if ("IN".equals("CN")) {
			languageCode = "zh";
		} else if ("IN".equals("VN")) {
			languageCode = "vi";
		} else {
            languageCode = "en";
		}

		Locale myLocale = new Locale(languageCode);
		Locale.setDefault(myLocale);
		
		return myLocale;
	}
	public static String getAppName() {
        return "CIMS";
    }
    /**
     * Unlike the other getters, this one also accepts the underscore names UAT_NCN and
     * STAGING_NCN. UATTECH and any other name return null, which resolveUrls passes to replace, so
     * the substitution throws.
     */
    private static String getSsoBaseUrl(String environment)
    {
        String url;
        if(environment.equals("LIVE") || environment.equals("LIVE-CN") || environment.equals("DEPLOY") || environment.equals("DEPLOY-CN"))
            url = "https://mobile.sso.medref.example";
        else if(environment.equals("UAT") || environment.equals("UAT_NCN") || environment.equals("UAT-CN"))
            url = "https://uat.sso.medref.example";
        else if(environment.equals("STAGING") || environment.equals("STAGING_NCN") || environment.equals("STAGING-CN"))
            url = "https://staging.sso.medref.example";
        else
            url = null;
        return url;
    }
    /**
     * The match is exact, so an http form or a trailing slash gives Today. The tag
     * MIMS%20Publication is returned already URL-encoded, with %20 for the space. A null url
     * throws NullPointerException.
     */
    public static String getPublicationTag(String url) {
        String tag = "Today";
        if (url.equals("https://uat.pubportal.medref.example") || url.equals("https://uat.pubportal.medref.example") ||
                url.equals("https://staging.pubportal.medref.example") ||
                url.equals("https://specialty.medref.example")) {
            tag = "MIMS%20Publication";
        } else {
            tag = "Today";
        }
        return tag;
    }
    /**
     * The host literal has no uattech in it, so the literal is returned as is. If it did contain
     * uattech, every occurrence would become uat; for example, uattech.x would become uat.x.
     */
    public static String getDefaultHost() {
        String host = "in.consultapp.medref.example";

		if (host.contains("uattech")) {
            return host.replace("uattech", "uat");
        }
		
        return host;
    }

    /**
     * With the fixed literal IN, both country tests are false and the India privacy page is
     * returned.
     */
    public static String getPrivacyPolicyUrl() {
		String url;

		if ("IN".equals("CN")) {
			url = "https://policy.medref.example/Chinese/Privacy";
		} else if ("IN".equals("VN")) {
            url = "https://policy.medref.example/Vietnamese/Privacy";
        } else {
			url = "https://policy.medref.example/India/Privacy";
		}

		return url;
	}
	// Maps a portal or news host to its middleware host; any other value is returned unchanged
	public static String getMiddlewareUrl(String specialty_url) {
		String url = specialty_url;
		if (specialty_url.equals("https://uat.pubportal.medref.example") || specialty_url.equals("https://uat.specialty.medref.example")
				|| specialty_url.equals("http://uat.pubportal.medref.example") || specialty_url.equals("http://uat.specialty.medref.example")) {
			url = "https://uat.pubmiddleware.medref.example";
		} else if (specialty_url.equals("https://staging.pubportal.medref.example") ||
				specialty_url.equals("https://staging.specialty.medref.example") ||
                specialty_url.equals("http://staging.pubportal.medref.example") ||
                specialty_url.equals("http://staging.specialty.medref.example")) {
			url = "https://staging.pubmiddleware.medref.example";
		} else if (specialty_url.equals("https://specialty.medref.example") || specialty_url.equals("http://specialty.medref.example")) {
			url = "https://pubmiddleware.medref.example";
		} else if (specialty_url.equals("https://today.medref.example") || specialty_url.equals("http://today.medref.example")) {
			url = "https://todaymiddleware.medref.example";
		} else if (specialty_url.equals("https://uat.today.medref.example") || specialty_url.equals("http://uat.today.medref.example")) {
			url = "https://uat.todaymiddleware.medref.example";
		} else if (specialty_url.equals("https://staging.today.medref.example") || specialty_url.equals("http://staging.today.medref.example")) {
			url = "https://staging.todaymiddleware.medref.example";
		}
		return url;
	}
	public static String getVersionName() {
		String fullVersion = "1.8.0.10";
		String version3D = fullVersion.substring(0,5);
		return version3D;
	}

    /**
     * Unmatched names, including every -CN name, get an empty string rather than null, so
     * resolveUrls removes BASE_NEWS_URL instead of throwing. The inner country test compares fixed
     * literals that differ, so UAT always gets the non-CN host.
     */
    private static String getNewsBaseUrl(String environment)
    {
        String baseUrl;
        if (environment.equals("LIVE") || environment.equals("DEPLOY"))
            baseUrl = "https://pub.medref.example";
        else if (environment.equals("UAT"))
		{
			if ("IN".equals("CN")) {
				baseUrl = "https://uat.pub.medref-cn.example";
			} else {
            	baseUrl = "https://uat.pub.medref.example";
			}
		}
        else if (environment.equals("STAGING"))
            baseUrl = "https://staging.pub.medref.example";
        else
            baseUrl = "";

        return baseUrl;
    }
    /**
     * All four country tests compare the literal IN with other codes and are false, so the result
     * is the empty string.
     */
    public static String getJobChangeUrl() {
        String url = "";
        if("IN".equals("MY"))
        {
            url ="https://doctor-job.medref.example/malaysia/change_job.html?mobile-app-my&src_medium=mobile&src_source=my-app&utm_medium=mobile&utm_source=my-app";
        }else if("IN".equals("SG")){
            url = "https://doctor-job.medref.example/singapore/change_job.html?mobile-app-sg&src_medium=mobile&src_source=sg-app&utm_medium=mobile&utm_source=sg-app";
        }else if("IN".equals("PH")){
            url = "https://doctor-job.medref.example/philippines/change_job.html?mobile-app-ph&src_medium=mobile&src_source=ph-app&utm_medium=mobile&utm_source=ph-app";
        }
        else if("IN".equals("ID")){
            url = "https://doctor-job.medref.example/indonesia/change_job.html?mobile-app-id&src_medium=mobile&src_source=id-app&utm_medium=mobile&utm_source=id-app";
        }
        else{
            url = "";
        }
        return url;
    }

	/**
	 * This getter accepts more names than the others: UATTECH, PATCH, ART-BEFORE and ART-AFTER all
	 * fall back to the UAT middleware host. The -CN names use separate medref-cn hosts here, while
	 * the portal and Today getters give them the non-CN hosts.
	 */
	private static String getPubMiddlewareUrl(String environment)
	{
		// Pub Portal Middleware
		String url;
		if(environment.equals("LIVE") || environment.equals("DEPLOY"))
			url = "https://pubmiddleware.medref.example";
		else if(environment.equals("UAT") || environment.equals("UATTECH") || environment.equals("PATCH"))
			url = "https://uat.pubmiddleware.medref.example";
		else if(environment.equals("STAGING"))
			url = "https://staging.pubmiddleware.medref.example";
        else if(environment.equals("DEPLOY-CN") || environment.equals("LIVE-CN"))
            url = "https://pubmiddleware.medref-cn.example";
        else if(environment.equals("STAGING-CN"))
            url = "https://staging.pubmiddleware.medref-cn.example";
        else if(environment.equals("UAT-CN"))
            url = "https://uat.pubmiddleware.medref-cn.example";
		else if (environment.equals("ART-BEFORE") || environment.equals("ART-AFTER")) {
			url = "https://uat.pubmiddleware.medref.example";
		} else {
			url = null;
        }
		return url;
	}
    private static String getPubPortalUrl(String environment)
    {
        // Pub Portal Front End
        String url;
        if(environment.equals("LIVE") || environment.equals("LIVE-CN") || environment.equals("DEPLOY") || environment.equals("DEPLOY-CN"))
            url = "https://specialty.medref.example";
        else if(environment.equals("UAT") || environment.equals("UAT-CN"))
            url = "https://uat.pubportal.medref.example";
        else if(environment.equals("STAGING") || environment.equals("STAGING-CN"))
            url = "https://staging.pubportal.medref.example";
        else
            url = null;

        return url;
    }
    /**
     * For each environment this gives the host that getMiddlewareUrl derives from the getTodayUrl
     * result; for example, LIVE gives today, which maps to todaymiddleware.
     */
    private static String getTodayGeneralNewsUrl(String environment)
    {
        // Pub Portal General News Middleware
        String url;
        if(environment.equals("LIVE") || environment.equals("LIVE-CN") || environment.equals("DEPLOY") || environment.equals("DEPLOY-CN"))
            url = "https://todaymiddleware.medref.example";
        else if(environment.equals("UAT") || environment.equals("UAT-CN"))
            url = "https://uat.todaymiddleware.medref.example";
        else if(environment.equals("STAGING") || environment.equals("STAGING-CN"))
            url = "https://staging.todaymiddleware.medref.example";
        else
            url = null;

        return url;
    }

    /**
     * Uses the same environment grouping as the middleware getter above, so the two stay paired.
     * Any other name returns null.
     */
    private static String getTodayUrl(String environment)
    {
        // Today news site
        String url;
        if(environment.equals("LIVE") || environment.equals("LIVE-CN") || environment.equals("DEPLOY") || environment.equals("DEPLOY-CN"))
            url = "https://today.medref.example";
        else if(environment.equals("UAT") || environment.equals("UAT-CN"))
            url = "https://uat.today.medref.example";
        else if(environment.equals("STAGING") || environment.equals("STAGING-CN"))
            url = "https://staging.today.medref.example";
        else
            url = null;

        return url;
    }
    /**
     * The -CN names share the non-CN community hosts. An unmatched name gives null, which makes
     * the resolveUrls replacement throw.
     */
    private static String getCommunityUrl(String environment)
    {
        String url;
        if (environment.equals("LIVE") || environment.equals("LIVE-CN") || environment.equals("DEPLOY") || environment.equals("DEPLOY-CN"))
            url ="https://community.medref.example";
        else if (environment.equals("STAGING") || environment.equals("STAGING-CN"))
            url ="https://staging.community.medref.example";
        else if (environment.equals("UAT") || environment.equals("UAT-CN"))
            url ="https://uat.community.medref.example";
        else
            url = null;

        return url;

    }
	/**
	 * The grouping is the same as for the community getter. Null for any other name.
	 */
	private static String getNotificationUrl(String environment)
	{
		String url;
		if (environment.equals("LIVE") || environment.equals("LIVE-CN") || environment.equals("DEPLOY") || environment.equals("DEPLOY-CN"))
			url ="https://notification.medref.example";
		else if (environment.equals("STAGING") || environment.equals("STAGING-CN"))
			url ="https://staging.notification.medref.example";
		else if (environment.equals("UAT") || environment.equals("UAT-CN"))
			url ="https://uat.notification.medref.example";
		else
			url = null;

		return url;

	}
	/**
	 * The grouping is the same as for the community getter. Null for any other name.
	 */
	private static String getLoggingUrl(String environment)
	{
		String url;
		if(environment.equals("LIVE") || environment.equals("LIVE-CN") || environment.equals("DEPLOY") || environment.equals("DEPLOY-CN"))
			url = "https://log.medref.example";
		else if(environment.equals("UAT") || environment.equals("UAT-CN"))
			url = "https://uat.log.medref.example";
		else if(environment.equals("STAGING") || environment.equals("STAGING-CN"))
			url = "https://staging.log.medref.example";
		else
			url = null;

		return url;
	}

    private ServiceUrls sharedInstance = null;
    // Replaces the upper- and lower-case base URL placeholders with the current environment's hosts
    public String resolveUrls(String input) {
        if (sharedInstance == null) {
            sharedInstance = new ServiceUrls(appContext);
        }

        ContentCache controller = new ContentCache(appContext, CacheKey.SERVICE_CONFIG);
        // The static field is read through the instance, so setting ServiceUrls.environment
        // anywhere changes every later resolution.
        String environment = this.environment;

        return input

                .replace("SSO_BASE_URL", getSsoBaseUrl(environment))
                .replace("BASE_API_URL", getBaseUrl(environment))
                .replace("BASE_NEWS_URL", getNewsBaseUrl(environment))
				.replace("BASE_PUB_MIDDLEWARE_URL", getPubMiddlewareUrl(environment))
                .replace("BASE_PUB_PORTAL_URL", getPubPortalUrl(environment))
                .replace("BASE_PUB_TODAY_GENERAL_NEWS_URL", getTodayGeneralNewsUrl(environment))
                .replace("BASE_TODAY_NEWS_URL", getTodayUrl(environment))
				.replace("BASE_NOTIFICATION_URL", getNotificationUrl(environment))
                .replace("BASE_LOGGING_URL", getLoggingUrl(environment))
                .replace("BASE_COMMUNITY_URL", getCommunityUrl(environment))

                .replace("SSO_BASE_URL".toLowerCase(), getSsoBaseUrl(environment))
                .replace("BASE_API_URL".toLowerCase(), getBaseUrl(environment))
                .replace("BASE_NEWS_URL".toLowerCase(), getNewsBaseUrl(environment))
                .replace("BASE_PUB_MIDDLEWARE_URL".toLowerCase(), getPubMiddlewareUrl(environment))
                .replace("BASE_PUB_PORTAL_URL".toLowerCase(), getPubPortalUrl(environment))
                .replace("BASE_PUB_TODAY_GENERAL_NEWS_URL".toLowerCase(), getTodayGeneralNewsUrl(environment))
                .replace("BASE_TODAY_NEWS_URL".toLowerCase(), getTodayUrl(environment))
				.replace("BASE_NOTIFICATION_URL".toLowerCase(), getNotificationUrl(environment))
                .replace("BASE_LOGGING_URL".toLowerCase(), getLoggingUrl(environment))
                .replace("BASE_COMMUNITY_URL".toLowerCase(), getCommunityUrl(environment))

                .replace("[COUNTRY_NAME]".toLowerCase()+ "/", "")
                .replace("[COUNTRY_NAME]" + "/", "");
    }

    /**
     * title becomes the value stored under key, and the map overload then adds the fixed
     * properties.
     */
    public final void trackPage(Application app, String channel, String pageName, String title, TrackingProperty key, int searchType) {
        final HashMap<TrackingProperty, String> params = new HashMap<TrackingProperty, String>();
        params.put(key, title);

        trackPage(app, channel, pageName, params, searchType);
    }
    /**
     * Entries are copied in list order, so a later entry with the same key overwrites an earlier
     * one. An empty list still sends a page view that carries only the fixed properties.
     */
    public final void trackPage(Application app, String channel, String pageName, ArrayList<TrackingEntry> entries, int searchType) {
        final HashMap<TrackingProperty, String> params = new HashMap<TrackingProperty, String>();

        for (int index = 0; index < entries.size(); index++) {
            TrackingEntry entry = entries.get(index);
            // An entry whose key was left at its default null is stored under a null key, and the
            // switch in the map overload then throws NullPointerException on it.
            params.put(entry.key, entry.value);
        }

        trackPage(app, channel, pageName, params, searchType);
    }
    public final void trackPage(Application app, String channel, String pageName, HashMap<TrackingProperty, String> params, int searchType) {
        // This writes into the caller's own map and overrides any PROP_25 the caller set, so the
        // loop below always sends prop25 as India.
        params.put(TrackingProperty.PROP_25, "India"); // Country

        SessionPreferences preference = new SessionPreferences(app);
        // The user fields are read without a check, so a null profile would throw
        // NullPointerException further down.
        UserCredentials user = preference.getUserProfile();

        // Get Version Name
        String versionName = "";
        // Reads the installed package's full version string, not the five-character form from
        // getVersionName. A failure in the lookup is printed and leaves versionName empty, so
        // tracking still goes ahead.
        try {
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Track hashmap
        HashMap<String, Object> data = new HashMap<String, Object>();

        // Adobe analytics tracking
        AppMeasurement s = new AppMeasurement(app);
        s.account = "YOUR_REPORT_SUITE_ID";
        s.pageName = pageName;
        s.channel = channel;
        s.pageURL = "";

        String prop34 = null;
        String verificationStatus = null;

        s.prop34 = prop34;
        s.prop9 = versionName; // text description for version
        s.prop6 = user.email;
        s.prop4 = user.profession; // Profession text description
        s.prop5 = user.specialty; // Specialty text description
        s.prop3 = "Android"; // Platform
        s.prop2 = "India";
		s.prop50 = user.getTrackingCode();

        // Hashmap Tracking
        data.put("&&channel", channel);
        data.put("prop2", "India");
        data.put("prop3", "Android");
        data.put("prop4", user.profession);
        data.put("prop5", user.specialty);
        data.put("prop6", user.email);
        data.put("pageURL", "");
        data.put("prop9", versionName);
        // Null unless params holds PROP_34, in which case the loop below replaces it with the
        // caller's value.
        data.put("prop34", prop34);
        data.put("prop50", user.getTrackingCode());
        data.put("prop25", "India");

        // Debug trace
        String debugTrace = "";
        debugTrace += " prop2:'" + "India" + "'\n";
        debugTrace += " prop3:'" + "Android" + "'\n";
        debugTrace += " prop4:'" + user.profession + "'\n";
        debugTrace += " prop5:'" + user.specialty + "'\n";
        debugTrace += " prop6:'" + user.email + "'\n";
        debugTrace += " prop9:'" + versionName + "'\n";
        debugTrace += " prop50:'" + user.getTrackingCode() + "'\n";

        // Caller properties are applied after the fixed entries, so they win for any key set in
        // both places. The switch maps only PROP_1, PROP_7, PROP_8, PROP_10 and PROP_12 to
        // PROP_34. Any other key appears in the trace but is not sent. HashMap iteration order is
        // unspecified, so the order of lines in the trace varies.
        for (Map.Entry<TrackingProperty, String> entry : params.entrySet()) {
            debugTrace += " " + entry.getKey() +  ":'" + entry.getValue() + "'\n";

            switch(entry.getKey()) {
                case PROP_1:
                    data.put("prop1", entry.getValue());
                    break;
                case PROP_7:
                    data.put("prop7", entry.getValue());
                    break;
                case PROP_8:
                    data.put("prop8", entry.getValue());
                    break;
                case PROP_10:
                    data.put("prop10", entry.getValue());
                    break;
                case PROP_12:
                    data.put("prop12", entry.getValue());
                    break;
                case PROP_13:
                    data.put("prop13", entry.getValue());
                    break;
                case PROP_14:
                    data.put("prop14", entry.getValue());
                    break;
                case PROP_15:
                    data.put("prop15", entry.getValue());
                    break;
                case PROP_16:
                    data.put("prop16", entry.getValue());
                    break;
                case PROP_17:
                    data.put("prop17", entry.getValue());
                    break;
                case PROP_18:
                    data.put("prop18", entry.getValue());
                    break;
                case PROP_19:
                    data.put("prop19", entry.getValue());
                    break;
                case PROP_20:
                    data.put("prop20", entry.getValue());
                    break;
                case PROP_21:
                    data.put("prop21", entry.getValue());
                    break;
                case PROP_22:
                    data.put("prop22", entry.getValue());
                    break;
                case PROP_23:
                    data.put("prop23", entry.getValue());
                    break;
                case PROP_24:
                    data.put("prop24", entry.getValue());
                    break;
                case PROP_25:
                    data.put("prop25", entry.getValue());
                    break;
                case PROP_26:
                    data.put("prop26", entry.getValue());
                    break;
                case PROP_27:
                    data.put("prop27", entry.getValue());
                    break;
                case PROP_28:
                    data.put("prop28", entry.getValue());
                    break;
                case PROP_29:
                    data.put("prop29", entry.getValue());
                    break;
                case PROP_30:
                    data.put("prop30", entry.getValue());
                    break;
                case PROP_31:
                    data.put("prop31", entry.getValue());
                    break;
                case PROP_32:
                    data.put("prop32", entry.getValue());
                    break;
                case PROP_33:
                    data.put("prop33", entry.getValue());
                    break;
                case PROP_34:
                    data.put("prop34", entry.getValue());
                    break;
                default:
                    break;
            }
        }

        s.debugTracking = true;
        s.trackingServer = "tracking.analytics.example";

        // pageName is sent as the state name and the data map as its context data.
        com.adobe.mobile.Analytics.trackState(pageName, data);
        // Log tracking
        debugTrace += " prop34:'" + prop34 + "'\n";

        String log = String.format(
                "pageName:'%s', Channel:'%s', %s \n",
                pageName, channel, debugTrace
        );
        log = String.format(
                "pageName:'%s', Channel:'%s', %s ,Speciality: '%s' , Profession: '%s' , VerificationStatus: '%s'",
                pageName, channel, debugTrace, user.specialty, user.profession, verificationStatus
        );

    }
    /**
     * The new entry has an empty value and a null key. Set key before passing the entry to
     * trackPage, or the switch there throws.
     */
    public final TrackingEntry createTrackingEntry() {
        return new TrackingEntry(this);
    }
}
