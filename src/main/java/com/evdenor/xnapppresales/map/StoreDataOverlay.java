/*
 * Turns one of four data sources into parallel lists of coordinates, titles, snippets and marker
 * types, then places Google Map markers from them and responds to marker taps and screen touches.
 * One constructor fills the lists from prospects, customers or van customers, selected by mode.
 * The other constructor adds the single customer held in CustomerData. addAllMarkers walks the
 * lists, getMarkerDrawable picks each icon from the mode and marker type, and each marker is
 * tagged with its list index. onMarkerClick uses that index to build a popup, looking up type
 * descriptions through getOutletType or findOutletTypeByName.
 */
package com.evdenor.xnapppresales.map;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.CustomerVisitControl;
import app.data.LocationSettings;

import app.map.MapPopupDialog;

import app.print.DbCommon;
import app.print.VanStockReport2;

import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evdenor.xnapppresales.ProspectScreen;
import com.evdenor.xnapppresales.forms.CustomerProfileMapActivity;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import java.util.ArrayList;
import java.util.Iterator;

import ui2.ProspectRecord;

/**
 * Builds map markers for one of four modes. Mode 0 is a single customer from CustomerData, mode 1
 * uses VelmetixMapActivity.customerDetails, mode 2 uses CustomerSelectionBase.allCustomers, and mode
 * 3 uses ProspectScreen.prospectCache. Position i in latitudes, longitudes, titles, snippets and
 * markerTypes describes one location.
 */
public class StoreDataOverlay extends VelmetixBaseActivity
{
    /**
     * Supplies resources and is the context for dialogs, database lookups and the profile intent.
     */
    public final FragmentActivity activity;
    /**
     * Sent to CustomerProfileMapActivity on a touch; the single-customer constructor also uses it
     * as that marker's type.
     */
    public int serviceStatus = 0;
    public boolean showProfile   = false; // to show the customer profile....
    /**
     * True only after the single-customer constructor, which makes onMarkerClick return at once.
     */
    public boolean suppressClicks = false; // tp suppress da clicks
    // drawable resource ids of the marker icons
    public final int iconDefault ,iconFour,iconFive,iconTwo,iconZero;
    /**
     * 0 for the single-customer constructor, otherwise the value passed in (1, 2 or 3 fill lists);
     * it never changes after construction.
     */
    public final int mode;
    // LATITUDE ARRAY
    public final ArrayList<String>  latitudes = new ArrayList<>();
    // LONGITUDE ARRAY
    public  final  ArrayList<String> longitudes  = new ArrayList<>();
    /**
     * titles, snippets, markerTypes, latitudes and longitudes get one entry per kept location.
     * outletNames is filled only in mode 3, itemIds only in mode 2, and outletCodes in modes 0, 1
     * and 2. Coordinates are kept as text and parsed with Double.valueOf only when a marker is
     * built.
     */
    public final  ArrayList<String> titles = new ArrayList<>();
    public final  ArrayList<String> snippets = new ArrayList<>();
    public final  ArrayList<String> outletNames = new ArrayList<>();
    public final  ArrayList<Integer> markerTypes = new ArrayList<>();
    public final  ArrayList<String> outletCodes = new ArrayList<>();
    public final  ArrayList<Integer> itemIds = new ArrayList<>();
    /*The function centerDrawableBounds anchors the bottom centre of the
    drawable at the marker position.*/

    public static void centerDrawableBounds(Drawable drawable) {
        // Example: a 40 by 60 drawable gets bounds -20, -60, 20, 0.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        drawable.setBounds(-width / 2, -height, width / 2, 0);
    }
    /*The addAllMarkers function adds a marker for every location
    and moves the camera to the last one.
     */
    public final void addAllMarkers(GoogleMap googleMap) {
        // addMarkerAtIndex logs and skips its own failures, so one bad entry does not stop the
        // rest. With empty lists no marker is added and the camera does not move.
        try {
            int i = 0;
            while (i < this.longitudes.size()) {
                this.addMarkerAtIndex(googleMap, i);
                if (i == this.longitudes.size() - 1) {
                    // Runs only for the last index, after its marker is placed, so a bad last
                    // coordinate loses only the camera move; zoom level 12.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((Double.valueOf(this.latitudes.get(i))).doubleValue(), (Double.valueOf(this.longitudes.get(i))).doubleValue()), (float) 12));
                }
                ++i;
            }
        } catch (Exception e) {
            AppHelper.logException( "addAllMarkers", e, this.getClass().getSimpleName());
        }
    }

    /* addMarkerAtIndex is extracted from the addAllMarkers function for code readability. */
    public final void addMarkerAtIndex(GoogleMap googleMap, int index)
    {
        try {
            // The drawable must be a BitmapDrawable; any other kind makes the cast fail, and that
            // marker is logged and not added.
            Drawable d = this.getMarkerDrawable(index);
             Bitmap bmp =  ((BitmapDrawable) d).getBitmap();
            Marker marker =  googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(latitudes.get(index)), Double.valueOf(longitudes.get(index)))).icon(BitmapDescriptorFactory.fromBitmap(bmp)).title(titles.get(index)).snippet(snippets.get(index)));
            // The tag holds the list position, so a tapped marker leads back to the same entry in
            // every parallel list.
            marker.setTag(index);
        } catch(Exception e){
            AppHelper.logException("addMarkerAtIndex", e, this.getClass().getSimpleName());
        }
    }

    /*getMarkerDrawable is called as per the type of the overlay */
    public final Drawable getMarkerDrawable(int index) {
        // Set before the try, so an index out of range or an unmatched type still returns
        // iconDefault. Types 1 and 6, and any type other than 0, 2, 4 or 5, get iconDefault; for
        // example, type 3 outside prospect mode does.
        Drawable d = this.activity.getResources().getDrawable(iconDefault); // Default icon.
        StoreDataOverlay.centerDrawableBounds(d);
        try {
            // In prospect mode every marker gets iconDefault, whatever its type.
            if (mode == 3) { // prospect mode
                if (markerTypes.get(index) == 6) {
                    d = this.activity.getResources().getDrawable(iconDefault);
                    StoreDataOverlay.centerDrawableBounds(d);
                }
            } else {
                if (markerTypes.get(index) == 1) {
                    d = this.activity.getResources().getDrawable(iconDefault);
                    StoreDataOverlay.centerDrawableBounds(d);
                } else if (markerTypes.get(index) == 0)
                {
                    d = this.activity.getResources().getDrawable(iconZero);
                    StoreDataOverlay.centerDrawableBounds(d);
                }
                else if (markerTypes.get(index) == 4)
                {
                    d = this.activity.getResources().getDrawable(iconFour);
                    StoreDataOverlay.centerDrawableBounds(d);
                }
                else if (markerTypes.get(index) == 5)
                {
                    d = this.activity.getResources().getDrawable(iconFive);
                    StoreDataOverlay.centerDrawableBounds(d);
                }

                else if (markerTypes.get(index) == 2)
                {
                    d = this.activity.getResources().getDrawable(iconTwo);
                    StoreDataOverlay.centerDrawableBounds(d);
                }
            }
        } catch (Exception e) {
            AppHelper.logException( "getMarkerDrawable", e, this.getClass().getSimpleName());
        }

        return d;
    }//End of the method getMarkerDrawable.
    /*
     * The function findOutletTypeByName takes the outlet name
     * and returns the sub type description of that prospect.
     * This is then later shown into the pop up window
     * which shows more details about the prospect.*/

    public final VanStockReport2 findOutletTypeByName(String outletName)
    {
        // Only the first prospect whose outletName matches ignoring case is used, and only context
        // is filled. With no match, or on a lookup error, the returned object has nothing set by
        // this method.
        VanStockReport2 outletType = new VanStockReport2();
        try
        {
          for (ProspectRecord record: (ArrayList<ProspectRecord>) ProspectScreen.prospectCache) {
              if (record.outletName.equalsIgnoreCase(outletName)) {
                  outletType.context = DbCommon.getSubTypeDescription(this.activity, record.outletType);
                  break;
              }
          }

        }
        catch (Exception e)
        {
            AppHelper.logException("getOutletType", e, getClass().getSimpleName());
        }
        return outletType;

    }//End of the method findOutletTypeByName.
    /* getOutletType takes the outlet code and returns the type and
    sub type descriptions of that customer, read from the category codes
    or from the hierarchy.
    This is then later shown into the pop up window
    which shows more details about the customer.
     */

    public final VanStockReport2 getOutletType(String marker) {
        int hierarchyMode;
        CustomerDetails customerDetail;
        Iterator<CustomerDetails> itC;
        FragmentActivity activity;
        VanStockReport2 outletType;
        outletType  = new VanStockReport2();
        try {
            // Stops at the first customer whose code matches marker ignoring case; with no match
            // the empty result is returned at once.
            itC = CustomerSelectionBase.allCustomers.iterator();
            do {
                if (!itC.hasNext()) {
                    return outletType;
                }
                customerDetail = itC.next();
            } while (!customerDetail.code.equalsIgnoreCase(marker));
            hierarchyMode = LocationSettings.hierarchyMode;
            activity = this.activity;
            // With hierarchy mode 0, owner and context are category descriptions keyed by
            // companyName and addressLine1, in nameLanguage and addressLanguage. Any other mode
            // takes both from hierarchy descriptions of route, in those same two languages.
            if (hierarchyMode == 0) {
                String categoryId = customerDetail.companyName;
                outletType.owner = DbCommon.getCategoryDescriptionFromProcedure(activity, LocationSettings.nameLanguage, categoryId);
                categoryId = customerDetail.addressLine1;
                outletType.context = DbCommon.getCategoryDescriptionFromProcedure(activity, LocationSettings.addressLanguage, categoryId);
                return outletType;
            }
            outletType.owner = DbCommon.getHierarchyDescription(activity, customerDetail.route, String.valueOf(LocationSettings.nameLanguage));
            outletType.context = DbCommon.getHierarchyDescription(activity, customerDetail.route, String.valueOf(LocationSettings.addressLanguage));
            return outletType;
        } catch (Exception e) {
            AppHelper.logException("getOutletType", e, getClass().getSimpleName());

        }
        return outletType;
    }//End of the method getOutletType.
    /* onMarkerClick displays the pop up window for each marker when clicked.
     */

    public final void onMarkerClick(int index) {
        try {
            if ((this.suppressClicks)) { return; }
            VanStockReport2  outletType = new VanStockReport2();
            // Mode 2 shows a customer popup only when itemIds is non-empty, and it reads
            // outletCodes at the same index; both lists are added to together by the mode
            // constructor.
            if (this.mode == 2) {        // Handling the screen for customer type.
                if ((this.outletCodes != null)
                        && (this.outletCodes.size() > 0)) {
                    outletType = this.getOutletType(this.outletCodes.get(index));
                }
                if ((this.itemIds != null)) {
                    if ((this.itemIds.size() > 0)) {
                        MapPopupDialog custPopup = new MapPopupDialog(this.activity, this.titles.get(index), this.snippets.get(index), this.outletCodes.get(index), this.itemIds.get(index), outletType);
                        custPopup.show();
                    }
                }
                return;
            }
            // Mode 3 reads outletNames, which the mode constructor fills in step with snippets.
            // Mode 1 shows a plain dialog of title and snippet, and mode 0 shows nothing.
            if ((this.mode == 3)        // Handling the screen for prospect type.
                    && (this.snippets != null)
                    && (this.snippets.size() > 0)) {
                 outletType = this.findOutletTypeByName(outletNames.get(index));
                 MapPopupDialog prospectpopup = new MapPopupDialog(this.activity, this.snippets.get(index), mode, outletType, index);
                 prospectpopup.show();
            }
            else if ((this.mode == 1))        // Handling the screen for VAN type.
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(this.titles.get(index));
                builder.setMessage(this.snippets.get(index));
                builder.show();
            }
        } catch (Exception e) {
            AppHelper.logException("onMarkerClick", e, this.getClass().getSimpleName());

        }
    }//End of the method onMarkerClick.

    /*
     * onTouchEvent responds to the user touchscreen events.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        FragmentActivity activity = this.activity;
        try {
            // Only a finger lift acts, and only when showProfile is set; the profile screen gets
            // the current CustomerData coordinates and serviceStatus.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if ((this.showProfile)) {
                    AppHelper.writeLogWithLevel(2, "onTouchEvent -calling CustomerProfileMapActivity", getClass().getSimpleName(), "NAV");
                    final Intent i = new Intent(activity, CustomerProfileMapActivity.class);
                    i.putExtra("latitude", CustomerData.geoCodeY);
                    i.putExtra("longitude", CustomerData.geoCodeX);
                    i.putExtra("servivestatus", serviceStatus);
                    AppHelper.writeLogWithLevel(2, "onTouchEvent - intent extra set", getClass().getSimpleName(), "NAV");
                    CommonMethods.startPendingIntent(activity, i, 0);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("onTouchEvent", e, this.getClass().getSimpleName());
        }
        // The superclass always gets the event, and it is reported as handled even when nothing
        // was opened.
        super.onTouchEvent(motionEvent);
        return true;
    }

    /**
     * Fills the lists from the source chosen by mode; any other mode leaves them empty. An
     * exception is logged, and the lists keep whatever was added before it. Clicks stay enabled
     * and no profile is opened on touch.
     */
    public StoreDataOverlay(int mode, VelmetixMapActivity activity) {
        super();
        ArrayList<Integer> customerIds = new ArrayList<>();
        iconDefault = 2131231776;
        iconZero = 2131231780;
        iconFour = 2131231774;
        iconFive = 2131231775;
        iconTwo = 2131231773;
        serviceStatus = 0;
        this.activity = activity;
        this.mode = mode;
        try {
            {
                latitudes.clear();
                longitudes.clear();
                titles.clear();
                snippets.clear();
                markerTypes.clear();
                itemIds.clear();
                outletCodes.clear();
                outletNames.clear();
                customerIds.clear();
                // LOOP TO ADD EACH LOCATION AS AN OVERLAY ITEM
                if (mode == 3) {
                    for (ProspectRecord record: (ArrayList<ProspectRecord>) ProspectScreen.prospectCache) {
                         // Prospects whose latitude text is exactly "0.0" are treated as
                         // unlocated. The test is on text, so "0" or "0.00" would still be kept.
                         // Every kept prospect gets marker type 6, which draws with iconDefault.
                         if (record.latitude.compareTo("0.0") != 0) {
                                titles.add(record.title);
                                latitudes.add(record.latitude);
                                longitudes.add(record.longitude);
                                outletNames.add(record.outletName);
                                snippets.add(" "+record.title+" "+ record.address + " " + record.phone + " "+record.outletName );
                                markerTypes.add(6);

                            }
                    } //End of the outer foreach Block.
                }
                else if (mode == 2) {
                    // customer map
                    for (CustomerDetails it: (ArrayList<CustomerDetails>) CustomerSelectionBase.allCustomers) {
                         // Here category carries the latitude and region the longitude, and the
                         // same "0.0" text test drops unlocated customers. status is stored as the
                         // item id used by the mode 2 popup.
                         if (it.category.compareTo("0.0") != 0) {
                            latitudes.add(it.category);
                            longitudes.add(it.region);
                            titles.add(it.lastName);
                            itemIds.add(it.status);
                            outletCodes.add(it.code);
                            customerIds.add(it.status);
                            long totalOutletVisitTime = CustomerVisitControl.getTotalVisitTime(it.status, activity);

                            String unit = "Min";
                            // Example: a total of 1 gives "Time Taken :1 Min", 5 gives "Time Taken
                            // :5 Mins", and 0 also stays "Min".
                            if (totalOutletVisitTime > 1) {
                                unit += "s";
                            }
                                String outletStatus = "Time Taken :" + totalOutletVisitTime + " " + unit + "\n";
                                snippets.add(outletStatus + it.city + " " + it.state + " " + it.mobile + " " + it.country + " " + it.phone + " " + it.mobile);
                                // The customer's type becomes the marker type and picks its icon
                                // in getMarkerDrawable.
                                markerTypes.add(it.type);
                            }
                    }
                } else if (mode == 1) {
                    for ( CustomerDetails it: (ArrayList<CustomerDetails>) VelmetixMapActivity.customers ) {
                         // Van mode drops only a latitude of exactly "0", not "0.0".
                         if (it.category.compareTo("0") != 0) {
                            titles.add(it.lastName);
                            latitudes.add(it.category);
                            longitudes.add(it.region);
                            outletCodes.add(it.code);
                            // Each null part becomes an empty string, so the snippet never
                            // contains the word null.
                            String city = it.city==null?"":it.city;
                             String state = it.state==null?"":it.state;
                             String postCode = it.mobile == null ? "":it.mobile;
                             String country = it.country == null ?"" : it.country;
                             String phone = it.phone == null ?"" : it.phone;
                             String mobile  = it.mobile == null ?"" : it.mobile;
                            snippets.add(city+" "+state+" "+ postCode +" "+
                                    country+" "+phone +" "+mobile);
                            markerTypes.add(it.type);
                        }
                    }
                }//VAN MAP
            }//End of the try block.
        }
        catch (Exception e) {
            AppHelper.logException("getGpsValues", e, this.getClass().getSimpleName());
        }
        showProfile = false;

        suppressClicks = false;
    }

    /**
     * Builds one mode 0 entry from CustomerData, with serviceStatus as the marker type, so
     * getMarkerDrawable takes the icon from it; 4, for example, gives iconFour. Taps are ignored,
     * and showProfile decides whether a touch opens the profile screen.
     */
    public StoreDataOverlay(int serviceStatus, Boolean showProfile, FragmentActivity activity) {
        super();
        iconDefault = 2131231776;
        iconFour = 2131231774;
        iconFive = 2131231775;
        iconTwo = 2131231773;
        iconZero = 2131231780;
        this.activity = activity;
        this.mode = 0;
        this.showProfile = showProfile;
        this.serviceStatus = serviceStatus;
        this.suppressClicks = true;
        try {
            {
                {
                    latitudes.clear();
                    longitudes.clear();
                    titles.clear();
                    snippets.clear();
                    markerTypes.clear();
                    outletCodes.clear();
                    outletNames.clear();

                    titles.add(CustomerData.customerName);
                    outletCodes.add(CustomerData.customerCode);
                    // geoCodeY is stored as the latitude and geoCodeX as the longitude, matching
                    // the extras sent by onTouchEvent.
                    latitudes.add(String.valueOf(CustomerData.geoCodeY));
                    longitudes.add(String.valueOf(CustomerData.geoCodeX));
                    // Joins the three address lines, city, state and zip with single spaces.
                    snippets.add(CustomerData.address1 + " " + CustomerData.address2 + " " + CustomerData.address3 + " " + CustomerData.city + " " + CustomerData.state + " " + CustomerData.zip);
                    markerTypes.add(serviceStatus);
                }
            }//End of the try block.
        }
        catch (Exception e) {
            AppHelper.logException( "setGpsValues", e, this.getClass().getSimpleName());
        }
    }
}
