/*
 * Screen-size queries read from the context's current resources.
 */
package com.garvivio.mathematicalphysics;

import android.content.Context;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static boolean isTablet(Context context) {
        // A smallest width of 600 dp or more counts as a tablet: 800 is one, 360 is not.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The display's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
