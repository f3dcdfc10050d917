/*
 * Shows and edits one item's details, either a checklist entry or a field reminder, depending on
 * the "sourceScreen" extra. onCreate turns the parcelled item into a CheckListDetailsClass,
 * mapping reminder fields across when needed. It then calls initViews to find widgets, loadReasons
 * to fill the reason spinner from the database, and populateDetails to fill the widgets. That
 * order matters because populateDetails picks the spinner row by searching reasonIds, which only
 * loadReasons fills. The done menu item and a left swipe both call submitDetails. It writes the
 * remarks and the item's reason, plus the status for checklists, to the matching store and then
 * closes the screen.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.analytics.AnalyticsHelper;
import app.data.CheckListStore;
import app.data.FieldReminderStore;
import app.print.DbCommon;
import app.ui2.CheckListSpinnerListener;
import app.ui2.CheckListToggleListener;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.fragment.CheckListFrag;
import com.evdenor.xnapppresales.fragment.FieldReminderFrag;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Locale;

public class CheckListDetails extends VelmetixBaseActivity implements View.OnClickListener
{

	public Spinner reasonSpinner;
	public EditText remarkEdit;
	public TextView descriptionText;
	public ToggleButton doneToggle;
	public TextView lastResponseText, lastResponseDateText;
	/**
	 * The item being edited. For reminders it is built in onCreate with only description, reason,
	 * remarks and lastDoneDate set, so status, lastDoneResponse and checkListId are not assigned
	 * there.
	 */
	public CheckListFrag.CheckListDetailsClass detailsItem;
	/**
	 * Parallel to reasonIds: spinner row i shows reasonDescriptions[i] for the id reasonIds[i].
	 * Both lists are cleared and filled together in loadReasons.
	 */
	public final ArrayList<String> reasonDescriptions = new ArrayList<String>();
	public final ArrayList<Integer> reasonIds = new ArrayList<Integer>();
	/**
	 * Overwritten in onCreate from the "sourceScreen" extra, which also defaults to true when
	 * absent. It switches widget visibility, what populateDetails fills and which store
	 * submitDetails writes to.
	 */
	public boolean fromCheckList = true;
	
	public static final int NONE = 0;
	
	@Override
    public void onResume() 
	{
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        AppUtils.setLanguage(this);
    }
	
    @Override
    public void onBackRequested() {
        finish();
    }
    @Override
    public void onSwipeLeft() {
        submitDetails();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	try
        {
    		super.onCreate(savedInstanceState);
    		// When markActivityLoaded returns true, the activity closes before any layout is set.
    		// onDestroy calls removeLoadedActivity as the counterpart.
    		if(AppUtils.markActivityLoaded(this)) {
    		    finish();
                return;
            }
    		setContentView(R.layout.checklistdetails_layout);
    		
    		setupToolbars(true, false, true, true, false, new int[]{R.id.item_done}, new int[]{},getString(R.string.LblTitle_CheckListDetails));

    		Bundle extras = getIntent().getExtras();
    		fromCheckList = extras.getBoolean("sourceScreen",true);
            if(fromCheckList) {
                detailsItem = extras.getParcelable("checkListDetails");
            }
            else {
                // A reminder's responseDate is stored as lastDoneDate so that populateDetails can
                // show it in the same date field used for checklists.
                FieldReminderFrag.ReminderDetails reminderItem = extras.getParcelable("checkListDetails");
                detailsItem = new CheckListFrag.CheckListDetailsClass();
                detailsItem.description = reminderItem.description;
                detailsItem.reason = reminderItem.reason;
                detailsItem.remarks = reminderItem.remarks;
                detailsItem.lastDoneDate = reminderItem.responseDate;
            }
    		// initViews must run first because loadReasons uses reasonSpinner. loadReasons must
    		// run before populateDetails, which looks the reason up in reasonIds.
    		initViews();
    		loadReasons();
    		populateDetails();
        }
        catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }
    
    @Override
    public void onClick(View v)
    {
		// The visible button only forwards the tap so that the spinner opens its own dropdown.
		if (v.getId() == R.id.btnSpinnerReason)
			reasonSpinner.performClick();
    }

	public final void initViews()
	{
		try
        {
			descriptionText = (TextView) findViewById(R.id.tvDescription);
			remarkEdit = (EditText) findViewById(R.id.etRemark);
			lastResponseText = (TextView) findViewById(R.id.tvLastResponse);
			lastResponseDateText = (TextView) findViewById(R.id.tvLastResponseDate);
			doneToggle = (ToggleButton) findViewById(R.id.tbDone);
			Button reasonSpinnerButton = (Button) findViewById(R.id.btnSpinnerReason);
			reasonSpinnerButton.setOnClickListener(this);
            if(fromCheckList)
                doneToggle.setOnClickListener(new CheckListToggleListener(this));
            else {
                doneToggle.setVisibility(View.GONE);
                findViewById(R.id.tvLR).setVisibility(View.GONE);
                lastResponseText.setVisibility(View.GONE);
                TextView tvRespDate = (TextView) findViewById(R.id.tv2);
                tvRespDate.setText(getString(R.string.LblText_ResponseDate));
            }
			reasonSpinner = (Spinner) findViewById(R.id.spinnerReason);
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }
	}

	public final void populateDetails()
	{
		try {
			descriptionText.setText(detailsItem.description);
			if(fromCheckList) {
                // Only the exact string "0" leaves the toggle off; any other status turns it on.
                if (detailsItem.status.compareTo("0") == 0)
                    doneToggle.setChecked(false);
                else
                    doneToggle.setChecked(true);
                lastResponseText.setText(detailsItem.lastDoneResponse);
            }
			remarkEdit.setText(detailsItem.remarks);
			// The stored reason is converted to an int and matched against the loaded ids; if the
			// id appears twice, lastIndexOf picks the later row. With no match (-1) the spinner
			// keeps its default selection.
			final int reasonIndex = reasonIds.lastIndexOf(AppUtils.toInt(detailsItem.reason));
			if(reasonIndex >= 0)
				reasonSpinner.setSelection(reasonIndex);

            // A fixed English locale keeps the dd/MM/yyyy output independent of the device
            // language.
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
            lastResponseDateText.setText(AppUtils.formatDateWithYear(detailsItem.lastDoneDate, df, true));
		} catch(NumberFormatException ex) {
			AppHelper.logException("setCheckListDetails", ex, this.getClass().getSimpleName());
		}
	}

	public final void loadReasons()
	{
		try {
            reasonDescriptions.clear();
        }
		catch(Exception ex) {
            AppHelper.logException("setReasonAdapter", ex, this.getClass().getSimpleName());
            return;
        }
		try
		{
            reasonIds.clear();
            // A null cursor leaves both lists empty, and the spinner still receives an empty
            // adapter below.
            Cursor reasonCursor = DbCommon.getReasonList(43, this);
            if(reasonCursor != null)
            {
                if(reasonCursor.moveToFirst())
                {
                    do
                    {
                        reasonIds.add(reasonCursor.getInt(reasonCursor.getColumnIndex("ListIDCode")));
                        reasonDescriptions.add(reasonCursor.getString(reasonCursor.getColumnIndex("Description")));
                    }
                    while(reasonCursor.moveToNext());
                }
                // The cursor is closed once every row has been copied into the two lists.
                reasonCursor.close();
            }
            final ArrayAdapter<String> reasonAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line, reasonDescriptions);
            reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            reasonSpinner.setAdapter(reasonAdapter);
            // The listener is given this activity and is attached only after the adapter is set.
            reasonSpinner.setOnItemSelectedListener(new CheckListSpinnerListener(this));
        }
		catch(Exception ex) {
			AppHelper.logException("setReasonAdapter", ex, this.getClass().getSimpleName());
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes the screen without saving, and the repeat-count check ignores auto-repeated
        // presses. Other keys return false without calling super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        }
        return false;
    }

	@Override
    public boolean onMenuItemSelected(MenuItem item)
    {
		final int id=item.getItemId();
        if(id== R.id.item_done){
            submitDetails();
            return true;
        }
		return false;
    }
	
	/**
	 * Remarks are read from the edit box, but the reason comes from detailsItem.reason, not
	 * directly from the spinner. A checklist response is nested under its checkListId in an outer
	 * map. A reminder response is a flat map that also carries the description.
	 */
	public final void submitDetails()
	{
		try {
			final HashMap<String, Map<String, String>> checkListResponseCache = new HashMap<String, Map<String, String>>();
			final HashMap<String, String> checkListDetailsCache = new HashMap<String, String>();
			checkListDetailsCache.put("Remarks", remarkEdit.getText().toString());
			checkListDetailsCache.put("Reason", detailsItem.reason);

			if(fromCheckList) {
                checkListDetailsCache.put("Status", detailsItem.status);
                checkListResponseCache.put(detailsItem.checkListId, checkListDetailsCache);
                (new CheckListStore(this)).commitCheckListResponse(checkListResponseCache);
            }
			else {
                checkListDetailsCache.put("Description", detailsItem.description);
                (new FieldReminderStore(this)).commitReminderResponse(checkListDetailsCache);
            }
			}
			catch(Exception ex) {
				AppHelper.logException("btnDone", ex, this.getClass().getSimpleName());
			}
		finally {
			// The screen closes whether or not the commit succeeded; a failure is only logged.
			finish();
		}
	}
	
	@Override
	public void onDestroy()
	{
		// Clears the loaded mark set by markActivityLoaded in onCreate.
		AppUtils.removeLoadedActivity(this, "CheckListDetails - onDestroy");
		super.onDestroy();
	}
}
