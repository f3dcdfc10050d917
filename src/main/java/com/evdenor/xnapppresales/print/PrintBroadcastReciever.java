/*
 * Reacts to a broadcast that carries print result extras. When the action is the print-result
 * action and the document-number extra is empty, the integer status picks a message that is shown
 * with MessageBuilder. Any other broadcast, including a print result with a non-empty document
 * number, goes to the else branch. There, status 8 opens PrintStatusBroadCastDialog with the
 * document number as its "Message" extra.
 */
package com.evdenor.xnapppresales.print;
import app.util4.MessageBuilder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util4.CommonMethods;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.PrintStatusBroadCastDialog;
import com.evdenor.xnappsales.R;

/**
** This class used only to update Printing Status
*/
public class PrintBroadcastReciever extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// An empty document number selects the message path, so a result that names a document
		// never shows these dialogs.
		if(intent.getAction().equalsIgnoreCase("com.evdenor.xnapppresales.INTENT_ACTION_PRINT_RESULT") && intent.getExtras().getString("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER").equalsIgnoreCase(""))
		{
			// Bundle.getInt returns 0 when the key is absent, so a missing status shows the status
			// 0 message.
			int printStatus = intent.getExtras().getInt("com.evdenor.xnapppresales.INTENT_DATA_PRINT_STATUS");
			
			// Codes are tested out of numeric order, and a value with no branch, such as 8 or -1,
			// shows nothing.
			if(printStatus == 0)
				MessageBuilder.create(context, 1, 2, context.getString(R.string.Msg_ConnectionError)).show();
			else if(printStatus == 1)
				MessageBuilder.create(context, 1, 2, context.getString(R.string.Msg_PrintError)).show();
			else if(printStatus == 3)
				MessageBuilder.create(context, 1, 2, context.getString(R.string.Msg_Unabletoconnect)).show();
			else if(printStatus == 2)
				MessageBuilder.create(context, 1, 4, context.getString(R.string.Msg_PrintCompleted)).show();
			else if(printStatus == 4)
				MessageBuilder.create(context, 1, 2, context.getString(R.string.Msg_Bluetoothnotsuppored)).show();
			else if(printStatus == 5)
				MessageBuilder.create(context, 1, 3, context.getString(R.string.Msg_NopairedPrinter)).show();
			else if(printStatus == 6)
				MessageBuilder.create(context, 1, 3, AppHelper.btPrinterAddress + context.getString(R.string.Msg_Notpairedlist)).show();
			else if(printStatus == 7)
				MessageBuilder.create(context, 1, 1, context.getString(R.string.Msg_SendMsgtoprinter)).show();
		}
		else
		{
			int printStatus = intent.getExtras().getInt("com.evdenor.xnapppresales.INTENT_DATA_PRINT_STATUS");
			// In this branch only status 8 does anything, and every other value is ignored.
			if(printStatus == 8)
			{
			  Intent intentReport = new Intent(context,PrintStatusBroadCastDialog.class);
		      intentReport.putExtra("Message", intent.getExtras().getString("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER"));
		      intentReport.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		      // The cast requires the receiver to have been given an Activity as its context.
		      CommonMethods.startPendingIntent((Activity)context, intentReport,0);
			}
		}
	}
}
