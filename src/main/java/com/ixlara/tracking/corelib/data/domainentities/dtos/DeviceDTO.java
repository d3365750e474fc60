/*
 * Describes the device to the server. initDeviceInfo fills the device UUID, the composite device
 * id and the version type once, from a process-wide cached identity. It refreshes the timestamp,
 * language and version code on every call.
 */
package com.ixlara.tracking.corelib.data.domainentities.dtos;

import android.text.TextUtils;

import com.ixlara.tracking.corelib.MyApplication;

import java.util.Locale;

import org.joda.time.DateTime;

import unnamed.VersionUtils;
import unnamed.DeviceIdGenerator;
import unnamed.DeviceInfoHolder;
import unnamed.AppHelper;
import unnamed.DeviceKey;
import unnamed.DeviceIdentity;

public class DeviceDTO {

    private static final String LOG_TAG = "DeviceDTO";

    private String deviceUUID;

    private String complexDeviceID;

    private int appVersionCode;

    private String appVersionType;

    private long timeStamp;

    private String lang;

    public final String getDeviceUUID() {
        return deviceUUID;
    }

    public final void initDeviceInfo() {
        // Identity fields are rebuilt only while either one is null or empty; once both are set,
        // later calls go straight to the refresh below.
        if (TextUtils.isEmpty(deviceUUID) || TextUtils.isEmpty(complexDeviceID)) {
            MyApplication context = AppHelper.application;

            final DeviceInfoHolder di;
            // Lazily build and cache the device identity properties
            synchronized (DeviceIdentity.class) {
                DeviceInfoHolder cached = DeviceIdentity.cached;
                // The cache is rebuilt when the holder or any of its properties, uuid or license
                // is missing; holding the class lock keeps two callers from building it at once.
                if (cached == null || (String[]) cached.properties == null || (String) cached.uuid == null
                        || (DeviceKey) cached.license == null) {
                    String[] properties = DeviceIdentity.collectProperties(context);
                    String uuid = DeviceIdentity.computeUuid(properties);
                    DeviceIdentity.cached = new DeviceInfoHolder(properties, uuid);
                }
                di = DeviceIdentity.cached;
            }

            final DeviceKey lic = (DeviceKey) di.license;
            final Integer lastVersion = (Integer) di.version;
            deviceUUID = di.uuid;
            appVersionType = VersionUtils.getVersionType(lic, lastVersion);

            complexDeviceID = new DeviceIdGenerator().generate(di.properties);

        }

        // Refreshed on every call: epoch milliseconds, the default locale's language code such as
        // "en", and the current version code.
        timeStamp = DateTime.now().getMillis();
        lang = Locale.getDefault().getLanguage();
        appVersionCode = VersionUtils.getVersionCode();
    }
}
