// Stand-in for the AppLovin SDK: local rewarded video.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinIncentivizedInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AppLovinAd ad = new AppLovinAd();
    private boolean preloaded;
    /** The listeners of the video being shown; the click listener waits for a click on the ad. */
    private AppLovinAdRewardListener reward;
    private AppLovinAdVideoPlaybackListener playback;
    private AppLovinAdDisplayListener display;
    private AppLovinAdClickListener click;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
        main.post(() -> {
            preloaded = true;
            if (listener != null) listener.adReceived(ad);
        });
    }

    /** Before a preload arrived: validationRequestFailed(ad, -300); else the whole video plays. */
    public void show(Activity activity, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener playback,
            AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
        boolean ready = preloaded;
        this.reward = reward;
        this.playback = playback;
        this.display = display;
        this.click = click;
        // Unlike the AppLovin SDK, which plays a real video and reports the reward, this stub
        // fires displayed, began, ended at 100% and hidden in one turn, and never calls the
        // reward-verified or click listeners.
        main.post(() -> {
            if (!ready) {
                this.reward.validationRequestFailed(ad, -300);
                return;
            }
            this.display.adDisplayed(ad);
            this.playback.videoPlaybackBegan(ad);
            this.playback.videoPlaybackEnded(ad, 100, true);
            this.display.adHidden(ad);
        });
    }
}
