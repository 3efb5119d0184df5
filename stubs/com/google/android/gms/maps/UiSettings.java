// Stand-in for Google Maps' UiSettings (which map controls show); not the real SDK.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControls = true;
    private boolean compass = true;
    private boolean mapToolbar = true;

    UiSettings() {
    }

    /**
     * The setters only store the flags and nothing on screen changes. On the real map, these
     * settings show or hide the controls.
     */
    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
    public boolean isZoomControlsEnabled() { return zoomControls; }
    public boolean isCompassEnabled() { return compass; }
    public boolean isMapToolbarEnabled() { return mapToolbar; }
}
