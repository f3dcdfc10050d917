/*
 * Looks up loyalty-scheme data for a customer through the application's database, and also serves
 * as a holder for a decimal rounded to two places. The context field takes a different type for
 * each constructor, and each method casts it to the type it needs. The lookup methods need the
 * application object from the FragmentActivity constructor, while hasNoValue needs the BigDecimal
 * from the String constructor.
 */
package app.data;

import android.database.Cursor;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class LoyaltyManager {
    public final Object context;

    public LoyaltyManager(FragmentActivity activity) {
        this.context = (VelmetixPreSalesMain)activity.getApplicationContext();
    }

    public LoyaltyManager(NestedScrollView fragment) {
        this.context = fragment;
    }

    /**
     * Rounds half up to two places, so "2.345" holds 2.35; a non-numeric string throws
     * NumberFormatException from the BigDecimal constructor to the caller.
     */
    public LoyaltyManager(String value) {
        BigDecimal toSet = new BigDecimal(value);
        this.context = toSet.setScale(2, RoundingMode.HALF_UP);
    }

    public boolean hasNoValue() {
        // True only when the field is null; any other non-BigDecimal content makes the cast throw.
        return (BigDecimal)this.context == null;
    }

    public String getLoyaltyStatus(int loyaltyStatusId) {
        String statusDescription = "";
        String lang;

        try {
            AppHelper.writeLogWithLevel(2, "getLoyaltyStatus : ", "LoyaltyschemePromotionDetails", "TRACE");
            lang = AppHelper.language;
        } catch (Exception error) {
            AppHelper.logException("getLoyaltyStatus", error, this.getClass().getSimpleName());
            return statusDescription;
        }

        VelmetixPreSalesMain database = (VelmetixPreSalesMain)this.context;
        try {
            // The Description column is used when the language is unset, empty or equal to the
            // English label; any other language reads DescriptionA.
            String descriptionColumn = lang == null || lang.length() == 0 || AppHelper.language.equalsIgnoreCase(database.getString(R.string.LblText_English)) ? "Description" : "DescriptionA";
            String query = "SELECT " + descriptionColumn + " FROM RtStatusEnum WHERE EnumType = 2 AND StatusID = " + loyaltyStatusId;
            // On any failure the empty initial value is what gets returned.
            statusDescription = database.database.executeScalarString(query);
        } catch (Exception error) {
            AppHelper.logException("getLoyaltyStatus", error, this.getClass().getSimpleName());
        }

        return statusDescription;
    }

    public boolean isCustomerEnrolled(int customerId) {
        boolean isEnrolled = false;

        try {
            String query = "SELECT Count(*) FROM RtCustomerLSMapping WHERE CustomerID = " + customerId;
            // A customer counts as enrolled with at least one mapping row; a failed query reports
            // not enrolled.
            if (((VelmetixPreSalesMain)this.context).database.countRows(query) > 0) {
                isEnrolled = true;
            }
        } catch (Exception ex) {
            AppHelper.logException("enrolledLoyaltyPrograms", ex, this.getClass().getSimpleName());
        }

        return isEnrolled;
    }

    public Cursor getLoyaltyProgramsList() {
        Cursor cursor = null;

        try {
            // Grouping by SchemeID gives one row per scheme even when the customer has several
            // mapping rows for it. The caller owns the cursor and must close it; it is null on
            // failure.
            String query = "SELECT LH.SchemeID, SchemeCode, SchemeDescription, SchemeDescriptionA, GroupCode, GroupDescription, GroupDescriptionA, StartDate, EndDate, PaymentStartDate, PaymentEndDate, SchemeType, EnrollStatus, TargetAmount, AchievedAmount FROM RtLoyaltySchemeHeader AS LH  INNER JOIN RtCustomerLSMapping AS CLS on LH.SchemeID = CLS.SchemeID  WHERE CLS.CustomerID = " + CustomerData.customerId + " GROUP BY LH.SchemeID ";
            if (!query.equals("")) {
                cursor = ((VelmetixPreSalesMain)this.context).database.rawQuery(query);
            }
        } catch (Exception ex) {
            AppHelper.logException("getLoyaltyProgramsList", ex, this.getClass().getSimpleName());
        }

        return cursor;
    }
}
