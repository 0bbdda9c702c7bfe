// Stand-in for the unserved Fabric SDK: only the members this app calls. It keeps the kits it was given.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static List<Kit> kits;

    public static void with(Context context, Kit... given) { kits = Arrays.asList(given); }
}
