/*
 * Reacts to a row tap in one of two list screens, chosen by mode. Mode 0 opens the detail screen
 * for the tapped service request and expects a result under request code 100. Any other mode
 * records the tapped previous visit and checks whether its transaction is linked to a wallet
 * payment. It then either refuses with a message or asks the user to confirm deleting the visit.
 */
package app.ui2;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import app.data.VoidTransactionService;
import app.model2.ServiceRequest;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.PreviousVisit;
import com.evdenor.xnapppresales.forms.RequestDetailActivity;
import com.evdenor.xnapppresales.forms.ServiceReqListActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.HashMap;

public final class ItemClickListener extends RowClickListener {
    public final int mode;
    public final VelmetixBaseActivity host;

    public ItemClickListener(int mode, VelmetixBaseActivity host)
    {
        super();
        this.mode = mode;
        this.host = host;
    }
    @Override
    public void onRowClick(AdapterView adapterView, View row, int order)
    {
        switch (mode)
        {
            case 0:
                ServiceReqListActivity host = (ServiceReqListActivity) this.host;
                try {
                    Intent intent = new Intent(host, RequestDetailActivity.class);
                    // order is the tapped row's position and indexes requests directly, so that
                    // list must be in the same order as the adapter's rows.
                    intent.putExtra("RequestId", ((ServiceRequest) host.requests.get(order)).serviceRequestId);
                    host.startActivityForResult(intent, 100);
                } catch (Exception ex) {
                    AppHelper.logException("onItemClick", ex, ItemClickListener.class.getSimpleName());
                }
                break;
            default:
                PreviousVisit activity = (PreviousVisit) this.host;
                // The tapped position is stored on the screen before any dialog appears.
                activity.selectedPosition = order;
                VoidTransactionService visitData = activity.visitData;
                // Each visit row is a map, and its TransactionKey value picks the promo detail
                // rows to check.
                String transactionKey = (String) ((HashMap) activity.visitList.get(order)).get("TransactionKey");
                visitData.getClass();
                // a transaction paid from the wallet has a wallet key in its promo detail
                boolean isVoidWalletTransaction = false;
                Cursor cursor = null;
                try {
                    // The key is joined into the SQL text without quotes, so the query depends on
                    // the key being a numeric literal. A null key produces the text null, which
                    // matches no row.
                    String query = "SELECT WalletTransactionKey FROM RtPromoDetail WHERE TransactionKey = " + transactionKey;
                    cursor = ((VelmetixPreSalesMain) visitData.secondary).database.executeQuery(query);
                    // Only the first matching row counts, and a key made only of spaces is treated
                    // as no wallet key.
                    if (cursor != null && cursor.moveToFirst()) {
                        String walletKey = cursor.getString(cursor.getColumnIndex("WalletTransactionKey"));
                        isVoidWalletTransaction = walletKey != null && walletKey.trim().length() > 0;
                    }
                } catch (Exception ex) {
                    AppHelper.logException("isVoidWalletTransaction", ex, VoidTransactionService.class.getSimpleName());
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                if (isVoidWalletTransaction) {
                    MessageBuilder.create(activity, 0, 3, activity.getString(R.string.Msg_VoidWalletTransaction)).show();
                } else {
                    activity.showAlertDialog(activity.getString(R.string.Msg_DelPrevVisit), activity.getString(R.string.Msg_DelPrevVisitMSG), activity.voidActionCode, false, true, activity.getString(R.string.Msg_Yes), activity.getString(R.string.Msg_No));
                }
                break;
        }
    }
}
