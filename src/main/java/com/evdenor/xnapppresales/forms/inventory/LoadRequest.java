/*
 * Builds a stock load request on one keypad-driven screen. onCreate fills the static filter lists
 * in FiltersActivity, then starts a loader thread behind a progress dialog. The static
 * orderDetails list, which getLoadRequestData can fill, holds every product row. Keypad handlers
 * edit the row at selectedGroup in itemList and copy it back into orderDetails through
 * updateOrderDetails, so totals, limit checks and saving always read orderDetails. applyFilters
 * rebuilds the list adapter from orderDetails using the search text and three filter lists. The
 * done flow runs a load-limit check, saves through LoadRequestRepository, may ask draft or
 * confirm, and prints with a builder and printer chosen from location, company and route printer
 * settings.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Handler;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.m0_2;

import app.data.AmountFormat;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;

import app.print.DbCommon;
import app.print.ImageReaderWrapper;
import app.print.LoadRequestDetailsFormatter;
import print.LoadRequestDetailsText;
import app.print.LoadRequestPrinter;
import app.print.LoadRequestPrinter2;
import app.print.LoadRequestPrinter3;
import app.print.LoadRequestReport;
import app.print.LoadRequestReport3;
import app.print.LoadRequestRepository;
import app.print.LoadRequestSummaryFormatter;
import app.print.LoadRequestText;
import app.print.PdfReportPrinter;
import app.print.RequisitionPrinter;
import app.print.VanStockPrinter;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.structures.FilterResponse;

import app.report.OrderReportBuilder12;

import app.model.UnitOfMeasure;

import app.ui2.CollapseListener;
import app.ui2.ActionTask;
import app.ui2.ScreenActionClickListener;
import app.ui2.FormHelpers;
import app.ui2.NotificationReceiver;

import java.math.BigDecimal;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import app.ui3.StockItem;
import app.ui3.PreOrderQtyRunnable;
import app.ui3.LoadRequestExpandableAdapter;
import app.ui3.GroupExpandListener;
import app.ui3.HierarchyCallback;

import app.listeners.GroupClickListener;
import app.listeners.ItemLongClickHandler;

import app.printer.PrinterHelper;
import app.printer.ZebraPrinterHelper;
import app.printer.PosPrinterHelper;
import app.printer.ReceiptPrinter;

import app.util4.AppUtils;
import app.util4.MessageBuilder;
import app.util4.CommonMethods;
import app.util4.AppConstants;
import app.util4.AppHelper;

import app.model2.MenuItem2;

/**
 * Keypad activity for entering requested quantities per product, in one or more units of measure,
 * with filtering, saving, PDF export and printing. Its state lives in public fields shared with
 * listener and runnable classes constructed with this activity, plus the static orderDetails and
 * savedScrollPosition.
 */
public class LoadRequest extends CustomKeypad {
	// ----------------------------------------BLOCK - VARIABLES -------------------------

	// Alert dialog types
	public final int requestBack = 1;
	public final int requestLimit = 2;
	public final int requestSave = 3;
	public final int requestExit = 4;
	public final int requestConfirm = 5;

	/**
	 * Set by showGroup from the list's first visible position, shifted by one when the keypad
	 * arrows moved the selection.
	 */
	public static int savedScrollPosition = -1;

	public TextView category1Text, category2Text, categoryRbText,
			noFilterText;
	public LoadRequestExpandableAdapter groupAdapter;
	public ExpandableListView expandableList;

	/**
	 * Rows indexed by selectedGroup; every keypad handler casts its entries to StockItem and
	 * writes the edited row back with set before mirroring it into orderDetails.
	 */
	public ArrayList itemList;
	public ArrayList<FilterResponse> filterResponses;

	public FrameLayout nextButtonLayout;
	public FrameLayout doneButtonLayout;

	/**
	 * Static, so it outlives this instance and is shared with code that receives the activity;
	 * initializeViews replaces it with a fresh list, getLoadRequestData clears and refills it, and
	 * totals, limit checks, saving and printing all read it.
	 */
	public static ArrayList orderDetails;
	public LoadRequestRepository stockDb;
	public ArrayList hierarchyCategories;
	public LinearLayout filterLayout;
	/**
	 * -1 means no row is selected; selectedGroup indexes itemList and doubles as the view id of
	 * that row's quantity text, while selectedRow is what the copy button uses to re-expand a row.
	 */
	public int selectedGroup = -1, selectedRow = -1;
	public String searchText = "";
	public int expandedGroup = -1;
	/**
	 * Both come from the launching intent (defaulting to 0) and are passed unchanged to every
	 * updateLoadRequest call.
	 */
	public int immediateLoad, transferLocationId;
	/**
	 * One-shot flags set by the keypad up and down buttons and cleared by showGroup after it
	 * nudges the saved scroll position.
	 */
	public boolean movingDown = false;
	public boolean movingUp = false;
	public final Handler handler = new Handler();
	public ProgressDialog loadingDialog;

	/**
	 * Position in the current item's units list, and therefore the slot of the separator-joined
	 * displayQty that plus, minus, backspace and setValue edit.
	 */
	public int selectedUnitIndex = 0;
	public int requestId = 0;
	/**
	 * Copies printed so far; loaded from the LoadRequestCopyPrinted preference, compared with
	 * RouteSettings.maxPrintCopies, and once above zero it blocks re-saving when edit mode is 0.
	 */
	public int printedCount = 0;
	/**
	 * Page count reported by some text builders and passed to ZebraPrinterHelper; it keeps its
	 * last value between prints.
	 */
	public int printStyle = 0;
	/**
	 * Becomes true only after a save that passed the load-limit check, which makes buildOptionMenu
	 * add the print item.
	 */
	public boolean printAllowed = false;
	/**
	 * Set when draft/confirm is enabled so the print waits until the requestConfirm dialog has
	 * written the request.
	 */
	private boolean printAfterSave = false;

	// Selected values of the first filter
	public final ArrayList<String> hierarchyFilters = new ArrayList<>();
	// Selected values of the second filter
	public final ArrayList<String> categoryFilters = new ArrayList<>();
	// Selected values of the third filter ("2" = stock request, "3" = max stock)
	public final ArrayList<String> statusFilters = new ArrayList<>();

	/**
	 * Listens for the order-filter-changed broadcast; it is registered in onResume and
	 * unregistered in onPause, so it is active only while the screen is in the foreground.
	 */
	public final NotificationReceiver filterReceiver = new NotificationReceiver(this, 2);

	// ---------------------------------------- BLOCK - OVERRIDE FUNCTIONS -------------------------
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.load_request);

			// The toolbar is built before printAllowed can be true, so the first menu never has a
			// print item.
			setupCustomToolbar(getMenuIds(), buildOptionMenu(), getString(R.string.LblText_LoadRequest));
			initializeViews();

			// Filter lists are static in FiltersActivity, so they are cleared before this screen
			// appends its own entries; without this, entries from an earlier screen would pile up.
			FiltersActivity.clearFilters();
			try {
				// filterType 0 filters on two plain category levels; any other value uses the
				// product hierarchy, which also fills hierarchyCategories for
				// loadHierarchySpinner.
				if (LocationSettings.filterType == 0) {
					loadCategorySpinner(LocationSettings.hierarchyLevelOne);
					loadCategorySpinner(LocationSettings.hierarchyLevelTwo);
				} else {
					loadAllCategorySpinner();
				}

				loadThirdFilter();
			} catch (Exception e) {
				// A failure while building filter lists is only logged, so the rows still load
				// without working filters.
				AppHelper.logException("loadAdvanceSpinner", e, getClass()
						.getSimpleName());
			}
			// Row loading runs last, after views and stockDb exist, because the loader works
			// through this activity's fields.
			loadViewInThread();

			CommonMethods.applyPrimaryBackgroundColor(nextButtonLayout);
			CommonMethods.applyPrimaryBackgroundColor(doneButtonLayout);

			AppHelper.writeLogWithLevel(2, "LoadRequest - onCreate", getClass().getSimpleName(), "NAV");

		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "onCreate", e);
		}
	}

	/**
	 * Releases the list views and empties itemList; the static orderDetails is left as it is.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();

		if (expandableList != null) {
			AppHelper.recycleViewTree(expandableList);
		}

		if (itemList != null) {
			itemList.clear();
		}

		expandableList = null;
		itemList = null;
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(filterReceiver);
	}

	@Override
	public final void onResume() {
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
		// The action string must match the one the sender broadcasts, or filterReceiver never
		// fires.
		IntentFilter intentFilter = new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED");
		String exportPath = AppConstants.exportPath;
		CommonMethods.registerReceiverCompat(this, filterReceiver, intentFilter);
		super.onResume();
	}

	/**
	 * Request code 1 is the filter screen started by openFilters; code 2 rebinds the full
	 * orderDetails list and then reapplies the current filters on top of it.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			ArrayList list = FilterHierarchy.levelLists;
			// The chosen filter entries come back as parcelables; processFilter must run before
			// applyFilters so the three filter lists match them.
			filterResponses = data.getParcelableArrayListExtra("responseData");
			processFilter();
			filterLayout.setVisibility(View.VISIBLE);
			CommonMethods.displaySelectedFilters(this, filterLayout, filterResponses,
					noFilterText);
			applyFilters();
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			bindItems(orderDetails);
			applyFilters();
		}

	}

	/**
	 * Back works in stages: first it closes an open keypad and collapses its row, then it
	 * collapses an expanded search view, and only then asks to leave with a requestBack dialog;
	 * search history is saved in every case.
	 */
	@Override
	public final void onBackPressed() {
		try {
			if (keypadLayout.getVisibility() == View.VISIBLE) {
				keypadLayout.setVisibility(View.GONE);
				if (expandedGroup != -1) {
					expandableList.collapseGroup(expandedGroup);
					expandedGroup = -1;
					selectedGroup = -1;
				}
				searchText = "";
			} else {
				if (headerToolbar.hasExpandedActionView()) {
					headerToolbar.collapseActionView();
					searchText = "";
				} else {
					try {
						showAlertDialog(
								getString(R.string.LblText_Exit),
								getString(R.string.Msg_DoUWantGoBack), requestBack, false, false,
								getString(R.string.LblText_Ok),
								getString(R.string.LblText_cancel));
					} catch (Exception e) {
						AppHelper.logException("setBack", e, getClass()
								.getSimpleName());
					}
				}
			}
			AppUtils.saveHistoryToFile(this);
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "setBackView", e);
		}
	}

	// ------------------------------------------BLOCK - EVENT
	// HANDLERS-------------------------

	public void ontvSpnCategoryClick(View v) {
		// Each filter label opens the filter screen on its own tab, 1 to 3, passed as the
		// SelectedFilter extra.
		switch (v.getId()) {
		case R.id.tvSpnCategory1:
			openFilters(1);
			break;
		case R.id.tvSpnCategory2:
			openFilters(2);
			break;
		case R.id.tvSpnCategoryRB:
			openFilters(3);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onOptionSelected(int itemId) {
		if (itemId == 0) {
			if (!this.isStockRequestTaken()) {
				MessageBuilder.create(this, 1, 3, getString(R.string.LblText_StockRequest_NotSaved)).show();
				return;
			}
			// true makes printDocument repeat the load-limit check, which the post-save print
			// skips.
			printDocument(true);
		} else if (itemId == 1) {
			if (!this.isStockRequestTaken()) {
				MessageBuilder.create(this, 1, 3, getString(R.string.LblText_StockRequest_NotSaved)).show();
				return;
			}
			if (LocationSettings.pdfExportEnabled == 1) {
				// Column x positions and line height are in PDF points; all five columns must fit
				// inside the 595-point page width used below.
				PdfReportPrinter lrDetails = new PdfReportPrinter();
				lrDetails.pageNo = 1;
				Paint textPaint = new Paint();
				lrDetails.textPaint = textPaint;
				lrDetails.lineHeight = 15.0F;
				lrDetails.currentY = 0.0F;
				Paint rightPaint = new Paint();
				lrDetails.rightPaint = rightPaint;
				lrDetails.column1X = 40.0F;
				lrDetails.column2X = 80.0F;
				lrDetails.column3X = 170.0F;
				lrDetails.column4X = 450.0F;
				lrDetails.column5X = 530.0F;
				// Counts pages drawn; the do-while runs at least once, so even zero rows give a
				// one-page document with a header.
				int page = 0;
				lrDetails.rowIndex = 0;
				lrDetails.multiPage = false;
				ArrayList details = LoadRequest.orderDetails;
				lrDetails.context = this;
				try {
					lrDetails.document = new PdfDocument();
					// A4 page size in points
					PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
					textPaint.setColor(Color.BLACK);
					textPaint.setTextSize(9.0F);
					lrDetails.regularTypeface = Typeface.createFromAsset(lrDetails.context.getAssets(), "Garuda.ttf");
					lrDetails.boldTypeface = Typeface.createFromAsset(lrDetails.context.getAssets(), "Garuda-Bold.ttf");
					textPaint.setTypeface(lrDetails.regularTypeface);
					rightPaint.setColor(Color.BLACK);
					rightPaint.setTextSize(9.0F);
					rightPaint.setTextAlign(Paint.Align.RIGHT);
					rightPaint.setTypeface(lrDetails.regularTypeface);
					int rowCount = PdfReportPrinter.countRows(details);
					// With more than 40 rows the printer is told the report spans several pages.
					if (rowCount > 40) {
						lrDetails.multiPage = true;
					}
					// 40 rows fit on one page
					int pageCount = AppUtils.getPageCount(rowCount, 40);
					// Each pass starts a fresh page at the top; only page 1 draws the header,
					// later pages just step down 5 lines, and only the page equal to pageCount
					// draws the footer.
					do {
						lrDetails.currentY = 0.0F;
						page++;
						PdfDocument.Page pdfPage = lrDetails.document.startPage(pageInfo);
						lrDetails.canvas = pdfPage.getCanvas();
						if (page == 1) {
							lrDetails.drawHeader();
						} else {
							lrDetails.moveDown(5);
						}
						// A uomGroupingMode above 0 merges the rows through groupItems before
						// drawing.
						if (LocationSettings.uomGroupingMode == 0) {
							lrDetails.drawItems(details);
						} else {
							lrDetails.drawItems(lrDetails.groupItems(details));
						}
						if (page == pageCount) {
							lrDetails.drawFooter();
						}
						lrDetails.document.finishPage(pdfPage);
					} while (page < pageCount);
					// Any earlier export is deleted first so the file holds only this document;
					// try-with-resources closes the stream even when writeTo fails.
					String path = AppConstants.exportPath + "/LoadRequestDetails.pdf";
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
					try (FileOutputStream pdfOut = new FileOutputStream(file)) {
						lrDetails.document.writeTo(pdfOut);
					}
				} catch (Exception e) {
					AppHelper.logException("printLRDetails", e, PdfReportPrinter.class.getSimpleName());
				} finally {
					// The document is closed in finally whether or not writing succeeded.
					lrDetails.document.close();
				}
				// The viewer is opened after the try, so it runs even when writing failed and the
				// error was only logged.
				AppUtils.viewPdf(this, AppConstants.exportPath + "/LoadRequestDetails.pdf");
			}
		} else if (itemId == R.id.item_next) {
			if (!this.isStockRequestTaken()) {
				MessageBuilder.create(this, 1, 3, getString(R.string.LblText_StockRequest_NotSaved)).show();
				return;
			}
			handleDone();
		} else if (itemId == R.id.item_done) {
			setResult(RESULT_OK);
			LoadRequest.this.finish();
		} else if (itemId == R.id.item_filter) {
			openFilters(-1);
		}
	}

	/**
	 * Builds the toolbar menu: a header entry with id -1, a PDF item with id 1 when PDF export is
	 * enabled, and a print item with id 0 once printAllowed is set; onOptionSelected dispatches on
	 * these ids.
	 */
	public final ArrayList buildOptionMenu() {
		ArrayList buttons = new ArrayList<>();
		try {
			MenuItem2 item = new MenuItem2(-1, 0, "Option");
			buttons.add(item);

			if (LocationSettings.pdfExportEnabled == 1) {
				item = new MenuItem2(1, R.drawable.ic_menu_pdf1, getResources().getString(R.string.MenuBtnText_SaveAsPDF));
				buttons.add(item);
			}

			if (printAllowed) {
				item = new MenuItem2(0, R.drawable.ic_print, getResources().getString(R.string.TitleText_Print));
				buttons.add(item);
			}

		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "initOptionMenu", e);
		}
		return buttons;
	}

	/**
	 * Menu ids handed to setupCustomToolbar together with buildOptionMenu on every rebuild.
	 */
	public static ArrayList getMenuIds() {
		ArrayList menuIds = new ArrayList<>();
		menuIds.add(R.id.item_filter);
		menuIds.add(102);
		menuIds.add(103);
		return menuIds;
	}

	@Override
	public final void onSearchTextChanged(String query) {
		// Each change refilters at once, so typing a word rebinds the whole adapter once per
		// keystroke.
		searchText = query;
		applyFilters();
		AppUtils.saveHistory(this, query);
	}

	@Override
	public final void onSwipeLeft() {
		// Swiping left does the same as the next button, including the check that something was
		// requested.
		if (!this.isStockRequestTaken()) {
			MessageBuilder.create(this, 1, 3, getString(R.string.LblText_StockRequest_NotSaved)).show();
			return;
		}
		handleDone();
	}

	@Override
	public final void onBackRequested() {
		finish();
	}

	@Override
	public final void populateHeaderOneClickMenu(SubMenu menu) {
		try {
			menu.clear();
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "onPrepareOptionsMenu", e);
		}
	}

	/**
	 * Replaces the first orderDetails row with the same itemNumber by the edited row; if none
	 * matches, orderDetails is left unchanged. This keeps totals and saving in step with keypad
	 * edits made on itemList.
	 */
	public final void updateOrderDetails(StockItem oRow) {
		try {
			for (int i = 0; i < orderDetails.size(); i++) {
				if (((StockItem) orderDetails.get(i)).itemNumber == oRow.itemNumber) {
					orderDetails.set(i, oRow);
					break;
				}
			}
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "updateMainOrderDetails", e);
		}
	}

	public void onBtnKeyPadUp(View v) {
		try {
			// Stops at group 0; the old group is collapsed before the new one is shown and
			// expanded, so only one row stays open.
			if (selectedGroup > 0) {
				selectedGroup--;
			}
			movingUp = true;
			if (expandedGroup != -1) {
				expandableList.collapseGroup(expandedGroup);
			}

			showGroup(selectedGroup);
			expandableList.expandGroup(selectedGroup);

		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "onBtnKeyPadUp", e);
		}
	}

	public void onBtnKeyPadDown(View v) {
		try {
			// Stops at the last group the adapter reports, so pressing down on the last row only
			// re-shows it.
			if (selectedGroup < groupAdapter.getGroupCount() - 1) {
				selectedGroup++;
			}
			movingDown = true;
			if (expandedGroup != -1) {
				expandableList.collapseGroup(expandedGroup);
			}
			showGroup(selectedGroup);
			expandableList.expandGroup(selectedGroup);

		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "onBtnKeyPadDown", e);
		}
	}

	public void onBtnKeyPadUnit(View view) {
		try {
			String currentUnit, nextUnit;
			// Units are loaded on first use and cached on the row; with one unit or none the
			// button does nothing.
			StockItem stkItem = (StockItem) itemList.get(selectedGroup);
			ArrayList uomItems = stkItem.entries;
			if (uomItems == null || uomItems.size() == 0) {
				uomItems = AppHelper.getAllBuomByItemCode(0, 0, 0, 0, this,
						stkItem.itemCode);
				stkItem.entries = uomItems;
			}
			if (uomItems.size() <= 1)
				return;
			Button UnitBtn = (Button) view.findViewById(R.id.btnKeyPadUnit);
			currentUnit = UnitBtn.getText().toString();
			// Cycles to the next unit and wraps around: with units A, B, C and the button showing
			// C at index 2, it shows A and selectedUnitIndex becomes 0.
			for (int i = 0; i < uomItems.size(); i++) {
				UnitOfMeasure objBuom = (UnitOfMeasure) uomItems.get(i);

				if (currentUnit.equals(objBuom.uomCode)) {
					if (i == uomItems.size() - 1) {
						nextUnit = ((UnitOfMeasure) uomItems.get(0)).uomCode;
						selectedUnitIndex = 0;
					} else {
						UnitOfMeasure objNextBuom = (UnitOfMeasure) uomItems
								.get(i + 1);
						nextUnit = objNextBuom.uomCode;
						selectedUnitIndex = i + 1;
					}
					UnitBtn.setText(nextUnit);
					if (keypadValue.equals(""))
						keypadValue = "0";
					// The keypad entry restarts at 0 for the newly selected unit.
					setKeypadText("0");
				}
			}
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "setUnit", e);
		}
	}

	@Override
	public void btnKeyPadOk(View v) {
		try {
			// Closing the keypad also hides the header, collapses the selected row and switches
			// the window to full screen.
			keypadLayout.setVisibility(View.GONE);
			findViewById(R.id.linHeader).setVisibility(View.GONE);
			if (selectedGroup >= 0) {
				expandedGroup = -1;
				expandableList.collapseGroup(selectedGroup);
			}
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "btnKeyPadOk", e);
		}
	}

	@Override
	public void btnKeyPadMinus(View v) {
		try {
			// resetDisplayQty first turns an empty or "0" quantity into one zero slot per unit, so
			// a multi-unit row always has the separator to split on.
			StockItem item = (StockItem) itemList.get(selectedGroup);
			resetDisplayQty(item);
			double value;
			if (item.displayQty.contains(LocationSettings.getPathSeparator())) {
				// Brackets make split treat the separator as a character class, so a
				// single-character separator such as | is matched literally rather than as a regex
				// operator.
				String[] keyPadValues = item.displayQty
						.split("["+ LocationSettings.getPathSeparator() + "]");
				// Multi-unit rows step the selected unit's slot: writing the separator as /, "2/5"
				// with selectedUnitIndex 1 gives 4.
				value = AppUtils.toDouble(keyPadValues[selectedUnitIndex]) - 1.0;
			} else {
				EditText edtKeypadValue = (EditText) findViewById(R.id.edtKeypadValue);
				if (edtKeypadValue != null) {
					keypadEdited = true;
					// Single-unit rows step the keypad text instead; BigDecimal keeps the
					// subtraction exact for decimals, so 2.5 gives 1.5.
					value = BigDecimal.valueOf(AppUtils.toDouble(edtKeypadValue.getText().toString())).subtract(BigDecimal.ONE).doubleValue();
				} else {
					value = 0.0;
				}
			}
			// Results below zero are clamped to 0, and a trailing ".0" is cut, so 4.0 becomes "4".
			String text = String.valueOf(value < 0 ? 0.0 : value);

			if (text.endsWith(".0")) {
				text = text.substring(0, text.length() - 2);
			}
			// setValue stores the slot, recomputes the base quantity and refreshes the row, total
			// and copy button.
			setValue(text);
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "btnKeyPadMinus", e);
		}

	}

	@Override
	public void btnKeyPadPlus(View v) {
		try {
			StockItem item = (StockItem) itemList.get(selectedGroup);
			resetDisplayQty(item);
			double value;
			if (item.displayQty.contains(LocationSettings.getPathSeparator())) {
				String[] keyPadValues = item.displayQty
						.split("["+ LocationSettings.getPathSeparator() + "]");
				// Unlike minus, there is no upper bound here; the load limit is only enforced when
				// saving or printing.
				value = AppUtils.toDouble(keyPadValues[selectedUnitIndex]) + 1.0;
			} else {
				EditText edtKeypadValue = (EditText) findViewById(R.id.edtKeypadValue);
				if (edtKeypadValue != null) {
					keypadEdited = true;
					value = BigDecimal.valueOf(AppUtils.toDouble(edtKeypadValue.getText().toString())).add(BigDecimal.ONE).doubleValue();
				} else {
					value = 0.0;
				}
			}
			String text = String.valueOf(value);

			if (text.endsWith(".0")) {
				text = text.substring(0, text.length() - 2);
			}
			setValue(text);
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "btnKeyPadPlus", e);
		}
	}

	@Override
	public void btnKeyPadBackSpace(View v) {
		try {
			// Deletes the last character of the current entry and recomputes requestQty the same
			// way setValue does.
			double lOrderQuantity = 0;
			StockItem oRow = (StockItem) itemList.get(selectedGroup);
			resetDisplayQty(oRow);
			String value = "0";
			if (oRow.displayQty.contains(LocationSettings.getPathSeparator())) {
				String[] keyPadValues = oRow.displayQty
						.split("["+ LocationSettings.getPathSeparator() + "]");
				// A selectedUnitIndex past the last slot leaves the slots untouched.
				if (selectedUnitIndex <= keyPadValues.length - 1) {
					value = keyPadValues[selectedUnitIndex];
					// Removing a character that leaves a trailing dot also drops the dot: "12.5"
					// becomes "12." and then "12"; an emptied slot becomes "0".
					value = value.substring(0, value.length() - 1);
					if (value.length() == 0)
						value = "0";
					else if (value.endsWith(".")) {
						value = value.replace(".", " ");
						value = value.trim();
					}
					keyPadValues[selectedUnitIndex] = value;
				} else
					value = "0";

				ArrayList uomItems = oRow.entries;
				// Sums every slot converted by its unit's numerator/denominator: slots "2" and "3"
				// with ratios 12/1 and 1/1 give 2*12 + 3 = 27. The units list must have at least
				// as many entries as there are slots.
				for (int i = 0; i < keyPadValues.length; i++) {
					UnitOfMeasure uom = (UnitOfMeasure) uomItems.get(i);
					lOrderQuantity = lOrderQuantity
							+ (AppUtils.toDouble(keyPadValues[i]) * uom.numerator / uom.denominator);

					if (i == 0)
						value = keyPadValues[i];
					else
						value = value
								+ LocationSettings.getPathSeparator()
								+ keyPadValues[i];
				}
				setKeypadText("0");
			} else {
				// Single-value form: the digit is cut from the whole display quantity.
				value = oRow.displayQty;
				value = value.substring(0, value.length() - 1);

				if (value.length() == 0)
					value = "0";
				else if (value.endsWith(".")) {
					value = value.replace(".", " ");
					value = value.trim();
				}
				lOrderQuantity = AppUtils.toDouble(value);
				setKeypadText(AppUtils.convertDoubleToStrTrimZero(
						lOrderQuantity, 2));
				// Convert for the number of unit in ONE UOM.
				ArrayList uoms = oRow.entries;
				// With exactly one unit whose numerator/denominator ratio is above 1, the typed
				// number counts in that unit and is converted to base quantity.
				if (uoms != null && uoms.size() == 1) {
					UnitOfMeasure singleUom = (UnitOfMeasure) uoms.get(0);
					if ((singleUom.numerator / singleUom.denominator) > 1) {
						lOrderQuantity = AppUtils.toDouble(value)
								* singleUom.numerator
								/ singleUom.denominator;
					}
				}
			}

			// Both the text shown and the base quantity are written, then mirrored into
			// orderDetails so totals and saving see the change.
			oRow.displayQty = value;
			oRow.requestQty = lOrderQuantity;

			TextView tvQty = (TextView) findViewById(selectedGroup);
			tvQty.setText(value);
			itemList.set(selectedGroup, oRow);
			updateOrderDetails(oRow);
			TextView tv = (TextView) findViewById(R.id.tvTotalStkQty);
			tv.setText(getResources().getString(R.string.LblText_TotStockReq) + " " + String.valueOf(AppUtils.roundDecimal(getRequestedLoadQty(), AmountFormat.decimals)));

			Button btn = (Button) findViewById(R.id.btnKeyPadCopy);
			// The copy button's label doubles as its mode: Clear while something is requested,
			// Copy otherwise.
			if (oRow.requestQty > 0)
				btn.setText(getString(R.string.MenuBtnText_Clear));
			else
				btn.setText(getString(R.string.MenuBtnText_Copy));
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "btnKeyPadBackSpace", e);
		}
	}

	/**
	 * This will copy the load quantity into the requested stock quantity
	 *
	 * @param v
	 *            View
	 */
	public void onBtnKeyPadCopy(View v) {
		// Toggles between the row's load quantity and zero. The button label picks the mode: Clear
		// zeroes the request, otherwise loadQty is written into the slot of the unit whose code
		// matches the row's uomName, or used as the single value.
		try {
			double quantity = 0;
			StockItem oRow = (StockItem) itemList.get(selectedGroup);
			quantity = oRow.loadQty;
			// The row is first given loadQty and an all-zero display string with one slot per
			// unit; the branch below then either clears it or writes the copied value.
			oRow.requestQty = quantity;
			String value = "0";
			ArrayList uomItems = oRow.entries;
			for (int i = 0; i < uomItems.size(); i++) {
				if (i > 0)
					value = value + LocationSettings.getPathSeparator() + "0";
			}
			oRow.displayQty = value;
			double requestedQty = quantity;
			Button btn = findViewById(R.id.btnKeyPadCopy);
			if (btn != null
					&& btn.getText()
							.toString()
							.trim()
							.equalsIgnoreCase(
									getString(R.string.MenuBtnText_Clear))) {
				setKeypadText("0");
				oRow.requestQty = 0;
				btn.setText(getString(R.string.MenuBtnText_Copy));
			} else if (btn != null) {
				if (requestedQty > 0)
					btn.setText(getString(R.string.MenuBtnText_Clear));
				if (oRow.displayQty.contains(LocationSettings.getPathSeparator())) {
					String[] keyPadValues = oRow.displayQty
							.split("["+ LocationSettings.getPathSeparator() + "]");
					for (int i = 0; i < keyPadValues.length; i++) {
						UnitOfMeasure uom = (UnitOfMeasure) uomItems.get(i);
						if (oRow.uomName.equals(uom.uomCode)) {
							// loadQty 24.0 is written as "24" by formatQty.
							keyPadValues[i] = formatQty(requestedQty);
						}
						if (i == 0)
							value = keyPadValues[i];
						else
							value = value
									+ LocationSettings.getPathSeparator()
									+ keyPadValues[i];
					}
					setKeypadText("0");
				} else {
					value = formatQty(requestedQty);
				}
				oRow.requestQty = requestedQty;
				oRow.displayQty = (value);
			}

			itemList.set(selectedGroup, oRow);
			updateOrderDetails(oRow);
			TextView tvQty = (TextView) findViewById(selectedRow);
			tvQty.setText(oRow.displayQty);

			// Refiltering rebinds the adapter and collapses every row, so the row is re-expanded
			// below.
			applyFilters();

			// If selectedRow is no longer within itemList, the previous row is opened instead.
			if (itemList.size() > selectedRow) {
				showGroup(selectedRow);
				expandableList.expandGroup(selectedRow);
				expandedGroup = selectedRow;
			} else {
				showGroup(selectedRow - 1);
				expandableList.expandGroup((selectedRow - 1));
				expandedGroup = (selectedRow - 1);
			}

		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "btnCopy - onClick", e);
		}
	}

	/**
	 * Stores the keypad entry for the selected row and derives requestQty. Multi-unit rows replace
	 * only the selected slot and re-sum all slots by unit ratio; single-value rows take the number
	 * directly, scaled when the only unit's ratio is above 1.
	 */
	@Override
	public final void setValue(String value) {
		double lOrderQuantity = 0;
		try {
			// A leading "0." is reduced to "." so the slot check below decides whether the slot
			// starts as "0.".
			if (value.equals("0.")) {
				value = ".";
			}
			StockItem item = (StockItem) itemList.get(selectedGroup);
			// The display quantity holds one value per unit of measure, joined by the separator
			if (item.displayQty.contains(LocationSettings.getPathSeparator())) {
				String[] keyPadValues = item.displayQty
						.split("["+ LocationSettings.getPathSeparator() + "]");
				if (selectedUnitIndex <= keyPadValues.length - 1) {
					// Set Zero incase .
					if (AppUtils.toDouble(keyPadValues[selectedUnitIndex]) == 0 && value.equals(".")) {
						keyPadValues[selectedUnitIndex] = "0.";
					} else {
						keyPadValues[selectedUnitIndex] = value;
					}
				}
				// The display string is rebuilt from all slots; the loop needs a unit for every
				// slot.
				value = "";
				ArrayList uomItems = item.entries;
				lOrderQuantity = 0;
				for (int i = 0; i < keyPadValues.length; i++) {
					UnitOfMeasure uom = (UnitOfMeasure) uomItems.get(i);
					lOrderQuantity = lOrderQuantity
							+ (AppUtils.toDouble(keyPadValues[i]) * uom.numerator / uom.denominator);
					if (i == 0)
						value = keyPadValues[i];
					else
						value = value
								+ LocationSettings.getPathSeparator()
								+ keyPadValues[i];
				}
			} else {
				ArrayList uoms = item.entries;
				lOrderQuantity = AppUtils.toDouble(value);
				setKeypadText(AppUtils.convertDoubleToStrTrimZero(
						lOrderQuantity, 2));
				// Convert for the number of unit in ONE UOM.
				if (uoms != null && uoms.size() == 1) {
					UnitOfMeasure singleUom = (UnitOfMeasure) uoms.get(0);
					if ((singleUom.numerator / singleUom.denominator) > 1) {
						lOrderQuantity = AppUtils.toDouble(value)
								* singleUom.numerator
								/ singleUom.denominator;
					}
				}
				// Resets the edited flag that the plus and minus buttons set on single-value rows.
				keypadEdited = false;
			}
			item.displayQty = value;
			item.requestQty = lOrderQuantity;
			// Row quantity views use the group position as their view id, and row total views use
			// position + 50; a row may have no total view.
			TextView tvQty = (TextView) findViewById(selectedGroup);
			tvQty.setText(value);
			TextView tvTotal = (TextView) findViewById(selectedGroup + 50);
			if (tvTotal != null)
				tvTotal.setText(String.valueOf(AppUtils.roundDecimal(getStockReqValue(item), AmountFormat.decimals)));
			itemList.set(selectedGroup, item);
			updateOrderDetails(item);

			// The header total covers all of orderDetails, not only the filtered rows.
			TextView tv = (TextView) findViewById(R.id.tvTotalStkQty);
			tv.setText(getResources().getString(R.string.LblText_TotStockReq) + " " + String.valueOf(AppUtils.roundDecimal(getRequestedLoadQty(), AmountFormat.decimals)));

			Button btn = (Button) findViewById(R.id.btnKeyPadCopy);
			if (item.requestQty > 0)
				btn.setText(getString(R.string.MenuBtnText_Clear));
			else
				btn.setText(getString(R.string.MenuBtnText_Copy));
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "setValue", e);
		}
	}

	/**
	 * Selects, scrolls to and opens the keypad for one row. applyFilters rebinds the adapter
	 * before scrolling, so callers expand the group afterwards. The unit button starts on the
	 * app's default unit if the row has it, and otherwise on the last unit.
	 */
	public final void showGroup(int groupPosition) {
		savedScrollPosition = expandableList.getFirstVisiblePosition();
		// The saved position moves one row with the arrow direction, stays at 0 going up and stays
		// below the last group going down.
		if (movingUp && savedScrollPosition != 0) {
			savedScrollPosition = savedScrollPosition - 1;
		}
		if (movingDown && savedScrollPosition < groupAdapter.getGroupCount() - 1) {
			savedScrollPosition = savedScrollPosition + 1;
		}
		movingDown = false;
		movingUp = false;

		applyFilters();
		expandableList.setSelectionFromTop(groupPosition, -1);

		// Set after the rebind so later handlers edit this row.
		selectedGroup = groupPosition;
		if (groupPosition < itemList.size()) {
			StockItem item = (StockItem) itemList.get(groupPosition);
			setKeypadText("0");
			// resetDisplayQty also loads and caches units, so an empty units list here means the
			// item has no enabled unit, and the keypad stays hidden.
			resetDisplayQty(item);
			if (item.entries.size() == 0) {
				keypadLayout.setVisibility(View.GONE);
				MessageBuilder.create(this, 0, 3, getString(R.string.UOM_Disabled)).show();
			} else
				keypadLayout.setVisibility(View.VISIBLE);

			keypadLayout.bringToFront();
			Button UnitBtn = (Button) findViewById(R.id.btnKeyPadUnit);
			String defaultUnit = AppHelper.defaultUom.toUpperCase();
			ArrayList uomItems = item.entries;
			if (uomItems == null || uomItems.size() == 0) {
				uomItems = AppHelper.getAllBuomByItemCode(0, 0, 0, 0, this,
						item.itemCode);
				item.entries = uomItems;
			}
			// The default unit is matched case-insensitively against either the unit code or the
			// display unit; the first match wins and ends the method.
			for (int i = 0; i < uomItems.size(); i++) {
				UnitOfMeasure objBuom = (UnitOfMeasure) uomItems.get(i);
				if (objBuom.uomCode != null
						&& defaultUnit.equals(objBuom.uomCode.toUpperCase())) {
					selectedUnitIndex = i;
					UnitBtn.setText(((UnitOfMeasure) uomItems
							.get(selectedUnitIndex)).uomCode);
					return;
				} else if (objBuom.displayUom != null
						&& defaultUnit.equals(objBuom.displayUom.toUpperCase())) {
					selectedUnitIndex = i;
					UnitBtn.setText(((UnitOfMeasure) uomItems
							.get(selectedUnitIndex)).uomCode);
					return;
				}
			}
			if (item.entries != null && item.entries.size() > 0) {
				UnitBtn.setText(((UnitOfMeasure) m0_2.l(1, item.entries)).uomCode);
				// With no match, the last unit's index becomes the selected slot.
				selectedUnitIndex = item.entries.size() - 1;
			} else {
				UnitBtn.setText(item.uomName);
			}
		}
	}

	/**
	 * Opens the filter screen with request code 1, which onActivityResult handles. infoType picks
	 * the tab, and -1 comes from the toolbar's filter item. Any open keypad row is closed first.
	 */
	public final void openFilters(int infoType) {
		try {
			if (expandedGroup != -1) {
				if (expandableList.getChildCount() > 0) {
					expandableList.collapseGroup(expandedGroup);
				}
				expandedGroup = -1;
				keypadLayout.setVisibility(View.GONE);
			}

			// The hierarchy level-two list is built on demand and only once, while it is still
			// empty.
			if (FiltersActivity.filterListOne.size() == 0 && LocationSettings.filterType == 1)
				loadHierarchySpinner();

			// Advance Filter
			Intent intent = new Intent(this, FiltersActivity.class);
			intent.putExtra("filterType", LocationSettings.filterType);
			intent.putExtra("SelectedFilter", infoType);
			intent.putExtra("screenType", 0);
			CommonMethods.startPendingIntent(this, intent, 1);
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "btnCollapseExpandInfo", e);
		}
	}

	/**
	 * Next-button flow. With edit mode 0 a request that has been printed cannot be saved again;
	 * otherwise the dialog's positive button (save and print) goes to onDialogAction and the
	 * negative one (save only) to onDialogDismiss, both as requestSave. Other edit modes ask for a
	 * plain save confirmation as requestExit.
	 */
	public final void handleDone() {
		try {
			if (RouteSettings.loadRequestEditMode == 0) {
				if (printedCount > 0) {
					MessageBuilder.create(this, 1, 3, getString(R.string.Msg_LoadRequestEditNotAllowed)).show();
				} else {
					showAlertDialog(
							getResources().getString(R.string.LblText_Exit), getResources()
									.getString(R.string.Msg_DoUWantToContinue), requestSave, false, false, getResources().getString(
							R.string.LblText_SAVEAndPRINT), getResources()
									.getString(R.string.Msg_Save));
				}

			} else {
				showAlertDialog(
						getResources().getString(R.string.LblText_Exit),
						getResources().getString(R.string.Msg_SaveChangesConfirmation), requestExit, false, false,
						getResources().getString(R.string.Msg_Ok), getResources()
								.getString(R.string.Msg_Cancel));
			}
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "btnDone", e);
		}
	}

	/**
	 * Handles the positive button of every dialog this screen shows, matched on the type code
	 * given to showAlertDialog.
	 */
	@Override
	public final void onDialogAction(int type) {
		try {
			if (type == requestBack) {
				try {
					AppHelper.writeLogWithLevel(3,
							"Quit - Yes clicked :: iAlertMsgType ->" + type,
							getClass().getSimpleName(), "NAV");
					setResult(RESULT_CANCELED);
					finish();
				} catch (Exception e) {
					AppHelper.logException("doOkClick", e, getClass().getSimpleName());
				}
			} else if (type == requestLimit) {
				AppHelper.writeLogWithLevel(3,
						"Maximum load limt check - Ok clicked :: iAlertMsgType ->" + type,
						getClass().getSimpleName(), "NAV");
			} else if (type == requestSave) {
				// saveRequest returns true when the load limit is exceeded; in that case its limit
				// dialog is shown and nothing else happens.
				boolean isLimitExcedded = saveRequest();
				if (!isLimitExcedded){
					// Passing false skips the second limit check in printDocument. With
					// draft/confirm enabled, printing waits until that dialog saves.
					if (LocationSettings.draftConfirmEnabled == 1) {
						printAfterSave = true;
					} else {
						printDocument(false);
					}
					// After a save the menu is rebuilt with the print item and the next button is
					// replaced by the done button.
					printAllowed = true;
					setupCustomToolbar(getMenuIds(), buildOptionMenu(), getString(R.string.LblText_LoadRequest));
					nextButtonLayout.setVisibility(View.GONE);
					doneButtonLayout.setVisibility(View.VISIBLE);
				}
			} else if (type == requestExit) {
				if (!saveRequest()) {
					printAllowed = true;
					setupCustomToolbar(getMenuIds(), buildOptionMenu(), getString(R.string.LblText_LoadRequest));
					nextButtonLayout.setVisibility(View.GONE);
					doneButtonLayout.setVisibility(View.VISIBLE);
				}
			} else if (type == requestConfirm) {
				// Positive answer to the draft/confirm dialog writes status 0; onDialogDismiss
				// writes 1 for the other choice.
				stockDb.updateLoadRequest(transferLocationId, immediateLoad,
						orderDetails, requestId, 0);
				MessageBuilder.create(this, 1, 4, getString(R.string.LblText_StockRequest_Saved)).show();
				if (printAfterSave) {
					printAfterSave = false;
					printDocument(false);
				}
			}
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "doOkClick", e);
		}
	}

	/**
	 * Negative-button counterpart of onDialogAction: for requestSave it saves without printing,
	 * and for requestConfirm it writes the request with status 1.
	 */
	@Override
	public final void onDialogDismiss(int type) {
		try {
			AppHelper.writeLogWithLevel(3, "Quit - Cancel clicked", getClass().getSimpleName(), "NAV");
			if (type == requestSave) {
				if (!saveRequest()) {
					printAllowed = true;
					setupCustomToolbar(getMenuIds(), buildOptionMenu(), getString(R.string.LblText_LoadRequest));
					nextButtonLayout.setVisibility(View.GONE);
					doneButtonLayout.setVisibility(View.VISIBLE);
				}
			} else if (type == requestConfirm) {
				stockDb.updateLoadRequest(transferLocationId, immediateLoad,
						orderDetails, requestId, 1);
				MessageBuilder.create(this, 1, 4, getString(R.string.LblText_StockRequest_Saved)).show();
				if (printAfterSave) {
					printAfterSave = false;
					printDocument(false);
				}
			}
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "doCancel", e);
		}
	}

	/**
	 * Builds the print text with one of several builders, sends it to one of several printer
	 * helpers, then counts and stores the copy. Both choices depend on batch print mode, the
	 * location code, the company code and the route printer number.
	 */
	public final void printDocument(boolean isPrintBtn) {
		try {

			// Refused once the stored copy count reaches the configured maximum.
			if (printedCount >= RouteSettings.maxPrintCopies) {
				MessageBuilder.create(this, 1, 2, getString(R.string.Msg_ExceedMaxPrintLimit)).show();
				return;
			}

			if (isPrintBtn) {
				// Check Max Load Limit
				if (checkMaxLoadLimit()) {
					return;
				}
			}

			String body = "";
			// Batch print mode overrides every other builder and also writes the text to a file;
			// if building fails, an empty body is still sent to the printer.
			if (LocationSettings.batchPrintMode > 0) {
				LoadRequestSummaryFormatter builder = new LoadRequestSummaryFormatter();
				builder.loadLimit = RouteSettings.maxLoadLimit;
				ArrayList details = LoadRequest.orderDetails;
				try {
					body = builder.buildBatchText(details);
					AppUtils.writeToFile(body, "LoadRequestLRBatch.txt");
				} catch (Exception e) {
					AppHelper.logException("printLRDetailsBatch", e, LoadRequestSummaryFormatter.class.getSimpleName());
					body = "";
				}
			} else if (LocationSettings.locationCode.equals("07")
					|| LocationSettings.locationCode.equals("14")
					|| LocationSettings.locationCode.equals("01")
					|| LocationSettings.locationCode.equals("19")
					|| LocationSettings.locationCode.equals("17")
					|| LocationSettings.companyCode.contains(AppConstants.routePrinterClients)) {
				// Listed location codes and route-printer clients choose the builder by route
				// printer number.
				if (RouteSettings.routePrinter == 7) {
					ImageReaderWrapper imageReader = new ImageReaderWrapper();
					body = imageReader.buildLoadRequestText(this, orderDetails);
				} else if (RouteSettings.routePrinter == 27) {
					LoadRequestReport lrPDF = new LoadRequestReport();
					lrPDF.title = "STOCK REQUISITION";
					lrPDF.titlePaint = new Paint();
					lrPDF.textPaint = new Paint();
					lrPDF.linePaint = new Paint();
					lrPDF.yPosition = 0.0F;
					body = lrPDF.createLoadRequestPdf(this, orderDetails);
				} else {
					RequisitionPrinter requisitionPrinter = new RequisitionPrinter();
					body = requisitionPrinter.buildRequisitionText(this, orderDetails);
					printStyle = requisitionPrinter.pageCount;
				}
			} else if (LocationSettings.locationCode.equals("RSDN") || LocationSettings.locationCode.equals("AFIA")) {
				// Two listed location codes use a builder that also gets the load limit.
				LoadRequestReport3 loadPrinter = new LoadRequestReport3();
				loadPrinter.loadLimit = RouteSettings.maxLoadLimit;
				body = loadPrinter.buildLoadRequest(orderDetails);
			} else if (!(LocationSettings.companyCode
					.equalsIgnoreCase(AppConstants.textPrintClient) || LocationSettings.companyCode.equalsIgnoreCase(AppConstants.textPrintClientAlt))
					|| RouteSettings.routePrinter != 15) {
				// Reached unless the company is one of the two text-print clients and the route
				// printer is 15; those cases take the else branch below.
				if (LocationSettings.companyCode.contains(AppConstants.vanStockClients)) {
					if (!(LocationSettings.companyCode.equalsIgnoreCase(AppConstants.epsonVanStockClient) && RouteSettings
							.routePrinter == 2)) {
						LoadRequestPrinter3 printer = new LoadRequestPrinter3();
						body = printer.printLoadRequest(this, orderDetails);
					} else {
						VanStockPrinter printer = new VanStockPrinter();
						body = printer.printVSDetails(this, orderDetails, false);
					}
				} else if (LocationSettings.companyCode.contains("DITRA")) {
					body = LoadRequestDetailsText.buildLoadRequestDetails(orderDetails);
				} else if (LocationSettings.companyCode.contains("GULF_INTERNATIONAL") && RouteSettings.routePrinter == 21) {
					LoadRequestDetailsFormatter lrFormatter = new LoadRequestDetailsFormatter();
					lrFormatter.loadLimit = RouteSettings.maxLoadLimit;
					body = lrFormatter.buildDetailsFile(orderDetails);
				} else if (LocationSettings.companyCode.equalsIgnoreCase("ALBAHAR")) {
					LoadRequestPrinter2 loadPrinter = new LoadRequestPrinter2();
					body = loadPrinter.saveLoadRequestFile(this, orderDetails);
					printStyle = loadPrinter.pageCount;
				} else {
					LoadRequestPrinter loadPrinter = new LoadRequestPrinter();
					loadPrinter.loadLimit = RouteSettings.maxLoadLimit;
					body = loadPrinter.buildRequestFile(orderDetails);
				}
			} else {
				// Text-print clients on route printer 15 get this plain text builder.
				LoadRequestText loadRequestText = new LoadRequestText();
				loadRequestText.loadLimit = RouteSettings.maxLoadLimit;
				body = loadRequestText.buildLoadRequestText(orderDetails);
			}

			// The file name passed to every printer helper is empty.
			String fileName = "";
			if (LocationSettings.companyCode.contains(AppConstants.routePrinterClients)) {
				if (RouteSettings.routePrinter == 7) {
					PrinterHelper printerHelper = new PrinterHelper(this);
					printerHelper.printText(body, fileName, "");
				} else if (RouteSettings.routePrinter == 27) {
					PosPrinterHelper printerHelper = new PosPrinterHelper(this);
					printerHelper.printReport(body, fileName);
				} else {
					ZebraPrinterHelper printerHelper = new ZebraPrinterHelper(this, printStyle);
					printerHelper.printReport(body, fileName, "");
				}
			} else if (LocationSettings.companyCode.contains("GULF_INTERNATIONAL") && RouteSettings.routePrinter == 21) {
				ReceiptPrinter printerHelper = new ReceiptPrinter(this, 0);
				printerHelper.printReport(body, fileName, false);
			} else if (LocationSettings.companyCode.equalsIgnoreCase("ALBAHAR")) {
				ZebraPrinterHelper printerHelper = new ZebraPrinterHelper(this, printStyle);
				printerHelper.printReport(body, fileName, "logo_albahara_reverse.JPG");
			} else {
				// Route printer 27 always uses the POS helper here, whatever the company code.
				if (RouteSettings.routePrinter == 27) {
					PosPrinterHelper printerHelper = new PosPrinterHelper(this);
					printerHelper.printReport(body, fileName);
				} else if (RouteSettings.routePrinter == 7
						|| RouteSettings.routePrinter == 10
						|| !LocationSettings.companyCode.equalsIgnoreCase("ABBAR")
						|| LocationSettings.companyCode.contains(AppConstants.vanStockClients)) {
					// Every other company except one exact code, or that code on printer 7 or 10,
					// or one also listed as a van-stock client, uses the plain text helper.
					PrinterHelper printerHelper = new PrinterHelper(this);
					printerHelper.printText(body, fileName, "");
				}
				else {
					OrderReportBuilder12 loadPrinter = new OrderReportBuilder12(this);
					loadPrinter.printInBackground(body, fileName);
				}
			}

			// Counted only when nothing above threw, and saved so the limit still holds after the
			// screen is reopened.
			printedCount++;
			// Save Printed Count
			AppUtils.saveStringPref(this, "LoadRequestCopyPrinted",
					String.valueOf(printedCount));
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "btnPrint", e);
		}
	}

	// ------------------------------------------BLOCK - PUBLIC & PRIVATE METHOD-------------------------
	public static void getLoadRequestData(LoadRequest request) {
		Cursor cursor = null;
		try {
			// requestId 0 means no saved request, and then the saved display quantities are not
			// read.
			request.requestId = request.stockDb.getDetailKey();
			String descColumn = "ItemDescription";
			String altDescColumn = "ItemDescriptionA";
			// For any language other than English the two description columns swap roles.
			if (AppHelper.language != null
					&& AppHelper.language.length() != 0
					&& !AppHelper.language.equalsIgnoreCase(request.getString(R.string.LblText_English))) {
				altDescColumn = "ItemDescription";
				descColumn = "ItemDescriptionA";
			}
			cursor = request.stockDb.getProductsForLoad(request.requestId);
			orderDetails.clear();
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						StockItem item = new StockItem();
						item.itemNumber = cursor.getInt(cursor.getColumnIndexOrThrow("ItemNumber"));
						item.itemCode = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
						if (cursor.getString(cursor.getColumnIndexOrThrow(descColumn)) != null
								&& cursor.getString(cursor.getColumnIndexOrThrow(descColumn)).length() != 0) {
							item.itemDesc = cursor.getString(cursor.getColumnIndexOrThrow(descColumn));
						} else {
							item.itemDesc = cursor.getString(cursor.getColumnIndexOrThrow(altDescColumn));
						}
						item.altDesc = cursor.getString(cursor.getColumnIndexOrThrow(altDescColumn));
						item.uomName = cursor.getString(cursor.getColumnIndexOrThrow("UnitsOfMeasure"));
						cursor.getString(cursor.getColumnIndexOrThrow("EANNumber"));
						item.defaultPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("DefaultDebitPrice"));
						item.unitCost = cursor.getDouble(cursor.getColumnIndexOrThrow("UnitCost"));
						item.weight = cursor.getDouble(cursor.getColumnIndexOrThrow("Weight"));
						item.volume = cursor.getDouble(cursor.getColumnIndexOrThrow("Volume"));
						item.requestQty = cursor.getDouble(cursor.getColumnIndexOrThrow("Qty"));
						item.unfulfilledTarget = cursor.getString(cursor.getColumnIndexOrThrow("UnfulFilledTarget"));
						item.buildToQty = cursor.getDouble(cursor.getColumnIndexOrThrow("BuildToQty"));
						item.categoryCode1 = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode" + LocationSettings.hierarchyLevelOne));
						item.categoryCode2 = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode" + LocationSettings.hierarchyLevelTwo));
						item.hierarchyCode = cursor.getString(cursor.getColumnIndexOrThrow("HierarchyCode"));
						item.itemTypeCode = cursor.getInt(cursor.getColumnIndexOrThrow("ItemTypeCode"));
						item.loadQty = cursor.getDouble(cursor.getColumnIndexOrThrow("LoadQty"));
						item.thumbnailUrl = cursor.getString(cursor.getColumnIndexOrThrow("Thumbnail_ProductImageURL"));
						item.modifiedDateTime = cursor.getString(cursor.getColumnIndexOrThrow("ModifiedDateTime"));
						item.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("ProductImageURL"));
						if (request.requestId != 0) {
							item.displayQty = cursor.getString(cursor.getColumnIndexOrThrow("DisplayQuantity"));
						}
						if (item.altDesc == null) {
							item.altDesc = "";
						}
						item.lineValue = 0.0;
						item.vanStockQty = String.valueOf(DbCommon.getVanStockQuantity(request, String.valueOf(item.itemNumber)));
						// -1 in both marks min and max quantity as not set.
						item.minQty = -1.0;
						item.maxQty = -1.0;
						// With unit grouping on, rows that share an item code collapse into one
						// entry. A later row without a display quantity is dropped in favour of
						// the earlier one. A later row with one replaces it, moves to the end of
						// the list and gets requestQty converted from its display string.
						if (LocationSettings.uomGroupingMode > 0 && orderDetails.size() != 0) {
							// Rows of the same item code are kept as one entry
							boolean found = false;
							Iterator iterator = orderDetails.iterator();
							while (iterator.hasNext()) {
								StockItem existing = (StockItem) iterator.next();
								if (!existing.itemCode.equals(item.itemCode)) {
									continue;
								}
								if (item.displayQty == null || item.displayQty.length() <= 0) {
									found = true;
									continue;
								}
								item.requestQty = AppHelper.convertDisplayQtyToQty(request, item.displayQty, item.itemCode);
								// Removing inside the iterator loop is followed at once by break,
								// so the iterator is not used again.
								orderDetails.remove(existing);
								orderDetails.add(item);
								found = true;
								break;
							}
							if (!found) {
								orderDetails.add(item);
							}
						} else {
							orderDetails.add(item);
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(request, "getLoadRequestData", e);
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Reads the launch extras and binds views and listeners. It also replaces the static
	 * orderDetails with an empty list before the loader runs and restores the printed-copy count
	 * from preferences.
	 */
	public final void initializeViews() {
		try {
			Intent data = getIntent();
			int carry_Days = data.getIntExtra("carryDays", 1);
			immediateLoad = data.getIntExtra("immediateLoad", 0);
			transferLocationId = data.getIntExtra("transferLocationID", 0);

			expandableList = (ExpandableListView) findViewById(R.id.expandableList_LoadRequest);
			nextButtonLayout = (FrameLayout) findViewById(R.id.btn_Next);
			// A new list per screen, so rows from an earlier instance are dropped here.
			orderDetails = new ArrayList();

			keypadLayout = (LinearLayout) findViewById(R.id.linKeypad1);
			keypadLayout.setVisibility(View.GONE);

			stockDb = new LoadRequestRepository(this);

			category1Text = (TextView) findViewById(R.id.tvSpnCategory1);
			category2Text = (TextView) findViewById(R.id.tvSpnCategory2);
			categoryRbText = (TextView) findViewById(R.id.tvSpnCategoryRB);
			filterLayout = (LinearLayout) findViewById(R.id.linFilterLayout);
			noFilterText = (TextView) findViewById(R.id.tvNoFilter);

			category1Text.setText(getString(R.string.Msg_All));
			category2Text.setText(getString(R.string.Msg_All));
			categoryRbText.setText(getString(R.string.Msg_All));

			doneButtonLayout = (FrameLayout) findViewById(R.id.btn_Done);
			filterResponses = new ArrayList<>();
			// region Event
			expandableList.setOnGroupClickListener(new GroupClickListener(this, 2));
			expandableList.setOnGroupExpandListener(new GroupExpandListener(this, 0));
			expandableList.setOnGroupCollapseListener(new CollapseListener(this, 1));
			// endregion

			expandableList.setOnItemLongClickListener(new ItemLongClickHandler(1, this));
			nextButtonLayout
					.setOnClickListener(new ScreenActionClickListener(3, this));
			doneButtonLayout.setOnClickListener(new ActionTask(this, 5));
			findViewById(R.id.btnKeyPadUnit).setOnClickListener(this::onBtnKeyPadUnit);

			// On first run the stored count starts at 0. A stored value that is not a number
			// throws inside parseInt; it is logged, and the rest of the setup has already run.
			if (AppUtils.getPreference(this, "LoadRequestCopyPrinted").equals("")) {
				AppUtils.saveStringPref(this, "LoadRequestCopyPrinted",
						String.valueOf(printedCount));
			} else {
				printedCount = Integer.parseInt(AppUtils.getPreference(this,
						"LoadRequestCopyPrinted"));
			}
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "initialize", e);
		}
	}

	/**
	 * Returns true only when the load limit is exceeded; a failed save is logged and still returns
	 * false. With draft/confirm enabled the write is left to the requestConfirm dialog; otherwise
	 * the request is written at once with status 0.
	 */
	public final boolean saveRequest() {
		boolean isLimitExceeded = false;
		try {
			isLimitExceeded = checkMaxLoadLimit();
			if (!isLimitExceeded) {
				if (LocationSettings.draftConfirmEnabled == 1) {
					showAlertDialog(getResources().getString(R.string.LblText_LoadRequest),
							getResources().getString(R.string.Msg_DraftOrConfirm), requestConfirm, false, false, getResources()
									.getString(R.string.LblText_Confirm),
									getResources().getString(R.string.LblText_Draft));
				} else {
					stockDb.updateLoadRequest(transferLocationId, immediateLoad,
							orderDetails, requestId, 0);
					MessageBuilder.create(this, 1, 4, getString(R.string.LblText_StockRequest_Saved)).show();
				}
			}
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "saveData", e);
		}
		return isLimitExceeded;
	}

	/**
	 * Gives an empty, null or "0" display quantity one zero slot per unit, so three units give
	 * "0", "0" and "0" joined by the separator. Entered values are never overwritten, and a single
	 * unit keeps "0".
	 */
	public final void resetDisplayQty(StockItem oRow) {
		try {
			ArrayList uomItems = oRow.entries;
			if (uomItems == null || uomItems.size() == 0) {
				uomItems = AppHelper.getAllBuomByItemCode(0, 0, 0, 0, this,
						oRow.itemCode);
				oRow.entries = uomItems;
			}
			String value = "0";
			for (int i = 0; i < oRow.entries.size(); i++) {
				if (i > 0)
					value = value + LocationSettings.getPathSeparator() + "0";
			}
			if (oRow.displayQty == null || oRow.displayQty.length() == 0
					|| oRow.displayQty.equals("0"))
				oRow.displayQty = value;
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "resetDisplayQty", e);
		}
	}

	/**
	 * Appends an All entry titled with the level-two name, then the level-two categories from
	 * hierarchyCategories. When level-one codes are selected, only categories whose number starts
	 * with one of them are kept. It needs hierarchyCategories filled by loadAllCategorySpinner.
	 */
	public final void loadHierarchySpinner() {
		try {
			DbCategoryBase allCategory = new DbCategoryBase();
			allCategory.categoryNumber = "ALL";
			String hierarchyName = DbCommon.getHierarchyLevelName(this, LocationSettings.hierarchyLevelTwo, "PRODUCT");
			if (hierarchyName != null && hierarchyName.length() > 0)
				allCategory.categoryDescription = hierarchyName + " (" + getString(R.string.Msg_All) + ")";
			else
				allCategory.categoryDescription = getString(R.string.Msg_All);
			FiltersActivity.filterListOne.add(allCategory);
			DbCategoryBase cat;
			for (int index = 0; index < hierarchyCategories.size(); index++) {
				cat = (DbCategoryBase) hierarchyCategories.get(index);
				if (hierarchyFilters.size() == 0) {
					if (cat.level == LocationSettings.hierarchyLevelTwo) {
						FiltersActivity.filterListOne.add(cat);
					}

				} else {
					if (cat.level == LocationSettings.hierarchyLevelTwo
							&& CommonMethods.startsWithAny(cat.categoryNumber, hierarchyFilters)) {
						FiltersActivity.filterListOne.add(cat);
					}
				}
			}
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "loadAdvanceSpinnerForHierarchy", e);
		}
	}

	/**
	 * Builds a fresh list for one category level with All first. The hierarchy level-one setting
	 * goes to filterListZero; any other level replaces filterListOne.
	 */
	public final void loadCategorySpinner(int level) {
		try {
			DbCategoryBase category;
			ArrayList categories = new ArrayList();
			Cursor categoryCursor = DbCommon.getProductCategoryDetails(this, level, false);

			category = new DbCategoryBase();
			category.categoryNumber = "ALL";
			category.categoryDescription = getString(R.string.Msg_All);
			categories.add(category);

			if (AppHelper.language != null
					&& AppHelper.language.length() != 0) {
				AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English));
			}

			// A null cursor leaves only the All entry.
			if (categoryCursor != null) {
				if (categoryCursor.moveToFirst()) {
					do {
						category = new DbCategoryBase();
						category.categoryNumber = categoryCursor.getString(categoryCursor
								.getColumnIndexOrThrow("CategoryNumber"));
						category.categoryDescription = categoryCursor.getString(categoryCursor
								.getColumnIndexOrThrow("CategoryDescription"));
						categories.add(category);
					} while (categoryCursor.moveToNext());
				}
				categoryCursor.close();
			}
			if (level == LocationSettings.hierarchyLevelOne) {
				FiltersActivity.filterListZero = categories;
			} else {
				FiltersActivity.filterListOne = categories;
			}

		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "loadCategoryAdvanceSpinner", e);
		}
	}

	/**
	 * Fills the hierarchy filter lists. The same All entry heads list zero, list one and
	 * hierarchyCategories. A hierarchy row is kept only if some product hierarchy code starts with
	 * its Parent_Hierarchy code, and it is routed by level; rows at other levels go only into
	 * hierarchyCategories.
	 */
	public final void loadAllCategorySpinner() {
		try {
			ArrayList parentList = DbCommon.getProductHierarchyCodes(this);
			hierarchyCategories = new ArrayList<DbCategoryBase>();
			Cursor categoryCursor = DbCommon.getProductHierarchyLevels(this);

			DbCategoryBase category;
			category = new DbCategoryBase();
			category.categoryNumber = "ALL";
			category.categoryDescription = getString(R.string.Msg_All);
			FiltersActivity.filterListZero.add(category);
			FiltersActivity.filterListOne.add(category);
			hierarchyCategories.add(category);
			String categoryTitle = "Hierarchy_Name";
			String fallbackTitle = "Hierarchy_NameA";
			// For any language other than English the name columns swap, and an empty name falls
			// back to the other column.
			if (AppHelper.language != null
					&& AppHelper.language.length() != 0
					&& !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				fallbackTitle = "Hierarchy_Name";
				categoryTitle = "Hierarchy_NameA";
			}

			if (categoryCursor != null) {
				if (categoryCursor.moveToFirst()) {
					do {
						category = new DbCategoryBase();
						String parentCode = category.categoryNumber = categoryCursor.getString(categoryCursor
								.getColumnIndexOrThrow("Parent_Hierarchy"));
						category.categoryDescription = categoryCursor.getString(categoryCursor
								.getColumnIndexOrThrow(categoryTitle));
						int position = category.level = categoryCursor.getInt(categoryCursor
								.getColumnIndexOrThrow("Hierarchy_Level"));
						if (category.categoryDescription == null || category.categoryDescription
								.length() == 0)
							category.categoryDescription = categoryCursor.getString(categoryCursor
									.getColumnIndexOrThrow(fallbackTitle));

						// With codes "1001" and "2002" present, a row whose parent code is "10" is
						// kept and "30" is dropped; break stops a row being added twice.
						for (int i = 0; i < parentList.size(); i++) {
							String string = (String) parentList.get(i);

							if (string.startsWith(parentCode)) {
								if (position == LocationSettings.hierarchyLevelOne) {
									FiltersActivity.filterListZero.add(category);
								} else if (position == LocationSettings.hierarchyLevelTwo) {
									FiltersActivity.filterListOne.add(category);
								}
								hierarchyCategories.add(category);
								break;
							}
						}
					} while (categoryCursor.moveToNext());
				}
				categoryCursor.close();
			}
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "loadCategoryAllAdvanceSpinner",
					e);
		}
	}

	/**
	 * The third filter's options: All, stock request ("2") and max stock ("3"); applyFilters
	 * checks the codes "2" and "3".
	 */
	public final void loadThirdFilter() {
		try {
			DbCategoryBase allOption = new DbCategoryBase();
			allOption.categoryKey = 1;
			allOption.categoryNumber = getString(R.string.Msg_All);
			allOption.categoryDescription = getString(R.string.Msg_All);
			FiltersActivity.filterListTwo.add(allOption);
			// Stock Request.
			DbCategoryBase stockRequestOption = new DbCategoryBase();
			stockRequestOption.categoryKey = 2;
			stockRequestOption.categoryNumber = "2";
			stockRequestOption.categoryDescription = getString(R.string.MenuBtnText_StockRequest);
			FiltersActivity.filterListTwo.add(stockRequestOption);
			DbCategoryBase maxStockOption = new DbCategoryBase();
			maxStockOption.categoryKey = 3;
			maxStockOption.categoryNumber = "3";
			// Max Stock
			maxStockOption.categoryDescription = getString(R.string.Fltr_text_MaxStock);
			FiltersActivity.filterListTwo.add(maxStockOption);
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "loadThirdFilter", e);
		}
	}

	/**
	 * Computes today's week day, shows an indeterminate, non-cancelable loading dialog kept in
	 * loadingDialog, and starts PreOrderQtyRunnable on a new thread; the dialog is not dismissed
	 * here.
	 */
	public final void loadViewInThread() {
		try {
			RouteControlRepository list = new RouteControlRepository(this);
			String trDate = AppUtils.formatCurrentDate("yyyy-MM-dd");
			list.calculateWeekDay(trDate);

			loadingDialog = ProgressDialog.show(this, "",
					getString(R.string.Msg_Loading), true, false);
			Thread thread = new Thread(new PreOrderQtyRunnable(this, 0));
			thread.start();
		} catch (Exception ex) {
			FormHelpers.logLoadRequestError(this, "loadViewInThread", ex);
		}
	}

	/**
	 * Returns true and shows the limit dialog when the requested measure exceeds the configured
	 * maximum minus the current van stock. With max 1000, van stock 300 and request 800, 800 > 700
	 * is refused. No request, or a maximum of 0 or less, always passes.
	 */
	public final boolean checkMaxLoadLimit() {
		boolean isExceeds = false;
		try {
			double loadTotal = getRequestedLoadQty();
			if ( loadTotal > 0) {
				double maxLoad = RouteSettings.maxLoadLimit;
				double vanStockQty = getCurrentStockQty();
				if (maxLoad > 0 && loadTotal > (maxLoad-vanStockQty)) {
					showAlertDialog(
						"",
						getString(R.string.Msg_loadLimitMax), requestLimit,
						true, false,
							getString(R.string.LblText_Ok),
						"");
					isExceeds = true;
				}
			}

		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "maxLoadLimitCheck", e);
		}
		return isExceeds;
	}

	/**
	 * Current van stock in the configured load measure: unit cost for 0, weight for 1, volume for
	 * 2 and weight for anything else, times the van stock quantity; rows with no positive stock
	 * are skipped.
	 */
	public final double getCurrentStockQty() {
		double requestedQty = 0;
		try {
			for (int i = 0; i < orderDetails.size(); i++) {
				StockItem oRow = (StockItem) orderDetails.get(i);
				if (AppUtils.toDouble(oRow.vanStockQty) > 0) {
					double value;
					int measure = LocationSettings.loadMeasureType;
					if (measure == 0) {
						value = oRow.unitCost;
					} else if (measure == 1) {
						value = oRow.weight;
					} else if (measure == 2) {
						value = oRow.volume;
					} else {
						value = oRow.weight;
					}

					requestedQty = requestedQty + (Double.valueOf(oRow.vanStockQty) * value);
				}
			}
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "getCurrentStockQty",
					e);
		}
		return requestedQty;
	}

	/**
	 * Sums requestQty times the same measure, skipping rows with no request: 10 at weight 1.5 plus
	 * 4 at weight 2 gives 23.
	 */
	public final double getRequestedLoadQty() {
		double requestedQty = 0;
		try {
			for (int i = 0; i < orderDetails.size(); i++) {
				StockItem oRow = (StockItem) orderDetails.get(i);
				if (oRow.requestQty > 0) {
					double value;
					int measure = LocationSettings.loadMeasureType;
					if (measure == 0) {
						value = oRow.unitCost;
					} else if (measure == 1) {
						value = oRow.weight;
					} else if (measure == 2) {
						value = oRow.volume;
					} else {
						value = oRow.weight;
					}
					requestedQty = requestedQty + (oRow.requestQty * value);
				}
			}
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "getRequestedLoadQty",e);
		}
		return requestedQty;
	}

	/**
	 * True as soon as one row has a requested quantity above zero; an empty list gives false.
	 */
	public final boolean isStockRequestTaken() {
		try {
			for (int i = 0; i < orderDetails.size(); i++) {
				StockItem item = (StockItem) orderDetails.get(i);
				if (item.requestQty > 0) {
					return true;
				}
			}
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "isStockRequestTaken",
					e);
		}
		return false;
	}

	/**
	 * One row's request in the load measure: requestQty 6 at volume 0.5 gives 3 when the measure
	 * type is 2.
	 */
	public final double getStockReqValue(StockItem oRow) {
		double stockVal = oRow.requestQty;
		try {
			int measure = LocationSettings.loadMeasureType;
			if (measure == 0) {
				stockVal = stockVal * oRow.unitCost;
			} else if (measure == 1) {
				stockVal = stockVal * oRow.weight;
			} else if (measure == 2) {
				stockVal = stockVal * oRow.volume;
			} else {
				stockVal = stockVal * oRow.weight;
			}
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "getStockReqValue", e);
		}
		return stockVal;
	}

	/**
	 * Rebuilds the three filter lists from the latest filter result, so each result replaces the
	 * previous one. Entries with id 0, 1 or 2 go to the hierarchy, category or status list, the
	 * code ALL is skipped, and other ids are ignored.
	 */
	public final void processFilter() {
		try {
			this.hierarchyFilters.clear();
			this.categoryFilters.clear();
			this.statusFilters.clear();

			for (FilterResponse response : filterResponses) {
				switch (response.id) {
					case 0:
						if (!response.code.equals("ALL"))
							hierarchyFilters.add(response.code);
						break;
					case 1:
						if (!response.code.equals("ALL"))
							categoryFilters.add(response.code);
						break;
					case 2:
						if (!response.code.equals("ALL"))
							statusFilters.add(response.code);
						break;
				}
			}
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "processFilter", e);
		}
	}

	/**
	 * Rebinds the list from orderDetails. A row must match every search word, any hierarchy or
	 * category selection, and any status selection. With no search and no filters the full list is
	 * bound. It also adds hierarchy names to the All labels and refreshes the total.
	 */
	public final void applyFilters() {
		if (orderDetails != null) {
			boolean hasValidItems = true;
			String key, itemCategory1, itemCategory2;
			ArrayList arrayList = new ArrayList();
			try {
				for (int i = 0; i < orderDetails.size(); i++) {
					StockItem item = (StockItem) orderDetails.get(i);
					key = itemCategory1 = itemCategory2 = "";
					// filterType 0 matches on the two category codes; otherwise the row's
					// hierarchy code is the key.
					if (LocationSettings.filterType == 0) {

						if (item == null
								|| String.valueOf(item.categoryCode1) == null)
							itemCategory1 = "";
						else
							itemCategory1 = String.valueOf(item.categoryCode1).replace("'", "");

						if (item == null
								|| String.valueOf(item.categoryCode2) == null)
							itemCategory2 = "";
						else
							itemCategory2 = String.valueOf(item.categoryCode2).replace("'", "");

					} else if (item != null)
						key = String.valueOf(item.hierarchyCode).replace("'", "");

					// Filter Spinner
					hasValidItems = true;
					// Search text is checked first; a row missing any word is dropped whatever the
					// filters say.
					if (!(searchText.equals("") || matchesWildCard(item))) {
						hasValidItems = false;
					} else if (!(hierarchyFilters.size() <= 0 && categoryFilters.size() <= 0 && statusFilters.size() <= 0)) {
						hasValidItems = false;

						// With both levels chosen, the key must start with a chosen level-one
						// code. It must also start with a chosen level-two code whenever one of
						// those lies under that level-one code. With level one "10" and level two
						// "1001", "100105" passes and "100205" fails.
						if (hierarchyFilters.size() > 0 && categoryFilters.size() > 0) {
							if (!key.isEmpty()) {
								String matchedLevel1 = CommonMethods.findMatchingPrefix(key, hierarchyFilters);
								if (matchedLevel1 != null) {
									boolean validForLevel2 = true;
									for (String level2 : categoryFilters) {
										if (level2.startsWith(matchedLevel1)) {
											validForLevel2 = false;
										}
										// Check if current item hierarchy is inside level2 range
										if (key.startsWith(level2)) {
											validForLevel2 = true;
											break;
										}
									}
									hasValidItems = validForLevel2 ? true : false;
								}
							} else { // fallback: item has no hierarchy code
								// Without a hierarchy key the two category codes must each be
								// among the chosen codes.
								hasValidItems = hierarchyFilters.contains(itemCategory1) && categoryFilters.contains(itemCategory2) ? true : false;
							}
						} else if (hierarchyFilters.size() > 0) {
							hasValidItems = hierarchyFilters.contains(itemCategory1) || (!key.isEmpty() && CommonMethods.startsWithAny(key, hierarchyFilters)) ? true : false;

						} else if (categoryFilters.size() > 0) {
							hasValidItems = categoryFilters.contains(itemCategory2) || (!key.isEmpty() && CommonMethods.startsWithAny(key, categoryFilters)) ? true : false;

						} else if (statusFilters.size() > 0) {
							// Status filters alone are checked when the item is added below
							hasValidItems = true;
						}
					}
					if (hasValidItems) {
						// With status filters, "2" keeps rows with a request and "3" keeps rows
						// with load quantity or van stock; a row matching neither is dropped even
						// after passing the other checks.
						if (statusFilters.size() > 0) {
							if (statusFilters.contains("2") && item.requestQty > 0) {
								arrayList.add(item);
							} else if (statusFilters.contains("3") && (item.loadQty > 0 || AppUtils.toInt(item.vanStockQty) > 0)) {
								arrayList.add(item);
							}
						} else {
							arrayList.add(item);
						}
					}
				}
				if (searchText.equals("") && hierarchyFilters.size() <= 0 && categoryFilters.size() <= 0 && statusFilters.size() <= 0) {
					bindItems(orderDetails);
				} else {
					bindItems(arrayList);
				}

				// Labels still showing All are prefixed with the hierarchy level's name when one
				// exists.
				if (category1Text.getText().toString().contains(getString(R.string.Msg_All))) {
					String hierarchyName = DbCommon.getHierarchyLevelName(this, LocationSettings.hierarchyLevelOne, "PRODUCT");
					if (hierarchyName != null && hierarchyName.length() > 0)
						category1Text.setText(hierarchyName + " (" + getString(R.string.Msg_All) + ")");
				}
				if (category2Text.getText().toString().contains(getString(R.string.Msg_All))) {
					String hierarchyName = DbCommon.getHierarchyLevelName(this, LocationSettings.hierarchyLevelTwo, "PRODUCT");
					if (hierarchyName != null && hierarchyName.length() > 0)
						category2Text.setText(hierarchyName + " (" + getString(R.string.Msg_All) + ")");
				}

				TextView tv = (TextView) findViewById(R.id.tvTotalStkQty);
				tv.setText(getResources().getString(R.string.LblText_TotStockReq) + " " + String.valueOf(AppUtils.roundDecimal(getRequestedLoadQty(), AmountFormat.decimals)));
			} catch (Exception e) {
				FormHelpers.logLoadRequestError(this, "filterdData", e);
			}
		}
	}

	/**
	 * True only if every space-separated word of the search text appears, case-insensitively, in
	 * the description, item code or alternate description; "cola 1.5" needs both words. A field
	 * that cannot be read counts as empty.
	 */
	public final boolean matchesWildCard(StockItem item) {
		boolean filter = false;
		try {
			String[] keywords;
			// The -1 limit keeps empty words from repeated spaces, and an empty word is contained
			// in any string, so it always matches.
			if (String.valueOf(this.searchText).contains(" ")) {
				keywords = String.valueOf(this.searchText).split(" ", -1);
			} else {
				keywords = new String[] { String.valueOf(searchText) };
			}
			for (String keyword : keywords) {
				String upperDescription = "";
				String upperItemCode = "";

				String upperAlternateDescription = "";
				try {
					upperDescription = item.itemDesc.toUpperCase(Locale.US);
				} catch (Exception e) {
					AppHelper.logException("wildCardFilter Str1", e,
							getClass().getSimpleName());
				}
				try {
					upperItemCode = item.itemCode.toUpperCase(Locale.US);
				} catch (Exception e) {
					AppHelper.logException("wildCardFilter Str2", e,
							getClass().getSimpleName());
				}
				try {
					upperAlternateDescription = item.altDesc.toUpperCase(Locale.US);
				} catch (Exception e) {
					AppHelper.logException("wildCardFilter Str3", e,
							getClass().getSimpleName());
				}

				boolean foundInAnyAttribute = upperDescription.contains(keyword.toUpperCase(Locale.US)) ||
						upperItemCode.contains(keyword.toUpperCase(Locale.US)) ||
						upperAlternateDescription.contains(keyword.toUpperCase(Locale.US));

				if (foundInAnyAttribute) {
					// The word is found in one of the three attributes,
					// mark as matched and continue to the next keyword
					filter = true;
				} else {
					// A word not found in any of the attributes means no match
					filter = false;
					return filter;
				}
			}
		} catch (Exception e) {
			FormHelpers.logLoadRequestError(this, "wildCardFilter", e);
		}
		return filter;
	}

	/**
	 * A new adapter is set on every call, so expanded groups are lost and showGroup re-expands the
	 * row.
	 */
	public final void bindItems(ArrayList arrayList) {
		groupAdapter = new LoadRequestExpandableAdapter(this, arrayList, new HierarchyCallback(this));
		expandableList.setAdapter(groupAdapter);
	}

	/**
	 * Drops a trailing ".0": 3.0 gives "3" and 2.5 stays "2.5"; values shown in exponent form,
	 * such as 1.0E7, are left unchanged.
	 */
	private static String formatQty(double qty) {
		String text = String.valueOf(qty);
		return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
	}

}
