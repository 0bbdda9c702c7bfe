// Stand-in for the unserved Omniture AppMeasurement analytics library: the fields this app sets. It sends nothing.
package com.omniture;

import android.app.Application;

public class AppMeasurement {
    public String account, pageName, channel, pageURL, trackingServer;
    public String prop2, prop3, prop4, prop5, prop6, prop9, prop34, prop50;
    public boolean debugTracking;

    public AppMeasurement(Application application) {
    }
}
