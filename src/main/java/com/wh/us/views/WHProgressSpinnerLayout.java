/*
 * Fills its area with a frame holding one indeterminate progress bar, created in code and centred,
 * whose visibility the two methods switch.
 */
package com.wh.us.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Full-size overlay holding a centred spinner. Callers also set the layout's own visibility.
 */
public class WHProgressSpinnerLayout extends FrameLayout {

    private ProgressBar progressBar;

    public WHProgressSpinnerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // Hidden at first; showProgressSpinner must be called before it appears.
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showProgressSpinner() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the bar takes no space while hidden.
     */
    public void dismissProgressSpinner() {
        progressBar.setVisibility(View.GONE);
    }
}
