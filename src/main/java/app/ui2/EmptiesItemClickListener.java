/*
 * Handles a row tap for one of two host activities, chosen by mode. Mode 0 opens the Empties
 * detail screen for a previous empties transaction, and any other mode opens PromotionInfo for a
 * customer segment. The tapped position indexes straight into the host's transactions or segments
 * list, so that list must be in the same order as the rows shown.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.data.NamedValue;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import com.evdenor.xnapppresales.forms.CustomerSegmentActivity;
import com.evdenor.xnapppresales.forms.Empties;
import com.evdenor.xnapppresales.forms.EmptiesPreviousTransaction;
import com.evdenor.xnapppresales.forms.PromotionInfo;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

/**
 * Row click listener for the previous empties transactions and customer segment lists.
 */

public final class EmptiesItemClickListener extends RowClickListener {

    /** Which action this row click performs (see {@link #onRowClick}). */
    public final int mode;
    /** Host activity whose views/state the action operates on. */
    public final VelmetixBaseActivity activity;

    /**
     * The activity must be an EmptiesPreviousTransaction for mode 0 and a CustomerSegmentActivity
     * for any other mode, because onRowClick casts it to match.
     */
    public EmptiesItemClickListener(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onRowClick(AdapterView parent, View view, int position) {
        switch (mode) {
            case 0:
                EmptiesPreviousTransaction activity = (EmptiesPreviousTransaction) this.activity;
                try {
                    Intent emptiesDetailActivity = new Intent(activity, Empties.class);
                    // Each extra reads the row again by the same position, and the row must be a
                    // PreviousEmptiesTransaction or the cast throws into the catch below.
                    emptiesDetailActivity.putExtra("PrevInvoiceTransactionKey", ((PreviousEmptiesTransaction) activity.transactions.get
                            (position)).invoiceTransactionKey);
                    emptiesDetailActivity.putExtra("PrevEmptiesTransactionKey", ((PreviousEmptiesTransaction) activity.transactions.get
                            (position)).emptiesTransactionKey);
                    // The external number joins the prefix and the number with a hyphen. For
                    // example, prefix INV and number 42 give INV-42.
                    emptiesDetailActivity.putExtra("ExternalDocNo", ((PreviousEmptiesTransaction) activity.transactions.get
                            (position)).docPrefix + "-" + ((PreviousEmptiesTransaction) activity.transactions.get(position)).docNumber);
                    // When the empties prefix is null, the extra is an empty string rather than
                    // text containing null.
                    emptiesDetailActivity.putExtra("ExternalEmptiesDocNo", (((PreviousEmptiesTransaction) activity.transactions.get
                            (position)).emptiesDocPrefix != null ? ((PreviousEmptiesTransaction) activity.transactions.get
                            (position)).emptiesDocPrefix + "-" +
                            ((PreviousEmptiesTransaction) activity.transactions.get(position)).emptiesDocNumber : ""));
                    // Request code 1 is the code this activity receives in its result callback
                    // when the detail screen returns.
                    activity.startActivityForResult(emptiesDetailActivity, 1);
                } catch (Exception ex) {

                    // Any failure, such as a position past the end of the list or a row of another
                    // type, is logged and the tap then does nothing.
                    AppHelper.logException("OnItemClickListener", ex, EmptiesItemClickListener.class.getSimpleName());
                }
                break;
            default:
                CustomerSegmentActivity segAct = (CustomerSegmentActivity) this.activity;
                Intent promotionInfoActivity = new Intent(segAct, PromotionInfo.class);
                // The segment's own index field is sent as the segment id, not the row position.
                promotionInfoActivity.putExtra("CUSTOMER_SEGMENT_ID", ((NamedValue) segAct.segments.get(position)).index);
                CommonMethods.startPendingIntent(segAct, promotionInfoActivity, 0);
        }
    }
}
