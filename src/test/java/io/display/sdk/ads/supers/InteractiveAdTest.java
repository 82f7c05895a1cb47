/*
 * Tests the display.io interactive ad against a LocalServer that serves its images, video and
 * beacons. The ad is built from JSON and preloads every asset. It then reports onAdReady or
 * onNoAds to the Controller's listener and renders its layout into a DioActivity. The events
 * listener records each call and notes the video URI scheme when onAdReady arrives. Each test
 * installs that listener and gets a fresh server, and both are removed and stopped afterwards.
 */
package io.display.sdk.ads.supers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import io.display.sdk.Controller;
import io.display.sdk.DioActivity;
import io.display.sdk.ads.components.templates.InteractiveViewCarousel;
import io.display.sdk.ads.components.templates.InteractiveViewVideo;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InteractiveAdTest {
    private LocalServer server;
    private InteractiveAd ad;
    private String atReady;
    /**
     * Extends the recording listener: after super records the call, onAdReady also notes the
     * scheme of the video loader's URI, or null when the ad has no video.
     */
    private final LocalServer.Events events = new LocalServer.Events() {
        @Override public void onAdReady(String p) {
            super.onAdReady(p);
            atReady = ad.videoLoader == null ? null : ad.videoLoader.getUri().getScheme();
        }
    };

    @Before
    public void setUp() throws Exception {
        // A fresh server per test keeps the requested-path log of one test out of the next.
        server = new LocalServer();
        Controller.getInstance().setEventListener(events);
    }

    @After
    public void tearDown() {
        Controller.getInstance().setEventListener(null);
        server.stop();
    }

    /** Two images (the first landscape), icons without a scheme, an optional 30 s video. */
    private JSONObject data(String template, boolean video, int skippableIn) throws Exception {
        // The first creative is 1280 × 720 (landscape) and the second is 720 × 1280, so the
        // orientation test can tell which creative decides.
        JSONObject c = new JSONObject().put("carousel", new JSONArray()
                .put(new JSONObject().put("creativeUrl", server.url("/c1.png")).put("width", 1280).put("height", 720))
                .put(new JSONObject().put("creativeUrl", server.url("/c2.png")).put("width", 720).put("height", 1280)));
        if (video) {
            c.put("video", new JSONArray().put(new JSONObject().put("creativeUrl", server.url("/v.mp4")).put("duration", 30)));
        }
        // The icons have no scheme and the beacons and click URL point at the server, so the tests
        // can see which paths were requested.
        return new JSONObject().put("template", template).put("creatives", c).put("skippableIn", skippableIn)
                .put("icon100", server.noScheme("/i100.png")).put("icon200", server.noScheme("/i200.png"))
                .put("impressionBeacon", server.url("/imp")).put("skipBeacon", server.url("/skip"))
                .put("clickUrl", server.url("/click")).put("callToAction", "Install");
    }

    /** Preloads the ad, waits for its result, then renders it into a DioActivity. */
    private DioActivity loadAndRender(JSONObject data) throws Exception {
        // Uses the placement "pl", which appears in the recorded event names.
        ad = new InteractiveAd("pl", data, new JSONObject());
        ad.preload();
        // Preloading is asynchronous, so the test waits for the first event before rendering.
        assertTrue(LocalServer.await(() -> !events.calls.isEmpty()));
        DioActivity activity = Robolectric.buildActivity(DioActivity.class).setup().get();
        ad.render(activity);
        return activity;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; returns null
     * when there is none.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void preloadsEveryAssetThenShowsVideoAd() throws Exception {
        DioActivity activity = loadAndRender(data("video", true, 0));
        // the video loads last, so onAdReady before it is stored means an asset went uncounted
        assertEquals("file", atReady);
        View layout = ad.container.getLayout();
        // The ad's layout becomes the activity's content view.
        assertSame(layout, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(ad.interactiveView instanceof InteractiveViewVideo);
        View close = find(layout, "X");
        // The close button starts hidden and appears after 5 s of looper time.
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, close.getVisibility());
        // Showing the ad requests the impression beacon from the server.
        assertTrue(LocalServer.await(() -> server.paths.contains("/imp")));
        assertEquals(Arrays.asList("onAdReady:pl", "onAdShown:pl"), events.calls);

        // The call-to-action opens the click URL as an ACTION_VIEW intent.
        find(layout, "Install").performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url("/click"), view.getDataString());
    }

    @Test
    public void failedAssetReportsNoAdsAndRenderFinishes() throws Exception {
        // A missing icon fails the preload, so the ad reports onNoAds and rendering finishes the
        // activity.
        DioActivity activity = loadAndRender(data("carousel", false, 0).put("icon100", server.noScheme("/missing.png")));
        assertTrue(activity.isFinishing());
        // The other icon is still downloaded to a local file after the failure.
        assertTrue(LocalServer.await(() -> "file".equals(ad.icon200.getImageUri().getScheme())));
        assertEquals(Arrays.asList("onNoAds:pl"), events.calls);

        events.calls.clear();
        // With the template "slideshow", the ad is reported ready but rendering still finishes the
        // activity.
        assertTrue(loadAndRender(data("slideshow", false, 0)).isFinishing());
        assertEquals(Arrays.asList("onAdReady:pl"), events.calls);
    }

    @Test
    public void iconUrlsWithSecureSchemeAreKept() throws Exception {
        // Icon URLs that already use https are stored unchanged; the test waits for two events
        // before reading them.
        ad = new InteractiveAd("pl", new JSONObject().put("icon100", "https://127.0.0.1:1/a.png")
                .put("icon200", "https://127.0.0.1:1/b.png"), new JSONObject());
        ad.preload();
        assertTrue(LocalServer.await(() -> events.calls.size() == 2));
        assertEquals("https://127.0.0.1:1/a.png", ad.icon100.getImageUri().toString());
        assertEquals("https://127.0.0.1:1/b.png", ad.icon200.getImageUri().toString());
    }

    @Test
    public void horizontalCarouselTakesOrientationFromFirstCreative() throws Exception {
        loadAndRender(data("carousel_horizontal", false, 0));
        assertTrue(ad.interactiveView instanceof InteractiveViewCarousel);
        // A horizontal carousel takes landscape from the first creative's 1280 × 720 size.
        assertEquals("horizontal", getField(ad.interactiveView, "direction"));
        assertEquals("landscape", getField(ad.interactiveView, "orientation"));
    }

    @Test
    public void skipInsideVideoSendsSkipBeaconAndVideoErrorIsLogged() throws Exception {
        // The video lasts 30 s and can be skipped after 5 s.
        loadAndRender(data("video_horizontal", true, 5));
        View skip = find(ad.videoPlayer.getView(), "Skip");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, skip.getVisibility());
        // Skipping requests the skip beacon.
        skip.performClick();
        assertTrue(LocalServer.await(() -> server.paths.contains("/skip")));

        // The VideoView is the first child of the player's view.
        VideoView video = (VideoView) ((ViewGroup) ad.videoPlayer.getView()).getChildAt(0);
        // An error with codes 1 and 2 is logged at ERROR level under the io.display.sdk tag as
        // "video error no.1-2".
        shadowOf(video).getOnErrorListener().onError(null, 1, 2);
        assertTrue(ShadowLog.getLogsForTag("io.display.sdk").stream()
                .anyMatch(l -> l.type == Log.ERROR && l.msg.startsWith("video error no.1-2")));
    }

    @Test
    public void skipBeyondVideoLengthIsNotOffered() throws Exception {
        // A skip offered at 40 s is longer than the 30 s video, so the skip button stays gone even
        // after 60 s.
        loadAndRender(data("video", true, 40));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.GONE, find(ad.videoPlayer.getView(), "Skip").getVisibility());
    }
}
