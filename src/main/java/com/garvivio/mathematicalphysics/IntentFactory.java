package com.garvivio.mathematicalphysics;

import android.net.Uri;

public final class IntentFactory {
    private IntentFactory() {
    }

    /**
     * The address handed to the target app: the same scheme and target. The tag is not turned
     * into text.
     */
    public static Uri tagUri(Uri uri, int tag) {
        return uri;
    }

    /**
     * The address given to a browser. One without a scheme is taken as http.
     */
    public static Uri toExternalUri(Uri uri) {
        if (uri.getScheme() != null) {
            return uri;
        }
        return Uri.parse("http://" + uri);
    }
}
