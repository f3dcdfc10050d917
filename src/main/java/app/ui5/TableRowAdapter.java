/*
 * Shows HashMap rows as a table of up to six text cells in a ListView. Each cell is read using the
 * column name at the same index in columns. The host Context's class picks the layout:
 * TransferLocation and most other screens get fixed weight sums, UnservicedCustomer keeps the
 * inflated layout, and a ProductInfo host rounds the fourth cell as a number. Column weights,
 * visibleColumns and a zero second or third weight decide which cells show. lastRowIndex gives one
 * row a green background, and an AvgValue entry of "true" or "false" colours the first four cells.
 */
package app.ui5;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.StartupLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.ProductInfo;
import com.evdenor.xnapppresales.forms.UnservicedCustomer;
import com.evdenor.xnapppresales.forms.inventory.TransferLocation;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class TableRowAdapter extends BaseAdapter
{
	public Context context;
	public ArrayList rows;
	public String[] columns;
	/**
	 * This layout is inflated for every row and must contain each id that getView looks up.
	 */
	public int layoutResId;
	public float firstWeight;
	public float secondWeight;
	public float thirdWeight;
	public float fourthWeight;
	public float fifthWeight;
	public float sixthWeight;
	/**
	 * Number of leading columns to keep. Lower values hide the trailing text views and their
	 * images.
	 */
	public int visibleColumns;
	/**
	 * The row at this position gets the dull-green background; a value outside the list marks no
	 * row.
	 */
	public int lastRowIndex;
	public ArrayList rightAlignedColumns;
	/**
	 * The first four cells' text colours as inflated, captured once and used to undo AvgValue
	 * colouring on recycled rows.
	 */
	private ColorStateList[] defaultTextColors;

	/**
	 * Weights map by index: 0 to 3 go to the first to fourth weights, 5 to the fifth and 6 to the
	 * sixth. For example, {2,1,1,1,9,1,1} gives fifthWeight 1, not 9. Missing entries stay 0f.
	 */
	public TableRowAdapter(Context context, int layoutResId, String[] columns, ArrayList rows, float[] columnWeights, int visibleColumns,
			int lastRowIndex)
	{
		try
		{
			this.context = context;
			LayoutInflater.from(context);
			this.rows = rows;
			this.columns = columns;
			this.layoutResId = layoutResId;
			// A null columnWeights throws here. The catch logs it and leaves visibleColumns,
			// lastRowIndex and rightAlignedColumns unset, with rightAlignedColumns still null.
			if (columnWeights.length > 0) this.firstWeight = columnWeights[0];
			if (columnWeights.length > 1) this.secondWeight = columnWeights[1];
			if (columnWeights.length > 2) this.thirdWeight = columnWeights[2];
			if (columnWeights.length > 3) this.fourthWeight = columnWeights[3];
			// columnWeights[4] is not used
			if (columnWeights.length > 5) this.fifthWeight = columnWeights[5];
			if (columnWeights.length > 6) this.sixthWeight = columnWeights[6];
			this.visibleColumns = visibleColumns;
			this.lastRowIndex = lastRowIndex;
			this.rightAlignedColumns = new ArrayList<>();
		}
		catch (Exception e)
		{
			AppHelper.logException("ListViewAdapter", e, TableRowAdapter.class.getSimpleName());
		}
	}

	public int getCount()
	{
		return rows.size();
	}

	/**
	 * Returns the position itself, not the row map, so callers who want the data must read rows
	 * directly.
	 */
	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		try
		{
			final SalesmanInfo row1Holder;
			if (convertView != null)
			{
				// A recycled view must carry the SalesmanInfo tag set below.
				row1Holder = (SalesmanInfo) convertView.getTag();
			}
			else
			{
				row1Holder = new SalesmanInfo();
				final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(layoutResId, null);
				row1Holder.row1Layout = (LinearLayout) convertView.findViewById(R.id.lstRow1);
				row1Holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.lstRow);
				row1Holder.text1 = (TextView) convertView.findViewById(R.id.tv1);
				row1Holder.text2 = (TextView) convertView.findViewById(R.id.tv2);
				row1Holder.text3 = (TextView) convertView.findViewById(R.id.tv3);
				row1Holder.text4 = (TextView) convertView.findViewById(R.id.tv4);
				row1Holder.text5 = (TextView) convertView.findViewById(R.id.tv5);
				row1Holder.text6 = (TextView) convertView.findViewById(R.id.tv6);
				row1Holder.customerNameText = (TextView) convertView.findViewById(R.id.tvCustName);
				row1Holder.image1 = (ImageView) convertView.findViewById(R.id.imageView1);
				row1Holder.image2 = (ImageView) convertView.findViewById(R.id.imageView2);
				row1Holder.image3 = (ImageView) convertView.findViewById(R.id.imageView3);
				row1Holder.image4 = (ImageView) convertView.findViewById(R.id.imageView4);
				row1Holder.image6 = (ImageView) convertView.findViewById(R.id.imageView6);
				// The colours are taken from the first row ever inflated, before any AvgValue
				// colour has been applied to it.
				if (defaultTextColors == null) defaultTextColors = new ColorStateList[] { row1Holder.text1.getTextColors(),
						row1Holder.text2.getTextColors(), row1Holder.text3.getTextColors(), row1Holder.text4.getTextColors() };
				convertView.setTag(row1Holder);
			}
			if (row1Holder == null) return convertView;
			final HashMap rowData = (HashMap) rows.get(position);
			// When the first column is named CustomerCodeQuota, the second line shows the value
			// for columns[4]. With fewer than five columns this throws, and the outer catch
			// returns the row unbound.
			if (columns[0].equalsIgnoreCase("CustomerCodeQuota"))
			{
				row1Holder.rowLayout.setVisibility(View.VISIBLE);
				row1Holder.customerNameText.setText((CharSequence) rowData.get(columns[4]));
			}
			else
			{
				row1Holder.rowLayout.setVisibility(View.GONE);
			}
			boolean activityIsTransferLocation = context instanceof TransferLocation;
			float firstWeight2 = firstWeight;
			// TransferLocation rows use a weight sum of 7 and add " :" after the first cell.
			// UnservicedCustomer leaves the inflated layout as it is. All other hosts use a weight
			// sum of 4 with extra height and padding.
			if (activityIsTransferLocation)
			{
				row1Holder.row1Layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 7));
				row1Holder.row1Layout.setWeightSum(7);
				row1Holder.row1Layout.setMinimumHeight(70);
				row1Holder.text1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, firstWeight2));
				row1Holder.text1.setText((String) rowData.get(columns[0]) + " :");
			}
			else if(context instanceof UnservicedCustomer)
			{
				row1Holder.text1.setText((CharSequence) rowData.get(columns[0]));
			}
			else
			{
				row1Holder.row1Layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 4));
				row1Holder.row1Layout.setWeightSum(4);
				row1Holder.row1Layout.setMinimumHeight(60);
				row1Holder.row1Layout.setPadding(0, 15, 0, 5);
				row1Holder.text1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, firstWeight2));
				row1Holder.text1.setText((CharSequence) rowData.get(columns[0]));
			}
			int tmpTextModerator = columns.length;
			float secondWeight2 = secondWeight;
			// The UnservicedCustomer branch sets only the text and keeps the inflated visibility,
			// weight and gravity.
			if (tmpTextModerator > 1) if(context instanceof UnservicedCustomer){
				row1Holder.text2.setText((CharSequence) rowData.get(columns[1]));
			}else{
				row1Holder.text2.setVisibility(View.VISIBLE);
				row1Holder.text2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, secondWeight2));
				
				// contains(1) autoboxes to Integer, so rightAlignedColumns must hold Integer
				// column indices.
				if(rightAlignedColumns.contains(1)){
					row1Holder.text2.setGravity(Gravity.LEFT);
					row1Holder.text2.setPadding(0, 0, 8, 0);
				}
				row1Holder.text2.setText((CharSequence) rowData.get(columns[1]));
			}
			if (columns.length > 2)
			{
				row1Holder.text3.setVisibility(View.VISIBLE);
				row1Holder.text3.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, thirdWeight));
				if(rightAlignedColumns.contains(2)){
					row1Holder.text3.setGravity(Gravity.LEFT);
					row1Holder.text3.setPadding(0, 0, 8, 0);
				}
				row1Holder.text3.setText((CharSequence) rowData.get(columns[2]));
			}
			if (columns.length > 3)
			{
				row1Holder.text4.setVisibility(View.VISIBLE);
				row1Holder.text4.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, fourthWeight));
				ProductInfo productInfoForm = new ProductInfo();
				// The host is matched by exact class name, so a ProductInfo subclass takes the
				// else branch. The cell is parsed as a double and rounded through
				// AppUtils.roundDecimal with StartupLoader.version. A non-numeric value throws
				// into the outer catch.
				if (context.getClass().getName().compareTo(productInfoForm.getClass().getName()) == 0)
				{
					row1Holder.text4.setGravity(Gravity.LEFT);
					row1Holder.text4.setText(String.valueOf(AppUtils.roundDecimal(Double.valueOf((String) rowData.get(columns[3])), StartupLoader.version)));
				}
				else
				{
					if(rightAlignedColumns.contains(3)){
						row1Holder.text4.setGravity(Gravity.LEFT);
						row1Holder.text4.setPadding(0, 0, 8, 0);
					}
					row1Holder.text4.setText((CharSequence) rowData.get(columns[3]));
				}
			}
			if (columns.length > 4)
			{
				row1Holder.text5.setVisibility(View.VISIBLE);
				row1Holder.text5.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, fifthWeight));
				if(rightAlignedColumns.contains(4)){
					// Columns 4 and 5 use RIGHT gravity, while columns 1 to 3 use LEFT.
					row1Holder.text5.setGravity(Gravity.RIGHT);
					row1Holder.text5.setPadding(0, 0, 8, 0);
				}
				row1Holder.text5.setText((CharSequence) rowData.get(columns[4]));
			}
			if (columns.length > 5)
			{
				row1Holder.text6.setVisibility(View.VISIBLE);
				row1Holder.text6.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, sixthWeight));
				if(rightAlignedColumns.contains(5)){
					row1Holder.text6.setGravity(Gravity.RIGHT);
					row1Holder.text6.setPadding(0, 0, 8, 0);
				}
				row1Holder.text6.setText((CharSequence) rowData.get(columns[5]));
			}
			// A zero second weight, which is also what a weights array of length one leaves, hides
			// the first cell and the first image. On UnservicedCustomer the first cell stays
			// visible.
			if (secondWeight == 0f)
			{
				if (context instanceof UnservicedCustomer)
				{
					row1Holder.image1.setVisibility(View.GONE);
					row1Holder.text1.setVisibility(View.VISIBLE);
				}
				else
				{
					row1Holder.text1.setVisibility(View.GONE);
					row1Holder.image1.setVisibility(View.GONE);
				}
			}
			// A zero third weight hides the second cell, except on TransferLocation and
			// UnservicedCustomer.
			if (thirdWeight == 0f)
			{
				if (activityIsTransferLocation || (context instanceof UnservicedCustomer))
				{
					row1Holder.image1.setVisibility(View.GONE);
					row1Holder.text2.setVisibility(View.VISIBLE);
				}
				else
				{
					row1Holder.image1.setVisibility(View.GONE);
					row1Holder.text2.setVisibility(View.GONE);
				}
			}
			// These checks run after the cells were made visible, so they take effect. For
			// example, visibleColumns 3 passes the first three checks and hides text6, text5 and
			// text4 with images 6, 4 and 3, leaving text1 to text3.
			if (visibleColumns < 6)
			{
				row1Holder.image6.setVisibility(View.GONE);
				row1Holder.text6.setVisibility(View.GONE);
			}
			if (visibleColumns < 5)
			{
				row1Holder.image4.setVisibility(View.GONE);
				row1Holder.text5.setVisibility(View.GONE);
			}
			if (visibleColumns < 4)
			{
				row1Holder.image3.setVisibility(View.GONE);
				row1Holder.text4.setVisibility(View.GONE);
			}
			if (visibleColumns < 3)
			{
				row1Holder.image2.setVisibility(View.GONE);
				row1Holder.text3.setVisibility(View.GONE);
			}
			if (visibleColumns < 2)
			{
				row1Holder.image1.setVisibility(View.GONE);
				row1Holder.text2.setVisibility(View.GONE);
			}
			if (position == lastRowIndex)
			{
				// Only a large screen uses the large drawable, and a forceScreenSize of 34 turns
				// that off.
				int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
				if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE && AppHelper.forceScreenSize != 34) row1Holder.row1Layout.setBackgroundResource(R.drawable.lstrow_dullgreen_large);
				else row1Holder.row1Layout.setBackgroundResource(R.drawable.lstrow_dullgreen);
			}
			else
			{
				// Every other row gets the grey background. Setting it here makes a recycled view
				// that was once the last row lose its green.
				int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
				if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE && AppHelper.forceScreenSize != 34) row1Holder.row1Layout.setBackgroundResource(R.color.background_grey);
				else row1Holder.row1Layout.setBackgroundResource(R.color.background_grey);
			}
			try
			{
				// Resetting to the captured colours first stops a previous row's red or green from
				// staying on a recycled view.
				if (defaultTextColors != null)
				{
					row1Holder.text1.setTextColor(defaultTextColors[0]);
					row1Holder.text2.setTextColor(defaultTextColors[1]);
					row1Holder.text3.setTextColor(defaultTextColors[2]);
					row1Holder.text4.setTextColor(defaultTextColors[3]);
				}
				// AvgValue is compared ignoring case: "false" gives red, "true" gives green, and
				// any other or absent value keeps the defaults. A non-String value throws
				// ClassCastException, which the inner catch prints without abandoning the row.
				if (((HashMap) rows.get(position)).get("AvgValue") != null)
					if (((String) ((HashMap) rows.get(position)).get("AvgValue")).equalsIgnoreCase("false"))
					{
						row1Holder.text1.setTextColor(context.getResources().getColor(R.color.red));
						row1Holder.text2.setTextColor(context.getResources().getColor(R.color.red));
						row1Holder.text3.setTextColor(context.getResources().getColor(R.color.red));
						row1Holder.text4.setTextColor(context.getResources().getColor(R.color.red));
					}
					else if (((String) ((HashMap) rows.get(position)).get("AvgValue")).equalsIgnoreCase("true"))
					{
						row1Holder.text1.setTextColor(context.getResources().getColor(R.color.green));
						row1Holder.text2.setTextColor(context.getResources().getColor(R.color.green));
						row1Holder.text3.setTextColor(context.getResources().getColor(R.color.green));
						row1Holder.text4.setTextColor(context.getResources().getColor(R.color.green));
					}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return convertView;
		}
		catch (Exception e)
		{
			// Any other failure is logged, and the view is returned as far as it was bound, or
			// null if inflation itself failed.
			AppHelper.logException("getView", e, TableRowAdapter.class.getSimpleName());
		}
		return convertView;
	}
}
