package com.pelvalia.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility functions that work on Intents. 
 * 
 */
public class IntentUtils {

  private static final String tag = IntentUtils.class.getSimpleName();
  
  
  /**
   * Adds basic settings to an Intent, so that it points to a specific
   * activity and can be sent out as is, rather than relying on the
   * resolution mechanism provided by Android. 
   *  
   * @param toSend
   * @param activityInfo
   * @return the new Intent
   */
  public static Intent toComponentIntent(Intent toSend, ResolveInfo activityInfo) {
    // Returns null rather than throwing when either argument is null.
    if (activityInfo == null || toSend == null) {
      return null;
    }

    // The copy keeps the action, data and extras of toSend. It is then made explicit, so Android
    // skips its own resolution.
    Intent result = new Intent(toSend);
    
    result.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
    
    ActivityInfo activity = activityInfo.activityInfo;
    // The component is built from the owning application's package name and the activity's class
    // name.
    result.setComponent(new ComponentName(activity.applicationInfo.packageName, activity.name));
    
    return result;
  }
  
  /**
   * Finds the {@link ResolveInfo} that matches {@code packageName}
   * for the given {@code intent}, or null if there is no such
   * {@link ResolveInfo}.
   * 
   * @param packageName the package name to check
   * @param intent the Intent for which to perform the search
   * @return the {@link ResolveInfo} for the given package if found
   */
  public static ResolveInfo findActivityForPackage(
      Context context, Intent intent, String packageName) {
    PackageManager pm = context.getPackageManager();
    // This lists the activities that can handle the intent.
    List<ResolveInfo> appsAbleToHandleIntent =
      pm.queryIntentActivities(intent, 64);

    // Returns the first activity whose application package exactly equals packageName. packageName
    // must be non-null, or equals throws NullPointerException.
    if (appsAbleToHandleIntent != null) {
      Logger.debug(tag, "===========================================================");
      Logger.debug(tag, "= Choosing application from list:");
      for (ResolveInfo app : appsAbleToHandleIntent) {
        String appPkgName = app.activityInfo.applicationInfo.packageName;
        Logger.debug(tag, "= " + appPkgName + " <> " + packageName);
        if (packageName.equals(appPkgName)) {
          return app;
        }
      }
    }
    return null;
  }

  /**
   * Finds the {@link ResolveInfo} suitable for any of the packages in {@code packageNames}
   * for the given {@code intent}, or null if none of the packages contains an
   * appropriate {@link ResolveInfo}.
   * 
   * @param packageNames the names of the packages to check
   * @param intent the Intent for which to perform the search
   * @return the first {@link ResolveInfo} found for the given packages, null if none found
   */
  public static ResolveInfo findActivityForAnyPackage(
      Context context, Intent intent, String[] packageNames) {
    // The array order is the priority: the first package with a match wins. A null array throws
    // NullPointerException, and an empty one returns null.
    for (String eachPackage : packageNames) {
      ResolveInfo match = findActivityForPackage(context, intent, eachPackage);
      if (match != null) {
        return match;
      }
    }
    
    return null;
  }
  
  /**
   * Always returns a mutable map, empty for a null URI or a URI without a query.
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public static Map parseQueryParams(Uri uri) {
    if (uri == null) {
      return new HashMap();
    }
    Map result = new HashMap();
    String query = uri.getQuery();
    if(query != null) {
      String[] params = query.split("&");
      for (String param : params) {
        // The split has no limit and Java drops trailing empty strings. So "a=" and "flag" are
        // skipped, and "a=b=c" keeps only "b". For a repeated key, the last value wins.
        String[] kv_pair = param.split("=");
        if (kv_pair.length >= 2) {
          result.put(kv_pair[0], kv_pair[1]);
          Logger.debug(tag, "- param '" + kv_pair[0] + "' = " + kv_pair[1]);
        }
      }
    }
    return result;
  }
  
}
