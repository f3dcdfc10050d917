/*
 * Uses two Object fields whose meaning depends on the constructor: a key list with a list for each
 * key, two views, or an activity with its application object. getListFor and findMatching cast the
 * fields to ArrayList and HashMap, so they need the no-argument form. voidCreditNote needs the
 * activity form.
 */
package app.data;

import android.view.View;

import androidx.core.widget.j_2;

import app.registry.RegistryKey;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class EventHub implements j_2 {
   public final Object keys;
   public final Object valuesByKey;

   public EventHub() {
      this.keys = new ArrayList();
      this.valuesByKey = new HashMap();
   }

   public EventHub(View first, View second) {
      this.keys = first;
      this.valuesByKey = second;
   }

   public EventHub(VelmetixBaseActivity activity) {
      this.keys = activity;
      this.valuesByKey = (VelmetixPreSalesMain)activity.getApplicationContext();
   }

   /**
    * The first use of a key records it and creates its empty list; later calls return that same
    * list.
    */
   public synchronized List getListFor(String key) {
      if (!((ArrayList)this.keys).contains(key)) {
         ((ArrayList)this.keys).add(key);
      }

      List list = (List)((HashMap)this.valuesByKey).get(key);
      if (list == null) {
         list = new ArrayList();
         ((HashMap)this.valuesByKey).put(key, list);
      }

      return list;
   }

   public synchronized ArrayList findMatching(Class dataClass, Class resourceClass) {
      ArrayList result = new ArrayList();
      for (String key : (ArrayList<String>)this.keys) {
         List entries = (List)((HashMap)this.valuesByKey).get(key);
         if (entries == null) {
            continue;
         }

         for (RegistryKey entry : (List<RegistryKey>)entries) {
            // An entry matches when its dataClass is a supertype of dataClass and its
            // resourceClass is a subtype of resourceClass. Each matching class is added once, in
            // key order.
            if (entry.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(entry.resourceClass) && !result.contains(entry.resourceClass)) {
               result.add(entry.resourceClass);
            }
         }
      }

      return result;
   }

   public boolean voidCreditNote(int invoiceNumber, String invoicePrefix, double amount) {
      try {
         StringBuilder builder = new StringBuilder();
         builder.append("DELETE FROM RtPendingInvoice WHERE InvoiceNumber = ");
         builder.append(invoiceNumber);
         builder.append(" AND InvoicePrefix = ");
         builder.append(AppUtils.quoteNullableString(invoicePrefix));
         builder.append(" AND IsNew = 1");
         String query = builder.toString();
         ((VelmetixPreSalesMain)this.valuesByKey).database.execSql(query);
         // The balance is adjusted only in salesMode 1, and only after the delete has run.
         if (CustomerData.salesMode == 1) {
            DivisionInfo.adjustCustomerBalance(amount);
         }

         return true;
      } catch (Exception e) {
         AppHelper.logException("voidCreditNote", e, EventHub.class.getSimpleName());
         return false;
      }
   }
}
