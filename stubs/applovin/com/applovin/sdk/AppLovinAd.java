// Stand-in for the AppLovin SDK: the placeholder ad.
package com.applovin.sdk;

public class AppLovinAd {
}
