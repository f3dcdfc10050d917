/*
 * Loads quota rows for the promotion currently selected in the static state of
 * PromotionDetailsMainV1 and shows them in a RecyclerView. The query parameters come from one of
 * two static lists, chosen by callingClass. Each cursor row becomes a HashMap keyed by the local
 * keys array, with quota, achievement and remaining amount formatted as strings. The list, the
 * keys and a CustomerInventoryDao are handed to a PromoDetailsAdapter. Errors while loading are
 * logged, and the title tint and the returned view still go ahead.
 */
package app.ui4;
import app.util4.AppUtils;
import app.util4.AppHelper;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerInventoryDao;
import app.data.NumberFormatConfig;
import app.data.PromotionQuery;
import app.ui5.PromoDetailsAdapter;
import app.util4.DividerDecoration;
import app.print.DrawableHelper;

import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import graphics.TintUtils;

import java.util.ArrayList;
import java.util.HashMap;
import app.model2.PrintSettings;
import app.data.SalesRecord;

public class PromotionQuotaFragment extends Fragment
{
    public RecyclerView quotaList;
    public View rootView;
    public ArrayList quotaItems;
    public PromoDetailsAdapter adapter;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public PromotionQuotaFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // The argument values are read but not stored.
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_promotion_cust_quota, container, false);
        final String METHOD_NAME = "loadPromotionQuotaData"; //$NON-NLS-1$
        quotaItems = new ArrayList();
        quotaList = rootView.findViewById(R.id.rvPromotionCustQuota);
        try
        {
            Cursor quotaCur = null;
            // The adapter gets the same array as columnKeys, so the order of the keys must match
            // what each row map holds.
            String[] keys = {"CustomerCodeQuota", "PromotionQuota", "PromotionAchieved",
                    "Remain", "Desc", "promoPlanNumber"};
            PromotionQuery promotionDao = new PromotionQuery(getActivity());
            // callingClass must not be null. The three named callers select from customerPromoList
            // as PrintSettings using depth, level and info. Any other caller selects from
            // promoList as SalesRecord using sequenceNumber, status and reference, and
            // promoPosition indexes whichever list applies.
            if(PromotionDetailsMainV1.callingClass.equals("PromotionSummary") || PromotionDetailsMainV1.callingClass.equals("CustPromoList")
                    || PromotionDetailsMainV1.callingClass.equals("QPSPromotion"))
            {
                quotaCur = promotionDao.getCustomerPromoQuota(((PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).depth, ((PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).level,
                        ((PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).info);
            }
            else
                quotaCur = promotionDao.getCustomerPromoQuota(((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).sequenceNumber,((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).status,((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).reference);
            if(quotaCur != null)
            {
                if(quotaCur.moveToFirst())
                {
                    String quotaType, promoPlanNo;
                    double promoQuota, promoAchievement, remain;
                    do
                    {
                        HashMap quotaData = new HashMap();
                        // Column names differ from the map keys: Type is stored under keys[0],
                        // CustomerName under keys[4] and PromotionPlanNumber under keys[5].
                        quotaType = quotaCur.getString(quotaCur.getColumnIndex("Type"));
                        promoQuota = quotaCur.getDouble(quotaCur.getColumnIndex("PromotionQuota"));
                        promoAchievement = quotaCur.getDouble(quotaCur.getColumnIndex("PromotionAchieved"));
                        // For example, a quota of 100 with 30 achieved gives 70. The result goes
                        // negative when achievement exceeds the quota.
                        remain = promoQuota - promoAchievement;
                        promoPlanNo = quotaCur.getString(quotaCur.getColumnIndex("CustomerName"));
                        String pPlanNo = quotaCur.getString(quotaCur.getColumnIndex("PromotionPlanNumber"));
                        quotaData.put(keys[0], quotaType);
                        quotaData.put(keys[1], AppUtils.formatDouble(promoQuota,NumberFormatConfig.version));
                        quotaData.put(keys[2], AppUtils.formatDouble(promoAchievement,NumberFormatConfig.version));
                        quotaData.put(keys[3], AppUtils.formatDouble(remain,NumberFormatConfig.version));
                        quotaData.put(keys[4], promoPlanNo);
                        quotaData.put(keys[5], pPlanNo);
                        quotaItems.add(quotaData);
                    }
                    while (quotaCur.moveToNext());
                }
                    // The cursor is closed once every row has been copied into quotaItems.
                    quotaCur.close();
                // The list is hidden when the query returned no rows, but the adapter below is
                // still attached.
                if(quotaItems.size()>0)
                    quotaList.setVisibility(View.VISIBLE);
                else
                    quotaList.setVisibility(View.GONE);

                // This setup runs only when the query returned a cursor, so a null cursor leaves
                // the RecyclerView with no layout manager or adapter.
                quotaList.setLayoutManager(new LinearLayoutManager(getActivity()));
                CustomerInventoryDao inventoryDao = new CustomerInventoryDao(this);
                PromoDetailsAdapter promoAdapter = new PromoDetailsAdapter();
                promoAdapter.activity = getActivity();
                promoAdapter.columnKeys = keys;
                promoAdapter.rows = quotaItems;
                promoAdapter.settings = inventoryDao;
                adapter = promoAdapter;
                Drawable divider = androidx.core.content.ContextCompat.getDrawable(getActivity(),R.drawable.rvdivider);
                DividerDecoration dividerItemDecoration =
                        new DividerDecoration(divider);
                quotaList.addItemDecoration(dividerItemDecoration);
                quotaList.setAdapter(adapter);
            }
        }
        catch (Exception e)
        {
            AppHelper.logException(METHOD_NAME, e,getClass().getSimpleName());
        }
        // Runs outside the try block, so the title bar is tinted with the primary colour even when
        // loading failed.
        TintUtils.setTint(DrawableHelper.wrap(rootView.findViewById(R.id.lstTitle).getBackground()).mutate(),
                VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color,null));

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Logs a screen view each time the fragment resumes, with the class's simple name as both
        // screen name and class.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(),getClass().getSimpleName());
    }
}
