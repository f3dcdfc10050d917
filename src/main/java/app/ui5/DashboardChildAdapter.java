/*
 * Feeds an ExpandableListView with a performance dashboard. Each group is an ItemDetail showing
 * target, actual, balance and an achieved value, with a status colour and bullet charts. Each
 * child is an ItemDetail from the children list whose unit equals the group's code, or the group's
 * name when a non-English language is set. Group and child rows find their children the same way,
 * through filterChildren. getGroupView writes the status colour into the group item's stock field
 * and can set its ratio to 2, so the shared item objects change as they are drawn. Static settings
 * in LocationSettings and StartupLoader control number formatting.
 */
package app.ui5;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.model2.ItemDetail;
import app.print.DrawableHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.charts.DashboardChart;
import com.evdenor.xnapppresales.forms.BeatReview;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class DashboardChildAdapter extends CountedExpandableAdapter {
    /**
     * One flat list of child ItemDetail rows for all groups. filterChildren picks a group's
     * children by their unit field, so the order of this list sets each child's position.
     */
    public final ArrayList children;
    /**
     * Group ItemDetail rows, indexed by group position.
     */
    public final ArrayList groups;
    public final VelmetixBaseActivity activity;
    /**
     * Used only to expand groups from getGroupView when LocationSettings.expandGroups is 1.
     */
    public final ExpandableListView listView;

    public DashboardChildAdapter(VelmetixBaseActivity context, ArrayList adventurebonds, ArrayList items, ExpandableListView _listView) {
        // The group count is read from the list size once, when the adapter is built.
        super(adventurebonds.size(), 3);
        this.activity = context;
        this.children = items;
        this.groups = adventurebonds;
        this.listView = _listView;
    }


    /**
     * Returns a new list of the children whose unit equals str, ignoring case, in the order they
     * appear in children. A null or empty str gives an empty list. An element that is not an
     * ItemDetail, or one with a null unit, makes this throw; both callers catch that. Example:
     * with child units A, b and B and str "B", the result holds the second and third items.
     */
    public final ArrayList filterChildren(String str) {
        ArrayList result = new ArrayList();

        if (str == null) {
            result.clear();
            return result;
        }

        if (str.equals("")) {
            result.clear();
            return result;
        }

        for (ItemDetail item : (ArrayList<ItemDetail>) this.children) {
            if (item.unit.equalsIgnoreCase(str)) {
                result.add(item);
            }
        }

        return result;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Any failure, such as a group index past the end of the list, reports zero children
        // instead of throwing.
        int res = 0;
        try {
            ItemDetail _sku = (ItemDetail) this.groups.get(groupPosition);
            // Children are matched by code, or by name when the language is non-empty and differs
            // from the English label. getChildView and getGroupView repeat this rule and must stay
            // in step with it, or child counts and rows will disagree.
            String skuLabel = _sku.code;
            if (AppHelper.language != null) {
                if (AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(this.activity.getString(R.string.LblText_English))) {
                    skuLabel = _sku.name;
                }
            }
            res = filterChildren(skuLabel).size();
        } catch (Exception ignored) {
        }
        return res;
    }

    /**
     * Builds a child row. It first writes the group item's values according to displayMode, then
     * replaces them with the matching child's values when the group has children. A new view is
     * inflated on every call and convertView is not reused. Any exception is logged, and the view
     * is returned as far as it was filled, or null if inflation failed.
     */
    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        VelmetixBaseActivity context = this.activity;
        View convertView2 = null;
        try {
            ItemDetail _sku = (ItemDetail) this.groups.get(groupPosition);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // BeatReview screens use their own row layout. Both layouts must contain every id
            // looked up below; a missing id gives null, and its first use throws into the catch.
            if (context instanceof BeatReview) {
                convertView2 = inflater.inflate(R.layout.beat_review_list, null);
            } else {
                convertView2 = inflater.inflate(R.layout.xv2_dashboard_main, null);
            }

            LinearLayout parentLeft = (LinearLayout) convertView2.findViewById(R.id.lindashboardChild);

            TextView sku = convertView2.findViewById(R.id.tvLabel);
            TextView tvTarget = convertView2.findViewById(R.id.tvTarget);

            TextView tvAchieved = convertView2.findViewById(R.id.tvAchieved);
            TextView tvActual = convertView2.findViewById(R.id.tvActual);
            TextView tvBalance = convertView2.findViewById(R.id.tvBalance);

            LinearLayout linStatus = convertView2.findViewById(R.id.linStatus);

            DashboardChart bulletChart1 = convertView2.findViewById(R.id.bulletChart1);
            LinearLayout linMain = convertView2.findViewById(R.id.linDasboardBorderRow);
            LinearLayout linMore = convertView2.findViewById(R.id.linMore);

            DashboardChart bulletChartActual = convertView2.findViewById(R.id.bulletChartActual);
            LinearLayout llbulletChart1 = convertView2.findViewById(R.id.llbulletChart1);
            View view1 = convertView2.findViewById(R.id.view1);

            // left margin on the label
            ViewGroup.MarginLayoutParams LP = (LinearLayout.LayoutParams) sku.getLayoutParams();
            // These casts assume the label and the divider sit directly inside a LinearLayout; any
            // other parent throws a ClassCastException. The offsets indent child rows, and
            // getGroupView does not set them.
            int mLeft = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_L12_M10);
            LP.setMargins(mLeft, 0, 0, 0);
            sku.setLayoutParams(LP);


            // left padding on the chart container
            int pLeft = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_L20_M15);
            llbulletChart1.setPadding(pLeft, 0, 0, 0);


            // left margin on the divider
            LP = (LinearLayout.LayoutParams) view1.getLayoutParams();
            mLeft = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_L20_M15);
            LP.setMargins(mLeft, 0, 0, 0);
            view1.setLayoutParams(LP);

            LinearLayout row2parent = (LinearLayout) convertView2.findViewById(R.id.linDashboardMainRow2);


            // left padding on the second row
            pLeft = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_L20_M15);
            row2parent.setPadding(pLeft, 0, 0, 0);

            String skuCode = _sku.code;
            // Mode 0 truncates with an int cast, so 12.9 shows as 12. Mode 1 rounds to whole
            // numbers before the cast. Mode 2 rounds and formats to StartupLoader.version
            // decimals, except the balance, which is rounded to 0 places first. Any other mode
            // leaves these views as inflated.
            if (LocationSettings.displayMode == 0) {
                tvTarget.setText(Html.fromHtml("<font color=#333333>Target: </font> <font color=#7F7F7F>" + String.valueOf((int) _sku.tax) + " </font>"));
                tvBalance.setText(String.valueOf((int) _sku.discount));
                tvActual.setText(String.valueOf((int) _sku.price));
                bulletChartActual.setTextValues(String.valueOf((int) _sku.price), String.valueOf((int) _sku.discount), String.valueOf(_sku.scaleFactor));
            } else if (LocationSettings.displayMode == 1) {
                int target = (int) AppUtils.roundValue(_sku.tax, 0);
                tvTarget.setText(Html.fromHtml("<font color=#333333>Target: </font> <font color=#7F7F7F>" + String.valueOf(target) + " </font>"));
                tvBalance.setText(String.valueOf((int) AppUtils.roundValue(_sku.discount, 0)));
                tvActual.setText(String.valueOf((int) AppUtils.roundValue(_sku.price, 0)));
                bulletChartActual.setTextValues(String.valueOf((int) AppUtils.roundValue(_sku.price, 0)), String.valueOf((int) AppUtils.roundValue(_sku.discount, 0)), String.valueOf(_sku.scaleFactor));
            } else if (LocationSettings.displayMode == 2) {
                double target = AppUtils.roundValue(_sku.tax, StartupLoader.version);
                tvTarget.setText(Html.fromHtml("<font color=#333333>Target: </font> <font color=#7F7F7F>" + AppUtils.formatDouble(target, StartupLoader.version) + " </font>"));
                tvBalance.setText(AppUtils.formatDouble(AppUtils.roundValue(_sku.discount, 0), StartupLoader.version));
                tvActual.setText(AppUtils.formatDouble(AppUtils.roundValue(_sku.price, StartupLoader.version), StartupLoader.version));
                bulletChartActual.setTextValues(AppUtils.formatDouble(AppUtils.roundValue(_sku.price, StartupLoader.version), StartupLoader.version), AppUtils.formatDouble(AppUtils.roundValue(_sku.discount, 0), StartupLoader.version), String.valueOf(_sku.scaleFactor));
            }

            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                skuCode = _sku.name;
            }

            // When the group has matching children, every value written above is replaced by the
            // child's own values below.
            ArrayList res = filterChildren(skuCode);
            if (res.size() > 0) {
                // childPosition indexes the filtered list, not children. A position past its end
                // throws, and the row is returned with the group values.
                ItemDetail subChild = (ItemDetail) res.get(childPosition);
                double target = subChild.tax;
                tvTarget.setText(Html.fromHtml("<font color=#333333>Target: </font> <font color=#7F7F7F>" + AppUtils.formatDouble(target, StartupLoader.version) + " </font>"));
                sku.setText(subChild.code.toUpperCase());

                tvActual.setText(AppUtils.formatDouble(subChild.price, StartupLoader.version));
                tvBalance.setText(AppUtils.formatDouble(subChild.discount, StartupLoader.version));
                // The chart text uses LocationSettings.decimalPlaces while the text views use
                // StartupLoader.version, so the two can show different precision.
                bulletChartActual.setTextValues(AppUtils.formatDouble(subChild.price, LocationSettings.decimalPlaces), AppUtils.formatDouble(subChild.discount, LocationSettings.decimalPlaces), AppUtils.formatDouble(subChild.scaleFactor, LocationSettings.decimalPlaces));
                // ratio chooses the achieved column. Ratio 1 shows the price. Ratio 2 shows Pass
                // when cost reaches weight (cost 5 and weight 5 pass) and puts a dash in the
                // target. Any other ratio shows scaleFactor as a percentage. These are exact float
                // comparisons.
                if (subChild.ratio == 1.0f) {
                    tvAchieved.setText(AppUtils.formatDouble(subChild.price, StartupLoader.version));

                } else if (subChild.ratio == 2.0f) {
                    if (subChild.cost >= subChild.weight) {
                        tvAchieved.setText(context.getString(R.string.LblText_Pass));
                    } else {
                        tvAchieved.setText(context.getString(R.string.LblText_Fail));
                    }
                    tvTarget.setText("-");
                } else {
                    tvAchieved.setText(AppUtils.formatDouble(subChild.scaleFactor, StartupLoader.version) + "%");
                }


                // The status circle is tinted with the app's primary colour, and mutate is called
                // first so the tint applies to this view's own drawable state.
                linStatus.setBackgroundResource(R.drawable.circle_view);
                TintUtils.applyTint(DrawableHelper.wrap(linStatus.getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

                String indStr = AppUtils.formatDouble(subChild.scaleFactor, StartupLoader.version) + "%";
                // The bar colour comes from the child's own stock field.
                bulletChart1.setProgress(subChild.scaleFactor, indStr, subChild.stock);
            }
            // The more marker shows only on the last child of a group that has more than one
            // child; a group's first child never shows it.
            if (childPosition == 0) {
                linMore.setVisibility(View.GONE);
            } else {
                if (isLastChild) {
                    linMore.setVisibility(View.VISIBLE);
                } else {
                    linMore.setVisibility(View.GONE);
                }
            }
            // The divider is visible on every child row.
            if (isLastChild) {
                view1.setVisibility(View.VISIBLE);
            } else {
                view1.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            AppHelper.logException("getChildView", ex, DashboardChildAdapter.class.getSimpleName());
        }
        return convertView2;
    }


    /**
     * Builds a group row that summarises one group item and, when it has matching children, their
     * combined pass or fail state. A new view is inflated on every call. Any exception is logged,
     * and the view is returned as far as it was filled.
     */
    @Override
    public final View getGroupView(int i, boolean b, View convertView, ViewGroup parent) {
        ArrayList arrayList = this.groups;
        VelmetixBaseActivity context = this.activity;
        View convertView2 = null;
        try {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (context instanceof BeatReview) {
                convertView2 = mInflater.inflate(R.layout.beat_review_list, null);
            } else {
                convertView2 = mInflater.inflate(R.layout.xv2_dashboard_main, null);
            }
            if (convertView2 == null) {
                return convertView2;
            }
            LinearLayout row1 = (LinearLayout) convertView2.findViewById(R.id.linDashboardMainRow1);
            LinearLayout row2 = (LinearLayout) convertView2.findViewById(R.id.linDashboardMainRow2);
            final LinearLayout mainScroll = (LinearLayout) convertView2.findViewById(R.id.linStatus);
            LinearLayout linMain = (LinearLayout) convertView2.findViewById(R.id.linDasboardBorderRow);
            // The status circle is hidden here, and later steps change only its background, so
            // group rows never show it.
            mainScroll.setVisibility(View.GONE);

            final View view1 = convertView2.findViewById(R.id.view1);

            // The last group gets no divider unless it is expanded and has children, which turns
            // the divider back on below.
            if (i == (arrayList.size() - 1)) {
                view1.setVisibility(View.GONE);
            } else {
                view1.setVisibility(View.VISIBLE);
            }

            // Expanding from inside view creation keeps every group open whenever this setting is
            // 1.
            if (LocationSettings.expandGroups == 1) {
                this.listView.expandGroup(i);
            }

            LinearLayout linMore = convertView2.findViewById(R.id.linMore);
            // The more marker appears only on collapsed groups that have children. An expanded
            // group with children hides it and shows its divider.
            if (getChildrenCount(i) > 0 && b) {
                linMore.setVisibility(View.GONE);
                view1.setVisibility(View.VISIBLE);

            } else if (getChildrenCount(i) > 0) {
                linMore.setVisibility(View.VISIBLE);
            } else {
                linMore.setVisibility(View.GONE);
            }

            final TextView sku = (TextView) convertView2.findViewById(R.id.tvLabel);
            DashboardChart bulletChart1 = convertView2.findViewById(R.id.bulletChart1);

            DashboardChart bulletChartActual = convertView2.findViewById(R.id.bulletChartActual);
            LinearLayout linpassfailLayout = convertView2.findViewById(R.id.linpassfailLayout);

            ItemDetail _sku = (ItemDetail) this.groups.get(i);
            // A non-empty category makes this a single-value row: the second row, both charts and
            // the target are hidden, and the price shows in tvTargetAchieved. The steps below
            // still fill the hidden views.
            if (_sku.category != null) {
                if (!_sku.category.isEmpty()) {
                    // rows with a category show only the achieved value
                    row1.setBackgroundResource(R.drawable.list_view_item);
                    row2.setVisibility(View.GONE);

                    bulletChart1.setVisibility(View.GONE);
                    bulletChartActual.setVisibility(View.GONE);

                    final TextView tvTarget = convertView2.findViewById(R.id.tvTarget);
                    tvTarget.setVisibility(View.GONE);
                    final TextView tvTargetAchieved = convertView2.findViewById(R.id.tvTargetAchieved);
                    tvTargetAchieved.setVisibility(View.VISIBLE);
                    tvTargetAchieved.setText(AppUtils.formatDouble(_sku.price, StartupLoader.version));
                }
            }

            sku.setText(_sku.code.toUpperCase());
            TextView tvTarget = convertView2.findViewById(R.id.tvTarget);
            TextView tvAchieved = convertView2.findViewById(R.id.tvAchieved);
            TextView tvBalance = convertView2.findViewById(R.id.tvBalance);
            TextView tvActual = convertView2.findViewById(R.id.tvActual);

            // When roundTargets is 1, maxPrice and avgPrice, rounded up to whole numbers, become
            // the target and balance; otherwise tax and discount are used.
            if (LocationSettings.roundTargets == 1) {
                String target = AppUtils.roundDecimalUp(_sku.maxPrice, 0);
                tvTarget.setText(Html.fromHtml("<font color=#333333>Target: </font> <font color=#7F7F7F>" + target + " </font>"));
                String balance = AppUtils.roundDecimalUp(_sku.avgPrice, 0);
                tvBalance.setText(balance);
            } else {
                String target = AppUtils.roundNormalToString(_sku.tax);
                tvTarget.setText(Html.fromHtml("<font color=#333333>Target: </font> <font color=#7F7F7F>" + target + " </font>"));
                String balance = AppUtils.roundNormalToString(_sku.discount);
                tvBalance.setText(balance);
            }

            tvActual.setText(AppUtils.formatDouble(_sku.price, StartupLoader.version));
            bulletChartActual.setTextValues(AppUtils.formatDouble(_sku.price, LocationSettings.decimalPlaces), AppUtils.formatDouble(_sku.discount, LocationSettings.decimalPlaces), AppUtils.formatDouble(_sku.scaleFactor, LocationSettings.decimalPlaces));
            // A positive decimalPlaces rewrites the texts above using tax, discount and price at
            // that precision. With roundTargets 1, this also replaces the maxPrice and avgPrice
            // values.
            if (LocationSettings.decimalPlaces > 0) {
                tvTarget.setText(Html.fromHtml("<font color=#333333>Target: </font> <font color=#7F7F7F>" + AppUtils.formatDouble(_sku.tax, LocationSettings.decimalPlaces) + " </font>"));
                tvBalance.setText(AppUtils.formatDouble(_sku.discount, LocationSettings.decimalPlaces));
                tvActual.setText(AppUtils.formatDouble(_sku.price, LocationSettings.decimalPlaces));
                bulletChartActual.setTextValues(AppUtils.formatDouble(_sku.price, LocationSettings.decimalPlaces), AppUtils.formatDouble(_sku.discount, LocationSettings.decimalPlaces), AppUtils.formatDouble(_sku.scaleFactor, LocationSettings.decimalPlaces));
            }
            String skuCode = _sku.code;
            if (!(AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(this.activity.getString(R.string.LblText_English)))) {
                skuCode = _sku.name;
            }
            // failcount counts children whose cost is below their weight, and visitedOutlets stays
            // true only while none of them fail.
            float failcount = 0.0f;
            boolean visitedOutlets = true;
            ArrayList res = filterChildren(skuCode);
            // A group with zero tax, zero cost and at least one child is judged by its children.
            // ratio is set to 2 on the shared item itself, so the change persists into later
            // calls.
            if ((_sku.tax == 0.0d) && (_sku.cost == 0.0d) && (res.size() > 0)) {
                _sku.ratio = 2.0f;
                Iterator it = res.iterator();
                while (it.hasNext()) {
                    ItemDetail itm = (ItemDetail) it.next();
                    if (itm.cost < itm.weight) {
                        failcount++;
                        visitedOutlets = false;
                    }
                }
            }
            if (_sku.ratio == 1.0f) {
                tvAchieved.setText(AppUtils.formatDouble(_sku.price, StartupLoader.version));
                // The status colour is stored in the item's stock field and then passed to the bar
                // chart.
                if (_sku.cost >= _sku.weight) {
                    _sku.stock = context.getResources().getColor(R.color.green);
                    mainScroll.setBackgroundResource(R.drawable.circle_mainrow_status_green);
                } else {
                    _sku.stock = context.getResources().getColor(R.color.red);
                    mainScroll.setBackgroundResource(R.drawable.circle_mainrow_status_red);
                }
                String indStr = AppUtils.formatDouble(_sku.scaleFactor, StartupLoader.version) + "%";
                bulletChart1.setProgress(_sku.scaleFactor, indStr, _sku.stock);
            } else if (_sku.ratio == 2.0f) {
                // If every child passes, the row shows Pass, green and a full bar. Otherwise,
                // fewer fails than half the child count gives yellow at 50, and anything else
                // gives red at 0. With 4 children, 1 fail gives 1 < 2.0, so yellow; 2 fails gives
                // 2 < 2.0, which is false, so red. The float division handles odd counts: 3
                // children with 1 fail gives 1 < 1.5, so yellow.
                if (_sku.tax == 0.0d && _sku.cost == 0.0d && res.size() > 0) {
                    if (visitedOutlets) {
                        tvAchieved.setText(context.getString(R.string.LblText_Pass));
                        _sku.stock = context.getResources().getColor(R.color.green);
                        mainScroll.setBackgroundResource(R.drawable.circle_mainrow_status_green);
                        bulletChart1.setProgress(100.0f, "", _sku.stock);
                    } else if (failcount < res.size() / 2.0f) {
                        tvAchieved.setText(context.getString(R.string.LblText_Fail));
                        _sku.stock = context.getResources().getColor(R.color.yellow);
                        mainScroll.setBackgroundResource(R.drawable.circle_mainrow_status_yellow);
                        bulletChart1.setProgress(50.0f, "", _sku.stock);
                    } else {
                        tvAchieved.setText(context.getString(R.string.LblText_Fail));
                        _sku.stock = context.getResources().getColor(R.color.red);
                        mainScroll.setBackgroundResource(R.drawable.circle_mainrow_status_red);
                        bulletChart1.setProgress(0.0f, "", _sku.stock);
                    }
                } else {
                    // Without children to judge, the group passes when its own cost reaches its
                    // weight, and the bar shows scaleFactor.
                    if (_sku.cost >= _sku.weight) {
                        tvAchieved.setText(context.getString(R.string.LblText_Pass));
                        _sku.stock = context.getResources().getColor(R.color.green);
                        mainScroll.setBackgroundResource(R.drawable.circle_mainrow_status_green);
                    } else {
                        tvAchieved.setText(context.getString(R.string.LblText_Fail));
                        _sku.stock = context.getResources().getColor(R.color.red);
                        mainScroll.setBackgroundResource(R.drawable.circle_mainrow_status_red);
                    }
                    bulletChart1.setProgress(_sku.scaleFactor, "", _sku.stock);
                }
                // Pass or fail rows swap the actual chart for the pass/fail layout and put dashes
                // in the number columns.
                bulletChartActual.setVisibility(View.GONE);
                linpassfailLayout.setVisibility(View.VISIBLE);
                tvTarget.setText("-");
                tvActual.setText("-");
                tvBalance.setText("-");
            } else {
                tvAchieved.setText(AppUtils.formatDouble(_sku.scaleFactor, StartupLoader.version) + "%");
                if (_sku.cost >= _sku.weight) {
                    _sku.stock = context.getResources().getColor(R.color.green);
                    mainScroll.setBackgroundResource(R.drawable.circle_mainrow_status_green);
                } else {
                    _sku.stock = context.getResources().getColor(R.color.red);
                    mainScroll.setBackgroundResource(R.drawable.circle_mainrow_status_red);
                }
                // The bar label reuses the percentage text just written to tvAchieved.
                String indStr = tvAchieved.getText().toString();
                bulletChart1.setProgress(_sku.scaleFactor, indStr, _sku.stock);
            }
        } catch (Exception ex) {
            AppHelper.logException("getGroupView", ex, DashboardChildAdapter.class.getSimpleName());
        }
        return convertView2;
    }
}
