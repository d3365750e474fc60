/*
 * Plain data holder for a device's license list with its UUID, version type, timestamp and
 * expiration; it has no accessors.
 */
package com.ixlara.tracking.corelib.data.domainentities.dtos;

import java.util.List;

public class LicensesDTO {

    private String deviceUUID;

    private String appVersionType;

    private long timeStamp;

    private long expiration;

    private List<Object> licenseList;

}
