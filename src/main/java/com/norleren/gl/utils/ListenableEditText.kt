/*
 * An EditText that fires an optional callback when the back key is released, seen before the input
 * method consumes it, which the code treats as the keyboard being hidden.
 */
package com.norleren.gl.utils

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent

import androidx.appcompat.widget.AppCompatEditText

class ListenableEditText(context: Context, attrs: AttributeSet?) :
    AppCompatEditText(context, attrs) {

    private var keyboardHiddenListener: (() -> Unit)? = null

    fun getOnKeyboardHidden(): (() -> Unit)? = keyboardHiddenListener

    fun setOnKeyboardHidden(listener: (() -> Unit)?) {
        keyboardHiddenListener = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Releasing the back key while the IME is shown hides the keyboard
        if (event.keyCode == KeyEvent.KEYCODE_BACK &&
            event.action == KeyEvent.ACTION_UP
        ) {
            keyboardHiddenListener?.invoke()
        }
        // The event still goes to the superclass, so the callback only observes the key and never
        // consumes it.
        return super.onKeyPreIme(keyCode, event)
    }
}
