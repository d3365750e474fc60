/*
 * Static holders for the application, its config and an info map, shared by the whole process.
 * getString and isDebugEnabled read through the application and the settings, and getString throws
 * NullPointerException while application is unset. setInfo replaces any value already stored under
 * the key.
 */
package unnamed;

import com.ixlara.tracking.corelib.MyApplication;
import com.ixlara.tracking.corelib.data.domainentities.dtos.SettingsDTO;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide application state, set once by MyApplication.onCreate.
 */
public final class AppHelper {
  public static boolean initialized;
  public static MyApplication application;
  public static AppConfig config;
  public static final Map<Integer, String> info = new HashMap<>();

  public static void setInfo(int key, String value) {
    info.put(key, value);
  }

  public static String getString(int resId) {
    return application.getString(resId);
  }

  public static boolean isDebugEnabled() {
    return SettingsManager.getBoolean(SettingsDTO.SettingType.DEBUG_MODE);
  }
}
