// Stand-in for the recognition framework's config loader: the settings for one framework type.
package com.tencent.youtu.sdkkitframework.pub.framework;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class d {
    public static JSONObject a(f.c type, JSONObject frameworkConfig) {
        JSONObject config = new JSONObject();
        try {
            if (frameworkConfig != null) {
                for (Iterator<String> keys = frameworkConfig.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    config.put(key, frameworkConfig.get(key));
                }
            }
            config.put("framework_type", type.name());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return config;
    }
}
