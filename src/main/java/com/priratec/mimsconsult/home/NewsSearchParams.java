package com.priratec.mimsconsult.home;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Serializable, so channel must also be serializable when an instance is serialized.
 */
public final class NewsSearchParams implements Serializable {
    public HashMap filters;
    public ChannelInfo channel;
    public String queryText;
    public String sortOrder;

    /**
     * Only filters is set; the other fields stay null.
     */
    public NewsSearchParams(HashMap params) {
        this.filters = params;
    }
}
