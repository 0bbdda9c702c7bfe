package com.priratec.mimsconsult.utils;

import android.content.Context;
import android.content.Intent;

import com.priratec.mimsconsult.FullAdsActivity;
import com.priratec.mimsconsult.MonographActivity;
import com.priratec.mimsconsult.domain.AdvertisementPackage;
import com.priratec.mimsconsult.domain.Monograph;

public final class ActivityLauncher {

    /**
     * Start Full Ads Activity
     *
     * @param context      (Context) Current Activity Context
     * @param adsPackage   (AdvertisementPackage)
     * @param monograph    (Monograph)
     * @param adsId        (String) Advertisement ID
     * @param placementType (String) Advertisement Placement Type
     * @param resourcePath (String) Advertisement Resource URL
     * @param caller       (String) Current Activity Name
     */
    public static void startFullAdsActivity(Context context, AdvertisementPackage adsPackage,
                                            Monograph monograph, String adsId, String placementType,
                                            String resourcePath, String caller) {
        // The extra keys must match the ones FullAdsActivity reads. "adsID" and "adsPlacementType"
        // differ from the parameter names.
        Intent intent = new Intent(context, FullAdsActivity.class);
        intent.putExtra("adsPackage", adsPackage);
        intent.putExtra("adsID", adsId);
        intent.putExtra("resourcePath", resourcePath);
        intent.putExtra("adsPlacementType", placementType);
        intent.putExtra("currentAdsMonograph", monograph);
        intent.putExtra("caller", caller);
        context.startActivity(intent);
    }

    /**
     * Start Monograph Activity
     *
     * @param context          (Context) Current Activity Context
     * @param monographId      (String) Monograph ID
     * @param monographType    (String) Monograph Type
     * @param brandId          (String) Brand ID
     * @param displayName      (String) Monograph Display Name
     * @param caller           (String) Current Activity Class Name
     * @param requireNewStack  (Boolean) Clear the activities above an existing MonographActivity
     */
    public static void startMonographActivity(Context context, String monographId, String monographType,
                                              String brandId, String displayName, String caller,
                                              boolean requireNewStack) {
        Intent intent = new Intent(context, MonographActivity.class);
        // The key names are not the parameter names: "monograph.p_name" carries monographId and
        // "drug.p_name" carries brandId.
        intent.putExtra("monograph.p_name", monographId);
        intent.putExtra("type", monographType);
        intent.putExtra("drug.p_name", brandId);
        intent.putExtra("drug.display_name", displayName);
        intent.putExtra("caller", caller);
        if (requireNewStack) {
            // With CLEAR_TOP, if a MonographActivity is already in the task, the activities above
            // it are closed instead of stacking a new one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

}
