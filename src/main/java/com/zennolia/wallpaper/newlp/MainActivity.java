/*
 * Main screen of a live wallpaper app: buttons open the system live wallpaper chooser, preview
 * this app's wallpaper, open settings, share an app link, and remove ads by watching a rewarded
 * video. Whether ads are shown depends on one string in private SharedPreferences. When it is
 * "YES", onCreate skips building any ad, and onResume hides the ad containers. Otherwise onCreate
 * builds an AppLovin banner, a native ad, a rewarded video and an interstitial, shows a progress
 * dialog, and initialises display.io. This activity listens to the startup interstitial, so a
 * failed load reaches failedToReceiveAd, which then tries a display.io ad. Sharing tries
 * display.io first and falls back to the AppLovin interstitial; the share chooser opens after the
 * ad closes or fails. Static flags, updated from focus changes and onStop, let adDisplayed dismiss
 * an interstitial that appears after the app went to the background.
 */
package com.zennolia.wallpaper.newlp;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class MainActivity extends AppCompatActivity implements View.OnClickListener, AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdVideoPlaybackListener {
    /**
     * Name of the private preferences file that holds the ad-removal flag; onCreate opens it, and
     * the click, share, reward and onResume code read and write through that one handle.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;

    /**
     * Key whose value is compared with the literal "YES". Any other value, including the ""
     * default returned when the key was never written, means ads are still active.
     */
    public static final String REMOVEADS = "RemoveAds";
    /**
     * Static, so it outlives a single activity instance. It is set in onStop when the window had
     * no focus, and cleared by the next onCreate or by adDisplayed after it dismisses an
     * interstitial.
     */
    public static boolean isAppWentToBg = false;
    /**
     * Last focus state reported by onWindowFocusChanged; applicationdidenterbackground reads it
     * during onStop to decide whether the app left the foreground.
     */
    public static boolean isWindowFocused = false;
    public static boolean isMenuOpened = false;
    /**
     * When true, the next focus loss is treated as if focus were kept, so that stop is not counted
     * as going to the background; the flag is then reset.
     */
    public static boolean isBackPressed = false;
    SharedPreferences sharedpreferences;
    /**
     * Loading dialog shared by the startup and share flows. Each flow replaces it with a new
     * instance, and the ad callbacks, the chooser timer and onPause dismiss whichever instance is
     * current. It stays null if ads were removed before startup and share has not been used yet.
     */
    public ProgressDialog pd;

    /**
     * Rewarded video, preloaded in onCreate and shown by goToRemoveAds; it is only created when
     * ads were not removed at startup.
     */
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    /**
     * Interstitial whose load, display, click and playback listeners start out as this activity.
     * The *Applovin helper methods replace the display and load listeners with flow-specific ones,
     * after which the activity's own callbacks no longer fire for it.
     */
    private AppLovinInterstitialAdDialog applovininterstitialAds;
    /**
     * Set on the UI thread once native ads load; the click handlers check it for null because a
     * tap could come before any ad arrives.
     */
    private AppLovinNativeAd nativeAd;
    private AppLovinAdView adView;

    private LinearLayout  nativeAdContainer;
    private LinearLayout nativeadViews;
    private static final String TAG = "MyActivity";
    /**
     * Count passed to the native ad service; only element 0 of the result is rendered, so larger
     * values load ads that are never shown.
     */
    private static final int NUM_ADS_TO_LOAD = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Private mode keeps the preferences file readable only by this app.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The static background flag survives activity recreation, so a fresh instance clears any
        // value left by an earlier one before it shows its startup interstitial.
        applicationWillEnterForeground();

        // The "" default keeps getString from returning null, so equals always runs on a real
        // string; both branches log the stored value.
        if (sharedpreferences.getString(REMOVEADS,"").equals("YES")) {
            Log.i(TAG, sharedpreferences.getString(REMOVEADS,""));
        } else {
            Log.i(TAG, sharedpreferences.getString(REMOVEADS,""));
            // Created with the application context; the activity itself is passed later, when
            // goToRemoveAds calls show.
            incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(getApplicationContext());
            // All four listener setters run before the show call below, so the result of that
            // first load reaches this activity's adReceived or failedToReceiveAd.
            applovininterstitialAds = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
            applovininterstitialAds.setAdLoadListener(this);
            applovininterstitialAds.setAdDisplayListener(this);
            applovininterstitialAds.setAdClickListener(this);
            applovininterstitialAds.setAdVideoPlaybackListener(this);
            // Preloading at startup lets goToRemoveAds play the video at once when the user
            // agrees; these callbacks only report the outcome as toasts.
            incentivizedInterstitial.preload(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    Toast.makeText(MainActivity.this, "Reward video loaded", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void failedToReceiveAd(int i) {
                    Toast.makeText(MainActivity.this, "Reward video unavailable ", Toast.LENGTH_SHORT).show();
                }
            });
            // The banner goes in at index 0 of linlayout2, ahead of any existing children; the
            // same layout is hidden once ads are removed.
            adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
            LinearLayout layout = (LinearLayout) findViewById(R.id.linlayout2);
            layout.addView(adView, 0);
            adView.setAdLoadListener(new AppLovinAdLoadListener() {
                public void adReceived(AppLovinAd ad) {
                    Toast.makeText(getApplicationContext(), "applovin banner loaded", Toast.LENGTH_SHORT).show();
                }

                public void failedToReceiveAd(int errorCode) {
                    Toast.makeText(getApplicationContext(), "applovin banner unavailable ", Toast.LENGTH_SHORT).show();
                }
            });
            // Requests the banner's first ad; the anonymous listener above only reports success or
            // failure.
            adView.loadNextAd();
            loadNativeAds(NUM_ADS_TO_LOAD);
            // The dialog stays up until adReceived closes it, or until display.io's onNoAds does
            // after an interstitial failure. It is cancelable so the user can dismiss it, and
            // onPause also closes it.
            pd = new ProgressDialog(this);
            pd.setTitle("Loading Interstitial ADS");
            pd.setMessage("Please wait for Ads to load in background");
            pd.setCancelable(true);
            pd.show();
            // Initialises the display.io Controller singleton with the app id. failedToReceiveAd
            // and all three display.io button flows later call showAd on this same instance.
            Controller.getInstance().init(this, getResources().getString(R.string.displayio_app_id));
            // The outcome is delivered to the listeners registered above: adReceived dismisses the
            // dialog, and failedToReceiveAd switches to display.io.
            applovininterstitialAds.show();
        }

        // The chooser and preview buttons open their screens directly without an ad; only share is
        // gated behind one.
        Button myButton2 = (Button) findViewById(R.id.buttonPicker);
        myButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goToLWPChooser();
            }
        });
        Button myButton = (Button) findViewById(R.id.buttonPreview);
        myButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goToPreview();

            }
        });

        Button myButton3 = (Button) findViewById(R.id.buttonShare);
        myButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goToShare();

            }
        });


        Button myButton4 = (Button) findViewById(R.id.buttonSetting);
        myButton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goToSetting();

            }
        });

        // The flag is read at click time, not when the listener is created, so a removal earned
        // earlier in this session already gives the "already removed" dialog.
        Button myButton5 = (Button) findViewById(R.id.buttonRemoveAds);
        myButton5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
             if (sharedpreferences.getString(REMOVEADS,"").equals("YES")) {
                 new AlertDialog.Builder(MainActivity.this).setTitle("NO VIDEO ADS AVAILABLE").setMessage("No video ads available, You already removed all ads from this application !").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialoginterface, int i) {
                         dialoginterface.dismiss();

                     }
                 }).show();
             } else {
                 android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
                 alertDialogBuilder.setTitle("Remove All Ads").setMessage("Would you like to watch a video in order to remove all ads from this app ?").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface arg0, int arg1) {
                         // goToRemoveAds relies on incentivizedInterstitial, which exists here
                         // because this branch runs only while the flag is not "YES"; onCreate
                         // builds the video in that same case.
                         goToRemoveAds();
                     }
                 });

                 alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                         dialog.dismiss();
                     }
                 });

                 // Showing Alert Message
                 android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
                 alertDialog.show();
             }
            }
        });
    }

    // chooser
    private void goToLWPChooser() {
        // Opens the system picker listing the installed live wallpapers, not a screen for this
        // app's own wallpaper.
        Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        startActivity(intent);
    }

    // preview and set
    private void goToPreview() {

        // With the component extra, the system opens the preview for CustomWallpaper directly,
        // where the user can set it.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, CustomWallpaper.class));
        startActivity(intent);
    }

    // setting
    private void goToSetting() {

        Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the preloaded rewarded video with four listeners. Ads are removed on two paths: when
     * playback ends (percentViewed and fullyWatched are not checked) and when the ad is clicked.
     * Both paths commit "YES", show a confirmation dialog and hide three layouts. The
     * reward-verification callbacks do not change the flag.
     */
    public void goToRemoveAds() {

        // Define callback listeners

        AppLovinAdRewardListener onAdRewardApprovedListener = new AppLovinAdRewardListener() {
            // Reads currency and amount from the response map as strings; they are not used, and
            // the grant happens in the playback and click listeners instead.
            @Override
            public void userRewardVerified(final AppLovinAd ad, final Map response) {
                // AppLovin servers validated the reward.
                final String currencyName = (String) response.get("currency");
                final String amountGivenStr = (String) response.get("amount");
            }

            @Override
            public void validationRequestFailed(final AppLovinAd ad, final int responseCode) {
                // -300: no reward video preloaded
                if (responseCode == -300) {
                    // Only the one response code tested here shows a message; any other validation
                    // failure is silent.
                    Toast.makeText(MainActivity.this, "NO Reward video loaded yet !", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void userOverQuota(final AppLovinAd ad, final Map response) {
                // Your user has already earned the max amount you allow for this interval.
            }

            @Override
            public void userRewardRejected(final AppLovinAd ad, final Map response) {
                // Your user couldn't be granted a reward for this view.
            }

            @Override
            public void userDeclinedToViewAd(final AppLovinAd ad) {
                // This method will be invoked if the user selected "no" when asked if they want to view an ad.
                Toast.makeText(MainActivity.this, "NO ADS REMOVED BECAUSE USER SAY NO", Toast.LENGTH_SHORT).show();
            }
        };

        AppLovinAdVideoPlaybackListener onAdVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
                // Video playback has begun!
            }

            // Any end of playback, whatever share of the video was watched, runs the removal
            // below.
            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                // Video playback has ended.
                new AlertDialog.Builder(MainActivity.this).setTitle("Video Reward Finish").setMessage("All Ads has been removed from this application").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        dialoginterface.dismiss();

                    }
                }).show();

                // commit writes synchronously, so the flag is on disk before the views are hidden
                // and before any later onResume or click reads it.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString(REMOVEADS, "YES");
                editor.commit();
                // Hides the banner layout, the native ad container and linlayoutsetting. onResume
                // re-hides only the first two on later visits, so linlayoutsetting stays hidden
                // only in this activity instance.
                findViewById(R.id.linlayout2).setVisibility(View.GONE);
                findViewById(R.id.native_ad_container).setVisibility(View.GONE);
                findViewById(R.id.linlayoutsetting).setVisibility(View.GONE);
            }
        };

        AppLovinAdDisplayListener onAdDisplayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {

            }
        };

        // A click on the reward ad grants removal the same way as the end of playback, by writing
        // the same flag and hiding the same three layouts.
        AppLovinAdClickListener onAdClickListner = new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                new AlertDialog.Builder(MainActivity.this).setTitle("Video Reward Finish").setMessage("All Ads has been removed from this application").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        dialoginterface.dismiss();

                    }
                }).show();

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString(REMOVEADS, "YES");
                editor.commit();
                findViewById(R.id.linlayout2).setVisibility(View.GONE);
                findViewById(R.id.native_ad_container).setVisibility(View.GONE);
                findViewById(R.id.linlayoutsetting).setVisibility(View.GONE);
            }
        };

// Reward users that have opted-in
        incentivizedInterstitial.show(this, onAdRewardApprovedListener, onAdVideoPlaybackListener, onAdDisplayListener, onAdClickListner);


    }


    // share
    private void goToShare() {


        // Once ads are removed, the share sheet opens at once; otherwise it opens only after an ad
        // closes or the fallback interstitial fails.
        if (sharedpreferences.getString(REMOVEADS,"").equals("YES")) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // The same subject and body are built in onAdClose and in both Applovin share
            // callbacks, so a change to the text has to be made in all four places.
            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.get_app_link_share_subject) + " " + getResources().getString(R.string.appName) + " NOW !");
            share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.get_app_link_share_body) + " of " + getResources().getString(R.string.appName) + ", download here : " + getResources().getString(R.string.get_app_link_share) + "com.holi.live.wallpaper.cool.backgrounds.moving");
            startActivity(Intent.createChooser(share, getResources().getString(R.string.get_app_link_share_title)));
        } else {
            // A new dialog replaces pd. The AppLovin fallback callbacks dismiss it, and so does
            // onPause; the display.io success path does not.
            pd = new ProgressDialog(this);
            pd.setTitle("Loading Display.io ads");
            pd.setMessage("Please wait for display.io Ads to load in background");
            pd.setCancelable(true);
            pd.show();
            loadInterstitialAdButtonShare();
        }

    }

    /**
     * Gates the live wallpaper chooser behind a display.io interstitial, which opens when the ad
     * is closed. On an init error or no ads only a toast appears and the chooser does not open.
     * When an ad is ready, a timer closes pd two seconds later.
     */
    public void loadInterstitialAdButtonChooser() {


        // The Controller is a singleton holding one listener, so setting it here replaces the
        // listener set by any earlier flow, including failedToReceiveAd's.
        Controller.getInstance().setEventListener(new EventListener() {

            @Override
            public void onInitError(String errorMsg) {
                // Error initializing ad
                super.onInitError(errorMsg);
                Toast.makeText(MainActivity.this, "Display io ads not available: ", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdShown(String tag) {
                // Ad shown event
                super.onAdShown(tag);
            }

            @Override
            public void onNoAds(String error) {
                // No ads available
                super.onNoAds(error);
                Toast.makeText(MainActivity.this, "Display io ads not available: ", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdCompleted(String tag) {
                // Video ad completion event
                super.onAdCompleted(tag);
            }

            @Override
            public void onAdClose(String tag) {
                // Ad close event
                super.onAdClose(tag);
                // The chooser opens only on close; a shown ad that is never closed leaves the user
                // on this screen.
                Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                startActivity(intent);
            }

            @Override
            public void onAdClick(String tag) {
                // Ad click event
                super.onAdClick(tag);
            }


            public void onAdReady(String tag) {
                // Ad ready event
                super.onAdReady(tag);
                // CountDownTimer with a 2000 ms total and a 1000 ms interval: ready at t=0, an
                // empty tick at about t=1000, then onFinish dismisses pd at about t=2000.
                new CountDownTimer(2000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        pd.dismiss();
                    }
                }.start();

            }
        });
        // showAd must come after setEventListener so that this placement's events reach the
        // listener just installed.
        Controller.getInstance().showAd(this, getResources().getString(R.string.displayio_ads_id));

    }


    /**
     * AppLovin version of the chooser gate. show is called before the replacement listeners are
     * installed, so any callback delivered before the setters run goes to the previously
     * registered listeners.
     */
    public void loadInterstitialAdButtonChooserApplovin() {

        applovininterstitialAds.show();

        // After this, the activity's own adDisplayed background check no longer runs for this
        // dialog.
        applovininterstitialAds.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                // A fullscreen ad was presented to the user.

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // A fullscreen ad was closed, i.e. dismissed.
                pd.dismiss();
                Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                startActivity(intent);
            }
        });

        applovininterstitialAds.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {

            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                pd.dismiss();
                Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                startActivity(intent);
                // Look at AppLovinErrorCodes.java for list of error codes.
            }
        });

    }

    /**
     * display.io gate for the wallpaper preview. Unlike the chooser variant, onAdReady starts no
     * timer and this flow never dismisses pd.
     */
    public void loadInterstitialAdButtonPreview() {


        Controller.getInstance().setEventListener(new EventListener() {

            @Override
            public void onInitError(String errorMsg) {
                // Error initializing ad
                super.onInitError(errorMsg);
                Toast.makeText(MainActivity.this, "Display io not available: ", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdShown(String tag) {
                // Ad shown event
                super.onAdShown(tag);
            }

            @Override
            public void onNoAds(String error) {
                // No ads available
                super.onNoAds(error);
                Toast.makeText(MainActivity.this, "Display io not available: ", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdCompleted(String tag) {
                // Video ad completion event
                super.onAdCompleted(tag);
            }

            @Override
            public void onAdClose(String tag) {
                // Ad close event

                super.onAdClose(tag);
                // The component name uses MainActivity.this because the plain this inside the
                // anonymous listener is not a Context.
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(MainActivity.this, CustomWallpaper.class));
                startActivity(intent);
            }

            @Override
            public void onAdClick(String tag) {
                // Ad click event
                super.onAdClick(tag);
            }


            public void onAdReady(String tag) {
                // Ad ready event
                super.onAdReady(tag);
            }
        });
        Controller.getInstance().showAd(this, getResources().getString(R.string.displayio_ads_id));

    }

    /**
     * AppLovin gate for the preview. Callback order and listener replacement work as in
     * loadInterstitialAdButtonChooserApplovin, and both outcomes end at the preview screen.
     */
    public void loadInterstitialAdButtonPreviewApplovin() {

        applovininterstitialAds.show();

        applovininterstitialAds.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                // A fullscreen ad was presented to the user.

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // A fullscreen ad was closed, i.e. dismissed.
                pd.dismiss();
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(MainActivity.this, CustomWallpaper.class));
                startActivity(intent);
            }
        });

        applovininterstitialAds.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {

            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                pd.dismiss();
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(MainActivity.this, CustomWallpaper.class));
                startActivity(intent);
                // Look at AppLovinErrorCodes.java for list of error codes.
            }
        });

    }


    /**
     * Share flow, first stage. display.io is tried, and onInitError and onNoAds both fall through
     * to loadInterstitialAdButtonShareApplovin, whose callbacks dismiss pd. A display.io ad that
     * closes opens the share sheet itself.
     */
    public void loadInterstitialAdButtonShare() {

        Controller.getInstance().setEventListener(new EventListener() {

            @Override
            public void onInitError(String errorMsg) {
                // Error initializing ad
                super.onInitError(errorMsg);
                Toast.makeText(MainActivity.this, "Display io not available: ", Toast.LENGTH_SHORT).show();
                loadInterstitialAdButtonShareApplovin();
            }

            @Override
            public void onAdShown(String tag) {
                // Ad shown event
                super.onAdShown(tag);
                // Shows a toast when the display.io ad appears; it has no effect on the flow.
                Toast.makeText(MainActivity.this, "ad shown ", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoAds(String error) {
                // No ads available
                super.onNoAds(error);
                Toast.makeText(MainActivity.this, "Display io not available: ", Toast.LENGTH_SHORT).show();
                loadInterstitialAdButtonShareApplovin();
            }

            @Override
            public void onAdCompleted(String tag) {
                // Video ad completion event
                super.onAdCompleted(tag);
            }

            @Override
            public void onAdClose(String tag) {
                // Ad close event
                super.onAdClose(tag);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.get_app_link_share_subject) + " " + getResources().getString(R.string.appName) + " NOW !");
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.get_app_link_share_body) + " of " + getResources().getString(R.string.appName) + ", download here : " + getResources().getString(R.string.get_app_link_share) + "com.holi.live.wallpaper.cool.backgrounds.moving");
                startActivity(Intent.createChooser(share, getResources().getString(R.string.get_app_link_share_title)));
            }

            @Override
            public void onAdClick(String tag) {
                // Ad click event
                super.onAdClick(tag);

            }


            public void onAdReady(String tag) {
                // Ad ready event
                super.onAdReady(tag);
            }
        });
        // Triggers the display.io placement; every outcome reaches the share sheet either here in
        // onAdClose or through the AppLovin fallback.
        Controller.getInstance().showAd(this, getResources().getString(R.string.displayio_ads_id));
    }

    /**
     * Second stage of the share flow. The AppLovin interstitial's hide and load-failure callbacks
     * both dismiss the dialog opened in goToShare and then open the share chooser.
     */
    public void loadInterstitialAdButtonShareApplovin() {

        applovininterstitialAds.show();

        applovininterstitialAds.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                // A full-screen ad was presented to the user.

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // A full-screen ad was closed, i.e. dismissed.
                pd.dismiss();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.get_app_link_share_subject) + " " + getResources().getString(R.string.appName) + " NOW !");
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.get_app_link_share_body) + " of " + getResources().getString(R.string.appName) + ", download here : " + getResources().getString(R.string.get_app_link_share) + "com.holi.live.wallpaper.cool.backgrounds.moving");
                startActivity(Intent.createChooser(share, getResources().getString(R.string.get_app_link_share_title)));
            }
        });

        applovininterstitialAds.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {

            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                pd.dismiss();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.get_app_link_share_subject) + " " + getResources().getString(R.string.appName) + " NOW !");
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.get_app_link_share_body) + " of " + getResources().getString(R.string.appName) + ", download here : " + getResources().getString(R.string.get_app_link_share) + "com.holi.live.wallpaper.cool.backgrounds.moving");
                startActivity(Intent.createChooser(share, getResources().getString(R.string.get_app_link_share_title)));
                // Look at AppLovinErrorCodes.java for list of error codes.
            }
        });

    }

    /**
     * Startup load listener: a loaded interstitial closes the progress dialog. It keeps firing for
     * later loads until one of the *Applovin methods replaces the load listener.
     */
    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        Toast.makeText(getApplicationContext(), "Applovin Interstitial ADS are available", Toast.LENGTH_SHORT).show();
        pd.dismiss();
    }


    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        // An interstitial that appears after onStop marked the app as backgrounded is dismissed at
        // once. Clearing the flag first means only this one ad is suppressed.
        if (isAppWentToBg) {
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
     * When the startup interstitial fails, display.io is shown instead; when it has no ad either,
     * the loading dialog is closed.
     */
    @Override
    public void failedToReceiveAd(int errorCode) {
        // Only onNoAds acts, by dismissing the startup dialog; every other event just calls the
        // base behaviour, and a shown ad leaves the dialog to onPause or to the user.
        Controller.getInstance().setEventListener(new EventListener() {
            @Override
            public void onInitError(String errorMsg) {
                super.onInitError(errorMsg);
            }

            @Override
            public void onAdShown(String tag) {
                super.onAdShown(tag);
            }

            @Override
            public void onNoAds(String error) {
                super.onNoAds(error);
                pd.dismiss();
            }

            @Override
            public void onAdCompleted(String tag) {
                super.onAdCompleted(tag);
            }

            @Override
            public void onAdClose(String tag) {

                super.onAdClose(tag);

            }

            @Override
            public void onAdClick(String tag) {
                super.onAdClick(tag);
            }

            @Override
            public void onAdReady(String tag) {
                super.onAdReady(tag);
            }
        });
        // Uses the same placement id as the button flows, against the Controller initialised in
        // onCreate.
        Controller.getInstance().showAd(this, getResources().getString(R.string.displayio_ads_id));
    }


    /**
     * Requests native ads from the AppLovin native ad service. On success, the first ad's text and
     * images are bound into an inflated layout and its impression is tracked; on failure nothing
     * happens, and the container stays empty.
     */
    public void loadNativeAds(final int numAdsToLoad){
        AppLovinSdk sdk = AppLovinSdk.getInstance(getApplicationContext());
        sdk.getNativeAdService().loadNativeAds(numAdsToLoad, new AppLovinNativeAdLoadListener() {
            @Override
            public void onNativeAdsLoaded(final List nativeAds)
            {
                // The view work is posted to the UI thread because the load callback may run on
                // another thread.
                runOnUiThread(new Runnable() {
                    public void run() {


                        Toast.makeText(getApplicationContext(), "nativeads load", Toast.LENGTH_SHORT).show();
// Create Ad container
                        nativeAd = (AppLovinNativeAd) nativeAds.get(0);
                        // Each successful load appends another inflated view; the container is
                        // never cleared first.
                        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                        // Inflating with the container as parent but attachToRoot false gives the
                        // view that container's layout params; addView then attaches it.
                        nativeadViews = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
                        nativeAdContainer.addView(nativeadViews);

                        // find the views of the ad
                        ImageView nativeAdIcon = (ImageView) nativeadViews.findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = (TextView) nativeadViews.findViewById(R.id.native_ad_title);
                        ImageView nativeAdMedia = (ImageView) nativeadViews.findViewById(R.id.native_ad_media_applovin);
                        TextView nativeAdSocialContext = (TextView) nativeadViews.findViewById(R.id.native_ad_social_context);
                        TextView nativeAdBody = (TextView) nativeadViews.findViewById(R.id.native_ad_body);
                        Button nativeAdCallToAction = (Button) nativeadViews.findViewById(R.id.native_ad_call_to_action);
// Set the Text.
                        nativeAdTitle.setText(nativeAd.getTitle());
                        nativeAdSocialContext.setText(nativeAd.getCaptionText());
                        nativeAdBody.setText(nativeAd.getDescriptionText());
                        nativeAdCallToAction.setText(nativeAd.getCtaText());


                        // Picasso fetches the icon and main image asynchronously and sets them on
                        // the views when they arrive.
                        Picasso.with(getApplicationContext()).load(nativeAd.getIconUrl()).into(nativeAdIcon);
                        Picasso.with(getApplicationContext()).load(nativeAd.getImageUrl()).into(nativeAdMedia);
                        // The call-to-action button, the media image and the title all launch the
                        // same click target, using the content view's context.
                        nativeAdCallToAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (nativeAd != null)
                                    nativeAd.launchClickTarget(findViewById(android.R.id.content).getContext());



                                // launch our target
                            }
                        });


                        nativeAdMedia.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (nativeAd != null)
                                    nativeAd.launchClickTarget(findViewById(android.R.id.content).getContext());
                                // launch our target
                            }
                        });


                        nativeAdTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (nativeAd != null)
                                    nativeAd.launchClickTarget(findViewById(android.R.id.content).getContext());

                                // launch our target
                            }
                        });
                        // The impression is reported once, right after the views are filled, not
                        // when they become visible.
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
     * Reports a native ad impression. Both the success and failure callbacks post an empty
     * runnable to the UI thread, so the result has no visible effect.
     */
    private void trackImpression(final AppLovinNativeAd appLovinAd)
    {
        appLovinAd.trackImpression(new AppLovinPostbackListener()
        {
            @Override
            public void onPostbackSuccess(final String url)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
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
                    @Override
                    public void run()
                    {

                    }
                });
            }
        });
    }



    /**
     * Required by View.OnClickListener; each button uses its own anonymous listener, so this
     * method handles no clicks.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The focus state at stop time decides whether the app is treated as having gone to the
        // background.
        applicationdidenterbackground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pd is null only when ads were removed at startup and share has not run; otherwise
        // closing it keeps the dialog from outliving the paused screen.
        if(pd!=null) {
            pd.dismiss();
        } // dismiss the loading screen

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is null when ads were removed at startup.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including right after onCreate. It hides the XML ad
        // containers when the flag is set, because onCreate built no ads to fill them.
        if (sharedpreferences.getString(REMOVEADS,"").equals("YES")) {
            findViewById(R.id.linlayout2).setVisibility(View.GONE);
            findViewById(R.id.native_ad_container).setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Example: pressing Home sets this to false before onStop, so
        // applicationdidenterbackground marks the app as backgrounded.
        isWindowFocused = hasFocus;

        // A focus loss caused by a back press is treated as still focused, so the onStop that
        // follows does not set isAppWentToBg.
        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Called only from onCreate; returning to an existing instance skips it, so the flag then
     * lasts until adDisplayed clears it.
     */
    private void applicationWillEnterForeground() {
        if (isAppWentToBg) {
            isAppWentToBg = false;
        }
    }

    /**
     * Called from onStop: with no focus, the app counts as backgrounded, and the next interstitial
     * that appears is dismissed by adDisplayed.
     */
    public void applicationdidenterbackground() {
        if (!isWindowFocused) {
            isAppWentToBg = true;
        }
    }
}
