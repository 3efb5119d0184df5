// Stand-in for Google Maps' Circle (a circle the map shows); not the real SDK.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final CircleOptions options;
    private final List<Circle> shown;

    /** Shows a circle made from a copy of the options in the map's list. */
    public Circle(CircleOptions o, List<Circle> shown) {
        options = new CircleOptions().center(o.getCenter()).radius(o.getRadius())
                .strokeColor(o.getStrokeColor()).fillColor(o.getFillColor());
        this.shown = shown;
        shown.add(this);
    }

    public LatLng getCenter() { return options.getCenter(); }
    public double getRadius() { return options.getRadius(); }
    public int getStrokeColor() { return options.getStrokeColor(); }
    public int getFillColor() { return options.getFillColor(); }
    public void remove() { shown.remove(this); }
}
