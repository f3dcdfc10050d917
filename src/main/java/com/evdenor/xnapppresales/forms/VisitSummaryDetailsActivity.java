/*
 * Builds the visit summary cards for the current customer, visit and route from the local SQLite
 * database and shows them through a VisitSummaryAdapter in a vertical RecyclerView. onCreate gives
 * the adapter its activity, application, items and an empty pending list before attaching it to
 * the list. loadSummaryItems runs three independent queries, one per card kind. All three are
 * keyed by the static customer, visit and route keys, and non-voided headers are the only ones
 * they count.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.CustomerData;
import app.data.CustomerVisitControl;
import app.data.RouteControlRepository;
import app.ui2.StockItemData;
import app.ui5.VisitSummaryAdapter;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * Summary of the visit that OperationMenu has just closed: one card per kind of transaction taken
 * in it (1 order, 2 invoice, 3 collections) and the visit productivity card. VisitSummaryAdapter
 * draws the cards and opens the order, invoice and empties summaries from them.
 */
public class VisitSummaryDetailsActivity extends VelmetixBaseActivity {

    public VisitSummaryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_summary_details);
        try {
            setupCustomToolbar(null, null, getString(R.string.Lbl_Text_Visit_Productivity));
            adapter = new VisitSummaryAdapter();
            adapter.activity = this;
            adapter.app = (VelmetixPreSalesMain) getApplicationContext();
            // Items are loaded synchronously, before the adapter is attached, so the first layout
            // already has every card.
            adapter.items = loadSummaryItems(adapter.app);
            adapter.pending = new ArrayList();
            RecyclerView list = findViewById(R.id.rvVisitSummary);
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(adapter);
        } catch (Exception e) {
            // If anything above throws before setAdapter, the list stays without an adapter and
            // the screen shows no cards.
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    /**
     * Orders and invoices give quantity (label), lines (section) and amount; collections give the
     * paid total and one entry per payment type (D cash, C cheque, M mobile money); the last card
     * gives the visit minutes (section) and the geo-code compliance (label).
     */
    public final ArrayList loadSummaryItems(VelmetixPreSalesMain app) {
        ArrayList items = new ArrayList();
        SQLiteDatabase db = (SQLiteDatabase) app.database.db;
        // Bound in this order to ?1, ?2 and ?3 of every query below: customer, visit, route.
        String[] visit = {String.valueOf(CustomerData.customerId), String.valueOf(CustomerVisitControl.visitKey),
                String.valueOf(RouteControlRepository.routeKey)};
        // Runs once for orders (1) and once for invoices (2). TotalAmount comes from a subquery on
        // the headers alone, so joining the detail rows does not multiply it. For example, one
        // header of 100 with three lines stays 100, not 300.
        for (int type = 1; type <= 2; type++) {
            try (Cursor c = db.rawQuery("SELECT COUNT(*) AS NoOfLines, COALESCE(SUM(D.ItemQuantity),0) AS TotalQty,"
                    + " (SELECT COALESCE(SUM(BalanceDueAmount),0) FROM RtCstTrnHeader WHERE VoidIndicator = 0 AND TransactionType = " + type
                    + " AND CustomerID = ?1 AND VisitKey = ?2 AND RouteKey = ?3) AS TotalAmount"
                    + " FROM RtCstTrnHeader AS H INNER JOIN RtCstTrnDetail AS D ON H.RouteKey = D.RouteKey AND H.VisitKey = D.VisitKey"
                    + " AND H.TransactionKey = D.TransactionKey WHERE H.VoidIndicator = 0 AND H.TransactionType = " + type
                    + " AND D.IsFreeGood = 0 AND H.CustomerID = ?1 AND H.VisitKey = ?2 AND H.RouteKey = ?3", visit)) {
                // A card is added only when there is at least one non-free-good line. An order
                // holding only free goods gives no card, even if it has an amount.
                if (c.moveToFirst() && c.getInt(0) > 0) {
                    StockItemData item = new StockItemData();
                    item.position = type;
                    item.section = c.getInt(0);
                    // The summed quantity is kept as text, e.g. "12.0".
                    item.label = String.valueOf(c.getDouble(1));
                    item.amount = c.getDouble(2);
                    items.add(item);
                }
            } catch (Exception e) {
                AppHelper.logException("loadSummaryItems", e, getClass().getSimpleName());
            }
        }
        try (Cursor c = db.rawQuery("SELECT A.TypeCode, COALESCE(SUM(A.Amount),0) FROM RtCCD AS A INNER JOIN RtCstTrnHeader AS H"
                + " ON A.RouteKey = H.RouteKey AND A.VisitKey = H.VisitKey AND A.TransactionKey = H.TransactionKey"
                + " WHERE H.VoidIndicator = 0 AND H.TransactionType = 3 AND H.CustomerID = ?1 AND H.VisitKey = ?2 AND H.RouteKey = ?3"
                + " GROUP BY A.TypeCode", visit)) {
            // The collections card is added only when at least one payment row exists.
            if (c.moveToFirst()) {
                StockItemData item = new StockItemData();
                item.position = 3;
                double paid = 0;
                do {
                    // TypeCode 1 maps to D and 2 to C; every other code maps to M. Several codes
                    // can therefore share the M key, and the lookup below adds them together. For
                    // example, codes 3 (50) and 4 (20) give M = 70.
                    String key = c.getInt(0) == 1 ? "D" : c.getInt(0) == 2 ? "C" : "M";
                    double amount = c.getDouble(1);
                    Double before = (Double) item.extras.get(key);
                    item.extras.put(key, before == null ? amount : before + amount);
                    paid += amount;
                } while (c.moveToNext());
                // PaidAmount is the total over all types and also becomes the card amount.
                item.extras.put("PaidAmount", paid);
                item.amount = paid;
                items.add(item);
            }
        } catch (Exception e) {
            AppHelper.logException("loadSummaryItems", e, getClass().getSimpleName());
        }
        try (Cursor c = db.rawQuery("SELECT COALESCE(TotalVisitTime,0), COALESCE(GeoCodeCompliance,0) FROM RtCstOpControl"
                + " WHERE CustomerID = ?1 AND VisitKey = ?2 AND RouteKey = ?3", visit)) {
            // The productivity card is added even when no control row matches, with label "0" and
            // the default section.
            StockItemData item = new StockItemData();
            item.position = 0;
            item.label = "0";
            if (c.moveToFirst()) {
                // Visit minutes are read as a long and narrowed to int.
                item.section = (int) c.getLong(0);
                item.label = String.valueOf(c.getInt(1));
            }
            items.add(item);
        } catch (Exception e) {
            AppHelper.logException("loadSummaryItems", e, getClass().getSimpleName());
        }
        // Cards come in the order order, invoice, collections, productivity. Each query logs its
        // own failure, so a failed query drops only its own card and the later queries still run.
        return items;
    }
}
