// Stand-in for HTextView's LineTextView (not served here): animateText fades the new text in.
package com.hanks.htextview.line;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

public class LineTextView extends AppCompatTextView {
    private static final long DURATION_MS = 400;

    public LineTextView(Context context) { super(context); }
    public LineTextView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void animateText(CharSequence text) {
        setText(text);
        setAlpha(0f);
        animate().alpha(1f).setDuration(DURATION_MS).start();
    }
}
