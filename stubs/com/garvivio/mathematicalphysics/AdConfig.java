// Stand-in for the ad service's configuration: only the placement that the app names.
package com.garvivio.mathematicalphysics;

public final class AdConfig {
    public enum AdPlacement {
        CONTENT
    }
}
