/*
 * Serves two screens through one activity field. onSelection casts it to ReturnsDamages and
 * onSelect casts it to OutletBalanceReport, so each method works only when the listener was built
 * with that activity type. onSelection splits a line's semicolon-separated image names and opens a
 * frameless image dialog, or shows a popup message when the line has no names at all. onSelect
 * records the chosen filter index and reloads the report's customers for the matching week and day
 * pair.
 */
package app.ui2;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsHelper;
import app.data.RouteControlRepository;
import app.model.OrderLine2;
import app.ui4.ImageDialogFragment;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import app.util4.OnSelectionListener;

import com.evdenor.xnapppresales.forms.OutletBalanceReport;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.HashMap;

// Shows the images of a returns/damages line and handles the filter selection of the outlet balance report.
public final class ImageClickListener implements SelectionCallback,OnSelectionListener {

    public final VelmetixBaseActivity activity;
    public ImageClickListener(VelmetixBaseActivity activity)
    {
        this.activity=activity;
    }

   @Override
   public void onSelection(OrderLine2 line) {
       try {
           final String imageNames = line.imageUrls;
           ReturnsDamages returnsDamages=(ReturnsDamages)activity;
           if (imageNames != null) {
               // The pattern also removes whitespace around each semicolon, so "a.jpg ; b.jpg"
               // gives two names. An empty string splits into one empty element, which the check
               // below rejects without showing a message. A leading semicolon also yields an empty
               // first element, so ";a.jpg" opens nothing.
               final String[] imageArray = imageNames.split("\\s*;\\s*");
               if (imageArray != null) {
                   if (!imageArray[0].equalsIgnoreCase("")) {
                       final String modifiedDate = line.modifiedDate;

                       final FragmentManager fm =returnsDamages.getSupportFragmentManager();

                       // The dialog receives all names and the line's modifiedDate and is shown
                       // under the tag "ImageViewDlg".
                       DialogFragment imageDialogFragment = ImageDialogFragment
                               .newInstance(imageArray, modifiedDate);
                       imageDialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME,
                               R.style.ImageDialogFragmentStyle);
                       imageDialogFragment.show(fm, "ImageViewDlg");
                   }
               }
           }
           else {
               // Only a null imageUrls shows the msg_image_popup message; an empty first name
               // shows nothing.
               String msg = returnsDamages.getString(R.string.msg_image_popup);

               MessageBuilder.create(returnsDamages,
                       1,
                       1,
                       msg).show();
           }
       }
       catch (Exception e) {
           // Failures are logged, including a cast of activity that does not match.
           AppHelper.logException("onImageClickClick",
                   e,
                   ImageClickListener.class.getSimpleName());
       }

   }
    // Reloads the outlet balance report for the selected week and day.
    @Override
    public void onSelect(int position){
        AnalyticsHelper.logEvent("select_filter");

        OutletBalanceReport obr=(OutletBalanceReport)activity;
        // The chosen position is stored before the reload, even when weekDayKeys is null and
        // nothing is loaded.
        obr.selectedIndex = position;

        if (obr.weekDayKeys != null) {
            // Each weekDayKeys entry is an int array whose first two values go to
            // getCustomerDetails, and the resulting customers are loaded into the report.
            int[] weekDay = (int[]) obr.weekDayKeys.get(position);

            obr.loadCustomers(obr.database.getCustomerDetails(weekDay[0], weekDay[1]));

            if (position != obr.selectedIndex) {
                for (int i = 0; i < obr.beatRows.size(); i++) {
                    HashMap<String, String> row = (HashMap<String, String>) obr.beatRows.get(i);

                    if (row.get("WeekNumber").equals(String.valueOf(RouteControlRepository.routeWeekNumber))
                            && row.get("DayNumber").equals(String.valueOf(RouteControlRepository.routeDayNumber))) {
                        obr.selectedIndex = i;
                        break;
                    }
                }
            }

        }
    }

}
