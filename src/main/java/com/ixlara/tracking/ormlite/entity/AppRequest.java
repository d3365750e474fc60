/*
 * Carries the fields of a request built from the device: device id, alert datetime and type, a
 * list of Coordinate entities, a timestamp and two flags. It has only setters and no getters, so
 * nothing in this class reads the values back once they are set.
 */
package com.ixlara.tracking.ormlite.entity;

import java.util.List;

public class AppRequest {

    private String deviceId;
    private String alertDatetime;
    private int alertType;
    private List<Coordinate> coordinates;
    private long timestamp;
    private boolean saveHistory;
    private boolean returnParameters;

    public final void setAlertDatetime(String alertDatetime) {
        this.alertDatetime = alertDatetime;
    }

    public final void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    /**
     * The caller's list is stored by reference, so later changes to it by the caller still show
     * here.
     */
    public final void setCoordinates(List<Coordinate> coordinates) {
        this.coordinates = coordinates;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setReturnParameters(boolean returnParameters) {
        this.returnParameters = returnParameters;
    }

    public final void setSaveHistory(boolean saveHistory) {
        this.saveHistory = saveHistory;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
