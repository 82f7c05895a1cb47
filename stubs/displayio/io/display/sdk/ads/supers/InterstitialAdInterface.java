// Stand-in for the display.io SDK: marks the ads shown full screen.
package io.display.sdk.ads.supers;

public interface InterstitialAdInterface {
}
