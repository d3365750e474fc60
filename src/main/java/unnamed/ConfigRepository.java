/*
 * Reads and writes the single config row in the CoordinateStore database and stamps it with the
 * device uuid. getConfig falls back to a new, unsaved config when the row is missing or the read
 * fails, and saveConfig returns false after logging a failed write.
 */
package unnamed;

import android.content.Context;

import com.ixlara.tracking.ormlite.entity.Config;

/**
 * The single saved config row, with this device's id.
 */
public final class ConfigRepository {
  public final CoordinateStore store;

  public ConfigRepository(Context context) {
    store = new CoordinateStore(context);
  }

  /**
   * The saved config, or a new one for this device.
   */
  public final Config getConfig() {
    try {
      Config config = store.getConfig();
      if (config != null) {
        return config;
      }
    } catch (java.sql.SQLException e) {
      ErrorLogger.error("ConfigRepository", e.getMessage(), e);
    }
    Config config = new Config();
    config.setDeviceId(DeviceProvider.getInstance().getDeviceInfo().getDeviceUUID());
    return config;
  }

  public final boolean saveConfig(Config config) {
    try {
      config.resetId();
      // The device id is applied again on each save, so the stored row always carries this
      // device's uuid.
      config.setDeviceId(DeviceProvider.getInstance().getDeviceInfo().getDeviceUUID());
      store.configs().createOrUpdate(config);
      return true;
    } catch (java.sql.SQLException e) {
      ErrorLogger.error("ConfigRepository", e.getMessage(), e);
      return false;
    }
  }
}
