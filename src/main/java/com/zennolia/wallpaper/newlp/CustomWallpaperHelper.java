package com.zennolia.wallpaper.newlp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.DisplayMetrics;

/**
 * Scale, position and background for drawing the wallpaper GIF on a screen-sized canvas.
 */
public class CustomWallpaperHelper {

    private final Resources mResources;

    /**
     * Only the resources are kept; the context is not stored.
     */
    public CustomWallpaperHelper(Context context, Resources resources) {
        mResources = resources;
    }

    /**
     * "Stretch to screen" stretches the GIF to the screen size on each axis; any other value keeps
     * the GIF at its own size.
     */
    public PointF getCanvasScale(String imageScale, int gifWidth, int gifHeight) {
        if ("Stretch to screen".equals(imageScale)) {
            DisplayMetrics metrics = mResources.getDisplayMetrics();
            // Float division, so a 540x960 GIF on a 1080x1920 screen gives scale (2, 2). A zero
            // GIF size gives Infinity here, not an exception.
            return new PointF(metrics.widthPixels / (float) gifWidth, metrics.heightPixels / (float) gifHeight);
        }
        return new PointF(1f, 1f);
    }

    /** Position that centres the GIF on the screen, in coordinates already scaled by scale. */
    public Point getImagePos(PointF scale, int gifWidth, int gifHeight) {
        DisplayMetrics metrics = mResources.getDisplayMetrics();
        // Screen size is divided by the scale because the canvas is scaled before drawing. A 1080
        // screen with scale 2 and a 540 GIF gives x = (540 - 540) / 2 = 0.
        return new Point(Math.round((metrics.widthPixels / scale.x - gifWidth) / 2f),
                Math.round((metrics.heightPixels / scale.y - gifHeight) / 2f));
    }

    /** Fills the whole canvas before a frame is drawn. */
    public void setBackground(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
    }
}
