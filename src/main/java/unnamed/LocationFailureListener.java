/*
 * Handles a failed location settings check: a resolvable failure starts the system's resolution
 * dialog from the held activity; any other failure, or one from starting that dialog, is logged
 * through ErrorLogger.
 */
package unnamed;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * A failed location settings check: a resolvable one asks the user, with request code 2.
 */
public final class LocationFailureListener implements OnFailureListener {
  public final Activity activity;

  public LocationFailureListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void onFailure(Exception e) {
    if (e instanceof ResolvableApiException) {
      try {
        ((ResolvableApiException) e).startResolutionForResult(activity, 2);
        return;
      } catch (IntentSender.SendIntentException sendException) {
        // The send failure replaces the original, so the log shows why the dialog could not open.
        e = sendException;
      }
    }
    ErrorLogger.error("LocationFailureListener", e.getMessage(), e);
  }
}
