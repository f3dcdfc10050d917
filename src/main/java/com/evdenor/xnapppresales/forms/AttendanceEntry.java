/*
 * Runs an attendance screen for one salesman and one date. onCreate reads the date, date-time and
 * startVisit flag from the launching intent, loads that day's rows from AttendanceStore, compares
 * the date with today and fills the time, session and visit views. The static openMap builds a
 * bottom sheet that holds a map, a photo, the beat and reason spinners and the start and end
 * times. While resumed, and only when developer options are off, the screen asks for last known
 * and periodic location fixes, and updateLastLocation copies a fix into latitude and longitude.
 * Public fields carry the state shared with the listener and callback classes, each of which is
 * handed this activity.
 */
package com.evdenor.xnapppresales.forms;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AttendanceStore;
import app.data.RouteControlRepository;
import app.data.SalesmanRepository;

import app.print.DbCommon;

import app.analytics.AnalyticsHelper;

import app.error.ViewUtils2;

import app.util4.AppHelper;
import app.util4.AppUtils;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ui2.MapReadyCallback;
import app.ui2.AttendanceItemSelectedListener;
import app.ui2.BeatSpinnerSelectionListener;
import app.ui2.ActionClickListener;
import app.ui2.TaskRunnable3;
import app.ui2.AttendanceLocationCallback;
import app.ui2.AttendanceLocationListener;
import app.ui2.CacheKey;
import app.ui2.ViewClickListener3;
import app.ui2.AttendanceClickHandler;
import app.ui2.AttendanceClickListener;
import app.ui2.FilterHandler;
import app.ui2.ClickHandler6;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.ui5.AttendanceAdapter;

import com.evdenor.xnappsales.R;

import androidx.core.content.ContextCompat;


public class AttendanceEntry extends VelmetixBaseActivity {

    //region Variables
    public String attendanceDate;
    public String attendanceDateTime;
    public String fileName;
    /**
     * Row index in the attendance list that matches the loaded start time; -1 means no row has
     * been matched yet.
     */
    public int selectedPosition = -1;
    public String currentTime;
    public String formattedDate;
    /**
     * These three flags start false, and checkDate is the only code here that sets them, always to
     * true. setAttendanceDetails reads them in a fixed order.
     */
    public boolean isPastDate;
    public boolean isFutureDate;
    public boolean isAttendanceMarked;
    public String startTimeText, endTimeText, selectedStartDate;
    public File outputFile, outputDirectory;
    public AttendanceAdapter attendanceAdapter;
    public String bestProvider;
    public boolean startVisit = false;
    public Date currentDate;
    public TextView timeView, fieldVisitTimeView, nonFieldVisitTimeView, sessionView, dateView, timeStartView, timeEndView;
    public EditText remarksEdit;
    /**
     * Set by popUpFieldVisibility to 1, 2 or 3. When several flags are passed, the one handled
     * last wins.
     */
    public int visibilityMode;
    public static final int defaultType = 0;
    /**
     * Comes from the AttendanceType column of the loaded row. 1, 2 and 3 are the values that
     * setStartEndTime and loadSelectedDetails handle.
     */
    public int attendanceType;
    public BottomSheetDialog mapDialog;
    public LinearLayout fieldVisitLayout, nonFieldVisitLayout, reasonLayout, remarksLayout;
    public RecyclerView attendanceList;
    public ImageView cameraImageView, profileImageView;
    public MapView mapView;
    public ProgressDialog loadingDialog;
    public String imagePath = "";
    public String fieldVisitImageUrl;
    public String nonFieldVisitImageUrl;
    public GoogleMap googleMap;
    public LatLng currentLatLng;
    public Bitmap profileBitmap = null;
    public final Handler mainHandler = new Handler();
    public AttendanceStore attendanceDb;
    public FusedLocationProviderClient locationClient;
    public Criteria criteria;
    public AlertDialog locationDisabledDialog;
    public ArrayList beatList, reasonList;
    public ArrayAdapter beatAdapter, reasonAdapter;
    public Spinner beatSpinner, reasonSpinner;
    public Button doneButton;
    /**
     * Written by updateLastLocation from each location fix it receives. Both stay 0.0 until the
     * first fix arrives.
     */
    public double latitude, longitude;
    public String defaultText = "";
    public LocationManager locationManager;
    /**
     * Kept as a field so that onPause can pass the same instance to removeLocationUpdates. It
     * stays null until fetchLastLocation gets past its permission check.
     */
    private AttendanceLocationCallback locationCallback;

    public String pendingSessionId;
    public String pendingStatus;
    public String pendingRemark;
    public String savedTimeText;
    //endregion

    public final void loadImage(String path) {
        try {
            // The path is stored before the worker thread starts, so the runnable started next can
            // read it from the activity. The dialog is indeterminate and can't be cancelled, and
            // nothing in this method dismisses it.
            imagePath = path;
            try {
                loadingDialog = ProgressDialog.show(this, "", "Loading Image", true, false);
                new Thread(new TaskRunnable3(this, 0)).start();
            } catch (Exception ex) {
                AppHelper.logException("loadViewInThread", ex, getClass().getSimpleName());
            }
        } catch (Exception e) {
            AppHelper.logException("Capture ASSET UpdateImage", e, getClass().getName());

        }
    }

    public final void checkDate() {
        // The English locale is needed to parse month names such as "March" no matter what locale
        // the device uses.
        DateFormat format = new SimpleDateFormat("dd MMMM yyyy", new Locale("en"));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
        try {
            // attendanceDate must follow "dd MMMM yyyy". A ParseException lands in the catch
            // below, and every flag then keeps its earlier value.
            Date startDate = format.parse(attendanceDate);
            formattedDate = simpleDateFormat.format(startDate);
            // Formatting today's date and parsing it back drops the time of day, so today and the
            // attendance date compare equal whenever they fall on the same day.
            Date simpleDate = simpleDateFormat.parse(simpleDateFormat.format(currentDate.getTime()));
            // compareTo is negative when today sorts before the attendance date. For example, an
            // attendance date one day after today sets isPastDate.
            if (simpleDate.compareTo(startDate) < 0) {
                isPastDate = true;
            } else if (simpleDate.compareTo(startDate) > 0) {
                isFutureDate = true;
            } else if (simpleDate.compareTo(startDate) == 0) {
                // On the same day, a startVisit launch counts as marked only when the store
                // reports no attendance for the current route key. Any other launch counts as
                // marked.
                if (startVisit) {
                    if (!AttendanceStore.getInstance(this).hasAttendanceForRoute(RouteControlRepository.routeKey))
                        isAttendanceMarked = true;

                } else {
                    isAttendanceMarked = true;
                }


                AppHelper.writeLog(4, "checkDate" + isAttendanceMarked, getClass().getSimpleName());
            }
        } catch (ParseException e) {
            e.printStackTrace();
            AppHelper.logException("checkDate", e, getClass().getSimpleName());
        }
    }

    public static void updateLastLocation(AttendanceEntry entry, Location location) {
        try {
            // A null location makes getLatitude throw, and the catch then logs the failure without
            // changing the stored coordinates.
            entry.latitude = location.getLatitude();
            entry.longitude = location.getLongitude();
            AppHelper.writeLogWithLevel(2, "loadLastLocation " + entry.latitude + entry.longitude, entry.getClass()
                    .getSimpleName(), "NAV");
        } catch (Exception ex) {
            AppHelper.logException("loadLastLocation", ex, entry.getClass().getSimpleName());
        }
    }

    public final void fetchLastLocation() {
        try {



            // The method returns early only when both fine and coarse permission are denied, so
            // either grant is enough to go on.
            if (ContextCompat.checkSelfPermission(AttendanceEntry.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    AttendanceEntry.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                AppHelper.writeLogWithLevel(2, "fetchLastLocation : location permission missing", getClass().getSimpleName(), "NAV");

                return;
            }
            AppHelper.writeLogWithLevel(2, "fetchLastLocation", getClass().getSimpleName(), "NAV");

            LocationRequest locationRequest = LocationRequest.create();
            // An interval of 30 * 1000 gives 30000 ms, which is one update request every 30
            // seconds.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationCallback = new AttendanceLocationCallback(this);
            // The one-shot last-known fix and the continuous updates run side by side. Updates are
            // delivered on the main looper until onPause removes locationCallback.
            Task<Location> task = locationClient.getLastLocation();
            task.addOnCompleteListener(AttendanceEntry.this, new AttendanceLocationListener(this));
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        } catch (Exception ex) {
            AppHelper.logException("fetchLastLocation", ex, AttendanceEntry.this.getClass().getSimpleName());
        }
    }


    public final File getOutputDirectory() {
        try {
            AppHelper.writeLogWithLevel(2, "getOutputDirectory", getClass().getSimpleName(), "TRACE");

            // If getExternalFilesDir returns null, exists() throws, the catch logs it, and the
            // method returns whatever outputFile held before, which may be null.
            outputDirectory = AttendanceEntry.this.getExternalFilesDir("/Attendance/");
            if (!outputDirectory.exists()) {
                outputDirectory.mkdirs();
            }
            // Each call makes a new name from the current epoch milliseconds. For example, a
            // millisecond value N gives "/Attendance_N.jpg", and File joins that to the directory
            // path.
            fileName = "/Attendance_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
            outputFile = new File(outputDirectory.getPath(), fileName);
        } catch (Exception ex) {
            AppHelper.logException("getOutputDirectory", ex, AttendanceEntry.this.getClass().getSimpleName());
        }
        return outputFile;
    }

    //region Initializations
    public final void initVariables() {
        try {
            // The store has to exist before loadDateDetails queries it a few lines further down.
            attendanceDb = new AttendanceStore(this, 0);
            attendanceDate = getIntent().getStringExtra("attendanceDate");
            attendanceDateTime = getIntent().getStringExtra("attendanceDateTime");
            startVisit = getIntent().getBooleanExtra("startVisit", false);
            currentDate = Calendar.getInstance().getTime();
            // Formatted as a 12-hour time in English, so 14:05 becomes "02:05 PM". It is shown
            // when attendance counts as marked.
            currentTime = new SimpleDateFormat("hh:mm a", new Locale("en")).format(currentDate.getTime());
            ((TextView) findViewById(R.id.tvAttendanceSalesManCode)).setText(SalesmanRepository.salesmanCode);
            ((TextView) findViewById(R.id.tvSalesManName)).setText(SalesmanRepository.getDisplayName());
            ((TextView) findViewById(R.id.tvAttendanceDate)).setText(attendanceDate);
            // These views must be looked up before loadDateDetails runs, because that method uses
            // attendanceList and its setAttendanceDetails call writes to timeView.
            timeView = (TextView) findViewById(R.id.tvAttendanceTime);
            fieldVisitTimeView = (TextView) findViewById(R.id.tvFieldVisitTime);
            nonFieldVisitTimeView = (TextView) findViewById(R.id.tvNonFieldVisitTime);
            sessionView = (TextView) findViewById(R.id.tvSession);
            fieldVisitLayout = (LinearLayout) findViewById(R.id.llFieldVisit);
            nonFieldVisitLayout = (LinearLayout) findViewById(R.id.llNonFieldVisit);
            attendanceList = (RecyclerView) findViewById(R.id.rv_attendance);
            getOutputDirectory();
            // The order matters here. loadDateDetails sets the times and attendanceType and
            // already calls setAttendanceDetails while every flag is still false. checkDate then
            // sets the flags, and the second setAttendanceDetails call redraws the views with
            // them.
            loadDateDetails(attendanceDateTime);
            checkDate();
            setAttendanceDetails();
            try {
                // When isPastDate is set, both visit layouts are hidden, so their click listeners
                // can't be reached.
                if (isPastDate) {
                    fieldVisitLayout.setVisibility(View.GONE);
                    nonFieldVisitLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                AppHelper.logException("setFieldVisibility", e, getClass().getSimpleName());
            }
            bindClickEvents();
        } catch (Exception e) {
            AppHelper.logException("initVariables", e, getClass().getSimpleName());
        }
    }

    public final void loadDateDetails(String dateVal) {
        try {
            Cursor dateCursor = attendanceDb.getAttendanceByDate(dateVal);
            // With more than one row, a horizontal list lets the user pick a session. The cursor
            // is handed to the adapter and left open. With one row or none, the list is hidden and
            // the cursor is closed once it has been read. With no rows at all, nothing is loaded.
            if (dateCursor.getCount() > 1) {
                attendanceList.setVisibility(View.VISIBLE);
                attendanceList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                CacheKey cacheKey = new CacheKey(this);
                attendanceAdapter = new AttendanceAdapter(this, dateCursor, cacheKey);
                attendanceList.setAdapter(attendanceAdapter);
                // The selection is cleared first, so that only selectCursorRow decides which item
                // is highlighted.
                attendanceAdapter.selectedPosition = -1;
                if (dateCursor.moveToFirst()) {
                    // loadSelectedDetails takes its values from the first row, and selectCursorRow
                    // then walks the cursor looking for that row's StartDate.
                    loadSelectedDetails(dateCursor);
                }
                selectCursorRow(dateCursor);
            } else {
                attendanceList.setVisibility(View.GONE);
                if (dateCursor.moveToFirst()) {
                    loadSelectedDetails(dateCursor);
                }
                dateCursor.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("loadDateDetails", ex, getClass().getSimpleName());
        }
    }

    public final void loadBeatNames() {
        try {
            // The list object is reused on later calls and cleared before it is filled, so opening
            // the sheet again does not add the names twice.
            if (beatList == null) {
                beatList = new ArrayList();
            }
            beatList.clear();
            String beatName = null;
            Cursor cursor = DbCommon.getBeatNames(this);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    beatName = cursor.getString(cursor.getColumnIndexOrThrow("BeatName"));
                    // Each name goes through AppUtils.nullToEmpty before it is added, keeping one
                    // spinner entry per cursor row.
                    beatList.add(AppUtils.nullToEmpty(beatName));
                } while (cursor.moveToNext());
            }
            beatAdapter = new ArrayAdapter(AttendanceEntry.this, R.layout.spinner_layout, beatList);
            beatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // beatSpinner is assigned by openMap before this method runs. Calling the method
            // without it throws, and the catch logs the failure.
            beatSpinner.setAdapter(beatAdapter);
            // The cursor is passed to the selection listener and is not closed here. Spinner
            // positions follow cursor row order.
            beatSpinner.setOnItemSelectedListener(new BeatSpinnerSelectionListener(this, cursor));
        } catch (Exception ex) {
            AppHelper.logException("loadBeatNameDetails", ex, getClass().getSimpleName());
        }
    }

    public final void loadReasonList(boolean isNonField) {
        try {

            if (reasonList == null) {
                reasonList = new ArrayList();
            }
            reasonList.clear();
            // reason type 62 for non-field visits, 61 otherwise
            Cursor cursor = DbCommon.getReasonList(isNonField == true ? 62 : 61, this);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String reason = cursor.getString(cursor.getColumnIndexOrThrow("Description"));
                    // The description is added as it is. Spinner positions match cursor rows, so
                    // the listener can look up a row by position.
                    reasonList.add(reason);
                } while (cursor.moveToNext());
            }
            reasonAdapter = new ArrayAdapter(AttendanceEntry.this, R.layout.spinner_layout, reasonList);
            reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            reasonSpinner.setAdapter(reasonAdapter);
            reasonSpinner.setOnItemSelectedListener(new AttendanceItemSelectedListener(this, cursor));
        } catch (Exception ex) {
            AppHelper.logException("loadReasonList", ex, getClass().getSimpleName());
        }

    }

    public final void loadSelectedDetails(Cursor cursor) {
        try {
            // StartDate and EndDate must follow "yyyy-MM-dd HH:mm". A time part of 14:30 turns
            // into "02:30 PM" in the default locale.
            selectedStartDate = cursor.getString(cursor.getColumnIndexOrThrow("StartDate"));
            String selectedEndDate = cursor.getString(cursor.getColumnIndexOrThrow("EndDate"));
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            try {
                startTimeText = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(sdf.parse(selectedStartDate));
                endTimeText = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(sdf.parse(selectedEndDate));
            } catch (ParseException ex) {
                ex.printStackTrace();
                AppHelper.logException("loadSelectedDetails", ex, getClass().getSimpleName());
            }
            attendanceType = cursor.getInt(cursor.getColumnIndexOrThrow("AttendanceType"));
            // ImageURL is read only for types 1 and 2. Any other type leaves both image URLs as
            // they were.
            if (attendanceType == 1) {
                fieldVisitImageUrl = cursor.getString(cursor.getColumnIndexOrThrow("ImageURL"));
                AppHelper.writeLogWithLevel(2, "strFieldVisitImage:" + cursor.getString(cursor.getColumnIndexOrThrow("ImageURL")), AttendanceEntry.this
                        .getClass()
                        .getSimpleName(), "NAV");
            } else if (attendanceType == 2) {
                nonFieldVisitImageUrl = cursor.getString(cursor.getColumnIndexOrThrow("ImageURL"));
                AppHelper.writeLogWithLevel(2, "strNonFieldVisitImage:" + cursor.getString(cursor.getColumnIndexOrThrow("ImageURL")), AttendanceEntry.this
                        .getClass()
                        .getSimpleName(), "NAV");
            }
            // Redraws the time views with the newly loaded row, using whatever date flags are set
            // at this point.
            setAttendanceDetails();
        } catch (Exception ex) {
            AppHelper.logException("loadSelectedDetails", ex, AttendanceEntry.this.getClass().getSimpleName());
        }
    }

    public final void setSalesmanImage(boolean isField, boolean isNonField) {
        try {
            if (isField) {
                // matches("") is true only for an empty string, and that case shows the default
                // user drawable. A URL that was never set is null, so matches throws and the catch
                // logs it, leaving the image as it was.
                if (!fieldVisitImageUrl.matches("")) {
                    Glide.with(AttendanceEntry.this)
                            .load(fieldVisitImageUrl)
                            .apply(RequestOptions.circleCropTransform()).into(profileImageView);
                } else {
                    profileImageView.setImageResource(R.drawable.user);
                }
            } else if (isNonField) {
                if (!nonFieldVisitImageUrl.matches("")) {
                    Glide.with(AttendanceEntry.this)
                            .load(nonFieldVisitImageUrl)
                            .apply(RequestOptions.circleCropTransform()).into(profileImageView);
                } else {
                    profileImageView.setImageResource(R.drawable.user);

                }
            }
        } catch (Exception e) {
            AppHelper.logException("setSalesmanImage", e, getClass().getSimpleName());
        }
    }

    public final void setAttendanceDetails() {
        try {
            // The branches are tested in order, so a marked attendance wins over the past and
            // future flags. The last branch is reached only when no flag is set, so its test is
            // always true there.
            if (isAttendanceMarked) {
                if (startVisit) {

                    // A startVisit launch shows the time the screen opened, not any stored start
                    // time.
                    timeView.setText(currentTime);
                } else {
                    if (startTimeText != null) {
                        timeView.setText(startTimeText);
                    } else {
                        timeView.setText(currentTime);
                    }

                    setStartEndTime();
                }
            } else if (isPastDate) {
                timeView.setText("00:00");
                // For a date with isPastDate set, the time is shown as "00:00". The session range
                // is filled only when the loaded row is a session.
                if (attendanceType == 3) {
                    sessionView.setText(startTimeText + " - " + endTimeText);
                }
            } else if (isFutureDate) {
                timeView.setText(startTimeText);
                setStartEndTime();
            } else if (!isAttendanceMarked) {
                timeView.setText(startTimeText);
                setStartEndTime();
            }
        } catch (Exception e) {
            AppHelper.logException("setAttendanceDetails", e, getClass().getSimpleName());
        }

    }

    public final void selectCursorRow(Cursor cursor) {
        try {

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The local variable holds the StartDate column. A row is picked when its
                    // start matches selectedStartDate, which loadSelectedDetails set.
                    String selectedEndDate = cursor.getString(cursor.getColumnIndexOrThrow("StartDate"));
                    if (selectedEndDate.equals(selectedStartDate)) {
                        // The loop stops at the first match. When nothing matches,
                        // selectedPosition keeps its previous value, -1 on the first load.
                        selectedPosition = cursor.getPosition();
                        attendanceAdapter.selectedPosition = selectedPosition;
                        attendanceAdapter.notifyDataSetChanged();
                        attendanceList.scrollToPosition(selectedPosition);
                        break;
                    }
                } while (cursor.moveToNext());
            }
            // Moves the adapter's cursor back to the selected row after the loop above has moved
            // the cursor it walked.
            if (attendanceAdapter != null && attendanceAdapter.cursor.getCount() > 0 && selectedPosition != -1) {
                attendanceAdapter.cursor.moveToPosition(selectedPosition);
            }
            // If attendanceAdapter is null, this line throws and the catch logs it.
            AppHelper.writeLogWithLevel(2, "setSelected:" + attendanceAdapter.selectedPosition, getClass().getSimpleName(), "NAV");
        } catch (Exception e) {
            AppHelper.logException("setSelected", e, getClass().getSimpleName());
        }
    }

    public final void setStartEndTime() {
        try {
            // 1 = field visit, 2 = non-field visit, 3 = session
            if (attendanceType == 1) {
                // Each known type fills its own view and clears the other two. Any other type
                // leaves all three views unchanged.
                fieldVisitTimeView.setText(startTimeText + " - " + endTimeText);
                nonFieldVisitTimeView.setText("");
                sessionView.setText("");
            } else if (attendanceType == 2) {
                nonFieldVisitTimeView.setText(startTimeText + " - " + endTimeText);
                fieldVisitTimeView.setText("");
                sessionView.setText("");
            } else if (attendanceType == 3) {
                sessionView.setText(startTimeText + " - " + endTimeText);
                fieldVisitTimeView.setText("");
                nonFieldVisitTimeView.setText("");
            }
        } catch (Exception e) {
            AppHelper.logException("setStartEndTime", e, getClass().getSimpleName());
        }
    }

    public final void popUpFieldVisibility(boolean isField, boolean isNonField, boolean isSession) {
        try {

            // The flags are applied one after another, not as alternatives. For example,
            // isNonField together with isSession hides the beat spinner twice and leaves
            // visibilityMode at 3.
            if (isField) {
                // A field visit hides the remarks and reason inputs, so loadReasonList still fills
                // the spinner but the user does not see it.
                remarksLayout.setVisibility(View.GONE);
                reasonLayout.setVisibility(View.GONE);

                visibilityMode = 1;
            }
            if (isNonField) {
                beatSpinner.setVisibility(View.GONE);
                visibilityMode = 2;
            }
            if (isSession) {
                // A session hides the map, both images and the beat spinner, so only the times,
                // remarks and reason stay visible.
                mapView.setVisibility(View.GONE);
                cameraImageView.setVisibility(View.GONE);
                profileImageView.setVisibility(View.GONE);
                beatSpinner.setVisibility(View.GONE);
                visibilityMode = 3;
            }
        } catch (Exception ex) {
            AppHelper.logException("popUpFieldVisibility", ex, getClass().getSimpleName());
        }
    }
    //endregion

    //region Onclick
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        AppHelper.writeLogWithLevel(2, "onActivityResult ", getClass().getSimpleName(), "TRACE");
        // 100: salesman image capture
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // outputFile comes from getOutputDirectory, called during initVariables.
                    // Nothing happens unless a file exists at that path.
                    if (outputFile.exists()) {
                        // The file is compressed before it is loaded, so loadImage gets the path
                        // only after compression has finished.
                        AppUtils.compressImageToFile(outputDirectory.getPath(),
                                outputFile.toString());
                        loadImage(outputFile.toString());
                    }

                } catch (Exception ex) {
                    AppHelper.logException("onActivityResult", ex, AttendanceEntry.this.getClass().getSimpleName());
                }
            }
        }
    }

    public final void bindClickEvents() {
        try {
            // The three layouts get listeners built with defaultType, which is 0. The popup
            // controls in popUpClickEvents get 1 instead.
            fieldVisitLayout.setOnClickListener(new ViewClickListener3(defaultType, this));
            nonFieldVisitLayout.setOnClickListener(new AttendanceClickHandler(this, defaultType));
            findViewById(R.id.llLeave).setOnClickListener(new AttendanceClickListener(this, defaultType));
        } catch (Exception e) {
            AppHelper.logException("eventClick", e, getClass().getSimpleName());
        }
    }

    public final void popUpClickEvents() {
        try {
            // Must run after openMap has looked up these views. With a null view it throws, and
            // the catch logs it.
            cameraImageView.setOnClickListener(new AttendanceClickHandler(this, 1));
            timeStartView.setOnClickListener(new AttendanceClickListener(this, 1));
            timeEndView.setOnClickListener(new ClickHandler6(this, 1));
            doneButton.setOnClickListener(new ActionClickListener(this, 1));
        } catch (Exception e) {
            AppHelper.logException("popUpClickEvents", e, getClass().getSimpleName());
        }
    }
    //endregion

    //region Overrides
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The layout must be set before initVariables, since initVariables looks up every view
            // by id.
            setContentView(R.layout.activity_attendance_entry);
            AppHelper.writeLogWithLevel(2, "onCreate ", getClass().getSimpleName(), "TRACE");
            setupCustomToolbar(null, null, getResources().getString(R.string.LblText_Attendance));
            // Created here with an empty title and message so that onResume can show or dismiss it
            // without checking for null.
            locationDisabledDialog = AppUtils.createAlertDialog(AttendanceEntry.this, "", "");
            initVariables();
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        try {
            super.onResume();


            AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
            // With developer options on, the dialog is shown and the whole location setup is
            // skipped, so no fixes arrive and onPause has no callback to remove.
            if (AppUtils.isDeveloperOptionsEnabled(this)) {
                if (!locationDisabledDialog.isShowing()) {
                    locationDisabledDialog.show();
                }
            } else {
                locationDisabledDialog.dismiss();

                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                locationClient = LocationServices.getFusedLocationProviderClient(AttendanceEntry.this);
                criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                // getBestProvider returns null when no enabled provider meets the fine-accuracy
                // criteria.
                bestProvider = locationManager.getBestProvider(criteria, true);
                fetchLastLocation();
                // This second last-location request is separate from the one in fetchLastLocation,
                // and its result goes to a FilterHandler.
                Task<Location> task = locationClient.getLastLocation();
                task.addOnCompleteListener(AttendanceEntry.this, new FilterHandler(this));
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.logException("onResume", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // locationCallback is non-null only after fetchLastLocation passed its permission check.
        // Skipping removal when it is null avoids passing null to the client.
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }
    //endregion

    public static void openMap(AttendanceEntry entry, boolean isField, boolean isNonField, boolean isSession) {
        try {
            // A new dialog and a new set of views are made on every call, and the activity fields
            // are pointed at the new views.
            entry.mapDialog = new BottomSheetDialog(entry);
            entry.mapDialog.setContentView(R.layout.dialogue_map);
            entry.cameraImageView = (ImageView) entry.mapDialog.findViewById(R.id.imageCamera);
            entry.profileImageView = (ImageView) entry.mapDialog.findViewById(R.id.imageProfile);
            entry.dateView = (TextView) entry.mapDialog.findViewById(R.id.tvDate);
            entry.timeStartView = (TextView) entry.mapDialog.findViewById(R.id.tvTimeStart);
            entry.timeEndView = (TextView) entry.mapDialog.findViewById(R.id.tvTimeEnd);
            entry.beatSpinner = (Spinner) entry.mapDialog.findViewById(R.id.tvBeat);
            entry.remarksLayout = (LinearLayout) entry.mapDialog.findViewById(R.id.llRemarks);
            entry.remarksEdit = (EditText) entry.mapDialog.findViewById(R.id.edtRemarks);
            entry.reasonLayout = (LinearLayout) entry.mapDialog.findViewById(R.id.llReason);
            entry.mapView = (MapView) entry.mapDialog.findViewById(R.id.mapView);
            entry.reasonSpinner = (Spinner) entry.mapDialog.findViewById(R.id.tvReason);
            entry.doneButton = (Button) entry.mapDialog.findViewById(R.id.buttonDone);
            // The view lookups must come first, because the calls from here on write to those
            // fields.
            entry.dateView.setText(entry.formattedDate);
            entry.setSalesmanImage(isField, isNonField);
            entry.popUpFieldVisibility(isField, isNonField, isSession);
            entry.loadReasonList(isNonField);
            entry.loadBeatNames();
            // Maps is initialized before the MapView gets its lifecycle calls.
            MapsInitializer.initialize(entry);
            // The MapView takes the dialog's saved state as its creation bundle, and onResume lets
            // the map start drawing while the sheet is open.
            entry.mapView.onCreate(entry.mapDialog.onSaveInstanceState());
            entry.mapView.onResume();
            entry.mapView.getMapAsync(new MapReadyCallback(entry));
            // The listeners are attached last, after every popup view has been found and filled.
            entry.popUpClickEvents();
            entry.mapDialog.show();
        } catch (Exception e) {
            // Failures here are logged through ViewUtils2 with a fixed tag, while the rest of the
            // class uses AppHelper.
            ViewUtils2.logExceptionMessage(e, new StringBuilder("Exception in openMap onclick :"), "AppConfig", 4);
        }
    }

    /**
     * ListIDCode of the reason picked in the reason spinner; stored as the attendance reason code.
     */
    public String selectedListId = "";
}
