/*
 * Routes a debounced click to one of four screens chosen by the mode fixed at construction,
 * casting target to the type that mode expects, so a mismatched pair fails with a
 * ClassCastException at click time. Mode 0 finishes the route printer screen with the chosen
 * printer as its result, mode 1 hands the click to the customer profile details screen, mode 2
 * opens an option menu popup, and every other mode switches the view of a merchandise image
 * dialog.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evdenor.xnapppresales.forms.CustomerProfileOtherDetailsActivity;
import com.evdenor.xnapppresales.forms.RoutePrinterActivity;
import com.evdenor.xnappsales.R;

import app.ui4.MerchandiseImageDialogFragment;
import app.ui4.OptionMenuPopup;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

public final class ClickActionListener5 extends DebouncedClickListener {
    public final Object target;
    public final int mode;

    public ClickActionListener5(Object target, int mode) {
        super(0);
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onItemClicked(View view) {
        switch (mode) {
            case 0:
                RoutePrinterActivity context = (RoutePrinterActivity) target;
                try {
                    AppHelper.writeLogWithLevel(
                            2,
                            "btnStartRound onCLick:",
                            ClickActionListener5.class.getSimpleName(),
                            "TRACE");
                    // A printer counts as chosen only when the name is non-null, non-empty and not
                    // the no-printer label, compared ignoring case; otherwise a prompt asks the
                    // user to select one and the screen stays open.
                    if (context.selectedPrinter != null
                            && !context.selectedPrinter.isEmpty()
                            && !context.selectedPrinter.equalsIgnoreCase(context.getResources().getString(R.string.lblText_no_printer))) {
                        // The printer name goes back under the "result" extra with RESULT_OK
                        // before the screen finishes.
                        Intent output = new Intent();
                        output.putExtra("result", context.selectedPrinter);
                        context.setResult(Activity.RESULT_OK, output);
                        context.finish();
                    } else {
                        MessageBuilder.create(context, 0, 2, context.getResources().getString(R.string.msg_select_printer))
                                .show();
                    }

                } catch (Exception ex) {
                    AppHelper.logException("onClick", ex, ClickActionListener5.class.getSimpleName());
                }
                return;
            case 1:
                int n = CustomerProfileOtherDetailsActivity.screenMode;
                CustomerProfileOtherDetailsActivity screen = (CustomerProfileOtherDetailsActivity) target;
                screen.handleClick();
                return;
            case 2:
                ((OptionMenuPopup) target).showMenu();
                return;
            default:
                ((MerchandiseImageDialogFragment) target).switchView();
                return;
        }
    }
}
