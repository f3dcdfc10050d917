/*
 * Handles a tapped list row in one of two ways, chosen by the state given at construction, and
 * casts the stored target to the screen that owns the list. State 0 opens the tapped document's
 * file path in an external viewer picked through a chooser, then keeps that row selected. Any
 * other state reads a reason code from the tapped row and writes it to one or more orders'
 * delivery status through OrderDeliveryStore. It then finishes the reasons screen with that code
 * as its result. Failures in either path are logged and not rethrown, except the reason-code
 * parse, which runs before the try.
 */
package app.ui4;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.FileProvider;

import app.data.OrderDeliveryStore;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.invoice.UnDeliveredReasons;
import com.evdenor.xnapppresales.structures.UnDeliveredOrderData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class ItemClickListener extends RowClickListener {
    /**
     * Picks the branch in onRowClick: 0 for the document list fragment, any other value for the
     * undelivered-reason screen; target must be of the matching type or the cast throws.
     */
    public final int state;
    public final Object target;
    
    public ItemClickListener(final Object t, final int state) {
        super();
        this.state = state;
        this.target = t;
    }
    
    @Override
    public void onRowClick(final AdapterView adapterView, final View view, final int i) {
        switch (state) {
            case 0: {
                final MediaDocumentListFragment documentListFragment = (MediaDocumentListFragment)this.target;
                try {
                    // Each row is a map, and the file path is stored under the second column key;
                    // a bad index or a non-string value throws into the catch below.
                    final String filePath = (String)((HashMap)documentListFragment.documents.get(i)).get(documentListFragment.columnKeys[1]);
                    final File file = new File(filePath);
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Above API 21 the file goes out as a FileProvider content URI with read
                    // permission. The authority must match the provider declared in the
                    // manifest. Otherwise a file URI is used.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        final Uri uri = FileProvider.getUriForFile(documentListFragment.getActivity(), "com.evdenor.xnappsales.provider", file);
                        // Matching is by substring anywhere in the path and the first hit wins. So
                        // report.docx matches .doc and gets application/msword, and data.xlsx
                        // matches .xls. A path with none of these extensions gets the permission
                        // flag but no data.
                        if (file.toString().contains(".doc") || file.toString().contains(".docx")) {
                            intent.setDataAndType(uri, "application/msword");
                        }
                        else if (file.toString().contains(".pdf")) {
                            intent.setDataAndType(uri, "application/pdf");
                        }
                        else if (file.toString().contains(".xls") || file.toString().contains(".xlsx")) {
                            intent.setDataAndType(uri, "application/vnd.ms-excel");
                        }
                        else if (file.toString().contains(".ppt") || file.toString().contains(".pptx")) {
                            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                        }
                        else if (file.toString().contains(".txt")) {
                            intent.setDataAndType(uri, "text/plain");
                        }
                    }
                    else {
                        // No MIME type is set on this path, so the chooser resolves a viewer from
                        // the file URI alone.
                        intent.setData(Uri.fromFile(file));
                    }
                    documentListFragment.startActivity(Intent.createChooser(intent, "Choose an application to open with:"));
                    // Reached only when startActivity did not throw, so a failed launch leaves the
                    // selection unchanged.
                    documentListFragment.documentList.setSelection(i);
                }
                catch (Exception ex) {
                    AppHelper.logException("setBeatSelectionListener", ex, ItemClickListener.class.getSimpleName());
                    return;
                }
                break;
            }
            default: {
                final UnDeliveredReasons reasons = (UnDeliveredReasons)this.target;
                // Parses the row's second column as the reason code. This sits outside the try, so
                // a non-numeric value propagates out of onRowClick instead of being logged.
                reasons.counter = Integer.valueOf((String)((HashMap)reasons.reasonList.get(i)).get(reasons.columnKeys[1]));
                try {
                    final OrderDeliveryStore orderStatusDAO = new OrderDeliveryStore(reasons);
                    final Bundle extra = reasons.getIntent().getBundleExtra("ORDER_DATA");
                    // With an ORDER_DATA bundle, every listed order is updated with status 0 and
                    // its own prefix, number and customer id. An empty bundle updates nothing but
                    // still returns RESULT_OK.
                    if (extra != null) {
                        if (extra.size() > 0) {
                            final ArrayList<UnDeliveredOrderData> parcelableArrayList = extra.getParcelableArrayList("ORDER_DATA");
                            for (int j = 0; j < parcelableArrayList.size(); ++j) {
                                orderStatusDAO.updateOrderDeliveryStatusReason(parcelableArrayList.get(j).preSoldOrderPrefix, 0, Integer.valueOf(reasons.reasonTypeCode), reasons.counter, parcelableArrayList.get(j).preSoldOrderNumber, Integer.valueOf(parcelableArrayList.get(j).customerId));
                            }
                        }
                    }
                    else if (reasons.deliveryStatus != -1) {
                        // Without the bundle only the screen's own order is updated, using its
                        // deliveryStatus unless that is -1, in which case status 0 is written as
                        // in the branch below.
                        orderStatusDAO.updateOrderDeliveryStatusReason(reasons.orderPrefix, reasons.deliveryStatus, Integer.valueOf(reasons.reasonTypeCode), reasons.counter, reasons.orderNumber, reasons.customerId);
                    }
                    else {
                        orderStatusDAO.updateOrderDeliveryStatusReason(reasons.orderPrefix, 0, Integer.valueOf(reasons.reasonTypeCode), reasons.counter, reasons.orderNumber, reasons.customerId);
                    }
                    final Intent intent2 = new Intent();
                    // The extras come from the same fields just written to the store, so the
                    // caller receives the reason that was saved.
                    intent2.putExtra("Reason_Type", reasons.reasonTypeCode);
                    intent2.putExtra("Reason_Code", reasons.counter);
                    // The caller receives RESULT_OK with the reason type and code.
                    reasons.setResult(Activity.RESULT_OK, intent2);
                    reasons.finish();
                }
                catch (Exception ex2) {
                    AppHelper.logException("btnDone", ex2, reasons.getClass().getSimpleName());
                }
            }
        }
    }
}
