/*
 * Inflates the van stock tab layout inside the shared base activity and logs a screen view on each
 * resume; no list data is bound here.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.os.Bundle;
import android.widget.ListView;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;

public class VanStockBatch extends VelmetixBaseActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
	    // Base setup runs first, and layout or lookup failures are logged rather than thrown, so
	    // the screen still opens.
	    super.onCreate(savedInstanceState);
	    try {
	    	this.setContentView(R.layout.vanstock_tab_layout);
	    			      
			try {
				getIntent().getIntExtra("TabType", 0);
				ListView listVanstock = (ListView) findViewById(R.id.listVanstock);
			} catch (Exception e) {
				AppHelper.logException("initialize", e, this.getClass().getSimpleName());
			}
	        
	    }
	    catch (Exception e) {
			AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
		}
	}


	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
	}
 
	
}
