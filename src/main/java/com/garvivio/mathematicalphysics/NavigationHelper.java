package com.garvivio.mathematicalphysics;

import android.app.Activity;
import android.view.MenuItem;

public final class NavigationHelper {
    /**
     * The app navigates through its dashboard.
     */
    public static final int NAVIGATION_MODE_DASHBOARD = 0;

    private NavigationHelper() {
    }

    public static int getNavigationMode(Activity activity) {
        return NAVIGATION_MODE_DASHBOARD;
    }

    /**
     * Consumes the home (up) item by finishing the activity. Returns false for any other item.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return false;
        }
        activity.finish();
        return true;
    }
}
