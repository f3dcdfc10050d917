/*
 * Builds a salesman checklist form from configured layout data, fills it from a stored answer or
 * leaves it blank, checks required answers and saves them. onCreate calls initialize, which
 * creates the SurveyDb store, reads the edit flag from the intent, builds FormField items in the
 * body layout and wires the pick-list buttons before calling loadSalesmanChecklistData. The items
 * list, editMode and dataStore are shared by loading, validateData and onDialogAction.
 * onDialogAction updates the stored answer when editMode is set and inserts a new one otherwise,
 * then closes with RESULT_OK. Field type 0 is a read-only TextView, type 2 an EditText, and type 3
 * a Button whose Group tag holds the options and the chosen value.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.data.SurveyDb;
import app.data.UiConfigRepository;

import app.print.DrawableHelper;

import app.ui2.MultiModeClickListener;

import java.util.ArrayList;

import app.ui3.ClickListener;

import app.printer.ReceiptPrinter;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import app.model2.FormField;
import app.model2.Group;

import graphics.TintUtils;

public class SalesmanSurvey extends VelmetixBaseActivity {

	/**
	 * Set from the EDITCHEKLIST intent extra. When true, the fields are filled from the stored
	 * response and saving updates it. When false, the fields start blank and saving inserts a new
	 * response.
	 */
	public boolean editMode = false;
	/**
	 * Holds the FormField entries returned by loadCustomizedData, in layout order. Loading,
	 * validation and saving all read it.
	 */
	public ArrayList items;
	public FrameLayout footerFrame;
	/**
	 * Set to the last type 2 field seen when the form starts blank; after saving, its focus is
	 * cleared.
	 */
	public View focusedView = null;
	public SurveyDb dataStore;

	/**
	 * One listener shared by every type 3 button; initialize attaches it.
	 */
	public final MultiModeClickListener buttonClickListener = new MultiModeClickListener(this, 0);

	/**
	 * Splits the field's value at commas into [first, second] String pairs. An entry with no colon
	 * is repeated, and any part after a second colon is dropped, so "A:Apple,B,C:x:y" gives [A,
	 * Apple], [B, B], [C, x]. Any exception, such as a null value, is logged, and the pairs
	 * collected so far are returned.
	 */
	public final ArrayList getPickupListValues(FormField item) {
		String listName = item.code;
		try {
			int listId = Integer.parseInt(listName);
		}
		catch(Exception e){
			// a non-numeric list code is ignored
		}
		ArrayList itemsList = new ArrayList<>();
		try {
			String[] listItems = item.value.split(",");
			for (String listItem : listItems) {
				String[] pairs = listItem.split(":");
				if (pairs.length == 1) {
					itemsList.add(new String[]{pairs[0], pairs[0]});
				} else if (pairs.length > 1) {
					itemsList.add(new String[]{pairs[0], pairs[1]});
				}
			}
		} catch (Exception e) {
			AppHelper.logException("getPickupListValues", e, getClass().getSimpleName());
		}
		return itemsList;
	}

	public final void initialize() {
		try{
			footerFrame = findViewById(R.id.footer_frame);
			footerFrame.setOnClickListener(new ClickListener(this, 2));

			dataStore = new SurveyDb(this);

			if (getIntent() != null) {
				editMode = getIntent().getBooleanExtra("EDITCHEKLIST", false);
			}

			LinearLayout linLayoutBody = findViewById(R.id.linLayoutBody);
			ReceiptPrinter receiptPrinter = new ReceiptPrinter(this, 2);

			// Builds the form's views inside linLayoutBody from the SALESMAN_SURVEY configuration
			// and returns one FormField per field.
			items = receiptPrinter.loadCustomizedData(this, linLayoutBody, "SALESMAN_SURVEY", "SALESMAN_SURVEY_BODY", 0);

			// Only pick-list buttons get a click listener here; the other field types are left as
			// built.
			for (Object item : items) {
				FormField item1 = (FormField) item;
				if (item1.type == 3) {
					((Button) item1.view).setOnClickListener(buttonClickListener);
				}
			}

			// Runs only after dataStore and editMode are set, because the answer-filling pass
			// reads both.
			loadSalesmanChecklistData();

			// mutate gives this background its own drawable state, so the primary-color tint does
			// not spread to other views that share the same drawable.
			TintUtils.setTint(DrawableHelper.wrap(footerFrame.getBackground()).mutate(),
					VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
		}
		catch(Exception e){
			AppHelper.logException("initialize", e, getClass().getSimpleName());
		}
	}

	/**
	 * The first pass fills the fixed parts. Pick-list Groups receive their options. A type 0 label
	 * with a non-empty code ends up with an empty value and is hidden. A label without a code
	 * shows its own value, or is hidden if that value is empty. The second pass fills in answers
	 * according to editMode.
	 */
	public final void loadSalesmanChecklistData() {
		if (items != null && items.size() > 0) {
			for (Object item : items) {
				FormField item1 = (FormField) item;
				int type = item1.type;
				if (type == 3) {
					Group group = (Group) item1.view.getTag();
					group.children = getPickupListValues(item1);
				} else if (type == 0) {
					String value = "";
					String listName = item1.code;
					if (listName != null && !listName.equals("")) {
						String[] listItems = listName.split(":");
						for (int index = 0; index < listItems.length;index++) {
							String listItem = listItems[index];
							try {
								int listNo = Integer.parseInt(listItem);
							} catch (Exception e) {
								// a non-numeric list code is ignored
							}
							if (value.equals("")) {
								value += "";
							}
						}
					} else {
						value = item1.value;
					}
					if (value.equals("")) {
						item1.view.setVisibility(View.GONE);
					} else if (item1.type == 0) {
						((TextView) item1.view).setText(value);
					}
				}
			}
		}
		else{
			// With no fields, the no-record alert is shown, and the editMode pass below still
			// runs.
			AppUtils.showNoRecordFoundAlert(this, true);
		}

		try {
			if (editMode) {
				// Only the first row of the stored response is read, with one column per field's
				// columnName.
				Cursor resultCursor = dataStore.getSalesManSurveyResponse();
				try {
				if (resultCursor != null && resultCursor.moveToFirst()) {
					for (Object item : items) {
						FormField item1 = (FormField) item;
						String text;
						// A field without a column name gets empty text.
						if (item1.columnName != null && item1.columnName.length() > 0) {
							text = resultCursor.getString(resultCursor.getColumnIndex(item1.columnName));
						} else {
							text = "";
						}
						int type = item1.type;
						if (type == 2) {
							((EditText) item1.view).setText(text);
						} else if (type == 3) {
							// The button shows the stored text only if it equals the second part
							// of one of the options; otherwise the button is blanked. group.name
							// always keeps the stored text as it is.
							Button btn = ((Button) item1.view);
							String checkedItem = "";
							ArrayList pickupListValues = getPickupListValues(item1);
							for (Object itemPickup : pickupListValues) {
								String[] pair = (String[]) itemPickup;
								if (pair[1].equals(text)) {
									checkedItem = pair[1];
									break;
								}
							}
							btn.setText(checkedItem);
							Group group = (Group) item1.view.getTag();
							group.name = text;
						}
					}
				}
				} finally {
					resultCursor.close();
				}
			} else {
				// For a new survey, text fields are cleared and pick-list choices are reset to
				// empty.
				for (Object item : items) {
					FormField item1 = (FormField) item;
					int type = item1.type;
					if (type == 2) {
						((EditText) item1.view).setText("");
						focusedView = item1.view;
					} else if (type == 3) {
						Group group = (Group) item1.view.getTag();
						group.name = "";
					}
				}
			}

		}catch(Exception e){
			AppHelper.logException("loadSalesmanChecklistData", e, getClass().getSimpleName());
		}
	}

	/**
	 * Stops at the first required field whose input text is empty, shows that field's message and
	 * returns false. Type 0 labels are skipped, and any exception also returns false. For example,
	 * a required text field left blank fails, while a required pick list with no options passes.
	 */
	public final boolean validateData(){

		try {
			for (Object item : items) {
				FormField fp = (FormField) item;
				if (fp.type == 0) {
					continue;
				}
				String text = UiConfigRepository.readInputText(fp);
				if (fp.required && text.equals("")) {
					if (fp.type == 3) {
						Group group = (Group) fp.view.getTag();
						// A required pick list with no options counts as answered, so checking
						// moves on to the fields after it.
						if (group.children.size() > 0) {
							MessageBuilder.create(this, 0, 2, fp.message).show();
							return false;
						} else {
							continue;
						}
					}
					MessageBuilder.create(this, 0, 2, fp.message).show();
					return false;
				}
			}
		}
		catch(Exception e){
			AppHelper.logException("validateData", e, getClass().getSimpleName());
			return false;
		}

		return true;
	}

	@Override
	public final void onDialogDismiss(int id) {
	}

	/**
	 * Id 1 dismisses the shared dialog in AppUtils.dataHelper and, if AppUtils.busy is set,
	 * finishes AppUtils.activity2. Any other id saves the answers and closes the screen.
	 */
	@Override
	public final void onDialogAction(int id) {

		try {
			VelmetixBaseActivity currentActivity = AppUtils.activity;
			if (id == 1) {
				if (AppUtils.dataHelper != null) {
					AppUtils.dataHelper.dismiss();
					AppUtils.dataHelper = null;
					if (AppUtils.busy) {
						AppUtils.activity2.finish();
					}
				}
			} else {
				if (editMode) {
					dataStore.updateSalesmanSurveyResponse(items);
				} else {
					dataStore.insertSalesmanSurveyResponse(items);
				}

				// Hides the soft keyboard before finishing, but only when some view has focus.
				if (getCurrentFocus() != null) {
					InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
					if (focusedView != null) {
						focusedView.clearFocus();
					}
				}
				// Reached only when the save did not throw, because an exception jumps straight to
				// the log and the screen stays open.
				setResult(RESULT_OK);
				finish();
			}

		}catch(Exception e){
			AppHelper.logException("doOkClick", e, getClass().getSimpleName());
		}
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			// When markActivityLoaded returns true, the activity finishes at once, before any
			// layout is set.
			if (AppUtils.markActivityLoaded(this)){
				finish();
				return;
			}
			setContentView(R.layout.salesman_survey);

			setupCustomToolbar(null, null, getString(R.string.TitleText_SalesmanCheckList));

			initialize();
		}
		catch(Exception e){
			AppHelper.logException("onCreate",e, getClass().getSimpleName());
		}
	}

	@Override
	public final void onDestroy() {
		AppUtils.removeLoadedActivity(this, "SalesmanSurvey - onDestroy");
		super.onDestroy();
	}

	/**
	 * Log screen view details for analytics
	 */
	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}

}
