/*
 * Handles group taps in expandable lists on four screens, chosen by kind: 0 for invoice sales, 1
 * for merchandise stock check, 2 for load requests and any other value for the non-invoice empties
 * return fragment. The first three keep the index of the open group, -1 when none. Tapping that
 * group again closes its panel. Tapping another group collapses the old one and sets up the keypad
 * or detail panel for the new one. Every path returns true, so the list never toggles a group
 * itself and all expanding and collapsing happens here.
 */
package app.listeners;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.model.UnitOfMeasure;
import app.ui2.ExpandableGroupListener;
import app.ui3.StockItem;
import app.ui4.NonInvoiceEmptiesReturnFragment;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import app.util4.ProductLevel;
import app.util4.StockCheckItem;
import app.util4.SummaryRowType;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.forms.MerchandiseStockCheckV2;
import com.evdenor.xnapppresales.forms.NonInvoiceEmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.inventory.LoadRequest;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	public final int kind;
	public final Object target;

	public GroupClickListener(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
		Object obj = this.target;
		switch (this.kind) {
			case 0:
				try {
					int qtyEditMode = LocationSettings.qtyEditMode;
					InvoiceSalesV2 invoiceSalesV2 = (InvoiceSalesV2) obj;
					// With quantity edit mode 0 and a locked order, the tap only shows a message
					// and the group stays as it is.
					if (qtyEditMode == 0 && invoiceSalesV2.preSalesMain.qtyLocked) {
						MessageBuilder.create(invoiceSalesV2, 1, 1, invoiceSalesV2.getString(R.string.Msg_EditingQtyNotAllowed)).show();
						return true;
					}
					// A tap on an already expanded group while suppressCollapse is set and no scan
					// is selected is absorbed once: the flag is cleared and nothing else changes.
					if (!TransactionBaseV2.isScanSelected && expandableListView.isGroupExpanded(groupPosition) && invoiceSalesV2.suppressCollapse) {
						invoiceSalesV2.suppressCollapse = false;
					} else {
						int openedGroupIndex = invoiceSalesV2.openedGroupIndex;
						// Tapping the open group hides the detail panel, brings back the summary
						// and runs the keypad OK handler with a null view.
						if (openedGroupIndex == groupPosition) {
							invoiceSalesV2.openedGroupIndex = -1;
							invoiceSalesV2.detailLayout.setVisibility(View.GONE);
							invoiceSalesV2.summaryLayout.setVisibility(View.VISIBLE);
							invoiceSalesV2.btnKeyPadOk(null);
						} else {
							// Any other open group is collapsed first so that at most one is
							// expanded.
							if (openedGroupIndex != -1) {
								invoiceSalesV2.expandableList.collapseGroup(openedGroupIndex);
								invoiceSalesV2.openedGroupIndex = -1;
							}
							invoiceSalesV2.hideKeyboard();
							// Visibility is read before the panel is forced visible. GONE
							// means it was closed, which later decides whether to expand.
							int visibility = invoiceSalesV2.detailLayout.getVisibility();
							// Scrolls the tapped group to the top of the list, offset by -1 pixel.
							invoiceSalesV2.expandableList.setSelectionFromTop(groupPosition, -1);
							invoiceSalesV2.selectedGroupIndex = groupPosition;
							invoiceSalesV2.detailLayout.setVisibility(View.VISIBLE);
							invoiceSalesV2.summaryLayout.setVisibility(View.GONE);
							invoiceSalesV2.thirdFilterLayout.setVisibility(View.GONE);
							invoiceSalesV2.secondFilterLayout.setVisibility(View.VISIBLE);
							invoiceSalesV2.isFirstLoadFlag = false;
							invoiceSalesV2.prepareGroupDetail();
							invoiceSalesV2.detailLayout.bringToFront();
							// Expansion runs only while isFirstLoad reads true here. Otherwise the
							// panels are shown but the group is neither expanded nor recorded as
							// open.
							if (invoiceSalesV2.isFirstLoad) {
								invoiceSalesV2.processGroupExpand(groupPosition);
								// The open index was -1 or another group before this point, so it
								// equals the tapped position only if processGroupExpand set it. In
								// that case the group expands only when the panel was closed
								// before the tap, and otherwise the panels fold back.
								if (invoiceSalesV2.openedGroupIndex != groupPosition) {
									invoiceSalesV2.expandableList.expandGroup(groupPosition);
									invoiceSalesV2.openedGroupIndex = groupPosition;
								} else if (visibility == View.GONE) {
									invoiceSalesV2.expandableList.expandGroup(groupPosition);
									invoiceSalesV2.openedGroupIndex = groupPosition;
								} else {
									invoiceSalesV2.openedGroupIndex = -1;
									invoiceSalesV2.detailLayout.setVisibility(View.GONE);
									invoiceSalesV2.summaryLayout.setVisibility(View.VISIBLE);
								}
								// Clearing the scan flag makes the next tap on an expanded group
								// go through the suppressCollapse check again.
								TransactionBaseV2.isScanSelected = false;
								invoiceSalesV2.lastClickedItem = groupPosition;
								invoiceSalesV2.isFirstLoad = false;
							}
						}
					}
					return true;
				} catch (Exception e) {
					String simpleName = GroupClickListener.class.getSimpleName();
					AppHelper.logException("initialize - setOnGroupClickListener", e, simpleName);
					return true;
				}
			case 1:
				MerchandiseStockCheckV2 merchandiseStockCheckV2 = (MerchandiseStockCheckV2) obj;
				int expandedGroup = merchandiseStockCheckV2.expandedGroup;
				// Tapping the expanded group collapses it, hides the keypad, shows the footer and
				// runs the keypad OK handler with a null view.
				if (expandedGroup == groupPosition) {
					merchandiseStockCheckV2.expandableListView.collapseGroup(groupPosition);
					merchandiseStockCheckV2.expandedGroup = -1;
					merchandiseStockCheckV2.keypadLayout.setVisibility(View.GONE);
					merchandiseStockCheckV2.footerToolbar.setVisibility(View.VISIBLE);
					merchandiseStockCheckV2.btnKeyPadOk(null);
				} else {
					// resetGroupState runs before the old group is collapsed and the index is
					// cleared.
					if (expandedGroup != -1) {
						merchandiseStockCheckV2.resetGroupState();
						merchandiseStockCheckV2.expandableListView.collapseGroup(merchandiseStockCheckV2.expandedGroup);
						merchandiseStockCheckV2.expandedGroup = -1;
					}
					merchandiseStockCheckV2.hideSoftKeyboard();
					// Keypad visibility is read before the keypad is forced visible; GONE later
					// means it was closed before this tap.
					int visibility = merchandiseStockCheckV2.keypadLayout.getVisibility();
					try {
						merchandiseStockCheckV2.setFilteredData(merchandiseStockCheckV2.stockItems);
						merchandiseStockCheckV2.expandableListView.setSelectionFromTop(groupPosition, 0);
						merchandiseStockCheckV2.selectedGroupIndex = groupPosition;
						merchandiseStockCheckV2.selectGroupEntry(-1);
						merchandiseStockCheckV2.setupKeypadButtons(-1);
						if ("".equals(merchandiseStockCheckV2.currentValue)) {
							merchandiseStockCheckV2.currentValue = "0";
						}
						merchandiseStockCheckV2.setDisplayValue("0");
						merchandiseStockCheckV2.keypadLayout.setVisibility(View.VISIBLE);
						merchandiseStockCheckV2.footerToolbar.setVisibility(View.GONE);
						merchandiseStockCheckV2.keypadLayout.bringToFront();
						// Each new selection starts at the Before level, with that label on the
						// level button.
						merchandiseStockCheckV2.anchorMode = SummaryRowType.Before;
						merchandiseStockCheckV2.levelButton.setText(merchandiseStockCheckV2.getString(R.string.LblText_Before));
						merchandiseStockCheckV2.keypadLayout.setVisibility(View.VISIBLE);
						merchandiseStockCheckV2.footerToolbar.setVisibility(View.GONE);
						merchandiseStockCheckV2.keypadLayout.bringToFront();
						String str = merchandiseStockCheckV2.currentValue;
						// A null value is left as it is; only empty or whitespace-only text
						// becomes 0.
						if (str != null && str.trim().equals("")) {
							merchandiseStockCheckV2.currentValue = "0";
						}
						merchandiseStockCheckV2.setDisplayValue("0");
						// At item level, the tapped row's stock item sets the unit button to the
						// default unit of measure in upper case.
						if (merchandiseStockCheckV2.viewType == ProductLevel.Item) {
							StockCheckItem stockItem = (StockCheckItem) merchandiseStockCheckV2.stockItems.get(groupPosition);
							merchandiseStockCheckV2.applyStockItem(stockItem);
							merchandiseStockCheckV2.setDefaultUom(stockItem, AppHelper.defaultUom.toUpperCase(), merchandiseStockCheckV2.unitButton);
							// When the unit path holds the separator, it is split on it. The code
							// whose list entry has the display name shown on the button becomes
							// the selected code. For example, codes EA and CS with names Each and
							// Case and a button showing Case select CS. The unit list needs at
							// least as many entries as the path has codes.
							if (stockItem.uomPath.contains(LocationSettings.getPathSeparator())) {
								String[] uomCodes = stockItem.uomPath.split("[" + LocationSettings.getPathSeparator() + "]");
								ArrayList uomList = stockItem.uomList;
								for (int index = 0; index < uomCodes.length; index++) {
									if (((UnitOfMeasure) uomList.get(index)).displayName.equals(merchandiseStockCheckV2.unitButton.getText().toString())) {
										merchandiseStockCheckV2.selectedUomCode = uomCodes[index];
									}
								}
							}
							merchandiseStockCheckV2.unitButton.setBackgroundResource(R.drawable.keypad_keys_v2);
						}
						String str2 = merchandiseStockCheckV2.currentValue;
						if (str2 != null && str2.trim().equals("")) {
							merchandiseStockCheckV2.currentValue = "0";
						}
						merchandiseStockCheckV2.setDisplayValue("0");
						if (merchandiseStockCheckV2.viewType == ProductLevel.Item) {
							StockCheckItem stockItem = (StockCheckItem) merchandiseStockCheckV2.stockItems.get(groupPosition);
							merchandiseStockCheckV2.applyStockItem(stockItem);
							merchandiseStockCheckV2.setDefaultUom(stockItem, AppHelper.defaultUom.toUpperCase(), merchandiseStockCheckV2.unitButton);
							if (stockItem.uomPath.contains(LocationSettings.getPathSeparator())) {
								String[] uomCodes = stockItem.uomPath.split("[" + LocationSettings.getPathSeparator() + "]");
								ArrayList uomList = stockItem.uomList;
								for (int index = 0; index < uomCodes.length; index++) {
									if (((UnitOfMeasure) uomList.get(index)).displayName.equals(merchandiseStockCheckV2.unitButton.getText().toString())) {
										merchandiseStockCheckV2.selectedUomCode = uomCodes[index];
									}
								}
							}
							merchandiseStockCheckV2.unitButton.setBackgroundResource(R.drawable.keypad_keys_v2);
						}
					} catch (Resources.NotFoundException exception) {
						String simpleName2 = merchandiseStockCheckV2.getClass().getSimpleName();
						AppHelper.logException("ProcessGroupExpand", exception, simpleName2);
					}
					merchandiseStockCheckV2.updateKeypadButtons();
					// As in kind 0, the index can equal the tapped position only if a call above
					// set it. Then the group expands only when the keypad had been hidden, and
					// otherwise the keypad folds back.
					if (merchandiseStockCheckV2.expandedGroup != groupPosition) {
						merchandiseStockCheckV2.expandableListView.expandGroup(groupPosition);
						merchandiseStockCheckV2.expandedGroup = groupPosition;
					} else if (visibility == View.GONE) {
						merchandiseStockCheckV2.expandableListView.expandGroup(groupPosition);
						merchandiseStockCheckV2.expandedGroup = groupPosition;
					} else {
						merchandiseStockCheckV2.expandedGroup = -1;
						merchandiseStockCheckV2.keypadLayout.setVisibility(View.GONE);
						merchandiseStockCheckV2.footerToolbar.setVisibility(View.VISIBLE);
					}
				}
				return true;
			case 2:
				int printLockMode = RouteSettings.printLockMode;
				LoadRequest loadRequest = (LoadRequest) obj;
				// Print lock mode 0 blocks editing once the request has been printed or printing
				// is allowed. Any other mode blocks only when printing is allowed.
				if (printLockMode == 0) {
					if (loadRequest.printedCount > 0 || loadRequest.printAllowed) {
						MessageBuilder.create(loadRequest, 1, 3, loadRequest.getString(R.string.Msg_LoadRequestEditNotAllowed)).show();
						return true;
					}
				} else if (loadRequest.printAllowed) {
					MessageBuilder.create(loadRequest, 1, 3, loadRequest.getString(R.string.Msg_LoadRequestEditNotAllowed)).show();
					return true;
				}
				// The keyboard is hidden only when some view holds focus, since the window token
				// comes from that view.
				if (loadRequest.getCurrentFocus() != null) {
					((InputMethodManager) loadRequest.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(loadRequest.getCurrentFocus().getWindowToken(), 0);
				}
				if (loadRequest.expandedGroup == groupPosition) {
					loadRequest.expandableList.collapseGroup(groupPosition);
					loadRequest.expandedGroup = -1;
					loadRequest.keypadLayout.setVisibility(View.GONE);
				} else {
					loadRequest.showGroup(groupPosition);
					// showGroup runs first. Only if it left the tapped group recorded as expanded
					// does the keypad close instead of the group expanding.
					if (loadRequest.expandedGroup != groupPosition) {
						loadRequest.expandableList.expandGroup(groupPosition);
						loadRequest.expandedGroup = groupPosition;
					} else {
						loadRequest.expandedGroup = -1;
						loadRequest.keypadLayout.setVisibility(View.GONE);
					}
					// Order details are updated from the item at the tapped position in both
					// branches, so the list must have an item there.
					loadRequest.updateOrderDetails((StockItem) loadRequest.itemList.get(groupPosition));
				}
				return true;
			default:
				// The tap goes to the static handler on NonInvoiceEmptiesReturnActivity with the
				// fragment's items and expanded group, so that handler must be set before any tap.
				ExpandableGroupListener expandableGroupListener = NonInvoiceEmptiesReturnActivity.eventHandler;
				NonInvoiceEmptiesReturnFragment fragment = (NonInvoiceEmptiesReturnFragment) obj;
				expandableGroupListener.onGroupClick(expandableListView, fragment.items, groupPosition, fragment.expandedGroup);
				return true;
		}
	}
}
