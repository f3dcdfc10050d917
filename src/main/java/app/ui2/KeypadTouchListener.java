/*
 * Opens an on-screen numeric keypad when a denomination row is touched, for one of three adapters
 * chosen by mode. Each branch resets the keypad field to 0, shows the keypad, hides the footer
 * toolbar and focuses the row's entry view. It then stores that view's id, the row position and
 * the amount view's id on the owning screen, so later keypad input can be routed to the row. Every
 * branch returns true, consuming the touch.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;

import app.listeners.CashDenominationAdapter;
import app.listeners.DenominationRowHolder;
import com.evdenor.xnappsales.R;

public final class KeypadTouchListener implements View.OnTouchListener {
	/**
	 * 0 selects CashCollectionAdapter, 1 DenominationAdapter, and any other value
	 * CashDenominationAdapter; holder must be the matching row holder type.
	 */
	public final int mode;
	public final BaseAdapter adapter;
	public final Object holder;
	public final int position;

	public KeypadTouchListener(BaseAdapter adapter, Object holder, int position, int mode) {
		this.mode = mode;
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (this.mode) {
			case 0:
				CashCollectionAdapter adapter = (CashCollectionAdapter) this.adapter;
				EditText edtKeypadValue = (EditText) adapter.collection.findViewById(R.id.edtKeypadValue);
				edtKeypadValue.setText("0");
				// keypadIndex is set both before and after requestFocus, so it ends holding this
				// row's id whatever a focus handler wrote in between.
				adapter.collection.keypadIndex = ((TextViewTriple) this.holder).secondaryText.getId();
				adapter.collection.keypadLayout.setVisibility(View.VISIBLE);
				adapter.collection.footerToolbar.setVisibility(View.GONE);

				((TextViewTriple) this.holder).secondaryText.requestFocus();
				adapter.collection.keypadIndex = ((TextViewTriple) this.holder).secondaryText.getId();
				adapter.collection.selectedDenominationIndex = this.position;
				adapter.collection.denominationAmountViewId = ((TextViewTriple) this.holder).tertiaryText.getId();
				return true;
			case 1:
				DenominationAdapter adapter1 = (DenominationAdapter) this.adapter;
				EditText edtKeypadValue1 = (EditText) adapter1.denomination.findViewById(R.id.edtKeypadValue);
				edtKeypadValue1.setText("0");
				adapter1.denomination.keypadLayout.setVisibility(View.VISIBLE);
				// Mode 1 finds the footer by id and records no keypadIndex.
				adapter1.denomination.findViewById(R.id.toolbar_footer).setVisibility(View.GONE);
				((ListRowHolder2) this.holder).secondaryText.requestFocus();
				adapter1.denomination.focusedId = ((ListRowHolder2) this.holder).secondaryText.getId();
				adapter1.denomination.selectedPosition = this.position;
				adapter1.denomination.denomAmountViewId = ((ListRowHolder2) this.holder).statusText.getId();
				return true;
			default:
				CashDenominationAdapter adapter2 = (CashDenominationAdapter) this.adapter;
				// This branch repeats mode 0's steps but stores the position and amount view id in
				// the invoice screen's own field names.
				EditText edtKeypadValue2 = (EditText) adapter2.invoice.findViewById(R.id.edtKeypadValue);
				edtKeypadValue2.setText("0");
				adapter2.invoice.keypadIndex = ((DenominationRowHolder) this.holder).countView.getId();

				adapter2.invoice.keypadLayout.setVisibility(View.VISIBLE);
				adapter2.invoice.footerToolbar.setVisibility(View.GONE);

				((DenominationRowHolder) this.holder).countView.requestFocus();
				adapter2.invoice.keypadIndex = ((DenominationRowHolder) this.holder).countView.getId();
				adapter2.invoice.selectedDenomination = this.position;
				adapter2.invoice.denominationViewId = ((DenominationRowHolder) this.holder).amountView.getId();
				return true;
		}
	}
}
