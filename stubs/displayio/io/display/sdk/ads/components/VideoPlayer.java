// Stand-in for the display.io SDK: a VideoView with error and skip callbacks.
package io.display.sdk.ads.components;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayer {
    private final FrameLayout layout;
    private final VideoView videoView;
    private final Button skipButton;
    private final Map<String, Boolean> features = new HashMap<>();
    private final Map<String, Integer> options = new HashMap<>();
    private final List<OnErrorListener> errorListeners = new ArrayList<>();
    private final List<OnSkipListener> skipListeners = new ArrayList<>();
    private boolean sound = true;
    private Uri uri;

    public VideoPlayer(Context context) {
        layout = new FrameLayout(context);
        videoView = new VideoView(context);
        layout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        skipButton = new Button(context);
        skipButton.setText("Skip");
        skipButton.setVisibility(View.GONE);
        layout.addView(skipButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipButton.setVisibility(View.GONE);
                stop();
                for (OnSkipListener l : new ArrayList<>(skipListeners)) {
                    l.onSkip();
                }
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                float volume = sound ? 1f : 0f;
                mp.setVolume(volume, volume);
            }
        });
        // Local files are reported by path, anything else by its URI.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                String src = uri == null ? "" : "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
                for (OnErrorListener l : new ArrayList<>(errorListeners)) {
                    l.onError(what, extra, src);
                }
                return true;
            }
        });
    }

    public void setFeature(String name, boolean on) {
        features.put(name, on);
    }

    public void setOption(String name, int value) {
        options.put(name, value);
    }

    /** Whether the video plays with sound (applied when it is prepared). */
    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void addOnErrorListener(OnErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addOnSkipListener(OnSkipListener listener) {
        skipListeners.add(listener);
    }

    /** The player's view: a FrameLayout holding the VideoView (child 0) and the skip button (child 1). */
    public View getView() {
        return layout;
    }

    /** Plays the URI; with feature "skippable" the skip button shows after option "skipAfter" seconds. */
    public void start(Uri uri) {
        this.uri = uri;
        videoView.setVideoURI(uri);
        videoView.start();
        Boolean skippable = features.get("skippable");
        if (skippable != null && skippable) {
            Integer after = options.get("skipAfter");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipButton.setVisibility(View.VISIBLE);
                }
            }, after == null ? 0 : after * 1000L);
        }
    }

    public void stop() {
        videoView.stopPlayback();
    }

    public interface OnErrorListener {
        void onError(int what, int extra, String videoSrc);
    }

    public interface OnSkipListener {
        void onSkip();
    }
}
