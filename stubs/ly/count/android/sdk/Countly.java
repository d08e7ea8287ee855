/*
 * Stand-in for the Countly analytics SDK (not served): keeps the recorded events and the running
 * session in memory.
 */
package ly.count.android.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Countly {

    private static final Countly ourInstance = new Countly();

    public static Countly sharedInstance() {
        return ourInstance;
    }

    private final List<Map<String, Object>> mEvents = new ArrayList<>();
    private int mActivityCount;

    /** A session starts with the first started activity and ends when the last one stops. */
    public void onStart(Activity activity) {
        mActivityCount++;
    }

    public void onStop() {
        mActivityCount = Math.max(0, mActivityCount - 1);
    }

    /**
     * Events only stay in this list, merged with their segmentation; Countly sends them to its
     * server and throws unless initialised first.
     */
    public void recordEvent(String key, Map<String, String> segmentation, int count, double sum) {
        Map<String, Object> event = new HashMap<>(segmentation != null ? segmentation : new HashMap<>());
        event.put("key", key);
        event.put("count", count);
        event.put("sum", sum);
        mEvents.add(event);
    }

    public List<Map<String, Object>> getEvents() {
        return mEvents;
    }

    public boolean isSessionRunning() {
        return mActivityCount > 0;
    }
}
