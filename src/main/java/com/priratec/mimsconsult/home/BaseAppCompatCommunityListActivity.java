/*
 * Abstract base for community list screens. It keeps the shared activity setup and makes
 * subclasses supply openTopic for a chosen Topic.
 */
package com.priratec.mimsconsult.home;

import android.os.Bundle;

import com.priratec.mimsconsult.domain.discussion.Topic;

public abstract class BaseAppCompatCommunityListActivity extends BaseAppCompatActivity {

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        AdLoader activityHelper = new AdLoader(this);
    }

    public abstract void openTopic(Topic d);
}
