/*
 * Shows MerchandiseLocation.StockDetails entries in menulist_full rows, each with the location
 * name and, when one exists, an image loaded from a local file. The file lives under
 * AppConstants.baseDirectory in "Product Images". Its name is built from the location name, the
 * location id and the extension taken from locationImageUrl. While binding, the adapter writes
 * filterText and selectedLocationName on the MerchandiseLocation activity. Those fields therefore
 * hold the values of the most recently bound row that had a usable URL.
 */
package com.evdenor.xnapppresales.forms;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import app.ui2.LocationRowHolder;

import java.io.File;
import java.util.ArrayList;

import app.util4.AppConstants;
import app.util4.AppHelper;

public final class MerchandiseLocationAdapter extends BaseAdapter {
    public final ArrayList items;
    public final LayoutInflater inflater;
    public final MerchandiseLocation location;

    public MerchandiseLocationAdapter(MerchandiseLocation location, ArrayList items) {
        super();
        this.location = location;
        this.items = items;
        // The MerchandiseLocation activity is the Context for row inflation, and it also receives
        // the derived file name fields during binding.
        inflater = LayoutInflater.from(location);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0, so the row data is only
        // reachable through items.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MerchandiseLocation location = this.location;
        ArrayList items = this.items;
        try {
            LocationRowHolder holder;
            if (convertView == null) {
                holder = new LocationRowHolder();
                convertView = this.inflater.inflate(R.layout.menulist_full, null, true);

                holder.title = (TextView) convertView.findViewById(R.id.tv_MenuText);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_menuIcon);

                convertView.setTag(holder);
            } else {
                // A recycled row reuses its cached title and icon.
                holder = (LocationRowHolder) convertView.getTag();
            }

            if (holder != null) {
                holder.title.setText(((MerchandiseLocation.StockDetails) this.items.get(position)).locationName);
                // The icon is hidden first, so a recycled row does not keep an earlier row's image
                // when this row has no image file.
                holder.icon.setVisibility(View.GONE);
                // Show the locally stored location image, if there is one
                if (((MerchandiseLocation.StockDetails) items.get(position)).locationImageUrl != null
                        && !((MerchandiseLocation.StockDetails) items.get(position)).locationImageUrl.isEmpty()
                        && ((MerchandiseLocation.StockDetails) items.get(position)).locationImageUrl.contains(".")
                ) {
                    // Takes the text from the last dot to the end. For example, "img/shelf1.jpg"
                    // gives ".jpg".
                    location.filterText = ((MerchandiseLocation.StockDetails) items.get(position)).locationImageUrl
                            .substring(((MerchandiseLocation.StockDetails) items.get(position)).locationImageUrl.lastIndexOf("."), ((MerchandiseLocation.StockDetails) items.get(position)).locationImageUrl.length());
                    // Example: name "Aisle 3", id 12 and ".jpg" give "Location_Aisle 3_12.jpg".
                    location.selectedLocationName = "Location_" + ((MerchandiseLocation.StockDetails) items.get(position)).locationName + "_"
                    + ((MerchandiseLocation.StockDetails) items.get(position)).locationId + location.filterText;
                    // Only a file already on the device is used; nothing is fetched here.
                    File file = new File(AppConstants.baseDirectory + "/Product Images/" + location.selectedLocationName);
                    if (file.exists()) {
                        // decodeFile returns null for a file it cannot decode, leaving the icon
                        // visible but empty.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        holder.icon.setImageBitmap(bitmap);
                        holder.icon.setVisibility(ImageView.VISIBLE);
                    }
                }
            }
        } catch (Exception ex) {
            // Errors are logged, and the row is returned in whatever state it reached.
            AppHelper.logException("getView", ex, MerchandiseLocationAdapter.class.getSimpleName());
        }
        return convertView;
    }
}
