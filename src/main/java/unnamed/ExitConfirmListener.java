/*
 * Dialog button handler that dismisses the dialog and then runs the exit action on the stored
 * activity, which marks exiting and finishes the activity's task.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public final class ExitConfirmListener implements DialogInterface.OnClickListener {
  public final ExitAction action;
  public final Activity activity;

  public ExitConfirmListener(ExitAction action, Activity activity) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    action.run(activity);
  }
}
