/*
 * Lists damaged items from the local database as a table. onCreateView opens a LoadInManager,
 * reads its damage cursor, and turns each cursor row into a map. Each map holds the item code, a
 * description in the user's language, and the stock and returns quantities, each as a truncated
 * number and as unit-formatted text. The finished rows go to a TableRowAdapter on the damages
 * list. Setup and loading sit in separate try blocks that only log their failures.
 */
package app.ui4;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.print.LoadInManager;
import app.ui5.TableRowAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DamagesFragment extends Fragment {


    public ListView damagesList;
    public ArrayList damageRows;
    public TableRowAdapter damagesAdapter;
    public View rootView;
    /**
     * Created for each view from the hosting activity and used here only to fetch the damage
     * cursor.
     */
    public LoadInManager dbHelper;


    public DamagesFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lidamages_tabchild,
                container, false);

        try {

            dbHelper = new LoadInManager(getActivity());

            damagesList = (ListView) rootView.findViewById(R.id.listDamages);

            damageRows = new ArrayList();

        } catch (Exception e) {

            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }

        try {


            damageRows.clear();

            Cursor cursor = null;

            String itemCode = null;

            String desc = null;

            String lang = "ItemDescription";

            String engDesc = "ItemDescription";


            // A set language other than the English label prefers the ItemDescriptionA column and
            // falls back to ItemDescription. An empty, null or English setting reverses the pair.
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                lang = "ItemDescriptionA";
                engDesc = "ItemDescription";

            } else {

                lang = "ItemDescription";
                engDesc = "ItemDescriptionA";
            }


            double returnsQty = 0.0;

            double stockQty = 0.0;

            float itemsWeight[] = {5f, 1f, 2f, 1f, 1f};

            // Indices 4 and 5 hold the truncated raw quantities, and 2 and 3 hold the
            // unit-formatted text for the same values, so each pair describes the same stock and
            // returns figures.
            String[] damageKeys = {"ItemCode", "Desc", "DisplayStock", "DisplayReturn", "Stock", "Return"};

            cursor = dbHelper.getDamageDetailsDamages();

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap damageMap = new HashMap();


                        itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));

                        damageMap.put(damageKeys[0], itemCode);

                        // The fallback column is used when the preferred description is null or
                        // empty, so an item without a name in one language still shows the other.
                        if (cursor.getString(cursor.getColumnIndex(lang)) != null && cursor.getString(cursor.getColumnIndex(lang)).length() != 0) {
                            desc = cursor.getString(cursor.getColumnIndex(lang));
                        } else {
                            desc = cursor.getString(cursor.getColumnIndex(engDesc));
                        }

                        damageMap.put(damageKeys[1], desc);


                        stockQty = AppUtils.toDouble(cursor.getString(cursor.getColumnIndex("StockQuantity")));

                        damageMap.put(damageKeys[4], AppUtils.truncateToDefaultDecimals(stockQty));

                        // The same stockQty feeds both the raw entry and the display entry. Only
                        // the item code and the quantity change between the two getAutoUomCore
                        // calls; the other arguments are fixed.
                        damageMap.put(damageKeys[2], AppHelper.getAutoUomCore(getActivity(), itemCode, 0, 0, 0, stockQty, 0, ""));


                        returnsQty = AppUtils.toDouble(cursor.getString(cursor.getColumnIndex("ReturnsQuantity")));

                        damageMap.put(damageKeys[5], AppUtils.truncateToDefaultDecimals(returnsQty));

                        damageMap.put(damageKeys[3], AppHelper.getAutoUomCore(getActivity(), itemCode, 0, 0, 0, returnsQty, 0, ""));


                        damageRows.add(damageMap);


                    } while (cursor.moveToNext());

                }

                // An empty cursor skips the loop and is still closed, which leaves the list with
                // no rows.
                cursor.close();
            }

            // Built even when the cursor was null, in which case the list shows no rows.
            damagesAdapter = new TableRowAdapter(getActivity(), R.layout.common_listview, damageKeys, damageRows, itemsWeight, 6, -1);

            damagesAdapter.notifyDataSetChanged();

            damagesList.setAdapter(damagesAdapter);


        } catch (Exception e) {

            AppHelper.logException("loadDamages", e, getClass().getSimpleName());
        }

        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());

    }

}
