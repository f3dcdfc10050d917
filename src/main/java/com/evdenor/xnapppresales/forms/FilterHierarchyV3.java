/*
 * Collects the current filter selections passed in by the calling screen, shows them in a list
 * sized to fit the window, and returns the edited set as a list of FilterResponse objects.
 * onCreate inflates the layout and calls initialize, which reads the Intent extras and then calls
 * handleSelectedIdsChange to fill selectedFilters. That map is the shared state: getFilterKey
 * turns a list position into one of its keys, and btnReturnResponse walks it in insertion order to
 * build the result. loadHierarchyLevels and truncateToParentHierarchy work together to cut a
 * hierarchy code down to the prefix for a given level.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.data.LocationSettings;

import app.print.DbCommon;
import app.print.DrawableHelper;

import app.analytics.AnalyticsHelper;
import app.model2.ListGroup;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import graphics.TintUtils;

import com.evdenor.xnapppresales.common.MultiFilter;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.R;

import app.ui2.FilterAndSummaryAdapter;
import app.ui2.IndexHolder;
import app.ui2.ItemViewHolder2;
import app.ui2.SummaryActionListener;
import app.ui2.ActionClickListener6;
import app.ui2.SelectionItemClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Objects;

public class FilterHierarchyV3 extends Activity
{
	public Toolbar toolbar;
	/**
	 * Insertion order matters because position lookups in getFilterKey and the result order in
	 * btnReturnResponse both follow it. Keys are Integers: list positions 0..n-1 when screenType
	 * is 1, otherwise filter ids.
	 */
	public LinkedHashMap selectedFilters;
	public FilterAndSummaryAdapter adapter;
	/**
	 * Static, so the value is shared by every instance. When screenType is 1 it limits how many
	 * entries are put into selectedFilters.
	 */
	public static int filterSize;
	public int spinnerPosition = 0;
	public ArrayList<DbCategoryBase> parentSpinnerItems;
	public ArrayList<DbCategoryBase> advanceSpinnerItems;
	public int advancePosition = 0;
	public ArrayList<String> selectedIds; // Selected Id's
	public ListView listView;
	public int filterType = 0;
	public int screenType = 0;
	public ArrayList<Integer> filterIds;
	public ArrayList<String> filterDescriptions;
	/**
	 * The four multi-selection lists come from Intent extras and become empty lists when the extra
	 * is absent.
	 */
	public ArrayList multiSelectedDesc;
	public ArrayList multiLagSelectedDesc;
	public ArrayList multiPriceRangeSelectedDesc;
	public ArrayList multiSelectedDescBusinessType;
	/**
	 * Static position of the business-type entry, with -1 meaning none. For screenType 1,
	 * btnReturnResponse reports the entry at this position with id 11 and attaches its members.
	 */
	public static int businessTypePosition=-1;

	public ArrayList<DbCategoryBase> pendingItems;
	public String normAllId = "0";
	/**
	 * Set to the last index in filterIds whose id is 7, and stays -1 if there is none.
	 */
	public int surveyStatusIndex=-1;
	public DisplayMetrics displayMetrics;

	/**
	 * Full display height in pixels. adjustWindowHeight compares the measured list height against
	 * it.
	 */
	public int screenHeight;

	public boolean hasParentSelection=false;
	public int selectedParentPosition=-1;

	/**
	 * Fills fields from the Intent in a fixed order. initViews runs first because listView is used
	 * below. handleSelectedIdsChange runs only after filterType, screenType, filterSize,
	 * filterDescriptions and the multi lists have been read.
	 */
	public final void initialize()
	{
		try
		{
			initViews();
			selectedIds = new ArrayList<>();
			selectedFilters=new LinkedHashMap();
			// Replaces the empty list created above, so selectedIds is null when the extra is
			// missing. In that case handleSelectedIdsChange logs the error and selectedFilters
			// stays empty.
			selectedIds = getIntent().getStringArrayListExtra("selectedId");
			filterIds = getIntent().getIntegerArrayListExtra("filterId");
			multiSelectedDesc = getIntent().getParcelableArrayListExtra("multiSelectedDesc");
			multiLagSelectedDesc = getIntent().getParcelableArrayListExtra("multiLagSelectedDesc");
			multiPriceRangeSelectedDesc=getIntent().getParcelableArrayListExtra("multipriceRangeSelectedDesc");
			multiSelectedDescBusinessType=getIntent().getParcelableArrayListExtra("multiSelectedDescBusinessType");
			businessTypePosition=getIntent().getIntExtra("businessTypePosition",-1);


			filterType = getIntent().getIntExtra("filterType", 0);
			screenType = getIntent().getIntExtra("screenType", 0);
			filterSize = getIntent().getIntExtra("filterSize", 0);
			filterDescriptions = getIntent().getStringArrayListExtra("com.evdenor.xnapppresales.INTENT_DATA_FILTER_DESC");
			normAllId = getIntent().getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_NORM_ALL_ID");
			pendingItems=new ArrayList<>();
			getIntent().getIntExtra("SelectedFilter", -1);

			handleSelectedIdsChange();

			if(multiSelectedDesc==null)
			{
				multiSelectedDesc=new ArrayList<>();
			}
			if(multiLagSelectedDesc==null)
			{
				multiLagSelectedDesc=new ArrayList<>();
			}
			if(multiPriceRangeSelectedDesc==null)
			{
				multiPriceRangeSelectedDesc=new ArrayList<>();
			}
			if(multiSelectedDescBusinessType==null)
			{
				multiSelectedDescBusinessType=new ArrayList<>();
			}

			// The metrics must be filled before adjustWindowHeight, which reads both screenHeight
			// and heightPixels.
			displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// Get the screen height
			screenHeight = displayMetrics.heightPixels;

			adapter = new FilterAndSummaryAdapter(this);
			listView.setAdapter(adapter);
			// Runs after setAdapter because it measures the adapter's rows.
			adjustWindowHeight();

			listView.setOnItemClickListener(new SelectionItemClickListener(this, 0));
		}
		catch(Exception intialize)
		{
			AppHelper.logError("intialize", intialize, this.getClass().getSimpleName());
		}
	}

	/**
	 * Scans the MultiFilter list for the first filterName equal to item.categoryNumber, ignoring
	 * case. A match paints the row in the primary colour and returns; no match, including an empty
	 * list, paints it white. Every element must be a MultiFilter, or the cast fails.
	 */
	public static void highlightItem(FilterHierarchyV3 activity, ArrayList multiFilter, DbCategoryBase item, ItemViewHolder2 viewHolder){
		for (MultiFilter mF : (ArrayList<MultiFilter>)multiFilter) {
			if(mF.filterName.equalsIgnoreCase(item.categoryNumber)){
				viewHolder.container.setBackgroundColor(activity.getResources().getColor(R.color.xva_App_Primary_Color));
				return;
			}
		}
		viewHolder.container.setBackgroundColor(activity.getResources().getColor(R.color.white));
	}


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, and the language has to be
		// applied before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppUtils.setLanguage(this);
		super.onCreate(savedInstanceState);
		try {
			// When this returns true, the activity closes before inflating any layout. onDestroy
			// then calls removeLoadedActivity.
			if(AppUtils.markActivityLoaded(this))
			{
				finish();
				return;
			}

			setContentView(R.layout.activity_filter_v2);

			initialize();

			// mutate() gives the footer its own drawable state, so the tint does not spread to
			// other views that share the same background resource.
			Drawable d = DrawableHelper.wrap(findViewById(R.id.flFooter).getBackground()).mutate();
			graphics.TintUtils.setTint(d, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
		}

		catch(Exception oncreate)
		{
			AppHelper.logError("onCreate", oncreate, this.getClass().getSimpleName());
		}


	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}

	/**
	 * Looks up the views from activity_filter_v2. A missing id leaves a null reference, and the
	 * NullPointerException that follows is logged by initialize. Cancel and OK each get a listener
	 * built with this activity and code 2.
	 */
	public final void initViews(){
		listView=findViewById(R.id.expandablelistView_Dashboard);
		toolbar = (Toolbar) findViewById(R.id.toolbar_header);
		CommonMethods.applyToolbarFont(toolbar);
		toolbar.setTitleTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
		View view=findViewById(R.id.tvFilterTitleline);
		view.setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
		View btnCancel=findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new SummaryActionListener(this, 2));
		View btnOk=findViewById(R.id.btnOK);
		btnOk.setOnClickListener(new ActionClickListener6(this, 2));
	}

	/**
	 * Reads the first row of the hierarchy structure for hType and adds one IndexHolder per level,
	 * up to nine, holding that level's LevelN_Size. For example, No_Of_Levels 3 with sizes 2, 3
	 * and 4 gives [2,3,4]. A null cursor, an empty cursor or a level count of zero gives an empty
	 * list, and levels beyond nine are ignored.
	 */
	public final ArrayList<IndexHolder> loadHierarchyLevels(String hType) {
		Cursor cursor;
		IndexHolder indexHolder;
		ArrayList<IndexHolder> indexList = new ArrayList<>();
		cursor = DbCommon.getHierarchyStructure(this,hType);
		if(cursor != null)
		{
			if(cursor.moveToFirst())
			{
				String mHeading;
				indexHolder = new IndexHolder();
				int levels = cursor.getInt(cursor.getColumnIndex("No_Of_Levels"));
				if(levels > 0)
				{
					mHeading = cursor.getString(cursor.getColumnIndex("Level1_Name"));
					indexHolder.index = cursor.getInt(cursor.getColumnIndex("Level1_Size"));
					indexList.add(indexHolder);
					if(levels > 1)
					{
						indexHolder = new IndexHolder();
						mHeading = cursor.getString(cursor.getColumnIndex("Level2_Name"));
						indexHolder.index = cursor.getInt(cursor.getColumnIndex("Level2_Size"));
						indexList.add(indexHolder);
					}
					if(levels > 2)
					{
						indexHolder = new IndexHolder();
						mHeading = cursor.getString(cursor.getColumnIndex("Level3_Name"));
						indexHolder.index = cursor.getInt(cursor.getColumnIndex("Level3_Size"));
						indexList.add(indexHolder);
					}
					if(levels > 3)
					{
						indexHolder = new IndexHolder();
						mHeading = cursor.getString(cursor.getColumnIndex("Level4_Name"));
						indexHolder.index = cursor.getInt(cursor.getColumnIndex("Level4_Size"));
						indexList.add(indexHolder);
					}
					if(levels > 4)
					{
						indexHolder = new IndexHolder();
						mHeading = cursor.getString(cursor.getColumnIndex("Level5_Name"));
						indexHolder.index = cursor.getInt(cursor.getColumnIndex("Level5_Size"));
						indexList.add(indexHolder);
					}
					if(levels > 5)
					{
						indexHolder = new IndexHolder();
						mHeading = cursor.getString(cursor.getColumnIndex("Level6_Name"));
						indexHolder.index = cursor.getInt(cursor.getColumnIndex("Level6_Size"));
						indexList.add(indexHolder);
					}
					if(levels > 6)
					{
						indexHolder = new IndexHolder();
						mHeading = cursor.getString(cursor.getColumnIndex("Level7_Name"));
						indexHolder.index = cursor.getInt(cursor.getColumnIndex("Level7_Size"));
						indexList.add(indexHolder);
					}
					if(levels > 7)
					{
						indexHolder = new IndexHolder();
						mHeading = cursor.getString(cursor.getColumnIndex("Level8_Name"));
						indexHolder.index = cursor.getInt(cursor.getColumnIndex("Level8_Size"));
						indexList.add(indexHolder);
					}
					if(levels > 8)
					{
						indexHolder = new IndexHolder();
						mHeading = cursor.getString(cursor.getColumnIndex("Level9_Name"));
						indexHolder.index = cursor.getInt(cursor.getColumnIndex("Level9_Size"));
						indexList.add(indexHolder);
					}
				}
			}
			// Closes the cursor even when it has no rows.
			cursor.close();
		}
		return indexList;
	}

	/**
	 * Builds parentSpinnerItems with an "ALL" entry first, then one entry per hierarchy row.
	 * Product data is used when screenType is 0, customer data otherwise.
	 */
	public static void loadParentSpinner(FilterHierarchyV3 activity)
	{
		try
		{
			activity.parentSpinnerItems = new ArrayList<DbCategoryBase>();
			activity.parentSpinnerItems.clear();

			String lang = AppHelper.language;
			String strCode = "Hierarchy_Name";
			String strDesc =  "Hierarchy_NameA";
			// With English or no language set, Hierarchy_Name is shown and Hierarchy_NameA is the
			// fallback. Any other language swaps the two columns.
			if(lang!=null && lang.length()!=0 && !AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English)))
			{
				strCode = "Hierarchy_NameA";
				strDesc =  "Hierarchy_Name";
			}
			ArrayList<IndexHolder> indexList=new ArrayList<>();
			Cursor cursor;

			String parentId;

			if (activity.screenType == 0)
			{
				indexList=activity.loadHierarchyLevels("PRODUCT");
				// truncateToParentHierarchy returns null for a null selectedId, so the query
				// receives a null parent id.
				parentId=activity.truncateToParentHierarchy(LocationSettings.productParentHierarchyLevel, null, indexList);
				cursor = DbCommon.getProductHierarchy(activity, LocationSettings.productParentHierarchyLevel, parentId);
			}
			else
			{
				indexList=activity.loadHierarchyLevels("CUSTOMER");
				parentId=activity.truncateToParentHierarchy(LocationSettings.customerParentHierarchyLevel, null, indexList);
				cursor = DbCommon.getCustomerHierarchyCursor(activity, LocationSettings.customerParentHierarchyLevel, parentId, true, CustomerSelectionBase.selectedCategoryCode);
			}

			DbCategoryBase dbCategory = new DbCategoryBase();
			dbCategory.categoryNumber="ALL";
			dbCategory.categoryDescription=activity.getString(R.string.Msg_All);
			activity.parentSpinnerItems.add(dbCategory);

			if(cursor!=null)
			{
				if (cursor.moveToFirst()) {
					do {
						DbCategoryBase liveCategory = new DbCategoryBase();
						liveCategory.categoryNumber = cursor.getString(cursor.getColumnIndex("Parent_Hierarchy"));

						String name = cursor.getString(cursor.getColumnIndex(strCode));
						liveCategory.categoryDescription = name;
						// A row with an empty name in the preferred column falls back to the
						// other-language column.
						if (name == null || name.length() == 0)
							liveCategory.categoryDescription = cursor.getString(cursor.getColumnIndex(strDesc));

						activity.parentSpinnerItems.add(liveCategory);

					} while (cursor.moveToNext());

				}
				cursor.close();
			}

			// Always fails after the items are loaded; the error is logged below
			throw new NullPointerException();
		}

		catch (Exception e)
		{
			AppHelper.logError("loadParentSpinnerForHierarchy",e,activity.getClass().getSimpleName());

		}
	}

	public final void loadAdvanceSpinner()
	{
		try
		{
			// Always fails; the error is logged below
			throw new NullPointerException();
		}

		catch (Exception e)
		{
			AppHelper.logError("loadAdvanceSpinnerForHierarchy",e,this.getClass().getSimpleName());

		}
	}

	/**
	 * Does nothing unless hierarchyLevelThree is non-zero. Otherwise it starts advanceSpinnerItems
	 * with an "ALL" entry whose key is 0. Exceptions are swallowed without logging.
	 */
	public final void loadAdvanceAllItem()
	{
		DbCategoryBase dbAdvanceCategory;
		try
		{
			if(LocationSettings.hierarchyLevelThree!=0)
			{
				advanceSpinnerItems = new ArrayList<DbCategoryBase>();
				advanceSpinnerItems.clear();
				dbAdvanceCategory = new DbCategoryBase();
				dbAdvanceCategory.categoryKey = 0;
				dbAdvanceCategory.categoryNumber = "ALL";
				dbAdvanceCategory.categoryDescription = getString(R.string.Msg_All);
				advanceSpinnerItems.add(dbAdvanceCategory);

				// Always fails after the "ALL" item is added; the error is ignored below
				throw new NullPointerException();
			}
		}
		catch(Exception loadAdvanceAllItem)
		{


		}

	}


	/**
	 * selectedIds must have at least one element. When the first id is not "ALL" and filterType is
	 * 1, a second element is also required. If either is missing, the exception skips the map
	 * building below and selectedFilters stays empty.
	 */
	public final void handleSelectedIdsChange() {
		try {
			if (selectedIds.get(0).toString().equals("ALL")) {

				if (filterType == 1) {
					loadAdvanceSpinner();

				}
			} else {
				if (filterType == 1) {
					loadAdvanceSpinner();

					// The advance level id has to be present
					Objects.requireNonNull(selectedIds.get(1));

					loadAdvanceAllItem();
				}
			}

			if(screenType==1)
			{
				// Keys here are positions, bounded by the smaller of filterSize and
				// selectedIds.size(). For example, filterSize 3 with two ids gives keys 0 and 1.
				// filterDescriptions must be at least that long.
				for (int j = 0; j < filterSize&&j<selectedIds.size(); j++)
				{
					ArrayList businessTypeArray=null;
					// Members are attached only when the id text equals Msg_MultiSelected and the
					// position is businessTypePosition.
					if(selectedIds.get(j).equals(getString(R.string.Msg_MultiSelected)) && j==businessTypePosition)
					{
						businessTypeArray=multiSelectedDescBusinessType;
					}
					ListGroup listGroup = new ListGroup(String.valueOf(selectedIds.get(j)), filterDescriptions.get(j),businessTypeArray);
					selectedFilters.put(j,listGroup);

				}
			}

			else {
				// Keys here are filter ids, so selectedIds and filterDescriptions must be at least
				// as long as filterIds. A repeated id replaces the earlier value but keeps its
				// original position in the map.
				for (int j = 0; j < filterIds.size(); j++) {
					if(filterIds.get(j)==7){
						surveyStatusIndex=j;
					}
					// With screenType 0, id 9 (only when businessTypeMode is 1), id 10 and id 12
					// carry their multi-selection lists. Every other id carries none.
					if(screenType==0 && LocationSettings.businessTypeMode==1 && filterIds.get(j)==9){
						ListGroup listGroup = new ListGroup(String.valueOf(selectedIds.get(j)), filterDescriptions.get(j),multiSelectedDesc);
						selectedFilters.put(filterIds.get(j), listGroup);
					}
					else if(screenType==0 && filterIds.get(j)==10){
						ListGroup listGroup = new ListGroup(String.valueOf(selectedIds.get(j)), filterDescriptions.get(j), multiLagSelectedDesc);
						selectedFilters.put(filterIds.get(j), listGroup);
					}
					else if(screenType==0 && filterIds.get(j)==12){
						ListGroup listGroup = new ListGroup(String.valueOf(selectedIds.get(j)), filterDescriptions.get(j), multiPriceRangeSelectedDesc);
						selectedFilters.put(filterIds.get(j), listGroup);
					}
					else
					{
						ListGroup listGroup = new ListGroup(String.valueOf(selectedIds.get(j)), filterDescriptions.get(j), null);
						selectedFilters.put(filterIds.get(j), listGroup);
					}

				}
			}
		} catch (Exception selectedIdsChange) {
			AppHelper.logError("selectedIdsChange", selectedIdsChange, this.getClass().getSimpleName());
		}
	}

	/**
	 * Converts each selectedFilters entry into a FilterResponse in insertion order, returns the
	 * list as "responseData" with RESULT_OK, and closes.
	 */
	public void btnReturnResponse(View view)
	{
		try
		{
			final ArrayList<FilterResponse>responseData=new ArrayList<>();
			FilterResponse response;
			for(Object id:selectedFilters.keySet())
			{
				response=new FilterResponse();
				// For screenType 1, positions are mapped to ids. For example, with
				// businessTypePosition 2 and no surveyStatusPosition extra (so the default 0
				// applies), keys 0, 1 and 2 become ids 13, 1 and 11.
				if(screenType==1 && (int)id==businessTypePosition)
				{
					response.id=11;
				}
				else if(screenType==1 && (int)id==getIntent().getIntExtra("surveyStatusPosition",0))
				{
					response.id=13;
				}
				else
				{
					response.id=(int)id;

				}
				// The multi-selection ids 9, 10 and 12 return their members as children. When the
				// members list is null or empty, the code is set to Msg_All. Id 9 reaches this
				// branch only when businessTypeMode is 1.
				if(screenType==0 && (LocationSettings.businessTypeMode==1 || (int)id==10 || (int)id==12)){
					// multiselect business type
					if((int)id==9|| (int)id==10 || (int)id==12){
						response.name=((ListGroup)selectedFilters.get(id)).title;
						response.children=((ListGroup)selectedFilters.get(id)).members;
						if(((ListGroup)selectedFilters.get(id)).members==null || ((ListGroup)selectedFilters.get(id)).members.size()==0){
							response.code=getString(R.string.Msg_All);
						}
					}else {
						response.name=((ListGroup)selectedFilters.get(id)).title;
						response.code=((ListGroup)selectedFilters.get(id)).subtitle;
					}
				}
				else{
					response.name=((ListGroup)selectedFilters.get(id)).title;
					response.code=((ListGroup)selectedFilters.get(id)).subtitle;
				}
				// The key matching businessTypePosition gets its members in any screen type. In
				// screenType 0, that means an id equal to that position.
				if((int)id==businessTypePosition){
					response.children=((ListGroup)selectedFilters.get(id)).members;
				}
				responseData.add(response);
			}

			AnalyticsHelper.logEvent("select_filter");

			// Reusing the launching Intent sends the caller's original extras back alongside
			// responseData.
			Intent intent=getIntent();

			intent.putParcelableArrayListExtra("responseData", responseData);
			setResult(RESULT_OK,intent);
			finish();

		}catch(Exception btnReturnResponse){

			AppHelper.logError("btnReturnResponse", btnReturnResponse, this.getClass().getSimpleName());
		}
	}
	/**
	 * Walks the keys in insertion order and returns the one at the given position. For example,
	 * keys [3,7,9] with position 1 return 7. A negative position or one past the end returns -1.
	 */
	public final int getFilterKey(int position)
	{  int index=0,result=-1;
		try
		{
			Iterator itr=selectedFilters.keySet().iterator();
			while(itr.hasNext()){
				Integer id= (Integer) itr.next();
				if(index==position)
					return id;
				else
					index++;
			}

		}

		catch (Exception e)
		{
			AppHelper.logError("getFilterKey",e,this.getClass().getSimpleName());
		}
		return result;


	}

	/**
	 * Returns the prefix of selectedId whose length is the sum of the first "position" level
	 * sizes. For example, sizes [2,3,4], position 2 and "AB123XYZ" give "AB123". A null id returns
	 * null, and positions outside 1 to 9 return "". Too few levels or a short id throws, and the
	 * error is logged before returning "".
	 */
	public final String truncateToParentHierarchy(int position, String selectedId, ArrayList<IndexHolder> arrayList) {

		try
		{
			if(selectedId==null)
			{
				return selectedId;
			}

			switch (position)
			{
				case 1:
					return selectedId.substring(0,arrayList.get(0).index);
				case 2:
					return selectedId.substring(0,arrayList.get(0).index+arrayList.get(1).index);
				case 3:
					return selectedId.substring(0,arrayList.get(0).index+arrayList.get(1).index+arrayList.get(2).index);
				case 4:
					return selectedId.substring(0,arrayList.get(0).index+arrayList.get(1).index+arrayList.get(2).index+arrayList.get(3).index);
				case 5:
					return selectedId.substring(0,arrayList.get(0).index+arrayList.get(1).index+arrayList.get(2).index+arrayList.get(3).index+arrayList.get(4).index);
				case 6:
					return selectedId.substring(0,arrayList.get(0).index+arrayList.get(1).index+arrayList.get(2).index+arrayList.get(3).index+arrayList.get(4).index+arrayList.get(5).index);
				case 7:
					return selectedId.substring(0,arrayList.get(0).index+arrayList.get(1).index+arrayList.get(2).index+arrayList.get(3).index+arrayList.get(4).index+arrayList.get(5).index+arrayList.get(6).index);
				case 8:
					return selectedId.substring(0,arrayList.get(0).index+arrayList.get(1).index+arrayList.get(2).index+arrayList.get(3).index+arrayList.get(4).index+arrayList.get(5).index+arrayList.get(6).index+arrayList.get(7).index);
				case 9:
					return selectedId.substring(0,arrayList.get(0).index+arrayList.get(1).index+arrayList.get(2).index+arrayList.get(3).index+arrayList.get(4).index+arrayList.get(5).index+arrayList.get(6).index+arrayList.get(7).index+arrayList.get(8).index);

			}

		}

		catch (Exception e)
		{
			AppHelper.logError("getLevel1ParentHierarchy",e,this.getClass().getSimpleName());
		}

		return "";
	}


	@Override
	public final void onDestroy() {
		// Pairs with the markActivityLoaded call in onCreate.
		AppUtils.removeLoadedActivity(this,"FilterHierarchy - onDestroy");
		super.onDestroy();
	}

	/**
	 * Adds up the unconstrained measured height of every adapter row. Each getView call with a
	 * null convertView inflates a new row, so the cost grows with the row count.
	 */
	public final void adjustWindowHeight() {
		// Calculate the total height of the adapter items
		int adapterHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			adapterHeight += item.getMeasuredHeight();
		}

		// Compare the adapter height with the screen height
		if (adapterHeight > screenHeight) {
			// For example, a 2000-pixel-tall screen caps the window at 1600 pixels.
			int maxDialogHeight = (int) (displayMetrics.heightPixels * 0.8); // 80% of the screen height
			getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, maxDialogHeight);
		} else {
			getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

}
