/*
 * Static helpers, held in an abstract class and called without an instance. Most are one-line
 * error loggers that hand a tag, the exception and the form's class name to
 * AppHelper.logException. The rest are small shortcuts for building strings, filling collections
 * and scaling a number. No state is shared; each method works only on its arguments.
 */
package app.ui2;

import com.evdenor.xnapppresales.forms.CustomerProfile;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.DashBoardV2;
import com.evdenor.xnapppresales.forms.Empties;
import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.MerchandiseInstore;
import com.evdenor.xnapppresales.forms.MerchandiseReplenish;
import com.evdenor.xnapppresales.forms.MerchandiseStockCheck;
import com.evdenor.xnapppresales.forms.MerchandiseStockCheckV2;
import com.evdenor.xnapppresales.forms.NonInvoiceEmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.ReturnsDamagesBatchDetails;
import com.evdenor.xnapppresales.forms.StockTake;
import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnapppresales.forms.Survey;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import com.evdenor.xnapppresales.forms.inventory.InventoryCheck;
import com.evdenor.xnapppresales.forms.inventory.LoadRequest;
import com.evdenor.xnapppresales.forms.inventory.LoadTransferMainV1;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;
import com.evdenor.xnapppresales.forms.inventory.VanSpoil;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;

import app.util4.AppHelper;

public abstract class FormHelpers {
   /**
    * Overloaded with the LoadTransferMainV1 version below, and the compiler picks between them by
    * the static type of the form argument.
    */
   public static void logError(VanSpoil form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }

   public static void logInvoiceSummaryError(InvoiceSummaryV2 form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }

   /**
    * Appends in argument order; a null string is written as the text "null".
    */
   public static void appendAll(StringBuilder sb, String a, String b, String c, String d) {
      sb.append(a);
      sb.append(b);
      sb.append(c);
      sb.append(d);
   }

   /**
    * Adds the key1 value, then the key2 value. SAX getValue returns null for an absent attribute,
    * so the vector can receive null entries.
    */
   public static void addAttributeValues(Attributes attrs, String key1, Vector vector, String key2) {
      vector.add(attrs.getValue(key1));
      vector.add(attrs.getValue(key2));
   }

   /**
    * Multiplies before dividing: val 10, scale 3, divisor 4, offset 1 gives 30, then 7.5, then
    * 8.5. A zero divisor gives Infinity or NaN rather than an exception.
    */
   public static double scaleAndOffset(double val, double scale, double divisor, double offset) {
      return val * scale / divisor + offset;
   }

   public static String concatFour(String a, String b, String c, String d) {
      // The StringBuilder constructor throws NullPointerException on a null a, while null b, c or
      // d are appended as "null".
      return (new StringBuilder(a)).append(b).append(c).append(d).toString();
   }

   /**
    * Returns the builder's whole content, including anything it held before this call. A null obj
    * throws NullPointerException at toString.
    */
   public static String appendAndGet(StringBuilder sb, String obj, String value) {
      sb.append(obj.toString());
      sb.append(value);
      return sb.toString();
   }

   public static StringBuilder concatToBuilder(String a, String b, String c, String d, String e) {
      // Returns the builder rather than a String, so callers can keep appending.
      return (new StringBuilder(a)).append(b).append(c).append(d).append(e);
   }

   /**
    * Both chars are boxed to Character. If key equals prevKey, the second put overwrites, so only
    * previous is kept.
    */
   public static void putCharPair(char value, HashMap target, String key, char previous, String prevKey) {
      target.put(key, value);
      target.put(prevKey, previous);
   }

   /**
    * Hashtable rejects null keys and values, so a null value throws NullPointerException.
    */
   public static void putIntKey(int key, Hashtable target, String value) {
      target.put(new Integer(key), value);
   }

   public static void logCustomerProfileError(CustomerProfile form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }

   public static void logCustomerSelectionError(CustomerSelectionBase form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }

   public static void logCustomerSelectionV2Error(CustomerSelectionV2 form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }

   public static void logDashBoardError(DashBoardV2 form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }

   public static void logEmptiesError(Empties form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }

   public static void logEmptiesReturnError(EmptiesReturnActivity form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }

   public static void logMerchandiseInstoreError(MerchandiseInstore form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }

   public static void logMerchandiseReplenishError(MerchandiseReplenish form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }

   public static void logMerchandiseStockCheckError(MerchandiseStockCheck form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }

   public static void logMerchandiseStockCheckV2Error(MerchandiseStockCheckV2 form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }

   public static void logNonInvoiceEmptiesReturnError(NonInvoiceEmptiesReturnActivity form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }

   public static void logReturnsDamagesBatchError(ReturnsDamagesBatchDetails form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }

   public static void logStockTakeError(StockTake form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }

   public static void logStockTakeV2Error(StockTakeV2 form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }

   public static void logSurveyError(Survey form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }

   /**
    * Unlike the other loggers, this one passes the fully qualified class name.
    */
   public static void logVelmetixSyncError(VelmetixSync form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getName());
   }

   public static void logInventoryCheckError(InventoryCheck form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }

   public static void logLoadRequestError(LoadRequest form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }

   public static void logError(LoadTransferMainV1 form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }

   public static void logLoadPiCheckError(Load_PI_Check form, String tag, Exception e) {
      AppHelper.logException(tag, e, form.getClass().getSimpleName());
   }
}
