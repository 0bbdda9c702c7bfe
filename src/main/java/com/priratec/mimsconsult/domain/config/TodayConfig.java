/*
 * Holds the todaymiddleware section from AppConfig.parse: its raw map and its supportedVersion
 * value as text.
 */
package com.priratec.mimsconsult.domain.config;

import com.priratec.mimsconsult.domain.response.BaseResponse;

import java.util.HashMap;

public final class TodayConfig extends BaseResponse {

    public String version;
    public HashMap<String, Object> data = null;
}
