/*
 * Exposes a native ad's JSON fields through getters, so the host app can draw the ad itself, and
 * optionally caches its icons, creative image and video locally. The constructor creates a Banner
 * or FileLoader only for assets whose URL is non-empty; a null field means that asset is absent.
 * preload attaches URLs and one shared PreloadCounter to every asset. Only when caching is set for
 * the placement does it start the downloads; once every asset has reported, the counter marks the
 * ad cached and broadcasts success. The bitmap getters return null until the matching file is
 * stored locally.
 */
package io.display.sdk.ads.supers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import io.display.sdk.Controller;
import io.display.sdk.DioActivity;
import io.display.sdk.DioSdkException;
import io.display.sdk.ads.Ad;
import io.display.sdk.ads.components.Banner;
import io.display.sdk.ads.tools.FileLoader;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeAd extends Ad {

    public static final int ICON_SIZE_100 = 100;
    public static final int ICON_SIZE_200 = 200;

    /**
     * Both counts are written by preload and read by PreloadCounter on each asset callback.
     */
    private int loadedCount;
    private int expectedCount;
    private boolean cached;
    private Banner icon100;
    private Banner icon200;
    private Banner creativeBanner;
    private FileLoader videoLoader;

    public NativeAd(String id, JSONObject data, JSONObject offering) {
        super(id, data, offering);

        if (! data.optString("icon100").isEmpty()) {
            icon100 = new Banner();
        }
        if (! data.optString("icon200").isEmpty()) {
            icon200 = new Banner();
        }
        if (! data.optString("creativeUrl").isEmpty()) {
            creativeBanner = new Banner();
        }
        if (! data.optString("videoUrl").isEmpty()) {
            videoLoader = new FileLoader();
        }
    }

    public boolean isCached() {
        return cached;
    }

    public String getDescription() {
        return data.optString("shortDescription");
    }

    public String getAppName() {
        return data.optString("appName");
    }

    public String getPackageName() {
        return data.optString("pkgName");
    }

    /**
     * Returns null, not an empty array, when "appCategories" is missing or not an array. Each
     * element is read with optString.
     */
    public String[] getAppCategories() {

        JSONArray rawCategoryArray = data.optJSONArray("appCategories");

        String[] categoryArray = null;
        if (rawCategoryArray != null) {
            categoryArray = new String[rawCategoryArray.length()];
            for (int i = 0; i < rawCategoryArray.length(); i++) {
                categoryArray[i] = rawCategoryArray.optString(i);
            }
        }

        return categoryArray;
    }

    public double getRating() {
        return data.optDouble("rating", 0);
    }

    public String getContentRating() {
        return data.optString("contentRating");
    }

    public String getNumberOfDownloads() {
        return data.optString("numDownloads");
    }

    public String getCallToAction() {
        return data.optString("callToAction");
    }

    /**
     * The size is appended to the key, so 200 reads "icon200". Protocol-relative values get an
     * "http:" prefix.
     */
    public String getIconUrl(int size) {
        String iconUrl = data.optString("icon" + size);
        if (! iconUrl.isEmpty() && ! iconUrl.contains("http:") && ! iconUrl.contains("https:")) {
            iconUrl = "http:" + iconUrl;
        }
        return iconUrl;
    }

    /**
     * Only ICON_SIZE_100 and ICON_SIZE_200 are recognised; any other size returns null. Null is
     * also returned when the icon has no URI yet or its file does not exist on disk.
     */
    public Bitmap getIconBitmap(int size) {
        String iconPath = null;
        Bitmap iconBitmap = null;

        switch (size) {
            case ICON_SIZE_100:
                if (icon100 != null && icon100.getImageUri() != null) {
                    iconPath = icon100.getImageUri().getPath();
                }
                break;

            case ICON_SIZE_200:
                if (icon200 != null && icon200.getImageUri() != null) {
                    iconPath = icon200.getImageUri().getPath();
                }
                break;

            default:
                break;
        }

        if (iconPath != null && (new File(iconPath)).exists()) {
            iconBitmap = BitmapFactory.decodeFile(iconPath);
        }

        return iconBitmap;
    }

    public String getCreativeUrl() {
        String creativeUrl = data.optString("creativeUrl");
        if (! creativeUrl.isEmpty() && ! creativeUrl.contains("http:") && ! creativeUrl.contains("https:")) {
            creativeUrl = "http:" + creativeUrl;
        }
        return creativeUrl;
    }

    /**
     * Decodes only an existing local file. Before caching, or when the ad has no creative, the
     * result is null.
     */
    public Bitmap getCreativeBitmap() {
        Bitmap creativeBitmap = null;

        if (creativeBanner != null && creativeBanner.getImageUri() != null) {
            String creativePath = creativeBanner.getImageUri().getPath();

            if ((new File(creativePath)).exists()) {
                creativeBitmap = BitmapFactory.decodeFile(creativePath);
            }
        }

        return creativeBitmap;
    }

    public int getCreativeWidth() {
        return data.optInt("creativeWidth");
    }

    public int getCreativeHeight() {
        return data.optInt("creativeHeight");
    }

    private String getVideoUrl() {
        String videoUrl = data.optString("videoUrl");
        if (! videoUrl.isEmpty() && ! videoUrl.contains("http:") && ! videoUrl.contains("https:")) {
            videoUrl = "http:" + videoUrl;
        }
        return videoUrl;
    }

    /**
     * When a video URL exists, the loader's URI is returned; otherwise the URL is parsed directly.
     */
    public Uri getVideoUri() {
        return (videoLoader != null) ?  videoLoader.getUri() : Uri.parse(getVideoUrl());
    }

    public int getVideoWidth() {
        return data.optInt("videoWidth");
    }

    public int getVideoHeight() {
        return data.optInt("videoHeight");
    }

    /*
     * Beacons
     */
    public void sendImpression() {
        fireImpressionBeacon();
    }

    private void fireImpressionBeacon() {
        String impBeaconUrl = data.optString("impressionBeacon");
        if (! impBeaconUrl.isEmpty()) {
            callBeacon(impBeaconUrl);
        }
    }

    /**
     * The click beacon is called, then DioActivity is opened with the same URL and the "redirect"
     * command. Nothing happens when "clickUrl" is empty.
     */
    public void sendClick(Context context) {
        fireClickBeacon(context);
    }

    private void fireClickBeacon(Context context) {
        String clickUrl = data.optString("clickUrl");
        if (! clickUrl.isEmpty()) {
            callBeacon(clickUrl);
            openClickUrl(context, clickUrl);
        }
    }

    /**
     * App offerings also pass their id and campaign. Starting an activity from an Application
     * context requires FLAG_ACTIVITY_NEW_TASK, which is why that flag is added only in that case.
     * Any failure is printed rather than thrown.
     */
    private void openClickUrl(Context context, String clickUrl) {
        try {
            Intent clickIntent = new Intent(context, DioActivity.class);
            clickIntent.putExtra("clk", clickUrl);
            clickIntent.putExtra("cmd", "redirect");

            if (offering.optString("type").equals("app")) {
                clickIntent.putExtra("appId", offering.optString("id"));
                clickIntent.putExtra("cpnId", offering.optString("cpn"));
            }

            // Detect if the passed context is the Application context or an Activity
            if (context instanceof Application) {
                clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(clickIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void preload() throws DioSdkException {
        // URLs and listeners are attached on every call, even when caching is off and nothing is
        // downloaded.
        setupPreloaders();

        if (Controller.getInstance().isNativeAdCachingSet(placementId)) {
            cached = false;
            loadedCount = 0;
            // Every asset is counted before any preload starts, so a load that completes early
            // cannot match a count that is not yet final.
            expectedCount = (icon100 != null ? 1 : 0) + (icon200 != null ? 1 : 0)
                    + (creativeBanner != null ? 1 : 0) + (videoLoader != null ? 1 : 0);

            // Example: with only icon100 and the creative present, expectedCount is 2 and success
            // is broadcast after the second callback.
            if (icon100 != null) {
                icon100.preload();
            }

            if (icon200 != null) {
                icon200.preload();
            }

            if (creativeBanner != null) {
                creativeBanner.preload();
            }

            if (videoLoader != null) {
                videoLoader.exec();
            }

            // With no assets there is nothing to wait for.
            if (expectedCount == 0) {
                cached = true;
                broadcastPreloadSuccess();
            }
        } else {
            // Without caching, success is reported at once; cached keeps its previous value and
            // the bitmap getters keep returning null.
            broadcastPreloadSuccess();
        }
    }

    /**
     * One counter serves every asset. The video loader's callbacks are forwarded to it, so video
     * completions count the same way as banner ones.
     */
    private void setupPreloaders() {
        final PreloadCounter counter = new PreloadCounter();

        if (icon100 != null) {
            icon100.setUrl(getIconUrl(ICON_SIZE_100));
            icon100.setOnPreloadListener(counter);
            icon100.setOnPreloadErrorListener(counter);
        }

        if (icon200 != null) {
            icon200.setUrl(getIconUrl(ICON_SIZE_200));
            icon200.setOnPreloadListener(counter);
            icon200.setOnPreloadErrorListener(counter);
        }

        if (creativeBanner != null) {
            creativeBanner.setUrl(getCreativeUrl());
            creativeBanner.setOnPreloadListener(counter);
            creativeBanner.setOnPreloadErrorListener(counter);
        }

        if (videoLoader != null) {
            videoLoader.setUrl(getVideoUrl());
            videoLoader.setListener(new FileLoader.OnLoadedListener() {
                /**
                 * Callback event triggered on successful data loading
                 */
                @Override
                public void onLoaded() {
                    counter.onPreload();
                }

                /**
                 * Callback event triggered on failed data loading
                 */
                @Override
                public void onLoadError() {
                    counter.onPreloadError();
                }
            });
        }
    }

    /* Unsupported operations */
    @Override
    public void render(Context dio_activity) throws DioSdkException {
    }

    /**
     * Failures are counted like successes, so one broken asset cannot block the success broadcast.
     * As a result, cached can be true while some bitmaps are still null.
     */
    private class PreloadCounter implements Banner.OnPreloadErrorListener, Banner.OnPreloadListener {

        @Override
        public void onPreload() {
            countLoaded();
        }

        @Override
        public void onPreloadError() {
            countLoaded();
        }

        private void countLoaded() {
            loadedCount++;
            // The equality test fires once, on the callback that brings loadedCount to exactly
            // expectedCount.
            if (loadedCount == expectedCount) {
                cached = true;
                broadcastPreloadSuccess();
            }
        }
    }
}
