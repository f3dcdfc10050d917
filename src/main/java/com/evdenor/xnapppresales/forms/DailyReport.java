/*
 * Builds the daily sales summary screen from a DailyReport2 loaded for the current route week and
 * day, shown either as fixed text views or as configurable rows. onCreate first asks
 * ReceiptPrinter for the customized row list, then computes the week and day on
 * RouteControlRepository and reads them back from its static fields, then loads dailySummary and
 * fills the fixed text views. If any customized rows came back, loadCustomReports fills each row's
 * value from dailySummary and sorts the rows into visit, order, collection and empties lists, and
 * a one-column grid is built for each non-empty list. reportBuilder, dailySummary and the four
 * lists must all be set before loadCustomReports runs, because it reads them all.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.DailyReport2;
import app.data.RouteControlRepository;
import app.data.StartupLoader;
import app.model2.FormField;
import app.printer.ReceiptPrinter;
import app.ui5.DailyReportGridAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.ExpandableHeightGridView;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;

/**
 * Activity for the daily report; it finishes at once when AppUtils.markActivityLoaded returns
 * true, and onDestroy always calls AppUtils.removeLoadedActivity.
 */
public class DailyReport extends VelmetixBaseActivity {

	/**
	 * Loads the customized row definitions and formats each non-empty row value; it is built with
	 * this activity and the constant 2.
	 */
	public ReceiptPrinter reportBuilder;
	public DailyReport2 dailySummary;
	/**
	 * Untyped list whose elements loadCustomReports casts to FormField; it stays null if loading
	 * threw, which selects the fixed layout.
	 */
	public ArrayList reportRows;
	/**
	 * Row groups filled by loadCustomReports from the formula tokens; they are created only in the
	 * customized branch of onCreate.
	 */
	public ArrayList visitRows,orderRows,collectionRows,emptiesRows;
	public ExpandableHeightGridView visitGridView,orderGridView,collectionGridView,emptiesGridView;
	/**
	 * Reassigned by every init*Grid method, so after onCreate it holds only the adapter of the
	 * last grid that was built.
	 */
	public DailyReportGridAdapter gridAdapter;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The language is applied before super.onCreate, so the base activity starts with the
		// chosen locale already set.
		AppUtils.setLanguage(this);
		super.onCreate(savedInstanceState);
		// When this returns true the activity finishes before any layout is set, and none of the
		// code below runs.
		if (AppUtils.markActivityLoaded(this)) {
			finish();
			return;
		}
		super.setContentView(R.layout.daily_report);
		super.setupCustomToolbar(null, null, super.getString(R.string.TitleText_DailyReport));

		// This step has its own try so that a failure leaves reportRows null and the fixed layout
		// is still filled below.
		try {
			reportBuilder =new ReceiptPrinter(this,2);
			LinearLayout headerLayout =(LinearLayout) findViewById(R.id.tableLayoutHeader);
			// The two table keys and the mode 2 choose the customized layout; the rows it returns
			// are bound to views inside headerLayout, which loadCustomReports later fills or
			// hides.
			reportRows = reportBuilder.loadCustomizedData(this, headerLayout, "DAILY_SALES_REPORT", "DAILY_SALES_REPORT_DETAILS", 2);
		} catch (Exception e) {
			AppHelper.logError("initialize", e, this.getClass().getSimpleName());
		}

		// One try covers the whole fixed-view fill, so an exception in any setText skips every
		// text view after it.
		try {
			//Calculate week and day
			try{
				RouteControlRepository r =new RouteControlRepository(this);
				// Today's date is passed as text with a four-digit year, a two-digit month and a
				// two-digit day, separated by hyphens.
				String currentDate=AppUtils.formatCurrentDate("yyyy-MM-dd");
				r.calculateWeekDay(currentDate);
			}catch (Exception e){
				AppHelper.logError("setWeekAndDay", e, this.getClass().getSimpleName());
			}

			// dailySummary must be set before loadCustomReports; if this constructor throws, the
			// field stays null and every row lookup there throws and is logged.
			this.dailySummary=new DailyReport2(this);
			this.dailySummary.loadDailyReport(RouteControlRepository.routeWeekNumber, RouteControlRepository.routeDayNumber);

			((TextView) findViewById(R.id.tvOutletvisit)).setText(dailySummary.callCoverage);
			((TextView) findViewById(R.id.tvTotalSales)).setText(AppUtils.formatDouble(dailySummary.totalOrders, StartupLoader.version));
			((TextView) findViewById(R.id.tvTotalSKUs)).setText(AppUtils.formatDouble(dailySummary.totalSkuCount, StartupLoader.version));
			((TextView) findViewById(R.id.tvAvgSKUs)).setText(AppUtils.formatDouble(dailySummary.skuPerOrder, 2));
			((TextView) findViewById(R.id.tvTotalAmt)).setText(AppUtils.formatDouble(dailySummary.totalBalanceDue, StartupLoader.version));
			((TextView) findViewById(R.id.tvProductivity)).setText(AppUtils.formatDouble(dailySummary.coveragePercent, 2) + "%");
			((TextView) findViewById(R.id.tvTotalDiscountValue)).setText(AppUtils.formatDouble(dailySummary.netOffAmount, StartupLoader.version));
			((TextView) findViewById(R.id.tvTotalDiscountVolume)).setText(AppUtils.formatDouble(dailySummary.freeGoodsQuantity, StartupLoader.version) +" (" +AppUtils.formatDouble(dailySummary.freeGoodsCount, StartupLoader.version)+")");
			((TextView) findViewById(R.id.tvTotalPromotion)).setText(AppUtils.formatDouble(dailySummary.invoiceDeduction, StartupLoader.version));
			((TextView) findViewById(R.id.tvTotalPosmItems)).setText(dailySummary.posmCount);
			((TextView) findViewById(R.id.tvOutletsDelivered)).setText(String.valueOf(dailySummary.openOrderCount));
			((TextView) findViewById(R.id.tvOutletOutOfBeat)).setText(String.valueOf(dailySummary.outOfRouteOrders));

		} catch (Exception e) {
			// Catches failures from the summary load and from the fixed text views; the layout
			// branch below runs either way.
			AppHelper.logError("loadDailyReport", e, this.getClass().getSimpleName());
		}

		// A non-empty customized row list switches to the custom scroll view and hides the fixed
		// header and fixed scroll view; otherwise the fixed views are shown.
		if(reportRows!=null && reportRows.size()!=0) {
			findViewById(R.id.tlHeader).setVisibility(View.GONE);
			findViewById(R.id.svCustom).setVisibility(View.VISIBLE);
			findViewById(R.id.svStatic).setVisibility(View.GONE);
			// The four lists are created fresh here because loadCustomReports only appends to them
			// and would fail on null lists.
			visitRows=new ArrayList();
			orderRows=new ArrayList();
			collectionRows=new ArrayList();
			emptiesRows=new ArrayList();
			loadCustomReports();
			// Each init method makes its block visible, so a group with no rows keeps whatever
			// visibility the layout gives it.
			try {
				if(visitRows!=null && visitRows.size()!=0)
					initVisitGrid();
				if(orderRows!=null && orderRows.size()!=0)
					initOrderGrid();
				if(collectionRows!=null && collectionRows.size()!=0)
					initCollectionGrid();
				if(emptiesRows!=null && emptiesRows.size()!=0)
					initEmptiesGrid();
			} catch (Exception e) {
				AppHelper.logError("initGridViewLayouts", e, this.getClass().getSimpleName());
			}
		}else{
			// Fallback when no customized rows exist: the fixed header and fixed values set above
			// are shown.
			findViewById(R.id.tlHeader).setVisibility(View.VISIBLE);
			findViewById(R.id.svCustom).setVisibility(View.GONE);
			findViewById(R.id.svStatic).setVisibility(View.VISIBLE);
		}

		//Apply color themes
		((TextView) findViewById(R.id.tvVisit)).setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
		((TextView) findViewById(R.id.tvOrder)).setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
		((TextView) findViewById(R.id.tvCollection)).setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
		((TextView) findViewById(R.id.tvEmpties)).setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
		((TextView) findViewById(R.id.tvVisitStatic)).setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
		// The theme colours are applied to the headings of both layouts whichever branch ran,
		// using the shared appResources with a null theme.
		findViewById(R.id.tvVisitStaticSep).setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
		((TextView) findViewById(R.id.tvOrderStatic)).setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
		findViewById(R.id.tvOrderStaticSep).setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
	}

	/**
	 * For each row with a formula, the formula is split on ':' and each token's value is taken
	 * from dailySummary, stored on the field with setValue, and the field is added to one group
	 * list. The token values are then joined into one display string for the row. A row whose
	 * tokens match twice is added twice, and its stored value is the last one set.
	 */
	public final void loadCustomReports() {
		try {
			String result="";
			String cellValue="";
			String splitArr[];
			String formula;
			FormField field;
			// The application object supplies currencySymbol, which is put before money values; a
			// failed cast here aborts the whole loop.
			VelmetixPreSalesMain velmetixPreSales=((VelmetixPreSalesMain)this.getApplicationContext());
			for (int row=0;row<reportRows.size();row++){
				field=(FormField) reportRows.get(row);
				// The display string is rebuilt from empty for each row.
				result="";
				// A row with no formula, or an empty one, shows its defaultText and joins no group
				// list.
				if (field.formula!= null && !field.formula.equals("")) {
					formula = field.formula;
					// For example "PRODUCTIVE_CALLS:UN_PRODUCTIVE_CALLS" yields two tokens; the
					// field goes into visitRows twice, its result joins both counts, and it keeps
					// the shortfall as its value.
					splitArr = formula.split(":");
					for (int i = 0; i < splitArr.length; i++) {
						switch(splitArr[i]) {
							// The tokens from here to VISIT_WITH_SALES go to visitRows; call
							// counts use zero decimals and productivity uses two decimals plus a
							// percent sign.
							case "PRODUCTIVE_CALLS":
								cellValue=AppUtils.formatDouble(dailySummary.getVisitedCalls(), 0);
								field.setValue(cellValue);
								visitRows.add(field);
								break;
							case "UN_PRODUCTIVE_CALLS":
								cellValue=AppUtils.formatDouble(dailySummary.getCallsShortfall(), 0);
								field.setValue(cellValue);
								visitRows.add(field);
								break;
							case "OUTLET_VISITED_PER_BEAT":
								cellValue=dailySummary.getCallCoverage();
								field.setValue(cellValue);
								visitRows.add(field);
								break;
							case "PLANNED_VISIT":
								cellValue=AppUtils.formatDouble(dailySummary.getPlannedBeats(), StartupLoader.getVersion());
								field.setValue(cellValue);
								visitRows.add(field);
								break;
							case "UNPLANNED_VISIT":
								cellValue=AppUtils.formatDouble(dailySummary.getRemainingCalls(), StartupLoader.getVersion());
								field.setValue(cellValue);
								visitRows.add(field);
								break;
							case "PRODUCTIVITY":
								cellValue=AppUtils.formatDouble(dailySummary.getCoveragePercent(), 2)+"%";
								field.setValue(cellValue);
								visitRows.add(field);
								break;
							case "VISIT_WITH_SALES":
								cellValue=AppUtils.formatDouble(dailySummary.totalBalanceDue, StartupLoader.getVersion());
								field.setValue(cellValue);
								visitRows.add(field);
								break;
							// From here to TOTAL_POSM the rows go to orderRows, and the money rows
							// get the currency symbol.
							case "TOTAL_SALES_ORDER":
								cellValue=AppUtils.formatDouble(dailySummary.getTotalOrders(), StartupLoader.getVersion());
								field.setValue(cellValue);
								orderRows.add(field);
								break;
							case "SALED_QUANTITY":
								cellValue=AppUtils.formatDouble(dailySummary.getTotalItemQuantity(), StartupLoader.getVersion());
								field.setValue(cellValue);
								orderRows.add(field);
								break;
							case "TOTAL_SKUS":
								cellValue=AppUtils.formatDouble(dailySummary.getTotalSkuCount(), StartupLoader.getVersion());
								field.setValue(cellValue);
								orderRows.add(field);
								break;
							case "AVG_SKUS_PER_ORDER":
								cellValue=AppUtils.formatDouble(dailySummary.getSkuPerOrder(), 2);
								field.setValue(cellValue);
								orderRows.add(field);
								break;
							case "TOTAL_DISCOUNT_VALUE":
								cellValue=velmetixPreSales.currencySymbol +AppUtils.formatDouble(dailySummary.netOffAmount, StartupLoader.getVersion());
								field.setValue(cellValue);
								orderRows.add(field);
								break;
							case "TOTAL_DISCOUNT_VOLUME":
								cellValue=velmetixPreSales.currencySymbol +AppUtils.formatDouble(dailySummary.getFreeGoodsQuantity(), StartupLoader.getVersion()) +" (" + AppUtils.formatDouble(dailySummary.getFreeGoodsCount(), StartupLoader.getVersion())+ ")";
								field.setValue(cellValue);
								orderRows.add(field);
								break;
							// TOTAL_OFF_INOVICE and PROMOTION_LOYALTY show the same
							// invoiceDeduction amount.
							case "TOTAL_OFF_INOVICE":
								cellValue=velmetixPreSales.currencySymbol +AppUtils.formatDouble(dailySummary.invoiceDeduction, StartupLoader.getVersion());
								field.setValue(cellValue);
								orderRows.add(field);
								break;
							case "PROMOTION_LOYALTY":
								cellValue=velmetixPreSales.currencySymbol +AppUtils.formatDouble(dailySummary.invoiceDeduction, StartupLoader.getVersion());
								field.setValue(cellValue);
								orderRows.add(field);
								break;
							case "TOTAL_SALES_AMOUNT":
								cellValue=velmetixPreSales.currencySymbol +AppUtils.formatDouble(dailySummary.totalBalanceDue, StartupLoader.getVersion());
								field.setValue(cellValue);
								orderRows.add(field);
								break;
							case "TOTAL_POSM":
								cellValue=dailySummary.getPosmCount();
								field.setValue(cellValue);
								orderRows.add(field);
								break;
							// Collection tokens go to collectionRows, except TOTAL_CREDIT_SALES,
							// which goes to orderRows.
							case "TOTAL_COLLECTION_CHEQUE_CDC":
								cellValue=velmetixPreSales.currencySymbol +AppUtils.formatDouble(dailySummary.creditCollected, StartupLoader.getVersion());
								field.setValue(cellValue);
								collectionRows.add(field);
								break;
							case "TOTAL_COLLECTION_CHEQUE_PDC":
								cellValue=velmetixPreSales.currencySymbol +AppUtils.formatDouble(dailySummary.partialCollected, StartupLoader.getVersion());
								field.setValue(cellValue);
								collectionRows.add(field);
								break;
							case "TOTAL_COLLECTION_CASH":
								cellValue=velmetixPreSales.currencySymbol +AppUtils.formatDouble(dailySummary.debitCollected, StartupLoader.getVersion());
								field.setValue(cellValue);
								collectionRows.add(field);
								break;
							case "TOTAL_CASH_SALES":
								cellValue=velmetixPreSales.currencySymbol +AppUtils.formatDouble(dailySummary.totalDebitSales, StartupLoader.getVersion());
								field.setValue(cellValue);
								collectionRows.add(field);
								break;
							case "TOTAL_CREDIT_SALES":
								cellValue=velmetixPreSales.currencySymbol +AppUtils.formatDouble(dailySummary.totalCreditSales, StartupLoader.getVersion());
								field.setValue(cellValue);
								orderRows.add(field);
								break;
							case "TOTAL_COLLECTION_AMOUNT":
								cellValue=velmetixPreSales.currencySymbol +AppUtils.formatDouble(dailySummary.getTotalCollected(), StartupLoader.getVersion());
								field.setValue(cellValue);
								collectionRows.add(field);
								break;
							// GOD and ROD are the only tokens that fill emptiesRows, from
							// emptiesDue and emptiesReturned.
							case "GOD":
								cellValue=velmetixPreSales.currencySymbol +AppUtils.formatDouble(dailySummary.emptiesDue, StartupLoader.getVersion());
								field.setValue(cellValue);
								emptiesRows.add(field);
								break;
							case "CREDIT_NOTE_ADJUSTMENT":
								cellValue=velmetixPreSales.currencySymbol +AppUtils.formatDouble(dailySummary.amountPaid, StartupLoader.getVersion());
								field.setValue(cellValue);
								collectionRows.add(field);
								break;
							case "ROD":
								cellValue=velmetixPreSales.currencySymbol +AppUtils.formatDouble(dailySummary.emptiesReturned, StartupLoader.getVersion());
								field.setValue(cellValue);
								emptiesRows.add(field);
								break;
							case "TOTAL_COLLECTION_AMOUNT_EMPTIES":
								cellValue=velmetixPreSales.currencySymbol +AppUtils.formatDouble(dailySummary.getOutstandingTotal(), StartupLoader.getVersion());
								field.setValue(cellValue);
								collectionRows.add(field);
								break;
							case "PROMOTION_FREEGOOD_SKU_QTY":
								cellValue=AppUtils.formatDouble(dailySummary.getFreeGoodsIssued(), StartupLoader.getVersion());
								field.setValue(cellValue);
								orderRows.add(field);
								break;
							case "OUTLETS_DELIVERED":
								cellValue=String.valueOf(dailySummary.getOpenOrderCount());
								field.setValue(cellValue);
								orderRows.add(field);
								break;
							case "OUT_OF_SCL":
								cellValue=String.valueOf(dailySummary.getOutOfRouteOrders());
								field.setValue(cellValue);
								orderRows.add(field);
								break;
							case "PJP_COUNT":
								cellValue=AppUtils.formatDouble(dailySummary.getPlannedOutlets(), StartupLoader.getVersion());
								field.setValue(cellValue);
								orderRows.add(field);
								break;
							case "ROUTE_JUMPS":
								// This value comes from the static AppHelper.existingCustomerLimit
								// rather than from dailySummary.
								cellValue=String.valueOf(AppHelper.existingCustomerLimit);
								field.setValue(cellValue);
								orderRows.add(field);
								break;
							case "TOTAL_COLLECTION_MMT":
								cellValue=velmetixPreSales.currencySymbol +AppUtils.formatDouble(dailySummary.getMixedCollected(), StartupLoader.getVersion());
								field.setValue(cellValue);
								collectionRows.add(field);
								break;
							case "TOTAL_COLLECTION_DIGITAL_QR":
								cellValue=velmetixPreSales.currencySymbol +AppUtils.formatDouble(dailySummary.getOtherCollected(), StartupLoader.getVersion());
								field.setValue(cellValue);
								collectionRows.add(field);
								break;
							case "TOTAL_COLLECTION_CREDIT_NOTE":
								cellValue=velmetixPreSales.currencySymbol +AppUtils.formatDouble(dailySummary.getCreditNoteAmount(), StartupLoader.getVersion());
								field.setValue(cellValue);
								collectionRows.add(field);
								break;
							case "TOTAL_CASES_SOLD":
								cellValue=dailySummary.getCasesSold()+" CS";
								field.setValue(cellValue);
								orderRows.add(field);
								break;
							// An unknown token adds the field to no list and contributes an empty
							// value, which is shown only when zero fill turns it into "0".
							default:
								cellValue = "";
								break;
						}
						// Null string values, for example from getCallCoverage or getPosmCount,
						// become empty so that the equals checks below cannot throw.
						if(cellValue==null)
							cellValue="";
						// Fields of type 5 keep the raw value; all other non-empty values go
						// through the printer's field formatting.
						if (!cellValue.equals("") && field.fieldType!=5)
							cellValue = reportBuilder.formatFieldValue(field, cellValue);
						// A delimiter goes before a value only if text is already collected and the
						// new value is not empty.
						if (!result.equals("") && !cellValue.equals(""))
							result += ReceiptPrinter.toDelimiter(field.delimiter);
						// Zero fill comes after the delimiter check. For example, an empty first
						// token with zero fill "1" gives the result "0", and a next token of "5"
						// is then preceded by the delimiter.
						if(cellValue.length()==0 && field.getZeroFill()!=null && field.getZeroFill().equalsIgnoreCase("1"))
							cellValue = "0";
						result +=cellValue;
					}
				}else{
					// If defaultText is null, the equals check below throws, and the single catch
					// ends the loop with the later rows unfilled.
					result=field.defaultText;
				}

				// Rows that end up empty have their view hidden and their text is never set.
				if(result.equals("")){
					field.getView().setVisibility(View.GONE);
					continue;
				}
				// Views with a kind other than 0 keep their text as it was; their value is still
				// stored on the field for the grid adapters.
				if(field.kind!=0)
					continue;
				((TextView)field.getView()).setText(result);
			}
		} catch (Exception e) {
			// One catch covers the whole loop, so the first failing row stops the rows after it.
			AppHelper.logError("loadCustomizeReportsData", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Shows the visit block and binds visitRows to its grid in one column; the grid is set to
	 * expanded, and the adapter is notified after it is attached.
	 */
	public final void initVisitGrid() {
		try{
			findViewById(R.id.llVisitBlock).setVisibility(View.VISIBLE);
			visitGridView=findViewById(R.id.visitGridView);
			gridAdapter= new DailyReportGridAdapter(getApplicationContext(),visitRows);
			visitGridView.setExpanded(true);
			visitGridView.setNumColumns(1);
			visitGridView.setAdapter(gridAdapter);
			gridAdapter.notifyDataSetChanged();
		}catch (Exception e){
			AppHelper.logError("initVisitBlock", e, this.getClass().getSimpleName());
		}
	}
	/**
	 * Same steps as the visit grid, for orderRows in the order and invoice block.
	 */
	public final void initOrderGrid() {
		try{
			findViewById(R.id.llOrderInvoiceBlock).setVisibility(View.VISIBLE);
			orderGridView=findViewById(R.id.orderGridView);
			gridAdapter= new DailyReportGridAdapter(getApplicationContext(),orderRows);
			orderGridView.setExpanded(true);
			orderGridView.setNumColumns(1);
			orderGridView.setAdapter(gridAdapter);
			gridAdapter.notifyDataSetChanged();
		}catch (Exception e){
			AppHelper.logError("initOrderBlock", e, this.getClass().getSimpleName());
		}
	}
	/**
	 * Same steps for collectionRows; only this grid also turns off its vertical scroll bar.
	 */
	public final void initCollectionGrid() {
		try{
			findViewById(R.id.llCollectionBlock).setVisibility(View.VISIBLE);
			// The view id is spelled collectonGridView in the layout and must match it.
			collectionGridView=findViewById(R.id.collectonGridView);
			gridAdapter= new DailyReportGridAdapter(getApplicationContext(),collectionRows);
			collectionGridView.setExpanded(true);
			collectionGridView.setNumColumns(1);
			collectionGridView.setVerticalScrollBarEnabled(false);
			collectionGridView.setAdapter(gridAdapter);
			gridAdapter.notifyDataSetChanged();
		}catch (Exception e){
			AppHelper.logError("initCollectionBlock", e, this.getClass().getSimpleName());
		}
	}
	/**
	 * Same steps for emptiesRows, which only the GOD and ROD tokens fill.
	 */
	public final void initEmptiesGrid() {
		try{
			findViewById(R.id.llEmptiesBlock).setVisibility(View.VISIBLE);
			emptiesGridView=findViewById(R.id.emptiesGridView);
			gridAdapter= new DailyReportGridAdapter(getApplicationContext(),emptiesRows);
			emptiesGridView.setExpanded(true);
			emptiesGridView.setNumColumns(1);
			emptiesGridView.setAdapter(gridAdapter);
			gridAdapter.notifyDataSetChanged();
		}catch (Exception e){
			AppHelper.logError("initEmptiesBlock", e, this.getClass().getSimpleName());
		}
	}

	@Override
	public final void onDestroy() {
		// Undoes the markActivityLoaded registration from onCreate; the label names the caller.
		AppUtils.removeLoadedActivity(this, "DailyReport - onDestroy");
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// A screen view is logged on every resume, with the simple class name as both the screen
		// name and the class.
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}
}
