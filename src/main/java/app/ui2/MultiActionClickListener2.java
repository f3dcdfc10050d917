/*
 * Handles plain, undebounced clicks for four list screens, with kind choosing how the untyped
 * source, holder and position are read. Kind 0 toggles a merchandise pick row between done and not
 * done, and kind 1 opens a dashboard picked from a JSON list. Kind 2 toggles a document's
 * selection on the print tab, and any other kind marks a cash collection row as selected. The
 * three-argument constructor always sets kind 1 and takes a dashboard adapter with a filter text
 * array. The four-argument one takes any kind, so its caller must pass objects matching that
 * branch's casts.
 */
package app.ui2;

import android.content.res.Resources;
import android.view.View;

import app.ui.ActionRunnable;
import app.ui.DashboardAdapter;
import app.ui.PrintFutureCallback;
import app.ui4.PrintListAdapter;
import app.ui4.PrintTabFragment;
import app.ui5.CollectionFilterAdapter;
import app.ui5.CashCollectionHolder;
import app.util4.AppHelper;
import app.util4.ProductLevel;

import com.evdenor.xnapppresales.embeddedashboard.QsDashboardActivity;
import com.evdenor.xnapppresales.forms.MerchandisePickList;
import com.evdenor.xnappsales.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public final class MultiActionClickListener2 implements View.OnClickListener {
    
    /**
     * source is the adapter and holder the row map, view holder or filter array; their real types
     * depend on kind.
     */
    public final Object source;
    public final Object holder;
    public final int position;
   public final int kind;

    public MultiActionClickListener2(DashboardAdapter dashboardAdapter, int position, String[] filterTexts) {
       this.kind = 1;
        this.source = dashboardAdapter;
        this.position = position;
        this.holder = filterTexts;
    }

    public MultiActionClickListener2(Object source, Object holder, int position, int kind) {
        this.kind = kind;
        this.source = source;
        this.holder = holder;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object source = this.source;
        Object holder = this.holder;
        int position = this.position;
       switch (this.kind) {
            case 0:
                ListItemAdapter listItemAdapter = (ListItemAdapter) source;
                SettlementRowHolder settlementRowHolder = (SettlementRowHolder) holder;
                // The current state is read by comparing the icon's drawable constant state with
                // the done drawable, so the icon shown is what decides which way the toggle goes.
                try {
                    // Toggles the row between done and not done.
                    boolean isDone = settlementRowHolder.iconView.getDrawable().getConstantState().equals(((MerchandisePickList) listItemAdapter.source).getResources().getDrawable(R.drawable.gi_done).getConstantState());
                    try {
                        if (isDone) {
                            settlementRowHolder.iconView.setImageDrawable(((MerchandisePickList) listItemAdapter.source).getResources().getDrawable(R.drawable.gi_notdone));
                            HashMap hashMap = new HashMap();
                            // The pick list keeps separate row lists for item and category levels;
                            // filterLevel picks the one that position indexes, and column 3 of
                            // that row is set to "0" for not done or "1" for done to match the new
                            // icon.
                            if (((MerchandisePickList) listItemAdapter.source).filterLevel == ProductLevel.Item) {
                                hashMap = (HashMap) ((MerchandisePickList) listItemAdapter.source).itemRows.get(position);
                                hashMap.put(MerchandisePickList.COLUMN_NAMES[3], "0");
                                ((MerchandisePickList) listItemAdapter.source).itemRows.set(position, hashMap);
                            } else {
                                hashMap = (HashMap) ((MerchandisePickList) listItemAdapter.source).categoryRows.get(position);
                                hashMap.put(MerchandisePickList.COLUMN_NAMES[3], "0");
                                ((MerchandisePickList) listItemAdapter.source).categoryRows.set(position, hashMap);
                            }
                        } else {
                            settlementRowHolder.iconView.setImageDrawable(((MerchandisePickList) listItemAdapter.source).getResources().getDrawable(R.drawable.gi_done));
                            HashMap hashMap2 = new HashMap();
                            if (((MerchandisePickList) listItemAdapter.source).filterLevel == ProductLevel.Item) {
                                hashMap2 = (HashMap) ((MerchandisePickList) listItemAdapter.source).itemRows.get(position);
                                hashMap2.put(MerchandisePickList.COLUMN_NAMES[3], "1");
                                ((MerchandisePickList) listItemAdapter.source).itemRows.set(position, hashMap2);
                            } else {
                                hashMap2 = (HashMap) ((MerchandisePickList) listItemAdapter.source).categoryRows.get(position);
                                hashMap2.put(MerchandisePickList.COLUMN_NAMES[3], "1");
                                ((MerchandisePickList) listItemAdapter.source).categoryRows.set(position, hashMap2);
                            }
                        }
                    } catch (Resources.NotFoundException e) {
                        // A missing drawable resource is only logged, under the same label in both
                        // catches.
                        AppHelper.logException("getView,setOnClickListener", e, MultiActionClickListener2.class.getSimpleName());
                    }
                } catch (Resources.NotFoundException e2) {
                    AppHelper.logException("getView,setOnClickListener", e2, MultiActionClickListener2.class.getSimpleName());
                }

                return;
            case 1:
                // The adapter's items field holds a PrintFutureCallback whose future is the
                // dashboard activity and whose completer is the JSON array of dashboards, indexed
                // by list position.
                PrintFutureCallback printFutureCallback = (PrintFutureCallback) ((DashboardAdapter) source).items;
                // Only the first string of the filter array is used.
                String filterText = ((String[]) holder)[0];
                printFutureCallback.getClass();
                try {
                    QsDashboardActivity qsDashboardActivity = (QsDashboardActivity) printFutureCallback.future;
                    qsDashboardActivity.filterText = filterText;
                    String dashboardId = ((JSONArray) printFutureCallback.completer).getJSONObject(position).getString("dashboardId");
                    // The dashboard load runs on a new thread; a position past the array or an
                    // entry without a dashboardId string throws JSONException, which is only
                    // logged.
                    new Thread(new ActionRunnable(qsDashboardActivity, 0, "QuickSightDashboard", dashboardId)).start();
                    return;
                } catch (JSONException e3) {
                    AppHelper.logException("onItemClick ", e3, PrintFutureCallback.class.getSimpleName());
                    return;
                }

            case 2:
                PrintListAdapter printListAdapter = (PrintListAdapter) source;
                // Column 6 of the row map holds "1" when the document is selected; if that key is
                // absent the value is null and the equals call throws.
                boolean isSelected = ((String) ((HashMap) holder).get(printListAdapter.owner.columnKeys[6])).equals("1");
                if (isSelected) {
                    ((HashMap) holder).put(printListAdapter.owner.columnKeys[6], "0");
                    printListAdapter.owner.documentList.set(position, (HashMap) holder);

                   // After deselecting a row, the select-all flag ends false and the select-all
                   // image is set to the plain background.
                   PrintTabFragment printTabFragment = printListAdapter.owner;
                   printTabFragment.selectAllChecked = true;
                   printTabFragment.selectAllImage.setBackgroundResource(R.drawable.rounded_white_bg_two);
                   PrintTabFragment printTabFragment2 = printListAdapter.owner;
                   printTabFragment2.selectAllChecked = false;
                   printTabFragment2.updateDocumentEntry((HashMap) holder);
                } else {
                    ((HashMap) holder).put(printListAdapter.owner.columnKeys[6], "1");
                   printListAdapter.owner.documentList.set(position, (HashMap) holder);
                    // Selecting a row leaves the select-all flag and image as they were.
                    printListAdapter.owner.updateDocumentEntry((HashMap) holder);
               }

                // The whole list is redrawn so the changed row shows its new state.
                printListAdapter.notifyDataSetChanged();
                return;

            default:
                CashCollectionHolder viewHolder = (CashCollectionHolder) holder;
                CollectionFilterAdapter collectionFilterAdapter = (CollectionFilterAdapter) source;
                int adapterPosition = viewHolder.getAdapterPosition();
                if (adapterPosition != -1) {
                    collectionFilterAdapter.selectedPosition = adapterPosition;
                }
                // selectedPosition ends as the position captured at construction, the same value
                // passed to the row-selected callback below.
                collectionFilterAdapter.selectedPosition = position;
                collectionFilterAdapter.notifyDataSetChanged();
                // The callback runs after the selection is stored and a redraw requested, so it
                // sees the new selectedPosition.
                collectionFilterAdapter.listener.onRowSelected(position);
                return;
        }
    }
}
