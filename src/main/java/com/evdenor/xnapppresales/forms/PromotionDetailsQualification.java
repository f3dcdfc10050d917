/*
 * Shows which products qualify for a selected promotion, as groups in an expandable list. The
 * inputs arrive through static fields of PromotionDetailsMain, and through PromotionDetailsMainV1
 * for category children. onResume sets the language and calls initialize, which copies the
 * hand-off values once. It then takes the slab query when the filter key is "Range" and the
 * product-group query otherwise. Each loader fills promotionItems with FormRecord rows, closes its
 * cursor and binds a new QualificationAdapter built from the row count, while a toggle shows the
 * status bar for a timed period.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.PromotionQuery;
import app.listeners.GroupClickHandler;
import app.ui2.FormRecord;
import app.ui2.QualificationAdapter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import app.tasks.PromotionHolder;
import app.model2.PrintSettings;
import app.data.SalesRecord;

import java.util.ArrayList;
import java.util.Timer;

/**
 * onCreate only sets the layout; the list is built in onResume, and each resume rebuilds it from a
 * fresh query.
 */
public class PromotionDetailsQualification extends Activity {

    /**
     * Top-level rows of the list; category and hierarchy rows carry their child rows in their
     * items field. A new list is created on every initialize call.
     */
    public ArrayList<FormRecord> promotionItems;

    public ExpandableListView listView;
    public int selectedGroup = -1;
    /**
     * promotionId selects the slab query; sourceQuantity and targetQuantity scale the slab
     * quantities in loadQualificationForSlab.
     */
    public int promotionId;
    public int sourceQuantity;
    public int targetQuantity;
    /**
     * A value of "Range" selects the slab path; any other value, including null or empty, selects
     * the product-group path.
     */
    private String filterKey;
    /**
     * Set after the first copy, so later resumes keep the copied values instead of reading the
     * statics, which by then hold 0 and "".
     */
    private boolean handOffRead;

    public final void initialize() {
        try {
            // A new list on each call, so a resume rebuilds the rows instead of appending a second
            // copy to the rows already shown.
            promotionItems = new ArrayList();

            // Hides the status bar on every resume. The two flags are swapped together so only one
            // of the fullscreen states is set, undoing what onToggleStatusbar applies.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            if (!handOffRead) {
                // Another screen must set these statics before this activity first resumes, since
                // they are read only once.
                promotionId = PromotionDetailsMain.selectedPlanNumber;
                sourceQuantity = PromotionDetailsMain.selectedRangeLow;
                filterKey = PromotionDetailsMain.filterKey;
                targetQuantity = PromotionDetailsMain.minRangeLow;

                // The static hand-off values are cleared right after being copied, so each value is
                // used once. A later resume reuses the copied values, so the same path is taken.
                PromotionDetailsMain.selectedPlanNumber = 0;
                PromotionDetailsMain.selectedRangeLow = 0;
                PromotionDetailsMain.filterKey = "";
                PromotionDetailsMain.minRangeLow = 0;
                handOffRead = true;
            }

            //Set Item List
            if (filterKey != null && filterKey.equals("Range"))
                this.loadQualificationForSlab();
            else
                this.loadPromotionQualificationData();
        } catch (Exception ex) {
            AppHelper.logError("initialize", ex, getClass().getSimpleName());
        }
    }

    /**
     * Builds the child rows of one category group: item code as title, localized description as
     * subtitle and an empty code. It reads the selected promotion from PromotionDetailsMainV1, not
     * PromotionDetailsMain, so those statics must describe the current promotion when this runs.
     * Returns an empty list when the cursor is null or empty, or when the query throws.
     */
    public final ArrayList loadCategoryQualificationItems(int categoryNumber) {
        ArrayList items = new ArrayList();
        try {
            // English, or no language set, reads ItemDescription first and falls back to
            // ItemDescriptionA when it is empty; any other language swaps the two.
            String descpColumn = "ItemDescription";
            String altDescpColumn = "ItemDescriptionA";

            //To load description based on launguage settings
            if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                descpColumn = "ItemDescription";
                altDescpColumn = "ItemDescriptionA";
            } else {
                descpColumn = "ItemDescriptionA";
                altDescpColumn = "ItemDescription";
            }

            PromotionQuery query = new PromotionQuery(this);
            Cursor cur = null;

            // For these three callers the promotion is a PrintSettings entry in customerPromoList
            // at promoPosition; for every other caller it is a SalesRecord entry in promoList.
            if (PromotionDetailsMainV1.callingClass.equals("CustPromoList") || PromotionDetailsMainV1.callingClass.equals("PromotionSummary") || PromotionDetailsMainV1.callingClass.equals("QPSPromotion")) {
                // An empty info value queries by flagIndex with an empty code. Otherwise the info
                // string is passed as the code and 0 takes the place of the number.
                if (((PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).info == null || ((PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).info.length() == 0)
                    cur = query.getCategoryQualificationProductGroup(((PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).flagIndex, categoryNumber, "");
                else
                    cur = query.getCategoryQualificationProductGroup(0, categoryNumber, ((PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).info);

            } else {
                // Same rule for SalesRecord: unitCount when reference is empty, otherwise
                // reference with 0.
                if (((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).reference == null || ((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).reference.length() == 0)
                    cur = query.getCategoryQualificationProductGroup(((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).unitCount, categoryNumber, "");
                else
                    cur = query.getCategoryQualificationProductGroup(0, categoryNumber, ((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).reference);

            }

            // A null cursor just yields the empty list; it is not treated as an error.
            if (null != cur && cur.moveToFirst()) {
                do {
                    FormRecord item = new FormRecord();

                    String description = cur.getString(cur.getColumnIndex(descpColumn));

                    if (description == null || description.length() == 0)
                        description = cur.getString(cur.getColumnIndex(altDescpColumn));

                    item.title = cur.getString(cur.getColumnIndex("ItemCode"));
                    item.subtitle = description;
                    item.code = "";
                    items.add(item);

                } while (cur.moveToNext());
            }
            if (null != cur)
                cur.close();
        } catch (Exception ex) {
            AppHelper.logError("loadCategoryQualificationItems", ex, getClass().getSimpleName());
        }

        return items;
    }

    /**
     * Builds the top-level groups from the selected promotion's product-group rows and binds them
     * to the list. Each row becomes one of three kinds. A category group gets its children from a
     * separate category query. A hierarchy group gets its children from this same cursor. A plain
     * item row has no children.
     */
    public final void loadPromotionQualificationData() {
        //Get reference to list view
        listView = (ExpandableListView) findViewById(R.id.listView_promotionQualification);

        try {
            //Assign handler for group collapse
            listView.setOnGroupClickListener(new GroupClickHandler(this, 1));
            PromotionQuery query = new PromotionQuery(this);
            Cursor cur = null;

            //Load master data
            if (PromotionDetailsMain.callingClass.equals("CustPromoList") || PromotionDetailsMain.callingClass.equals("PromotionSummary")) {
                // Here only CustPromoList and PromotionSummary read
                // PromotionDetailsMain.promoSummaries at promoIndex. Every other caller, including
                // QPSPromotion, reads promoItems. An empty info or reference queries by number,
                // otherwise by quota code.
                if (((PrintSettings) PromotionDetailsMain.promoSummaries.get(PromotionDetailsMain.promoIndex)).info == null || ((PrintSettings) PromotionDetailsMain.promoSummaries.get(PromotionDetailsMain.promoIndex)).info.length() == 0)
                    cur = query.getPromoProductGroup(((PrintSettings) PromotionDetailsMain.promoSummaries.get(PromotionDetailsMain.promoIndex)).flagIndex, true);
                else
                    cur = query.getPromoProductGroupByQuotaCode(((PrintSettings) PromotionDetailsMain.promoSummaries.get(PromotionDetailsMain.promoIndex)).info, true);

            } else {
                if (((SalesRecord) PromotionDetailsMain.promoItems.get(PromotionDetailsMain.promoIndex)).reference == null || ((SalesRecord) PromotionDetailsMain.promoItems.get(PromotionDetailsMain.promoIndex)).reference.length() == 0)
                    cur = query.getPromoProductGroup(((SalesRecord) PromotionDetailsMain.promoItems.get(PromotionDetailsMain.promoIndex)).unitCount, true);
                else
                    cur = query.getPromoProductGroupByQuotaCode(((SalesRecord) PromotionDetailsMain.promoItems.get(PromotionDetailsMain.promoIndex)).reference, true);

            }


            String descpColumn = "ItemDescription";
            String altDescpColumn = "ItemDescriptionA";

            //To load description based on launguage settings
            if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                descpColumn = "ItemDescription";
                altDescpColumn = "ItemDescriptionA";
            } else {
                descpColumn = "ItemDescriptionA";
                altDescpColumn = "ItemDescription";
            }

            //Column names for hierarchy data.
            String hrColName = "HierarchyName";
            // Hierarchy names follow the same language swap as item descriptions.
            String hraColName = "HierarchyNameA";

            //To load hierarchy names and local names based on launguage settings
            if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                hrColName = "HierarchyName";
                hraColName = "HierarchyNameA";
            } else {
                hrColName = "HierarchyNameA";
                hraColName = "HierarchyName";
            }

            //Array list for products loaded from hierarchy.
            ArrayList<String> prHierarchyCodes = new ArrayList();

            // Without a cursor no adapter is set, so the list keeps whatever adapter it had, if
            // any.
            if (null != cur) {
                //If found data - Load promotion list
                if (cur.moveToFirst()) {
                    do {
                        FormRecord promotion = new FormRecord();

                        String hierarchyCode = cur.getString(cur.getColumnIndex("ProductHierarchyCode"));
                        int categoryNumber = cur.getInt(cur.getColumnIndex("ProductCategoryNumber"));
                        String quantity = cur.getString(cur.getColumnIndex("Quantity"));
                        String uom = cur.getString(cur.getColumnIndex("UnitsOfMeasure"));

                        // The unit of measure goes in value, GroupNumber in count and the raw
                        // quantity string in code.
                        promotion.value = uom;
                        promotion.count = cur.getInt(cur.getColumnIndex("GroupNumber"));
                        promotion.code = quantity;
                        // A quantity that AppUtils.toInt turns into 0 gives hint "OR", anything
                        // else gives "AND"; for example, "0" gives OR and "3" gives AND.
                        promotion.hint = AppUtils.toInt(quantity) == 0 ? "OR" : "AND";

                        // A positive category number wins over a hierarchy code on the same row.
                        if (categoryNumber > 0)//If category details.
                        {
                            String description = cur.getString(cur.getColumnIndex("CategoryDescription"));
                            promotion.title = cur.getString(cur.getColumnIndex("CategoryCode"));
                            promotion.subtitle = description;
                            // Runs a second query for each category row while the outer cursor is
                            // still open.
                            promotion.items = this.loadCategoryQualificationItems(categoryNumber);
                            promotionItems.add(promotion);
                        } else if (hierarchyCode != null && hierarchyCode.length() > 0)//If hierarchy data found.
                        {
                            String description = cur.getString(cur.getColumnIndex(hrColName));

                            if (description == null || description.length() == 0)
                                description = cur.getString(cur.getColumnIndex(hraColName));

                            // Hierarchy groups have an empty title and show the hierarchy name as
                            // the subtitle.
                            promotion.title = "";
                            promotion.subtitle = description;

                            // Only the first row of each hierarchy code creates a group. Later
                            // rows with that code are skipped here, since the item loader already
                            // gathered them.
                            if (!prHierarchyCodes.contains(hierarchyCode)) {
                                promotion.items = this.loadPromotionQualificationItems(hierarchyCode, cur, prHierarchyCodes);
                                // Added only after the item load, because the loader skips codes
                                // already in this list and would otherwise drop the current
                                // group's own rows.
                                prHierarchyCodes.add(hierarchyCode);
                                promotionItems.add(promotion);
                            }
                        } else {
                            // Rows with neither a category nor a hierarchy code become single
                            // items with no children.
                            String description = cur.getString(cur.getColumnIndex(descpColumn));

                            if (description == null || description.length() == 0)
                                description = cur.getString(cur.getColumnIndex(altDescpColumn));

                            promotion.title = cur.getString(cur.getColumnIndex("ItemCode"));
                            promotion.subtitle = description;
                            promotionItems.add(promotion);
                        }

                    } while (cur.moveToNext());
                }

                //Close data reader
                cur.close();

                //If product group data found - Change text for item list.
                if (prHierarchyCodes.size() > 0) {
                    ((TextView) findViewById(R.id.lstTitleText2)).setText(getString(R.string.LblText_HierarchyName));
                    // When at least one hierarchy group exists, the header's second column gets
                    // the hierarchy label and a layout weight of 5.8, and the icon and first
                    // column are hidden.
                    findViewById(R.id.lstTitleText2).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 5.8f));
                    findViewById(R.id.imageView1).setVisibility(View.GONE);
                    findViewById(R.id.lstTitleText1).setVisibility(View.GONE);
                }

                //Create adapter for listview
                final QualificationAdapter listAdapter = new QualificationAdapter(this, promotionItems.size());

                //Set adapter to listview
                listView.setAdapter(listAdapter);
            }
        } catch (Exception ex) {
            AppHelper.logError("loadPromotionQualificationData", ex, getClass().getSimpleName());
        }
    }

    //Load products in promotion group.
    public final ArrayList loadPromotionQualificationItems(String hierarchyCode, Cursor cur, ArrayList prHierarchyCodes) {
        // Collects the item rows for one hierarchy code from the caller's cursor. Rows with no
        // code, or with a code already listed, are skipped and matching rows are added. The first
        // row with another unlisted code ends the scan. With rows A, A, B, B, the call for A
        // collects two rows and stops at the first B. The call for B then skips both A rows, since
        // A is listed by then, and collects two. With rows A, B, A, the call for A gets only the
        // first row.
        ArrayList items = new ArrayList();
        try {
            String descpColumn = "ItemDescription";
            String altDescpColumn = "ItemDescriptionA";

            //To load description based on launguage settings
            if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                descpColumn = "ItemDescription";
                altDescpColumn = "ItemDescriptionA";
            } else {
                descpColumn = "ItemDescriptionA";
                altDescpColumn = "ItemDescription";
            }

            // Shares the caller's cursor and restarts it from the first row. The cursor is moved
            // back to the caller's row afterwards, so the caller's do-while resumes with the row
            // after it.
            int startPosition = cur.getPosition();
            if (cur.moveToFirst()) {
                do {
                    FormRecord item = new FormRecord();

                    String phc = cur.getString(cur.getColumnIndex("ProductHierarchyCode"));

                    if (phc != null && phc.length() > 0 && !prHierarchyCodes.contains(phc)) {
                        if (hierarchyCode.equals(phc)) {
                            String description = cur.getString(cur.getColumnIndex(descpColumn));

                            if (description == null || description.length() == 0)
                                description = cur.getString(cur.getColumnIndex(altDescpColumn));

                            item.title = cur.getString(cur.getColumnIndex("ItemCode"));
                            item.subtitle = description;
                            item.code = "";
                            items.add(item);
                        } else
                            break;
                    }
                } while (cur.moveToNext());
            }
            cur.moveToPosition(startPosition);
        } catch (Exception ex) {
            AppHelper.logError("loadPromotionQualificationItems", ex, getClass().getSimpleName());
        }

        return items;
    }

    /**
     * Lists the qualifying items for promotionId as flat rows without children, with quantities
     * scaled to the selected range. This path sets no group click handler.
     */
    public final void loadQualificationForSlab() {
        //Get reference to list view
        listView = (ExpandableListView) findViewById(R.id.listView_promotionQualification);

        try {
            PromotionQuery query = new PromotionQuery(this);

            Cursor cur = query.getPromotionQualificationForSlab(promotionId);

            //Get column names
            String descpColumnName = "ItemDescription";
            String altDescpColumnName = "ItemDescriptionA";

            //To load item names based on launguage settings
            if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                descpColumnName = "ItemDescription";
                altDescpColumnName = "ItemDescriptionA";
            } else {
                descpColumnName = "ItemDescriptionA";
                altDescpColumnName = "ItemDescription";
            }

            if (cur != null) {
                //If found data - Load promotion list
                if (cur.moveToFirst()) {
                    do {
                        FormRecord promotion = new FormRecord();

                        String description = cur.getString(cur.getColumnIndex(descpColumnName));
                        if (description == null || description.length() == 0)
                            description = cur.getString(cur.getColumnIndex(altDescpColumnName));

                        // Item code, unit of measure and quantity are read by fixed column
                        // position, so they depend on the slab query's column order.
                        String itemCode = cur.getString(2);
                        String quantity = cur.getString(6);
                        String uom = cur.getString(5);
                        promotion.value = uom;
                        promotion.count = cur.getInt(cur.getColumnIndex("GroupNumber"));
                        // The hint is decided from the quantity before any scaling below.
                        promotion.hint = AppUtils.toInt(quantity) == 0 ? "OR" : "AND";

                        //If source quantity is greater than target quantity calculate available target quantity
                        if (AppUtils.toInt(quantity) != 0 && sourceQuantity > targetQuantity) {
                            // When the source is larger than the target, the quantity is
                            // multiplied by source/target and truncated toward zero. For example,
                            // source 10 and target 4 give a factor of 2.5, so "3" becomes 7 (from
                            // 7.5). A quantity of 0, or a source no larger than the target, leaves
                            // the string unchanged.
                            double sorcQty = sourceQuantity;
                            double trgtQty = targetQuantity;
                            double factor = sorcQty / trgtQty;
                            int targetQ = (int) (factor * AppUtils.toDouble(quantity));
                            quantity = String.valueOf(targetQ);
                        }

                        promotion.title = itemCode;
                        promotion.subtitle = description;
                        promotion.code = quantity;

                        //Add promotion to array list.
                        promotionItems.add(promotion);

                    } while (cur.moveToNext());
                }

                //Close data reader
                cur.close();

                //Create adapter for listview
                final QualificationAdapter listAdapter = new QualificationAdapter(this, promotionItems.size());

                //Set adapter to listview
                listView.setAdapter(listAdapter);
            }
        } catch (Exception ex) {
            AppHelper.logError("loadQualificationForSlab", ex, getClass().getSimpleName());
        }
    }

    /**
     * Reapplies the user's language when the activity itself handles a configuration change.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //Set language based on user settings
        AppUtils.setLanguage(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //To mark the activity as loaded.
        if (AppUtils.markActivityLoaded(this)) {
            // When AppUtils.markActivityLoaded reports true, the activity finishes without a
            // layout. Android then skips onResume, so initialize never looks up the missing list
            // view.
            finish();
        } else {
            setContentView(R.layout.promotion_qualification_layout);
        }
    }

    @Override
    public final void onDestroy() {
        // Pairs with markActivityLoaded in onCreate. The pending status-bar timer is cancelled so
        // its task is not left scheduled after the activity is gone.
        AppUtils.removeLoadedActivity(this, "PromotionDetailsQualification - onDestroy");
        if (statusBarTimer != null)
            statusBarTimer.cancel();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());

        try {
            //Apply language settings.
            AppUtils.setLanguage(this);

            // Runs on every resume after the language is set, so returning to the screen reloads
            // the list with the current language's columns.
            initialize();
        } catch (Exception ex) {
            AppHelper.logError("onResume", ex, getClass().getSimpleName());
        }
    }

    /**
     * The pending status-bar timer, kept so a new toggle or onDestroy can cancel it; null until
     * the first toggle.
     */
    private Timer statusBarTimer;

    /**
     * Click handler that shows the status bar by swapping the two fullscreen flags. It then
     * schedules a PromotionHolder task after AppConstants.statusBarDisplayDuration, and that task
     * runs on the Timer's own background thread. Any earlier timer is cancelled first, so repeated
     * taps restart the delay instead of stacking tasks.
     */
    public void onToggleStatusbar(View v) {
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (statusBarTimer != null)
                statusBarTimer.cancel();
            Timer timer = new Timer();
            statusBarTimer = timer;
            timer.schedule(new PromotionHolder(this, 2), AppConstants.statusBarDisplayDuration);
        } catch (Exception ex) {
            AppHelper.logError("onToggleStatusbar", ex, getClass().getSimpleName());
        }

    }
}
