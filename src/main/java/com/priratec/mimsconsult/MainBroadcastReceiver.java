/*
 * Routes four broadcast actions to MainActivity: a new push token, a received notification,
 * blocked notifications, and a registration result that is only logged.
 */
package com.priratec.mimsconsult;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.SessionPreferences;

final class MainBroadcastReceiver extends BroadcastReceiver {
   private MainActivity activity;

   MainBroadcastReceiver(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      if(intent.getAction().equals(AppConstants.subscriptionTokenAction)) {
         String token = intent.getStringExtra("gcm_token");
         // Only re-register for a signed-in user whose stored token is missing or different
         if((new SessionPreferences(this.activity.getApplicationContext())).getUserProfile().notificationVersion != null) {
            String storedToken = (new ContentCache(this.activity.getApplicationContext(), CacheKey.PUSH_TOKEN)).getSubscriptionToken();
            // With no stored token, only a non-null token is registered. A stored token is
            // replaced whenever the new one differs, including when the new one is null.
            if(storedToken == null) {
               if(token != null) {
                  this.activity.tryRegisterNotification(token, false);
               }
            } else if(!storedToken.equals(token)) {
               this.activity.tryRegisterNotification(token, false);
            }
         }
      } else if(intent.getAction().equals(AppConstants.notificationReceivedAction)) {
         // Any failure while showing the notification is printed and dropped, so onReceive returns
         // normally.
         try {
            this.activity.showNotificationFromIntent();
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else if(intent.getAction().equals(AppConstants.notificationBlockedAction)) {
         this.activity.showNotifyDialog();
      } else if(intent.getAction().equals(AppConstants.registerNotificationAction)) {
         Log.v("test-broadcast", "Receive broadcast from RegisterNotificationToMIMSServerIntentService");
      }
   }
}
