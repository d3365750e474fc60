/*
 * Request body for app activation carrying alias, device id, email and phone number; values go in
 * only through the setters, as the class offers no getters.
 */
package com.ixlara.tracking.corelib.data.domainentities.dtos;

public class AppActivationRequest {

    private String alias;

    private String deviceId;

    private String email;

    private String phoneNumber;

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
