/*
 * Applies a checkbox change to the row it was bound to, with one of five behaviours chosen by
 * kind. Each listener captures the adapter, the row's tag object and the row position, and casts
 * them to the types its kind expects. The promotion kinds set an active or enabled flag on a
 * PrintSettings and store it in both the adapter list and the host's list. The pick-list and
 * document kinds write "1" or "0" into a fixed column of a row HashMap and put the row back at its
 * position. The position must be valid in every list a branch writes to.
 */
package app.ui2;

import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import app.model2.PrintSettings;
import app.ui5.PromoListAdapter;
import app.util4.ProductLevel;

import com.evdenor.xnapppresales.forms.CustPromotionList;
import com.evdenor.xnapppresales.forms.CustPromotionListV1;
import com.evdenor.xnapppresales.forms.MerchandisePickList;

import java.util.HashMap;

public final class CheckedChangeHandler2 implements CompoundButton.OnCheckedChangeListener {
    /**
     * Index of the row in the adapter's and host's lists; it is fixed at construction, so a
     * recycled row needs a new listener for its new position.
     */
    public final int position;
    public final Object tag;
    public final BaseAdapter adapter;
    /**
     * 0 and default handle promotions, 1 the merchandise pick list, 2 past invoices, 3 print
     * transactions.
     */
    public final int kind;

    public CheckedChangeHandler2(BaseAdapter adapter, Object tag, int position, int type) {
        this.kind = type;
        this.adapter = adapter;
        this.tag = tag;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (this.kind) {

            case 0:
                PromotionListAdapter promoAdapter = (PromotionListAdapter) this.adapter;
                CustPromotionList promoActivity = promoAdapter.activity;
                boolean adding = promoActivity.addingPromo;
                PrintSettings settings = (PrintSettings) this.tag;
                int index = this.position;

                // In add mode the box toggles the enabled flag and writes to addedPromotions;
                // otherwise it sets active to 1 or 0 and writes to promotions. E.g. unchecking row
                // 2 outside add mode stores active = 0 at index 2 in both lists.
                if (!adding) {
                    settings.active = isChecked ? 1 : 0;
                    promoAdapter.items.set(index, settings);
                    promoActivity.promotions.set(index, settings);
                } else {
                    settings.enabled = isChecked;
                    promoAdapter.items.set(index, settings);
                    promoActivity.addedPromotions.set(index, settings);
                }
                break;

            case 1:
                // Reads the state from the holder's checkbox, not from the isChecked argument.
                boolean rowChecked = ((SettlementRowHolder) this.tag).checkBox.isChecked();
                ListItemAdapter listAdapter = (ListItemAdapter) this.adapter;
                if (rowChecked) {
                    new HashMap();
                    MerchandisePickList list = (MerchandisePickList) listAdapter.source;

                    // The filter level picks which list is edited: item rows at Item level,
                    // category rows at any other level, with column 4 set to "1" when checked.
                    if (list.filterLevel == ProductLevel.Item) {
                        HashMap<String, String> target = (HashMap) list.itemRows.get(this.position);
                        target.put(MerchandisePickList.COLUMN_NAMES[4], "1");
                        ((MerchandisePickList) listAdapter.source).itemRows.set(this.position, target);
                    } else {
                        HashMap<String, String> target = (HashMap) list.categoryRows.get(this.position);
                        target.put(MerchandisePickList.COLUMN_NAMES[4], "1");
                        ((MerchandisePickList) listAdapter.source).categoryRows.set(this.position, target);
                    }
                } else {
                    new HashMap();
                    MerchandisePickList list = (MerchandisePickList) listAdapter.source;

                    // Same lookup as above, but column 4 becomes "0".
                    if (list.filterLevel == ProductLevel.Item) {
                        HashMap<String, String> target = (HashMap) list.itemRows.get(this.position);
                        target.put(MerchandisePickList.COLUMN_NAMES[4], "0");
                        ((MerchandisePickList) listAdapter.source).itemRows.set(this.position, target);
                    } else {
                        HashMap<String, String> target = (HashMap) list.categoryRows.get(this.position);
                        target.put(MerchandisePickList.COLUMN_NAMES[4], "0");
                        ((MerchandisePickList) listAdapter.source).categoryRows.set(this.position, target);
                    }
                }
                break;

            case 2:
                boolean checked = isChecked;
                int rowIndex = this.position;
                HashMap row = (HashMap) this.tag;
                PastInvoiceAdapter invoiceAdapter = (PastInvoiceAdapter) this.adapter;

                if (checked) {
                    // Column 6 holds the selection flag; the row is stored back and then passed to
                    // updateListItem.
                    row.put(invoiceAdapter.activity.columnKeys[6], "1");
                    invoiceAdapter.activity.documentList.set(rowIndex, row);
                    invoiceAdapter.activity.updateListItem(row);
                } else {
                    row.put(invoiceAdapter.activity.columnKeys[6], "0");
                    invoiceAdapter.activity.documentList.set(rowIndex, row);
                    invoiceAdapter.activity.updateListItem(row);
                    // Unchecking any row clears the header checkbox; checking one leaves it as it
                    // is.
                    invoiceAdapter.activity.headerCheckBox.setChecked(false);
                }
                break;

            case 3:
                int printIndex = this.position;
                HashMap checkedRow = (HashMap) this.tag;
                PrintTransactionAdapter printAdapter = (PrintTransactionAdapter) this.adapter;

                if (isChecked) {
                    checkedRow.put(printAdapter.transaction.columnKeys[6], "1");
                    printAdapter.transaction.documentList.set(printIndex, checkedRow);
                    printAdapter.transaction.updateMainListDetails(checkedRow);
                } else {
                    checkedRow.put(printAdapter.transaction.columnKeys[6], "0");
                    printAdapter.transaction.documentList.set(printIndex, checkedRow);
                    printAdapter.transaction.updateMainListDetails(checkedRow);
                    // Same header rule as for past invoices: only unchecking clears it.
                    printAdapter.transaction.headerCheckBox.setChecked(false);
                }
                break;

            default:
                // Same rules as kind 0, but the add-mode flag and both lists are static fields of
                // CustPromotionListV1.
                boolean addingPromo = CustPromotionListV1.addingPromo;
                PromoListAdapter promoListAdapter = (PromoListAdapter) this.adapter;
                int promoIndex = this.position;
                PrintSettings promo = (PrintSettings) this.tag;
                if (!addingPromo) {
                    promo.active = isChecked ? 1 : 0;
                    promoListAdapter.items.set(promoIndex, promo);
                    CustPromotionListV1.promoList.set(promoIndex, promo);
                } else {
                    promo.enabled = isChecked;
                    promoListAdapter.items.set(promoIndex, promo);
                    CustPromotionListV1.pendingPromos.set(promoIndex, promo);
                }
                break;
        }
    }
}
