/*
 * Shows the summary screen for a returns transaction: it lists the return lines with totals, lets
 * the user filter them by search text, and confirms whether to finish, go back or print a draft
 * document. onCreate inflates the layout and header, then onResume starts a worker thread behind a
 * loading dialog, and showSummaryList pushes a list onto the UI thread for display. Menu choices
 * and confirmation dialogs both end in onDialogAction, which maps the action constants to
 * finishing with RESULT_OK, closing with RESULT_CANCELED, or draft printing. Settings, the
 * customer and the current transaction are read from static fields of shared data classes, so the
 * screen depends on state that other screens set up first.
 */
package com.evdenor.xnapppresales.forms;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsHelper;

import app.data.AppSettings;
import app.data.AppSettings2;
import app.data.CustomerData;
import app.data.OrderTransactionManager;
import app.data.PromotionCalculator;
import app.data.PromotionCalculator2;
import app.data.RouteControlRepository;

import app.data2.InvoiceTransaction;

import app.model.OrderLine2;

import app.model2.MenuItem2;

import app.print.DrawableHelper;

import app.printer.BluetoothReportPrinter;

import app.ui2.ActionClickListener2;
import app.ui2.DateSetListener;
import app.ui2.DeferredTask;
import app.ui2.UiRunnable;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommentDialogFragment;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import graphics.TintUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ReturnSummary
  extends VelmetixBaseActivity
{
  public static double sharedTotal;
  public static VelmetixPreSalesMain presalesApp;
  public TextView totalValueView;
  public TextView lineCountView;
  public TextView schemeValueView;
  public TextView taxTitleView;
  public TextView totalTaxView;
  public TextView totalQtyView;
  public TextView netAmountView;
  public TextView totalValueTitleView;
  public ListView summaryListView;
  /**
   * Set in initViews to one of two static item lists on ReturnsDamages, chosen by
   * AppSettings.useAlternateItems.
   */
  public ArrayList sourceItems;
  /**
   * The full list that the search filter works from and that the draft printer receives; initViews
   * starts it empty.
   */
  public ArrayList summaryItems;
  public EditText deliveryDateEdit;
  public ArrayList<HashMap<String, String>> pendingItems;
  public ProgressDialog loadingDialog;
  public String lastPath;
  public final ArrayList itemCache = new ArrayList();
  /**
   * The current search text; matchesFilter reads it, and closeScreen clears it when it collapses
   * the search view.
   */
  public String filterText = "";
  public double pendingTotal = 0.0D;
  public final String[] columnNames = { "Code", "Item Desc", "Ord", "Value", "Tax", "Qty", "IsFreeGood", "ShortDescription", "ModifiedDateTime", "ProductImageURL", "UnitsOfMeasure" };
  public final Handler uiHandler = new Handler();
  public double grandTotal = 0.0D;
  public int pendingAction = 0;
  public int selectedStep = 1;
  public double taxTotal = 0.0D;
  public double netTotal = 0.0D;
  /**
   * Holds the document path returned by the document screen (request code 4); it starts empty so
   * finishWithResult's isEmpty check holds until a document comes back.
   */
  public String pdfPath = "";
  /**
   * The three action codes are passed to showAlertDialog and come back through onDialogAction to
   * pick the outcome.
   */
  public final int actionDone = 1;
  public final int actionBack = 2;
  public final int actionPrint = 3;
  
  /**
   * Receives the date chosen in the picker built by onCreateDialog.
   */
  public final DateSetListener dateSetListener = new DateSetListener(0, this);
  
  @Override
  public final void onBackRequested()
  {
    // Closes at once, unlike onBackPressed, which asks for confirmation first.
    closeScreen();
  }
  
  @Override
  public final void onResume()
  {
    AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    try
    {
      // Indeterminate and not cancelable, so the user cannot dismiss it while the worker thread
      // started below is running.
      loadingDialog = ProgressDialog.show(this, "", 
        getString(R.string.Msg_Loading), true, false);
      
      // The deferred task runs off the UI thread; results that must be shown go through
      // showSummaryList, which moves back to the UI thread.
      new Thread(new DeferredTask(0, this)).start();
    }
    catch (Exception e)
    {
      AppHelper.logException("loadViewInThread", e, getClass().getSimpleName());
    }
    super.onResume();
  }
  
  public final void initViews()
  {
    try
    {
      // Any non-zero setting selects the alternate item list.
      if (AppSettings.useAlternateItems != 0) {
        sourceItems = ReturnsDamages.allItems2;
      } else {
        sourceItems = ReturnsDamages.allItems;
      }
      summaryItems = new ArrayList();
      
      summaryListView = findViewById(R.id.listView_ReturnSummary);
      totalValueView = findViewById(R.id.txtTotalVal);
      totalValueTitleView = findViewById(R.id.txtTotalValTitle);
      lineCountView = findViewById(R.id.txtNoOfLines);
      totalQtyView = findViewById(R.id.txtTotalQty);
      schemeValueView = findViewById(R.id.txtSchVal);
      taxTitleView = findViewById(R.id.txtTaxTitle);
      totalTaxView = findViewById(R.id.txtTotalTax);
      netAmountView = findViewById(R.id.txtNetAmt);
      deliveryDateEdit = findViewById(R.id.editTextDeliveryDate);
      
      TextView storeNameView = findViewById(R.id.tvStoreName);
      // String.valueOf turns a null customer name into the text "null" instead of throwing.
      storeNameView.setText(String.valueOf(CustomerData.customerName));
      
      View nextButton = findViewById(R.id.llbtnNext);
      // The handler gets code 2, the same value as actionBack.
      nextButton.setOnClickListener(new ActionClickListener2(this, 2));
    }
    catch (Exception e)
    {
      AppHelper.logException("initialize", e, getClass().getSimpleName());
    }
  }
  
  public final void showSummaryList(ArrayList items)
  {
    try
    {
      // runOnUiThread lets background work call this method, since the list update itself is
      // posted to the main thread.
      runOnUiThread(new UiRunnable(0, this, items));
    }
    catch (Exception e)
    {
      AppHelper.logException("loadReturnSummaryData", e, getClass().getSimpleName());
    }
  }
  
  public final void closeScreen() {
    try
    {
      Toolbar toolbar = findViewById(R.id.toolbar_header);
      // An expanded search view is collapsed first and the filter cleared, so no filtered state
      // carries over.
      if ((toolbar != null) && (toolbar.hasExpandedActionView()))
      {
        toolbar.collapseActionView();
        filterText = "";
      }
      
      // Any promotion applied for this transaction is cancelled before the screen reports
      // RESULT_CANCELED.
      new PromotionCalculator(this).cancelPreviousPromotion();
      
      // History is still saved after finish(), because finish() only
      // schedules the close.
      setResult(RESULT_CANCELED);
      finish();
      AppUtils.saveHistoryToFile(this);
    }
    catch (Exception e)
    {
      AppHelper.logException("setBackView", e, getClass().getSimpleName());
    }
  }
  
  @Override
  public final void onSearchTextChanged(String query)
  {
    filterText = query;
    // An empty query shows the full summary list again instead of filtering.
    if (query.equals(""))
    {
      showSummaryList(summaryItems);
    }
    else if (summaryItems != null)
    {
      // Builds a new list, so summaryItems keeps every line and clearing the search can restore
      // them.
      ArrayList filteredItems = new ArrayList();
      try
      {
        for (int i = 0; i < summaryItems.size(); i++)
        {
          OrderLine2 currentItem = (OrderLine2)summaryItems.get(i);
          if (matchesFilter(currentItem)) {
            filteredItems.add(currentItem);
          }
        }
        showSummaryList(filteredItems);
      }
      catch (Exception e)
      {
        AppHelper.logException("filterdData", e, getClass().getSimpleName());
      }
    }
    // Each query is recorded in the search history, including the empty one.
    AppUtils.saveHistory(this, query);
  }
  
  // Every space-separated search term must match one of the item's fields.
  public final boolean matchesFilter(OrderLine2 item)
  {
    boolean matched = false;
    try
    {
      // A query with no space is used as a single term.
      String[] searchTerms = new String[1];
      if (String.valueOf(filterText).contains(" ")) {
        // The limit of -1 keeps trailing empty strings, and an empty term matches everything,
        // since contains("") is true; for example "ab " gives the terms "ab" and "", so only "ab"
        // actually narrows the result.
        searchTerms = String.valueOf(filterText).split(" ", -1);
      } else {
        searchTerms[0] = String.valueOf(filterText);
      }
      for (String term : searchTerms) {
        // The code field searched depends on searchUsesSecondary: 1 uses altCode, any other value
        // uses itemCode.
        if (((AppSettings.searchUsesSecondary == 1) ? item.altCode.toUpperCase().contains(term.toUpperCase())
            : item.itemCode.toUpperCase().contains(term.toUpperCase())) || 

          (item.itemDescription.toUpperCase().contains(term.toUpperCase())) || 

          (item.shortDescription.toUpperCase().contains(term.toUpperCase()))) {
          matched = true;
        } else {
          // The first term that matches none of the fields rejects the item at once, which makes
          // the terms AND-combined.
          return false;
        }
      }
    } catch (Exception e) {
      AppHelper.logException("wildCardFilter", e, getClass().getSimpleName()); }
     return matched;
   }

   @Override
   public final void toggleStatusBar()
   {
     try
     {
       LinearLayout headerLayout = findViewById(R.id.linReturnHeader);
       // isShown also checks the visibility of parent views, so a header inside a hidden parent
       // counts as not shown and is made visible.
       if (headerLayout.isShown()) {
         headerLayout.setVisibility(View.GONE);
       } else {
         headerLayout.setVisibility(View.VISIBLE);
       }
     }
     catch (Exception e)
     {
       AppHelper.logException("onToggleStatusbar", e, getClass().getSimpleName());
     }
   }

   public void toggleTrancTypeClick(View view)
   {
     try
     {
       Button toggleButton = findViewById(R.id.btnToggleTrancType);
       // Any label other than the credit text, including an unexpected one, switches to the credit
       // text.
       if (toggleButton.getText().equals(getString(R.string.LblText_Credit))) {
         toggleButton.setText(getString(R.string.LblText_Cash));
       } else {
         toggleButton.setText(getString(R.string.LblText_Credit));
       }
     }
     catch (Exception e)
     {
       AppHelper.logException("toggleTrancTypeClick", e, getClass().getSimpleName());
     }
   }

   @Override
   public final void onMenuIconSelected(int id)
   {
     switch (id)
     {
     // The ids 1 to 4 match the menu entries built in buildMenuItems and
     // populateHeaderOneClickMenu.
     case 1: 
       CommentDialogFragment.newInstance(-1, "").show(getSupportFragmentManager(), "dialog");
       break;
     case 2: 
       startActivity(new Intent(this, PromotionSummary.class));
       break;
     case 3: 
       Intent docIntent = new Intent(this, ImageViewer.class);
       // Request code 4 matches the case in onActivityResult that stores the returned PDF path.
       startActivityForResult(docIntent, 4); break;
     case 4:
       try
       {
         String title;
         String message;
         String positiveBtnText;
         String negativeBtnText;
         // Mode 1 asks only about printing and mode 2 only about email; any other value asks for
         // both, with Print and Email as the two button labels.
         if (AppSettings.documentOutputMode == 1)
         {
           title = getString(R.string.Msg_Prompt);
           message = getString(R.string.Msg_DoyouwantPrint);
           positiveBtnText = getString(R.string.Msg_Yes);
           negativeBtnText = getString(R.string.Msg_No);
         } else
           if (AppSettings.documentOutputMode == 2)
           {
             title = getString(R.string.Msg_Prompt);
             message = getString(R.string.Msg_DoyouwantEmail);
             positiveBtnText = getString(R.string.Msg_Yes);
             negativeBtnText = getString(R.string.Msg_No);		
           }
           else
           {
             title = getString(R.string.Msg_Prompt);
             message = getString(R.string.Msg_DoyouwantPrintEmail);
             positiveBtnText = getString(R.string.TitleText_Print);
             negativeBtnText = getString(R.string.LblText_email);	
           }
         // The prompt returns actionPrint, so a positive choice reaches the draft-print branch of
         // onDialogAction.
         showAlertDialog(title, message, actionPrint, false, true, positiveBtnText, negativeBtnText);

         }
       catch (Exception e)
       {
         AppHelper.logException("showDraftDocumentCustomerDialog", e, "ReturnSummary");
       }
       break;
     default:
       // The toolbar's next item goes through the same confirmation as the on-screen flow.
       if (id == R.id.item_next) {
         confirmContinue();
       }
     }
   }

   @Override
   public final void populateHeaderOneClickMenu(SubMenu rightMenu)
   {
     rightMenu.clear();
     // Group id, item id and order all use the same number, so findItem(n) gets the entry just
     // added.
     rightMenu.add(1, 1, 0, R.string.TitleText_Comment);
     rightMenu.findItem(1).setIcon(R.drawable.header_menu_comment);
     if (AppSettings2.showPromoSummary == 1)
     {
       rightMenu.add(2, 2, 1, R.string.TitleText_OdrPromoSummary);
       rightMenu.findItem(2).setIcon(R.drawable.menu_header_promo_summary);
     }
     if (AppSettings.addDocumentEnabled == 1)
     {
       rightMenu.add(3, 3, 2, getString(R.string.LblText_add_document));
       rightMenu.findItem(3).setIcon(R.drawable.menu_header_add_notes);
     }
   }

   public final void finishWithResult()
   {
     try
     {
       AppHelper.logTraceMessage("btnDone", getClass().getSimpleName());
       Intent responseIntent = new Intent();
       // The path is stored only when documents are enabled and a document came back; the same
       // field is set for either route type.
       if ((AppSettings.addDocumentEnabled == 1) && (!pdfPath.isEmpty())) {
         if (RouteControlRepository.routeType == 4) {
           PromotionCalculator2.cachedText5 = pdfPath;
         } else {
           PromotionCalculator2.cachedText5 = pdfPath;
         }
       }
       // The intent carries no extras.
       setResult(RESULT_OK, responseIntent);
       finish();
       AppUtils.saveHistoryToFile(this);
     }
     catch (Exception e)
     {
       AppHelper.logException("ProcessDoneClick", e, getClass().getSimpleName());
     }
   }

   public final void confirmContinue()
   {
     // A returns comment is mandatory in this mode before continuing.
     if (AppSettings2.commentRequired == 2)
     {
       String comment;
       // Route type 4 takes the comment from the order transaction, while every other route reads
       // a field on InvoiceTransaction.
       if (RouteControlRepository.routeType == 4) {
         comment = OrderTransactionManager.orderRemark;
       } else {
         comment = InvoiceTransaction.cashRegisterCode;
       }
       if ((comment == null) || (!(comment.length() > 0)))
       {
         // Uses action 0, which matches none of the action constants, so dismissing this dialog
         // does nothing further.
         showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_EnterReturnsComment), 0, true, false, getString(R.string.Msg_Ok), "");	

         return;	
       }	
     }
     String title = getString(R.string.Msg_Prompt);
     String message = getString(R.string.Msg_DoUWantToContinue);
     String positiveBtnText = getString(R.string.Msg_Yes);
     String negativeBtnText = getString(R.string.Msg_No);
     showAlertDialog(title, message, actionDone, false, false, positiveBtnText, negativeBtnText);
   }

   public final ArrayList buildMenuItems()
   {
     ArrayList menuItems = new ArrayList();

     // The first entry, with id -1 and no icon, is the options heading, not a selectable action.
     menuItems.add(new MenuItem2(-1, 0, getResources().getString(R.string.MenuText_option)));
     menuItems.add(new MenuItem2(1, R.drawable.header_menu_comment, getResources().getString(R.string.TitleText_Comment)));
     
     if (AppSettings2.showPromoSummary == 1) {
       menuItems.add(new MenuItem2(2, R.drawable.menu_header_promo_summary, getResources().getString(R.string.TitleText_OdrPromoSummary)));
     }
     
     if (AppSettings.addDocumentEnabled == 1)
     {
       menuItems.add(new MenuItem2(3, R.drawable.menu_header_add_notes, getResources().getString(R.string.LblText_add_document)));
       // Option 4 is added and then removed when draft printing is off, so it appears only when
       // both settings are enabled.
       menuItems.add(new MenuItem2(4, R.drawable.menu_header_icon_share, getResources().getString(R.string.LblText_DraftInvoiceDocument)));
       if (AppSettings2.draftPrintEnabled == 0) {
         CommonMethods.removeOptionMenuById(4, menuItems);
       }
     }
     return menuItems;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState)
   {
     super.onCreate(savedInstanceState);
     // When this reports true, the activity finishes before any layout is set or a result is
     // assigned.
     if (AppUtils.markActivityLoaded(this))
     {
       finish();
       return;
     }
     try
     {
       AppHelper.logTraceMessage("onCreate", getClass().getSimpleName());
       setContentView(R.layout.return_summary);
       ArrayList typeFaceViewIds = new ArrayList();
       typeFaceViewIds.add(Integer.valueOf(102));
       typeFaceViewIds.add(Integer.valueOf(103));
       
       setupCustomToolbar(typeFaceViewIds, buildMenuItems(), getString(R.string.TitleText_ReturnSummary));
       
       ViewStub viewStub = findViewById(R.id.headerStub);
       viewStub.setLayoutResource(R.layout.return_summary_header);
       viewStub.inflate();
       // Sets a default cancelled result, so leaving the screen any way other than
       // finishWithResult reports RESULT_CANCELED.
       setResult(RESULT_CANCELED, new Intent());
       // Runs after the header stub is inflated, so the view lookups can also reach views in the
       // header layout.
       initViews();
       // With the promotion summary off, both promotion rows are hidden and the total is
       // relabelled as the return value.
       if (AppSettings2.showPromoSummary == 0)
       {
         View promoRow1 = findViewById(R.id.row2);
         promoRow1.setVisibility(View.GONE);
         View promoRow2 = findViewById(R.id.row3);
         promoRow2.setVisibility(View.GONE);
         totalValueTitleView.setText(getString(R.string.LblText_ReturnValue));
       }
       presalesApp = ((VelmetixPreSalesMain)getApplicationContext());
       // mutate() gives this background its own drawable state, so the tint does not change other
       // views that share the same drawable.
       final Drawable summaryLayout = DrawableHelper.wrap(findViewById(R.id.tableRow7).getBackground()).mutate();
       TintUtils.setTint(summaryLayout, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
       final Drawable nextBtnLayout = DrawableHelper.wrap(findViewById(R.id.llbtnNext).getBackground()).mutate();
       TintUtils.setTint(nextBtnLayout, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
     }
     catch (Exception e)
     {
       AppHelper.logException("onCreate", e, getClass().getSimpleName());
     }
   }

   @SuppressWarnings("deprecation")
@Override
   public final Dialog onCreateDialog(int id)
   {
     try
     {
       String currentDate;
       // The starting date comes from the order transaction for route type 4, and from an
       // InvoiceTransaction field otherwise.
       if (RouteControlRepository.routeType == 4) {
         currentDate = AppUtils.formatDateWithYear(OrderTransactionManager.getFormattedOrderDate(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
       } else {
         currentDate = AppUtils.formatDateWithYear(InvoiceTransaction.loyaltyCode, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
       }
       // The formatted date is dd/MM/yyyy.
       int year = Integer.valueOf(currentDate.substring(6)).intValue();
       // DatePickerDialog months run from 0, so month text 03 becomes 2; the day is taken from 0
       // to 2 and the year from index 6 onward.
       int month = Integer.valueOf(currentDate.substring(3, 5)).intValue() - 1;
       int day = Integer.valueOf(currentDate.substring(0, 2)).intValue();
       return new DatePickerDialog(this, dateSetListener, year, month, day);
     }
     catch (Exception e)
     {
       AppHelper.logException("onCreateDialog", e, getClass().getSimpleName());
     }
     // Any parse or formatting failure is logged and no dialog is returned; the requested id is
     // not checked.
     return null;
   }

   @Override
   public final void onDestroy()
   {
     AppUtils.removeLoadedActivity(this, "ReturnSummary - onDestroy");
     super.onDestroy();
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data)
   {
     super.onActivityResult(requestCode, resultCode, data);
     // Only a successful result from request code 4 changes state; other results are ignored.
     if (resultCode == RESULT_OK) {
       switch (requestCode)
       {
       case 4: 
         if (resultCode == RESULT_OK) {
           // The path is read from this fixed extra key; if the extra is absent, pdfPath becomes
           // null.
           pdfPath = data.getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_PDF");
         }
         break;
       }
     }
   }

   @Override
   public final void onBackPressed()
   {
     try
     {
       // Dismissal is allowed, and a positive answer returns actionBack, which goes through
       // closeScreen.
       showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoUWantGoBack), actionBack, false, true, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
     }
     catch (Exception e)
     {
       AppHelper.logException("onBackPressed", e, getClass().getSimpleName());
     }
   }

   @Override
   public final void onDialogAction(int action)
   {
     try
     {
       if (action == actionDone) {
         finishWithResult();
       } else if (action == actionBack) {
         closeScreen();
       } else if (action == actionPrint) {
         // With draft printing disabled, the print action does nothing.
         if (AppSettings2.draftPrintEnabled == 1)
         {
           // Draft printing is only available for the listed clients.
           if ((!AppSettings.clientName.contains(AppConstants.draftPrintClient)) && 
              (!AppSettings.clientName.equalsIgnoreCase("AUJAN_UAE")) && 
              (!AppSettings.clientName.equals("AUJAN_QTR")) && 
              (!AppSettings.clientName.equalsIgnoreCase("AUJAN_DXB")) && 
              (!AppSettings.clientName.equalsIgnoreCase("AUJAN_OMN")) && 
              (!AppSettings.clientName.equalsIgnoreCase("ALGURG")))
           {
             // The message ends with the configured client name, and the method returns without
             // printing.
             MessageBuilder.create(this, 0, 3, 
               getString(R.string.Msg_PrintNotAvailable) + "for :" + AppSettings.clientName).show();
             return;
           }
           // Only the client that matches the constant with printer type 2 prints here, from the
           // full summaryItems list rather than the filtered view; the other allowed clients pass
           // the check but nothing is printed in this method.
           if (AppSettings.clientName.contains(AppConstants.draftPrintClient) && AppSettings2.printerType == 2)
           {
             AppHelper.writeLogWithLevel(3, "if PrintAdapter_Draft_Intermac_6820 start:" + AppSettings2.printerType, getClass().getSimpleName(), "TRACE");
             new BluetoothReportPrinter(this, summaryItems).execute();
           }
         }
       }
     } catch (Exception e) {
       AppHelper.logException("doOkClick", e, getClass().getSimpleName());
     }
   }
 }
