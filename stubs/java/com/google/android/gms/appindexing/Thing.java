// Stand-in for the unserved Google App Indexing API: a thing the user views (name, description, url).
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
    final String name, description;
    final Uri url;

    Thing(Builder b) { name = b.name; description = b.description; url = b.url; }

    public static class Builder {
        String name, description;
        Uri url;
        public Builder setName(String name) { this.name = name; return this; }
        public Builder setDescription(String description) { this.description = description; return this; }
        public Builder setUrl(Uri url) { this.url = url; return this; }
        public Thing build() { return new Thing(this); }
    }
}
