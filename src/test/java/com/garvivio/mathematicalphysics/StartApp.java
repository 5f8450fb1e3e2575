/*
 * Launches the activity the manifest declares as launcher and prints its title, the text of each
 * grid entry and each toolbar menu title. It asserts nothing, so it passes as long as start-up and
 * the view lookups do not throw.
 */
package com.garvivio.mathematicalphysics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here, and prints what the launcher screen shows.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Turns the launch intent's component into its Activity class. A missing class becomes
     * IllegalStateException, and a class that is not an Activity makes asSubclass throw
     * ClassCastException.
     */
    static Class<? extends Activity> launcherClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity activity = Robolectric.buildActivity(launcherClass(intent), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getTitle());
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Only child views the grid has laid out are printed, which need not be every entry of a
        // long list.
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  Entry: " + ((TextView) grid.getChildAt(i)).getText());
        }
        // Actions are read from the Toolbar under R.id.action_bar; its Menu holds every item,
        // including those in the overflow.
        Menu menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  Action: " + menu.getItem(i).getTitle());
        }
    }
}
