// Stand-in for FaceOffToggleButton (not served here): a checkable button; setCheckedImmediately skips the animation.
package com.nightonke.faceofftogglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class FaceOffToggleButton extends CompoundButton {
    public FaceOffToggleButton(Context context) { super(context); }
    public FaceOffToggleButton(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
        jumpDrawablesToCurrentState();
    }
}
