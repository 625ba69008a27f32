/*
 * Holds a longitude and latitude pair taken from an Android Location, a Maps LatLng or two
 * Doubles, compares pairs by value and prints them as "Long:x,Lat:y". The fields are set only in
 * the constructors, and getPosition returns a new instance with the same values.
 */
package com.velradex.satellitedirector.helpers;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class Position {
    public Position(Location location){
        this._longitude = location.getLongitude();
        this._latitude = location.getLatitude();
    }
    public Position(LatLng latLng){
        this._longitude = latLng.longitude;
        this._latitude = latLng.latitude;
    }
    public Position(Double longitude, Double latitude){
       this._longitude = longitude;
       this._latitude = latitude;
    }
    /**
     * Overloads rather than overrides equals(Object), so it runs only when the argument's static
     * type is Position; both coordinates must match exactly.
     */
    public boolean equals(Position position){

        if(position == null || !(position instanceof Position))
            return false;
        return sameValue (getLongitude (), position.getLongitude ()) && sameValue (getLatitude (), position.getLatitude ());
    }

    // compares by value, tolerating unset coordinates
    private static boolean sameValue(Double first, Double second){
        return first == null ? second == null : first.equals (second);
    }

    /**
     * Each constructor replaces these 0D defaults, and the Double constructor may store null.
     */
    private Double _longitude = 0D;
    private Double _latitude = 0D;

    public Double getLongitude() {
        return _longitude;
    }
    public Double getLatitude() {
        return _latitude;
    }

    public Position getPosition(){
        return new Position(_longitude, _latitude);
    }

    public String toString(){
        return "Long:" + _longitude.toString () + ",Lat:" + _latitude.toString ();
    }

}
