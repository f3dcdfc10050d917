/*
 * Shows one customer's profile and leads the user from it into a visit with that customer.
 * onCreate loads the route and location parameters for the customer's mode. It then loads
 * divisions, credit figures, the configured profile fields, sales KPIs, history tabs and the
 * photo, and builds the options menu from those settings. The next button, or an automatic start
 * in onCreate, runs a chain: customer message, division prompt, ship-to choice, forced or
 * automatic GPS capture and master geocode alerts. startVisit then checks attendance and the
 * odometer, and visitKeyGeneration records the visit and opens the operation menu. Dialog answers
 * come back through onDialogAction and onDialogDismiss by alert code, and child screens come back
 * through onActivityResult by request code, with much state kept in static fields of CustomerData,
 * RouteSettings, LocationSettings, DivisionInfo and DynamicPassword.
 */
package com.evdenor.xnapppresales.forms;
import app.util4.MessageBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.m0_2;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import app.chat.ActionClickListener;
import app.ui5.DashboardChildAdapter;
import app.analytics.AnalyticsHelper;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppConfig;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.data.AmountFormat;
import app.data.AttendanceStore;
import app.data.DivisionInfo;
import app.data.CustomerSaleInfo;
import app.data.CustomerData;
import app.data.CustomerDataSource;
import app.data.CustomerRepository;
import app.data.CustomerSequenceDao;
import app.data.CustomerVisitControl;
import app.data.CustomerVisitHelper;
import app.data.LocationSettings;
import app.data.LoyaltyManager;
import app.data.OrderTransactionManager;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SurveyRepository;
import app.model.PreOrderStore;
import app.model.ShipToAddress;
import app.location.GeoCodeTask;
import graphics.TintUtils;
import app.listeners.ClickDispatcher;
import app.listeners.NavigationClickListener;
import app.data2.InvoiceTransaction;
import app.ui2.DialogClickListener;
import app.ui2.DialogConfirmListener;
import app.ui2.ClickHandler2;
import app.ui2.GpsHandler;
import app.ui2.ClickHandler3;
import app.ui2.ProfilePageChangeListener;
import app.ui2.TabsPagerAdapter;
import app.model2.FormField;
import app.model2.ItemDetail;
import app.model2.MenuItem2;
import app.printer.ReceiptPrinter;
import app.ui3.ClickListener;
import app.print.DbCommon;
import app.data.OrderDeliveryStore;
import app.print.DrawableHelper;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.startendday.OdometerActivity;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Activity for a single customer, started with a CustomerDetails parcel in its intent. Most fields
 * are public, and the activity itself is passed to every listener, task and dialog helper it
 * creates, so its state can be reached from those classes. In latitude and longitude, and in the
 * CustomerData geocode values, 0 is read as "not geocoded" by the geocode, navigation and
 * master-geocode checks.
 */
public class CustomerProfileV1 extends VelmetixBaseActivity {
    /**
     * Application object, cast in initialize. Used for offlineMode, the database, the currency
     * symbol, the sync flag and the latitude and longitude that updateCustomerGeoCode writes to
     * the customer.
     */
    public VelmetixPreSalesMain app;

    public TextView osLabel;
    public TextView osValueView;
    public ExpandableListView kpiListView;
    public LinearLayout kpiCardLayout;
    public TextView osItemsValueView;
    public TextView amountValueView;
    public TextView statusModeValueView;
    public TextView storeNameView;
    public TextView streetNameView;
    public TextView addressView;
    public TextView creditLimitView;
    public TextView creditDaysView;
    public LinearLayout noProfileImageLayout;
    public RelativeLayout infoLayout;
    public ViewPager historyPager;
    public SlidingTabLayout historyTabs;
    public LinearLayout promotionTabsLayout;
    public ImageView profileImageView;
    public LinearLayout directionLayout;
    public View kpiDivider;
    /**
     * FormField list returned by fieldRenderer.loadCustomizedData for the profile header.
     * loadCustomerProfileData walks it, resolves each field's value and either fills or hides the
     * field's view.
     */
    public ArrayList profileFields;
    /**
     * Source of the cursors for the history tab counts and for the KPI dashboard rows.
     */
    public CustomerDataSource historyRepository;
    public CustomerDetails customerDetails;
    public ReceiptPrinter fieldRenderer;
    /**
     * Set to true when no ship-to choice is needed, which means exactly one address or none, and
     * also when CustomerShipToAddress returns OK. While it is false and shipToSetting is 1,
     * moveToNext opens the ship-to screen instead of going on.
     */
    public boolean shipToAddressChecked = false;
    /**
     * Positions of the four history tabs in the pager, or -1 when a tab has no rows. They are
     * static, so every instance of this screen shares them, and loadTabsIndexes resets them on
     * each load.
     */
    public static int tabIndexFirst, tabIndexSecond, tabIndexThird, tabIndexFourth;
    public int tabCount = 0;
    /**
     * Set when the visit is gated by force-GPS mode, from the operation-menu path or the
     * next-button path, before GPS capture starts.
     */
    public boolean forceGpsCapture = false;
    /**
     * Taken from customerDetails.paymentTerms and passed as the type argument to
     * CustomerRepository.getCustomerDetails.
     */
    public int customerType = 0;
    /**
     * Rows of {DivisionID, DivisionCode} read by loadDivisionDetails. Its size decides whether the
     * division menu entry stays and whether moveToNext can prompt.
     */
    public ArrayList divisionList;
    /**
     * Names offered in the division dialog, rebuilt by getSelectedDivisionIndex. It holds either
     * every division code or only the codes filtered against LocationSettings.divisionCode.
     */
    public String[] divisionNames;
    public String selectedDivisionName;
    /**
     * divisionId and divisionIdValue both end up as decimal strings that loadHeaderFooterData
     * parses with Integer.parseInt. Both default to "0" when empty.
     */
    public String divisionId;
    public String divisionIdValue;
    /**
     * singleDivision is derived from divisionNames, and when it is true moveToNext skips the
     * division prompt. divisionSelectionPending is set true in initialize and is also passed to
     * the dialog as isNewEntry.
     */
    public boolean singleDivision, divisionSelectionPending;
    /**
     * Credit and status texts, first set by loadCreditInformation and read by
     * loadCustomerProfileData for source keys 13 to 16. loadHeaderFooterData later replaces the
     * limit, days and extra-info texts from customerDetails.
     */
    public String creditLimitText;
    public String creditDaysText;
    public String creditStatusText;
    public String extraInfoText;
    public String salesModeText;
    public boolean geoCodeInProgress = false;
    /**
     * Once it reaches 3, the force-GPS paths open DynamicPassword with request 8 instead of
     * capturing again. A successful return from that screen resets it to 0.
     */
    public int gpsAttemptCount = 0;
    public boolean geoCodeRequested = false;
    /**
     * Customer coordinates used by the geocode and master-geocode checks. latitude comes from
     * CustomerData.geoCodeY and longitude from geoCodeX.
     */
    public double latitude;
    public double longitude;
    /**
     * When true, getCustomerProfileImage copies the stored photo to its _Copy file before
     * compressing it. uploadPhoto sets it.
     */
    public boolean photoCaptureRequested = false;
    /**
     * Set before the automatic geocode in nextClickOperation and cleared by startVisit. While it
     * is true, dismissing the already-geocoded prompt does not start photo capture.
     */
    public boolean autoGeoCodeFailed = false;
    /**
     * When true, nextClickOperation skips the automatic geocode for an ungeocoded customer and
     * goes straight to the location and master-geocode checks.
     */
    public boolean autoGeoCodeDisabled = false;
    public boolean divisionPromptDone;
    /**
     * Coordinates passed to CustomerVisitHelper.updateGeoCodeMatch when startGpsCapturing runs
     * without a message under force-GPS mode 1. initialize resets them to 0.
     */
    public double pendingLatitude = 0.0, pendingLongitude = 0.0;
    /**
     * customerId is read from customerDetails.status, customerStatus from customerDetails.id and
     * serviceStatus from customerDetails.type. customerId keys the profile SQL queries and the
     * visit records.
     */
    public int customerId, customerStatus, serviceStatus;
    /**
     * Read from the RevisitKey extra. A non-zero value makes onCreate start the next-button flow
     * at once, and onCreate then resets it to 0.
     */
    public int revisitKey = 0;
    /**
     * Developer-options warning shown by startGpsCapturing. It cannot be cancelled, so only its OK
     * button closes it.
     */
    public AlertDialog gpsDialog;

    /**
     * Dialog ids passed to showAlertDialog and returned as buttonId to onDialogAction (positive)
     * and onDialogDismiss. Purely informational dialogs use 0, which neither handler acts on.
     */
    public final int alertCodeClose = 1;
    public final int alertCodeNext = 2;
    public final int alertCodeCaptureMandatory = 3;
    public final int alertCodeGeoCapture = 4;
    public final int alertCodeGeoCodedAlready = 5;
    public final int alertCodeGeoRecapture = 6;
    public final int alertCodeMessages = 7;
    public final int alertCodeReplacePicture = 8;
    public final int alertCodeMediaAlert = 9;
    public final int alertCodeGpsSettings = 10;
    public final int alertCodeVisitNow = 11;
    public final int alertCodeMasterGeoCode = 12;
    public final int alertCodeLocationSettings = 13;
    /**
     * True for an unplanned or new visit. visitKeyGeneration then adds the customer to the day's
     * sequence before opening the operation menu.
     */
    public boolean isUnplannedVisit = false;
    /**
     * Decides whether the pre-order screen opens with OrderType 4 (an existing pre-order) or 0.
     */
    public PreOrderStore preOrderChecker;
    /**
     * Week, day and working-day extras, defaulting to -1, -1 and 0. They are passed to
     * addNewExistingCustomer for unplanned visits.
     */
    public int weekNumber = -1, dayNumber = -1, workingDay = 0;
    /**
     * KPI rows split by loadSalesPerformance: primary rows are group headers and secondary rows
     * are their children in the expandable list.
     */
    public ArrayList kpiPrimaryList;
    public ArrayList kpiSecondaryList;
    private final HashMap<String, String> groupMap = new HashMap<>();
    /**
     * Callback handed to GeoCodeTask when GPS capture runs with a message. It is built with this
     * activity and the value 0.
     */
    public final GpsHandler gpsListener = new GpsHandler(this, 0);

    /**
     * Static so that code holding only a reference to the activity can report a GPS failure.
     * Dialog id 0 means that closing it triggers nothing further.
     */
    public static void showGpsFailedMessage(CustomerProfileV1 activity, String message) {
        try {
            AppHelper.writeLogWithLevel(3, "showGPSFailedMessage = " + message, activity.getClass().getSimpleName(), "TRACE");
            activity.showAlertDialog(activity.getString(R.string.Msg_GpsError), message, 0, true, false,
                    activity.getString(R.string.LblText_Ok), "");
        } catch (Exception ex) {
            m0_2.A(activity, "showGPSFailedMessage", ex);
        }
    }

    /**
     * Opens the add/edit screen with request 2, and a RESULT_OK return reloads the profile fields.
     * Status -1 or any non-negative value sends CustomerStatus 2, and -2 sends 1. Values below -2
     * send no CustomerStatus extra.
     */
    public void editScreen() {
        try {
            Intent intent = new Intent(this, CustomerAddEditV1.class);

            if (customerStatus == -1 || customerStatus >= 0) {
                intent.putExtra("CustomerStatus", 2);
            } else if (customerStatus == -2) {
                intent.putExtra("CustomerStatus", 1);
            }
            intent.putExtra("CustomerId", customerId);
            startActivityForResult(intent, 2);
        } catch (Exception ex) {
            m0_2.A(this, "editScreen", ex);
        }
    }

    /**
     * Opens the credit details screen with request 50. Whatever the result, onActivityResult then
     * rebuilds the credit limit, credit days and sales-mode texts.
     */
    public final void goToCreditDetails() {
        try {
            Intent intent = new Intent(this, CustomerProfileCreditDetails.class);
            intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMER_NAME", customerDetails.lastName);
            intent.putExtra(AppConstants.creditValueExtraKey, customerDetails.balance);
            CommonMethods.startPendingIntent(this, intent, 50);
        } catch (Exception ex) {
            m0_2.A(this, "goToCreditDetails", ex);
        }
    }

    //Filling Drop Down
    public final ArrayList buildOptionMenu() {
        // Builds the full list first and then removes entries by id. An id added here must also be
        // removed by every rule that hides it, and handled in onMenuIconSelected.
        ArrayList options = new ArrayList();
        // Each MenuItem2 takes an id, an icon and a label. The id is the value onMenuIconSelected
        // switches on.
        try {
            // Header row with id -1 and no icon. No removal rule below uses -1, so it stays at the
            // top of the list.
            MenuItem2 optionMenu = new MenuItem2(-1, 0, "Option");
            options.add(optionMenu);

            MenuItem2 editMenu = new MenuItem2(0, R.drawable.header_menu_edit, getResources().getString(R.string.LblText_Edit));
            options.add(editMenu);
            MenuItem2 geoCode = new MenuItem2(1, R.drawable.header_menu_map, getResources().getString(R.string.LblText_GeoCode));
            options.add(geoCode);
            MenuItem2 Media = new MenuItem2(2, R.drawable.header_menu_media, getResources().getString(R.string.LblText_Media));
            options.add(Media);
            MenuItem2 closingStock = new MenuItem2(3, R.drawable.header_menu_operation_menu, getResources().getString(R.string.TitleText_TransactionManagement));
            options.add(closingStock);
            MenuItem2 psEnrollment = new MenuItem2(5, R.drawable.header_menu_user, getResources().getString(R.string.LblText_PS_Enrollment));
            options.add(psEnrollment);

            MenuItem2 spwEnrollment = new MenuItem2(6, R.drawable.header_menu_user, getResources().getString(R.string.TitleText_SpiderWeb));
            options.add(spwEnrollment);
            MenuItem2 previousVisit = new MenuItem2(7, R.drawable.header_menu_previous_vist, getResources().getString(R.string.LblText_PreviousVisit));
            options.add(previousVisit);

            MenuItem2 loyalityPromotion = new MenuItem2(9, R.drawable.header_menu_promotion, getResources().getString(R.string.LblText_LoyaltyPromotions));
            options.add(loyalityPromotion);
            MenuItem2 divisions = new MenuItem2(10, R.drawable.header_menu_pre_order, getResources().getString(R.string.LblText_DIVISON));
            options.add(divisions);
            MenuItem2 preOrder = new MenuItem2(11, R.drawable.header_menu_pre_order, getResources().getString(R.string.TitleText_PreOrder));
            options.add(preOrder);
            MenuItem2 CustomerPromotions = new MenuItem2(12, R.drawable.header_menu_promotion, getResources().getString(R.string.LblText_CustPromotion));
            options.add(CustomerPromotions);
            MenuItem2 walletTransactions = new MenuItem2(13, R.drawable.header_menu_wallet, getResources().getString(R.string.MenuBtnText_WalletTransaction));
            options.add(walletTransactions);
            MenuItem2 qpsPromotions = new MenuItem2(14, R.drawable.header_menu_promotion, getResources().getString(R.string.TitleText_QPSAchievements));
            options.add(qpsPromotions);

            MenuItem2 loyaltyPoints = new MenuItem2(15, R.drawable.header_menu_loyality_points, getResources().getString(R.string.LbTXt_EnableLoyality));
            options.add(loyaltyPoints);


            // The customer-messages entry (16) is added only when at least one message exists. No
            // later rule removes it, even in offline mode.
            ArrayList customerMessages = CustomerData.getAllCustomerMessages(customerId, this);
            if (customerMessages.size() > 0) {
                MenuItem2 customerMessage = new MenuItem2(16, R.drawable.header_menu_messages, getResources().getString(R.string.LblText_CustomerMessage));
                options.add(customerMessage);
            }
            MenuItem2 chk_ServiceReq = new MenuItem2(17, R.drawable.menu_option_checklist, getResources().getString(R.string.LblText_ServiceReq));
            options.add(chk_ServiceReq);
            MenuItem2 chk_OrderHistory = new MenuItem2(18, R.drawable.menu_option_order_history, getResources().getString(R.string.LblText_OrderHistory));
            options.add(chk_OrderHistory);

            MenuItem2 LoyaltyPrograms = new MenuItem2(19, R.drawable.header_menu_loyality_points, getResources().getString(R.string.LblText_LoyaltyPrograms));
            options.add(LoyaltyPrograms);

            MenuItem2 InviteCode = new MenuItem2(20, R.drawable.menu_option_invite_code, getResources().getString(R.string.LblText_InviteCode));
            options.add(InviteCode);

            MenuItem2 CustomerSegments = new MenuItem2(21, R.drawable.header_menu_cust_segment, getResources().getString(R.string.LblText_CustSegments));
            options.add(CustomerSegments);

            MenuItem2 Attendance = new MenuItem2(22, R.drawable.header_menu_attendence, getResources().getString(R.string.LblText_Attendance));
            options.add(Attendance);


            // divisionList must already be filled by loadDivisionDetails. With zero or one
            // division there is nothing to choose, so entry 10 goes.
            if (divisionList.size() == 0 || divisionList.size() == 1) { //remove divisions if there is no divisions or one single division
                CommonMethods.removeOptionMenuById(10, options);
            }

            if (RouteSettings.editMode != 1) {
                CommonMethods.removeOptionMenuById(0, options);
            }
            if (RouteSettings.geocodeMode == 0) {
                CommonMethods.removeOptionMenuById(1, options);
            }
            SurveyRepository surveyRepository = new SurveyRepository(this);
            // Perfect Store enrollment is hidden only when the customer is not eligible and no
            // display-set survey exists. Either condition alone keeps entry 5.
            if (0 == CustomerSaleInfo.perfectStoreEnrollEligible && surveyRepository.getDisplaySetSurveyCount() <= 0) {
                CommonMethods.removeOptionMenuById(5, options);
            }
            if (0 == CustomerSaleInfo.spwEnrollEligible) {
                CommonMethods.removeOptionMenuById(6, options);
            }
            // Previous visit (7) needs online mode, visit mode 1 or 2, and at least one
            // transaction for this customer.
            if (app.offlineMode) {
                CommonMethods.removeOptionMenuById(7, options);
            } else {
                if ((RouteSettings.visitMode != 1 && RouteSettings.visitMode != 2)
                        || CustomerVisitControl.getTotalTransaction(customerId, this) <= 0) {
                    CommonMethods.removeOptionMenuById(7, options);
                }
            }
            // Loyalty promotions (9) stay for app type A or B, matched exactly, or app type C,
            // matched ignoring case. Any other type removes them.
            if (!LocationSettings.appType.equals(AppConfig.appTypeA) && !LocationSettings.appType.equals(AppConfig.appTypeB)) {
                if (!LocationSettings.appType.equalsIgnoreCase(AppConfig.appTypeC)) {
                    CommonMethods.removeOptionMenuById(9, options);
                }
            }
            if (0 == RouteSettings.preOrderMode) {
                CommonMethods.removeOptionMenuById(11, options);
            }
            if (0 == RouteSettings.walletMode) {
                CommonMethods.removeOptionMenuById(13, options);
            }
            if (0 == LocationSettings.promoEnabled) {
                CommonMethods.removeOptionMenuById(14, options);
            }

            // Loyalty programs are shown only when the customer is enrolled in one
            VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain) getApplicationContext();
            // The enrollment count keys on the static CustomerData.customerId, not the customerId
            // field. If the query throws, isEnrolled stays false and entry 19 is removed.
            int loyaltyCustomerId = CustomerData.customerId;
            boolean isEnrolled = false;
            try {
                String query = "SELECT Count(*) FROM RtCustomerLSMapping WHERE CustomerID = " + loyaltyCustomerId;
                isEnrolled = mainApp.database.queryInt(query) > 0;
            } catch (Exception e) {
                AppHelper.logException("enrolledLoyaltyPrograms", e, LoyaltyManager.class.getSimpleName());
            }
            if (!isEnrolled) {
                CommonMethods.removeOptionMenuById(19, options);
            }

            if (0 == LocationSettings.orderHistoryEnabled) {
                CommonMethods.removeOptionMenuById(18, options);
            }

            // The invite-code entry (20) is removed when invites are off, or when mode 1 applies
            // to a customer who is already a retailer.
            if (0 == RouteSettings.inviteMode || (1 == RouteSettings.inviteMode &&
                    CustomerData.isRetailerCustomer)) {
                CommonMethods.removeOptionMenuById(20, options);
            }


            if (0 == LocationSettings.segmentEnabled) {
                CommonMethods.removeOptionMenuById(21, options);
            }
            // Offline mode strips every entry that needs server data or a started visit, whatever
            // the earlier rules kept.
            if (app.offlineMode) {
                ArrayList optionExist = new ArrayList();
                optionExist.add(0);
                optionExist.add(1);
                optionExist.add(2);
                optionExist.add(5);
                optionExist.add(6);
                optionExist.add(7);
                optionExist.add(9);
                optionExist.add(12);
                optionExist.add(21);
                for (int ii = 0; ii < optionExist.size(); ii++) {
                    CommonMethods.removeOptionMenuById((Integer) optionExist.get(ii), options);
                }
            }

            // Route type 8 removes the offline set plus transaction management (3), divisions (10)
            // and pre-order (11). On that route the next button runs geocode capture instead of a
            // visit.
            if (RouteControlRepository.routeType == 8) {
                ArrayList optionExist = new ArrayList();
                optionExist.add(3);
                optionExist.add(10);
                optionExist.add(11);
                optionExist.add(0);
                optionExist.add(1);
                optionExist.add(2);
                optionExist.add(5);
                optionExist.add(6);
                optionExist.add(7);
                optionExist.add(9);
                optionExist.add(12);
                optionExist.add(21);

                for (int ii = 0; ii < optionExist.size(); ii++) {
                    CommonMethods.removeOptionMenuById((Integer) optionExist.get(ii), options);
                }
            }
            if (0 == RouteSettings.loyaltyMode) {
                CommonMethods.removeOptionMenuById(15, options);
            }


            if (LocationSettings.serviceReqEnabled != 1) {
                CommonMethods.removeOptionMenuById(17, options);
            }

            if (LocationSettings.attendanceEnabled == 0) {
                CommonMethods.removeOptionMenuById(22, options);
            }

        } catch (Exception e) {
            m0_2.A(this, "initOptionMenu", e);
        }
        return options;

    }

    /**
     * Uses the application context, so the message can still be built while the activity is
     * finishing.
     */
    public final void showMessage(String message) {
        try {
            MessageBuilder.create(getApplicationContext(), 1, 1, message).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty: onCreate does all the setup itself.
     */
    @Override
    public final void onPreSetup() {
    }

    /**
     * Empty: data is loaded synchronously in onCreate and refreshed in onActivityResult.
     */
    @Override
    public final void onDataLoaded() {
    }

    /**
     * Handles ids 0 to 22 from buildOptionMenu and the toolbar ids item_notification and
     * item_next. Any other id falls to the default case and does nothing.
     */
    @Override
    public final void onMenuIconSelected(int itemId) {
        switch (itemId) {
            case 0:
                //Edit Option Menu Selected
                AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case 0", getClass().getSimpleName(), "NAV");
                editScreen();
                break;
            case 1:
                AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case 1", getClass().getSimpleName(), "NAV");
                // Geocode mode 4 asks for a password in OtpDialogFragment. Mode 3 refuses when the
                // customer already has CustomerData coordinates and otherwise falls through. Mode
                // 2 and any other mode capture directly.
                switch (RouteSettings.geocodeMode) {
                    case 4:
                        geoCodeInProgress = true;

                        // The fragment gets its owner through a field, not through the empty
                        // argument bundle. CustomerPasswordDoneListener then works from that
                        // fragment.
                        OtpDialogFragment otp = new OtpDialogFragment();
                        Bundle args = new Bundle();
                        otp.owner = this;
                        otp.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentStyle);
                        otp.setArguments(args);
                        otp.show(getSupportFragmentManager(), "OTPDialog");

                        break;
                    case 3:
                        if (CustomerData.geoCodeX != 0 || CustomerData.geoCodeY != 0) {
                            MessageBuilder.create(this, 1, 1, getString(R.string.Msg_Customer_Already_Geocoded)).show();
                            break;
                        }
                        // not geocoded yet: continue as a normal geocode request

                    case 2:
                    default:
                        geoCodeInProgress = true;
                        geoCodeRequested = true;
                        // A zero latitude or longitude starts capture at once. Otherwise the user
                        // confirms a re-geocode: OK runs startGpsCapturing(true, false), and
                        // dismissing it can lead to photo capture in onDialogDismiss.
                        if (latitude == 0 || longitude == 0) {
                            AppHelper.writeLogWithLevel(2, "OPTIONS_ITEM_GEOCODE:dLatitude or longitude = 0->AcquiringGps",
                                    getClass().getSimpleName(), "NAV");
                            startGpsCapturing(true, false);
                        } else {
                            String msgTitle = getString(R.string.Msg_Prompt);
                            String msgText = getString(R.string.Msg_GeoCodedAlready);
                            String lblYes = getString(R.string.Msg_Ok);
                            String lblNo = getString(R.string.Msg_No);
                            showAlertDialog(msgTitle, msgText, alertCodeGeoCodedAlready, false, true, lblYes, lblNo);
                        }
                        break;
                }
                break;
            case 2: {
                AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case 2", getClass().getSimpleName(), "NAV");
                Intent intent = new Intent(this, MediaMain.class);
                CommonMethods.startPendingIntent(this, intent, 0);
                break;
            }
            case 3:
                AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case 3", getClass().getSimpleName(), "NAV");
                // Transaction management is refused for a disabled customer (status 2) and when no
                // authorized division was loaded (divisionId 0), before any GPS or visit step
                // runs.
                if (CustomerData.customerStatus == 2) {
                    MessageBuilder.create(this, 1, 2, getString(R.string.Msg_Customer_Disabled)).show();
                } else {
                    if (DivisionInfo.divisionId == 0) {
                        MessageBuilder.create(this, 1, 2, getString(R.string.Msg_Sync_NoAuthorizedDivision)).show();
                    } else {
                        // Force GPS applies in mode 1 always and in mode 2 only when
                        // DbCommon.isForceGpsApplicable allows it. Unlike nextClickOperation, this
                        // path does not check offline mode.
                        if (RouteSettings.forceGpsMode == 1 ||
                                (RouteSettings.forceGpsMode == 2 && DbCommon.isForceGpsApplicable(this))) {
                            // Geocoding is marked as in progress only when both coordinates are 0.
                            // Example: latitude 0 and longitude 3.2 leaves it false.
                            geoCodeInProgress = latitude == 0 && longitude == 0;
                            forceGpsCapture = true;

                            if (gpsAttemptCount >= 3) {
                                AppHelper.writeLogWithLevel(2, "CUSTOPMENU : ForceGPS ->MAX_GPS_ATTEMPT reached->calling DynamicPassword ",
                                        getClass().getSimpleName(), "NAV");
                                Intent dynamicIntent = new Intent(this, DynamicPassword.class);
                                CommonMethods.startPendingIntent(this, dynamicIntent, 8);
                            } else {
                                AppHelper.writeLogWithLevel(2, "CUSTOPMENU :ForceGPS-> Img captured->AcquiringGps ",
                                        getClass().getSimpleName(), "NAV");
                                startGpsCapturing(true, true);
                            }
                        } else {
                            AppHelper.writeLogWithLevel(2, "CUSTOPMENU : ForceGPS= false->Startvisit  ",
                                    getClass().getSimpleName(), "NAV");
                            // When location services are required but off,
                            // isLocationServiceEnabled has already shown the settings prompt, so
                            // nothing more happens here.
                            if (isLocationServiceEnabled()) {
                                // Master geocode mode 1 warns about an ungeocoded customer and
                                // lets OK start the visit. Mode 2 shows a message with dialog id
                                // 0, so the visit does not start.
                                if (RouteSettings.masterGeoCodeMode == 1 && latitude == 0 && longitude == 0) {
                                    showMasterGeoCodeAlert();
                                } else {
                                    if (RouteSettings.masterGeoCodeMode == 2 && latitude == 0 && longitude == 0) {
                                        showMasterGeoCodeMandatoryAlert();
                                    } else {
                                        startVisit("CustomerProfile");
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 4:
                AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case 4", getClass().getSimpleName(), "NAV");
                // Marks a photo request so the stored image is copied before compression, then
                // runs the permission and confirmation steps.
                photoCaptureRequested = true;
                startPhotoCapture();
                break;
            case 5:
                AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case 5", getClass().getSimpleName(), "NAV");
                // Enrollment status 0 starts a visit tagged "PerfectStore", and 1, 2 and 3 only
                // show a message. Any other status does nothing, and a customer who is not
                // eligible gets the not-eligible message.
                if (1 == CustomerSaleInfo.perfectStoreEnrollEligible) {
                    if (CustomerSaleInfo.perfectStoreEnrollStatus == 1) {
                        showMessage(getString(R.string.Msg_AlreadyEnrollerd));
                    } else if (CustomerSaleInfo.perfectStoreEnrollStatus == 0) {
                        visitKeyGeneration("PerfectStore");
                    } else if (CustomerSaleInfo.perfectStoreEnrollStatus == 2) {
                        showMessage(getString(R.string.Msg_Approved));
                    } else if (CustomerSaleInfo.perfectStoreEnrollStatus == 3) {
                        showMessage(getString(R.string.Msg_Rejected));
                    }
                } else {
                    showMessage(getString(R.string.Msg_NotEligible));
                }
                break;
            case 6:
                AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case 6", getClass().getSimpleName(), "NAV");
                if (1 == CustomerSaleInfo.spwEnrollEligible) {
                    if (CustomerSaleInfo.spwEnrollStatus == 1) {
                        showMessage(getString(R.string.Msg_AlreadyEnrollerd));
                    } else if (CustomerSaleInfo.spwEnrollStatus == 0) {
                        // Spider Web enrollment opens its screen directly with TypeCode 4, instead
                        // of going through visitKeyGeneration as Perfect Store does.
                        Intent enrollSpwIntent = new Intent(this, SpiderWebOrPerfectStore.class);
                        enrollSpwIntent.putExtra("TypeCode", 4);
                        enrollSpwIntent.putExtra("CustomerId", CustomerData.customerId);
                        CommonMethods.startPendingIntent(this, enrollSpwIntent, 0);
                    } else if (CustomerSaleInfo.spwEnrollStatus == 2) {
                        showMessage(getString(R.string.Msg_Approved));
                    } else if (CustomerSaleInfo.spwEnrollStatus == 3) {
                        showMessage(getString(R.string.Msg_Rejected));
                    }
                } else {
                    showMessage(getString(R.string.Msg_NotEligible));
                }
                break;
            case 7: {
                AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case 7", getClass().getSimpleName(), "NAV");
                // Records or reuses the visit entry before leaving for PreviousVisit, then closes
                // this screen.
                customerVisitEntry(customerId);
                Intent previousIntent = new Intent(this, PreviousVisit.class);
                CommonMethods.startPendingIntent(this, previousIntent, 0);
                finish();
                break;
            }
            case 8:
                AnalyticsHelper.logEvent("select_navigate_option");
                AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case 8", getClass().getSimpleName(), "NAV");
                // Navigation only runs when the customer has a CustomerData geocode, and the
                // destination is written as geoCodeY,geoCodeX. Example: Y 25.2 and X 55.3 give
                // "25.2,55.3".
                if ((CustomerData.geoCodeX != 0) || (CustomerData.geoCodeY != 0)) {
                    if (RouteSettings.navigationMode == 1) {
                        String navStr = CustomerData.geoCodeY + "," + CustomerData.geoCodeX;
                        if (navStr.compareTo(",") == 0) {
                            navStr = "";
                        }
                        Intent intentNavigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=".concat(navStr)));
                        // Checks that some app can handle the intent before starting it. Without
                        // that check, startActivity would throw when no handler is installed.
                        if (getPackageManager().queryIntentActivities(intentNavigation, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                            startActivityForResult(intentNavigation, 6);
                        } else {
                            MessageBuilder.create(getApplicationContext(), 0, 3, "This function requires Google Maps to be installed").show();
                        }
                    } else if (RouteSettings.navigationMode == 2) {
                        String navStr = CustomerData.geoCodeY + "," + CustomerData.geoCodeX;
                        if (navStr.compareTo(",") == 0) {
                            navStr = "";
                        }
                        Intent intentNavigation = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?saddr=&daddr=".concat(navStr)));
                        intentNavigation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (getPackageManager().queryIntentActivities(intentNavigation, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                            startActivity(intentNavigation);
                        } else {
                            MessageBuilder.create(getApplicationContext(), 0, 3, "This function requires Google Maps to be installed").show();
                        }
                    } else {
                        AppUtils.showAlertDialog(this, getString(R.string.TitleText_Not_Geocoded), getString(R.string.LblText_Location_Not_Geocoded));
                    }
                }
                break;
            case 9: {
                AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case 9", getClass().getSimpleName(), "NAV");
                Intent promotionIntent = new Intent(this, CustomerLoyaltyPromotions.class);
                CommonMethods.startPendingIntent(this, promotionIntent, 0);
                break;
            }
            case 10:
                // false is passed as isNewEntry, marking this as a manual change from the menu
                // rather than the prompt inside the next-button flow.
                assignDivisionForSelection(false);
                break;
            case 11:
                // Pre-order mode 2 uses the dedicated PreOrderTransaction screen. Other modes
                // reuse OrderTakingV2 with the PreOrder flag, and OrderType 4 there resumes an
                // existing pre-order.
                if (RouteSettings.preOrderMode == 2) {
                    Intent preOrderIntent = new Intent(this, PreOrderTransaction.class);
                    preOrderIntent.putExtra("isFromOperationMenu", false);
                    CommonMethods.startPendingIntent(this, preOrderIntent, 0);
                } else {
                    Intent preOrderIntent = new Intent(this, OrderTakingV2.class);
                    preOrderIntent.putExtra("PreOrder", true);
                    if (preOrderChecker.hasPreOrder(CustomerData.customerId)) {
                        preOrderIntent.putExtra("OrderType", 4);
                    } else {
                        preOrderIntent.putExtra("OrderType", 0);
                    }
                    CommonMethods.startPendingIntent(this, preOrderIntent, 0);
                }
                break;
            case 12: {
                Intent promoIntent = new Intent(this, PromotionInfo.class);
                promoIntent.putExtra("CUSTOMERPROMOTION", CustomerData.customerId);
                CommonMethods.startPendingIntent(this, promoIntent, 0);
                break;
            }
            case 13:
                startActivity(new Intent(this, WalletTransactionsActivity.class));
                break;
            case 14:
                startActivity(new Intent(this, QPSPromotionsActivity.class));
                break;
            case 15:
                startActivity(new Intent(this, LoyaltyPointsActivity.class));
                break;
            case 16: {
                // Only the first stored message is shown. The More button answers with
                // alertCodeMessages, which opens the full CustomerMessages list.
                ArrayList customerMessage = CustomerData.getAllCustomerMessages(customerId, this);
                String messageText = "";
                if (customerMessage.size() > 0) {
                    messageText = (String) customerMessage.get(0);
                }
                String messageTitle = getString(R.string.LblText_CustomerMessage);
                String lblMore = getString(R.string.LblText_More);
                String lblCancel = getString(R.string.Msg_Cancel);

                showAlertDialog(messageTitle, messageText,
                        alertCodeMessages, false, true,
                        lblMore, lblCancel);
                break;
            }
            case 17: {
                Intent serviceReqIntent = new Intent(this, ServiceReqListActivity.class);
                startActivity(serviceReqIntent);
                break;
            }
            case 18:
                startActivity(new Intent(this, OrderHistoryList.class));
                break;
            case 19: {
                Intent loyaltyIntent = new Intent(this, LoyaltyProgramsList.class);
                loyaltyIntent.putExtra("CUSTOMERLOYALTY", CustomerData.customerId);
                CommonMethods.startPendingIntent(this, loyaltyIntent, 0);
                break;
            }
            case 20:
                // customerDetails.memo holds the InviteCode column that loadCustomerProfileData
                // read from RtCustomerInfo. Null or empty shows the not-available text.
                if (CustomerData.isRetailerCustomer) {
                    showAlertMessage(getString(R.string.Msg_AlreadyEnrollerd));
                } else {
                    if (customerDetails.memo != null && !customerDetails.memo.isEmpty()) {
                        showAlertMessage(getString(R.string.LblText_InviteCode) + " : " + customerDetails.memo);
                    } else {
                        showAlertMessage(getString(R.string.LblText_InviteCodeNotAvailable));
                    }
                }
                break;
            case 21: {
                Intent segmentIntent = new Intent(this, CustomerSegmentActivity.class);
                CommonMethods.startPendingIntent(this, segmentIntent, 0);
                break;
            }
            case 22: {
                Intent attendanceIntent = new Intent(this, AttendanceDashboard.class);
                CommonMethods.startPendingIntent(this, attendanceIntent, 0);
                break;
            }
            // Uses notificationsRequestCode so that, on return, onActivityResult rebuilds the
            // toolbar and its menu.
            case R.id.item_notification: {
                Intent intent = new Intent(this, Notifications.class);
                CommonMethods.startPendingIntent(this, intent, notificationsRequestCode);
                break;
            }
            case R.id.item_next: {
                // On route type 8 the next button only captures a geocode. With no coordinates it
                // asks to capture (alertCodeGeoCapture); otherwise it asks to recapture
                // (alertCodeGeoRecapture), which also passes initiateVisit true.
                if (RouteControlRepository.routeType == 8) {
                    if (latitude == 0 && longitude == 0) {
                        String msgTitle = getString(R.string.Msg_Prompt);
                        String msgText = getString(R.string.Msg_GeoCodedCapture);
                        String lblYes = getString(R.string.Msg_Yes);
                        String lblNo = getString(R.string.Msg_No);
                        showAlertDialog(msgTitle, msgText, alertCodeGeoCapture, false, false, lblYes, lblNo);
                    } else {
                        String msgTitle = getString(R.string.Msg_Prompt);
                        String msgText = getString(R.string.Msg_GeoCodedAlready);
                        String lblYes = getString(R.string.Msg_Yes);
                        String lblNo = getString(R.string.Msg_No);
                        showAlertDialog(msgTitle, msgText, alertCodeGeoRecapture, false, true, lblYes, lblNo);
                    }
                } else {
                    onNextButtonClicked();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Dialog id 0 means OK only closes the message. In master-geocode mode 2 an ungeocoded
     * customer therefore cannot start a visit from here.
     */
    public final void showMasterGeoCodeMandatoryAlert() {
        try {
            String titleText = getString(R.string.Msg_MasterGeoCodeAlert);
            String msgText = getString(R.string.Msg_MasterGeoCodeMandatoryAlertMsg);
            String lblOk = getString(R.string.LblText_Ok);
            showAlertDialog(titleText, msgText, 0, true, true, lblOk, "");
        } catch (Exception ex) {
            m0_2.A(this, "showMasterGeoCodeMandatoryAlert", ex);
        }
    }

    /**
     * OK returns alertCodeMasterGeoCode, and onDialogAction then calls startVisit with an empty
     * calling screen, so the warning can be accepted.
     */
    public final void showMasterGeoCodeAlert() {
        try {
            AppHelper.writeLogWithLevel(3, "showMasterGeoCodeAlert", getClass().getSimpleName(), "TRACE");
            String title = getString(R.string.Msg_MasterGeoCodeAlert);
            String msg = getString(R.string.Msg_MasterGeoCodeAlertMsg);
            String okTitle = getString(R.string.LblText_Ok);
            String cancelTitle = getString(R.string.LblText_No);
            showAlertDialog(title, msg, alertCodeMasterGeoCode, false, true, okTitle, cancelTitle);
        } catch (Exception ex) {
            m0_2.A(this, "showMasterGeoCodeAlert", ex);
        }
    }

    /**
     * Single-button dialog with id 0, used for the invite-code messages.
     */
    public final void showAlertMessage(String alertMessage) {
        try {
            String dialogTitle = getString(R.string.Msg_B2bPrompt);
            String dialogMessage = alertMessage;
            String dialogPriButton = getString(R.string.Msg_Ok);
            showAlertDialog(dialogTitle, dialogMessage, 0, true, false, dialogPriButton, "");
        } catch (Exception ex) {
            m0_2.A(this, "showAlertMessage", ex);
        }
    }

    /**
     * Returns true without checking when locationServiceRequired is not 1. Otherwise both the GPS
     * and network providers must be on, and a false result first shows a prompt whose OK opens the
     * location settings.
     */
    public final boolean isLocationServiceEnabled() {
        boolean isSuccess = true;
        try {
            if (LocationSettings.locationServiceRequired == 1) {
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                boolean isProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (!(isProviderEnabled && isNetworkEnabled)) {
                    isSuccess = false;
                }

                if (!isSuccess) {
                    //Show alert Enable Location
                    String dialogTitle = "";
                    String dialogMessage = getResources().getString(R.string.Msg_EnableLocationService);
                    String dialogPriButton = getResources().getString(R.string.LblText_Ok);
                    String dialogSecButton = getString(R.string.LblText_cancel);
                    showAlertDialog(dialogTitle, dialogMessage,
                            alertCodeLocationSettings, false, true,
                            dialogPriButton, dialogSecButton);
                }
                return isSuccess;
            }
        } catch (Exception ex) {
            m0_2.A(this, "isLocationServiceEnable", ex);
        }
        return isSuccess;
    }

    /**
     * Runs after the division and ship-to steps. Force GPS is skipped offline here, unlike the
     * operation-menu path in onMenuIconSelected.
     */
    public final void nextClickOperation() {
        // Same gates as the operation-menu path: a missing authorized division stops the flow
        // before any GPS step.
        if (DivisionInfo.divisionId == 0) {
            MessageBuilder.create(this, 1, 2, getString(R.string.Msg_Sync_NoAuthorizedDivision)).show();
        } else {
            // Force GPS applies only online. It also sets geoCodeRequested, unlike the menu path,
            // before capture or the password fallback.
            if ((RouteSettings.forceGpsMode == 1 ||
                    (RouteSettings.forceGpsMode == 2 && DbCommon.isForceGpsApplicable(this))) && !app.offlineMode) {
                geoCodeInProgress = latitude == 0 && longitude == 0;
                forceGpsCapture = true;
                geoCodeRequested = true;

                if (gpsAttemptCount >= 3) {
                    AppHelper.writeLogWithLevel(2, "nextClickOperation: MAX_GPS_ATTEMPT reached calling dynamic password",
                            getClass().getSimpleName(), "NAV");
                    Intent dynamicIntent = new Intent(this, DynamicPassword.class);
                    CommonMethods.startPendingIntent(this, dynamicIntent, 8);
                } else {
                    AppHelper.writeLogWithLevel(2, "nextClickOperation:AcquiringGps ",
                            getClass().getSimpleName(), "NAV");
                    startGpsCapturing(true, true);
                }
            } else {
                // Automatic geocode: in geocode mode 2, with no CustomerData coordinates and the
                // feature not disabled, capture starts with initiateVisit false, and
                // autoGeoCodeFailed is set until startVisit clears it.
                if (!autoGeoCodeDisabled && RouteSettings.geocodeMode == 2 && CustomerData.geoCodeX == 0 && CustomerData.geoCodeY == 0) {
                    geoCodeInProgress = true;
                    forceGpsCapture = false;
                    geoCodeRequested = false;
                    autoGeoCodeFailed = true;
                    startGpsCapturing(true, false);
                } else {
                    AppHelper.writeLogWithLevel(2, "nextClickOperation:bIsAutoGeoCodeFailed= false ",
                            getClass().getSimpleName(), "NAV");
                    // With no GPS step needed, the visit still waits for location services and the
                    // master-geocode rules. Only when both pass does startVisit run with an empty
                    // calling screen.
                    if (isLocationServiceEnabled()) {
                        //alert msg regarding geocode
                        if (RouteSettings.masterGeoCodeMode == 1 && latitude == 0 && longitude == 0) {
                            showMasterGeoCodeAlert();
                        } else {
                            if (RouteSettings.masterGeoCodeMode == 2 && latitude == 0 && longitude == 0) {
                                showMasterGeoCodeMandatoryAlert();
                            } else {
                                startVisit("");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds divisionList from DbCommon.getDivisionDetails and picks the selected division. Then
     * getSelectedDivisionIndex derives divisionNames and singleDivision for later use by
     * buildOptionMenu and moveToNext.
     */
    public final void loadDivisionDetails() {
        try {
            // Cleared first because a reload must not keep rows from an earlier call.
            divisionList.clear();
            Cursor cursor = DbCommon.getDivisionDetails(this);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String[] mArrInfo = {cursor.getString(cursor.getColumnIndexOrThrow("DivisionID")),
                                cursor.getString(cursor.getColumnIndexOrThrow("DivisionCode"))};
                        divisionList.add(mArrInfo);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            if (divisionList.size() > 0) {
                // The first row is the default selection, and both ids start as its DivisionID.
                selectedDivisionName = ((String[]) divisionList.get(0))[1];
                divisionId = ((String[]) divisionList.get(0))[0];
                divisionIdValue = ((String[]) divisionList.get(0))[0];

                // With a ship-to division code set, an office account moves off a first row that
                // matches the code. Example: rows (10,"A") and (20,"B") with code "A" select
                // "B"/20, while a non-office account searches for the matching row and selects
                // "A"/10.
                if (!LocationSettings.divisionCode.trim().isEmpty()) {
                    if (CustomerData.officeAccount == 1) {
                        //Pops up all division mapped to that ship to division only
                        if (divisionList.size() > 1) {
                            if (selectedDivisionName.equalsIgnoreCase(LocationSettings.divisionCode.trim())) {
                                selectedDivisionName = ((String[]) divisionList.get(1))[1];
                                divisionId = ((String[]) divisionList.get(1))[0];
                            }
                        }
                    } else {
                        if (divisionList.size() > 1) {
                            for (int i = 0; i < divisionList.size(); i++) {
                                if (((String[]) divisionList.get(i))[1].equalsIgnoreCase(LocationSettings.divisionCode.trim())) {
                                    selectedDivisionName = ((String[]) divisionList.get(i))[1];
                                    divisionId = ((String[]) divisionList.get(i))[0];
                                    break;
                                }
                            }
                        }
                    }
                    // With a division code configured, divisionIdValue is replaced by
                    // DbCommon.getDefaultDivisionId, whichever row was selected.
                    divisionIdValue = String.valueOf(DbCommon.getDefaultDivisionId(this));
                }
            }

            // Called for its side effects: divisionNames and singleDivision must be current before
            // the options menu and moveToNext read them.
            getSelectedDivisionIndex();

        } catch (Exception ex) {
            m0_2.A(this, "loadDivisionDetails", ex);
        }
    }

    /**
     * Recomputes names and the checked index so the dialog reflects the current selection.
     * DialogConfirmListener receives isNewEntry to tell the next-button prompt apart from a manual
     * change.
     */
    public final void assignDivisionForSelection(boolean isNewEntry) {
        try {
            int checkedItem = getSelectedDivisionIndex();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select Division");
            builder.setSingleChoiceItems(divisionNames, checkedItem, new DialogConfirmListener(1, this, isNewEntry));

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            m0_2.A(this, "assignDivisionForSelection", ex);
        }
    }

    /**
     * Builds divisionNames and returns the position of selectedDivisionName in that list. Without
     * a division code the list is every code and the position is the row index. With a code, an
     * office account lists every code except it, and other accounts list only the matching code.
     */
    public final int getSelectedDivisionIndex() {
        String[] shipToAddrHierarchy;
        int checkedItem = 0;
        int listedCount = 0;
        String[] divArray = new String[divisionList.size()];
        boolean isAddrExist = false;
        ArrayList itemArrayList = new ArrayList();
        for (int i = 0; i < divisionList.size(); i++) {
            if (!LocationSettings.divisionCode.trim().equals("")) {
                if (CustomerData.officeAccount == 1) {
                    //Pops up all division mapped to that ship to division only
                    if (!LocationSettings.divisionCode.trim().equalsIgnoreCase(((String[]) divisionList.get(i))[1])) {
                        itemArrayList.add(((String[]) divisionList.get(i))[1]);
                        isAddrExist = true;
                    }
                } else {
                    if (LocationSettings.divisionCode.trim().equalsIgnoreCase(((String[]) divisionList.get(i))[1])) {
                        itemArrayList.add(((String[]) divisionList.get(i))[1]);
                        isAddrExist = true;
                    }
                }
            } else {
                divArray[i] = ((String[]) divisionList.get(i))[1];
            }

            // For the filtered list, checkedItem is the number of rows listed before the selected
            // one. Example: office account, code "A", rows A, B, C with B selected gives names [B,
            // C] and index 0.
            if (LocationSettings.divisionCode.trim().equals("")) {
                if (((String[]) divisionList.get(i))[1].equals(selectedDivisionName)) {
                    checkedItem = i;
                }
            } else {
                // index within the filtered list
                if (((String[]) divisionList.get(i))[1].equals(selectedDivisionName)) {
                    checkedItem = listedCount;
                }
                // listedCount grows only after the current row is compared, so a listed row's own
                // position is the count of rows listed before it.
                if (isAddrExist) {
                    listedCount++;
                    isAddrExist = false;
                }
            }
        }

        // With a code, the array is copied from the filtered list. Without one, divArray already
        // holds every name in row order.
        if (!LocationSettings.divisionCode.trim().equals("")) {
            shipToAddrHierarchy = new String[itemArrayList.size()];
            for (int i = 0; i < shipToAddrHierarchy.length; i++) {
                shipToAddrHierarchy[i] = (String) itemArrayList.get(i);
            }

            divisionNames = shipToAddrHierarchy;
        } else {
            divisionNames = divArray;
        }

        // An office account left with no names after filtering counts as single, which skips the
        // prompt. Otherwise only exactly one name does.
        if (CustomerData.officeAccount == 1 && divisionNames.length == 0) {
            singleDivision = true;
        } else {
            singleDivision = divisionNames.length == 1;
        }

        return checkedItem;
    }

    /**
     * Shows a pending customer message first. Its OK button (alertCodeNext) continues to
     * moveToNext, and with no message the flow continues at once.
     */
    public final void onNextButtonClicked() {
        try {
            AppHelper.writeLogWithLevel(2, "btnNext", getClass().getSimpleName(), "NAV");
            String title = "Message";
            String message = CustomerData.getCustomerMessage(this, CustomerData.customerId);
            if (message != null && !message.isEmpty()) {
                String buttonText = getString(R.string.Msg_Ok);
                showAlertDialog(title, message, alertCodeNext, true, false, buttonText, "");
            } else {
                moveToNext();
            }
        } catch (Exception ex) {
            m0_2.A(this, "btnNext", ex);
        }
    }

    /**
     * Gates the next-button flow in order: a disabled customer stops it, then an unanswered
     * division prompt, then an unchosen ship-to address, and only then nextClickOperation.
     */
    public final void moveToNext() {
        try {
            AppHelper.writeLogWithLevel(2, "moveToNext", getClass().getSimpleName(), "NAV");
            if (CustomerData.customerStatus == 2) {
                MessageBuilder.create(this, 1, 2, getString(R.string.Msg_Customer_Disabled)).show();
            } else {
                // The prompt appears only when there is a real choice, a ship-to division code is
                // configured, selection is pending and no prompt has been answered yet. An empty
                // list shows the no-division message instead.
                if (!singleDivision && (!LocationSettings.divisionCode.trim().equals("")) && divisionSelectionPending && !divisionPromptDone) {
                    //Check Division prompt not made before and division to be shown
                    if (divisionList.size() == 0) {
                        MessageBuilder.create(this, 1, 2, getString(R.string.Msg_Sync_NoAuthorizedDivision)).show();
                    } else {
                        assignDivisionForSelection(divisionSelectionPending);
                    }
                } else {
                    // Request 5 returns to onActivityResult, which marks the address as checked,
                    // may copy its coordinates and then calls nextClickOperation.
                    if (LocationSettings.shipToSetting == 1 && !shipToAddressChecked) {
                        try {
                            AppHelper.writeLogWithLevel(4, "Ship To", getClass().getSimpleName(), "NAV");
                            Intent shipToIntent = new Intent(this, CustomerShipToAddress.class);
                            startActivityForResult(shipToIntent, 5);
                        } catch (Exception ex) {
                            AppHelper.logException("SelectShipToAddress", ex, getClass().getSimpleName());
                        }
                    } else {
                        nextClickOperation();
                    }
                }
            }
        } catch (Exception ex) {
            m0_2.A(this, "moveToNext", ex);
        }
    }

    /**
     * Warns when any media name for the customer group matches a downloaded product file name
     * without its extension. Example: "promo" matches "promo.mp4".
     */
    public final void checkMediaFile() {
        try {
            ArrayList mediaNames = DbCommon.getMediaFileNames(this, CustomerData.customerGroupId);
            ArrayList downloadedFiles = DbCommon.getProductFileNames();
            boolean isMediaAvailable = false;
            if (mediaNames.size() > 0 && downloadedFiles.size() > 0) {
                for (Object mediaName : mediaNames) {
                    for (String fileName : (ArrayList<String>) downloadedFiles) {
                        // compare against the file name without its extension
                        if (((String) mediaName).equals(fileName.substring(0, fileName.lastIndexOf('.')))) {
                            isMediaAvailable = true;
                            break;
                        }
                    }
                    if (isMediaAvailable) {
                        break;
                    }
                }
            }
            if (isMediaAvailable) {
                // Media alert mode 1 only shows a message. Mode 2 asks, and its Yes
                // (alertCodeMediaAlert) opens MediaMain. Other modes stay silent.
                if (LocationSettings.mediaAlertMode == 1) {
                    showMessage(getString(R.string.Msg_Media_Alert));
                } else if (LocationSettings.mediaAlertMode == 2) {
                    showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_Media_Alert),
                            alertCodeMediaAlert, false, true,
                            getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                }
            }
        } catch (Exception ex) {
            m0_2.A(this, "checkMediaFile", ex);
        }
    }

    /**
     * Shows a birthday greeting when the customer's formatted date of birth contains today's "MMM
     * dd" text. Example: "Mar 05" today matches a birth date that formats to include "Mar 05".
     */
    public final void checkBirthday() {
        try {
            CustomerRepository c = new CustomerRepository(this);
            String bDate = c.getDateOfBirth();

            bDate = AppUtils.getFormattedMonthDate(bDate);

            String currentMonth;
            try {
                Calendar c1 = Calendar.getInstance();
                SimpleDateFormat dt = new SimpleDateFormat("MMM dd");
                currentMonth = dt.format(c1.getTime());
            } catch (Exception ex) {
                ex.printStackTrace();
                currentMonth = null;
            }

            if (bDate.contains(currentMonth)) {
                showMessage(getString(R.string.Msg_Customer_BDay) + " " + CustomerData.customerName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Positive-button handler for every dialog raised with an alertCode constant. Each branch
     * continues the flow that raised that dialog.
     */
    @Override
    public final void onDialogAction(int buttonId) {
        try {
            if (buttonId == alertCodeClose) {
                finish();
            } else if (buttonId == alertCodeNext) {
                moveToNext();
            } else if (buttonId == alertCodeCaptureMandatory) {
                AppHelper.writeLogWithLevel(2, "customerImageCaptureAlert  - CustomerId = " + CustomerData.customerId,
                        this.getClass().getSimpleName(), "NAV");
                startPhotoCapture();
            } else if (buttonId == alertCodeGeoCapture) { //btnnext
                // Confirmation from the route-8 capture prompt: capture with a message, but
                // without starting a visit afterwards.
                geoCodeInProgress = true;
                startGpsCapturing(true, false);
            } else if (buttonId == alertCodeGeoCodedAlready) {
                AppHelper.writeLogWithLevel(2, "Before startGps - LocationID = " + LocationSettings.locationId, getClass().getSimpleName(), "NAV");
                AppHelper.writeLogWithLevel(2, "Before startGps  - CustomerId = " + CustomerData.customerId, getClass().getSimpleName(), "NAV");
                startGpsCapturing(true, false);
            } else if (buttonId == alertCodeGeoRecapture) { //btnnext
                geoCodeInProgress = true;
                AppHelper.writeLogWithLevel(2, "Before startGps - LocationID = " + LocationSettings.locationId, getClass().getSimpleName(), "NAV");
                AppHelper.writeLogWithLevel(2, "Before startGps  - CustomerId = " + CustomerData.customerId, getClass().getSimpleName(), "NAV");
                // Recapture from the route-8 prompt passes initiateVisit true, so the capture task
                // is told to go on to a visit.
                startGpsCapturing(true, true);
            } else if (buttonId == alertCodeMessages) {
                Intent intent = new Intent(this, CustomerMessages.class);
                startActivity(intent);
            } else if (buttonId == alertCodeReplacePicture) {
                AppHelper.writeLogWithLevel(3, "Replace picture, - Ok clicked :: iAlertMsgType ->" + buttonId, getClass().getSimpleName(), "NAV");
                uploadPhoto();
            } else if (buttonId == alertCodeMediaAlert) {
                Intent intent = new Intent(this, MediaMain.class);
                CommonMethods.startPendingIntent(this, intent, 0);
            } else if (buttonId == alertCodeGpsSettings) {
                Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(gpsOptionsIntent);
            } else if (buttonId == alertCodeVisitNow) {
                // Records the visit entry with sync enabled, then closes the profile.
                app.syncEnabled = true;
                customerVisitEntry(customerId);
                finish();
            } else if (buttonId == alertCodeMasterGeoCode) {
                startVisit("");
            } else if (buttonId == alertCodeLocationSettings) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }

        } catch (Exception ex) {
            m0_2.A(this, "doOkClick", ex);
        }
    }

    /**
     * Cancel handler. Declining a re-geocode moves on to photo capture when photo mode is on,
     * unless the prompt came from the automatic geocode.
     */
    @Override
    public final void onDialogDismiss(int buttonId) {
        try {
            if (buttonId == alertCodeGeoCodedAlready) {
                if (RouteSettings.photoCaptureMode != 0 && !autoGeoCodeFailed) {
                    startPhotoCapture();
                }
            } else if (buttonId == alertCodeReplacePicture) {
                AppHelper.writeLogWithLevel(3, "Replace picture, - Cancel clicked :: iAlertMsgType ->" + buttonId,
                        getClass().getSimpleName(), "NAV");
            }
        } catch (Exception ex) {
            m0_2.A(this, "doCancel", ex);
        }
    }

    /**
     * Language is set before super.onCreate so that the resources loaded below use it. Loading
     * then follows a fixed order: layout, initialize, parameters, divisions, header, menu.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);

        try {
            // When markActivityLoaded returns true, the screen closes at once and loads nothing.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            // Without a customer id nothing can be loaded. The alert uses alertCodeClose, so OK
            // finishes the activity.
            if (CustomerData.customerId == 0) {
                String titleText = getString(R.string.Msg_Title_Alert);
                String msgText = "Unable to read customer master data. contact support.";
                String lblOk = getString(R.string.Msg_Ok);
                showAlertDialog(titleText, msgText,
                        alertCodeClose, false, false, lblOk, "");
            } else {
                // Request code 0 is ignored by onRequestPermissionsResult; this request only asks
                // for the camera early.
                String[] mPermission = {Manifest.permission.CAMERA};
                CommonMethods.requestMissingPermissions(this, mPermission, 0);

                setContentView(R.layout.customer_profile_v2);
                // initialize must run first: it finds the views and reads customerDetails, whose
                // mode the parameter loads below use.
                initialize();
                new LocationSettings().loadParameters(customerDetails.mode, this);
                RouteSettings.loadRouteParameters(customerDetails.mode, this);
                // Divisions load before the header data because loadHeaderFooterData parses
                // divisionId and divisionIdValue, and buildOptionMenu reads divisionList.
                loadDivisionDetails();
                loadHeaderFooterData();
                ArrayList itemList = new ArrayList();
                itemList.add(R.id.item_notification);
                itemList.add(103);
                setupCustomToolbar(itemList, buildOptionMenu(), this.getString(R.string.LblTXT_Cst_Details));
                checkBirthday();
                checkMediaFile();
                boolean nextFlowStarted = false;
                // && binds tighter than ||, so this is (routeType not 8 and display bit 4 is '0')
                // or revisitKey non-zero. Example: route type 8 with revisitKey 5 still starts the
                // flow.
                if (RouteControlRepository.routeType != 8 && RouteSettings.displayBits.charAt(4) == '0' ||
                        revisitKey != 0) {
                    nextFlowStarted = true;
                    onNextButtonClicked();
                    revisitKey = 0;
                }

                // In e-invoice mode 2 the stored transaction id is cleared when the profile opens.
                if (LocationSettings.eInvoiceMode == 2) {
                    AppUtils.saveStringPref(this, "EInvoiceTransactionID", "");
                }


                app.darkTheme = true;
                loadSalesPerformance();
                // mutate gives this view its own drawable state, so tinting it does not change
                // other views sharing the same background.
                Drawable tabDrawable = DrawableHelper.wrap(findViewById(R.id.llViewPagerHeader)
                        .getBackground()).mutate();

                int mColor = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null);
                TintUtils.setTint(tabDrawable, mColor);

                Drawable nextBtnDrawable = DrawableHelper.wrap(findViewById(R.id.btnNext)
                        .getBackground()).mutate();

                mColor = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null);
                TintUtils.setTint(nextBtnDrawable, mColor);

                // The bypass extra also starts the next flow, unless the check above already
                // started it.
                if (!nextFlowStarted && getIntent().getBooleanExtra("profilescreenBypass", false)) {
                    onNextButtonClicked();
                }

                AppHelper.writeLogWithLevel(2, "onCreate -> LocationID = " + LocationSettings.locationId + " -> CustomerId = " + CustomerData.customerId,
                        getClass().getSimpleName(), "NAV");
            }
        } catch (Exception ex) {
            m0_2.A(this, "onCreate", ex);
        }
    }

    /**
     * Reloads the location and route parameters with -1 so the values for this customer's mode do
     * not remain in effect, then closes without calling super.
     */
    @Override
    public final void onBackPressed() {
        AppHelper.writeLogWithLevel(2, "KEYCODE_BACK", getClass().getSimpleName(), "NAV");
        new LocationSettings().loadParameters(-1, this);
        RouteSettings.loadRouteParameters(-1, this);
        finish();
    }

    /**
     * Clears the loaded-activity mark set through markActivityLoaded in onCreate.
     */
    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "CustomerProfile - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[],
                                                 int[] grantResults) {
        try {
            if (grantResults.length > 0) {
                // Only request 1, from startPhotoCapture, continues the photo flow.
                // The camera request made in onCreate uses 0 and is ignored here.
                if (requestCode == 1) {
                    // Photo mode 2 goes straight to the photo screen. Other modes first confirm
                    // that the current picture will be replaced. A denied permission does nothing.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && RouteSettings.photoCaptureMode == 2) {
                        uploadPhoto();
                    } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        String dialogTitle = "";
                        String dialogMessage = getString(R.string.Msg_CurentPictureReplaced);
                        String dialogPriButton = getString(R.string.LblText_Ok);
                        String dialogSecButton = getString(R.string.LblText_cancel);

                        showAlertDialog(dialogTitle, dialogMessage,
                                alertCodeReplacePicture, false, true, dialogPriButton, dialogSecButton);
                    }
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("onRequestPermissionsResult", ex, AppConstants.logTag);
        }
    }

    /**
     * Binds views and reads the intent extras. customerDetails must be present, since customerType
     * and customerId are read from it here and much later code uses it.
     */
    public final void initialize() {
        try {
            app = (VelmetixPreSalesMain) this.getApplicationContext();
            historyRepository = new CustomerDataSource(this);
            divisionList = new ArrayList();
            fieldRenderer = new ReceiptPrinter(this, 2);
            osLabel = (TextView) findViewById(R.id.txt_os);
            osValueView = (TextView) findViewById(R.id.txt_osValue);
            profileImageView = (ImageView) findViewById(R.id.imgProfilePhoto);
            LinearLayout headerContainer = (LinearLayout) findViewById(R.id.tableLayoutHeader);
            customerDetails = getIntent().getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS");
            revisitKey = getIntent().getIntExtra("RevisitKey", 0);
            isUnplannedVisit = getIntent().getBooleanExtra("com.evdenor.xnapppresales.INTENT_DATA_IS_UNPLAN_OR_NEW", false);
            weekNumber = getIntent().getIntExtra("WeekNumber", -1);
            dayNumber = getIntent().getIntExtra("DayNumber", -1);
            workingDay = getIntent().getIntExtra("WorkingDay", 0);
            // The header container receives the configured CUST_PROFILE_HEADER fields, and the
            // returned list drives loadCustomerProfileData.
            profileFields = fieldRenderer.loadCustomizedData(this, headerContainer, "CUST_PROFILE", "CUST_PROFILE_HEADER", 0);
            customerType = customerDetails.paymentTerms;
            customerId = customerDetails.status;

            preOrderChecker = new PreOrderStore();
            // Clears coordinates left on the application object, which updateCustomerGeoCode
            // writes to the customer after a capture.
            app.latitude = 0;
            app.longitude = 0;

            pendingLatitude = 0;
            pendingLongitude = 0;

            // Starts each profile with the division prompt pending and unanswered, so moveToNext
            // can ask once.
            divisionSelectionPending = true;
            singleDivision = false;
            divisionPromptDone = false;

            // Cleared before loadShipToAddress so that only a single automatic address sets it for
            // this customer.
            OrderTransactionManager.invoiceNote = null;

            if (LocationSettings.shipToSetting == 1) {
                loadShipToAddress();
            }

            osItemsValueView = (TextView) findViewById(R.id.tvOsItemsvalue);
            amountValueView = (TextView) findViewById(R.id.tvAmountvalue);
            statusModeValueView = (TextView) findViewById(R.id.tvStatusModevalue);
            storeNameView = (TextView) findViewById(R.id.tvStoreName);
            streetNameView = (TextView) findViewById(R.id.tvStreetName);
            addressView = (TextView) findViewById(R.id.tvAddress);

            creditLimitView = (TextView) findViewById(R.id.tvCreditLimit);
            creditDaysView = (TextView) findViewById(R.id.tvCreditDays);

            historyPager = (ViewPager) findViewById(R.id.vpHistory);
            historyTabs = (SlidingTabLayout) findViewById(R.id.tlHistory);

            kpiListView = (ExpandableListView) findViewById(R.id.elvKeyPerformanceIndicator);
            kpiCardLayout = (LinearLayout) findViewById(R.id.cardKeyPerformanceIndicator);
            kpiDivider = findViewById(R.id.dividerKeyPerformanceIndicator);

            noProfileImageLayout = (LinearLayout) findViewById(R.id.llNoProfileImg);
            directionLayout = (LinearLayout) findViewById(R.id.llDirection);
            infoLayout = (RelativeLayout) findViewById(R.id.ivInfo);
            promotionTabsLayout = (LinearLayout) findViewById(R.id.llPromotionTabs);

            // Needs historyPager and promotionTabsLayout, which are found above, and sets tabCount
            // before the pager adapter is built.
            loadTabsIndexes();

            historyTabs.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
            historyTabs.setDividerColors(this.getResources().getColor(android.R.color.transparent));
            historyTabs.setSelectedIndicatorColors(this.getResources().getColor(R.color.bgclr_tbar_title));
            historyTabs.setSelectedIndicatorThicknessDips(1);
            // This second call replaces the colour set just before it, leaving the selected
            // indicator transparent.
            historyTabs.setSelectedIndicatorColors(this.getResources().getColor(android.R.color.transparent));
            TabsPagerAdapter mPagerAdapter = new TabsPagerAdapter(this, getSupportFragmentManager(), tabCount);
            historyPager.setAdapter(mPagerAdapter);
            historyTabs.setViewPager(historyPager);
            // Indexes are given in order from 0, so the first tab present is index 0 and the pager
            // opens on position 0 whenever any tab exists.
            if (tabIndexFirst != -1) {
                historyPager.setCurrentItem(tabIndexFirst);
            } else if (tabIndexSecond != -1) {
                historyPager.setCurrentItem(tabIndexSecond);
            } else if (tabIndexThird != -1) {
                historyPager.setCurrentItem(tabIndexThird);
            } else if (tabIndexFourth != -1) {
                historyPager.setCurrentItem(tabIndexFourth);
            }

            // Each listener receives this activity and a small id that selects its action.
            findViewById(R.id.btnNext).setOnClickListener(new ClickHandler3(this, 1));
            directionLayout.setOnClickListener(new ClickHandler2(0, this));
            infoLayout.setOnClickListener(new ClickListener(this, 1));
            profileImageView.setOnClickListener(new NavigationClickListener(this, 1));
            noProfileImageLayout.setOnClickListener(new ClickDispatcher(this, 1));
            findViewById(R.id.ivSalesModeEdit).setOnClickListener(new ActionClickListener(this, 1));


        } catch (Exception ex) {
            m0_2.A(this, "initialize", ex);
        }
    }

    /**
     * Fills the KPI card when display bit 5 or 6 is not '0' and the app is online. It hides the
     * card and divider offline, when both bits are '0', or when no primary rows come back.
     */
    public final void loadSalesPerformance() {
        try {
            this.kpiPrimaryList = new ArrayList();
            this.kpiSecondaryList = new ArrayList();
            if (RouteSettings.displayBits.charAt(6) != '0' || RouteSettings.displayBits.charAt(5) != '0') {
                if (app.offlineMode) {
                    this.kpiCardLayout.setVisibility(View.GONE);
                    this.kpiDivider.setVisibility(View.GONE);
                } else {
                    Cursor kpiCursor = this.historyRepository.getDashboardData(CustomerData.customerId);
                    // For a language other than English the two name columns swap. In either case
                    // targetName below ends up holding the TargetName column.
                    String targetNameField = "TargetName";
                    String targetNameColumn = "TargetNameA";

                    if (AppHelper.language != null && !(AppHelper.language.length() == 0) && !AppHelper.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                        targetNameField = "TargetNameA";
                        targetNameColumn = "TargetName";
                    }

                    if (kpiCursor != null) {
                        if (kpiCursor.moveToFirst()) {
                            do {
                                ItemDetail item = new ItemDetail();
                                item.code = kpiCursor.getString(kpiCursor.getColumnIndexOrThrow(targetNameField));
                                item.name = kpiCursor.getString(kpiCursor.getColumnIndexOrThrow(targetNameColumn));
                                // Float columns are rounded to whole numbers. Example: 72.5
                                // becomes 73 and 72.4 becomes 72.
                                item.price = Math.round(kpiCursor.getFloat(kpiCursor.getColumnIndexOrThrow("TargetAchieved")));
                                item.cost = Math.round(kpiCursor.getFloat(kpiCursor.getColumnIndexOrThrow("PercentageAchievedMonth")));
                                item.scaleFactor = Math.round(kpiCursor.getFloat(kpiCursor.getColumnIndexOrThrow("PercentageAchievedMonth")));
                                item.ratio = kpiCursor.getInt(kpiCursor.getColumnIndexOrThrow("DisplayIndicator"));
                                item.unit = kpiCursor.getString(kpiCursor.getColumnIndexOrThrow("TargetGroup"));
                                item.weight = Math.round(kpiCursor.getFloat(kpiCursor.getColumnIndexOrThrow("Threshold1")));
                                item.discount = Math.round(kpiCursor.getFloat(kpiCursor.getColumnIndexOrThrow("Balance")));
                                item.tax = Math.round(kpiCursor.getFloat(kpiCursor.getColumnIndexOrThrow("Target")));
                                item.maxPrice = Math.round(kpiCursor.getFloat(kpiCursor.getColumnIndexOrThrow("ThresholdMonthTarget")));
                                String targetName = item.code;
                                if (AppHelper.language != null && !(AppHelper.language.length() == 0) && !AppHelper.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                                    targetName = item.name;
                                }
                                // A row with an empty TargetGroup, or a group equal to its own
                                // TargetName, is a group header. Example: group "Volume" and name
                                // "Volume" is primary, and name "Brand X" in group "Volume" is
                                // secondary.
                                if (item.unit == null || item.unit.equals("") || item.unit.equalsIgnoreCase(targetName)) {
                                    this.kpiPrimaryList.add(item);
                                } else {
                                    this.kpiSecondaryList.add(item);
                                }
                            } while (kpiCursor.moveToNext());
                        }

                        kpiCursor.close();
                    }

                    // The card shows only when at least one header row exists. Secondary rows
                    // alone do not make it visible.
                    if (this.kpiPrimaryList != null && this.kpiPrimaryList.size() > 0) {
                        this.kpiCardLayout.setVisibility(View.VISIBLE);
                        this.kpiDivider.setVisibility(View.VISIBLE);

                        DashboardChildAdapter kpiAdapter = new DashboardChildAdapter(this, this.kpiPrimaryList, this.kpiSecondaryList, kpiListView);
                        kpiListView.setAdapter(kpiAdapter);
                    } else {
                        this.kpiCardLayout.setVisibility(View.GONE);
                        this.kpiDivider.setVisibility(View.GONE);
                    }
                }
            } else {
                this.kpiCardLayout.setVisibility(View.GONE);
                this.kpiDivider.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            m0_2.A(this, "loadSalesPerformance", ex);
        }
    }

    /**
     * Order matters: the credit texts must be set before loadCustomerProfileData reads them for
     * source keys 13, 14 and 16. salesModeText is set by it when a SalesMode field is configured.
     */
    public final void loadHeaderFooterData() {
        // Empty ids default to "0" so the parseInt calls below receive a number.
        if (divisionId == null || divisionId.equals("")) {
            divisionId = "0";
        }
        // When a division lookup key is configured, a non-zero id from DbCommon.getDivisionId
        // replaces divisionIdValue.
        if (!LocationSettings.divisionLookupKey.isEmpty()) {
            int divisionIdTemp = DbCommon.getDivisionId(this);
            if (divisionIdTemp != 0) {
                divisionIdValue = String.valueOf(divisionIdTemp);
            }
        }
        if (divisionIdValue == null || divisionIdValue.equals("")) {
            divisionIdValue = "0";
        }

        loadCreditInformation(Integer.parseInt(this.divisionId), Integer.parseInt(this.divisionIdValue));
        // Runs before the online refresh below, so the profile fields read CustomerData and the
        // credit texts as they stand at this point.
        loadCustomerProfileData();
        try {
            // Online, the backend customer details are reloaded into CustomerData before the
            // geocode and address fields are read.
            if (!app.offlineMode) {
                CustomerData vDataBackEnd = new CustomerData(this);
                vDataBackEnd.getCustomerDetails(customerId);
            }
            customerStatus = customerDetails.id;
            serviceStatus = customerDetails.type;
            latitude = CustomerData.geoCodeY;
            longitude = CustomerData.geoCodeX;

            // Offline, the balance is looked up by customerDetails.paymentTerms instead of
            // CustomerData.customerId. Element 0 is the outstanding amount and element 1 the
            // second figure shown in the OS label and item count.
            double[] outstandingAmt = DbCommon.getTotalInvoiceBalanceAmt(app.offlineMode ? customerDetails.paymentTerms : CustomerData.customerId, this);
            customerDetails.balance = outstandingAmt[0];
            // These assignments replace the credit texts from loadCreditInformation. The profile
            // fields already used the earlier values.
            creditLimitText = customerDetails.notes;
            creditDaysText = customerDetails.createdBy;
            extraInfoText = customerDetails.updatedDate;

            // For non-negative statuses the extra text is the visit frequency from the customer
            // sequence.
            if ((customerStatus) >= 0) {
                extraInfoText = new CustomerSequenceDao(this).getCustomerFrequency(customerId);
            }
            osValueView.setText(Html.fromHtml(getString(R.string.LblText_OSVal) + "<b>" + AppUtils.formatDouble(outstandingAmt[0], AmountFormat.decimals) + "</b>"));
            osLabel.setText(Html.fromHtml(getString(R.string.LblText_OS) + "<b>" + AppUtils.formatDouble(outstandingAmt[1], AmountFormat.decimals) + "</b>"));

            osItemsValueView.setText(" " + AppUtils.formatDouble(outstandingAmt[1], AmountFormat.decimals));
            amountValueView.setText(" " + app.currencySymbol + AppUtils.formatDouble(outstandingAmt[0], AmountFormat.decimals));
            if (AppHelper.language != null && !(AppHelper.language.length() == 0) && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                storeNameView.setText(CustomerData.customerNameA);
            } else {
                storeNameView.setText(CustomerData.customerName);
            }

            // Address parts are joined with commas, and empty parts are skipped. Example: "12
            // Main", "" and "Block B" give "12 Main,Block B".
            StringBuilder ads1 = new StringBuilder();
            StringBuilder ads2 = new StringBuilder();
            if (CustomerData.address1 != null && !CustomerData.address1.isEmpty()) {
                ads1.append(CustomerData.address1);
            }
            if (CustomerData.address2 != null && !CustomerData.address2.isEmpty()) {
                if (!ads1.toString().isEmpty()) {
                    ads1.append(",");
                }
                ads1.append(CustomerData.address2);

            }
            if (CustomerData.address3 != null && !CustomerData.address3.isEmpty()) {
                if (!ads1.toString().isEmpty()) {
                    ads1.append(",");
                }
                ads1.append(CustomerData.address3);
            }
            if (CustomerData.city != null && !CustomerData.city.isEmpty()) {
                ads2.append(CustomerData.city);
            }

            if (CustomerData.state != null && !CustomerData.state.isEmpty()) {
                if (!ads2.toString().isEmpty()) {
                    ads2.append(",");
                }
                ads2.append(CustomerData.state);
            }
            if (CustomerData.zip != null && !CustomerData.zip.isEmpty()) {
                if (!ads2.toString().isEmpty()) {
                    ads2.append(",");
                }
                ads2.append(CustomerData.zip);
            }
            streetNameView.setText(ads1.toString());
            addressView.setText(ads2.toString());

        } catch (Exception ex) {
            m0_2.A(this, "loadHeaderFooterData", ex);
        }
        // Runs after the try block, so the photo still loads when the header data fails.
        loadProfileImage();
        // Without a configured SalesMode field the customer's sales mode is shown as cash or credit.
        if (salesModeText == null) {
            salesModeText = getString(CustomerData.salesMode == 0 ? R.string.LblTXT_Cash : R.string.LblText_Credit);
        }
        statusModeValueView.setText(" " + salesModeText);
    }

    /**
     * With exactly one ship-to address, that address is used without asking. Several addresses
     * leave shipToAddressChecked false so moveToNext opens the picker, and none clears the ship-to
     * values.
     */
    public final void loadShipToAddress() {
        // Reset first so that coordinates from a previous customer are not used when this customer
        // has several addresses or none.
        CustomerShipToAddress.defaultLatitude = 0;
        CustomerShipToAddress.defaultLongitude = 0;

        try {
            ArrayList shipToList = ShipToAddress.loadShipToAddresses(this);
            if (shipToList.size() > 0) {
                if (shipToList.size() == 1) {
                    OrderTransactionManager.invoiceNote = ((ShipToAddress) shipToList.get(0)).shipToCode;
                    InvoiceTransaction.invoiceBatchInfo = ((ShipToAddress) shipToList.get(0)).shipToCode;

                    CustomerShipToAddress.defaultLatitude = ((ShipToAddress) shipToList.get(0)).geoCodeX;
                    CustomerShipToAddress.defaultLongitude = ((ShipToAddress) shipToList.get(0)).geoCodeY;


                    // Under force-GPS mode 1, the single address's coordinates become the
                    // customer's, with latitude taking the address geoCodeY and longitude its
                    // geoCodeX, as for the customer geocode.
                    if (RouteSettings.forceGpsMode == 1) {
                        if (LocationSettings.shipToSetting == 1) {
                            if (CustomerShipToAddress.defaultLatitude != 0 || CustomerShipToAddress.defaultLongitude != 0) {
                                AppHelper.writeLogWithLevel(2, "isShipToAddrAvailable: getForceGPS() = 1 -> shipToGeoCodeY " + CustomerShipToAddress.defaultLongitude,
                                        getClass().getSimpleName(), "NAV");
                                latitude = CustomerShipToAddress.defaultLongitude;
                                longitude = CustomerShipToAddress.defaultLatitude;
                            }
                        }
                    }

                    shipToAddressChecked = true;
                }
            } else {
                shipToAddressChecked = true;
                OrderTransactionManager.invoiceNote = null;
                InvoiceTransaction.invoiceBatchInfo = null;
                CustomerShipToAddress.defaultLatitude = 0;
                CustomerShipToAddress.defaultLongitude = 0;
            }
        } catch (Exception ex) {
            m0_2.A(this, "isShipToAddrAvailable", ex);
        }

    }

    /**
     * Refreshes the static DivisionInfo values for the customer and division, then derives the
     * limit, days and status texts from them. A blocked credit status takes precedence over the
     * customer status.
     */
    public final void loadCreditInformation(int divId, int divValueId) {
        // The values refreshed here are static on DivisionInfo, so the later credit texts, source
        // keys 32 and 33 and the credit-details return all read the same figures.
        try {
            //Refresh Credit Information based on customer ID
            DivisionInfo creditControlData = new DivisionInfo(this);
            creditControlData.refreshCreditDetails(CustomerData.customerId, divId, divValueId, CustomerData.salesMode, CustomerData.billToCustomer);

            AppHelper.writeLog(4, "loadCreditInformation : division val : " + divId, this.getClass().getName());
            this.creditLimitText = AppUtils.formatDouble(DivisionInfo.creditLimit, AmountFormat.decimals);
            this.creditDaysText = String.valueOf(DivisionInfo.remainingDays);
            if (DivisionInfo.blocked == 1) {
                this.creditStatusText = this.getString(R.string.LblText_Credit_Blocked);
            } else {
                // This local shadows the customerStatus field and reads
                // CustomerData.customerStatus: 0 is inactive, 2 is disabled and any other value is
                // active.
                int customerStatus = CustomerData.customerStatus;
                if (customerStatus == 0) {
                    this.creditStatusText = this.getString(R.string.LblText_Customer_Inactive);
                } else if (customerStatus == 2) {
                    this.creditStatusText = this.getString(R.string.LblText_Customer_Disabled);
                } else {
                    this.creditStatusText = this.getString(R.string.LblText_Customer_Active);
                }
            }

            //Display Credit Information on View
            creditLimitView.setText(app.currencySymbol + this.creditLimitText);
            creditDaysView.setText(" " + this.creditDaysText);

        } catch (Exception ex) {
            m0_2.A(this, "loadCreditInformation", ex);
        }
    }

    /**
     * Gives each history tab with at least one row the next free position. Example: no sales rows,
     * 3 pending invoices and 2 promotions give second tab 0 and fourth tab 1, with tabCount 2.
     */
    public final void loadTabsIndexes() {
        try {
            tabIndexFirst = -1;
            tabIndexSecond = -1;
            tabIndexThird = -1;
            tabIndexFourth = -1;
            tabCount = 0;
            if (countRows(historyRepository.getSalesHistory()) > 0) {
                tabIndexFirst = tabCount;
                tabCount++;
            }

            if (countRows(historyRepository.getPendingInvoices(CustomerData.customerId)) > 0) {
                tabIndexSecond = tabCount;
                tabCount++;
            }

            if (countRows(historyRepository.getSalesHistory()) > 0) {
                tabIndexThird = tabCount;
                tabCount++;
            }

            if (countRows(historyRepository.getPromotionList()) > 0) {
                tabIndexFourth = tabCount;
                tabCount++;
            }

            // The tab strip is hidden when no tab has data.
            if (tabCount == 0) {
                promotionTabsLayout.setVisibility(View.GONE);
            } else {
                promotionTabsLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            m0_2.A(this, "loadTabs", ex);
        }
        // Added outside the try block, so the page listener is attached even when counting fails.
        historyPager.addOnPageChangeListener(new ProfilePageChangeListener(this));
    }

    /**
     * Closes the cursor in finally, so the count is read and the cursor released whether or not
     * getCount throws.
     */
    private int countRows(Cursor cursor) {
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Resolves every configured profile field from four cursors, two lookup maps and the credit
     * texts, then sets or hides its view. Offline it also copies the customer row into
     * CustomerData.
     */
    public final void loadCustomerProfileData() {
        Cursor customerInfoCursor = null, salesInfoCursor = null, customerCursor = null, walletCursor = null;
        try {
            AppHelper.writeLogWithLevel(3, "loadCustomerProfileData", getClass().getSimpleName(), "TRACE");
            CustomerRepository cr = new CustomerRepository(this);
            // The query text is built from the integer customerId.
            String q = "SELECT * From RtCustomerInfo  where CustomerId = " + customerId;
            customerInfoCursor = ((VelmetixPreSalesMain) cr.owner).database.query(q);
            q = "SELECT * From RptCustomerInformation where CustomerId = " + customerId;
            salesInfoCursor = ((VelmetixPreSalesMain) cr.owner).database.query(q);
            customerCursor = cr.getCustomerDetails(customerType, customerId, app.offlineMode);
            q = "SELECT * FROM RtCustomerWallet  WHERE CustomerId = " + customerId;
            walletCursor = ((VelmetixPreSalesMain) cr.owner).database.query(q);

            HashMap localDataMap = cr.getCustomerCategories();
            boolean isCustomerInfoAvailable;
            if (customerInfoCursor != null && customerInfoCursor.moveToFirst()) {
                customerDetails.memo = customerInfoCursor.getString(customerInfoCursor.getColumnIndexOrThrow("InviteCode"));
                isCustomerInfoAvailable = true;
            } else {
                isCustomerInfoAvailable = false;
            }
            boolean isSalesInfoAvailable = salesInfoCursor != null && salesInfoCursor.moveToFirst();
            boolean isCustomerAvailable = customerCursor != null && customerCursor.moveToFirst();
            boolean isWalletAvailable = walletCursor != null && walletCursor.moveToFirst();

            HashMap subChannelMap = cr.getCustomerHierarchies();
            if (profileFields != null) {
                // A field's columnName may list several parts split by ':'. Each part is resolved,
                // formatted and appended with the field's separator. Example: "Phone:Mobile"
                // yields both values joined.
                for (FormField formField : (ArrayList<FormField>) profileFields) {
                    String columnIndexes = formField.columnName;
                    String columnValue;
                    if (columnIndexes != null && !columnIndexes.equals("")) {
                        // each entry is either a column name (source key 0) or a numeric source key
                        String[] columnIndexValues = columnIndexes.split(":");
                        int mSourceKey = 0;
                        columnValue = "";
                        for (int numOfColumnValues = 0; numOfColumnValues < columnIndexValues.length; numOfColumnValues++) {
                            String columnName = columnIndexValues[numOfColumnValues];
                            mSourceKey = 0;
                            try {
                                // A part that is not a number leaves mSourceKey at 0 and is
                                // treated as a column name. A numeric part selects a computed
                                // value from the switch below.
                                mSourceKey = Integer.parseInt(columnName);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            String fieldValue;
                            if (mSourceKey == 0) {
                                if (formField.dbTableName.equalsIgnoreCase("CUSTOMERINFO")) {
                                    if (isCustomerInfoAvailable) {
                                        // A valueFormat of "1" reads the column as a double.
                                        // Example: 1500 becomes "1500.0" before formatting.
                                        if (formField.valueFormat.trim().length() > 0 && formField.valueFormat.equalsIgnoreCase(String.valueOf(1))) {
                                            fieldValue = String.valueOf(customerInfoCursor.getDouble(customerInfoCursor.getColumnIndexOrThrow(columnName)));
                                        } else {
                                            fieldValue = customerInfoCursor.getString(customerInfoCursor.getColumnIndexOrThrow(columnName));
                                        }
                                    } else {
                                        fieldValue = "";
                                    }
                                } else if (formField.dbTableName.equalsIgnoreCase("CUSTOMERSALESINFO")) {
                                    if (isSalesInfoAvailable) {
                                        if (formField.valueFormat.trim().length() > 0 && formField.valueFormat.equalsIgnoreCase(String.valueOf(1))) {
                                            fieldValue = String.valueOf(salesInfoCursor.getDouble(salesInfoCursor.getColumnIndexOrThrow(columnName)));
                                        } else {
                                            fieldValue = salesInfoCursor.getString(salesInfoCursor.getColumnIndexOrThrow(columnName));
                                        }
                                    } else {
                                        fieldValue = "";
                                    }
                                } else if (formField.dbTableName.equalsIgnoreCase("CUSTOMER")) {
                                    if (isCustomerAvailable) {
                                        // In the CUSTOMER table only SalesMode produces a value,
                                        // and it also becomes salesModeText. Any other column
                                        // there, including the localized name, yields an empty
                                        // value.
                                        if (formField.code.equalsIgnoreCase("CUSTOMER_NAME")) {
                                            if (AppHelper.language != null && AppHelper.language.length() != 0
                                                    && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                                                columnName = "CustomerNameA";
                                            } else {
                                                columnName = "CustomerName";
                                            }
                                        }
                                        if (columnName.equalsIgnoreCase("SalesMode")) {
                                            fieldValue = customerCursor.getString(customerCursor.getColumnIndexOrThrow(columnName));
                                            salesModeText = fieldRenderer.formatFieldValue(formField, fieldValue);
                                        } else {
                                            fieldValue = "";
                                        }
                                    } else {
                                        fieldValue = "";
                                    }
                                } else if (!formField.dbTableName.equalsIgnoreCase("WALLET")) {
                                    fieldValue = formField.value;
                                } else if (isWalletAvailable && RouteSettings.walletMode != 0) {
                                    if (formField.valueFormat.trim().length() > 0 && formField.valueFormat.equalsIgnoreCase(String.valueOf(1))) {
                                        fieldValue = String.valueOf(walletCursor.getDouble(walletCursor.getColumnIndexOrThrow(columnName)));
                                    } else {
                                        fieldValue = walletCursor.getString(walletCursor.getColumnIndexOrThrow(columnName));
                                    }
                                } else {
                                    fieldValue = "";
                                }
                            } else {
                                // Keys 1 and 2 look up hierarchy names, and keys 3 to 11 and 37
                                // look up category names by customerDetails values. Keys 13 to 16
                                // reuse the credit texts. Keys not handled, such as 12 or 17, give
                                // an empty value.
                                switch (mSourceKey) {
                                    case 1:
                                        fieldValue = (String) subChannelMap.get(customerDetails.subGroup);
                                        break;
                                    case 2:
                                        fieldValue = (String) subChannelMap.get(customerDetails.regionCode);
                                        break;
                                    case 3:
                                        fieldValue = (String) localDataMap.get(customerDetails.companyName);
                                        break;
                                    case 4:
                                        fieldValue = (String) localDataMap.get(customerDetails.addressLine1);
                                        break;
                                    case 5:
                                        fieldValue = (String) localDataMap.get(customerDetails.getPriceList());
                                        break;
                                    case 6:
                                        fieldValue = (String) localDataMap.get(customerDetails.getTaxGroup());
                                        break;
                                    case 7:
                                        fieldValue = (String) localDataMap.get(customerDetails.shippingMethod);
                                        break;
                                    case 8:
                                        fieldValue = (String) localDataMap.get(customerDetails.territoryCode);
                                        break;
                                    case 9:
                                        fieldValue = (String) localDataMap.get(customerDetails.districtCode);
                                        break;
                                    case 10:
                                        fieldValue = (String) localDataMap.get(customerDetails.zoneCode);
                                        break;
                                    case 11:
                                        fieldValue = (String) localDataMap.get(customerDetails.areaCode);
                                        break;
                                    case 13:
                                        fieldValue = creditLimitText;
                                        break;
                                    case 14:
                                        fieldValue = creditDaysText;
                                        break;
                                    case 15:
                                        fieldValue = extraInfoText;
                                        break;
                                    case 16:
                                        fieldValue = creditStatusText;
                                        break;
                                    case 18:
                                        if (CustomerData.parameter103Value == 1) {
                                            fieldValue = this.getString(R.string.Msg_Yes);
                                        } else {
                                            fieldValue = this.getString(R.string.Msg_No);
                                        }
                                        break;
                                    case 19:
                                        fieldValue = selectedDivisionName;
                                        break;
                                    case 28:
                                        fieldValue = customerDetails.priority;
                                        break;
                                    case 29:
                                        fieldValue = customerDetails.updatedBy;
                                        break;
                                    case 31:
                                        fieldValue = DbCommon.getHierarchyDescription(this, customerDetails.route);
                                        break;
                                    case 32:
                                        // Available credit is the limit minus the balance due.
                                        // Example: 5000 minus 1200 gives 3800.
                                        fieldValue = AppUtils.formatDoubleDefault(DivisionInfo.creditLimit - DivisionInfo.getCustomerBalanceDue());
                                        break;
                                    case 33:
                                        fieldValue = String.valueOf(DivisionInfo.allowedDays);
                                        break;
                                    case 37:
                                        fieldValue = (String) localDataMap.get(customerDetails.imagePath);
                                        break;
                                    case 38:
                                        // delivery vehicle type, only when deliveries are pending
                                        if (LocationSettings.truckModeEnabled == 1
                                                && new OrderDeliveryStore(this).countUnDeliveredOrders(CustomerData.getCustomerId()) > 0) {
                                            int mDeliveryMode = CustomerData.getDeliveryVehicleType(CustomerData.getCustomerId(), this);
                                            if (mDeliveryMode == 1) {
                                                fieldValue = getResources().getString(R.string.lblText_truck);
                                            } else if (mDeliveryMode == 2) {
                                                fieldValue = getResources().getString(R.string.lblText_bike);
                                            } else {
                                                fieldValue = "";
                                            }
                                        } else {
                                            fieldValue = "";
                                        }
                                        break;
                                    case 41:
                                        if (customerDetails.reserved != 0) {
                                            fieldValue = "Yes";
                                        } else {
                                            fieldValue = "No";
                                        }
                                        break;
                                    case 42:
                                        fieldValue = DbCommon.getLastResponseDateTime(CustomerData.getCustomerId(), this);
                                        break;
                                    default:
                                        fieldValue = "";
                                        break;
                                }
                            }

                            // Null and empty collapse to "" so the string checks below need no
                            // null test.
                            if (fieldValue == null || fieldValue.equals("")) fieldValue = "";

                            // Display type 5 keeps the raw value, and every other type goes
                            // through the renderer's formatting.
                            if (!fieldValue.equals("") && formField.displayType != 5)
                                fieldValue = fieldRenderer.formatFieldValue(formField, fieldValue);

                            // The separator goes in only between two non-empty parts. Example: "A"
                            // then "B" gives "A", the separator, then "B", while "A" then ""
                            // leaves "A".
                            if (!columnValue.equals("") && !fieldValue.equals(""))
                                columnValue = columnValue + ReceiptPrinter.toDelimiter(formField.separator);

                            if (fieldValue.length() == 0 && formField.getFormat() != null && formField.getFormat().equalsIgnoreCase("1"))
                                fieldValue = "0";

                            columnValue = columnValue + fieldValue;
                        }
                    } else {
                        columnValue = formField.value;
                    }
                    // An empty result hides the field's view. Only mode 0 fields have text
                    // written, and views of other modes are left as they are.
                    if (columnValue.equals("")) {
                        if (formField.getView() != null) formField.getView().setVisibility(View.GONE);
                    } else if (formField.mode == 0 && formField.getView() != null) {
                        if (formField.getView().getVisibility() != View.VISIBLE) {
                            formField.getView().setVisibility(View.VISIBLE);
                        }
                        ((TextView) formField.getView()).setText(columnValue);
                    }
                }
            }

            // Offline, the local customer row becomes the source for the coordinates, the toolbar
            // title and the CustomerData contact and address values. Null columns leave the
            // existing values in place.
            if (app.offlineMode) {
                longitude = customerCursor.getDouble(customerCursor.getColumnIndexOrThrow("GeoCodeX"));
                latitude = customerCursor.getDouble(customerCursor.getColumnIndexOrThrow("GeoCodeY"));
                String customerName = customerCursor.getString(customerCursor.getColumnIndexOrThrow("CustomerName"));
                if (!customerName.equalsIgnoreCase("")) {
                    CustomerData.setCustomerName(customerName);
                    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_header);
                    toolbar.setTitle(CustomerData.getCustomerName());
                }
                String customerCode = customerCursor.getString(customerCursor.getColumnIndexOrThrow("CustomerCode"));
                if (!customerCode.equalsIgnoreCase("")) {
                    CustomerData.setCustomerCode(customerCode);
                }
                if (customerCursor.getString(customerCursor.getColumnIndexOrThrow("Phone")) != null) {
                    CustomerData.setPhone(customerCursor.getString(customerCursor.getColumnIndexOrThrow("Phone")));
                    CustomerData.mobile = CustomerData.getPhone();
                }
                if (customerCursor.getString(customerCursor.getColumnIndexOrThrow("ContactPerson")) != null) {
                    CustomerData.setContactPerson(customerCursor.getString(customerCursor.getColumnIndexOrThrow("ContactPerson")));
                }
                if (customerCursor.getString(customerCursor.getColumnIndexOrThrow("Address1")) != null) {
                    CustomerData.setAddress1(customerCursor.getString(customerCursor.getColumnIndexOrThrow("Address1")));
                }
                if (customerCursor.getString(customerCursor.getColumnIndexOrThrow("Address2")) != null) {
                    CustomerData.setAddress2(customerCursor.getString(customerCursor.getColumnIndexOrThrow("Address2")));
                }
                if (customerCursor.getString(customerCursor.getColumnIndexOrThrow("Address3")) != null) {
                    CustomerData.setAddress3(customerCursor.getString(customerCursor.getColumnIndexOrThrow("Address3")));
                }
                if (customerCursor.getString(customerCursor.getColumnIndexOrThrow("Email")) != null) {
                    CustomerData.setEmail(customerCursor.getString(customerCursor.getColumnIndexOrThrow("Email")));
                }
                String mobileNumber = customerCursor.getString(customerCursor.getColumnIndexOrThrow("Mobile"));
                if (mobileNumber != null && !mobileNumber.isEmpty()) {
                    CustomerData.mobile = mobileNumber;
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("loadCustomerProfileData", ex, this.getClass().getSimpleName());
        } finally {
            // Every cursor is closed in finally, whether the loop above finished or threw.
            if (customerInfoCursor != null) {
                customerInfoCursor.close();
            }
            if (salesInfoCursor != null) {
                salesInfoCursor.close();
            }
            if (customerCursor != null) {
                customerCursor.close();
            }
            if (walletCursor != null) {
                walletCursor.close();
            }
        }

    }

    /**
     * Shows the _Copy file from getCustomerProfileImage when it exists, or the no-photo layout
     * otherwise.
     */
    public final void loadProfileImage() {
        profileImageView.setAdjustViewBounds(true);
        File mImgFile = getCustomerProfileImage();

        if (mImgFile != null && mImgFile.exists()) {
            noProfileImageLayout.setVisibility(View.GONE);
            profileImageView.setVisibility(View.VISIBLE);

            // Both of Glide's caches are skipped, so a new photo written to the same path is
            // loaded again instead of coming from cache.
            RequestOptions options = new RequestOptions();
            options.skipMemoryCache(true);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            RequestBuilder thumbnailRequestDetail = (RequestBuilder) Glide.with(this).as(Drawable.class)
                    .load(mImgFile)
                    .centerCrop();
            ((RequestBuilder) thumbnailRequestDetail.circleCrop()).apply(options).into(profileImageView);
        } else {
            noProfileImageLayout.setVisibility(View.VISIBLE);
            profileImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the photo each time the screen returns to the foreground, so a picture taken in
     * another screen appears.
     */
    @Override
    public final void onResume() {
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        try {
            super.onResume();
            loadProfileImage();
        } catch (Exception ex) {
            m0_2.A(this, "onResume", ex);
        }
    }

    /**
     * Continues the flows started with each request code: 8 dynamic password, 4 dashboard, 15
     * odometer, 5 ship-to, 2 edit, 100 profile actions, 50 credit details, notifications and 6
     * photo or navigation.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 8) && (resultCode == RESULT_OK)) {
            // A correct dynamic password resets the GPS attempts and runs the same location and
            // master-geocode checks as the next flow before starting the visit.
            gpsAttemptCount = 0;
            AppHelper.writeLogWithLevel(2, "OnAcivityresult : dynamic password entered,starting visit  ",
                    getClass().getSimpleName(), "NAV");
            if (isLocationServiceEnabled()) {
                if (RouteSettings.masterGeoCodeMode == 1 && latitude == 0 && longitude == 0) {
                    showMasterGeoCodeAlert();
                } else {
                    if (RouteSettings.masterGeoCodeMode == 2 && latitude == 0 && longitude == 0) {
                        showMasterGeoCodeMandatoryAlert();
                    } else {
                        startVisit("");
                    }
                }
            }
        } else if ((requestCode == 4) && (resultCode == RESULT_OK)) {
            visitKeyGeneration("");
        } else if ((requestCode == 15) && (resultCode == RESULT_OK)) {
            // After the odometer, the customer dashboard opens when KPI display is on and the app
            // is online. Its OK (request 4) then calls visitKeyGeneration, and otherwise the visit
            // is recorded at once.
            if ((RouteSettings.displayBits.charAt(6) != '0' || RouteSettings.displayBits.charAt(5) != '0') && !app.offlineMode) {
                CustomerDashboard.mToFinish = false;
                Intent in = new Intent(this, CustomerDashboardV2.class);
                in.putExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS", customerDetails);
                startActivityForResult(in, 4);
            } else {
                visitKeyGeneration("");
            }
        } else if (resultCode == RESULT_OK && requestCode == 5) {
            // A chosen ship-to address marks the step as done. Under force-GPS mode 1, its
            // coordinates replace the customer's before nextClickOperation continues.
            shipToAddressChecked = true;
            if (RouteSettings.forceGpsMode == 1) {
                if (LocationSettings.shipToSetting == 1) {
                    if (CustomerShipToAddress.defaultLatitude != 0 || CustomerShipToAddress.defaultLongitude != 0) {
                        AppHelper.writeLogWithLevel(2, "OnAcivityresult : SHIPTO-> ForceGPS=1 next click called ",
                                getClass().getSimpleName(), "NAV");
                        latitude = CustomerShipToAddress.defaultLongitude;
                        longitude = CustomerShipToAddress.defaultLatitude;
                    }
                }
            }
            nextClickOperation();
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            loadCustomerProfileData();
        } else if (requestCode == 100) {

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String action = data.getStringExtra("action");
                    // action is compared without a null check, so the returning screen must supply
                    // it. "direction" opens the map with the customer's coordinates, and
                    // "salesModeEdit" opens the credit details.
                    if (action.equals("direction")) {
                        Intent intent = new Intent(this, CustomerProfileMapActivity.class);
                        intent.putExtra("latitude", CustomerData.geoCodeY);
                        intent.putExtra("longitude", CustomerData.geoCodeX);
                        intent.putExtra("servivestatus", serviceStatus);
                        CommonMethods.startPendingIntent(this, intent, 0);
                    } else if (action.equals("salesModeEdit")) {
                        goToCreditDetails();
                    }
                }
            } else {
                loadProfileImage();
            }
        } else if (requestCode == 50) {
            // Rebuilds the credit texts from the refreshed DivisionInfo. Credit days add
            // LocationSettings.creditDaysExtra. Example: 30 plus 5 shows 35.
            creditLimitText = AppUtils.formatDouble(DivisionInfo.creditLimit, AmountFormat.decimals);
            creditDaysText = String.valueOf(DivisionInfo.creditDays + LocationSettings.creditDaysExtra);

            creditLimitView.setText(" " + app.currencySymbol + creditLimitText);
            creditDaysView.setText(" " + creditDaysText);
            if (CustomerData.salesMode == 0) {
                salesModeText = getString(R.string.LblTXT_Cash);
            } else {
                salesModeText = getString(R.string.LblText_Credit);
            }

            statusModeValueView.setText(" " + salesModeText);
        } else if (requestCode == notificationsRequestCode) {
            // The menu is rebuilt, not reused, so any change made while the notifications screen
            // was open shows up.
            ArrayList itemList = new ArrayList();
            itemList.add(R.id.item_notification);
            itemList.add(103);
            setupCustomToolbar(itemList, buildOptionMenu(), this.getString(R.string.LblTXT_Cst_Details));
        } else if (requestCode == 6) {
            // In photo mode 2 the stored profile image must exist. Otherwise a mandatory alert
            // reopens capture on OK, and return skips the geocode update until a photo is saved.
            if (RouteSettings.photoCaptureMode == 2) {
                boolean bFlag = false;
                try {
                    File mPath = new File(AppConstants.basePath + "/Customer Profile");
                    if (!mPath.exists()) {
                        mPath.mkdirs();
                    }
                    File mFile = new File(mPath.getPath(), RouteControlRepository.routeKey + "_" + CustomerData.customerCode + ".jpg");
                    bFlag = mFile.exists();
                } catch (Exception ex) {
                    AppHelper.logException("isCustomerImageExist", ex, getClass().getName());
                }
                if (!bFlag) {
                    try {
                        AppHelper.writeLogWithLevel(3, "customerImageCaptureAlert", getClass().getSimpleName(), "TRACE");
                        String dialogTitle = getString(R.string.Msg_Prompt);
                        String dialogMessage = getString(R.string.Msg_Customer_Image_Mandatory);
                        String dialogPriButton = getString(R.string.Msg_Ok);
                        String dialogSecButton = "";
                        showAlertDialog(dialogTitle, dialogMessage,
                                alertCodeCaptureMandatory, true, false, dialogPriButton, dialogSecButton);
                    } catch (Exception ex) {
                        m0_2.A(this, "customerImageCaptureAlert", ex);
                    }
                    return;
                }
            }

            // After a photo return the captured coordinates are saved, then the profile fields are
            // reloaded to show the new values.
            updateCustomerGeoCode();
            loadCustomerProfileData();
        }
    }

    /**
     * Shows the success message, saves app.longitude and app.latitude to the customer through both
     * the insert and the update call, then copies them into CustomerData and this screen's
     * coordinates.
     */
    public final void updateCustomerGeoCode() {
        try {
            AppHelper.writeLogWithLevel(2, "Handler Gps - LocationID = " + LocationSettings.locationId, getClass().getSimpleName(), "NAV");
            AppHelper.writeLogWithLevel(2, "Handler Gps - CustomerId = " + CustomerData.customerId, getClass().getSimpleName(), "NAV");
            MessageBuilder.create(this, 1, 4, getString(R.string.Msg_GeoCodeSuccessfull)).show();
            CustomerData.insertCustomerGeoCode(this, app.longitude, app.latitude);
            CustomerData.updateCustomerGeoCode(this, app.longitude, app.latitude);
            CustomerData.geoCodeX = app.longitude;
            CustomerData.geoCodeY = app.latitude;
            latitude = CustomerData.geoCodeY;
            longitude = CustomerData.geoCodeX;
        } catch (Exception ex) {
            m0_2.A(this, "updateCustomerGeoCode", ex);
        }
    }

    /**
     * Normally uses request 5 and closes the profile. The "PerfectStore" path uses request 0 and
     * keeps the profile open beneath the operation menu.
     */
    public final void moveToOperationMenu(String callingScreen) {
        try {
            AppHelper.logTrace(" CustomerProfileV1 - CustomerCode -> " + CustomerData.customerCode + ", CustomerId -> "
                    + CustomerData.customerId + ", Visited StartTime -> " + AppConstants.visitStartTime);
            Intent operationMenuIntent = new Intent(this, OperationMenu.class);
            operationMenuIntent.putExtra("Calling Class", callingScreen);
            if (!callingScreen.equals("PerfectStore")) {
                CommonMethods.startPendingIntent(this, operationMenuIntent, 5);
                finish();
            } else {
                CommonMethods.startPendingIntent(this, operationMenuIntent, 0);
            }
        } catch (Exception ex) {
            m0_2.A(this, "moveToOperationMenu", ex);
        }
    }

    /**
     * Records the visit, stamps its start time, optionally captures a silent GPS fix and stores
     * the ship-to code. It then opens the operation menu, first adding unplanned customers to the
     * day's sequence.
     */
    public final void visitKeyGeneration(String callingScreen) {
        try {
            AppHelper.writeLogWithLevel(3, "visitKeyGeneration", getClass().getSimpleName(), "TRACE");
            app.syncEnabled = true;
            customerVisitEntry(customerId);
            AppConstants.visitStartTime = System.currentTimeMillis();
            // Capture without a message: under force-GPS mode 1 this records a geocode match with
            // the pending coordinates, otherwise it starts a GeoCodeTask with no callback.
            if (RouteSettings.captureCustomerGps == 1) {
                AppHelper.writeLogWithLevel(2, "visitKeyGeneration:CaptureCustomerGPS = 1", getClass().getSimpleName(), "NAV");
                startGpsCapturing(false, true);
            }

            if (LocationSettings.shipToSetting == 1) {
                CustomerVisitControl.updateShipToCode(OrderTransactionManager.invoiceNote);
            }

            // An unplanned customer is added to the shared customer list and the sequence. Only
            // when that succeeds is the existing-customer count raised, saved to preferences and
            // the operation menu opened.
            if (isUnplannedVisit) {
                CustomerSelectionBase.allCustomers.add(customerDetails);

                CustomerSequenceDao cr = new CustomerSequenceDao(this);
                boolean setDone = cr.addNewExistingCustomer(weekNumber, dayNumber, workingDay, RouteControlRepository.spareIntTwo, String.valueOf(customerDetails.status));

                if (setDone) {
                    AppHelper.existingCustomerLimit++;
                    SharedPreferences preferences = this.getSharedPreferences("AppConfig", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("EXISTINGCUSTOMERLIMIT", AppHelper.existingCustomerLimit);
                    editor.apply();
                    moveToOperationMenu(callingScreen);

                } else {
                    MessageBuilder.create(this, 1, 2, getString(R.string.TextMsg_Error)).show();
                }
            } else {
                moveToOperationMenu(callingScreen);
            }
        } catch (Exception ex) {
            m0_2.A(this, "visitKeyGeneration", ex);
        }
    }

    /**
     * Attendance for today must be marked first. With odometer mode 2, the odometer screen
     * (request 15) comes before the visit, and that path later calls visitKeyGeneration with an
     * empty calling screen.
     */
    public final void startVisit(String callingScreen) {
        try {
            boolean isMarkAttendence = AttendanceStore.getInstance(this).isAttendanceMarkedToday();

            AppHelper.writeLogWithLevel(3, "startVisit", getClass().getSimpleName(), "TRACE");
            // Cleared here so a later dismissal of the geocode prompt can trigger photo capture
            // again.
            autoGeoCodeFailed = false;

            if (LocationSettings.trackServicedCustomer != 0) {
                AppUtils.saveStringPref(this, "CurrentServicedCustomerId", String.valueOf(CustomerData.customerId));
            }
            if (!isMarkAttendence) {
                openAttendance();
            } else {
                if (RouteSettings.odometerMode == 2) {
                    Intent i = new Intent(this, OdometerActivity.class);
                    OdometerActivity.tripMode = 2;

                    i.putExtra("INTENT_PARAM_START_GEOCODEX", longitude);
                    i.putExtra("INTENT_PARAM_START_GEOCODEY", latitude);

                    // The scanned flag is the stored RouteDeviation plus DynamicPassword.passwordResult.
                    // Example: deviation 1 and passwordResult 2 give 3.
                    int scanned = getSharedPreferences("AppConfig", MODE_PRIVATE).getInt("RouteDeviation", 0) + DynamicPassword.passwordResult;
                    i.putExtra("INTENT_PARAM_SCANNED_FLAG", scanned);
                    CommonMethods.startPendingIntent(this, i, 15);
                } else {
                    visitKeyGeneration(callingScreen);
                }
            }
        } catch (Exception ex) {
            m0_2.A(this, "startVisit", ex);
        }
    }

    /**
     * Reuses the customer's current visit key or creates a new visit record. Either way the
     * scanned flag combines the saved RouteDeviation with the password result, and the last
     * documents are refreshed afterwards.
     */
    public final void customerVisitEntry(int nNewCustomerId) {
        try {
            new CustomerVisitHelper(this);
            int visitKey = CustomerVisitHelper.getMaxVisitKey(nNewCustomerId);
            int visitKeyLog = CustomerVisitHelper.getNextLogVisitKey();

            Boolean bKeyStatus = AppUtils.toBoolean(visitKey);
            CustomerVisitControl cvControlObj = new CustomerVisitControl(this);

            // Example: RouteDeviation 1 and passwordResult 2 give a scanned flag of 3.
            int mStatus = getSharedPreferences("AppConfig", MODE_PRIVATE).getInt("RouteDeviation", 0) + DynamicPassword.passwordResult;

            // Force-GPS mode 2 replaces passwordResult with a fixed 3. Example: deviation 1 gives 4.
            if (RouteSettings.forceGpsMode == 2) {
                mStatus = getSharedPreferences("AppConfig", MODE_PRIVATE).getInt("RouteDeviation", 0) + 3;
            }

            // A visit key that converts to false creates a new record and sets service status 2.
            // Otherwise the existing key is reused, and the odometer state and both scan flags are
            // updated on it.
            if (!bKeyStatus) {
                //create new visit record
                cvControlObj.customerId = nNewCustomerId;
                cvControlObj.scannedFlag = mStatus;
                // passwordResult is cleared once a new record consumes it, so a later visit does not
                // inherit it.
                DynamicPassword.passwordResult = 0;
                cvControlObj.insertRecord();

                if (LocationSettings.visitTrackingEnabled == 1) {
                    CustomerVisitControl.visitKeyLog = visitKeyLog;
                    cvControlObj.insertLogRecord();
                }
                CustomerVisitHelper.updateServiceStatus(nNewCustomerId, 2);
            } else {
                CustomerVisitControl.visitKey = visitKey;
                CustomerVisitControl.visitKeyLog = visitKeyLog;

                if (LocationSettings.visitTrackingEnabled == 1) {
                    cvControlObj.customerId = nNewCustomerId;
                    cvControlObj.insertLogRecord();
                }

                CustomerVisitControl.updateOdometerState(nNewCustomerId, app.pageCount, visitKey);


                CustomerVisitControl.updateScannedFlag(this, nNewCustomerId, visitKey, mStatus);


                CustomerVisitControl.updateScanFlag(this, nNewCustomerId, visitKey);
            }
            DbCommon.updateLastRtDocuments(this);
        } catch (Exception ex) {
            m0_2.A(this, "customerVisitEntry", ex);
        }
    }

    /**
     * When the permission check returns true the flow continues here. Otherwise it resumes in
     * onRequestPermissionsResult under request code 1, which repeats the same mode 2 and
     * replace-confirmation choice.
     */
    public final void startPhotoCapture() {
        try {
            AppHelper.writeLogWithLevel(3, "startPhotoCapture", getClass().getSimpleName(), "TRACE");
            String[] mPermission = {Manifest.permission.CAMERA};
            if (CommonMethods.requestMissingPermissions(this, mPermission, 1)) {
                if (RouteSettings.photoCaptureMode != 2) {
                    String dialogTitle = "";
                    String dialogMessage = getString(R.string.Msg_CurentPictureReplaced);
                    String dialogPriButton = getString(R.string.LblText_Ok);
                    String dialogSecButton = getString(R.string.LblText_cancel);
                    showAlertDialog(dialogTitle, dialogMessage,
                            alertCodeReplacePicture, false, true, dialogPriButton, dialogSecButton);

                } else {
                    uploadPhoto();
                }
            }
        } catch (Exception ex) {
            m0_2.A(this, "startPhotoCapture", ex);
        }
    }

    /**
     * Passes the existing photo path, or "" when none exists, to SalesManImagePopUp. Request 6
     * brings the result back for the mandatory-photo check and the geocode update.
     */
    public final void uploadPhoto() {
        try {
            Intent imgIntent = new Intent(this, SalesManImagePopUp.class);
            String path = "";
            if (getCustomerProfileImage().exists()) {
                path = getCustomerProfileImage().getPath();
            }
            imgIntent.putExtra("ProfileImage", path);
            imgIntent.putExtra("callingFrom", this.getClass().getSimpleName());
            photoCaptureRequested = true;
            startActivityForResult(imgIntent, 6);
        } catch (Exception ex) {
            m0_2.A(this, "uploadPhoto", ex);
        }
    }

    /**
     * Builds the photo path under basePath/Customer Profile from the route key and customer code.
     * Example: route key 12 and code C001 give "12_C001.jpg" and "12_C001_Copy.jpg". It returns
     * the copy file's path even when neither file exists, and null only if building the paths
     * throws.
     */
    public final File getCustomerProfileImage() {
        File mCopy = null;
        try {
            AppHelper.writeLogWithLevel(3, "getImgCustProfile", getClass().getSimpleName(), "TRACE");
            File mPath = new File(AppConstants.basePath + "/Customer Profile");
            // The directory is created on demand so the File objects below point into an existing
            // folder.
            if (!mPath.exists()) {
                mPath.mkdirs();
            }

            File mFile = new File(mPath.getPath(), RouteControlRepository.routeKey + "_" + CustomerData.customerCode + ".jpg");
            mCopy = new File(mPath.getPath(), RouteControlRepository.routeKey + "_" + CustomerData.customerCode + "_Copy.jpg");
            String strImagePath;

            Display display = getWindowManager().getDefaultDisplay();
            boolean isFileExist = mFile.exists();
            // When the photo exists, it is copied to the _Copy file only if a capture was
            // requested, then compressed in place and recorded as the customer's local image path.
            if (isFileExist) {
                if (photoCaptureRequested) {
                    AppUtils.copyFile(mFile, mCopy);
                }

                AppUtils.compressImage(mFile, mFile.toString());

                strImagePath = mFile.toString();
                AppUtils.decodeScaledBitmap(display.getWidth(), display.getHeight(), strImagePath);

                try {
                    CustomerData.updateCustomerLocalImagePath(this, mFile.getPath());
                } catch (Exception ex) {
                    AppHelper.logException("getImgCustProfile-updateImageURL", ex, getClass().getSimpleName());
                }
            }


        } catch (Exception e) {
            m0_2.A(this, "getImgCustProfile", e);
        }

        return mCopy;
    }

    /**
     * Needs GPS hardware and an enabled GPS provider, and refuses while developer options are on.
     * showMessage selects a GeoCodeTask that reports through gpsListener and passes initiateVisit;
     * otherwise the capture runs silently.
     */
    public final void startGpsCapturing(boolean showMessage, boolean initiateVisit) {
        try {
            AppHelper.writeLogWithLevel(3, "startAcquiringGps", getClass().getSimpleName(), "TRACE");
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
                final LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                final boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (isGPSEnabled) {
                    if (AppUtils.isDeveloperOptionsEnabled(this)) {
                        String title = "Disable Developer option";
                        String message = "please turn off your Developer Option mode from settings";
                        gpsDialog = AppUtils.createAlertDialog(this, title, message);
                        gpsDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Msg_Ok), new DialogClickListener(0, this));
                        gpsDialog.setCancelable(false);
                        gpsDialog.show();
                    } else {
                        if (showMessage)  //btnScan
                        {
                            new GeoCodeTask(this, gpsListener,
                                    initiateVisit, CustomerData.customerId).start();
                        } else {
                            if (RouteSettings.forceGpsMode == 1) {
                                AppHelper.writeLogWithLevel(2, "ForceGPS -> UpdateGeoCodeMatch", "CustomerProfileV1", "NAV");
                                new CustomerVisitHelper(this);
                                CustomerVisitHelper.updateGeoCodeMatch(this,
                                        CustomerData.customerId, false, pendingLatitude, pendingLongitude);
                            } else {
                                new GeoCodeTask(this,
                                        initiateVisit, CustomerData.customerId, false).start();
                            }
                        }
                    }
                } else {
                    // With GPS off, only captures that show messages ask the user. Yes
                    // (alertCodeGpsSettings) opens the location settings, and silent captures are
                    // simply dropped.
                    if (showMessage) {
                        String dialogTitle = getString(R.string.Msg_Prompt);
                        String dialogMessage = getString(R.string.Msg_Gpsturnon);
                        String dialogPriButton = getString(R.string.Msg_Yes);
                        String dialogSecButton = getString(R.string.Msg_No);
                        showAlertDialog(dialogTitle, dialogMessage,
                                alertCodeGpsSettings, false, true, dialogPriButton, dialogSecButton);
                    }
                }
            } else {
                String dialogMessage = getString(R.string.Msg_Gpsnotsupport);
                MessageBuilder.create(this, 1, 2, dialogMessage).show();
            }
        } catch (Exception ex) {
            m0_2.A(this, "startGpsCapturing", ex);
        }
    }

    /**
     * Password dialog for geocode mode 4. owner must be set by the caller before show, because it
     * is a plain field and not part of the arguments.
     */
    public static class OtpDialogFragment extends DialogFragment {
        public EditText etOtp;
        public CustomerProfileV1 owner;

        /**
         * Inflates the password layout, tints the title and Done button with the app's primary
         * colour, and gives Done a CustomerPasswordDoneListener that works from this fragment. If
         * any step throws, the error is logged and the view may be returned partly set up or null.
         */
        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = null;
            try {

                rootView = inflater.inflate(R.layout.otp,
                        container, false);

                ((TextView) rootView.findViewById(R.id.tvTitle)).setText(getString(R.string.LblText_EnterPwd));
                etOtp = (EditText) rootView.findViewById(R.id.etOTP);
                etOtp.setHint(getString(R.string.LblText_EnterPwd));
                etOtp.setHintTextColor(this.getContext().getResources()
                        .getColor(R.color.xva_txt_color_filedValues));


                TextView title = (TextView) rootView.findViewById(R.id.tvTitle);
                AppCompatButton btnSubmit = (AppCompatButton) rootView.findViewById(R.id.imgbtnDone);

                int mColor = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null);
                title.setTextColor(mColor);

                Drawable submitTabDrawable = DrawableHelper.wrap(btnSubmit.getBackground()).mutate();
                TintUtils.setTint(submitTabDrawable, mColor);

                rootView.findViewById(R.id.imgbtnDone).setOnClickListener(new CustomerPasswordDoneListener(this));
            } catch (Exception ex) {
                AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
            }
            return rootView;
        }

    }

}
