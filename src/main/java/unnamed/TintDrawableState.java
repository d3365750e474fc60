/*
 * Shareable constant state for TintDrawable that holds the wrapped drawable's state plus the tint
 * list and mode; new drawables are created from it.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class TintDrawableState extends Drawable.ConstantState {
  public int changingConfigs;
  public Drawable.ConstantState wrappedState;
  public ColorStateList tintList = null;
  public PorterDuff.Mode tintMode = TintDefaults.defaultTintMode;

  /**
   * Copies the other state's fields and shares its wrapped state and tint list; a null argument
   * keeps the default tint mode and no tint list.
   */
  public TintDrawableState(TintDrawableState state) {
    if (state != null) {
      changingConfigs = state.changingConfigs;
      wrappedState = state.wrappedState;
      tintList = state.tintList;
      tintMode = state.tintMode;
    }
  }

  @Override
  public final int getChangingConfigurations() {
    // Includes the wrapped state's configuration changes, so a change flagged by either side is
    // reported.
    return changingConfigs | (wrappedState != null
      ? wrappedState.getChangingConfigurations()
      : 0);
  }

  @Override
  public final Drawable newDrawable() {
    return new TintDrawable(this, null);
  }

  @Override
  public final Drawable newDrawable(Resources res) {
    return new TintDrawable(this, res);
  }
}
