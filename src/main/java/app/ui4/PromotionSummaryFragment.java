/*
 * Builds the promotion summary screen and offers two static helpers. The first merges
 * PromotionCalculator2.headerPromos into one entry per item name, and the second maps a display
 * type code to a label. onCreateView inflates the list, item count and no-match views, shows a
 * loading dialog that the user cannot cancel, and then starts a TaskRunner for this fragment with
 * code 0 on a new thread. The dialog is therefore still showing when the view is returned.
 */
package app.ui4;
import app.util4.AppHelper;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.data.PromotionCalculator2;
import app.model2.DocumentState;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PromotionSummaryFragment extends Fragment {
    public final String[] columnNames = new String[]{
            "Code", "Description", "Type", "Value", "Cond.Type",
            "ItemDesc", "IsDiscretionaryPromotion", "PromoImage", "EndDate"
    };

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment.
     */
    public final Handler mainHandler = new Handler();
    public final ArrayList filteredPromotions = new ArrayList();
    public ArrayList promotions;
    public ListView promoListView;
    public ProgressDialog loadingDialog;
    public View rootView;
    public TextView itemCountText;
    public TextView noMatchText;

    /**
     * Merges PromotionCalculator2.headerPromos into one entry per itemName. Scaling and summing act
     * on the objects returned by copy(). A merged entry keeps every other field of the first entry
     * with that name.
     */
    public static ArrayList getCombinedPromotion(PromotionSummaryFragment host) {
        AppHelper.writeLogWithLevel(2, "getCombinedPromotion start", host.getClass().getSimpleName(), "NAV");
        ArrayList result = new ArrayList();
        try {
            ArrayList<DocumentState> headerPromos = (ArrayList<DocumentState>) PromotionCalculator2.headerPromos;
            ArrayList clonedPromos = new ArrayList(headerPromos.size());
            for (DocumentState entry : headerPromos) {
                clonedPromos.add(entry.copy());
            }

            HashMap<String, DocumentState> mergedMap = new HashMap<>();
            int specialPromoCount = 1;

            for (Object item : clonedPromos) {
                DocumentState clone = (DocumentState) item;
                // A volume of 0 or less counts as 1. For example, two entries named X with
                // warehouseId 0, the first with margin 5 and volume 2 and the second with margin 3
                // and volume 0, merge to a margin of 10 + 3 = 13.
                double multiplier = clone.volume > 0.0 ? clone.volume : 1.0D;

                if (mergedMap.containsKey(clone.itemName)) {
                    DocumentState existing = mergedMap.get(clone.itemName);
                    // With warehouseId 0, margin takes precedence: an entry with a positive margin
                    // adds only its margin, and one with neither a positive margin nor a positive
                    // weight adds nothing. Any other warehouseId adds weight and taxAmount.
                    if (clone.warehouseId == 0) {
                        if (clone.margin > 0.0) {
                            existing.margin = existing.margin + clone.margin * multiplier;
                        } else if (clone.weight > 0.0) {
                            existing.weight = existing.weight + clone.weight * multiplier;
                            existing.taxAmount = existing.taxAmount + clone.taxAmount * multiplier;
                            String unitCode = existing.unitCode;
                            if (unitCode == null) {
                                existing.unitCode = clone.unitCode;
                            } else if (clone.unitCode != null && !unitCode.contains(clone.unitCode)) {
                                existing.unitCode = unitCode + " \n" + clone.unitCode;
                            }
                        }
                    } else {
                        existing.weight = existing.weight + clone.weight * multiplier;
                        existing.taxAmount = existing.taxAmount + clone.taxAmount * multiplier;
                    }
                    continue;
                }

                // The first entry for a name is scaled by the same rules before it is stored, so
                // later merges add onto an already scaled total.
                if (clone.warehouseId == 0) {
                    if (clone.margin > 0.0) {
                        clone.margin = clone.margin * multiplier;
                    } else if (clone.weight > 0.0) {
                        clone.weight = clone.weight * multiplier;
                        clone.taxAmount = clone.taxAmount * multiplier;
                    }
                } else {
                    clone.weight = clone.weight * multiplier;
                    clone.taxAmount = clone.taxAmount * multiplier;
                }

                // Spot discounts are never merged, each one gets its own key
                String itemName = clone.itemName;
                if ((itemName != null) && (itemName.equalsIgnoreCase(host.getResources().getString(R.string.LblText_Spot_discount)))) {
                    // Spot discount entries get the keys "1", "2" and so on in order of
                    // appearance.
                    String key = String.valueOf(specialPromoCount);
                    mergedMap.put(key, clone);
                    ++specialPromoCount;
                } else {
                    mergedMap.put(clone.itemName, clone);
                }
            }

            // The result follows HashMap iteration order, not the order of headerPromos.
            for (DocumentState entryx : mergedMap.values()) {
                result.add(entryx);
            }
        } catch (Exception ex) {
            // Any exception, including an element that is not a DocumentState, is logged and
            // returns an empty list.
            AppHelper.logException("getCombinedPromotion", ex, host.getClass().getSimpleName());
        }

        return result;
    }

    /**
     * Maps display types 1 to 9 and 11 to fixed English labels, while 10 and any other code give
     * an empty string. host is used only to name the class when logging.
     */
    public static String getPromotionTypeDescription(PromotionSummaryFragment host, int displayType) {
        String promoTypeText = "";

        try {
            switch (displayType) {
                case 1:
                    promoTypeText = "Amount Off Line Item";
                    break;
                case 2:
                    promoTypeText = "Percent Off Line Item";
                    break;
                case 3:
                    promoTypeText = "Net Price Line Item";
                    break;
                case 4:
                    promoTypeText = "Free Goods Exclusive";
                    break;
                case 5:
                    promoTypeText = "Amount Off Invoice";
                    break;
                case 6:
                    promoTypeText = "Percent Off Invoice";
                    break;
                case 7:
                    promoTypeText = "Free Goods Invclusive";
                    break;
                case 8:
                    promoTypeText = "Loyalty Promotion";
                    break;
                case 9:
                    promoTypeText = "Scratch Card";
                    break;
                case 10:
                default:
                    break;
                case 11:
                    promoTypeText = "Percent Off MRP line item";
            }
        } catch (Exception ex) {
            AppHelper.logException("getPromotionTypeDescription", ex, host.getClass().getSimpleName());
        }

        return promoTypeText;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.promotionsummary_fragment, container, false);
        this.promoListView = this.rootView.findViewById(R.id.listView_PromoSummary);
        this.itemCountText = this.rootView.findViewById(R.id.tvNoOfItems);
        this.noMatchText = this.rootView.findViewById(R.id.tvNoMatchItem);
        try {
            // The dialog is indeterminate, and the final false makes it non-cancelable by the
            // user.
            this.loadingDialog = ProgressDialog.show(this.getActivity(), "", this.getString(R.string.Msg_Loading), true, false);
            new Thread(new TaskRunner(this, 0)).start();
        } catch (Exception ex) {
            AppHelper.logException("loadViewInThread", ex, this.getClass().getSimpleName());
        }

        return this.rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logs a screen view on every resume, named by the class's simple name.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
