package com.microblink.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Custom layout that makes sure there is exactly 2 child items - key and value.
 *
 * It will try to place value inline next to key, and if not possible, on the next row below key.
 */
public class KeyValueLayout extends ViewGroup {

    /**
     * Child sizes cached by onMeasure and read back by onLayout, so a layout pass relies on the
     * measure pass that preceded it.
     */
    private int firstWidth;
    private int firstHeight;
    private int secondWidth;
    private int secondHeight;

    public KeyValueLayout(final Context context) {
        super(context);
    }

    public KeyValueLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyValueLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        if (getChildCount() != 2) {
            throw new IllegalStateException("KeyValueLayout accepts exactly 2 child views.");
        }
        final int rightEdge = getMeasuredWidth() - getPaddingRight();

        int top = getPaddingTop();
        int left = getPaddingLeft();

        // first view is always on left
        final int rightFirst = left + firstWidth;

        getChildAt(0).layout(left, top, rightFirst, top + firstHeight);
        left += firstWidth;

        final View secondView = getChildAt(1);
        // second is always on right, or below first

        if (left + secondWidth > rightEdge) {
            // The value does not fit after the key, so it drops to the row below, starting at the
            // key's bottom edge.
            top += firstHeight;
        }
        // The value is right-aligned on either row; e.g. measured width 300, right padding 10 and
        // value width 80 give a left edge of 210.
        int leftSecond = rightEdge - secondWidth;
        secondView.layout(leftSecond, top, rightEdge,
                top + secondHeight);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The super call sets a provisional measured size, so getMeasuredWidth below has a value
        // to take padding from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() != 2) {
            throw new IllegalStateException("KeyValueLayout accepts exactly 2 child views.");
        }
        final int maxWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();

        final View firstChild = getChildAt(0);
        measureChild(firstChild, widthMeasureSpec, heightMeasureSpec);

        firstWidth = firstChild.getMeasuredWidth();
        firstHeight = firstChild.getMeasuredHeight();

        final View secondChild = getChildAt(1);
        measureChild(secondChild, widthMeasureSpec, heightMeasureSpec);

        secondWidth = secondChild.getMeasuredWidth();
        secondHeight = secondChild.getMeasuredHeight();

        int height = Math.max(firstHeight, secondHeight);
        // if second is below first, increase the height
        if (firstWidth + secondWidth > maxWidth) {
            // Stacked rows add both heights instead of taking the taller one.
            height = firstHeight + secondHeight;
        }

        // Wanted width is both children side by side plus the padding; resolveSize caps it to the
        // spec, e.g. 120 + 80 = 200 under an AT_MOST of 150 gives 150.
        final int width = firstWidth + secondWidth + getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
