/*
 * Arranges children in wrapping rows. Children are measured first, then one row-walking routine,
 * place, serves both steps: during measure it only computes the total height, and during layout it
 * positions each child. Because both steps share place, row breaks always agree between them. The
 * width is the full available width, or unbounded when the parent leaves it unspecified.
 */
package com.sylator.accompany.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when one no longer fits.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Gap in pixels between neighbours in a row and between rows: 5 dp.
     */
    private final int spacing;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (5 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit no row ever breaks, so all children stay on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int height = place(maxWidth, false);
        // An unbounded width is reported as 0, resolved against the spec.
        setMeasuredDimension(resolveSize(maxWidth == Integer.MAX_VALUE ? 0 : maxWidth, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    // Walks the rows within maxWidth, laying the children out if layout is set; returns the height.
    private int place(int maxWidth, boolean layout) {
        int left = getPaddingLeft();
        int right = maxWidth - getPaddingRight();
        int x = left, y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The x > left test keeps a child wider than the row from leaving an empty row above
            // it. With right 300, x 250 and w 100, 350 > 300 starts a new row.
            if (x > left && x + w > right) {
                x = left;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            // The trailing gap after a row's last child is harmless, since the break test uses x +
            // w.
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight + getPaddingBottom();
    }
}
