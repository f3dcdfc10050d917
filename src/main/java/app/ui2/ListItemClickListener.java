/*
 * Routes list-row clicks by the type given at construction. Type 0 treats the activity as
 * MainMenu, takes the menu item at the clicked position and, if it is enabled, dispatches on its
 * priority to start-of-day, inventory, customer or beat selection, end of day, info, config,
 * reports, sync or a deep link. Any other type treats the activity as FilterOrderHistory and
 * finishes it with the chosen order-status index as its result. Each menu branch writes a verbose
 * navigation log before acting.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.evdenor.xnapppresales.forms.BeatSelectionV2;
import com.evdenor.xnapppresales.forms.ConfigV1;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.FilterOrderHistory;
import com.evdenor.xnapppresales.forms.InfoMenu;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.OrderHistoryList;
import com.evdenor.xnapppresales.forms.ReportsMenu;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnapppresales.forms.startendday.OdometerActivity;
import com.evdenor.xnapppresales.forms.startendday.StartRound;
import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.data.CallSummaryStore;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.StartDayManager;
import app.model2.Choice;
import app.model2.Prioritized;
import app.ui5.RowClickListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

public final class ListItemClickListener extends RowClickListener {
    /**
     * 0 selects the main-menu branch and every other value selects the filter branch; the activity
     * must be of the class that branch casts to, or the cast throws.
     */
    public final int type;
    public final Activity activity;

    public ListItemClickListener(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onRowClick(AdapterView parent, View view, int position) {
        switch (this.type) {
            case 0: {
                MainMenu mainMenu = (MainMenu) this.activity;
                // The position indexes routeMenuItems directly, so that list must be in the same
                // order as the rows shown.
                Prioritized menuItem = (Prioritized) mainMenu.routeMenuItems.get(position);
                int priority = menuItem.priority;
                // A disabled item ignores the click entirely.
                if (menuItem.enabled) {
                    switch (priority) {
                        case 0:
                            AppHelper.writeLogWithLevel(Log.VERBOSE, "MainMenu setVanSalesMenuList Case 0:", ListItemClickListener.class.getSimpleName(), "NAV");

                            try {
                                // With startDayFlag above 0, odometer capture comes first
                                // (tripMode 0) and reports back under REQUEST_STARTROUTE.
                                // Otherwise the start day is saved at once, call summary details
                                // are set up, and StartRound opens.
                                if (RouteSettings.startDayFlag > 0) {
                                    Intent intent = new Intent(mainMenu, OdometerActivity.class);
                                    OdometerActivity.tripMode = 0;
                                    mainMenu.startActivityForResult(intent, mainMenu.REQUEST_STARTROUTE);
                                } else {
                                    StartDayManager startDayManager = new StartDayManager(mainMenu);
                                    // Set before saveStartDay so the saved start day carries a
                                    // zero odometer reading.
                                    startDayManager.startOdometer = 0;
                                    startDayManager.saveStartDay();
                                    (new CallSummaryStore(mainMenu)).setCallSummaryDetails();
                                    CommonMethods.startPendingIntent(mainMenu, new Intent(mainMenu, StartRound.class), 0);
                                }
                            } catch (Exception e) {
                                // A failure here is only logged, so no screen opens.
                                AppHelper.logException("startDayActivity", e, AppConstants.logTag);
                            }
                            break;
                        case 1: {
                            AppHelper.writeLogWithLevel(Log.VERBOSE, "MainMenu setVanSalesMenuList Case 1:", ListItemClickListener.class.getSimpleName(), "NAV");
                            Intent intent = new Intent(mainMenu, InventoryMenu.class);
                            mainMenu.startActivityForResult(intent, mainMenu.REQUEST_POST_SYNC);
                            break;
                        }
                        case 2: {
                            AppHelper.writeLogWithLevel(Log.VERBOSE, "MainMenu setVanSalesMenuList Case 2:", ListItemClickListener.class.getSimpleName(), "NAV");
                            Intent intent;
                            long availableStorage = AppUtils.getAvailableInternalMemorySize();
                            // The check only applies when a positive size is reported. For
                            // example, with minimumStorage 500 and 300 available, the alert shows;
                            // a reading of 0 skips the check and navigation proceeds.
                            if (availableStorage > 0L && LocationSettings.minimumStorage > availableStorage) {
                                StringBuilder message = new StringBuilder();
                                message.append("DeviceMinimumStorage: ");
                                message.append(LocationSettings.minimumStorage);
                                message.append(":: Available Storage : ");
                                message.append(availableStorage);
                                AppHelper.writeLogWithLevel(2, message.toString(), ListItemClickListener.class.getSimpleName(), "NAV");
                                AppUtils.showAlertDialog(mainMenu, mainMenu.getString(R.string.Msg_LowMemory), mainMenu.getString(R.string.Msg_Disp_AlertLowMemory));
                                // On low storage no target screen is chosen.
                                intent = null;
                            } else {
                                int routeType = RouteControlRepository.routeType;
                                // Route type 6 always goes to customer selection. Type 12 goes
                                // there only when customerSelectionFlag is 1. Every other type
                                // goes to beat selection.
                                if (routeType != 6 && (routeType != 12 || LocationSettings.customerSelectionFlag != 1)) {
                                    intent = new Intent(mainMenu, BeatSelectionV2.class);
                                } else {
                                    intent = new Intent(mainMenu, CustomerSelectionV2.class);
                                    // The customer screen receives the current route week and day
                                    // as extras.
                                    intent.putExtra("WeekNumber", RouteControlRepository.routeWeekNumber);
                                    intent.putExtra("DayNumber", RouteControlRepository.routeDayNumber);
                                }
                            }
                            CommonMethods.startPendingIntent(mainMenu, intent, 0);
                            break;
                        }
                        case 3:
                            AppHelper.writeLogWithLevel(Log.VERBOSE, "MainMenu setVanSalesMenuList Case 3:", ListItemClickListener.class.getSimpleName(), "NAV");
                            // Ending the day only asks for confirmation here; ACTION_END_DAY
                            // identifies the request to the activity's dialog handling.
                            mainMenu.showAlertDialog(mainMenu.getString(R.string.Msg_Prompt), mainMenu.getString(R.string.Msg_DoUWantToContinue), mainMenu.ACTION_END_DAY, false, false, mainMenu.getString(R.string.Msg_Yes), mainMenu.getString(R.string.Msg_No));
                            break;
                        case 4:
                            AppHelper.writeLogWithLevel(Log.VERBOSE, "MainMenu setVanSalesMenuList Case 4:", ListItemClickListener.class.getSimpleName(), "NAV");
                            CommonMethods.startPendingIntent(mainMenu, new Intent(mainMenu, InfoMenu.class), 0);
                            break;
                        case 5: {
                            AppHelper.writeLogWithLevel(Log.VERBOSE, "MainMenu setVanSalesMenuList Case 5:", ListItemClickListener.class.getSimpleName(), "NAV");
                            Intent intent = new Intent(mainMenu, ConfigV1.class);
                            intent.putExtra("CallingActivity", "Sync");
                            // The config screen is started with request code 8 and told it was
                            // reached from sync.
                            CommonMethods.startPendingIntent(mainMenu, intent, 8);

                            try {
                                // If the first unregister throws, the second is skipped; the
                                // exception is logged and the click still completes.
                                mainMenu.unregisterReceiver(AppUtils.lock);
                                mainMenu.unregisterReceiver(AppUtils.helper);
                            } catch (Exception e) {
                                AppHelper.logException("setListViewData unregisterReceiver", e, AppConstants.logTag);
                            }
                            break;
                        }
                        case 6:
                            AppHelper.writeLogWithLevel(Log.VERBOSE, "MainMenu setVanSalesMenuList Case 6:", ListItemClickListener.class.getSimpleName(), "NAV");
                            CommonMethods.startPendingIntent(mainMenu, new Intent(mainMenu, ReportsMenu.class), 0);
                            break;
                        case 7: {
                            AppHelper.writeLogWithLevel(Log.VERBOSE, "MainMenu setVanSalesMenuList Case 7:", ListItemClickListener.class.getSimpleName(), "NAV");
                            Intent intent = new Intent(mainMenu, VelmetixSync.class);
                            intent.putExtra("CallingClass", "MainMenu");
                            // The sync screen learns its caller through the CallingClass extra and
                            // reports back under REQUEST_POST_SYNC.
                            CommonMethods.startPendingIntent(mainMenu, intent, mainMenu.REQUEST_POST_SYNC);
                            break;
                        }
                        case 8: {
                            AppHelper.writeLogWithLevel(Log.VERBOSE, "MainMenu setPreSalseMenuList Case 8(B2BDeeplink):", ListItemClickListener.class.getSimpleName(), "NAV");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Opens the configured B2B deep link with whichever app handles
                            // ACTION_VIEW for that URL.
                            intent.setData(Uri.parse(LocationSettings.b2bDeeplinkUrl));
                            mainMenu.startActivity(intent);
                            break;
                        }
                        // Priorities outside 0 to 8 do nothing.
                        default:
                            break;
                    }
                }
                return;
            }
            default: {
                AppHelper.writeLogWithLevel(Log.VERBOSE, "Filter Selected", "FilterOrderHistory", "TRACE");
                AnalyticsHelper.logEvent("select_filter");
                // The result carries the Choice's own index, not the row position, under the key
                // SELECTEDID.
                int selectedId = ((Choice) OrderHistoryList.orderStatusList.get(position)).index;
                Intent resultIntent = new Intent();
                resultIntent.putExtra("SELECTEDID", selectedId);
                Activity filterActivity = (FilterOrderHistory) this.activity;
                // Finishing hands the selection back to the caller.
                filterActivity.setResult(Activity.RESULT_OK, resultIntent);
                filterActivity.finish();
                return;
            }
        }
    }
}
