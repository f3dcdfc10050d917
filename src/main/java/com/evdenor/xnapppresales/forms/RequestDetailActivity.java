/*
 * Shows one customer service request or feedback entry so it can be created, edited or viewed
 * read-only, and saves it through ServiceRequestRepository. The RequestId extra sets the mode: -1
 * builds a blank form; any other value makes loadRequestData fetch the stored request and
 * initializeViews fill the form, locking it when the request is not isNew. The pickers opened by
 * btnSpReqTypeClick, btnSpModuleClick and btnSpIssueClick pass this activity to separate listener
 * classes. getOutputDirectory fixes a photo path, captureImage fills it, and onActivityResult
 * marks it through the static imageCaptured flag, which the save action and the back key consume.
 */
package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.ServiceRequestRepository;
import app.error.ViewUtils2;
import app.model2.CheckItem;
import app.model2.ServiceRequest;
import app.ui2.ChoiceClickListener2;
import app.ui2.MultiChoiceListener;
import app.ui2.SpIssueOkListener;
import app.util4.ActionClickListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.CameraXActivity;

import java.io.File;
import java.util.ArrayList;

public class RequestDetailActivity extends VelmetixBaseActivity
{

	public TextView dateText;
	public TextView statusText;
	public TextView responseDescText;

	public Button moduleButton;
	public EditText subjectEdit;
	public Button issueButton;
	public Button reqTypeButton;
	public EditText requestText;

	/**
	 * Null for a new request until save; for an existing one, loadRequestData sets it, and the
	 * same object is updated and saved.
	 */
	public ServiceRequest serviceRequest;
	public LinearLayout responseLayout;
	public LinearLayout moduleLayout;// Layout holding module components
	public LinearLayout issueLayout;
	public LinearLayout subjectLayout;

	/**
	 * -1 marks a new request; any other value is the stored request id taken from the RequestId
	 * extra.
	 */
	public int requestId = -1;
	/**
	 * Target file of the current photo, set by getOutputDirectory before any capture and checked
	 * by onActivityResult.
	 */
	public String imagePath = null;
	public String imageFileName = "";
	public String imageDir = "";
	public ServiceRequestRepository serviceRepository;
	/**
	 * Static, so the flag is shared by all instances and outlives this one. It is cleared by a
	 * save that uses the image, or when back deletes the image of an existing request.
	 */
	public static boolean imageCaptured = false;
	public CharSequence[] moduleItems;
	/**
	 * CheckItem options for the issue dialog; for an existing request they are loaded with checked
	 * flags derived from serviceRequest.issueType.
	 */
	public ArrayList issueOptions = new ArrayList();
	/**
	 * Copied into serviceRequest.issueType on save only when non-empty; this class itself only
	 * reads it.
	 */
	public String selectedIssueIds = "";
	public String selectedIssueNames = "";
	public CharSequence[] issueItems;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			// When markActivityLoaded returns true, the activity closes before any layout is set.
			if (AppUtils.markActivityLoaded(this))
			{
				this.finish();
				return;
			}

			setContentView(R.layout.activity_service_req_add_details);

			// Get extras coming with intent
			Intent i = getIntent();
			requestId = i.getIntExtra("RequestId", -1);

			// Set up the toolbar with its title and menu items
			String title = getResources().getString(R.string.LblText_CustomerFeedback);
			// 112 is the id that onMenuItemSelected treats as the camera action. item_next
			// saves the form.
			int[] menuItems = { 112, R.id.item_next };
			setupToolbars(true, true, true, false, false, menuItems, null, title);

			// Load request data
			loadRequestData();

			// Initiliaze views
			initializeViews();

			String LOG_MESSAGE = "onCreate -> LocationID = " + LocationSettings.locationId + " -> CustomerId = " + CustomerData.customerId;
			AppHelper.writeLogWithLevel(2, LOG_MESSAGE, this.getClass().getSimpleName(), "NAV");
		}
		catch (Exception ex)
		{
			AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
		}
	}

	private void loadRequestData()
	{
		try
		{
			// Created in both modes, because getOutputDirectory and the issue list both use it.
			serviceRepository = new ServiceRequestRepository(this, 0);

			if (requestId != -1)
				serviceRequest = ServiceRequestRepository.getRequestWithId(CustomerData.customerId, requestId);
		}
		catch (Exception ex)
		{
			AppHelper.logException("loadRequestData", ex, this.getClass().getSimpleName());
		}
	}

	public final void initializeViews()
	{
		try
		{
			dateText = (TextView) findViewById(R.id.tv_reqDate);
			statusText = (TextView) findViewById(R.id.tv_reqStatus);
			responseDescText = (TextView) findViewById(R.id.tv_ResponseDesc);
			moduleButton = (Button) findViewById(R.id.btnModule);
			issueButton = (Button) findViewById(R.id.btnIssue);
			reqTypeButton = (Button) findViewById(R.id.btnReqtype);
			responseLayout = (LinearLayout) findViewById(R.id.llResText);
			issueLayout = (LinearLayout) findViewById(R.id.llIssue);
			moduleLayout = (LinearLayout) findViewById(R.id.llModule);
			subjectLayout = (LinearLayout) findViewById(R.id.llSubject);
			subjectEdit = (EditText) findViewById(R.id.etSubject);
			requestText = (EditText) findViewById(R.id.etReqText);

			// Called here to fix imagePath and imageFileName before the camera can be used; the
			// returned File is not kept.
			getOutputDirectory();
			moduleItems = getResources().getStringArray(R.array.request_module);

			responseLayout.setVisibility(View.GONE);
			if (requestId == -1)
			{
				//Screen to add new request
				String date = AppUtils.formatCurrentDate("MMM dd, yyyy");
				dateText.setText(date);
				statusText.setVisibility(View.INVISIBLE);

				// New requests show both the camera and the save actions.
				footerToolbar.getMenu().findItem(112).setVisible(true);
				footerToolbar.getMenu().findItem(R.id.item_next).setVisible(true);

				reqTypeButton.setText(getString(R.string.LblText_Req));

				moduleButton.setText(getString(R.string.Lbl_Others));
				issueButton.setText(getString(R.string.Lbl_Others));
			}
			else
			{
				//existing data
				statusText.setVisibility(View.VISIBLE);

				//Read all Issue-options from ServiceRequestRepository
				issueOptions = serviceRepository.getIssueListForModule(serviceRequest.moduleName, moduleItems, serviceRequest.issueType);
				// Sized to the option count so btnSpIssueClick can fill the names by index.
				issueItems = new CharSequence[issueOptions.size()];

				// An isNew request stays editable and shows today's date; any other stored request
				// becomes read-only.
				if (serviceRequest.isNew)
				{
					String date = AppUtils.formatCurrentDate("MMM dd, yyyy");
					dateText.setText(date);

					footerToolbar.getMenu().findItem(112).setVisible(true);
					footerToolbar.getMenu().findItem(R.id.item_next).setVisible(true);

					//Build the names of the selected issues
					if (serviceRequest.issueType != null && !serviceRequest.issueType.isEmpty())
					{
						for (int i = 0; i < issueOptions.size(); i++)
						{
							if (((CheckItem) issueOptions.get(i)).checked)
							{
								selectedIssueNames += ((CheckItem) issueOptions.get(i)).value + ", ";
							}
						}

						if (!selectedIssueNames.isEmpty())
						{
							// Drops the trailing separator; for example "A, B, " becomes "A, B".
							selectedIssueNames = selectedIssueNames.substring(0, selectedIssueNames.lastIndexOf(","));
						}
					}
				}
				else
				{
					// Hiding save and camera and disabling every input makes a submitted request
					// view-only.
					footerToolbar.getMenu().findItem(112).setVisible(false);
					footerToolbar.getMenu().findItem(R.id.item_next).setVisible(false);
					reqTypeButton.setClickable(false);
					issueButton.setClickable(false);
					moduleButton.setClickable(false);

					subjectEdit.setEnabled(false);
					subjectEdit.setFocusable(false);
					requestText.setFocusable(false);
					responseDescText.setFocusable(false);
					requestText.setEnabled(false);
					responseDescText.setEnabled(false);

					subjectEdit.setBackgroundResource(R.drawable.edit_textstyle_bg);
					requestText.setBackgroundResource(R.drawable.edit_textstyle_bg);
					responseDescText.setBackgroundResource(R.drawable.edit_textstyle_bg);

					if (!TextUtils.isEmpty(serviceRequest.responseText))
					{
						responseDescText.setText(serviceRequest.responseText);
						responseLayout.setVisibility(View.VISIBLE);
					}

					String date = AppUtils.formatDate("MMM dd, yyyy", serviceRequest.requestDate);
					dateText.setText(date);
				}

				if (serviceRequest.requestType == 0)//0: for Request; 1: for feedback
				{
					reqTypeButton.setText(getResources().getString(R.string.LblText_Req));
					subjectLayout.setVisibility(View.VISIBLE);
					moduleLayout.setVisibility(View.VISIBLE);
					issueLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					subjectLayout.setVisibility(View.GONE);
					moduleLayout.setVisibility(View.GONE);
					issueLayout.setVisibility(View.GONE);
					reqTypeButton.setText(getResources().getString(R.string.TitleText_Feedback));
				}

				requestText.setText(serviceRequest.requestText);
				responseDescText.setText(serviceRequest.responseText);
				subjectEdit.setText(serviceRequest.requestTitle);

				// Names are built only for isNew requests, so every other stored request, and any
				// request with no checked issue, shows Others.
				if (selectedIssueNames.isEmpty())
				{
					selectedIssueNames = getString(R.string.Lbl_Others);
				}
				issueButton.setText(selectedIssueNames);

				moduleButton.setText(serviceRequest.moduleName);

				// 0 : Open, 1 : InProgress, 2 : Resolved , 3 : rejected
				switch (serviceRequest.requestStatus)
				{
					case 0:
						statusText.setText(getResources().getString(R.string.Txt_OPEN));
						statusText.setTextColor(getResources().getColor(R.color.yellow_status));
						break;
					case 1:
						statusText.setText(getResources().getString(R.string.Txt_IN_PROGRESS));
						statusText.setTextColor(getResources().getColor(R.color.blue_status_v2));
						break;
					case 2:
						statusText.setText(getResources().getString(R.string.Txt_RESOLVED));
						statusText.setTextColor(getResources().getColor(R.color.green_status));
						break;
					case 3:
						statusText.setText(getResources().getString(R.string.Txt_REJECTED));
						statusText.setTextColor(getResources().getColor(R.color.red_status));
						break;
				}
			}
		}
		catch (Exception ex)
		{
			AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
		}
	}

	public final void captureImage()
	{
		try
		{
			AppHelper.writeLogWithLevel(2, "getOutputDirectory", this.getClass().getSimpleName(), "TRACE");

			Intent intent;

			// A useCameraX of 0 launches the system camera app to write to imagePath; any other
			// value opens CameraXActivity with the output path.
			if (LocationSettings.useCameraX == 0)
			{
				//camera app
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(this.imagePath);
				// Above Lollipop the file is passed as a FileProvider content URI with a read
				// grant; older versions get a plain file URI.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
				{
					Uri photoURI = FileProvider.getUriForFile(this, "com.evdenor.xnappsales.provider", file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
				else
				{
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, Uri.fromFile(file));
				}
			}
			else
			{
				//use camerax
				intent = new Intent(this, CameraXActivity.class);
				// This call to getOutputDirectory also recomputes imagePath, which
				// onActivityResult later checks.
				intent.putExtra("imageFilePath", getOutputDirectory().getPath());
			}

			// 100 is the request code that onActivityResult checks before it sets imageCaptured.
			startActivityForResult(intent, 100);
		}
		catch (Exception ex)
		{
			AppHelper.logException("captureImage ", ex, this.getClass().getSimpleName());
		}
	}

	public final File getOutputDirectory()
	{
		File file = null;
		try
		{
			AppHelper.writeLogWithLevel(2, "getOutputDirectory", this.getClass().getSimpleName(), "TRACE");

			// Files go into SERVICEREQ under AppConstants.storageRoot; mkdir creates only that
			// last folder, so storageRoot must already exist.
			imageDir = AppConstants.storageRoot + "/SERVICEREQ/";
			File baseDir = new File(imageDir);

			if (!baseDir.exists())
				baseDir.mkdir();

			// Example: routeKey 5 and customerId 12 give ServiceReq_5_12_; a new request with next
			// id 7 then becomes ServiceReq_5_12_7.jpg, and stored request 9 becomes
			// ServiceReq_5_12_9_1.jpg.
			String path = "ServiceReq_" + RouteControlRepository.routeKey + "_" + CustomerData.customerId + "_";
			if (requestId == -1)
				path = path + serviceRepository.nextServiceRequestId();
			else
				path = path + serviceRequest.serviceRequestId + "_1";

			imageFileName = path + ".jpg";
			imagePath = new File(imageDir, imageFileName).toString();
			file = new File(imagePath);
		}
		catch (Exception ex)
		{
			// On failure the error is logged and null is returned.
			AppHelper.logException("getOutputDirectory", ex, this.getClass().getSimpleName());
		}

		return file;
	}

	@Override
	public final boolean onMenuItemSelected(MenuItem item)
	{
		// The switch uses the id returned by logItemClick.
		int itemId = ViewUtils2.logItemClick(item, item.getTitle().toString()); //Log item click
		switch (itemId)
		{
			case R.id.item_next:
				try
				{
					if (!validateForm())
					{
						//Client validation failed
						return true;
					}

					//Take new pk, if is new issue.
					//Otherwise assume old pk is same, and use;
					if (requestId == -1)
					{
						serviceRequest = new ServiceRequest();
						// A new record starts with id -1; an existing one keeps its stored id, so
						// the same row is saved again.
						serviceRequest.serviceRequestId = -1;
					}

					// The type comes from the button text: the Req label means a request with the
					// typed subject, and anything else is feedback titled with the feedback label.
					if (reqTypeButton.getText().toString().equalsIgnoreCase(this.getString(R.string.LblText_Req)))
					{
						serviceRequest.requestType = 0;
						serviceRequest.requestTitle = subjectEdit.getText().toString();
					}
					else
					{
						serviceRequest.requestType = 1;
						serviceRequest.requestTitle = this.getString(R.string.TitleText_Feedback);
					}

					serviceRequest.moduleName = moduleButton.getText().toString();
					serviceRequest.requestText = requestText.getText().toString();
					serviceRequest.requestStatus = 0;// Set status to open.

					// A photo is used only when imageCaptured is set; any older image file of the
					// request is deleted first, then the new file is compressed and its path
					// stored.
					if (imageCaptured && !TextUtils.isEmpty(imagePath))
					{
						if (serviceRequest.requestImageUrl != null && !serviceRequest.requestImageUrl.isEmpty())
							AppUtils.deleteFile(serviceRequest.requestImageUrl);
						File compressingImagePath = new File(imageDir, imageFileName);
						AppUtils.compressImage(compressingImagePath, imagePath);
						serviceRequest.requestImageUrl = imagePath;
						// Clearing the static flag here stops a later screen from reusing this
						// capture.
						imageCaptured = false;
					}

					//if issue_ids is not empty.
					if (selectedIssueIds != null && selectedIssueIds.length() > 0)
					{
						serviceRequest.issueType = selectedIssueIds;
					}

					// On success the caller gets RESULT_OK and the screen closes; on failure it
					// stays open with the entered data.
					if (ServiceRequestRepository.insertReqRecord(serviceRequest))
					{
						setResult(RESULT_OK);
						MessageBuilder.create(this, 0, 4, reqTypeButton.getText().toString() + " submitted Successfully").show();
						this.finish();
					}
					else
					{
						MessageBuilder.create(this, 0, 3, reqTypeButton.getText().toString() + " Not Saved").show();
					}
				}
				catch (Exception ex)
				{
					AppHelper.logException("onBtnDone", ex, this.getClass().getSimpleName());
				}
				break;

			case 112:
				try
				{
					// New requests always go straight to the camera; existing ones do so only when
					// they have no stored image.
					if (requestId == -1)
					{
						//create mode
						captureImage();
					}
					else
					{
						//edit mode..
						if (serviceRequest.requestImageUrl == null || serviceRequest.requestImageUrl.equals(""))
						{
							captureImage();
						}
						else
						{
							// With a stored image, TaskImagePopUp gets the old path in the bundle
							// and the new target path as an extra.
							Intent intent = new Intent(this, TaskImagePopUp.class);
							Bundle bundle = new Bundle();
							bundle.putString("imagepath", serviceRequest.requestImageUrl);
							intent.putExtra("newimagepath", imagePath);
							intent.putExtra("ServiceReq", true);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
				catch (Exception ex)
				{
					AppHelper.logException("MENU_ITEM_ASSET_CAMERA Click ", ex, this.getClass().getSimpleName());
				}
				break;

			default:
				// Other items are returned as unhandled.
				return false;
		}

		return true;
	}

	public final boolean validateForm()
	{
		boolean isSuccess = true;
		View focusView = null;
		try
		{
			// If validation fails, the last invalid view gets the focus
			if (reqTypeButton.getText().toString().equalsIgnoreCase(this.getString(R.string.LblText_Req)))
			{
				if (TextUtils.isEmpty(moduleButton.getText()))
				{
					moduleButton.setError(getString(R.string.LblText_errorRequired));
					isSuccess = false;
					focusView = moduleButton;
				}
				if (TextUtils.isEmpty(issueButton.getText()))
				{
					issueButton.setError(getString(R.string.LblText_errorRequired));
					MessageBuilder.create(this, 0, 3, getString(R.string.LblText_errorIssueRequired)).show();
					isSuccess = false;
					focusView = issueButton;
				}
				// Request text is required when the issue is empty, is Others, or no issue ids
				// were chosen.
				if (TextUtils.isEmpty(issueButton.getText()) || issueButton.getText().toString().equalsIgnoreCase(this.getString(R.string.Lbl_Others)) || (selectedIssueIds == null || selectedIssueIds.length() == 0))
				{
					if (TextUtils.isEmpty(requestText.getText()))
					{
						requestText.setError(getString(R.string.LblText_errorRequired));
						isSuccess = false;
						focusView = requestText;
					}
				}
				// The subject is checked last, so with both subject and text empty, focus lands on
				// the subject.
				if (TextUtils.isEmpty(subjectEdit.getText()))
				{
					subjectEdit.setError(getString(R.string.LblText_errorRequired));
					isSuccess = false;
					focusView = subjectEdit;
				}
			}
			else
			{
				// Feedback needs only the request text.
				if (TextUtils.isEmpty(requestText.getText()))
				{
					requestText.setError(getString(R.string.LblText_errorRequired));
					isSuccess = false;
					focusView = requestText;
				}
			}

			if (!isSuccess)
				focusView.requestFocus();

		}
		catch (Exception ex)
		{
			AppHelper.logException("validate", ex, this.getClass().getSimpleName());
		}
		return isSuccess;
	}

	public void btnSpIssueClick(View view)
	{
		try
		{
			// An empty option list gets a single Others entry, so the dialog is never blank.
			if (issueOptions == null || issueOptions.size() == 0)
			{
				CheckItem otherItem = new CheckItem();
				otherItem.value = getString(R.string.Lbl_Others);
				issueOptions.add(otherItem);
			}

			boolean[] checkedItems = new boolean[issueOptions.size()];
			// An existing non-empty issueItems array is reused; otherwise a new one is sized to
			// match the options.
			if (issueItems == null || issueItems.length == 0)
			{
				issueItems = new CharSequence[issueOptions.size()];
			}

			for (int i = 0; i < issueOptions.size(); i++)
			{
				issueItems[i] = ((CheckItem) issueOptions.get(i)).value;
				if (((CheckItem) issueOptions.get(i)).checked)
				{
					checkedItems[i] = true;
				}
			}

			issueButton.setError(null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.LblText_Issue));
			// Checked states start from each CheckItem.checked, and both listeners receive this
			// activity.
			builder.setMultiChoiceItems(issueItems, checkedItems, new MultiChoiceListener(this));
			builder.setCancelable(false);
			builder.setPositiveButton(getString(R.string.LblText_Ok), new SpIssueOkListener(this));
			builder.create().show();
		}
		catch (Resources.NotFoundException ex)
		{
			AppHelper.logException("btnSpIssueClick ", ex, this.getClass().getSimpleName());
		}
	}

	public void btnSpModuleClick(View view)
	{
		try
		{
			// Without module items, no dialog is shown.
			if (moduleItems != null && moduleItems.length > 0)
			{
				int index = 0;
				// Preselects the entry that matches the button text; with no match the first entry
				// is selected, and with duplicates the last match wins.
				for (int i = 0; i < moduleItems.length; i++)
				{
					if (moduleItems[i].equals(moduleButton.getText().toString()))
						index = i;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.LblText_Module));
				builder.setSingleChoiceItems(moduleItems, index, new ChoiceClickListener2(2, this));
				builder.create().show();
			}
		}
		catch (Resources.NotFoundException ex)
		{
			AppHelper.logException("btnSpModuleClick ", ex, this.getClass().getSimpleName());
		}
	}

	public void btnSpReqTypeClick(View view)
	{
		try
		{
			// Same preselect rule as the module dialog, applied to the request_type array.
			String[] reqTypeItems = getResources().getStringArray(R.array.request_type);
			int index = 0;
			for (int i = 0; i < reqTypeItems.length; i++)
			{
				if (reqTypeItems[i].equals(reqTypeButton.getText().toString()))
					index = i;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Request Type");
			builder.setSingleChoiceItems(reqTypeItems, index, new ActionClickListener(1, this, reqTypeItems));
			builder.create().show();
		}
		catch (Resources.NotFoundException ex)
		{
			AppHelper.logException("btnSpReqTypeClick ", ex, this.getClass().getSimpleName());
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			// The flag is set only if the file exists, so a cancelled
			// capture leaves it unchanged.
			if (requestCode == 100 && resultCode == RESULT_OK)
			{
				File file = new File(imagePath);
				if (file.exists())
				{
					imageCaptured = true;
					MessageBuilder.create(this, 0, 4, "Image Added").show();
				}
			}
		}
		catch (Exception ex)
		{
			AppHelper.logException("onActivityResult camera", ex, this.getClass().getSimpleName());
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// For an existing request, an unsaved capture is deleted on back; for a new request,
			// both the file and the static flag stay.
			if (requestId != -1 && imageCaptured)
			{
				AppUtils.deleteFile(imagePath);
				imageCaptured = false;
			}
			this.finish();
		}
		// Returns false even after finishing, so the key is reported as unhandled.
		return false;
	}

	@Override
	public final void onDestroy()
	{
		AppUtils.removeLoadedActivity(this, "ServiceRequest - onDestroy");
		super.onDestroy();
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}
}
