// Stand-in for the OneSignal push SDK: tags and the subscription switch are kept in memory; no push service is called.
package com.onesignal;

import java.util.HashMap;
import java.util.Map;

public final class OneSignal {

    private static final Map<String, String> tags = new HashMap<>();
    private static boolean subscribed = true;

    private OneSignal() {
    }

    public static void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static void setSubscription(boolean enable) {
        subscribed = enable;
    }
}
