package com.garvivio.mathematicalphysics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentUtils {
    private IntentUtils() {
    }

    /**
     * A chooser over a plain text share of the app's store address.
     */
    public static Intent createShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        return Intent.createChooser(intent, activity.getString(R.string.options_menu_share));
    }

    /**
     * Starts the screen that an app link's host names, passing the link's path as the page to
     * show. Returns false when no such screen can start.
     */
    public static boolean openAppUri(Activity activity, Uri uri) {
        Intent intent = new Intent().setClassName(activity, activity.getPackageName() + "." + uri.getHost());
        intent.putExtra("com.garvivio.mathematicalphysics.NAVIGATION_PAGE", uri.getPath());
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Views the address in another app. ActivityNotFoundException reaches the caller.
     */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * A message to the sms or smsto URI; scheme is the one the link used.
     */
    public static Intent createMessageIntent(Uri uri, String scheme) {
        return new Intent(Intent.ACTION_SENDTO, uri);
    }
}
