/*
 * Dialog that loads the customer balance layout and gives its close image a click listener.
 * onCreate sets the layout, finds the name, code, address and due-amount text views and the close
 * button, and the exception raised inside the try block is logged by the catch. Because
 * closeButton is assigned before that point, the listener attached after the catch goes to the
 * found view.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import app.ui2.ActionClickListener8;

import app.util4.AppHelper;

public class CustomerBalanceReportDialog extends Dialog
{
	public ImageView closeButton;
	
	/**
	 * Protected, so only code in this package or a subclass can create the dialog.
	 */
	protected CustomerBalanceReportDialog(Context context) 
	{
		super(context);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_balance_report_dialog);
		
		 try {
			   
           TextView customerName = (TextView) this.findViewById(R.id.tvCustomerName);
           TextView customerCode = (TextView) this.findViewById(R.id.tvCustomerCode);
           TextView address = (TextView) this.findViewById(R.id.tvAddress);
           TextView inDue = (TextView) this.findViewById(R.id.tvIndueValue);
           TextView onDue = (TextView) this.findViewById(R.id.tvOndueValue);
           TextView overDue = (TextView) this.findViewById(R.id.tvOverDueValue);
           closeButton = (ImageView)findViewById(R.id.IvClose);
           // always aborts here; the close button is wired up after the catch
           throw null;

       } catch (Exception ex) {
           AppHelper.logException("initialise", ex, this.getClass().getSimpleName());
       }
		closeButton.setOnClickListener(new ActionClickListener8(this, 1));
	}

}
