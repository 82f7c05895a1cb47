/*
 * Exercises the live wallpaper engine, its frame-time source and the preview activity under
 * Robolectric. Private engine state is reached by reflection. Time moves only when the test
 * advances the paused main looper. The draw test checks that the engine stretches the GIF over the
 * screen on a black background at the elapsed loop time. The visibility test checks the frame
 * queue on the static handler, and the last two tests cover loop wrapping and the preview layout.
 */
package com.zennolia.wallpaper.newlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The live wallpaper engine, its frame timer and the preview screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomWallpaperTest {

    private static CustomWallpaper.AnimGIFEngine engine() {
        // The service is built and created through Robolectric so that the engine it hands out has
        // a live service around it; the cast fixes the engine type the other tests rely on.
        CustomWallpaper service = Robolectric.buildService(CustomWallpaper.class).create().get();
        return (CustomWallpaper.AnimGIFEngine) service.onCreateEngine();
    }

    private static void elapse(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then; the frame
        // runnable and the render-time source both follow this clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The default (legacy) graphics ignore the scale and the background, so real pixels are needed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void engineDrawsGifStretchedToScreenOnBackgroundAtLoopTime() {
        CustomWallpaper.AnimGIFEngine engine = engine();
        // Lets 300 ms of uptime pass, so the frame drawn next should be at GIF time 300, checked
        // at the end through the GIF's shadow.
        elapse(300);
        DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // One margin beyond the screen size shows the background; the GIF (red) covers the screen.
        Bitmap frame = Bitmap.createBitmap(m.widthPixels + 8, m.heightPixels + 8, Bitmap.Config.ARGB_8888);
        // The canvas is 8 px wider and taller than the screen, so a GIF stretched to exactly the
        // screen leaves a band of background on the right and bottom.
        engine.drawAnimGIFFrame(new Canvas(frame));
        // The corner pixels of the screen area are red only if the scale filled the screen on both
        // axes.
        assertEquals(Color.RED, frame.getPixel(0, 0));
        assertEquals(Color.RED, frame.getPixel(m.widthPixels - 1, m.heightPixels - 1));
        // (width + 4, height + 4) lies in the margin, where only the background drawn before the
        // frame can show.
        assertEquals(Color.BLACK, frame.getPixel(m.widthPixels + 4, m.heightPixels + 4));
        // The shadow of mAnimGIF records the time last set on it before drawing.
        ShadowMovie movie = Shadow.extract(ReflectionHelpers.getField(engine, "mAnimGIF"));
        assertEquals(300, movie.getTime());
    }

    @Test
    public void engineQueuesFramesOnlyWhileVisible() {
        CustomWallpaper.AnimGIFEngine engine = engine();
        Runnable frame = ReflectionHelpers.getField(engine, "mAnimGIFRunnable");
        show(engine, true);
        // Becoming visible queues the frame runnable on the handler shared by every engine.
        assertTrue(CustomWallpaper.mAnimGIFHandler.hasCallbacks(frame));
        show(engine, false);
        // Hiding must remove that queued runnable, or frames would keep being drawn off screen.
        assertFalse(CustomWallpaper.mAnimGIFHandler.hasCallbacks(frame));
        show(engine, true);
        // Destroying a visible engine must also clear its runnable from the shared handler.
        engine.onDestroy();
        assertFalse(CustomWallpaper.mAnimGIFHandler.hasCallbacks(frame));
    }

    /** What the host's doVisibilityChanged does: the reported visibility, then the callback. */
    private static void show(CustomWallpaper.AnimGIFEngine engine, boolean visible) {
        // Setting the reported flag first means the engine's own isVisible() already agrees with
        // the argument during the callback.
        ReflectionHelpers.setField(engine, "mReportedVisible", visible);
        engine.onVisibilityChanged(visible);
    }

    @Test
    public void renderTimeWrapsElapsedUptimeIntoOneLoop() {
        // A loop of 1000 ms, started at the current uptime.
        AnimGifFrameRenderTime time = new AnimGifFrameRenderTimeStandard(1000);
        elapse(2350);
        // 2350 ms elapsed wraps into one loop as 2350 − 2 × 1000 = 350.
        assertEquals(350, time.getFrameRenderTime());
    }

    @Test
    public void previewScreenShowsItsLayout() {
        Activity activity = Robolectric.buildActivity(StartWallpaperPreviewActivity.class).setup().get();
        // The content frame's first child is the inflated layout, whose first child is the title
        // TextView.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.appName), ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
