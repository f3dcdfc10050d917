/*
 * Builds an expandable list of the products or groups that qualify for the promotion selected in
 * PromotionDetailsMainV1. Static fields there (callingClass, promoPosition and the two promotion
 * lists) decide which query runs. loadQualificationData walks one cursor and turns each row into
 * an ItemInfo. Category rows get children from a second query through loadCategoryItems, hierarchy
 * rows are kept once per code, and other rows become plain items. When no category row was seen,
 * loadHierarchyItems fills each hierarchy group's children by rereading the same cursor before it
 * is closed. The finished list is handed to a QualificationListAdapter.
 */
package app.ui4;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.data.PromotionQuery;
import app.print.DrawableHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;

import java.util.ArrayList;
import app.model2.PrintSettings;
import app.data.SalesRecord;

public class PromotionQualificationFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public View rootView;
    public ExpandableListView listView;
    public QualificationListAdapter adapter;
    public ArrayList items;

    public int listType;
    public int listMode;
    public int listSubType;
    public int selectedGroup=-2;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView= inflater.inflate(R.layout.fragment_promotion_details_qualification, container, false);
        // A fresh list on each view creation, so a recreated view does not append rows to those
        // from an earlier load.
        items = new ArrayList();
        listView=(ExpandableListView)rootView.findViewById(R.id.listView_promotionQualification);

        try {
            // Copies the selected promotion's slab fields from the static state before the data is
            // loaded.
            listType=PromotionDetailsMainV1.slabPromoNumber;
            listMode=PromotionDetailsMainV1.slabMinQty;
            listSubType=PromotionDetailsMainV1.slabGroupNumber;
            loadQualificationData();

            // Tint the list header with the primary colour
            Drawable setHeaderLayout = DrawableHelper.wrap(rootView.findViewById(R.id.lstTitle).getBackground()).mutate();

            TintUtils.setTint(setHeaderLayout, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }

        return rootView;
    }
    
    @Override
	public final void onResume() {
		super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
	}
    
    
	/**
	 * The source list depends on callingClass: customerPromoList for the three named callers,
	 * promoList otherwise. In both, a non-empty info or reference queries by quota code;
	 * otherwise flagIndex or unitCount is used. A null cursor leaves the adapter and list
	 * visibility untouched.
	 */
	public final void loadQualificationData(){
		Cursor c;
		String hierarchyColumn ="HierarchyName", hierarchyColumnA="HierarchyNameA";
		String prodDescColumn = "ItemDescription", prodDescColumnA = "ItemDescriptionA";
		int key;
		String prodHierarchyCode;
		ArrayList hierarchyItemCodeList = new ArrayList();	
		try {	
			// The group click handler is attached before any data is read, built with this
			// fragment and the value 3.
			listView.setOnGroupClickListener(new ExpandGroupClickListener(this,3));
			PromotionQuery dataSource = new PromotionQuery(getActivity());			

			// Use the customer promotion list when called from "CustPromoList",
			// "PromotionSummary" or "QPSPromotion"
			if(PromotionDetailsMainV1.callingClass.equals("CustPromoList") ||
					PromotionDetailsMainV1.callingClass.equals("PromotionSummary") || 
					PromotionDetailsMainV1.callingClass.equals("QPSPromotion")) {
				
				// Query by info value when it is available
				if(((PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).info!=null&& 
						((PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).info.length()!=0) {
					
					c = dataSource.getPromoProductGroupByQuotaCode(((PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).info, true);
					
				}else{
					// Without a quota code, the customer promotion's flagIndex is the lookup key;
					// for the plain promotion list, unitCount plays the same role below.
					c = dataSource.getPromoProductGroup(((PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).flagIndex, true);	
				}				
			}else if(((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).reference!=null && 
					((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).reference.length()!=0){
				c = dataSource.getPromoProductGroupByQuotaCode(((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).reference, true);
			}else{
				c = dataSource.getPromoProductGroup(((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).unitCount, true);
			}
			// Read the alternate-language columns first when the app language is not English
			if(AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))){
				prodDescColumn = "ItemDescriptionA";
				prodDescColumnA = "ItemDescription";				
			}
			if(AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))){
				hierarchyColumn = "HierarchyNameA";
				hierarchyColumnA = "HierarchyName";
			}
			if(c != null)
			{
				boolean ShowAsText = false;
				// ShowAsText turns true as soon as one row has a positive category number. That
				// single row is enough to skip loading hierarchy children after the loop.
				if (c.moveToFirst()){
					ShowAsText = false;
					do{
						ItemInfo itemInfo= new ItemInfo();
						String UOM;
						prodHierarchyCode=c.getString(c.getColumnIndex("ProductHierarchyCode"));
						key=c.getInt(c.getColumnIndex("ProductCategoryNumber"));
						// The Quantity column is kept as a string in unitCode, while the integer
						// quantity field takes GroupNumber and unitLabel takes UnitsOfMeasure.
						UOM =c.getString(c.getColumnIndex("Quantity"));
						itemInfo.unitLabel = c.getString(c.getColumnIndex("UnitsOfMeasure"));
						itemInfo.quantity = c.getInt(c.getColumnIndex("GroupNumber"));
						itemInfo.unitCode = UOM;
						AppUtils.toDouble(UOM);

						// Category rows (positive ProductCategoryNumber) become groups whose
						// children come from a separate query per row, so N category rows cost N
						// extra queries while this cursor is open.
						if(key>0){
							ShowAsText = true;
							String prodDesc =c.getString(c.getColumnIndex("CategoryDescription"));
							itemInfo.code = c.getString(c.getColumnIndex("CategoryCode"));
							itemInfo.description = prodDesc;
							itemInfo.subItems = loadCategoryItems(key);

							items.add(itemInfo);
						} else if(prodHierarchyCode != null && prodHierarchyCode.length() > 0){
							
							// Falls back to the other language's column when the preferred name is
							// null or empty.
							String prodDesc = c.getString(c.getColumnIndex(hierarchyColumn));
							if(prodDesc == null || prodDesc.length() == 0)
								prodDesc = c.getString(c.getColumnIndex(hierarchyColumnA));

							itemInfo.code = "";
							itemInfo.description = prodDesc;
							itemInfo.remarks = prodHierarchyCode;
							// Only the first row of each hierarchy code becomes a group: for codes
							// H1, H1, H2 the result is two groups, H1 and H2. remarks keeps the
							// code so the second pass can find the group's children.
							if(!hierarchyItemCodeList.contains(prodHierarchyCode)){
								hierarchyItemCodeList.add(prodHierarchyCode);
								items.add(itemInfo);
							}
						} else{
							String prodDesc = c.getString(c.getColumnIndex(prodDescColumn));
							if(prodDesc == null || prodDesc.length() == 0)
								prodDesc = c.getString(c.getColumnIndex(prodDescColumnA));

							itemInfo.code = c.getString(c.getColumnIndex("ItemCode"));
							itemInfo.description = prodDesc;
							// Plain rows get an empty remarks rather than null, so the second pass
							// also visits them, under the empty code.
							itemInfo.remarks = "";
							items.add(itemInfo);
						}						
					}while(c.moveToNext());
				}
				if (!ShowAsText){	
					// If ShowAsText Contain False Value so ,we will load the child data Items Based On the HierarchyCode
					ArrayList processedCodes = new ArrayList();

					// Get Each Item From The List
					for(int i=0;i<items.size();i++){
						ItemInfo item = (ItemInfo)items.get(i);
						String hierarchyCode = item.remarks;
						if(item.remarks != null){
							if(!processedCodes.contains(hierarchyCode)){
								// This must stay before c.close() below, because
								// loadHierarchyItems rewinds and rereads this cursor.
								item.subItems = loadHierarchyItems(hierarchyCode, c, processedCodes);
								processedCodes.add(hierarchyCode);
								items.set(i, item);
							}
						}
					}						
				}				
				c.close();
				// Any hierarchy row switches the header: the second title shows the hierarchy
				// label at weight 5.8 and the first title is hidden.
				if(hierarchyItemCodeList.size() > 0){
					((TextView)rootView.findViewById(R.id.lstTitleText2)).setText(getString(R.string.LblText_HierarchyName));
					((TextView)rootView.findViewById(R.id.lstTitleText2)).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 5.8f));
					rootView.findViewById(R.id.lstTitleText1).setVisibility(View.GONE);
				}									
				if(items.size()>0){
					listView.setVisibility(View.VISIBLE);								
				}else{
					listView.setVisibility(View.GONE);
				}
				// Refresh the list View Based On ListAdapter and Expandable list adapters
				adapter = new QualificationListAdapter(this,items.size());
				listView.setAdapter(adapter);
			}

		} catch (Exception e) {
			AppHelper.logException("loadPromotionQualificationData", e, getClass().getSimpleName());
		}			
	}

	/**
	 * Runs a second query for one category's products, picking the source list by callingClass
	 * exactly as loadQualificationData does. With a quota code the key argument is 0 and the code
	 * is passed. Otherwise flagIndex or unitCount is passed with an empty code. Each row becomes
	 * an ItemInfo with its item code, a localized description and an empty unitCode. The result is
	 * empty when the cursor is null; after an exception it holds only the items read before the
	 * failure.
	 */
	public final ArrayList loadCategoryItems(int prodKey){
		ArrayList itemsList = new ArrayList();	
		Cursor c1;
		String prodCode, prodDesc;
		ItemInfo itemInfo;
		String prodDescColumn = "ItemDescription", prodDescColumnA = "ItemDescriptionA";	
		try {
			if(AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))){
				prodDescColumn = "ItemDescriptionA";
				prodDescColumnA = "ItemDescription";				
			}
			PromotionQuery dataSource = new PromotionQuery(getActivity());

			if(PromotionDetailsMainV1.callingClass.equals("CustPromoList") ||
					PromotionDetailsMainV1.callingClass.equals("PromotionSummary") || 
					PromotionDetailsMainV1.callingClass.equals("QPSPromotion")){

				if(((PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).info!=null&& 
						((PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).info.length()!=0) 					
					c1=dataSource.getCategoryQualificationProductGroup(0, prodKey, ((PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).info);					
				else
					c1 = dataSource.getCategoryQualificationProductGroup(((PrintSettings) PromotionDetailsMainV1.customerPromoList.get(PromotionDetailsMainV1.promoPosition)).flagIndex,prodKey, "");
			}else{
				if(((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).reference!=null&& 
						((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).reference.length()!=0) 					
					c1=dataSource.getCategoryQualificationProductGroup(0, prodKey, ((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).reference);					
				else
					c1 = dataSource.getCategoryQualificationProductGroup(((SalesRecord) PromotionDetailsMainV1.promoList.get(PromotionDetailsMainV1.promoPosition)).unitCount,prodKey, "");
			}
			
			if(c1 != null) {
				if(c1.moveToFirst()){
					do{
						itemInfo = new ItemInfo();
						prodDesc = c1.getString(c1.getColumnIndex(prodDescColumn));
						// Uses the other language's description when the preferred one is null or
						// empty.
						if(prodDesc == null || prodDesc.length() == 0)
							prodDesc = c1.getString(c1.getColumnIndex(prodDescColumnA));

						prodCode = c1.getString(c1.getColumnIndex("ItemCode"));

						itemInfo.code = prodCode;
						itemInfo.description = prodDesc;		
						itemInfo.unitCode = "";

						itemsList.add(itemInfo);
					}while (c1.moveToNext());
				}
				c1.close();
			}
		} catch (Exception e) {
			AppHelper.logException("loadCategoryQualificationItems", e, getClass().getSimpleName());
		}
		return itemsList;		
	}

	/**
	 * Collects the item rows of one hierarchy code from the cursor shared with
	 * loadQualificationData, first rewinding it to the first row. Rows with an empty code, or with
	 * a code already in the third list, are skipped. Matching rows are added, and the first row
	 * with any other code ends the scan. For rows H1, H1, H2 and an empty list, asking for H1
	 * returns two items and stops at H2. Asking next for H2, with H1 in the list, skips the first
	 * two rows and returns one item.
	 */
	public final ArrayList loadHierarchyItems(String hierarchyCode, Cursor c, ArrayList hierarchyItemCodeList){
		String prodHierarchyCode, prodCode, prodDesc;
		ItemInfo itemInfo;
		ArrayList itemsList = new ArrayList();
		try {
			String prodDescColumn = "ItemDescription", prodDescColumnA = "ItemDescriptionA";	
			if(AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))){
				prodDescColumn = "ItemDescriptionA";
				prodDescColumnA = "ItemDescription";				
			}
			// Rows come grouped by hierarchy code, so stop at the first
			// unprocessed code that differs from the requested one
			if(c.moveToFirst()){
				do{	
					prodHierarchyCode=c.getString(c.getColumnIndex("ProductHierarchyCode"));
					if(prodHierarchyCode != null && prodHierarchyCode.length() > 0){
						if(!hierarchyItemCodeList.contains(prodHierarchyCode)){
							itemInfo = new ItemInfo();
							if(hierarchyCode.equals(prodHierarchyCode)){
								prodDesc = c.getString(c.getColumnIndex(prodDescColumn));
								if(prodDesc == null || prodDesc.length() == 0)
									prodDesc = c.getString(c.getColumnIndex(prodDescColumnA));

								prodCode = c.getString(c.getColumnIndex("ItemCode"));

								itemInfo.code = prodCode;
								itemInfo.description = prodDesc;		
								itemInfo.unitCode = "";
								itemInfo.remarks = prodHierarchyCode;	
								itemsList.add(itemInfo);	
							}else{
								// Returning here means matching rows after another code are not
								// collected: for H1, H2, H1, only the first H1 row is returned.
								return itemsList;
							}
						}
					}
				}while (c.moveToNext());
			}

		} catch (Exception e) {
			AppHelper.logException("loadPromotionQualificationItems", e, getClass().getSimpleName());
		}
		return itemsList;
	}

}
