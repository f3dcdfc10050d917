/*
 * A BaseAdapter that serves one of two list screens, chosen by which constructor ran. The
 * two-argument constructor sets mode 0, which binds cap-quota rows from `items` (each cast to
 * ItemInfo2) for a CapQuotaInfo activity. The no-argument constructor sets mode 1, which binds
 * device-check rows from `items` (each a MenuItem2) into a DeviceCompatibilityActivity. That
 * constructor leaves `items` and `activity` null, so the caller must assign both before the list
 * asks for a count or a view. Mode 0 reuses rows through a ReturnRowHolder kept as the view tag,
 * while mode 1 inflates a new row on every call.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.PromotionQuery;
import app.devicereport.MenuItem2;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.CapQuotaInfo;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.xnappdevicecheck.DeviceCompatibilityActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class CapQuotaListAdapter extends BaseAdapter {
    /**
     * Set to 0 for cap-quota rows or 1 for device-check rows by the constructor that ran; every
     * overridden method switches on it.
     */
    public final int mode;
    /**
     * Raw list whose element type depends on mode: ItemInfo2 in mode 0 and MenuItem2 in mode 1;
     * getCount reads its size directly, so a null list throws there.
     */
    public ArrayList items;
    /**
     * Host screen, used as the Context for inflating rows and cast in getView to CapQuotaInfo or
     * DeviceCompatibilityActivity according to mode.
     */
    public VelmetixBaseActivity activity;

    public CapQuotaListAdapter() {
        super();
        this.mode = 1;
    }

    /**
     * Returns null for every position in both modes, so callers cannot fetch a row's data through
     * the adapter.
     */
    @Override
    public final Object getItem(int type) {
        switch (this.mode) {
            case 0:
                return null;
            default:
                return null;
        }
    }

    /**
     * Every row reports id 0, so row ids carry no meaning and the position is the only way to tell
     * rows apart.
     */
    @Override
    public final long getItemId(int position) {
        switch (this.mode) {
            case 0:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Both modes count the shared list, so an empty list shows no rows.
     */
    @Override
    public final int getCount() {
        switch (this.mode) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    /**
     * Mode 0 constructor: the CapQuotaInfo is stored under its base type and cast back in getView,
     * and the list is kept by reference, so later changes to it appear once the list is redrawn.
     */
    public CapQuotaListAdapter(CapQuotaInfo schemeInfo, ArrayList list) {
        super();
        this.mode = 0;

        this.activity = schemeInfo;
        final ArrayList arrayList = new ArrayList();
        try {
            this.items = list;
        } catch (final Exception ex) {
            AppHelper.logException("CapQuotaInfoListViewAdapter", ex, CapQuotaListAdapter.class.getSimpleName());
        }
    }

    @Override
    public final View getView(final int i, final View view, final ViewGroup parent) {
        switch (this.mode) {
            case 0:
                ItemInfo2 cqInfo = null;
                try {
                    // If the lookup fails, for example an out-of-range position or an element of
                    // another type, the error is logged and the incoming view is returned unbound,
                    // which may be null.
                    cqInfo = (ItemInfo2) this.items.get(i);
                } catch (final Exception ex) {

                    AppHelper.logException("getView", ex, CapQuotaListAdapter.class.getSimpleName());
                    return view;
                }

                // The same CapQuotaInfo serves as the inflater's Context and as the argument to
                // PromotionQuery.
                final CapQuotaInfo activity = (CapQuotaInfo) this.activity;

                View viewNew = view;
                try {
                    ReturnRowHolder holder = null;
                    // On a fresh row, the layout is inflated and its child views are cached in a
                    // holder stored as the tag, so recycled rows skip the findViewById lookups.
                    if (view == null) {

                        holder = new ReturnRowHolder();
                        viewNew = ((LayoutInflater) ((Context) activity).getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.promotion_info_main,
                                (ViewGroup) null);
                        holder.title = (TextView) viewNew.findViewById(R.id.tvSchemeDesc);
                        holder.subtitle = (TextView) viewNew.findViewById(R.id.tvQualification);
                        holder.value = (TextView) viewNew.findViewById(R.id.tvSchemeCode);
                        holder.container = (LinearLayout) viewNew.findViewById(R.id.lstRow1);

                        viewNew.setTag((Object) holder);
                    } else {
                        // A recycled view whose tag is not a ReturnRowHolder throws
                        // ClassCastException, which the catch below logs; the view is then
                        // returned without new data.
                        holder = (ReturnRowHolder) view.getTag();
                    }

                    // A recycled view with no tag gives a null holder and is returned unbound.
                    if (holder != null) {

                        // difRate is rate minus amount, for example 100 − 30 = 70, and is passed
                        // with the item code to build the qualification text.
                        double difRate = cqInfo.rate - cqInfo.amount;

                        holder.title.setText(cqInfo.remarks);

                        String qualification = new PromotionQuery(activity).getUOMCapQuota(cqInfo.code, difRate, false);
                        holder.subtitle.setText(qualification);

                        holder.value.setText(cqInfo.name);
                        // The listener is replaced on every bind, so a recycled row's click acts
                        // on the item it now shows.
                        holder.container.setOnClickListener(new ClickActionListener6(1, this, cqInfo));
                    }
                } catch (final Exception ex) {

                    // A failure partway through binding is logged, and the row is returned with
                    // whatever fields were already set.
                    AppHelper.logException("getView", ex, CapQuotaListAdapter.class.getSimpleName());
                }
                return viewNew;

            default:
                // Mode 1 ignores the recycled view and inflates a new row for each position.
                final DeviceCompatibilityActivity context = (DeviceCompatibilityActivity) this.activity;
                final View inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menulist_full_device, (ViewGroup) null);
                if (inflate != null) {

                    final TextView textView = (TextView) inflate.findViewById(R.id.tv_MenuText);
                    final ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_menuIcon);
                    final ImageView imageView2 = (ImageView) inflate.findViewById(R.id.iv_resulIcon);
                    final TextView textView2 = (TextView) inflate.findViewById(R.id.tv_MenuTextResult);

                    final ArrayList<MenuItem2> list = this.items;

                    textView.setText(list.get(i).title);
                    imageView.setImageResource(list.get(i).iconResId);
                    textView2.setText(list.get(i).message);
                    // Grey is the default text colour and is overridden only for status 0.
                    textView2.setTextColor(context.getResources().getColor(R.color.grey));

                    // Status 0 shows the fail icon with accent-coloured text, status 1 shows the
                    // complete icon, and any other value shows bg_icon with grey text.
                    if (list.get(i).status == 0) {

                        imageView2.setImageResource(R.drawable.lv_circle_fail);
                        textView2.setTextColor(context.getResources().getColor(R.color.colorAccent));

                    } else if (list.get(i).status == 1) {

                        imageView2.setImageResource(R.drawable.ic_status_complete1);

                    } else {
                        imageView2.setImageResource(R.drawable.bg_icon);
                    }
                }
                return inflate;
        }
    }
}
