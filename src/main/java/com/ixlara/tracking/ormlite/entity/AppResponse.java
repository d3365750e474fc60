/*
 * Holds a response code, message and parameter map behind getters only. No field is assigned in
 * this class, so each getter returns 0 or null unless something outside it sets the fields.
 */
package com.ixlara.tracking.ormlite.entity;

import java.util.Map;

public class AppResponse {

    private int code;

    private String message;

    private Map<String, Object> parameters;

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }

    public final Map<String, Object> getParameters() {
        return parameters;
    }
}
