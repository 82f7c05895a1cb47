// Stand-in for the AppLovin SDK: local native ad service.
package com.applovin.nativeAds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AppLovinNativeAdService {
    private final Context context;

    /** Made by AppLovinSdk. */
    public AppLovinNativeAdService(Context context) {
        this.context = context;
    }

    public void loadNativeAds(int count, AppLovinNativeAdLoadListener listener) {
        // Unlike the AppLovin SDK, which fetches ads over the network, this stub makes count
        // identical ads from one dark-grey PNG written once to the cache directory.
        new Handler(Looper.getMainLooper()).post(() -> {
            String url;
            try {
                url = placeholderImage();
            } catch (IOException e) {
                listener.onNativeAdsFailedToLoad(-1);
                return;
            }
            List<AppLovinNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) ads.add(new AppLovinNativeAd(url));
            listener.onNativeAdsLoaded(ads);
        });
    }

    private String placeholderImage() throws IOException {
        File file = new File(context.getCacheDir(), "applovin_placeholder.png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.DKGRAY);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return Uri.fromFile(file).toString();
    }
}
