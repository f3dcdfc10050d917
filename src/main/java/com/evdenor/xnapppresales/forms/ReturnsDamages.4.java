package com.evdenor.xnapppresales.forms;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.PromotionCalculator2;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.data.VoidTransactionService;

import app.print.StringHelper;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.database.DbCategoryBase;

import app.ui2.DatePickerStyler;
import app.ui2.DateSetListener2;
import app.ui2.DialogClickListener2;
import app.ui2.MessageHandler;
import app.ui2.ReturnsListAdapter;
import java.math.BigDecimal;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONObject;

import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import app.otp.SyncApi;
import app.data2.InvoiceTransaction;
import app.model.OrderLine2;
import app.model.UnitOfMeasure;

public class ReturnsDamages extends TransactionBase {
    public InvoiceTransaction remoteReturnsHandler;
    public RelativeLayout.LayoutParams buttonLayoutParams;
    public int savedBottomMargin;

    /**
     * Draws one dot per unit of measure on the line and highlights each unit whose name equals the
     * button text, ignoring case. If names repeat, several dots light up.
     */
    public final void fillDotsIndicator(LinearLayout linearLayout, OrderLine2 orderLine2, Button button) {
        try {
            // Cleared first so repeated calls do not stack dots.
            linearLayout.removeAllViews();
            for (int i = 0; i < orderLine2.unitOfMeasures.size(); i++) {
                View view = new View(ReturnsDamages.this);
                ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5),
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5)
                );
                // setMargins takes pixels, so this is 4 px on each side at any screen density.
                layoutParams.setMargins(4, 0, 4, 0);
                view.setLayoutParams(layoutParams);
                view.setBackgroundResource(R.drawable.default_dot_keypad);

                if (button.getText().toString().equalsIgnoreCase(
                        ((UnitOfMeasure) orderLine2.unitOfMeasures.get(i)).uomName
                )) {
                    view.setBackgroundResource(R.drawable.selected_dot_keypad);
                    CommonMethods.applyPrimaryBackgroundColor(view);
                }

                linearLayout.addView(view);
            }
        } catch (Exception e) {
            StringHelper.logError(this, "setDotsIndicatorUnitOnKeypad", e);
        }
    }

    public static final ArrayList allItems2 = new ArrayList();
    public final ArrayList reasonLabels = new ArrayList();
    public final ArrayList reasonTypeLabels = new ArrayList();
    public ListView damagesListView;
    public VoidTransactionService returnsDatabase = null;
    public boolean isSaving = false;
    /**
     * attemptTimeoutSeconds * columnCount is the overall e-invoice wait in seconds. columnCount is
     * the number of status attempts, and pageSize is the length of one attempt window in seconds.
     */
    public int attemptTimeoutSeconds = 80;
    public int columnCount = 3;
    public int pageSize = 20, pageIndex;

    public final void onReasonTypeSelected(int position) {
        // This lookup is outside the try, so a position outside reasonTypeLabels throws to the
        // caller instead of being logged.
        String reasonType = (String) reasonTypeLabels.get(position);
        try {
            AppHelper.writeLogWithLevel(2, "reasonTypeSpinnerSelection", getClass().getSimpleName(), "NAV");

            // Line item at the pending scan position
            OrderLine2 orderLine2 = (OrderLine2) invoiceItems.get(pendingScanPosition);

            // Update button text based on reason type
            if (reasonType.equalsIgnoreCase(getString(R.string.TitleText_Returns))) {
                // The button shows the opposite of the selected type: choosing Returns labels it
                // Damages, and the other way round.
                okButton.setText(getString(R.string.Lv_Damages));
            } else if (reasonType.equalsIgnoreCase(getString(R.string.TitleText_Damages))) {
                okButton.setText(getString(R.string.Lv_Returns));
            }

            // Handle location mode-specific logic
            if (LocationSettings.locationMode == 3) {
                // In location mode 3 each call flips between saleable and non-saleable.
                // transactionType becomes 3 or 2 when pageIndex is 1, and 5 or 4 otherwise.
                orderLine2.selectedQty = orderLine2.returnQty;
                // Toggle between saleable and non-saleable
                if (okButton.getText().toString().equals(getString(R.string.Lv_Saleable))) {
                    okButton.setText(getString(R.string.Lv_Non_Saleable));
                    saleableState = 2;
                    orderLine2.transactionType = pageIndex == 1 ? String.valueOf(3) : String.valueOf(5);
                } else {
                    okButton.setText(getString(R.string.Lv_Saleable));
                    saleableState = 1;
                    orderLine2.transactionType = pageIndex == 1 ? String.valueOf(2) : String.valueOf(4);
                }
                updateMainReturnsDamagesDetails(orderLine2);
            } else {
                // Read after the relabelling above, so this follows the new button text, not the
                // selected type.
                boolean isReturnsSelected = okButton.getText().toString().equals(getString(R.string.Lv_Returns));
                ArrayList targetReasonLabels = isReturnsSelected ? reasonLabels : reasonLabels;

                if (!isReturnsSelected) {
                    reasonLabels.clear();
                    // The blank first entry keeps position 0 as an empty choice. Categories with
                    // subCount 8 follow when the button does not show Returns, and those with 51
                    // when it does.
                    reasonLabels.add("");
                    for (int i = 0; i < alternateItems.size(); i++) {
                        if (((DbCategoryBase) alternateItems.get(i)).subCount == 8) {
                            reasonLabels.add(((DbCategoryBase) alternateItems.get(i)).categoryDescription);
                        }
                    }
                } else {
                    reasonLabels.clear();
                    reasonLabels.add("");
                    for (int i = 0; i < alternateItems.size(); i++) {
                        if (((DbCategoryBase) alternateItems.get(i)).subCount == 51) {
                            reasonLabels.add(((DbCategoryBase) alternateItems.get(i)).categoryDescription);
                        }
                    }
                }

                String reasonText = ((TextView) findViewById(reasonTextViewId)).getText().toString();
                detailAdapter.items = targetReasonLabels;
                detailAdapter.notifyDataSetChanged();

                for (int i = 0; i < targetReasonLabels.size(); i++) {
                    if (reasonText.equalsIgnoreCase((String) targetReasonLabels.get(i))) {
                        // Every match overwrites the selection, so with duplicate descriptions the
                        // last one wins.
                        detailAdapter.setSelectedPosition(i);
                    }
                }
                // Additional logic based on route mode and transaction type
                if (RouteSettings.routeMode != 1) {
                    // Reached only when routeMode is not 1, which is also the only path that sets
                    // isSaving. A preset default type applies only to lines with no positive
                    // quantity, and only in route modes other than 0 and 2.
                    if (RouteSettings.routeMode != 2
                            && RouteSettings.routeMode != 0
                            && !defaultItemTransactionType.equals("-1")
                            && orderLine2.quantity <= 0.0) {
                        if (defaultItemTransactionType.equals(String.valueOf(2))) {
                            okButton.setText(getString(R.string.Lv_Returns));
                            orderLine2.transactionType = String.valueOf(2);
                            if (CustomerData.parameter118Value == 1 || CustomerData.parameter118Value == 2 || CustomerData.parameter118Value == 3 || CustomerData.parameter118Value == 4 || CustomerData.parameter118Value == 5) {
                                lastPrice = String.valueOf(orderLine2.returnQty);
                            }
                            updateMainReturnsDamagesDetails(orderLine2);
                        } else if (defaultItemTransactionType.equals(String.valueOf(3))) {
                            okButton.setText(getString(R.string.Lv_Damages));
                            orderLine2.transactionType = String.valueOf(3);
                            if (CustomerData.parameter118Value == 1 || CustomerData.parameter118Value == 2 || CustomerData.parameter118Value == 3 || CustomerData.parameter118Value == 4 || CustomerData.parameter118Value == 5) {
                                lastPrice = String.valueOf(orderLine2.damageQty);
                                lastPrice = orderLine2.quantityText;
                            }
                            updateMainReturnsDamagesDetails(orderLine2);
                        }
                    } else {
                        if (LocationSettings.locationMode == 0) {
                            if (okButton.getText().toString().equals(getString(R.string.Lv_Returns))) {
                                reasonLabel = getString(R.string.Lv_Damages);
                                ((TextView) findViewById(lineIndex)).setText(getString(R.string.Lv_Damages));
                                validatePriceChange(orderLine2, pendingScanPosition, false);
                                // itemPosition records the chosen type, 3 for damages and 2 for
                                // returns. The branch for other location modes reuses it.
                                itemPosition = 3;
                                orderLine2.transactionType = String.valueOf(3);
                                if (CustomerData.parameter118Value == 1 || CustomerData.parameter118Value == 2 || CustomerData.parameter118Value == 3 || CustomerData.parameter118Value == 4 || CustomerData.parameter118Value == 5) {
                                    lastPrice = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine2.damageQty, StartupLoader.version), StartupLoader.version);
                                    orderLine2.quantityText = lastPrice;
                                }
                                updateMainReturnsDamagesDetails(orderLine2);
                            } else {
                                reasonLabel = getString(R.string.Lv_Returns);
                                itemPosition = 2;
                                ((TextView) findViewById(lineIndex)).setText(getString(R.string.Lv_Returns));
                                validatePriceChange(orderLine2, pendingScanPosition, false);
                                orderLine2.transactionType = String.valueOf(itemPosition);
                                if (CustomerData.parameter118Value == 1 || CustomerData.parameter118Value == 2 || CustomerData.parameter118Value == 3 || CustomerData.parameter118Value == 4 || CustomerData.parameter118Value == 5) {
                                    lastPrice = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine2.returnQty, StartupLoader.version), StartupLoader.version);
                                    orderLine2.quantityText = lastPrice;
                                }
                                updateMainReturnsDamagesDetails(orderLine2);
                            }
                            okButton.setText(reasonLabel);
                        } else {
                            // Uses whatever itemPosition holds from an earlier selection:
                            // damageQty when it is 3, returnQty otherwise.
                            orderLine2.transactionType = String.valueOf(itemPosition);
                            if (CustomerData.parameter118Value == 1 || CustomerData.parameter118Value == 2 || CustomerData.parameter118Value == 3 || CustomerData.parameter118Value == 4 || CustomerData.parameter118Value == 5) {
                                double qty = AppUtils.roundDecimal(itemPosition == 3 ? orderLine2.damageQty : orderLine2.returnQty, StartupLoader.version);
                                lastPrice = AppUtils.formatDouble(qty, StartupLoader.version);
                                orderLine2.quantityText = lastPrice;
                            }
                            updateMainReturnsDamagesDetails(orderLine2);
                        }
                        damagesListView.setSelection(pendingScanPosition);
                    }
                    isSaving = true;
                }
            }
            // Update dot indicators and reset display
            setUnitDotsIndicator();
            // Runs on every path, including route mode 1.
            orderLine2.quantityDisplay = "";
            itemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            StringHelper.logError(this, "reasonTypeSpinnerSelection", e);
        }
    }

    public final void restoreListPosition(int position) {
        // Saves the first visible row and its pixel offset before the list is rebuilt.
        selectedLevelId = damagesListView.getFirstVisiblePosition();
        View firstVisibleView = damagesListView.getChildAt(0);
        selectedGroupId = (firstVisibleView == null) ? 0 : firstVisibleView.getTop();
        if (keypadNavigated) {
            if (selectedLevelId != 0) {
                // keypadNavigated steps back one row, not below 0. inputPending steps forward one
                // row, not past the last.
                selectedLevelId--;
            }
        }
        if (inputPending) {
            if (selectedLevelId < itemAdapter.getCount() - 1) {
                selectedLevelId++;
            }
        }
        onListFiltered(invoiceItems);
        // Both flags are cleared so the next call starts without an offset.
        inputPending = false;
        keypadNavigated = false;
        damagesListView.setSelectionFromTop(position, 0);
        searchPanel.setVisibility(View.GONE);
        buttonLayoutParams.bottomMargin = savedBottomMargin;
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void prepareToolbarFooterOptionsMenu(SubMenu subMenu) {
        try {
            // Cleared first, because the menu is refilled every time it is prepared.
            subMenu.clear();
            subMenu.add(1, -1, 0, Html.fromHtml("<b><style></style><font size=30 color='#EE0000'>Options</font></b>"));
            // Ids 2 to 5 are the ones findItem looks up below; the heading uses -1.
            subMenu.add(2, 2, 1, R.string.scan_barcode);
            subMenu.add(3, 3, 2, R.string.TitleText_Return_Note);
            subMenu.add(4, 4, 3, R.string.LblText_Reason);
            subMenu.add(5, 5, 4, R.string.LblText_Return_VOID_Transaction);
            subMenu.findItem(2).setIcon(R.drawable.header_menu_barcode);
            subMenu.findItem(3).setIcon(R.drawable.menu_header_return_note);
            subMenu.findItem(4).setIcon(R.drawable.menu_header_reason);
            subMenu.findItem(5).setIcon(R.drawable.menu_header_void_tr);
            // Reason is hidden in route mode 0, and void is offered only when listMode is 1.
            if (RouteSettings.routeMode == 0) {
                subMenu.findItem(4).setVisible(false);
                subMenu.findItem(4).setEnabled(false);
            }
            if (listMode != 1) {
                subMenu.findItem(5).setVisible(false);
                subMenu.findItem(5).setEnabled(false);
            }
        } catch (Exception e) {
            StringHelper.logError(this, "prepareToolbarFooterOptionsMenu", e);
        }
    }

    public final void showDatePicker(OrderLine2 orderLine2) {
        Calendar calendar = Calendar.getInstance();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH.
        int year = calendar.get(1);
        int month = calendar.get(2);
        int dayOfMonth = calendar.get(5);

        // Calculate max and min years based on location settings
        int maxYearOffset = (int) AppUtils.roundDecimal(
                (double) LocationSettings.maxYearOffset
                        / (((year % 4 != 0 || year % 100 == 0) && year % 400 != 0) ? 365 : 366),
                0
        );
        // The location offsets are in days and become whole years by dividing by the length of the
        // current year, which is 366 in a leap year. For example, 730 days gives 2 years. The
        // lower bound is January 1 of the year minus the offset, and the upper bound is December
        // 31 of the year plus it.
        int minYearOffset = (int) AppUtils.roundDecimal(
                (double) LocationSettings.minYearOffset
                        / (((year % 4 != 0 || year % 100 == 0) && year % 400 != 0) ? 365 : 366),
                0
        );

        int datePickerThemeColor = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                R.style.CustomDatePickerDialogTheme,
                new DateSetListener2(this, orderLine2, 0),
                year, month, dayOfMonth
        );
        datePickerDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                "Cancel",
                new DialogClickListener2(this, 0)
        );

        // Set min and max date limits
        Calendar minDate = Calendar.getInstance();
        minDate.set(year - minYearOffset, 0, 1);
        datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());

        Calendar maxDate = Calendar.getInstance();
        maxDate.set(year + maxYearOffset, 11, 31);
        datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());

        // Apply custom styling when the dialog is shown
        datePickerDialog.setOnShowListener(
                new DatePickerStyler(datePickerDialog, datePickerThemeColor, 0)
        );

        // Set background color of the dialog window
        if (datePickerDialog.getWindow() != null) {
            datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        datePickerDialog.show();
    }

    public final void startCapturePOD() {
        try {
            Intent intent = new Intent(ReturnsDamages.this, CapturePOD.class);
            // Key priority: the selected row when one is set (-1 means none), then the last key
            // from the local helper for route type 4, otherwise the last key from the remote
            // handler.
            if (selectedRow != -1) {
                intent.putExtra("com.evdenor.xnapppresales.intentdata.transactionkey", selectedRow);
            } else if (RouteControlRepository.routeType == 4) {
                intent.putExtra("com.evdenor.xnapppresales.intentdata.transactionkey", dbHelper.getLastTransactionKey());
            } else {
                intent.putExtra("com.evdenor.xnapppresales.intentdata.transactionkey", remoteReturnsHandler.getLastTransactionKey());
            }
            startActivityForResult(intent, 6);
        } catch (Exception sqlException) {
            StringHelper.logError(this, "startCapturePOD", sqlException);
        }
    }

    public final void startInvoiceReference(OrderLine2 orderLine2) {
        Intent intent = new Intent(ReturnsDamages.this, ReturnsInvoiceReference.class);
        intent.putExtra("ITEM_CODE", orderLine2.itemCode);
        intent.putExtra("ITEM_NO", orderLine2.itemNo);
        intent.putExtra("ITEM_QUANTITY", orderLine2.quantity);
        intent.putExtra("PREV_ITEM_QUANTITY", orderLine2.prevQuantity);
        // invoiceNo must be non-null. An empty one sends no INVOICE_NO extra at all.
        if (!orderLine2.invoiceNo.isEmpty()) {
            intent.putExtra("INVOICE_NO", orderLine2.invoiceNo);
        }
        startActivityForResult(intent, 5);
    }

    public final void startReturnSummary() {
        try {
            AppHelper.logTraceMessage("startReturnSummary", getClass().getSimpleName());
            // Copy the saved item list back into the main list
            if (LocationSettings.keepReturnItems != 0) {
                // allItems and allItems2 are static, so this replaces the list shared by every
                // instance with the saved copy.
                allItems.clear();
                allItems.addAll(allItems2);
            }

            // Handle transactions based on route settings
            if (RouteSettings.routeTimeout == 1 && LocationSettings.returnMode != 2) {
                // prepareReturnSummary runs only when routeTimeout is 1 and returnMode is not 2.
                // Otherwise promotions are recalculated.
                if (RouteControlRepository.routeType == 4) {
                    dbHelper.prepareReturnSummary();
                } else {
                    remoteReturnsHandler.prepareReturnSummary();
                }
            } else {
                if (RouteControlRepository.routeType == 4) {
                    new PromotionCalculator2(this).calculate(false);
                } else {
                    new PromotionCalculator2(this).calculate(false);
                }
            }
            // Start the return summary activity
            CommonMethods.startPendingIntent(
                    this,
                    new Intent(this, ReturnSummary.class),
                    2
            );
        } catch (Exception e) {
            StringHelper.logError(this, "startReturnSummary", e);
        }
    }

    @Override
    public final void setUpFormDataAndUI() {
        try {
            // An open search panel is closed through onBackPressed.
            if (searchPanel.getVisibility() == View.VISIBLE) {
                onBackPressed();
            }
        } catch (Exception e) {
            StringHelper.logError(this, "setUpFormDataAndUI", e);
        }
    }


    public final double subtractDoubles(double d) {
        try {
            // BigDecimal.valueOf goes through the decimal string, so 1.1 gives exactly 0.1, where
            // plain double subtraction gives 0.10000000000000009. NaN or infinity makes valueOf
            // throw, and the method then returns 0.0.
            return BigDecimal.valueOf(d).subtract(BigDecimal.valueOf(1.0d)).doubleValue();
        } catch (Exception e) {
            StringHelper.logError(this, "substractTwoDoubleValues", e);
            return 0.0d;
        }
    }

    public final void updateItemQuantities(double d, OrderLine2 orderLine2) {
        try {
            orderLine2.quantity = d;
            // Null or empty texts are stored as "0", so neither part of the display is blank.
            if (amountText == null || amountText.length() == 0) {
                amountText = "0";
            }
            if (discountText == null || discountText.length() == 0) {
                discountText = "0";
            }
            if (LocationSettings.returnMode != 0
                    && LocationSettings.returnMode != 1) {
                // Return modes other than 0 and 1 show both parts, for example "5/2".
                orderLine2.quantityDisplay = amountText + "/" + discountText;
            } else {
                orderLine2.quantityDisplay = amountText;
            }
            orderLine2.lineQty = d;
            orderLine2.lineAmount = String.valueOf(((orderLine2.packQty / orderLine2.packBase) * d) * 1000.0d / 1000.0d);
            double returnValue = 0.0d;
            // Per-unit value: returnQty in location mode 3 or for price type 2, damageQty for
            // price type 3, and 0 otherwise.
            double adjustedQuantity = LocationSettings.locationMode == 3 ? orderLine2.returnQty : orderLine2.getPriceType().equals(String.valueOf(2)) ? orderLine2.returnQty : orderLine2.getPriceType().equals(String.valueOf(3)) ? orderLine2.damageQty : 0.0d;
            returnValue = orderLine2.adjustment + adjustedQuantity;
            double adjustedPrice = returnValue - orderLine2.discountAmount + orderLine2.surcharge;
            double l_TaxAdjust = adjustedPrice - orderLine2.taxAdjust;

            // Example: adjustment 0, value 10, discount 1, surcharge 0.5, taxAdjust 0.5 and
            // quantity 2 give a gross of 20 and a net of 2 * 9 = 18.
            orderLine2.grossAmount = returnValue * orderLine2.lineQty;
            orderLine2.netAmount = orderLine2.lineQty * l_TaxAdjust;
        } catch (Exception e) {
            StringHelper.logError(this, "updateItemQuantities", e);

        }
    }


    public final void updateMainReturnsDamagesDetails(OrderLine2 orderLine2) {
        try {
            // Replaces only the first entry with the same itemNo. With no match nothing is
            // replaced, but the list is still refreshed.
            for (int i = 0; i < allItems.size(); i++) {
                if (((OrderLine2) allItems.get(i)).itemNo.equals(orderLine2.itemNo)) {
                    allItems.set(i, orderLine2);
                    break;
                }
            }
            onListRefreshed();
        } catch (Exception e) {
            StringHelper.logError(this, "updateMainReturnsDamagesDetails", e);
        }
    }

    public final void voidTransaction() {
        try {
            // The transaction is voided first. Invoice references are voided for each damage item
            // only when routeTimeout is 1. If any step throws, the success message and finish are
            // skipped.
            returnsDatabase.updateVoidIndicator(selectedRow);
            if (RouteSettings.routeTimeout == 1) {
                Iterator it = damageItems.iterator();
                while (it.hasNext()) {
                    OrderLine2 orderLine2 = (OrderLine2) it.next();
                    returnsDatabase.voidInvoiceReference(orderLine2.prevQuantity, orderLine2.invoiceNo, orderLine2.itemNo);
                }
            }
            MessageBuilder.create(this, 0, 4, getString(R.string.Msg_Cancel_Return_Success)).show();
            resetSubNormsFilter();
            this.finish();
        } catch (Exception e) {
            StringHelper.logError(this, "voidTransaction", e);
        }
    }

    /**
     * Polls the e-invoice status in windows of pageSize seconds, with at most columnCount status
     * calls and an overall cap of attemptTimeoutSeconds * columnCount seconds. It returns 1 only
     * when status_id is "1", internal_status_id is not "0" and a non-empty clearance_status other
     * than NOT CLEARED is present. It returns 5 on a rejection, an invalid response, too many
     * attempts or any exception, and 30 when the overall cap is passed. It sleeps in a loop, so it
     * must not run on the main thread.
     */
    public final int waitForEInvoiceStatus() {
        // Calculate max wait time in seconds
        int maxWaitTimeInSeconds = attemptTimeoutSeconds * columnCount;
        long startTime = System.currentTimeMillis();
        long elapsedTime = 0L;

        int attemptCount = 1;
        try {
            while (true) {

                // Calculate elapsed time in seconds
                long currentTime = System.currentTimeMillis();
                // Whole seconds since the window began. Because of integer division and the strict
                // comparison, a 20-second pageSize closes a window only after 21 full seconds.
                long elapsedSeconds = (currentTime - startTime) / 1000;
                Handler handler = clickHandler;

                // Check if attempt timeout has been exceeded
                if (elapsedSeconds > pageSize) {
                    // elapsedTime grows only when a window closes, so the overall cap is checked
                    // against the sum of closed windows, not against wall-clock time.
                    elapsedTime += elapsedSeconds;

                    // Update progress with the retry attempt number
                    progressMessage = getString(R.string.MSG_FOR_GET_EINVOICE_API) + " " + attemptCount;
                    handler.sendEmptyMessage(23);
                    eInvoiceResponse = "";

                    // Check if max retry attempts exceeded
                    if (attemptCount > columnCount) {
                        // The limit is checked before the call. With columnCount 3 the status is
                        // requested on attempts 1 to 3, and the fourth window ends the wait with
                        // 5.
                        dateText = AppUtils.getSyncErrorMessage(103);
                        handler.sendEmptyMessage(200);
                        InvoiceTransaction.qrTransactionCount = 0;
                        return 5;
                    }

                    // Attempt to get EInvoice Status
                    eInvoiceResponse = barcodeHelper.getEInvoiceStatus();
                    // An empty response counts as a failed attempt, and the loop waits for the
                    // next window.
                    if (!eInvoiceResponse.isEmpty()) {
                        if (isValidEInvoiceResponse(eInvoiceResponse)) {
                            // getString throws when status_id or internal_status_id is absent,
                            // which ends the wait with 5 through the catch. A status of "1" with
                            // internal_status_id "0" falls through to the next attempt. So does a
                            // missing or empty clearance_status with any id but "4".
                            JSONObject jSONObject = new JSONObject(eInvoiceResponse);

                            // Check if eInvoice status ID is successful
                            if (jSONObject.getString("status_id").equals("1")) {
                                // Retrieve internal status ID
                                String internalStatusId = jSONObject.getString("internal_status_id");

                                // Handle cases for specific internal status IDs
                                if (!internalStatusId.equals("0")) {
                                    // Check clearance status if the key exists
                                    if (jSONObject.has("clearance_status") && !jSONObject.getString("clearance_status").isEmpty()) {
                                        // If document is not cleared, show appropriate message
                                        if (jSONObject.getString("clearance_status").equalsIgnoreCase("NOT CLEARED")) {
                                            dateText = getResources().getString(R.string.Msg_eInvoice_document_not_cleared) + ", ";
                                            handler.sendEmptyMessage(200);
                                            // qrTransactionCount is set to 2 for a rejected
                                            // document and to 0 for the attempt limit and invalid
                                            // responses.
                                            InvoiceTransaction.qrTransactionCount = 2;
                                            return 5;
                                        }
                                        return 1; // Success
                                    } else {
                                        // Handle specific internal status IDs and display appropriate messages
                                        if (internalStatusId.equals("4")) {
                                            dateText = getResources().getString(R.string.Msg_eInvoice_document_upload_failed) + ", ";
                                            handler.sendEmptyMessage(200);
                                            InvoiceTransaction.qrTransactionCount = 2;
                                            return 5;
                                        }
                                    }
                                }
                            } else {
                                // Show error message based on response
                                dateText = AppUtils.getErrorMessage(eInvoiceResponse);
                            }
                        } else {
                            // If the response is invalid, return with error message
                            handler.sendEmptyMessage(200);  // Send message for invalid response
                            InvoiceTransaction.qrTransactionCount = 0;
                            return 5;
                        }
                    }
                    // Move on to the next attempt
                    ++attemptCount;
                    // startTime is the time read before the status call, so time spent inside
                    // getEInvoiceStatus counts toward the next window and into elapsedTime. A
                    // status_id other than "1" only leaves its message in dateText and retries.
                    startTime = currentTime; // Reset start time for the next attempt
                } else {
                    // Calculate remaining time for this attempt
                    long remainingTime = pageSize - elapsedSeconds;
                    // Example: 7 seconds into a 20-second window leaves 13, shown as "00:13".
                    remainingTime = Math.max(remainingTime, 0L);  // Ensure non-negative time

                    // Format the timer
                    String minutes = String.format("%02d", remainingTime / 60);
                    String seconds = String.format("%02d", remainingTime % 60);

                    // Update progress with time remaining
                    progressMessage = getString(R.string.MSG_FOR_GET_EINVOICE_API) + " " + minutes + ":" + seconds;
                    // The countdown message is re-sent about ten times a second while a window
                    // runs.
                    Thread.sleep(100);  // Small delay before next check
                    handler.sendEmptyMessage(23);
                }

                // Check for max wait time exception
                if (elapsedTime > maxWaitTimeInSeconds) {
                    // Reached only when the closed windows add up past the cap, for example when a
                    // status call itself takes several minutes.
                    AppHelper.writeLog(4, "waitForEInvoiceStatus Max wait time " + elapsedTime, getClass().getName());
                    dateText = AppUtils.getSyncErrorMessage(30);  // Return error message for max wait time exceeded
                    return 30;
                }
            }
        } catch (Exception e) {
            // Log any exceptions that occur during the wait process
            AppHelper.logException("waitForEInvoiceStatus", e, AccessController.getContext()
                    .getClass().getSimpleName());
            return 5;  // Return a generic error code
        }
    }

    public SyncApi barcodeHelper;
    public String progressMessage, amountText = "0";
    public String discountText = "0";
    /**
     * selectedRow -1 means no transaction is selected.
     */
    public int lineIndex = -1, reasonTextViewId = -1, listMode = 0, selectedRow = -1;
    public String reasonLabel = "";
    public ArrayList invoiceItems;
    public int itemPosition = -1;
    public final ArrayList pendingItems = new ArrayList();
    /**
     * These lists are static, so they outlive this activity and are shared by every instance.
     */
    public static final ArrayList allItems = new ArrayList();
    public static final ArrayList damageItems = new ArrayList();
    public final MessageHandler clickHandler;
    /**
     * "-1" means no default transaction type. Only "2" and "3" are acted on.
     */
    public static String defaultItemTransactionType = "-1";


    public String eInvoiceResponse;
    public int saleableState;
    public ReturnsListAdapter itemAdapter;
    public DropDownOptionAdapter detailAdapter;

    public ArrayList alternateItems;
    public OrderTransactionManager dbHelper;
    public String lastPrice = "0", dateText;

    public Button addButton, okButton;

}
