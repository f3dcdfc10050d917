/*
 * Intercepts the paste action of an edit box and, instead of inserting clipboard text, hands a
 * six-digit code to the login activity's OTP fields. A caller registers a Callback with
 * setOnPasteListener. On paste, the first clipboard item's text is read, checked to be exactly six
 * digits, and passed to LoginWithOTPActivity.fillOtpFields through the activity held by that
 * callback. All other context menu actions go to the normal EditText handling.
 */
package com.evdenor.xnapppresales.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.evdenor.xnapppresales.forms.LoginWithOTPActivity;

import app.ui2.ActivityCallback;

import app.util4.Callback;

// Custom EditText for OTP input with paste handling
public class CustomEditText extends AppCompatEditText {
	
    /**
     * Must be an ActivityCallback whose activity is a LoginWithOTPActivity, or the casts in
     * onTextContextMenuItem throw.
     */
    public Callback pasteListener;
	
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Retrieve text from clipboard
    private String getPastedText() {
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Stays empty when there is no primary clip or its first item carries no text, so the
        // caller gets a string that fails the six-digit check.
        String pastedText = "";
        
        if (clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence charSequence = item.getText();
            if (charSequence != null) {
                pastedText = charSequence.toString();
            }
        }
        
        return pastedText;
    }
    
    @Override
    public final boolean onTextContextMenuItem(int menuItemId) {
        boolean handled;

        // Handle paste action from context menu
        if (menuItemId == android.R.id.paste) {
            Callback callback = pasteListener;
            if (callback != null) {
                final String otpText = getPastedText();

                // Push OTP back to the login activity
                ActivityCallback ui2 = (ActivityCallback) callback;

                // Validate 6-digit numeric OTP
                if (otpText.matches("[0-9]*") && otpText.length() == 6) {
                    // Reached only for exactly six ASCII digits: "123456" passes, while "12345" or
                    // "12a456" is ignored without any message.
                    LoginWithOTPActivity activity = (LoginWithOTPActivity) ui2.activity;
                    LoginWithOTPActivity.fillOtpFields(activity, otpText);
                }
            }
            // Paste is reported as handled whether or not a listener is set or the code matched,
            // so this path inserts no clipboard text into the field itself.
            handled = true;
        } else {
            handled = super.onTextContextMenuItem(menuItemId);
        }

        return handled;
    }

    public void setOnPasteListener(Callback listener) {
        this.pasteListener = listener;
    }
}
