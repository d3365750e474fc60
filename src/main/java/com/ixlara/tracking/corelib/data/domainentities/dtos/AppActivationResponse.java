/*
 * Response body for app activation holding a message and a numeric code, of which only the code is
 * exposed.
 */
package com.ixlara.tracking.corelib.data.domainentities.dtos;

public class AppActivationResponse {

    private String message;

    private int code;

    public final int getCode() {
        return code;
    }
}
