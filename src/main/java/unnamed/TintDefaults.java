/*
 * Holds SRC_IN, which draws the tint colour only where the drawable is opaque.
 */
package unnamed;

import android.graphics.PorterDuff;

public final class TintDefaults {
  public static final PorterDuff.Mode defaultTintMode = PorterDuff.Mode.SRC_IN;
}
