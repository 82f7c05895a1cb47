/*
 * Checks NativeAd against the local server: scheme handling of asset URLs, asset caching and its
 * onAdReady report, impression and click beacons, and the intents a click starts. Each test gets a
 * new server and routes Controller callbacks into an Events recorder. Controller is a process-wide
 * singleton, so teardown clears the listener and turns caching for placement "np" back off,
 * keeping one test's settings out of the next.
 */
package io.display.sdk.ads.supers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import io.display.sdk.Controller;
import io.display.sdk.DioActivity;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    /**
     * The only callback a successful preload of placement "np" should produce.
     */
    private static final List<String> READY = Collections.singletonList("onAdReady:np");
    private LocalServer server;
    private final LocalServer.Events events = new LocalServer.Events();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        Controller.getInstance().setEventListener(events);
    }

    @After
    public void tearDown() {
        Controller.getInstance().setEventListener(null);
        Controller.getInstance().setNativeAdCaching("np", false);
        server.stop();
    }

    /** Assets (icon200 with "http:") and beacons on the local server. */
    private JSONObject data() throws Exception {
        // Mixes scheme-less and "http:" URLs so both forms reach the server; the .mp4 path also
        // gets the PNG bytes, since the server answers every path without "missing" the same way.
        return new JSONObject().put("icon100", server.noScheme("/i100.png")).put("icon200", server.url("/i200.png"))
                .put("creativeUrl", server.noScheme("/c.png")).put("videoUrl", server.noScheme("/v.mp4"))
                .put("impressionBeacon", server.url("/imp")).put("clickUrl", server.url("/click"));
    }

    @Test
    public void cachedAdGivesBitmapsAndSendsBeaconsAndClick() throws Exception {
        // Caching has to be on before preload; without it preload reports ready without
        // downloading anything (see withoutCachingSucceedsAtOnceWithoutDownloads).
        Controller.getInstance().setNativeAdCaching("np", true);
        NativeAd ad = new NativeAd("np", data(), new JSONObject());
        ad.preload();
        // isCached turns true only after the downloads finish, and await idles the main looper so
        // the ready callback is delivered before events.calls is checked.
        assertTrue(LocalServer.await(ad::isCached));
        assertEquals(READY, events.calls);
        assertNotNull(ad.getIconBitmap(100));
        assertNotNull(ad.getIconBitmap(200));
        assertNotNull(ad.getCreativeBitmap());
        // Once cached, the video is offered as a local file URI instead of the server URL.
        assertEquals("file", ad.getVideoUri().getScheme());

        ad.sendImpression();
        // The beacon's arrival is checked by polling the server's recorded paths, since the test
        // has no callback for it.
        assertTrue(LocalServer.await(() -> server.paths.contains("/imp")));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ad.sendClick(host);
        assertTrue(LocalServer.await(() -> server.paths.contains("/click")));
        Intent click = shadowOf(host).getNextStartedActivity();
        assertEquals(DioActivity.class.getName(), click.getComponent().getClassName());
        // The host is an Activity, so the click intent carries no FLAG_ACTIVITY_NEW_TASK, unlike
        // the Application case in clickFromApplicationAddsNewTaskFlag.
        assertEquals(0, click.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Building DioActivity with the click intent runs its onCreate, which for the redirect
        // command starts a VIEW intent on the clk URL.
        Activity dio = Robolectric.buildActivity(DioActivity.class, click).setup().get();
        Intent view = shadowOf(dio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url("/click"), view.getDataString());
    }

    @Test
    public void categoriesAndHttpAddedOnlyWithoutIt() throws Exception {
        // icon100 has no scheme and is expected back with "http:" in front; icon200 already has
        // one and must come back unchanged.
        NativeAd ad = new NativeAd("np", new JSONObject().put("icon100", "//127.0.0.1/a")
                .put("icon200", "http://127.0.0.1/b").put("appCategories", new JSONArray().put("Games").put("Puzzle")),
                new JSONObject());
        assertEquals("http://127.0.0.1/a", ad.getIconUrl(100));
        assertEquals("http://127.0.0.1/b", ad.getIconUrl(200));
        // A missing creativeUrl comes back as an empty string, while missing appCategories come
        // back as null, as the next lines show.
        assertEquals("", ad.getCreativeUrl());
        assertArrayEquals(new String[] {"Games", "Puzzle"}, ad.getAppCategories());
        assertNull(new NativeAd("np", new JSONObject(), new JSONObject()).getAppCategories());

        NativeAd secure = new NativeAd("np", new JSONObject().put("icon100", "https://127.0.0.1/a")
                .put("creativeUrl", "https://127.0.0.1/c").put("videoUrl", "https://127.0.0.1/v"), new JSONObject());
        assertEquals("https://127.0.0.1/a", secure.getIconUrl(100));
        assertEquals("https://127.0.0.1/c", secure.getCreativeUrl());
        // Caching is off here, so preload leaves the https video URL as given instead of turning
        // it into a file URI.
        secure.preload();
        assertEquals("https://127.0.0.1/v", secure.getVideoUri().toString());
    }

    @Test
    public void withoutCachingSucceedsAtOnceWithoutDownloads() throws Exception {
        NativeAd ad = new NativeAd("np", data(), new JSONObject());
        assertNull(ad.getIconBitmap(100));
        assertNull(ad.getCreativeBitmap());
        ad.preload();
        assertEquals(READY, events.calls);
        assertFalse(ad.isCached());
        // Gives any stray download 200 ms to reach the server before asserting that none did.
        Thread.sleep(200);
        assertTrue(server.paths.isEmpty());
    }

    @Test
    public void cachingCountsFailedAssets() throws Exception {
        Controller.getInstance().setNativeAdCaching("np", true);
        // The server answers "/missing.png" with 404; the asserts show a failed asset still counts
        // toward completion, so isCached and onAdReady still happen while that bitmap stays null.
        NativeAd ad = new NativeAd("np", new JSONObject().put("icon100", server.noScheme("/missing.png"))
                .put("creativeUrl", server.url("/c.png")), new JSONObject());
        ad.preload();
        assertTrue(LocalServer.await(ad::isCached));
        assertEquals(READY, events.calls);
        assertNull(ad.getIconBitmap(100));
        assertNotNull(ad.getCreativeBitmap());

        events.calls.clear();
        // An ad with no assets at all, with caching still on, also reports ready.
        new NativeAd("np", new JSONObject(), new JSONObject()).preload();
        assertEquals(READY, events.calls);
    }

    @Test
    public void clickFromApplicationAddsNewTaskFlag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An Application is not an Activity, so the click intent must carry
        // FLAG_ACTIVITY_NEW_TASK; its clk extra holds the clickUrl.
        new NativeAd("np", data(), new JSONObject()).sendClick(app);
        Intent click = shadowOf(app).getNextStartedActivity();
        assertTrue((click.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(server.url("/click"), click.getStringExtra("clk"));
    }
}
