package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.ixlara.tracking.corelib.widgets.CenterLockHorizontalScrollView;

/**
 * A clicked item becomes the selected one, is scrolled to the centre and is handed to the view's
 * click listener.
 */
public final class ClickHandler implements View.OnClickListener {
  public final CenterLockHorizontalScrollView view;

  public ClickHandler(CenterLockHorizontalScrollView view) {
    this.view = view;
  }

  @Override
  public final void onClick(View item) {
    View previous = view.getSelectedView();
    if (previous != null) {
      previous.setBackgroundDrawable(view.unselectedItemBackground);
    }
    view.selectedIndex = ((ViewGroup) view.getChildAt(0)).indexOfChild(item);
    item.setBackgroundDrawable(view.selectedItemBackground);
    view.smoothScrollTo(item.getLeft() + item.getWidth() / 2 - view.getWidth() / 2, 0);
    if (view.clickListener != null) {
      view.clickListener.onClick(item);
    }
  }
}
