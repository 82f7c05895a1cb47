// Stand-in for the AppLovin SDK: banner placeholder, a solid bar saying "Ad".
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends TextView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AppLovinAdLoadListener loadListener;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void loadNextAd() {
        // Unlike the AppLovin SDK, which requests an ad over the network, this stub always reports
        // a received placeholder on the next main-looper turn.
        main.post(() -> {
            if (loadListener != null) loadListener.adReceived(new AppLovinAd());
        });
    }

    /** Cancels a pending load; the listener is not called any more. */
    public void destroy() {
        main.removeCallbacksAndMessages(null);
        loadListener = null;
    }
}
