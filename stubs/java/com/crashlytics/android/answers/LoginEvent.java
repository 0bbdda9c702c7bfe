// Stand-in for the unserved Crashlytics Answers analytics: a login event and its attributes.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoginEvent {
    final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    public LoginEvent putMethod(String method) { attributes.put("method", method); return this; }
    public LoginEvent putSuccess(boolean success) { attributes.put("success", success); return this; }
    public LoginEvent putCustomAttribute(String key, String value) { attributes.put(key, value); return this; }
}
