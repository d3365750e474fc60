/*
 * Records one location fix as an ORMLite row, copied from an Android Location and tagged with a
 * Status that marks it as still local or already sent.
 */
package com.ixlara.tracking.ormlite.entity;

import android.location.Location;

import com.j256.ormlite.field.DatabaseField;

public class Coordinate extends BaseEntity {

    /**
     * The status is stored as the enum ordinal and indexed, so LOCAL is 0 and SENT is 1.
     * Reordering the enum constants would change the meaning of rows already stored.
     */
    @DatabaseField(canBeNull = false, index = true)
    private int status;

    @DatabaseField(canBeNull = false)
    private long timestamp;

    @DatabaseField(canBeNull = false)
    private double lat;

    @DatabaseField(canBeNull = false)
    private double lng;

    @DatabaseField(canBeNull = false)
    private double alt;

    @DatabaseField(canBeNull = false)
    private float speed;

    @DatabaseField(canBeNull = false)
    private float bearing;

    @DatabaseField(canBeNull = false)
    private float accuracy;

    public Coordinate() {
        super();
    }

    public Coordinate(Location location, Status status) {
        super();
        this.status = status.ordinal();
        this.timestamp = location.getTime();
        this.lat = location.getLatitude();
        this.lng = location.getLongitude();
        this.alt = location.getAltitude();
        // Location speed is in metres per second, and multiplying by 18/5 converts it to km/h, so
        // 10 m/s becomes 36 km/h.
        this.speed = (float) (location.getSpeed() * 18d / 5d);
        this.bearing = location.getBearing();
        this.accuracy = location.getAccuracy();
    }

    public enum Status {

        LOCAL,
        SENT
    }
}
