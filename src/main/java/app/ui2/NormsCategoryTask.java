/*
 * Runs one of three follow-up jobs, chosen by the mode given at construction, on a target whose
 * type depends on that mode. Mode 0 rebuilds the shared static TransactionBase.categoryBases list
 * from the achievement database and appends synthetic categories for taken orders, pre-orders and
 * assortments. It then records the "ALL" key and refreshes the purchase order's item list. Mode 1
 * requests a salesman OTP and posts a DispatchTask with mode 1 to carry on. Any other mode shows a
 * no-record alert on the warehouse stock screen and updates its count and empty-state message.
 */
package app.ui2;

import app.data.CustomerData;
import app.data.RouteSettings;
import app.ui3.FutureCallback;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.LoginWithOTPActivity;
import com.evdenor.xnapppresales.forms.PurchaseOrder;
import com.evdenor.xnapppresales.forms.inventory.WarehouseStock;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class NormsCategoryTask implements Runnable {
    public final int mode;
    public final Object target;

    public NormsCategoryTask(Object instance, int mode){
        this.mode = mode;
        target = instance;
    }

    public final void run(){
        switch (mode){
            case 0:
                // The target here is an ActionRunnable4 wrapping the PurchaseOrder, not the order
                // itself.
                ActionRunnable4 ar4 = (ActionRunnable4) target;
                PurchaseOrder instance = (PurchaseOrder) ar4.target;
                try {
                    // The previous list is cleared before the field is replaced, so any other
                    // holder of that old list object also sees it empty.
                    if (TransactionBase.categoryBases != null)
                        TransactionBase.categoryBases.clear();

                    TransactionBase.categoryBases = TransactionBase.achievementDatabase.getModuleNormCategories("INVOICE");
                    TransactionBase.achievementDatabase.reset();

                    DbCategoryBase category = new DbCategoryBase();

                    // When the database returns categories, new keys are offset from getMaxId of
                    // the list as it stands at each step. If getMaxId returned the largest key and
                    // the loaded keys were 1 to 10, OrderTaken would get 11, PreOrderTaken 12,
                    // ASSORTMENT 16, and addAssortmentNorms would receive 21.
                    if (TransactionBase.categoryBases != null && TransactionBase.categoryBases.size() != 0) {
                        category = new DbCategoryBase();
                        category.categoryKey = instance.getMaxId(TransactionBase.categoryBases) + 1;
                        category.categoryNumber = instance.getString(R.string.LblText_OrderTaken);
                        category.categoryDescription = instance.getString(R.string.LblText_OrderTaken);
                        TransactionBase.categoryBases.add(category);

                        // The pre-order entry is added when either the app context enables
                        // pre-orders or the route's preOrderMode is 1.
                        if (instance.appContext.preOrderEnabled || RouteSettings.preOrderMode
                                == 1) {
                            category = new DbCategoryBase();
                            category.categoryKey = instance.getMaxId(TransactionBase.categoryBases) + 1;
                            category.categoryNumber = "PreOrderTaken";
                            category.categoryDescription = instance.getString(R.string.LblText_PreOrderTaken);
                            TransactionBase.categoryBases.add(category);
                        }
                        ArrayList<DbCategoryBase> assortments = TransactionBase.achievementDatabase.getAssortmentNormsByParent(null);

                        if (assortments.size() > 0) {
                            category = new DbCategoryBase();
                            // This key uses an offset of 4 rather than 1, leaving a gap after the
                            // previous maximum.
                            category.categoryKey = instance.getMaxId(TransactionBase.categoryBases) + 4;
                            category.categoryNumber = "ASSORTMENT";
                            category.categoryDescription = instance.getString(R.string.Text_Assortment);
                            // The assortment entry holds the top-level assortment norms as its
                            // children; it is added only when there is at least one.
                            category.children = assortments;
                            TransactionBase.categoryBases.add(category);
                        }

                        TransactionBase.achievementDatabase.addAssortmentNorms(CustomerData.customerId,
                                instance.getMaxId(TransactionBase.categoryBases) + 5);
                    } else {
                        // With no loaded categories, fixed keys are used: ALL 2, PromoProducts 3
                        // and SpecialItems 4, all only when pre-orders are disabled, then
                        // OrderTaken 1 and ASSORTMENT 7. The norms base is 8.
                        if (!instance.appContext.preOrderEnabled) {
                            // This branch reuses the category object created above instead of
                            // allocating a new one.
                            category.categoryKey = 2;
                            category.categoryNumber = "ALL";
                            category.categoryDescription = instance.getString(R.string.Msg_All);
                            TransactionBase.categoryBases.add(category);

                            category = new DbCategoryBase();
                            category.categoryKey = 3;
                            category.categoryNumber = "PromoProducts";
                            category.categoryDescription = instance.getString(R.string.LblText_PromoProducts);
                            TransactionBase.categoryBases.add(category);

                            category = new DbCategoryBase();
                            category.categoryKey = 4;
                            category.categoryNumber = "SpecialItems";
                            category.categoryDescription = instance.getString(R.string.LblText_SpecialItems);
                            TransactionBase.categoryBases.add(category);
                        }

                        category = new DbCategoryBase();
                        category.categoryKey = 1;
                        category.categoryNumber = instance.getString(R.string.LblText_OrderTaken);
                        category.categoryDescription = instance.getString(R.string.LblText_OrderTaken);
                        TransactionBase.categoryBases.add(category);

                        if (instance.appContext.preOrderEnabled || RouteSettings.preOrderMode
                                == 1) {
                            category = new DbCategoryBase();
                            // Unlike the fixed keys around it, the pre-order key comes from
                            // getMaxId, after OrderTaken has been added.
                            category.categoryKey = instance.getMaxId(TransactionBase.categoryBases) + 1;
                            category.categoryNumber = "PreOrderTaken";
                            category.categoryDescription = instance.getString(R.string.LblText_PreOrderTaken);
                            TransactionBase.categoryBases.add(category);
                        }

                        ArrayList<DbCategoryBase> assortments = TransactionBase.achievementDatabase.getAssortmentNormsByParent(null);

                        if (assortments.size() > 0) {
                            category = new DbCategoryBase();
                            category.categoryKey = 7;
                            category.categoryNumber = "ASSORTMENT";
                            category.categoryDescription = instance.getString(R.string.Text_Assortment);
                            category.children = assortments;
                            TransactionBase.categoryBases.add(category);
                        }
                        TransactionBase.achievementDatabase.addAssortmentNorms(CustomerData.customerId, 8);
                    }
                    // This uses the same condition that adds ALL, PromoProducts and SpecialItems
                    // in the empty-list branch.
                    if (!instance.appContext.preOrderEnabled)
                        instance.setThirdFilter(instance);
                    // Takes the key of the first "ALL" entry. If there is none, allNormId
                    // keeps its previous value.
                    for (DbCategoryBase dbCategoryBase : TransactionBase.categoryBases) {
                        if (dbCategoryBase.categoryNumber.equals("ALL")) {
                            instance.allNormId = Integer.toString(dbCategoryBase.categoryKey);
                            break;
                        }
                    }
                } catch (Exception e) {
                    AppHelper.logException("loadNormsCategory", e, instance.getClass().getSimpleName());
                }
                // These steps sit outside the try block, so the item list is refreshed and the
                // dialog dismissed even when loading the categories fails.
                instance.orderItems = TransactionBase.filterIds;
                instance.filterData(instance.orderItems);
                instance.onListDataChanged(instance.orderItems);
                AppHelper.writeLogWithLevel(4, "End - Run handler", NormsCategoryTask.class.getSimpleName(), "NAV");
                // The dialog is dismissed only if it exists and is still showing, so a dialog
                // already closed is left alone.
                if (instance.progressDialog != null && instance.progressDialog.isShowing())
                    instance.progressDialog.dismiss();
                break;

            case 1:
                LoginWithOTPActivity loginWithOTPActivity = ((LoginWithOTPActivity)target);
                try {
                    // The number is cleared first, so a failed service call leaves null rather
                    // than the previous number.
                    loginWithOTPActivity.otpPhoneNumber = null;
                    loginWithOTPActivity.otpPhoneNumber = loginWithOTPActivity.otpService.authSalesmanOtp();
                } catch (Exception e) {
                    AppHelper.logException("callAPIAuthenticateSalesmanViaOTP->serviceCall", e,
                            "LoginWithOTPActivity");
                }
                try {
                    // The follow-up work is posted through the activity's static mainHandler,
                    // wrapped in a DispatchTask that carries this task and mode 1.
                    LoginWithOTPActivity.mainHandler.post(new DispatchTask(this, 1));
                } catch (Exception e){
                    AppHelper.logException("callAPIAuthenticateSalesmanViaOTP->RunMethod Exception", e,
                            "LoginWithOTPActivity");
                } finally {
                    // The finally block dismisses the progress dialog whether posting succeeds or
                    // throws.
                    if (loginWithOTPActivity.progressDialog != null && loginWithOTPActivity.progressDialog.isShowing())
                        loginWithOTPActivity.progressDialog.dismiss();
                }
                break;

            default:
                // The target here is a FutureCallback whose own target is the WarehouseStock
                // screen.
                FutureCallback futureCallback = (FutureCallback) target;
                WarehouseStock warehouseStock = (WarehouseStock) futureCallback.target;
                AppUtils.showNoRecordFoundAlert(warehouseStock, true);

                if (warehouseStock.loadingDialog != null && warehouseStock.loadingDialog.isShowing())
                    warehouseStock.loadingDialog.dismiss();
                // The count text reads ": " followed by the size of the static
                // WarehouseStock.allItems list, for example ": 12".
                warehouseStock.itemCountView.setText(new StringBuilder().append(": ").append(WarehouseStock.allItems.size()));
                // The two flags tell updateEmptyMessage whether any filters are active and whether
                // search text is present.
                warehouseStock.updateEmptyMessage(0, !warehouseStock.filterResponses.isEmpty(),
                        !warehouseStock.searchText.toString().isEmpty());
        }
    }
}
