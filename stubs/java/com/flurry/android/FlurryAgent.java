// Stand-in for Flurry's analytics SDK, which no registry here serves: it only logs the event name.
package com.flurry.android;

import android.util.Log;

public class FlurryAgent {

    public static void logEvent(String eventName) {
        Log.v("FlurryAgent", eventName);
    }
}
