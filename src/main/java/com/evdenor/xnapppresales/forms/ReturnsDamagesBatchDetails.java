package com.evdenor.xnapppresales.forms;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AmountFormat;
import app.data.AppSettings2;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteControlRepository;

import app.print.DbCommon;
import app.print.DrawableHelper;

import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import app.model2.ProductType;

import app.ui2.BatchDetailsAdapter;
import app.ui2.ClickActionListener5;
import app.ui2.ConfigChangeListener;
import app.ui2.DamagesBatchClickHandler;
import app.ui2.DatePickerStyler;
import app.ui2.DateSetListener2;
import app.ui2.DialogClickListener2;
import app.ui2.FormHelpers;
import app.ui2.ModeClickAction;
import app.ui2.ScreenTouchListener;
import app.ui3.ImageClickListener;
import app.ui4.OptionMenuPopup;
import app.ui5.DropDownOptionAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnappsales.R;

import graphics.TintUtils;

import java.util.ArrayList;
import java.util.Calendar;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import app.util4.PrimaryColorResources;
import app.util4.QuantityType;

/**
 * Each batch row is a ProductType whose fields are used here as follows: group holds the batch
 * number, name holds the chosen reason id with "-1" meaning none, and unit holds the packing date
 * text. status holds the per-unit quantities joined by the location path separator, and quantity
 * holds the total in base units. freeProducts is the row's unit list. salePrice and marginPrice
 * are the gross and net amounts that onLoadComplete sums into the order line.
 */
public class ReturnsDamagesBatchDetails extends TransactionBase {
    public static final int noSelection = 0;
    public TextView itemDescText;
    public TextView itemCodeText;
    public TextView orderQtyText;
    public LinearLayout qtyRow;
    public ImageView statusImage;
    public ImageView productImage;
    public LinearLayout keypadLayout;
    public LinearLayout dotIndicatorContainerUnit;
    public LinearLayout dotIndicatorContainerLocation;
    public LinearLayout dotIndicatorContainerReturn;
    public FrameLayout saveFooter;
    public RecyclerView batchList;
    public BatchDetailsAdapter batchAdapter;
    public OrderLine2 orderDetails;
    public DropDownOptionAdapter reasonAdapter;
    public DropDownOptionAdapter returnTypeAdapter;
    public ArrayList reasonCategories;
    public ExtendedFloatingActionButton extendedFab;
    public VelmetixPreSalesMain presalesApp;
    public Button unitButton;
    public Button locationButton;
    public Button availableButton;
    public ArrayList batchEntries;
    public ConstraintLayout.LayoutParams keypadLayoutParams;
    public int keypadBottomMargin;
    public String selectedReasonType = "";
    public final ArrayList reasonLabels = new ArrayList<>();
    public final ArrayList reasonTypeLabels = new ArrayList<>();
    /**
     * Says which field the keypad edits for the selected row: Qty, Mrp (the price field) or
     * PkgMonth (packing date). selectRow resets it to Qty and onBtnKeyPadLocation cycles it.
     * setValue and btnKeyPadBackSpace branch on it twice: once to change the on-screen text and
     * once to write the value back.
     */
    public QuantityType selectedLocation = QuantityType.Qty;
    /**
     * Price text for the current order type. It is refreshed from returnPrice or damagePrice, or
     * from defaultQtyText when priceType is 0, after most keypad actions, and resetOriginalPrice
     * parses it back into computedPrice.
     */
    public String priceText = "0";
    /**
     * Packing date buffer that updateItemQuantities copies into the row's unit field on every
     * call. Callers therefore load it from the row (selectRow, setValue, btnKeyPadBackSpace)
     * before they call that method.
     */
    public String dateText = "0";
    /**
     * View ids of the selected row's quantity and date text views. findViewById with -1
     * (View.NO_ID) yields null, so the Mrp and PkgMonth keypad branches need real ids here.
     */
    public int quantityTextViewId = -1;
    public int dateTextId = -1;
    /**
     * Unit conversion multiplier that is recomputed whenever the unit changes. In most paths it is
     * a UnitOfMeasure's numerator divided by its denominator, or the inverse when onBtnKeyPadUnit
     * converts a manually priced unit back. For a unit with rateNumerator 12 and rateDenominator 1
     * it is 12.
     */
    public double priceFactor = 0.0;
    public String reasonText = "";
    /**
     * returnTypeCode holds the chosen type as an order type number (2 for returns, 3 for damages).
     * reasonTypeCode holds the ListTypeCode used to filter reasons (8 with returns, 51 with
     * damages). -1 means not chosen yet, and onCreate skips reason filtering while reasonTypeCode
     * is -1.
     */
    public int returnTypeCode = -1;
    public int reasonTypeCode = -1;
    public int reasonTextId = -1;
    /**
     * Index into batchEntries of the row the keypad edits, or -1 when no row is selected. Every
     * keypad handler reads batchEntries.get(selectedIndex), which throws for -1 and ends in that
     * handler's catch. The keypad is therefore only usable after selectRow has set this field.
     */
    public int selectedIndex = -1;
    public boolean isDecimalPressed = false;
    public boolean isMinusPressed = false;
    public boolean isKeypadSet = false;
    public boolean isPrice = false;
    /**
     * Request code that onDialogAction treats as the confirmation to save the batches and close
     * the screen.
     */
    public final int okRequestCode = 1;

    /**
     * handles the row click in return batch details: hides the keypad when shown, else selects the row
     * */
    public static void processOnClickRow(ReturnsDamagesBatchDetails details, int position, ProductType value) {
        try {
            // The keypad acts as a toggle for the whole list. While it is shown, a click on any
            // row, even a different one, only closes it and clears the selection; only a later
            // click selects a row. Moving between rows with the keypad open goes through
            // onBtnKeyPadUp and onBtnKeyPadDown instead.
            if (details.keypadLayout.getVisibility() == View.VISIBLE) {
                details.keypadLayout.setVisibility(View.GONE);
                // Hiding and showing the keypad always change its visibility, bottomMargin, the
                // toolbar and the extended button together. The same steps appear in selectRow,
                // btnKeyPadOk and goBack, and changing one without the others leaves the footer
                // and keypad out of step.
                details.keypadLayoutParams.bottomMargin = details.keypadBottomMargin;
                details.footerToolbar.setVisibility(View.VISIBLE);
                details.extendedFab.setVisibility(View.VISIBLE);
                details.selectedIndex = -1;
                details.batchAdapter.notifyDataSetChanged();
            } else {
                details.keypadLayout.setVisibility(View.VISIBLE);
                details.keypadLayoutParams.bottomMargin = 0;
                details.footerToolbar.setVisibility(View.GONE);
                details.extendedFab.setVisibility(View.GONE);
                // selectRow may hide the keypad again at once, when the row has no units or when
                // the route settings turn the keypad off.
                details.selectRow(position, value);
            }
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(details, "listClick", ex);
        }
    }

    /**
     * checks that every batch row has a date, a quantity, a reason and a batch number
     * */
    public static boolean areAllFieldsFilled(ReturnsDamagesBatchDetails details) {
        try {
            // Rows are checked in order. The first incomplete row stops the scan with one shared
            // message, which does not say which row or field failed.
            for (int i = 0; i < details.batchEntries.size(); i++) {
                ProductType value = (ProductType) details.batchEntries.get(i);
                String unit = value.unit;
                // unit holds the packing date text here, so an empty date fails. A total quantity
                // of zero or below also fails. updateItemQuantities stores "" when there is no
                // date.
                if (unit == null || unit.isEmpty() || value.quantity <= 0.0) {
                    MessageBuilder.create(details, 1, 3, "Please fill all required fields in the all Batch  entry.").show();
                    return false;
                }
                String name = value.name;
                // name holds the reason id. "-1" is the none marker written by addBatchEntry and
                // by every return type change, so switching the type forces a new reason on every
                // row.
                if (name == null || name.equals("-1")) {
                    MessageBuilder.create(details, 1, 3, "Please fill all required fields in the all Batch  entry.").show();
                    return false;
                }
                String group = value.group;
                // group holds the batch number, which addBatchEntry sets to null on a new row.
                if (group == null || group.isEmpty()) {
                    MessageBuilder.create(details, 1, 3, "Please fill all required fields in the all Batch  entry.").show();
                    return false;
                }
            }
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(details, "areAllFieldsFilled", ex);
        }
        return true;
    }

    /**
     * returns false and shows a message when a batch number is used in more than one row
     * */
    public static boolean validateUniqueBatchNumbers(ReturnsDamagesBatchDetails details) {
        // Each row is compared with all the others through isDuplicateBatch, so n rows take about
        // n squared comparisons. With batch numbers A, B, A the first row already matches the
        // third, and the message names A. Rows without a batch number are never reported.
        for (int i = 0; i < details.batchEntries.size(); i++) {
            ProductType value = (ProductType) details.batchEntries.get(i);
            if (details.isDuplicateBatch(i, value.group)) {
                MessageBuilder.create(details, 1, 3, "Duplicate batch number found: " + value.group).show();
                return false;
            }
        }
        return true;
    }

    /**
     * copies the batch rows back to the order line and closes the screen
     * */
    @Override
    public final void onLoadComplete() {
        // The keypad is closed first so that its margin is restored. The automatic unit split that
        // btnKeyPadOk and goBack apply to the open row does not run here.
        if (keypadLayout.getVisibility() == View.VISIBLE) {
            keypadLayout.setVisibility(View.GONE);
            keypadLayoutParams.bottomMargin = keypadBottomMargin;
        }
        try {
            ArrayList<String> statusList = new ArrayList<>();
            // The order line takes the same list object that the adapter shows, not a copy, so
            // later changes to the rows also change the saved line.
            orderDetails.batchEntries = batchEntries;
            double lineQty = 0.0;
            double lineValue = 0.0;
            double netAmount = 0.0;
            // Totals run over all rows: quantity sums base units, salePrice sums into the gross
            // value, and marginPrice sums into the net value. With two rows of 3 and 2 base units
            // and gross values 33 and 22, the line gets a total quantity of 5 and a gross value of
            // 55.
            for (int i = 0; i < batchEntries.size(); i++) {
                ProductType value = (ProductType) batchEntries.get(i);
                statusList.add(value.status);
                lineQty += value.quantity;
                lineValue += value.salePrice;
                netAmount += value.marginPrice;
            }
            String totalValueText;
            if (statusList.size() > 0) {
                // calculateStockTotalQty combines the rows' per-unit status strings into one
                // separator-joined string. With no rows the total is a plain "0".
                totalValueText = CommonMethods.calculateStockTotalQty(statusList);
            } else {
                totalValueText = "0";
            }
            String[] statusItems;
            if (totalValueText != null) {
                // Putting the separator inside [ ] makes split treat a single separator character
                // such as | or . as a literal rather than as a regex operator.
                statusItems = totalValueText.split("[" + LocationSettings.getPathSeparator() + "]");
            } else {
                statusItems = null;
            }
            // Pieces are matched to units by position, and units beyond the last piece get "0".
            // With a total that splits into 2 and 5 and three units, the first unit shows 2, the
            // second 5 and the third 0.
            for (int j = 0; j < orderDetails.unitOfMeasures.size(); j++) {
                UnitOfMeasure uom = (UnitOfMeasure) orderDetails.unitOfMeasures.get(j);
                if (j < statusItems.length) {
                    uom.displayQty = statusItems[j];
                } else {
                    uom.displayQty = "0";
                }
            }
            orderDetails.displayQtyText = totalValueText;
            orderDetails.totalQuantity = lineQty;
            orderDetails.unitOfMeasures = orderDetails.unitOfMeasures;
            // subTotal and grossAmount both take the summed gross value. netAmount takes the sum
            // of the rows' marginPrice, which already includes discount, tax and freight.
            orderDetails.subTotal = lineValue;
            orderDetails.grossAmount = lineValue;
            orderDetails.netAmount = netAmount;
        } catch (Exception e) {
            FormHelpers.logReturnsDamagesBatchError(this, "updateDataToMainObject", e);
        }
        // The result carries the updated order line and echoes the incoming group position, or -1
        // when none was given, which the caller can use to locate the line.
        Intent batchIntent = new Intent();
        batchIntent.putExtra("OrderDetails", orderDetails);
        batchIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_GROUP_POSITION",
                getIntent().getIntExtra("com.evdenor.xnapppresales.INTENT_DATA_GROUP_POSITION", -1));
        setResult(RESULT_OK, batchIntent);
        finish();
    }

    /**
     * refreshes the save status and the quantity footer
     * */
    @Override
    public final void onListRefreshed() {
        try {
            ArrayList<String> statusList = new ArrayList<>();
            // The save footer starts grey with the disabled background. It switches to the send
            // style with a green check as soon as one row has a quantity above zero, and the loop
            // stops at the first such row. Both states are tinted with the primary color.
            statusImage.setBackground(getResources().getDrawable(R.drawable.ic_circle_gray_check));
            saveFooter.setBackground(getResources().getDrawable(R.drawable.bg_select_disable));
            Drawable wrappedDrawableSave = DrawableHelper.wrap(saveFooter.getBackground()).mutate();
            PrimaryColorResources appResources = VelmetixBaseActivity.appResources;
            String[] statusItems = null;
            TintUtils.applyTint(wrappedDrawableSave, appResources.getColor(R.color.xva_App_Primary_Color, null));
            for (int i = 0; i < batchEntries.size(); i++) {
                if (((ProductType) batchEntries.get(i)).quantity > 0.0) {
                    statusImage.setBackground(getResources().getDrawable(R.drawable.ic_circle_green_check));
                    saveFooter.setBackground(getResources().getDrawable(R.drawable.bg_send_invoice));
                    TintUtils.applyTint(DrawableHelper.wrap(saveFooter.getBackground()).mutate(),
                            VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                    break;
                }
            }
            for (int j = 0; j < batchEntries.size(); j++) {
                // Every row's status is collected, including rows still at "0", so the footer
                // shows the sum over all batches for each unit.
                statusList.add(((ProductType) batchEntries.get(j)).status);
            }
            String totalValueText;
            if (statusList.size() > 0) {
                totalValueText = CommonMethods.calculateStockTotalQty(statusList);
            } else {
                totalValueText = "0";
            }
            // The footer row is rebuilt from scratch on every call, with one column per unit, so
            // repeated refreshes do not stack views.
            qtyRow.removeAllViews();
            ArrayList unitOfMeasures = orderDetails.unitOfMeasures;
            // When the order line has no units, they are loaded by item code. From here on the
            // list is used without a null check.
            if (unitOfMeasures == null || unitOfMeasures.size() == 0) {
                orderDetails.unitOfMeasures = AppHelper.getAllBuomByItem(this, orderDetails.itemCode);
            }
            if (orderDetails.unitOfMeasures.size() > 0) {
                if (totalValueText != null) {
                    statusItems = totalValueText.split("[" + LocationSettings.getPathSeparator() + "]");
                }
                for (int i = 0; i < orderDetails.unitOfMeasures.size(); i++) {
                    UnitOfMeasure uom = (UnitOfMeasure) orderDetails.unitOfMeasures.get(i);
                    if (i < statusItems.length) {
                        uom.displayQty = statusItems[i];
                    } else {
                        uom.displayQty = "0";
                    }
                    // Width 0 with weight 0.5 for every column makes the units share the row width
                    // equally, however many there are.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0, // width
                            LinearLayout.LayoutParams.WRAP_CONTENT, // height
                            0.5f // weight
                    );
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setLayoutParams(params);
                    TextView lblQty = new TextView(this);
                    TextView lblMeasure = new TextView(this);
                    // A lone "0" is shown as it is; any other value goes through
                    // removeLeadingZeros first.
                    lblMeasure.setText(uom.displayQty.equals("0") ? uom.displayQty : AppUtils.removeLeadingZeros(uom.displayQty));
                    lblQty.setText(uom.name);
                    lblMeasure.setPadding(0, 0, 5, 5);
                    lblMeasure.setTextSize(16.0F);
                    lblMeasure.setTextColor(getResources().getColor(R.color.xva_txt_color_filedValues));
                    lblQty.setTextSize(11.0F);
                    lblQty.setTextColor(getResources().getColor(R.color.xva_txt_color_fieldHeading));
                    lblQty.setPadding(0, 0, 0, 7);
                    linearLayout.addView(lblMeasure);
                    linearLayout.addView(lblQty);
                    qtyRow.addView(linearLayout);
                }
            }
        } catch (Exception e) {
            FormHelpers.logReturnsDamagesBatchError(this, "setFooter", e);
        }
    }

    /**
     * Initialize the view controls
     * */
    public final void initViews() {
        try {
            footerToolbar = (Toolbar) findViewById(R.id.toolbar_footer);
            // Starts empty. onCreate swaps in the order line's saved rows afterwards when there
            // are any.
            batchEntries = new ArrayList<>();
            presalesApp = (VelmetixPreSalesMain) getApplicationContext();
            // The order line arrives as a serializable extra named OrderDetails. Nearly every
            // method dereferences it, so the screen depends on the caller always sending it.
            orderDetails = (OrderLine2) getIntent().getSerializableExtra("OrderDetails");
            itemDescText = findViewById(R.id.tvItemDesc);
            itemCodeText = findViewById(R.id.tvItemCode);
            productImage = findViewById(R.id.ivProduct);
            statusImage = findViewById(R.id.imgSetStatusGreen);
            keypadLayout = findViewById(R.id.linKeypad);
            // The keypad starts hidden and appears only when a row is selected.
            keypadLayout.setVisibility(View.GONE);
            saveFooter = findViewById(R.id.footerSave);
            batchList = findViewById(R.id.rvBatchDetails);
            qtyRow = findViewById(R.id.qtyRow);
            orderQtyText = findViewById(R.id.tvOrderQty);
            unitButton = findViewById(R.id.btnKeyPadUnit);
            locationButton = findViewById(R.id.btnKeyPadLocation);
            availableButton = findViewById(R.id.btnKeyPadAvailable);
            // The save footer uses ModeClickAction with mode 0, and the extended button further
            // down uses DamagesBatchClickHandler with mode 1, both bound to this activity.
            saveFooter.setOnClickListener(new ModeClickAction(0, this));
            dotIndicatorContainerUnit = findViewById(R.id.dots_container);
            dotIndicatorContainerLocation = findViewById(R.id.dots_containerLocation);
            dotIndicatorContainerReturn = findViewById(R.id.dots_containerReturns);
            // Every keypad key and header strip gets the primary color background at start-up, so
            // the keypad already matches the theme when it is first shown.
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.llReturnType));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.linKeypad));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.llbtnNext));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUnitLL));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadAvailableLL));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadLocationLL));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpace));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadDecimal));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUp));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadDown));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOk));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadMinus));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadPlus));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad0));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad1));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad2));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad3));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad4));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad5));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad6));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad7));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad8));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad9));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.tvBatchDetails));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.extendedFab));
            extendedFab = findViewById(R.id.extendedFab);
            extendedFab.setOnClickListener(new DamagesBatchClickHandler(this, 1));
            TextView batchDetailsText = findViewById(R.id.tvBatchDetails);
            batchDetailsText.setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            LinearLayout keypadMainLayout = findViewById(R.id.linkeypadMain);
            // The keypad parent's layout params object is kept and edited in place, and the cast
            // requires a ConstraintLayout parent. Each later margin change goes with a visibility
            // change, and the new margin is applied on the relayout that change causes.
            keypadLayoutParams = (ConstraintLayout.LayoutParams) keypadMainLayout.getLayoutParams();
            // The bottom margin used while the keypad is hidden comes from a dimension resource
            // and is read only once, here.
            keypadBottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_L60_M50);
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "initialize", ex);
        }
    }

    /**
     * checks whether another row already uses the given batch number
     * */
    public final boolean isDuplicateBatch(int position, String batchNumber) {
        // Null or empty batch numbers never count as duplicates. The row at position is skipped so
        // that a row never matches itself. The comparison is case-sensitive, so "b1" and "B1" are
        // different batches.
        if (batchNumber != null && !batchNumber.isEmpty()) {
            for (int i = 0; i < batchEntries.size(); i++) {
                ProductType value = (ProductType) batchEntries.get(i);
                if (i != position && value.group != null && value.group.equals(batchNumber)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * loads the return (8) and damage (51) reasons
     * */
    public final void loadReasonList() {
        try {
            // Both reason lists go into reasonCategories, and each entry is tagged with its
            // ListTypeCode in subCount. Later filters pick the entries whose subCount equals 8 or
            // 51.
            reasonCategories = new ArrayList<>();
            // Here reasonLabels gets only an empty header and the return reasons. onCreate and the
            // type switches rebuild it from reasonCategories.
            reasonLabels.add("");
            Cursor cursor = DbCommon.getReasonList(8, this);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        DbCategoryBase category = new DbCategoryBase();
                        category.categoryNumber = cursor.getString(cursor.getColumnIndexOrThrow("ListIDCode"));
                        category.categoryDescription = cursor.getString(cursor.getColumnIndexOrThrow("Description"));
                        category.subCount = cursor.getInt(cursor.getColumnIndexOrThrow("ListTypeCode"));
                        reasonCategories.add(category);
                        reasonLabels.add(category.categoryDescription);
                    } while (cursor.moveToNext());
                }
                // Each cursor is closed after it is read. A null cursor is skipped and leaves that
                // list empty.
                cursor.close();
            }
            // Damage reasons are only stored in reasonCategories; they are not added to the
            // visible labels yet.
            Cursor damageCursor = DbCommon.getReasonList(51, this);
            if (damageCursor != null) {
                if (damageCursor.moveToFirst()) {
                    do {
                        DbCategoryBase category = new DbCategoryBase();
                        category.categoryNumber = damageCursor.getString(damageCursor.getColumnIndexOrThrow("ListIDCode"));
                        category.categoryDescription = damageCursor.getString(damageCursor.getColumnIndexOrThrow("Description"));
                        category.subCount = damageCursor.getInt(damageCursor.getColumnIndexOrThrow("ListTypeCode"));
                        reasonCategories.add(category);
                    } while (damageCursor.moveToNext());
                }
                damageCursor.close();
            }
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "loadReasonList", ex);
        }
    }

    /**
     * Handles the reset row
     * */
    public final void resetRow(int position, ProductType value) {
        // Restores the unit price for the unit shown on the unit button, then recomputes the row's
        // amounts at its unchanged quantity using that price. After this the row no longer uses
        // the rejected manual price.
        resetOriginalPrice(unitButton.getText().toString(), value);
        updateItemQuantities(value.quantity, value);
        batchEntries.set(position, value);
        batchAdapter.notifyDataSetChanged();
    }

    /**
     * to validate the price limit
     * */
    public final void validatePrice(int position, ProductType value) {
        // price is the order line's base price, rounded, and serves below as the allowed
        // deviation. baseText is the base price for the current order type, and mrpText is the
        // price currently in force.
        double price = AppUtils.roundDecimal(orderDetails.basePrice, AmountFormat.decimals);
        double baseText;
        double mrpText;
        // Order type "2" reads the return prices and "3" reads the damage prices; any other type
        // uses zero for both.
        if (orderDetails.getOrderType().equals(String.valueOf(2))) {
            baseText = AppUtils.roundDecimal(orderDetails.returnBasePrice, AmountFormat.decimals);
            mrpText = AppUtils.roundDecimal(orderDetails.returnPrice, AmountFormat.decimals);
        } else if (orderDetails.getOrderType().equals(String.valueOf(3))) {
            baseText = AppUtils.roundDecimal(orderDetails.damageBasePrice, AmountFormat.decimals);
            mrpText = AppUtils.roundDecimal(orderDetails.damagePrice, AmountFormat.decimals);
        } else {
            baseText = 0.0;
            mrpText = 0.0;
        }
        // The checks run only while priceMode is 1. setValue sets it when a price is typed, and
        // resetOriginalPrice clears it.
        if (orderDetails.priceMode == 1) {
            // Get the proportional price of the selected unit
            String selectedUnit = orderDetails.selectedUnit;
            // For the unit that matches selectedUnit, the price in force is converted back by
            // rateDenominator over rateNumerator: a unit of 12 base units priced at 120 gives 10.
            // The result overwrites returnPrice, damagePrice and priceInput alike. defUOM records
            // the last unit flagged as default.
            String defUOM = "";
            double basePrice = 0.0;
            for (UnitOfMeasure uom : (ArrayList<UnitOfMeasure>) value.freeProducts) {
                if (uom.defaultFlag.equals("1")) {
                    defUOM = uom.name;
                }
                if (!selectedUnit.equalsIgnoreCase(uom.name) && !selectedUnit.equalsIgnoreCase(uom.alternateName)) {
                    continue;
                }
                basePrice = uom.rateDenominator / uom.rateNumerator * mrpText;
                orderDetails.returnPrice = basePrice;
                orderDetails.damagePrice = basePrice;
                orderDetails.priceInput = basePrice;
            }
            // A negative converted price restores the original price and amounts without showing
            // any message.
            if (orderDetails.getOrderType().equals(String.valueOf(2))) {
                if (orderDetails.returnPrice < 0.0) {
                    resetOriginalPrice(unitButton.getText().toString(), value);
                    updateItemQuantities(value.quantity, value);
                    batchEntries.set(position, value);
                    return;
                }
            } else if (orderDetails.damagePrice < 0.0) {
                resetOriginalPrice(unitButton.getText().toString(), value);
                updateItemQuantities(value.quantity, value);
                batchEntries.set(position, value);
                return;
            }
            // priceType 3 accepts a converted price from baseText up to baseText plus the
            // tolerance. With baseText 10 and a tolerance of 2, 11 passes, 13 fails with the limit
            // message, and 9 fails with the cannot-lower message. When the tolerance is 0 the
            // upper check is skipped. Any failure restores the row through resetRow.
            int priceType = CustomerData.priceType;
            if (priceType == 3) {
                // Only price decrease is to be checked.
                if (price > 0.0 && price + baseText < AppUtils.roundDecimal(basePrice, AmountFormat.decimals)) {
                    MessageBuilder.create(this, 0, 3, getResources().getString(R.string.Msg_PriceChange_LimitExceeded))
                            .show();
                    resetRow(position, value);
                    return;
                }
                if (baseText > basePrice) {
                    MessageBuilder.create(this, 0, 3, getResources().getString(R.string.Msg_PriceCantLower))
                            .show();
                    resetRow(position, value);
                    return;
                }
                // On success the order line switches to the default unit and is marked as
                // unit-locked, which onBtnKeyPadUnit reads when it converts prices.
                orderDetails.selectedUnit = defUOM;
                orderDetails.unitLocked = true;
                updateItemQuantities(value.quantity, value);
                return;
            }
            // priceType 5 rejects any converted price above baseText, so together with the
            // tolerance check only prices at or below baseText pass. With baseText 10 and a
            // tolerance of 2, 9 passes, 11 fails with the cannot-higher message, and 13 fails with
            // the limit message.
            if (priceType == 5) {
                if (price > 0.0 && price + baseText < AppUtils.roundDecimal(basePrice, AmountFormat.decimals)) {
                    MessageBuilder.create(this, 0, 3, getResources().getString(R.string.Msg_PriceChange_LimitExceeded))
                            .show();
                    resetRow(position, value);
                    return;
                }
                if (baseText < basePrice) {
                    MessageBuilder.create(this, 0, 3, getResources().getString(R.string.Msg_PriceCantHigher))
                            .show();
                    resetRow(position, value);
                    return;
                }
                orderDetails.selectedUnit = defUOM;
                orderDetails.unitLocked = true;
                updateItemQuantities(value.quantity, value);
                return;
            }
            // Price types other than 1 to 5 end here without any check.
            if (priceType != 1 && priceType != 2 && priceType != 4) {
                return;
            }
            // Check if the price is within the base price validation range.
            if (price > 0.0 && (!(baseText + price >= basePrice) || !(baseText - price <= basePrice))) {
                // Types 1, 2 and 4 accept a converted price within the tolerance on either side of
                // baseText: baseText 10 with a tolerance of 2 allows 8 to 12. Unlike types 3 and
                // 5, a failure only shows the message and leaves the row as it is.
                MessageBuilder.create(this, 0, 3, getResources().getString(R.string.Msg_PriceChange_LimitExceeded))
                        .show();
            } else {
                orderDetails.selectedUnit = defUOM;
                orderDetails.unitLocked = true;
                updateItemQuantities(value.quantity, value);
            }
        }
    }

    /**
     * show row as selected while clicking on row and show date/quantity keypad
     * */
    public final void selectRow(int position, ProductType value) {
        try {
            // Selecting a row always starts on the quantity field with a fresh keypad buffer, so a
            // half-typed value or price from the previous row is not carried over.
            isDecimalPressed = false;
            isMinusPressed = false;
            selectedIndex = position;
            setKeypadText("0");
            selectedLocation = QuantityType.Qty;
            locationButton.setText(getString(R.string.LblText_Qty));
            // resetDisplayQty makes sure the row's status has one slot per unit before the keypad
            // edits it.
            resetDisplayQty(value);
            // A row without units shows the units-disabled message and keeps the keypad hidden.
            // The rest of the method still runs and loads the units by item code.
            if (value.freeProducts.size() == 0) {
                keypadLayout.setVisibility(View.GONE);
                keypadLayoutParams.bottomMargin = keypadBottomMargin;
                footerToolbar.setVisibility(View.VISIBLE);
                extendedFab.setVisibility(View.VISIBLE);
                MessageBuilder.create(this, 0, 1, getString(R.string.UOM_Disabled)).show();
            } else {
                int routeType = RouteControlRepository.routeType;
                // The keypad is shown unless the route type is 6 or 12 and keypadEnabledFlag is 0;
                // in that case the toolbar and the extended button stay visible instead.
                if ((routeType != 6 && routeType != 12) || LocationSettings.keypadEnabledFlag != 0) {
                    keypadLayout.setVisibility(View.VISIBLE);
                    keypadLayoutParams.bottomMargin = 0;
                    footerToolbar.setVisibility(View.GONE);
                } else {
                    keypadLayout.setVisibility(View.GONE);
                    keypadLayoutParams.bottomMargin = keypadBottomMargin;
                    footerToolbar.setVisibility(View.VISIBLE);
                    extendedFab.setVisibility(View.VISIBLE);
                }
            }
            keypadLayout.bringToFront();
            // Set the default unit of measure
            quantityEdited = true;
            // The default unit is looked up by name or alternate name, ignoring case; without a
            // match, the last unit in the list is chosen. quantityEdited, set just above, makes
            // the first digit typed replace that unit's quantity instead of being appended to it.
            String DefultUOM = AppHelper.defaultUom.toUpperCase();
            if (value.freeProducts == null || value.freeProducts.size() == 0) {
                value.freeProducts = AppHelper.getAllBuomByItem(this, orderDetails.itemCode);
            }
            ArrayList items = value.freeProducts;
            int j = 0;
            while (true) {
                if (j >= items.size()) {
                    if (value.freeProducts != null && value.freeProducts.size() > 0) {
                        unitButton.setText(((UnitOfMeasure) value.freeProducts.get(value.freeProducts.size() - 1)).name);
                        quantityCursor = value.freeProducts.size() - 1;
                    } else {
                        unitButton.setText(orderDetails.baseUnit);
                    }
                    break;
                }
                UnitOfMeasure uom = (UnitOfMeasure) items.get(j);
                if (DefultUOM.equalsIgnoreCase(uom.name) || DefultUOM.equalsIgnoreCase(uom.alternateName)) {
                    quantityCursor = j;
                    unitButton.setText(((UnitOfMeasure) items.get(j)).name);
                    break;
                }
                j++;
            }
            // setDefaultUom runs the lookup again with its own rules. It may override the unit
            // button and quantityCursor, and it also rescales the order line's prices when
            // priceCalcMode is 1.
            setDefaultUom(value, DefultUOM, unitButton);
            String.valueOf(value.quantity);
            // dateText is loaded from the row so that the later updateItemQuantities calls keep
            // the row's packing date.
            dateText = value.unit;
            // With priceType 0 the price text comes from defaultQtyText. Otherwise it comes from
            // the return or damage price of the current order type, and any other order type keeps
            // the previous text.
            if (CustomerData.priceType != 0) {
                if (orderDetails.getOrderType().equals(String.valueOf(2))) {
                    priceText = String.valueOf(orderDetails.returnPrice);
                } else if (orderDetails.getOrderType().equals(String.valueOf(3))) {
                    priceText = String.valueOf(orderDetails.damagePrice);
                }
            } else {
                priceText = orderDetails.defaultQtyText;
            }
            setKeypadDots();
            // Unit dots are drawn only when the row has more than one unit.
            if (value.freeProducts != null && value.freeProducts.size() > 1) {
                setUnitDots(dotIndicatorContainerUnit, value, unitButton);
            }
            setReturnDots();
            // The row is written back at its index, and the list, scroll position and footer are
            // refreshed so that the highlight and totals show the new selection.
            batchEntries.set(position, value);
            batchAdapter.notifyDataSetChanged();
            batchList.scrollToPosition(position);
            onListRefreshed();
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "processOnClickRow", ex);
        }
    }

    /**
     * Handles the reasonType selection from DropDown
     * */
    public final void onReasonTypeSelected(String value) {
        try {
            selectedReasonType = value;
            AppHelper.writeLogWithLevel(2, "reasonTypeSpinnerSelection", getClass().getSimpleName(), "NAV");
            // The available button is set to the label of the other type. In app mode 0 this is
            // replaced again further down.
            if (value.equalsIgnoreCase(getString(R.string.TitleText_Returns))) {
                availableButton.setText(getString(R.string.Lv_Damages));
            } else if (value.equalsIgnoreCase(getString(R.string.TitleText_Damages))) {
                availableButton.setText(getString(R.string.Lv_Returns));
            }
            // Outside app mode 3, only a value equal to the Lv_Returns string selects returns
            // (order type 2, reasons 8). Any other value selects damages (order type 3, reasons
            // 51).
            if (LocationSettings.appMode != 3) {
                if (value.equalsIgnoreCase(getString(R.string.Lv_Returns))) {
                    orderQtyText.setText(getString(R.string.TitleText_Returns));
                    orderDetails.orderType = String.valueOf(2);
                    returnTypeCode = 2;
                    reasonTypeCode = 8;
                } else {
                    orderQtyText.setText(getString(R.string.TitleText_Damages));
                    orderDetails.orderType = String.valueOf(3);
                    returnTypeCode = 3;
                    reasonTypeCode = 51;
                }
            } else if (value.equalsIgnoreCase(getString(R.string.Lv_Sales_Returns))) {
                orderQtyText.setText(getString(R.string.Lv_Sales_Returns));
                orderDetails.orderType = String.valueOf(2);
                reasonTypeCode = 8;
            } else {
                orderQtyText.setText(getString(R.string.Lv_Market_Return));
                orderDetails.orderType = String.valueOf(4);
                reasonTypeCode = 51;
            }
            // Reasons and packing dates are cleared on all rows because the reason list changes
            // with the type. areAllFieldsFilled then fails until they are chosen again.
            if (batchEntries != null) {
                for (ProductType p : (ArrayList<ProductType>) batchEntries) {
                    p.name = "-1";
                    p.unit = "";
                }
            }
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "reasonTypeSpinnerSelection", ex);
            // After a failure the second block is skipped, so the reason list is not rebuilt from
            // half-updated codes.
            return;
        }
        try {
            // The reason list is rebuilt with a select-one header plus the descriptions whose
            // subCount equals reasonTypeCode.
            reasonLabels.clear();
            reasonLabels.add(getString(R.string.Lbl_Text_SelectOne));
            if (reasonCategories != null) {
                for (DbCategoryBase t : (ArrayList<DbCategoryBase>) reasonCategories) {
                    if (t.subCount == reasonTypeCode) {
                        reasonLabels.add(t.categoryDescription);
                    }
                }
            }
            if (batchAdapter != null) {
                batchAdapter.notifyDataSetChanged();
            }
            // The reason shown in the view at reasonTextId stays selected when the new list still
            // contains it. Matching ignores case, and because the loop does not stop, the last
            // match wins.
            String text = ((TextView) findViewById(reasonTextId)).getText().toString();
            reasonAdapter.items = reasonLabels;
            reasonAdapter.notifyDataSetChanged();
            for (int i = 0; i < reasonLabels.size(); i++) {
                if (text.equalsIgnoreCase((String) reasonLabels.get(i))) {
                    reasonAdapter.setSelectedPosition(i);
                }
            }
            if (AppSettings2.routeMode != 1) {
                // In app mode 0 the button text set above decides the type again: a button showing
                // Lv_Returns means damages were picked. The button then gets reasonText, so it
                // ends up showing the chosen type. For example, picking Damages first sets the
                // button to Lv_Returns, and this branch then sets it to Lv_Damages.
                if (LocationSettings.appMode == 0) {
                    if (availableButton.getText().toString().equals(getString(R.string.Lv_Returns))) {
                        reasonText = getString(R.string.Lv_Damages);
                        orderQtyText.setText(getString(R.string.TitleText_Damages));
                        returnTypeCode = 3;
                        orderDetails.orderType = String.valueOf(3);
                        int priceType = CustomerData.priceType;
                        // For price types 1 to 5, the default price text becomes the damage price,
                        // rounded and formatted to AmountFormat.decimals places, and the keypad
                        // price text follows it.
                        if (priceType == 1 || priceType == 2 || priceType == 3 || priceType == 4 || priceType == 5) {
                            orderDetails.defaultQtyText = AppUtils.formatDouble(
                                    AppUtils.roundDecimal(orderDetails.damagePrice, AmountFormat.decimals), AmountFormat.decimals);
                            priceText = orderDetails.defaultQtyText;
                        }
                    } else {
                        reasonText = getString(R.string.Lv_Returns);
                        returnTypeCode = 2;
                        orderQtyText.setText(getString(R.string.TitleText_Returns));
                        orderDetails.orderType = String.valueOf(returnTypeCode);
                        int priceType = CustomerData.priceType;
                        if (priceType == 1 || priceType == 2 || priceType == 3 || priceType == 4 || priceType == 5) {
                            orderDetails.defaultQtyText = AppUtils.formatDouble(
                                    AppUtils.roundDecimal(orderDetails.returnPrice, AmountFormat.decimals), AmountFormat.decimals);
                            priceText = orderDetails.defaultQtyText;
                        }
                    }
                    availableButton.setText(reasonText);
                } else {
                    // Other app modes only re-sync the order type, except in mode 3. They take the
                    // damage price when returnTypeCode is 3 and the return price otherwise.
                    if (LocationSettings.appMode != 3) {
                        orderDetails.orderType = String.valueOf(returnTypeCode);
                    }
                    int priceType = CustomerData.priceType;
                    if (priceType == 1 || priceType == 2 || priceType == 3 || priceType == 4 || priceType == 5) {
                        double Mrp = returnTypeCode == 3 ? orderDetails.damagePrice : orderDetails.returnPrice;
                        orderDetails.defaultQtyText = AppUtils.formatDouble(
                                AppUtils.roundDecimal(Mrp, AmountFormat.decimals), AmountFormat.decimals);
                        priceText = orderDetails.defaultQtyText;
                    }
                }
                batchAdapter.notifyDataSetChanged();
            }
            // The return dots are redrawn from the final button text.
            setReturnDots();
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "reasonTypeSpinnerSelection", ex);
        }
    }

    /**
     * fills the display quantity with a zero for every unit when it is empty
     * */
    public final void resetDisplayQty(ProductType value) {
        try {
            // Units are loaded by item code when the row has none yet, so the slot count below
            // matches the unit list.
            if (value.freeProducts == null || value.freeProducts.size() == 0) {
                value.freeProducts = AppHelper.getAllBuomByItem(this, orderDetails.itemCode);
            }
            // One "0" is written per unit, joined by the path separator: three units give 0,
            // separator, 0, separator, 0. A status that is null, empty or exactly "0", as
            // addBatchEntry leaves it, is replaced; a status that holds quantities is kept.
            String UOM = "0";
            for (int i = 0; i < value.freeProducts.size(); i++) {
                if (i > 0) {
                    UOM = UOM + LocationSettings.getPathSeparator() + "0";
                }
            }
            String status = value.status;
            if (status == null || status.length() == 0 || value.status.equals("0")) {
                value.status = UOM;
            }
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "resetDisplayQty", ex);
        }
    }

    /**
     * this method is to reset the original price according to the unit selected
     * */
    public final void resetOriginalPrice(String selectedUnit, ProductType value) {
        try {
            double price;
            // The base price for the current order type is the starting point; order types other
            // than 2 and 3 start from 0.
            if (orderDetails.getOrderType().equals(String.valueOf(2))) {
                price = orderDetails.returnBasePrice;
            } else if (orderDetails.getOrderType().equals(String.valueOf(3))) {
                price = orderDetails.damageBasePrice;
            } else {
                price = 0.0;
            }
            ArrayList items = value.freeProducts;
            // Only the first unit that matches selectedUnit by name or alternate name is used, and
            // the method returns after it. With no match nothing changes.
            for (int i = 0; i < items.size(); i++) {
                UnitOfMeasure uom = (UnitOfMeasure) items.get(i);
                if (!selectedUnit.equalsIgnoreCase(uom.name) && !selectedUnit.equalsIgnoreCase(uom.alternateName)) {
                    continue;
                }
                // With priceCalcMode 1 the base price is scaled to the unit: a base price of 10
                // for a unit with numerator 12 and denominator 1 gives 120. Return prices are
                // stored rounded through the formatted text; damage prices are stored unrounded.
                if (LocationSettings.priceCalcMode == 1) {
                    priceFactor = ((UnitOfMeasure) items.get(i)).rateNumerator / ((UnitOfMeasure) items.get(i)).rateDenominator;
                    orderDetails.computedPrice = price * priceFactor;
                    orderDetails.priceText = AppUtils.formatDouble(
                            AppUtils.roundDecimal(orderDetails.computedPrice, AmountFormat.decimals), AmountFormat.decimals);
                    if (CustomerData.priceType != 0) {
                        if (orderDetails.getOrderType().equals(String.valueOf(2))) {
                            orderDetails.returnPrice = Double.parseDouble(orderDetails.priceText);
                        } else if (orderDetails.getOrderType().equals(String.valueOf(3))) {
                            orderDetails.damagePrice = orderDetails.computedPrice;
                        }
                        priceText = String.valueOf(orderDetails.getOrderType().equals(String.valueOf(3))
                                ? orderDetails.damagePrice : orderDetails.returnPrice);
                    }
                } else {
                    // Without unit scaling, the base price is used as it is for every unit.
                    orderDetails.priceText = AppUtils.formatDouble(
                            AppUtils.roundDecimal(price, AmountFormat.decimals), AmountFormat.decimals);
                    if (CustomerData.priceType != 0) {
                        if (orderDetails.getOrderType().equals(String.valueOf(2))) {
                            orderDetails.returnPrice = Double.parseDouble(orderDetails.priceText);
                        } else if (orderDetails.getOrderType().equals(String.valueOf(3))) {
                            orderDetails.damagePrice = price;
                        }
                        priceText = String.valueOf(price);
                    }
                }
                // computedPrice is taken from priceText, which keeps its previous value when
                // priceType is 0. Clearing priceMode and unitLocked ends the manual-price state,
                // so validatePrice no longer checks this line.
                orderDetails.computedPrice = AppUtils.toDouble(priceText);
                orderDetails.priceText = priceText;
                orderDetails.priceMode = 0;
                orderDetails.unitLocked = false;
                setKeypadText("0");
                return;
            }
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "resetOrginalPrice", ex);
        }
    }

    /**
     * The adapter is given the current batchEntries list, so onCreate settles that list first.
     * Later code edits this same list in place and calls notifyDataSetChanged; assigning a new
     * list to batchEntries afterwards would leave the adapter showing the old one.
     */
    public final void setUpAdapter() {
        try {
            batchAdapter = new BatchDetailsAdapter(this, this, batchEntries,
                    new ImageClickListener(this));
            batchList.setLayoutManager(new LinearLayoutManager(this));
            batchList.setAdapter(batchAdapter);
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "setAdapter", ex);
        }
    }

    /**
     * add the new row to batch
     * */
    public final void addBatchEntry(ProductType batchItem) {
        // A new row takes the order line's item id and shares the order line's unit list object.
        // It starts with status "0" (expanded per unit by resetDisplayQty on first selection), a
        // zero quantity, no reason ("-1") and no batch number (null).
        batchItem.itemNumber = orderDetails.itemId;
        batchItem.freeProducts = orderDetails.unitOfMeasures;
        batchItem.status = "0";
        batchItem.quantity = 0.0;
        batchItem.name = "-1";
        batchItem.group = null;
        batchEntries.add(batchItem);
    }

    /**
     * Set the default unit of measure
     * */
    public final void setDefaultUom(ProductType value, String defaultUom, Button button) {
        try {
            if (value.freeProducts == null || value.freeProducts.size() == 0) {
                value.freeProducts = AppHelper.getAllBuomByItem(this, orderDetails.itemCode);
            }
            ArrayList items = value.freeProducts;
            // defaultUom must already be upper case, as selectRow passes it. Each unit's name and
            // alternate name are upper-cased before an exact comparison.
            for (int j = 0; j < items.size(); j++) {
                UnitOfMeasure uom = (UnitOfMeasure) items.get(j);
                if (!defaultUom.equals(uom.name.toUpperCase()) && !defaultUom.equals(uom.alternateName.toUpperCase())) {
                    continue;
                }
                quantityCursor = j;
                // With priceCalcMode 1, the matched unit's numerator over denominator scales
                // baseQuantity, priceInput and rawAmount: a factor of 6 turns a priceInput of 5
                // into a computedPrice of 30.
                if (LocationSettings.priceCalcMode == 1) {
                    priceFactor = ((UnitOfMeasure) items.get(j)).rateNumerator / ((UnitOfMeasure) items.get(j)).rateDenominator;
                    String totalValueText = AppUtils.formatDouble(orderDetails.baseQuantity * priceFactor, AmountFormat.decimals);
                    orderDetails.computedPrice = orderDetails.priceInput * priceFactor;
                    orderDetails.priceText = AppUtils.formatDouble(
                            AppUtils.roundDecimal(orderDetails.computedPrice, AmountFormat.decimals), AmountFormat.decimals);
                    orderDetails.totalValueText = totalValueText;
                    orderDetails.adjustedAmount = orderDetails.rawAmount * priceFactor;
                }
                button.setText(((UnitOfMeasure) items.get(j)).name);
                return;
            }
            // When no default uom matches, use the unit flagged as default.
            if (value.freeProducts != null && value.freeProducts.size() > 0) {
                // Without a name match, the unit flagged "1" as default is used. The loop does not
                // stop, so if several units are flagged, the last one decides the button text and
                // the cursor.
                for (int j = 0; j < items.size(); j++) {
                    UnitOfMeasure uom = (UnitOfMeasure) items.get(j);
                    if (uom.defaultFlag.equals("1")) {
                        button.setText(uom.name);
                        quantityCursor = j;
                        if (LocationSettings.priceCalcMode == 1) {
                            priceFactor = ((UnitOfMeasure) value.freeProducts.get(j)).rateNumerator
                                    / ((UnitOfMeasure) value.freeProducts.get(j)).rateDenominator;
                            String totalValueText = AppUtils.formatDouble(orderDetails.baseQuantity * priceFactor, AmountFormat.decimals);
                            orderDetails.computedPrice = orderDetails.priceInput * priceFactor;
                            orderDetails.priceText = AppUtils.formatDouble(
                                    AppUtils.roundDecimal(orderDetails.computedPrice, AmountFormat.decimals), AmountFormat.decimals);
                            orderDetails.totalValueText = totalValueText;
                            orderDetails.adjustedAmount = orderDetails.rawAmount * priceFactor;
                        }
                    }
                }
                return;
            }
            // With no units at all, the factor is baseRate over baseUnits and the button shows the
            // base unit. Only this path also writes selectedUnit.
            if (LocationSettings.priceCalcMode == 1) {
                priceFactor = orderDetails.baseRate / orderDetails.baseUnits;
                String totalValueText = AppUtils.formatDouble(orderDetails.baseQuantity * priceFactor, AmountFormat.decimals);
                orderDetails.computedPrice = orderDetails.priceInput * priceFactor;
                orderDetails.priceText = AppUtils.formatDouble(
                        AppUtils.roundDecimal(orderDetails.computedPrice, AmountFormat.decimals), AmountFormat.decimals);
                orderDetails.totalValueText = totalValueText;
                orderDetails.adjustedAmount = orderDetails.rawAmount * priceFactor;
            }
            button.setText(orderDetails.baseUnit);
            orderDetails.selectedUnit = button.getText().toString();
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "setDefultUOM", ex);
        }
    }

    /**
     * Draws one dot per keypad field and lights the one named on the location button. Three dots
     * (quantity, price, date) are shown when pkgDateEnabled is 1 or priceType is not 0, matching
     * the stops that onBtnKeyPadLocation cycles through; otherwise two dots (quantity, date).
     */
    public final void setKeypadDots() {
        try {
            dotIndicatorContainerLocation.removeAllViews();
            int numberOfDots;
            if (AppSettings2.pkgDateEnabled != 1)
                numberOfDots = (CustomerData.priceType == 0) ? 2 : 3;
            else
                numberOfDots = 3;
            for (int i = 0; i < numberOfDots; i++) {
                View dot = new View(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5), // Width
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5) // Height
                );
                params.setMargins(4, 0, 4, 0); // Set margin between dots
                dot.setLayoutParams(params);
                dot.setBackgroundResource(R.drawable.default_dot_keypad); // Set default dot background
                // With three dots, Qty lights the first, RSP or Price the second, and
                // PkgDate_Month the third. With two dots, Qty lights the first and PkgDate_Month
                // the second.
                if (numberOfDots == 2 && (locationButton.getText().toString().equals(getString(R.string.LblText_Qty)) && i == 0 ||
                        locationButton.getText().toString().equals(getString(R.string.LblText_PkgDate_Month)) && i == 1)
                        || (numberOfDots == 3 && (locationButton.getText().toString().equals(getString(R.string.LblText_Qty)) && i == 0
                                || (locationButton.getText().toString().equals(getString(R.string.LblText_RSP))
                                || locationButton.getText().toString().equals(getString(R.string.AdvList_Price))) && i == 1
                                || locationButton.getText().toString().equals(getString(R.string.LblText_PkgDate_Month)) && i == 2))) {
                    dot.setBackgroundResource(R.drawable.selected_dot_keypad); // Set selected dot background
                    CommonMethods.applyPrimaryBackgroundColor(dot);
                }
                dotIndicatorContainerLocation.addView(dot); // Add dot to container
            }
        } catch (Exception e) {
            FormHelpers.logReturnsDamagesBatchError(this, "", e);
        }
    }

    /**
     * Override the method on back space
     * */
    @Override
    public void btnKeyPadBackSpace(View view) {
        try {
            AppHelper.writeLogWithLevel(2, "btnKeyPadBackSpace", getClass().getSimpleName(), "NAV");
            // Needs a selected row. With selectedIndex at -1 the get throws, and the catch only
            // logs the error.
            ProductType value = (ProductType) batchEntries.get(selectedIndex);
            TextView qtyView = (TextView) findViewById(quantityTextViewId);
            TextView dateView = (TextView) findViewById(dateTextId);
            String dateValue = value.unit;
            String display = "";
            double currQty = 0.0;
            // This first switch edits the displayed text of the active field and sets currQty. The
            // second switch below writes the value into the row or the order line.
            switch (selectedLocation) {
                case Mrp: {
                    String strPricetext;
                    if (CustomerData.priceType != 0) {
                        if (orderDetails.getOrderType().equals(String.valueOf(2))) {
                            strPricetext = String.valueOf(orderDetails.returnPrice);
                        } else if (orderDetails.getOrderType().equals(String.valueOf(3))) {
                            strPricetext = String.valueOf(orderDetails.damagePrice);
                        } else {
                            strPricetext = "";
                        }
                    } else {
                        strPricetext = orderDetails.defaultQtyText;
                    }
                    // A trailing ".0" is removed first so that the dot is not what gets deleted.
                    // "12.0" becomes "12" and then "1"; "1.5" becomes "1." and then "1"; a single
                    // digit leaves "0".
                    if (strPricetext.endsWith(".0")) {
                        strPricetext = strPricetext.substring(0, strPricetext.length() - 2);
                    }
                    String trimmedPrice = strPricetext.substring(0, strPricetext.length() - 1);
                    String quantityNew = "0";
                    if (trimmedPrice.length() != 0) {
                        if (trimmedPrice.endsWith(".")) {
                            quantityNew = trimmedPrice.replace(".", " ").trim();
                        } else {
                            quantityNew = trimmedPrice;
                        }
                    }
                    // Grouping commas are removed before parsing. In the second switch the parsed
                    // value becomes the new return or damage price.
                    currQty = AppUtils.toDouble(quantityNew.replace(",", ""));
                    qtyView.setText(quantityNew);
                    setKeypadText(quantityNew);
                    orderDetails.priceText = quantityNew;
                    isKeypadSet = false;
                    display = quantityNew;
                    break;
                }
                case PkgMonth:
                    // Backspace clears the whole packing date to "0" rather than removing one
                    // character.
                    currQty = 0.0;
                    dateView.setText("0");
                    setKeypadText("0");
                    dateValue = "0";
                    break;
                case Qty:
                    try {
                        currQty = 0.0;
                        String status = value.status;
                        if (status != null) {
                            // A status that contains the separator holds one quantity per unit,
                            // and only the slot at quantityCursor is shortened. Otherwise the
                            // status is a single number.
                            if (status.contains(LocationSettings.getPathSeparator())) {
                                String[] statusItems = value.status.split("[" + LocationSettings.getPathSeparator() + "]");
                                // A cursor beyond the last slot leaves the slots unchanged, but
                                // they are still summed again below.
                                if (quantityCursor <= statusItems.length - 1) {
                                    String returnQty = statusItems[quantityCursor];
                                    returnQty = returnQty.substring(0, returnQty.length() - 1);
                                    if (returnQty.length() == 0) {
                                        returnQty = "0";
                                    } else if (returnQty.endsWith(".")) {
                                        returnQty = returnQty.replace(".", " ").trim();
                                    }
                                    statusItems[quantityCursor] = returnQty;
                                }
                                ArrayList items = value.freeProducts;
                                // The base quantity is the sum of each slot times its unit's
                                // numerator over denominator. Take slots 2 and 15, units of 12/1
                                // and 1/1, and the cursor on the second slot: backspace gives 2
                                // and 1, so the total is 2 x 12 + 1 = 25 base units.
                                for (int i = 0; i < statusItems.length; i++) {
                                    UnitOfMeasure unit = (UnitOfMeasure) items.get(i);
                                    double unitQty = AppUtils.toDouble(statusItems[i]);
                                    double numerator = unit.rateNumerator;
                                    double denominator = unit.rateDenominator;
                                    currQty = unitQty * numerator / denominator + currQty;
                                    unit.displayQty = statusItems[i];
                                    if (i == 0) {
                                        display = statusItems[i];
                                    } else {
                                        display = display + LocationSettings.getPathSeparator() + statusItems[i];
                                    }
                                }
                                // The keypad buffer is reset to "0" so that the next digit is
                                // applied by setValue to the stored slot.
                                setKeypadText("0");
                            } else {
                                // For a single-number status the last character is removed, an
                                // empty result becomes "0", and a trailing dot is dropped, so
                                // "2.5" becomes "2." and then "2".
                                if (status.length() > 0) {
                                    display = status.substring(0, status.length() - 1);
                                    if (display.length() == 0) {
                                        display = "0";
                                    } else if (display.endsWith(".")) {
                                        display = display.replace(".", " ").trim();
                                    }
                                    currQty = AppUtils.toDouble(display);
                                } else {
                                    display = status;
                                }
                                setKeypadText(AppUtils.convertDoubleToStrTrimZero(currQty, 2));
                                isKeypadSet = false;
                            }
                            value.status = display;
                        }
                    } catch (Exception ex) {
                        AppHelper.logException("btnKeyPadBackSpace", ex, getClass().getSimpleName());
                    }
                    break;
                default:
                    currQty = 0.0;
                    break;
            }
            // qty is the row's previous quantity. The price and date branches reuse it, so only
            // the quantity field changes the row's total.
            double qty = value.quantity;
            dateText = dateValue;
            // priceText is refreshed from the current price before the second switch, and is then
            // replaced by the trimmed text when the price was edited.
            if (CustomerData.priceType != 0) {
                if (orderDetails.getOrderType().equals(String.valueOf(2))) {
                    priceText = String.valueOf(orderDetails.returnPrice);
                } else if (orderDetails.getOrderType().equals(String.valueOf(3))) {
                    priceText = String.valueOf(orderDetails.damagePrice);
                }
            } else {
                priceText = orderDetails.defaultQtyText;
            }
            switch (selectedLocation) {
                case Mrp:
                    if (orderDetails.getOrderType().equals(String.valueOf(2))) {
                        orderDetails.returnPrice = currQty;
                    } else if (orderDetails.getOrderType().equals(String.valueOf(3))) {
                        orderDetails.damagePrice = currQty;
                    }
                    priceText = display;
                    currQty = qty;
                    break;
                case PkgMonth:
                    dateText = dateValue;
                    value.unit = dateValue;
                    currQty = qty;
                    break;
                case Qty:
                    value.quantity = currQty;
                    AppUtils.truncateDecimals(currQty, 2);
                    break;
                default:
                    currQty = qty;
                    break;
            }
            // The row's amounts are recomputed even when only the price or date changed, so a
            // price change shows up in the row at once.
            updateItemQuantities(currQty, value);
            batchEntries.set(selectedIndex, value);
            batchAdapter.notifyDataSetChanged();
            onListRefreshed();
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "btnKeyPadBackSpace", ex);
        }
    }

    /**
     * hides the keypad and applies the automatic unit split to the selected row
     * */
    @Override
    public void btnKeyPadOk(View view) {
        try {
            keypadLayout.setVisibility(View.GONE);
            keypadLayoutParams.bottomMargin = keypadBottomMargin;
            footerToolbar.setVisibility(View.VISIBLE);
            // The window is put back into full-screen mode when the keypad closes.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            ProductType value = (ProductType) batchEntries.get(selectedIndex);
            // AppHelper.getAutoUom receives the item code, the row's base quantity and its current
            // status, and its result replaces the row's status before the selection is cleared.
            // goBack applies the same step.
            String status = AppHelper.getAutoUom(this, orderDetails.itemCode, value.quantity, true, value.status);
            ((ProductType) batchEntries.get(selectedIndex)).status = status;
            // After this, selectedIndex is -1, so the keypad handlers need a new row selection
            // before they can run.
            selectedIndex = -1;
            extendedFab.setVisibility(View.VISIBLE);
            batchAdapter.notifyDataSetChanged();
            onListRefreshed();
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "btnKeyPadOk", ex);
        }
    }

    @Override
    public final void doClear() {
        try {
            // Runs only once the adapters exist. The order line's reason goes back to "-1", and
            // selecting the first return type again clears every row's reason and date through
            // onReasonTypeSelected.
            if (batchAdapter != null) {
                orderDetails.selectedReasonId = "-1";
                reasonAdapter.notifyDataSetChanged();
                batchAdapter.notifyDataSetChanged();
            }
            if (returnTypeAdapter != null) {
                selectedReasonType = (String) reasonTypeLabels.get(0);
                onReasonTypeSelected(selectedReasonType);
            }
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "doClear", ex);
        }
    }

    /**
     * Override the method on set value
     * */
    @Override
    public final void setValue(String keypadValue) {
        String dateInput = keypadValue;
        String inputText;
        // A value of "0." is turned into a lone "." so that the slot logic below can start a
        // decimal on a zero slot.
        if (keypadValue.equals("0.")) {
            inputText = ".";
        } else {
            inputText = dateInput;
        }
        try {
            AppHelper.writeLogWithLevel(2, "setValue - ".concat(inputText), getClass().getSimpleName(), "NAV");
            ProductType value = (ProductType) batchEntries.get(selectedIndex);
            double itemQty;
            // Only the date field keeps the raw text in dateInput. For the other fields the text
            // is parsed to a number and dateInput becomes null.
            if (selectedLocation == QuantityType.PkgMonth) {
                itemQty = 0.0;
            } else {
                itemQty = AppUtils.toDouble(keypadValue);
                dateInput = null;
            }
            AppHelper.writeLogWithLevel(2, "ItemQty:- " + itemQty, getClass().getSimpleName(), "NAV");
            TextView quantityText = (TextView) findViewById(quantityTextViewId);
            TextView dateView = (TextView) findViewById(dateTextId);
            String dateValue = value.unit;
            switch (selectedLocation) {
                case Mrp:
                    // A trailing dot is shown followed by a zero, so typing "12." displays "12.0".
                    if (inputText.endsWith(".")) {
                        quantityText.setText(inputText.concat("0"));
                    } else {
                        quantityText.setText(inputText);
                    }
                    setKeypadText(inputText);
                    isKeypadSet = false;
                    break;
                case PkgMonth:
                    dateView.setText(dateInput);
                    setKeypadText(dateInput);
                    isKeypadSet = false;
                    break;
                case Qty:
                    try {
                        itemQty = 0.0;
                        // In per-unit mode the slot at quantityCursor is updated by these rules. A
                        // zero slot with "." becomes "0.", and a zero slot otherwise takes the
                        // input. Right after a row or unit change (quantityEdited) the input
                        // replaces the slot; otherwise the input is appended, so slot 1 plus the
                        // key 5 gives 15.
                        if (value.status.contains(LocationSettings.getPathSeparator())) {
                            String[] statusItems = value.status.split("[" + LocationSettings.getPathSeparator() + "]");
                            if (quantityCursor <= statusItems.length - 1) {
                                if (AppUtils.toDouble(statusItems[quantityCursor]) == 0.0 && inputText.equals(".")) {
                                    statusItems[quantityCursor] = "0.";
                                } else if (AppUtils.toDouble(statusItems[quantityCursor]) == 0.0) {
                                    statusItems[quantityCursor] = inputText;
                                } else if (quantityEdited) {
                                    statusItems[quantityCursor] = inputText;
                                } else {
                                    statusItems[quantityCursor] = statusItems[quantityCursor] + inputText;
                                }
                                // quantityEdited is cleared so that the following keys are
                                // appended to the slot.
                                quantityEdited = false;
                            }
                            inputText = "";
                            ArrayList items = value.freeProducts;
                            // All slots are summed again into base units and rejoined for display,
                            // as in btnKeyPadBackSpace. The unit list must have at least as many
                            // units as there are slots.
                            for (int i = 0; i < statusItems.length; i++) {
                                UnitOfMeasure unit = (UnitOfMeasure) items.get(i);
                                double unitQty = AppUtils.toDouble(statusItems[i]);
                                itemQty = unitQty * unit.rateNumerator / unit.rateDenominator + itemQty;
                                unit.displayQty = statusItems[i];
                                if (i == 0) {
                                    inputText = statusItems[i];
                                } else {
                                    inputText = inputText + LocationSettings.getPathSeparator() + statusItems[i];
                                }
                            }
                            // The keypad buffer goes back to "0" after each key, so setValue sees
                            // one key at a time and the stored slot carries the number.
                            setKeypadText("0");
                        } else {
                            ArrayList items = value.freeProducts;
                            itemQty = AppUtils.toDouble(inputText);
                            setKeypadText(AppUtils.convertDoubleToStrTrimZero(itemQty, 2));
                            // With a single unit larger than one base unit, the typed value is
                            // scaled: 3 of a 12/1 unit gives 36 base units, while the status keeps
                            // "3".
                            if (items != null && items.size() == 1) {
                                UnitOfMeasure unit = (UnitOfMeasure) items.get(0);
                                if (unit.rateNumerator / unit.rateDenominator > 1.0) {
                                    itemQty = AppUtils.toDouble(inputText) * unit.rateNumerator / unit.rateDenominator;
                                }
                            }
                            isKeypadSet = false;
                        }
                        AppHelper.writeLogWithLevel(2, "DisplayQty - " + inputText + ":" + value.code,
                                getClass().getSimpleName(), "NAV");
                        AppHelper.writeLogWithLevel(2, "ItemQty - " + itemQty, getClass().getSimpleName(), "NAV");
                        // When over-returns are not allowed and the total exceeds the order line's
                        // availableQty, routes 6 and 12 reject the key: the message is shown, the
                        // keypad resets, and the method returns before status or quantity change.
                        // Other routes accept the value.
                        if (LocationSettings.allowOverReturn == 0 && orderDetails.availableQty < itemQty) {
                            int routeType = RouteControlRepository.routeType;
                            if (routeType == 6 || routeType == 12) {
                                MessageBuilder.create(this, 0, 2, getString(R.string.Msg_ReturnNotMorethanInputQty)).show();
                                setKeypadText("0");
                                return;
                            }
                        }
                        // status gets either the rejoined slots or the single typed number.
                        value.status = inputText;
                    } catch (Exception ex) {
                        AppHelper.logException("setValue", ex, getClass().getSimpleName());
                    }
                    break;
                default:
                    break;
            }
            AppHelper.writeLogWithLevel(2, "DisplayQty: " + itemQty + ":" + value.code, getClass().getSimpleName(), "NAV");
            AppHelper.writeLogWithLevel(2, "ItemQty: " + inputText, getClass().getSimpleName(), "NAV");
            double qty = value.quantity;
            dateText = dateValue;
            if (CustomerData.priceType != 0) {
                if (orderDetails.getOrderType().equals(String.valueOf(2))) {
                    priceText = String.valueOf(orderDetails.returnPrice);
                } else if (orderDetails.getOrderType().equals(String.valueOf(3))) {
                    priceText = String.valueOf(orderDetails.damagePrice);
                }
            } else {
                priceText = orderDetails.defaultQtyText;
            }
            switch (selectedLocation) {
                case Mrp: {
                    int priceType = CustomerData.priceType;
                    // For price types 1 to 5, a typed price puts the order line into manual-price
                    // mode for the current unit. The price fields take the keypad text parsed with
                    // Double.valueOf, and validatePrice checks the result later.
                    if (priceType == 1 || priceType == 2 || priceType == 3 || priceType == 4 || priceType == 5) {
                        locationButton.setText(getResources().getString(R.string.AdvList_Price));
                        orderDetails.priceMode = 1;
                        orderDetails.selectedUnit = unitButton.getText().toString();
                        orderDetails.priceInput = Double.valueOf(keypadValue);
                        orderDetails.priceText = inputText;
                        orderDetails.computedPrice = Double.valueOf(keypadValue);
                        if (orderDetails.getOrderType().equals(String.valueOf(2))) {
                            orderDetails.returnPrice = Double.valueOf(keypadValue);
                        } else if (orderDetails.getOrderType().equals(String.valueOf(3))) {
                            orderDetails.damagePrice = Double.valueOf(keypadValue);
                        }
                        orderDetails.selectedUnit = unitButton.getText().toString();
                        orderDetails.priceMode = 1;
                        batchAdapter.notifyDataSetChanged();
                    }
                    priceText = inputText;
                    itemQty = qty;
                    break;
                }
                case PkgMonth:
                    dateText = dateInput;
                    value.unit = dateInput;
                    itemQty = qty;
                    break;
                case Qty:
                    value.quantity = itemQty;
                    AppUtils.truncateDecimals(itemQty, 2);
                    break;
                default:
                    itemQty = qty;
                    break;
            }
            // A price edit does not re-total the row here. Its amounts use the new price on the
            // next updateItemQuantities call, for example when validatePrice succeeds as the
            // location key moves on.
            if (!selectedLocation.equals(QuantityType.Mrp)) {
                updateItemQuantities(itemQty, value);
                batchEntries.set(selectedIndex, value);
                batchAdapter.notifyDataSetChanged();
            }
            onListRefreshed();
        } catch (Exception e) {
            FormHelpers.logReturnsDamagesBatchError(this, "setValue", e);
        }
    }

    /**
     * Draws two dots for the two return types. The first lights when the available button shows
     * Returns or Saleable, the second when it shows Damages or Non_Saleable, and neither lights
     * for any other text.
     */
    public final void setReturnDots() {
        try {
            dotIndicatorContainerReturn.removeAllViews();
            int numberOfDots = 2;
            for (int i = 0; i < numberOfDots; i++) {
                View dot = new View(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5), // Width
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5) // Height
                );
                params.setMargins(4, 0, 4, 0); // Set margin between dots
                dot.setLayoutParams(params);
                dot.setBackgroundResource(R.drawable.default_dot_keypad); // Set default dot background
                if ((availableButton.getText().toString().equals(getString(R.string.Lv_Returns))
                        || availableButton.getText().toString().equals(getString(R.string.Lv_Saleable))) && i == 0
                        || (availableButton.getText().toString().equals(getString(R.string.Lv_Damages))
                        || availableButton.getText().toString().equals(getString(R.string.Lv_Non_Saleable))) && i == 1) {
                    dot.setBackgroundResource(R.drawable.selected_dot_keypad); // Set selected dot background
                    CommonMethods.applyPrimaryBackgroundColor(dot);
                }
                dotIndicatorContainerReturn.addView(dot); // Add dot to container
            }
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "setDotsIndicatorReturnOnKeypad", ex);
        }
    }

    /**
     * to show units in the keypad
     * */
    public final void setUnitDots(LinearLayout container, ProductType productTypes, Button button) {
        // Draws one dot per unit of the row and lights the one whose unit name equals the button
        // text, ignoring case. Callers draw it only for rows with more than one unit.
        try {
            container.removeAllViews();
            for (int i = 0; i < productTypes.freeProducts.size(); i++) {
                View dot = new View(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5), // Width
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5) // Height
                );
                params.setMargins(4, 0, 4, 0); // Margin between dots
                dot.setLayoutParams(params);
                dot.setBackgroundResource(R.drawable.default_dot_keypad); // Set default dot background
                if (button.getText().toString().equalsIgnoreCase(((UnitOfMeasure) productTypes.freeProducts.get(i)).name)) {
                    dot.setBackgroundResource(R.drawable.selected_dot_keypad);
                    CommonMethods.applyPrimaryBackgroundColor(dot);
                }
                container.addView(dot); // Add dot to container
            }
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "setDotsIndicatorUnitOnKeypad", ex);
        }
    }

    /**
     * Fills the header from the order line, shows today's date in dd/MM/yyyy, and loads the
     * product image. It also builds the return type popup with the selection that matches the
     * order line's current type.
     */
    public final void setUpData() {
        try {
            itemDescText.setText(orderDetails.itemDescription);
            itemCodeText.setText(orderDetails.itemCode);
            TextView returnDateText = findViewById(R.id.tvReturnDate);
            returnDateText.setText(AppUtils.formatCurrentDate("dd/MM/yyyy"));
            String imageUrl = orderDetails.imageUrl;
            if (imageUrl != null && !imageUrl.isEmpty()) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.category_default);
                // The signature is part of Glide's cache key, so a new imageSignatureKey forces a
                // fresh load of the same URL.
                requestOptions.signature(new ObjectKey(orderDetails.imageSignatureKey));
                Glide.with(this)
                        .load(orderDetails.imageUrl)
                        .apply(requestOptions)
                        .into(productImage);
            } else {
                productImage.setImageDrawable(getDrawable(R.drawable.category_default));
            }
            productImage.setOnClickListener(new DamagesBatchClickHandler(this, 0));
            OptionMenuPopup returnTypePopup = new OptionMenuPopup(this, findViewById(R.id.returnBatchDetailsLayout),
                    getResources().getString(R.string.LblText_Returntype), true, true);
            returnTypeAdapter = new DropDownOptionAdapter(reasonTypeLabels, new ConfigChangeListener(this, returnTypePopup, 1));
            // reasonTypeLabels is ordered so that index 0 is returns or sales returns and index 1
            // is damages or market return. In app mode 3, any order type other than 2 or 3 selects
            // market return. In other modes, type 2 selects returns and everything else selects
            // damages.
            if (LocationSettings.appMode == 3) {
                if (!orderDetails.getOrderType().equalsIgnoreCase(String.valueOf(3))
                        && !orderDetails.getOrderType().equalsIgnoreCase(String.valueOf(2))) {
                    orderQtyText.setText(getString(R.string.Lv_Market_Return));
                    returnTypeAdapter.setSelectedPosition(1);
                } else {
                    orderQtyText.setText(getString(R.string.Lv_Sales_Returns));
                    returnTypeAdapter.setSelectedPosition(0);
                }
            } else if (orderDetails.getOrderType().equalsIgnoreCase(String.valueOf(2))) {
                orderQtyText.setText(getString(R.string.TitleText_Returns));
                returnTypeAdapter.setSelectedPosition(0);
            } else {
                orderQtyText.setText(getString(R.string.TitleText_Damages));
                returnTypeAdapter.setSelectedPosition(1);
            }
            returnTypePopup.setAdapter(returnTypeAdapter);
            // Tapping the type text opens the return type popup.
            orderQtyText.setOnClickListener(new ClickActionListener5(returnTypePopup, 2));
            orderQtyText.setOnTouchListener(new ScreenTouchListener(this, 5));
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "setUpData", ex);
        }
    }

    /**
     * Handle date picker dialog for the batch keypad
     * */
    public final void showDatePicker(final ProductType value) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        double futureDays = LocationSettings.futureDays;
        // Gregorian leap year rule: divisible by 4 but not by 100, or divisible by 400.
        boolean isLeapYear = (mYear % 4 == 0 && mYear % 100 != 0) || (mYear % 400 == 0);
        int daysInYear = isLeapYear ? 366 : 365;
        // The allowed day ranges are turned into whole years by dividing by the current year's
        // length and rounding. In a 365-day year, futureDays 400 gives 1.10, so one year ahead,
        // and pastDays 200 gives 0.55, so one year back.
        int futureYear = mYear + (int) AppUtils.roundDecimal(futureDays / daysInYear, 0);
        int pastYear = mYear - (int) AppUtils.roundDecimal((double) LocationSettings.pastDays / daysInYear, 0);
        int primaryColor = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null);
        // Date Picker Dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                R.style.CustomDatePickerDialogTheme,
                new DateSetListener2(this, value, 1), mYear, mMonth, mDay);
        // The negative button is labelled Cancel. The chosen date is handled by DateSetListener2,
        // which receives the row.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogClickListener2(this, 1));
        // Set minDate and maxDate to calculated years
        Calendar fromYear = Calendar.getInstance();
        // The range runs from 1 January of pastYear to 31 December of futureYear, so it is set in
        // whole calendar years rather than exact day counts.
        fromYear.set(pastYear, Calendar.JANUARY, 1);
        datePickerDialog.getDatePicker().setMinDate(fromYear.getTimeInMillis());
        Calendar toYear = Calendar.getInstance();
        toYear.set(futureYear, Calendar.DECEMBER, 31);
        datePickerDialog.getDatePicker().setMaxDate(toYear.getTimeInMillis());
        datePickerDialog.setOnShowListener(new DatePickerStyler(datePickerDialog, primaryColor, 1));
        // Set window background color to white
        if (datePickerDialog.getWindow() != null) {
            datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        // Show DatePickerDialog
        datePickerDialog.show();
    }

    /**
     * Updates the item quantities
     * */
    public final void updateItemQuantities(double quantity, ProductType value) {
        try {
            // Writes the new base quantity and the packing date from dateText into the row, so
            // dateText must hold this row's date. A null date is stored as "".
            value.quantity = quantity;
            String date = dateText;
            if (date == null || date.length() == 0) {
                dateText = "";
            }
            value.unit = dateText;
            // lineQuantity and lineTotalText on the order line are overwritten on every call, so
            // they reflect the row updated most recently, not a sum over the rows.
            orderDetails.lineQuantity = quantity;
            orderDetails.lineTotalText = String.valueOf(orderDetails.baseRate / orderDetails.baseUnits * quantity * 1000.0 / 1000.0);
            // App mode 3 always prices with the return price. Otherwise order type 2 uses the
            // return price, type 3 the damage price, and other types 0.
            double price = LocationSettings.appMode == 3 ? orderDetails.returnPrice
                    : orderDetails.getOrderType().equals(String.valueOf(2)) ? orderDetails.returnPrice
                    : orderDetails.getOrderType().equals(String.valueOf(3)) ? orderDetails.damagePrice : 0.0;
            double unitPrice = price + orderDetails.additionalAmount;
            double lineQuantity = orderDetails.lineQuantity;
            // Gross is (price + additionalAmount) x quantity. Net subtracts the discount, adds the
            // tax and subtracts the freight per unit. Price 10, additional amount 1 and quantity 3
            // give a gross of 33; with discount 2, tax 0.5 and freight 0, the net is 3 x 9.5 =
            // 28.5.
            value.salePrice = unitPrice * lineQuantity;
            value.marginPrice = lineQuantity * (unitPrice - orderDetails.discountAmount + orderDetails.taxAmount
                    - orderDetails.freightAmount);
        } catch (Exception e) {
            FormHelpers.logReturnsDamagesBatchError(this, "updateItemQuantities", e);
        }
    }

    /**
     * Only the confirmation request code saves and closes; other codes are ignored.
     */
    @Override
    public final void onDialogAction(int requestCode) {
        try {
            if (requestCode == okRequestCode) {
                onLoadComplete();
            }
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "doOkClick", ex);
        }
    }

    /**
     * System back goes through goBack, which closes an open keypad before it leaves the screen.
     */
    @Override
    public final void onBackPressed() {
        goBack();
    }

    /**
     * Handles Btn Available's click
     * */
    public void onBtnKeyPadAvailable(View view) {
        try {
            AppHelper.writeLogWithLevel(2, "onBtnKeyPadAvailable", getClass().getSimpleName(), "NAV");
            // The selected row is read first; with no row selected this throws and nothing
            // changes.
            ProductType value = (ProductType) batchEntries.get(selectedIndex);
            // Every row loses its reason and packing date because the reason list is about to
            // change.
            if (batchEntries != null) {
                for (ProductType p : (ArrayList<ProductType>) batchEntries) {
                    p.name = "-1";
                    p.unit = "";
                }
            }
            // App mode 3 toggles between Saleable (order type 4) and Non_Saleable (order type 5),
            // sets priceInput from the return price, and keeps the popup on index 1 either way.
            if (LocationSettings.appMode == 3) {
                orderDetails.priceInput = orderDetails.returnPrice;
                if (availableButton.getText().toString().equals(getString(R.string.Lv_Saleable))) {
                    availableButton.setText(getString(R.string.Lv_Non_Saleable));
                    orderDetails.orderType = String.valueOf(5);
                    returnTypeAdapter.setSelectedPosition(1);
                } else {
                    availableButton.setText(getString(R.string.Lv_Saleable));
                    orderDetails.orderType = String.valueOf(4);
                    returnTypeAdapter.setSelectedPosition(1);
                }
                batchEntries.set(selectedIndex, value);
            } else {
                // The button shows the type to switch to. When it does not show Returns, the
                // return reasons (8) are loaded; when it does, the damage reasons (51).
                boolean isReturns = availableButton.getText().toString().equals(getString(R.string.Lv_Returns));
                if (!isReturns) {
                    reasonLabels.clear();
                    reasonLabels.add(getString(R.string.Lbl_Text_SelectOne));
                    for (int i = 0; i < reasonCategories.size(); i++) {
                        if (((DbCategoryBase) reasonCategories.get(i)).subCount == 8) {
                            reasonLabels.add(((DbCategoryBase) reasonCategories.get(i)).categoryDescription);
                        }
                    }
                } else {
                    reasonLabels.clear();
                    reasonLabels.add(getString(R.string.Lbl_Text_SelectOne));
                    for (int i = 0; i < reasonCategories.size(); i++) {
                        if (((DbCategoryBase) reasonCategories.get(i)).subCount == 51) {
                            reasonLabels.add(((DbCategoryBase) reasonCategories.get(i)).categoryDescription);
                        }
                    }
                }
                String text = ((TextView) findViewById(reasonTextId)).getText().toString();
                reasonAdapter.items = reasonLabels;
                reasonAdapter.notifyDataSetChanged();
                for (int i = 0; i < reasonLabels.size(); i++) {
                    if (text.equalsIgnoreCase((String) reasonLabels.get(i))) {
                        reasonAdapter.setSelectedPosition(i);
                    }
                }
                if (AppSettings2.routeMode != 1) {
                    if (LocationSettings.appMode == 0) {
                        // In app mode 0, Returns on the button switches to damages (order type 3,
                        // popup index 1), and anything else switches to returns (order type 2,
                        // index 0); the button then shows the new type. validatePrice runs before
                        // the order type changes, so it reads the prices of the type being left.
                        if (availableButton.getText().toString().equals(getString(R.string.Lv_Returns))) {
                            reasonText = getString(R.string.Lv_Damages);
                            orderQtyText.setText(getString(R.string.TitleText_Damages));
                            validatePrice(selectedIndex, value);
                            returnTypeCode = 3;
                            orderDetails.orderType = String.valueOf(3);
                            returnTypeAdapter.setSelectedPosition(1);
                            int priceType = CustomerData.priceType;
                            if (priceType == 1 || priceType == 2 || priceType == 3 || priceType == 4 || priceType == 5) {
                                priceText = String.valueOf(orderDetails.damagePrice);
                            }
                            batchEntries.set(selectedIndex, value);
                        } else {
                            reasonText = getString(R.string.Lv_Returns);
                            returnTypeCode = 2;
                            orderQtyText.setText(getString(R.string.TitleText_Returns));
                            validatePrice(selectedIndex, value);
                            orderDetails.orderType = String.valueOf(returnTypeCode);
                            returnTypeAdapter.setSelectedPosition(0);
                            int priceType = CustomerData.priceType;
                            if (priceType == 1 || priceType == 2 || priceType == 3 || priceType == 4 || priceType == 5) {
                                priceText = String.valueOf(orderDetails.returnPrice);
                            }
                            batchEntries.set(selectedIndex, value);
                        }
                        availableButton.setText(reasonText);
                    } else {
                        // Other app modes re-sync the order type from returnTypeCode without
                        // changing it, and refresh the price text.
                        orderDetails.orderType = String.valueOf(returnTypeCode);
                        int priceType = CustomerData.priceType;
                        if (priceType == 1 || priceType == 2 || priceType == 3 || priceType == 4 || priceType == 5) {
                            priceText = String.valueOf(returnTypeCode == 3 ? orderDetails.damagePrice : orderDetails.returnPrice);
                        }
                        batchEntries.set(selectedIndex, value);
                    }
                    batchAdapter.notifyDataSetChanged();
                }
            }
            setReturnDots();
            batchAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "onBtnKeyPadAvailable", ex);
        }
    }

    /**
     * Moves the selection one row down and stops at the last row. selectRow resets the keypad to
     * the quantity field for the new row.
     */
    public void onBtnKeyPadDown(View view) {
        try {
            if (selectedIndex < batchEntries.size() - 1) {
                int next = selectedIndex + 1;
                selectedIndex = next;
                selectRow(next, (ProductType) batchEntries.get(next));
                batchList.scrollToPosition(selectedIndex);
            }
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "onBtnKeyPadDown", ex);
        }
    }

    /**
     * cycles the keypad between quantity, price and packing date
     * */
    public void onBtnKeyPadLocation(View view) {
        try {
            AppHelper.writeLogWithLevel(2, "onBtnKeyPadLocation", getClass().getSimpleName(), "NAV");
            // value.unit is the row's packing date, used as the keypad text when the date field is
            // entered.
            ProductType value = (ProductType) batchEntries.get(selectedIndex);
            String unitPrice = value.unit;
            // maxValue is 12.0 only while the packing date location is entered, and isPrice is
            // true only at the price location.
            maxValue = -1.0;
            isPrice = false;
            // The cycle is Qty, then Mrp, then PkgMonth, then back to Qty. When pkgDateEnabled is
            // not 1 and priceType is 0, Qty goes straight to PkgMonth, which matches the two-dot
            // layout of setKeypadDots.
            switch (selectedLocation) {
                case Mrp:
                    // Leaving the price field opens the date picker and validates the typed price.
                    // For types 3 and 5 this restores the original price when the typed one is out
                    // of range.
                    showDatePicker(value);
                    selectedLocation = QuantityType.PkgMonth;
                    setKeypadText(unitPrice);
                    locationButton.setText(getString(R.string.LblText_PkgDate_Month));
                    maxValue = 12.0;
                    validatePrice(selectedIndex, value);
                    break;
                case PkgMonth:
                    selectedLocation = QuantityType.Qty;
                    setKeypadText(AppUtils.convertDoubleToStrTrimZero(value.quantity, 2));
                    locationButton.setText(getString(R.string.LblText_Qty));
                    // maxLength is 5 for quantity and 10 for price.
                    maxLength = 5;
                    break;
                case Qty: {
                    if (AppSettings2.pkgDateEnabled != 1 && CustomerData.priceType == 0) {
                        showDatePicker(value);
                        selectedLocation = QuantityType.PkgMonth;
                        setKeypadText(unitPrice);
                        locationButton.setText(getString(R.string.LblText_PkgDate_Month));
                        maxValue = 12.0;
                        validatePrice(selectedIndex, value);
                        break;
                    }
                    // The price field starts with a "0" buffer and allows 10 characters. Its label
                    // is RSP, or Price for price types 1 to 5.
                    selectedLocation = QuantityType.Mrp;
                    setKeypadText("0");
                    locationButton.setText(getString(R.string.LblText_RSP));
                    isPrice = true;
                    maxLength = 10;
                    int priceType = CustomerData.priceType;
                    if (priceType == 1 || priceType == 2 || priceType == 3 || priceType == 4 || priceType == 5) {
                        locationButton.setText(getResources().getString(R.string.AdvList_Price));
                    }
                    break;
                }
                default:
                    break;
            }
            batchAdapter.notifyDataSetChanged();
            setKeypadDots();
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "onBtnKeyPadLocation", ex);
        }
    }

    /**
     * switches to the next unit of measure and recalculates the unit price
     * */
    public void onBtnKeyPadUnit(View view) {
        try {
            ProductType value = (ProductType) batchEntries.get(selectedIndex);
            if (value.freeProducts == null || value.freeProducts.size() == 0) {
                value.freeProducts = AppHelper.getAllBuomByItem(this, orderDetails.itemCode);
            }
            ArrayList items = value.freeProducts;
            // With one unit or none there is nothing to cycle.
            if (items.size() <= 1) {
                return;
            }
            priceFactor = 0.0;
            String alternateUOM = unitButton.getText().toString();
            // The unit after the one on the button becomes current, wrapping from the last unit to
            // the first. quantityCursor follows it, so keypad keys edit that unit's slot.
            for (int i = 0; i < items.size(); i++) {
                UnitOfMeasure uom = (UnitOfMeasure) items.get(i);
                if (alternateUOM.equalsIgnoreCase(uom.name)) {
                    String name;
                    if (i == items.size() - 1) {
                        UnitOfMeasure first = (UnitOfMeasure) items.get(0);
                        name = first.name;
                        quantityCursor = 0;
                        // Without manual price mode, the factor is the new unit's numerator over
                        // denominator. In manual price mode it depends on where the price was set.
                        // Leaving the default unit that holds the price uses the new unit's ratio,
                        // and arriving at the default unit that holds it uses the inverse of the
                        // new ratio. Otherwise the factor is mostly the inverse of the old unit's
                        // ratio; in the non-wrapping case it is the new ratio when the price is
                        // locked, or the new ratio divided by the old one when it is not.
                        if (LocationSettings.priceCalcMode == 1) {
                            if (orderDetails.priceMode == 1) {
                                if (uom.defaultFlag.equals("1") && orderDetails.selectedUnit.equalsIgnoreCase(uom.name)) {
                                    priceFactor = first.rateNumerator / first.rateDenominator;
                                } else if (first.defaultFlag.equals("1")
                                        && orderDetails.selectedUnit.equalsIgnoreCase(first.name)) {
                                    priceFactor = first.rateDenominator / first.rateNumerator;
                                } else {
                                    priceFactor = uom.rateDenominator / uom.rateNumerator;
                                }
                            } else {
                                priceFactor = first.rateNumerator / first.rateDenominator;
                            }
                        }
                    } else {
                        int nextIndex = i + 1;
                        UnitOfMeasure next = (UnitOfMeasure) items.get(nextIndex);
                        name = next.name;
                        quantityCursor = nextIndex;
                        if (LocationSettings.priceCalcMode == 1) {
                            if (orderDetails.priceMode == 1) {
                                if (uom.defaultFlag.equals("1") && orderDetails.selectedUnit.equals(uom.name)) {
                                    priceFactor = next.rateNumerator / next.rateDenominator;
                                } else if (next.defaultFlag.equals("1")
                                        && orderDetails.selectedUnit.equalsIgnoreCase(next.name)) {
                                    priceFactor = next.rateDenominator / next.rateNumerator;
                                } else if (next.defaultFlag.equals("1")
                                        && !orderDetails.selectedUnit.equalsIgnoreCase(next.name)) {
                                    priceFactor = uom.rateDenominator / uom.rateNumerator;
                                } else if (!orderDetails.selectedUnit.equalsIgnoreCase(next.name)) {
                                    if (orderDetails.unitLocked) {
                                        priceFactor = next.rateNumerator / next.rateDenominator;
                                    } else {
                                        priceFactor = uom.rateDenominator / uom.rateNumerator
                                                / (next.rateDenominator / next.rateNumerator);
                                    }
                                } else {
                                    priceFactor = uom.rateDenominator / uom.rateNumerator;
                                }
                            } else {
                                priceFactor = next.rateNumerator / next.rateDenominator;
                            }
                        }
                    }
                    unitButton.setText(name);
                    int priceType = CustomerData.priceType;
                    // For price types outside 1 to 5, priceCalcMode 1 only rescales the current
                    // price into priceText. For types 1 to 5 it also rescales baseQuantity and
                    // rawAmount and reformats the price. Without priceCalcMode 1 the existing
                    // computedPrice is just reformatted. A price of 5 with a factor of 12 gives
                    // 60.
                    if (priceType != 1 && priceType != 2 && priceType != 3 && priceType != 4 && priceType != 5) {
                        if (LocationSettings.priceCalcMode == 1) {
                            double price = orderDetails.getOrderType().equals(String.valueOf(2)) ? orderDetails.returnPrice
                                    : orderDetails.getOrderType().equals(String.valueOf(3)) ? orderDetails.damagePrice : 0.0;
                            orderDetails.computedPrice = price * priceFactor;
                            priceText = String.valueOf(orderDetails.computedPrice);
                        }
                    } else if (LocationSettings.priceCalcMode == 1) {
                        double price = orderDetails.getOrderType().equals(String.valueOf(2)) ? orderDetails.returnPrice
                                : orderDetails.getOrderType().equals(String.valueOf(3)) ? orderDetails.damagePrice : 0.0;
                        String totalValueText = AppUtils.formatDouble(orderDetails.baseQuantity * priceFactor, AmountFormat.decimals);
                        orderDetails.computedPrice = price * priceFactor;
                        orderDetails.priceText = AppUtils.formatDouble(
                                AppUtils.roundDecimal(orderDetails.computedPrice, AmountFormat.decimals), AmountFormat.decimals);
                        priceText = String.valueOf(orderDetails.computedPrice);
                        orderDetails.totalValueText = totalValueText;
                        orderDetails.adjustedAmount = orderDetails.rawAmount * priceFactor;
                    } else {
                        orderDetails.priceText = AppUtils.formatDouble(
                                AppUtils.roundDecimal(orderDetails.computedPrice, AmountFormat.decimals), AmountFormat.decimals);
                    }
                    if (keypadValue.equals("")) {
                        keypadValue = "0";
                    }
                    // The keypad buffer resets, and quantityEdited makes the next digit replace
                    // the new unit's slot.
                    setKeypadText("0");
                    quantityEdited = true;
                }
            }
            // The price is validated for the new unit even when no unit matched, and the unit dots
            // follow the button.
            validatePrice(selectedIndex, value);
            if (value.freeProducts != null && value.freeProducts.size() > 1) {
                setUnitDots(dotIndicatorContainerUnit, value, unitButton);
            }
            batchAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "onBtnKeyPadUnit", ex);
        }
    }

    /**
     * Moves the selection one row up and stops at the first row.
     */
    @Override
    public void onBtnKeyPadUp(View view) {
        try {
            int index = selectedIndex;
            if (index > 0) {
                index--;
                selectedIndex = index;
                selectRow(index, (ProductType) batchEntries.get(index));
                batchList.scrollToPosition(selectedIndex);
            }
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "onBtnKeyPadUp", ex);
        }
    }

    /**
     * Initializes the entry
     * */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            // The language is applied before super.onCreate so that the views and strings created
            // afterwards use it.
            AppUtils.setLanguage(this);
            super.onCreate(savedInstanceState);
            // When markActivityLoaded returns true, the screen finishes at once without building
            // any views; onDestroy clears that mark.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.return_batch_details);
            setupCustomToolbar(null, null, getString(R.string.Title_Batch_Entry));
            // initViews must run first, because the steps below use orderQtyText, the buttons and
            // orderDetails, which it sets.
            initViews();
            loadReasonList();
            try {
                // The order of these two labels matters: setUpData selects index 0 for returns or
                // sales returns and index 1 for damages or market return.
                if (LocationSettings.appMode == 3) {
                    reasonTypeLabels.add(getString(R.string.Lv_Sales_Returns));
                    reasonTypeLabels.add(getString(R.string.Lv_Market_Return));
                } else {
                    reasonTypeLabels.add(getString(R.string.TitleText_Returns));
                    reasonTypeLabels.add(getString(R.string.TitleText_Damages));
                }
            } catch (Exception ex) {
                AppHelper.logException("loadReasonTypeList", ex, getClass().getSimpleName());
            }
            // App mode 1 fixes returns and mode 2 fixes damages. Mode 3 shows the dot key, hides
            // the decimal key and starts on Saleable with return reasons. Other modes start on
            // returns but leave reasonTypeCode at -1, so the reason list from loadReasonList is
            // kept.
            int appMode = LocationSettings.appMode;
            if (appMode == 1) {
                reasonText = getString(R.string.Lv_Returns);
                returnTypeCode = 2;
                reasonTypeCode = 8;
                orderQtyText.setText(getString(R.string.TitleText_Returns));
            } else if (appMode == 2) {
                reasonText = getString(R.string.Lv_Damages);
                returnTypeCode = 3;
                reasonTypeCode = 51;
                orderQtyText.setText(getString(R.string.TitleText_Damages));
            } else if (appMode == 3) {
                findViewById(R.id.llKeyPadDot).setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadDecimal).setVisibility(View.GONE);
                availableButton.setText(getString(R.string.Lv_Saleable));
                reasonTypeCode = 8;
            } else {
                reasonText = getString(R.string.Lv_Returns);
                orderQtyText.setText(getString(R.string.TitleText_Returns));
                returnTypeCode = 2;
            }
            // The reason list gets an empty header plus the reasons of the chosen type.
            if (reasonTypeCode != -1) {
                reasonLabels.clear();
                reasonLabels.add("");
                // Check the category type and get the reasons based on type
                for (int i = 0; i < reasonCategories.size(); i++) {
                    if (((DbCategoryBase) reasonCategories.get(i)).subCount == reasonTypeCode) {
                        reasonLabels.add(((DbCategoryBase) reasonCategories.get(i)).categoryDescription);
                    }
                }
            }
            // Rows saved earlier on the order line are reused as the same list; otherwise one
            // blank row is added.
            ArrayList savedEntries = orderDetails.batchEntries;
            if (savedEntries != null && savedEntries.size() > 0) {
                batchEntries = orderDetails.batchEntries;
            } else {
                addBatchEntry(new ProductType());
            }
            // setUpData builds the return type popup, setUpAdapter binds the batchEntries list,
            // which is now final, and onListRefreshed draws the save state and unit totals for the
            // rows as loaded.
            setUpData();
            setUpAdapter();
            onListRefreshed();
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "onCreate", ex);
        }
    }

    @Override
    public final void onDestroy() {
        try {
            // Clears the mark that markActivityLoaded checks in onCreate.
            AppUtils.removeLoadedActivity(this, "ReturnsDamagesBatchDetails - onDestroy");
            super.onDestroy();
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "onDestroy", ex);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Home and back both go through goBack. The volume keys start a barcode scan and are
            // consumed by returning true. Every other key, back included, returns false.
            if (keyCode == KeyEvent.KEYCODE_HOME) {
                goBack();
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                scanBarcode();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                goBack();
            }
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "onKeyDown", ex);
        }
        return false;
    }

    @Override
    public final void onResume() {
        try {
            super.onResume();
        } catch (Exception ex) {
            FormHelpers.logReturnsDamagesBatchError(this, "onResume", ex);
        }
    }

    /**
     * Asks the input method to show the soft keyboard for the view with SHOW_IMPLICIT; nothing
     * happens when the service is unavailable.
     */
    public void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Handles on back pressed
     * */
    @Override
    public final void goBack() {
        try {
            // With the keypad open, back only closes it and applies the same automatic unit split
            // as the OK key to the selected row. Otherwise the screen closes with RESULT_CANCELED
            // and no order line, so edits made since opening are not returned.
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                ProductType value = (ProductType) batchEntries.get(selectedIndex);
                String status = AppHelper.getAutoUom(this, orderDetails.itemCode, value.quantity, true, value.status);
                ((ProductType) batchEntries.get(selectedIndex)).status = status;
                selectedIndex = -1;
                keypadLayout.setVisibility(View.GONE);
                keypadLayoutParams.bottomMargin = keypadBottomMargin;
                footerToolbar.setVisibility(View.VISIBLE);
                extendedFab.setVisibility(View.VISIBLE);
                batchAdapter.notifyDataSetChanged();
            } else {
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        } catch (Exception e) {
            FormHelpers.logReturnsDamagesBatchError(this, "goBack", e);
        }
    }
}
