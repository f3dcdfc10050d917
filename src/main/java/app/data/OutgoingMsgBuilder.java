/*
 * Serves two separate roles, chosen by the constructor, and keeps the matching object in
 * appContext. Built from an activity, appContext holds the application, whose database queues
 * outgoing messages in RTOUTGOINGMSG and answers customer-balance queries chosen by
 * AppSettings.variantCode. Built from ClipData, appContext holds a ContentInfo.Builder that the
 * setters configure and build turns into a ContentPayload. Each method casts appContext to the
 * type it needs, so the builder methods throw when used on the other role, while the database
 * methods catch the failure and fall back to null, 0.0 or doing nothing.
 */
package app.data;

import android.content.ClipData;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import content.ContentPayload;
import content.ContentPayloadBuilder;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.HashMap;

public final class OutgoingMsgBuilder implements ContentPayloadBuilder
  {
    public Object appContext;
    
    /**
     * Creates RTOUTGOINGMSG if it is absent and swallows any failure; saveMessage and
     * deleteMessage check isRTOutGoingMsgExist before each use, so a missing table just makes them
     * do nothing.
     */
    public OutgoingMsgBuilder(VelmetixBaseActivity activity)
    {
      this.appContext = (VelmetixPreSalesMain) activity.getApplicationContext();
        try {
            ((VelmetixPreSalesMain) appContext).database
                    .execSql("CREATE TABLE IF NOT EXISTS RTOUTGOINGMSG (MSGID INTEGER PRIMARY KEY, OUTGOINGMSG TEXT, ROUTINGKEY TEXT);");
        } catch (Exception e) {

        }
    }

      /**
       * Wraps a new ContentInfo.Builder for the clip and source; only the setters and build work
       * on an instance made this way.
       */
      public OutgoingMsgBuilder(ClipData clipData, int source) {
          this.appContext = new ContentInfo.Builder(clipData, source);
      }

    public void setLinkUri(Uri linkUri)
    {
      ((ContentInfo.Builder) this.appContext).setLinkUri(linkUri);
    }


    /**
     * With msgId 7 the condition is "MSGID = 7"; nothing is deleted when isRTOutGoingMsgExist
     * returns false.
     */
    public void deleteMessage(int msgId) {
        if (isRTOutGoingMsgExist()) {
            ((VelmetixPreSalesMain) appContext).database.deleteRows(
                    "MSGID = " + msgId, "RTOUTGOINGMSG");
        }
    }




    @Override
    public ContentPayload build() {
        // Each call builds a new ContentInfo from the builder's current settings.
        return new ContentPayload(new ContentInfoHolder(((ContentInfo.Builder) this.appContext).build()));
    }


    public void setSource(int source)
    {
      ((ContentInfo.Builder) this.appContext).setSource(source);
    }

    /**
     * Returns a cursor from one of three queries picked by AppSettings.variantCode, or null when
     * anything throws, for example a null variantCode or an appContext that is not the
     * application.
     */
    public Cursor getCustomerDetails(int weekNo, int day) {
        HashMap hashMap = new HashMap();
        VelmetixPreSalesMain velmetixPreSalesMain;
        boolean useV1 = false;
        try {
            hashMap.put("\\?WeekNo", String.valueOf(weekNo));
            hashMap.put("\\?DayNo", String.valueOf(day));
            hashMap.put("\\?RouteNumber", Integer.toString(RouteControlRepository.routeNumber));
            if (AppSettings.variantCode.equalsIgnoreCase(AppConstants.v1Variant)) {
                useV1 = true;
            }
            velmetixPreSalesMain = (VelmetixPreSalesMain) this.appContext;
            // Variants equal to v1Variant or altV1Variant, ignoring case, use the stored _V1
            // query. Others containing inlineQueryVariant, a case-sensitive check, use the inline
            // SQL, which ignores the route number and concatenates the numbers, so week 2 and day
            // 3 filter on "A.SequenceWeek = 2 AND A.SequenceDay = 3". All remaining variants use
            // the stored default query.
            String query = (useV1 || AppSettings.variantCode.equalsIgnoreCase(AppConstants.altV1Variant)) ? velmetixPreSalesMain.database.getQueryWithParams("clsOutletBalanceReport_GetCustomerDetails_V1", hashMap) : AppSettings.variantCode.contains(AppConstants.inlineQueryVariant) ? "SELECT DISTINCT B.CustomerID, B.CustomerCode, B.CustomerName, COALESCE(B.CustomerNameA,'') AS CustomerNameA, COALESCE(B.Address1,'') AS Address1, SUM(COALESCE(C.BalanceAmount,0)) AS BalanceAmount, COALESCE(C.InvoiceDate, '') AS InvoiceDate , SUM(COALESCE(C.TotalInvoiceAmount,0)) AS TotalInvoiceAmount , C.InvoicePrefix FROM RtRouteSequence AS A INNER JOIN RtCustomer AS B ON A.CustomerID = B.CustomerID LEFT OUTER JOIN RtPendingInvoice C ON A.CustomerID = C.CustomerID WHERE A.SequenceWeek = " + String.valueOf(weekNo) + " AND A.SequenceDay = " + String.valueOf(day) + " GROUP BY B.CustomerID ORDER BY A.SequenceNumber" : velmetixPreSalesMain.database.getQueryWithParams("clsOutletBalanceReport_GetCustomerDetails", hashMap);
            return velmetixPreSalesMain.database.rawQuery(query);
        } catch (Exception ex) {
            AppHelper.logException("getCustomerDetails", ex, OutgoingMsgBuilder.class.getSimpleName());

        }
        // Reached only after an exception, so callers must handle a null cursor.
        return null;
    }



    /**
     * Uses the _V1 stored query for v1Variant or altV1Variant and the default one otherwise,
     * converting the scalar to a double and returning 0.0 if anything throws.
     */
    public double getTotalDebtAmount() {
        HashMap hashMap;
        VelmetixPreSalesMain velmetixPreSalesMain;
        boolean useDefault = false;
        try {
            hashMap = new HashMap();
            hashMap.put("\\?RouteNumber", Integer.toString(RouteControlRepository.routeNumber));
            if (!AppSettings.variantCode.equalsIgnoreCase(AppConstants.v1Variant) && !AppSettings.variantCode.equalsIgnoreCase(AppConstants.altV1Variant)) {
                useDefault = true;
            }
            velmetixPreSalesMain = (VelmetixPreSalesMain) this.appContext;
            String query = useDefault ? velmetixPreSalesMain.database.getQueryWithParams("clsOutletBalanceReport_GetTotalDebtAmount", hashMap) : velmetixPreSalesMain.database.getQueryWithParams("clsOutletBalanceReport_GetTotalDebtAmount_V1", hashMap);
            return AppUtils.toDouble(velmetixPreSalesMain.database.queryScalar(query));
        } catch (Exception ex) {
            AppHelper.logException("getTotalDebtAmount", ex, OutgoingMsgBuilder.class.getSimpleName());
        }
        return 0.0d;
    }


    /**
     * MSGID is left out so SQLite assigns it as the INTEGER PRIMARY KEY rowid; the row is written
     * only when isRTOutGoingMsgExist returns true.
     */
    public void saveMessage(String outgoingMsg, String routingKey) {
        if (isRTOutGoingMsgExist()) {
            ContentValues values = new ContentValues();
            values.put("OUTGOINGMSG", outgoingMsg);
            values.put("ROUTINGKEY", routingKey);
            ((VelmetixPreSalesMain) appContext).database.insertRow(values, "RTOUTGOINGMSG");
        }
    }



    public boolean isRTOutGoingMsgExist() {
        boolean exists = false;
        try {
            // The table is checked only when AppMode.mode is 5. In every other mode this returns
            // false, so saving and deleting do nothing.
            if (AppMode.mode == 5) {
                VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) this.appContext;
                Cursor cursor = velmetixPreSalesMain.database.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='RTOUTGOINGMSG'");
                if (cursor != null) {
                    // count(*) yields one row; requiring exactly 1 means the table is present, and
                    // an empty cursor also leaves exists false.
                    if (cursor.moveToFirst() && cursor.getInt(0) == 1) {
                        exists = true;
                    }
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("isRTOutGoingMsgExist", ex, ex.getClass().getSimpleName());
        }
        return exists;
    }


    public void setExtras(Bundle extras)
    {
      ((ContentInfo.Builder) this.appContext).setExtras(extras);
    }

    /**
     * Leaves appContext null, so the builder methods throw and the database methods return their
     * fallback values.
     */
    public OutgoingMsgBuilder() {
    }

}
