/*
 * Handles clicks for three owners, with the owner picked by mode and cast from Object. Unlike the
 * debounced listeners, it implements View.OnClickListener directly. Mode 0 shows a drop-down of
 * subcategories for a CustomerAddEditV1 form button. Mode 1 opens product details for
 * OrderTakingV2's selected group. Any other mode toggles selection of every document in a
 * PrintTransactionFragment and refreshes its list.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui4.PrintTransactionFragment;
import app.ui5.DropDownOptionAdapter;
import com.evdenor.xnapppresales.forms.CustomerAddEditV1;
import com.evdenor.xnapppresales.forms.OrderProductDetailsActivity;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class ViewClickListener5 implements View.OnClickListener {
    public final Object owner;
    public final int mode;

    public ViewClickListener5(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                CustomerAddEditV1 customerAddEditV1 = (CustomerAddEditV1) owner;
                try {
                    // The clicked button's tag must be a Group. Its level picks the FormField from
                    // views, and its children supply the options.
                    Group selectedObj = (Group) v.getTag();
                    FormField formField = (FormField) customerAddEditV1.views.get(selectedObj.level);
                    Button uiButton = (Button) v;

                    // When views has no field for that level, no menu is shown.
                    if (formField != null) {
                        ArrayList categories = selectedObj.children;
                        int i1 = -1;
                        try {
                            i1 = Integer.parseInt(formField.code);
                        } catch (Exception ignored) {
                        }

                        // Getting the caption of the category
                        String displayName = "";
                        // A non-empty language other than the English label selects localCaption;
                        // otherwise caption is used. An empty caption leaves the popup title as
                        // "".
                        if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(customerAddEditV1.getString(R.string.LblText_English))) {
                            if (null != formField.localCaption && !formField.localCaption.equals(""))
                                displayName = formField.localCaption;
                        } else {
                            if (null != formField.caption && !formField.caption.equals(""))
                                displayName = formField.caption;
                        }
                        ArrayList items = new ArrayList();
                        // Adding the sub categories
                        int previousCategory = 0;
                        // Each child is a String[] whose index 1 holds the display text.
                        // previousCategory ends at the last match of the button's current text, or
                        // 0 if none match; for example, texts A, B, B with the button showing B
                        // give 2.
                        for (int i = 0; i < categories.size(); i++) {
                            items.add(((String[]) categories.get(i))[1]);
                            if (((String[]) categories.get(i))[1].equals(uiButton.getText().toString()))
                                previousCategory = i;
                        }
                        OptionMenuPopup optionMenuPopup = new OptionMenuPopup(customerAddEditV1, customerAddEditV1.rootLayout, displayName, false, false);
                        // Handling of the pick is passed to ReasonSelectListener5, along with this
                        // listener, the button, both lists and the popup.
                        DropDownOptionAdapter obpdda = new DropDownOptionAdapter(items, new ReasonSelectListener5(this, uiButton, items, categories, optionMenuPopup));
                        // The option already shown on the button is highlighted when the menu
                        // opens.
                        obpdda.setSelectedPosition(previousCategory);
                        optionMenuPopup.setAdapter(obpdda);
                        optionMenuPopup.showMenu();

                    }

                } catch (Exception ex) {
                    // A bad tag, such as one that is not a Group, is logged here and no menu
                    // appears.
                    AppHelper.logException("btnCategory2", ex, ViewClickListener5.class.getSimpleName());
                }
                break;

            case 1:

                int i = OrderTakingV2.orderType;

                OrderTakingV2 orderTakingV2 = (OrderTakingV2) owner;
                // The selected group is collapsed before the details screen opens.
                orderTakingV2.expandableList.collapseGroup(orderTakingV2.selectedGroupIndex);
                Intent intent = new Intent(orderTakingV2, OrderProductDetailsActivity.class);
                intent.putExtra("isFullFillOrderRequired", orderTakingV2.isCompleted);
                intent.putExtra("isPreOrder", OrderTakingV2.preOrder);
                intent.putExtra("orderType", OrderTakingV2.orderType);
                // The order entry at selectedGroupIndex must be Serializable, or the cast throws
                // before the screen starts.
                intent.putExtra("OrderDetails", (Serializable) orderTakingV2.orderItems.get(orderTakingV2.selectedGroupIndex));
                intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_GROUP_POSITION", orderTakingV2.selectedGroupIndex);
                // The details screen is started through startPendingIntent with request code 12.
                CommonMethods.startPendingIntent(orderTakingV2, intent,
                        12);
                break;
            default:
                PrintTransactionFragment printTransactionFragment1 = (PrintTransactionFragment) owner;

                // needsReload works as the select-all flag: false selects all and sets it to true,
                // and true deselects all and sets it to false.
                if (!printTransactionFragment1.needsReload) {
                    /*Select all the invoices and set select all image background*/
                    printTransactionFragment1.selectAllImage.setBackgroundResource(R.drawable.nested_rounded_bg);
                    printTransactionFragment1.needsReload = true;
                } else {
                    /*Deselect all the invoices and set select all image background*/
                    printTransactionFragment1.selectAllImage.setBackgroundResource(R.drawable.rounded_white_bg_two);
                    printTransactionFragment1.needsReload = false;
                }
                /*loop thru documents*/
                for (int j = 0; j < printTransactionFragment1.documentList.size(); j++) {
                    HashMap document = (HashMap) printTransactionFragment1.documentList.get(j);
                    if (printTransactionFragment1.needsReload) {
                        document.put(printTransactionFragment1.columnKeys[6], "1");
                        printTransactionFragment1.documentList.set(j, document);
                        printTransactionFragment1.updateMainList(document);
                    } else {
                        document.put(printTransactionFragment1.columnKeys[6], "0");
                        printTransactionFragment1.documentList.set(j, document);
                        printTransactionFragment1.updateMainList(document);
                    }

                }
                // The adapter is notified once, after every document has been updated.
                printTransactionFragment1.adapter.notifyDataSetChanged();

                break;
        }

    }
}
