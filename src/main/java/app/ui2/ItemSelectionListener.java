package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.model2.OrderLine;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.BeatSelectionV2;
import com.evdenor.xnapppresales.forms.CollectionCreditNotesV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * Row click handler shared by two screens. variant 0 is beat selection and any other value is
 * credit notes, and activity is cast to the matching screen. A mismatched pair throws
 * ClassCastException.
 */
public final class ItemSelectionListener extends RowClickListener {

    private final int variant;
    private final VelmetixBaseActivity activity;

    public ItemSelectionListener(int variant, VelmetixBaseActivity activity) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final void onRowClick(AdapterView parent, View v, int position) {
        switch (variant) {
            case 0: {
                BeatSelectionV2 beatSelection = (BeatSelectionV2) activity;
                try {
                    // position indexes beatList directly, so the list must be in the same order as
                    // the rows shown.
                    BeatItem beat = (BeatItem) beatSelection.beatList.get(position);
                    beatSelection.selectedWeek = beat.week;
                    beatSelection.selectedDay = beat.day;
                    beatSelection.selectedWorkingDay = AppUtils.toInt(beat.workingDay);
                    RouteSettings.beatMode = AppUtils.toInt(beat.mode);
                    RouteSettings.beatName = beatSelection.selectedBeatName = beat.displayName;
                    // All selection fields and RouteSettings are written before this check, so
                    // they hold the tapped beat whether or not a change is confirmed. A different
                    // row asks for confirmation. Tapping the current row proceeds when
                    // beatSelectionMode is 1 and goes straight to the next screen otherwise.
                    if (position != beatSelection.selectedIndex) {
                        beatSelection.showAlertDialog(beatSelection.getString(R.string.Msg_BeatchangeQues),
                                beatSelection.getString(R.string.Msg_ChangeBeatTo) + " " + beat.displayName + "?",
                                beatSelection.dialogYesCode, false, true,
                                beatSelection.getString(R.string.Msg_Yes), beatSelection.getString(R.string.Msg_No));
                    } else if (RouteControlRepository.beatSelectionMode == 1) {
                        beatSelection.onDialogAction(beatSelection.dialogYesCode);
                    } else {
                        beatSelection.navigateToNextScreen(beatSelection.selectedWeek, beatSelection.selectedDay,
                                beatSelection.selectedWorkingDay);
                    }
                } catch (Exception ex) {
                    AppHelper.logException("setBeatSelectionListener", ex, ItemSelectionListener.class.getSimpleName());
                }
                break;
            }
            default: {
                CollectionCreditNotesV2 creditNotes = (CollectionCreditNotesV2) activity;
                ArrayList list;
                // The filtered list is used when it has entries; otherwise the full list is used.
                // position indexes whichever list is chosen.
                if (creditNotes.filteredInvoices.size() > 0) {
                    list = creditNotes.filteredInvoices;
                } else {
                    list = CollectionCreditNotesV2.invoices;
                }
                // The balance deducts every selected note, including ones the filter hides.
                OrderLine tapped = (OrderLine) list.get(position);
                list = CollectionCreditNotesV2.invoices;
                // recompute the remaining balance from the total, deducting every selected note (never below zero)
                creditNotes.totalBalance = creditNotes.amountBackup;
                // Only the tapped row toggles; other rows keep their state. Each selected note
                // deducts its open amount, |totalAmount - alreadyPaid|, clamped at zero. The result
                // is therefore max(0, total - sum) in any order: with a total of 100 and open
                // amounts of 30 and 80, the balance goes to 70, then 0.
                for (int i = 0; i < list.size(); i++) {
                    OrderLine item = (OrderLine) list.get(i);
                    if (item == tapped) {
                        // A row that is being deselected deducts nothing.
                        if (item.selected) {
                            item.selected = false;
                        } else {
                            item.selected = true;
                            double openAmount = Math.abs(item.totalAmount - item.alreadyPaid);
                            double remaining = creditNotes.totalBalance;
                            if (openAmount < remaining) {
                                creditNotes.totalBalance = remaining - Math.abs(item.totalAmount - item.alreadyPaid);
                            } else {
                                creditNotes.totalBalance = 0.0;
                            }
                        }
                    } else if (item.selected) {
                        double openAmount = Math.abs(item.totalAmount - item.alreadyPaid);
                        double remaining = creditNotes.totalBalance;
                        if (openAmount < remaining) {
                            creditNotes.totalBalance = remaining - Math.abs(item.totalAmount - item.alreadyPaid);
                        } else {
                            creditNotes.totalBalance = 0.0;
                        }
                    }
                }
                TextView balanceView = creditNotes.dueAmountView;
                String prefix = creditNotes.app.currencySymbol;
                double remaining = creditNotes.totalBalance;
                VelmetixBaseActivity current = AppUtils.activity;
                // The balance shows the currency symbol followed by the amount at
                // StartupLoader.version decimals.
                balanceView.setText(prefix + AppUtils.formatAmount(remaining, StartupLoader.version));
                creditNotes.invoiceAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
