/*
 * Shows the current customer's feedback entries one at a time and lets the user browse, add, edit,
 * delete and attach a photo to them. loadFeedback reads the records and the feedback type list
 * into memory, fills the spinner and shows the last record through showFeedback.
 * onMenuItemSelected dispatches the toolbar and footer actions, and all of them work on
 * currentIndex, feedbackId and selectedTypeId. A captured photo takes the path captureImage, then
 * onActivityResult, then the static imageBytes, and it is attached when the entry is saved. Camera
 * permission goes through onRequestPermissionsResult, and the back key always asks for
 * confirmation before finishing.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.FeedbackRepository;
import app.data.FeedbackStore;
import app.data.LocationSettings;
import app.print.DbCommon;
import app.ui2.SpinnerSelectionListener3;
import app.error.ViewUtils2;
import app.util4.AppConfig;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.CameraXActivity;
import com.evdenor.xnapppresales.common.VelmetixCamera;
import com.evdenor.xnappsales.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Feedback extends VelmetixBaseActivity {	
	
    /**
     * A one-byte array marks "no photo captured", so every check tests length > 1. The field is
     * static, so a captured photo is shared across instances and stays until case 101 resets it or
     * a new capture replaces it.
     */
    public static byte[] imageBytes = new byte[1];
    /**
     * Static count of loaded records, set from feedbackRecords.size() in loadFeedback and
     * decremented on delete; it bounds next navigation and delete repositioning.
     */
    public static int feedbackCount=0;
	
	/**
	 * Each element is a HashMap keyed by columnKeys, with every value held as a String read from
	 * the cursor.
	 */
	public final ArrayList feedbackRecords = new ArrayList();
    /**
     * Index 1 is the title, 2 the remarks, 3 the record ID and 4 the type ID; showFeedback relies
     * on these positions.
     */
    public final String[] columnKeys = {"Type", "Title", "Remarks", "FeedbackId", "FeedBackTypeID"};    

    /**
     * Parallel to typeIds: the same position holds the description shown in the spinner and its
     * type ID, because both are filled in one cursor pass.
     */
    public final ArrayList typeDescriptions = new ArrayList();
    public final ArrayList typeIds = new ArrayList();
    
	public LinearLayout topPanel, thirdPanel, secondPanel, bottomPanel;
    public ImageView feedbackImage;
    public EditText titleEdit, remarksEdit;
    public Spinner feedbackSpinner;
    
    public int currentIndex = 0;
    /**
     * feedbackId of -1 means the form holds a new, unsaved entry, so save calls addFeedBack
     * instead of editFeedBack and delete does nothing.
     */
    public int selectedTypeId = -1, feedbackId = -1;

	public final int goBackRequestCode = 1;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // When markActivityLoaded returns true, the activity finishes before any view is built.
	    if(AppUtils.markActivityLoaded(this))
		{
		    this.finish();
		    return;
		}
	    setContentView(R.layout.feedback);

		// 124, 123, 101 and R.id.item_done are handled as previous, next, new and save in
		// onMenuItemSelected.
		int []options = {124, 123, 101, 103, R.id.item_done};
	    int []bAllowedOptions = {};
    		    
		setupToolbars(true, true, true, false, false, options, bAllowedOptions, getString(R.string.MenuBtnText_Feedback));		
	    
	    topPanel = (LinearLayout)findViewById(R.id.linearLayout1);
        secondPanel = (LinearLayout)findViewById(R.id.LinearLayout5);
	    thirdPanel = (LinearLayout)findViewById(R.id.LinearLayout01);
        bottomPanel = (LinearLayout)findViewById(R.id.linearLayout2);
	    feedbackImage = (ImageView)findViewById(R.id.ivFeedBackImage);
	    titleEdit = (EditText)findViewById(R.id.EditTextTitle);
	    remarksEdit = (EditText)findViewById(R.id.editTextRemarks);
	    feedbackSpinner = (Spinner)findViewById(R.id.spinnerFeedback);

        loadFeedback();
    }

	 @Override
	  public final void onDestroy() {
		 AppUtils.removeLoadedActivity(this, "Feedback - onDestroy");
		 super.onDestroy();
	}
	 
    @Override
    public final void populateFooterOneClickMenu(Menu menu) {
    	menu.clear();
    	// IDs 1, 2 and 3 here are the camera, delete and image cases in onMenuItemSelected.
    	menu.add(1, 1, 0,
		        com.evdenor.xnappsales.R.string.LblText_Cam);
    	menu.add(1, 2, 1,
		        com.evdenor.xnappsales.R.string.LblText_Delete);
    	menu.add(1, 3, 2,
		        com.evdenor.xnappsales.R.string.LblText_Image);
    	
        menu.findItem(1).setIcon(com.evdenor.xnappsales.R.drawable.action_camera);
        menu.findItem(2).setIcon(com.evdenor.xnappsales.R.drawable.action_delete);
        menu.findItem(3).setIcon(com.evdenor.xnappsales.R.drawable.action_image);
    }

    @Override
    public final boolean onMenuItemSelected(final MenuItem item) {

		// Switches on the value logItemClick returns; unhandled values fall to default and return
		// false, and every handled case returns true.
		switch (ViewUtils2
				.logItemClick(item, item.getTitle().toString()))
		{
            case 1:
            	// Request the camera permission before capturing
				if(CommonMethods.requestMissingPermissions(this,
						new String[]{android.Manifest.permission.CAMERA}, 2))
					captureImage();
        		break;

			case 2:
				try {
                    // Delete works only while the form is visible, not while the image view
                    // replaces it.
                    if(this.topPanel.getVisibility() == View.VISIBLE)
                    {
                        FeedbackRepository f=new FeedbackRepository(this);
                        if(feedbackId != -1)
                        {
                            f.feedBackId=feedbackId;
                            f.deleteFeedBack();
                            MessageBuilder.create(this, 0, 4,
                                    getString(R.string.Msg_DeleteSuccess)).show();
                            // Repositions after removal: with 3 records and index 2 deleted, the
                            // count becomes 2, and 2 is not below 2, so index 1 is shown. Deleting
                            // index 0 of 3 keeps index 0 and shows the record that moved into it.
                            feedbackRecords.remove(currentIndex);
                            feedbackCount--;
                        
                            if (currentIndex < feedbackCount)
                                showFeedback(currentIndex);
                            else if (currentIndex > 0)
                            {
                                currentIndex -= 1;
                                showFeedback(currentIndex);
                            }
                        }
                    }
				} catch (Exception exception) {
					AppHelper.logException("deleteFeedback", exception, this.getClass().getSimpleName());
				}
				break;

			case 3:
				try {
                    // The toggle runs only when there is a stored record or a fresh capture to
                    // show.
                    if (feedbackCount > 0 || imageBytes.length > 1) {
                        if (topPanel.getVisibility() == View.VISIBLE) {
                            // Hides all four form panels so the image fills the screen; the else
                            // branch reverses this.
                            topPanel.setVisibility(View.GONE);
                            secondPanel.setVisibility(View.GONE);
                            thirdPanel.setVisibility(View.GONE);
                            bottomPanel.setVisibility(View.GONE);

                            // Use the stored image of the shown feedback when none was just captured
                            byte[] imageData = imageBytes;
                            if (imageData.length <= 1) {
                                FeedbackStore f = new FeedbackStore(this);
                                imageData = f.getFeedbackImage(feedbackId);
                            }
                            if (imageData != null) {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                                feedbackImage.setImageBitmap(bitmap);
                                feedbackImage.setVisibility(View.VISIBLE);
                            }
                        } else {
                            feedbackImage.setVisibility(View.GONE);
                            topPanel.setVisibility(View.VISIBLE);
                            thirdPanel.setVisibility(View.VISIBLE);
                            secondPanel.setVisibility(View.VISIBLE);
                            bottomPanel.setVisibility(View.VISIBLE);
                        }
                    }
				} catch (Exception exception) {
					AppHelper.logException("loadImage", exception, this.getClass().getSimpleName());
				}
        		break;

    		case 101:
	    		try {
	    			// Clears the form into "new entry" mode; the -1 ID makes the next save an
	    			// insert and the one-byte array drops any captured photo.
	    			feedbackId = -1;
	    			titleEdit.setText("");
	    			remarksEdit.setText("");
                    imageBytes = new byte[1];
	    		} catch (Exception exception) {
           		 	AppHelper.logException("addNewFeedback", exception, this.getClass().getSimpleName());
				}
    			break;

    		case 124:
    		try {
    			int index = currentIndex;
    			// Stops at the first record; index 0 stays put.
    			if(index > 0)
    			{
    				currentIndex -= 1;
    				showFeedback(currentIndex);
    			}
    		} catch (Exception exception) {
    			AppHelper.logException("prevFeedback"  , exception, this.getClass().getSimpleName());
    		}
    		    		
    		break;
    		
    		case 123:
    			try {
	    			int index = currentIndex;
	    			// Stops at the last record: with feedbackCount 4, index 3 does not advance.
	    			if(index < feedbackCount-1)
	    			{
	    				currentIndex += 1;
	    				showFeedback(currentIndex);
	    			}
    			} catch (Exception exception) {
    				AppHelper.logException("nextFeedback", exception, this.getClass().getSimpleName());
    			}
    		
    			break;

    		case R.id.item_done:
	    		try {
		    		// An empty title blocks saving and shows the warning message instead.
		    		if(titleEdit.getText().toString().length() > 0)
		    		{
		    			FeedbackRepository feedback = new FeedbackRepository(this);
		    			if(feedbackId == -1)
		    			{
		    				feedback.feedBackTypeId = selectedTypeId;
		    				// The photo is set only when one was captured, so an edit without a
		    				// new capture leaves the field unset on the repository object.
		    				if(imageBytes.length > 1)
		    					feedback.imageBytes = imageBytes;
		    				feedback.feedBackTitle = titleEdit.getText().toString();
		    				feedback.remarks = remarksEdit.getText().toString();
		    				feedback.addFeedBack();
		    			}
		    			else
		    			{
		    				feedback.feedBackId = feedbackId;
		    				feedback.feedBackTypeId = selectedTypeId;
		    				if(imageBytes.length > 1)
		    					feedback.imageBytes = imageBytes;
		    				feedback.feedBackTitle = titleEdit.getText().toString();
		    				feedback.remarks = remarksEdit.getText().toString();
		    				feedback.editFeedBack();
		    			}
		    			MessageBuilder.create(this, 0,
                                4, getString(R.string.Msg_SavedSuccessfully)).show();
		    			// Reloading rebuilds the list and jumps to the last record.
		    			loadFeedback();
		    		}
		    		else
                        MessageBuilder.create(this, 0,
                                3, getString(R.string.Msg_FeedbackFieldEmpty)).show();
	    		} catch (Exception exception) {
	    			AppHelper.logException("saveFeedback", exception, this.getClass().getSimpleName());
				}
    		break;
    		
		    default:
		        return false;
        }
        return true;
    }
    		
     public final void captureImage()
    {
    	try {
    		AppHelper.writeLogWithLevel(3, "captureImage", this.getClass().getSimpleName(), "TRACE");
    		Intent intent;
    		// Mode 0 uses VelmetixCamera with a fixed file name, which onActivityResult reads from
    		// getFilesDir(). Any other mode passes CameraX a timestamped path, which it hands back
    		// as captureImage. Request code 100 must match onActivityResult.
    		if (LocationSettings.cameraMode == 0)
    		{
    			intent = new Intent(this, VelmetixCamera.class);
    			intent.putExtra("imagePath", "cameraScren.png");
    		}
    		else 
    		{
    			intent = new Intent(this, CameraXActivity.class);
    			intent.putExtra("imageFilePath", getOutputDirectory().getPath());
    		}
			CommonMethods.startPendingIntent(this, intent, 100);
		} catch (Exception exception) {
			AppHelper.logException("captureImage", exception, this.getClass().getName());
		}
    }
     
     
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
    	case 100:
    		if (resultCode == RESULT_OK) {
    			try 
    			{
    				// The path CameraX hands back, else the fixed name. If the file is missing,
    				// imageBytes keeps its previous value.
    				File f = data != null && data.getStringExtra("captureImage") != null ? new File(data.getStringExtra("captureImage")) : new File(this.getFilesDir(), "cameraScren.png");
    				if(f.exists())
    				{
    					Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
    					ByteArrayOutputStream stream = new ByteArrayOutputStream();	
    					// Re-encodes the capture as JPEG at quality 60, whatever the file
    					// extension, and the result replaces the static imageBytes.
    					bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                        imageBytes = stream.toByteArray();
    				}
    			} 
    			catch (Exception exception) 
    			{
    				AppHelper.logException("onActivityResult", exception, this.getClass().getSimpleName());
    			}
    			break;
    		}
    	}
    }

    /**
     * Despite its name, returns a new file inside the capture folder rather than the folder
     * itself, or null if the folder can't be created.
     */
    public final File getOutputDirectory() {
    	File mediaFile = null;
		try {
			AppHelper.writeLogWithLevel(2, "getOutputDirectory", this.getClass().getSimpleName(), "TRACE");
			File mediaStorageDir = new File(AppConfig.basePath + "/Picture Captured/");

			// Create the storage directory if it does not exist
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					return null;
				}
			}

			// Create a media file name
			String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HHmmss")
					.format(new Date());
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".png");
		} catch (Exception e) {
			AppHelper.logException("getOutputDirectory", e, this.getClass().getSimpleName());
		}
		return mediaFile;
    }

    public void btnSpinnerDropDown(final View view) {
    	feedbackSpinner.performClick();
    }

        /**
         * Copies one record into the form and sets feedbackId and selectedTypeId from its stored
         * strings; a non-numeric ID is logged and leaves the remaining steps undone.
         */
        public final void showFeedback(int index)
    {
	    HashMap mFeedback = (HashMap) feedbackRecords.get(index);
	    try
	    {
            titleEdit.setText((String) mFeedback.get(columnKeys[1]));
            remarksEdit.setText((String) mFeedback.get(columnKeys[2]));
            feedbackId = Integer.valueOf((String) mFeedback.get(columnKeys[3]));
            selectedTypeId = Integer.valueOf((String) mFeedback.get(columnKeys[4]));

    		// Maps the type ID to its spinner position through the parallel typeIds list; the int
    		// is boxed to Integer so the list lookup compares by value.
    		int selection = typeIds.lastIndexOf(selectedTypeId);
    		feedbackSpinner.setSelection(selection);
    	} catch (NumberFormatException e) { 
    		AppHelper.logException("showFeedback", e, this.getClass().getSimpleName());
    	}
    	
    }
        
    /**
     * Runs in three guarded steps. A failure while reading records or clearing descriptions logs
     * and returns before the spinner is rebuilt, and a failure in the last step leaves the records
     * loaded but unshown.
     */
    public final void loadFeedback()
    {
    	try
    	{
    		feedbackRecords.clear();
    		FeedbackStore feedBackStore = new FeedbackStore(this);
    		// Only feedback for CustomerData.customerId is listed.
    		Cursor c = feedBackStore.getFeedbackList(CustomerData.customerId);            
    		if(c != null)
    		{
    			if (c.moveToFirst()) {
		        	do{
			        	HashMap feedback = new HashMap();
						feedback.put(columnKeys[0], c.getString(c.getColumnIndex("Type")));
						feedback.put(columnKeys[1], c.getString(c.getColumnIndex("FeedBackTitle")));
						feedback.put(columnKeys[2], c.getString(c.getColumnIndex("Remarks")));
						feedback.put(columnKeys[3], c.getString(c.getColumnIndex("FeedBackID")));
						feedback.put(columnKeys[4], c.getString(c.getColumnIndex("FeedBackTypeID")));
						feedbackRecords.add(feedback);        					
		        	}while(c.moveToNext());        		
				}
    			c.close();
    		}
    	}catch(Exception e)
    	{
    		AppHelper.logException("loadFeedback", e, this.getClass().getSimpleName());
    		return;
    	}
    	
    	try
    	{
    		typeDescriptions.clear();
    	}catch(Exception e)
    	{
    		AppHelper.logException("loadFeedback", e, this.getClass().getSimpleName());
    		return;
    	}
    	
    	try
    	{
    		typeIds.clear();
            Cursor c = DbCommon.getReasonList(44, this);
    		if(c != null)
    		{
    			if (c.moveToFirst()) {
		        	do{
		        		typeIds.add(c.getInt(c.getColumnIndex("ListIDCode")));
		        		typeDescriptions.add(c.getString(c.getColumnIndex("Description")));
		        	}while(c.moveToNext());        		
				}
    			c.close();
    		}
    		ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_dropdown_item_1line,typeDescriptions);
    		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		feedbackSpinner.setAdapter(adapter);
    		feedbackSpinner.setOnItemSelectedListener(new SpinnerSelectionListener3(1, this));
    		// Starts on the newest position: 4 records give feedbackCount 4 and currentIndex 3;
    		// with none, the index stays 0 and nothing is shown.
    		currentIndex = feedbackRecords.size();
    		feedbackCount =currentIndex;
    		if(currentIndex > 0)
    		{
    			currentIndex -= 1;
    			showFeedback(currentIndex);
    		}
    	}catch(Exception e)
    	{
    		AppHelper.logException("loadFeedback", e, this.getClass().getSimpleName());
    	}
    }


	public final void showBackConfirmation() {
		try {
			showAlertDialog(getString(R.string.Msg_Prompt), 
					getString(R.string.Msg_DoUWantGoBack), goBackRequestCode,
					false, true, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
		} catch (Exception exception) {
			AppHelper.logException("setBackView",exception, this.getClass().getSimpleName());
		}
		
	}
    
	 @Override
	    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
			 switch (keyCode) {
			 case KeyEvent.KEYCODE_BACK:
				 // Only the first back event shows the dialog and is consumed; auto-repeat events
				 // return false.
				 if (event.getRepeatCount() == 0) {
					 showBackConfirmation();
					 return true;
				 }

				 break;
			 }
			 return false;
	    }

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(
				this.getClass().getSimpleName(),
		        this.getClass().getSimpleName());
	}

	@Override
	public final void onBackPressed() {
		showBackConfirmation();
	}

	@Override
	public final void onDialogAction(int mCallingButton) {
		try {
			switch (mCallingButton) {
			// Only the "Yes" answer of the back dialog, identified by goBackRequestCode, closes
			// the screen.
			case goBackRequestCode:
				AppHelper.writeLogWithLevel(3,
						"go back - Yes clicked",
						Feedback.this.getClass().getSimpleName(),
						"NAV");
				Feedback.this.finish();
				break;
			}	
		} catch (Exception exception) {
			AppHelper.logException("doOkClick", exception, Feedback.this.getClass().getSimpleName());
		}		
	}
	
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		try {
			// An empty result array, as for an interrupted request, is ignored.
			if (grantResults.length > 0) {
				switch (requestCode) {
				case 2:
					// Check for camera permission and capture image
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
						captureImage();
					break;
				}
			}
		} catch (Exception exception) {
			AppHelper.logException("onRequestPermissionsResult", exception, this.getClass().getName());
		}
	}
}
