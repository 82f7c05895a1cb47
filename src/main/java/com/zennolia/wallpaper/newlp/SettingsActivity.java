/*
 * Builds a settings screen with three link or info buttons and a remove-ads button and, unless the
 * stored remove-ads value is "YES", loads ads: a preloaded rewarded video, an interstitial shown
 * at once behind a progress dialog, a banner and one native ad. The activity is itself the
 * interstitial's load, display, click and playback listener, and a failed interstitial load hands
 * over to the display.io controller. Finishing or clicking the rewarded video stores "YES" and
 * hides the banner and native ad containers, so later launches skip all ad setup. Static flags for
 * focus, back presses and stops let adDisplayed close an interstitial that appears after the app
 * went to the background.
 */
package com.zennolia.wallpaper.newlp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;
import com.squareup.picasso.Picasso;

import io.display.sdk.Controller;
import io.display.sdk.EventListener;

import java.util.List;
import java.util.Map;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdVideoPlaybackListener {

    private static final String TAG = "MyActivitySetting";
    /**
     * Name of the private preferences file that holds the remove-ads value, read in onCreate and
     * on each remove-ads click.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    /**
     * Key whose value must equal "YES" exactly for ads to count as removed; any other value,
     * including the empty default, takes the ad path.
     */
    public static final String REMOVEADS = "RemoveAds";
    /**
     * Assigned first in onCreate; every later read, including the reward callbacks, relies on
     * that.
     */
    SharedPreferences sharedpreferences;
    /**
     * Created and preloaded only on the ad path in onCreate, then shown by goToRemoveAds.
     */
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    /**
     * Interstitial dialog; adReceived, failedToReceiveAd and adDisplayed of this activity react to
     * it.
     */
    private AppLovinInterstitialAdDialog applovininterstitialAds;
    /**
     * Count passed to the native ad request; only the first ad in the result list is shown.
     */
    private static final int NUM_ADS_TO_LOAD = 1;
    private AppLovinNativeAd nativeAd;
    private AppLovinAdView adView;
    private LinearLayout nativeAdContainer;
    private LinearLayout nativeadViews;
    /**
     * Static, so shared by every instance; set by onStop when the window is unfocused and cleared
     * on create and by adDisplayed.
     */
    public static boolean isAppWentToBg = false;
    /**
     * Latest window focus, written by onWindowFocusChanged and read when the activity stops.
     */
    public static boolean isWindowFocused = false;
    public static boolean isMenuOpened = false;
    /**
     * When true, the next focus loss is not recorded as unfocused.
     */
    public static boolean isBackPressed = false;
    /**
     * Loading dialog created only on the ad path; dismissed when the interstitial loads, when
     * display.io reports no ads, or on pause.
     */
    public ProgressDialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Clears a background flag left by an earlier stop, so this launch's interstitial is not
        // dismissed by adDisplayed as soon as it appears.
        applicationWillEnterForeground();
        // A missing key yields the empty string, so a first run goes down the ad path.
        String removeAds = sharedpreferences.getString(REMOVEADS, "");
        if (removeAds.equals("YES")){
            Log.i(TAG,removeAds);
        } else {
            Log.i(TAG,removeAds);
            // Preloaded here so the video can play as soon as the user confirms the remove-ads
            // dialog.
            incentivizedInterstitial =
                    AppLovinIncentivizedInterstitial.create(getApplicationContext());

            incentivizedInterstitial.preload(new AppLovinAdLoadListener()
            {
                @Override
                public void adReceived(final AppLovinAd appLovinAd)
                {
                    // A rewarded video was successfully pre-loaded.
                    Toast.makeText(SettingsActivity.this, "Reward video seting loaded", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void failedToReceiveAd(final int errorCode)
                {
                    // A rewarded video failed to pre-load.
                    Toast.makeText(SettingsActivity.this, "Reward video seting unavailable ", Toast.LENGTH_SHORT).show();
                }
            });
            // Passing this activity as listener routes a successful load to adReceived, which
            // closes the dialog, and a failure to failedToReceiveAd.
            applovininterstitialAds = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
            applovininterstitialAds.setAdLoadListener(this);
            applovininterstitialAds.setAdDisplayListener(this);
            applovininterstitialAds.setAdClickListener(this);
            applovininterstitialAds.setAdVideoPlaybackListener(this);
            // Inserted at index 0 so the banner sits above the other children of linlayoutsetting;
            // that same layout is hidden once ads are removed.
            adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
            LinearLayout layout = (LinearLayout) findViewById(R.id.linlayoutsetting);
            layout.addView(adView, 0);
            adView.setAdLoadListener(new AppLovinAdLoadListener()
            {
                @Override
                public void adReceived(final AppLovinAd appLovinAd)
                {
                    Toast.makeText(getApplicationContext(), "banner load", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void failedToReceiveAd(final int errorCode)
                {
                    Toast.makeText(getApplicationContext(), "banner unavailable ", Toast.LENGTH_SHORT).show();
                }
            });
            adView.loadNextAd();
            // Requests NUM_ADS_TO_LOAD native ads; the result fills native_ad_container
            // asynchronously.
            loadNativeAds(NUM_ADS_TO_LOAD);
            pd=new ProgressDialog(this);
            pd.setTitle("Loading Interstitial ADS");
            pd.setMessage("Please wait for Ads to load in background");
            // Cancelable, so the user can close the dialog without waiting for an ad.
            pd.setCancelable(true);
            pd.show();
            // The display.io controller is initialized before the interstitial is shown, since a
            // failed interstitial load calls showAd on it.
            Controller.getInstance().init(this, getResources().getString(R.string.displayio_app_id));
            // Shown right after creation; whether an ad appears is reported through the load and
            // display callbacks above.
            applovininterstitialAds.show();
        }
        // The buttons are wired whether or not ads were removed.
        Button mybutton1 = (Button) findViewById(R.id.buttonGetMoreLwp);
        mybutton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMoreLwp();
            }
        });

        Button mybutton2 = (Button) findViewById(R.id.buttonDevBy);
        mybutton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDevBy();
            }
        });

        Button myButton3 = (Button) findViewById(R.id.buttonVisitWeb);
        myButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVisitWeb();
            }
        });

        Button myButton5 = (Button) findViewById(R.id.buttonRemoveAdsSettings);
        myButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again at click time because a reward earned earlier in this activity's life
                // can already have stored "YES".
                String StringRemoveAds = sharedpreferences.getString(REMOVEADS, "");
                if (StringRemoveAds.equals("YES")){
                    new AlertDialog.Builder(SettingsActivity.this)
                            .setTitle("NO VIDEO ADS AVAILABLE")
                            .setMessage("No video ads available, You already removed all ads from this application !")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialoginterface, int i) {
                                    dialoginterface.dismiss();
                                }
                            })
                            .show();
                }
                else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SettingsActivity.this);
                    alertDialogBuilder.setTitle("Remove All Ads");
                    alertDialogBuilder
                            .setMessage("Would you like to watch a video in order to remove all ads from this app ?")
                            .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // goToRemoveAds needs incentivizedInterstitial, which onCreate
                                    // creates under the same not-"YES" condition.
                                    goToRemoveAds();
                                }
                            });
                    alertDialogBuilder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is null when ads were removed.
        if (adView != null) {
            adView.destroy();
        }
    }
    /**
     * Opens the store link through ACTION_VIEW, handled by whatever app resolves that URI.
     */
    private void getMoreLwp() {
        Intent share = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString( R.string.get_morelwp_link_store)));
        startActivity(share);
    }

    /**
     * Only shows the developer text as a short toast; nothing is opened.
     */
    private void getDevBy() {
        Toast.makeText(this, getString( R.string.get_dev_by),Toast.LENGTH_SHORT).show();
    }
    /**
     * Same pattern as getMoreLwp, with the website link string.
     */
    private void getVisitWeb() {
        Intent share = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString( R.string.get_visit_web)));
        startActivity(share);
    }
    /**
     * Plays the preloaded rewarded video with four listeners; ads are marked removed in the
     * playback-ended and click callbacks, while the server reward callbacks store nothing.
     */
    public void goToRemoveAds() {
        AppLovinAdRewardListener adRewardListener = new AppLovinAdRewardListener()
        {
            @Override
            public void userRewardVerified(final AppLovinAd appLovinAd, final Map response)
            {
                // AppLovin servers validated the reward.
                final String currencyName = (String) response.get("currency");
                final String amountGivenStr = (String) response.get("amount");
            }

            @Override
            public void userOverQuota(final AppLovinAd appLovinAd, final Map response)
            {
                // Your user has already earned the max amount you allowed for the day

            }

            @Override
            public void userRewardRejected(final AppLovinAd appLovinAd, final Map response)
            {
                // AppLovin servers rejected the reward. Do NOT grant your user the reward.
            }

            @Override
            public void validationRequestFailed(final AppLovinAd appLovinAd, final int responseCode)
            {
                // Only responseCode -300 gives the user feedback; the other listed codes and any
                // unlisted code pass silently.
                if      ( responseCode == -600 ) { }
                else if ( responseCode == -500 ) { }
                else if ( responseCode == -400 ) { }
                else if ( responseCode == -300 )
                {
                    Toast.makeText(SettingsActivity.this, "NO Reward video loaded yet !", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void userDeclinedToViewAd(final AppLovinAd appLovinAd)
            {
                // The user refused the video, so the preference is left unchanged.
                Toast.makeText(SettingsActivity.this, "NO ADS REMOVED BECAUSE USER SAY NO", Toast.LENGTH_SHORT).show();
            }
        };

        AppLovinAdVideoPlaybackListener adVideoPlaybackListener = new AppLovinAdVideoPlaybackListener()
        {
            @Override
            public void videoPlaybackBegan(final AppLovinAd appLovinAd) {}

            // Runs regardless of percentViewed or wasFullyViewed, so any end of playback removes
            // the ads.
            @Override
            public void videoPlaybackEnded(final AppLovinAd appLovinAd, final double percentViewed, final boolean wasFullyViewed)
            {
                new AlertDialog.Builder(SettingsActivity.this)
                        .setTitle("Video Reward Finish")
                        .setMessage("All Ads has been removed from this application")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialoginterface, int i) {
                                dialoginterface.dismiss();
                            }
                        })
                        .show();
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString(REMOVEADS, "YES");
                // commit writes synchronously, so the next onCreate reads "YES" and skips every ad
                // load.
                editor.commit();
                // Hides the whole linlayoutsetting layout, the banner's parent, and then the
                // native ad container.
                findViewById(R.id.linlayoutsetting).setVisibility(View.GONE);
                findViewById(R.id.native_ad_container).setVisibility(View.GONE);
            }
        };

        AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {

            }
        };

        // A click on the video grants the same removal as finishing it: the dialog, the stored
        // "YES" and the hidden containers.
        AppLovinAdClickListener adClickListener = new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                new AlertDialog.Builder(SettingsActivity.this)
                        .setTitle("Video Reward Finish")
                        .setMessage("All Ads has been removed from this application")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialoginterface, int i) {
                                dialoginterface.dismiss();
                            }
                        })
                        .show();
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString(REMOVEADS, "YES");
                editor.commit();
                findViewById(R.id.linlayoutsetting).setVisibility(View.GONE);
                findViewById(R.id.native_ad_container).setVisibility(View.GONE);
            }
        };

        // Passes this activity as the context in which the rewarded video is played.
        incentivizedInterstitial.show(this, adRewardListener, adVideoPlaybackListener, adDisplayListener, adClickListener);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Interstitial load succeeded: a toast, then the loading dialog is closed so the ad is not
     * hidden behind it.
     */
    public void adReceived(final AppLovinAd appLovinAd)
    {
        Toast.makeText(getApplicationContext(), "Applovin Interstitial ADS are available", Toast.LENGTH_SHORT).show();
        pd.dismiss();
    }
    /**
     * When the AppLovin interstitial fails, the display.io interstitial is shown instead; when it
     * has no ad either, the loading dialog is closed.
     */
    public void failedToReceiveAd(final int errorCode)
    {
        // A new listener is registered on each failure; only onNoAds acts, closing the loading
        // dialog, while the rest just call the base methods.
        Controller.getInstance().setEventListener(new EventListener() {
            @Override
            public void onInitError(String msg) {
                super.onInitError(msg);
            }

            @Override
            public void onAdShown(String placement) {
                super.onAdShown(placement);
            }

            @Override
            public void onNoAds(String placement) {
                super.onNoAds(placement);
                pd.dismiss();
            }

            @Override
            public void onAdCompleted(String placement) {
                super.onAdCompleted(placement);
            }

            @Override
            public void onAdClose(String placement) {
                super.onAdClose(placement);
            }

            @Override
            public void onAdClick(String placement) {
                super.onAdClick(placement);
            }

            @Override
            public void onAdReady(String placement) {
                super.onAdReady(placement);

            }
        });
        // Requests the display.io interstitial for the placement id stored in resources.
        Controller.getInstance().showAd(this, getResources().getString(R.string.displayio_ads_id));
    }
    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        if(isAppWentToBg){
            isAppWentToBg = false;
            applovininterstitialAds.dismiss();
        }
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {

    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {

    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {

    }
    /**
     * Requests native ads from the shared SDK instance; loaded ads are bound to views on the UI
     * thread because the callback may arrive on another thread.
     */
    public void loadNativeAds(int numAdsToLoad)
    {
        AppLovinSdk sdk = AppLovinSdk.getInstance(this.getApplicationContext());
        sdk.getNativeAdService().loadNativeAds(numAdsToLoad, new AppLovinNativeAdLoadListener()
        {
            @Override
            public void onNativeAdsLoaded(final List nativeAds)
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(getApplicationContext(), "nativeads load", Toast.LENGTH_SHORT).show();
                        // Takes the first element, which matches NUM_ADS_TO_LOAD of 1; the ad is
                        // also kept in the field for the click handlers.
                        nativeAd = (AppLovinNativeAd) nativeAds.get(0);
                        // Inflate the ad layout
                        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                        LayoutInflater inflater = LayoutInflater.from(SettingsActivity.this);
                        // Inflated with attachToRoot false so the container's layout params apply,
                        // then added explicitly on the next line.
                        nativeadViews = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
                        nativeAdContainer.addView(nativeadViews);

                        ImageView iconImageView = (ImageView) nativeadViews.findViewById(R.id.native_ad_icon);
                        TextView titleTextView = (TextView) nativeadViews.findViewById(R.id.native_ad_title);
                        ImageView mediaImageView = (ImageView) nativeadViews.findViewById(R.id.native_ad_media_applovin);
                        TextView socialContextTextView = (TextView) nativeadViews.findViewById(R.id.native_ad_social_context);
                        TextView bodyTextView = (TextView) nativeadViews.findViewById(R.id.native_ad_body);
                        Button callToActionButton = (Button) nativeadViews.findViewById(R.id.native_ad_call_to_action);

                        // Bind ad content
                        titleTextView.setText(nativeAd.getTitle());
                        socialContextTextView.setText(nativeAd.getCaptionText());
                        bodyTextView.setText(nativeAd.getDescriptionText());
                        callToActionButton.setText(nativeAd.getCtaText());
                        // Picasso fetches the icon and media image into their views without
                        // blocking this UI-thread runnable.
                        Picasso.with(getApplicationContext()).load(nativeAd.getIconUrl()).into(iconImageView);
                        Picasso.with(getApplicationContext()).load(nativeAd.getImageUrl()).into(mediaImageView);

                        // Clicking on child elements will trigger launchClickTarget for those elements
                        callToActionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (nativeAd != null) nativeAd.launchClickTarget(findViewById(android.R.id.content).getContext());
                            }
                        });
                        mediaImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (nativeAd != null) nativeAd.launchClickTarget(findViewById(android.R.id.content).getContext());
                            }
                        });
                        titleTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (nativeAd != null) nativeAd.launchClickTarget(findViewById(android.R.id.content).getContext());
                            }
                        });

                        // Track impression
                        trackImpression(nativeAd);
                    }
                });
            }

            @Override
            public void onNativeAdsFailedToLoad(final int errorCode)
            {
            }
        });
    }
    /**
     * Sends the impression postback; both outcomes post empty runnables to the UI thread, so the
     * result has no visible effect.
     */
    private void trackImpression(final AppLovinNativeAd nativeAd)
    {
        nativeAd.trackImpression(new AppLovinPostbackListener()
        {
            @Override
            public void onPostbackSuccess(final String url)
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                    }
                });
            }

            @Override
            public void onPostbackFailure(final String url, final int errorCode)
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                    }
                });
            }
        });
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Records the move to the background for the interstitial check in adDisplayed.
        applicationdidenterbackground();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // pd stays null when the ad path was skipped, so the null check is needed when ads were
        // removed.
        if(pd!=null){
            pd.dismiss();
        }
    }
    /**
     * Called from onCreate so a new launch starts with the background flag cleared.
     */
    private void applicationWillEnterForeground(){
        if(isAppWentToBg) isAppWentToBg = false;
    }

    public void applicationdidenterbackground(){
        // Marks the app as backgrounded only if the window was already unfocused when it stopped;
        // a stop with focus leaves the flag as it was.
        if (!isWindowFocused) {
            isAppWentToBg = true;
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Stores the new focus; after a back press, the focus loss is overridden to true and the
        // back flag is used up, so leaving by back does not count as going to the background.
        isWindowFocused = hasFocus;
        if(isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
