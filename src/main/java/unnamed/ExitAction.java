package unnamed;

import android.app.Activity;

/**
 * Exits the app: marks the state and closes all its screens.
 */
public final class ExitAction {
  public final ExitState state;

  public ExitAction(ExitState state) {
    this.state = state;
  }

  public final void run(Activity activity) {
    state.exiting = true;
    activity.finishAffinity();
  }
}
