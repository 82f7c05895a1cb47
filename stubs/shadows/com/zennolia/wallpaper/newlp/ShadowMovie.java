// Stand-in for the host: a Robolectric shadow of android.graphics.Movie (no native GIF decoder on the host): reads a GIF's size and frame delays.
package com.zennolia.wallpaper.newlp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;

@Implements(Movie.class)
public class ShadowMovie {

    private int width;
    private int height;
    private int duration;
    private int time;

    /** Returns a Movie for a GIF stream (duration is the sum of its frame delays in ms), or null. */
    @Implementation
    protected static Movie decodeStream(InputStream is) {
        byte[] b;
        try {
            b = is.readAllBytes();
        } catch (IOException e) {
            return null;
        }
        if (b.length < 13 || b[0] != 'G' || b[1] != 'I' || b[2] != 'F') return null;
        int duration = 0;
        int pos = 13 + colorTableSize(b[10]);
        try {
            while (pos < b.length) {
                int type = b[pos] & 0xFF;
                if (type == 0x21) {
                    // Graphic Control Extension: 21 F9 04 packed delay-lo delay-hi ...
                    if ((b[pos + 1] & 0xFF) == 0xF9) duration += u16(b, pos + 4) * 10;
                    pos = skipSubBlocks(b, pos + 2);
                } else if (type == 0x2C) {
                    // Image descriptor (10 bytes), local colour table, LZW code size, data.
                    pos = skipSubBlocks(b, pos + 10 + colorTableSize(b[pos + 9]) + 1);
                } else {
                    break;
                }
            }
        } catch (ArrayIndexOutOfBoundsException truncated) {
            // keeps the delays read so far
        }
        Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
        ShadowMovie shadow = Shadow.extract(movie);
        shadow.width = u16(b, 6);
        shadow.height = u16(b, 8);
        shadow.duration = duration;
        return movie;
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    private static int colorTableSize(byte packed) {
        return (packed & 0x80) != 0 ? 3 << ((packed & 7) + 1) : 0;
    }

    private static int skipSubBlocks(byte[] b, int pos) {
        while ((b[pos] & 0xFF) != 0) pos += (b[pos] & 0xFF) + 1;
        return pos + 1;
    }

    @Implementation
    protected int width() {
        return width;
    }

    @Implementation
    protected int height() {
        return height;
    }

    @Implementation
    protected int duration() {
        return duration;
    }

    @Implementation
    protected boolean setTime(int relativeMilliseconds) {
        time = relativeMilliseconds;
        return true;
    }

    /** Draws the frame as a solid rectangle of the GIF's size at (x, y). */
    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
        // Fills a red rectangle of the GIF's size, unlike android.graphics.Movie, which draws the
        // GIF frame for the time last set.
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    @Implementation
    protected static void nativeDestructor(long nativeMovie) {}

    /** The time last passed to setTime, in milliseconds. */
    public int getTime() {
        return time;
    }
}
