// Stand-in for the display.io SDK: fetches a URL (http, https or file) into a local file off the main thread.
package io.display.sdk.ads.tools;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.display.sdk.Controller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FileLoader {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "dio-file-loader");
            t.setDaemon(true);
            return t;
        }
    });

    private String url;
    private File file;
    private OnLoadedListener listener;

    public FileLoader() {
    }

    public FileLoader(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
        file = null;
    }

    public void setListener(OnLoadedListener listener) {
        this.listener = listener;
    }

    /** Fetches the URL in the background and reports onLoaded / onLoadError on the main thread. */
    public void exec() {
        final String src = url;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File loaded = null;
                try {
                    loaded = fetch(src);
                } catch (Exception e) {
                    // reported as a load error below
                }
                final File result = loaded;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            file = result;
                        }
                        if (listener == null) {
                            return;
                        }
                        if (result != null) {
                            listener.onLoaded();
                        } else {
                            listener.onLoadError();
                        }
                    }
                });
            }
        });
    }

    /** The local file once loaded, before that the URL itself (null when none is set). */
    public Uri getUri() {
        if (file != null) {
            return Uri.fromFile(file);
        }
        return url == null ? null : Uri.parse(url);
    }

    private static File fetch(String src) throws IOException {
        URLConnection conn = new URL(src).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        if (conn instanceof HttpURLConnection && ((HttpURLConnection) conn).getResponseCode() >= 400) {
            ((HttpURLConnection) conn).disconnect();
            throw new IOException("HTTP error for " + src);
        }
        File dir = Controller.getInstance().getCacheDir();
        dir.mkdirs();
        File out = File.createTempFile("dio", ".tmp", dir);
        try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
        } catch (IOException e) {
            out.delete();
            throw e;
        }
        return out;
    }

    public interface OnLoadedListener {
        void onLoaded();

        void onLoadError();
    }
}
