/*
 * Shows a KPI dashboard list built from the LocationRoutesTargets array of a MultiLocation.json
 * file in external storage, then hands off to LocationList. onCreate sets the layout and a toolbar
 * carrying item_next, and initializeTheView loads the targets into listItems and binds them
 * through a DashboardAdapter. item_next opens LocationList with request code 1, and an OK or
 * CANCELED result from it is passed upward as this screen closes. Back asks for confirmation, and
 * onDialogAction closes with RESULT_CANCELED.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;

import app.ui5.DashboardAdapter;
import app.analytics.AnalyticsHelper;
import app.model2.DashboardItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KPIDashboardActivity extends VelmetixBaseActivity {

    /**
     * Filled and returned by loadLocationTargets; the same list object goes to the adapter both
     * through its constructor and its items field.
     */
    public ArrayList<DashboardItem> listItems;



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_kpidashboard);

        // item_next is the one menu id passed here, matching the single id onMenuItemSelected acts
        // on.
        setupToolbars(true, false, true, true, false, new int[]{R.id.item_next}, null, this.getString(R.string.TitleText_kpidashboard));
        initializeTheView();
    }


    private void initializeTheView() {
        // A missing or unparsable file does not fail here, because loadLocationTargets catches it
        // and returns an empty list; other failures are logged and leave the list without an
        // adapter.
        try {
            ListView dashBoardList = (ListView) findViewById(R.id.lvKpiDashboard);
            listItems = loadLocationTargets();

            DashboardAdapter adapter = new DashboardAdapter(KPIDashboardActivity.this, R.layout.dashboard_main, listItems);
            adapter.activity = KPIDashboardActivity.this;
            adapter.items = listItems;
            dashBoardList.setAdapter(adapter);

        } catch (Exception e) {

            AppHelper.logException("initializeTheView", e, this.getClass().getSimpleName());

        }
    }



    @Override
    public void onDialogAction(int iAlertMsgType) {
        // Whatever iAlertMsgType is, it is only logged; the caller always receives
        // RESULT_CANCELED.
        try {
            AppHelper.writeLogWithLevel(3, "Quit - Yes clicked :: iAlertMsgType ->" + iAlertMsgType, this.getClass().getSimpleName(), "NAV");

            setResult(RESULT_CANCELED);
            finish();
        } catch (Exception e) {
            AppHelper.logException("doOkClick", e, this.getClass().getSimpleName());
        }
    }


    @Override
	public void onResume() {
		super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.item_next) {
            // Request code 1 is the value onActivityResult matches to forward LocationList's
            // outcome.
            Intent intent = new Intent(KPIDashboardActivity.this, LocationList.class);

            this.startActivityForResult(intent, 1);
            return true;

        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first BACK event of a press is handled, so an auto-repeating held key does not
        // stack prompts; the event is consumed and the screen stays open until the prompt is
        // answered.
        if ( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) )
        {
            showAlertDialog(this.getString(R.string.Msg_Prompt), this.getString(R.string.Msg_ExitQues), 0, false, true, this.getString(R.string.Msg_Yes), this.getString(R.string.Msg_No));
            return true;
        }

        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            // Only OK and CANCELED are forwarded; any other code, such as the 4 LocationList sets
            // on a direct back exit, leaves this dashboard open.
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                } else if (resultCode == RESULT_CANCELED) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        } catch (Exception e) {
            AppHelper.logException("onActivityResult", e, this.getClass().getSimpleName());
        }
    }
    /**
     * Reads the whole file, joins its lines without separators and parses the
     * LocationRoutesTargets array into one DashboardItem per entry, in file order.
     */
    public ArrayList<DashboardItem> loadLocationTargets(){
        StringBuilder text = new StringBuilder();

        try {
            // Resetting the field makes a repeated call replace the list instead of extending it;
            // an exception further down still returns the items added before it.
            listItems =new ArrayList<DashboardItem>();
            // The path is built from external storage, not from AppConfig.filesDirPath as
            // LocationList builds its own MultiLocation.json path.
            String filePathString = Environment.getExternalStorageDirectory() + "/Android/Data/com.evdenor.xnapppresales/files/"+ "/MultiLocation/MultiLocation.json";
            BufferedReader br = new BufferedReader(new FileReader(filePathString));
            String line;

            try {
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            } finally {
                br.close();
            }
            br.close();

            JSONObject obj = new JSONObject(text.toString());
            // getJSONArray throws when the key is absent or not an array, which lands in the outer
            // catch and returns an empty list.
            JSONArray m_jArry = obj.getJSONArray("LocationRoutesTargets");




            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);

                String TargetGroup = AppUtils.getJsonString( jo_inside,"TargetGroup");
                String TargetName =AppUtils.getJsonString(jo_inside,"TargetName");
                String TargetNameA =AppUtils.getJsonString(jo_inside,"TargetNameA");
                double MonthTarget =AppUtils.getJsonDouble(jo_inside,"MonthTarget");
                double TargetAchieved =AppUtils.getJsonDouble(jo_inside,"TargetAchieved");
                double ThresholdMonthTarget =AppUtils.getJsonDouble(jo_inside,"ThresholdMonthTarget");
                double PercentageAchievedMonth =AppUtils.getJsonDouble(jo_inside,"PercentageAchievedMonth");
                double PercentageAchieved =AppUtils.getJsonDouble(jo_inside,"PercentageAchieved");
                int Threshold1;
                // A missing or non-numeric Threshold1 is logged and taken as 0, so one bad entry
                // does not drop the rest of the array; DisplayIndicator below follows the same
                // rule.
                try {
                    Threshold1 = jo_inside.getInt("Threshold1");
                } catch (Exception e) {
                    AppHelper.logException("getJsonObjectInt ".concat("Threshold1"), e, "AppConfig");
                    Threshold1 = 0;
                }
                int DisplayIndicator;
                try {
                    DisplayIndicator = jo_inside.getInt("DisplayIndicator");
                } catch (Exception e) {
                    AppHelper.logException("getJsonObjectInt ".concat("DisplayIndicator"), e, "AppConfig");
                    DisplayIndicator = 0;
                }

                DashboardItem target = new DashboardItem();

                // Source keys and item fields do not share names, so a change on either side must
                // follow this mapping; for example TargetAchieved lands in percentValue and
                // PercentageAchieved in actual.
                target.category = TargetGroup;
                target.label = TargetName;
                target.localizedLabel = TargetNameA;
                target.value = MonthTarget;
                target.percentValue = TargetAchieved;
                target.valueAlt = ThresholdMonthTarget;
                target.chartValue = PercentageAchievedMonth;
                target.actual = PercentageAchieved;
                target.target = Threshold1;
                target.displayMode = DisplayIndicator;
                listItems.add(target);

            }
        } catch (Exception e) {
            AppHelper.logException("getLocationRouteDetails" , e, getClass().getSimpleName());
        }



        return listItems;
    }

}
