// Stand-in for Google Play services' LocationRequest (how often and how precisely to locate); not the real SDK.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    private long interval = 3_600_000;
    private long fastestInterval = 600_000;
    private int priority = 102;

    public LocationRequest() {
    }

    /**
     * No check here; the Play services setters reject negative intervals.
     */
    public LocationRequest setInterval(long millis) { interval = millis; return this; }
    public LocationRequest setFastestInterval(long millis) { fastestInterval = millis; return this; }
    public LocationRequest setPriority(int priority) { this.priority = priority; return this; }
}
