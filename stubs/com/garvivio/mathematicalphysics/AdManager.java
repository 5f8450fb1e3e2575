// Stand-in for the ad service: it shows a plain placeholder banner and loads no ads.
package com.garvivio.mathematicalphysics;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdManager {
    private AdManager() {
    }

    public static void loadBannerAd(Activity activity, LinearLayout layout) {
        loadBannerAd(activity, layout, AdConfig.AdPlacement.CONTENT);
    }

    /**
     * Puts one placeholder banner into the layout, replacing an earlier one. A null layout is
     * left alone.
     */
    public static void loadBannerAd(Activity activity, LinearLayout layout, AdConfig.AdPlacement placement) {
        if (layout == null) {
            return;
        }
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.DKGRAY);
        banner.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        layout.removeAllViews();
        layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public static void update() {
    }
}
