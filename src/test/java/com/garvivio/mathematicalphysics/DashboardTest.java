/*
 * Runs the launcher screen under Robolectric and checks its grid, ad banner and share action. It
 * then measures the span count a ColumnGridLayoutManager ends with under a tablet and a phone
 * configuration. Each screen test starts a fresh activity through launch(), which resolves the
 * launcher from the manifest with StartApp.launcherClass and fails unless it is Dashboard.
 */
package com.garvivio.mathematicalphysics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private Activity launch() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // setup() takes the activity through create, start and resume. The idle call then runs
        // anything those steps posted to the main looper.
        Activity activity = Robolectric.buildActivity(StartApp.launcherClass(intent), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity instanceof Dashboard);
        return activity;
    }

    @Test
    public void startShowsEntryAndBanner() {
        Activity activity = launch();
        assertEquals("Home", activity.getTitle().toString());
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // The grid is expected to list exactly one screen, titled Bundled pages.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Bundled pages", ((TextView) grid.getChildAt(0)).getText().toString());
        LinearLayout ads = activity.findViewById(R.id.contentAdLayout);
        // Exactly one placeholder banner is expected in the ad layout.
        assertEquals(1, ads.getChildCount());
        assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText().toString());
    }

    @Test
    public void tapOpensTheEntrysScreen() {
        Activity activity = launch();
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // The tap is checked through the intent it recorded, since Robolectric records started
        // intents instead of launching them.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Html134305.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareStartsChooserWithStoreAddress() {
        Activity activity = launch();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
    }

    /**
     * Lays out a grid 1600 px wide, as the app would, attaching it to the window the given number
     * of times, and returns the span count it ends with.
     */
    private int spanCountAt1600(int requested, int attachments) {
        // A bare Activity hosts the grid, so only the layout manager's own sizing decides the span
        // count.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetachingRecyclerView grid = new DetachingRecyclerView(activity, null);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, requested);
        grid.setLayoutManager(manager);
        for (int i = 0; i < attachments; i++) {
            // Each pass sets the grid as content again at 1600 px wide. The idle lets the
            // resulting layout run before the count is read.
            activity.setContentView(grid, new ViewGroup.LayoutParams(1600, 100));
            shadowOf(Looper.getMainLooper()).idle();
        }
        return manager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "sw800dp-w1200dp-h800dp-mdpi")
    public void tabletGridFollowsScreenColumnWidth() {
        // With the tablet qualifiers and 3 columns requested, the grid is expected to end with 4.
        assertEquals(4, spanCountAt1600(3, 1));
        // Attaching again recomputes from the requested count, not from the one applied.
        assertEquals(4, spanCountAt1600(3, 2));
    }

    @Test
    public void phoneGridKeepsRequestedCount() {
        // Under the default configuration, the requested 3 columns are kept.
        assertEquals(3, spanCountAt1600(3, 1));
    }
}
