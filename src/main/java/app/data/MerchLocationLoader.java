package app.data;

import android.content.Context;
import android.database.Cursor;

import androidx.camera.core.impl.c0_2;
import androidx.emoji2.text.a_2;
import androidx.emoji2.text.i_2;

import app.print.ReportUtils;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app field holds a three-place BigDecimal or an application context, depending on the
 * constructor. queryLocations casts it to VelmetixPreSalesMain, so it needs one of the context
 * constructors.
 */
public final class MerchLocationLoader implements i_2 {
   public final Object app;

   public MerchLocationLoader(String value) {
      // Rounds half-up to three places, so "2.3455" becomes 2.346. Text that is not a number
      // throws NumberFormatException.
      this.app = new BigDecimal(value).setScale(3, RoundingMode.HALF_UP);
   }

   // Loads on a single background thread that is released once idle.
   @Override
   public void a(ReportUtils callback) {
      // With no core threads, at most one thread and an unbounded queue, tasks run one at a time
      // in submission order and are never rejected.
      ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), new a_2("EmojiCompatInitializer"));
      executor.allowCoreThreadTimeOut(true);
      executor.execute(new c0_2(this, 1, callback, executor));
   }

   /**
    * Returns null when the query throws, including when app is not VelmetixPreSalesMain. The caller
    * closes the cursor. Image columns are filled only for the current route and visit keys, and a
    * location repeats once per matching assignment row.
    */
   public Cursor queryLocations(int customerId) {
      Cursor cursor = null;
      try {
         StringBuilder builder = new StringBuilder();
         builder.append("SELECT A.MerchLocationID, A.MerchLocationName, COALESCE(A.Notes,'') AS Notes, COALESCE(A.Width,'') AS Width, COALESCE(A.Height,'') AS Height, COALESCE(A.Depth,'') AS Depth, A.TotalShelf, A.LocationImageURL, COALESCE(A.PlanogramName,'') AS PlanogramName, A.PlanogramImageURL, B.Description AS LocationType, C.Description AS StoreLocation, E.ImageBeforeURL, E.ImageAfterURL FROM RtMerchandizeLocations A LEFT OUTER JOIN RtListSelection B ON A.LocationTypeID = B.ListIDCode LEFT OUTER JOIN RtlistSelection C on A.StoreLocationID = C.ListIDCode INNER JOIN RtMerchLocationAssignment D on A.MerchLocationID = D.MerchLocationID LEFT OUTER JOIN RtCstStockCheckImage AS E ON E.MerchLocationID = A.MerchLocationID AND E.RouteKey = ");
         builder.append(RouteControlRepository.routeKey);
         builder.append(" AND E.VisitKey = ");
         builder.append(CustomerVisitControl.visitKey);
         builder.append("  WHERE D.CustomerID = ");
         builder.append(customerId);
         String query = builder.toString();
         if (query != null && !query.equals("")) {
            cursor = ((VelmetixPreSalesMain)this.app).database.query(query);
         }
      } catch (Exception e) {
         AppHelper.logException("getLocationsByCustID", e, MerchLocationLoader.class.getSimpleName());
      }

      return cursor;
   }

   public MerchLocationLoader(VelmetixBaseActivity activity) {
      this.app = (VelmetixPreSalesMain)activity.getApplicationContext();
   }

   public MerchLocationLoader(Context context) {
      this.app = context.getApplicationContext();
   }
}
