package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model2.FormField;
import app.ui2.CaptureClickListener;
import app.ui2.ClickActionListener5;
import app.ui2.DetailsAdapter;
import app.ui2.ModeClickAction;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnappsales.R;

/**
 * The customer profile's extra details (store, street, address, status, credit terms, division),
 * handed over by CustomerProfileV1 as extras and listed as label/value rows. It returns to the
 * profile with the "action" extra: "direction" opens the map, "salesModeEdit" the credit details.
 */
public class CustomerProfileOtherDetailsActivity extends VelmetixBaseActivity {
    /**
     * 0 shows the details; 1 while the credit edit is being requested.
     */
    public static int screenMode = 0;
    public final ArrayList fields = new ArrayList();
    public RecyclerView detailsList;

    public final void addField(String label, String value) {
        FormField field = new FormField();
        field.label = label;
        field.value = value == null ? "" : value;
        fields.add(field);
    }

    /**
     * Asks the profile screen to open the credit details.
     */
    public final void submitDetails() {
        try {
            screenMode = 1;
            Intent result = new Intent();
            result.putExtra("action", "salesModeEdit");
            setResult(Activity.RESULT_OK, result);
            finish();
        } catch (Exception ex) {
            AppHelper.logException("submitDetails", ex, getClass().getSimpleName());
        }
    }

    /**
     * Back icon: closes without an action, so the profile only reloads its image.
     */
    public final void handleClick() {
        screenMode = 0;
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_customer_profile_other_details);
        try {
            screenMode = 0;
            Intent intent = getIntent();
            addField(getString(R.string.TitleText_PerfectStore1), intent.getStringExtra("storeName"));
            addField(getString(R.string.PrintLabel_Address), intent.getStringExtra("streetName"));
            // The sender spells this key "adddress".
            addField(getString(R.string.PrintLable_CR_Address), intent.getStringExtra("adddress"));
            addField(getString(R.string.LblText_SalesMode), intent.getStringExtra("statusMode"));
            addField(getString(R.string.LblText_CrDays), intent.getStringExtra("creditDays"));
            addField(getString(R.string.LblText_CrLimit), intent.getStringExtra("creditLimit"));
            addField(getString(R.string.AdvList_Status), intent.getStringExtra("freq"));
            addField(getString(R.string.LblText_CustomerStatus), intent.getStringExtra("status"));
            addField(getString(R.string.PrintLable_CR_Division), intent.getStringExtra("selDivCode"));

            detailsList = (RecyclerView) findViewById(R.id.rvOtherDetails);
            detailsList.setLayoutManager(new LinearLayoutManager(this));
            DetailsAdapter adapter = new DetailsAdapter();
            adapter.data = fields;
            detailsList.setAdapter(adapter);

            findViewById(R.id.ivOtherDetailsBack).setOnClickListener(new ClickActionListener5(this, 1));
            findViewById(R.id.llOtherDetailsDirection).setOnClickListener(new ModeClickAction(1, this));
            findViewById(R.id.btnOtherDetailsEdit).setOnClickListener(new CaptureClickListener(this, 1));
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.removeLoadedActivity(this, "CustomerProfileOtherDetailsActivity - onDestroy");
        super.onDestroy();
    }
}
