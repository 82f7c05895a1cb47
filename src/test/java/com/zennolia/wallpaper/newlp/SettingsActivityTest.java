/*
 * Tests the settings screen, which sets up ads the same way as the main screen. These are a banner
 * in linlayoutsetting, a native ad, and an interstitial that falls back to display.io. The tests
 * also cover the remove-ads offer, the store, web and developer buttons, and dismissal of an
 * interstitial shown after going to the background. SettingsActivity's statics and the Controller
 * listener are reset before each test for the same reason as on the main screen.
 */
package com.zennolia.wallpaper.newlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

import io.display.sdk.Controller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void reset() {
        // These statics persist between activities, so they must start from false for the focus
        // and background logic to be tested from a known state.
        SettingsActivity.isAppWentToBg = false;
        SettingsActivity.isWindowFocused = false;
        SettingsActivity.isMenuOpened = false;
        SettingsActivity.isBackPressed = false;
        Controller.getInstance().setEventListener(null);
    }

    private static SettingsActivity start() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static ViewGroup group(SettingsActivity a, int id) {
        return (ViewGroup) a.findViewById(id);
    }

    private static void assertAdsRemoved(SettingsActivity a) {
        assertEquals("Video Reward Finish", Screens.latestDialogTitle());
        assertEquals("YES", Screens.removeAds());
        assertEquals(View.GONE, a.findViewById(R.id.linlayoutsetting).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.native_ad_container).getVisibility());
    }

    @Test
    public void startsWithBannerNativeAdAndInterstitialFallingBackToDisplayIo() {
        SettingsActivity a = start();
        // After setup, the banner is the first child of linlayoutsetting and the native ad carries
        // the placeholder title.
        assertTrue(group(a, R.id.linlayoutsetting).getChildAt(0) instanceof AppLovinAdView);
        TextView title = group(a, R.id.native_ad_container).findViewById(R.id.native_ad_title);
        assertEquals("Placeholder ad", title.getText().toString());
        assertEquals("Loading Interstitial ADS", Screens.latestDialogTitle());
        // The loading dialog was shown, and it is closed again by the end of setup.
        assertFalse(a.pd.isShowing());

        // A failed interstitial installs an inner listener of SettingsActivity on the Controller.
        a.failedToReceiveAd(-1);
        Object listener = ReflectionHelpers.getField(Controller.getInstance(), "eventListener");
        assertSame(SettingsActivity.class, listener.getClass().getEnclosingClass());

        // No interstitial and no display.io ad: the loading dialog closes; destroyed, the banner stops.
        ActivityController<SettingsActivity> d = Robolectric.buildActivity(SettingsActivity.class).create();
        // On a created-only activity with no display.io ad, the failure closes the loading dialog.
        d.get().failedToReceiveAd(-1);
        assertFalse(d.get().pd.isShowing());
        // After destroy and a toast reset, idling must not produce the banner's load toast.
        d.destroy();
        ShadowToast.reset();
        Screens.idle();
        assertFalse(ShadowToast.showedToast("banner load"));
    }

    @Test
    public void withAdsRemovedStartsWithoutAdsAndOffersNoVideo() {
        // Stored before start, so no ad object or loading dialog is created.
        Screens.setRemoveAds("YES");
        SettingsActivity a = start();
        assertEquals(0, group(a, R.id.linlayoutsetting).getChildCount());
        assertEquals(0, group(a, R.id.native_ad_container).getChildCount());
        // pd is never created when ads are removed.
        assertNull(a.pd);
        assertNull(ReflectionHelpers.getField(a, "incentivizedInterstitial"));
        assertNull(ReflectionHelpers.getField(a, "applovininterstitialAds"));

        // The offer button shows a no-video dialog instead of the reward offer.
        a.findViewById(R.id.buttonRemoveAdsSettings).performClick();
        assertEquals("NO VIDEO ADS AVAILABLE", Screens.latestDialogTitle());
    }

    @Test
    public void watchedRewardVideoRemovesAds() {
        SettingsActivity a = start();
        a.findViewById(R.id.buttonRemoveAdsSettings).performClick();
        assertEquals("Remove All Ads", Screens.latestDialogTitle());
        // OK plays the video to its end while Screens idles.
        Screens.clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertAdsRemoved(a);
    }

    @Test
    public void clickedRewardAdRemovesAds() {
        SettingsActivity a = start();
        // What OK runs, without idling: the video does not play yet, its listeners are stored.
        a.goToRemoveAds();
        // The video keeps the click listener it was shown with in its click field.
        Object video = ReflectionHelpers.getField(a, "incentivizedInterstitial");
        ((AppLovinAdClickListener) ReflectionHelpers.getField(video, "click")).adClicked(new AppLovinAd());
        assertAdsRemoved(a);
    }

    @Test
    public void linkButtonsOpenStoreAndWebAndToastDeveloper() {
        SettingsActivity a = start();
        // The store button opens get_morelwp_link_store as an ACTION_VIEW intent.
        a.findViewById(R.id.buttonGetMoreLwp).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(a.getString(R.string.get_morelwp_link_store)), store.getData());
        // The developer button only shows a toast and starts nothing.
        a.findViewById(R.id.buttonDevBy).performClick();
        assertEquals(a.getString(R.string.get_dev_by), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.buttonVisitWeb).performClick();
        assertEquals(Uri.parse(a.getString(R.string.get_visit_web)), shadowOf(a).getNextStartedActivity().getData());
    }

    /** Stopped without focus before the interstitial shows: its first display is dismissed, the next is not. */
    @Test
    public void interstitialShownAfterGoingToBackgroundIsDismissedOnce() {
        // Created and started but never resumed, so the window never gains focus.
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).create().start();
        SettingsActivity a = c.get();
        AppLovinInterstitialAdDialog ad = ReflectionHelpers.getField(a, "applovininterstitialAds");
        List<Boolean> dismissed = new ArrayList<>();
        // Wraps the activity's own adDisplayed to record, after each display, whether the activity
        // dismissed the ad.
        ad.setAdDisplayListener(new AppLovinAdDisplayListener() {
            public void adDisplayed(AppLovinAd shown) {
                a.adDisplayed(shown);
                // displayed being false right after the activity's callback means the ad was
                // dismissed.
                dismissed.add(!(Boolean) ReflectionHelpers.getField(ad, "displayed"));
            }

            public void adHidden(AppLovinAd hidden) {
            }
        });
        // Stopping without focus marks the screen as having gone to the background.
        c.stop();
        Screens.idle();
        ad.show();
        Screens.idle();
        // Two displays are recorded: the first is dismissed and the second stays on screen.
        assertEquals(List.of(true, false), dismissed);
    }
}
