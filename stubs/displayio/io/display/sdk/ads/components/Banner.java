// Stand-in for the display.io SDK: an image asset loaded through FileLoader.
package io.display.sdk.ads.components;

import android.net.Uri;

import io.display.sdk.ads.tools.FileLoader;

public class Banner {
    private final FileLoader loader = new FileLoader();
    private OnPreloadListener onPreloadListener;
    private OnPreloadErrorListener onPreloadErrorListener;

    public Banner() {
    }

    public void setUrl(String url) {
        loader.setUrl(url);
    }

    public void setOnPreloadListener(OnPreloadListener listener) {
        onPreloadListener = listener;
    }

    public void setOnPreloadErrorListener(OnPreloadErrorListener listener) {
        onPreloadErrorListener = listener;
    }

    /** Loads the image in the background; the listeners are called on the main thread. */
    public void preload() {
        loader.setListener(new FileLoader.OnLoadedListener() {
            @Override
            public void onLoaded() {
                if (onPreloadListener != null) {
                    onPreloadListener.onPreload();
                }
            }

            @Override
            public void onLoadError() {
                if (onPreloadErrorListener != null) {
                    onPreloadErrorListener.onPreloadError();
                }
            }
        });
        loader.exec();
    }

    /** The local file once loaded, before that the URL itself (null when none is set). */
    public Uri getImageUri() {
        return loader.getUri();
    }

    public interface OnPreloadListener {
        void onPreload();
    }

    public interface OnPreloadErrorListener {
        void onPreloadError();
    }
}
