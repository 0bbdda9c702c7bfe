/*
 * Asks the server whether this app version must be updated, sending the app id, version and
 * platform in that order. On a 200 response, the callback maps the JSON body into the activity's
 * mustUpdateInfo and stores it in the cached user defaults under KUD_TC_MUST_UPDATE. When that
 * info says an update is required, the callback shows a dialog with its message. A response with
 * any other status is dropped without effect.
 */
package com.priratec.mimsconsult;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.priratec.mimsconsult.domain.response.AppVersionResponse;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.MustUpdateTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

final class MustUpdateCheckTask
  implements Runnable
{
  final MainActivity activity;
  
  MustUpdateCheckTask(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    new MustUpdateTask(new MustUpdateCallback(this), ApiAction.MUST_UPDATE).execute(new String[] { "in.mimsconsult.priratec.com", "1.8.0", "Android" });
  }

  static final class MustUpdateCallback
    implements ServiceCallback
  {
    private MustUpdateCheckTask parent;

    MustUpdateCallback(MustUpdateCheckTask parent)
    {
      this.parent = parent;
    }

    @Override
    public final void onResult(HashMap<String, String> response, ApiAction action)
    {
      String body = response.get("RESPONSE_STRING");
      String status = response.get("RESPONSE_STATUS");
      if (status.equals("200"))
      {
        try
        {
          // Jackson reads the body as a plain map, and AppVersionResponse.fromMap turns it into
          // fields; a parse error skips caching and the dialog but still reaches the UI-thread
          // task below.
          this.parent.activity.mustUpdateInfo = new AppVersionResponse().fromMap(new ObjectMapper().readValue(body, HashMap.class));
          ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.Z);
          HashMap<String, Object> userDefaults = cache.getUserDefaults();
          // A cache with no saved defaults yet starts from an empty map, so the saved map holds at
          // least this entry.
          if (userDefaults == null) {
            userDefaults = new HashMap<String, Object>();
          }
          userDefaults.put("KUD_TC_MUST_UPDATE", this.parent.activity.mustUpdateInfo);
          cache.saveUserDefaults(userDefaults);
          if (this.parent.activity.mustUpdateInfo.mustUpdate)
          {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.parent.activity);
            builder.setMessage(this.parent.activity.mustUpdateInfo.defaultMessage);
            // With setCancelable(false), back or a tap outside will not dismiss the dialog; the OK
            // button closes it.
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new OkClickListener(this));
            builder.create().show();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        this.parent.activity.runOnUiThread(new ResultHandledTask(this));
      }
    }

    @Override
    public final Context getApplicationContext()
    {
      return this.parent.activity;
    }

    static final class OkClickListener
      implements DialogInterface.OnClickListener
    {
      OkClickListener(MustUpdateCallback parent) {}

      @Override
      public final void onClick(DialogInterface dialog, int which) {}
    }

    static final class ResultHandledTask
      implements Runnable
    {
      ResultHandledTask(MustUpdateCallback parent) {}

      @Override
      public final void run() {}
    }
  }
}
