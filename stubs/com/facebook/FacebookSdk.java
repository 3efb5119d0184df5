// Stand-in for the Facebook SDK's FacebookSdk (initialisation flag only); not the real SDK.
package com.facebook;

public final class FacebookSdk {
    private static volatile boolean fullyInitialized;

    public static void fullyInitialize() {
        fullyInitialized = true;
    }
}
