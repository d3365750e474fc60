package unnamed;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ixlara.tracking.R;

/**
 * App look and settings state; also what follows a successful location settings check.
 */
public final class Styleable implements OnSuccessListener<LocationSettingsResponse> {
  public static Styleable instance;
  public static boolean ready;
  public static final int[] maxWidthAttrs = {R.attr.maxWidth};

  /**
   * The location settings are satisfied. The caller already asked the tracker for updates right
   * after starting the check, so nothing is left to do.
   */
  @Override
  public final void onSuccess(LocationSettingsResponse response) {
  }
}
