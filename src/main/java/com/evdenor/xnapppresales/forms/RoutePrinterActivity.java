/*
 * Shows a fixed list of ten printer names for the user to choose from, and records which one was
 * passed in through the "printerSelected" extra. onCreate closes at once when
 * AppUtils.markActivityLoaded returns true. Otherwise it fills a vertical RecyclerView through
 * RoutePrinterAdapter, sets selectedIndex and hands taps on the select frame to
 * ClickActionListener5. Back closes with RESULT_CANCELED, and onDestroy removes the screen from
 * AppUtils' loaded-activity tracking.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHelper;
import app.print.DrawableHelper;
import app.ui2.ClickActionListener5;
import app.ui2.RoutePrinterAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import graphics.TintUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class RoutePrinterActivity extends VelmetixBaseActivity {

    /**
     * The order of printerNames defines the index stored in selectedIndex.
     */
    public ArrayList printerNames = null;
    public String selectedPrinter;
    public RecyclerView printerRecycler;
    /**
     * Stays -1 when the passed name is missing or matches no entry.
     */
    public int selectedIndex = -1;
    public FrameLayout selectFrame;


    @Override
    public final void onBackPressed() {

        try {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } catch (Exception ex) {
            AppHelper.logException("setBackView", ex, this.getClass().getSimpleName());
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.activity_route_printer);
            setupCustomToolbar(null, null,
                    getString(R.string.TitleText_RoutePrinterSelection));
            selectFrame = (FrameLayout) findViewById(R.id.frSelect);
            // The select frame starts with the disabled background, which is tinted with the
            // primary color at the end of onCreate.
            selectFrame.setBackground(
                    getResources()
                            .getDrawable(R.drawable.bg_select_disable));
            Button btnSelect = findViewById(R.id.btnSelect);
            printerRecycler = findViewById(R.id.rvRoutePrinterList);
            printerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            Intent intentAct = this.getIntent();
            selectedPrinter = intentAct.getStringExtra("printerSelected");

            printerNames = new ArrayList();
            printerNames.add("ONeilPrintPAD");
            printerNames.add("ONeilRP1000");
            printerNames.add("Intermec6820");
            printerNames.add("WirelessMF8i");
            printerNames.add("TallyGenicom");
            printerNames.add("RP2000Cradle");
            printerNames.add("BlueToothPrinter");
            printerNames.add("ZebraRW420");
            printerNames.add("IntermecPB42");
            printerNames.add("ZQ220_3INCH");

            int index;
            // Uses an exact, case-sensitive comparison; a null extra matches nothing, since
            // equals(null) is false. A passed name equal to the eighth entry yields index 7.
            for (index = 0; index < printerNames.size(); index++) {
                String prn = (String) printerNames.get(index);
                if (prn.equals(selectedPrinter)) {
                    selectedIndex = index;
                }
            }

            RoutePrinterAdapter routePrinterAdapter = new RoutePrinterAdapter(this, printerNames);
            printerRecycler.setAdapter(routePrinterAdapter);

            // Taps on the select frame are handled by ClickActionListener5 with code 0.
            selectFrame.setOnClickListener(new ClickActionListener5(this, 0));
            AppHelper.writeLogWithLevel(Log.VERBOSE, "RoutePrinterActivity - onCreate", getClass().getSimpleName(), "NAV");
            // mutate() keeps the tint on this frame's drawable rather than on shared drawable
            // state.
            Drawable backgroundResource =
                    DrawableHelper.wrap(selectFrame.getBackground()).mutate();
            TintUtils.applyTint(backgroundResource, appResources
                    .getColor(R.color.xva_App_Primary_Color, null));
        } catch (Exception ex) {
            AppHelper.logException("RoutePrinterActivity onCreate ", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        // Unregisters before super.onDestroy, which also runs for instances that finished early in
        // onCreate.
        AppUtils.removeLoadedActivity(this, "RoutePrinterActivity - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
