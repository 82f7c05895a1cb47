// Stand-in for the display.io SDK: the video template, a VideoPlayer above the carousel.
package io.display.sdk.ads.components.templates;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.display.sdk.ads.components.VideoPlayer;

public class InteractiveViewVideo extends InteractiveView {
    private final VideoPlayer videoPlayer;
    private Uri videoUri;

    public InteractiveViewVideo(Context context, String direction, String orientation) {
        super(context, direction, orientation);
        videoPlayer = new VideoPlayer(context);
        root.addView(videoPlayer.getView(), 0,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    @Override
    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public void setVideoUri(Uri uri) {
        videoUri = uri;
    }

    /** Plays the video Uri set before; the duration is not needed by this player. */
    @Override
    public void startVideo(double duration) {
        if (videoUri != null) {
            videoPlayer.start(videoUri);
        }
    }

    @Override
    public void stopVideo() {
        videoPlayer.stop();
    }
}
