/*
 * Exercises the Html134305 web screen under Robolectric. The tests cover which bundled page it
 * loads, state restore, how its WebViewClient routes link schemes to other apps or to toasts, the
 * refresh item, back navigation, downloads, and the chrome client's geolocation and storage-quota
 * answers. They reach the screen's webView and refreshItem fields directly. They also call the
 * recorded clients' callbacks by hand instead of loading real pages.
 */
package com.garvivio.mathematicalphysics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebStorage;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Html134305Test {
    private static final String START = "file:///android_asset/Html134305/index.html";
    private static final String PAGE2 = "file:///android_asset/Html134305/page2.html";

    /**
     * The extra holds a path inside the screen's asset folder, the same form an app link's path
     * takes, such as /page2.html.
     */
    private static Intent withPage(String page) {
        return new Intent(RuntimeEnvironment.getApplication(), Html134305.class)
                .putExtra("com.garvivio.mathematicalphysics.NAVIGATION_PAGE", page);
    }

    private static Html134305 open(Intent intent) {
        Html134305 activity = Robolectric.buildActivity(Html134305.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The engine's history after the start page and a second page (Robolectric's WebView keeps none itself). */
    private static void twoPages(Html134305 activity) {
        // After both pushes the web view reports PAGE2 as current, with START behind it.
        shadowOf(activity.webView).pushEntryToHistory(START);
        shadowOf(activity.webView).pushEntryToHistory(PAGE2);
    }

    private static WebViewClient client(Html134305 activity) {
        return shadowOf(activity.webView).getWebViewClient();
    }

    @Test
    public void loadsStartPageGivenPageOrStartPageForEscapingPage() {
        // No intent gives the start page. /page2.html is resolved against the asset folder: folder
        // Html134305 plus page2.html gives PAGE2.
        assertEquals(START, shadowOf(open(null).webView).getLastLoadedUrl());
        assertEquals(PAGE2, shadowOf(open(withPage("/page2.html")).webView).getLastLoadedUrl());
        // A path that climbs out of the folder with .. is expected to fall back to START.
        assertEquals(START, shadowOf(open(withPage("/../secret.html")).webView).getLastLoadedUrl());
    }

    @Test
    public void recreatedScreenRestoresState() {
        ActivityController<Html134305> first = Robolectric.buildActivity(Html134305.class).setup();
        twoPages(first.get());
        Bundle state = new Bundle();
        // Saving after two pages and building a fresh activity from that bundle should bring back
        // PAGE2, not START.
        first.saveInstanceState(state);
        Html134305 second = Robolectric.buildActivity(Html134305.class).setup(state).get();
        assertEquals(PAGE2, second.webView.getUrl());
    }

    @Test
    public void schemesHandOffToOtherApps() {
        Html134305 activity = open(null);
        WebViewClient client = client(activity);
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "tel://123"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:123"), dial.getData());
        // Each pair is a link and the action of the intent it must start, with the link unchanged
        // as that intent's data. Only sms uses SENDTO.
        String[][] cases = {{"mailto:a@b.org", Intent.ACTION_VIEW}, {"geo:1,2", Intent.ACTION_VIEW},
                {"market://details?id=x", Intent.ACTION_VIEW}, {"vnd.youtube:abc", Intent.ACTION_VIEW},
                {"sms:123", Intent.ACTION_SENDTO}};
        for (String[] c : cases) {
            assertTrue(client.shouldOverrideUrlLoading(activity.webView, c[0]));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(c[1], started.getAction());
            assertEquals(Uri.parse(c[0]), started.getData());
        }
        // Web addresses stay in the web view: false lets it load them, and no intent is started.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "https://example.org/"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingAppShowsToast() {
        Html134305 activity = open(null);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        client(activity).shouldOverrideUrlLoading(activity.webView, "mailto:a@b.org");
        assertEquals(activity.getString(R.string.no_email_clients_configured), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appLinksOpenScreensOrShowToast() {
        Html134305 activity = open(null);
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        WebViewClient client = client(activity);
        // The link's host names the screen class, and its path becomes that screen's page extra.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "andromo://Html134305/page2.html"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Html134305.class.getName(), started.getComponent().getClassName());
        assertEquals("/page2.html", started.getStringExtra("com.garvivio.mathematicalphysics.NAVIGATION_PAGE"));
        // A link to an unknown screen is still consumed (true) but only shows the failure toast
        // naming the link.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "andromo://Nothing/x.html"));
        assertEquals(activity.getString(R.string.failed_to_open_url, "andromo://Nothing/x.html"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutBlankAfterTelDialsAgain() {
        Html134305 activity = open(null);
        WebViewClient client = client(activity);
        client.shouldOverrideUrlLoading(activity.webView, "tel:123");
        shadowOf(activity).getNextStartedActivity();
        // about:blank right after a tel link is expected to start the same dial intent again
        // rather than load a blank page.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "about:blank"));
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, again.getAction());
        assertEquals(Uri.parse("tel:123"), again.getData());
    }

    @Test
    public void refreshReloadsAndShowsProgressWhileLoading() {
        Html134305 activity = open(null);
        // The refresh item must be handled and must reload exactly once.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        client(activity).onPageStarted(activity.webView, START, null);
        // Between onPageStarted and onPageFinished, the refresh item's action view stays expanded
        // to show progress.
        assertTrue(activity.refreshItem.isActionViewExpanded());
        client(activity).onPageFinished(activity.webView, START);
        assertFalse(activity.refreshItem.isActionViewExpanded());
    }

    private static void pressBack(Html134305 activity) {
        // Back is sent as a down event followed by an up event, so a handler on either phase sees
        // it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backStepsThroughHistoryThenLeaves() {
        Html134305 activity = open(null);
        twoPages(activity);
        pressBack(activity);
        // The first back steps the web view back one page and keeps the screen open; the second
        // finishes it.
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadGoesToAppForMimeType() {
        Html134305 activity = open(null);
        // The download's URL and MIME type should become the data and type of a view intent.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("https://example.org/a.pdf", "", "", "application/pdf", 10);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/a.pdf"), view.getData());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void locationPromptIsDeniedAtOnce() {
        Html134305 activity = open(null);
        final Object[] answer = new Object[1];
        shadowOf(activity.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.org",
                (origin, allow, retain) -> answer[0] = allow);
        assertEquals(Boolean.FALSE, answer[0]);
    }

    @Test
    public void exceededQuotaBecomesTwiceTheEstimate() {
        Html134305 activity = open(null);
        final long[] quota = new long[1];
        WebStorage.QuotaUpdater updater = newQuota -> quota[0] = newQuota;
        // The arguments are quota 1, estimated size 5000 and total quota 0. The new quota is
        // expected to be 2 × 5000 = 10000.
        shadowOf(activity.webView).getWebChromeClient().onExceededDatabaseQuota("u", "db", 1, 5000, 0, updater);
        assertEquals(10000, quota[0]);
    }
}
