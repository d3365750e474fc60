/*
 * Converts between the SettingsDTO map, keyed by integer ids, and the "settings" preference file,
 * keyed by those ids as strings. load copies every stored entry and save writes every map entry.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlara.tracking.corelib.data.domainentities.dtos.SettingsDTO;

import java.util.Map;

/**
 * Keeps the settings in the app's shared preferences, one entry per setting id.
 */
public final class PreferenceStore {
  public static final String NAME = "settings";

  private static SharedPreferences preferences() {
    return AppHelper.application.getSharedPreferences(NAME, Context.MODE_PRIVATE);
  }

  public static SettingsDTO load() {
    SettingsDTO dto = new SettingsDTO();
    Map<Integer, Object> settings = dto.getSettings();
    for (Map.Entry<String, ?> entry : preferences().getAll().entrySet()) {
      // Integer.valueOf throws NumberFormatException for any stored key that is not a decimal
      // number.
      settings.put(Integer.valueOf(entry.getKey()), entry.getValue());
    }
    return dto;
  }

  public static void save(SettingsDTO dto) {
    SharedPreferences.Editor editor = preferences().edit();
    for (Map.Entry<Integer, Object> entry : dto.getSettings().entrySet()) {
      String key = String.valueOf(entry.getKey());
      Object value = entry.getValue();
      if (value instanceof Boolean) {
        editor.putBoolean(key, (Boolean) value);
      } else if (value instanceof Integer) {
        editor.putInt(key, (Integer) value);
      } else if (value instanceof Long) {
        editor.putLong(key, (Long) value);
      } else {
        // Any other type, null included, is stored as its String.valueOf text, so it loads back as
        // a String.
        editor.putString(key, String.valueOf(value));
      }
    }
    // commit writes synchronously on the calling thread.
    editor.commit();
  }
}
