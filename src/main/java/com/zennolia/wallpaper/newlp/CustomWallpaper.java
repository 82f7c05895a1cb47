/*
 * Runs a live wallpaper that plays a GIF decoded from a raw resource. Each engine decodes the
 * movie once and gets its scale and offset from the helper. It then loops: animGIF draws the frame
 * for the current loop time and reposts itself on the shared handler while the engine is visible.
 * Becoming visible starts the loop; becoming hidden or being destroyed removes pending callbacks.
 */
package com.zennolia.wallpaper.newlp;

import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;

public class CustomWallpaper extends WallpaperService {

    /**
     * One handler is shared by all engines and bound to the looper of the thread that loads this
     * class.
     */
    static final Handler mAnimGIFHandler = new Handler();

    @Override
    public Engine onCreateEngine() {
        // If opening the GIF throws IOException, null is returned instead of an engine.
        AnimGIFEngine engine = null;
        try {
            engine = new AnimGIFEngine();
        } catch (IOException ignored) {}
        return engine;
    }

    class AnimGIFEngine extends Engine {

        private String mImageScale = "Stretch to screen";
        private CustomWallpaperHelper customWallpaperHelper = new CustomWallpaperHelper(getApplicationContext(), getResources());

        private final Movie mAnimGIF;

        private final int mAnimGIFDuration;

        private final int mAnimGIFWidth;
        private final int mAnimGIFHeight;

        private final PointF mScale;
        private final Point mPos;

        private AnimGifFrameRenderTime animGifFrameRenderTime;
        private final Runnable mAnimGIFRunnable;

        public AnimGIFEngine() throws IOException {
            super();

            final InputStream is = getResources().openRawResource(R.raw.anim_gif);

            if (is == null) throw new IOException("Unable to open R.raw.anim_gif");
            try {
                mAnimGIF = Movie.decodeStream(is);
                mAnimGIFDuration = mAnimGIF.duration();
            } finally {
                is.close();
            }

            mAnimGIFWidth = mAnimGIF.width();
            mAnimGIFHeight = mAnimGIF.height();
            mScale = customWallpaperHelper.getCanvasScale(mImageScale, mAnimGIFWidth, mAnimGIFHeight);
            mPos = customWallpaperHelper.getImagePos(mScale, mAnimGIFWidth, mAnimGIFHeight);

            // Loop timing starts here, so the first frame drawn is at whatever loop position has
            // elapsed by then.
            animGifFrameRenderTime = new AnimGifFrameRenderTimeStandard(mAnimGIFDuration);

            mAnimGIFRunnable = new Runnable() {
                @Override
                public void run() {
                    animGIF();
                }
            };
        }

        @Override
        public void onDestroy() {
            mAnimGIFHandler.removeCallbacks(mAnimGIFRunnable);
            super.onDestroy();
        }



        @Override
        public void onVisibilityChanged(final boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible == true) animGIF();
            else mAnimGIFHandler.removeCallbacks(mAnimGIFRunnable);
        }

        void drawAnimGIFFrame(final Canvas canvas) {
            mAnimGIF.setTime(animGifFrameRenderTime.getFrameRenderTime());
            customWallpaperHelper.setBackground(canvas);
            canvas.save(Canvas.MATRIX_SAVE_FLAG);
            // Because the scale is applied before the draw, mPos is in unscaled GIF pixels.
            // Restore then undoes the scale.
            canvas.scale(mScale.x, mScale.y);
            mAnimGIF.draw(canvas, mPos.x, mPos.y);
            canvas.restore();
        }

        void animGIF() {
            final SurfaceHolder surfaceHolder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = surfaceHolder.lockCanvas();
                // When lockCanvas returns null, the frame is skipped but the loop is still
                // rescheduled.
                if (canvas != null) drawAnimGIFFrame(canvas);
            } finally {
                if (canvas != null) surfaceHolder.unlockCanvasAndPost(canvas);
            }
            // Removing first leaves at most one pending frame, even when a visibility change calls
            // animGIF while a frame is queued.
            mAnimGIFHandler.removeCallbacks(mAnimGIFRunnable);
            // A zero delay reposts immediately, so frames are drawn as fast as the surface allows.
            if (isVisible()) mAnimGIFHandler.postDelayed(mAnimGIFRunnable, animGifFrameRenderTime.getFrameRenderDelay());
        }
    }

}
