/*
 * Handles a button click on one of five screens, chosen by mode. The attendance screen opens the
 * map, the asset failure screen returns the chosen reason, the denomination and stock take screens
 * run their finishing steps, and any other mode serves the chat screen. The activity is cast to
 * the type that matches its mode, without a check.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.evdenor.xnapppresales.chat.ChatActivity;
import com.evdenor.xnapppresales.forms.AssetFailureReason;
import com.evdenor.xnapppresales.forms.AttendanceEntry;
import com.evdenor.xnapppresales.forms.Denomination;
import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

public final class ViewClickListener3 extends app.ui5.DebouncedClickListener{

    public final int mode;
    public final VelmetixBaseActivity activity;

    public ViewClickListener3(int mode, VelmetixBaseActivity activity) {
        super(0);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onItemClicked(View v) {
        switch (this.mode) {
            case 0:
                AttendanceEntry entry = (AttendanceEntry) this.activity;
                // The map opens only for attendance that is marked on a date that is not in the
                // future; otherwise the click is only logged as read-only.
                if (!entry.isFutureDate && entry.isAttendanceMarked) {
                    AttendanceEntry.openMap(entry,true,false,false);
                } else {
                    AppHelper.writeLog(4, "  read only mode", ViewClickListener3.class.getSimpleName());
                }
                break;
            case 1:
                AssetFailureReason assetFailureReason = (AssetFailureReason) this.activity;
                String reason = assetFailureReason._sFailureRemark;

                // A null or empty remark shows a warning and keeps the screen open.
                if (reason != null && !reason.isEmpty()) {
                    String selectedReason = assetFailureReason._sFailureRemark;
                    AppHelper.writeLogWithLevel(2, "btnDone", assetFailureReason.getClass().getSimpleName(), "NAV");
                    try {
                        Intent dataIntent = new Intent();
                        dataIntent.putExtra("ReasonCode", selectedReason);
                        // The result is set before finish() so the
                        // caller receives ReasonCode.
                        assetFailureReason.setResult(Activity.RESULT_OK, dataIntent);
                        // The success message is shown before finish(), and any exception in this
                        // sequence is only logged.
                        MessageBuilder.create(assetFailureReason, 0, 4,
                                assetFailureReason.getString(R.string.Msg_UpdateSuccess)).show();
                        assetFailureReason.finish();
                    } catch (Exception e) {
                        AppHelper.logException("btnDone", e, assetFailureReason.getClass().getSimpleName());
                    }
                } else {
                    MessageBuilder.create(assetFailureReason, 0, 2,
                            assetFailureReason.getString(R.string.LblText_Asset_select_no_Reason)).show();
                }
                break;
            case 2:
                Denomination dn = (Denomination) this.activity;
                dn.processDone();
                break;
            case 3:
                StockTakeV2 stk = (StockTakeV2) this.activity;
                stk.showStockTakeResult();
                break;
            default:
                ChatActivity chat = (ChatActivity) this.activity;
                // An open attach panel is hidden with its
                // slide animation and the button icon is reset.
                if (chat.revealItems.getVisibility() == View.VISIBLE) {
                    chat.revealItems.setVisibility(View.GONE);
                    chat
                            .revealItems
                            .startAnimation(AnimationUtils.loadAnimation(chat, R.anim.slid_down));
                    chat.attachButton.setImageResource(R.drawable.ic_add_gal_btn);
                }

                // Focus moves to the message input on every click, whether or not the panel was
                // open.
                chat.messageInput.requestFocus();
                break;
        }
    }
}
