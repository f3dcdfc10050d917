package app.ui4;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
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
import com.evdenor.xnapppresales.forms.PrintTransactionV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import app.analytics.AnalyticsHelper;
import app.data.AppConfig;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.print.DbCommon;
import app.print.DrawableHelper;
import app.printer.PrintLauncher;
import app.report.PrintDataQuery;
import app.ui2.ClickHandler3;
import app.ui3.ClickListener;
import graphics.TintUtils;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * Fragment showing the print transaction list of one tab.
 */
public class PrintReportFragment extends Fragment
{
    public Integer             tabIndexArg;
    public View                rootView;
    public int                 tabIndex            =   0;
    public ListView            listView;
    public TextView            noMatchTextView;
    public PrintListAdapter2   adapter;
    public ImageView           imgSelectAll;
    public ArrayList           checkedPositionList;
    public PrintLauncher       printLauncher;
    public PrintDataQuery      printDataQuery;
    public FrameLayout         printButton;
    public PrintTabListener    tabListener;
    /**
     * Code elsewhere reads these keys by index (1 = DocumentNumber, 3 = NoofCopies, 6 = IsChecked,
     * 8 = transaction key, 9 = TransmitIndicator), so the order must stay fixed. Slot 8 is named
     * DocumentPrefix but holds the TransactionKey column.
     */
    public final String[]      printKeys           = {"RouteKey", "DocumentNumber", "DocumentType", "NoofCopies", "DocumentTypeDesc",
                                                       "Availability", "IsChecked", "SavedDocument", "DocumentPrefix", "TransmitIndicator", "QRCode"};
    public int                 counter             =   0;
    public boolean             firstLoad           = true;
    public ArrayList           transactionList     = new ArrayList<>();
    /**
     * This list is final and reused. Each load clears it, and for tab 1 transactionList points at
     * this same object, so a reload empties the shown list too.
     */
    public final ArrayList     loadedTransactions  = new ArrayList();
    public boolean             allSelected         = false;
    public final int           confirmDialogId;
    public String              pendingDocumentNumbers;


    /**
     * Walks the XML and returns one map per RtCstTrnDetail element, plus the header map for each
     * header value found. On a parse error it logs and returns whatever it collected up to that
     * point.
     */
    public final ArrayList ParseOrderXMLToHashMap(String xmlData)
    {
        XmlPullParser xmlParser;
        String section="";
        HashMap<String, String> headerMap = new HashMap();
        Map<String, String> detailMap = new HashMap();

        ArrayList transHistList=new ArrayList();
        String tagValue="";

        String[] argsTransHeader = { "LocationID", "RouteKey", "VisitKey", "TransactionType", "DocumentPrefix", "DocumentNumber", "DivisionID",
                "RouteNumber", "CustomerID", "FiscalDate", "DSDNumber", "PresoldOrderPrefix",
                "PresoldOrderNumber", "OrderDeliveryDate", "OrderDeliveryRoute", "NoSaleReasonCode",
                "TotalQuantity", "TotalDebitSales", "TotalCreditSales", "TotalOtherItems", "TotalDamagedReturns",
                "TotalTaxes", "BalanceDueAmount", "PaymentType", "CreditLimitExceeded", "PriceChanged",
                "VoidIndicator", "TransmitIndicator", "NetOffAmount", "Purpose", "LoyaltyPoints", "CostCenterID",
                "ProfitCenterID","NetOffAmountWithTax"};

        //detail tags
        String[] argsTransDetail = { "LocationID", "RouteKey", "VisitKey", "TransactionKey", "TransactionType", "ItemNumber", "ItemCode", "ItemQuantity",
                "AlternativeQty", "UnitCost", "ItemPrice", "ItemDeposit", "ItemTotalPromotion", "ItemExciseTax", "PriceChgIndicator", "IsFreeGood",
                "ItemDescription", "NetAmount", "UnitsOfMeasure", "ItemWeight", "DisplayItemQuantity", "PromotionType", "PromotionPercent", "TaxPercentage", "ItemDescriptionA"};

        try
        {
            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
            xmlFactoryObject.setNamespaceAware(true);

            xmlParser = xmlFactoryObject.newPullParser();
            xmlParser.setInput(new StringReader(xmlData));

            int event = xmlParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT)
            {
                if(event==XmlPullParser.START_TAG)
                {
                    tagValue=xmlParser.getName().trim();
                    // The section stays set until the other section's start tag appears, so nested
                    // value tags are read against the most recent section.
                    if(tagValue.equals("RtCstTrnHeader"))
                        section="RtCstTrnHeader";
                    else if(tagValue.equals("RtCstTrnDetail"))
                        section="RtCstTrnDetail";

                }
                else if(event == XmlPullParser.TEXT)
                {
                    // Whitespace-only text between tags is skipped, so formatting newlines never
                    // overwrite values.
                    if(xmlParser.getText() != null && xmlParser.getText().trim().length() > 0)
                    {
                        if(section.equals("RtCstTrnHeader")) {
                            // Only listed tag names are kept; any other tag inside the section is
                            // ignored.
                            for (String key : argsTransHeader)
                            {
                                if (tagValue.equals(key))
                                {
                                    headerMap.put(key, xmlParser.getText().trim());
                                    transHistList.add(headerMap);
                                    break;
                                }
                            }
                        }
                        else if (section.equals("RtCstTrnDetail")) {

                            for (String key : argsTransDetail)
                            {
                                if (tagValue.equals(key))
                                {
                                    detailMap.put(key, xmlParser.getText().trim());
                                    break;
                                }
                            }
                        }
                    }
                }
                else if(event == XmlPullParser.END_TAG)
                {
                    tagValue=xmlParser.getName().trim();
                    if(tagValue.equals("RtCstTrnDetail"))
                    {
                        // A detail map is added only when its element closes, then a fresh map
                        // starts, so values never leak between detail rows.
                        transHistList.add(detailMap);
                        detailMap = new HashMap();
                    }
                }
                event = xmlParser.next();
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("getOrderReport", e, getClass().getSimpleName());
        }
        return transHistList;
    }

    /**
     * Takes document numbers joined by '|'. For each one, it bumps the copy count, clears the
     * check mark, mirrors the row into the main list and logs the print. A null argument does
     * nothing, and the adapter is not refreshed.
     */
    public final void updatePrintedDocuments(String str2)
    {
        HashMap hashMap;

        if(str2 != null)
        {
            // split takes a regex, so the pipe must be escaped; "A||B" yields an empty middle
            // entry, which the check below skips.
            String[] split = str2.split("\\|");

            for (String DocNo : split)
            {
                if(!DocNo.equals("") && DocNo.length() > 0)
                {
                    for (int i2 = 0; i2 < checkedPositionList.size(); i2++)
                    {
                        hashMap = (HashMap) checkedPositionList.get(i2);

                        if (((String) hashMap.get(printKeys[1])).equals(DocNo))
                        {
                            // The copy count is stored as a string, e.g. "3" becomes "4".
                            hashMap.put(printKeys[3], String.valueOf(AppUtils.toInt((String) hashMap.get(printKeys[3])) + 1));
                            // Unchecks the row so it is not printed again in the next run.
                            hashMap.put(printKeys[6], "0");

                            checkedPositionList.set(i2, hashMap);
                            updateMainListDetails(hashMap);
                        }
                    }
                    printDataQuery.updatePrintLog(DocNo);
                }

                // This message is shown inside the loop, once for every split entry.
                if (LocationSettings.printMode.equalsIgnoreCase(AppConstants.XML_PRINT_MODE))
                    MessageBuilder.create(getActivity(), 0, 4, "XML Created").show();
                else
                {
                    if (AppConfig.printOption != 28)
                        MessageBuilder.create(getActivity(), 0, 4, getString(R.string.Msg_PrintCompleted)).show();
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds loadedTransactions from the print log for the current customer. The second argument
     * is passed as the document-type filter. Only tab 1 adopts the result as transactionList.
     */
    public final void loadTransactionDetails(int i2, String str2)
    {
        HashMap hashMap;

        try
        {
            loadedTransactions.clear();
            Cursor printLogDocuments = printDataQuery.getPrintLogDocuments(CustomerData.customerId, str2, false);
            if (printLogDocuments != null)
            {
                if (printLogDocuments.moveToFirst())
                {
                    do
                    {
                        hashMap = new HashMap();
                        hashMap.put(printKeys[0], printLogDocuments.getString(printLogDocuments.getColumnIndex("RouteKey")));
                        hashMap.put(printKeys[1], printLogDocuments.getString(printLogDocuments.getColumnIndex("DocumentNumber")));
                        hashMap.put(printKeys[2], printLogDocuments.getString(printLogDocuments.getColumnIndex("DocumentType")));
                        hashMap.put(printKeys[3], printLogDocuments.getString(printLogDocuments.getColumnIndex("NoofCopies")));
                        hashMap.put(printKeys[4], printLogDocuments.getString(printLogDocuments.getColumnIndex("DocumentTypeDesc")));
                        hashMap.put(printKeys[5], printLogDocuments.getString(printLogDocuments.getColumnIndex("Availability")));
                        hashMap.put(printKeys[6], printLogDocuments.getString(printLogDocuments.getColumnIndex("IsChecked")));
                        hashMap.put(printKeys[7], printLogDocuments.getString(printLogDocuments.getColumnIndex("SavedDocument")));
                        hashMap.put(printKeys[8], printLogDocuments.getString(printLogDocuments.getColumnIndex("TransactionKey")));
                        hashMap.put(printKeys[9], printLogDocuments.getString(printLogDocuments.getColumnIndex("TransmitIndicator")));
                        hashMap.put(printKeys[10], printLogDocuments.getString(printLogDocuments.getColumnIndex("QRCode")));
                        loadedTransactions.add(hashMap);
                    }
                    while (printLogDocuments.moveToNext());
                }
                // The cursor is closed only after reading ends normally.
                printLogDocuments.close();
            }
            if (i2 == 1) {
                transactionList = loadedTransactions;
            }
        }
        catch (Exception e) {
            AppHelper.logException("loadTransactionDetails", e, getClass().getSimpleName());
        }
    }

    /**
     * Only tab 0 keeps this copy. The first row with the same document number is replaced, and
     * with no match the list stays unchanged.
     */
    public final void updateMainListDetails(HashMap hashMap)
    {
        try
        {
            if (tabIndex == 0)
            {
                for (int i2 = 0; i2 < transactionList.size(); i2++) {
                    if (((String) ((HashMap) transactionList.get(i2)).get(printKeys[1])).equals(hashMap.get(printKeys[1]))) {
                        transactionList.set(i2, hashMap);
                        return;
                    }
                }
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("updateMainListDetails", e, getClass().getSimpleName());
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        String[] strArr=printKeys;
        switch (requestCode)
        {
            // Request 1: print only after the launched screen confirms.
            case 1:
                try
                {
                    if (resultCode == Activity.RESULT_OK)
                        startPrint();
                }
                catch (Exception e)
                {
                    AppHelper.logException("onActivityResult", e, getClass().getSimpleName());
                }
                break;
            case 2:
                try
                {
                    if (resultCode == Activity.RESULT_OK)
                    {
                        // The PDF path is written only for rows that are checked ("1") with
                        // TransmitIndicator "3"; slot 8 supplies the transaction key.
                        String pdfPath = intent.getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_PDF");
                        AppHelper.writeLog(Log.INFO, "REQUEST_INTENT_PDF : pdf created and update  in db : " + pdfPath, getClass().getName());
                        for (int i2 = 0; i2 < this.checkedPositionList.size(); i2++) {
                            HashMap hashMap = (HashMap) this.checkedPositionList.get(i2);
                            if (((String) hashMap.get(strArr[6])).equals("1") && ((String) hashMap.get(strArr[9])).equals("3")) {
                                DbCommon.updatePdfPathInComments(AppUtils.toInt((String) hashMap.get(strArr[8])), getActivity(), pdfPath);
                            }
                        }
                        FragmentManager p2 = getActivity().getSupportFragmentManager();

                        DialogFragment newInstance = AlertDialogFragment.newInstance(getString(R.string.Msg_Prompt), getString(R.string.Msg_ConfirmAddDocumentInvoice), confirmDialogId, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));

                        // Style 1 is DialogFragment.STYLE_NO_TITLE.
                        newInstance.setStyle(1, 0);
                        newInstance.show(p2, "dialog");

                    }
                } catch (Exception e2) {
                    AppHelper.logException("onActivityResult", e2, getClass().getSimpleName());
                }
                break;
            // Request 3: marks as printed the document numbers saved in pendingDocumentNumbers
            // before the print started.
            case 3:
                if (resultCode != Activity.RESULT_OK)
                    return;

                try {
                    updatePrintedDocuments(this.pendingDocumentNumbers);
                    return;
                } catch (Exception e3) {
                    AppHelper.logException("onActivityResult", e3, getClass().getSimpleName());
                }
                break;
        }



    }

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The host must implement PrintTabListener; otherwise attaching fails with a
            // ClassCastException naming the activity.
            tabListener = (PrintTabListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onSomeEventListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With no arguments tabIndexArg stays null, and unboxing it in onCreateView throws inside
        // that try block.
        if (getArguments() != null)
            tabIndexArg = getArguments().getInt("param1");

        printLauncher = new PrintLauncher(getActivity());
        printDataQuery = new PrintDataQuery(getActivity());
    }
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        rootView = layoutInflater.inflate(R.layout.fragment_print_tab_layout, viewGroup, false);

        ((PrintTransactionV2)tabListener).initHeaderToolBar();

        // initialize views
        try
        {
            tabIndex = tabIndexArg;
            listView = (ListView)rootView.findViewById(R.id.listPrintTransaction);
            imgSelectAll = (ImageView) rootView.findViewById(R.id.imgSelectAll);
            printButton = (FrameLayout) rootView.findViewById(R.id.butnprnt);
            noMatchTextView = (TextView)rootView.findViewById(R.id.tvNoMatchItem);

            if (!allSelected)
                imgSelectAll.setBackgroundResource(R.drawable.rounded_white_bg_two);

            printButton.setOnClickListener(new ClickHandler3(this, 3));

            imgSelectAll.setOnClickListener(new ClickListener(this, 3));


        }
        catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }

        // load data
        try {
            ArrayList arrayList = new ArrayList();
            // "-1" is the filter for every tab except 1.
            String str = "-1";
            firstLoad = true;

            if (tabIndex == 1)
            {
                // Tab 1 picks its filter from the route type: 0 gives "2", 6 or 12 give "10,2",
                // anything else gives "10".
                int i2 =  RouteControlRepository.routeType;
                if (i2 != 0)
                {
                    if (i2 != 6 && i2 != 12)
                    {
                        str = String.valueOf(10);
                    }
                    else
                    {
                        str = "10,2";
                    }
                }
                else
                {
                    str = String.valueOf(2);
                }
            }

            loadTransactionDetails(tabIndex, str);

            // For tabs other than 1, this is whatever transactionList already held, because
            // loading only replaces it for tab 1.
            arrayList =  transactionList;

            allSelected = false;
            if (imgSelectAll != null) {
                imgSelectAll.setBackgroundResource(R.drawable.rounded_white_bg_two);
            }

            adapter = new PrintListAdapter2(this, getActivity(), arrayList);
            // With an empty list the adapter is built but not attached, and only the no-match text
            // shows.
            if (arrayList == null || arrayList.size() <= 0) {
                noMatchTextView.setVisibility(View.VISIBLE);
            } else {
                listView.setAdapter(adapter);
                noMatchTextView.setVisibility(View.GONE);
            }

        } catch (Exception e2) {
            AppHelper.logException("loadData", e2, getClass().getSimpleName());
        }


        if (LocationSettings.appReferenceType == 1)
        {
            // When the screen is opened for a specific document, that row is checked and printing
            // starts right away, once per matching row.
            if (PrintTransactionV2.documentNumber!= null && !PrintTransactionV2.documentNumber.isEmpty())
            {
                for (int i2 = 0; i2 < checkedPositionList.size(); i2++)
                {

                    HashMap hashMap = (HashMap) checkedPositionList.get(i2);
                    if (((String)hashMap.get(printKeys[1])).equals(PrintTransactionV2.documentNumber)) {
                        hashMap.put(printKeys[6], "1");
                        checkedPositionList.set(i2, hashMap);
                        startPrint();
                    }
                }
            }
        }


        Drawable buttonDrawable = rootView.findViewById(R.id.butnprnt).getBackground();
        // mutate() keeps the tint from spreading to other views that share the same drawable
        // state.
        buttonDrawable = DrawableHelper.wrap(buttonDrawable).mutate();

        //the color is a direct color int and not a color resource
        TintUtils.setTint(buttonDrawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

        return rootView;
    }

    @Override
    public final void onDestroy() {

        // Dismisses any open print dialog before the fragment goes away. Failures are only
        // printed, so teardown always reaches super.onDestroy().
        AppUtils.removeLoadedActivity(getActivity(), "PrintTransaction - onDestroy");

        try {
            if (printLauncher != null) {
                printLauncher.dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public final void onResume() {
        try {
            super.onResume();

            AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());

            if (adapter != null) {
                // Refreshes rows in case print counts or check marks changed while another screen
                // was on top.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            AppHelper.logException("onResume", e, getClass().getSimpleName());
        }
    }
}
