/*
 * Lets the user split the cash collected for the day into settlement rows of two kinds, cash rows
 * (detail type 1, reason list code 24) and expense rows (detail type 2, reason list code 20), and
 * saves them once the balance reaches exactly zero. onCreate loads stored rows into allSettlements
 * and copies the current kind into filteredSettlements, which backs the list; changeScreen swaps
 * the kind and filters again. Adds, edits and deletes change these lists in memory and queue the
 * database work in addedMap, updatedMap and deletedIds, keyed by EndDayID. refreshList rebuilds
 * the adapter and balance after each change, and saveAndClose writes the queues.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.data.SettlementStore;
import app.data.StartDayManager;

import app.print.DbCommon;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import app.ui2.SpinnerSelectionListener;
import app.ui2.ActionTask;
import app.ui2.ItemClickHandler4;
import app.ui2.NoOpLongClickListener;
import app.ui2.EndDaySettlementAdapter;
import app.ui2.CodeMessage;
import app.ui2.ItemInfo;

import java.util.ArrayList;
import java.util.HashMap;

import app.util4.MessageBuilder;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import app.analytics.AnalyticsHelper;

import app.error.ViewUtils2;

public class EndDaySettlement extends VelmetixBaseActivity {
	public ListView settlementList;
	public SettlementStore dataHelper;
	public TextView txtTotal, txtBalance;
	public Spinner descSpinner;
	public EditText amountEdit;
	public FrameLayout nextButton;
    public Button spinnerButton;
	/**
	 * Static, so the collected total outlives this activity and is shared by every instance;
	 * onCreate reloads it.
	 */
	public static double totalCollected;
	public static double totalIncome, totalExpenses, cashBalance;
	public boolean isCashMode;
	/**
	 * Static list of every row of both kinds; onCreate replaces it with a new list so rows from an
	 * earlier instance are dropped.
	 */
	public static ArrayList allSettlements;
	public ArrayList filteredSettlements;
	public ArrayList spinnerItems;
	public Cursor settlementCursor;
	public TextView titleText;
	/**
	 * Highest EndDayID handed out so far; it starts at the highest stored id and addSettlement
	 * raises it by one for each new row.
	 */
	public int lastEndDayId;
	/**
	 * Pending inserts, mapping an EndDayID to the column values to write.
	 */
	public HashMap addedMap;
    public HashMap updatedMap;
    /**
     * EndDayIDs of stored rows queued for deletion.
     */
    public ArrayList deletedIds;
    /**
     * Request code that onDialogAction treats as a confirmed delete.
     */
    public final int deleteRequestCode = 1;
    /**
     * selectedIndex is a position in filteredSettlements, not in allSettlements, and -1 means no
     * row is being edited, so a save adds a new row.
     */
    public int selectedIndex, listTypeCode, detailTypeCode;
    public Integer selectedListType = 0;
    public String selectedDescription = "";

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When markActivityLoaded returns true the activity finishes at once and skips all setup;
		// onDestroy calls removeLoadedActivity to undo the mark.
		if (AppUtils.markActivityLoaded(this)) {
			finish();
			return;
		}
		setContentView(R.layout.end_day_settlement);
        ArrayList menuItemIds = new ArrayList();
        menuItemIds.add(R.id.item_next);
        // Id 101 is the add action handled in onMenuIconSelected.
        menuItemIds.add(101);
        setupCustomToolbar(menuItemIds, null, getString(R.string.TitleText_CashBalance));
		try {
			dataHelper = new SettlementStore(this);
			txtTotal = (TextView) findViewById(R.id.txt_Total);
			txtBalance = (TextView) findViewById(R.id.txt_Balance);
			descSpinner = findViewById(R.id.spinnerDesc);
            amountEdit = (EditText) findViewById(R.id.etAmountData);
			settlementList = (ListView) findViewById(R.id.listView_SettlementData);
            spinnerButton = (Button) findViewById(R.id.btnSpinnerDesc);
			titleText = findViewById(R.id.textView1);
			nextButton = findViewById(R.id.btn_Next);
			totalCollected = dataHelper.getCashSettlementAmount();
			isCashMode = true;
			// The screen starts in cash mode: reason list code 24 feeds the spinner and only
			// detail type 1 rows are shown.
			listTypeCode = 24;
			detailTypeCode = 1;
			loadDescriptionSpinner(listTypeCode);
			addedMap = new HashMap();
            updatedMap = new HashMap();
            deletedIds = new ArrayList();
            lastEndDayId = dataHelper.getMaxNewEndDayId();
            selectedIndex = -1;
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) dataHelper.app;
            Cursor cursor = null;
            try {
                String query = app.database.getQuery("clsSettlement_GetSettlementData");
                // With no query text or a failed query the cursor stays null and the list starts
                // empty.
                if (query != null && !query.equals("")) {
                    cursor = app.database.rawQuery(query);
                }
            } catch (Exception e) {
                AppHelper.logException("getSettlementData", e, SettlementStore.class.getSimpleName());
            }
            settlementCursor = cursor;
			filteredSettlements = new ArrayList();
			allSettlements = new ArrayList();
			nextButton.setOnClickListener(new ActionTask(this, 1));
			nextButton.setBackgroundResource(R.drawable.bg_send_invoice);
			CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btn_Next));
		} catch (Exception e) {
			AppHelper.logException("initialize", e, getClass().getSimpleName());
		}

		try {
			// Both lists are created again here so this block works even if the block above threw
			// before creating them.
			filteredSettlements = new ArrayList();
			allSettlements = new ArrayList();
			if (settlementCursor != null) {
				if (settlementCursor.moveToFirst()) {
					do {
                        // Columns land in ItemInfo fields under other names: Amount in sequence,
                        // DetailTypeCode in quantity, ListTypeCode in amount and EndDayID in
                        // status, and the rest of the class reads them that way. A non-numeric
                        // value makes Integer.valueOf throw, which skips the remaining rows and
                        // refreshList.
                        ItemInfo item = new ItemInfo();

						String Description = settlementCursor.getString(settlementCursor.getColumnIndex("Description"));
						int amount = settlementCursor.getInt(settlementCursor.getColumnIndex("Amount"));

						item.description = settlementCursor.getString(settlementCursor.getColumnIndex("Description"));
						item.sequence = Integer.valueOf(settlementCursor.getString(settlementCursor.getColumnIndex("Amount")));
						item.quantity = Integer.valueOf(settlementCursor.getString(settlementCursor.getColumnIndex("DetailTypeCode")));
						item.amount = Integer.valueOf(settlementCursor.getString(settlementCursor.getColumnIndex("ListTypeCode")));
						item.status = Integer.valueOf(settlementCursor.getString(settlementCursor.getColumnIndex("EndDayID")));

						// Only rows of the current detail type are shown, while every row goes
						// into allSettlements.
						if (Integer.valueOf(settlementCursor.getString(settlementCursor.getColumnIndex("DetailTypeCode"))) == detailTypeCode) {
							filteredSettlements.add(item);
						}

						allSettlements.add(item);
					} while (settlementCursor.moveToNext());
				}

				settlementCursor.close();
			}

			refreshList();
		} catch (Exception e) {
			AppHelper.logException("loadSettlementData", e, getClass().getSimpleName());
		}

		try {
			settlementList.setOnItemClickListener(new ItemClickHandler4(0, this));
            // Long clicks go to a no-op listener; row clicks go to ItemClickHandler4.
            settlementList.setOnItemLongClickListener(new NoOpLongClickListener());
		} catch (Exception e) {
			AppHelper.logException("setSettlementDataListener", e, getClass().getSimpleName());
		}
	}

    @Override
	public final void onSwipeLeft() {
		// A left swipe runs the same save-and-close check as the done path.
		saveAndClose();
	}

	@Override
	public final void onBackPressed() {
		// Back closes the screen without writing anything queued in the pending maps.
		finish();
	}

	@Override
	public final void onMenuIconSelected(int id) {
		try {
			// The add action only clears the inputs and selection so the next save adds a new row;
			// it is refused once the balance is already zero.
			if (id == 101) {
				try {
					if (cashBalance != 0) {
						selectedIndex = -1;
						amountEdit.setText("");
						descSpinner.setSelection(0);
					} else {
	                    MessageBuilder.create(this, 0, 2, getString(R.string.Msg_Failed)).show();
					}
				} catch (Exception e) {
					AppHelper.logException("btnAdd", e, getClass().getSimpleName());
				}
			} else if (id == R.id.item_done) {
				onSaveClicked();
			} else if (id == R.id.item_next) {
				onSaveClicked();
			} else if (id == 123) {
				changeScreen();
			} else if (id == 124) {
				changeScreen();
			}
		} catch (Exception e) {
			AppHelper.logException("onOptionsItemSelected2", e, getClass().getSimpleName());
		}
	}

	/**
	 * Toggles between cash mode (code 24, detail type 1, cash title) and expense mode (code 20,
	 * detail type 2, expenses title). Either way the chosen description and list type are cleared,
	 * so a save needs a new spinner choice.
	 */
	public final void changeScreen() {
		if (!isCashMode) {
			selectedDescription = "";
			spinnerButton.setText(selectedDescription);
			selectedListType = 0;
			listTypeCode = 24;
			detailTypeCode = 1;
			isCashMode = true;
			ViewUtils2.setMenuItemVisible((Toolbar) findViewById(R.id.toolbar_footer), 124, false);
			ViewUtils2.setMenuItemVisible((Toolbar) findViewById(R.id.toolbar_footer), 123, true);
			titleText.setText(R.string.TitleText_CashBalance);
		} else {
			selectedDescription = "";
			spinnerButton.setText(selectedDescription);
			selectedListType = 0;
			listTypeCode = 20;
			detailTypeCode = 2;
			isCashMode = false;
			ViewUtils2.setMenuItemVisible((Toolbar) findViewById(R.id.toolbar_footer), 123, false);
			ViewUtils2.setMenuItemVisible((Toolbar) findViewById(R.id.toolbar_footer), 124, true);
			titleText.setText(R.string.LblText_Expenses);
		}

		amountEdit.setText("");
		loadDescriptionSpinner(listTypeCode);
        try {
            // Filtering again from allSettlements keeps rows added or edited in the other mode,
            // since both lists hold the same ItemInfo objects.
            filteredSettlements.clear();
            for (int i = 0; i < allSettlements.size(); i++) {
                ItemInfo itemInfo = (ItemInfo) allSettlements.get(i);
                if(itemInfo.quantity == detailTypeCode){
                    filteredSettlements.add(itemInfo);
                }
            }
            refreshList();
        } catch (Exception e) {
            AppHelper.logException("filterSettlementData", e, getClass().getSimpleName());
        }
	}

	public void spinnerDescClick(View v) {
		descSpinner.performClick();
	}

	public final void addSettlement() {
		try {
            ItemInfo item;
            item = new ItemInfo();
            item.description = selectedDescription;
            // A blank, decimal or out-of-range amount makes Integer.valueOf throw before
            // lastEndDayId is raised, so nothing is added and the error is only logged.
            item.sequence = Integer.valueOf(amountEdit.getText().toString());
            item.quantity = detailTypeCode;
            item.amount = selectedListType;
            // Example: with stored ids up to 5 and lastEndDayId at 5, the new row gets id 6, and
            // since 5 < 6 it is queued in addedMap under 6.
            item.status = ++lastEndDayId;
            filteredSettlements.add(item);
            allSettlements.add(item);

            // Entries with an id above the last stored one are new inserts
            if (dataHelper.getMaxNewEndDayId() < lastEndDayId) {
                mapInsertData(item);
            }
            refreshList();
		} catch (Exception e) {
			AppHelper.logException("addSettlementData", e, getClass().getSimpleName());
		}
	}

    /**
     * Static, so the activity is passed in explicitly; it copies a row's amount and description
     * into the inputs for editing.
     */
    public static void setSelectedSetlementData(EndDaySettlement settlement, ItemInfo item) {
        try {
            settlement.amountEdit.setText(String.valueOf(item.sequence));
            // The description is looked up by text in the spinner adapter of the current mode.
            int position = ((ArrayAdapter) settlement.descSpinner.getAdapter()).getPosition(item.description);
            settlement.descSpinner.setSelection(position);
        } catch (Exception e) {
            AppHelper.logException("setSelectedSetlementData", e, settlement.getClass().getSimpleName());
        }
    }

	/**
	 * The pending inserts, updates and deletes are written only when the balance is exactly 0 and
	 * some collection exists. If a write fails it is logged, the failure message is shown and
	 * the screen stays open.
	 */
	public final void saveAndClose() {
		try {
			if (cashBalance == 0 && totalCollected != 0) {
				try {
					if (addedMap != null) {
						dataHelper.insertSettlementData(addedMap);
					}
					if (updatedMap != null) {
						dataHelper.updateSettlementData(updatedMap);
					}
					if (deletedIds != null) {
						dataHelper.deleteSettlementData(deletedIds);
					}
				} catch (Exception e) {
					AppHelper.logException("setSettlementData", e, SettlementStore.class.getSimpleName());
					MessageBuilder.create(this, 0, 2, getString(R.string.Msg_Failed)).show();
					return;
				}
				// Runs only after all three pending writes succeed; the named statement gets an
				// empty parameter map, and its failure is only logged, so the success message
				// still shows.
				VelmetixPreSalesMain app = (VelmetixPreSalesMain) getApplicationContext();
				try {
					app.database.execute("clsStartDay_SetEndDaySettlementDetails", new HashMap());
				} catch (Exception e) {
					AppHelper.logException("setEndDaySettlementDetails", e, StartDayManager.class.getSimpleName());
				}
                MessageBuilder.create(this, 0, 4, getString(R.string.Msg_SavedSuccessfully)).show();
                finish();
			} else if (cashBalance == 0) {
                finish();
			} else {
                MessageBuilder.create(this, 0, 2, getString(R.string.Msg_Failed)).show();
			}
		} catch (Exception e) {
			AppHelper.logException("btnDone", e, getClass().getSimpleName());
		}

	}

	/**
	 * Adding or editing is allowed only while some balance remains and some cash was collected. A
	 * list type choice (non-zero) and a non-empty amount are both required; selectedIndex then
	 * picks update over add.
	 */
	public final void onSaveClicked() {
		try {
			if (cashBalance == 0) {
                MessageBuilder.create(this, 0, 2, getString(R.string.Msg_Failed)).show();
			} else if (totalCollected == 0) {
                MessageBuilder.create(this, 0, 1, getString(R.string.Msg_NoCollection)).show();
			} else {
				if (selectedListType != 0 && !amountEdit.getText().toString().equals("")) {
					if (selectedIndex != -1) {
						updateSettlement();
					} else {
						addSettlement();
					}
				} else {
                    MessageBuilder.create(this, 0, 3, getString(R.string.Msg_Enter_data)).show();
				}
			}
		} catch (Exception e) {
			AppHelper.logException("btnUpdate", e, getClass().getSimpleName());
		}
	}

    @Override
    public final void onDialogAction(int requestCode) {
        try {
            // Runs after the delete confirmation; the row to delete is the one at selectedIndex in
            // the shown list.
            if (requestCode == deleteRequestCode) {
                try {
                    AppHelper.writeLogWithLevel(3, "Delete settlement data - Yes clicked", getClass().getSimpleName(), "NAV");

                    if (selectedIndex != -1) {
                        ItemInfo item;
                        for (int i = 0; i < allSettlements.size(); i++) {
                            item = (ItemInfo) allSettlements.get(i);

                            // Rows are matched by EndDayID, which stays unique because new rows
                            // take ids above the stored maximum.
                            if (item.status == ((ItemInfo) filteredSettlements.get(selectedIndex)).status) {
                                allSettlements.remove(i);

                                // Already stored entries are marked for deletion, new ones are dropped from the pending maps
                                if (item.status <= dataHelper.getMaxNewEndDayId() && dataHelper.getMaxNewEndDayId() != 0) {
                                    try {
                                        deletedIds.add(item.status);
                                    } catch (Exception e) {
                                        AppHelper.logException("mapDeleteData", e, getClass().getSimpleName());
                                    }
                                } else {
                                    for (Object o : addedMap.keySet()) {
                                        // Keys were stored as boxed EndDayIDs, so the cast unboxes
                                        // them for the comparison.
                                        int key = (int) o;
                                        if (key == item.status) {
                                            addedMap.remove(key);
                                            // Breaking right after remove stops the loop before
                                            // the key set iterator is used again, which would
                                            // throw ConcurrentModificationException.
                                            break;
                                        }
                                    }

                                    for (Object o : updatedMap.keySet()) {
                                        int key = (int) o;
                                        if (key == item.status) {
                                            updatedMap.remove(key);
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        // selectedIndex is reset after the removal, so the next save adds a new
                        // row.
                        filteredSettlements.remove(selectedIndex);
                        selectedIndex = -1;
                        refreshList();
                    }
                } catch (Exception e) {
                    AppHelper.logException("deleteSettlementData", e, getClass().getSimpleName());
                }
            }
        } catch (Exception e) {
            AppHelper.logException("doOkClick", e, getClass().getSimpleName());
        }
    }

    /**
     * The adapter is rebuilt from filteredSettlements on every call, and the balance is recomputed
     * with it, so the totals always follow the current lists.
     */
    public final void refreshList() {
        try {
            settlementList.setAdapter(new EndDaySettlementAdapter(this, filteredSettlements));
            recalculateBalance();
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btn_Next));
        } catch (Exception e) {
            AppHelper.logException("setAdapter", e, getClass().getSimpleName());
        }
    }

	/**
	 * Edits the shown row in place; allSettlements holds the same object, so it changes too. The
	 * detail type is never changed here.
	 */
	public final void updateSettlement() {
		try {
            ((ItemInfo) filteredSettlements.get(selectedIndex)).sequence = Integer.valueOf(amountEdit.getText().toString());
            ((ItemInfo) filteredSettlements.get(selectedIndex)).description = selectedDescription;
            ((ItemInfo) filteredSettlements.get(selectedIndex)).amount = selectedListType;

            for (int i = 0; i < allSettlements.size(); i++) {
                ItemInfo itemInfo = (ItemInfo) allSettlements.get(i);
                if (itemInfo.status == ((ItemInfo) filteredSettlements.get(selectedIndex)).status) {
                    // Rows with an id up to the highest stored one are already stored, so they are
                    // queued as updates; new rows are queued again as inserts.
                    if (itemInfo.status <= dataHelper.getMaxNewEndDayId() && dataHelper.getMaxNewEndDayId() != 0) {
                        mapUpdateData(itemInfo);
                    } else {
                        // A new row is queued again under the same id so the pending insert
                        // carries the edited values.
                        for (Object o : addedMap.keySet()) {
                            int key = (int) o;
                            if (key == itemInfo.status) {
                                addedMap.remove(key);
                                mapInsertData(itemInfo);
                                break;
                            }
                        }
                    }
                    break;
                }
            }

            refreshList();
		} catch (Exception e) {
			AppHelper.logException("updateSettlementData", e, getClass().getSimpleName());
		}
	}

    /**
     * The sum covers allSettlements, not just the shown rows, so both modes count. Example:
     * collected 1000, detail type 1 rows total 700, type 2 rows total 100, so the balance is 1000
     * - (700 + 100) = 200.
     */
    public final void recalculateBalance() {
		try {
			// Totals restart at zero because the whole list is summed again on every call.
			totalIncome = 0.0;
			totalExpenses = 0.0;
            ItemInfo item;
			for (int i = 0; i < allSettlements.size(); i++) {
                item = (ItemInfo) allSettlements.get(i);
				// Rows whose detail type is neither 1 nor 2 are left out of both totals.
				if (item.quantity == 1) {
					totalIncome += item.sequence;
				} else if (item.quantity == 2) {
					totalExpenses += item.sequence;
				}
			}
			// A balance of exactly 0 is what saveAndClose requires before writing and what blocks
			// further adds.
			cashBalance = totalCollected - (totalIncome + totalExpenses);
			txtTotal.setText(String.valueOf(totalCollected));
			txtBalance.setText(String.valueOf(cashBalance));
		} catch (Exception e) {
			AppHelper.logException("getBalanceAmount", e, getClass().getSimpleName());
		}
	}

	/**
	 * Fills the spinner from the reason list for the given code. spinnerItems gets one code and
	 * description pair per spinner entry in the same order, so a spinner position also indexes
	 * spinnerItems. With no cursor the spinner gets an empty adapter.
	 */
	public final void loadDescriptionSpinner(int code) {
		try {
			spinnerItems = new ArrayList();
			Cursor cr = DbCommon.getReasonList(code, this);
			final ArrayAdapter<String> dataAdapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
			ArrayAdapter<String> dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			if (cr != null) {
				if (cr.moveToFirst()) {
					do {
                        CodeMessage codeMessage = new CodeMessage();
						codeMessage.code = Integer.valueOf(cr.getString(cr.getColumnIndex("ListIDCode")));
						codeMessage.message = cr.getString(cr.getColumnIndex("Description"));
						dataAdapter.add(cr.getString(cr.getColumnIndex("Description")));
						spinnerItems.add(codeMessage);
					} while (cr.moveToNext());
				}

				cr.close();
			}

			descSpinner.setAdapter(dataAdapter);
			// The selection listener is built with code 1 and this activity.
			descSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(1, this));
		} catch (Exception e) {
			AppHelper.logException("loadAdvanceSpinner2", e, getClass().getSimpleName());
		}
	}

    /**
     * Keyed by the row's own EndDayID. In addSettlement that is the id just given to the item.
     */
    public final void mapInsertData(ItemInfo item) {
        try {
            // Values are stored as strings; a second put for the same id replaces the earlier
            // fields.
            HashMap<String, String> fields = new HashMap<>();
            fields.put("Amount", String.valueOf(item.sequence));
            fields.put("ListTypeCode", String.valueOf(item.amount));
            fields.put("DetailTypeCode", String.valueOf(item.quantity));
            addedMap.put(item.status, fields);
        } catch (Exception e) {
            AppHelper.logException("mapInsertData", e, getClass().getSimpleName());
        }
    }

    /**
     * Holds only amount and list type code, since an update never changes a row's detail type; a
     * later update of the same row replaces the earlier entry.
     */
    public final void mapUpdateData(ItemInfo item) {
        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("Amount", String.valueOf(item.sequence));
            fields.put("ListTypeCode", String.valueOf(item.amount));
            updatedMap.put(item.status, fields);
        } catch (Exception e) {
            AppHelper.logException("mapUpdateData", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        // Clears the loaded mark set by markActivityLoaded in onCreate, so the screen can be
        // opened again.
        AppUtils.removeLoadedActivity(this, "EndDaySettlement - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logs a screen view each time the screen comes back to the front.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
