package com.priratec.mimsconsult.home;

/**
 * Base for topic list screens; REFRESH_ACTION is the intent extra asking for a fresh load.
 */
public abstract class BaseAppCompatTopicListActivity extends BaseAppCompatListActivity {
    public static final String REFRESH_ACTION = "refresh_action";
}
