/*
 * Lets the user review the promotion lines of the current order and override each line's promotion
 * amount with an on-screen keypad, either as a fixed amount or as a percentage of the price.
 * loadPromotionReview builds DataRecord rows from the static TransactionBase.filterIds order
 * lines. savePromotionReview writes an edited value back into both the row and the matching order
 * line, records a promotion detail through PromotionCalculator and rebuilds the list adapter.
 * setValue, the keypad entry point, relies on selectedIndex, valueViewId and isPercentMode, which
 * this class leaves at their defaults. Back or a rightward fling cancels the previous promotion
 * and returns RESULT_CANCELED; a leftward fling or the next menu item returns RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;
import app.util4.MessageBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.PromotionCalculator;
import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.model.OrderLine2;
import app.model2.PromotionDetail;
import app.ui2.CheckedChangeHandler3;
import app.ui2.DataRecord;
import app.ui2.PromotionReviewAdapter;
import app.ui2.ToggleListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.adapter.TransactionBase;

import java.util.ArrayList;

/**
 * Keypad-driven screen; the keypad layout and its button wiring come from CustomKeypad.
 */
public class PromotionReview extends CustomKeypad {

    /**
     * Starting value of transactionType until initialize replaces it.
     */
    public static final int TRANSACTION_TYPE_NONE = 0;

    /**
     * DataRecord rows for the list; savePromotionReview indexes into it, so an index must lie
     * between 0 and size - 1.
     */
    public ArrayList promotionLines;
    /**
     * Passed by setValue to savePromotionReview; false means keypad values are fixed amounts, true
     * means percentages.
     */
    public boolean isPercentMode = false;

    public ExpandableListView promotionList;
    public RadioButton fixedRadio;
    public RadioButton percentRadio;

    /**
     * Compared as text with each order line's getTransactionType() when saving, and passed to
     * insertPromoDetail.
     */
    public int transactionType = TRANSACTION_TYPE_NONE;
    /**
     * At -1 no row is selected, and promotionLines.get(-1) throws inside savePromotionReview, so
     * the exception is logged and nothing is changed.
     */
    public int selectedIndex = -1;
    /**
     * Id of the TextView that setValue updates; if no view has this id, only the save runs.
     */
    public int valueViewId;

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // The superclass runs first so child views still receive the touch, but the result
        // returned is the gesture detector's, not the views'.
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled; held-key repeats and all other keys are reported
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Undoes the previously applied promotion before leaving with RESULT_CANCELED.
            PromotionCalculator promotionCalculator = new PromotionCalculator(this);
            promotionCalculator.cancelPreviousPromotion();
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }

        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {

    }

    @Override
    public final void onShowPress(MotionEvent e) {

    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A horizontal fling needs vertical drift under 250, horizontal travel of at least 120 and
        // horizontal speed of at least 200; for example 200 right, 50 down at speed 300 cancels
        // the screen.
        int vertical_minDistance = 250;
        int horizontal_minDistance = 120;
        int minVelocity = 200;
        float diffAbsX;
        float diffAbsY;
        float diffX;

        try {
            diffAbsY = Math.abs(e1.getY() - e2.getY());
            diffAbsX = Math.abs(e1.getX() - e2.getX());
            diffX = e2.getX() - e1.getX();

            if (diffAbsY < vertical_minDistance && Math.abs(velocityX) >= minVelocity && diffAbsX >= horizontal_minDistance) {
                // Positive diffX is a left-to-right swipe (cancel and undo the promotion); a
                // right-to-left swipe keeps the edits and returns RESULT_OK.
                if (diffX > 0) {
                    PromotionCalculator promotionCalculator = new PromotionCalculator(this);
                    promotionCalculator.cancelPreviousPromotion();
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                return true;
            } else if (diffAbsX < vertical_minDistance && Math.abs(velocityY) >= minVelocity && diffAbsY >= horizontal_minDistance) {
                return true;
            }

        } catch (Exception e) {
            // Any failure while reading the events is logged and the fling is reported unhandled.
            AppHelper.logException("onFling", e, this.getClass().getSimpleName());
        }

        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Always returns true, so every touch reaching the activity counts as consumed after the
        // detector sees it.
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public final void onCreate(Bundle b) {
        // The language is applied before super.onCreate so the layout and strings inflate in the
        // chosen locale.
        AppUtils.setLanguage(this);
        super.onCreate(b);

        // Check if Activity is already loaded then close
        boolean isActivityLoaded = AppUtils.markActivityLoaded(this);
        if (isActivityLoaded) {
            finish();
            return;
        }

        setContentView(R.layout.promotion_review_layout);

        try {
            AppHelper.writeLogWithLevel(4, "OnCreate", this.getClass().getSimpleName(), "NAV");
            // Adds the item_next menu entry that onMenuItemSelected turns into RESULT_OK.
            setupToolbars(true, false, true, false, false, new int[]{R.id.item_next}, null, getString(R.string.TitleText_PromotionReview));
            // initialize must run first: loadPromotionReview reads fixedRadio and promotionList,
            // which initialize looks up.
            initialize();
            loadPromotionReview();

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        // Clears the loaded-activity mark so a later launch of this screen is not closed at once
        // by onCreate.
        AppUtils.removeLoadedActivity(this, "PromotionReview - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    public final void setValue(String v) {
        try {
            TextView value = (TextView) findViewById(valueViewId);

            if (value != null) {
                value.setText(v);
            }
            savePromotionReview(selectedIndex, AppUtils.toDouble(v), this.isPercentMode);
        } catch (Exception ex) {
            AppHelper.logException("setValue", ex, this.getClass().getSimpleName());
        }
    }

    public final void initialize() {
        try {
            Intent intent = getIntent();
            // transactionType is then set to 1, the value savePromotionReview compares with each
            // order line's transaction type.
            intent.getIntExtra("TransactionType", AppHelper.printMode);
            this.transactionType = 1;
            this.fixedRadio = (RadioButton) findViewById(R.id.radio0);
            this.percentRadio = (RadioButton) findViewById(R.id.radio1);
            this.promotionList = (ExpandableListView) findViewById(R.id.expandableList_PromotionReview);

            keypadLayout = (LinearLayout) findViewById(R.id.linKeypad);
            // The keypad starts hidden.
            keypadLayout.setVisibility(View.GONE);

            // Both radio listeners are given this activity.
            this.fixedRadio.setOnCheckedChangeListener(new CheckedChangeHandler3(1, this));
            this.percentRadio.setOnCheckedChangeListener(new ToggleListener(1, this));

            // Inherited keypad wiring, called after the keypad layout has been looked up.
            bindKeypadButtons();

            // Gives the done button and every keypad key the primary background color.
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnDone));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.linKeypad));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOk));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadDecimal));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpace));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadMinus));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadPlus));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnSaleKeyPadMultiply));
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
        } catch (Exception e) {
            AppHelper.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    public final void loadPromotionReview() {
        try {
            // Rows are rebuilt from scratch on every load, so earlier rows never linger.
            promotionLines = new ArrayList();
            OrderLine2 line;
            DataRecord rec;

            for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                line = (OrderLine2) TransactionBase.filterIds.get(i);

                // Keeps only lines flagged "1" (surrounding spaces ignored) with a positive
                // promotion quantity; the null check comes first so trim cannot fail.
                if (line.promoFlag != null && line.promoFlag.trim().equals("1") && line.promoQuantity > 0) {
                    rec = new DataRecord();
                    rec.id = line.itemId;
                    // A non-zero free-goods flag here later makes savePromotionReview refuse edits
                    // to this row.
                    rec.value = line.freeGoodsFlag;
                    // Percentage of price, e.g. promo 5 on price 50 gives 10.
                    rec.tagField3 = (line.promoAmount / line.price) * 100;
                    // With the fixed radio checked the row holds the net price (50 - 5 = 45);
                    // otherwise it holds the promotion amount 5.
                    rec.tagField2 = fixedRadio.isChecked() ? line.price - line.promoAmount : line.promoAmount;
                    rec.tagField5 = line.price;
                    rec.tagField6 = line.promoQuantity;
                    // Total promotion for the line, e.g. quantity 3 at 5 each gives 15.
                    rec.tagField7 = line.promoQuantity * line.promoAmount;
                    rec.name = line.productCode;
                    rec.referenceNo = line.referenceNo;
                    promotionLines.add(rec);
                }
            }
            // The adapter is given the activity, not the list.
            PromotionReviewAdapter promoAdapter = new PromotionReviewAdapter(this);
            promotionList.setAdapter(promoAdapter);
        } catch (Exception e) {
            AppHelper.logException("loadPromotionReview", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Applies a keypad value to one review row and to its order line. Free-goods rows are refused,
     * and so is any fixed value above the whole-number part of the price (a price of 49.9 allows up
     * to 49) or any percentage above 100. In percent mode, 10 at a price of 50 gives a fixed amount
     * of 5. In fixed mode, 5 at a
     * price of 50 gives 10 percent. At a price of 0 the percentage stays 0, which avoids dividing
     * by zero.
     */
    public final void savePromotionReview(int index, double value, boolean isPercent) {
        try {
            double fixedAmount = 0, percentAmount = 0;
            DataRecord returnReviewRec = (DataRecord) promotionLines.get(index);

            // A non-zero value is the free-goods flag copied in by loadPromotionReview.
            if (returnReviewRec.value != 0) {
                MessageBuilder.create(this, 1, 3, getString(R.string.LblText_FGPromoCantChange)).show();
                return;
            } else if (value > (isPercent ? 100 : (int) (returnReviewRec.tagField5))) {
                MessageBuilder.create(this, 1, 3, getString(R.string.LblText_PromoShouldLessThanPrice)).show();
                return;
            } else if (isPercent) {
                fixedAmount = (value / 100) * returnReviewRec.tagField5;
                percentAmount = value;
            } else if (returnReviewRec.tagField5 > 0) {
                percentAmount = (value / returnReviewRec.tagField5) * 100;
                fixedAmount = value;
            } else {
                fixedAmount = value;
            }

            // The percentage is rounded by AppUtils.roundDecimal with StartupLoader.version as its
            // second argument; the fixed amount is stored unrounded.
            returnReviewRec.tagField3 = AppUtils.roundDecimal(percentAmount, StartupLoader.version);
            returnReviewRec.tagField2 = fixedAmount;
            // Line total promotion follows the new amount, e.g. quantity 3 at 5 gives 15.
            returnReviewRec.tagField7 = returnReviewRec.tagField6 * fixedAmount;

            // Only the first non-free-goods line with the same product code and transaction type
            // is updated; the break stops at it.
            for (OrderLine2 order : (ArrayList<OrderLine2>) TransactionBase.filterIds) {
                if (order.productCode.equals(returnReviewRec.name) && order.freeGoodsFlag == 0 && order.getTransactionType().equals(String.valueOf(transactionType))) {
                    order.promoAmount = fixedAmount;
                    // Line total is quantity times the net unit price, e.g. 2 × (50 + 0 − 5 + 0) =
                    // 90.
                    order.lineTotal = order.orderQuantity * (order.price + order.addOnAmount - fixedAmount + order.adjustmentAmount);
                    break;
                }
            }

            // Stores the updated row back at the same index.
            promotionLines.set(index, returnReviewRec);
            PromotionCalculator promotionCalculator = new PromotionCalculator(this);

            // The detail is filled with -1, zero and empty-string values; only promotionId is
            // taken from the row.
            PromotionDetail detail = new PromotionDetail();
            detail.schemeId = -1;
            detail.lotExpiry = 0;
            detail.quantity = 0;
            detail.statusCode = "0";
            detail.serialNo = "";
            detail.lotNo = "";
            detail.remark = "";
            detail.promotionId = returnReviewRec.id;
            detail.referenceId = 0;
            detail.couponNo = 0;
            detail.lineNo = 0;
            detail.sequenceNo = 0;

            // The product code in the row's name is turned into an int with AppUtils.toInt.
            promotionCalculator.insertPromoDetail(null, transactionType, AppUtils.toInt(returnReviewRec.name),
                    returnReviewRec.referenceNo, returnReviewRec.tagField6, fixedAmount, 1, 0.0, 0.0, detail, 0, "", fixedAmount, 0.0, null, null, null, 0, 0);

            // A fresh adapter makes the list redraw with the changed amounts.
            promotionList.setAdapter(new PromotionReviewAdapter(this));
        } catch (Exception e) {
            AppHelper.logException("savePromotionReview", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // ViewUtils2.logItemClick returns the id of the tapped item, which selects the branch
        // below.
        int itemId = ViewUtils2.logItemClick(item, item.getTitle().toString());

        switch (itemId) {
            case R.id.item_next:
                setResult(RESULT_OK);
                finish();
                return true;
            default:
                return false;
        }
    }
}
