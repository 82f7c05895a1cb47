/*
 * Maps the time elapsed since construction onto a position within one loop of the GIF, and asks
 * for no wait between frames.
 */
package com.zennolia.wallpaper.newlp;

import android.os.SystemClock;

public class AnimGifFrameRenderTimeStandard extends AnimGifFrameRenderTime{

    private long mStart;

    private long mWhen;

    public AnimGifFrameRenderTimeStandard(int animGifDuration) {
        super(animGifDuration);
        mStart = SystemClock.uptimeMillis();
    }

    @SuppressWarnings("ConstantConditions")
    private void calculateRenderTime() {
        if (mStart == 0) {
            mStart = SystemClock.uptimeMillis();
        }

        // The modulo wraps elapsed time into the range from 0 to one less than the duration. For
        // example, a duration of 1000 with 2350 ms elapsed gives 350.
        mWhen = (SystemClock.uptimeMillis() - mStart) % mAnimGifDuration;
    }

    @Override
    public int getFrameRenderTime() {
        calculateRenderTime();
        return (int) mWhen;
    }

    @Override
    public long getFrameRenderDelay() {
        return 0; // draw the max possible frames per second
    }
}
