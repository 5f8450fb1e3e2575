/*
 * Shows web content in a WebView: a page under the asset folder named by a navigation extra, saved
 * WebView state, or a default URL from resources. onCreate configures the WebView and installs
 * AppWebViewClient, which decides for each link whether the WebView loads it or another app gets
 * it and drives a refresh indicator during loads, and PermissionChromeClient, which answers quota
 * and geolocation requests. A geolocation prompt that needs runtime permissions waits in
 * pendingGeoCallback and pendingGeoOrigin until onRequestPermissionsResult answers it for request
 * code 1. Pause and resume are forwarded to the WebView and to cookie syncing, and Back walks
 * WebView history before leaving.
 */
package com.garvivio.mathematicalphysics;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Html134305 extends AndromoActivity {
    /**
     * Requested together; a prompt is allowed without asking only when both are already granted.
     */
    private static String[] LOCATION_PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Shared by all instances; isFeatureEnabled asks it about "none".
     */
    private static AndromoActivity.ContextHelper contextHelper = new AndromoActivity.ContextHelper();
    /**
     * -1 means not yet read; onCreate fills it once from NavigationHelper.
     */
    int navigationMode = -1;
    /**
     * Null until the options menu exists, so both places that use it check it first.
     */
    MenuItem refreshItem;
    WebView webView;
    private int unusedInt = -1;
    /**
     * When set, links that aren't internal open in another app, and sms and smsto links take that
     * path instead of startIntentForUri.
     */
    private boolean useExternalHandling = false;
    /**
     * True between onPageStarted and onPageFinished, so a menu built mid-load starts the
     * indicator.
     */
    private boolean pageLoading = false;
    /**
     * Gates both the WebView geolocation setting and the answer to prompts; when false, every
     * prompt is denied.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives built-in zoom, zoom support, overview mode and wide viewport together.
     */
    private boolean zoomSupported = true;
    /**
     * A geolocation prompt waiting on runtime permissions, kept with its origin until the request
     * with code 1 answers it.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    /**
     * Calls a public no-argument WebView method by name through reflection; a missing method, a
     * call that throws or a null WebView all end quietly with nothing done.
     */
    private void invokeWebViewMethod(String methodName) {
        if (this.webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
        }
    }

    /**
     * Splits the URL path on / or \ and rejects it if any segment is "..". For example,
     * "/android_asset/Html134305/a.html" passes, while "/android_asset/Html134305/../x" fails; a
     * URL with no path also fails.
     */
    private static boolean staysInAssetFolder(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        for (String segment : path.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Html134305_activity_title);
    }

    @Override
    protected final boolean isFeatureEnabled() {
        return contextHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        AdManager.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    /**
     * Expands the refresh item's action view as a loading indicator; before the menu exists it
     * does nothing.
     */
    protected final void startRefreshing() {
        if (this.refreshItem != null) {
            MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.navigationMode == -1) {
            this.navigationMode = NavigationHelper.getNavigationMode(this);
        }
        applyTitle(R.string.Html134305_activity_title);
        // Creates the CookieSyncManager that onResume, onPause and onPageFinished fetch with
        // getInstance.
        CookieSyncManager.createInstance(this);
        this.webView = findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new PermissionChromeClient());
        if (this.geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(new AppWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // Web SQL databases are kept under the app's own data directory.
        this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        // Both calls exist only from API 21, which is also where third-party cookies stopped being
        // accepted by default.
        if (Build.VERSION.SDK_INT >= 21) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        // PluginState exists from API 8, hence the check.
        if (Build.VERSION.SDK_INT > 7) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        this.webView.getSettings().setBuiltInZoomControls(this.zoomSupported);
        // Pinch zoom stays available without the on-screen zoom buttons.
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomSupported);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomSupported);
        this.webView.getSettings().setUseWideViewPort(this.zoomSupported);
        // A download is offered to an app that handles its MIME type; with no such app,
        // IntentUtils.openUrl gets the URL instead.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.parse(url), mimeType);
                try {
                    Html134305.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    IntentUtils.openUrl(Html134305.this.webView.getContext(), url);
                }
            }
        });
        String page = "";
        Intent intent = getIntent();
        if (intent != null) {
            page = intent.getStringExtra("com.garvivio.mathematicalphysics.NAVIGATION_PAGE");
        }
        // A page whose path has a ".." segment is dropped, which falls back to the default content
        // below.
        if (page != null && !page.equals("") && !staysInAssetFolder("file:///android_asset/Html134305" + page)) {
            page = null;
        }
        // Without a page, a recreated activity restores its WebView state and a fresh one loads
        // the default URL; a page extra wins over saved state.
        if (page == null || page.equals("")) {
            if (bundle != null) {
                this.webView.restoreState(bundle);
            } else {
                this.webView.loadUrl(getString(R.string.Html134305_webview_content));
            }
        } else {
            this.webView.loadUrl("file:///android_asset/Html134305" + page);
        }
        AdManager.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        this.refreshItem = menu.findItem(R.id.refresh);
        // If a page started loading before the menu was built, the indicator starts now.
        if (this.pageLoading) {
            startRefreshing();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back steps through WebView history first and leaves the screen only when there is none.
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        this.webView.goBack();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Refresh reloads the current page; other items go to the superclass.
        if (menuItem.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(menuItem);
        }
        if (this.webView != null) {
            this.webView.reload();
        }
        return true;
    }

    /**
     * Pauses the WebView and cookie syncing; onResume reverses both in the same order.
     */
    @Override
    protected void onPause() {
        super.onPause();
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = true;
        // Only request code 1 with a pending prompt is answered here; anything else goes to the
        // superclass.
        if (requestCode != 1 || this.pendingGeoCallback == null || this.pendingGeoOrigin == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Access is granted only if every result is PERMISSION_GRANTED. Empty results, as from an
        // interrupted request, count as denied.
        if (grantResults.length > 0) {
            int i = 0;
            while (true) {
                if (i >= grantResults.length) {
                    break;
                } else if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                } else {
                    i++;
                }
            }
        } else {
            granted = false;
        }
        // Example: results {GRANTED, DENIED} stop at index 1 and deny. The prompt is answered
        // without retaining the choice and then cleared, so a later result can't answer it twice.
        this.pendingGeoCallback.invoke(this.pendingGeoOrigin, granted, false);
        this.pendingGeoCallback = null;
        this.pendingGeoOrigin = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Stores the WebView's history so onCreate can restore it when no page extra is given.
        this.webView.saveState(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Decides, for each navigation, whether the WebView loads the URL (false) or the link is
     * handed to another app or handled here (true).
     */
    private final class AppWebViewClient extends WebViewClient {
        /**
         * Last URL loaded or handed off; an about:blank navigation replays it.
         */
        String lastUrl;

        private AppWebViewClient() {
            this.lastUrl = "";
        }

        /**
         * Records the URI, then starts the intent from IntentUtils.createMessageIntent; any
         * failure shows a toast and returns false.
         */
        private boolean startIntentForUri(Uri uri, String scheme) {
            this.lastUrl = uri.toString();
            try {
                Html134305.this.startActivity(IntentUtils.createMessageIntent(uri, scheme));
                return true;
            } catch (Exception e) {
                Toast.makeText(Html134305.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Checks in order: app URIs, tel, sms and smsto, mailto, geo, market and vnd.youtube, then
         * the external-handling path, the webkit asset URL, about:blank and finally ordinary URLs.
         * Every branch for those named schemes returns true, so the WebView never loads those
         * links itself.
         */
        private boolean shouldOverrideWebUrl(WebView webView, Uri uri) {
            boolean knownScheme = true;
            String scheme = uri.getScheme();
            String url = uri.toString();
            // App URIs are consumed even when opening fails, with a toast naming the link.
            if (UriUtils.isAppUri(uri)) {
                if (!IntentUtils.openAppUri(Html134305.this, uri)) {
                    Toast.makeText(Html134305.this.getApplicationContext(), Html134305.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                this.lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call.
                startIntentWithFallback("android.intent.action.DIAL", IntentFactory.tagUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!Html134305.this.useExternalHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                startIntentForUri(IntentFactory.tagUri(uri, 5432), scheme);
                return true;
            } else {
                // Each remaining scheme opens with ACTION_VIEW and shows its own toast when no app
                // can take it.
                if ("mailto".equals(scheme)) {
                    startIntentWithFallback("android.intent.action.VIEW", IntentFactory.tagUri(uri, 5418), R.string.no_email_clients_configured);
                    return true;
                } else if ("geo".equals(scheme)) {
                    startIntentWithFallback("android.intent.action.VIEW", IntentFactory.tagUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                    return true;
                } else if ("market".equals(scheme)) {
                    startIntentWithFallback("android.intent.action.VIEW", IntentFactory.tagUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                    return true;
                } else if ("vnd.youtube".equals(scheme)) {
                    startIntentWithFallback("android.intent.action.VIEW", IntentFactory.tagUri(uri, 5383), R.string.no_app_found_to_open_url);
                    return true;
                } else if (Html134305.this.useExternalHandling) {
                    // Internal URIs stay in the WebView; others go through
                    // IntentFactory.toExternalUri to another app. Any exception other than a
                    // missing app drops to the catch, which consumes the link with a toast naming
                    // the best URI known at that point.
                    Uri externalUri = null;
                    String externalUrl = null;
                    try {
                        if (UriUtils.isInternalUri(uri)) {
                            this.lastUrl = url;
                            return false;
                        }
                        externalUri = IntentFactory.toExternalUri(uri);
                        externalUrl = externalUri.toString();
                        try {
                            IntentUtils.openUrl(webView.getContext(), externalUrl);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(Html134305.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                        this.lastUrl = externalUrl;
                        return true;
                    } catch (Exception e) {
                        // Display choice: an internal URI shows the formatted original, a
                        // converted URI shows itself, and otherwise the original is shown.
                        if (UriUtils.isInternalUri(uri)) {
                            Toast.makeText(Html134305.this.getApplicationContext(), Html134305.this.getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.getDisplayString(uri))), Toast.LENGTH_SHORT).show();
                            this.lastUrl = url;
                            return true;
                        } else if (externalUri != null) {
                            Toast.makeText(Html134305.this.getApplicationContext(), Html134305.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayString(externalUri)), Toast.LENGTH_SHORT).show();
                            this.lastUrl = externalUrl;
                            return true;
                        } else {
                            Toast.makeText(Html134305.this.getApplicationContext(), Html134305.this.getString(R.string.failed_to_open_url, UriUtils.getDisplayString(uri)), Toast.LENGTH_SHORT).show();
                            this.lastUrl = url;
                            return true;
                        }
                    }
                } else if ("file:///android_asset/webkit/".equals(url)) {
                    // This exact URL loads in the WebView without replacing lastUrl.
                    return false;
                } else {
                    // about:blank replays lastUrl: a handed-off scheme such as mailto is
                    // dispatched again through this method, and anything else, such as an https
                    // page, is loaded into the WebView.
                    if ("about:blank".equalsIgnoreCase(url)) {
                        Uri lastUri = Uri.parse(this.lastUrl);
                        if (lastUri != null) {
                            String lastScheme = lastUri.getScheme();
                            if (!"andromo".equals(lastScheme) && !"tel".equals(lastScheme) && !"mailto".equals(lastScheme) && !"geo".equals(lastScheme) && !"market".equals(lastScheme) && !"vnd.youtube".equals(lastScheme) && !"sms".equals(lastScheme) && !"smsto".equals(lastScheme)) {
                                knownScheme = false;
                            }
                        } else {
                            knownScheme = false;
                        }
                        if (knownScheme) {
                            shouldOverrideWebUrl(webView, lastUri);
                            return true;
                        }
                        webView.loadUrl(this.lastUrl);
                        return true;
                    }
                    // Ordinary URLs load in the WebView and become the URL to replay.
                    this.lastUrl = url;
                    return false;
                }
            }
        }

        /**
         * Records the URI before trying, so about:blank can replay it even if no app opened it. A
         * messageId of 0 fails without a toast.
         */
        private boolean startIntentWithFallback(String action, Uri uri, int messageId) {
            this.lastUrl = uri.toString();
            try {
                Html134305.this.startActivity(new Intent(action, uri));
                return true;
            } catch (Exception e) {
                if (messageId != 0) {
                    Toast.makeText(Html134305.this.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        @Override
        public final void onLoadResource(WebView webView, String str) {
        }

        /**
         * Clears the loading state, collapses the indicator and flushes cookies to storage.
         */
        @Override
        public final void onPageFinished(WebView webView, String str) {
            Html134305.this.pageLoading = false;
            if (Html134305.this.refreshItem != null) {
                MenuItemCompat.collapseActionView(Html134305.this.refreshItem);
            }
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            Html134305.this.pageLoading = true;
            Html134305.this.startRefreshing();
        }

        @Override
        public final void onReceivedError(WebView webView, int i, String description, String failingUrl) {
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
            return super.shouldInterceptRequest(webView, str);
        }

        /**
         * API 24 overload; it runs the same checks on the request's URI.
         */
        @Override
        @TargetApi(24)
        public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            return shouldOverrideWebUrl(webView, webResourceRequest.getUrl());
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A null or empty URL is consumed without loading and becomes lastUrl.
            if (url == null || url.equals("")) {
                this.lastUrl = url;
                return true;
            }
            return shouldOverrideWebUrl(webView, Uri.parse(url));
        }
    }

    /**
     * Answers database quota requests and geolocation prompts for the WebView.
     */
    private final class PermissionChromeClient extends WebChromeClient {
        private PermissionChromeClient() {
        }

        /**
         * Grants twice the estimated size; for example, an estimate of 5 MB gets a 10 MB quota.
         */
        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            quotaUpdater.updateQuota(2 * estimatedDatabaseSize);
        }

        /**
         * Denies at once when geolocation is off and allows at once when both permissions are
         * held. Otherwise it parks the prompt and asks for the permissions, first through an
         * explanation dialog if the system recommends one. The final false keeps WebView from
         * remembering the answer.
         */
        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (!Html134305.this.geolocationEnabled) {
                callback.invoke(origin, false, false);
            } else if (ContextCompat.checkSelfPermission(Html134305.this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Html134305.this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                callback.invoke(origin, true, false);
            } else {
                Html134305.this.pendingGeoCallback = callback;
                Html134305.this.pendingGeoOrigin = origin;
                if (ActivityCompat.shouldShowRequestPermissionRationale(Html134305.this, "android.permission.ACCESS_FINE_LOCATION") || ActivityCompat.shouldShowRequestPermissionRationale(Html134305.this, "android.permission.ACCESS_COARSE_LOCATION")) {
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            // The negative button denies the prompt. The positive button asks
                            // for the permissions, with the answer arriving in
                            // onRequestPermissionsResult.
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    Html134305.this.pendingGeoCallback.invoke(Html134305.this.pendingGeoOrigin, false, false);
                                    return;
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Html134305.this, Html134305.LOCATION_PERMISSIONS, 1);
                                    return;
                                default:
                                    return;
                            }
                        }
                    };
                    // Cancelling the dialog, for example with Back, denies the prompt just as the
                    // negative button does.
                    new AlertDialog.Builder(Html134305.this).setMessage(Html134305.this.getString(R.string.location_permission_request)).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public final void onCancel(DialogInterface dialogInterface) {
                            Html134305.this.pendingGeoCallback.invoke(Html134305.this.pendingGeoOrigin, false, false);
                        }
                    }).create().show();
                    return;
                }
                // No explanation is needed, so the permissions are requested directly; the answer
                // arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(Html134305.this, Html134305.LOCATION_PERMISSIONS, 1);
            }
        }
    }
}
