/*
 * Shows one tab of a van stock list inside a VanStock_Main tab host and lets the user narrow it
 * with a text search. onCreate must call initialize before setAdapter, because initialize reads
 * the TabType extra and finds the list view that setAdapter fills from one of VanStock_Main's
 * static lists. The search field's back and text listeners are created with this activity.
 * btnCollapseExpandSearch opens the search panel with history suggestions, and applyFilter
 * rebuilds the list from the items that matchesSearch accepts for the current searchText.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.data.RouteSettings;

import com.evdenor.xnapppresales.adapter.EditTextBackEventAutoText;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.ui2.DeferredActionRunnable;

import java.util.ArrayList;
import java.util.Locale;

import app.ui3.StockItem;

import app.listeners.InputTextWatcher;

import app.ui4.SubFilterClickListener;

import app.ui5.StockListAdapter;

import app.util4.AppUtils;
import app.util4.AppConstants;
import app.util4.AppHelper;

public class VanStock extends Activity {
	public ListView listVanstock;
	/**
	 * When false, btnCollapseExpandSearch clears both the search field and searchText on entry.
	 */
	public boolean searchExpanded = true;

	/**
	 * Selects which static list of VanStock_Main setAdapter shows: 0, 1 or 3 each pick a list,
	 * while 2 and any other value leave the list without an adapter.
	 */
	public int tabType = 0;

	/**
	 * Search string used by matchesSearch; while it is empty every item matches, because
	 * contains("") is true for any string.
	 */
	public String searchText = "";

	/**
	 * Acts mainly when the search panel is hidden: it shows the panel, takes the parent out of
	 * fullscreen, fills the dropdown and raises the keyboard. When the panel is already visible,
	 * it only clears the text, and only if searchExpanded is false.
	 */
	public final void btnCollapseExpandSearch() {
		try {
			AppHelper.writeLogWithLevel(4, "btnCollapseExpandSearch", this.getClass().getSimpleName(), "NAV");
			EditTextBackEventAutoText etSearchTextAuto = findViewById(R.id.etSearchTextAuto);
			LinearLayout linSearch = findViewById(R.id.linSearch);

			if(!searchExpanded){
				etSearchTextAuto.setText("");
				searchText = "";
			}
			
			// First clear the filter text and set the status bar according to the buttonstate
			if (linSearch.getVisibility() == View.GONE){
				// The cast assumes this activity is hosted by VanStock_Main; any other parent
				// throws here, the outer catch logs it, and the panel stays hidden.
				VanStock_Main parentActivity = (VanStock_Main) getParent();
				// Show the status bar and hide the footer of the parent screen
				try {
					parentActivity.findViewById(R.id.linFooter1).setVisibility(View.GONE);
					parentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					parentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				catch(Exception e) {
					AppHelper.logException("setNormalScreen", e, parentActivity.getClass().getSimpleName());
				}
				linSearch.setVisibility(View.VISIBLE);
				linSearch.bringToFront();
				etSearchTextAuto.requestFocus();

				VelmetixBaseActivity currentActivity = AppUtils.activity;
				// Default dropdown of one blank entry, replaced by the shared history list only
				// when licenseNumber1 is 1 and the history holds at least one entry.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_dropdown_item_1line, new String[] {" "});

				// Get history
				try {
					if (RouteSettings.licenseNumber1 == 1) {
						ArrayList<String> historyList = AppConstants.historyList;
						int count = historyList.size();
						if(count > 0)
							adapter = new ArrayAdapter<String>(this,
									android.R.layout.simple_dropdown_item_1line, historyList);
					}
				}
				catch(Exception e) {
					AppHelper.logException("setHistoryText", e, this.getClass().getSimpleName());
				}
				etSearchTextAuto.setAdapter(adapter);

				InputMethodManager imm = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
				imm.showSoftInput(etSearchTextAuto, InputMethodManager.SHOW_IMPLICIT);

				// The field and searchText start empty each time the panel opens, whatever was
				// typed before.
				etSearchTextAuto.setText("");
				this.searchText="";

			}
			else {
				if(!searchExpanded) {
					etSearchTextAuto.setText("");
					this.searchText="";
				}
			}
		} catch (Exception e) {
			AppHelper.logException("btnCollapseExpandSearch", e, this.getClass().getSimpleName());
		}
	}

	  /**
	   * Keeps the matching items in their original order under a new adapter; an empty result
	   * shows an empty list, and null input leaves the current adapter in place.
	   */
	  public final void applyFilter(ArrayList<StockItem> items) {
		  if(items!=null) {
			  try {

				  ArrayList<StockItem> filteredList = new ArrayList<StockItem>();
				  int count=items.size();
				  for (int i = 0; i < count; i++) {
					  StockItem stockItem = items.get(i);
					  if (matchesSearch(stockItem)) {
						  filteredList.add(stockItem);
					  }
				  }

				  StockListAdapter stockListAdapter = new StockListAdapter(this,
							filteredList);
				  this.listVanstock.setAdapter(stockListAdapter);
			  }
			  catch(Exception e) {
				  AppHelper.logException("filteredData2", e, this.getClass().getSimpleName());
			  }

		  }
	  }
	
	/**
	 * Must run before setAdapter, which dereferences listVanstock. The tab type falls back to 0
	 * when the intent has no TabType extra, and the window starts fullscreen.
	 */
	public final void initialize() {
		try {
			this.tabType=getIntent().getIntExtra("TabType", 0);
			this.listVanstock = findViewById(R.id.listVanstock);
	        
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} catch (Exception e) {
			AppHelper.logException("initialize", e, this.getClass().getSimpleName());
		}
	}
	
	public final void setAdapter() {
		try {
			if(tabType==0) {
				StockListAdapter stockListAdapter = new StockListAdapter(this, VanStock_Main.allItems);
				listVanstock.setAdapter(stockListAdapter);
			}
			else if(tabType==1) {
				StockListAdapter stockListAdapter = new StockListAdapter(this, VanStock_Main.filteredItems);
				listVanstock.setAdapter(stockListAdapter);
			}
			else if(tabType==2) {
				// this tab gets no list
			}
			else if(tabType==3) {
				StockListAdapter stockListAdapter = new StockListAdapter(this, VanStock_Main.printItems);
				listVanstock.setAdapter(stockListAdapter);
			}
		}
		catch (Exception e) {
			AppHelper.logException("setAdapter", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Both branches apply the same test to each word: the word must appear, ignoring case in the
	 * default locale, in itemCode, itemDescription or a non-null itemDescriptionAlt. Every word
	 * must match, and the first miss stops with false. Example: searchText "abc 12" against code
	 * "ABC-120" gives true, since both words are found in the code.
	 */
	public final boolean matchesSearch(StockItem orderItem) {
		boolean foundMatch=false;
		try {
			if (!String.valueOf(searchText).contains(" ")) {
				String[] searchWords = {String.valueOf(searchText)};
				for (String keyword : searchWords) {
					if (orderItem.itemCode.toUpperCase(Locale.getDefault()).contains(keyword.toUpperCase(Locale.getDefault()))
							|| orderItem.itemDescription.toUpperCase(Locale.getDefault()).contains(keyword.toUpperCase(Locale.getDefault()))
							|| (orderItem.itemDescriptionAlt!=null && orderItem.itemDescriptionAlt.toUpperCase(Locale.getDefault()).contains(keyword.toUpperCase(Locale.getDefault())))) {
						foundMatch = true;
					} else {
						foundMatch = false;
						break;
					}
				}
			}
			else{
				// Limit -1 keeps empty words, so a trailing or doubled space adds "" entries, and
				// these match any item.
				String[] searchWords = String.valueOf(searchText).split(" ", -1);
				for (String keyword : searchWords) {
					if (orderItem.itemCode.toUpperCase(Locale.getDefault()).contains(keyword.toUpperCase(Locale.getDefault()))
							|| orderItem.itemDescription.toUpperCase(Locale.getDefault()).contains(keyword.toUpperCase(Locale.getDefault()))
							|| (orderItem.itemDescriptionAlt!=null && orderItem.itemDescriptionAlt.toUpperCase(Locale.getDefault()).contains(keyword.toUpperCase(Locale.getDefault())))) {
						foundMatch = true;
					} else {
						foundMatch = false;
						break;
					}
				}
			}
		}catch(Exception e) {
			AppHelper.logException("wildCardFilter", e, this.getClass().getSimpleName());
		}
		return foundMatch;
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Reapplies the app language after the configuration change.
	    AppUtils.setLanguage(this);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    try {
	    	// Must come before setContentView, because Android only accepts window feature
	    	// requests before content is set.
	    	requestWindowFeature(Window.FEATURE_NO_TITLE); 

	    	this.setContentView(R.layout.vanstock_tab_layout);
	    			      
	        this.initialize();
	        
	        // Search setup has its own catch, so a failure there still lets setAdapter fill the
	        // list.
	        try {
				EditTextBackEventAutoText etSearchTextAuto = findViewById(R.id.etSearchTextAuto);
				etSearchTextAuto.setOnEditTextImeBackListener(new SubFilterClickListener(this));

				etSearchTextAuto.setHint(getString(R.string.LblText_Item_Description));
				etSearchTextAuto.addTextChangedListener(new InputTextWatcher(this, 1));
			}
			catch(Exception e) {
				AppHelper.logException("setSearchTextListener", e, this.getClass().getSimpleName());
			}
	        
	        this.setAdapter();
	    }
	    catch (Exception e) {
			AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Shows the status bar at once, then posts DeferredActionRunnable with mode 2 after
	 * AppConstants.postDelayMillis on a handler for the calling thread's looper.
	 */
	public void onToggleStatusbar(View view) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Handler handler = new Handler();
		handler.postDelayed(new DeferredActionRunnable(this, 2), AppConstants.postDelayMillis);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Logs a screen view on every resume, passing the class name as both arguments.
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
	}
 
	
}
