/*
 * Lets the user pick a reason type, salesman or customer, and then a reason from a list read from
 * the database for that type. loadSelection reads the order and customer details and the current
 * reason type and code from the intent, chooses the type code and calls loadReasons. loadReasons
 * fills reasonList and the list view, passing on the row whose description equals the current
 * reason code as the selected index. The type button opens a single-choice dialog over
 * reasonTypes.
 */
package com.evdenor.xnapppresales.forms.invoice;

import app.analytics.AnalyticsHelper;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.print.DbCommon;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.ui2.DialogChoiceListener;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui4.ItemClickListener;

import app.ui5.TableRowAdapter;

import app.util4.AppUtils;
import app.util4.AppHelper;

public class UnDeliveredReasons extends VelmetixBaseActivity {
    public ListView reasonListView;
    public ArrayList reasonList;
    /**
     * Labels shown for the two reason types; in loadSelection index 0 goes with type code "1" and
     * index 1 with type code "2".
     */
    public String[] reasonTypes;
    public Button reasonTypeButton;
    /**
     * Becomes "1" or "2" once loadSelection matches a type; it stays "0" when the incoming type
     * description matches neither, which makes loadReasons show an empty list.
     */
    public String reasonTypeCode = "0";
    public String reasonCode = "";
    public int counter = 0;
    public int customerId = 0;
    public String orderPrefix = "";
    public String orderNumber = "";

    /**
     * Map keys for each reason row: Desc holds the cursor's column 3 and Id its column 0.
     */
    public final String[] columnKeys = new String[]{"Desc", "Id"};
    public final float[] columnWeights = new float[]{3, 3};
    /**
     * Stays -1 unless a delivery_status extra is present.
     */
    public int deliveryStatus = -1;

    public final void loadSelection() {
        try {
            reasonTypes = new String[2];
            reasonTypes[0] = this.getString(R.string.LblText_SalesmanReason);
            reasonTypes[1] = this.getString(R.string.LblText_CustomerReason);
            reasonList = new ArrayList();
            reasonListView = (ListView) findViewById(R.id.listView_UnDeliveredReason);
            orderPrefix = this.getIntent().getStringExtra("Order_Prefx");
            orderNumber = this.getIntent().getStringExtra("Order_No");
            // Extras arrive as strings; a non-numeric value throws, and the outer catch logs it
            // and skips the rest of the setup.
            if (this.getIntent().getStringExtra("customer_id") != null)
                customerId = Integer.valueOf(this.getIntent().getStringExtra("customer_id"));

            if (this.getIntent().getStringExtra("delivery_status") != null)
                deliveryStatus = Integer.valueOf(this.getIntent().getStringExtra("delivery_status"));

            String reasonTypeDesCription = this.getIntent().getStringExtra("Reason_Type");

            reasonCode = this.getIntent().getStringExtra("Reason_Code");

            // A CustomerId extra, when present, overrides the customer_id one.
            if (this.getIntent().getStringExtra("CustomerId") != null) {
                customerId = Integer.valueOf(this.getIntent().getStringExtra("CustomerId"));
            }
            // A specific customer shows its name; with 0 the search row is hidden.
            if (customerId != 0) {

                ((TextView) findViewById(R.id.txtCustomerName)).setText(this.getIntent().getStringExtra("CustomerName"));
            } else if (customerId == 0) {
                findViewById(R.id.linSearch).setVisibility(View.GONE);
            }
            reasonTypeButton = (Button) findViewById(R.id.btnSpinnerReasonType);
            // A missing type, N/A or the salesman label all default to the salesman type.
            if (reasonTypeDesCription == null || reasonTypeDesCription.equals(getString(R.string.LblText_NA)) || reasonTypeDesCription.equals(getString(R.string.LblText_SalesmanReason))) {
                reasonTypeCode = "1";
                reasonTypeButton.setText(reasonTypes[0]);
                reasonTypeButton.setTag(this.reasonTypes[0]);
            } else if (reasonTypeDesCription.equals(getString(R.string.LblText_CustomerReason))) {
                reasonTypeCode = "2";
                reasonTypeButton.setText(reasonTypes[1]);
                reasonTypeButton.setTag(this.reasonTypes[1]);
            }
            loadReasons(reasonTypeCode, reasonCode);
        } catch (Exception e) {
            AppHelper.logException("initialise", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Takes the type code, not a description: "1" and "2" each select their own reason list, and
     * any other value leaves the cursor null, so the list view gets an empty adapter. The row
     * whose description equals ReasonCode becomes the selected index, the last one if several
     * match, and -1 when none does or ReasonCode is empty.
     */
    public final void loadReasons(String ReasonTypeDescription, String ReasonCode) {
        try {
            Cursor cursor = null;
            // Cleared first so switching type does not mix the old type's reasons into the new
            // list.
            reasonList.clear();
            if (ReasonTypeDescription.equals("1")) {
                cursor = DbCommon.getReasonList(52, this);
            } else if (ReasonTypeDescription.equals("2")) {
                cursor = DbCommon.getReasonList(53, this);
            }
            int selectedIndex = -1;
            if (cursor != null) {
                try {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap map = new HashMap();
                        map.put(columnKeys[0], cursor.getString(3));// desCription
                        map.put(columnKeys[1], cursor.getString(0));// Id
                        reasonList.add(map);
                        if (ReasonCode != null && !ReasonCode.equals("")) {
                            if (ReasonCode.equals(cursor.getString(3)))
                                selectedIndex = reasonList.size() - 1;
                        }
                    }
                    while (cursor.moveToNext());
                }
                } finally {
                // close the Cursor
                cursor.close();
                }
            }
            reasonListView.setAdapter(new TableRowAdapter(this, R.layout.common_listview, columnKeys, reasonList, columnWeights, columnKeys.length - 1, selectedIndex));
            reasonListView.setOnItemClickListener(new ItemClickListener(this, 1));
        } catch (Exception e) {
            AppHelper.logException("loadReasonSpinnerData", e, this.getClass().getSimpleName());
        }
    }

    public void btnSpinnerReasonClick(View view) {
        try {
            // Preselects the type whose label equals the button text, falling back to the first
            // type when none matches.
            int selectedIndex = 0;
            // reasonTypes is null until loadSelection runs, so no dialog is shown before then.
            if (reasonTypes == null)
                return;
            for (int count = 0; count < reasonTypes.length; count++) {
                if (reasonTypes[count].equals(reasonTypeButton.getText().toString())) {
                    selectedIndex = count;
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(this.getString(R.string.LblText_Title_Select_ReasonType));
            builder.setSingleChoiceItems(reasonTypes, selectedIndex, new DialogChoiceListener(2, this));
            AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception e) {
            AppHelper.logException("btnSpinnerReasonClick", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppHelper.writeLogWithLevel(2, "onCreate", this.getClass().getSimpleName(), "NAV");
            // Finishes at once when markActivityLoaded returns true, as UnDeliveredOrder does.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.activity_un_delivered_reasons);
            setupToolbars(false, false, true, false, false, new int[0], new int[0],
                    getString(R.string.TitleText_UnDelivered_Reasons));
            loadSelection();
            AppHelper.writeLogWithLevel(2, "UnDeliveredReasons - onCreate", this.getClass().getSimpleName(), "NAV");
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "UnDeliveredOrder - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // report views
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        AppUtils.setLanguage(this);
    }
}
