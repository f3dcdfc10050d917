/*
 * Implements an Android screen for entering a hotel claim. onCreate sets the layout and toolbar,
 * then calls initViews and then setupNightsPicker. initViews reads a CustomerRecord from the
 * launching Intent and fills the date, beat and claim-period views. The period is the 1st–15th of
 * the month when recordId is 1, or the 16th to month end when recordId is 2, with address holding
 * "MM/yyyy". setupNightsPicker attaches a popup list of night counts to the total-night view. When
 * request code 4 returns a PDF path, the path is handed to a background thread behind a progress
 * dialog and shown in the bill view.
 */
package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.data.AppSettings;
import app.data.SalesmanRepository;

import graphics.TintUtils;

import app.model2.CustomerRecord;

import app.print.DrawableHelper;

import app.printer.BackgroundTaskRunner;
import app.printer.DeviceConnectTask;

import app.ui2.ActionRunner;
import app.ui2.HotelClaimActions;
import app.ui2.ScreenTouchListener;

import app.ui4.OptionMenuPopup;

import app.ui5.DropDownOptionAdapter;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Fields are public, and the activity itself is passed to HotelClaimActions, DeviceConnectTask and
 * BackgroundTaskRunner.
 */
public class HotelClaimsActivity extends VelmetixBaseActivity {

    public static final int DEFAULT_MODE = 0;
    /**
     * Set in initViews from the "claimDetails" extra. phone holds a yyyy-MM-dd HH:mm:ss date-time,
     * remark is the beat name, address is "MM/yyyy" and recordId picks the half of the month.
     */
    public CustomerRecord claimDetails;
    public TextView billView;
    public String selectedValue = "";
    /**
     * Filled by onActivityResult when a file result comes back.
     */
    public String pdfPath = "";
    public EditText amountEdit;
    public TextView totalNightsView;
    public String unusedValue;

    public final Handler handler = new Handler();


    /**
     * Every step sits in one try block, so any failure is logged and the views after it are left
     * unset.
     */
    public final void initViews() {
        final TextView tvNoOfDaysTextView;
        final TextView beatTextView;

        try {
            TextView userName = findViewById(R.id.txtUserName);
            userName.setText(SalesmanRepository.getDisplayName());

            // If the intent or its extra is missing, claimDetails stays null and the next
            // dereference throws into the catch below, skipping the rest of the setup.
            if (getIntent() != null) {
                claimDetails = (CustomerRecord) getIntent().getSerializableExtra("claimDetails");
            }

            if (claimDetails.phone != null) {
                TextView dateTextView = findViewById(R.id.tvDateText);
                // Only the date part is kept, reformatted from yyyy-MM-dd HH:mm:ss to dd/MM/yyyy.
                dateTextView.setText(AppUtils.convertDateFormat(claimDetails.phone, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy"));
            }
            if (claimDetails.remark != null) {
                beatTextView = findViewById(R.id.tvBeatName);
                beatTextView.setText(claimDetails.remark);
            }

            amountEdit = findViewById(R.id.edtAmount);
            totalNightsView = findViewById(R.id.btnSpinnerTotalNight);
            billView = findViewById(R.id.tvBill1);

            // Codes 0 and 1 tell HotelClaimActions which of the two views was clicked.
            billView.setOnClickListener(new HotelClaimActions(this, 0));
            findViewById(R.id.submitFL).setOnClickListener(new HotelClaimActions(this, 1));

            TextView claimsPeriodTextView = findViewById(R.id.tvClaimsPeriod);
            TextView tvStartDateTextView = findViewById(R.id.tvStartDateValue);
            TextView tvStartDayTextView = findViewById(R.id.tvStartDay);
            TextView tvEndDayTextView = findViewById(R.id.tvEndDay);
            TextView tvEndDateTextView = findViewById(R.id.tvEndDateValue);

            Button tvNoOfdaysButton = findViewById(R.id.tvNoOfdays);
            Drawable background = tvNoOfdaysButton.getBackground();
            // The background is wrapped and then mutated so that the tint changes only this
            // button's drawable, not state shared with other views using the same resource.
            background = DrawableHelper.wrap(background);

            TintUtils.applyTint(background.mutate(), appResources.getColor(R.color.xva_App_Primary_Color_op10,null));

            tvNoOfdaysButton.setTextColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
            String claimsPeriodString = "", startDateString = "", endDateString = "";
            // First half of the month: address "MM/yyyy" gives the period 01/MM/yyyy to
            // 15/MM/yyyy.
            if (claimDetails.recordId == 1 && claimDetails.address != null && !claimDetails.address.isEmpty()) {
                String[] parts = claimDetails.address.split("/");
                // parts[0] is the month number, and a non-numeric value throws
                // NumberFormatException into the outer catch.
                String monthName = AppUtils.getMonthName(Integer.parseInt(parts[0]));
                claimsPeriodString = "1 " + monthName + " - " + "15 " + monthName;
                claimsPeriodTextView.setText(claimsPeriodString);

                // The yyyy-MM-dd forms exist only to feed getDayName and calculateDaysDifference.
                // The views show the dd/MM/yyyy text.
                startDateString = AppUtils.convertDateFormat("01/" + claimDetails.address, "dd/MM/yyyy", "yyyy-MM-dd");
                endDateString = AppUtils.convertDateFormat("15/" + claimDetails.address, "dd/MM/yyyy", "yyyy-MM-dd");

                tvStartDateTextView.setText("01/" + claimDetails.address);
                tvEndDateTextView.setText("15/" + claimDetails.address);
                tvStartDayTextView.setText(AppUtils.getDayName(startDateString));
                tvEndDayTextView.setText(AppUtils.getDayName(endDateString));
                // The label shows whatever count calculateDaysDifference returns, cast to int.
                int day = (int) AppUtils.calculateDaysDifference(endDateString, startDateString);
                tvNoOfDaysTextView = tvNoOfdaysButton;
                tvNoOfDaysTextView.setText(day + " " + getResources().getString(R.string.LblText_Days));

            }
            else if (claimDetails.recordId == 2 && claimDetails.address != null && !claimDetails.address.isEmpty()) {
                // Second half: the address is parsed to find the real month length, so February in
                // a leap year ends on 29 and the period reads "16 <month> - 29 <month>". A parse
                // failure throws ParseException into the outer catch.
                SimpleDateFormat inputFormat = new SimpleDateFormat("MM/yyyy");
                Date date = inputFormat.parse(claimDetails.address);

                if (date != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);

                    String[] parts = claimDetails.address.split("/");
                    String monthName = AppUtils.getMonthName(Integer.parseInt(parts[0]));

                    startDateString = AppUtils.convertDateFormat("16/" + claimDetails.address, "dd/MM/yyyy", "yyyy-MM-dd");
                    // getActualMaximum(DAY_OF_MONTH) gives 28–31 for the parsed month. The same
                    // value is reused for the period text and the end-date view.
                    endDateString = AppUtils.convertDateFormat(cal.getActualMaximum(Calendar.DAY_OF_MONTH) +"/" + claimDetails.address, "dd/MM/yyyy", "yyyy-MM-dd");
                    claimsPeriodString = "16 " + monthName + " - " + cal.getActualMaximum(Calendar.DAY_OF_MONTH) + " " + monthName;
                    claimsPeriodTextView.setText(claimsPeriodString);

                    tvStartDateTextView.setText("16/" + claimDetails.address);
                    tvEndDateTextView.setText(cal.getActualMaximum(Calendar.DAY_OF_MONTH) + "/" + claimDetails.address);
                    tvStartDayTextView.setText(AppUtils.getDayName(startDateString));
                    tvEndDayTextView.setText(AppUtils.getDayName(endDateString));
                    int day = (int) AppUtils.calculateDaysDifference(endDateString, startDateString);
                    tvNoOfDaysTextView = tvNoOfdaysButton;
                    tvNoOfDaysTextView.setText(day + " " + getResources().getString(R.string.LblText_Days));
                }
            }


            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.submitFL));

            // A red " *" is appended to the labels of the four required inputs.
            SpannableString requiredMark = new SpannableString(" *");
            requiredMark.setSpan(new ForegroundColorSpan(Color.RED), 0, requiredMark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView)findViewById(R.id.tvTownName)).append(requiredMark);
            ((TextView)findViewById(R.id.tvTotalNight)).append(requiredMark);
            ((TextView)findViewById(R.id.tvAmount)).append(requiredMark);
            ((TextView)findViewById(R.id.tvAttachBillText)).append(requiredMark);
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, getClass().getSimpleName());

        }

    }

    /**
     * Needs initViews to have set totalNightsView. Otherwise the first line throws and the picker
     * is never attached.
     */
    public final void setupNightsPicker() {

        try {
            totalNightsView.setText(getString(R.string.LblText_Select_Total_Night));
            ArrayList<String> nightsList = new ArrayList<>();
            // Builds "1" … "maxNights". If maxNights is below 1 the list is empty, a no-data
            // message is shown and no listeners are set.
            for (int i = 1; i <= AppSettings.maxNights; i++) {
                nightsList.add(String.valueOf(i));
            }

            if (nightsList.size() == 0) {
                MessageBuilder.create(HotelClaimsActivity.this, 0, 1, getResources().getString(R.string.msgNoDataFound)).show();
            } else {
                // selectedPos starts at 0 and moves only if an entry equals the view's current
                // text, which was just set to the prompt string.
                int selectedPos=0;
                for (int n = 0; n < nightsList.size(); n++)
                    if (nightsList.get(n).equals(totalNightsView.getText().toString())) {
                        selectedPos = n;
                    }
                String mTitle = getResources().getString(R.string.LblText_Select_Total_Night);
                    // The popup is anchored to the activity's root view.
                    final OptionMenuPopup popup = new OptionMenuPopup(HotelClaimsActivity.this, findViewById(android.R.id.content).getRootView(), mTitle, false, false);
                    DropDownOptionAdapter adapter = new DropDownOptionAdapter(nightsList, new DeviceConnectTask(HotelClaimsActivity.this, nightsList, popup));
                    adapter.setSelectedPosition(selectedPos);
                    popup.setAdapter(adapter);

                    // The click and touch listeners share the one popup and differ only by their
                    // code.
                    totalNightsView.setOnClickListener(new ActionRunner(popup, 0));
                    totalNightsView.setOnTouchListener(new ScreenTouchListener(popup, 1));
                }
        } catch (Exception ex) {
            AppHelper.logException("setData", ex, "HotelClaimsActivity");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 4 is handled. Other results leave pdfPath and
        // billView unchanged.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            // Extract the PDF file path from the returned Intent
            pdfPath = data.getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_PDF");

            // A null or empty path starts no background work and leaves the bill text as it was.
            if (pdfPath != null && !pdfPath.isEmpty()) {
                uploadPdfToS3(pdfPath);
                billView.setText(pdfPath);
            }
        }
    }

private void uploadPdfToS3(final String filePath) {
    try {
        // The dialog is indeterminate and cannot be cancelled. It is passed to the runner along
        // with the file path.
        ProgressDialog progress = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
        // The work runs off the main thread, with code 1 selecting the runner's task.
        Thread thread = new Thread(new BackgroundTaskRunner(this, filePath, progress, 1));
        thread.start();
    } catch (Exception ex) {
        AppHelper.logException("uploadPdfToS3", ex, "HotelClaimsActivity");
    }
}
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // When markActivityLoaded reports true, the activity finishes before any layout is
            // set. Android still calls onDestroy, which then runs removeLoadedActivity for this
            // instance.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            // The layout must be set before initViews looks up views, and initViews must run
            // before setupNightsPicker, which uses totalNightsView.
            setContentView(R.layout.activity_hotel_claim);
            setupCustomToolbar(null, null, getResources().getString(R.string.TitleText_Hotel_Claim));
            initViews();
            setupNightsPicker();
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        // The activity is removed from the loaded list before the superclass teardown.
        AppUtils.removeLoadedActivity(this, "HotelClaims- onDestroy");
        super.onDestroy();
    }
}
