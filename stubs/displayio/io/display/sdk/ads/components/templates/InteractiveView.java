// Stand-in for the display.io SDK: the base of the interactive ad templates, built from plain views.
package io.display.sdk.ads.components.templates;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.display.sdk.ads.components.VideoPlayer;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A vertical LinearLayout: a scroll of the creatives (vertical or horizontal), then a row with the
 * app icon, name, rating and the call-to-action button.
 */
public abstract class InteractiveView {
    protected final Context context;
    protected final String direction;
    protected final String orientation;
    protected final LinearLayout root;
    protected final LinearLayout creativesLayout;
    protected final ImageView appIcon;
    protected final TextView appName;
    protected final TextView appRating;
    protected final Button ctaButton;
    private OnCtaButtonClickListener ctaListener;

    public InteractiveView(Context context, String direction, String orientation) {
        this.context = context;
        this.direction = direction;
        this.orientation = orientation;
        boolean horizontal = "horizontal".equals(direction);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        creativesLayout = new LinearLayout(context);
        creativesLayout.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        FrameLayout scroll = horizontal ? new HorizontalScrollView(context) : new ScrollView(context);
        scroll.addView(creativesLayout);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.HORIZONTAL);
        appIcon = new ImageView(context);
        appName = new TextView(context);
        appRating = new TextView(context);
        ctaButton = new Button(context);
        appName.setTextColor(Color.WHITE);
        appRating.setTextColor(Color.WHITE);
        info.addView(appIcon, new LinearLayout.LayoutParams(96, 96));
        info.addView(appName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        info.addView(appRating);
        info.addView(ctaButton);
        root.addView(info, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ctaListener != null) {
                    ctaListener.onClick();
                }
            }
        });
    }

    public View getView() {
        return root;
    }

    public int getBackgroundColor() {
        return Color.BLACK;
    }

    /** The template's player, or null when it has none. */
    public VideoPlayer getVideoPlayer() {
        return null;
    }

    public void startVideo(double duration) {
    }

    public void stopVideo() {
    }

    public void setVideoUri(Uri uri) {
    }

    public void setCreatives(ArrayList<Uri> creatives) {
        creativesLayout.removeAllViews();
        for (Uri uri : creatives) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setImageBitmap(decode(uri));
            creativesLayout.addView(image);
        }
    }

    public void setAppIconUri(Uri uri) {
        appIcon.setImageBitmap(decode(uri));
    }

    /** The ad's images are local files once preloaded. */
    private static Bitmap decode(Uri uri) {
        return uri == null ? null : BitmapFactory.decodeFile(uri.getPath());
    }

    public void setAppName(String name) {
        appName.setText(name);
    }

    public void setAppRating(float rating) {
        appRating.setText(Float.isNaN(rating) ? "" : String.format(Locale.US, "%.1f", rating));
    }

    public void setCtaButtonText(String text) {
        ctaButton.setText(text);
    }

    public void setOnCtaButtonClickListener(OnCtaButtonClickListener listener) {
        ctaListener = listener;
    }

    /** Called by DioGenericActivity on a configuration change; the views lay themselves out again. */
    public void onOrientationChange(int orientation) {
        root.requestLayout();
    }

    public interface OnCtaButtonClickListener {
        void onClick();
    }
}
