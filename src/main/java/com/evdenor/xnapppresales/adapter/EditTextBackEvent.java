/*
 * Text field that notifies an optional RefreshListener when the back key is released while it has
 * focus. It catches the key in onKeyPreIme, before the input method can use it to close the
 * keyboard.
 */
package com.evdenor.xnapppresales.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.ui5.RefreshListener;

@SuppressLint("AppCompatCustomView")
public class EditTextBackEvent extends EditText {

    public RefreshListener imeBackListener;

    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shows a Done action on the soft keyboard for this field.
        setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // React to back press
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // User has pressed Back key, so notify the listener
            RefreshListener listener = imeBackListener;
            if (listener != null) {
                getText().toString();
                listener.refresh();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnEditTextImeBackListener(RefreshListener listener) {
        // Passing null turns the back notification off.
        imeBackListener = listener;
    }
}
