package app.ui4;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.print.DbCommon;
import app.print.DrawableHelper;
import app.printer.PrintLauncher;
import app.report.PrintDataQuery;
import app.text.TextConcat;
import app.ui2.ClickActionListener2;
import app.ui2.ClickHandler4;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.PrintTransactionV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DocumentPrintFragment extends Fragment {
    public PrintEventListener listener;
    public Integer selectedIndex;
    public View rootView;
    public ListView listView;
    public TextView messageView;
    public PrintListAdapter3 adapter;
    public ImageView imageView;
    public ArrayList documentRows;
    public PrintLauncher printerConnection;
    public PrintDataQuery bluetoothPrinter;
    public int listMode = 0;
    public final String[] columnKeys = {"RouteKey", "DocumentNumber", "DocumentType", "NoofCopies", "DocumentTypeDesc",
            "Availability", "IsChecked", "SavedDocument", "DocumentPrefix", "TransmitIndicator", "QRCode"};
    public int selectedCount = 0;
    public String message = "";
    public boolean loading = true;
    public ArrayList mainList = new ArrayList<>();
    public final ArrayList selectedDocuments = new ArrayList<>();
    public boolean allSelected = false;
    public final int fragmentType;
    public String documentNumbers;

    // Parses a transaction XML into header and detail maps
    public final ArrayList getOrderReport(String xml) {
        HashMap headerMap = new HashMap<>();
        Map detailMap = new HashMap<>();
        ArrayList reportRows = new ArrayList<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace processing on, getName returns the local name without any prefix, so
            // prefixed tags still match the field lists.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            String[] headerFields = {"LocationID", "RouteKey", "VisitKey", "TransactionType", "DocumentPrefix",
                    "DocumentNumber", "DivisionID", "RouteNumber", "CustomerID", "FiscalDate", "DSDNumber",
                    "PresoldOrderPrefix", "PresoldOrderNumber", "OrderDeliveryDate", "OrderDeliveryRoute",
                    "NoSaleReasonCode", "TotalQuantity", "TotalDebitSales", "TotalCreditSales", "TotalOtherItems",
                    "TotalDamagedReturns", "TotalTaxes", "BalanceDueAmount", "PaymentType", "CreditLimitExceeded",
                    "PriceChanged", "VoidIndicator", "TransmitIndicator", "NetOffAmount", "Purpose", "LoyaltyPoints",
                    "CostCenterID", "ProfitCenterID", "NetOffAmountWithTax"};
            String[] detailFields = {"LocationID", "RouteKey", "VisitKey", "TransactionKey", "TransactionType",
                    "ItemNumber", "ItemCode", "ItemQuantity", "AlternativeQty", "UnitCost", "ItemPrice", "ItemDeposit",
                    "ItemTotalPromotion", "ItemExciseTax", "PriceChgIndicator", "IsFreeGood", "ItemDescription",
                    "NetAmount", "UnitsOfMeasure", "ItemWeight", "DisplayItemQuantity", "PromotionType",
                    "PromotionPercent", "TaxPercentage", "ItemDescriptionA", "ItemTypeCode"};
            String section = "";
            String tagName = "";
            // section persists after its closing tag and only changes at the next header or detail
            // start tag. Text is assigned to whichever section was entered last.
            for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    tagName = parser.getName().trim();
                    if (tagName.equals("RtCstTrnHeader")) {
                        section = "RtCstTrnHeader";
                    } else if (tagName.equals("RtCstTrnDetail")) {
                        section = "RtCstTrnDetail";
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    // Skips whitespace-only text between elements, so indentation never overwrites
                    // a field value.
                    if (parser.getText() != null && parser.getText().trim().length() > 0) {
                        if (section.equals("RtCstTrnHeader")) {
                            // Tags not in the field list are ignored. A repeated tag overwrites
                            // the earlier value in the same map.
                            for (String field : headerFields) {
                                if (tagName.equals(field)) {
                                    headerMap.put(field, parser.getText().trim());
                                    reportRows.add(headerMap);
                                    break;
                                }
                            }
                        } else if (section.equals("RtCstTrnDetail")) {
                            for (String field : detailFields) {
                                if (tagName.equals(field)) {
                                    detailMap.put(field, parser.getText().trim());
                                    break;
                                }
                            }
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    tagName = parser.getName().trim();
                    // A detail map is published only when its element closes, then replaced, so
                    // each RtCstTrnDetail becomes its own row.
                    if (tagName.equals("RtCstTrnDetail")) {
                        reportRows.add(detailMap);
                        detailMap = new HashMap<>();
                    }
                }
            }
        } catch (Exception e) {
            // A parse error is only logged. The rows collected before the error are still
            // returned.
            AppHelper.logException("getOrderReport", e, getClass().getSimpleName());
        }
        return reportRows;
    }

    public final void markDocumentsPrinted(String docVal) {
        if (docVal != null) {
            // docVal is a pipe-separated list of document numbers, e.g. "A1||B2" splits into "A1",
            // "", "B2". The empty piece is skipped.
            String[] withoutAvailabilities = docVal.split("\\|");
            for (String s1 : withoutAvailabilities) {
                if (!s1.equals("") && s1.length() > 0) {
                    for (int j = 0; j < documentRows.size(); j++) {
                        HashMap hMap = (HashMap) documentRows.get(j);
                        if (((String) hMap.get(columnKeys[1])).equals(s1)) {
                            // Each successful print adds one copy, e.g. "2" becomes "3". It also
                            // clears the check mark so the row is not reprinted on the next
                            // selection.
                            hMap.put(columnKeys[3], String.valueOf(AppUtils.toInt((String) hMap.get(columnKeys[3])) + 1));
                            hMap.put(columnKeys[6], "0");
                            documentRows.set(j, hMap);
                            // Keeps mainList in step with documentRows when the two hold different
                            // map instances.
                            updateMainListDetails(hMap);
                        }
                    }
                    // The print log is updated for every non-empty number, even if no row in
                    // documentRows matched it.
                    bluetoothPrinter.updatePrintLog(s1);
                }
                if (LocationSettings.documentFormat.equalsIgnoreCase(AppConstants.xmlFormat)) {
                    MessageBuilder.make(getActivity(), 0, 4, "XML Created").show();
                } else {
                    if (RouteSettings.routePrinter != 28) {
                        MessageBuilder.make(getActivity(), 0, 4,
                                getString(R.string.Msg_PrintCompleted)).show();
                    }
                }
            }
            // Called once after all numbers are processed, so the list redraws a single time.
            adapter.notifyDataSetChanged();
        }
    }

    public final boolean isBrotherPrintServiceInstalled() {
        PackageManager pm = getActivity().getPackageManager();
        boolean bPrintServiceInstalled;
        try {
            // Presence is detected only by package lookup. NameNotFoundException means not
            // installed.
            pm.getPackageInfo("com.brother.printservice", PackageManager.GET_ACTIVITIES);
            bPrintServiceInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            bPrintServiceInstalled = false;
        }
        return bPrintServiceInstalled;
    }

    // Load the transaction documents for the given status into selectedDocuments
    public final void loadTransactions(int statusFlag, int selected) {
        try {
            // Cleared first, so a failed or empty query leaves no rows from an earlier load.
            selectedDocuments.clear();
            // The status flag is passed as text. A null cursor leaves selectedDocuments empty and
            // skips the close.
            Cursor selectedValue = bluetoothPrinter.getPrintLogDocuments(CustomerData.CUSTOMERRECID,
                    String.valueOf(statusFlag), false);
            if (selectedValue != null) {
                if (selectedValue.moveToFirst()) {
                    do {
                        HashMap hMap = new HashMap();
                        // If a column is missing, getColumnIndex gives -1 and getString throws.
                        // The catch below logs it, and the rows read so far are kept.
                        hMap.put(columnKeys[0],
                                selectedValue.getString(selectedValue.getColumnIndex("RouteKey")));
                        hMap.put(columnKeys[1],
                                selectedValue.getString(selectedValue.getColumnIndex("DocumentNumber")));
                        hMap.put(columnKeys[2],
                                selectedValue.getString(selectedValue.getColumnIndex("DocumentType")));
                        hMap.put(columnKeys[3],
                                selectedValue.getString(selectedValue.getColumnIndex("NoofCopies")));
                        hMap.put(columnKeys[4], selectedValue
                                .getString(selectedValue.getColumnIndex("DocumentTypeDesc")));
                        hMap.put(columnKeys[5],
                                selectedValue.getString(selectedValue.getColumnIndex("Availability")));
                        hMap.put(columnKeys[6],
                                selectedValue.getString(selectedValue.getColumnIndex("IsChecked")));
                        hMap.put(columnKeys[7], selectedValue
                                .getString(selectedValue.getColumnIndex("SavedDocument")));
                        // Slot 8 is keyed "DocumentPrefix" but holds the cursor's TransactionKey
                        // column. onActivityResult reads it back as an int transaction key.
                        hMap.put(columnKeys[8],
                                selectedValue.getString(selectedValue.getColumnIndex("TransactionKey")));
                        hMap.put(columnKeys[9],
                                selectedValue.getString(selectedValue.getColumnIndex("TransmitIndicator")));
                        hMap.put(columnKeys[10],
                                selectedValue.getString(selectedValue.getColumnIndex("QRCode")));
                        selectedDocuments.add(hMap);
                    } while (selectedValue.moveToNext());
                }
                selectedValue.close();
            }
            if (selected == 0) {
                // When selected is 0, mainList becomes the same list object as selectedDocuments,
                // not a copy. The next call's clear() therefore empties mainList too, until the
                // reload refills it.
                mainList = selectedDocuments;
            }
        } catch (Exception e) {
            AppHelper.logException("loadTransactionDetails", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // Request 2 returns the path of a generated PDF.
                    String pdfPath = data.getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_PDF");

                    AppHelper.writeLog(4,
                            TextConcat.concatTwo("REQUEST_INTENT_PDF : pdf created and update in db : ", pdfPath),
                            getClass().getName());

                    // copy the pdf path to all selected documents
                    for (int i = 0; i < documentRows.size(); i++) {
                        HashMap hMap = (HashMap) documentRows.get(i);
                        // Only rows that are checked ("1") and have TransmitIndicator "3" receive
                        // the PDF path. The path is stored against the transaction key held in
                        // slot 8.
                        if (((String) hMap.get(columnKeys[6])).equals("1") && ((String) hMap.get(columnKeys[9])).equals(
                                "3")) {
                            DbCommon.updatePdfPathInComments(AppUtils.toInt((String) hMap.get(columnKeys[8])),
                                    getActivity(),pdfPath);
                        }
                    }

                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    String title = getString(R.string.Msg_Prompt);
                    String message = getString(R.string.Msg_ConfirmAddDocumentOrder);
                    String strPositiveBtnText = getString(R.string.Msg_Yes);
                    String strNegativeBtnText = getString(R.string.Msg_No);
                    // fragmentType is passed to the dialog so its answer can be routed back to
                    // this tab's type.
                    DialogFragment alertDialogFragment = AlertDialogFragment.newInstance(title, message, fragmentType,
                            false, false, strPositiveBtnText, strNegativeBtnText);
                    alertDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    alertDialogFragment.show(fm, "dialog");

                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // documentNumbers must already hold the pipe-separated numbers sent to the
                    // printer before request 3 returns.
                    markDocumentsPrinted(documentNumbers);
                }
                break;

            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Request 1 re-runs the print flow once its prerequisite activity reports
                    // success.
                    onPrintButtonClick();
                }
                break;
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // The host activity must implement PrintEventListener. onCreateView also casts it to
            // PrintTransactionV2, so the host must be that class as well.
            listener = (PrintEventListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement onSomeEventListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments selectedIndex stays null. Unboxing it into listMode then throws
            // inside the first try block.
            selectedIndex = getArguments().getInt("param1");
        }
        printerConnection = new PrintLauncher(getActivity());
        bluetoothPrinter = new PrintDataQuery(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_print_tab_layout, container, false);
        ((PrintTransactionV2) listener).initHeaderToolBar();
        try {
            // listMode 0 makes loadTransactions publish its rows as mainList.
            // updateMainListDetails also only works in that mode.
            listMode = selectedIndex;
            listView = rootView.findViewById(R.id.listPrintTransaction);
            imageView = rootView.findViewById(R.id.imgSelectAll);
            messageView = rootView.findViewById(R.id.tvNoMatchItem);

            if (!allSelected) {
                imageView.setBackgroundResource(R.drawable.rounded_white_bg_two);
            }

            FrameLayout printFrame = rootView.findViewById(R.id.butnprnt);
            printFrame.setOnClickListener(new ClickHandler4(this, 2));
            imageView.setOnClickListener(new ClickActionListener2(this, 2));

        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }
        try {
            ArrayList list = new ArrayList();
            loading = true;
            loadTransactions(AppHelper.printMode, listMode);
            list = mainList;
            // Selection state is reset on every view creation, so a recreated view starts with
            // nothing selected.
            allSelected = false;
            imageView.setBackgroundResource(R.drawable.rounded_white_bg_two);
            // The adapter is always created but attached only when there are rows. Otherwise the
            // empty-state message is shown.
            adapter = new PrintListAdapter3(this, getActivity(), list);
            if (list != null && list.size() > 0) {
                listView.setAdapter(adapter);
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppHelper.logException("loadData", e, getClass().getSimpleName());
        }
        final Drawable buttonDrawable = rootView.findViewById(R.id.butnprnt).getBackground();
        final Drawable wrappedDrawable = DrawableHelper.wrap(buttonDrawable);
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // views sharing the same background.
        final Drawable newDrawable = wrappedDrawable.mutate();
        TintUtils.setTint(newDrawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        return rootView;
    }

    @Override
    public void onDestroy() {
        AppUtils.removeLoadedActivity(getActivity(), "PrintTransaction - onDestroy");
        try {
            if (printerConnection != null) {
                // Dismisses any printer dialog so it does not outlive the fragment. Failures here
                // are only printed.
                printerConnection.dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
            if (adapter != null) {
                // Refreshes rows that may have changed while paused, for example copy counts after
                // a print result.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) { // NOSONAR
            AppHelper.logException("onResume", e, getClass().getSimpleName());
        }

    }

    public final void updateMainListDetails(HashMap hashMapDoc) {
        try {
            if (listMode == 0) {
                for (int j = 0; j < mainList.size(); j++) {
                    // Matches on document number and replaces only the first hit. A null number in
                    // mainList throws and is logged.
                    if (((String) ((HashMap) mainList.get(j)).get(columnKeys[1])).equals(hashMapDoc.get(columnKeys[1]))) {
                        mainList.set(j, hashMapDoc);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("updateMainListDetails", e, getClass().getSimpleName());
        }
    }

}
