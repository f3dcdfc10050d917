/*
 * Binds the items list of a ContractDetailsPrimaryFragment to a ListView, reading each entry as a
 * ContractLine. Each row shows a 1-based serial number, then the type, quantity and dimension. A
 * row is inflated only when none is passed in for recycling, and its four text views are cached in
 * a RowViewHolder5 stored as the view's tag. The count is read from the fragment's list on every
 * call, so the adapter keeps no copy of the data.
 */
package app.ui4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.util4.AppHelper;

import com.evdenor.xnappsales.R;

public final class ContractListAdapter extends BaseAdapter
{
    public LayoutInflater inflater;
    public final ContractDetailsPrimaryFragment source;

    public ContractListAdapter(final ContractDetailsPrimaryFragment source, final FragmentActivity context)
    {
        super();
        this.source = source;
        try
        {
            // If this fails, inflater stays null; the first getView that needs a new row then
            // throws, and that exception is logged there.
            this.inflater = LayoutInflater.from(context);
        }
        catch (final Exception _ex)
        {
            AppHelper.logException("ListViewAdapter", _ex, ContractListAdapter.class.getSimpleName());
        }
    }

    @Override
    public final int getCount()
    {
        return this.source.items.size();
    }

    @Override
    public final Object getItem(final int index)
    {
        // The position itself is returned, not the ContractLine, so callers that need the data
        // read source.items directly.
        return index;
    }

    @Override
    public final long getItemId(final int index)
    {
        return index;
    }

    @Override
    public final View getView(final int position, View row, final ViewGroup parent)
    {
        RowViewHolder5 vh = null;
        try
        {
            if (row == null)
            {
                vh = new RowViewHolder5();
                //Instantiating a view to Inflate the xml
                row = this.inflater.inflate(R.layout.contracts_primary_child, null, true);

                vh.primaryText = (TextView) row.findViewById(R.id.tvSr);
                vh.secondaryText = (TextView) row.findViewById(R.id.tvType);
                vh.tertiaryText = (TextView) row.findViewById(R.id.tvQty);
                vh.quaternaryText = (TextView) row.findViewById(R.id.tvDimension);
                row.setTag(vh);
            }
            else
            {
                vh = (RowViewHolder5) row.getTag();
            }
            if (vh != null)
            {
                // Every entry must be a ContractLine. Otherwise the cast throws, the error is
                // logged, and a recycled row keeps its previous text.
                ContractLine cd = (ContractLine) this.source.items.get(position);
                // The serial is the position plus one, so position 0 shows "1".
                vh.primaryText.setText(String.valueOf(position + 1));
                vh.secondaryText.setText(cd.type);
                vh.tertiaryText.setText(cd.quantity);
                vh.quaternaryText.setText(cd.dimension);
            }
        }
        catch (final Exception _ex)
        {
            AppHelper.logException("getView", _ex, ContractListAdapter.class.getSimpleName());
        }
        return row;
    }

}
