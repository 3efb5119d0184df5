// Stand-in for Google Maps' Marker (a handle on a marker the map shows); not the real SDK.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

import c.g.a.c.f.h.j_2;
import c.g.a.c.f.h.k_2;

public final class Marker {
    private final j_2 delegate;

    public Marker(j_2 delegate) {
        this.delegate = delegate;
    }

    public LatLng getPosition() {
        try {
            return delegate.o();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public String getTitle() { return ((k_2) delegate).options.getTitle(); }
    public boolean isDraggable() { return ((k_2) delegate).options.isDraggable(); }
    /** Shows the marker with another image. */
    public void setIcon(BitmapDescriptor icon) { ((k_2) delegate).options.icon(icon); }
    /** Takes the marker off the map. */
    public void remove() { ((k_2) delegate).remove(); }

    /** Two handles are equal when they stand for the same marker. */
    @Override
    public boolean equals(Object o) { return o instanceof Marker && ((Marker) o).delegate.equals(delegate); }

    @Override
    public int hashCode() { return delegate.hashCode(); }
}
