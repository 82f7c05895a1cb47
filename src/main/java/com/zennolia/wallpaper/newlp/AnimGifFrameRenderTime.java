package com.zennolia.wallpaper.newlp;

/**
 * Supplies the playback position and scheduling delay for a looping animated GIF whose total
 * duration is fixed at construction.
 */
abstract class AnimGifFrameRenderTime {

    protected final int mAnimGifDuration;

    public AnimGifFrameRenderTime(int animGifDuration) {
        mAnimGifDuration = animGifDuration;
    }

    /***
     * Time in millisecond for render a frame
     *
     *
     * @return Frame render time in millisecond
     */
    public abstract int getFrameRenderTime();

    /**
     * Time interval to execute next GIF frame render
     *
     * @return Time interval in milliseconds
     */
    public abstract long getFrameRenderDelay();
}
