/*
 * Tests the main screen: ad setup on start, the remove-ads offer and its reward video, the buttons
 * that open the chooser, the preview, settings and share, and the interstitial that precedes some
 * of them. MainActivity's static flags and the display.io Controller singleton outlive one
 * activity, so reset clears them before each test. Screens reads the latest dialog and the stored
 * RemoveAds value. Reflection fetches the ad objects so that their stored listeners can be fired
 * directly, without a real ad network.
 */
package com.zennolia.wallpaper.newlp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;

import io.display.sdk.Controller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen: its ads, its buttons and the remove-ads reward. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void reset() {
        // These statics drive the focus and background handling around interstitials, and a value
        // left over from another test would change what a show does.
        MainActivity.isAppWentToBg = false;
        MainActivity.isWindowFocused = false;
        MainActivity.isMenuOpened = false;
        MainActivity.isBackPressed = false;
        // The Controller is process-wide; without this reset, an activity from an earlier test
        // could still receive placement events.
        Controller.getInstance().setEventListener(null);
    }

    private static MainActivity start() {
        // setup runs create, start, resume and visible in order.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
    }

    private static Intent next(MainActivity a) {
        // Pops the next started intent, or null when none is left, so successive calls read starts
        // in the order they happened.
        return shadowOf(a).getNextStartedActivity();
    }

    private static boolean adAreasHidden(MainActivity a, int... ids) {
        // Returns false at the first view that is not GONE; an empty list gives true.
        for (int id : ids) if (a.findViewById(id).getVisibility() != View.GONE) return false;
        return true;
    }

    private static void assertPreview(Intent i) {
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, i.getAction());
        // The preview intent must name CustomWallpaper as the live wallpaper component to show.
        assertEquals(CustomWallpaper.class.getName(), ((ComponentName) i.getParcelableExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
    }

    private static void assertShare(Intent i) {
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        // The chooser wraps an ACTION_SEND intent whose text carries the share link from
        // resources.
        Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(", download here : "
                + RuntimeEnvironment.getApplication().getString(R.string.get_app_link_share)));
    }

    @Test
    public void rewardVideoEndOrClickRemovesAds() {
        MainActivity a = start();
        // The offer dialog's OK plays the reward video; idling inside clickLatestDialog lets it
        // finish.
        click(a, R.id.buttonRemoveAds);
        assertEquals("Remove All Ads", Screens.latestDialogTitle());
        Screens.clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Video Reward Finish", Screens.latestDialogTitle());
        // Finishing the video stores YES and hides the banner, native ad and settings ad areas at
        // once.
        assertEquals("YES", Screens.removeAds());
        assertTrue(adAreasHidden(a, R.id.linlayout2, R.id.native_ad_container, R.id.linlayoutsetting));

        // Clears the flag so the next activity loads its ads again.
        Screens.setRemoveAds("");
        MainActivity b = start();
        // goToRemoveAds is what OK runs; called without idling, it stores the video's listeners
        // before the video plays.
        b.goToRemoveAds();
        Object video = ReflectionHelpers.getField(b, "incentivizedInterstitial");
        ((AppLovinAdClickListener) ReflectionHelpers.getField(video, "click")).adClicked(null);
        // Clicking the reward ad counts like watching it to the end.
        assertEquals("Video Reward Finish", Screens.latestDialogTitle());
        assertEquals("YES", Screens.removeAds());
        assertTrue(adAreasHidden(b, R.id.linlayout2, R.id.native_ad_container, R.id.linlayoutsetting));
    }

    @Test
    public void declinedOrNotPreloadedVideoOnlyToasts() {
        MainActivity a = start();
        Object video = ReflectionHelpers.getField(a, "incentivizedInterstitial");
        // With preloaded false, asking for the video only toasts instead of playing it.
        ReflectionHelpers.setField(video, "preloaded", false);
        click(a, R.id.buttonRemoveAds);
        Screens.clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("NO Reward video loaded yet !", ShadowToast.getTextOfLatestToast());
        ((AppLovinAdRewardListener) ReflectionHelpers.getField(video, "reward")).userDeclinedToViewAd(null);
        // A declined video toasts and leaves RemoveAds empty and the banner area visible.
        assertEquals("NO ADS REMOVED BECAUSE USER SAY NO", ShadowToast.getTextOfLatestToast());
        assertEquals("", Screens.removeAds());
        assertFalse(adAreasHidden(a, R.id.linlayout2));
    }

    @Test
    public void startWithAdsRemovedMakesNoAdsAndSharesAtOnce() {
        // Stored before start, so onCreate sees the ads as removed.
        Screens.setRemoveAds("YES");
        MainActivity a = start();
        for (String f : new String[] {"incentivizedInterstitial", "applovininterstitialAds", "pd", "nativeAd"}) {
            // The field name is the assertion message, so a failure names the ad object that was
            // created anyway.
            assertNull(f, ReflectionHelpers.getField(a, f));
        }
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.linlayout2)).getChildCount());
        assertTrue(adAreasHidden(a, R.id.linlayout2, R.id.native_ad_container));

        // With ads removed, the offer is replaced by a dialog saying no video is available.
        click(a, R.id.buttonRemoveAds);
        assertEquals("NO VIDEO ADS AVAILABLE", Screens.latestDialogTitle());
        // Share starts its chooser at once, with no interstitial in front of it.
        click(a, R.id.buttonShare);
        assertShare(next(a));
    }

    @Test
    public void startWithAdsShowsBannerNativeAdAndInterstitial() {
        // Only create runs here, so the loading dialog can be seen before the interstitial has had
        // a chance to load.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity a = c.get();
        assertTrue(a.pd.isShowing());
        assertEquals("Loading Interstitial ADS", Screens.latestDialogTitle());
        c.start().resume().visible();
        // Idling lets the interstitial load, which closes the loading dialog.
        Screens.idle();
        assertFalse(a.pd.isShowing());
        // The Controller holds the app id that the activity started it with.
        assertEquals("1234", ReflectionHelpers.getField(Controller.getInstance(), "appId"));
        assertTrue(((ViewGroup) a.findViewById(R.id.linlayout2)).getChildAt(0) instanceof AppLovinAdView);

        // The native ad view is inflated into the container and filled from the local placeholder
        // ad.
        ViewGroup ad = (ViewGroup) ((ViewGroup) a.findViewById(R.id.native_ad_container)).getChildAt(0);
        int[] ids = {R.id.native_ad_title, R.id.native_ad_social_context, R.id.native_ad_body, R.id.native_ad_call_to_action};
        String[] texts = {"Placeholder ad", "Sponsored", "A local placeholder ad, served without a network.", "Open"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) ad.findViewById(ids[i])).getText().toString());
        }
        // Each of these three views opens the ad's click address as an ACTION_VIEW intent.
        for (int id : new int[] {R.id.native_ad_title, R.id.native_ad_media_applovin, R.id.native_ad_call_to_action}) {
            ad.findViewById(id).performClick();
            Intent i = next(a);
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals("https://www.example.com/", i.getDataString());
        }

        // When the interstitial fails to load, the activity installs a listener of its own (an
        // inner class) on the Controller to fall back to display.io.
        a.failedToReceiveAd(-1);
        Object l = ReflectionHelpers.getField(Controller.getInstance(), "eventListener");
        assertEquals(MainActivity.class, l.getClass().getEnclosingClass());

        // No interstitial and no display.io ad: the loading dialog closes; destroyed, the banner stops.
        ActivityController<MainActivity> d = Robolectric.buildActivity(MainActivity.class).create();
        // On a created-only activity, the same failure with no display.io ad closes the loading
        // dialog.
        d.get().failedToReceiveAd(-1);
        assertFalse(d.get().pd.isShowing());
        // The toast is reset after destroy, so any toast seen after idling could come only from
        // the banner loading after destruction.
        d.destroy();
        ShadowToast.reset();
        Screens.idle();
        assertFalse(ShadowToast.showedToast("applovin banner loaded"));
    }

    /** Runs the show() steps adReceived and adDisplayed; true when the ad is still displayed after them. */
    private static boolean showStaysDisplayed(AppLovinInterstitialAdDialog d) {
        // Runs pending tasks first, so that the two single steps below are the ones show() posts.
        Screens.idle();
        d.show();
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // displayed is false when the activity dismissed the ad in its adDisplayed callback.
        boolean shown = ReflectionHelpers.getField(d, "displayed");
        Screens.idle();
        return shown;
    }

    @Test
    public void interstitialAfterGoingToBackgroundIsDismissedOnce() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        AppLovinInterstitialAdDialog d = ReflectionHelpers.getField(a, "applovininterstitialAds");
        // Losing focus before stopping is what marks the app as having gone to the background.
        a.onWindowFocusChanged(false);
        c.pause().stop();
        assertTrue(MainActivity.isAppWentToBg);
        // The first show after going to the background is dismissed, and that dismissal clears the
        // flag.
        assertFalse(showStaysDisplayed(d));
        assertFalse(MainActivity.isAppWentToBg);
        // With the flag cleared, the next show stays on screen.
        assertTrue(showStaysDisplayed(d));

        c = Robolectric.buildActivity(MainActivity.class).setup();
        // With focus held, stopping is not treated as going to the background.
        c.get().onWindowFocusChanged(true);
        c.pause().stop();
        assertFalse(MainActivity.isAppWentToBg);
    }

    @Test
    public void buttonsOpenChooserPreviewAndSettings() {
        MainActivity a = start();
        click(a, R.id.buttonPicker);
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, next(a).getAction());
        click(a, R.id.buttonPreview);
        assertPreview(next(a));
        click(a, R.id.buttonSetting);
        assertEquals(SettingsActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void shareGoesThroughDisplayIoThenAppLovin() {
        MainActivity a = start();
        click(a, R.id.buttonShare);
        // Share first loads a display.io ad; none is available, so it toasts and starts nothing
        // yet.
        assertEquals("Loading Display.io ads", Screens.latestDialogTitle());
        assertEquals("Display io not available: ", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        // Idling runs the AppLovin fallback, which closes the loading dialog and then starts the
        // share chooser.
        Screens.idle();
        assertFalse(a.pd.isShowing());
        assertShare(next(a));

        // Closing a display.io placement also leads straight to sharing.
        Controller.getInstance().triggerPlacementAction("onAdClose", "5678");
        assertShare(next(a));
        // A failed load of the AppLovin interstitial leads to sharing too, so every path ends in
        // the chooser.
        AppLovinInterstitialAdDialog d = ReflectionHelpers.getField(a, "applovininterstitialAds");
        ((AppLovinAdLoadListener) ReflectionHelpers.getField(d, "loadListener")).failedToReceiveAd(-1);
        assertShare(next(a));
    }

    @Test
    public void publicInterstitialCallsOpenChooserOrPreview() {
        MainActivity a = start();
        // The display.io variant opens its screen only after the placement is closed.
        a.loadInterstitialAdButtonChooser();
        assertNull(next(a));
        Controller.getInstance().triggerPlacementAction("onAdClose", "5678");
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, next(a).getAction());
        a.loadInterstitialAdButtonPreview();
        Controller.getInstance().triggerPlacementAction("onAdClose", "5678");
        assertPreview(next(a));

        // The AppLovin variants open their screen once the looper has been idled.
        a.loadInterstitialAdButtonChooserApplovin();
        assertNull(next(a));
        Screens.idle();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, next(a).getAction());
        a.loadInterstitialAdButtonPreviewApplovin();
        Screens.idle();
        assertPreview(next(a));
    }
}
