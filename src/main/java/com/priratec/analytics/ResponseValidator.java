/*
 * Parses a JSON response into a map with Jackson and rejects it when any of three entries contains
 * MIMSCONSULT_RESPONSE. validate runs this check only for SearchType.FIRST and passes every other
 * type.
 */
package com.priratec.analytics;

import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

public final class ResponseValidator {
    private static boolean isResponseValid(String response) {
        boolean flag = true;
        try {
            HashMap map = new ObjectMapper().readValue(response, HashMap.class);
            // A missing key throws on toString. The catch then returns the flag as it stood, so
            // later keys go unchecked.
            if (map.get("todaymiddleware").toString().contains("MIMSCONSULT_RESPONSE"))
                flag = false;
            if (map.get("pubmiddleware").toString().contains("MIMSCONSULT_RESPONSE"))
                flag = false;
            if (map.get("mimscom").toString().contains("MIMSCONSULT_RESPONSE"))
                flag = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    public final boolean validate(int type, String response) {
        boolean flag = true;
        switch (type) {
            case SearchType.FIRST:
                flag = isResponseValid(response);
                break;
        }
        return flag;
    }
}
