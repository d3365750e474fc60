/*
 * Inset drawable that reports no minimum size and no padding, so its insets never enlarge or pad a
 * view that uses it.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

public final class ZeroMinInsetDrawable extends InsetDrawable {
  public ZeroMinInsetDrawable(Drawable drawable, int left, int top, int right, int bottom) {
    super(drawable, left, top, right, bottom);
  }

  @Override
  public final int getMinimumWidth() {
    return -1;
  }

  @Override
  public final int getMinimumHeight() {
    return -1;
  }

  @Override
  public final boolean getPadding(Rect padding) {
    return false;
  }
}
