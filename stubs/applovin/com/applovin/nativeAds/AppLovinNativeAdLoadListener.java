// Stand-in for the AppLovin SDK: native ad load listener.
package com.applovin.nativeAds;

import java.util.List;

public interface AppLovinNativeAdLoadListener {
    void onNativeAdsLoaded(List nativeAds);
    void onNativeAdsFailedToLoad(int errorCode);
}
