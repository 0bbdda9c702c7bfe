// Stand-in for the unserved Google App Indexing API: an action on a Thing.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";
    final String type, status;
    final Thing object;

    Action(Builder b) { type = b.type; status = b.status; object = b.object; }

    /**
     * webUrl is ignored here; the App Indexing API stores it as the Thing's id.
     */
    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Builder(type).setObject(new Thing.Builder().setName(name).setUrl(appUri).build()).build();
    }

    public static class Builder {
        final String type;
        String status;
        Thing object;
        public Builder(String type) { this.type = type; }
        public Builder setObject(Thing object) { this.object = object; return this; }
        public Builder setActionStatus(String status) { this.status = status; return this; }
        public Action build() { return new Action(this); }
    }
}
