/*
 * Stand-in for Countly's push messaging (not served): a message built from a push's data map, "c.l"
 * being its link.
 */
package ly.count.android.sdk.messaging;

import android.net.Uri;

import java.util.Map;
import java.util.Set;

public class CountlyPush {

    public static Message decodeMessage(Map<String, String> data) {
        // Any map becomes a message here, whereas Countly returns null when the data lacks a
        // message id.
        return new Message(data);
    }

    public static class Message {
        private final Map<String, String> mData;

        Message(Map<String, String> data) {
            mData = data;
        }

        public Uri link() {
            return mData.containsKey("c.l") ? Uri.parse(mData.get("c.l")) : null;
        }

        public boolean has(String key) {
            return mData.containsKey(key);
        }

        public String data(String key) {
            return mData.get(key);
        }

        public Set<String> dataKeys() {
            return mData.keySet();
        }
    }
}
