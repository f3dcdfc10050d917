/*
 * Keeps the current route's control record in static fields and moves it between those fields and
 * the RtRouteControl table: loadRouteControlDetails fills them from the first row, while
 * saveRouteControlDetails and updateWeekAndDays write back without a row filter. calculateWeekDay
 * derives the route week and day for a date, either by calendar arithmetic or from RtCalendar, and
 * then flags the matching RtRouteSequence rows; getOutletCount and saveRouteControlDetails read
 * those week and day values afterwards. The database methods need target to be the application
 * object, as the Context constructor sets it. connect, sendText and sendFrame instead read link as
 * a BluetoothConnection and target as a PrintPacket, and toString uses the variant 1 form.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import app.bluetooth2.PrintPacket;
import app.bluetooth2.BluetoothConnection;
import app.print.StringHelper;
import app.report.ReportPrinter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import androidx.constraintlayout.solver.PriorityGoalRow;
import androidx.constraintlayout.solver.SolverVariable;
import androidx.constraintlayout.solver.SolverVariableAccess;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public final class RouteControlRepository {
    /**
     * 0 from the Context constructor, 1 from the PriorityGoalRow constructor, 2 from the
     * no-argument one; toString treats only 1 specially.
     */
    public final int variant;
    /**
     * The application object for the database methods, the PriorityGoalRow in variant 1, and a
     * PrintPacket for sendText and sendFrame; every use casts it, so a value of the wrong type
     * throws ClassCastException.
     */
    public Object target;
    /**
     * The Context given to the Context constructor, used to open RepairDbAdapter; connect,
     * sendText and sendFrame cast it to BluetoothConnection and toString casts it to
     * SolverVariable.
     */
    public Object link;

    /**
     * Returns true once week and day were derived for date. With calendarType 1 and no RtCalendar
     * row, or with any other calendarType, it returns false and the static week and day keep
     * whatever they held before. For calendarType 1 the date must be in yyyy-MM-dd form to match.
     */
    public boolean calculateWeekDay(String date) {
        String query;
        Cursor orderDateArray;
        boolean calculated = false;
        try {

            if (AppSettings.calendarType == 2) {
                Calendar dateCal = AppUtils.parseCalendar(date);
                // With a minimum of one day, the week containing the 1st is week 1, so
                // WEEK_OF_MONTH starts at 1 for every month.
                dateCal.setMinimalDaysInFirstWeek(1);
                // businessDate is held as MM/dd/yyyy and is converted to the yyyy-MM-dd form
                // before parsing.
                String dateContola = AppUtils.convertDateFormat(AppSettings.businessDate, "MM/dd/yyyy", "yyyy-MM-dd");
                Calendar businessCal = AppUtils.parseCalendar(dateContola);
                routeWeekNumber = dateCal.get(Calendar.WEEK_OF_MONTH);
                // Calendar numbers Sunday as 1, so the offset runs from 0 to 6 and the difference
                // tested below runs from -5 to 7.
                int businessDayOffset = businessCal.get(Calendar.DAY_OF_WEEK) - 1;

                // The chain maps the difference into 1..7 by adding 7 when it is zero or below, so
                // the business date's weekday becomes day 1. Example: a business date on Wednesday
                // (offset 3) and a date on Monday (2) give -1, so day 6; a Wednesday date gives 1;
                // a Tuesday date gives 0, so day 7.
                if (dateCal.get(Calendar.DAY_OF_WEEK) - businessDayOffset == 0) {
                    routeDayNumber = 7;
                } else if (dateCal.get(Calendar.DAY_OF_WEEK) - businessDayOffset == -1) {
                    routeDayNumber = 6;
                } else if (dateCal.get(Calendar.DAY_OF_WEEK) - businessDayOffset == -2) {
                    routeDayNumber = 5;
                } else if (dateCal.get(Calendar.DAY_OF_WEEK) - businessDayOffset == -3) {
                    routeDayNumber = 4;
                } else if (dateCal.get(Calendar.DAY_OF_WEEK) - businessDayOffset == -4) {
                    routeDayNumber = 3;
                } else if (dateCal.get(Calendar.DAY_OF_WEEK) - businessDayOffset == -5) {
                    routeDayNumber = 2;
                } else if (dateCal.get(Calendar.DAY_OF_WEEK) - businessDayOffset == -6) {
                    routeDayNumber = 1;
                } else {
                    routeDayNumber = dateCal.get(Calendar.DAY_OF_WEEK) - businessDayOffset;
                }

                calculated = true;
            } else if (AppSettings.calendarType == 1) {
                // sqlLiteral quotes the date. STRFTIME reduces CalendarDate to its date part, so a
                // stored value that also holds a time of day still matches.
                query = "SELECT RouteWeek,RouteDay FROM RtCalendar WHERE STRFTIME('%Y-%m-%d',CalendarDate) = " + sqlLiteral(date);
                if (query != null && !query.equals("")) {
                    orderDateArray = ((VelmetixPreSalesMain) this.target).database.rawQuery(query);
                    if (orderDateArray != null) {
                        // Only the first matching row is read.
                        if (orderDateArray.moveToFirst()) {
                            routeWeekNumber = orderDateArray.getInt(orderDateArray.getColumnIndex("RouteWeek"));
                            routeDayNumber = orderDateArray.getInt(orderDateArray.getColumnIndex("RouteDay"));
                            calculated = true;
                        }
                        orderDateArray.close();
                    }
                }
            }
            // Runs for every calendar type, even when nothing was calculated, so it flags the
            // sequence rows of whatever week and day the statics already held. Rows marked -1 keep
            // that mark. If this statement throws, the exception is logged but calculated may
            // already be true.
            query = "UPDATE RtRouteSequence SET InRoutePlan = 1 WHERE SequenceWeek = " + routeWeekNumber + " AND SequenceDay = " + routeDayNumber + " AND InRoutePlan != -1";
            ((VelmetixPreSalesMain) target).database.execSQL(query);
        } catch (Exception e) {
            AppHelper.logException("calculateWeekDay", e, RouteControlRepository.class.getSimpleName());
        }
        return calculated;
    }

    /**
     * Wraps the value in single quotes and doubles any quotes inside it; a null value becomes the
     * quoted text null through String.valueOf.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public static int getLocationId() {
        return locationId;
    }

    public static int getRouteKey() {
        return routeKey;
    }

    public static int getRouteType() {
        return routeType;
    }

    public static int getRouteDayNumber() {
        return routeDayNumber;
    }

    public static int getRouteWeekNumber() {
        return routeWeekNumber;
    }

    public static String getRouteKeyText() {
        return String.valueOf(routeKey);
    }

    public static int getPrintOption() {
        return printOption;
    }

    /**
     * True only for route types 0, 1, 2, 6, 7 and 12. routeType is 0 until loadRouteControlDetails
     * sets it, so an unloaded state also counts as active.
     */
    public static boolean isActiveRouteType() {
        switch (routeType) {
            case 0:
            case 1:
            case 2:
            case 6:
            case 7:
            case 12:
                return true;
        }
        return false;
    }

    /**
     * The context's application context must be an VelmetixPreSalesMain, otherwise the cast throws
     * ClassCastException.
     */
    public RouteControlRepository(Context context) {
        this.variant = 0;
        // Kept so that loadRouteControlDetails can open RepairDbAdapter on the same context.
        this.link = context;
        this.target = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    /**
     * Counts distinct customers, present in both RtCustomer and xoRetailerInfo, that have an
     * xoSOHeader row dated from the first of the current month to today. The '0 month' and '0
     * days' modifiers leave the month start unchanged, and date('now') is SQLite's UTC date.
     * Returns 0 when the query fails.
     */
    public long countCustomersOrderedThisMonth() {
        long customersCount = 0L;
        try {
            customersCount = ((VelmetixPreSalesMain) target).database.queryForLong("SELECT COUNT(DISTINCT SOH.CustomerID) FROM xoSOHeader AS SOH INNER JOIN RtCustomer AS RTC ON SOH.CustomerID = RTC.CustomerID INNER JOIN xoRetailerInfo AS RI ON RTC.CustomerID = RI.CustomerID " + " WHERE date(TransactionDateTime)  BETWEEN date('now','start of month','0 month','0 days')" + " AND date('now')");
        } catch (Exception e) {
            AppHelper.logException("isOrderThisMonth", e, RouteControlRepository.class.getSimpleName());
        }
        return customersCount;
    }

    /**
     * Counts distinct retailers planned in RtRouteSequence for the current static week and day, so
     * calculateWeekDay or loadRouteControlDetails must set those first. With both still at 0, it
     * counts rows stored with week 0 and day 0. Returns 0 on failure.
     */
    public double getOutletCount() {
        double uniqueOutlets = 0;
        try {

            String sql = "SELECT COUNT(DISTINCT RS.CustomerID) FROM xoRetailerInfo AS XORI " + "INNER JOIN RtRouteSequence AS RS ON  XORI.CustomerID = RS.CustomerID AND RS.SequenceWeek = " + routeWeekNumber + " AND RS.SequenceDay = " + routeDayNumber;

            uniqueOutlets = (double) ((VelmetixPreSalesMain) target).database.queryForLong(sql);
        } catch (Exception e) {
            AppHelper.logException("getOutletCount", e, RouteControlRepository.class.getSimpleName());
        }

        return uniqueOutlets;
    }

    /**
     * Counts customers who ordered both in the current month up to today and in the whole previous
     * month, using the same joins as countCustomersOrderedThisMonth. Example: on the 15th the
     * first range is the 1st to the 15th, and the second runs from the 1st of the previous month
     * to the day before this month's 1st. INTERSECT already removes duplicates, so getCount is the
     * customer count.
     */
    public double countCustomersOrderedBothMonths() {
        double customerCount = 0;
        Cursor cursor = null;

        try {
            cursor = ((VelmetixPreSalesMain) target).database.rawQuery("SELECT DISTINCT SOH.CustomerID FROM xoSOHeader AS SOH INNER JOIN RtCustomer AS RTC" +
                    " ON SOH.CustomerID = RTC.CustomerID  INNER JOIN xoRetailerInfo AS RI ON RTC.CustomerID = RI.CustomerID" +
                    " WHERE date(TransactionDateTime) BETWEEN date('now','start of month','0 month','0 days') AND date('now') " +
                    " INTERSECT SELECT DISTINCT SOH.CustomerID FROM xoSOHeader AS SOH INNER JOIN RtCustomer AS RTC" +
                    " ON SOH.CustomerID = RTC.CustomerID  INNER JOIN xoRetailerInfo AS RI ON RTC.CustomerID = RI.CustomerID" +
                    " WHERE date(TransactionDateTime) BETWEEN  date('now','start of month','-1 month','0 days') AND" +
                    " date('now','start of month','0 month','-1 days') ");

            if (cursor != null) {
                customerCount = cursor.getCount();
            }
        } catch (Exception e) {
            AppHelper.logException("isOrderThisMonth", e, RouteControlRepository.class.getSimpleName());
        } finally {
            // Closes the cursor on both the normal path and the failing path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return customerCount;
    }

    /**
     * There is no WHERE clause, so every RtRouteControl row is rewritten (its RouteKey kept).
     */
    public void saveRouteControlDetails() {
        // Writes whatever the statics hold at the time of the call. A failure is logged only, and
        // the caller is not told.
        ContentValues routeControlCV = new ContentValues();
        try {
            routeControlCV.put("JourneyDate", journeyDate);
            routeControlCV.put("FiscalDate", fiscalDate);
            routeControlCV.put("RouteWeekNumber", routeWeekNumber);
            routeControlCV.put("RouteDayNumber", routeDayNumber);
            routeControlCV.put("DefaultDelDate", defaultDelDate);
            ((VelmetixPreSalesMain) target).database.updateData("RtRouteControl", null, routeControlCV);
        } catch (Exception e) {
            AppHelper.logException("setRouteControlDetails", e, RouteControlRepository.class.getSimpleName());
        }
    }

    /**
     * Writes the given week and day into RtRouteControl with no row filter, but leaves
     * routeWeekNumber and routeDayNumber in memory unchanged until the next load.
     */
    public void updateWeekAndDays(int currentWeek, int currentDay) {
        try {
            ((VelmetixPreSalesMain) this.target).database.execSQL("UPDATE RtRouteControl SET RouteWeekNumber = " + currentWeek + ",RouteDayNumber = " + currentDay);
        } catch (Exception e) {
            AppHelper.logException("updateWeekAndDays", e, RouteControlRepository.class.getSimpleName());
        }
    }

    /**
     * With localConfig the record is read through a separate RepairDbAdapter opened on link. An
     * empty table leaves all static fields unchanged.
     */
    public void loadRouteControlDetails(boolean localConfig) {
        RepairDbAdapter localDb = null;
        Cursor rtRouteControlData = null;
        String QUERY;
        try {

            QUERY = " SELECT LocationID, RouteKey, RouteNumber, SalesmanID, VehicleID, RouteType, JourneyDate," +
                    " NumberOfDays, FiscalDate, RouteWeekNumber, RouteDayNumber, DefaultDelDate," +
                    " RouteKeyStatus, LoadOutDocumentNo, LoadOutDocumentDate" +
                    " FROM RtRouteControl";

            if (localConfig) {
                localDb = new RepairDbAdapter((Context) this.link);
                localDb.openDatabase();
                rtRouteControlData = localDb.getRecordsWithRawQuery(QUERY);
            } else {
                rtRouteControlData = ((VelmetixPreSalesMain) this.target).database.rawQuery(QUERY);
            }

            if (rtRouteControlData != null) {
                // Only the first row is read. A missing column makes getColumnIndexOrThrow throw,
                // which leaves the fields before it already overwritten and the rest unchanged.
                if (rtRouteControlData.moveToFirst()) {
                    locationId = rtRouteControlData.getInt(rtRouteControlData.getColumnIndexOrThrow("LocationID"));
                    routeKey = rtRouteControlData.getInt(rtRouteControlData.getColumnIndexOrThrow("RouteKey"));
                    routeNumber = rtRouteControlData.getInt(rtRouteControlData.getColumnIndexOrThrow("RouteNumber"));
                    salesmanId = rtRouteControlData.getInt(rtRouteControlData.getColumnIndexOrThrow("SalesmanID"));
                    vehicleId = rtRouteControlData.getInt(rtRouteControlData.getColumnIndexOrThrow("VehicleID"));
                    routeType = rtRouteControlData.getInt(rtRouteControlData.getColumnIndexOrThrow("RouteType"));
                    journeyDate = rtRouteControlData.getString(rtRouteControlData.getColumnIndexOrThrow("JourneyDate"));
                    rtRouteControlData.getInt(rtRouteControlData.getColumnIndexOrThrow("NumberOfDays"));
                    fiscalDate = rtRouteControlData.getString(rtRouteControlData.getColumnIndexOrThrow("FiscalDate"));
                    routeWeekNumber = rtRouteControlData.getInt(rtRouteControlData.getColumnIndexOrThrow("RouteWeekNumber"));
                    routeDayNumber = rtRouteControlData.getInt(rtRouteControlData.getColumnIndexOrThrow("RouteDayNumber"));
                    defaultDelDate = rtRouteControlData.getString(rtRouteControlData.getColumnIndexOrThrow("DefaultDelDate"));
                    rtRouteControlData.getInt(rtRouteControlData.getColumnIndexOrThrow("RouteKeyStatus"));
                    loadOutDocumentNo = rtRouteControlData.getString(rtRouteControlData.getColumnIndexOrThrow("LoadOutDocumentNo"));
                    loadOutDocumentDate = rtRouteControlData.getString(rtRouteControlData.getColumnIndexOrThrow("LoadOutDocumentDate"));
                }
                rtRouteControlData.close();

                if (localConfig) {
                    // Closing and clearing localDb here keeps the finally block from closing it a
                    // second time; when the cursor is null, the finally block closes it instead.
                    localDb.close3();
                    localDb = null;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getRouteControlDetails", e, RouteControlRepository.class.getSimpleName());
        } finally {
            // Also reached after an exception, so the cursor and the local database are released
            // on every path.
            if (rtRouteControlData != null && !rtRouteControlData.isClosed()) {
                rtRouteControlData.close();
            }
            if (localDb != null) {
                localDb.close3();
            }
        }
    }

    /**
     * link must be a BluetoothConnection. The first read's result is ignored, and then up to three
     * handshake writes are made.
     */
    public boolean connect() {
        byte[] kin = new byte[]{0x1D,0x72,0x01,0x10,0x04,0x01};
        byte[] buffer = new byte[256];
        ((BluetoothConnection)this.link).readChunk(buffer.length, 10, buffer);
        // Succeeds as soon as a read after a write returns 1; otherwise all three attempts are
        // made and false is returned. The same buffer is reused for every read.
        boolean ok1 = false;
        int repeat= 3;
        while ((repeat > 0) && !ok1){
            repeat-=1;
            //發送握手
            ((BluetoothConnection)this.link).writeChunk(6, kin);

            if(((BluetoothConnection)this.link).readChunk(buffer.length, 1000, buffer) == 1){
                ok1 = true;
            }
        }
        return ok1;
    }

    /**
     * Builds one frame and writes it to the Bluetooth link. If the GBK charset is not available,
     * the method returns without sending anything.
     */
    public void sendText(String text) {
        byte[] strBytes;
        try {

            strBytes = text.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            return;
        }
        ((PrintPacket)this.target).header[2] = (byte) 6;
        ((PrintPacket)this.target).type[7] = (byte) 3;
        ((PrintPacket)this.target).command[7] = (byte) 51;
        // payload length plus three, low byte first
        ((PrintPacket)this.target).lengthBytes[3] = (byte) (strBytes.length + 3 & 0xff);
        ((PrintPacket)this.target).lengthBytes[4] = (byte) ((strBytes.length + 3 & 0xff00) >> 8);
        // The frame is header, type, command, lengthBytes, the GBK payload and footer, in that
        // order. Addition binds tighter than &, so the masks apply to the length plus three.
        // Example: a 10-byte payload gives 13, so lengthBytes[3] is 13 and lengthBytes[4] is 0;
        // 300 bytes give 303, so 47 and 1. The bytes set above stay changed in the shared
        // PrintPacket arrays.
        byte[] sample ;
        sample = ReportPrinter.concatArrays(new byte[][]{((PrintPacket)this.target).header, ((PrintPacket)this.target).type, ((PrintPacket)this.target).command, ((PrintPacket)this.target).lengthBytes, strBytes, ((PrintPacket)this.target).footer});

        ((BluetoothConnection)this.link).writeChunk(sample.length, sample);
    }

    /**
     * Sends startSequence followed directly by endSequence, with no payload between them.
     */
    public void sendFrame() {
        byte[] data = ReportPrinter.concatArrays(new byte[][]{((PrintPacket) this.target).startSequence, ((PrintPacket) this.target).endSequence});

        ((BluetoothConnection) this.link).writeChunk((int) data.length, data);
    }



    @Override
    public String toString() {
        // Variant 1 reads link as a SolverVariable and its 9 goal strengths. The variant 1
        // constructor sets only target, so unless link is assigned elsewhere the loop is skipped.
        switch (this.variant) {
            case 1:
                String tagValue = "[ ";
                if (this.link != null) {
                    for (int i = 0; i < 9; i++) {
                        tagValue = StringHelper.newBuilderWith(tagValue).append(SolverVariableAccess.goalStrength((SolverVariable) this.link, i)).append(" ").toString();
                    }
                }
                // The result is "[ ", then each of the nine strengths followed by a space, then "]
                // " and the variable itself.
                return StringHelper.newBuilderOfTwo(tagValue, "] ").append((SolverVariable) this.link).toString();
            default:
                // Variants 0 and 2 use Object's default form.
                return super.toString();
        }
    }
    /**
     * These statics are shared by every instance: loadRouteControlDetails fills them from
     * RtRouteControl, and saveRouteControlDetails writes part of them back.
     */
    public static int locationId;
    public static int routeKey;
    public static int routeNumber;
    public static int salesmanId;
    public static int vehicleId;
    public static int routeType;
    public static String journeyDate;
    public static String fiscalDate;
    /**
     * Set by loadRouteControlDetails and calculateWeekDay. With calendarType 2 the day is always 1
     * to 7, and the week starts at 1.
     */
    public static int routeWeekNumber;
    public static int routeDayNumber;
    public static String defaultDelDate;
    public static int spareIntOne;
    public static int spareIntTwo;
    public static String spareText;
    /**
     * Filled only by loadRouteControlDetails; no method here writes them back.
     */
    public static String loadOutDocumentNo;
    public static String loadOutDocumentDate;
    // Read by the screens; no load assigns them yet, so they keep their defaults.
    public static int transactionType;
    public static int registrationStep;
    public static int beatSelectionMode;
    public static int printOption;

    /**
     * Variant 2 leaves target and link null, so the methods that cast them need them assigned
     * first.
     */
    public RouteControlRepository() {
        this.variant = 2;
    }

    /**
     * Stores the row in target and leaves link null.
     */
    public RouteControlRepository(PriorityGoalRow source) {
        this.variant = 1;
        this.target = source;
    }
}
