package app.ui5;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;

import app.ui2.CollectWrapper;
import app.util4.AppHelper;

public final class CustomerViewHolder extends RecyclerView.ViewHolder {

    public final CustomerSelectionAdapter adapter;
    public final TextView arBalance;
    public final TextView availableCredit;
    public final LinearLayout collectionButton;
    public final ImageView collectionIcon;
    public final TextView customerCode;
    public final TextView customerName;
    public final LinearLayout customerInfo;
    public final LinearLayout creditRow;
    public final LinearLayout editButton;
    public final ImageView editIcon;
    public final FlexboxLayout flexBox;
    public final ImageView orderIcon;
    public final LinearLayout orderButton;
    public final TextView openOrders;
    public final LinearLayout menuView;
    public final TextView routeType;
    public final TextView address;
    public final LinearLayout returnsButton;
    public final ImageView returnsIcon;
    public final View separator;


    public CustomerViewHolder(CustomerSelectionAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        customerCode = itemView.findViewById(R.id.tvCustomerCode);
        address = itemView.findViewById(R.id.tvAddress);
        customerName = itemView.findViewById(R.id.tvCustomerName);
        openOrders = itemView.findViewById(R.id.tvOpenOrders);
        flexBox = itemView.findViewById(R.id.ffBoxlayout);
        creditRow = itemView.findViewById(R.id.llAvailableCreditRow);
        availableCredit = itemView.findViewById(R.id.tvAvailableCredit);
        arBalance = itemView.findViewById(R.id.tvARBal);
        separator = itemView.findViewById(R.id.lineSeparator);
        customerInfo = itemView.findViewById(R.id.llCustomerInfo);
        menuView = itemView.findViewById(R.id.llMenuView);
        TextView customerNameBack = itemView.findViewById(R.id.tvCustomerNameBack);
        routeType = itemView.findViewById(R.id.tvRouteType);
        orderButton = itemView.findViewById(R.id.llOrder);
        collectionButton = itemView.findViewById(R.id.llCollection);
        returnsButton = itemView.findViewById(R.id.llReturns);
        orderIcon = itemView.findViewById(R.id.ivOrder);
        collectionIcon = itemView.findViewById(R.id.ivCollections);
        returnsIcon = itemView.findViewById(R.id.ivReturns);
        editButton = itemView.findViewById(R.id.llEdit);
        editIcon = itemView.findViewById(R.id.ivEdit);
    }


    public final void bind(CustomerDetails customer, CollectWrapper listener, int position) {
        try {
        this.itemView.setOnClickListener(new CustomerSwipeAction(this, listener, customer, position));
        this.orderButton.setOnClickListener(new QuickActionTask(this, listener, customer, position, 0));
        this.collectionButton.setOnClickListener(new QuickActionTask(this, listener, customer, position, 1));
        this.returnsButton.setOnClickListener(new QuickActionTask(this, listener, customer, position, 2));
        this.editButton.setOnClickListener(new QuickActionTask(this, listener, customer, position, 3));
        } catch (Exception error) {
            AppHelper.logException("onItemClick", error, CustomerViewHolder.class.getSimpleName());
        }
    }

}
