package com.pelvalia.player;

/**
 * API environment: host and path of the layer API.
 */
public enum BuildType {
    RELEASE("api.pelvalia.com", "/api/"),
    PRODUCTION("api.pelvalia.com", "/api/"),
    TEST("dev.pelvalia.com", "/api/");

    public final String apiHost;
    public final String apiPath;

    BuildType(String apiHost, String apiPath) {
        this.apiHost = apiHost;
        this.apiPath = apiPath;
    }
}
