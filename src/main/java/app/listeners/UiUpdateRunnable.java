/*
 * Performs one of three UI updates chosen by kind, with target cast to the owner that update
 * needs. Kind 0 refreshes the invoice summary header: either perfect-store norm rows with an
 * items-left prompt, or two compliance headers whose counts are compared with their targets. It
 * then updates the promotion row and the delivery-and-promotion container. Kind 1 switches a
 * promotion assignment window to full screen. Any other kind counts one finished step on a chat
 * group creation screen and starts the group task once the count reaches the size of the
 * runnable's extra list. All branches touch views, so it must run on the main thread.
 */
package app.listeners;

import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.chat.ChatGroupTask;
import app.chat.ChatMember;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.NormRepository;
import app.data.PromotionCalculator2;
import app.error.ViewUtils2;
import app.model.OrderLine2;
import app.ui.ActionRunnable;
import app.ui2.ActionTimerTask;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.chat.ChatGroupCreation;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.PromotionDetailsAssignment;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class UiUpdateRunnable implements Runnable {

    /**
     * 0 means invoice header, 1 fullscreen, and anything else chat group counting.
     */
    public final int kind;
    /**
     * An InvoiceSummaryV2 for kind 0, an ActionTimerTask for kind 1, and an ActionRunnable
     * otherwise.
     */
    public final Object target;

    public UiUpdateRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch(kind) {
            case 0:
                final InvoiceSummaryV2 act = (InvoiceSummaryV2) this.target;
                NormRepository normRepository = new NormRepository(act);

                // Header value views are looked up once and cached on the activity. In compact
                // mode they are never touched below, because every later use also checks
                // compactHeader.
                if (!act.mainApp.compactHeader) {
                    if (act.header1ValueView == null) {
                        act.header1ValueView = (TextView) act.findViewById(R.id.txtHeader1Val);
                        act.header2ValueView = (TextView) act.findViewById(R.id.txtHeader2Val);
                    }
                }


                if (LocationSettings.enableTargetPerfectStore == 1) {
                    try {

                        AppHelper.writeLogWithLevel(4, "LoadHighlightedHeaderData:EnableTargerPerfectStore", UiUpdateRunnable.class.getSimpleName(), "NAV");
                        // In perfect-store mode the custom norm rows take the place of the two
                        // header values, and the second table row is hidden.
                        InvoiceSummaryV2.showCustomNorms(act, normRepository.getNormSummaryRows(CustomerData.customerId));
                        act.findViewById(R.id.tableRow2).setVisibility(View.GONE);

                        if (act.checkItemsLeft) {
                            // Example: required 12 and available 10 leave 2. With a threshold of 5
                            // the Yes/No prompt opens, while 0 or less left, or more than 5, shows
                            // nothing; itemsLeftListener handles the answer.
                            double leftBalance = act.totalRequiredQty - act.totalAvailableQty;
                            if (leftBalance > 0 && leftBalance <= normRepository.getPerfectStoreThresholdCount(CustomerData.customerId)) {

                                act.showAlertDialog("", act.getString(R.string.Msg_Only) + " " + AppUtils.roundDecimalUp(act.totalRequiredQty - act.totalAvailableQty, 0) + " " + act.getString(R.string.Msg_ItemsLeft),
                                        act.itemsLeftListener, false, false, act.getString(R.string.Msg_Yes), act.getString(R.string.Msg_No));
                            }
                        }

                    } catch (Exception e) {
                        // Failures here are logged, and the promotion section below still runs.
                        AppHelper.logException("loadHighlightedHeaderData->runOnUiThread", e, "InvoiceSummaryV2");
                    }
                } else {

                    // Only the first two categories are used, as header 1 and header 2.
                    ArrayList<DbCategoryBase> listCategory = normRepository.getComplianceDisplayNorms(2);
                    AppHelper.writeLogWithLevel(4, "LoadHighlightedHeaderData:DisabledTargetPerfectStore", UiUpdateRunnable.class.getSimpleName(), "NAV");
                    // Counts restart from zero on every run, so repeated runs don't accumulate.
                    act.header1Count = 0;
                    act.header2Count = 0;

                    // With fewer than two categories the header item lists are not reloaded.
                    // Non-compact mode hides both values and the second row; compact mode shows
                    // the second row and hides the summary row.
                    if (listCategory.size() >= 2) {
                        act.header1Items = TransactionBase.getNormsData(act, listCategory.get(0).categoryKey, true, act.transactionItems, false);
                        act.header2Items = TransactionBase.getNormsData(act, listCategory.get(1).categoryKey, true, act.transactionItems, false);
                    } else {
                        if (!act.mainApp.compactHeader) {
                            act.header1ValueView.setVisibility(View.GONE);
                            act.header2ValueView.setVisibility(View.GONE);
                            act.findViewById(R.id.tableRow2).setVisibility(View.GONE);
                        } else {
                            act.findViewById(R.id.tableRow2).setVisibility(View.VISIBLE);
                            act.headerSummaryRow.setVisibility(View.GONE);
                        }
                    }

                    // Without MOQ counting, a header's count is the number of its lines with a
                    // positive quantity; for example, quantities 0, 3 and 1 give 2.
                    if (LocationSettings.enableMoqCount == 0) {
                        for (OrderLine2 orderLine : (ArrayList<OrderLine2>) act.header1Items) {
                            if (orderLine.quantity > 0) {
                                act.header1Count++;
                            }
                        }
                        for (OrderLine2 orderLine : (ArrayList<OrderLine2>) act.header2Items) {
                            if (orderLine.quantity > 0) {
                                act.header2Count++;
                            }
                        }
                    } else {
                        String moqGrps = "";
                        // With MOQ counting, each header line is judged by its MOQ group. The
                        // quantities of all transaction lines in that group are summed, and the
                        // group counts once if the sum reaches the threshold. Example: lines A
                        // (moq 5), A (moq 5) and B (moq 10) against transaction totals A 7 and B 6
                        // count A once and not B, giving 1.
                        for (OrderLine2 orderLine : (ArrayList<OrderLine2>) act.header1Items) {
                            double sum = 0;
                            for (OrderLine2 item : (ArrayList<OrderLine2>) act.transactionItems) {
                                if (orderLine.moqGroup != null && item.moqGroup != null)
                                    if (orderLine.moqGroup.equals(item.moqGroup)) {
                                        sum += item.quantity;
                                    }
                            }
                            // checkGroupMoq 1 compares the sum with the line's groupMoq, otherwise
                            // with its moq. Lines with a null moqGroup never count.
                            if (LocationSettings.checkGroupMoq == 1) { //check GROUP MOQ
                                if (orderLine.moqGroup != null)
                                    if (!(moqGrps + ",").contains("," + orderLine.moqGroup + ",") && sum >= orderLine.groupMoq) {
                                        act.header1Count++;
                                        // moqGrps holds the counted groups as ",A,B". Wrapping the
                                        // value in commas makes the lookup exact, so ",A," is not
                                        // found in ",AB,".
                                        moqGrps = new StringBuilder(moqGrps).append(",").append(orderLine.moqGroup).toString();
                                    }
                            } else if (orderLine.moqGroup != null)
                                if (!(moqGrps + ",").contains("," + orderLine.moqGroup + ",") && sum >= orderLine.moq) {
                                    act.header1Count++;
                                    moqGrps = new StringBuilder(moqGrps).append(",").append(orderLine.moqGroup).toString();
                                }

                        }

                        // Header 2 is counted the same way with its own group list, so a group can
                        // count once in each header.
                        String moqGrps2 = "";
                        for (OrderLine2 orderLine : (ArrayList<OrderLine2>) act.header2Items) {
                            double sum = 0;
                            for (OrderLine2 item : (ArrayList<OrderLine2>) act.transactionItems) {
                                if (orderLine.moqGroup != null && item.moqGroup != null)
                                    if (orderLine.moqGroup.equals(item.moqGroup)) {
                                        sum += item.quantity;
                                    }
                            }
                            if (LocationSettings.checkGroupMoq == 1) { //check GROUP MOQ
                                if (orderLine.moqGroup != null)
                                    if (!(moqGrps2 + ",").contains("," + orderLine.moqGroup + ",") && sum >= orderLine.groupMoq) {
                                        act.header2Count++;
                                        moqGrps2 = new StringBuilder(moqGrps2).append(",").append(orderLine.moqGroup).toString();
                                    }
                            } else if (orderLine.moqGroup != null)
                                if (!(moqGrps2 + ",").contains("," + orderLine.moqGroup + ",") && sum >= orderLine.moq) {
                                    act.header2Count++;
                                    moqGrps2 = new StringBuilder(moqGrps2).append(",").append(orderLine.moqGroup).toString();
                                }
                        }
                    }
                    // Display needs two categories and the full header. Each category's parentId
                    // serves as that header's target and is shown beside the count.
                    if (!act.mainApp.compactHeader && listCategory.size() >= 2) {

                        // ViewUtils2 builds the target text from the count, the opening
                        // parenthesis, parentId and the closing parenthesis.
                        String targetString = ViewUtils2.appendIntAndString(
                            new StringBuilder().append(act.header1Count).append("("), ")", listCategory.get(0).parentId);
                        // A null description blanks the view instead of printing null; the target
                        // is first shown bold and underlined.
                        act.header1ValueView.setText(listCategory.get(0).categoryDescription != null ?
                            Html.fromHtml(listCategory.get(0).categoryDescription + ": <u><b>" + targetString + "</b></u>") : "");

                        String targetString2 = ViewUtils2.appendIntAndString(
                            new StringBuilder().append(act.header2Count).append("("), ")", listCategory.get(1).parentId);
                        act.header2ValueView.setText(listCategory.get(1).categoryDescription != null ?
                            Html.fromHtml(listCategory.get(1).categoryDescription + ": <u><b>" + targetString2 + "</b></u>") : "");

                        // When the count equals the target, the text is rewritten bold without the
                        // underline. Otherwise, for example target 4 with count 3, it stays
                        // underlined, turns red and becomes tappable.
                        if (listCategory.get(0).parentId == act.header1Count) {
                            act.header1ValueView.setText(listCategory.get(0).categoryDescription != null ?
                                Html.fromHtml(listCategory.get(0).categoryDescription + ": <b>" + targetString + "</b>") : "");
                        } else {
                            act.header1ValueView.setTextColor(act.getResources().getColor(R.color.red));
                            if (!act.mainApp.compactHeader)
                                act.header1ValueView.setOnClickListener(new HeaderClickListener(0, this, listCategory));
                        }
                        if (listCategory.get(1).parentId == act.header2Count) {
                            act.header2ValueView.setText(listCategory.get(1).categoryDescription != null ?
                                Html.fromHtml(listCategory.get(1).categoryDescription + ": <b>" + targetString2 + "</b>") : "");
                        } else {
                            // Header 2's tap runs ClickActionListener kind 0, which finishes the
                            // activity with the second category's key as normID; header 1 uses
                            // HeaderClickListener instead.
                            act.header2ValueView.setTextColor(act.getResources().getColor(R.color.red));
                            if (!act.mainApp.compactHeader)
                                act.header2ValueView.setOnClickListener(new ClickActionListener(0, this, listCategory));
                        }
                    }
                }
                // Promotion
                if (LocationSettings.enableHeaderPromotion == 1) {
                    TextView promotionView;
                    // showPromotionRow 1 uses the dedicated promotion row. Otherwise the
                    // payment-type row is made visible, its value is cleared, and the promotion
                    // count goes into its title view.
                    if (LocationSettings.showPromotionRow == 1) {
                        act.findViewById(R.id.llPromotion).setVisibility(View.VISIBLE);
                        promotionView = act.findViewById(R.id.tvPromoItems);
                    } else {
                        act.findViewById(R.id.linPaymentType).setVisibility(View.VISIBLE);
                        TextView tvPaymantTypeDesc = act.findViewById(R.id.txtPaymentTypeTitle);
                        TextView tvPaymantType = act.findViewById(R.id.txtPaymentType);
                        tvPaymantType.setText("");
                        promotionView = tvPaymantTypeDesc;
                    }
                    // The promotion count is refreshed only here; with header promotions off,
                    // these views are left as they were.
                    act.setPromoCountView(promotionView, PromotionCalculator2.headerPromos);
                }
                // Runs on every kind-0 update, even with promotions disabled. The container hides
                // only when both rows are GONE, so an INVISIBLE row keeps it shown.
                if (act.findViewById(R.id.llPromotion).getVisibility() == View.GONE && act.findViewById(R.id.llDeliveryDate).getVisibility() == View.GONE) {
                    act.findViewById(R.id.llDeliveryAndPromtion).setVisibility(View.GONE);
                } else {
                    act.findViewById(R.id.llDeliveryAndPromtion).setVisibility(View.VISIBLE);
                }
                return;
            case 1: {
                // The window belongs to the timer task's host, which must be a
                // PromotionDetailsAssignment. FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN,
                // so it is cleared as well for full screen to take effect.
                ActionTimerTask ctx = (ActionTimerTask) this.target;
                ((PromotionDetailsAssignment) ctx.host).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((PromotionDetailsAssignment) ctx.host).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                return;
            }
            default:
                ActionRunnable actionRunnable = (ActionRunnable) this.target;
                ChatGroupCreation chatcreation = (ChatGroupCreation) actionRunnable.target;
                // The counter lives on the activity, so every runnable pointing at the same screen
                // adds to one total.
                chatcreation.unusedCount++;
                // The task starts only on the run where the count equals the extra list's size.
                // With three entries the third run launches it, and a fourth run would not.
                if (chatcreation.unusedCount == ((ArrayList<String>) actionRunnable.extra).size()) {
                    // Arguments are the group code, the first group member's user code, the member
                    // names, the member codes, an empty string, "2" and the added codes; groups
                    // must hold at least one member.
                    new ChatGroupTask(0, chatcreation).execute(new String[]{chatcreation.groupCode,
                        ((ChatMember) chatcreation.groups.get(0)).userCode, chatcreation.allMemberNames, chatcreation.allMemberCodes,
                        "", String.valueOf(2), chatcreation.addedCodes});
                }
        }
    }
}
