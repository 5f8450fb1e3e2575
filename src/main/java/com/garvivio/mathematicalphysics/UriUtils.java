package com.garvivio.mathematicalphysics;

import android.net.Uri;

public final class UriUtils {
    private static final String ASSET_ROOT = "file:///android_asset/";

    private UriUtils() {
    }

    /**
     * App links, such as andromo://Html134305/page.html, open one of the app's own screens.
     */
    public static boolean isAppUri(Uri uri) {
        return "andromo".equals(uri.getScheme());
    }

    public static String getDisplayString(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /**
     * Cuts the asset root off the front, so a bundled page shows as its path.
     */
    public static String formatForDisplay(String text) {
        return text.startsWith(ASSET_ROOT) ? text.substring(ASSET_ROOT.length()) : text;
    }

    /**
     * A tel URI with the number alone: tel:123 and tel://123 both give tel:123.
     */
    public static Uri toDialUri(Uri uri) {
        String number = uri.getSchemeSpecificPart().replaceFirst("^/+", "");
        return Uri.fromParts("tel", number, null);
    }

    public static boolean isInternalUri(Uri uri) {
        return uri.toString().startsWith(ASSET_ROOT);
    }
}
