/*
 * Feeds a RecyclerView in one of two modes, fixed by which constructor built it. The
 * (FragmentActivity, String[], ArrayList) constructor sets mode 0: each item is a HashMap row,
 * shown in the promo details layout, whose columns are picked by the key array. The (ArrayList,
 * OnItemClickListener) constructor sets mode 1: each item is a MenuItem2 shown as an
 * icon-and-title option row with a divider. `onCreateViewHolder`, `onBindViewHolder` and
 * `getItemCount` all switch on the same `mode`, so the holder type created always matches the cast
 * made when binding. In mode 1 the context comes from the parent in `onCreateViewHolder`, and
 * binding then uses it to load icons.
 */
package app.ui5;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.model2.MenuItem2;
import app.ui2.DispatchClickListener2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.ProductInfo;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class PromoOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int mode;
    public Context context;
    public final ArrayList items;
    /**
     * Holds the String[] column keys in mode 0 or the click listener in mode 1, and is cast
     * according to `mode`.
     */
    public final Object extra;

    public PromoOptionAdapter(FragmentActivity context, String[] keys, ArrayList list) {
        this.mode = 0;
        this.context = context;
        this.items = list;
        this.extra = keys;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.mode) {
            case 0: {
                final SimpleItemHolder viewHolder = (SimpleItemHolder) holder;
                // This cast requires a FragmentActivity, which the mode-0 constructor guarantees.
                final Context activity = (FragmentActivity) this.context;
        // Rows and the keys of the columns to show
        final ArrayList listOfItems = this.items;
        // keys[0] to keys[3] name the four text columns, and keys[4] names the grouping value
        // compared between neighbouring rows. If there are fewer than five keys, the resulting
        // index exception is caught and logged below.
        final String[] keys = (String[]) this.extra;
        HashMap data;
        try {
            data = (HashMap) listOfItems.get(position);
            viewHolder.firstText.setText((CharSequence) data.get(keys[0].toString()));
            viewHolder.secondText.setText((CharSequence) data.get(keys[1].toString()));
            viewHolder.thirdText.setText((CharSequence) data.get(keys[2].toString()));
            final ProductInfo productInfo = new ProductInfo();
            // Only when the hosting activity's class name equals ProductInfo's is the fourth
            // column parsed as a number. It is then passed to `AppUtils.roundDecimal` with
            // `StartupLoader.version`; otherwise the raw string is shown. A non-numeric value
            // makes `Double.valueOf` throw, and the catch below logs it.
            if (activity.getClass().getName().compareTo(productInfo.getClass().getName()) == 0) {
                final Double number = Double.valueOf((String) data.get(keys[3].toString()));
                viewHolder.fourthText.setText(String.valueOf(AppUtils.roundDecimal(number, StartupLoader.version)));
            } else {
                viewHolder.fourthText.setText((CharSequence) data.get(keys[3].toString()));
            }
            // The separator is hidden on every bind because holders are recycled and may carry
            // state from another row.
            viewHolder.root.setVisibility(View.GONE);
            // From position 1 on, the separator is tinted dark grey when this row's keys[4] value
            // differs from the previous row's. For tags A, A, B, only the third row is tinted;
            // position 0 uses the separator colour resource instead.
            if (position > 0) {
                final String tag = (String) data.get(keys[4].toString());
                final String preTag = (String) (((HashMap) listOfItems.get(position - 1)).get(keys[4].toString()));
                if (!tag.equals(preTag)) {
                    viewHolder.root.setBackgroundColor(Color.parseColor("#696969"));
                }
            } else {
                viewHolder.root.setBackgroundColor(activity.getResources().getColor(R.color.color_lin_seperator));
            }
        } catch (Exception e) {
            AppHelper.logException("onBindViewHolder ", e, (PromoOptionAdapter.class).getSimpleName());
        }
        break;
            }
            default: {
                final IconRowHolder viewHolder = (IconRowHolder) holder;
                final ArrayList data = this.items;
        MenuItem2 item = (MenuItem2) data.get(position);
        // A title of exactly "Option" marks a header row. It has no icon, its text is coloured
        // with the app primary colour, its divider is shrunk to 150 by 1 px with a faint primary
        // tint, and a −5 px top padding pulls it up.
        if (item.title.equals("Option")) {
            viewHolder.iconView.setVisibility(View.GONE);
            viewHolder.itemView.setPadding(0, -5, 0, 0);
            SpannableString spanString = new SpannableString("Option");
            spanString.setSpan(new ForegroundColorSpan(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null)), 0, spanString.length(), 0);

            viewHolder.textView.setText(spanString);
            LinearLayout.LayoutParams linParam = new LinearLayout.LayoutParams(150, 1); // width: 150px, height: 1px
            viewHolder.rowView.setLayoutParams(linParam);
            viewHolder.rowView.setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
        } else {
            viewHolder.iconView.setVisibility(View.VISIBLE);
            // Relies on `this.context` having been set by `onCreateViewHolder` in mode 1.
            Drawable icon = this.context.getResources().getDrawable(((MenuItem2) data.get(position)).iconRes);
            viewHolder.iconView.setImageDrawable(icon);

            String title = ((MenuItem2) data.get(position)).title;
            viewHolder.textView.setText(title);
        }

        // Only the last row hides its divider, so no line is drawn below the list.
        if (position == data.size() - 1) {
            viewHolder.rowView.setVisibility(View.GONE);
        } else {
            viewHolder.rowView.setVisibility(View.VISIBLE);
        }
        // A fresh listener is attached on every bind, so a recycled view reports its current
        // position rather than the one it was created for.
        viewHolder.itemView.setOnClickListener(new DispatchClickListener2(position, 10, this));
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.mode) {
            case 0: {
                // Inflate the row layout
                final View inflate = ViewUtils2.inflateLayout(parent, R.layout.promo_details_assigmnet_row, parent, false);
        // Create a row holder instance
        final SimpleItemHolder viewHolder = new SimpleItemHolder(inflate);

        // Initialize views
        final LinearLayout container = (LinearLayout) inflate.findViewById(R.id.lstRow1);
        viewHolder.firstText = (TextView) inflate.findViewById(R.id.tv1);
        viewHolder.secondText = (TextView) inflate.findViewById(R.id.tv2);
        viewHolder.thirdText = (TextView) inflate.findViewById(R.id.tv3);
        viewHolder.fourthText = (TextView) inflate.findViewById(R.id.tv4);
        viewHolder.root = (LinearLayout) inflate.findViewById(R.id.linPromoSeparator);
        return viewHolder;
            }
            default: {
                // 1. Inflate the row layout
        this.context = parent.getContext();
        final View inflate = ViewUtils2.inflateLayout(parent, R.layout.layout_option_menu_item, parent, false);

        // 2. Create a row holder instance
        final IconRowHolder viewHolder = new IconRowHolder(inflate);

        // 3. Initialize views
        viewHolder.iconView = (ImageView) inflate.findViewById(R.id.ivMenuIcon);
        viewHolder.textView = (TextView) inflate.findViewById(R.id.tvMenuTitle);
        viewHolder.rowView = inflate.findViewById(R.id.divider);

        return viewHolder;
            }
    }
    }

    @Override
    public final int getItemCount() {
        switch (this.mode) {
            case 0:
                // Return total items
                return this.items.size();
            default:
                // Mode 1 tolerates a null list and returns 0, while mode 0 assumes `items` is
                // non-null.
                return (this.items != null && this.items.size() > 0) ? this.items.size() : 0;
        }
    }

    public PromoOptionAdapter(ArrayList list, OnItemClickListener listener) {
        this.mode = 1;
        new ArrayList();
        this.items = list;
        this.extra = listener;
    }
}
