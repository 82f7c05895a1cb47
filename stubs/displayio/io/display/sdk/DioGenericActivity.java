// Stand-in for the display.io SDK: the activity that hosts an ad.
package io.display.sdk;

import android.app.Activity;
import android.content.res.Configuration;

import io.display.sdk.ads.components.templates.InteractiveView;

public class DioGenericActivity extends Activity {
    protected boolean backEnabled = true;
    protected InteractiveView orientationListener;

    public void setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
    }

    public void setOnOrientationChangeListener(InteractiveView listener) {
        orientationListener = listener;
    }

    /** Back is ignored while disabled. */
    @Override
    public void onBackPressed() {
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientationListener != null) {
            orientationListener.onOrientationChange(newConfig.orientation);
        }
    }
}
