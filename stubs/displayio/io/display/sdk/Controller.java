// Stand-in for the display.io SDK: the Controller singleton, with no ad server and so no ads of its own.
package io.display.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Controller {
    private static Controller instance;

    private final Map<String, Boolean> nativeAdCaching = new HashMap<>();
    private EventListener eventListener;
    private Context context;
    private String appId;

    public static synchronized Controller getInstance() {
        if (instance == null) {
            instance = new Controller();
        }
        return instance;
    }

    /** No server to reach: only records the app id and the application context. */
    public void init(Activity activity, String appId) {
        this.appId = appId;
        this.context = activity.getApplicationContext();
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** There is never an ad to show, so this reports onNoAds for the placement at once. */
    public void showAd(Context context, String placementId) {
        triggerPlacementAction("onNoAds", placementId);
    }

    public void logError(String message, String trace, JSONObject errorContext) {
        Log.e("io.display.sdk", message + " " + trace + " " + errorContext);
    }

    /** Calls the listener method named by action (e.g. "onAdReady") with the placement id. */
    public void triggerPlacementAction(String action, String placementId) {
        EventListener l = eventListener;
        if (l == null || action == null) {
            return;
        }
        switch (action) {
            case "onInitError": l.onInitError(placementId); break;
            case "onAdShown": l.onAdShown(placementId); break;
            case "onNoAds": l.onNoAds(placementId); break;
            case "onAdCompleted": l.onAdCompleted(placementId); break;
            case "onAdClose": l.onAdClose(placementId); break;
            case "onAdClick": l.onAdClick(placementId); break;
            case "onAdReady": l.onAdReady(placementId); break;
            default: break;
        }
    }

    /** Turns asset caching of native ads in a placement on or off (off by default). */
    public void setNativeAdCaching(String placementId, boolean enabled) {
        nativeAdCaching.put(placementId, enabled);
    }

    public boolean isNativeAdCachingSet(String placementId) {
        Boolean set = nativeAdCaching.get(placementId);
        return set != null && set;
    }

    /** Where loaded files go: the cache dir of the context given to init, else the temp dir. */
    public File getCacheDir() {
        return context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
    }
}
