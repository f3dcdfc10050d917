/*
 * Lets the user pick a paired Bluetooth device as the printer or, when the "Mode" extra is
 * anything other than "Printer", as the scanner. onCreate builds the screen and calls
 * loadPrinterList, which reports missing Bluetooth, asks the system to enable it, or goes straight
 * to listPrinters; an accepted enable request returns through onActivityResult and also reaches
 * listPrinters. listPrinters turns the bonded devices into name/address rows, marks the one
 * matching the stored default, and hands them to PrinterListAdapter. onDialogAction closes the
 * screen according to the dialog code.
 */
package com.evdenor.xnapppresales.forms;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;

import app.data.LocationSettings;

import app.ui2.SelectionListener;

import app.ui5.PrinterListAdapter;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class BTPrinterConfig extends VelmetixBaseActivity {

    /**
     * Stays null on a device without Bluetooth; onDialogAction checks it before returning a
     * result.
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Raw list of HashMap rows keyed by printerColumns; listPrinters appends to it and it becomes
     * the adapter's data.
     */
    public ArrayList printerList;
    public ListView printerListView;

    /**
     * Position of the paired device whose address matches the stored default; stays -1 when none
     * matches.
     */
    public int selectedIndex =-1;
    public final String[] printerColumns = new String[]{"PrinterName", "Address"};
    public final int okCode = 1;
    public String selectedAddress="";
    public TextView selectedPrinterText;
    public String mode;
    /**
     * okCode and noBluetoothCode share the value 1, so in onDialogAction a code of 1 with an
     * adapter present takes the result-returning branch, and reaches the no-Bluetooth branch only
     * when the adapter is null.
     */
    public final int noBluetoothCode =1;
    public final int closeCode =2;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // When AppUtils.markActivityLoaded reports true, the activity finishes before any layout
        // is set; onDestroy removes the entry again.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.btprinterconfig);

        // Null when the caller sent no "Mode" extra; listPrinters then throws on mode.equals, its
        // catch only logs, and no list appears.
        mode = getIntent().getStringExtra("Mode");

        try {
            ArrayList<Integer> mButtonsList = new ArrayList<>();
            mButtonsList.add(102);
            setupCustomToolbar(mButtonsList, null, getResources().getString(com.evdenor.xnappsales.R.string.TitleText_PrinterSelection));

            printerList = new ArrayList();
            selectedPrinterText = (TextView) findViewById(R.id.txtSelectedPrinter);
            printerListView = (ListView) findViewById(R.id.listView_PrinterSelection);
            loadPrinterList();
            try {
                printerListView.setOnItemClickListener(new SelectionListener(1, this));
            } catch (Exception mException) {
                AppHelper.logException("setPrinterListListener", mException, this.getClass().getSimpleName());
            }
        }
        catch (Exception mException){
            AppHelper.logException("onCreate", mException, this.getClass().getSimpleName());
        }

    }

    public final void loadPrinterList(){
        try{
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(bluetoothAdapter==null) {
                showAlertDialog(this.getString(com.evdenor.xnappsales.R.string.MsgTitle_NoBluetooth), this.getString(com.evdenor.xnappsales.R.string.Msg_BTNotSupported), noBluetoothCode, true, true, this.getString(com.evdenor.xnappsales.R.string.Msg_Ok), "");
            }
            else{
                if (!bluetoothAdapter.isEnabled()) {
                    // Request code 1 is what onActivityResult matches; the list is built there
                    // only if the user accepted.
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
                }
                else{
                    listPrinters();
                }
            }
        }
        catch (Exception mException) {
            AppHelper.logException("loadPrinterList", mException, this.getClass().getSimpleName());
        }
    }

    public final void listPrinters(){
        try {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            String defAddress;
            if(mode.equals("Printer"))
                defAddress = AppHelper.btPrinterAddress;
            else
                defAddress = AppHelper.btScannerAddress;
            // An empty bonded set skips the list and shows a dialog whose closeCode makes
            // onDialogAction finish the screen.
            if (pairedDevices.size() > 0) {

                int index = 0;
                for (BluetoothDevice device : pairedDevices) {

                    HashMap<String, String> map = new HashMap();
                    map.put(printerColumns[0], device.getName());
                    map.put(printerColumns[1], device.getAddress());
                    printerList.add(map);

                    // The stored address keeps its colons only for these locations
                    String address;
                    // Example: a device at AA:BB:CC:DD:EE:FF is compared as AABBCCDDEEFF on other
                    // locations, so the stored default must be in the same form to be found.
                    if (LocationSettings.locationCode.equals(AppConstants.LOCATION_KEEP_COLONS) || LocationSettings.locationCode.equals(AppConstants.LOCATION_KEEP_COLONS_ALT)){
                        address =device.getAddress();
                    }
                    else {
                        address = device.getAddress().replace(":","");
                    }

                    // If several devices match, the last one wins, as each match overwrites
                    // selectedIndex and the label.
                    if (address.equals(defAddress)) {
                        selectedIndex = index;
                        selectedPrinterText.setText(device.getName());
                    }

                    index++;
                }

                PrinterListAdapter adapter = new PrinterListAdapter();
                try {
                    adapter.activity = this;
                    LayoutInflater.from(this);
                    adapter.printers = printerList;
                    adapter.columnKeys = printerColumns;
                    adapter.rowLayoutId = R.layout.print_address_listview;
                    adapter.selectedIndex = selectedIndex;
                } catch (Exception mException) {
                    AppHelper.logException("PrintAddressAdapter", mException, PrinterListAdapter.class.getSimpleName());
                }
                printerListView.setAdapter(adapter);
                printerListView.setSelection(selectedIndex);
            }
            else {
                showAlertDialog(this.getString(com.evdenor.xnappsales.R.string.MsgTitle_NoConnectedDevices), this.getString(com.evdenor.xnappsales.R.string.Msg_NoConnectedDevices), closeCode, true, true, this.getString(com.evdenor.xnappsales.R.string.Msg_Ok), "");
            }
        }
        catch (Exception mException){
            AppHelper.logException("listBTPrinters", mException, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume(){
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        AppUtils.setLanguage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user refusing to enable Bluetooth, leaves the list empty.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            listPrinters();
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "BeatSelection - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onDialogAction(int iAlertMsgType) {
        if (iAlertMsgType == okCode && bluetoothAdapter != null){
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Mode", mode);
            returnIntent.putExtra("mSelectedAddress", selectedAddress);
            this.setResult(1, returnIntent);
            this.finish();
        }
        else if (iAlertMsgType == noBluetoothCode) {
            AppHelper.writeLogWithLevel(3, "No Bluetooth supporte - ok clicked :: iAlertMsgType ->" + iAlertMsgType, this.getClass().getSimpleName(), "NAV");
            this.finish();
        }
        else if (iAlertMsgType == closeCode) {
            this.finish();
        }
    }
}
