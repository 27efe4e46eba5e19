// Stand-in for AVLoadingIndicatorView (not served here): an indeterminate progress bar that show() and hide() toggle.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context) { super(context); setIndeterminate(true); }
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) { super(context, attrs); setIndeterminate(true); }

    public void show() { setVisibility(VISIBLE); }
    public void hide() { setVisibility(GONE); }
}
