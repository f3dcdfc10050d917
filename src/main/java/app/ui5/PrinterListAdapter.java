package app.ui5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.BTPrinterConfig;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;

public final class PrinterListAdapter  extends BaseAdapter {
	public String[] columnKeys;
	public ArrayList printers;
	public int rowLayoutId;
	public int selectedIndex;
	public BTPrinterConfig activity;

	public int getCount() {
		return this.printers.size();
	}

	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	public long getItemId(int position) {
		return (long) position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String[] keys = this.columnKeys;

		try {
			PrinterRowHolder rowHolder;
			if (convertView == null) {
				rowHolder = new PrinterRowHolder();
				View vg = ((LayoutInflater) this.activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE)).inflate(this.rowLayoutId, null);
				convertView = vg;
				rowHolder.row = ((LinearLayout) vg.findViewById(R.id.lstRow));
				rowHolder.nameView = ((TextView) vg.findViewById(R.id.txPrinterName));
				rowHolder.addressView = ((TextView) vg.findViewById(R.id.txPrinterAddress));
				vg.setTag(rowHolder);
			} else {
				rowHolder = (PrinterRowHolder)convertView.getTag();
			}

			if (rowHolder != null) {
				HashMap row = (HashMap) this.printers.get(position);
				rowHolder.nameView.setText((CharSequence)row.get(keys[0]));
				rowHolder.addressView.setText((CharSequence)row.get(keys[1]));
			}

			if (position == this.selectedIndex) {
				rowHolder.row.setBackgroundResource(R.drawable.round_transperant_bg);
			} else {
				rowHolder.row.setBackgroundResource(R.color.background_grey);
			}
		} catch (Exception var8) {
			AppHelper.logException("PrintAddressAdapter", var8, this.getClass().getSimpleName());
		}

		return convertView;
	}

}
