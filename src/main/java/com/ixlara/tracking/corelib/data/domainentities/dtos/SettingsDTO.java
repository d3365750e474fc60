/*
 * Holds the app's settings in a map keyed by each SettingType's numeric value, and fills in a
 * default for every type whose entry is missing each time the map is read. Stored entries are
 * never overwritten, so values already present win over these defaults.
 */
package com.ixlara.tracking.corelib.data.domainentities.dtos;

import java.util.HashMap;
import java.util.Map;

import unnamed.SettingsUtil;

public class SettingsDTO {
    /**
     * Map keys come from the explicit numbers, not from ordinals, so reordering constants keeps
     * keys stable, while renumbering one moves where its setting is stored.
     */
    public enum SettingType {
        DEBUG_MODE(1),
        SERVER_BASE_URL(2),
        MIN_DISTANCE_CHANGE_FOR_UPDATES(3),
        MAX_SPEED_FOR_UPDATES(4),
        MIN_TIME_BETWEEN_UPDATES(5),
        PERIOD_BETWEEN_SENDINGS(6),
        PERIOD_BETWEEN_ALIVE_SIGNALS(7),
        MIN_ACCURACY_ACCEPTED(8),
        MAX_TIME_TO_KEEP_COORDINATES(9),
        USE_GPS(11),
        USE_NETWORK(12),
        USE_PASSIVE(13),
        SHOW_DEBUG_INFO(101),
        SHOW_NOTIF_INFO(121),
        SHOW_NOTIF_WARNING(122),
        SHOW_NOTIF_ERROR(123),
        SHOW_FOREGROUND_INFO(131),
        USER_DENIED_GEOLOCATION(141);

        private final int value;

        SettingType(final int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }
    }

    private Map<Integer, Object> settings;

    /**
     * Each check asks SettingsUtil for the type's value and puts the default only when that lookup
     * gives null, so a second call adds nothing. The map itself is returned, so callers' edits
     * persist in this object.
     */
    public final Map<Integer, Object> getSettings() {
        if (settings == null) {
            settings = new HashMap<>();
        }

        if (SettingsUtil.getSetting(SettingType.DEBUG_MODE, settings) == null) {
            settings.put(SettingType.DEBUG_MODE.getValue(), false);
        }
        if (SettingsUtil.getSetting(SettingType.SERVER_BASE_URL, settings) == null) {
            settings.put(SettingType.SERVER_BASE_URL.getValue(), "https://www.tracking-server.example/public_html/tracking/");
        }
        if (SettingsUtil.getSetting(SettingType.MIN_DISTANCE_CHANGE_FOR_UPDATES, settings) == null) {
            // Stored as Long, like MIN_TIME_BETWEEN_UPDATES below, while the other numeric
            // defaults are Integer; readers must cast to the matching wrapper type.
            settings.put(SettingType.MIN_DISTANCE_CHANGE_FOR_UPDATES.getValue(), 20L);
        }
        if (SettingsUtil.getSetting(SettingType.MAX_SPEED_FOR_UPDATES, settings) == null) {
            settings.put(SettingType.MAX_SPEED_FOR_UPDATES.getValue(), 1000);
        }
        if (SettingsUtil.getSetting(SettingType.MIN_TIME_BETWEEN_UPDATES, settings) == null) {
            settings.put(SettingType.MIN_TIME_BETWEEN_UPDATES.getValue(), 10000L);
        }
        if (SettingsUtil.getSetting(SettingType.PERIOD_BETWEEN_SENDINGS, settings) == null) {
            // 5 * 60 * 1000 gives 300000, and PERIOD_BETWEEN_ALIVE_SIGNALS below gives 60000.
            settings.put(SettingType.PERIOD_BETWEEN_SENDINGS.getValue(), 5 * 60 * 1000);
        }
        if (SettingsUtil.getSetting(SettingType.PERIOD_BETWEEN_ALIVE_SIGNALS, settings) == null) {
            settings.put(SettingType.PERIOD_BETWEEN_ALIVE_SIGNALS.getValue(), 60 * 1000);
        }
        if (SettingsUtil.getSetting(SettingType.MIN_ACCURACY_ACCEPTED, settings) == null) {
            settings.put(SettingType.MIN_ACCURACY_ACCEPTED.getValue(), 200);
        }
        if (SettingsUtil.getSetting(SettingType.MAX_TIME_TO_KEEP_COORDINATES, settings) == null) {
            // 1000 * 60 * 60 * 24 * 7 is 604800000 milliseconds, which stays below
            // Integer.MAX_VALUE of 2147483647, so the int arithmetic does not overflow.
            settings.put(SettingType.MAX_TIME_TO_KEEP_COORDINATES.getValue(), 1000 * 60 * 60 * 24 * 7);//7days
        }
        if (SettingsUtil.getSetting(SettingType.USE_GPS, settings) == null) {
            // Location sources default to enabled, while debug and notification flags default to
            // off, except the foreground info flag.
            settings.put(SettingType.USE_GPS.getValue(), true);
        }
        if (SettingsUtil.getSetting(SettingType.USE_NETWORK, settings) == null) {
            settings.put(SettingType.USE_NETWORK.getValue(), true);
        }
        if (SettingsUtil.getSetting(SettingType.USE_PASSIVE, settings) == null) {
            settings.put(SettingType.USE_PASSIVE.getValue(), true);
        }
        if (SettingsUtil.getSetting(SettingType.SHOW_DEBUG_INFO, settings) == null) {
            settings.put(SettingType.SHOW_DEBUG_INFO.getValue(), false);
        }
        if (SettingsUtil.getSetting(SettingType.SHOW_NOTIF_INFO, settings) == null) {
            settings.put(SettingType.SHOW_NOTIF_INFO.getValue(), false);
        }
        if (SettingsUtil.getSetting(SettingType.SHOW_NOTIF_WARNING, settings) == null) {
            settings.put(SettingType.SHOW_NOTIF_WARNING.getValue(), false);
        }
        if (SettingsUtil.getSetting(SettingType.SHOW_NOTIF_ERROR, settings) == null) {
            settings.put(SettingType.SHOW_NOTIF_ERROR.getValue(), false);
        }
        if (SettingsUtil.getSetting(SettingType.SHOW_FOREGROUND_INFO, settings) == null) {
            settings.put(SettingType.SHOW_FOREGROUND_INFO.getValue(), true);
        }
        if (SettingsUtil.getSetting(SettingType.USER_DENIED_GEOLOCATION, settings) == null) {
            settings.put(SettingType.USER_DENIED_GEOLOCATION.getValue(), false);
        }
        return settings;
    }
}
