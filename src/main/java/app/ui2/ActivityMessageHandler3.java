/*
 * Dispatches messages by the mode fixed at construction. Mode 0 casts the host to
 * CustPromotionListV1 and maps codes 1 to 7 onto screen steps: open FreeGoodAdjustment, finish
 * with a result, restore the tab view, copy enabled pending promos into qualifiedPromos, show a
 * toast or alert, or switch to the invoice summary layout. Other modes cast the host to
 * EzVSPService and pass device events (what 0) and received bytes (what 1) to each callback in its
 * RemoteCallbackList. Callbacks that throw RemoteException are unregistered. Mode 0 reads and
 * writes static state on CustPromotionListV1 and RouteSettings, so that state must be set before a
 * message arrives.
 */
package app.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.view.View;

import com.evdenor.xnapppresales.forms.CustPromotionListV1;
import com.evdenor.xnapppresales.forms.FreeGoodAdjustment;
import com.evdenor.xnappsales.R;

import app.data.RouteSettings;
import app.model2.PrintSettings;
import app.ui5.LeaderBoardPagerAdapter;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import pelvatia.kdc.sdk.EzVSPService;
import pelvatia.kdc.sdk.KDCDevice;
import pelvatia.kdc.sdk.EzVSPCallback;
import pelvatia.kdc.sdk.LogFilter;
import pelvatia.kdc.sdk.LogCategory;

/**
 * Mode 0 handles the promotion screen's messages; mode 1 relays EzVSP service
 * events to the registered remote callbacks.
 */
public final class ActivityMessageHandler3 extends Handler {
    /**
     * Chooses the branch in handleMessage. Only 0 takes the screen path; any other value takes the
     * service path. The service constructor sets it to 1 and the screen constructor sets it to 0.
     */
    public final int mode;
    /**
     * The handleMessage casts depend on mode: mode 0 needs a CustPromotionListV1 and other modes
     * need an EzVSPService. A mismatched host throws ClassCastException.
     */
    public final ContextWrapper host;

    /**
     * Messages are handled on the thread of the given looper, not on the thread that sends them.
     */
    public ActivityMessageHandler3(EzVSPService ezVSPService, Looper looper) {
        super(looper);
        this.mode = 1;
        this.host = ezVSPService;
    }

    @Override
    public final void handleMessage(Message message) {
        ContextWrapper contextWrapper = this.host;
        // One counter serves both the byte-format loop and the device-event loop. Each message
        // runs at most one of those loops, so starting at 0 here is enough.
        int i = 0;
        switch (this.mode) {
            case 0:
                super.handleMessage(message);
                CustPromotionListV1 custPromotionListV1 = (CustPromotionListV1) contextWrapper;
                // A what value outside 1 to 7 matches no case and falls through to the final
                // dialog dismissal.
                switch (message.what) {
                    case 1:
                        Dialog dialog = custPromotionListV1.progressDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // busy is cleared before FreeGoodAdjustment is launched, so the screen is
                        // no longer marked busy while the next form is open. The item and
                        // transaction types travel as extras.
                        custPromotionListV1.busy = false;
                        Intent intent = new Intent(custPromotionListV1, FreeGoodAdjustment.class);
                        intent.putExtra("ItemTransactionType", custPromotionListV1.itemTransactionType);
                        intent.putExtra("TransactionType", custPromotionListV1.transactionType);
                        CommonMethods.startPendingIntent(custPromotionListV1, intent, 1);
                        break;
                    case 2:
                        Dialog dialog2 = custPromotionListV1.progressDialog;
                        if (dialog2 != null) {
                            dialog2.dismiss();
                        }
                        AppHelper.writeLogWithLevel(4, "Finish OK", ActivityMessageHandler3.class.getSimpleName(), "NAV");
                        // The result must be set before finish so the caller receives RESULT_OK.
                        custPromotionListV1.setResult(Activity.RESULT_OK);
                        custPromotionListV1.finish();
                        break;
                    case 3:
                        Dialog dialog3 = custPromotionListV1.progressDialog;
                        if (dialog3 != null) {
                            dialog3.dismiss();
                        }
                        // Leaves add-promo mode. The add button comes back only when routeSequence
                        // is 1; the list is hidden and the tabs and next button are shown.
                        CustPromotionListV1.addingPromo = false;
                        if (RouteSettings.routeSequence == 1) {
                            custPromotionListV1.addButton.setVisibility(View.VISIBLE);
                        }
                        custPromotionListV1.doneAddButton.setVisibility(View.GONE);
                        custPromotionListV1.nextButton.setVisibility(View.VISIBLE);
                        custPromotionListV1.linListView.setVisibility(View.GONE);
                        custPromotionListV1.linTabLayout.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        Dialog dialog4 = custPromotionListV1.progressDialog;
                        if (dialog4 != null) {
                            dialog4.dismiss();
                        }
                        try {
                            AppHelper.writeLogWithLevel(4, "addPromToList", custPromotionListV1.getClass().getSimpleName(), "NAV");
                            // Each enabled pending promo is checked by depth against
                            // qualifiedPromos. For example, with qualified depths {1, 3}, a
                            // pending depth 3 shows "already exist" and adds nothing, while depth
                            // 4 is copied and appended. The adapter rebuild and view reset below
                            // run once per enabled entry, whether or not it was added.
                            for (Object pending : CustPromotionListV1.pendingPromos) {
                                PrintSettings printSettings = (PrintSettings) pending;
                                if (printSettings.enabled) {
                                    int depth = printSettings.depth;
                                    ArrayList qualifiedPromos = CustPromotionListV1.qualifiedPromos;
                                    Iterator it = qualifiedPromos.iterator();
                                    // This loop ends only through its two breaks: a depth match,
                                    // or the iterator running out with no match.
                                    while (true) {
                                        if (it.hasNext()) {
                                            if (printSettings.depth == ((PrintSettings) it.next()).depth) {
                                                MessageBuilder.create(custPromotionListV1, 1, 2, "Promo Plan No " + depth + " already exist").show();
                                                break;
                                            }
                                        } else {
                                            PrintSettings printSettings2 = new PrintSettings();
                                            printSettings2.depth = depth;
                                            printSettings2.label = printSettings.label;
                                            printSettings2.fieldCount = printSettings.fieldCount;
                                            printSettings2.pageSize = printSettings.pageSize;
                                            printSettings2.itemCount = printSettings.itemCount;
                                            printSettings2.tag = printSettings.tag;
                                            printSettings2.height = printSettings.height;
                                            printSettings2.flagIndex = printSettings.flagIndex;
                                            printSettings2.groupIndex = printSettings.groupIndex;
                                            printSettings2.caption = printSettings.caption;
                                            printSettings2.hoursLimit = printSettings.hoursLimit;
                                            printSettings2.index = printSettings.index;
                                            printSettings2.note = printSettings.note;
                                            // The copy always gets jump 1, whatever the source
                                            // holds.
                                            printSettings2.jump = 1;
                                            try {
                                                printSettings2.mode = printSettings.mode;
                                            } catch (Exception e) {
                                                AppHelper.logException("addPromoToList - setMinSKU", e, custPromotionListV1.getClass().getSimpleName());
                                            }
                                            qualifiedPromos.add(printSettings2);
                                            MessageBuilder.create(custPromotionListV1, 1, 4, "Promo Plan Added").show();
                                            break;
                                        }
                                    }
                                    CustPromotionListV1.addingPromo = false;
                                    // The pager gets a new LeaderBoardPagerAdapter built from the
                                    // current tabCount, replacing the previous adapter.
                                    custPromotionListV1.pager.setAdapter(new LeaderBoardPagerAdapter(custPromotionListV1.getSupportFragmentManager(), custPromotionListV1, custPromotionListV1.tabCount));
                                    if (RouteSettings.routeSequence == 1) {
                                        custPromotionListV1.addButton.setVisibility(View.VISIBLE);
                                    }
                                    custPromotionListV1.doneAddButton.setVisibility(View.GONE);
                                    custPromotionListV1.nextButton.setVisibility(View.VISIBLE);
                                    custPromotionListV1.linListView.setVisibility(View.GONE);
                                    custPromotionListV1.linTabLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        } catch (Exception e2) {
                            AppHelper.logException("addPromoToList", e2, custPromotionListV1.getClass().getSimpleName());
                            break;
                        }
                    case 5:
                        Dialog dialog5 = custPromotionListV1.progressDialog;
                        if (dialog5 != null) {
                            dialog5.dismiss();
                        }
                        MessageBuilder.create(custPromotionListV1, 1, 3, custPromotionListV1.getString(R.string.LblText_Select_Promo)).show();
                        AppHelper.writeLogWithLevel(4, "Toast - Select a Promotion", ActivityMessageHandler3.class.getSimpleName(), "NAV");
                        break;
                    case 6:
                        Dialog dialog6 = custPromotionListV1.progressDialog;
                        if (dialog6 != null) {
                            dialog6.dismiss();
                        }
                        // The alert body is the no-stock free-good text followed by lastMessage.
                        // cancelRequestCode is passed through to showAlertDialog.
                        custPromotionListV1.showAlertDialog(custPromotionListV1.getString(R.string.Msg_DelPrevVisit), custPromotionListV1.getString(R.string.Msg_NoStock_FreeGood) + custPromotionListV1.lastMessage, custPromotionListV1.cancelRequestCode, true, true, custPromotionListV1.getString(R.string.Msg_Ok), "");
                        break;
                    case 7:
                        boolean showSummary = true;
                        // Finishes with RESULT_FIRST_USER when there are no qualified
                        // promos and either the add button is hidden outside route sequence 2, or
                        // route sequence 2 has no selected promos.
                        if ((!CustPromotionListV1.addButtonVisible && CustPromotionListV1.qualifiedPromos.size() == 0 && RouteSettings.routeSequence != 2) || (RouteSettings.routeSequence == 2 && CustPromotionListV1.selectedPromos.size() == 0 && CustPromotionListV1.qualifiedPromos.size() == 0)) {
                            AppHelper.writeLogWithLevel(4, "Finish - First User", ActivityMessageHandler3.class.getSimpleName(), "NAV");
                            custPromotionListV1.setResult(Activity.RESULT_FIRST_USER);
                            custPromotionListV1.finish();
                            break;
                        } else {
                            // showSummary stays true only when routeSequence is 0, or when it is 2
                            // with no selected promos. For example, routeSequence 2 with no
                            // selected promos but two qualified ones fails the finish test above
                            // (qualified is not empty) and shows the summary. With routeSequence 1
                            // the handler does nothing more.
                            int routeSequence = RouteSettings.routeSequence;
                            if (!(routeSequence == 0 || (routeSequence == 2 && CustPromotionListV1.selectedPromos.size() == 0))) {
                                showSummary = false;
                            }
                            if (showSummary) {
                                // The whole screen layout is replaced. Colours are applied to the
                                // new header, footer, save button and total views before
                                // onDoneClicked runs.
                                custPromotionListV1.setContentView(R.layout.invoice_summary_v2);
                                CommonMethods.applyPrimaryBackgroundColor(custPromotionListV1.findViewById(R.id.toolbar_header));
                                CommonMethods.applyPrimaryBackgroundColor(custPromotionListV1.findViewById(R.id.toolbar_footer));
                                CommonMethods.applyPrimaryBackgroundColor(custPromotionListV1.findViewById(R.id.btnSave));
                                CommonMethods.applyPrimaryBackgroundColor(custPromotionListV1.findViewById(R.id.llTotalValue));
                                custPromotionListV1.onDoneClicked();
                                break;
                            }
                        }
                        break;
                }
                // Runs after every mode-0 case, including unmatched codes, so the progress dialog
                // is also dismissed when a case did not do it itself.
                Dialog dialog7 = custPromotionListV1.progressDialog;
                if (dialog7 != null) {
                    dialog7.dismiss();
                    return;
                }
                return;
            default:
                EzVSPService ezVSPService = (EzVSPService) contextWrapper;
                RemoteCallbackList remoteCallbackList = ezVSPService.callbacks;
                // beginBroadcast returns the number of callbacks and must be paired with the
                // finishBroadcast below. That call is reached for every what value, including
                // codes other than 0 and 1.
                int beginBroadcast = remoteCallbackList.beginBroadcast();
                if (message.what != 0) {
                    if (message.what == 1) {
                        // The data callbacks and the signal on dataAvailable both run while lock is held. It is
                        // signalled before the unlock in finally.
                        ReentrantLock reentrantLock = ezVSPService.lock;
                        reentrantLock.lock();
                        try {
                            // obj carries the bytes and arg1 the count to use. Only the first arg1
                            // bytes are read, so arg1 must not exceed the array length.
                            byte[] bArr = (byte[]) message.obj;
                            int byteCount = message.arg1;
                            if (LogFilter.isCategoryEnabled(LogCategory.KDC_EZVSP)) {
                                while (i < byteCount) {
                                    String.format(Locale.US, "HandlerReceiveData : [%d][%d:0x%x]", Integer.valueOf(i), Byte.valueOf(bArr[i]), Byte.valueOf(bArr[i]));
                                    i++;
                                }
                            }
                            LogFilter.logCategory(LogCategory.KDC_EZVSP);
                            for (int i7 = 0; i7 < beginBroadcast; i7++) {
                                try {
                                    ((EzVSPCallback) remoteCallbackList.getBroadcastItem(i7)).onData(byteCount, bArr);
                                } catch (RemoteException e3) {
                                    e3.printStackTrace();
                                    // A callback that fails is removed from the list. The loop
                                    // keeps indexing the snapshot taken by beginBroadcast, so the
                                    // remaining callbacks are still reached.
                                    remoteCallbackList.unregister(remoteCallbackList.getBroadcastItem(i7));
                                }
                            }
                            // signalAll requires the caller to hold lock, or it throws
                            // IllegalMonitorStateException.
                            ezVSPService.dataAvailable.signalAll();
                        } finally {
                            reentrantLock.unlock();
                        }
                    }
                } else {
                    // For a device event, obj must be a KDCDevice and arg1 is the event code,
                    // passed unchanged to every callback.
                    KDCDevice kDCDevice = (KDCDevice) message.obj;
                    int i8 = message.arg1;
                    while (i < beginBroadcast) {
                        try {
                            ((EzVSPCallback) remoteCallbackList.getBroadcastItem(i)).onDeviceEvent(kDCDevice, i8);
                        } catch (RemoteException e4) {
                            e4.printStackTrace();
                            remoteCallbackList.unregister(remoteCallbackList.getBroadcastItem(i));
                        }
                        i++;
                    }
                    LogFilter.logCategory(LogCategory.KDC_EZVSP);
                }
                remoteCallbackList.finishBroadcast();
                return;
        }
    }

    /**
     * The no-argument Handler constructor binds to the calling thread's looper. This one must
     * therefore be created on a thread that has a Looper, such as the activity's main thread.
     */
    public ActivityMessageHandler3(CustPromotionListV1 custPromotionListV1) {
        super();
        this.mode = 0;
        this.host = custPromotionListV1;
    }
}
