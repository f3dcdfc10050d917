/*
 * Supplies list rows for one of two screens, fixed by which constructor is used. Mode 0 builds
 * credit-note collection rows from OrderLine items, and mode 1 builds radio rows for asset failure
 * reasons from HashMap items. getView inflates a layout and a holder when convertView is null, and
 * otherwise reuses the holder stored in the view's tag. It then binds the item at that position.
 * Binding reads state from the owning activity, such as the currency symbol or the selected index,
 * so that activity must be the type the constructor accepted.
 */
package app.ui2;

import android.graphics.Typeface;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.data.StartupLoader;
import app.model2.OrderLine;
import app.print.DrawableHelper;
import com.evdenor.xnapppresales.forms.AssetFailureReason;
import com.evdenor.xnapppresales.forms.CollectionCreditNotesV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class RowListAdapter extends BaseAdapter {
    public final int mode;
    /**
     * The element type depends on mode: OrderLine for mode 0 and HashMap for mode 1. The list is
     * held by reference, so changes the activity makes appear after the adapter is notified.
     */
    public final ArrayList items;
    public final VelmetixBaseActivity activity;

    public RowListAdapter(CollectionCreditNotesV2 act, ArrayList a) {
        mode = 0;
        activity = act;
        items = a;
    }

    public RowListAdapter(AssetFailureReason assetFailureReason, ArrayList reasonsList) {
        mode = 1;
        new ArrayList();
        this.activity = assetFailureReason;
        this.items = reasonsList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VelmetixBaseActivity activity = this.activity;
        final ArrayList items = this.items;
        switch (mode) {
            case 0:
                CollectionViewHolder c;
                View vi = convertView;
                try {
                    // A null convertView means no row is available for reuse, so a new layout and
                    // holder are built.
                    if (convertView == null) {
                        c = new CollectionViewHolder();
                        LayoutInflater vi1 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        vi = vi1.inflate(R.layout.collection_mainv2, null);
                        LinearLayout root_ll = vi.findViewById(R.id.root_ll);
                        root_ll.setBackgroundColor(activity.getResources().getColor(R.color.bgclr_body));
                        c.invoiceNoText = vi.findViewById(R.id.tvInvNo);
                        c.amountText = vi.findViewById(R.id.tvAmountRow);
                        c.paidText = vi.findViewById(R.id.tvPaidRow);
                        c.balanceText = vi.findViewById(R.id.tvBalRow);
                        c.invoiceDateText = vi.findViewById(R.id.tvInvDate);
                        c.selectImage = vi.findViewById(R.id.imgSelectInvoice);
                        TextView tvType = vi.findViewById(R.id.tvTypeRow);
                        c.collectionText = vi.findViewById(R.id.tvCollRow);
                        LinearLayout rlLayout = (LinearLayout) vi.findViewById(R.id.linCollectionMainV2);
                        c.dueDateText = vi.findViewById(R.id.tvDueDate);
                        View vBorder = vi.findViewById(R.id.imgInvoiceType);
                        // Storing the holder as the tag lets later calls with this view skip
                        // inflation and lookups.
                        vi.setTag(c);
                    } else {
                        c = (CollectionViewHolder) convertView.getTag();
                    }

                    // A reused view without a holder tag is returned as it is, unbound.
                    if (c == null) {
                        return vi;
                    }

                    OrderLine o = (OrderLine) items.get(position);
                    // Item code and line id are joined with a dash; for example, itemCode "A" and
                    // lineId 7 give "A-7".
                    c.invoiceNoText.setText(String.valueOf(o.itemCode + "-" + o.lineId));
                    // price, amount and qty fill the amount, paid and balance columns. Each is
                    // formatted by formatDouble using StartupLoader.version and prefixed with the
                    // activity's currency symbol.
                    c.amountText.setText(((CollectionCreditNotesV2) activity).app.currencySymbol + AppUtils.formatDouble(o.price, StartupLoader.version));
                    c.paidText.setText(((CollectionCreditNotesV2) activity).app.currencySymbol + AppUtils.formatDouble(o.amount, StartupLoader.version));
                    c.balanceText.setText(((CollectionCreditNotesV2) activity).app.currencySymbol + AppUtils.formatDouble(o.qty, StartupLoader.version));
                    try {
                        // itemName and brand are formatted as the invoice and due dates. If
                        // formatting throws, both date texts are cleared, so a recycled row
                        // does not keep the dates of the row it last showed.
                        String date = AppUtils.formatDateWithYear(o.itemName, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
                        String duedate = AppUtils.formatDateWithYear(o.brand, new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true);
                        c.dueDateText.setText(duedate);
                        c.invoiceDateText.setText(date);
                    } catch (Exception ex) {
                        c.dueDateText.setText("");
                        c.invoiceDateText.setText("");
                        AppHelper.logException("getView: format date", ex, RowListAdapter.class.getSimpleName());
                    }

                    // Both branches set the image and the typeface. This
                    // keeps a recycled row from carrying over the previous row's selection look.
                    if (o.selected) {
                        c.selectImage.setBackgroundResource(R.drawable.ic_rack_tick);
                        c.collectionText.setTypeface(null, Typeface.BOLD);
                    } else {
                        c.selectImage.setBackgroundResource(R.drawable.lv_circle_untickv1);
                        c.collectionText.setTypeface(null, Typeface.NORMAL);
                    }

                } catch (Exception e) {
                    // A failure anywhere in binding is logged, and the row is returned with
                    // whatever fields were already set.
                    AppHelper.logException("getView", e, RowListAdapter.class.getSimpleName());
                }
                return vi;
            default:
                final View view = convertView;
                final RadioRowHolder vr;
                View v = view;

                // The reason row follows the same inflate-or-reuse pattern as mode 0, using
                // RadioRowHolder.
                if (view == null) {
                    vr = new RadioRowHolder();
                    LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = li.inflate(R.layout.asset_reason_custom_items, null);
                    vr.label = v.findViewById(R.id.tvReason);
                    vr.radio = (RadioButton) v.findViewById(R.id.radioBtnreason);
                    LinearLayout llLayout = (LinearLayout) v.findViewById(R.id.rlLayout);
                    View vBorder = (View) v.findViewById(R.id.vBorder);
                    v.setTag(vr);
                } else {
                    vr = (RadioRowHolder) view.getTag();
                }

                // The label text is read from the row's HashMap under the key in the activity's
                // columnList[0].
                HashMap item = (HashMap) items.get(position);
                // A reused view without a holder is returned without its label or radio state
                // being set.
                if (vr != null) {
                    vr.label.setText((CharSequence) item.get(((AssetFailureReason) activity).columnList[0]));

                    // Set radio button selected state
                    if ((((AssetFailureReason) activity).iSelectedItemIndex == position)) {
                        // Binding the selected row also changes the activity's _frSelect
                        // background and tint, so this side effect repeats each time that row is
                        // drawn.
                        vr.radio.setChecked(true);
                        ((AssetFailureReason) activity)._frSelect.setBackground(((AssetFailureReason) activity).getResources().getDrawable(R.drawable.bg_send_invoice));
                        Drawable wrappedDrawable = DrawableHelper.wrap(((AssetFailureReason) activity).findViewById(R.id.frSelect).getBackground());
                        // mutate() gives the drawable its own state, so the tint does not spread
                        // to other drawables that share the same resource state.
                        wrappedDrawable = wrappedDrawable.mutate();
                        TintUtils.setTint(wrappedDrawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

                        // The radio_checked layers must be GradientDrawables with these ids, or
                        // the casts throw. Layer one gets the faint primary colour and layer two
                        // the full primary colour.
                        LayerDrawable layerDrawable = (LayerDrawable) ((AssetFailureReason) activity).getResources().getDrawable(R.drawable.radio_checked);
                        GradientDrawable gradientDrawable1 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradientDrawble1);
                        GradientDrawable gradientDrawable2 = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.gradientDrawble2);
                        gradientDrawable1.setColor((VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null)));
                        gradientDrawable2.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                        vr.radio.setButtonDrawable(layerDrawable);
                        wrappedDrawable = DrawableHelper.wrap(vr.radio.getButtonDrawable());
                        wrappedDrawable = wrappedDrawable.mutate();
                        TintUtils.setTint(wrappedDrawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

                    } else {
                        // Unchecked rows reset both the check and the button drawable, so a reused
                        // row does not keep the checked look.
                        vr.radio.setChecked(false);
                        vr.radio.setButtonDrawable(((AssetFailureReason) activity).getResources().getDrawable(R.drawable.radio_unchecked));
                        Drawable wrappedDrawable = DrawableHelper.wrap(vr.radio.getButtonDrawable());
                        wrappedDrawable = wrappedDrawable.mutate();
                        TintUtils.setTint(wrappedDrawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                    }
                }

                return v;
        }
    }

    @Override
    public int getCount() {
        switch (mode) {
            case 0:
                // Both modes report the full list size.
                return items.size();
            default:
                return items.size();
        }

    }

    @Override
    public Object getItem(int position) {
        switch (mode) {
            case 0:
                // Always null in both modes, so code that needs a row's data reads items directly.
                return null;
            default:
                return null;
        }

    }

    @Override
    public long getItemId(int position) {
        switch (mode) {
            case 0:
                // Every row reports id 0 in both modes.
                return 0;
            default:
                return 0;
        }

    }
}
