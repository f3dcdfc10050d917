package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHelper;

import app.data.PromotionCalculator;

import app.data2.InvoiceTransaction;

import app.model.OrderLine2;

import app.print.DbCommon;

import app.ui5.RefusalReasonAdapter;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class RefusalDeliveryReasonEntry extends VelmetixBaseActivity {

	public RecyclerView reasonList;

	public ArrayList reasonItems;
	public TextView countText;
	public ArrayAdapter reasonSpinnerAdapter;
	public RefusalReasonAdapter reasonListAdapter;
	public final int YES_CODE = 1;
	public final int NO_CODE = 2;

   @Override
	public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        try {
            if (AppUtils.markActivityLoaded(this)) {
                finish();
        		return;
        	}

        	setContentView(R.layout.refusal_delivery_reason);

            setupToolbars(true,
                    true,
                    true,
                    true,
                    true,
                    new int[]{R.id.item_next},
                    new int[]{102},
                    getString(R.string.TitleText_Refusal_Reason));

        	initViews();
        } catch (Exception ex) {
        	AppHelper.logError("onCreate", ex, getClass().getSimpleName());
        }
    }

   public final void initViews() {
       try {
           reasonList = findViewById(R.id.rvRefusalReasonList);
           countText = findViewById(R.id.tvLine);

           loadReasonList();
           countText.setText("L: " + InvoiceTransaction.batchLines.size());
           RefusalReasonAdapter adapter = new RefusalReasonAdapter();
           adapter.activity = this;
           adapter.reasonAdapter = reasonSpinnerAdapter;
           adapter.categories = reasonItems;
           adapter.items = InvoiceTransaction.batchLines;
           reasonListAdapter = adapter;
           reasonList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
           reasonList.setAdapter(reasonListAdapter);
       } catch (Exception ex) {
           AppHelper.logError("initialize", ex, getClass().getSimpleName());
       }
   }

   public final void loadReasonList() {
       try {
           reasonItems = new ArrayList<>();
           reasonSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
           reasonSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
           reasonSpinnerAdapter.add("");
           Cursor cReasonCursor = DbCommon.getReasonList(63, this);
           DbCategoryBase dbCategoryBase;
           if (cReasonCursor != null) {
               if (cReasonCursor.moveToFirst()) {
                   do {
                       dbCategoryBase = new DbCategoryBase();
                       dbCategoryBase.categoryNumber = cReasonCursor.getString(cReasonCursor.getColumnIndex("ListIDCode"));
                       dbCategoryBase.categoryDescription = cReasonCursor.getString(cReasonCursor.getColumnIndex("Description"));
                       dbCategoryBase.subCount = cReasonCursor.getInt(cReasonCursor.getColumnIndex("ListTypeCode"));
                       reasonItems.add(dbCategoryBase);
                       reasonSpinnerAdapter.add(dbCategoryBase.categoryDescription);
                   } while (cReasonCursor.moveToNext());
               }
               cReasonCursor.close();
           }
       } catch (Exception ex) {
           AppHelper.logError("loadReasonList", ex, getClass().getSimpleName());
       }
   }

	// Filters the lines by description in the current language
	@Override
	public final void onSearchTextChanged(String searchText) {
		ArrayList lines = InvoiceTransaction.batchLines;
		try {
			ArrayList filtered = new ArrayList<>();
			if (lines != null) {
				for (int i = 0; i < lines.size(); i++) {
					OrderLine2 line = (OrderLine2) lines.get(i);
					String languageCode = AppHelper.language;
					if (languageCode != null && languageCode.length() != 0
							&& !AppHelper.language.equalsIgnoreCase(getResources().getString(R.string.LblText_English))) {
						if (line.descriptionAlt.toUpperCase().contains(searchText.toUpperCase())) {
							filtered.add(line);
						}
					} else if (line.description.toUpperCase().contains(searchText.toUpperCase())) {
						filtered.add(line);
					}
				}
				RefusalReasonAdapter adapter = reasonListAdapter;
				adapter.items = filtered;
				adapter.notifyDataSetChanged();
				countText.setText("L: " + filtered.size());
			}
		} catch (Exception ex) {
			AppHelper.logError("searchText", ex, getClass().getSimpleName());
		}
	}

   @Override
    public final void onDestroy() {
		AppUtils.removeLoadedActivity(this, "RefusalReason - onDestroy");
		super.onDestroy();
    }


    // Ask for confirmation before leaving on the hardware back key
    @Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	try {
                showAlertDialog(getString(R.string.Msg_Prompt),
                        getString(R.string.Msg_DoUWantGoBack),
                        NO_CODE,
                        false,
                        true,
                        getString(R.string.Msg_Yes),
                        getString(R.string.Msg_No));
	    	} catch (Exception ex) {
				AppHelper.logError("setBackView", ex, getClass().getSimpleName());
	    	}
	    	return true;
		}
		return false;
	}

	@Override
    @SuppressWarnings("cast")
    public final boolean onMenuItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.item_next) {
			boolean shouldDeliver = false;
        	try {
            	// Every line needs a reason code selected
                for (int i = 0; i < InvoiceTransaction.batchLines.size(); i++) {
                    OrderLine2 refusedLine;
                    refusedLine = (OrderLine2) InvoiceTransaction.batchLines.get(i);
                    if (!refusedLine.reasonCode.equals("-1")) {
                    	shouldDeliver = true;
                    }
                    if (refusedLine.reasonCode.equals("-1")) {
                    	shouldDeliver = false;
                    	break;
                    }
                }

                if (shouldDeliver) {
                	showAlertDialog(getString(R.string.Msg_Prompt),
                            getString(R.string.Msg_Refusal_Reason),
                            YES_CODE,
                            false,
                            false,
                            getString(R.string.Msg_Yes),
                            getString(R.string.Msg_No));
                } else {
                	MessageBuilder.create(this,
                            0,
                            3,
                            getString(R.string.Msg_ReasonMandatory)).show();
                }
                return true;
	    	} catch (Exception ex) {
                AppHelper.logError("btnDone", ex, getClass().getSimpleName());
	    	}
	    	return true;
		}
		return false;
	}

	@Override
	public final void onDialogAction(int iAlertMsgType) {
           if (iAlertMsgType == YES_CODE) {

                setResult(RESULT_OK);
                finish();
			} else if (iAlertMsgType == NO_CODE) {
                PromotionCalculator promotionCalculator = new PromotionCalculator(this);
                promotionCalculator.cancelPreviousPromotion();
				AppHelper.writeLogWithLevel(4,"setBackView: Finish - Cancelled :: iAlertMsgType ->" + iAlertMsgType, getClass().getSimpleName(), "NAV");
				setResult(RESULT_CANCELED);
				finish();
				AppUtils.saveHistoryToFile(this);
			}
	}

	@Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(),getClass().getSimpleName());
    }

}
