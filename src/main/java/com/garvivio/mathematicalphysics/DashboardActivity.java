/*
 * Abstract base for dashboard screens that leaves it to subclasses whether the action bar is
 * hidden and whether ads are shown. On create it looks up its own position in
 * getActivityClassNames unless the action bar is hidden, then loads a banner when ads are wanted.
 * The options menu adds a share item; selecting it starts a share intent, while other items go to
 * NavigationHelper first and then to the superclass.
 */
package com.garvivio.mathematicalphysics;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends AndromoRecyclerActivity {
    private ImageView backgroundImage;
    /**
     * Position of this class in getActivityClassNames, or -1 when it is not found or was never
     * looked up.
     */
    int navigationIndex = -1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A hidden action bar skips the lookup, so navigationIndex stays -1.
        if (shouldHideActionBar()) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        } else if (this.navigationIndex == -1) {
            // Entries are class names relative to the package. For example, "Html134305" matches
            // "com.garvivio.mathematicalphysics.Html134305". Only the first match counts, and
            // no match leaves -1.
            String[] classNames = getActivityClassNames();
            String name = getClass().getName();
            String prefix = getPackageName() + ".";
            int length = classNames.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    i = -1;
                    break;
                } else if (name.equals(prefix + classNames[i])) {
                    break;
                } else {
                    i++;
                }
            }
            this.navigationIndex = i;
        }
        if (shouldShowAds()) {
            AdManager.loadBannerAd(this, findViewById(R.id.contentAdLayout));
        }
        // Runs whether or not a banner was requested.
        AdManager.update();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // Added in code after the inflated items, so share is always shown as an action.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both drawables so the view holds no image after the activity is destroyed.
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Share is handled here; any other item goes to NavigationHelper, and only an item it
        // doesn't handle reaches the superclass.
        if (menuItem.getItemId() != R.id.share) {
            if (!NavigationHelper.handleOptionsItem(this, menuItem)) {
                return super.onOptionsItemSelected(menuItem);
            }
            return true;
        }
        startActivity(IntentUtils.createShareIntent(this));
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowAds();
}
