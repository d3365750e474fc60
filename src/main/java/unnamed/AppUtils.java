package unnamed;

import android.content.Context;

public final class AppUtils {
  /**
   * Describes the app type and, when given, its variant, for the app info.
   */
  public static String describe(AppType appType, String variant) {
    return variant == null ? appType.name() : appType.name() + " " + variant;
  }

  /**
   * Crash reports also go by e-mail while the app is in debug mode.
   */
  public static boolean isEmailReportEnabled(Context context) {
    return AppHelper.isDebugEnabled();
  }
}
