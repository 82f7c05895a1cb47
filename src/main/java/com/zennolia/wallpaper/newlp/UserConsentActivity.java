/*
 * Shows a consent screen that records the user's answer through the AppLovin SDK privacy settings,
 * then either opens MainActivity on agree or closes on cancel. In onCreate it also preloads a
 * rewarded video through one incentivized interstitial held in a field, and the remove-ads button
 * stays hidden until that preload reports an ad. Tapping that button reads the "RemoveAds" flag
 * from the "MyPrefs" preferences. If the flag is already "YES" a notice is shown, otherwise a
 * confirm dialog leads to goToRemoveAds, which shows the preloaded ad. The playback-ended and
 * click callbacks both write "YES" to that flag, so a later tap takes the notice branch.
 */
package com.zennolia.wallpaper.newlp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;

import java.util.Map;

public class UserConsentActivity extends AppCompatActivity {
    private static final String TAG = "MyActivity";
    /**
     * Name of the private preferences file opened in onCreate; REMOVEADS is the key inside it
     * whose value "YES" marks ads as removed.
     */
    public static final String MyPREFERENCES ="MyPrefs" ;
    /**
     * Opened in onCreate before the listeners are registered, so every click handler and ad
     * callback can use it without a null check.
     */
    SharedPreferences sharedpreferences;
    public static final String REMOVEADS = "RemoveAds";
    /**
     * Created once in onCreate; the preload there and the show call in goToRemoveAds act on this
     * same instance, so show only has an ad after the preload succeeded.
     */
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    private ProgressDialog pDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_consent);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
incentivizedInterstitial = AppLovinIncentivizedInterstitial.create( getApplicationContext() );
        // Hidden until adReceived in the preload callback makes it visible, so the user cannot ask
        // for a reward video before one is loaded.
        findViewById(R.id.buttonRemoveAdsUC).setVisibility(View.GONE);
        TextView myTextConsent = (TextView) findViewById(R.id.textViewUserConsentJT);
        myTextConsent.setText(R.string.get_gdrp_user_consent);

        Button myButton = (Button) findViewById(R.id.buttonAgree);
        myButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records consent before launching MainActivity; this activity is not finished, so
                // it stays beneath MainActivity in the back stack.
                AppLovinPrivacySettings.setHasUserConsent( true, getApplicationContext() );
                Intent intent = new Intent(UserConsentActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });


        Button myButton2 = (Button) findViewById(R.id.buttonCancel);
        myButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records refusal, then finish closes this screen without ever opening
                // MainActivity.
                AppLovinPrivacySettings.setHasUserConsent( false, getApplicationContext() );

        finish();
            }
        });

        Button myButton3 = (Button) findViewById(R.id.buttonRemoveAdsUC);
        myButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A missing key yields the "" default, which fails the "YES" test and leads to the
                // offer dialog; only the exact string "YES" counts as already removed.
                String removeAds = sharedpreferences.getString(REMOVEADS, "");

                if (removeAds.equals("YES")) {
                    new AlertDialog.Builder(UserConsentActivity.this)
                            .setTitle("NO VIDEO ADS AVAILABLE")
                            .setMessage("No video ads available, You already removed all ads from this application !")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();

                                }
                            })
                            .show();

                }
                else {





           // Offer dialog: OK calls goToRemoveAds while NO only dismisses, so no ad is shown and
           // nothing is stored unless the user confirms.
           AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserConsentActivity.this);
        alertDialogBuilder.setTitle(   "Remove All Ads");
        alertDialogBuilder
                .setMessage("Would you like to watch a video in order to remove all ads from this app ?")
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        goToRemoveAds();

                    }
                });

        alertDialogBuilder.setNegativeButton("NO",new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }

            }
        });


        // The preload starts as soon as the screen is created. On success the remove-ads button
        // appears; on failure nothing changes and the button stays hidden.
        incentivizedInterstitial.preload( new AppLovinAdLoadListener()
        {
            @Override
            public void adReceived(AppLovinAd ad)
            {
                findViewById(R.id.buttonRemoveAdsUC).setVisibility(View.VISIBLE);
            }

            @Override
            public void failedToReceiveAd(int errorCode)
            {
                // Look at AppLovinErrorCodes.java for list of error codes
            }
        } );
    }

    /**
     * Builds the four listeners and passes them to show for the preloaded ad; the remove-ads flag
     * is written from the playback and click callbacks, not from reward verification.
     */
    public void goToRemoveAds(){





        // Reward callbacks only report problems to the user: validationRequestFailed with -300 and
        // userDeclinedToViewAd each show a toast, while the other callbacks change nothing.
        AppLovinAdRewardListener listener = new AppLovinAdRewardListener()
        {
            public void userRewardVerified(final AppLovinAd ad, final Map response)
            {
                final String currency     = (String) response.get( "currency" );        // AppLovin's virtual currency name
                final String amountGiven  = (String) response.get( "amount" );          // Virtual currency amount awarded to the user


            }

            public void userOverQuota(final AppLovinAd ad, final Map response)
            {

            }

            @Override
            public void userRewardRejected(AppLovinAd ad, Map response)
            {

            }

            @Override
            public void validationRequestFailed(AppLovinAd ad, int responseCode)
            {
                // -300: no rewarded ad was preloaded
                if ( responseCode == -300 )
                {
                    Toast.makeText(UserConsentActivity.this, "NO Reward video loaded yet !",
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void userDeclinedToViewAd(AppLovinAd ad)
            {
                Toast.makeText(UserConsentActivity.this, "NO ADS REMOVED BECAUSE USER SAY NO",
                        Toast.LENGTH_LONG).show();
            }
        };

        AppLovinAdVideoPlaybackListener videoListener = new AppLovinAdVideoPlaybackListener()
        {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad)
            {

            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched)
            {


                new AlertDialog.Builder(UserConsentActivity.this)
                        .setTitle("Video Reward Finish")
                        .setMessage("All Ads has been removed from this application")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                            }
                        })
                        .show();









                // Written after the dialog is shown; commit saves synchronously, so the flag is
                // stored before this callback returns and the next button tap takes the
                // already-removed branch.
                SharedPreferences.Editor editor = sharedpreferences.edit();

                editor.putString(REMOVEADS, "YES");

                editor.commit();

            }
        };


        AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {

            }
            @Override
            public void adHidden(AppLovinAd ad) {

            }



        };
        // Clicking the ad has the same effect as finishing playback, with the same dialog and the
        // same "YES" write, so either event alone marks ads as removed.
        AppLovinAdClickListener clickListener = new AppLovinAdClickListener()
        {
            @Override
            public void adClicked(final AppLovinAd appLovinAd) {



                new AlertDialog.Builder(UserConsentActivity.this)
                        .setTitle("Video Reward Finish")
                        .setMessage("All Ads has been removed from this application")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                            }
                        })
                        .show();





                // If both playback end and a click fire, "YES" is simply written twice; the stored
                // value ends up the same.
                SharedPreferences.Editor editor = sharedpreferences.edit();

                editor.putString(REMOVEADS, "YES");

                editor.commit();

            }
        };

        // Shows the ad preloaded in onCreate over this activity, wiring all four listeners built
        // above.
        incentivizedInterstitial.show( this, listener, videoListener, displayListener ,clickListener);






    }
}
