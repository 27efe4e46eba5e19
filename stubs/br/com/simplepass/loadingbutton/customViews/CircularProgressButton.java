// Stand-in for the Loading Button library (not served here): a button that shows it is busy by
// turning itself off until the animation is reverted.
package br.com.simplepass.loadingbutton.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CircularProgressButton extends Button {
    public CircularProgressButton(Context context) { super(context); }

    public CircularProgressButton(Context context, AttributeSet attrs) { super(context, attrs); }

    public void startAnimation() { setEnabled(false); }

    public void revertAnimation() { setEnabled(true); }
}
