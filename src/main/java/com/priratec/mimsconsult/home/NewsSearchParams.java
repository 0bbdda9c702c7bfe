package com.priratec.mimsconsult.home;

import android.os.Bundle;

import com.priratec.mimsconsult.domain.pub.NewsChannel;

import com.priratec.mimsconsult.services.ApiAction;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Serializable, so channel must also be serializable when an instance is serialized.
 */
public final class NewsSearchParams implements Serializable {
    public HashMap filters;
    public NewsChannel channel;
    public String queryText;
    public String sortOrder;

    /**
     * Only filters is set; the other fields stay null.
     */
    public NewsSearchParams(HashMap params) {
        this.filters = params;
    }

    /** A list request: key is the URL template (see AppConstants), action the request it answers. */
    public String email;
    public String key;
    public ApiAction action;
    public int pageIndex;
    public Payload payload;

    /** The push notification this entry came from. */
    public static final class Payload implements Serializable {
        public String notificationId;
    }

    public NewsSearchParams(String email, String key, ApiAction action) {
        this.email = email;
        this.key = key;
        this.action = action;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", this);
        return bundle;
    }
}
