package com.garvivio.mathematicalphysics;

/**
 * The launcher: a dashboard of the app's screens, with the action bar and a banner ad shown.
 */
public class Dashboard extends DashboardActivity {
    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.dashboard_activity_title);
    }

    @Override
    protected final boolean isFeatureEnabled() {
        return false;
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAds() {
        return true;
    }
}
