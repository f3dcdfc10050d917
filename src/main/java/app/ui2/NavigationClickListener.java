/*
 * Handles clicks for five screens, with the mode fixed at construction choosing both the action
 * and the class the stored activity is cast to. Mode 0 on AssetTracking either captures a photo
 * after a camera permission check or completes the step. Mode 1 checks and saves a credit note
 * amount, and mode 2 decides what the dashboard's start button does next. Mode 3 shows the stock
 * take result, and any other mode deletes the popup's image file and closes it. Clicks arrive
 * through DebouncedClickListener's onItemClicked.
 */
package app.ui2;

import android.app.Activity;
import android.Manifest;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.data.AppMode;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesReportRepository;
import app.data.SurveyDb;
import app.data.UiConfigRepository;
import app.ui5.DebouncedClickListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.CameraxImagePopUp;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.AddCreditNote;
import com.evdenor.xnapppresales.forms.AssetTracking;
import com.evdenor.xnapppresales.forms.DashBoardV2;
import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnappsales.R;

import java.io.File;

public final class NavigationClickListener extends DebouncedClickListener {
  public final FragmentActivity activity;
  public final int mode;

  public NavigationClickListener(int mode, FragmentActivity activity) {
    super(0);

    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onItemClicked(View view) {
    FragmentActivity activity = this.activity;

    switch (this.mode) {
      case 0:
        AppHelper.writeLogWithLevel(3, "Next clicked",
                NavigationClickListener.class.getSimpleName(), "NAV");

        AssetTracking assetTracking = (AssetTracking) activity;
        // The button's label decides the action. When it reads the capture-photo text, the camera
        // permission is requested with request code 2 and captureImage runs only when that call
        // returns true; any other label runs handleDoneClick.
        if(assetTracking.nextButton.getText().toString().equalsIgnoreCase(assetTracking.getResources().getString(R.string.lbltxt_capture_update_photo) )){
          String[] permissionRequires = new String[]{Manifest.permission.CAMERA};
          boolean granted = CommonMethods.requestMissingPermissions(assetTracking, permissionRequires, 2);

          if (granted) {
            assetTracking.captureImage();
          }
        }else {
          assetTracking.handleDoneClick();
        }

        return;

      case 1:
        AddCreditNote creditNote = (AddCreditNote) activity;
        try {
          // Only the exact texts 0, 0.0 and empty are rejected; 0.00, or a value with spaces,
          // passes this check and goes on to saveDataToArray.
          if (creditNote.amountEdit.getText().toString().equals("0")
                  || creditNote.amountEdit.getText().toString().equals("0.0")
                  || creditNote.amountEdit.getText().toString().equals("")) {
            MessageBuilder.create(creditNote, 1, 3, creditNote.getString(R.string.LblText_EnterAmount)).show();
          } else {
            creditNote.saveDataToArray();
            // setResult comes before finish so that the calling activity receives RESULT_OK.
            creditNote.setResult(Activity.RESULT_OK);
            creditNote.finish();
          }
        } catch (Exception e) {
          AppHelper.logException("btnAdd", e, creditNote.getClass().getSimpleName());
        }

        return;
      case 2:
        DashBoardV2 dashBoardV21 = (DashBoardV2) activity;

        // The dashboard data and overdue customer details are reloaded on every click, before any
        // of the three branches below runs.
        dashBoardV21.loadData();
        new SalesReportRepository(dashBoardV21).getOverdueCustomerDetails(true);

        // The branches are checked in order, so the survey branch runs only when the overdue check
        // is off or the button does not show the Round label.
        if (AppConstants.roundCheckEnabled
                && dashBoardV21.startRoundButton.getText().toString().equalsIgnoreCase(dashBoardV21.getString(R.string.MenuBtnText_Round))) {
          try {
            AppHelper.writeLogWithLevel(2, "checkOverDueCustomer", dashBoardV21.getClass().getSimpleName(), "NAV");
            dashBoardV21.showAlertDialog(dashBoardV21.getString(R.string.Msg_Title_Alert),
                    dashBoardV21.getString(R.string.Msg_OverDueCusotmer), dashBoardV21.overdueAlertType, false, false,
                    dashBoardV21.getString(R.string.Msg_Ok), dashBoardV21.getString(R.string.Msg_Cancel));
          } catch (Exception e) {
            FormHelpers.logDashBoardError(dashBoardV21, "checkOverDueCustomer", e);
          }
        } else if (new UiConfigRepository(dashBoardV21).hasCustomizationDetails("SALESMAN_SURVEY", "SALESMAN_SURVEY_BODY") > 0L
          && RouteSettings.salesmanSurveyFlag == 1
          && dashBoardV21.startRoundButton.getText().toString().equalsIgnoreCase(dashBoardV21.getString(R.string.MenuBtnText_Round))) {
          try {
            AppHelper.writeLogWithLevel(2, "checkVehicleInspectionList", dashBoardV21.getClass().getSimpleName(), "NAV");
            VelmetixPreSalesMain application = (VelmetixPreSalesMain) dashBoardV21.getApplicationContext();

            // Number of checklist responses already recorded for the current route
            int surveys = 0;
            try {
              // The route key is concatenated into the SQL text, and the scalar result is cast to
              // int. Any failure is logged and leaves the count at 0, which leads to the checklist
              // prompt.
              String query = "SELECT COUNT(*) FROM RtSalesmanChecklistResponse WHERE RouteKey = "
                      + RouteControlRepository.routeKey;
              if (!query.equals("")) {
                surveys = (int) application.database.executeScalar(query);
              }
            } catch (Exception e) {
              AppHelper.logException("getSalesManSurveyCount", e, SurveyDb.class.getSimpleName());
            }

            // When no checklist response exists for the route, the checklist prompt is shown.
            // Otherwise nextOperationMessage picks the next step, and text matching none of the three
            // does nothing.
            if (surveys == 0) {
              dashBoardV21.showAlertDialog(dashBoardV21.getString(R.string.Msg_Prompt), dashBoardV21.getString(R.string.Msg_VehicleInspectionAvailable) + " " + dashBoardV21.nextOperationMessage, dashBoardV21.startRoundAlertType, false, false, dashBoardV21.nextOperationTitle, dashBoardV21.getString(R.string.TitleText_CheckList));
            } else if (dashBoardV21.nextOperationMessage.equals(dashBoardV21.getString(R.string.Msg_ContinueStartRound))) {
              dashBoardV21.startRoundOperation();
            } else if (dashBoardV21.nextOperationMessage.equals(dashBoardV21.getString(R.string.Msg_ContinueRound))) {
              dashBoardV21.openRoundActivity();
            } else if (dashBoardV21.nextOperationMessage.equals(dashBoardV21.getString(R.string.Msg_ContinueOutLoad))) {
              dashBoardV21.startOutLoadActivity();
            }
          } catch (Exception e) {
            FormHelpers.logDashBoardError(dashBoardV21, "checkVehicleInspectionList", e);
          }
        } else {
          try {
            int routeStartMode = RouteSettings.routeStartMode;
            // startOutLoadActivity runs when routeStartMode is neither 0 nor 1, or when it is 0 while
            // the current mode is 1.
            if (routeStartMode != 1 && (routeStartMode != 0 || AppMode.currentMode == 1)) {
              dashBoardV21.startOutLoadActivity();
            } else {
              // Reaching startRoundOperation needs current mode 0 with the day downloaded (5). Other cases try
              // openRoundActivity, then fall back to the cannot-perform message.
              if (routeStartMode != 1 || AppMode.currentMode != 0 || AppMode.initialDownload != 5) {
                int mainMode = AppMode.currentMode;
                if (mainMode != 0 || AppMode.initialDownload != 5) {
                  // For example, routeStartMode 1, current mode 3, routeType 2 and
                  // salesmanRoundMode 0 reach openRoundActivity. The same values with routeType 1
                  // skip the round check and show the cannot-perform message.
                  if (RouteControlRepository.routeType != 1) {
                    int roundMode = RouteSettings.salesmanRoundMode;
                    // roundMode 1 pairs with current mode 2. Any other roundMode pairs with mode
                    // 3.
                    if (roundMode == 1 && mainMode == 2 || roundMode != 1 && mainMode == 3) {
                      dashBoardV21.openRoundActivity();
                      return;
                    }
                  }

                  MessageBuilder.create(dashBoardV21, 1, 2, dashBoardV21.getString(R.string.msg_cant_perform_operation)).show();
                  return;
                }
              }
              dashBoardV21.startRoundOperation();
            }
          } catch (Exception e) {
            FormHelpers.logDashBoardError(dashBoardV21, "initiateOperations", e);
          }
        }

        return;
      case 3:
        ((StockTakeV2) activity).showStockTakeResult();
        return;

      default:
        CameraxImagePopUp imagePopUp = (CameraxImagePopUp) activity;
        // The image file is deleted before the popup closes. The boolean returned by delete is not
        // checked, so the popup finishes even when the delete fails.
        File file = new File(imagePopUp.imagePath);
        file.delete();
        imagePopUp.finish();
        return;
    }
  }
}
