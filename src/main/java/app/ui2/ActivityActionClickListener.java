/*
 * Routes a debounced click to one of several activities, chosen by kind14. Kind 0 runs the login
 * on a DeviceReMap and logs the navigation. Kind 1 closes an open keypad on a CollectionsV2 before
 * adding a payment. Kind 2 toggles the quantity keypad on an OrderProductDetailsActivity, and any
 * other value clears the search box of a VelmetixBaseFragmentActivity. Each branch casts the held
 * activity to the type its kind expects, so the caller must pair each kind with a matching
 * activity or the cast throws ClassCastException. Most of the work is in kind 2, which resets the
 * keypad state, picks the unit shown and chooses which OK button is visible.
 */
package app.ui2;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnapppresales.forms.DeviceReMap;
import com.evdenor.xnapppresales.forms.OrderProductDetailsActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseFragmentActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class ActivityActionClickListener extends DebouncedClickListener {
    public final int kind14;
    public final FragmentActivity activity;

    public ActivityActionClickListener(int kind14, FragmentActivity activity) {
        super(0);
        this.kind14 = kind14;
        this.activity = activity;
    }

    @Override
    public final void onItemClicked(View view) {
        FragmentActivity fragmentActivity = activity;
        switch (kind14) {
            case 0:
                int requestNone = DeviceReMap.LOGIN_CLICK_ACTION;
                ((DeviceReMap) fragmentActivity).processLogin();
                AppHelper.writeLogWithLevel(3, "DeviceReMap - ButtonClick", ActivityActionClickListener.class.getSimpleName(), "NAV");
                break;
            case 1:
                CollectionsV2 collectionsV2 = (CollectionsV2) fragmentActivity;
                View view1 = collectionsV2.keypadLayout;
                // Pressing add while the keypad is open first hides it and runs the keypad OK
                // handler with no view, as if OK had been pressed, so that step is finished before
                // onAddPayment runs.
                if (view1 != null && view1.getVisibility() == View.VISIBLE) {
                    collectionsV2.keypadLayout.setVisibility(View.GONE);
                    collectionsV2.btnKeyPadOk(null);
                }
                collectionsV2.onAddPayment();
                break;
            case 2:
                OrderProductDetailsActivity orderProductDetailsActivity = (OrderProductDetailsActivity) fragmentActivity;
                // The click toggles the keypad. A hidden keypad is opened and set up below, and a
                // visible one is only hidden.
                if (orderProductDetailsActivity.keypadLayout3.getVisibility() != View.VISIBLE) {
                    orderProductDetailsActivity.keypadLayout3.setVisibility(View.VISIBLE);
                    orderProductDetailsActivity.keypadMainLayout.setVisibility(View.VISIBLE);
                    orderProductDetailsActivity.keypadHidden = false;
                    orderProductDetailsActivity.initKeypadButtons();
                    orderProductDetailsActivity.keypadLayout3.bringToFront();
                    // Any exception in the setup is logged under ProcessGroupExpand and swallowed,
                    // and refreshDetails still runs afterwards.
                    try {
                        // The accumulator is reset to 0 and groupExpanded is set on every opening,
                        // so no earlier entry carries over into the new one.
                        orderProductDetailsActivity.accumulator = 0.0;
                        orderProductDetailsActivity.groupExpanded = true;
                        OrderLine2 orderLine2 = orderProductDetailsActivity.orderDetails;
                        orderProductDetailsActivity.resetDisplayQty(orderLine2);
                        orderProductDetailsActivity.orderDetails = orderLine2;
                        // The keypad stays visible when uomList is null or has entries. Only an
                        // empty list hides it and shows the UOM_Disabled message.
                        if (orderLine2.uomList == null || orderLine2.uomList.size() != 0) {
                            orderProductDetailsActivity.keypadLayout3.setVisibility(View.VISIBLE);
                        } else {
                            orderProductDetailsActivity.keypadLayout3.setVisibility(View.GONE);
                            MessageBuilder.create(orderProductDetailsActivity, 0, 1, orderProductDetailsActivity.getString(R.string.UOM_Disabled)).show();
                        }
                        orderProductDetailsActivity.keypadLayout3.bringToFront();
                        // Without a selectedUnitCode, the default unit in upper case is shown.
                        String string = orderProductDetailsActivity.selectedUnitCode.equals("") ? AppHelper.defaultUom.toUpperCase() : orderProductDetailsActivity.selectedUnitCode;
                        orderProductDetailsActivity.setDefaultUnitOnKeypad(orderProductDetailsActivity.orderDetails, string, orderProductDetailsActivity.unitButton);
                        // A blank currentValue becomes "0". A null one stays null.
                        if (orderProductDetailsActivity.currentValue != null && orderProductDetailsActivity.currentValue.trim().equals("")) {
                            orderProductDetailsActivity.currentValue = "0";
                        }
                        orderProductDetailsActivity.setDisplayValue("0");
                        // uomValues holds one value per unit, joined by the path separator, in the
                        // same order as uomList. The separator is wrapped in a character class, so
                        // split treats it as one literal character. The loop takes the value at
                        // the position whose unit code matches the unit button's text. For
                        // example, with separator "|", uomValues "1|12", units EA and CS, and
                        // button text CS, selectedUomValue becomes "12". uomList must have at
                        // least as many entries as there are values. Without a separator,
                        // selectedUomValue keeps its earlier value.
                        if (orderProductDetailsActivity.orderDetails.uomValues.contains(LocationSettings.getPathSeparator())) {
                            String[] split = orderProductDetailsActivity.orderDetails.uomValues.split("[" + LocationSettings.getPathSeparator() + "]");
                            ArrayList arrayList = orderProductDetailsActivity.orderDetails.uomList;
                            for (int i2 = 0; i2 < split.length; i2++) {
                                if (((UnitOfMeasure) arrayList.get(i2)).code.equals(orderProductDetailsActivity.unitButton.getText().toString())) {
                                    orderProductDetailsActivity.selectedUomValue = split[i2];
                                }
                            }
                        }
                        orderProductDetailsActivity.setDotsIndicatorUnitOnKeypad(orderProductDetailsActivity.unitDotsLayout, orderProductDetailsActivity.orderDetails, orderProductDetailsActivity.unitButton);
                        if (CustomerData.parameter118Value > 0 && CustomerData.parameter118Value != 2) {
                            orderProductDetailsActivity.setQtyDotContainer(orderProductDetailsActivity.orderDetails);
                        }
                        orderProductDetailsActivity.valueButton.setText(orderProductDetailsActivity.getResources().getString(R.string.AdvList_Qty));
                        // valueButton was set to the Qty label just above, so the first branch is
                        // taken here. The large OK button shows, and the dot and small OK buttons
                        // are hidden.
                        if (orderProductDetailsActivity.valueButton.getText().toString().equals(orderProductDetailsActivity.getString(R.string.AdvList_Qty))) {
                            orderProductDetailsActivity.findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                            orderProductDetailsActivity.dotButton.setVisibility(View.GONE);
                            orderProductDetailsActivity.findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                        } else {
                            orderProductDetailsActivity.findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                            orderProductDetailsActivity.dotButton.setVisibility(View.VISIBLE);
                            orderProductDetailsActivity.findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e2) {
                        AppHelper.logException("ProcessGroupExpand", e2, orderProductDetailsActivity.getClass().getSimpleName());
                    }
                    orderProductDetailsActivity.refreshDetails();
                } else {
                    orderProductDetailsActivity.keypadLayout3.setVisibility(View.GONE);
                }
                break;
            default:
                ((VelmetixBaseFragmentActivity) fragmentActivity).searchEditText.setText("");
                break;
        }
    }
}
