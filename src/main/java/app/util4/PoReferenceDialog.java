/*
 * Dialog for entering a reference number and a date. onCreate sets the layout and picks the date
 * label. It then finds the date picker and the reference field and calls populateDate, which fills
 * both views from one of two stored sources chosen by dateType. populateDate uses those views, so
 * it can only run after onCreate has found them. A stored date is read as year-month-day separated
 * by dashes. When none is stored, the picker starts at the current date captured in the
 * constructor.
 */
package app.util4;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data2.InvoiceTransaction;

import com.evdenor.xnapppresales.forms.SummaryBase;
import com.evdenor.xnappsales.R;

import java.util.Calendar;

public final class PoReferenceDialog extends Dialog {
    public final int dateType;
    public final SummaryBase summary;
	public DatePicker datePicker;
	public EditText referenceField;

	public int year=0;
	public int month=0;
	public int day=0;

	public String hint = "";
	
	public PoReferenceDialog(SummaryBase summary, int dateType, String title) {
		super(summary);		
		this.dateType = dateType;
		this.summary=summary;
		/* Default to today's date */
		final Calendar calendar = Calendar.getInstance();
		year=calendar.get(Calendar.YEAR);
		// Calendar months start at 0, so one is added here and subtracted again before every
		// datePicker.init call.
		month=calendar.get(Calendar.MONTH) + 1;
		day=calendar.get(Calendar.DAY_OF_MONTH);

		hint=title;
	}
	
	public void populateDate() {
		try {
			// When dateType equals the current print mode, the presold order date and prefix are
			// used; otherwise the invoice transaction fields are used.
			if (dateType == AppHelper.printMode ) {
				final String presoldOrderDate = OrderTransactionManager.presoldOrderDate;
				if (presoldOrderDate.length() != 0) {
					// The year is the text before the first dash, the month the text between the
					// first and last dash, and the day the text after the last dash. A malformed
					// value in this branch is not caught locally: the outer handler logs it, and
					// the reference field is left unchanged.
					int firstDash = presoldOrderDate.indexOf("-");
					String sYear = presoldOrderDate.substring(0, firstDash);
					String sMonth = presoldOrderDate.substring(firstDash + 1,
							presoldOrderDate.lastIndexOf("-"));
					String sDay = presoldOrderDate.substring(presoldOrderDate
							.lastIndexOf("-") + 1);

					final int year = Integer.parseInt(sYear);
					final int month = Integer.parseInt(sMonth);
					final int day = Integer.parseInt(sDay);
					datePicker.init(year, month - 1, day, null);
				} else
					datePicker.init(year, month - 1, day, null);

				referenceField.setText(OrderTransactionManager.presoldOrderPrefix);
			}else {
				// A non-numeric part or missing '-' falls back to the current date held in the
				// fields.
				final String pdrInvoiceDate = InvoiceTransaction.returnReasonCode;
				// An empty stored value skips parsing and shows the current date.
				if(pdrInvoiceDate.length() != 0) {
					try {
					int firstDash = pdrInvoiceDate.indexOf("-");
					final String sYear = pdrInvoiceDate.substring(0, firstDash);
					final String sMonth = pdrInvoiceDate.substring(firstDash+1, pdrInvoiceDate.lastIndexOf("-"));
					final String sDay = pdrInvoiceDate.substring(pdrInvoiceDate.lastIndexOf("-")+1);

					final int year = Integer.parseInt(sYear);
					final int month = Integer.parseInt(sMonth);
					final int day = Integer.parseInt(sDay);
					datePicker.init(year, month - 1, day, null);
					} catch (RuntimeException e) {
						datePicker.init(this.year, this.month - 1, this.day, null);
					}

				} else
					datePicker.init(year, month - 1, day, null);

				referenceField.setText(InvoiceTransaction.presoldOrderPrefix);

			}

		} catch (Exception e) {
			AppHelper.logException("setPODate ", e, this.getClass().getSimpleName());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTitle(hint);
		setContentView(R.layout.po_reference_popup);

		// findViewById needs the content view, so every lookup follows setContentView.
		referenceField = findViewById(R.id.etPORefNo);
		referenceField.setHint(hint);

		TextView dateTypeLabel = findViewById(R.id.textViewDate);//change the po reference date label for MI country
		// Only dateType 2 changes the label; any other type keeps the text from the layout.
		if (dateType == 2 ) {
			if (LocationSettings.countryTag.equalsIgnoreCase(AppConfig.midateCountry))
				dateTypeLabel.setText(R.string.Text_MIDateInvoice);
			else
				dateTypeLabel.setText(R.string.LblText_PO_Reference_Date);
		}

		datePicker = findViewById(R.id.dpPODate);
		// Called after both views are found, since populateDate writes into them.
		populateDate();

		final View.OnClickListener clickListener = new DoneClickListener(this, 0);
		final View doneButton = findViewById(R.id.btnDone);
		doneButton.setOnClickListener(clickListener);
	}
	
}
