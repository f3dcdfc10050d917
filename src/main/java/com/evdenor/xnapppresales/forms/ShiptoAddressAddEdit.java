/*
 * Lets the user add a ship-to address for a customer, or edit one, and save it. onCreate reads the
 * intent extras and binds the fields. It then loads the type 5 classification categories and, in
 * edit mode, fills the form from ShipToAddressList.cachedAddresses. The district is picked in
 * DistrictSelection and comes back through onActivityResult, which keeps its id in districtId and
 * shows its description in address3Edit. Saving (the layout button, or the item_next toolbar item)
 * runs validateData and then updates or inserts through ShipToAddressStore. Pressing back asks for
 * confirmation, and on Yes the screen closes with RESULT_CANCELED.
 */
package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerVisitHelper;
import app.data.LocationSettings;
import app.data.ShipToAddressStore;
import app.print.DbCommon;
import app.ui2.DialogChoiceListener2;
import app.ui2.ShipAddressRow;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

public class ShiptoAddressAddEdit extends VelmetixBaseActivity {
	/**
	 * Comes from the "CustomerId" extra and defaults to -1. btnDone passes it to the store as
	 * requestId.
	 */
	public int customerId = -1;
	/**
	 * -1 (no "ShipAddressID" extra) means add mode. Any other value is edit mode: loadShipAddress
	 * looks for the cached row with this id, and btnDone updates that record instead of inserting.
	 */
	public int shipAddressId = -1;
	
	public EditText nameEdit;
	public EditText address1Edit;
	public EditText address2Edit;
	public EditText address3Edit;
	public EditText cityEdit;
	public EditText stateEdit;
	public EditText zipEdit;
	public EditText phoneEdit;
	public EditText faxEdit;
	public EditText emailEdit;
	public EditText contactPersonEdit;
	public EditText notesEdit;
	public EditText olTypeEdit;
	public EditText subTypeEdit;
	public Button classificationButton;
	/**
	 * Copied from the "OLTYPE" and "SUBTYPE" extras into olTypeEdit and subTypeEdit for display
	 * only; btnDone does not save them.
	 */
	public String olType;
	public String subType;
	/**
	 * Id of the chosen district, set by loadShipAddress or onActivityResult. It is saved as
	 * address3, while address3Edit shows only the description. It stays empty until a district is
	 * chosen.
	 */
	public String districtId = "";
	/**
	 * Holds String[2] entries {CategoryNumber, CategoryDescription} for category type 5. The
	 * classification button shows the description, and btnDone maps it back to the number.
	 */
	public ArrayList categories;
	
	
	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// When markActivityLoaded returns true, the activity closes before its layout is inflated.
		// onDestroy undoes the registration through removeLoadedActivity.
		if(AppUtils.markActivityLoaded(this))
		{
			this.finish();
			return;
		}
		setContentView(R.layout.customer_shiptoadd_edit);
		// item_next is hidden from the toolbar even though onMenuItemSelected still handles it.
		int hideIds[] = {R.id.item_next};
		setupToolbars(true, true, true, false, false, hideIds, null, getString(R.string.TitleText_AddNewShipToAddress));
		
		try
		{
			customerId = getIntent().getIntExtra("CustomerId", -1);
			shipAddressId = getIntent().getIntExtra("ShipAddressID", -1);
			olType = getIntent().getStringExtra("OLTYPE");
			subType = getIntent().getStringExtra("SUBTYPE");
			nameEdit = (EditText)findViewById(R.id.etName);
			address1Edit = (EditText)findViewById(R.id.etAdd1);
			address2Edit = (EditText)findViewById(R.id.etAdd2);
			address3Edit = (EditText)findViewById(R.id.etAdd3);
			cityEdit = (EditText)findViewById(R.id.etCity);
			stateEdit = (EditText)findViewById(R.id.etState);
			zipEdit = (EditText)findViewById(R.id.etZip);
			phoneEdit = (EditText)findViewById(R.id.etPhone);
			faxEdit = (EditText)findViewById(R.id.etFax);
			emailEdit = (EditText)findViewById(R.id.etEmail);
			contactPersonEdit = (EditText)findViewById(R.id.etContctPrsn);
			notesEdit = (EditText)findViewById(R.id.etNotes);
			olTypeEdit = (EditText)findViewById(R.id.etOLType);
			subTypeEdit = (EditText)findViewById(R.id.etSubType);
			classificationButton = findViewById(R.id.btnClassification);

			olTypeEdit.setText(olType);
			subTypeEdit.setText(subType);

			TextView classificationText = findViewById(R.id.textClassification);
			classificationText.setText(LocationSettings.classificationLabel);

			nameEdit.requestFocus();

			// Must run before loadShipAddress, which turns the stored category code into a
			// description by searching categories.
			loadCategories();
			if(shipAddressId != -1)
				loadShipAddress();
		}
		catch(Exception e)
		{
			// If any view or extra fails, the error is only logged and the screen stays open with
			// whatever was already bound.
			AppHelper.logException("initialize", e, this.getClass().getSimpleName());
		}
	}

	@Override
	public final void onDestroy() 
	{
		AppUtils.removeLoadedActivity(this, "ShiptoAddressAddEdit - onDestroy");
		super.onDestroy();
	}

	/**
	 * Runs the checks in order, and the first failure shows its message and returns false. Banned
	 * words are stripped from the text fields only after every check passes, so btnDone reads the
	 * cleaned text. Any exception counts as a failed check.
	 */
	public final boolean validateData()
	{
		try
		{
			if(nameEdit.getText().toString().trim().equals(""))
			{
				MessageBuilder.create(this, 0, 2, getString(R.string.Msg_CustomerNameNotBeEmpty)).show();
				return false;
			}
			if(address1Edit.getText().toString().trim().equals(""))
			{
				MessageBuilder.create(this, 0, 2, getString(R.string.Msg_ShipAddressNotBeEmpty1)).show();
				return false;
			}
			if(emailEdit.getText().toString() != null && emailEdit.getText().toString().length() > 0)
			{
				String email = emailEdit.getText().toString();
				boolean matches;
				try
				{
					matches = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")
							.matcher(email).matches();
				}
				catch(Exception e)
				{
					AppHelper.logException("emailValidator", e, this.getClass().getSimpleName());
					matches = false;
				}
				if(!matches)
				{
					MessageBuilder.create(this, 0, 2, getString(R.string.Msg_InvalidEmail)).show();
					return false;
				}
			}
			new CustomerVisitHelper(this);
			// A district is required only when districts are defined
			if(CustomerVisitHelper.getDistrictCount() > 0 && address3Edit.getText().toString().length() == 0)
			{
				MessageBuilder.create(this, 0, 2, getString(R.string.Msg_ShipAddressNotBeEmpty3)).show();
				return false;
			}
			// A classification is required only when type 5 categories exist; the check is simply
			// whether the button text is empty.
			if(categories.size() > 0 && classificationButton.getText().toString().length() == 0)
			{
				MessageBuilder.create(this, 0, 2, getString(R.string.Msg_InvalidClassification)).show();
				return false;
			}
			// Because stripping comes after all checks, a rejected form keeps the user's text as
			// typed.
			AppUtils.stripBannedWordsFromEditText(nameEdit);
			AppUtils.stripBannedWordsFromEditText(address1Edit);
			AppUtils.stripBannedWordsFromEditText(address2Edit);
			AppUtils.stripBannedWordsFromEditText(address3Edit);
			AppUtils.stripBannedWordsFromEditText(cityEdit);
			AppUtils.stripBannedWordsFromEditText(stateEdit);
			AppUtils.stripBannedWordsFromEditText(zipEdit);
			AppUtils.stripBannedWordsFromEditText(phoneEdit);
			AppUtils.stripBannedWordsFromEditText(faxEdit);
			AppUtils.stripBannedWordsFromEditText(emailEdit);
			AppUtils.stripBannedWordsFromEditText(contactPersonEdit);
			AppUtils.stripBannedWordsFromEditText(notesEdit);
			return true;
		}
		catch(Exception e)
		{
			AppHelper.logException("validateData", e, this.getClass().getSimpleName());
			return false;
		}
	}
	
	/**
	 * Reached by the layout click and by onMenuItemSelected with a null view. If the insert or
	 * update throws, the error is logged and the activity stays open with no success message.
	 */
	public void btnDone(View view)
	{
		try
		{
			if(!validateData())
				return;

			ShipToAddressStore shipToAddressStore = new ShipToAddressStore();
			shipToAddressStore.app = (VelmetixPreSalesMain)getApplicationContext();
			shipToAddressStore.requestId = customerId;
			shipToAddressStore.customerName = nameEdit.getText().toString();
			shipToAddressStore.address1 = address1Edit.getText().toString();
			shipToAddressStore.address2 = address2Edit.getText().toString();
			// address3 stores the district id, not the description shown in address3Edit.
			shipToAddressStore.address3 = districtId;
			shipToAddressStore.city = cityEdit.getText().toString();
			shipToAddressStore.state = stateEdit.getText().toString();
			shipToAddressStore.zip = zipEdit.getText().toString();
			shipToAddressStore.phone = phoneEdit.getText().toString();
			shipToAddressStore.fax = faxEdit.getText().toString();
			shipToAddressStore.email = emailEdit.getText().toString();
			shipToAddressStore.contactPerson = contactPersonEdit.getText().toString();
			shipToAddressStore.notes = notesEdit.getText().toString();

			// Maps the button's description back to its code, and the first match wins. For
			// example, with categories [{"07","Retail"}] and button text "Retail", categoryCode5
			// becomes "07". If nothing matches, categoryCode5 is left unset.
			if (categories != null) {
				for (int i = 0; i < categories.size(); i++) {
					String category[] = (String[]) categories.get(i);
					if (category[1].equals(classificationButton.getText().toString())) {
						shipToAddressStore.categoryCode5 = category[0];
						break;
					}
				}
			}

			if(shipAddressId != -1)
			{
				shipToAddressStore.updateShipToAddress(shipAddressId);
				AppHelper.writeLog(4, "Records updated in the table", "btnDone - " + this.getClass().getSimpleName());
			}
			else
			{
				shipToAddressStore.insertShipToAddress();
				System.out.println("Records inserted in the table");
			}
			
			// The result is RESULT_OK only when the save did not throw; the caller receives it
			// when finish runs.
			MessageBuilder.create(this, 0, 4, getString(R.string.Msg_AddSuccess)).show();
			setResult(RESULT_OK);
			this.finish();
		}
		catch(Exception e)
		{
			AppHelper.logException("btnDone", e, this.getClass().getSimpleName());
		}	    
	}

	@Override
	public final void onDialogAction(int alertMsgType)
	{
		try
		{
			AppHelper.writeLogWithLevel(3, ("Quit - Yes clicked :: iAlertMsgType ->" + alertMsgType), this.getClass().getSimpleName(), "NAV");
			setResult(RESULT_CANCELED);
			this.finish();	
		}
		catch(Exception e)
		{
			AppHelper.logException("doOkClick", e, this.getClass().getSimpleName());
		}
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		try
		{
			// Only the first back press (repeat count 0) shows the Yes/No prompt and consumes the
			// key. Other keys and held-down repeats return false without calling super.
			if((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
			{
				int nId = 0;
				showAlertDialog(getString(R.string.Msg_Prompt), 
						getString(R.string.Msg_DoUWantGoBack), nId, false, true, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
				return true;
			}
		}
		catch(Exception e)
		{
			AppHelper.logException("onKeyDown", e, this.getClass().getSimpleName());
		}
		return false;
	}
	
	@Override
    public final void onResume() 
	{
    	super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
	
	@Override
	public final boolean onMenuItemSelected(MenuItem menuItem) 
	{
		try
		{
			int itemId = menuItem.getItemId();
			if(itemId == R.id.item_next)
			{
				btnDone(null);
				return true;
			}
			return false;
		}
		catch(Exception e)
		{
			AppHelper.logException("onToolBarMenuItemSelected", e, this.getClass().getSimpleName());
		}
		// If the handler throws, the item is still reported as handled.
		return true;
	}

	/**
	 * Scans the cached list for the row whose id equals shipAddressId and fills every field from
	 * it. If no row matches, the form stays empty.
	 */
	public final void loadShipAddress()
	{
		ArrayList shipAddresses;
		try
		{
			ShipAddressRow shipAddressRow;
			shipAddresses = ShipToAddressList.cachedAddresses;
			Iterator itr = shipAddresses.iterator();
			while(itr.hasNext())
			{
				shipAddressRow = (ShipAddressRow)itr.next();
				if(shipAddressRow.id == shipAddressId) {

					nameEdit.setText(shipAddressRow.name);
					address1Edit.setText(shipAddressRow.address1);
					address2Edit.setText(shipAddressRow.address2);
					CustomerVisitHelper customerVisitHelper = new CustomerVisitHelper(ShiptoAddressAddEdit.this);
					String addr3 = customerVisitHelper.getDistrictDesc(shipAddressRow.districtId);
					// The id is kept so that saving without reopening the district picker writes
					// the same district back.
					districtId = shipAddressRow.districtId;
					address3Edit.setText(addr3);
					cityEdit.setText(shipAddressRow.city);
					stateEdit.setText(shipAddressRow.state);
					zipEdit.setText(shipAddressRow.zip);
					phoneEdit.setText(shipAddressRow.phone);
					faxEdit.setText(shipAddressRow.fax);
					emailEdit.setText(shipAddressRow.email);
					contactPersonEdit.setText(shipAddressRow.contactPerson);
					notesEdit.setText(shipAddressRow.notes);

					olTypeEdit.setText(olType);
					subTypeEdit.setText(subType);

					if (categories != null)
					for (int i = 0; i < categories.size(); i++) {
						// Turns the stored category code into its description. If nothing matches,
						// the button text is left as it was.
						if (((String[]) categories.get(i))[0].equals(shipAddressRow.categoryCode)) {
							classificationButton.setText(((String[]) categories.get(i))[1]);
							break;
						}
					}

					break;
				}
			}
		}
		catch(Exception e)
		{
			AppHelper.logException("getShipAddressData", e, this.getClass().getSimpleName());
		}
	}

	public final void loadCategories()
	{
		
		Cursor cursorData = null;
		String[] data;
		int type;
		try
		{
			if (categories == null) {
				categories = new ArrayList<String[]>();
			}
			// Clearing the list means repeated calls do not add duplicate entries.
			categories.clear();
			
			// Every category type is queried, but only type 5 feeds the classification list
			for(type = 1; type <= 5; type++)
			{
				cursorData = DbCommon.getCustomerCategoriesForType(this, type, 0);
				if(cursorData != null)
				{
					if(cursorData.moveToFirst())
					{
						do
						{
							data= new String[2];
							data[0] = cursorData.getString(cursorData.getColumnIndex("CategoryNumber"));
							data[1] = cursorData.getString(cursorData.getColumnIndex("CategoryDescription"));
							if(type == 5)
								categories.add(data);
						}
						while(cursorData.moveToNext());				
					}
					// Each type's cursor is closed before the next query; a null cursor is
					// skipped.
					cursorData.close();
				}
			}
		}
		catch(Exception e)
		{
			AppHelper.logException("loadCategoryData", e, this.getClass().getSimpleName());
		}
	}
	
	/**
	 * Lists the category descriptions and preselects the one matching the button text, or entry 0
	 * if none matches. Returns without showing a dialog if categories were never created.
	 */
	public void showClassification(View view)
	{
		try
		{
			if (categories == null)
				return;

			String[] classifications = new String[categories.size()];
			int selClass = 0;

			for (int i = 0; i < categories.size(); i++) {
				classifications[i] = ((String[])categories.get(i))[1];

				if (((String[])categories.get(i))[1].equals(classificationButton.getText().toString())) {
					selClass = i;
				}

			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(LocationSettings.classificationLabel);
			builder.setSingleChoiceItems(classifications, selClass, new DialogChoiceListener2(3, this, classifications));
			AlertDialog categoryDlg = builder.create();
			categoryDlg.show();
		}
		catch (Exception e)
		{
			AppHelper.logException("btnCategory5", e, this.getClass().getSimpleName());
		}
	}

	public void showDestrictList(View view)
	{
		Intent intentt = new Intent(this, DistrictSelection.class);
		// Request code 1 is the one onActivityResult handles.
		CommonMethods.startPendingIntent(ShiptoAddressAddEdit.this, intentt , 1);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 1 is handled. The "DistrictName" extra is used as an
		// index, defaulting to 0. It points into filteredDistricts when
		// DistrictSelection.districtsLoaded is true, otherwise into allDistricts, and the entry's
		// "Id" and "Desc" fill districtId and address3Edit.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				HashMap item = null;
				if(DistrictSelection.districtsLoaded)
				{
					item = (HashMap)DistrictSelection.filteredDistricts.get(data.getIntExtra("DistrictName", 0));
				}
				else
				{
					item = (HashMap)DistrictSelection.allDistricts.get(data.getIntExtra("DistrictName", 0));
				}

				districtId = (String) item.get("Id");
				address3Edit.setText((CharSequence) item.get("Desc"));
			}
		}
	}
}
