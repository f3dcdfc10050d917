/*
 * Binds a RecyclerView of printer names to the route printer screen as radio rows. Each row shows
 * items[position] and is checked when position equals the activity's selectedIndex, which this
 * adapter only reads. Checked rows get a primary-tinted translucent shadow, a two-layer gradient
 * radio drawable and a restyled activity selectFrame. Unchecked rows get the plain shadow and the
 * unchecked radio. Holders are marked non-recyclable.
 */
package app.ui2;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import graphics.TintUtils;
import app.print.DrawableHelper;
import app.error.ViewUtils2;
import app.util4.AppHelper;
import app.util4.PrimaryColorResources;

import com.evdenor.xnapppresales.forms.RoutePrinterActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class RoutePrinterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final RoutePrinterActivity activity;
    /**
     * Supplies both the row count and each row's label; the adapter keeps the list reference it
     * was given.
     */
    public final ArrayList<String> items;
     public RoutePrinterAdapter(RoutePrinterActivity activity,ArrayList<String> items)
     {
         super();
         this.activity=activity;
         this.items=items;
     }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,final int viewType) {
        final View view= ViewUtils2.inflateLayout(parent,R.layout.route_printer_layout,parent,false);
        // The holder keeps a reference to this adapter along with the inflated row view.
        return new PrinterViewHolder(this,view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder,final int position) {

        PrinterViewHolder printerViewHolder=(PrinterViewHolder)holder;

        try {
            // If marking the holder fails, the failure is logged and the whole bind is skipped, so
            // the row keeps whatever it showed before.
            printerViewHolder.setIsRecyclable(false);
        }
        catch (Exception e){
            String screenName=RoutePrinterAdapter.class.getSimpleName();
            AppHelper.logException("onBindViewHolder",e,screenName);
            return;
        }
        final RadioButton radioButton=printerViewHolder.radioButton;
        boolean checkState;
        try {
            printerViewHolder.nameView.setText(items.get(position));

            // The row is checked only when its position equals selectedIndex. For example, with
            // selectedIndex -1 no row is checked and every row takes the unchecked styling.
            radioButton.setChecked(position == activity.selectedIndex);
           // The check state is read back from the radio button, so the styling below follows what
           // the button actually shows.
           checkState=radioButton.isChecked();
        }
        catch (Exception e){
            String screenName=RoutePrinterAdapter.class.getSimpleName();
            AppHelper.logException("onBindViewHolder",e,screenName);
            return;
        }
        View rawRouteView=printerViewHolder.routeLayout;
        try {
           if (checkState) {
               // Both branches set the same shadow background; only checked rows tint it.
               rawRouteView.setBackground(activity.getResources().getDrawable(R.drawable.shadow_all_sides));

               // Color.parseColor throws IllegalArgumentException on a string it cannot parse. The
               // catch at the end then leaves the rest of this row's styling unapplied.
               int tint_color1 = Color.parseColor(PrimaryColorResources.toTranslucentColor(VelmetixBaseActivity.primaryColorName));

               ColorStateList textColor1 = ColorStateList.valueOf(tint_color1);
               rawRouteView.setBackgroundTintList(textColor1);

               // 1. Get the LayerDrawable from resources
               android.graphics.drawable.LayerDrawable layerDrawable = (android.graphics.drawable.LayerDrawable)
                       activity.getResources().getDrawable(R.drawable.radio_checked);

               // 2. Get the inner gradient drawables by their IDs
               android.graphics.drawable.GradientDrawable gradientDrawble1 =
                       (android.graphics.drawable.GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradientDrawble1);

               android.graphics.drawable.GradientDrawable gradientDrawble2 =
                       (android.graphics.drawable.GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradientDrawble2);

               // 3. Modify gradient colors
               int startColor = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10,null);
               int endColor = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color,null);

               gradientDrawble1.setColor(startColor); // Sets the color for GradientDrawble1
               gradientDrawble2.setColor(endColor);  // Sets the color for GradientDrawble2

               // 4. Set the modified LayerDrawable as the button drawable
               radioButton.setButtonDrawable(layerDrawable);

               TintUtils.tint(DrawableHelper.wrap(radioButton.getButtonDrawable()).mutate(),
                       VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color,null));


               // Each bind of a checked row reapplies the bg_send_invoice background, tinted to
               // the primary colour, to the activity-wide selectFrame. Unchecked rows leave it as
               // it is.
               activity.selectFrame.setBackground(activity.getResources().getDrawable(R.drawable.bg_send_invoice));

               TintUtils.tint(DrawableHelper.wrap(activity.selectFrame.getBackground()).mutate(),
                       VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color,null));
           } else {
               // Unchecked rows get the radio_unchecked drawable, tinted with the same primary
               // colour.
               rawRouteView.setBackground(activity.getResources().getDrawable(R.drawable.shadow_all_sides));
               radioButton.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));

               TintUtils.tint(DrawableHelper.wrap(radioButton.getButtonDrawable()).mutate(),
                       VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color,null));

           }

            // Both branches tint the radio's background as well as its button drawable.
            TintUtils.tint(DrawableHelper.wrap(radioButton.getBackground()).mutate(),
                    VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color,null));
        }
        catch (Exception e){
            // Styling steps completed before a failure stay applied; the failure is only logged.
            String screenName=RoutePrinterAdapter.class.getSimpleName();
            AppHelper.logException("onBindViewHolder",e,screenName);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the shared list at each call, so changes to it show once the
        // adapter is notified.
        return items.size();
    }
}
