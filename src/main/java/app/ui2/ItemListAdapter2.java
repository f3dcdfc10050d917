/*
 * Adapts two different lists, and the constructor decides which. The FreeGoodsSummaryActivity
 * overload sets mode 0, which shows FreeGoodsItem rows through recycled view holders with columns
 * that change with the unit-of-measure setting. The VelmetixBaseActivity overload sets mode 1,
 * which shows Prioritized menu entries; each row is inflated anew and gets held-order and
 * open-order badges from database lookups and route or location settings. Java picks the overload
 * by the argument's static type, so a FreeGoodsSummaryActivity passed as a VelmetixBaseActivity
 * gets mode 1. In mode 1, isEnabled follows each entry's enabled flag, so disabled menu rows
 * cannot be clicked.
 */
package app.ui2;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.model2.Prioritized;
import app.print.DrawableHelper;
import app.print.HeldOrderDb;
import app.print.ReportUtil;
import com.evdenor.xnapppresales.forms.FreeGoodsSummaryActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

public final class ItemListAdapter2 extends BaseAdapter {
    public final VelmetixBaseActivity activity;
    /**
     * Holds FreeGoodsItem objects in mode 0 and Prioritized objects in mode 1. The caller's list
     * is kept by reference rather than copied, so changes to it show after the adapter is
     * notified.
     */
    public ArrayList items;
    // 0: free goods summary list, 1: menu list
    public final int mode;

    // FreeGoodsSummaryActivity constructor
    public ItemListAdapter2(FreeGoodsSummaryActivity activity, ArrayList items) {
        this.mode = 0;
        this.activity = activity;
        new ArrayList();
        try {
            this.items = items;
        } catch (Exception ex) {
            AppHelper.logException("FreeGoodsDetailsAdapter", ex, ItemListAdapter2.class.getSimpleName());
        }
    }

    /**
     * Any other VelmetixBaseActivity argument selects the menu list.
     */
    public ItemListAdapter2(VelmetixBaseActivity activity, ArrayList items) {
        this.mode = 1;
        new ArrayList();
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        switch (mode) {
            case 0:
                // Both modes report the full list size; a null list makes this throw.
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public Object getItem(int i) {
        switch (mode) {
            case 0:
                // Mode 1 returns no item and always returns id 0, so code handling menu clicks has
                // to look entries up by position.
                return items.get(i);
            default:
                return null;
        }
    }

    @Override
    public long getItemId(int i) {
        switch (mode) {
            case 0:
                return i;
            default:
                return 0;
        }
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        switch (mode) {
            case 0:
                FreeGoodsViewHolder viewHolder;
                try {
                    // Reuses the holder stored in the tag of a recycled row and only inflates a
                    // new row when there is none to reuse.
                    if (convertView != null) {
                        viewHolder = (FreeGoodsViewHolder) convertView.getTag();
                    } else {
                        LayoutInflater inflater = (LayoutInflater) ((FreeGoodsSummaryActivity) activity).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        viewHolder = new FreeGoodsViewHolder();
                        convertView = inflater.inflate(R.layout.free_goods_summary_item, null);
                        viewHolder.colOne = convertView.findViewById(R.id.tvItemCode);
                        viewHolder.colTwo = convertView.findViewById(R.id.tvFOCQty);
                        viewHolder.colThree = convertView.findViewById(R.id.tvFOCValue);
                        viewHolder.colFour = convertView.findViewById(R.id.tvUOM);
                        viewHolder.colFive = convertView.findViewById(R.id.tvItemDesc);
                        convertView.setTag(viewHolder);
                    }
                    // A recycled view without a holder tag gets a null holder; that row is
                    // returned without being filled in.
                    if (viewHolder != null) {
                        FreeGoodsItem orderItemModel = (FreeGoodsItem) items.get(i);
                        viewHolder.colOne.setText(orderItemModel.itemCode.substring(0, Math.min(orderItemModel.itemCode.length(), LocationSettings.maxItemCodeLength)));
                        // This text is the one shown, because it replaces the text set on the line
                        // above.
                        viewHolder.colOne.setText(AppUtils.getTrimmedItemCode("", orderItemModel.itemCode));
                        viewHolder.colThree.setText(AppUtils.formatDouble(AppUtils.roundDecimal(orderItemModel.focValue, StartupLoader.version), StartupLoader.version));
                        viewHolder.colFive.setText(orderItemModel.description);
                        // The "0" display mode merges quantity and unit into the second column
                        // through getAutoUomCore and hides the unit column. The code and value
                        // columns get weights 2.9 and 1.8 to take up the freed space; otherwise
                        // they get 2.4 and 1.2 and the unit column stays visible.
                        if (LocationSettings.uomDisplayMode.equals("0")) {
                            viewHolder.colTwo.setText(AppHelper.getAutoUomCore((FreeGoodsSummaryActivity) activity, orderItemModel.itemCode, orderItemModel.itemTypeCode, 0, 0, orderItemModel.focQty, 0, ""));
                            viewHolder.colFour.setVisibility(View.GONE);
                            // A width of 0 with a
                            // weight makes the LinearLayout share its width by weight.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.9f);
                            viewHolder.colOne.setLayoutParams(layoutParams);
                            LinearLayout.MarginLayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.8f);
                            // setMargins takes pixels, so the 4 pixel gap is not scaled for screen
                            // density.
                            layoutParams2.setMargins(4, 4, 4, 4);
                            viewHolder.colThree.setLayoutParams(layoutParams2);
                        } else {
                            viewHolder.colTwo.setText(AppUtils.formatDouble(AppUtils.roundDecimal(orderItemModel.focQty, StartupLoader.version), StartupLoader.version));
                            viewHolder.colFour.setText(orderItemModel.unitOfMeasure);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.4f);
                            viewHolder.colOne.setLayoutParams(layoutParams);
                            LinearLayout.MarginLayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.2f);
                            layoutParams3.setMargins(4, 4, 4, 4);
                            viewHolder.colThree.setLayoutParams(layoutParams3);
                            viewHolder.colFour.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception localOnClickException) {
                    AppHelper.logException("getView", localOnClickException, ItemListAdapter2.class.getSimpleName());
                }
                // If an exception occurs partway through, the row is still returned with whatever
                // was filled in before it.
                return convertView;
            default:
                // Menu rows ignore convertView and inflate a new layout on every call, so each row
                // that is shown runs its badge lookups again.
                LayoutInflater localLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = localLayoutInflater.inflate(R.layout.menulist_full, null);
                if (convertView != null) {

                    TextView menuText = (TextView) convertView.findViewById(R.id.tv_MenuText);
                    ImageView menuIcon = (ImageView) convertView.findViewById(R.id.iv_menuIcon);
                    TextView onHoldText = (TextView) convertView.findViewById(R.id.tvOnHold);
                    TextView openOrdersText = (TextView) convertView.findViewById(R.id.tvOpenOrders);
                    menuText.setText(((Prioritized) items.get(i)).label);
                    // The entry's order field is used as the icon resource id; for a disabled
                    // entry, a non-zero count replaces the icon further below.
                    menuIcon.setImageResource(((Prioritized) items.get(i)).order);
                    boolean enabled = ((Prioritized) items.get(i)).enabled;
                    RelativeLayout relative1 = (RelativeLayout) convertView.findViewById(R.id.linMenuIem1);


                    // The No Sales entry is found by comparing its label with the localized
                    // string, ignoring case, and is shown in bold red with a red icon.
                    if (((Prioritized) items.get(i)).label.equalsIgnoreCase(
                            activity.getResources().getString(R.string.MenuBtnText_NoSales))) {
                        menuText.setTextColor(activity.getResources().getColor(R.color.red));
                        menuText.setTypeface(menuText.getTypeface(), Typeface.BOLD);
                        menuIcon.setColorFilter(VelmetixBaseActivity.appResources.getColor(R.color.red, null), PorterDuff.Mode.SRC_IN);
                    } else {
                        menuText.setTextColor(activity.getResources().getColor(R.color.txt_light_black));
                    }

                    // Disabled styling runs after the No Sales styling, so a disabled No Sales
                    // entry shows the disabled text color, although its red icon filter stays in
                    // place.
                    if (!enabled) {
                        menuText.setTextColor(activity.getResources().getColor(R.color.menulisttext_disabled));
                        relative1.setBackgroundResource(R.drawable.gradient_menu_item_up);
                        if (((Prioritized) items.get(i)).count != 0) {
                            menuIcon.setImageResource(((Prioritized) items.get(i)).count);
                        }
                    }

                    // Delivery, Invoice and Delivery Note share one badge rule that uses
                    // held-order type 2. When held orders exist, only the on-hold badge is set and
                    // the open-orders badge keeps its layout default. Otherwise the open-orders
                    // badge is decided in steps: the showOpenOrdersFlag step always sets it, which
                    // overrides the routeCapacity step above it. The last step then overrides both
                    // when routeSalesFlag or routeCapacity is 1, using lookup argument -1.
                    if (((Prioritized) items.get(i)).label.equals(activity.getString(R.string.MenuBtnText_Delivery)) || ((Prioritized) items.get(i)).label.equals(activity.getString(R.string.MenuBtnText_Invoice)) || ((Prioritized) items.get(i)).label.equals(activity.getString(R.string.MenuBtnText_Delivery_Note))) {
                        if (HeldOrderDb.getHeldOrderCount(2, activity) > 0) {
                            onHoldText.setVisibility(View.VISIBLE);
                        } else {
                            onHoldText.setVisibility(View.GONE);
                            if (RouteSettings.routeCapacity == 1) {
                                if (ReportUtil.getPresoldReturnStatus(activity, CustomerData.customerId, -1) > 0) {
                                    openOrdersText.setVisibility(View.VISIBLE);
                                } else {
                                    openOrdersText.setVisibility(View.GONE);
                                }
                            }
                            if (LocationSettings.showOpenOrdersFlag == 1) {
                                if (ReportUtil.getPresoldReturnStatus(activity, CustomerData.customerId, 1) > 0) {
                                    openOrdersText.setVisibility(View.VISIBLE);
                                } else {
                                    openOrdersText.setVisibility(View.GONE);
                                }
                            } else {
                                openOrdersText.setVisibility(View.GONE);
                            }
                            if (RouteSettings.routeSalesFlag == 1 || RouteSettings.routeCapacity == 1) {
                                if (ReportUtil.getPresoldReturnStatus(activity, CustomerData.customerId, -1) > 0) {
                                    openOrdersText.setVisibility(View.VISIBLE);
                                } else {
                                    openOrdersText.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else if (((Prioritized) items.get(i)).label.equals(activity.getString(R.string.MenuBtnText_Order))) {

                        // The Order entry checks held orders of the type given by
                        // AppHelper.printMode and never changes the open-orders badge.
                        if (HeldOrderDb.getHeldOrderCount(AppHelper.printMode, activity) > 0) {
                            onHoldText.setVisibility(View.VISIBLE);
                        } else {
                            onHoldText.setVisibility(View.GONE);
                        }

                    }

                    // Both badges are tinted with the primary color on mutated drawables, so the
                    // shared background resource is left unchanged.
                    TintUtils.tintDrawable(
                            DrawableHelper.wrap(onHoldText.getBackground()).mutate(),
                            VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                    TintUtils.tintDrawable(
                            DrawableHelper.wrap(openOrdersText.getBackground()).mutate(),
                            VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));


                }
                return convertView;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        switch (mode) {
            case 1:
                // Mode 0 keeps BaseAdapter's default, so every free-goods row is enabled.
                return ((Prioritized) items.get(position)).enabled;
            default:
                return super.isEnabled(position);
        }
    }
}
