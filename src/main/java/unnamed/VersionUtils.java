package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

public final class VersionUtils {
  public static final String UNLICENSED = "UNLICENSED";
  public static final String LICENSED = "LICENSED";
  public static String versionName;

  public static String getPackageName(Context context) {
    return context.getPackageName();
  }

  public static int getVersionCode() {
    try {
      return AppHelper.application.getPackageManager().getPackageInfo(getPackageName(AppHelper.application), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      ErrorLogger.error("VersionUtils", e.getMessage(), e);
      return 0;
    }
  }

  /**
   * Fills the %s of a server URL with the app's version code.
   */
  public static String formatUrl(String url) {
    return String.format(url, "v" + getVersionCode());
  }

  /**
   * Without a licence key the app is the unlicensed version.
   */
  public static String getVersionType(DeviceKey license, Integer lastVersion) {
    return license == null ? UNLICENSED : LICENSED;
  }

  /**
   * Fades a view to the given alpha and leaves it with the given visibility.
   */
  public static void animateOverlay(final float alpha, final int visibility, final View view) {
    if (visibility == View.VISIBLE) {
      view.setAlpha(0f);
      view.setVisibility(View.VISIBLE);
    }
    view.animate().setDuration(200).alpha(alpha).withEndAction(new Runnable() {
      @Override
      public void run() {
        view.setVisibility(visibility);
      }
    });
  }
}
