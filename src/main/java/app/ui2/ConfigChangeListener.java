/*
 * Handles a selection in an OptionMenuPopup, treating the host as a different screen per mode and
 * closing the popup afterward. Mode 0 takes the printer name at the chosen position, puts it on
 * the route printer button and looks up its code in printerNamesDictionary by case-insensitive
 * name. Every other mode stores the chosen reason type label on a ReturnsDamagesBatchDetails host
 * and passes it to onReasonTypeSelected.
 */
package app.ui2;

import com.evdenor.xnapppresales.forms.ConfigV1;
import com.evdenor.xnapppresales.forms.ReturnsDamagesBatchDetails;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

public final class ConfigChangeListener implements ItemSelectListener {
    /**
     * 0 selects the route printer branch on a ConfigV1 host; any other value selects the reason
     * type branch.
     */
    public final int mode;

    public Object host;
    public Object callback;

    public ConfigChangeListener(VelmetixBaseActivity activity, OptionMenuPopup popup, int mode) {
        this.mode = mode;
        this.host = activity;
        this.callback = popup;
    }

    @Override
    public void onItemSelected(int position) {
        switch (this.mode) {
            case 0: {
                ConfigV1 conf = (ConfigV1) this.host;
                conf.btnRoutePrinter.setText((CharSequence) conf.printerNames.get(position));
                conf.btnRoutePrinter.setTag(conf.printerNames.get(position));
                // The dictionary is scanned linearly and the first case-insensitive key match
                // wins; if no key matches, selectedPrinterCode keeps its previous value while the
                // button still shows the new name.
                for (Map.Entry entry : (Set<Map.Entry>) (Set) conf.printerNamesDictionary.entrySet()) {
                    if (((String) entry.getKey()).equalsIgnoreCase((String) conf.printerNames.get(position))) {
                        AppHelper.writeLogWithLevel(2, "Route Printer value change to: " + entry.getValue(), ConfigChangeListener.class.getSimpleName(), "TRACE");
                        conf.selectedPrinterCode = (Integer) entry.getValue();
                        break;
                    }
                }

                AppHelper.writeLogWithLevel(2, "Route Printer change " + (String) conf.printerNames.get(position), ConfigChangeListener.class.getSimpleName(), "TRACE");

                ((OptionMenuPopup) this.callback).hideMenu();
                return;
            }
            case 1:
            default: {
                ReturnsDamagesBatchDetails returnsdamagesbatchdetails = (ReturnsDamagesBatchDetails) this.host;
                returnsdamagesbatchdetails.selectedReasonType = (String) returnsdamagesbatchdetails.reasonTypeLabels.get(position);
                returnsdamagesbatchdetails.onReasonTypeSelected(returnsdamagesbatchdetails.selectedReasonType);
                ((OptionMenuPopup) this.callback).hideMenu();
                return;
            }
        }

    }

    public ConfigChangeListener() {
        this.mode = 2;
        this.callback = Collections.emptyList();
        this.host = Collections.emptyList();
    }
}
