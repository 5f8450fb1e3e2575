package com.garvivio.mathematicalphysics;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Base for the app's screens. onCreate sets the content view and then the title, so subclasses
 * can find their views right after super.onCreate.
 */
public abstract class AndromoActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupContentView();
        setTitle(getActivityTitle());
    }

    protected void applyTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Hook for subclasses that show ads.
     */
    public void loadAds() {
    }

    public abstract String[] getActivityClassNames();

    protected abstract String getActivityTitle();

    protected abstract boolean isFeatureEnabled();

    protected abstract void setupContentView();

    public static class ContextHelper {
        /**
         * Reads the named switch from the default shared preferences. An unset switch, such as
         * "none", is off.
         */
        public boolean isEnabled(Context context, String name) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(name, false);
        }
    }
}
