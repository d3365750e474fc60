/*
 * Horizontal scroller that inflates one child view per adapter item into its single inner
 * ViewGroup, optionally separating items with 1 dp divider images, and tracks a selected position.
 * Item backgrounds, item sizes and the scroller background are stored by setters and applied only
 * when setAdapter runs, so those setters must be called before it. Each item gets focus and click
 * handlers built with a reference to this view.
 */
package com.ixlara.tracking.corelib.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlara.tracking.R;

import unnamed.FocusChangeHandler;
import unnamed.ClickHandler;

public class CenterLockHorizontalScrollView extends HorizontalScrollView {

    public View.OnClickListener clickListener;
    public Context context;
    /**
     * Index into the inner ViewGroup's children, dividers included; getSelectedIndex converts it
     * to an adapter position.
     */
    public int selectedIndex;
    public Drawable focusedItemBackground;
    public Drawable selectedItemBackground;
    public Drawable unselectedItemBackground;
    public Drawable background;

    public int height = LayoutParams.WRAP_CONTENT;
    public int childViewWidth = LayoutParams.WRAP_CONTENT;
    public boolean dividersEnabled = true;


    public CenterLockHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setSmoothScrollingEnabled(true);
    }

    /**
     * With dividers every item sits at an even child index, so raw index 4 maps to adapter
     * position 2; without dividers the index is returned unchanged.
     */
    public int getSelectedIndex() {
        int divisor = 1;
        if (dividersEnabled) {
            divisor = 2;
        }
        return selectedIndex / divisor;
    }

    /**
     * Uses the raw child index directly, with no divider conversion.
     */
    public View getSelectedView() {
        ViewGroup innerViews = (ViewGroup) this.getChildAt(0);
        return innerViews.getChildAt(selectedIndex);
    }

    /**
     * Precondition: the layout must supply a ViewGroup at child index 0, since it is cast and
     * cleared before anything else. The selection resets to 0, and a null or empty adapter leaves
     * the container empty.
     */
    public void setAdapter(BaseAdapter adapter) {
        selectedIndex = 0;
        View childItem;
        ImageView imageView;
        int dividersSize = 0;
        ViewGroup innerViews = (ViewGroup) this.getChildAt(0);
        this.setBackgroundDrawable(background);
        innerViews.removeAllViews();

        if ((this.getChildCount() > 0) && adapter != null && adapter.getCount() > 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                childItem = adapter.getView(i, null, innerViews);
                childItem.setId(i);
                childItem.setFocusable(true);
                childItem.setOnFocusChangeListener(new FocusChangeHandler(this));
                childItem.setOnClickListener(new ClickHandler(this));
                innerViews.addView(childItem);

                // Dividers go only between items, so 3 items give item, divider, item, divider,
                // item.
                if (this.dividersEnabled && (i + 1 < adapter.getCount())) {
                    dividersSize = relativeToAbsolute(1);
                    imageView = new ImageView(this.getContext());
                    imageView.setBackgroundResource(R.drawable.list_divider_horiz);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dividersSize, LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(2, 0, 2, 0);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setFocusable(false);
                    innerViews.addView(imageView);
                }

                // Fetches the item just added: with dividers item i sits at child i * 2 (0, 2, 4
                // for 3 items), because each earlier item was followed by one divider.
                childItem = innerViews.getChildAt(dividersEnabled ? i * 2 : i);
                if (childItem != null) {
                    childItem.setLayoutParams(new LinearLayout.LayoutParams(childViewWidth, height));
                    childItem.setBackgroundDrawable(unselectedItemBackground);
                }
            }
        }
    }

    /**
     * Converts dp to pixels using the display density, with the int cast truncating toward zero: 1
     * dp at density 1.5 yields 1 px.
     */
    private int relativeToAbsolute(int i) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, getResources().getDisplayMetrics());
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        super.setOnClickListener(clickListener);
    }

    /**
     * Stores the background; it is applied when an adapter is set.
     */
    @Override
    public void setBackground(Drawable background) {
        this.background = background;

    }

    public void setBackgroundFocusedItem(Drawable focusedItemBackground) {
        this.focusedItemBackground = focusedItemBackground;

    }

    public void setBackgroundSelectedItem(Drawable selectedItemBackground) {
        this.selectedItemBackground = selectedItemBackground;
    }

    public void setBackgroundUnselectedItem(Drawable unselectedItemBackground) {
        this.unselectedItemBackground = unselectedItemBackground;
    }

    public void setChildViewWidth(int childViewWidth) {
        this.childViewWidth = childViewWidth;
    }

    public void setHeight(int height) {
        this.height = height;

    }
}
