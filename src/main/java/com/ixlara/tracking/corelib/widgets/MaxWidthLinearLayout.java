/*
 * LinearLayout that caps its measured width at a maxWidth read from the MaxWidth styleable, by
 * shrinking the width spec before normal measuring.
 */
package com.ixlara.tracking.corelib.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixlara.tracking.R;

public class MaxWidthLinearLayout extends LinearLayout {

    public final int maxWidth;

    public MaxWidthLinearLayout(Context context) {
        super(context);
        // maxWidth 0 means no cap, since onMeasure applies only a positive value.
        maxWidth = 0;
    }

    public MaxWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read the max width param from xml
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MaxWidth);
        // A missing attribute gives Integer.MAX_VALUE, which never falls below the offered width,
        // so it also means no cap.
        maxWidth = a.getDimensionPixelSize(R.styleable.MaxWidth_maxWidth, Integer.MAX_VALUE);
        a.recycle();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adapt the width spec to the size of Max Width
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An offered 800 px with maxWidth 600 becomes 600 px in the same mode, so EXACTLY stays
        // exact and AT_MOST stays an upper bound. A size at or under the cap passes unchanged.
        if (maxWidth > 0 && maxWidth < widthSize) {
            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, widthMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
