/*
 * TabHost listener whose mode picks the owning screen and the reaction to a tab change. Mode 0
 * refreshes a checklist, and mode 1 shows the unit of measure only on a promotion's quota tab.
 * Mode 2 points a damages screen at the current tab's rows, and mode 3 sets a load transfer's
 * transaction type. Mode 4 and any other mode update the count and total labels of the batch and
 * plain van stock screens, reached through task wrapper objects. Tabs are recognised by comparing
 * the tab id s with localised string resources, so the ids must equal those strings.
 */
package app.ui2;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import app.data.PromotionQuery;
import app.data.SalesRecord;
import app.model2.PrintSettings;
import app.ui3.BackgroundTask;
import app.ui3.StockItem;
import app.ui3.TaskRunnable;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CheckListMain;
import com.evdenor.xnapppresales.forms.PromotionDetailsMain;
import com.evdenor.xnapppresales.forms.inventory.LiDamages;
import com.evdenor.xnapppresales.forms.inventory.LiDamages_TabDamages;
import com.evdenor.xnapppresales.forms.inventory.LiDamages_TabVanSpoils;
import com.evdenor.xnapppresales.forms.inventory.LoadTransfer;
import com.evdenor.xnapppresales.forms.inventory.LoadTransferMain;
import com.evdenor.xnapppresales.forms.inventory.VanStockBatch_Main;
import com.evdenor.xnapppresales.forms.inventory.VanStock_Main;
import com.evdenor.xnappsales.R;

public final class TabChangeListener implements TabHost.OnTabChangeListener {
    public final int mode;
    public final Object owner;

    public TabChangeListener(Object owner, int mode) {
        this.mode   = mode;
        this.owner   = owner;
    }

    @Override
    public final void onTabChanged(String s)
    {
        // Only mode 1 uses the cursor.
        Cursor cursor;

        switch(mode)
        {
            case 0:
                CheckListMain clMainContext=(CheckListMain)owner;
                clMainContext.refreshCurrentList();
                break;
            case 1:
                PromotionDetailsMain promotionDetailsMainContext = (PromotionDetailsMain) owner;
                //  Show UOM when in Quota Tab of Promotion Details.
                if (s.equalsIgnoreCase(promotionDetailsMainContext.getString(R.string.LblText_Quota))) {
                    promotionDetailsMainContext.findViewById(R.id.llUOM).setVisibility(View.VISIBLE);

                    TextView uomText = promotionDetailsMainContext.uomText;
                    PromotionQuery promotionQuery = new PromotionQuery(promotionDetailsMainContext);
                    // The calling class picks the source list, and both lists are indexed by the
                    // static promoIndex. CustPromoList and PromotionSummary read promoSummaries as
                    // PrintSettings; any other caller reads promoItems as SalesRecord.
                    if (!PromotionDetailsMain.callingClass.equals("CustPromoList")
                            && !PromotionDetailsMain.callingClass.equals("PromotionSummary")) {
                        SalesRecord promoItem = (SalesRecord) PromotionDetailsMain.promoItems.get(PromotionDetailsMain.promoIndex);
                        // A null or empty quota reference falls back to the product-group lookup
                        // by priority.
                        if (promoItem.reference != null && promoItem.reference.length() != 0) {
                            cursor = promotionQuery.getPromoProductGroupByQuotaCode(promoItem.reference, false);
                        } else {
                            cursor = promotionQuery.getPromoProductGroup(promoItem.priority, false);
                        }
                    } else {
                        PrintSettings promoSummary = (PrintSettings) PromotionDetailsMain.promoSummaries.get(PromotionDetailsMain.promoIndex);
                        if (promoSummary.info != null && promoSummary.info.length() != 0) {
                            cursor = promotionQuery.getPromoProductGroupByQuotaCode(promoSummary.info, false);
                        } else {
                            cursor = promotionQuery.getPromoProductGroup(promoSummary.groupIndex, false);
                        }
                    }
                    // Uses the UnitsOfMeasure column of the first row. A null cursor or a cursor
                    // with no rows leaves the label empty.
                    uomText.setText(cursor != null && cursor.moveToFirst()
                            ? cursor.getString(cursor.getColumnIndex("UnitsOfMeasure")) : "");
                    if (cursor != null) {
                        // Closed on both the found and not-found paths once the value is read.
                        cursor.close();
                    }
                } else {
                    promotionDetailsMainContext.findViewById(R.id.llUOM).setVisibility(View.GONE);
                }
                break;
            case 2:
                LiDamages liDamages = (LiDamages)owner;

                try {
                    // Empties whichever list damageItems currently refers to. If the current
                    // activity is neither tab type, damageItems stays that same list, now empty.
                    liDamages.damageItems.clear();
                    Activity activity = liDamages.getCurrentActivity();
                    if (activity instanceof LiDamages_TabDamages) {
                        liDamages.damageItems = ((LiDamages_TabDamages) activity).rows;
                    }
                    if (activity instanceof LiDamages_TabVanSpoils) {
                        liDamages.damageItems = ((LiDamages_TabVanSpoils) activity).rows;
                    }
                } catch (Exception ex) {
                    // Any failure here is logged and the tab change still completes.
                    AppHelper.logException("changeLists", ex, liDamages.getClass().getSimpleName());
                }
                break;
            case 3:
                LoadTransferMain ltm = (LoadTransferMain)owner;
                Activity activity = ltm.getCurrentActivity();

                // The keypad is hidden and the footer shown only when the current tab's activity
                // is a LoadTransfer.
                if (activity instanceof LoadTransfer) {
                    ((LoadTransfer) activity).hideKeypad();
                    ltm.showFooter();
                }

                // Maps tab titles to transaction types: OffLoad 2, AddOn 3, Damages 4 and
                // VanSpoils 12. Any other title keeps the previous type.
                if (s.equals(ltm.getString(R.string.TitleText_OffLoad))) {
                    ltm.transactionType = 2;

                } else if (s.equals(ltm.getString(R.string.TitleText_AddOn))) {
                    ltm.transactionType = 3;
                } else if (s.equals(ltm.getString(R.string.TitleText_Damages))) {
                    ltm.transactionType = 4;

                } else if (s.equals(ltm.getString(R.string.TitleText_VanSpoils))) {
                    ltm.transactionType = 12;
                }

                break;
            case 4:
                // The screen is reached as the VanStockBatch_Main target of the BackgroundTask
                // that owns this TabSetupTask.
                TabSetupTask th = (TabSetupTask)owner;

                // Each of the three titles sets currentTab to 0, 1 or 2 and shows the size of the
                // matching static list itemsTab0, itemsTab1 or itemsTab2. For example, the
                // VanDamages tab with 7 items in itemsTab1 shows the count label followed by " :
                // 7". An unmatched title changes nothing.
                if (s.equals(((VanStockBatch_Main) ((BackgroundTask)th.owner).target).getString(R.string.TitleText_VanStock))) {
                    ((VanStockBatch_Main) ((BackgroundTask)th.owner).target).currentTab = 0;
                    ((VanStockBatch_Main) ((BackgroundTask)th.owner).target).tvItemCount.setText(((VanStockBatch_Main) ((BackgroundTask) th.owner).target).getString(R.string.LblText_Count) + " : " + String.valueOf(VanStockBatch_Main.itemsTab0.size()));
                } else if (s.equals(((VanStockBatch_Main) ((BackgroundTask)th.owner).target).getString(R.string.TitleText_VanDamages))) {
                    ((VanStockBatch_Main) ((BackgroundTask)th.owner).target).currentTab = 1;
                    ((VanStockBatch_Main) ((BackgroundTask)th.owner).target).tvItemCount.setText(((VanStockBatch_Main) ((BackgroundTask) th.owner).target).getString(R.string.LblText_Count) + " : " + String.valueOf(VanStockBatch_Main.itemsTab1.size()));
                } else if (s.equals(((VanStockBatch_Main) ((BackgroundTask)th.owner).target).getString(R.string.TitleText_VanSpoils))) {
                    ((VanStockBatch_Main) ((BackgroundTask)th.owner).target).currentTab = 2;
                    ((VanStockBatch_Main) ((BackgroundTask)th.owner).target).tvItemCount.setText(((VanStockBatch_Main) ((BackgroundTask) th.owner).target).getString(R.string.LblText_Count) + " : " + String.valueOf(VanStockBatch_Main.itemsTab2.size()));
                }
                break;
            default:
                // The screen is reached as the VanStock_Main target of the TaskRunnable held by
                // this DeferredAction.
                DeferredAction sh = (DeferredAction)owner;

                // The four titles set count to 0 to 3 and use allItems, filteredItems, searchItems
                // and printItems in turn. The count label shows that list's size. The total label
                // shows the displayText of the StockItem returned by m0_2.l(1, list), or " 0" when
                // the list is empty.
                if (s.equals(((VanStock_Main) ((TaskRunnable)sh.target).target).getString(R.string.TitleText_VanStock))) {
                    ((VanStock_Main) ((TaskRunnable)sh.target).target).count = 0;
                    ((VanStock_Main) ((TaskRunnable)sh.target).target).countView.setText(((VanStock_Main) ((TaskRunnable) sh.target).target).getString(R.string.LblText_Count) + " : " + String.valueOf(VanStock_Main.allItems.size()));
                    if (VanStock_Main.allItems != null && VanStock_Main.allItems.size() > 0) {
                        ((VanStock_Main) ((TaskRunnable)sh.target).target).totalQtyView.setText(((VanStock_Main) ((TaskRunnable) sh.target).target).getString(R.string.FooterText_TotalLines) + ((StockItem) androidx.appcompat.app.m0_2.l(1, VanStock_Main.allItems)).displayText);
                    } else {
                        ((VanStock_Main) ((TaskRunnable)sh.target).target).totalQtyView.setText(((VanStock_Main) ((TaskRunnable) sh.target).target).getString(R.string.FooterText_TotalLines) + " 0");
                    }

                } else if (s.equals(((VanStock_Main) ((TaskRunnable)sh.target).target).getString(R.string.TitleText_VanDamages))) {
                    ((VanStock_Main) ((TaskRunnable)sh.target).target).count = 1;
                    ((VanStock_Main) ((TaskRunnable)sh.target).target).countView.setText(((VanStock_Main) ((TaskRunnable) sh.target).target).getString(R.string.LblText_Count) + " : " + String.valueOf(VanStock_Main.filteredItems.size()));
                    if (VanStock_Main.filteredItems != null && VanStock_Main.filteredItems.size() > 0) {
                        ((VanStock_Main) ((TaskRunnable)sh.target).target).totalQtyView.setText(((VanStock_Main) ((TaskRunnable) sh.target).target).getString(R.string.FooterText_TotalLines) + ((StockItem) androidx.appcompat.app.m0_2.l(1, VanStock_Main.filteredItems)).displayText);
                    } else {
                        ((VanStock_Main) ((TaskRunnable)sh.target).target).totalQtyView.setText(((VanStock_Main) ((TaskRunnable) sh.target).target).getString(R.string.FooterText_TotalLines) + " 0");
                    }
                } else if (s.equals(((VanStock_Main) ((TaskRunnable)sh.target).target).getString(R.string.TitleText_VanSpoils))) {
                    ((VanStock_Main) ((TaskRunnable)sh.target).target).count = 2;
                    ((VanStock_Main) ((TaskRunnable)sh.target).target).countView.setText(((VanStock_Main) ((TaskRunnable) sh.target).target).getString(R.string.LblText_Count) + " : " + String.valueOf(VanStock_Main.searchItems.size()));
                    if (VanStock_Main.searchItems != null && VanStock_Main.searchItems.size() > 0) {
                        ((VanStock_Main) ((TaskRunnable)sh.target).target).totalQtyView.setText(((VanStock_Main) ((TaskRunnable) sh.target).target).getString(R.string.FooterText_TotalLines) + ((StockItem) androidx.appcompat.app.m0_2.l(1, VanStock_Main.searchItems)).displayText);
                    } else {
                        ((VanStock_Main) ((TaskRunnable)sh.target).target).totalQtyView.setText(((VanStock_Main) ((TaskRunnable) sh.target).target).getString(R.string.FooterText_TotalLines) + " 0");
                    }
                } else if (s.equals(((VanStock_Main) ((TaskRunnable)sh.target).target).getString(R.string.TitleText_VanGift))) {
                    ((VanStock_Main) ((TaskRunnable)sh.target).target).count = 3;
                    ((VanStock_Main) ((TaskRunnable)sh.target).target).countView.setText(((VanStock_Main) ((TaskRunnable) sh.target).target).getString(R.string.LblText_Count) + " : " + String.valueOf(VanStock_Main.printItems.size()));
                    if (VanStock_Main.printItems != null && VanStock_Main.printItems.size() > 0) {
                        ((VanStock_Main) ((TaskRunnable)sh.target).target).totalQtyView.setText(((VanStock_Main) ((TaskRunnable) sh.target).target).getString(R.string.FooterText_TotalLines) + ((StockItem) androidx.appcompat.app.m0_2.l(1, VanStock_Main.printItems)).displayText);
                    } else {
                        ((VanStock_Main) ((TaskRunnable)sh.target).target).totalQtyView.setText(((VanStock_Main) ((TaskRunnable) sh.target).target).getString(R.string.FooterText_TotalLines) + " 0");
                    }
                }
                break;
        }

    }

}
