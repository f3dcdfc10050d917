/*
 * Handles a long press on a list row for one of three screens, picked by the mode given at
 * construction, with the target cast to that screen's type. Mode 0 opens an option popup for a
 * captured asset on an AssetTracking screen. Mode 1 launches promotion details for a loyalty
 * promotion. Any other mode asks to delete an untransmitted visit from a CollectionReportFragment.
 * The position from the listener call indexes the list that the chosen screen holds, so that list
 * must line up with the rows the ListView shows.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnapppresales.forms.AssetTracking;
import com.evdenor.xnapppresales.forms.CustomerLoyaltyPromotions;
import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnappsales.R;

import app.ui5.DropDownOptionAdapter;
import app.data.SurveyRepository;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesRecord;
import app.ui4.CollectionReportFragment;
import app.ui4.OptionMenuPopup;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;

public final class AssetTrackingRef
  implements AdapterView.OnItemLongClickListener
{
  /**
   * Selects the branch in onItemLongClick: 0 and 1 are handled specifically, and any other value
   * takes the collection-report branch.
   */
  public final int mode;
  /**
   * The screen this listener acts on. Its runtime type must match the mode, or the cast in
   * onItemLongClick throws ClassCastException.
   */
  public final Object target;
  
  public AssetTrackingRef(Object target, int mode)
  {
    this.mode = mode;
    this.target = target;
  }
  
  @Override
  public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
  {
    switch (mode)
    {
    case 0: 
      {
        AssetTracking tracking = (AssetTracking)target;
        try
        {
          // The pressed row's asset id is stored on the screen before the popup is built, so it is
          // already set when any option is picked.
          tracking.scannedAssetId = ((CapturedAsset)tracking.assetList.get(position)).assetId;
          ArrayList options = new ArrayList<>();
          // The options depend on the photo mode and the reason-code flag. Photo mode 0 gives
          // details, plus reason code only when the flag is 1. Photo mode 1 adds captured photo,
          // so with the flag at 1 it yields details, photo and reason code. Photo mode 2 always
          // gives all three. Any other photo mode leaves the list empty, and the popup still
          // opens.
          int photoMode = LocationSettings.assetPhotoMode;
          if (photoMode == 0)
          {
            if (RouteSettings.reasonCodeEnabled == 1)
            {
              options.add(tracking.getString(R.string.Lbl_AssetDetails));
              options.add(tracking.getString(R.string.Lbl_Reason_Code));
            }
            else
            {
              options.add(tracking.getString(R.string.Lbl_AssetDetails));
            }
          }
          else if (photoMode == 1)
          {
            if (RouteSettings.reasonCodeEnabled == 1)
            {
              options.add(tracking.getString(R.string.Lbl_AssetDetails));
              options.add(tracking.getString(R.string.Lbl_CapturedPhoto));
              options.add(tracking.getString(R.string.Lbl_Reason_Code));
            }
            else
            {
              options.add(tracking.getString(R.string.Lbl_AssetDetails));
              options.add(tracking.getString(R.string.Lbl_CapturedPhoto));
            }
          }
          else if (photoMode == 2)
          {
            options.add(tracking.getString(R.string.Lbl_AssetDetails));
            options.add(tracking.getString(R.string.Lbl_CapturedPhoto));
            options.add(tracking.getString(R.string.Lbl_Reason_Code));
          }
          ListView listView = tracking.listView;
          String title = tracking.getString(R.string.Lbl_Option);
          OptionMenuPopup popup = new OptionMenuPopup(tracking, listView, title, true, false);
          // The SurveyRepository bundles this listener, the popup, the option list and the row
          // position, and is handed to the adapter along with the options.
          SurveyRepository selection = new SurveyRepository();
          selection.cursorCache = this;
          selection.app = popup;
          selection.cachedData = options;
          selection.surveyId = position;
          popup.setAdapter(new DropDownOptionAdapter(options, selection));
          popup.showMenu();
        }
        catch (Exception e)
        {
          AppHelper.logException("onItemLongClick", e, AssetTrackingRef.class.getSimpleName());
        }
        // Returns true even after an exception has been logged, so in this mode the long press is
        // always consumed.
        return true;
      }
    case 1: 
      {
        // The five promotion fields are read before the try block, so an out-of-range position or
        // a wrong element type is not caught and logged here.
        int planNumber = ((SalesRecord)CustomerLoyaltyPromotions.promotionList.get(position)).sequenceNumber;
        String quotaCode = ((SalesRecord)CustomerLoyaltyPromotions.promotionList.get(position)).reference;
        int allowQuota = ((SalesRecord)CustomerLoyaltyPromotions.promotionList.get(position)).lineNumber;
        int promoTypeCode = ((SalesRecord)CustomerLoyaltyPromotions.promotionList.get(position)).typeCode;
        int allowCapQuota = ((SalesRecord)CustomerLoyaltyPromotions.promotionList.get(position)).warehouseCode;
        CustomerLoyaltyPromotions loyalty = (CustomerLoyaltyPromotions)target;
        try
        {
          Intent intent = new Intent(loyalty, PromotionDetailsMainV1.class);
          intent.putExtra("PromoPlanNumber", planNumber);
          intent.putExtra("QuotaCode", quotaCode);
          intent.putExtra("AllowQuota", allowQuota);
          intent.putExtra("PromoTypeCode", promoTypeCode);
          intent.putExtra("CallingClass", "LoyaltyPromotion");
          // CustomerID is always 0 on this path.
          intent.putExtra("CustomerID", 0);
          intent.putExtra("AllowCapQuota", allowCapQuota);
          CommonMethods.startPendingIntent(loyalty, intent, 0);
        }
        catch (Exception e)
        {
          AppHelper.logException("btnPromoDetails", e, loyalty.getClass().getSimpleName());
        }
        // Mode 1 and the default branch both return false, which leaves the long press unconsumed.
        return false;
      }
    default: 
      {
        // TransmitIndicator must be a decimal integer string, because Integer.valueOf throws on
        // null or non-numeric text and nothing here catches it. For example, "0" shows the dialog
        // and "1" returns without one.
        CollectionReportFragment fragment = (CollectionReportFragment)target;
        // Only visits that have not been transmitted yet may be deleted
        if (Integer.valueOf((String)((HashMap)fragment.reportRows.get(position)).get("TransmitIndicator")).intValue() == 0)
        {
          FragmentActivity activity = fragment.getActivity();
          // Yes hands the position and this listener to DialogClickListener4, and No goes to
          // DialogDismissListener.
          new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(fragment.getString(R.string.Msg_DelPrevVisit))
            .setMessage(fragment.getString(R.string.Msg_DelPrevVisitMSG))
            .setPositiveButton(fragment.getString(R.string.Msg_Yes), new DialogClickListener4(position, 1, this))
            .setNegativeButton(fragment.getString(R.string.Msg_No), new DialogDismissListener(4)).show();
        }
        return false;
      }
    }
  }
}
