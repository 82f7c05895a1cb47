/*
 * Tests the consent screen. Agree records consent in the applovin_privacy preferences and opens
 * the main screen, and Cancel records refusal and finishes. The remove-ads button appears once the
 * reward video has preloaded. OK plays the video, and its end or a click on it stores RemoveAds =
 * YES. The helpers click and then idle the looper, and they read the video's stored listeners by
 * reflection.
 */
package com.zennolia.wallpaper.newlp;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdRewardListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The consent screen: consent text, Agree/Cancel, and the remove-ads offer with its reward video. */
@RunWith(RobolectricTestRunner.class)
public class UserConsentActivityTest {

    private static UserConsentActivity start() {
        return Robolectric.buildActivity(UserConsentActivity.class).setup().get();
    }

    private static void click(UserConsentActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs the work the click posted, such as the dialogs that follow
        // it.
        Screens.idle();
    }

    /** The listener the reward video was shown with ("reward" or "click"). */
    private static <T> T videoListener(UserConsentActivity activity, String name) {
        // The video object keeps the listeners it was last shown with; before any show, the field
        // read is null.
        Object video = ReflectionHelpers.getField(activity, "incentivizedInterstitial");
        return ReflectionHelpers.getField(video, name);
    }

    private static SharedPreferences privacy(Context context) {
        return context.getSharedPreferences("applovin_privacy", Context.MODE_PRIVATE);
    }

    @Test
    public void showsConsentTextAndRemoveAdsButtonOnlyOncePreloaded() {
        // Resumed but not idled, so the video preload has not arrived yet.
        UserConsentActivity activity = Robolectric.buildActivity(UserConsentActivity.class)
                .create().start().resume().get();
        TextView text = (TextView) activity.findViewById(R.id.textViewUserConsentJT);
        assertEquals(activity.getString(R.string.get_gdrp_user_consent), text.getText().toString());
        View removeAds = activity.findViewById(R.id.buttonRemoveAdsUC);
        assertEquals(View.GONE, removeAds.getVisibility());
        // Idling delivers the preload, which makes the remove-ads button visible.
        Screens.idle();
        assertEquals(View.VISIBLE, removeAds.getVisibility());
    }

    @Test
    public void agreeRecordsConsentAndOpensMain() {
        UserConsentActivity activity = start();
        click(activity, R.id.buttonAgree);
        // The default false means only a stored true passes.
        assertTrue(privacy(activity).getBoolean("has_user_consent", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelRecordsRefusalAndCloses() {
        UserConsentActivity activity = start();
        click(activity, R.id.buttonCancel);
        // The default true means only a stored false passes.
        assertFalse(privacy(activity).getBoolean("has_user_consent", true));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offerOkPlaysVideoAndItsEndRemovesAds() {
        UserConsentActivity activity = start();
        click(activity, R.id.buttonRemoveAdsUC);
        assertEquals("Remove All Ads", Screens.latestDialogTitle());
        // Opening the offer alone stores nothing.
        assertEquals("", Screens.removeAds());
        Screens.clickLatestDialog(BUTTON_POSITIVE);
        assertEquals("Video Reward Finish", Screens.latestDialogTitle());
        assertEquals("YES", Screens.removeAds());
    }

    @Test
    public void clickingTheVideoAdAlsoRemovesAds() {
        UserConsentActivity activity = start();
        click(activity, R.id.buttonRemoveAdsUC);
        Screens.clickLatestDialog(BUTTON_POSITIVE);
        // Keeps the finish dialog from the watched video, so that the dialog raised by the click
        // can be told apart from it.
        Dialog afterVideo = ShadowDialog.getLatestDialog();
        Screens.clickLatestDialog(BUTTON_POSITIVE);
        // Clearing the flag shows that the click alone stores YES again.
        Screens.setRemoveAds("");
        AppLovinAdClickListener click = videoListener(activity, "click");
        click.adClicked(new AppLovinAd());
        Screens.idle();
        // The click raises a new finish dialog, not the one already closed.
        assertNotSame(afterVideo, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Video Reward Finish", Screens.latestDialogTitle());
        assertEquals("YES", Screens.removeAds());
    }

    /** NO, a video shown before any preload (-300) and a declined video each leave ads in place. */
    @Test
    public void refusedMissingOrDeclinedVideoKeepsAds() {
        // Only created, so the preload has not arrived and the remove-ads button is still hidden.
        UserConsentActivity activity = Robolectric.buildActivity(UserConsentActivity.class).create().get();
        // The button is hidden until the preload arrives, so the video is asked for directly.
        activity.goToRemoveAds();
        Screens.idle();
        // With no preload, asking for the video only toasts.
        assertEquals("NO Reward video loaded yet !", ShadowToast.getTextOfLatestToast());
        AppLovinAdRewardListener reward = videoListener(activity, "reward");
        // A declined video keeps the ads and says so in a toast.
        reward.userDeclinedToViewAd(new AppLovinAd());
        assertEquals("NO ADS REMOVED BECAUSE USER SAY NO", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.buttonRemoveAdsUC);
        Dialog offer = ShadowDialog.getLatestDialog();
        // NO closes the offer and stores nothing.
        Screens.clickLatestDialog(BUTTON_NEGATIVE);
        assertFalse(offer.isShowing());
        assertEquals("", Screens.removeAds());
    }

    @Test
    public void adsAlreadyRemovedShowsNoVideoDialog() {
        // Stored before start, so the offer is replaced by the no-video dialog.
        Screens.setRemoveAds("YES");
        UserConsentActivity activity = start();
        click(activity, R.id.buttonRemoveAdsUC);
        assertEquals("NO VIDEO ADS AVAILABLE", Screens.latestDialogTitle());
        // No video was shown, so no reward listener was stored.
        assertNull(videoListener(activity, "reward"));
    }
}
