// Stand-in for the AppLovin SDK: placeholder native ad.
package com.applovin.nativeAds;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinPostbackListener;

public class AppLovinNativeAd {
    private static final String CLICK_URL = "https://www.example.com/";
    private final String imageUrl;

    AppLovinNativeAd(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return "Placeholder ad";
    }

    public String getCaptionText() {
        return "Sponsored";
    }

    public String getDescriptionText() {
        return "A local placeholder ad, served without a network.";
    }

    public String getCtaText() {
        return "Open";
    }

    /** file:// URL of a small PNG in the cache directory. */
    public String getIconUrl() {
        return imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void launchClickTarget(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CLICK_URL));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app to open it
        }
    }

    /** Nothing is sent. */
    public void trackImpression(AppLovinPostbackListener listener) {
        // Unlike the AppLovin SDK, which sends an impression postback, this stub reports success
        // directly to the listener, passing the click URL.
        new Handler(Looper.getMainLooper()).post(() -> listener.onPostbackSuccess(CLICK_URL));
    }
}
