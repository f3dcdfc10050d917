package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.m0_2;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import app.data.CustomerData;
import app.data.CustomerInventoryDao;
import app.data.CustomerVisitControl;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import data.TransactionDatabase;
import app.data.VoidTransactionService;

import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import app.model2.Warehouse;
import app.presales.order.OrderRepository;
import app.print.DrawableHelper;
import app.print.RtDocumentPrinter;
import app.promo.quota.PromotionUtils;
import app.report.PrintDataQuery;
import app.ui2.DialogChoiceListener2;
import app.ui3.ListRunnable;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.CameraXActivity;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;

import graphics.TintUtils;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class OrderTakingV2 extends TransactionBaseV2 {

    public final int requestCodeExit;
    public TransactionDatabase database;
    public static boolean preOrder;
    public int orderStatus;
    public Button cancelButton;
    public String referenceCode = "";
    public int editingRowIndex = -1;
    public Button unitButton;
    public String priceListCode;
    public String photoFileName;
    public int photoCustomerKey;
    public int selectedItemIndex;
    public boolean isCompleted;
    public VoidTransactionService itemHelper = null;

    public final int mandatoryStockRequestCode;
    public final int mandatoryItemsRequestCode;
    public int pendingAction;

    public final void selectOrderItem(int selectItemIndex) {
        inside_orderTxt = true;
        totalAmount = 0;
        onListDataChanged(orderItems);
        orderListView.setSelectionFromTop(selectItemIndex, -1);
        selectedGroupIndex = selectItemIndex;
        // An index past the end of the list skips the item setup, but the list is still refreshed
        // and the keypad buttons are still set.
        if (selectItemIndex < orderItems.size()) {
            OrderLine2 currentOrderItem = (OrderLine2) orderItems.get(selectItemIndex);
            selectItem = true;
            double displayQty = currentOrderItem.quantity;

            resetDisplayQty(currentOrderItem);
            // The keypad is disabled only when the UOM list exists and is empty. A null list
            // leaves the keypad enabled.
            if ((!(currentOrderItem.uomPriceList == null) && currentOrderItem.uomPriceList.size() == 0)) {
                unitKeypadLayout.setVisibility(View.GONE);
                unitDisabledLayout.setVisibility(View.VISIBLE);
                MessageBuilder.create(OrderTakingV2.this, 0, 1, OrderTakingV2.this.getString(R.string.UOM_Disabled)).show();
            } else {
                unitKeypadLayout.setVisibility(View.VISIBLE);
                unitDisabledLayout.setVisibility(View.GONE);
            }
            unitKeypadLayout.bringToFront();

            // An empty selected UOM falls back to the default UOM in upper case, which is then
            // compared against the UOM descriptions.
            String uomDesc = (!selectedUom.equals("")) ? selectedUom : AppHelper.defaultUom.toUpperCase();

            setDefaultUnitOnKeypad(currentOrderItem, uomDesc, unitButton);

            // A blank quantity becomes "0". A null quantity stays null.
            if (enteredQuantity != null && enteredQuantity.trim().equals("")) enteredQuantity = "0";
            updateKeypadValue("0");
            // The UOM values are stored as one separated string, in the same order as the UOM list
            if (currentOrderItem.uomValues.contains(LocationSettings.getPathSeparator())) {
                // Wrapping the separator in a character class makes split treat it as a literal
                // character, so a separator such as "|" or "." does not act as a regex operator.
                String[] separateUoms = currentOrderItem.uomValues.split("[" + LocationSettings.getPathSeparator() + "]");
                ArrayList<?> uomPriceObjectList = currentOrderItem.uomPriceList;
                // Split part si is paired with uomPriceList entry si, so uomPriceList needs at
                // least as many entries as there are parts. If two descriptions match the button
                // text, the later one wins. With no separator in uomValues, selectedUomValue keeps
                // its previous value.
                for (int si = 0; si < separateUoms.length; si++) {
                    if (((UnitOfMeasure) uomPriceObjectList.get(si)).description.equals(unitButton.getText().toString())) {
                        selectedUomValue = separateUoms[si];
                    }
                }
            }
            setDotsIndicatorUnitOnKeypad(unitDotsLayout, currentOrderItem, unitButton);
            // The dots container is set only for dot modes above 0, excluding mode 2.
            if (CustomerData.quantityDotMode > 0 && CustomerData.quantityDotMode != 2) setQtyDotContainer();

        }

        keypadTitle.setText(getResources().getString(R.string.AdvList_Qty));
        if (keypadTitle.getText().toString().equals(getString(R.string.AdvList_Qty))) {
            findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matching entries in filterIds are replaced in place by itemCode, so the list size never
     * changes and updated lines with no match are not added. An exception stops the loop, and
     * entries already replaced stay replaced.
     */
    public final void updateOrderList(ArrayList<OrderLine2> updatedOrderItem) {
        try {
            for (int k = 0; k < TransactionBase.filterIds.size(); k++) {
                for (OrderLine2 orderLine : updatedOrderItem) {
                    if (((OrderLine2) TransactionBase.filterIds.get(k)).itemCode.equals(orderLine.itemCode)) {
                        TransactionBase.filterIds.set(k, orderLine);
                    }

                }
            }
        } catch (Exception ex) {
            m0_2.D(this, "updateMainOrderArray", ex);
        }
    }

    public final void cancelOrder() {
        try {
            if (RouteSettings.orderApprovalMode == 1 && LocationSettings.quotaValidity > 0) {
                // A completed order in status 4 or 5 is voided, its previous request is cancelled,
                // and it is submitted again. Any other order has its promotion quota reverted and
                // is voided through the repository.
                if (isCompleted && (this.orderStatus == 4 || this.orderStatus == 5)) {
                    itemHelper.updateVoidIndicator(editingRowIndex);
                    database.cancelPreviousRequest(editingRowIndex, CustomerData.customerId);
                    OrderRepository orderRepository = new OrderRepository(this);
                    orderRepository.submitOrder(editingRowIndex);
                } else {
                    PromotionUtils.revertPromotionQuota(this, editingRowIndex, CustomerData.customerId);
                    OrderRepository orderRepository = new OrderRepository(this);
                    orderRepository.voidOrder(editingRowIndex);
                }
            } else {
                PromotionUtils.revertPromotionQuota(this, editingRowIndex, CustomerData.customerId);
                itemHelper.updateVoidIndicator(editingRowIndex);
            }


            if (LocationSettings.locationQuotaMode == 1) {
                progressDialog = ProgressDialog.show(this, "", getString(R.string.LblText_Location_QuotaLoading));
                Thread viewTask = new Thread(new ListRunnable(this, 1));
                viewTask.start();
            }
            // The PDF and print log are removed only after the void steps succeed. An exception
            // earlier in the method skips them and keeps the activity open.
            PrintDataQuery printDataQuery = new PrintDataQuery(this);
            printDataQuery.deleteOrderPdf(CustomerData.customerCode, RtDocumentPrinter.orderPrefix, referenceCode);
            printDataQuery.deletePrintLog(referenceCode);

            updateAchievements(editingRowIndex, this, null);
            MessageBuilder.create(this, 0, 4, getString(R.string.Msg_Cancel_Order_Success)).show();
            AppHelper.writeLogWithLevel(4, "OrderTaking - Finish: OK - Order Cancelled", getClass().getSimpleName(), "NAV");

            clearTransactionState();
            setResult(RESULT_OK);
            finish();
        } catch (Exception ex) {
            m0_2.D(this, "voidTransaction", ex);
        }
    }


    public final void capturePhoto() {
        try {
            Intent intent = null;
            File dir = new File(AppConstants.storagePath + "/DigitalPhoto/");
            if (!dir.exists()) dir.mkdir();

            // -1 marks a new transaction, so the most recent transaction key is used instead.
            if (editingRowIndex != -1)
                photoCustomerKey = editingRowIndex;
            else
                photoCustomerKey = database.getLastTransactionKey();
            // Example: route key 12, visit key 7 and transaction key 305 give
            // "digitalPhoto_12_7_305.jpg".
            photoFileName = "digitalPhoto_" + RouteControlRepository.routeKey + "_" + CustomerVisitControl.visitKey + "_" + photoCustomerKey + ".jpg";

            AppHelper.writeLogWithLevel(4, "CaptureImage " + photoFileName, getClass().getSimpleName(), "NAV");

            File outputFile = new File(dir.getPath(), photoFileName);
            // The name is fixed per route, visit and transaction, so a retake deletes the earlier
            // photo before capturing.
            if (outputFile.exists()) {
                outputFile.delete();
                AppHelper.writeLog(Log.INFO, "Already existing File Deleted " + outputFile.getName(), getClass().getName());
            }

            /*CameraX setup*/
            if (LocationSettings.cameraType == 0) {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


                // Newer platforms receive a content URI from the FileProvider, with read
                // permission granted to the camera app. The authority string must match the
                // provider declared in the manifest.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.d(this, outputFile, "com.evdenor.xnappsales.provider"));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
                    intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, Uri.fromFile(outputFile));
                }
            } else {
                intent = new Intent(this, CameraXActivity.class);
                intent.putExtra("imageFilePath", getOutputDirectory().getPath());
            }

            // The result comes back with request code 100 whichever camera path was taken.
            startActivityForResult(intent, 100);

        } catch (Exception ex) {
            m0_2.D(this, "takePicture", ex);
        }
    }

    public final void openCapturePod() {
        try {

            Intent i = new Intent(this, CapturePOD.class);
            // Same key rule as the photo: -1 falls back to the last transaction key.
            if (editingRowIndex != -1) {
                i.putExtra("com.evdenor.xnapppresales.intentdata.transactionkey", editingRowIndex);
            } else {
                i.putExtra("com.evdenor.xnapppresales.intentdata.transactionkey", database.getLastTransactionKey());
            }
            CommonMethods.startPendingIntent(this, i, 5);

        } catch (Exception ex) {
            m0_2.D(this, "startCapturePOD", ex);
        }
    }

    public final void onDoneClicked() {
        try {
            if (hasUnfulfilledStock()) {
                if (RouteSettings.stockMandatory == 1) {
                    AppHelper.writeLogWithLevel(Log.DEBUG, "btnDone:ProcessStockDone: " + "Alert:MandatoryStockNotTaken", getClass().getSimpleName(), "NAV");
                    showConfirmDialog(getString(R.string.Msg_Prompt),
                            getString(R.string.Msg_StockMandatory),
                            mandatoryStockRequestCode,
                            true,
                            false,
                            getString(R.string.Msg_Ok), "");
                } else {
                    showConfirmDialog(getString(R.string.Msg_Prompt),
                            getString(R.string.Msg_MandatoryItems),
                            mandatoryItemsRequestCode,
                            false,
                            false,
                            getString(R.string.Msg_Ok),
                            getString(R.string.Msg_No));
                }
            } else {
                AppHelper.writeLogWithLevel(Log.DEBUG, "btnDone:ProcessStockTaken", getClass().getSimpleName(), "NAV");
                // This flag must be set before showStockAlert, which reads it to pick the
                // "proceed" message and to add the cancel button when the result is 2.
                CustomerInventoryDao.stockCheckDisabled = true;
                showStockAlert();
            }
        } catch (Exception ex) {
            m0_2.D(this, "btnDone", ex);
        }
    }

    public final void showStockAlert() {
        try {
            // 1 proceeds straight to order taking, 0 means the stock update failed, and 2 means
            // stock was not taken. Any other value shows the dialog with an empty message.
            pendingAction = updateCustomerInventory(TransactionBase.filterIds);
            if (pendingAction == 1) {
                proceedOrderTaking();
            } else {
                String gotoMessage = "";
                if (pendingAction == 0)
                {
                    gotoMessage = getString(R.string.Msg_StockTakenFailed);
                } else if (pendingAction == 2)
                {
                    if (CustomerInventoryDao.stockCheckDisabled) {
                        gotoMessage = getString(R.string.Msg_StockNotTakenProceed);
                    } else
                        gotoMessage = getString(R.string.Msg_StockNotTaken);
                }

                showConfirmDialog(getString(R.string.Msg_Prompt),
                        gotoMessage, requestCodeExit, false, false, getString(R.string.LblText_Ok),
                        pendingAction == 2 && CustomerInventoryDao.stockCheckDisabled ? getString(R.string.LblText_cancel) : ""
                );
            }

        } catch (Exception ex) {
            m0_2.D(this, "updateCustomerInventoryAlert", ex);
        }
    }

    public final void finishActivity(boolean isTransactionDone) {
        // The task id is reset to -1 after finishing, so the next finish takes the normal path.
        if (TaskList.lastTaskId != -1) {
            finish();
            TaskList.lastTaskId = -1;
        } else {
            // The beat review path finishes without setting a result, unlike the operation menu
            // path, which sets forceBackView and RESULT_OK.
            if (RouteSettings.beatReviewMode == 2 && isTransactionDone) {
                finish();
                AppHelper.writeLogWithLevel(4, "start BeatReview " + "OrderTaking - Finish OK", getClass().getSimpleName(), "NAV");
                startActivity(new Intent(this, BeatReview.class));
            } else {
                AppHelper.writeLogWithLevel(4, "startOperationMenu " + "OrderTaking - Finish OK", getClass().getSimpleName(), "NAV");
                OperationMenu.forceBackView = true;
                setResult(RESULT_OK);
                finish();

            }
        }
    }

    public final void selectWarehouse(ArrayList warehouses) {
        try {
            // Names are kept in list order so that the index chosen in the dialog maps back to the
            // same warehouse. -1 means nothing is preselected, and the dialog cannot be dismissed
            // without a choice.
            String[] warehouseNames = new String[warehouses.size()];
            Iterator iterator = warehouses.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                warehouseNames[index] = ((Warehouse) iterator.next()).name;
                index++;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.TitleText_WarehouseId));
            builder.setCancelable(false);
            builder.setSingleChoiceItems(warehouseNames, -1, new DialogChoiceListener2(0, this, warehouses));
            builder.create().show();
        } catch (Exception ex) {
            m0_2.D(this, "SelectWarehouseID", ex);
        }
    }


    public static class OtpDialogFragment extends DialogFragment {
        public EditText otpInput;
        public OrderTakingV2 orderTaking;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = null;
            try {
                // nextInt(8999) returns 0..8998, so the random part is always 1000..9998.
                int pocRandomNumber = new SecureRandom().nextInt(8999) + 1000;
                Calendar calendar = Calendar.getInstance();
                // Passcode shown in the title: current time fields summed up plus a random four-digit number
                String passcode = String.valueOf((long) (calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND) + calendar.get(Calendar.MILLISECOND)) + pocRandomNumber);

                rootView = inflater.inflate(R.layout.otp, container, false);
                TextView title = (TextView) rootView.findViewById(R.id.tvTitle);
                otpInput = (EditText) rootView.findViewById(R.id.etOTP);
                otpInput.setHint(getString(R.string.LblText_EnterPwd));
                otpInput.setHintTextColor(getContext().getResources().getColor(R.color.xva_txt_color_filedValues));
                TextView tv = (TextView) rootView.findViewById(R.id.tvTitle);
                AppCompatButton btn = (AppCompatButton) rootView.findViewById(R.id.imgbtnDone);

                tv.setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                final Drawable drawable = DrawableHelper.wrap(btn.getBackground()).mutate();
                TintUtils.setTint(drawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

                setCancelable(true);
                title.setText(getString(R.string.LblText_PC) + passcode);
                rootView.findViewById(R.id.imgbtnDone).setOnClickListener(new OtpDoneClickListener(this, passcode));


            } catch (Exception ex) {
                AppHelper.logException("onCreate", ex, getClass().getSimpleName());
            }
            return rootView;
        }

    }


    public final void openOrderSummary() {
        try {
            AppHelper.writeLogWithLevel(4, "startOrderSummary", getClass().getSimpleName(), "NAV");
            // The summary-shown flag is cleared before the summary opens.
            database.setSummaryShown(false);
            Intent orderSummary = new Intent(this, OrderSummaryV2.class);

            // The set quantity extras are added only for pre-orders. PrevTransactionKey is -1 for
            // a new order.
            if (OrderTakingV2.preOrder) {
                orderSummary.putExtra("SELECTED_SET_QTY", selectedItemIndex);
                orderSummary.putExtra("SELECTED_SET_QTY_UOM", priceListCode);
            }
            orderSummary.putExtra("PrevTransactionKey", editingRowIndex);
            orderSummary.putExtra("PreOrder", preOrder);

            CommonMethods.startPendingIntent(OrderTakingV2.this, orderSummary, 1);

        } catch (Exception ex) {
            m0_2.D(this, "startOrderSummary", ex);
        }
    }
}
