/*
 * Shows a promotion text for the stock row chosen elsewhere and, in one mode, lets the user edit
 * it. Each time the view is created it copies MerchandiseStockDetailsMain.stockIndex into a static
 * index. It then fills a static EditText from MerchandiseReplenish.categoryRows when screenType is
 * 2, where the field is read-only. When screenType is 1 it fills the field from
 * MerchandiseStockCheck.brandStockRows and leaves it editable. Any other screen type leaves the
 * field empty.
 */
package app.ui4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.forms.MerchandiseReplenish;
import com.evdenor.xnapppresales.forms.MerchandiseStockCheck;
import com.evdenor.xnapppresales.forms.MerchandiseStockDetails;
import com.evdenor.xnapppresales.forms.MerchandiseStockDetailsMain;
import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.util4.AppHelper;

public class PromoEditFragment extends Fragment {

    public View rootView;

    public PromoEditFragment() {
        // Required empty public constructor
    }

    /**
     * Static, so it points at the most recently created view's field; it is null before the first
     * onCreateView.
     */
    public static EditText promoEditText;
    /**
     * Holds -1 until the first view creation. An index outside the chosen list throws, the
     * exception is logged, and the text is left unset.
     */
    public static int selectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_merchandise_stockdetails_cmp_promo, container,
                false);
        try {
            selectedIndex = MerchandiseStockDetailsMain.stockIndex;

            promoEditText = rootView.findViewById(R.id.etCmpPromo);
            if (MerchandiseStockDetails.screenType == 2) {
                promoEditText
                        .setText(MerchandiseReplenish.categoryRows.get(selectedIndex).promoText);
                promoEditText.setEnabled(false);
                // Disabled and given a read-only background, so the value cannot be changed when
                // screenType is 2.
                promoEditText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_readonly_bg));

            } else if (MerchandiseStockDetails.screenType == 1) {

                promoEditText
                        .setText(MerchandiseStockCheck.brandStockRows.get(selectedIndex).promoText);

            }
        } catch (Exception e) {
            AppHelper.logException("initialise", e, getClass().getSimpleName());
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view on every resume, with the class's simple name as both arguments.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
