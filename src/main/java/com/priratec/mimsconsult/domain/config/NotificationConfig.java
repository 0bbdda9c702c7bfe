/*
 * Holds the notification section from AppConfig.parse: its raw map and version text, both null
 * when parsing failed.
 */
package com.priratec.mimsconsult.domain.config;

import com.priratec.mimsconsult.domain.response.BaseResponse;

import java.util.HashMap;

public final class NotificationConfig extends BaseResponse {
    public String version;
    public HashMap<String, Object> data = null;
}
