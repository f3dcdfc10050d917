/*
 * Fills one tab of a customer profile screen with a list, choosing the content by comparing the
 * "position" argument with the tab indices of CustomerProfileV1. The first and fourth tabs hand a
 * cursor from CustomerDataSource straight to a CustomerReviewSalesAdapter, and the fourth also
 * copies each promotion row into the shared promotionDetails list. The second tab turns the
 * pending invoices of CustomerData.customerId into ageing ranges of AppSettings.ageingStepDays
 * days and gives them to a ReportAdapter. The third converts sales history rows to JSON for a
 * SalesHistoryAdapter. Each of the four tabs shows the no-data text when its query returns no
 * rows, and all of the work runs synchronously inside onCreateView.
 */
package app.ui4;
import app.util4.AppUtils;
import app.util4.AppHelper;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHelper;
import app.data.AppSettings;
import app.data.CustomerDataSource;
import app.data.CustomerData;
import app.data.SalesRecord;
import app.ui5.CustomerReviewSalesAdapter;
import app.ui5.SalesHistoryAdapter;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.CustomerProfileV1;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerProfileTabFragment extends Fragment {

    public VelmetixPreSalesMain appContext;
    public RecyclerView recyclerView;
    public View rootView;
    /**
     * Holds the last cursor opened by the first, third or fourth tab. The first and fourth pass it
     * to their adapter and do not close it, while the third closes it once its rows have been
     * copied to JSON.
     */
    public Cursor cursor;
    public CustomerDataSource dbHelper;
    public TextView emptyText;
    /**
     * Left at 0 when the fragment has no arguments.
     */
    public int tabPosition;

    /**
     * Static, so every instance shares one list. It keeps its contents after the fragment is gone,
     * and the fourth tab clears and refills it only when its promotion query returns rows.
     */
    public static final ArrayList promotionDetails = new ArrayList();
    /**
     * Date text of the first pending invoice row, read back by the ageing code after the cursor
     * has been closed.
     */
    public String startDate;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sales_history_customer_profile, container, false);
        new ArrayList();
        this.recyclerView = rootView.findViewById(R.id.rvsalesList);
        this.emptyText = rootView.findViewById(R.id.tvNoDataTextview);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the layout is not reversed.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));
        this.recyclerView.setHasFixedSize(true);

        // The cast requires the application object to be a VelmetixPreSalesMain; any other type
        // throws here.
        appContext = (VelmetixPreSalesMain) getActivity().getApplicationContext();
        dbHelper = new CustomerDataSource(getActivity());
        if (getArguments() != null) {
            tabPosition = getArguments().getInt("position");
            getArguments().getString("tab");
        }
        // A position that matches none of the four indices sets no adapter and leaves the empty
        // text untouched.
        if (tabPosition == CustomerProfileV1.tabIndexFirst) {
            cursor = dbHelper.getTargetList();
            if (cursor != null && cursor.moveToFirst()) {
                Cursor itemsCursor = cursor;
                FragmentActivity activity3 = getActivity();
                int reportType = tabPosition;

                // The cursor goes to the adapter as it is, already moved to its first row.
                CustomerReviewSalesAdapter adp = new CustomerReviewSalesAdapter(activity3, itemsCursor);
                adp.activity3 = activity3;
                // The same adapter class serves the first and fourth tabs, and reportType carries
                // the tab position it was built for.
                adp.reportType = reportType;
                new ArrayList();
                recyclerView.setAdapter(adp);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        } else {
            String endDate = "";
            if (tabPosition == CustomerProfileV1.tabIndexSecond) {
                Double balanceAmount;
                try {
                    Date firstSalesDate, lastSalesDate;
                    Date tmpFirstSalesDate, tmpLastSalesDate;
                    Date sFirstDate;

                    JSONArray ageingArray = new JSONArray();

                    // A second CustomerDataSource is built from getContext() for this query, and
                    // its cursor is closed once the per-date entries are built.
                    Cursor c = new CustomerDataSource(getContext()).getPendingInvoices(CustomerData.customerId);

                    if (c != null) {
                        // Moving to the last row first supplies endDate, and the first row then
                        // supplies startDate, so the range runs from the first row to the last row
                        // in the order the query returns them.
                        if (c.moveToLast()) {
                            endDate = c.getString(c.getColumnIndexOrThrow("InvoiceDate"));
                        }
                        if (c.moveToFirst()) {
                            JSONObject jObj;
                            Boolean isMatched;
                            Double matchedBalanceAmount;
                            // startDate is a field and is not reset. With a null or empty cursor,
                            // endDate stays "" and the empty text is shown instead of a list.
                            startDate = c.getString(c.getColumnIndexOrThrow("InvoiceDate"));
                            String matchedStartDate, dateOnly;
                            do {
                                balanceAmount = c.getDouble(c.getColumnIndexOrThrow("BalanceAmount"));
                                // substring(0, 10) keeps the yyyy-MM-dd part of the value; a value
                                // shorter than 10 characters throws and ends up in the outer
                                // catch.
                                dateOnly = c.getString(c.getColumnIndexOrThrow("InvoiceDate")).substring(0, 10);
                                isMatched = false;
                                // ageingArray holds one entry per distinct date, with an invoice
                                // count and a summed balance, and a row whose date is already
                                // present updates that entry. For example, balances 100 and 50 on
                                // the same date give noOfInvoice 2 and invoiceAmount 150.
                                if (ageingArray.length() > 0) {
                                    for (int h = 0; h < ageingArray.length(); h++) {
                                        jObj = ageingArray.getJSONObject(h);
                                        matchedStartDate = jObj.getString("startDate");
                                        if (matchedStartDate.equals(dateOnly)) {
                                            matchedBalanceAmount = jObj.getDouble("invoiceAmount");
                                            int noOfInvoice = jObj.getInt("noOfInvoice");
                                            ++noOfInvoice;
                                            matchedBalanceAmount = matchedBalanceAmount + balanceAmount;
                                            jObj.put("noOfInvoice", noOfInvoice);
                                            jObj.put("invoiceAmount", matchedBalanceAmount);
                                            ageingArray.put(h, jObj);
                                            isMatched = true;
                                            break;
                                        }
                                    }
                                }
                                if (!isMatched) {
                                    jObj = new JSONObject();
                                    jObj.put("noOfInvoice", 1);
                                    jObj.put("invoiceAmount", balanceAmount);
                                    jObj.put("startDate", dateOnly);
                                    ageingArray.put(jObj);
                                }

                            } while (c.moveToNext());
                        }
                        c.close();
                    }
                    if ("".equals(endDate)) {
                        this.emptyText.setVisibility(View.VISIBLE);
                        return rootView;
                    }
                    DateFormat matchedInputFormat;
                    Locale locale = Locale.getDefault();
                    DateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
                    // DateFormat.parse reads from the start of the string and ignores trailing
                    // text, so a full timestamp in startDate or endDate parses to its date.
                    tmpFirstSalesDate = sFormat.parse(startDate);
                    tmpLastSalesDate = sFormat.parse(endDate);

                    Calendar calF = Calendar.getInstance();
                    calF.setTime(tmpFirstSalesDate);

                    String start = "", end = "";
                    JSONObject obj;
                    JSONArray arr = new JSONArray();
                    // Group the invoices into consecutive date ranges of the configured length
                    while (!calF.getTime().after(tmpLastSalesDate)) {
                        start = sFormat.format(calF.getTime());
                        // Each range runs from start to start plus ageingStepDays, with both ends
                        // inclusive, and the extra day added at the end of the loop makes the next
                        // range begin after this one. With a step of 7 the ranges cover days 0 to
                        // 7, then 8 to 15, and so on; a step of 0 gives one range per day. The
                        // last range can end after endDate.
                        calF.add(Calendar.DAY_OF_YEAR, AppSettings.ageingStepDays);
                        end = sFormat.format(calF.getTime());
                        int invAgeNo = 0;
                        double invoiceAmt = 0;
                        // Every per-date entry is tested against the current range, and a range
                        // with no matching entries is still added with count 0 and amount 0.
                        for (int j = 0; j < ageingArray.length(); j++) {
                            obj = ageingArray.getJSONObject(j);
                            String matchedStartDate = obj.getString("startDate");
                            VelmetixBaseActivity baseActivity = AppUtils.activity;
                            boolean inRange = false;
                            try {
                                // A date that fails to parse is logged and left out of this
                                // range's totals instead of ending the whole report.
                                matchedInputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                sFirstDate = matchedInputFormat.parse(matchedStartDate);
                                firstSalesDate = matchedInputFormat.parse(start);
                                lastSalesDate = matchedInputFormat.parse(end);
                                inRange = (sFirstDate.compareTo(firstSalesDate) >= 0) && (sFirstDate.compareTo(lastSalesDate) <= 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (inRange) {
                                invAgeNo += obj.getInt("noOfInvoice");
                                invoiceAmt += obj.getDouble("invoiceAmount");
                            }
                        }
                        obj = new JSONObject();
                        obj.put("noOfInvoice", invAgeNo);
                        obj.put("invoiceAmount", invoiceAmt);
                        obj.put("startDate", start);
                        obj.put("endDate", end);
                        arr.put(obj);
                        calF.add(Calendar.DAY_OF_YEAR, 1);
                    }
                    // arr is empty only when startDate is later than endDate, because otherwise
                    // the loop runs at least once.
                    if (arr.length() > 0) {
                        ReportAdapter adapter = new ReportAdapter(this, arr);
                        this.recyclerView.setAdapter(adapter);
                    } else {
                        this.emptyText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any failure ends here and leaves the list without an adapter.
                    AppHelper.logException("loadInvoiceAgeing", e, this.getClass().getSimpleName());
                }
            } else if (tabPosition == CustomerProfileV1.tabIndexThird) {
                try {
                    JSONObject salesObj;
                    JSONArray jsonArray = new JSONArray();
                    // Each sale gets its items value from a separate getTotalItemCount query keyed
                    // by DocumentNumber, so this tab runs one extra query per row.
                    cursor = dbHelper.getSalesHistory();
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            salesObj = new JSONObject();
                            salesObj.put("SalesDate", cursor.getString(cursor.getColumnIndexOrThrow("SalesDate")));
                            salesObj.put("TotalOrderValue", cursor.getString(cursor.getColumnIndexOrThrow("TotalOrderValue")));
                            salesObj.put("DocumentNumber", cursor.getString(cursor.getColumnIndexOrThrow("DocumentNumber")));
                            salesObj.put("items", dbHelper.getTotalItemCount(cursor.getString(cursor.getColumnIndexOrThrow("DocumentNumber"))));
                            jsonArray.put(salesObj);
                        } while (cursor.moveToNext());
                        SalesHistoryAdapter adp = new SalesHistoryAdapter();
                        adp.salesData = jsonArray;
                        recyclerView.setAdapter(adp);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                    // The adapter holds only the JSON copy, so the cursor can be closed at this
                    // point.
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    AppHelper.logException("salesHistoryTabId", e, this.getClass().getSimpleName());
                }
            } else if (tabPosition == CustomerProfileV1.tabIndexFourth) {
                cursor = dbHelper.getPromotionList();
                if (cursor != null && cursor.moveToFirst()) {
                    Cursor c1 = cursor;
                    // The list is cleared only on this path, so an empty promotion query leaves
                    // the contents of an earlier load in promotionDetails.
                    ArrayList arrayList = promotionDetails;
                    arrayList.clear();
                    if (c1 != null) {
                        try {
                            // c1 is the same object as cursor, so after this loop the cursor
                            // handed to the adapter below sits past its last row.
                            if (c1.moveToFirst()) {
                                SalesRecord tct;
                                do {
                                    tct = new SalesRecord();
                                    // Columns go into SalesRecord fields with unrelated
                                    // names, for example ConditionType into remarks and
                                    // PromotionCode into tenantCode. Readers of promotionDetails
                                    // depend on this mapping.
                                    tct.remarks = c1.getString(c1.getColumnIndexOrThrow("ConditionType"));
                                    tct.routeCode = c1.getString(c1.getColumnIndexOrThrow("PromotionType"));
                                    tct.quantity = c1.getInt(c1.getColumnIndexOrThrow("RangeBasis"));
                                    tct.itemCode = c1.getString(c1.getColumnIndexOrThrow("Qualification"));
                                    tct.unitCount = c1.getInt(c1.getColumnIndexOrThrow("QualificationGroup"));
                                    tct.priority = c1.getInt(c1.getColumnIndexOrThrow("AssignmentGroup"));
                                    tct.status = c1.getInt(c1.getColumnIndexOrThrow("DisplayType"));
                                    c1.getInt(c1.getColumnIndexOrThrow("MinimumSKU"));
                                    tct.salesmanCode = c1.getString(c1.getColumnIndexOrThrow("PromotionMechanics"));
                                    tct.warehouseCode = c1.getInt(c1.getColumnIndexOrThrow("AllowCapQuota"));
                                    tct.flag = c1.getInt(c1.getColumnIndexOrThrow("AllowLocationQuota"));
                                    tct.tenantCode = c1.getString(c1.getColumnIndexOrThrow("PromotionCode"));
                                    tct.locationCode = c1.getString(c1.getColumnIndexOrThrow("PromotionDescription"));
                                    tct.lineNumber = c1.getInt(c1.getColumnIndexOrThrow("AllowPromotionQuota"));
                                    tct.sequenceNumber = c1.getInt(c1.getColumnIndexOrThrow("PromotionPlanNumber"));
                                    tct.amount = c1.getInt(c1.getColumnIndexOrThrow("PromotionQuota"));
                                    tct.reference = c1.getString(c1.getColumnIndexOrThrow("PromotionQuotaCode"));
                                    tct.taxAmount = c1.getDouble(c1.getColumnIndexOrThrow("PromotionAchieved"));
                                    tct.typeCode = c1.getInt(c1.getColumnIndexOrThrow("PromotionTypeCode"));
                                    arrayList.add(tct);
                                } while (c1.moveToNext());
                            }
                        } catch (Exception e) {
                            // A failing row is logged and stops the copy. The rows added so far
                            // stay in promotionDetails, and the adapter is still set below.
                            AppHelper.logException("loadCustProfilePromoDetailsList", e, this.getClass().getSimpleName());
                        }

                    }
                    Cursor itemsCursor = cursor;
                    FragmentActivity activity3 = getActivity();
                    int reportType = tabPosition;

                    CustomerReviewSalesAdapter adp = new CustomerReviewSalesAdapter(activity3, itemsCursor);
                    adp.activity3 = activity3;
                    adp.reportType = reportType;
                    new ArrayList();
                    recyclerView.setAdapter(adp);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        }
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logs a screen view under the class's simple name each time the fragment resumes, not
        // only when it is created.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
