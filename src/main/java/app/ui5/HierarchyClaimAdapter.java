/*
 * Backs two different RecyclerView lists, chosen by the constructor. The three-argument
 * constructor sets mode 0: product-hierarchy filter chips bound from ProductHierarchyData items.
 * The no-argument constructor sets mode 1: travel-claim rows bound from CustomerRecord items.
 * Every create and bind call branches on mode. In mode 1 the caller must then assign items,
 * activity and listener, because getItemCount reads items and binding casts listener to the
 * application class to get the currency symbol.
 */
package app.ui5;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.TravelClaimsActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.ProductHierarchyData;
import com.evdenor.xnappsales.R;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.model2.CustomerRecord;
import app.ui2.RowClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import java.util.ArrayList;

public final class HierarchyClaimAdapter extends RecyclerView.Adapter {

    public ArrayList items;
    public VelmetixBaseActivity activity;

    /**
     * Typed as Object so one field can hold the hierarchy listener in mode 0 and the application
     * object in mode 1; each branch casts it to what it needs.
     */
    public Object listener;
    public Object pendingData;

    // 0: hierarchy filter rows, 1: travel claim rows
    public final int mode;

    public HierarchyClaimAdapter( TransactionBaseV2 activity, ArrayList items, ProductHierarchyListener listener ) {

        super();
        mode=0;

        this.items = items;
        this.activity = activity;
        this.listener = listener;
    }

    public HierarchyClaimAdapter() {

        super();
        mode=1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {

        // Only mode decides which layout is inflated; viewType is ignored.
        if ( mode == 0 ) {

            View switchView = ViewUtils2.inflateLayout( parent, R.layout.hierarchy_filter_row, parent, false );
            return new BrandHolder( this, switchView );

        } else {

            View claimView = ViewUtils2.inflateLayout( parent, R.layout.travel_claim_row, parent, false );
            TravelClaimHolder viewHolder = new TravelClaimHolder( claimView );

            // The child views are looked up once here and kept on the holder, so binding never
            // repeats findViewById.
            viewHolder.dateText = claimView.findViewById( R.id.tvDateText );
            viewHolder.distanceText = claimView.findViewById( R.id.tvDistTravelText );
            viewHolder.daText = claimView.findViewById( R.id.tvDAText );
            viewHolder.taText = claimView.findViewById( R.id.tvTAText );
            viewHolder.beatNameText = claimView.findViewById( R.id.tvBeatNameText );
            viewHolder.addClaim = claimView.findViewById( R.id.tvAddClaim );
            viewHolder.viewMap = claimView.findViewById( R.id.viewMap );

            // The add-claim and map buttons get the primary background colour at creation, so
            // recycled rows keep it without redoing it on bind.
            CommonMethods.applyPrimaryBackgroundColor( claimView.findViewById(R.id.tvAddClaim ) );
            CommonMethods.applyPrimaryBackgroundColor( claimView.findViewById( R.id.viewMap ) );

            return viewHolder;

        }

    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {

        if ( mode == 0 ) {

            BrandHolder adapterHolder = (BrandHolder)holder;
            ArrayList items = this.items;

            try {

                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                // The first chip has no left margin and every later one has 5 pixels: (0,3,5,3) at
                // position 0, (5,3,5,3) at position 1. New params are built each time, so a
                // recycled row never keeps old margins.
                params.setMargins( position == 0 ? 0 : 5, 3, 5, 3 );
                adapterHolder.mainLayout.setLayoutParams( params );

                adapterHolder.brandName.setText( CommonMethods.capitalizeWords( ( ( ProductHierarchyData )items.get( position ) ).name ) );
                // The click listener is rebuilt on each bind so that it carries this row's current
                // item and position.
                adapterHolder.itemView.setOnClickListener( new RowClickListener ( adapterHolder, ( ProductHierarchyListener )this.listener, ( ProductHierarchyData )items.get( position ), position, adapterHolder ) );

            } catch ( Exception ex ) {

                // A failing row is logged and left as it was, and the rest of the list still
                // binds.
                AppHelper.logException( "onBindViewHolder", ex, HierarchyClaimAdapter.class.getSimpleName() );
            }
        } else {

            VelmetixPreSalesMain app 	= (VelmetixPreSalesMain)this.listener;
            TravelClaimHolder viewHolder = (TravelClaimHolder) holder;
            CustomerRecord data = null;

            try {
                // Claim values are read from CustomerRecord fields: phone holds the timestamp,
                // credit the distance, balance and limit feed the DA and TA texts, and remark the
                // beat name.
                data = (CustomerRecord)this.items.get( position );

                // The timestamp is reformatted from yyyy-MM-dd HH:mm:ss to dd/MM/yyyy, which drops
                // the time of day.
                viewHolder.dateText.setText( ": " + AppUtils.convertDateFormat( data.phone, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy" ) );
                viewHolder.distanceText.setText( ": " + AppUtils.formatDouble( data.credit, StartupLoader.version ) );
                viewHolder.daText.setText( app.currencySymbol + AppUtils.formatDouble( data.balance, StartupLoader.version ) );
                viewHolder.taText.setText( app.currencySymbol + AppUtils.formatDouble( data.limit, StartupLoader.version ) );
                viewHolder.beatNameText.setText( data.remark );
                // ClaimOpenAction gets code 0 for the map button here and code 1 for the add-claim
                // button below.
                viewHolder.viewMap.setOnClickListener( new ClaimOpenAction( this, data, 0 ) );

            } catch ( Exception ex ) {

                AppHelper.logException( "onBindViewHolder", ex, ( (TravelClaimsActivity) this.activity ).getClass().getSimpleName() );
                // Returning here matters because data may still be null, and the latitude check
                // below would then throw.
                return;
            }

            try {
                // The add-claim button is visible only when latitude is at least
                // LocationSettings.threshold; its click listener is attached either way.
                if (  data.latitude >= LocationSettings.threshold )
                    viewHolder.addClaim.setVisibility( View.VISIBLE );
                else
                    viewHolder.addClaim.setVisibility( View.GONE );

                viewHolder.addClaim.setOnClickListener( new ClaimOpenAction( this, data, 1 ) );

            } catch ( Exception ex ) {

                AppHelper.logException( "onBindViewHolder", ex, ( (TravelClaimsActivity) this.activity ).getClass().getSimpleName() );
            }
        }

    }

    @Override
    public int getItemCount() {

        // items must be set before the RecyclerView asks for the count; in mode 1 the constructor
        // leaves it null.
        return this.items.size();
    }
}
