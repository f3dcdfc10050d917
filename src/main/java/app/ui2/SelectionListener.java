/*
 * Row click handler shared by two screens, chosen by mode. Mode 0 treats the activity as
 * BeatSelection: it copies the clicked beat's week, day, working day, ID and name into pending
 * fields. If a different row was clicked, it asks for confirmation; for the already selected row,
 * it publishes the ID and name to RouteControlRepository and opens the next screen. Every other
 * mode treats the activity as BTPrinterConfig: it records the clicked printer's address and asks
 * for confirmation when the row differs from the selected one.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import app.data.RouteControlRepository;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.BTPrinterConfig;
import com.evdenor.xnapppresales.forms.BeatSelection;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.HashMap;

public final class SelectionListener extends RowClickListener {

    public final int mode;
    public final VelmetixBaseActivity activity;

    public SelectionListener(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    public final void onRowClick(AdapterView adapterView, View view, int position) {

        switch (mode) {
            case 0:
                BeatSelection beatSelection = (BeatSelection) activity;
                try {
                    HashMap configMap = (HashMap) (beatSelection.beatList.get(position));
                    // Row values are stored as strings in the map and converted with
                    // AppUtils.toInt. The pending fields hold the choice while the confirmation
                    // dialog is open.
                    beatSelection.pendingWeekNumber = AppUtils.toInt((String) configMap.get("WeekNumber"));
                    beatSelection.pendingDayNumber = AppUtils.toInt((String) configMap.get("DayNumber"));
                    beatSelection.pendingWorkingDay = AppUtils.toInt((String) configMap.get("WorkingDay"));

                    // The BeatID and name are pending too; the shared ones are set only when the
                    // beat is confirmed or opened.
                    beatSelection.pendingBeatId = AppUtils.toInt((String) configMap.get("BeatID"));
                    beatSelection.pendingBeatName = (String) configMap.get("BeatName");

                    // For example, with selectedIndex 2, a click on row 5 asks to change to row
                    // 5's beat name, while a click on row 2 opens that beat at once. The dialog
                    // carries the requestConfirm code.
                    if (position != beatSelection.selectedIndex) {
                        beatSelection.showAlertDialog(beatSelection.getString(R.string.Msg_BeatchangeQues),
                                beatSelection.getString(R.string.Msg_ChangeBeatTo) + " " + (String) configMap.get("BeatName") + "?",
                                beatSelection.requestConfirm, false, true,
                                beatSelection.getString(R.string.Msg_Yes), beatSelection.getString(R.string.Msg_No));
                    }else{
                        // The shared static ID and name are set before openNextScreen, so the next
                        // screen sees the beat being opened.
                        RouteControlRepository.spareIntTwo = beatSelection.pendingBeatId;
                        RouteControlRepository.spareText = beatSelection.pendingBeatName;
                        beatSelection.openNextScreen(beatSelection.pendingWeekNumber,
                                beatSelection.pendingDayNumber,
                                beatSelection.pendingWorkingDay);
                    }
                } catch (Exception e) {
                    AppHelper.logException("setBeatSelectionListener", e, SelectionListener.class.getSimpleName());
                }
                break;
            default:


                // This branch has no try, so a bad position or a failed cast propagates to the
                // caller.
                BTPrinterConfig btPrinterConfig = (BTPrinterConfig) activity;
                HashMap configMap = (HashMap) (btPrinterConfig.printerList.get(position));
                // printerColumns[1] is the key for the address and printerColumns[0] the key for
                // the name, both read from the clicked row's map.
                btPrinterConfig.selectedAddress = (String) configMap.get(btPrinterConfig.printerColumns[1]);
                // The address is stored before this check, so clicking the already selected row
                // still updates selectedAddress but shows no dialog.
                if (position != btPrinterConfig.selectedIndex) {
                    btPrinterConfig.showAlertDialog(btPrinterConfig.getString(R.string.MsgTitle_SelectPrinter),
                            btPrinterConfig.getResources().getString(R.string.AdvList_PrinterName) + ":  " +
                                    (String) configMap.get(btPrinterConfig.printerColumns[0]) + "\r\n\r\n" +
                                    btPrinterConfig.getResources().getString(R.string.AdvList_PrinterAddr) + ":  " +
                                    (String) configMap.get(btPrinterConfig.printerColumns[1]),
                            btPrinterConfig.okCode, false, false,
                            btPrinterConfig.getResources().getString(R.string.Msg_Ok),
                            btPrinterConfig.getResources().getString(R.string.Msg_Cancel));
                }

                break;
        }
    }
}
