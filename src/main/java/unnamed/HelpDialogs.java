/*
 * Shows the help dialog with its accept button wired to a listener, and records in preferences
 * that help was shown so that first-time-only calls skip it later.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ixlara.tracking.R;

public final class HelpDialogs {
  public static final String SHOWN = "help_shown";

  /**
   * Shows the help; with onlyFirstTime, only on the app's first start, and otherwise goes
   * straight on to the listener.
   */
  public static void show(Activity activity, boolean onlyFirstTime, DialogInterface.OnClickListener listener) {
    // getPreferences is private to this activity, so each activity keeps its own shown flag.
    SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
    // Once help has been shown, a first-time-only call skips the dialog and calls the listener
    // straight away with a null dialog and BUTTON_POSITIVE, as if the user had accepted.
    if (onlyFirstTime && preferences.getBoolean(SHOWN, false)) {
      if (listener != null) {
        listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
      }
      return;
    }
    // Written before showing, so help counts as shown even if the user leaves without pressing
    // accept.
    preferences.edit().putBoolean(SHOWN, true).apply();
    DialogBuilders.create(activity, activity.getString(R.string.help), activity.getString(R.string.help_text),
        R.drawable.ic_action_info_holo_light)
        .setPositiveButton(R.string.accept, listener)
        .create().show();
    DialogBuilders.dialogCount++;
  }
}
