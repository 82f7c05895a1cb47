// Stand-in for the AppLovin SDK: local interstitial.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/** Each step is posted to the main looper and goes to the listeners set when it runs. */
public class AppLovinInterstitialAdDialog {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AppLovinAd ad = new AppLovinAd();
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdVideoPlaybackListener playbackListener;
    private boolean displayed;

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        playbackListener = listener;
    }

    public void show() {
        main.post(() -> {
            if (loadListener != null) loadListener.adReceived(ad);
        });
        main.post(() -> {
            displayed = true;
            if (displayListener != null) displayListener.adDisplayed(ad);
        });
        // Unlike the AppLovin SDK, where the ad stays up until the user closes it, this stub hides
        // it on the next posted step unless dismiss ran first; click and playback listeners never
        // fire.
        main.post(() -> {
            if (!displayed) return;
            displayed = false;
            if (displayListener != null) displayListener.adHidden(ad);
        });
    }

    /** Hides a displayed ad: adHidden is posted once; otherwise nothing happens. */
    public void dismiss() {
        if (!displayed) return;
        displayed = false;
        main.post(() -> {
            if (displayListener != null) displayListener.adHidden(ad);
        });
    }
}
