package unnamed;

import android.view.View;

import com.ixlara.tracking.corelib.widgets.CenterLockHorizontalScrollView;

/**
 * A focused item shows the focused background; when it loses focus it shows the selected or
 * unselected one again.
 */
public final class FocusChangeHandler implements View.OnFocusChangeListener {
  public final CenterLockHorizontalScrollView view;

  public FocusChangeHandler(CenterLockHorizontalScrollView view) {
    this.view = view;
  }

  @Override
  public final void onFocusChange(View item, boolean hasFocus) {
    if (hasFocus) {
      item.setBackgroundDrawable(view.focusedItemBackground);
    } else if (item == view.getSelectedView()) {
      item.setBackgroundDrawable(view.selectedItemBackground);
    } else {
      item.setBackgroundDrawable(view.unselectedItemBackground);
    }
  }
}
