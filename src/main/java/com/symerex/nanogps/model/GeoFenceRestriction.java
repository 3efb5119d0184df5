/*
 * Holds one geofence restriction as five strings and lets it pass between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel handle the fields in the same order: place,
 * point, distance, trigerr, index. That order is the wire format, so changing one side without the
 * other shifts every later value into the wrong field. CREATOR is what the platform calls to
 * rebuild instances from a Parcel.
 */
package com.symerex.nanogps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoFenceRestriction implements Parcelable {
    public String place, point, distance, trigerr, index;

    /**
     * Reads in exactly the order writeToParcel wrote; readString gives back null for any field
     * that was written as null.
     */
    public GeoFenceRestriction(Parcel in) {
        place = in.readString();
        point = in.readString();
        distance = in.readString();
        trigerr = in.readString();
        index = in.readString();
    }

    public String getDistance() {
        return distance;
    }

    public String getIndex() {
        return index;
    }

    public String getPlace() {
        return place;
    }

    public String getPoint() {
        return point;
    }

    public String getTrigerr() {
        return trigerr;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setTrigerr(String trigerr) {
        this.trigerr = trigerr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(place);
        dest.writeString(point);
        dest.writeString(distance);
        dest.writeString(trigerr);
        dest.writeString(index);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public GeoFenceRestriction createFromParcel(Parcel source) {
            return new GeoFenceRestriction(source);
        }

        @Override
        public GeoFenceRestriction[] newArray(int size) {
            return new GeoFenceRestriction[size];
        }
    };

    /**
     * Uses the label Restriction rather than the class name, and prints unset fields as null.
     */
    @Override
    public String toString() {
        return "Restriction{" +
                "place='" + place + '\'' +
                ", point='" + point + '\'' +
                ", distance='" + distance + '\'' +
                ", trigerr='" + trigerr + '\'' +
                ", index='" + index + '\'' +
                '}';
    }
}
