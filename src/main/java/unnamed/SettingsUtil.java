/*
 * Looks a setting up by its type's integer id; a missing one gives null.
 */
package unnamed;

import com.ixlara.tracking.corelib.data.domainentities.dtos.SettingsDTO;

import java.util.Map;

public final class SettingsUtil {
  public static Object getSetting(SettingsDTO.SettingType type, Map<Integer, Object> settings) {
    return settings.get(type.getValue());
  }
}
