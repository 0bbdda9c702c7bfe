/*
 * Holds the mimscom section from AppConfig.parse: its raw map and its supported_version value as
 * text.
 */
package com.priratec.mimsconsult.domain.config;

import com.priratec.mimsconsult.domain.response.BaseResponse;

import java.util.HashMap;

public final class MimsComConfig extends BaseResponse {
    public String version;
    public HashMap<String, Object> data = null;
}
