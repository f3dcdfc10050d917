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
	public final void onReceive(Context paramContext, Intent paramIntent)
	{
		// Only print-result broadcasts with an empty document number show a status alert. Every
		// other intent, including other actions, goes to the else branch.
		if(paramIntent.getAction().equalsIgnoreCase("com.evdenor.xnapppresales.INTENT_ACTION_PRINT_RESULT") && paramIntent.getExtras().getString("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER").equalsIgnoreCase(""))
		{
			int i = paramIntent.getExtras().getInt("com.evdenor.xnapppresales.INTENT_DATA_PRINT_STATUS");
			
			// Each print status code maps to one alert. Codes not listed here, including 8, show
			// nothing in this branch.
			if(i == 0)
				MessageBuilder.create(paramContext, 1, 2, paramContext.getString(R.string.Msg_ConnectionError)).show();
			else if(i == 1)
				MessageBuilder.create(paramContext, 1, 2, paramContext.getString(R.string.Msg_PrintError)).show();
			else if(i == 3)
				MessageBuilder.create(paramContext, 1, 2, paramContext.getString(R.string.Msg_Unabletoconnect)).show();
			else if(i == 2)
				MessageBuilder.create(paramContext, 1, 4, paramContext.getString(R.string.Msg_PrintCompleted)).show();
			else if(i == 4)
				MessageBuilder.create(paramContext, 1, 2, paramContext.getString(R.string.Msg_Bluetoothnotsuppored)).show();
			else if(i == 5)
				MessageBuilder.create(paramContext, 1, 3, paramContext.getString(R.string.Msg_NopairedPrinter)).show();
			else if(i == 6)
				MessageBuilder.create(paramContext, 1, 3, AppHelper.btPrinterAddress + paramContext.getString(R.string.Msg_Notpairedlist)).show();
			else if(i == 7)
				MessageBuilder.create(paramContext, 1, 1, paramContext.getString(R.string.Msg_SendMsgtoprinter)).show();
		}
		else
		{
			// When a document number is present, only status 8 reacts. It opens the status dialog
			// with the document number passed as "Message".
			int i = paramIntent.getExtras().getInt("com.evdenor.xnapppresales.INTENT_DATA_PRINT_STATUS");
			if(i == 8)
			{
			  Intent intentReport = new Intent(paramContext,PrintStatusBroadCastDialog.class);
		      intentReport.putExtra("Message", paramIntent.getExtras().getString("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER"));
		      intentReport.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		      // The cast requires the receiver to be invoked with an Activity context.
		      CommonMethods.startPendingIntent((Activity)paramContext, intentReport,0);
			}
		}
	}
}
