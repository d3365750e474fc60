package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.DrawableWrapper;

/**
 * Wraps the state's drawable and tints it with the state's tint list and mode.
 */
public final class TintDrawable extends DrawableWrapper {
  public final TintDrawableState state;

  public TintDrawable(TintDrawableState state, Resources res) {
    super(state.wrappedState == null ? null : state.wrappedState.newDrawable(res));
    this.state = state;
    setTintList(state.tintList);
    setTintMode(state.tintMode);
  }

  @Override
  public final ConstantState getConstantState() {
    return state;
  }
}
