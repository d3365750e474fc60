package unnamed;

import com.ixlara.tracking.corelib.data.domainentities.dtos.SettingsDTO;

public final class FormUris {
  /**
   * The tracking server's crash report address, from the server URL setting.
   */
  public static String getReportUri() {
    return VersionUtils.formatUrl(SettingsManager.getString(SettingsDTO.SettingType.SERVER_BASE_URL) + "public/%s/crash_report");
  }
}
