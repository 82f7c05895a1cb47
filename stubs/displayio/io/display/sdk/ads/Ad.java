// Stand-in for the display.io SDK: the base of its ads (load counting, beacons, redirects).
package io.display.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import io.display.sdk.Controller;
import io.display.sdk.DioGenericActivity;
import io.display.sdk.DioSdkException;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public abstract class Ad {
    protected JSONObject data;
    protected JSONObject offering;
    protected String placementId;
    protected DioGenericActivity activity;
    protected WeakReference<Context> context;
    protected long openTime;
    protected boolean loaded;

    private int loadCount;
    private int loadCursor;

    /** id is the placement the ad belongs to. */
    public Ad(String id, JSONObject data, JSONObject offering) {
        this.placementId = id;
        this.data = data;
        this.offering = offering;
    }

    public abstract void preload() throws DioSdkException;

    public abstract void render(Context context) throws DioSdkException;

    public String getPlacementId() {
        return placementId;
    }

    /** Sets how many loads are expected and restarts the count. */
    protected synchronized void setMultiLoadElmCount(int count) {
        loadCount = count;
        loadCursor = 0;
    }

    /** Counts one finished load; the last expected one reports success. */
    protected void incLoadCursor() {
        boolean done;
        synchronized (this) {
            loadCursor++;
            done = loadCursor == loadCount;
        }
        if (done) {
            broadcastPreloadSuccess();
        }
    }

    protected void broadcastPreloadSuccess() {
        loaded = true;
        Controller.getInstance().triggerPlacementAction("onAdReady", placementId);
    }

    protected void broadcCastPreloadError() {
        Controller.getInstance().triggerPlacementAction("onNoAds", placementId);
    }

    /** Requests the URL off the main thread; the answer and any error are ignored. */
    protected void callBeacon(final String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                    if (in != null) {
                        byte[] buf = new byte[4096];
                        while (in.read(buf) != -1) { }
                        in.close();
                    }
                } catch (Exception e) {
                    Log.d("io.display.sdk.ads", "Beacon failed: " + url);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    protected void callImpBeacon() {
        callBeacon(data.optString("impressionBeacon"));
        Controller.getInstance().triggerPlacementAction("onAdShown", placementId);
    }

    protected void redirect() {
        redirect(data.optString("clickUrl"));
    }

    /** Opens the URL from the ad's context (or activity) and reports onAdClick. */
    protected void redirect(String url) {
        Context ctx = context != null ? context.get() : null;
        if (ctx == null) {
            ctx = activity;
        }
        if (ctx != null && url != null && !url.isEmpty()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (!(ctx instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ctx.startActivity(intent);
            } catch (Exception e) {
                Log.e("io.display.sdk.ads", "Cannot open " + url, e);
            }
        }
        Controller.getInstance().triggerPlacementAction("onAdClick", placementId);
    }

    public void detachActivityRefs() {
        activity = null;
        context = null;
    }
}
