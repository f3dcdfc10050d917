/*
 * Checks the whole service request path in a customer visit with the service request entry
 * switched on. The test walks from the main menu's customer selection to the profile's Service
 * request option, then to the request list, and from its Add action to the request detail. There
 * it fills the subject and text, picks a module, and saves. It then reads xdServiceRequest back
 * from the visit database. Finally it hands the detail's result to the list and expects the list
 * to show the new request.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.data.LocationSettings;

import com.evdenor.xnappsales.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In a customer visit the salesman raises a service request (subject, text and module) from the request
 * list; it is stored in xdServiceRequest for the customer and the list shows it on return.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestJobTest {

    @Test
    public void serviceRequestIsSavedAndListed() throws Exception {
        // the service request entry is switched on
        MainMenu menu = VisitChain.start(db -> com.evdenor.xnapppresales.database.DeviceDb.settings(db, "serviceReqEnabled", 1));
        Intent list;
        try {
            CustomerProfileV1 profile = Robolectric.buildActivity(CustomerProfileV1.class,
                    VisitChain.tapCustomer(VisitChain.selection(menu), 0)).setup().get();
            VisitChain.settle();
            // the profile's option popup, Service request
            list = VisitChain.option(profile, 17);
        } finally {
            // Runs whether or not opening the profile throws, so the named settings are reset
            // before any assertion below.
            LocationSettings.resetNamedSettings();
        }
        assertEquals(ServiceReqListActivity.class.getName(), list.getComponent().getClassName());
        ServiceReqListActivity requests = Robolectric.buildActivity(ServiceReqListActivity.class, list).setup().get();
        // 101 is the Add item's id. The detail is started for a result, so it is captured with its
        // request code, which is handed back to the list at the end.
        requests.footerToolbar.getMenu().performIdentifierAction(101, 0); // Add
        ShadowActivity.IntentForResult add = shadowOf(requests).getNextStartedActivityForResult();
        assertEquals(RequestDetailActivity.class.getName(), add.intent.getComponent().getClassName());

        RequestDetailActivity detail = Robolectric.buildActivity(RequestDetailActivity.class, add.intent).setup().get();
        ((EditText) detail.findViewById(R.id.etSubject)).setText("Cooler not cooling");
        ((EditText) detail.findViewById(R.id.etReqText)).setText("Cooler at the entrance is warm since Monday");
        // the request type and the issue offer their choices; the module picked is the request's
        detail.findViewById(R.id.btnReqtype).performClick();
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        // The type dialog is only counted and dismissed without a choice, so the saved RequestType
        // checked below is the screen's default.
        assertEquals(detail.getResources().getStringArray(R.array.request_type).length, types.getListView().getCount());
        types.dismiss();
        detail.findViewById(R.id.btnModule).performClick();
        // The third choice must read Invoices on the module button and is then saved as the
        // ModuleName.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("Invoices", ((Button) detail.findViewById(R.id.btnModule)).getText().toString());
        detail.findViewById(R.id.btnIssue).performClick();
        AlertDialog issues = ShadowAlertDialog.getLatestAlertDialog();
        // Comparing against the dismissed types dialog keeps a stale latest dialog from passing as
        // the issue choice.
        assertTrue("the issue choice shows", issues != types && issues.isShowing());
        issues.dismiss();
        detail.footerToolbar.getMenu().performIdentifierAction(R.id.item_next, 0);

        assertTrue("the request closes once saved", detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        try (SQLiteDatabase db = FieldVisit.open();
             Cursor c = db.rawQuery("SELECT CustomerID, RequestTitle, RequestText, ModuleName, RequestType, RouteKey FROM xdServiceRequest", null)) {
            // Exactly one row shows that the save wrote the request once, for customer 1001.
            assertEquals("service requests", 1, c.getCount());
            c.moveToFirst();
            assertEquals(1001, c.getInt(0));
            assertEquals("Cooler not cooling", c.getString(1));
            assertEquals("Cooler at the entrance is warm since Monday", c.getString(2));
            assertEquals("Invoices", c.getString(3));
            assertEquals("a request, not feedback", 0, c.getInt(4));
        }

        // The result is delivered by hand because the two activities were built separately. The
        // list then has to reload to count the saved request.
        shadowOf(requests).receiveResult(add.intent, Activity.RESULT_OK, null);
        assertEquals(1, ((ListView) requests.findViewById(R.id.lv_ServiceReq)).getAdapter().getCount());
    }
}
