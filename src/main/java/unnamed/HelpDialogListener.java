/*
 * Asks for the location permissions once the help dialog's button is pressed, so the activity can
 * match the result by its request code. From Android 10, background location is requested too,
 * since that permission exists only from that version.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;

/**
 * After the help, asks for the location permissions with request code 1.
 */
public final class HelpDialogListener implements DialogInterface.OnClickListener {
  public final Activity activity;

  public HelpDialogListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The dialog may be null when HelpDialogs skips the help; it is not used here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      PermissionRequester.requestPermissions(activity, new String[]{
          "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION"}, 1);
    } else {
      PermissionRequester.requestPermissions(activity, new String[]{
          "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 1);
    }
  }
}
