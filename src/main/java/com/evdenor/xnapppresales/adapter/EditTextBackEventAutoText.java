/*
 * An autocomplete field that offers the Done key and sees the back key before the keyboard does.
 * When a listener is set and back is released, it hides the van stock search bar, puts the parent
 * screen in full screen, and clears the search text in the field and on the screen. The listener
 * must be a SubFilterClickListener whose holder is the VanStock screen; with any other listener
 * the casts throw, and the exception is logged.
 */
package com.evdenor.xnapppresales.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.evdenor.xnapppresales.forms.inventory.VanStock;
import com.evdenor.xnapppresales.forms.inventory.VanStock_Main;
import com.evdenor.xnappsales.R;

import app.ui4.SubFilterClickListener;
import app.ui5.ImeBackListener;
import app.util4.AppHelper;

@SuppressLint("AppCompatCustomView")
public class EditTextBackEventAutoText extends AutoCompleteTextView {

    public EditTextBackEventAutoText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    public ImeBackListener imeBackListener;

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        try
        {
            // Only the release counts, so one press resets once.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP
                    && imeBackListener != null) {

                getText().toString();
                // Closing the keyboard with back also closes the van stock search bar.
                VanStock vanStock = (VanStock) ((SubFilterClickListener) imeBackListener).holder;
                ((LinearLayout) vanStock.findViewById(R.id.linSearch)).setVisibility(View.GONE);
                ((VanStock_Main) vanStock.getParent()).enterFullScreen();
                ((EditTextBackEventAutoText) vanStock.findViewById(R.id.etSearchTextAuto)).setText("");
                vanStock.searchText = "";
                vanStock.searchExpanded = false;
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("onKeyPreIme", ex, getClass().getSimpleName());
        }

        // The event goes on to normal dispatch in every case, even after a logged failure.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Passing null turns the back-key reset off.
     */
    public void setOnEditTextImeBackListener(ImeBackListener listener) {
        imeBackListener = listener;
    }
}
