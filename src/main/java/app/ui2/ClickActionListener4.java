/*
 * Handles button clicks for three screens, chosen by kind: kind 0 opens a dropdown of codes on a
 * customer add/edit form, kind 1 shows an order summary dialog, and any other kind starts printer
 * setup on a print fragment. Each branch casts the target, so the target must be the type its kind
 * expects. Only the kind 0 branch catches exceptions.
 */
package app.ui2;

import android.view.View;
import android.widget.Button;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui4.PrintTransactionFragment;
import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.CustomerAddEditV1;
import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class ClickActionListener4 implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public ClickActionListener4(Object target,int kind) {
        this.kind=kind;
        this.target=target;

    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            final CustomerAddEditV1 customerAddEditV1 = (CustomerAddEditV1) target;
            try {
                Group group = (Group) view.getTag();
                // The clicked view's tag must be a Group. Its level picks the form field whose
                // text heads the popup, and no popup opens when that level has no field.
                FormField field = customerAddEditV1.views.get(group.level);
                Button btn = (Button) view;
                if (field != null) {
                    ArrayList<String[]> list = group.children;
                    list.size();
                    String header = "";
                    // The local-language text is used when a language other than English is set,
                    // and the English text otherwise. The header stays empty when the chosen text
                    // is null or empty.
                    if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(customerAddEditV1.getString(R.string.LblText_English))) {
                        if (field.localText != null && !field.localText.isEmpty())
                            header = field.localText;
                    } else {
                        if (field.englishText != null && !field.englishText.isEmpty())
                            header = field.englishText;
                    }
                    ArrayList<String> codeList = new ArrayList<String>();
                    for (int i = 0; i < list.size(); i++) {
                        String[] codeName = list.get(i);
                        // Each child row must have at least three entries, because the third one
                        // is the code shown in the list.
                        codeList.add(codeName[2]);
                    }
                    OptionMenuPopup popup = new OptionMenuPopup(customerAddEditV1, customerAddEditV1.rootLayout, header, false, false);
                    // The select listener gets the button, both lists and the popup, so it can map
                    // a chosen position back to its child row and close the menu.
                    DropDownOptionAdapter adapter = new DropDownOptionAdapter(codeList, new CreditModeSelectListener(this, btn, codeList, list, popup));
                    adapter.setSelectedPosition(0);
                    popup.setAdapter(adapter);
                    popup.showMenu();
                }
            } catch (Exception ex) {
                AppHelper.logException("onClickSalesMode", ex, getClass().getSimpleName());
            }
        } else if (kind == 1) {
            OrderSummaryV2 activity1 = (OrderSummaryV2) target;
            activity1.showDialog(activity1.dialogId);
        }
        else {
            final PrintTransactionFragment fragment = (PrintTransactionFragment) target;
            fragment.initPrinter();
        }
    }
}
