/*
 * A single lazily created instance holds the settings DTO, which is filled from PreferenceStore on
 * first access. The static getters and setValue lock that instance, load it if needed, and then
 * read or change its map by the type's integer id.
 */
package unnamed;

import com.ixlara.tracking.corelib.data.domainentities.dtos.SettingsDTO;

/**
 * The app's settings: the SettingsDTO defaults, overlaid with what PreferenceStore kept.
 */
public final class SettingsManager {
  public static SettingsManager instance;
  public SettingsDTO settings;

  public static synchronized SettingsManager getInstance() {
    if (instance == null) {
      instance = new SettingsManager();
    }
    return instance;
  }

  /**
   * Loads the kept settings on first use.
   */
  public final synchronized void ensureLoaded() {
    if (settings == null) {
      settings = PreferenceStore.load();
    }
  }

  public static Object getValue(SettingsDTO.SettingType type) {
    SettingsManager manager = getInstance();
    synchronized (manager) {
      manager.ensureLoaded();
      return SettingsUtil.getSetting(type, manager.settings.getSettings());
    }
  }

  /**
   * Changes a setting in memory; PreferenceStore.save keeps it.
   */
  public static void setValue(SettingsDTO.SettingType type, Object value) {
    SettingsManager manager = getInstance();
    synchronized (manager) {
      manager.ensureLoaded();
      manager.settings.getSettings().put(type.getValue(), value);
    }
  }

  public static String getString(SettingsDTO.SettingType type) {
    return String.valueOf(getValue(type));
  }

  public static boolean getBoolean(SettingsDTO.SettingType type) {
    // Only a stored Boolean true gives true; a missing value or the string "true" gives false.
    return Boolean.TRUE.equals(getValue(type));
  }

  public static long getLong(SettingsDTO.SettingType type) {
    // A missing setting makes this throw NullPointerException, and a value that is not a number
    // throws ClassCastException.
    return ((Number) getValue(type)).longValue();
  }
}
