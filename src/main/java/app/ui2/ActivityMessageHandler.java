/*
 * Routes Messages for one of two screens, chosen by kind: 0 drives CustPromotionList and every
 * other value drives UploadLogsActivity, with activity cast to the matching type on each use. On
 * the upload screen, message codes either change the progress dialog text or close it and show an
 * alert built from the activity's logLabel or dbLabel. On the promotion screen, codes open
 * free-good adjustment, rebind the list adapter to the displayed or selectable promotions, copy
 * selected promotions into the list, finish with a result, or show toasts and alerts. The
 * promotion path dismisses any progress dialog after every message, including codes it does not
 * handle.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.model2.PrintSettings;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import app.error.ViewUtils2;
import app.data.RouteSettings;
import com.evdenor.xnapppresales.forms.CustPromotionList;
import com.evdenor.xnapppresales.forms.FreeGoodAdjustment;
import com.evdenor.xnapppresales.forms.UploadLogsActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

/**
 * Handler subclass whose work depends on the pairing of kind with the activity's concrete type; a
 * mismatch fails on the first cast.
 */
public final class ActivityMessageHandler extends Handler {

    /**
     * Screen whose fields are read and changed; it is cast to CustPromotionList or
     * UploadLogsActivity, so it must really be the type that kind selects.
     */
    public final VelmetixBaseActivity activity;
    // 0 serves CustPromotionList, any other value UploadLogsActivity
    public final int kind;

    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so this
     * must be created on a thread that has one, normally the main thread, where the view changes
     * below also belong.
     */
    public ActivityMessageHandler(final int kind, final VelmetixBaseActivity context) {
        super();
        this.kind = kind;
        this.activity = context;
    }

    @Override
    public final void handleMessage(final Message message) {
        // The default branch comes first but case 0 is still picked by value; every path in the
        // default branch returns, so control never falls through into case 0.
        switch (this.kind) {
            default:
                // Any exception in the upload branch, including a failed cast or a null label, is
                // swallowed and the message is dropped.
                try {
                    final int what = message.what;
                    switch (what) {
                        // Upload finished: the outcome text is chosen from logLabel, the dialog is
                        // closed and an alert is shown.
                        case 1: {
                            // Mapping traced: "success" in any case gives the success string;
                            // "126", "125", "27" and "31" give the four fixed SYNCERROR texts, for
                            // example "125" gives "SYNCERROR_INVALIDURL"; anything else gives the
                            // failed string.
                            final String result = ((UploadLogsActivity) this.activity).logLabel.equalsIgnoreCase("SUCCESS") ? ((UploadLogsActivity) this.activity).getString(R.string.uploadLogPath_Success) : (((UploadLogsActivity) this.activity).logLabel.equals(String.valueOf(126)) ? "SYNCERROR_CONNECTIONERROR" : (((UploadLogsActivity) this.activity).logLabel.equals(String.valueOf(125)) ? "SYNCERROR_INVALIDURL" : (((UploadLogsActivity) this.activity).logLabel.equals(String.valueOf(27)) ? "SYNCERROR_WEBSERVICECALLERROR" : (((UploadLogsActivity) this.activity).logLabel.equals(String.valueOf(31)) ? "SYNCERROR_NETWORKERROR" : ((UploadLogsActivity) this.activity).getString(R.string.uploadLogPath_Failed)))));
                            // The progress dialog is closed before the alert, so the alert is not
                            // left under a still-visible dialog.
                            if (((UploadLogsActivity) this.activity).progressDialog != null && ((UploadLogsActivity) this.activity).progressDialog.isShowing()) {
                                ((UploadLogsActivity) this.activity).progressDialog.dismiss();
                            }
                            ((VelmetixBaseActivity) ((UploadLogsActivity) this.activity)).showAlertDialog(((UploadLogsActivity) this.activity).getString(R.string.upload_log), result, ((UploadLogsActivity) this.activity).secondChoice, true, false, ((UploadLogsActivity) this.activity).getString(R.string.Msg_Ok), "");
                            return;
                        }
                        // Connectivity step: if dbLabel matches the "internet passed" text, the
                        // dialog switches to the uploading message and stays open; otherwise
                        // dbLabel itself becomes the alert text.
                        case 0: {
                            if (((UploadLogsActivity) this.activity).dbLabel.equals(((UploadLogsActivity) this.activity).getString(R.string.LblText_InternetPassed))) {
                                ((UploadLogsActivity) this.activity).progressDialog.setMessage(((UploadLogsActivity) this.activity).getString(R.string.Msg_UploadingLogFile));
                                return;
                            }
                            if (((UploadLogsActivity) this.activity).progressDialog != null && ((UploadLogsActivity) this.activity).progressDialog.isShowing()) {
                                ((UploadLogsActivity) this.activity).progressDialog.dismiss();
                            }
                            ((VelmetixBaseActivity) ((UploadLogsActivity) this.activity)).showAlertDialog(((UploadLogsActivity) this.activity).getString(R.string.upload_log), ((UploadLogsActivity) this.activity).dbLabel, ((UploadLogsActivity) this.activity).firstChoice, true, false, ((UploadLogsActivity) this.activity).getString(R.string.Msg_Ok), "");
                            return;
                        }
                        // Only relabels the progress dialog; it is not dismissed.
                        case 2: {
                            ((UploadLogsActivity) this.activity).progressDialog.setMessage(((UploadLogsActivity) this.activity).getString(R.string.Msg_UploadingLogFilePath));
                            return;
                        }
                        // Unlisted codes are ignored on the upload screen.
                        default: {
                            return;
                        }
                    }
                }
                catch (Exception ex) {
                    return;
                }
            // Promotion screen; the base Handler.handleMessage does nothing, so the switch below
            // does all the work.
            case 0:
                super.handleMessage(message);
                final int what2 = message.what;
                switch (what2) {
                    // Code 1: close the dialog, clear doneClicked and open FreeGoodAdjustment,
                    // carrying both transaction types as extras.
                    case 1:
                        if (((CustPromotionList) this.activity).progressDialog != null) {
                            ((CustPromotionList) this.activity).progressDialog.dismiss();
                        }
                        ((CustPromotionList) this.activity).doneClicked = false;
                        final Intent intent = new Intent(this.activity, FreeGoodAdjustment.class);
                        intent.putExtra("ItemTransactionType", ((CustPromotionList) this.activity).itemTransactionType);
                        intent.putExtra("TransactionType", ((CustPromotionList) this.activity).transactionType);
                        CommonMethods.startPendingIntent(this.activity, intent, 1);
                        break;
                    // Code 7: the list shows addedPromotions while adding is in progress,
                    // otherwise the current promotions.
                    case 7:
                        if (!((CustPromotionList) this.activity).addingPromo) {
                            ((CustPromotionList) this.activity).promotionListView.setAdapter(new PromotionListAdapter((CustPromotionList) this.activity, ((CustPromotionList) this.activity).promotions));
                        }
                        else {
                            ((CustPromotionList) this.activity).promotionListView.setAdapter(new PromotionListAdapter((CustPromotionList) this.activity, ((CustPromotionList) this.activity).addedPromotions));
                        }
                        // With no promotions and adding not allowed, the screen finishes with
                        // RESULT_FIRST_USER.
                        if (!((CustPromotionList) this.activity).canAddPromo && ((CustPromotionList) this.activity).promotions.size() == 0) {
                            AppHelper.writeLogWithLevel(4, "Finish - First User", ActivityMessageHandler.class.getSimpleName(), "NAV");
                            ((CustPromotionList) this.activity).setResult(Activity.RESULT_FIRST_USER);
                            this.activity.finish();
                            break;
                        }
                        // With routeSequence 0 the screen switches to the order summary layout and
                        // submits at once; any other value leaves the list in view.
                        if (RouteSettings.routeSequence == 0) {
                            ((CustPromotionList) this.activity).setContentView(R.layout.order_summary);
                            ((CustPromotionList) this.activity).submitPromotions();
                            break;
                        }
                        break;
                    // Code 4: each enabled entry in addedPromotions is checked against promotions
                    // by depth; a match shows "already exist" and is skipped, otherwise a copy is
                    // appended. Example: selected depth 12 with an existing depth 12 gives "Promo
                    // Plan No 12 already exist" and nothing is added.
                    case 4:
                        try {
                            int transactionType;
                            AppHelper.writeLogWithLevel(4, "addPromToList", ((Object)this.activity).getClass().getSimpleName(), "NAV");
                            for (final Object selected : ((CustPromotionList) this.activity).addedPromotions) {
                                final PrintSettings promo = (PrintSettings) selected;
                                if (promo.enabled) {
                                    // depth serves as the plan number both in the duplicate
                                    // message and in the copy.
                                    transactionType = promo.depth;
                                    boolean alreadyAdded = false;
                                    // Only the first matching depth matters; the scan stops after
                                    // one toast.
                                    for (final Object existing : ((CustPromotionList) this.activity).promotions) {
                                        final PrintSettings printSettings = (PrintSettings) existing;
                                        if (promo.depth == printSettings.depth) {
                                            MessageBuilder.create(this.activity, 1, 3, "Promo Plan No " + transactionType + " already exist").show();
                                            alreadyAdded = true;
                                            break;
                                        }
                                    }
                                    if (!alreadyAdded) {
                                        // A new PrintSettings is built field by field rather than
                                        // adding the selected object itself.
                                        final PrintSettings displayAdapter = new PrintSettings();
                                        displayAdapter.depth = transactionType;
                                        displayAdapter.label = promo.label;
                                        displayAdapter.fieldCount = promo.fieldCount;
                                        displayAdapter.pageSize = promo.pageSize;
                                        displayAdapter.itemCount = promo.itemCount;
                                        displayAdapter.tag = promo.tag;
                                        displayAdapter.height = promo.height;
                                        displayAdapter.flagIndex = promo.flagIndex;
                                        displayAdapter.groupIndex = promo.groupIndex;
                                        displayAdapter.caption = promo.caption;
                                        displayAdapter.hoursLimit = promo.hoursLimit;
                                        displayAdapter.index = promo.index;
                                        displayAdapter.note = promo.note;
                                        // jump is fixed at 1 for every copied entry instead of
                                        // being taken from the source.
                                        displayAdapter.jump = 1;
                                        // If reading mode fails, the error is logged and the copy
                                        // is still appended without it.
                                        try {
                                            displayAdapter.mode = promo.mode;
                                        }
                                        catch (Exception ex2) {
                                            AppHelper.logException("addPromoToList - setMinSKU", ex2, ((Object)this.activity).getClass().getSimpleName());
                                        }
                                        ((CustPromotionList) this.activity).promotions.add(displayAdapter);
                                        MessageBuilder.create(this.activity, 1, 4, "Promo Plan Added").show();
                                    }
                                    ((CustPromotionList) this.activity).addingPromo = false;
                                    ((CustPromotionList) this.activity).promotionListView.setAdapter(new PromotionListAdapter((CustPromotionList) this.activity, ((CustPromotionList) this.activity).promotions));
                                    ((CustPromotionList) this.activity).headerToolbar.getMenu().findItem(101).setVisible(true);
                                }
                            }
                            break;
                        }
                        catch (Exception ex) {
                            AppHelper.logException("addPromoToList", ex, ((Object)this.activity).getClass().getSimpleName());
                            break;
                        }
                    // Code 2: close the dialog and finish the screen with RESULT_OK.
                    case 2:
                        if (((CustPromotionList) this.activity).progressDialog != null) {
                            ((CustPromotionList) this.activity).progressDialog.dismiss();
                        }
                        AppHelper.writeLogWithLevel(4, "Finish OK", ActivityMessageHandler.class.getSimpleName(), "NAV");
                        ((CustPromotionList) this.activity).setResult(Activity.RESULT_OK);
                        this.activity.finish();
                        break;
                    // Code 3 leaves adding mode without copying anything, restoring the list and
                    // menu item 101.
                    case 3:
                        ((CustPromotionList) this.activity).addingPromo = false;
                        ((CustPromotionList) this.activity).promotionListView.setAdapter(new PromotionListAdapter((CustPromotionList) this.activity, ((CustPromotionList) this.activity).promotions));
                        ViewUtils2.setMenuItemVisible(((CustPromotionList) this.activity).headerToolbar, 101, true);
                        break;
                    // Code 5 only prompts the user to select a promotion.
                    case 5:
                        MessageBuilder.create(this.activity, 1, 3, this.activity.getString(R.string.LblText_Select_Promo)).show();
                        AppHelper.writeLogWithLevel(4, "Toast - Select a Promotion", ActivityMessageHandler.class.getSimpleName(), "NAV");
                        break;
                    // Code 6: the alert text is the no-stock free-good message followed by
                    // pendingMessage, shown with confirmAlertType.
                    case 6:
                        if (((CustPromotionList) this.activity).progressDialog != null) {
                            ((CustPromotionList) this.activity).progressDialog.dismiss();
                        }
                        ((VelmetixBaseActivity) ((CustPromotionList) this.activity)).showAlertDialog(this.activity.getString(R.string.Msg_DelPrevVisit), this.activity.getString(R.string.Msg_NoStock_FreeGood) + ((CustPromotionList) this.activity).pendingMessage, ((CustPromotionList) this.activity).confirmAlertType, true, false, ((CustPromotionList) this.activity).getString(R.string.Msg_Ok), "");
                        break;
                }
                // Runs after every promotion code, handled or not, so a progress dialog that is
                // present is always closed here.
                if (((CustPromotionList) this.activity).progressDialog != null) {
                    ((CustPromotionList) this.activity).progressDialog.dismiss();
                    return;
                }
        }
    }
}
