/*
 * Runs one of five actions on a click, chosen by the mode given at construction, and casts the
 * stored target to the screen or widget that action needs. Each case reads that target's public
 * fields or calls its methods, such as tvDeviceId, selectedPrinterText or imagePath. A target of
 * the wrong type for the mode throws ClassCastException when the click arrives.
 */
package app.ui2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;

import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.CameraxImagePopUp;
import com.evdenor.xnapppresales.forms.About;
import com.evdenor.xnapppresales.forms.AssetSurveys;
import com.evdenor.xnapppresales.forms.DashBoardV2;
import com.evdenor.xnapppresales.forms.RoutePrinterActivity;

/**
 * Click listener whose action depends on the mode: next step of an asset survey,
 * copying the device id, choosing a printer, opening a spinner, or returning a captured image.
 */
public final class ActionClickListener4 extends DebouncedClickListener {
    /**
     * The target object that will handle the click (View, Activity, etc.)
     */
    public final KeyEvent.Callback target;
    /**
     * Values 0 to 3 select the fixed actions below; any other value takes the default branch,
     * which returns the captured image.
     */
    public final int mode;

    public ActionClickListener4(final KeyEvent.Callback handler, int i) {
        super(0);
        this.mode = i;
        this.target = handler;
    }


    @Override
    public final void onItemClicked(final View view) {
        switch (mode) {
            case 0:
                // Logs the navigation step first, then has the survey save its current response.
                AppHelper.writeLogWithLevel(3, "Next clicked", ActionClickListener4.class.getSimpleName(), "NAV");
                ((AssetSurveys) this.target).saveResponse();
                break;
            case 1:
                final About context = (About) this.target;
                final Object systemService = context.getSystemService(Context.CLIPBOARD_SERVICE);
                ((ClipboardManager) systemService).setPrimaryClip(ClipData.newPlainText("DeviceId", context.tvDeviceId.getText()));
                MessageBuilder.create(context, 0, 1, "DeviceId copied to clipboard").show();
                break;
            case 2:
                final DashBoardV2 dashboard = (DashBoardV2) this.target;
                final Intent intent = new Intent(dashboard, RoutePrinterActivity.class);
                // The printer label currently shown is passed as printerSelected, and the result
                // comes back to the dashboard under request code 21.
                intent.putExtra("printerSelected", dashboard.selectedPrinterText.getText().toString());
                dashboard.startActivityForResult(intent, 21);
                break;
            case 3: {
                ((Spinner) this.target).performClick();
                break;
            }
            default: {
                final Intent result = new Intent();
                final CameraxImagePopUp popup = (CameraxImagePopUp) this.target;
                result.putExtra("captureImage", popup.imagePath);
                // The caller receives the captured image as a success.
                popup.setResult(Activity.RESULT_OK, result);
                popup.finish();
                // The confirmation is shown after finish(), still using the finishing popup as its
                // context.
                MessageBuilder.create(popup, 0, 4, "Image Saved successfully").show();
                break;
            }
        }
    }
}
