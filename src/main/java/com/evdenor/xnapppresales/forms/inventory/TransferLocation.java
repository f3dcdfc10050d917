/*
 * Lets the user pick a transfer location from either warehouses or vans, then passes the choice
 * on. onCreate reads both lists from the database once into separate lists of maps, and the radio
 * buttons choose which list bindLocationList shows, clearing any earlier pick. Next, from the
 * button or the item_next menu, needs a non-empty selectedLocationId and then opens Checker with
 * UserType 2 under request code 1. A RESULT_OK reply for code 1 starts LoadTransferMainV1 with the
 * location id as an int and the location type, then closes this screen.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import app.print.DrawableHelper;
import app.print.DbCommon;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui3.NavigationClickListener;

import graphics.TintUtils;

import app.ui4.ItemClickHandler3;

import app.ui5.TableRowAdapter;

import app.util4.AppUtils;
import app.util4.MessageBuilder;
import app.util4.CommonMethods;
import app.util4.AppHelper;

public class TransferLocation extends VelmetixBaseActivity {

    public ListView locationListView;

    /**
     * Relative widths of the two columns, Code and Description, passed to TableRowAdapter together
     * with the column count 2.
     */
    public final float[] itemWeights = new float[] { 2.5f, 4.5f};
    /**
     * Each map holds the ListIDCode, Code and Description columns of one cursor row; the van list
     * uses the same keys.
     */
    public final ArrayList<HashMap<String, String>> warehouseLocations = new ArrayList<>();
    public final ArrayList<HashMap<String, String>> vanLocations = new ArrayList<>();
    /**
     * Refers to one of the two lists above rather than a copy, and is reassigned on every bind.
     */
    public ArrayList<HashMap<String, String>> currentLocations;
    /**
     * An empty string means nothing is picked; proceedToNext tests its length before moving on.
     */
    public String selectedLocationId = "";
    // 0 = warehouse, 1 = van
    public int selectedLocationType;
    /**
     * Passed to TableRowAdapter on every bind; reset to -1 whenever the list type changes.
     */
    public int selectedIndex = -1;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_location);
        try
        {
            setupCustomToolbar(null, null, getString(R.string.TitleText_TransferLocation));

            initViews();
            loadLocations();
            bindLocationList();
            
            // Mutating the wrapped drawable before tinting means the tint changes only this
            // button's background, not drawables that share the same constant state.
            Drawable wrapDrawable = DrawableHelper.wrap(findViewById(R.id.btn_Next).getBackground());
            wrapDrawable = wrapDrawable.mutate();
            TintUtils.setTint(wrapDrawable, appResources.getColor(R.color.xva_App_Primary_Color, null));
        }
        catch(Exception ex)
        {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onBackPressed() {
        // Closes the screen directly without setting a result.
        finish();
    }
    
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        try
        {
            int itemID = item.getItemId();
            // Only item_next is consumed; returning false for any other item tells the framework
            // it was not handled here.
            if (itemID == R.id.item_next) {
                //item clicked
                proceedToNext();
            } else {
                return false;
            }
        }
        catch(Exception ex)
        {
            AppHelper.logException("onOptionsItemSelected2", ex, this.getClass().getSimpleName());
        }
        return true;
    }
        
    public final void proceedToNext() {
        try
        {
            // A non-empty id is required; otherwise a message asks the user to pick a location.
            if (selectedLocationId.length() > 0) {
                final Intent intent = new Intent(this, Checker.class);
                // UserType 2 is passed to Checker, and request code 1 is what onActivityResult
                // waits for.
                intent.putExtra("UserType", 2);
                CommonMethods.startPendingIntent(this, intent, 1);
            }
            else
            {
                MessageBuilder msgBox = MessageBuilder.create(this, 0,
                        3,
                        getString(R.string.Msg_SelectTransferLocation));
                msgBox.show();
            }

        }
        catch(Exception ex)
        {
            AppHelper.logException("doneClick", ex, this.getClass().getSimpleName());
        }
    }
    
    /**
     * Acts only when the clicked button has just become checked. Each branch unchecks the other
     * button by hand, recolors both labels and separators, sets selectedLocationType, and rebinds
     * the list.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        
        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.rdBtnVan:
                if (checked) {
                    //Van
                    selectedLocationType = 1;
                    ((RadioButton) findViewById(R.id.rdBtnWareHouse)).setChecked(false);
                    ((RadioButton) findViewById(R.id.rdBtnVan)).setTextColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
                    ((RadioButton) findViewById(R.id.rdBtnWareHouse)).setTextColor(getResources().getColor(R.color.txt_grey));
                    findViewById(R.id.wareHouseSeparator).setBackgroundColor(getResources().getColor(R.color.background_grey));
                    findViewById(R.id.vanSeparator).setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
                    // Row positions differ between the two lists, so the highlight is reset;
                    // selectedLocationId is cleared as it belongs to the other list.
                    selectedLocationId = "";
                    selectedIndex = -1;
                    // Rebinding builds a new adapter over the van list with no highlighted row.
                    bindLocationList();
                }
                break;
            case R.id.rdBtnWareHouse:
                if (checked) {
                    //Warehouse
                    ((RadioButton) findViewById(R.id.rdBtnVan)).setChecked(false);
                    ((RadioButton) findViewById(R.id.rdBtnWareHouse)).setTextColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
                    ((RadioButton) findViewById(R.id.rdBtnVan)).setTextColor(getResources().getColor(R.color.txt_grey));
                    findViewById(R.id.wareHouseSeparator).setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
                    findViewById(R.id.vanSeparator).setBackgroundColor(getResources().getColor(R.color.background_grey));
                    selectedLocationType = 0;
                    selectedLocationId = "";
                    selectedIndex = -1;
                    // Rebinds with the warehouse list and no highlighted row.
                    bindLocationList();
                }
                break;
        }
    }
        
    public final void initViews() {
        try
        {          
            ((RadioButton) findViewById(R.id.rdBtnWareHouse)).setChecked(true);
            ((RadioButton) findViewById(R.id.rdBtnWareHouse)).setTextColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
            findViewById(R.id.wareHouseSeparator).setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
            // Matches the pre-checked warehouse button, so the first bindLocationList in onCreate
            // shows warehouses.
            selectedLocationType = 0;
            
            locationListView = findViewById(R.id.listView_TransferLocation);

            FrameLayout nextBtn = findViewById(R.id.btn_Next);
            // The Next button is handed to NavigationClickListener with mode 0.
            nextBtn.setOnClickListener(new NavigationClickListener(this, 0));
        }
        catch(Exception e)
        {
            AppHelper.logException("initialize", e, this.getClass().getSimpleName());
        }
    }
    
    /**
     * Each cursor is read in its own try, so a failure on warehouses still lets vans load. Rows
     * are appended, so calling this twice would duplicate entries; in this class only onCreate
     * calls it.
     */
    public final void loadLocations() {
        // Warehouse
        try
        {
            Cursor cur = DbCommon.getWarehouseList(this);
            // moveToFirst returns false on an empty result, which leaves the list empty while the
            // cursor is still closed below.
            if ((cur != null) && cur.moveToFirst()) {
                do {
                    final HashMap<String, String> map = new HashMap<>();
                    // Columns are looked up by name, so column order in the query does not matter.
                    map.put("ListIDCode", cur.getString(cur.getColumnIndex("ListIDCode")));
                    map.put("Code", cur.getString(cur.getColumnIndex("Code")));
                    map.put("Description", cur.getString(cur.getColumnIndex("Description")));
                    warehouseLocations.add(map);
                } while (cur.moveToNext());
            }
            if (cur != null) {
                cur.close();
            }
        }
        catch(Exception ex)
        {
            AppHelper.logException("loadData - Warehouse", ex, this.getClass().getSimpleName());
        }

        // Van
        try
        {
            Cursor cur_van = DbCommon.getVanList(this);
            if ((cur_van != null) && cur_van.moveToFirst()) {
                do {
                    final HashMap<String, String> map = new HashMap<>();
                    map.put("ListIDCode", cur_van.getString(cur_van.getColumnIndex("ListIDCode")));
                    map.put("Code", cur_van.getString(cur_van.getColumnIndex("Code")));
                    map.put("Description", cur_van.getString(cur_van.getColumnIndex("Description")));
                    vanLocations.add(map);
                } while (cur_van.moveToNext());
            }
            if (cur_van != null) {
                cur_van.close();
            }
        }
        catch(Exception ex)
        {
            AppHelper.logException("loadData - Van", ex, this.getClass().getSimpleName());
        }
    }
    
    public final void bindLocationList() {
        try
        {
        

        // Type 0 selects warehouses; any other value selects vans.
        if(selectedLocationType == 0)
            currentLocations = warehouseLocations;
        else
            currentLocations = vanLocations;
            
        if (currentLocations == null) return;
        final String[] from = new String[] {"Code", "Description"};
        
        // Code and Description from each map fill the layout's two columns, sized by itemWeights,
        // with selectedIndex passed as the highlighted row.
        TableRowAdapter adapter = new TableRowAdapter(this,
                        R.layout.common_listview_readonly,
                        from, currentLocations,
                        itemWeights, 2,selectedIndex);

        locationListView.setAdapter(adapter);
        // A new ItemClickHandler3 with mode 1 is attached on every bind, replacing the previous
        // listener.
        locationListView.setOnItemClickListener(new ItemClickHandler3(this, 1));
            
        } catch(Exception ex)
        {
            AppHelper.logException("loadPage", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        
        //Log Screen visit
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), getClass().getSimpleName());
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one proceedToNext used to start Checker.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // When selectedLocationId holds no value, the ListIDCode of the first row in the shown
            // list is used instead.
            if(currentLocations != null && selectedLocationId == null || selectedLocationId.length() == 0) {
                selectedLocationId = currentLocations.get(0).get("ListIDCode");
            }
            
            final Intent intent = new Intent(this, LoadTransferMainV1.class);
            // The stored id string is converted with AppUtils.toInt before it is sent, and the
            // location type is sent alongside it as 0 or 1.
            intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_LOCATION_ID", AppUtils.toInt(selectedLocationId));
            intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_LOCATION_TYPE", selectedLocationType);
            CommonMethods.startPendingIntent(this, intent, 0);
            // Finishing right after the launch keeps this screen off the back stack behind
            // LoadTransferMainV1.
            finish();
        }
    }
}
