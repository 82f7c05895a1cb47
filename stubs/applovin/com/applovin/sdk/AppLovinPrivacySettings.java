// Stand-in for the AppLovin SDK: consent kept in shared preferences.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    /** Kept under "has_user_consent" in the preferences "applovin_privacy". */
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        context.getSharedPreferences("applovin_privacy", Context.MODE_PRIVATE).edit()
                .putBoolean("has_user_consent", hasUserConsent).apply();
    }
}
