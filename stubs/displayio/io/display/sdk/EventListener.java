// Stand-in for the display.io SDK: the app's callbacks; each one gets a placement id (or an error message).
package io.display.sdk;

/** Does nothing by itself; apps override what they need and call through super. */
public class EventListener {
    public void onInitError(String errorMsg) { }

    public void onAdShown(String placementId) { }

    public void onNoAds(String placementId) { }

    public void onAdCompleted(String placementId) { }

    public void onAdClose(String placementId) { }

    public void onAdClick(String placementId) { }

    public void onAdReady(String placementId) { }
}
