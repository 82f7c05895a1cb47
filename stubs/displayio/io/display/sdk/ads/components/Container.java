// Stand-in for the display.io SDK: the full-screen frame of an ad, with a delayed close button.
package io.display.sdk.ads.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class Container {
    private final FrameLayout layout;
    private final Button closeButton;
    private final Map<String, Boolean> features = new HashMap<>();
    private final Map<String, Integer> options = new HashMap<>();
    private OnOpenListener onOpenListener;
    private OnCloseListener onCloseListener;
    private OnCloseEnabledListener onCloseEnabledListener;

    public Container(Context context) {
        layout = new FrameLayout(context);
        closeButton = new Button(context);
        closeButton.setText("X");
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });
    }

    public void setFeature(String name, boolean on) {
        features.put(name, on);
    }

    public void setOption(String name, int value) {
        options.put(name, value);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    public void setOnCloseEnabledListener(OnCloseEnabledListener listener) {
        onCloseEnabledListener = listener;
    }

    /** Adds the ad's view, inset by the "margins" option (px). */
    public void setView(View view) {
        Integer margins = options.get("margins");
        int m = margins == null ? 0 : margins;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(m, m, m, m);
        layout.addView(view, lp);
    }

    public FrameLayout getLayout() {
        return layout;
    }

    /** Adds the close button (feature "closeButton", last child), shown after "closeButtonDelay" ms. */
    public void render() {
        Boolean close = features.get("closeButton");
        if (close != null && close) {
            layout.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            Integer delay = options.get("closeButtonDelay");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                    if (onCloseEnabledListener != null) {
                        onCloseEnabledListener.onCloseEnabled();
                    }
                }
            }, delay == null ? 0 : delay);
        }
        if (onOpenListener != null) {
            onOpenListener.onOpen();
        }
    }

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnCloseEnabledListener {
        void onCloseEnabled();
    }
}
