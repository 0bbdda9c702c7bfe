package com.pelvalia.sdk;

import android.content.Context;
import android.content.Intent;

import com.pelvalia.player.BuildType;
import com.pelvalia.player.PlayerConfig;
import com.pelvalia.sdk.location.LocationProvider;

/**
 * This class provides a static initializer and static activities to use the SDK.
 *
 */
public final class LayarSDK {

    /**
     * Every initialize call sets this fixed RELEASE environment.
     */
    private static final BuildType buildType = BuildType.RELEASE;

    /**
     * One-shot hand-off to LayarSDKActivity.onCreate, which takes this client and resets it to
     * null. Only one is pending at a time. A second start before the first onCreate replaces it.
     */
    static LayarSDKClient client;

    private LayarSDK() {
    }


    /**
     * Initializes the Layar SDK.
     *
     * @param context      Context to use.
     * @param oauthKey     Your client ID.
     * @param oauthSecret  Your client secret.
     */
    public static void initialize(final Context context, final String oauthKey, final String oauthSecret) {
        // A null provider is passed on to PlayerConfig unchanged.
        initialize(context, oauthKey, oauthSecret, null);
    }

    /**
     * Initializes the Layar SDK. With this method, you supply your own {@link LocationProvider}.
     *
     * @param context      Context to use.
     * @param oauthKey     Your client ID.
     * @param oauthSecret  Your client secret.
     * @param locationProvider The {@link LocationProvider}.
     */
    public static void initialize(final Context context, final String oauthKey, final String oauthSecret, final LocationProvider locationProvider) {
        // All settings must be in place before playerConfig.initialize, which runs last.
        // LayarSDKActivity.onCreate throws if initialization has not happened.
        final PlayerConfig playerConfig = PlayerConfig.getInstance();
        playerConfig.setOAuthKey(oauthKey);
        playerConfig.setOAuthSecret(oauthSecret);
        // Uses the host application's icon resource.
        playerConfig.setIconResId(context.getApplicationInfo().icon);
        playerConfig.setEnvironment(buildType);
        playerConfig.setLocationProvider(locationProvider);
        playerConfig.initialize(context);
    }

    /**
     * Start the {@link LayarSDKActivity} with a new {@link LayarSDKClient}.
     *
     * @param context The context to launch the activity from.
     */
    public static void startLayarActivity(final Context context) {
        startLayarActivity(context, null, null);
    }

    /**
     * Start the {@link LayarSDKActivity} with a {@link LayarSDKClient}.
     *
     * @param context The context to launch the activity from.
     * @param sdkClient The {@link LayarSDKClient} to use for the Layar SDK Activity.
     */
    public static void startLayarActivity(final Context context, final LayarSDKClient sdkClient) {
        startLayarActivity(context, sdkClient, null);
    }

    /**
     * Start the {@link LayarSDKActivity} with a new {@link LayarSDKClient} and opens a certain layer.
     *
     * @param context The context to launch the activity from.
     * @param layerId The id of the layer to open.
     */
    public static void startLayarActivity(final Context context, final String layerId) {
        startLayarActivity(context, null, layerId);
    }

    /**
     * Start the {@link LayarSDKActivity} with a {@link LayarSDKClient} and opens a certain layer.
     *
     * @param context The context to launch the activity from.
     * @param sdkClient The {@link LayarSDKClient} to use for the Layar SDK Activity.
     * @param layerId The id of the layer to open.
     */
    public static void startLayarActivity(final Context context, final LayarSDKClient sdkClient, final String layerId) {
        // Stored before startActivity because the activity reads it in onCreate. Passing null also
        // clears any earlier pending client.
        client = sdkClient;

        final Intent intent = new Intent(context, LayarSDKActivity.class);
        // The activity opens a layer only when this extra is present. Otherwise it starts scan
        // mode.
        if (layerId != null) {
            intent.putExtra(LayarSDKActivity.EXTRA_LAYER, layerId);
        }
        context.startActivity(intent);
    }

}
