/*
 * Lists the merchandising locations of the current customer and defines the parcelable row type
 * that carries one location to other screens. onCreate sets up the layout and creates the static
 * list. Each onResume runs loadPageData, which empties that list, refills it from a
 * MerchLocationLoader cursor and then attaches a new adapter and click listener to the list view.
 * StockDetails writes its fields to a Parcel and reads them back in one fixed order;
 * MerchandiseLocationDetails reads it back from the "LocationDetail" extra.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.MerchLocationLoader;
import app.ui2.ItemClickListener2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

public class MerchandiseLocation extends VelmetixBaseActivity {
    /**
     * Static, so it outlives any one activity instance. The loader and the adapter both work on
     * this single list object, which is created in onCreate and then cleared and refilled on every
     * resume.
     */
    public static ArrayList locationList;
    public String selectedLocationName;
    public String filterText = "";
    public ListView locationListView;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A true result finishes the activity before the layout or the list exist. Android
            // skips onStart and onResume after finish() in onCreate, so loadPageData does not run
            // in that case.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.main);
            setupToolbars(false, false, true, false, false, new int[0], new int[0], getString(R.string.LblText_MerchandiseLocation));
            ImageView imageView = findViewById(R.id.imageView1);
            // The shared main layout has an image above the list, which this screen hides.
            imageView.setVisibility(View.GONE);
            try {
                locationListView = findViewById(R.id.lv_MainMenu);
                // The list must exist before onResume, because loadStockData clears it first. A
                // new object here replaces any list left in the static field by an earlier
                // instance.
                locationList = new ArrayList<>();
            } catch (Exception e) {
                AppHelper.logException("initialize", e, getClass().getSimpleName());
            }
        } catch (Exception e) {
            AppHelper.logException("MerchandiseLocation", e, getClass().getSimpleName());
        }
    }


    @Override
    public void onDestroy() {
        AppUtils.removeLoadedActivity(this, "MerchandiseLocation - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
        // Reloading on every resume means rows changed on another screen show up when the user
        // comes back here.
        loadPageData();
    }

    private void loadPageData() {
        // The language is set first so that text built during the reload uses the chosen locale.
        AppUtils.setLanguage(MerchandiseLocation.this);

        loadStockData();

        setListViewData();
    }


    private void loadStockData() {
        try {
            // Clearing first keeps repeated resumes from adding the same locations twice.
            locationList.clear();
            MerchLocationLoader merchLocationLoader = new MerchLocationLoader(MerchandiseLocation.this);
            // The query uses the static CustomerData.customerId, so the list follows whichever
            // customer is current when the screen resumes.
            Cursor cursor = merchLocationLoader.queryLocations(CustomerData.customerId);

            // A null cursor, or one with no rows, leaves the list empty, and setListViewData still
            // attaches an adapter over it.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        StockDetails locationDetail = new StockDetails();
                        // The id column is read as a string and converted with AppUtils.toInt,
                        // while the dimension and shelf columns further down stay as text.
                        locationDetail.locationId = AppUtils.toInt(cursor.getString(cursor.getColumnIndex("MerchLocationID")));
                        locationDetail.locationName = (cursor.getString(cursor.getColumnIndex("MerchLocationName")));
                        locationDetail.notes = cursor.getString(cursor.getColumnIndex("Notes"));
                        locationDetail.width = (cursor.getString(cursor.getColumnIndex("Width")));
                        locationDetail.height = (cursor.getString(cursor.getColumnIndex("Height")));
                        locationDetail.depth = (cursor.getString(cursor.getColumnIndex("Depth")));
                        locationDetail.totalShelf = (cursor.getString(cursor.getColumnIndex("TotalShelf")));
                        locationDetail.planogramName = cursor.getString(cursor.getColumnIndex("PlanogramName"));
                        locationDetail.locationType = (cursor.getString(cursor.getColumnIndex("LocationType")));
                        locationDetail.storeLocation = cursor.getString(cursor.getColumnIndex("StoreLocation"));
                        locationDetail.locationImageUrl = cursor.getString(cursor.getColumnIndex("LocationImageURL"));
                        locationDetail.planogramImageUrl = (cursor.getString(cursor.getColumnIndex("PlanogramImageURL")));

                        // The two Bitmap fields are not filled here, so rows built from the cursor
                        // carry null images into any parcel.
                        locationList.add(locationDetail);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            AppHelper.logException("loadStockData", e, getClass().getSimpleName());
        }
    }


    private void setListViewData() {
        try {
            // Each call creates a new adapter over the same static list, which replaces the one
            // set on the last resume.
            MerchandiseLocationAdapter adapter = new MerchandiseLocationAdapter(MerchandiseLocation.this, locationList);
            locationListView.setAdapter(adapter);
            locationListView.setOnItemClickListener(new ItemClickListener2(this, 0));

        } catch (Exception e) {
            AppHelper.logException("setListViewData", e, getClass().getSimpleName());
        }
    }


    /**
     * One location row, with an int id, text fields and two optional bitmaps. It is Parcelable so
     * it can be passed in an Intent extra.
     */
    public static class StockDetails implements Parcelable {
        /**
         * The reads must follow writeToParcel exactly, including locationImageUrl coming before
         * planogramName and planogramImageUrl. If the order is changed on only one side, each
         * value lands in the wrong field.
         */
        public static final Creator<StockDetails> CREATOR = new Creator<StockDetails>() {

            @Override
            public StockDetails createFromParcel(Parcel source) {
                StockDetails mStock = new StockDetails();
                mStock.locationId = source.readInt();
                mStock.locationName = source.readString();
                mStock.notes = source.readString();
                mStock.width = source.readString();
                mStock.height = source.readString();
                mStock.depth = source.readString();
                mStock.totalShelf = source.readString();
                mStock.locationImageUrl = source.readString();
                mStock.planogramName = source.readString();
                mStock.planogramImageUrl = source.readString();
                mStock.locationType = source.readString();
                mStock.storeLocation = source.readString();
                // Bitmap's class loader is used to read back the bitmaps that writeParcelable
                // wrote. A null written there reads back as null.
                mStock.locationImage = source.readParcelable(Bitmap.class.getClassLoader());
                mStock.planogramImage = source.readParcelable(Bitmap.class.getClassLoader());
                return mStock;
            }

            @Override
            public StockDetails[] newArray(int size) {

                return new StockDetails[size];
            }
        };
        public int locationId;
        public String locationName;
        public String notes;
        public String width, height, depth;
        public String totalShelf, locationImageUrl, planogramImageUrl;
        public String planogramName;
        public String locationType;
        public String storeLocation;

        public Bitmap locationImage, planogramImage;

        @Override
        public int describeContents() {

            // Zero means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here defines the layout that CREATOR.createFromParcel reads back.
            dest.writeInt(locationId);
            dest.writeString(locationName);
            dest.writeString(notes);
            dest.writeString(width);
            dest.writeString(height);
            dest.writeString(depth);
            dest.writeString(totalShelf);
            dest.writeString(locationImageUrl);
            dest.writeString(planogramName);
            dest.writeString(planogramImageUrl);
            dest.writeString(locationType);
            dest.writeString(storeLocation);
            dest.writeParcelable(locationImage, flags);
            dest.writeParcelable(planogramImage, flags);
        }
    }

}
