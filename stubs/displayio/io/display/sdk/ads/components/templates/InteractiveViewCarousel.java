// Stand-in for the display.io SDK: the carousel template (images only, no video player).
package io.display.sdk.ads.components.templates;

import android.content.Context;

public class InteractiveViewCarousel extends InteractiveView {
    public InteractiveViewCarousel(Context context, String direction, String orientation) {
        super(context, direction, orientation);
    }
}
