// Stand-in for the Facebook SDK's AccessTokenTracker (told when the current token changes); not the real SDK.
package com.facebook;

public abstract class AccessTokenTracker {
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    /**
     * Tracking starts only when this is called; the SDK's tracker constructor already starts it.
     */
    public void startTracking() {
        if (!AccessToken.TRACKERS.contains(this)) {
            AccessToken.TRACKERS.add(this);
        }
    }

    public void stopTracking() {
        AccessToken.TRACKERS.remove(this);
    }
}
