/*
 * Runs deferred screen work by kind once data has loaded. Kind 0 takes the InvoiceSalesInitTask
 * that posts it after loading pre-sold order data. It sets the initial norm filter, records the
 * ALL norm id, refreshes stock and closes the progress dialog. Kind 1 takes a DispatchTask whose
 * target is a ProductInfo, and rebuilds that screen's category spinners, product list and count.
 * Any other value shows menu item 132 and hides 133 on the chat list's toolbar. The target must
 * match the kind.
 */
package app.listeners;

import android.app.Dialog;
import android.widget.TextView;

import app.data.LocationSettings;
import app.print.DbCommon;
import app.print.StringHelper;
import app.ui2.DispatchTask;
import app.ui2.ItemActionListener;
import app.ui2.ProductInfoAdapter;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.error.ViewUtils2;
import app.chat.ChatListAdapter;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.ProductInfo;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.R;

import java.util.Iterator;

public final class DeferredTaskRunnable implements Runnable {
	public final int kind;
	public final Object target;

	public DeferredTaskRunnable(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override 
	public final void run() {
		Object obj = this.target;
		switch (this.kind) {
			case 0:
				InvoiceSalesInitTask task = (InvoiceSalesInitTask) obj;
				task.owner.loadNormsCategory();
				InvoiceSalesV2 invoiceSalesV2 = task.owner;
				// Falls back to the norm named by the localized invoice-taken label when no
				// PreOrderTaken norm is found.
				DbCategoryBase findCategory = invoiceSalesV2.findNormsByType("PreOrderTaken");
				if (findCategory == null) {
					findCategory = invoiceSalesV2.findNormsByType(invoiceSalesV2.getString(R.string.LblText_InvoiceTaken));
				}
				// A missing norm or the ALL norm, in any letter case, leaves the current filters
				// untouched. Otherwise both id lists and the filter responses are reset to hold
				// just this norm.
				if (!(findCategory == null || findCategory.categoryNumber.equalsIgnoreCase("ALL"))) {
					invoiceSalesV2.excludedIds.clear();
					invoiceSalesV2.stockMandatoryIds.clear();
					// A status norm goes into stockMandatoryIds and any other into excludedIds, so
					// exactly one of the two lists holds the key.
					if (invoiceSalesV2.isStatusNorm(findCategory)) {
						invoiceSalesV2.stockMandatoryIds.add(Integer.valueOf(findCategory.categoryKey));
					} else {
						invoiceSalesV2.excludedIds.add(Integer.valueOf(findCategory.categoryKey));
					}
					invoiceSalesV2.filterResponses.clear();
					invoiceSalesV2.filterResponses.add(new FilterResponse(7, Integer.toString(findCategory.categoryKey), findCategory.categoryDescription));
					CommonMethods.displaySelectedFilters(invoiceSalesV2, invoiceSalesV2.filterLayout, invoiceSalesV2.filterResponses, invoiceSalesV2.filterTitle);
				}
				// Takes the key of the first category whose number is exactly ALL, case-sensitive
				// here. With none, allNormId keeps its earlier value.
				Iterator it = TransactionBase.categoryBases.iterator();
				while (true) {
					if (it.hasNext()) {
						DbCategoryBase next = (DbCategoryBase) it.next();
						if (next.categoryNumber.equals("ALL")) {
							task.owner.allNormId = Integer.toString(next.categoryKey);
							break;
						}
					} else {
						break;
					}
				}
				task.owner.onFilterApplied();
				task.owner.loadStockData();
				task.owner.onDataUpdated();
				String simpleName = DeferredTaskRunnable.class.getSimpleName();
				AppHelper.writeLogWithLevel(4, "End - Run handler", simpleName, "NAV");
				// The dialog is dismissed only if it exists and is still showing, so one never
				// created or already closed is skipped.
				Dialog dialog = task.owner.progressDialog;
				if (dialog != null && dialog.isShowing()) {
					task.owner.progressDialog.dismiss();
				}
				return;
			case 1:
				ProductInfo productInfo = (ProductInfo) ((DispatchTask) obj).target;
				try {
					FiltersActivity.clearFilters();
					// Hierarchy mode 0 loads the two configured levels one at a time; any other
					// mode loads all category spinners at once.
					if (LocationSettings.hierarchyMode == 0) {
						productInfo.loadCategorySpinner(LocationSettings.hierarchyLevelOne);
						productInfo.loadCategorySpinner(LocationSettings.hierarchyLevelTwo);
					} else {
						productInfo.loadAllCategorySpinner();
					}
				} catch (Exception exception) {
					String productInfoName = productInfo.getClass().getSimpleName();
					AppHelper.logException("loadAdvanceSpinner", exception, productInfoName);
				}
				// The list and count are set even when spinner loading failed, because that
				// exception is only logged.
				productInfo.productListView.setAdapter(new ProductInfoAdapter(productInfo, productInfo.hierarchyRows, new ItemActionListener(this)));
				productInfo.productCount = productInfo.hierarchyRows.size();
				// The count view is looked up on each run and may be absent, so its text is set
				// only when it is found.
				productInfo.itemCountText = (TextView) productInfo.findViewById(R.id.ItemCount);
				TextView textView = productInfo.itemCountText;
				if (textView != null) {
					textView.setText(productInfo.getResources().getString(R.string.LblText_Count) + ": " + String.valueOf(productInfo.productCount));
				}
				// A category label that shows the All text is rewritten as the level name followed
				// by the All text in brackets, for example Brand (All). A null or empty level name
				// leaves the label as it was.
				if (productInfo.categoryOneText.getText().toString().contains(productInfo.getString(R.string.Msg_All))) {
					String levelOneName = DbCommon.getHierarchyLevelName(productInfo, LocationSettings.hierarchyLevelOne, "PRODUCT");
					if (levelOneName != null && levelOneName.length() > 0) {
						productInfo.categoryOneText.setText(StringHelper.newBuilderOfTwo(levelOneName, " (").append(productInfo.getString(R.string.Msg_All)).append(")").toString());
					}
				}
				if (productInfo.categoryTwoText.getText().toString().contains(productInfo.getString(R.string.Msg_All))) {
					String levelTwoName = DbCommon.getHierarchyLevelName(productInfo, LocationSettings.hierarchyLevelTwo, "PRODUCT");
					if (levelTwoName != null && levelTwoName.length() > 0) {
						productInfo.categoryTwoText.setText(StringHelper.newBuilderOfTwo(levelTwoName, " (").append(productInfo.getString(R.string.Msg_All)).append(")").toString());
					}
				}
				Dialog loadingDialog = productInfo.loadingDialog;
				if (loadingDialog != null && loadingDialog.isShowing()) {
					productInfo.loadingDialog.dismiss();
				}
				return;
			default:
				ChatListAdapter chatListAdapter = (ChatListAdapter) obj;
				ViewUtils2.setMenuItemVisible(chatListAdapter.activity.headerToolbar, 132, true);
				ViewUtils2.setMenuItemVisible(chatListAdapter.activity.headerToolbar, 133, false);
				return;
		}
	}
}
