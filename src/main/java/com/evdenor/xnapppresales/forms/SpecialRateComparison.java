/*
 * Report screen that compares each item's normal rate with its special rate and shows the total
 * benefit. onCreate inflates a shared simple-report layout, and initViews relabels its headers for
 * three columns. onCreate then takes the item list from OrderSummaryV2 or InvoiceSummaryV2,
 * depending on the TRANSACTIONTYPE extra. It attaches FilterAndSummaryAdapter when the list has
 * entries, and updateFooter sums the totals.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.AmountFormat;
import app.ui2.FilterAndSummaryAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnapppresales.structures.SummaryItemDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class SpecialRateComparison extends VelmetixBaseActivity {
	public ListView listView;
	/**
	 * Elements are SummaryItemDetails. The field refers to the static list owned by the chosen
	 * summary screen.
	 */
	public ArrayList items;
	public TextView headerCodeView, headerNormalRateView, headerSpecialRateView,
			totalBenefitView;
	/**
	 * Running totals that start at 0 and are added to only by updateFooter.
	 */
	public double totalSpecialRate = 0.0, totalNormalRate = 0.0;

	/**
	 * Adapts the generic four-column header: the fourth label and its image are hidden, and layout
	 * weights of 1.2, 1.5 and 1.3 share the width among code, normal rate and special rate.
	 */
	public final void initViews() {
		try {
			headerCodeView = (TextView) findViewById(R.id.tvLblValue1);
			headerNormalRateView = (TextView) findViewById(R.id.tvLblValue2);
			headerSpecialRateView = (TextView) findViewById(R.id.tvLblValue3);
			((TextView) findViewById(R.id.tvLblValue4))
					.setVisibility(View.GONE);
			((ImageView) findViewById(R.id.imageView3))
					.setVisibility(View.GONE);
			totalBenefitView = (TextView) findViewById(R.id.txtTotalBenefit);

			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.2f);
			headerCodeView.setText(getString(R.string.LblText_Code_Desc));
			headerCodeView.setLayoutParams(linearLayoutParams);

			linearLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
			headerNormalRateView.setText(getString(R.string.LblText_NormalRate));
			headerNormalRateView.setLayoutParams(linearLayoutParams);

			linearLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.3f);
			headerSpecialRateView.setText(getString(R.string.LblText_SpecialRate));
			headerSpecialRateView.setLayoutParams(linearLayoutParams);
			linearLayoutParams.setMargins(0, 0, 20, 0);
			headerSpecialRateView.setGravity(Gravity.RIGHT);
			listView = (ListView) findViewById(R.id.listView_Data);
		} catch (Exception e) {
			AppHelper.logException("SpecialRateComparison initialize ", e,
					this.getClass().getSimpleName());
		}

	}

	/**
	 * For each item, adds finalSplRate × qty to the special total and actualAmt (rounded to
	 * AmountFormat.decimalPlaces) × qty to the normal total. The benefit is special minus normal.
	 * For example, finalSplRate 9.5, actualAmt 10.0 and qty 2 give 19.0 − 20.0 = −1.0. The sums
	 * build on the fields' current values, which are not reset here.
	 */
	public final void updateFooter() {

		try {

			for (int i = 0; i < items.size(); i++) {
				totalSpecialRate = totalSpecialRate
						+ ((SummaryItemDetails) items.get(i)).finalSplRate
						* ((SummaryItemDetails) items.get(i)).qty;
				totalNormalRate = totalNormalRate
						+ AppUtils.roundValue(
								((SummaryItemDetails) items.get(i)).actualAmt, AmountFormat.decimalPlaces)
						* ((SummaryItemDetails) items.get(i)).qty;
			}
			totalBenefitView.setText(getString(R.string.Rpt_Lbl_BenefitTotal)
					+ " "
					+ AppUtils.formatDouble(
							(double) (totalSpecialRate - totalNormalRate), AmountFormat.decimalPlaces));

		} catch (Exception e) {

			AppHelper.logException("setFooter", e, getClass().getSimpleName());
		}
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.activity_simple_report);
			setupToolbars(false, false,
					true, true, false, null, null, getString(R.string.TitleText_SpecialRateComparison));
			initViews();
			int type = getIntent().getIntExtra("TRANSACTIONTYPE", 0);
			// A type equal to AppHelper.printMode selects the order summary items, and 2 selects
			// the invoice empties list. Any other value assigns nothing.
			if(type == AppHelper.printMode) {
				items = OrderSummaryV2.summaryItems;
			}else if(type == 2) {
				items = InvoiceSummaryV2.emptiesDetailsList;
			}
			FilterAndSummaryAdapter adapter;
			// An empty list leaves the ListView without an adapter, but the footer is still
			// computed and shows a benefit of 0.
			if (items.size() > 0) {
				adapter = new FilterAndSummaryAdapter(
						SpecialRateComparison.this, items);
				listView.setAdapter(adapter);
			}
			updateFooter();
			AppHelper.writeLogWithLevel(Log.VERBOSE,
					"SpecialRateComparison onCreate", getClass()
							.getSimpleName(), "NAV");

		} catch (Exception e) {
			AppHelper.logException("SpecialRateComparison onCreate ", e, this
					.getClass().getSimpleName());
		}

	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}



}
