/*
 * Shows a full-screen interactive interstitial built from the ad's JSON: a carousel of images, an
 * optional video, an app icon, the app name, a rating and a call-to-action button. The constructor
 * reads the asset URLs and creates a Banner or FileLoader for each one. preload starts every
 * download and counts the completions against a total fixed beforehand. render then builds a
 * Container and a template view inside the hosting DioGenericActivity. The calls must come in that
 * order: constructor, then preload, then render. render only builds the view once the inherited
 * loaded flag is set; otherwise it closes the activity.
 */
package io.display.sdk.ads.supers;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;

import io.display.sdk.Controller;
import io.display.sdk.DioGenericActivity;
import io.display.sdk.DioSdkException;
import io.display.sdk.ads.Ad;
import io.display.sdk.ads.components.Banner;
import io.display.sdk.ads.components.Container;
import io.display.sdk.ads.components.VideoPlayer;
import io.display.sdk.ads.components.templates.InteractiveView;
import io.display.sdk.ads.components.templates.InteractiveViewCarousel;
import io.display.sdk.ads.components.templates.InteractiveViewVideo;
import io.display.sdk.ads.tools.FileLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveAd extends Ad implements InterstitialAdInterface {
    protected Container container;
    protected ArrayList<Banner> creatives;
    protected InteractiveView interactiveView;
    protected VideoPlayer videoPlayer;
    protected Banner icon100;
    protected Banner icon200;
    protected FileLoader videoLoader;

    private String orientation;
    private double videoDuration;
    private boolean hasVideo;

    /**
     * Without a "creatives" object the carousel stays empty and hasVideo stays false, so preload
     * then counts only the icons.
     */
    public InteractiveAd(String id, JSONObject data, JSONObject offering) {
        super(id, data, offering);

        creatives = new ArrayList<>();

        if (data.has("creatives")) {
            JSONObject creatives_data = data.optJSONObject("creatives");

            if (creatives_data.has("video")) {
                hasVideo = true;
                JSONArray video_data_list = creatives_data.optJSONArray("video");
                JSONObject video_data = video_data_list.optJSONObject(0);

                // Only the first entry of the "video" array is used; any further entries are
                // ignored.
                videoLoader = new FileLoader(video_data.optString("creativeUrl"));
                // A missing duration gives 0, which also disables skipping in setupVideoPlayer,
                // because skippableIn must be below it.
                videoDuration = video_data.optDouble("duration", 0);
            }

            if (creatives_data.has("carousel")) {
                JSONArray creative_list = creatives_data.optJSONArray("carousel");
                for (int i = 0; i < creative_list.length(); i++) {
                    JSONObject creative_data = creative_list.optJSONObject(i);

                    Banner creative = new Banner();
                    creative.setUrl(creative_data.optString("creativeUrl"));

                    // Only the first carousel image decides the orientation. For example, 1200x628
                    // gives "landscape", while 1080x1920 or a square image gives "portrait".
                    if (orientation == null) {
                        orientation = creative_data.optInt("width") > creative_data.optInt("height") ? "landscape" : "portrait";
                    }

                    creatives.add(creative);
                }
            }
        }

        // Both icon banners always exist, even without URLs, so populateInteractiveView can call
        // getImageUri on them without a null check.
        icon100 = new Banner();
        icon200 = new Banner();

    }

    @Override
    public void preload() throws DioSdkException {
        // The total is set before any download starts, so an asset that finishes early advances
        // the cursor against the final count rather than a partial one.
        setMultiLoadElmCount(countLoadItems());

        for (Banner creative : creatives) {
            creative.setOnPreloadErrorListener(new Banner.OnPreloadErrorListener() {
                @Override
                public void onPreloadError() {
                    broadcCastPreloadError();
                }
            });

            creative.setOnPreloadListener(new Banner.OnPreloadListener() {
                @Override
                public void onPreload() {
                    incLoadCursor();
                }
            });

            creative.preload();
        }

        if (data.has("icon100")) {
            String icon100Src = data.optString("icon100");
            if (!icon100Src.isEmpty() && !icon100Src.contains("http:") && !icon100Src.contains("https:")) {
                icon100Src = "http:" + icon100Src;
            }

            icon100.setUrl(icon100Src);

            icon100.setOnPreloadErrorListener(new Banner.OnPreloadErrorListener() {
                @Override
                public void onPreloadError() {
                    broadcCastPreloadError();
                }
            });

            icon100.setOnPreloadListener(new Banner.OnPreloadListener() {
                @Override
                public void onPreload() {
                    incLoadCursor();
                }
            });

            icon100.preload();
        }

        if (data.has("icon200")) {
            String icon200Src = data.optString("icon200");
            if (!icon200Src.isEmpty() && !icon200Src.contains("http:") && !icon200Src.contains("https:")) {
                icon200Src = "http:" + icon200Src;
            }

            icon200.setUrl(icon200Src);

            icon200.setOnPreloadErrorListener(new Banner.OnPreloadErrorListener() {
                @Override
                public void onPreloadError() {
                    broadcCastPreloadError();
                }
            });

            icon200.setOnPreloadListener(new Banner.OnPreloadListener() {
                @Override
                public void onPreload() {
                    incLoadCursor();
                }
            });

            icon200.preload();
        }

        // The video file counts as one load item, matching the increment in countLoadItems.
        if (hasVideo) {
            videoLoader.setListener(new FileLoader.OnLoadedListener(){
                @Override
                public void onLoaded(){ incLoadCursor(); }

                @Override
                public void onLoadError(){ broadcCastPreloadError(); }
            });
            videoLoader.exec();
        }
    }

    /**
     * Must use the same conditions as the branches in preload, or the cursor never reaches the
     * total. Example: 3 carousel images, only the "icon200" key and a video give 3 + 1 + 1 = 5.
     */
    private int countLoadItems() {
        int nbPreloads = creatives.size();

        if (data.has("icon100")) {
            nbPreloads++;
        }

        if (data.has("icon200")) {
            nbPreloads++;
        }

        if (hasVideo) {
            nbPreloads++;
        }

        return nbPreloads;
    }

    @Override
    public void render(Context dio_activity) throws DioSdkException {
        // The cast fails with a ClassCastException if the context is not a DioGenericActivity.
        activity = (DioGenericActivity) dio_activity;
        context = new WeakReference<Context>(dio_activity);

        if (! isLoaded()) {
            Log.d("io.display.sdk.ads", "Interactive Ad is not yet ready in placement "+placementId);
            activity.finish();
        } else {
            // initAdComponents can finish the activity itself, for an unknown template or a
            // creative that is not stored locally. render checks isFinishing right after it and
            // returns before touching the view.
            container = new Container(dio_activity);
            container.setFeature("closeButton", true);
            // The close button appears only after this delay; back stays disabled until
            // onCloseEnabled fires.
            container.setOption("closeButtonDelay", 5000);
            container.setFeature("rotate", false);
            container.setOption("margins", 0);

            // When the container is successfully opened
            container.setOnOpenListener(new Container.OnOpenListener() {
                @Override
                public void onOpen() {
                    // Save the time
                    openTime = System.currentTimeMillis();

                    // openTime is recorded before the impression beacon, so the open time exists
                    // by the time the onAdShown callback runs.
                    callImpBeacon();
                }
            });

            // Listen for an popup close event
            container.setOnCloseListener(new Container.OnCloseListener(){
                public void onClose(){
                    // Destroy the popup activity
                    activity.finish();
                }
            });

            // Listen for an popup close button showing event
            container.setOnCloseEnabledListener(new Container.OnCloseEnabledListener(){
                // Re-enables back only when the close button shows, undoing the
                // setBackEnabled(false) that render applies after container.render().
                public void onCloseEnabled(){
                    if(activity != null) {
                        activity.setBackEnabled(true);
                    }
                }
            });

            // Build the Ad elements
            initAdComponents();

            // Don't show if the activity is slated to end already
            if(activity.isFinishing()) return;

            // Initialise video player if one is supposed to be there
            if(hasVideo) {
                setupVideoPlayer();
            }

            // Render the view
            container.setView(interactiveView.getView());
            // The container background takes the template's color, while the window behind it is
            // set to opaque black.
            container.getLayout().setBackgroundColor(interactiveView.getBackgroundColor());
            container.render();

            // Disable back button
            activity.setBackEnabled(false);

            // Set a corresponding orientation listener for the interactive view
            activity.setOnOrientationChangeListener(interactiveView);

            // Render the container and show it
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(0xFF000000));
            // Assigns the Container's layout as the activity's content view; the orientation
            // listener is already the interactive view at this point.
            activity.setContentView(container.getLayout());

            // For an ad without video, videoDuration is still 0 here; how the template handles
            // that depends on its own code.
            interactiveView.startVideo(videoDuration);
        }
    }

    /**
     * The template value selects the view class and its carousel direction, for example
     * "carousel_horizontal" gives a horizontal InteractiveViewCarousel. The orientation taken from
     * the first creative is passed through unchanged.
     */
    protected void initAdComponents() {
        // An unknown or missing template cannot be shown, so the hosting activity is closed.
        switch (data.optString("template")) {
            case "carousel":
                interactiveView = new InteractiveViewCarousel(activity, "vertical", orientation);
                break;

            case "carousel_horizontal":
                interactiveView = new InteractiveViewCarousel(activity, "horizontal", orientation);
                break;

            case "video":
                interactiveView = new InteractiveViewVideo(activity, "vertical", orientation);
                break;

            case "video_horizontal":
                interactiveView = new InteractiveViewVideo(activity, "horizontal", orientation);
                break;

            default:
                activity.finish();
                return;
        }

        // Filled before the click listener is attached. populateInteractiveView may finish the
        // activity, but this method still continues afterwards.
        populateInteractiveView();

        interactiveView.setOnCtaButtonClickListener(new InteractiveView.OnCtaButtonClickListener(){
            @Override
            public void onClick(){
                // Stop any video and redirect
                if(hasVideo) {
                    interactiveView.stopVideo();
                }
                // Stopping the video first keeps playback from continuing behind the redirect to
                // "clickUrl".
                redirect();
            }
        });
    }

    /**
     * Every creative must already resolve to a local URI. A null URI, or a scheme containing
     * "http" (which also matches https), means the image is still remote, so the activity is
     * closed and the view is left without creatives.
     */
    private void populateInteractiveView() {
        ArrayList<Uri> creatives_uris = new ArrayList<>(creatives.size());
        for (Banner creative : creatives) {
            Uri creative_uri = creative.getImageUri();

            if (creative_uri == null) {
                // Creative not yet loaded
                activity.finish();
                return;
            }

            String scheme = creative_uri.getScheme();

            if (scheme != null && scheme.contains("http")) {
                // Creative not yet loaded
                Log.d("io.display.sdk.ads", "Interactive Ad is not yet ready in placement "+placementId);
                activity.finish();
                return;
            }

            creatives_uris.add(creative_uri);

        }

        // Set the creatives
        interactiveView.setCreatives(creatives_uris);

        // If there is a high resolution icon
        if (data.has("icon200")) {
            // The 200 icon is preferred whenever its key exists; either URI may still be null if
            // that icon was never preloaded.
            interactiveView.setAppIconUri(icon200.getImageUri());
        } else {
            interactiveView.setAppIconUri(icon100.getImageUri());
        }

        interactiveView.setAppName(data.optString("appName"));
        // A missing rating makes optDouble return NaN, which stays NaN after the cast to float.
        interactiveView.setAppRating((float) data.optDouble("rating"));
        interactiveView.setCtaButtonText(data.optString("callToAction"));

        if (hasVideo) {
            // Receives the URI held by videoLoader after preload, which is then counted as loaded.
            interactiveView.setVideoUri(videoLoader.getUri());
        }
    }

    /**
     * The template may provide no player, in which case nothing is configured. Skipping is enabled
     * only when 0 < skippableIn < videoDuration. For example, 5 with a 15-second video allows a
     * skip after 5, while 20 allows none.
     */
    private void setupVideoPlayer() {
        videoPlayer = interactiveView.getVideoPlayer();

        if (videoPlayer != null) {
            // In case skipping is possible
            int skippableIn = data.optInt("skippableIn", 0);
            if(skippableIn > 0 && skippableIn < videoDuration) {
                videoPlayer.setFeature("skippable", true);
                videoPlayer.setOption("skipAfter", skippableIn);
            }

            // Generic video options
            videoPlayer.setFeature("showTimer", true);
            videoPlayer.setFeature("soundControl", true);
            videoPlayer.setFeature("continuous", true);
            // The video starts muted; soundControl lets the viewer turn the sound on.
            videoPlayer.setSound(false);

            // When there is an error playing the video for the popup
            videoPlayer.addOnErrorListener(new VideoPlayer.OnErrorListener() {
                /**
                 * Callback event triggered when the player instance raises an error
                 *
                 * @param what       first error code reported by the player
                 * @param extra      second error code reported by the player
                 * @param videoSrc the url of the video that the player should load as source
                 */
                @Override
                public void onError(int what, int extra, String videoSrc) {
                    // Stop the main video
                    interactiveView.stopVideo();
                    // Logged after stopping the view's video, with the player's two error codes
                    // and the source it tried.
                    logVideoError(what, extra, videoSrc);
                }
            });

            // Set a listener for any type of video skip
            videoPlayer.addOnSkipListener(new VideoPlayer.OnSkipListener() {
                @Override
                public void onSkip() {
                    sendSkipBeacon();
                }
            });
        }
    }

    /**
     * Builds the context sent with a video error. For a source starting with "/", it also records
     * whether the file is readable, its size and its modification time. A JSONException is
     * swallowed, so logError still runs with whatever fields were added.
     */
    private void logVideoError(int what, int extra, String videoSrc){
        // Generate the error context
        JSONObject errorContext = new JSONObject();
        try {
            errorContext.put("placement", placementId);
            errorContext.put("demand", "house");
            errorContext.put("interstitial", true);

            // Local video file?
            if(videoSrc.startsWith("/")){
                File videoFile = new File(videoSrc);
                errorContext.put("readable", videoFile.canRead());
                errorContext.put("size", videoFile.length());
                errorContext.put("ctime", videoFile.lastModified());
            }
        } catch (JSONException e) { }

        // Log error to the server
        Controller.getInstance().logError("video error no."+Integer.toString(what)+"-"+Integer.toString(extra)+" when loading url "+videoSrc, "", errorContext);
    }

    /**
     * Reports the inherited loaded flag unchanged; render relies on it to decide whether to show
     * the ad or close the activity.
     */
    public boolean isLoaded() {
        if (!loaded) {
            return false;
        }

        return true;
    }

    /**
     * Call video skip beacon
     */
    private void sendSkipBeacon() {
        Log.d("io.display.sdk.ads", "Calling skip beacon for ad in placement "+placementId);
        // Without a "skipBeacon" value no request is made, but the log line above is still
        // written.
        String skipBeaconUrl = data.optString("skipBeacon");
        if (!skipBeaconUrl.isEmpty()) {
            callBeacon(skipBeaconUrl);
        }
    }

    @Override
    protected void callImpBeacon() {
        Log.d("io.display.sdk.ads", "Calling impression beacon for ad in placement "+placementId);
        // onAdShown fires even when no impression beacon URL is configured.
        String impBeaconUrl = data.optString("impressionBeacon");
        if (!impBeaconUrl.isEmpty()) {
            callBeacon(impBeaconUrl);
        }

        // Trigger the ad shown callback
        Controller.getInstance().triggerPlacementAction("onAdShown", getPlacementId());
    }

    @Override
    protected void redirect() {
        try {
            // getString throws when "clickUrl" is missing; the exception is printed and no
            // redirect happens.
            redirect(data.getString("clickUrl"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void detachActivityRefs(){
        // After this both fields are null, so the view and player must be rebuilt by render before
        // any listener uses them again.
        videoPlayer = null;
        interactiveView = null;

        super.detachActivityRefs();
    }
}
