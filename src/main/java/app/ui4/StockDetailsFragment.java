package app.ui4;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.model.UnitOfMeasure;
import app.ui5.ScreenCallback;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.MerchandiseReplenish;
import com.evdenor.xnapppresales.forms.MerchandiseStockCheck;
import com.evdenor.xnapppresales.forms.MerchandiseStockDetailsMain;
import com.evdenor.xnapppresales.forms.MerchandiseStockDetailsMainV1;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class StockDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Stays null unless the attaching activity implements ScreenCallback.
     */
    public ScreenCallback callback;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    /**
     * Chooses between the brand-facing category form and the item form; setReadOnly also uses it
     * to decide whether the facing field stays editable.
     */
    public boolean isCategory;
    // 1 = stock check, 2 = replenish
    public static int mode;

    /**
     * These edit fields are static and reassigned by every onCreateView, so the static save
     * methods act on the views of the most recently created form.
     */
    public static EditText totalQtyEdit;
    public static EditText pickQtyEdit;
    public static EditText mrpFacingEdit;
    public static EditText cmp1NameEdit;
    public static EditText cmp1MrpEdit;
    public static EditText cmp2NameEdit;
    public static EditText cmp2MrpEdit;
    public static EditText cmpOtherNameEdit;
    public static EditText cmpOtherMrpEdit;
    /**
     * Unit choices for the item, filled by loadItemValues from AppHelper.getAllBuomByItem plus two
     * defaults; while it is null the unit button does nothing, which is always the case on the
     * category form.
     */
    public ArrayList units = null;
    /**
     * Position in units of the unit last picked with the unit button; it starts at 0 and is not
     * matched to the saved unit text.
     */
    public int unitIndex = 0;
    public ImageButton oosButton;
    public ImageButton unitButton;
    /**
     * Shows the current unit; saveItemValues stores its text as the row's unit.
     */
    public static TextView unitText;


    public int pendingCount;
    /**
     * Kept so showCategoryControls and showItemControls can look up the heading and quantity
     * labels after inflation.
     */
    public View rootView;

    /**
     * Index of the row being edited in whichever shared list mode selects; -1 means no row, and
     * the save methods then write nothing. It is taken from
     * MerchandiseStockDetailsMainV1.stockIndex on each onCreateView.
     */
    public static int selectedIndex = -1;

    /**
     * Required empty public constructor
     */
    public StockDetailsFragment() {
    }

    public static StockDetailsFragment newInstance(Boolean isCategory, int operationMode, int param3, int param4) {
        StockDetailsFragment fragment = new StockDetailsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, isCategory);
        args.putInt(ARG_PARAM2, operationMode);
        args.putInt(ARG_PARAM3, param3);
        args.putInt(ARG_PARAM4, param4);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, isCategory stays false and the static mode keeps whatever value the
        // last fragment set.
        if (getArguments() != null) {
            isCategory = getArguments().getBoolean(ARG_PARAM1);
            mode = getArguments().getInt(ARG_PARAM2);
            getArguments().getInt(ARG_PARAM3);
            getArguments().getInt(ARG_PARAM4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_merchandise_stockdetails,
                container, false);

        try {
            // Refreshed on every view creation, so loads and saves target the row the detail
            // screen currently points at.
            selectedIndex = MerchandiseStockDetailsMainV1.stockIndex;
            totalQtyEdit = rootView.findViewById(R.id.etTotalQty);
            // Each numeric field gets a KeypadTouchListener and a FocusChangeHandler, each with
            // its own case number; the three name fields get only focus handlers.
            totalQtyEdit.setOnTouchListener(new KeypadTouchListener(this, 2));
            totalQtyEdit.setOnFocusChangeListener(new FocusChangeHandler(this, 4));

            pickQtyEdit = rootView.findViewById(R.id.etPickQty);
            pickQtyEdit.setOnTouchListener(new KeypadTouchListener(this, 3));
            pickQtyEdit.setOnFocusChangeListener(new FocusChangeHandler(this, 5));

            mrpFacingEdit = rootView.findViewById(R.id.etMRPFacing);
            mrpFacingEdit.setOnTouchListener(new KeypadTouchListener(this, 4));
            mrpFacingEdit.setOnFocusChangeListener(new FocusChangeHandler(this, 6));

            cmp1NameEdit = rootView.findViewById(R.id.etCmp1Name);
            cmp1NameEdit.setOnFocusChangeListener(new FocusChangeHandler(this, 7));

            cmp1MrpEdit = rootView.findViewById(R.id.etCmp1MRPFacing);
            cmp1MrpEdit.setOnTouchListener(new KeypadTouchListener(this, 5));
            cmp1MrpEdit.setOnFocusChangeListener(new FocusChangeHandler(this, 8));

            cmp2NameEdit = rootView.findViewById(R.id.etCmp2Name);
            cmp2NameEdit.setOnFocusChangeListener(new FocusChangeHandler(this, 0));

            cmp2MrpEdit = rootView.findViewById(R.id.etCmp2MRPFacing);
            cmp2MrpEdit.setOnTouchListener(new KeypadTouchListener(this, 0));
            cmp2MrpEdit.setOnFocusChangeListener(new FocusChangeHandler(this, 1));

            cmpOtherNameEdit = rootView.findViewById(R.id.etCmpOtherName);
            cmpOtherNameEdit.setOnFocusChangeListener(new FocusChangeHandler(this, 2));

            cmpOtherMrpEdit = rootView.findViewById(R.id.etCmpOtherMRPFacing);
            cmpOtherMrpEdit.setOnTouchListener(new KeypadTouchListener(this, 1));
            cmpOtherMrpEdit.setOnFocusChangeListener(new FocusChangeHandler(this, 3));

            oosButton = rootView.findViewById(R.id.imageButtonOOS);
            oosButton.setOnClickListener(this);

            unitButton = rootView.findViewById(R.id.imageButtonUNIT);
            unitButton.setOnClickListener(this);

            unitText = rootView.findViewById(R.id.txtUnit);

            // setReadOnly runs before the show*Controls calls, which set visibility again. For
            // items, showItemControls makes the OOS and unit buttons visible after setReadOnly hid
            // them, while the fields it disabled stay disabled.
            if (mode == 2) {
                setReadOnly();
            }
            if (isCategory) {
                showCategoryControls();
                loadCategoryValues();
            } else {
                showItemControls();
                loadItemValues();
            }
        } catch (Exception ex) {
            // A failure part-way is logged, the remaining steps are skipped, and the root view is
            // still returned.
            AppHelper.logException("initialise", ex, this.getClass().getSimpleName());
        }
        return rootView;
    }

    /**
     * Copies the static edit fields into the row at selectedIndex. In stock-check mode it writes
     * to MerchandiseStockCheck.brandStockRows: every facing and brand name, the current location
     * id, and updated = true. In replenish mode it writes only the facing, into
     * MerchandiseReplenish.categoryRows. An exception is logged, and any fields already written
     * stay written.
     */
    public static void saveCategoryValues() {

        try {
            if (selectedIndex != -1) {
                if (mode == 1) {
                    // Facing             //Brand-1-Facing
                    MerchandiseStockCheck.brandStockRows.get(selectedIndex).locationId = String.valueOf(MerchandiseStockDetailsMain.merchLocationId);
                    MerchandiseStockCheck.brandStockRows.get(selectedIndex).facing = AppUtils.toDouble(mrpFacingEdit.getText().toString());
                    // Facing to Shelf Qty //Brand-1-PickQty
                    MerchandiseStockCheck.brandStockRows.get(selectedIndex).pickQty = AppUtils.toDouble(pickQtyEdit.getText().toString());
                    // Brand-1 Name        //Brand-1-Name
                    MerchandiseStockCheck.brandStockRows.get(selectedIndex).brand1Name = cmp1NameEdit.getText().toString();
                    // Brand-1 Facing      //Brand-1-MRP
                    MerchandiseStockCheck.brandStockRows.get(selectedIndex).brand1Facing = AppUtils.toDouble(cmp1MrpEdit.getText().toString());
                    // Brand-2 Name        //Brand-2-Name
                    MerchandiseStockCheck.brandStockRows.get(selectedIndex).brand2Name = cmp2NameEdit.getText().toString();
                    // Brand-2 Facing      //Brand-2-MRP
                    MerchandiseStockCheck.brandStockRows.get(selectedIndex).brand2Facing = AppUtils.toDouble(cmp2MrpEdit.getText().toString());
                    // Brand-3 Name        //Brand-3-Name
                    MerchandiseStockCheck.brandStockRows.get(selectedIndex).brand3Name = cmpOtherNameEdit.getText().toString();
                    // Brand-3 Facing      //Brand-3-MRP
                    MerchandiseStockCheck.brandStockRows.get(selectedIndex).brand3Facing = AppUtils.toDouble(cmpOtherMrpEdit.getText().toString());
                    // Set last, so a row reaches updated = true only when every field above was
                    // written without an exception.
                    MerchandiseStockCheck.brandStockRows.get(selectedIndex).updated = true;
                }
                // Replenish
                else if (mode == 2) {
                    // Facing   //Brand-1-Facing
                    MerchandiseReplenish.categoryRows.get(selectedIndex).replenishFacing = AppUtils.toDouble(mrpFacingEdit.getText().toString());
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("setValuesByCategory", ex, "MerchandiseStockDetails");
        }
    }

    /**
     * Mirror of saveCategoryValues: fills the fields from the selected row of the list that mode
     * picks, formatting numbers with AppUtils.truncateDecimals at 2 places. In replenish mode it
     * loads every brand field for display, although saveCategoryValues writes back only the
     * facing.
     */
    public final void loadCategoryValues() {
        try {
            if (selectedIndex != -1) {
                if (mode == 1) {
                    // Facing  //Item-1-Facing
                    mrpFacingEdit.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.brandStockRows.get(selectedIndex).facing, 2));
                    // Facing to Shelf Qty   //Item-1-To-Shelf
                    pickQtyEdit.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.brandStockRows.get(selectedIndex).pickQty, 2));
                    // Brand-1 Name          //Item-1-Name
                    cmp1NameEdit.setText(MerchandiseStockCheck.brandStockRows.get(selectedIndex).brand1Name);
                    // Brand-1 Facing        //Item-1-MRP
                    cmp1MrpEdit.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.brandStockRows.get(selectedIndex).brand1Facing, 2));
                    // Brand-2 Name      //Item-2-Name
                    cmp2NameEdit.setText(MerchandiseStockCheck.brandStockRows.get(selectedIndex).brand2Name);
                    // Brand-2 Facing   //Item-2-MRP
                    cmp2MrpEdit.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.brandStockRows.get(selectedIndex).brand2Facing, 2));
                    // Brand-3 Name           //Item-3-Name
                    cmpOtherNameEdit.setText(MerchandiseStockCheck.brandStockRows.get(selectedIndex).brand3Name);
                    // Brand-3 Facing         //Item-3-MRP
                    cmpOtherMrpEdit.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.brandStockRows.get(selectedIndex).brand3Facing, 2));
                }
                // Replenish
                else if (mode == 2) {
                    // Facing  //Item-1-Facing
                    mrpFacingEdit.setText(AppUtils.truncateDecimals(MerchandiseReplenish.categoryRows.get(selectedIndex).replenishFacing, 2));
                    // Facing to Shelf Qty   //Item-1-To-Shelf
                    pickQtyEdit.setText(AppUtils.truncateDecimals(MerchandiseReplenish.categoryRows.get(selectedIndex).pickQty, 2));
                    // Brand-1 Name          //Item-1-Name
                    cmp1NameEdit.setText(MerchandiseReplenish.categoryRows.get(selectedIndex).brand1Name);
                    // Brand-1 Facing        //Item-1-MRP
                    cmp1MrpEdit.setText(AppUtils.truncateDecimals(MerchandiseReplenish.categoryRows.get(selectedIndex).brand1Facing, 2));
                    // Brand-2 Name      //Item-2-Name
                    cmp2NameEdit.setText(MerchandiseReplenish.categoryRows.get(selectedIndex).brand2Name);
                    // Brand-2 Facing   //Item-2-MRP
                    cmp2MrpEdit.setText(AppUtils.truncateDecimals(MerchandiseReplenish.categoryRows.get(selectedIndex).brand2Facing, 2));
                    // Brand-3 Name           //Item-3-Name
                    cmpOtherNameEdit.setText(MerchandiseReplenish.categoryRows.get(selectedIndex).brand3Name);
                    // Brand-3 Facing         //Item-3-MRP
                    cmpOtherMrpEdit.setText(AppUtils.truncateDecimals(MerchandiseReplenish.categoryRows.get(selectedIndex).brand3Facing, 2));
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("getControlValuesByCategory", ex, getClass().getSimpleName());
        }
    }

    /**
     * Item counterpart of saveCategoryValues, where item rows reuse generically named fields.
     * latitude holds the total quantity, country the unit, creditLimit the facing and depth the
     * shelf quantity. The pairs taxNumber/weight, barcode/height and unit/width hold the three
     * competitor names and values. In replenish mode only the total quantity is saved, into
     * lowerBound.
     */
    public static void saveItemValues() {

        try {
            if (selectedIndex != -1) {
                if (mode == 1) {
                    // Total Qty        //Item-1-MRP
                    MerchandiseStockCheck.itemStockRows.get(selectedIndex).postalCode = String.valueOf(MerchandiseStockDetailsMain.merchLocationId);
                    MerchandiseStockCheck.itemStockRows.get(selectedIndex).latitude = AppUtils.toDouble(totalQtyEdit.getText().toString());
                    // mark the row when a total qty is entered
                    if (!totalQtyEdit.getText().toString().equals("") && MerchandiseStockCheck.itemStockRows.get(selectedIndex).notes.equals("0")) {
                        MerchandiseStockCheck.itemStockRows.get(selectedIndex).contact = "1";
                    }
                    // Unit                     //Item-1-Unit
                    MerchandiseStockCheck.itemStockRows.get(selectedIndex).country = unitText.getText().toString();
                    // Facing                 //Item-1-Facing
                    MerchandiseStockCheck.itemStockRows.get(selectedIndex).creditLimit = AppUtils.toDouble(mrpFacingEdit.getText().toString());
                    // Facing to Shelf Qty   //Item-1-To-Shelf
                    MerchandiseStockCheck.itemStockRows.get(selectedIndex).depth = AppUtils.toDouble(pickQtyEdit.getText().toString());
                    // Item-1 Name           //Item-1-Name
                    MerchandiseStockCheck.itemStockRows.get(selectedIndex).taxNumber = cmp1NameEdit.getText().toString();
                    // Item-1 MRP            //Item-1-MRP
                    MerchandiseStockCheck.itemStockRows.get(selectedIndex).weight = AppUtils.toDouble(cmp1MrpEdit.getText().toString());
                    // Item-2 Name           //Item-2-Name
                    MerchandiseStockCheck.itemStockRows.get(selectedIndex).barcode = cmp2NameEdit.getText().toString();
                    // Item-2 MRP            //Item-2-MRP
                    MerchandiseStockCheck.itemStockRows.get(selectedIndex).height = AppUtils.toDouble(cmp2MrpEdit.getText().toString());
                    // Item-3 Name           //Item-3-Name
                    MerchandiseStockCheck.itemStockRows.get(selectedIndex).unit = cmpOtherNameEdit.getText().toString();
                    // Item-3 MRP            //Item-3-MRP
                    MerchandiseStockCheck.itemStockRows.get(selectedIndex).width = AppUtils.toDouble(cmpOtherMrpEdit.getText().toString());
                    // active is set last, so it becomes true only after every field above was
                    // copied.
                    MerchandiseStockCheck.itemStockRows.get(selectedIndex).active = true;
                }
                // Replenish
                else if (mode == 2) {
                    //Item mrp QTY from order
                    MerchandiseReplenish.itemRows.get(selectedIndex).lowerBound = AppUtils.toDouble(totalQtyEdit.getText().toString());
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("setValuesByItem", ex, "MerchandiseStockDetails");
        }
    }

    /**
     * Fills the item form from the selected row of the list that mode picks and prepares the unit
     * choices; the category form never calls it.
     */
    public final void loadItemValues() {

        try {
            if (mode == 1) {
                // This lookup runs before the selectedIndex check below, so that check does not
                // guard it; if the lookup fails, the exception is logged and no field is filled.
                units = AppHelper.getAllBuomByItem(getActivity(), MerchandiseStockCheck.itemStockRows.get(selectedIndex).description);
                // Appends the KGS and LTS defaults to whatever list getAllBuomByItem returned.
                addDefaultUnits();
                // The label shows the unit saved on the row, not units.get(unitIndex); unitIndex
                // stays 0, so the first unit tap moves to index 1.
                unitText.setText(MerchandiseStockCheck.itemStockRows.get(selectedIndex).country);
                // Total Qty
                if (selectedIndex != -1) {
                    // Total Qty //Item-1-MRP
                    totalQtyEdit.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.itemStockRows.get(selectedIndex).latitude, 2));
                    // Facing               //Item-1-Facing
                    mrpFacingEdit.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.itemStockRows.get(selectedIndex).creditLimit, 2));
                    // Facing to Shelf Qty   //Item-1-To-Shelf
                    pickQtyEdit.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.itemStockRows.get(selectedIndex).depth, 2));
                    // Item-1 Name          //Item-1-Name
                    cmp1NameEdit.setText(MerchandiseStockCheck.itemStockRows.get(selectedIndex).taxNumber);
                    // Item-1 MRP            //Item-1-MRP
                    cmp1MrpEdit.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.itemStockRows.get(selectedIndex).weight, 2));
                    // Item-2 Name           //Item-2-Name
                    cmp2NameEdit.setText(MerchandiseStockCheck.itemStockRows.get(selectedIndex).barcode);
                    // Item-2 MRP            //Item-2-MRP
                    cmp2MrpEdit.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.itemStockRows.get(selectedIndex).height, 2));
                    // Item-3 Name          //Item-3-Name
                    cmpOtherNameEdit.setText(MerchandiseStockCheck.itemStockRows.get(selectedIndex).unit);
                    // Item-3 MRP               //Item-3-MRP
                    cmpOtherMrpEdit.setText(AppUtils.truncateDecimals(MerchandiseStockCheck.itemStockRows.get(selectedIndex).width, 2));
                }
            }
            // Replenish
            else if (mode == 2) {
                // Same steps as stock-check mode, reading from MerchandiseReplenish.itemRows; the
                // total quantity comes from lowerBound, the field saveItemValues writes in this
                // mode.
                units = AppHelper.getAllBuomByItem(getActivity(), MerchandiseReplenish.itemRows.get(selectedIndex).description);
                addDefaultUnits();
                unitText.setText(MerchandiseReplenish.itemRows.get(selectedIndex).country);
                // Total Qty
                if (selectedIndex != -1) {
                    // Total Qty //Item-1-MRP
                    totalQtyEdit.setText(AppUtils.truncateDecimals(MerchandiseReplenish.itemRows.get(selectedIndex).lowerBound, 2));
                    // Facing               //Item-1-Facing
                    mrpFacingEdit.setText(AppUtils.truncateDecimals(MerchandiseReplenish.itemRows.get(selectedIndex).creditLimit, 2));
                    // Facing to Shelf Qty   //Item-1-To-Shelf
                    pickQtyEdit.setText(AppUtils.truncateDecimals(MerchandiseReplenish.itemRows.get(selectedIndex).depth, 2));
                    // Item-1 Name          //Item-1-Name
                    cmp1NameEdit.setText(MerchandiseReplenish.itemRows.get(selectedIndex).taxNumber);
                    // Item-1 MRP            //Item-1-MRP
                    cmp1MrpEdit.setText(AppUtils.truncateDecimals(MerchandiseReplenish.itemRows.get(selectedIndex).weight, 2));
                    // Item-2 Name           //Item-2-Name
                    cmp2NameEdit.setText(MerchandiseReplenish.itemRows.get(selectedIndex).barcode);
                    // Item-2 MRP            //Item-2-MRP
                    cmp2MrpEdit.setText(AppUtils.truncateDecimals(MerchandiseReplenish.itemRows.get(selectedIndex).height, 2));
                    // Item-3 Name          //Item-3-Name
                    cmpOtherNameEdit.setText(MerchandiseReplenish.itemRows.get(selectedIndex).unit);
                    // Item-3 MRP               //Item-3-MRP
                    cmpOtherMrpEdit.setText(AppUtils.truncateDecimals(MerchandiseReplenish.itemRows.get(selectedIndex).width, 2));
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("getControlValuesByItem", ex, getClass().getSimpleName());
        }
    }

    /**
     * Disables and greys every field except the total quantity (and except the facing on the
     * category form), then hides the OOS and unit buttons. It needs the views bound by
     * onCreateView.
     */
    public final void setReadOnly() {
        pickQtyEdit.setEnabled(false);
        pickQtyEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        cmp1NameEdit.setEnabled(false);
        cmp1NameEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        cmp1MrpEdit.setEnabled(false);
        cmp1MrpEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        cmp2NameEdit.setEnabled(false);
        cmp2NameEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        cmp2MrpEdit.setEnabled(false);
        cmp2MrpEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        cmpOtherNameEdit.setEnabled(false);
        cmpOtherNameEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        cmpOtherMrpEdit.setEnabled(false);
        cmpOtherMrpEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        // Categories keep the facing editable because replenish mode saves it for them.
        if (!isCategory) {
            mrpFacingEdit.setEnabled(false);
            mrpFacingEdit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));
        }
        oosButton.setVisibility(View.INVISIBLE);
        unitButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Category form: hides the total quantity, its label, the unit label and the OOS and unit
     * buttons, and titles the facing column "Facing". A failure is logged, and any later
     * visibility changes are not made.
     */
    public final void showCategoryControls() {
        try {
            totalQtyEdit.setVisibility(View.INVISIBLE);
            pickQtyEdit.setVisibility(View.VISIBLE);
            mrpFacingEdit.setVisibility(View.VISIBLE);
            cmp1NameEdit.setVisibility(View.VISIBLE);
            cmp1MrpEdit.setVisibility(View.VISIBLE);
            cmp2NameEdit.setVisibility(View.VISIBLE);
            cmp2MrpEdit.setVisibility(View.VISIBLE);
            cmpOtherNameEdit.setVisibility(View.VISIBLE);
            cmpOtherMrpEdit.setVisibility(View.VISIBLE);
            oosButton.setVisibility(View.INVISIBLE);
            unitButton.setVisibility(View.INVISIBLE);
            TextView title = rootView.findViewById(R.id.txtFacingOrMRP);
            title.setText("Facing");
            TextView qty = rootView.findViewById(R.id.txtQty);
            qty.setVisibility(View.INVISIBLE);
            unitText.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            AppHelper.logException("visibleControlByCategory", ex, getClass().getSimpleName());
        }
    }

    /**
     * Item form: shows every field, button and label, and titles the facing column "MRP".
     */
    public final void showItemControls() {
        try {
            totalQtyEdit.setVisibility(View.VISIBLE);
            pickQtyEdit.setVisibility(View.VISIBLE);
            mrpFacingEdit.setVisibility(View.VISIBLE);
            cmp1NameEdit.setVisibility(View.VISIBLE);
            cmp1MrpEdit.setVisibility(View.VISIBLE);
            cmp2NameEdit.setVisibility(View.VISIBLE);
            cmp2MrpEdit.setVisibility(View.VISIBLE);
            cmpOtherNameEdit.setVisibility(View.VISIBLE);
            cmpOtherMrpEdit.setVisibility(View.VISIBLE);
            oosButton.setVisibility(View.VISIBLE);
            unitButton.setVisibility(View.VISIBLE);
            unitText.setVisibility(View.VISIBLE);
            TextView title = rootView.findViewById(R.id.txtFacingOrMRP);
            title.setText("MRP");
            TextView qty = rootView.findViewById(R.id.txtQty);
            qty.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            AppHelper.logException("visibleControlByItem", ex, getClass().getSimpleName());
        }
    }

    /**
     * Uses the Activity overload of onAttach; callback keeps its previous value when the activity
     * is not a ScreenCallback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof ScreenCallback) {
            callback = (ScreenCallback) activity;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonOOS:
                try {
                    if (selectedIndex != -1) {
                        // OOS acts only in stock-check mode with a row selected. It first stores
                        // the field's current text into the row's latitude, then sets the field to
                        // "0". With "7" typed, the row gets 7 and the screen shows 0; the 0
                        // reaches the row only on the next saveItemValues.
                        if (mode == 1) {
                            MerchandiseStockCheck.itemStockRows.get(selectedIndex).postalCode = String.valueOf(MerchandiseStockDetailsMain.merchLocationId);
                            MerchandiseStockCheck.itemStockRows.get(selectedIndex).latitude = AppUtils.toDouble(totalQtyEdit.getText().toString());
                            totalQtyEdit.setText("0");
                        }
                    }
                } catch (Exception ex) {
                    AppHelper.logException("btnOOS", ex, "MerchandiseStockDetails");
                }
                break;

            case R.id.imageButtonUNIT:
                try {
                    // Advances unitIndex and wraps around, so with three units it goes 0, 1, 2, 0.
                    // If unitIndex is not below the size, it stays put and the get below throws,
                    // which is logged. The picked description goes to the label and to the
                    // stock-check row, whatever the mode.
                    if (units != null) {
                        // cycle to the next unit, wrapping back to the first
                        if (units.size() > unitIndex) {
                            unitIndex++;
                            if (units.size() == unitIndex) {
                                unitIndex = 0;
                            }
                        }
                        unitText.setText(((UnitOfMeasure) units.get(unitIndex)).Description);
                        MerchandiseStockCheck.itemStockRows.get(selectedIndex).country = ((UnitOfMeasure) units.get(unitIndex)).Description;
                    }
                } catch (Exception ex) {
                    AppHelper.logException("btnUnit", ex, "MerchandiseStockDetails");
                }
                break;
        }
    }

    /**
     * Appends two fixed units, KGS and LTS, each with a 1/1 ratio and ItemCode and Position "1".
     * units must already be non-null, or the add throws and is logged. loadItemValues calls it
     * right after reassigning units from the fetch.
     */
    public final void addDefaultUnits() {
        try {
            UnitOfMeasure record1 = new UnitOfMeasure();
            record1.ItemCode = "1";
            record1.Numerator = 1;
            record1.Denominator = 1;
            record1.Position = "1";
            record1.Description = "KGS";
            units.add(record1);

            UnitOfMeasure record2 = new UnitOfMeasure();
            record2.ItemCode = "1";
            record2.Numerator = 1;
            record2.Denominator = 1;
            record2.Position = "1";
            record2.Description = "LTS";
            units.add(record2);
        } catch (Exception ex) {
            AppHelper.logException("adddNewUnits", ex, "MerchandiseStockDetails");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view each time the fragment resumes, passing the class's simple name for
        // both arguments.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    /** Id of the field that keypad input goes to; set when a field is touched. */
    public int selectedFieldId;

    /** Keypad entry state: a touched field starts a new value. */
    public final KeypadEntry keypadHelper = new KeypadEntry();

    /**
     * Holds one flag for keypad entry; it is false until reset is first called.
     */
    public static final class KeypadEntry {
        public boolean startsNewValue;

        public void reset() {
            startsNewValue = true;
        }
    }
}
