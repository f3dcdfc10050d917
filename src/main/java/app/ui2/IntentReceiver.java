/*
 * Broadcast receiver whose behavior is fixed by the mode given at construction, with the target
 * cast to a different screen type per mode. Mode 0 reacts to print-result broadcasts for the
 * collection summary screen. It maps a status code to a message and, on completion, updates the
 * print log for each document number and closes the screen. Mode 1 reapplies the day/night theme
 * through an AppCompatDelegate target. Any other mode handles order-filter-changed broadcasts for
 * the promotion info screen by removing the sent filter, recomputing the selection, redrawing the
 * filter display and reapplying the filter.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.PromotionInfo;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.R;

import app.data.LocationSettings;
import app.report.PrintDataQuery;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

public final class IntentReceiver extends BroadcastReceiver {
	/**
	 * Selects the branch in onReceive. The target must be of the type that branch casts to, or a
	 * ClassCastException is thrown.
	 */
	public final int mode;
	public final Object target;

	public IntentReceiver(Object target, int actionType) {
		this.mode = actionType;
		this.target = target;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		switch (this.mode) {
			case 0:
				// Both conditions must hold. A broadcast with a matching action but an empty
				// document number is ignored.
				if (intent.getAction().equalsIgnoreCase("com.evdenor.xnapppresales.INTENT_ACTION_PRINT_RESULT")
						&& !intent.getExtras().getString("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER").equalsIgnoreCase("")) {

					int iPrintStatus = intent.getExtras().getInt("com.evdenor.xnapppresales.INTENT_DATA_PRINT_STATUS");
					String strDocumentNo = intent.getExtras().getString("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER");
					
					AppHelper.writeLog(Log.INFO, "printInfoReceiver- iPrintStatus->" + iPrintStatus + "::strDocumentNo->" + strDocumentNo, IntentReceiver.class.getName());
					
					// Status codes the print broadcast carries. A value outside 0 to 7 matches no
					// branch and shows nothing.
					final int PRINT_CONNECTION_ERROR = 0;
					final int PRINT_WITH_COMMAND = 1;
					final int PRINT_COMPLETED=2;
					final int PRINT_IN_PROGRESS = 3;
					final int BT_NOT_SUPPORTED=4;
					final int PRINTER_LIST_EMPTY=5;
					final int PRINTER_NOT_SET=6;
					final int CONNECTED_WITH_PRINTER=7;

					if (iPrintStatus == PRINT_CONNECTION_ERROR)
						MessageBuilder.create((CollectionSummaryV1)this.target, 1, 2, ((CollectionSummaryV1)this.target).getString(R.string.Msg_ConnectionError)).show();
					else if (iPrintStatus == PRINT_WITH_COMMAND)
						MessageBuilder.create((CollectionSummaryV1)this.target, 1, 2, ((CollectionSummaryV1)this.target).getString(R.string.Msg_PrintError)).show();
					else if(iPrintStatus==PRINT_IN_PROGRESS)
						MessageBuilder.create((CollectionSummaryV1)this.target, 1, 2, ((CollectionSummaryV1)this.target).getString(R.string.Msg_Unabletoconnect)).show();
					else if (iPrintStatus == PRINT_COMPLETED) {
						if (strDocumentNo != null) {
							// The document number may hold several numbers joined by '|'. For
							// example, "D1|D2" updates the print log for D1 and then D2, and the
							// empty piece produced by "D1||D2" is skipped.
							String[] splitDocumentNo = strDocumentNo.split("\\|");
							for (String str_documentno : splitDocumentNo) {
								if (!str_documentno.equals("")) {
									if (str_documentno.length() > 0) {
										PrintDataQuery printDQ = new PrintDataQuery((CollectionSummaryV1)this.target);
										printDQ.updatePrintLog(str_documentno);
									}
								}
							}
							// Both branches close the screen. They differ only in the message: a
							// fixed "XML Created" text when the print mode equals the XML mode
							// constant, otherwise the print-completed string resource.
							if (LocationSettings.printMode.equalsIgnoreCase(AppConstants.xmlMode)) // XML
							{
								MessageBuilder.create((CollectionSummaryV1)this.target, 1, 4, "XML Created").show();

								TextView view = CollectionSummaryV1.chequeAmountView;
								((CollectionSummaryV1)this.target).finishActivity();
							} else {
								MessageBuilder.create((CollectionSummaryV1)this.target, 1, 4, ((CollectionSummaryV1)this.target).getString(R.string.Msg_PrintCompleted)).show();

								TextView view = CollectionSummaryV1.chequeAmountView;
								((CollectionSummaryV1)this.target).finishActivity();
							}
						}
					} else if (iPrintStatus == BT_NOT_SUPPORTED) {
						MessageBuilder.create((CollectionSummaryV1)this.target, 1, 2, ((CollectionSummaryV1)this.target).getString(R.string.Msg_Bluetoothnotsuppored)).show();
					} else if (iPrintStatus == PRINTER_LIST_EMPTY) {
						MessageBuilder.create((CollectionSummaryV1)this.target, 1, 2, ((CollectionSummaryV1)this.target).getString(R.string.Msg_NopairedPrinter)).show();
					} else if (iPrintStatus == PRINTER_NOT_SET) {
						// The configured printer address is prepended to the message text.
						MessageBuilder.create((CollectionSummaryV1)this.target, 1, 2, AppHelper.btPrinterAddress + ((CollectionSummaryV1)this.target).getString(R.string.Msg_Notpairedlist)).show();
					}else if (iPrintStatus == CONNECTED_WITH_PRINTER) {
						MessageBuilder.create((CollectionSummaryV1)this.target, 1, 1, ((CollectionSummaryV1)this.target).getString(R.string.Msg_SendMsgtoprinter)).show();
					}
				}
				break;

			case 1:
				((androidx.appcompat.app.AppCompatDelegate)this.target).applyDayNight();
				break;

			default:
				// Uses a case-sensitive equals, unlike the case-insensitive action check in mode
				// 0.
				if (intent.getAction().equals("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED")) {

					// The filter to drop arrives as a Parcelable extra and is removed from the
					// screen's own filter list. The steps that follow (recompute, redraw, apply)
					// therefore all work on the updated list, so their order matters.
					final FilterResponse removeFilter = intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_FILTER");
					FiltersActivity.removeFilter(removeFilter, ((PromotionInfo)this.target).filterResponses);
					((PromotionInfo)this.target).processFilterSelection();

					CommonMethods.displaySelectedFilters((PromotionInfo)this.target
							, ((PromotionInfo)this.target).filterLayout
							, ((PromotionInfo)this.target).filterResponses
							, ((PromotionInfo)this.target).noFilterText);

					((PromotionInfo)this.target).applyFilter();
				}
		}
	}
}
