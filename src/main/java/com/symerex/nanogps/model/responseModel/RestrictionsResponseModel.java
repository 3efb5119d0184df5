/*
 * Holds a list of GeoFenceRestriction with an id and a speed string; without annotations, mapping
 * uses the field names.
 */
package com.symerex.nanogps.model.responseModel;

import com.symerex.nanogps.model.GeoFenceRestriction;

import java.util.List;

public class RestrictionsResponseModel
{
    /**
     * The incoming key must read geofince exactly, so renaming this field changes which key it
     * reads.
     */
    public List<GeoFenceRestriction> geofince;
    public String id;
    public String speed;

    public List<GeoFenceRestriction> getGeofince() { return geofince; }

    public String getId() { return id; }

    public String getSpeed() { return speed; }

    public void setGeofince(List<GeoFenceRestriction> geofince) { this.geofince = geofince; }

    public void setId(String id) { this.id = id; }

    public void setSpeed(String speed) { this.speed = speed; }
}
