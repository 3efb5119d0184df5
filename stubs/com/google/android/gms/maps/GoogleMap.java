// Stand-in for Google Maps' GoogleMap: a renderer keeping markers, circles, camera, map type and listeners, delivering taps through the Maps binder stubs; not the real SDK.
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import c.g.a.c.f.h.b_2;
import c.g.a.c.f.h.c_2;
import c.g.a.c.f.h.k_2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }

    /** The renderer's binder for one map, as handed to the map-ready stub (IGoogleMapDelegate). */
    static final class Delegate extends b_2 implements c.g.a.c.h.h.b_2 {
        final GoogleMap map = new GoogleMap();

        Delegate() {
            super("com.google.android.gms.maps.internal.IGoogleMapDelegate");
        }
    }

    private final List<k_2> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;
    // The app's listeners, wrapped into the binder stubs that the renderer calls.
    private c.g.a.c.h.t clickStub;
    private c.g.a.c.h.u longClickStub;
    private c.g.a.c.h.r markerClickStub;
    private c.g.a.c.h.s dragStub;

    private GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) { return new Marker(new k_2(options, markers)); }
    public Circle addCircle(CircleOptions options) { return new Circle(options, circles); }
    public CameraPosition getCameraPosition() { return camera; }
    public void moveCamera(CameraUpdate update) { camera = update.applyTo(camera); }
    /** Moves at once: the animation takes no time here. */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }
    public int getMapType() { return mapType; }
    public void setMapType(int type) { mapType = type; }
    public UiSettings getUiSettings() { return uiSettings; }

    /** Removes every marker and circle. */
    public void clear() {
        markers.clear();
        circles.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickStub = listener == null ? null : new c.g.a.c.h.t(listener);
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickStub = listener == null ? null : new c.g.a.c.h.u(listener);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickStub = listener == null ? null : new c.g.a.c.h.r(listener);
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        dragStub = listener == null ? null : new c.g.a.c.h.s(listener);
    }

    // For tests: what a person does on the map, and what the map then shows.

    /** A tap on the map at the point. */
    public void click(LatLng point) {
        if (clickStub != null) {
            dispatch(clickStub, 1, data -> c_2.a(data, point));
        }
    }

    /** A long press on the map at the point. */
    public void longClick(LatLng point) {
        if (longClickStub != null) {
            dispatch(longClickStub, 1, data -> c_2.a(data, point));
        }
    }

    /** A tap on a marker of this map; true if the listener consumed it. */
    public boolean clickMarker(Marker marker) {
        k_2 shown = find(marker);
        // Without a listener, or when it returns false, nothing else happens here; Google Maps
        // then centres the camera on the marker and opens its info window.
        return markerClickStub != null && dispatch(markerClickStub, 1, data -> data.writeStrongBinder(shown));
    }

    /** Drags a draggable marker of this map to the point: drag start (1), the move, drag (2), drag end (3). */
    public void dragMarker(Marker marker, LatLng to) {
        k_2 shown = find(marker);
        if (!shown.options.isDraggable()) {
            return;
        }
        Consumer<Parcel> args = data -> data.writeStrongBinder(shown);
        if (dragStub != null) {
            dispatch(dragStub, 1, args);
        }
        shown.options.position(to);
        if (dragStub != null) {
            dispatch(dragStub, 2, args);
            dispatch(dragStub, 3, args);
        }
    }

    public List<Marker> getMarkers() {
        List<Marker> list = new ArrayList<>();
        for (k_2 shown : markers) {
            list.add(new Marker(shown));
        }
        return list;
    }

    public List<Circle> getCircles() { return new ArrayList<>(circles); }

    private k_2 find(Marker marker) {
        for (k_2 shown : markers) {
            if (new Marker(shown).equals(marker)) {
                return shown;
            }
        }
        throw new IllegalArgumentException("The marker is not on this map");
    }

    /** Calls a stub as the renderer does, with a Parcel of the arguments; returns the boolean it wrote back, if any. */
    static boolean dispatch(b_2 stub, int code, Consumer<Parcel> args) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            args.accept(data);
            data.setDataPosition(0);
            stub.a(code, data, reply, 0);
            reply.setDataPosition(0);
            reply.readException();
            return reply.dataAvail() > 0 && reply.readInt() != 0;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
