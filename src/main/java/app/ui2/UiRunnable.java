/*
 * Runs one of five UI updates chosen by kind, casting target and payload to the types that kind
 * needs. Kind 0 turns a list of OrderLine2 into map rows for a ReturnSummary list, merging free
 * lines of the same item, and sets the list's adapter. Kind 1 starts translation and alpha
 * animations for each entry of a batch held by a j_2 animator, then empties the batch and removes
 * it from the animator's n list. Kind 2 passes a trimmed scan string to AssetTracking, kind 3
 * fills a promotion list or shows its no-match text, and any other kind hands a Typeface to the
 * font callback held by an ImageClickHandler5.
 */
package app.ui2;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.g_2;
import androidx.recyclerview.widget.h_2;
import androidx.recyclerview.widget.j_2;
import androidx.recyclerview.widget.RecyclerView;

import app.data.StartupLoader;
import app.data.LocationSettings;
import app.data.TaxCalculator;
import androidx.core.content.res.ResourcesCompat;
import app.model.OrderLine2;
import app.ui4.ImageClickHandler5;
import app.ui4.PromotionSummaryAdapter2;
import app.ui4.PromotionSummaryFragment2;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.AssetTracking;
import com.evdenor.xnapppresales.forms.ReturnSummary;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import pelvatia.kdc.sdk.KDCData;

public final class UiRunnable implements Runnable {
    /**
     * Values 0 to 3 select the first four cases of run(); the Typeface constructor sets 4, and
     * every value outside 0 to 3 goes to the font case.
     */
    public final int kind;
    /**
     * Per kind, target and payload are: 0 a ReturnSummary and an ArrayList of OrderLine2; 1 a j_2
     * and an ArrayList of h_2; 2 an AssetTracking and a KDCData; 3 a PromotionSummaryFragment2 and
     * an ArrayList; 4 a Typeface and an ImageClickHandler5.
     */
    public final Object target;
    public final Object payload;

    /**
     * Nothing ties kind to the types of target and payload; a mismatch surfaces as
     * ClassCastException when run() casts them.
     */
    public UiRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Object arg = target;
        Object obj = payload;
        switch (kind) {
            case 0: {
                ReturnSummary summary = (ReturnSummary) arg;
                ArrayList entries = (ArrayList) obj;
                try {
                    // Clearing first drops rows from an earlier run, so the free-line merge below
                    // only sees rows added in this pass.
                    summary.itemCache.clear();

                    Iterator iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        OrderLine2 line = (OrderLine2) iterator.next();
                        // Each row maps column names by index: 0 item code, 1 description, 2
                        // display quantity, 3 price text, 5 quantity, 6 flag as text, 7 UoM text,
                        // 8 UoM ratio, 9 group name, 10 display quantity UoM.
                        HashMap row = new HashMap<>();
                        row.put(summary.columnNames[0], line.itemCode);
                        row.put(summary.columnNames[1], line.itemDescription);
                        row.put(summary.columnNames[2], line.displayQty);
                        row.put(summary.columnNames[6], String.valueOf(line.flag));
                        row.put(summary.columnNames[7], line.uomText);
                        row.put(summary.columnNames[8], line.uomRatio);
                        row.put(summary.columnNames[9], line.groupName);

                        // DIRECT and ADVANCE show listPrice with no quantity suffix. The listed
                        // types depend on the coupon and percent settings. Any other type falls to
                        // the last branch, which shows netAmount.
                        if (LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_DIRECT) || LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_ADVANCE)) {
                            row.put(summary.columnNames[3], AppUtils.formatDouble(AppUtils.roundDecimal(line.listPrice, StartupLoader.version), StartupLoader.version));
                        } else if (LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_STANDARD) ||
                                LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_CREDIT) ||
                                LocationSettings.orderType.equalsIgnoreCase("UL_ID") ||
                                LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_CASH) ||
                                LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_BANK) ||
                                LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_CHEQUE) ||
                                LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_TRANSFER) ||
                                LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_RETURN) ||
                                LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_BARTER)) {

                            // For the listed types with promoCouponMode other than 1, netAmount is
                            // followed by factor times qty in parentheses when that product is
                            // above zero; factor 6 and qty 2 put the formatted 12 after the
                            // amount, while a product of zero or less drops the suffix.
                            if (LocationSettings.promoCouponMode != 1) {
                                String priceText;
                                double lineQty = line.factor * line.qty;
                                if (lineQty > 0.0D) {
                                    priceText = AppUtils.formatDouble(AppUtils.roundDecimal(line.netAmount, StartupLoader.version), StartupLoader.version) + "(" + AppUtils.formatDouble(AppUtils.roundDecimal(lineQty, StartupLoader.version), StartupLoader.version) + ")";
                                    row.put(summary.columnNames[3], priceText);
                                } else {
                                    priceText = AppUtils.formatDouble(AppUtils.roundDecimal(line.netAmount, StartupLoader.version), StartupLoader.version);
                                    row.put(summary.columnNames[3], priceText);
                                }

                            } else if (LocationSettings.usePercentMode == 1) {
                                // Reached when promoCouponMode is 1 and usePercentMode is 1: both
                                // the amount and the quantity go through PriceMath.applyRate with
                                // the percentage and 100.
                                String priceText;
                                double percent = TaxCalculator.taxPercentage;
                                // The percentage is read from the static
                                // TaxCalculator.taxPercentage. The text therefore reflects
                                // whatever value it holds when this runs, and every line in the
                                // pass uses that same value.
                                double price = PriceMath.applyRate(line.netAmount, percent, 100.0D, line.netAmount);
                                // The suffix depends on the adjusted quantity being above zero,
                                // not the raw one.
                                double lineQty = line.factor * line.qty;
                                double lineAmount = PriceMath.applyRate(lineQty, percent, 100.0D, lineQty);

                                if (lineAmount > 0.0D) {
                                    priceText = AppUtils.formatDouble(AppUtils.roundDecimal(price, StartupLoader.version), StartupLoader.version) + "(" + AppUtils.formatDouble(AppUtils.roundDecimal(lineAmount, StartupLoader.version), StartupLoader.version) + ")";
                                    row.put(summary.columnNames[3], priceText);
                                } else {
                                    priceText = AppUtils.formatDouble(AppUtils.roundDecimal(price, StartupLoader.version), StartupLoader.version);
                                    row.put(summary.columnNames[3], priceText);
                                }

                            } else {
                                // This branch uses the line's own percent. The shown price stays
                                // the unadjusted netAmount; only the quantity suffix goes through
                                // applyRate.
                                double percent = line.percent;
                                double price = line.netAmount;

                                double lineQty = line.factor * line.qty;
                                double lineAmount = PriceMath.applyRate(lineQty, percent, 100.0D, lineQty);
                                if (lineAmount > 0.0D) {
                                    String priceText;
                                    priceText = AppUtils.formatDouble(AppUtils.roundDecimal(price, StartupLoader.version), StartupLoader.version) + "(" + AppUtils.formatDouble(AppUtils.roundDecimal(lineAmount, StartupLoader.version), StartupLoader.version) + ")";
                                    row.put(summary.columnNames[3], priceText);
                                } else {
                                    String priceText;
                                    priceText = AppUtils.formatDouble(AppUtils.roundDecimal(price, StartupLoader.version), StartupLoader.version);
                                    row.put(summary.columnNames[3], priceText);
                                }
                            }
                        } else {
                            // Order types outside both lists use netAmount with the same suffix
                            // rule as the first promoCouponMode branch.
                            String priceText;
                            double lineQty = line.factor * line.qty;
                            if (lineQty > 0.0D) {
                                priceText = AppUtils.formatDouble(AppUtils.roundDecimal(line.netAmount, StartupLoader.version), StartupLoader.version) + "(" + AppUtils.formatDouble(AppUtils.roundDecimal(lineQty, StartupLoader.version), StartupLoader.version) + ")";
                                row.put(summary.columnNames[3], priceText);
                            } else {
                                priceText = AppUtils.formatDouble(AppUtils.roundDecimal(line.netAmount, StartupLoader.version), StartupLoader.version);
                                row.put(summary.columnNames[3], priceText);
                            }
                        }

                        // Later writes to column 3 replace earlier ones: a promotion line replaces
                        // the price text with an amount marked (P), and a free line (flag 1)
                        // replaces it again, so a line that is both shows the free text. The
                        // listed types use listPrice, any other type netAmount.
                        if (line.hasPromo) {
                            String promoText;
                            if (LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_DIRECT) ||
                                    LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_STANDARD) ||
                                    LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_CREDIT) ||
                                    LocationSettings.orderType.equalsIgnoreCase("UL_ID") ||
                                    LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_CASH) ||
                                    LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_BANK) ||
                                    LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_CHEQUE) ||
                                    LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_TRANSFER) ||
                                    LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_RETURN) ||
                                    LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_ADVANCE) ||
                                    LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_BARTER)) {
                                promoText = AppUtils.formatDouble(AppUtils.roundDecimal(line.listPrice, StartupLoader.version), StartupLoader.version) + "(P)";
                                row.put(summary.columnNames[3], promoText);
                            } else {
                                promoText = AppUtils.formatDouble(AppUtils.roundDecimal(line.netAmount, StartupLoader.version), StartupLoader.version) + "(P)";
                                row.put(summary.columnNames[3], promoText);
                            }
                        }

                        // The quantity is stored as text; the merge below parses it back with
                        // Double.parseDouble.
                        row.put(summary.columnNames[5], String.valueOf(line.qty));
                        boolean merged = false;
                        // Only flag 1 lines merge, and only into a cached row whose flag column
                        // reads "1" and whose item code matches; the first such row takes the sum.
                        // A cached quantity of 2 plus a new 3 stores String.valueOf(5.0), that is
                        // "5.0", and the display quantity is rebuilt from 5 with this line's
                        // uomLevel.
                        if (line.flag == 1) {
                            // Add the quantity to an already listed free line of the same item
                            Iterator cacheIterator = summary.itemCache.iterator();
                            while (cacheIterator.hasNext()) {
                                HashMap cached = (HashMap) cacheIterator.next();
                                if (!((String) cached.get(summary.columnNames[0])).equals(line.itemCode)
                                        || !((String) cached.get(summary.columnNames[6])).equals("1"))
                                    continue;
                                double total = Double.parseDouble((String) cached.get(summary.columnNames[5])) + line.qty;
                                cached.put(summary.columnNames[5], String.valueOf(total));
                                String itemCode = (String) cached.get(summary.columnNames[0]);
                                cached.put(summary.columnNames[2], AppHelper.getDisplayUomWithQty(total, line.uomLevel, summary, itemCode, "", true));
                                merged = true;
                                break;
                            }

                            // The free text is built even for a merged line; that row is then
                            // discarded and the cached row keeps its earlier price text.
                            if (LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_DIRECT) ||
                                    LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_STANDARD) ||
                                    LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_CREDIT) ||
                                    LocationSettings.orderType.equalsIgnoreCase("UL_ID") ||
                                    LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_CASH) ||
                                    LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_BANK) ||
                                    LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_CHEQUE) ||
                                    LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_TRANSFER) ||
                                    LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_RETURN) ||
                                    LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_ADVANCE) ||
                                    LocationSettings.orderType.equalsIgnoreCase(AppConstants.TYPE_BARTER)) {
                                String freeText = AppUtils.formatDouble(AppUtils.roundDecimal(line.listPrice, StartupLoader.version), StartupLoader.version) + "(" + summary.getString(R.string.LblText_OrdSummaryF) + ")";
                                row.put(summary.columnNames[3], freeText);

                            } else {
                                String freeText = AppUtils.formatDouble(AppUtils.roundDecimal(line.netAmount, StartupLoader.version), StartupLoader.version) + "(" + summary.getString(R.string.LblText_OrdSummaryF) + ")";
                                row.put(summary.columnNames[3], freeText);
                            }
                        }

                        // Column 10 comes from getDisplayQtyUom with the application context, 0
                        // and the row's item code.
                        String displayQtyUom = AppHelper.getDisplayQtyUom(summary.getApplicationContext(), 0, (String) row.get(summary.columnNames[0]));
                        row.put(summary.columnNames[10], displayQtyUom);
                        // A merged line adds no row of its own.
                        if (!merged) {
                            summary.itemCache.add(row);
                        }
                    }

                    // The adapter receives itemCache itself and a ValueHolder2 wrapping this
                    // runnable. An exception in any row stops the loop, skips setAdapter and is
                    // logged, leaving the rows built so far in the cache.
                    ListView listView = summary.summaryListView;
                    ArrayList list = summary.itemCache;
                    listView.setAdapter(new ReturnSummaryAdapter(summary, list, new ValueHolder2(this)));
                } catch (Exception e) {
                    AppHelper.logException("loadReturnSummaryData->runOnUiThread", e, UiRunnable.class.getSimpleName());
                }
                break;
            }

            case 1: {
                j_2 itemAnimator = (j_2) arg;
                ArrayList batchMoves = (ArrayList) obj;
                // Each entry gives two view holders, a and b, and fields c to f: the view of a
                // moves by e minus c and f minus d while fading to 0, and the view of b returns to
                // zero translation while fading to 1, both over the animator's change duration. A
                // null holder skips its half.
                for (Object change : batchMoves) {
                    h_2 moveInfo = (h_2) change;
                    RecyclerView.ViewHolder moveViewHolder = moveInfo.a;
                    final View moveView = moveViewHolder == null ? null : moveViewHolder.itemView;
                    RecyclerView.ViewHolder addViewHolder = moveInfo.b;
                    final View alphaView = addViewHolder == null ? null : addViewHolder.itemView;

                    final ArrayList changeAnimations = itemAnimator.r;
                    long duration = itemAnimator.getChangeDuration();

                    if (moveView != null) {
                        ViewPropertyAnimator oldAnimation = moveView.animate().setDuration(duration);
                        // Each holder is added to the animator's r list before its animation
                        // starts, and each animation gets its own g_2 listener built with the
                        // animator, the entry, the animation, the view and 0 for a or 1 for b.
                        changeAnimations.add(moveInfo.a);
                        oldAnimation.translationX(moveInfo.e - moveInfo.c);
                        oldAnimation.translationY(moveInfo.f - moveInfo.d);
                        oldAnimation.alpha(0.0F).setListener(new g_2(itemAnimator, moveInfo, oldAnimation, moveView, 0)).start();
                    }
                    if (alphaView != null) {
                        ViewPropertyAnimator newAnimation = alphaView.animate();
                        changeAnimations.add(moveInfo.b);
                        newAnimation.translationX(0.0F).translationY(0.0F).setDuration(duration).alpha(1.0F).setListener(new g_2(itemAnimator, moveInfo, newAnimation, alphaView, 1)).start();
                    }
                }
                // Once every entry is started, the batch list is emptied and then removed from the
                // animator's n list.
                batchMoves.clear();
                itemAnimator.n.remove(batchMoves);
                break;
            }

            case 2: {
                AssetTracking assetTracking = (AssetTracking) arg;
                KDCData data = (KDCData) obj;
                // The payload's data string is trimmed of surrounding whitespace before
                // processBarcode; a null data string makes trim throw.
                String barcode = data.data.trim();
                LinearLayout overlayLayout = AssetTracking.overlayLayout;
                assetTracking.processBarcode(barcode);
                break;
            }

            case 3: {
                PromotionSummaryFragment2 fragment = (PromotionSummaryFragment2) arg;
                ArrayList promotions = (ArrayList) obj;
                try {
                    // A non-empty list gets a new adapter and hides the no-match text; a null or
                    // empty list shows that text and sets the count to 0, since the size read
                    // there is zero either way. The count is left as it was for a non-empty list.
                    if (promotions != null && promotions.size() > 0) {
                        ListView listView = fragment.promoListView;
                        fragment.getActivity();
                        listView.setAdapter(new PromotionSummaryAdapter2(fragment, promotions));
                        fragment.noMatchText.setVisibility(View.GONE);
                    } else {
                        fragment.noMatchText.setVisibility(View.VISIBLE);
                        fragment.itemCountText.setText(String.valueOf(promotions == null ? 0 : promotions.size()));
                    }
                } catch (Exception e) {
                    AppHelper.logException("loadPromoSummaryData->runOnUiThread", e, "PromotionSummary");
                }
                break;
            }

            default: {
                // The Typeface arrives as target and the handler as payload; the handler's
                // fragment field is cast to ResourcesCompat.FontCallback, and nothing happens when
                // that field is null.
                ResourcesCompat.FontCallback callback = (ResourcesCompat.FontCallback) ((ImageClickHandler5) obj).fragment;
                if (callback != null) {
                    callback.onFontRetrieved((Typeface) arg);
                }
                break;
            }
        }
    }

    /**
     * The handler comes first and the typeface second, stored as target; kind 4 sends run() to the
     * font case.
     */
    public UiRunnable(ImageClickHandler5 payload, Typeface target) {
        this.kind = 4;
        this.payload = payload;
        this.target = target;
    }
}
