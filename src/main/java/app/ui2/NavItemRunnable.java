/*
 * Runs the action for one navigation drawer selection, chosen by menu item id. Each case first
 * logs a select-content analytics event with the item's label and id. It then does one of three
 * things: starts a screen through CommonMethods.startPendingIntent, calls back into the activity,
 * or expands or collapses one of two drawer groups (inventory and settings). Inventory children
 * act only if the matching Prioritized entry in the activity's inventoryMenuItems list, found by
 * priority, is enabled. Opening one group collapses the other, and each toggle writes the
 * activity's expanded flags plus the caller-supplied holder arrays.
 */
package app.ui2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsHelper;
import app.data.AppMode;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.error.ViewUtils2;
import app.model2.Prioritized;
import app.print.LoadSheetPrinter2;
import app.ui4.AlertDialogFragment;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.About;
import com.evdenor.xnapppresales.forms.AttendanceDashboard;
import com.evdenor.xnapppresales.forms.ClaimsPeriodActivity;
import com.evdenor.xnapppresales.forms.ClearDataActivity;
import com.evdenor.xnapppresales.forms.ConfigV1;
import com.evdenor.xnapppresales.forms.DynamicPassword;
import com.evdenor.xnapppresales.forms.InfoMenu;
import com.evdenor.xnapppresales.forms.Notifications;
import com.evdenor.xnapppresales.forms.PurchaseOrderPrev;
import com.evdenor.xnapppresales.forms.ReportsMenu;
import com.evdenor.xnapppresales.forms.UploadLogsActivity;
import com.evdenor.xnapppresales.forms.WalletDetailsActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import com.evdenor.xnapppresales.forms.inventory.EndStock;
import com.evdenor.xnapppresales.forms.inventory.EndStockBatch;
import com.evdenor.xnapppresales.forms.inventory.LRCarryLoad;
import com.evdenor.xnapppresales.forms.inventory.LoadSheetAdj;
import com.evdenor.xnapppresales.forms.inventory.PurchaseInvoiceList;
import com.evdenor.xnapppresales.forms.inventory.TransferLocation;
import com.evdenor.xnapppresales.forms.inventory.VanSpoil;
import com.evdenor.xnapppresales.forms.inventory.VanSpoilBatch;
import com.evdenor.xnapppresales.forms.inventory.VanStockBatch_MainV1;
import com.evdenor.xnapppresales.forms.inventory.VanStock_MainV1;
import com.evdenor.xnapppresales.forms.inventory.WarehouseStock;
import com.evdenor.xnapppresales.xnappdevicecheck.DeviceCompatibilityActivity;
import com.evdenor.xnappsales.R;
import velmetix.tasks.ShareLogTask;

import java.util.Iterator;

/**
 * Holds everything one drawer selection needs, captured when it is built, and runs that selection
 * in run. The array fields act as holders shared with whoever built this object: only slot 0 is
 * read or written here. Values written during run (rebuilt title, tinted icon, new expanded state)
 * stay visible to that caller after run returns.
 */
public final class NavItemRunnable implements Runnable {
    public final VelmetixBaseActivity activity;
    public final int itemId;
    /**
     * Slot 0 gets the rebuilt, colored title of the group header touched last. During the
     * inventory toggle, for example, it is first set to the collapsed settings title and then
     * overwritten with the inventory title.
     */
    public final SpannableString[] titles;
    /**
     * Used only to find the header being collapsed and to set its title; every other lookup goes
     * through activity.navigationView.getMenu().
     */
    public final Menu menu;
    /**
     * Slot 0 gets the inventory header icon after it has been mutated and tinted, in both the
     * inventory toggle and the settings case that collapses inventory.
     */
    public final Drawable[] inventoryIcons;
    /**
     * Slot 0 mirrors the new expanded state of the group that was just toggled. The code then
     * reads it back to pick the tint color, the title color, the arrow layout and, for settings,
     * child visibility.
     */
    public final boolean[] toggleStates;
    /**
     * In both toggle cases this item gets the freshly built group title, so the caller is expected
     * to pass the header item that was selected.
     */
    public final MenuItem menuItem;
    /**
     * Slot 0 gets the settings header icon after mutate and tinting, the mirror of inventoryIcons.
     */
    public final Drawable[] settingsIcons;

    /**
     * Stores each reference as given; the arrays are not copied, so writes to slot 0 in run land
     * in the caller's arrays.
     */
    public NavItemRunnable(VelmetixBaseActivity activity, int itemId, SpannableString[] titles, Menu menu, Drawable[] inventoryIcons, boolean[] toggleStates, MenuItem menuItem, Drawable[] settingsIcons) {
        this.activity = activity;
        this.itemId = itemId;
        this.titles = titles;
        this.menu = menu;
        this.inventoryIcons = inventoryIcons;
        this.toggleStates = toggleStates;
        this.menuItem = menuItem;
        this.settingsIcons = settingsIcons;
    }

    @Override
    public final void run() {
        // Local alias so every case below reads the same activity instance.
        VelmetixBaseActivity activity = this.activity;
        // Every matched case ends in return, except settings, which falls to the break at the end.
        // An id that matches no case does nothing at all, not even the analytics call.
        switch (itemId) {
            case R.id.nav_end_round: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.TitleText_EndRound), String.valueOf(itemId));
                // The whole end-of-round flow is delegated to the activity; nothing else here
                // changes state for this item.
                activity.endRoundOperation();
                return;
            }

            case R.id.nav_inventory: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.lbl_txt_Inventory), String.valueOf(itemId));
                Menu menu = this.menu;
                // Collapse the settings group before toggling the inventory group
                if (activity.settingsExpanded) {
                    // Rebuilds the settings title in plain text_color over its full length,
                    // undoing the highlight it got when it was opened.
                    this.titles[0] = new SpannableString(activity.getResources().getString(R.string.MenuBtnText_Settings));
                    this.titles[0].setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_color)), 0, this.titles[0].length(), 0);
                    menu.findItem(R.id.nav_settings).setTitle(this.titles[0]);
                    this.settingsIcons[0] = activity.navigationView.getMenu().findItem(R.id.nav_settings).getIcon();
                    if (this.settingsIcons[0] != null) {
                        // mutate gives this drawable its own state, so the color filter that
                        // follows does not tint other drawables loaded from the same resource.
                        this.settingsIcons[0].mutate();
                        this.settingsIcons[0].setColorFilter(activity.getResources().getColor(R.color.text_color), PorterDuff.Mode.SRC_ATOP);
                    }
                    // A down arrow marks a collapsed group; the settings case below shows the up
                    // arrow when it opens.
                    activity.navigationView.getMenu().findItem(R.id.nav_settings).setActionView(R.layout.nav_menu_down_arrow);
                    // Hides the same seven settings children that the settings case shows when it
                    // expands, so the two groups are never open together.
                    activity.navigationView.getMenu().findItem(R.id.nav_config).setVisible(false);
                    activity.navigationView.getMenu().findItem(R.id.nav_webcheck).setVisible(false);
                    activity.navigationView.getMenu().findItem(R.id.nav_uplodlogs).setVisible(false);
                    activity.navigationView.getMenu().findItem(R.id.nav_sharelogs).setVisible(false);
                    activity.navigationView.getMenu().findItem(R.id.nav_devicecompact).setVisible(false);
                    activity.navigationView.getMenu().findItem(R.id.nav_about).setVisible(false);
                    activity.navigationView.getMenu().findItem(R.id.nav_cleardata).setVisible(false);
                    // Cleared here so that a later settings tap starts from the collapsed state
                    // and expands.
                    activity.settingsExpanded = false;
                }
                MenuItem menuItem2 = menu.findItem(R.id.nav_stock_request);
                if (VelmetixBaseActivity.groupReceiverRegistered) {
                }
                // Flips the inventory state: collapsed (false) becomes expanded (true) and back.
                // Slot 0 of toggleStates records the new value for the styling steps below.
                activity.inventoryExpanded = !activity.inventoryExpanded;
                this.toggleStates[0] = activity.inventoryExpanded;
                MenuItem inventoryItem = activity.navigationView.getMenu().findItem(R.id.nav_inventory);
                this.inventoryIcons[0] = inventoryItem.getIcon();
                if (this.inventoryIcons[0] != null) {
                    this.inventoryIcons[0].mutate();
                    Drawable drawable = this.inventoryIcons[0];
                    // Expanded uses the app primary color, read through the static
                    // VelmetixBaseActivity.appResources; collapsed returns the icon to text_color.
                    if (this.toggleStates[0] ) {
                        drawable.setColorFilter(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        drawable.setColorFilter(activity.getResources().getColor(R.color.text_color), PorterDuff.Mode.SRC_ATOP);
                    }
                }
                // A new SpannableString is built on every toggle, so the color span of the
                // previous state does not stay on the title.
                this.titles[0] = new SpannableString(activity.getResources().getString(R.string.MenuBtnText_Inventory));
                int titleColor;
                SpannableString charSequence = this.titles[0];
                if (this.toggleStates[0] ) {
                    titleColor = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null);
                } else {
                    titleColor = activity.getResources().getColor(R.color.text_color);
                }
                // Flags 0 applies the span from index 0 to the full title length.
                charSequence.setSpan(new ForegroundColorSpan(titleColor), 0, charSequence.length(), 0);
                // The title goes onto this.menuItem, not onto a fresh nav_inventory lookup, so the
                // caller's header item is what changes.
                this.menuItem.setTitle(this.titles[0]);
                // Down arrow by default, swapped to the up arrow only when the group is now
                // expanded.
                int arrowLayout = R.layout.nav_menu_down_arrow;
                if (this.toggleStates[0] ) {
                    arrowLayout = R.layout.nav_menu_up_arrow;
                }
                activity.navigationView.getMenu().findItem(R.id.nav_inventory).setActionView(arrowLayout);
                // Each Prioritized entry is mapped by its priority value to one fixed child item:
                // 0 out load, 1 in load, 2 stock request, 3 transfer, 4 current stock, 5 load
                // sheet, 6 delivery challan, 7 physical inventory, 8 spoil, 9 purchase invoice.
                // Any other priority is ignored. Visibility is expanded AND enabled: with the
                // group open and enabled false, the child stays hidden but its label is still
                // recolored grey.
                Iterator<Prioritized> it = activity.inventoryMenuItems.iterator();
                while (it.hasNext()) {
                    Prioritized inventoryMenuItem = it.next();
                    switch (inventoryMenuItem.priority) {
                        case 0:
                            activity.navigationView.getMenu().findItem(R.id.nav_out_load).setVisible(activity.inventoryExpanded && inventoryMenuItem.enabled);
                            // Each child's action view holds a TextView with id navItemTitle.
                            // activity.navItemTitle is reassigned for every entry, so after the
                            // loop it points at the last entry's TextView.
                            activity.navItemTitle = (TextView) activity.navigationView.getMenu().findItem(R.id.nav_out_load).getActionView().findViewById(R.id.navItemTitle);
                            // Enabled entries use txt_default and disabled ones use grey. The
                            // label text always comes from the entry, not from the menu resource.
                            activity.navItemTitle.setTextColor(inventoryMenuItem.enabled ? activity.getResources().getColor(R.color.txt_default) : activity.getResources().getColor(R.color.grey));
                            activity.navItemTitle.setText(inventoryMenuItem.label);
                            break;
                        case 1:
                            activity.navigationView.getMenu().findItem(R.id.nav_in_load).setVisible(activity.inventoryExpanded && inventoryMenuItem.enabled);
                            activity.navItemTitle = (TextView) activity.navigationView.getMenu().findItem(R.id.nav_in_load).getActionView().findViewById(R.id.navItemTitle);
                            activity.navItemTitle.setTextColor(inventoryMenuItem.enabled ? activity.getResources().getColor(R.color.txt_default) : activity.getResources().getColor(R.color.grey));
                            activity.navItemTitle.setText(inventoryMenuItem.label);
                            break;
                        case 2:
                            activity.navigationView.getMenu().findItem(R.id.nav_stock_request).setVisible(activity.inventoryExpanded && inventoryMenuItem.enabled);
                            activity.navItemTitle = (TextView) activity.navigationView.getMenu().findItem(R.id.nav_stock_request).getActionView().findViewById(R.id.navItemTitle);
                            activity.navItemTitle.setTextColor(inventoryMenuItem.enabled ? activity.getResources().getColor(R.color.txt_default) : activity.getResources().getColor(R.color.grey));
                            activity.navItemTitle.setText(inventoryMenuItem.label);
                            break;
                        case 3:
                            activity.navigationView.getMenu().findItem(R.id.nav_transfer).setVisible(activity.inventoryExpanded && inventoryMenuItem.enabled);
                            activity.navItemTitle = (TextView) activity.navigationView.getMenu().findItem(R.id.nav_transfer).getActionView().findViewById(R.id.navItemTitle);
                            activity.navItemTitle.setTextColor(inventoryMenuItem.enabled ? activity.getResources().getColor(R.color.txt_default) : activity.getResources().getColor(R.color.grey));
                            activity.navItemTitle.setText(inventoryMenuItem.label);
                            break;
                        case 4:
                            // The current-stock child is touched only when its entry has a
                            // non-empty label. With a null or empty label, its visibility, color
                            // and text are all left as they were, including on collapse.
                            if (inventoryMenuItem.label != null && !inventoryMenuItem.label.isEmpty()) {
                                activity.navigationView.getMenu().findItem(R.id.nav_current_stock).setVisible(activity.inventoryExpanded && inventoryMenuItem.enabled);
                                activity.navItemTitle = (TextView) activity.navigationView.getMenu().findItem(R.id.nav_current_stock).getActionView().findViewById(R.id.navItemTitle);
                                activity.navItemTitle.setTextColor(inventoryMenuItem.enabled ? activity.getResources().getColor(R.color.txt_default) : activity.getResources().getColor(R.color.grey));
                                activity.navItemTitle.setText(inventoryMenuItem.label);
                                break;
                            } else {
                                break;
                            }
                        case 5:
                            activity.navigationView.getMenu().findItem(R.id.nav_load_sheet).setVisible(activity.inventoryExpanded && inventoryMenuItem.enabled);
                            activity.navItemTitle = (TextView) activity.navigationView.getMenu().findItem(R.id.nav_load_sheet).getActionView().findViewById(R.id.navItemTitle);
                            activity.navItemTitle.setTextColor(inventoryMenuItem.enabled ? activity.getResources().getColor(R.color.txt_default) : activity.getResources().getColor(R.color.grey));
                            activity.navItemTitle.setText(inventoryMenuItem.label);
                            break;
                        case 6:
                            activity.navigationView.getMenu().findItem(R.id.nav_delivery_chellan).setVisible(activity.inventoryExpanded && inventoryMenuItem.enabled);
                            activity.navItemTitle = (TextView) activity.navigationView.getMenu().findItem(R.id.nav_delivery_chellan).getActionView().findViewById(R.id.navItemTitle);
                            activity.navItemTitle.setTextColor(inventoryMenuItem.enabled ? activity.getResources().getColor(R.color.txt_default) : activity.getResources().getColor(R.color.grey));
                            activity.navItemTitle.setText(inventoryMenuItem.label);
                            break;
                        case 7:
                            activity.navigationView.getMenu().findItem(R.id.nav_physical_inventory).setVisible(activity.inventoryExpanded && inventoryMenuItem.enabled);
                            activity.navItemTitle = (TextView) activity.navigationView.getMenu().findItem(R.id.nav_physical_inventory).getActionView().findViewById(R.id.navItemTitle);
                            activity.navItemTitle.setTextColor(inventoryMenuItem.enabled ? activity.getResources().getColor(R.color.txt_default) : activity.getResources().getColor(R.color.grey));
                            activity.navItemTitle.setText(inventoryMenuItem.label);
                            break;
                        case 8:
                            activity.navigationView.getMenu().findItem(R.id.nav_ListSpoil).setVisible(activity.inventoryExpanded && inventoryMenuItem.enabled);
                            activity.navItemTitle = (TextView) activity.navigationView.getMenu().findItem(R.id.nav_ListSpoil).getActionView().findViewById(R.id.navItemTitle);
                            activity.navItemTitle.setTextColor(inventoryMenuItem.enabled ? activity.getResources().getColor(R.color.txt_default) : activity.getResources().getColor(R.color.grey));
                            activity.navItemTitle.setText(inventoryMenuItem.label);
                            break;
                        case 9:
                            activity.navigationView.getMenu().findItem(R.id.nav_PurchaseInvoice).setVisible(activity.inventoryExpanded && inventoryMenuItem.enabled);
                            activity.navItemTitle = (TextView) activity.navigationView.getMenu().findItem(R.id.nav_PurchaseInvoice).getActionView().findViewById(R.id.navItemTitle);
                            activity.navItemTitle.setTextColor(inventoryMenuItem.enabled ? activity.getResources().getColor(R.color.txt_default) : activity.getResources().getColor(R.color.grey));
                            activity.navItemTitle.setText(inventoryMenuItem.label);
                            break;
                    }
                }
                // Returns so the settings case below is never reached from here.
                return;
            }

            case R.id.nav_load_sheet: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.MenuBtnText_LoadSheet), String.valueOf(itemId));
                // Linear search for the first entry whose priority equals
                // activity.loadSheetPriority. The search stops at that first match whether or not
                // it is enabled, so a disabled entry blocks any later duplicate.
                int i3 = 0;
                while (true) {
                    if (i3 >= activity.inventoryMenuItems.size()) {
                        break;
                    } else if (activity.inventoryMenuItems.get(i3).priority == activity.loadSheetPriority) {
                        if (activity.inventoryMenuItems.get(i3).enabled) {
                            // Any positive autoLoadSheet value blocks the manual flow and only
                            // shows a message.
                            if (LocationSettings.autoLoadSheet > 0) {
                                MessageBuilder.create(activity, 1, 1, activity.getString(R.string.Msg_AutoLoadsheetEnabled)).show();
                            } else {
                                try {
                                    // Mode 1 checks locally for a new load sheet. Any other mode
                                    // opens the sync screen tagged "InventoryMenu" under
                                    // loadSheetRequestCode, so the activity receives the result.
                                    if (RouteSettings.loadSheetMode == 1) {
                                        LoadSheetPrinter2 loadSheetPrinter = new LoadSheetPrinter2(activity);
                                        // A non-null cursor with at least one row (moveToFirst
                                        // true) means there is a load sheet to adjust. A null
                                        // cursor or zero rows shows the no-load message instead.
                                        Cursor newLoadSheet = loadSheetPrinter.getNewLoadSheet();
                                        if (newLoadSheet != null) {
                                            if (newLoadSheet.moveToFirst()) {
                                                // Closed before the adjust screen starts. The
                                                // isClosed check below then skips a second close on
                                                // this path and still closes the cursor on the empty
                                                // path.
                                                newLoadSheet.close();
                                                CommonMethods.startPendingIntent(activity, new Intent(activity, LoadSheetAdj.class), 0);
                                            } else {
                                                MessageBuilder.create(activity, 1, 2, activity.getString(R.string.Msg_LoadSheet_Noload)).show();
                                            }
                                            if (!newLoadSheet.isClosed()) {
                                                newLoadSheet.close();
                                            }
                                        } else {
                                            MessageBuilder.create(activity, 1, 2, activity.getString(R.string.Msg_LoadSheet_Noload)).show();
                                        }
                                        // Leaves the search loop; in the sync branch the break
                                        // just after the try does the same.
                                        break;
                                    } else {
                                        try {
                                            Intent intent = new Intent(activity, VelmetixSync.class);
                                            intent.putExtra("CallingClass", "InventoryMenu");
                                            CommonMethods.startPendingIntent(activity, intent, activity.loadSheetRequestCode);
                                        } catch (Exception e3) {
                                            AppHelper.logException("downloadLoadSheet", e3, activity.getClass().getSimpleName());
                                        }
                                    }
                                } catch (Exception e4) {
                                    // Catches failures from building the printer or reading the
                                    // cursor, so a load-sheet error is logged instead of escaping
                                    // run.
                                    ViewUtils2.logBaseActivityError(activity, "getloadSheet", e4);
                                }
                            }
                        }
                        break;
                    } else {
                        i3++;
                    }
                }
                return;
            }

            // Opens the screen with request code 0; the same pattern is used by the other
            // single-screen items below that pass 0.
            case R.id.nav_purchase_order: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.title_Text_Purchase_Order), String.valueOf(itemId));
                CommonMethods.startPendingIntent(activity, new Intent(activity, PurchaseOrderPrev.class), 0);
                return;
            }

            case R.id.nav_claims: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.LblMenu_Item_Claims), String.valueOf(itemId));
                CommonMethods.startPendingIntent(activity, new Intent(activity, ClaimsPeriodActivity.class), 0);
                return;
            }

            case R.id.nav_sync: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.MenuBtnText_Sync), String.valueOf(itemId));

                AppHelper.writeLogWithLevel(2, "MainMenu setVanSalesMenuList Case 7:", NavItemRunnable.class.getSimpleName(), "NAV");
                Intent velmetixSyncPage = new Intent(activity, VelmetixSync.class);
                // "MainMenu" tells the sync screen it was opened from the drawer; the load-sheet
                // path opens the same screen with "InventoryMenu".
                velmetixSyncPage.putExtra("CallingClass", "MainMenu");
                // syncRequestCode routes the sync result back to the activity, unlike the plain
                // launches that pass 0.
                CommonMethods.startPendingIntent(activity, velmetixSyncPage, activity.syncRequestCode);
                return;
            }

            case R.id.nav_reports: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.MenuBtnText_Reports), String.valueOf(itemId));
                CommonMethods.startPendingIntent(activity, new Intent(activity, ReportsMenu.class), 0);
                return;
            }

            case R.id.nav_out_load: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.MenuBtnText_OutLoad), String.valueOf(itemId));
                int i4 = 0;
                while (true) {
                    if (i4 >= activity.inventoryMenuItems.size()) {
                        break;
                    } else if (activity.inventoryMenuItems.get(i4).priority == 0) {
                        if (activity.inventoryMenuItems.get(i4).enabled) {
                            // The expanded flag is cleared before the load process starts. The
                            // children are not hidden here, so the menu items stay as they are
                            // until the next toggle redraws them.
                            activity.inventoryExpanded = false;
                            activity.processOutLoad();
                        }
                        break;
                    } else {
                        i4++;
                    }
                }
                return;
            }

            case R.id.nav_in_load: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.MenuBtnText_InLoad), String.valueOf(itemId));
                int i5 = 0;
                while (true) {
                    if (i5 >= activity.inventoryMenuItems.size()) {
                        break;
                    } else if (activity.inventoryMenuItems.get(i5).priority == activity.inLoadPriority) {
                        if (VelmetixBaseActivity.getInventoryMenuItems(activity).get(i5).enabled) {
                            activity.inventoryExpanded = false;
                            activity.processInLoad();
                        }
                        break;
                    } else {
                        i5++;
                    }
                }
                return;
            }

            case R.id.nav_stock_request: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.MenuBtnText_StockRequest), String.valueOf(itemId));
                int i6 = 0;
                while (true) {
                    if (i6 >= activity.inventoryMenuItems.size()) {
                        break;
                    } else if (activity.inventoryMenuItems.get(i6).priority == activity.stockRequestPriority) {
                        // As with the other inventory children, nothing happens when the matched
                        // entry is disabled, and the search still stops at that first match.
                        if (activity.inventoryMenuItems.get(i6).enabled) {
                            CommonMethods.startPendingIntent(activity, new Intent(activity, LRCarryLoad.class), 0);
                        }
                        break;
                    } else {
                        i6++;
                    }
                }
                return;
            }

            case R.id.nav_transfer: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.MenuBtnText_Transfer), String.valueOf(itemId));
                int i7 = 0;
                while (true) {
                    if (i7 >= activity.inventoryMenuItems.size()) {
                        break;
                    } else if (activity.inventoryMenuItems.get(i7).priority == activity.transferPriority) {
                        if (activity.inventoryMenuItems.get(i7).enabled) {
                            CommonMethods.startPendingIntent(activity, new Intent(activity, TransferLocation.class), 0);
                        }
                        break;
                    } else {
                        i7++;
                    }
                }
                return;
            }

            case R.id.nav_PurchaseInvoice: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.MenuBtnText_Purchase_Invoice), String.valueOf(itemId));
                int i8 = 0;
                while (true) {
                    // This search and the ones that follow call getInventoryMenuItems(activity) on
                    // each iteration and check instead of reading the field once.
                    if (i8 >= VelmetixBaseActivity.getInventoryMenuItems(activity).size()) {
                        break;
                    } else if (VelmetixBaseActivity.getInventoryMenuItems(activity).get(i8).priority == activity.purchaseInvoicePriority) {
                        if (VelmetixBaseActivity.getInventoryMenuItems(activity).get(i8).enabled) {
                            CommonMethods.startPendingIntent(activity, new Intent(activity, PurchaseInvoiceList.class), 0);
                        }
                        break;
                    } else {
                        i8++;
                    }
                }
                return;
            }

            case R.id.nav_ListSpoil: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.MenuBtnText_Spoil), String.valueOf(itemId));
                int i9 = 0;
                while (true) {
                    if (i9 >= VelmetixBaseActivity.getInventoryMenuItems(activity).size()) {
                        break;
                    } else if (VelmetixBaseActivity.getInventoryMenuItems(activity).get(i9).priority == activity.spoilPriority) {
                        if (VelmetixBaseActivity.getInventoryMenuItems(activity).get(i9).enabled) {
                            // Any positive batchMode selects the batch version of the spoil
                            // screen; zero or negative selects the plain one.
                            if (LocationSettings.batchMode > 0) {
                                CommonMethods.startPendingIntent(activity, new Intent(activity, VanSpoilBatch.class), 0);
                            } else {
                                CommonMethods.startPendingIntent(activity, new Intent(activity, VanSpoil.class), 0);
                            }
                        }
                        break;
                    } else {
                        i9++;
                    }
                }
                return;
            }

            case R.id.nav_current_stock: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.MenuBtnText_CurrentStock), String.valueOf(itemId));
                int i10 = 0;
                while (true) {
                    if (i10 >= VelmetixBaseActivity.getInventoryMenuItems(activity).size()) {
                        break;
                    } else if (VelmetixBaseActivity.getInventoryMenuItems(activity).get(i10).priority == activity.currentStockPriority) {
                        if (VelmetixBaseActivity.getInventoryMenuItems(activity).get(i10).enabled) {
                            // Modes 1 and 4 open an end-stock screen, modes 2 and 3 a van-stock
                            // screen, each in batch or plain form depending on batchMode. Any
                            // other mode opens nothing, and the loop still stops at the match.
                            if (AppMode.getMode() == 1 || AppMode.getMode() == 4) {
                                AppHelper.writeLogWithLevel(2, "InventoryMenu End Stock Clicked", NavItemRunnable.class.getSimpleName(), "NAV");
                                if (LocationSettings.batchMode > 0) {
                                    CommonMethods.startPendingIntent(activity, new Intent(activity, EndStockBatch.class), 0);
                                } else {
                                    CommonMethods.startPendingIntent(activity, new Intent(activity, EndStock.class), 0);
                                }
                            } else if (AppMode.getMode() == 2 || AppMode.getMode() == 3) {
                                AppHelper.writeLogWithLevel(2, "InventoryMenu Current stock Clicked", NavItemRunnable.class.getSimpleName(), "NAV");
                                if (LocationSettings.batchMode > 0) {
                                    CommonMethods.startPendingIntent(activity, new Intent(activity, VanStockBatch_MainV1.class), 0);
                                } else {
                                    CommonMethods.startPendingIntent(activity, new Intent(activity, VanStock_MainV1.class), 0);
                                }
                            }
                        }
                        break;
                    } else {
                        i10++;
                    }
                }
                return;
            }

            case R.id.nav_delivery_chellan: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.MenuBtnText_DC), String.valueOf(itemId));
                int i11 = 0;
                while (true) {
                    if (i11 >= VelmetixBaseActivity.getInventoryMenuItems(activity).size()) {
                        break;
                    } else if (VelmetixBaseActivity.getInventoryMenuItems(activity).get(i11).priority == activity.deliveryChallanPriority) {
                        if (VelmetixBaseActivity.getInventoryMenuItems(activity).get(i11).enabled) {
                            // The delivery challan item opens the WarehouseStock screen.
                            CommonMethods.startPendingIntent(activity, new Intent(activity, WarehouseStock.class), 0);
                        }
                        break;
                    } else {
                        i11++;
                    }
                }
                return;
            }

            case R.id.nav_physical_inventory: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.MenuBtnText_PI), String.valueOf(itemId));
                int i12 = 0;
                while (true) {
                    if (i12 >= activity.inventoryMenuItems.size()) {
                        break;
                    } else if (activity.inventoryMenuItems.get(i12).priority == activity.physicalInventoryPriority) {
                        if (activity.inventoryMenuItems.get(i12).enabled) {
                            // Physical inventory opens a DynamicPassword screen with PasswordType
                            // 6 rather than an inventory screen. Its outcome returns to the
                            // activity under physicalInventoryRequestCode.
                            Intent intent2 = new Intent(activity, DynamicPassword.class);
                            intent2.putExtra("PasswordType", 6);
                            CommonMethods.startPendingIntent(activity, intent2, activity.physicalInventoryRequestCode);
                        }
                        break;
                    } else {
                        i12++;
                    }
                }
                return;
            }

            case R.id.nav_about: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.menu_about), String.valueOf(itemId));
                CommonMethods.startPendingIntent(activity, new Intent(activity, About.class), 0);
                return;
            }

            case R.id.nav_info: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.MenuBtnText_Info), String.valueOf(itemId));
                CommonMethods.startPendingIntent(activity, new Intent(activity, InfoMenu.class), 0);
                return;
            }

            case R.id.nav_wallet: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.Lbl_Wallet), String.valueOf(itemId));
                CommonMethods.startPendingIntent(activity, new Intent(activity, WalletDetailsActivity.class), 0);
                return;
            }

            case R.id.nav_attendance: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.LblText_Attendance), String.valueOf(itemId));
                CommonMethods.startPendingIntent(activity, new Intent(activity, AttendanceDashboard.class), 0);
                return;
            }

            case R.id.nav_order: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.MenuBtnText_Order), String.valueOf(itemId));
                AppHelper.writeLogWithLevel(2, "onNavItemSelected Case 8(B2BDeeplink):", NavItemRunnable.class.getSimpleName(), "NAV");
                try {
                    // The deep link is opened with a plain ACTION_VIEW startActivity rather than
                    // startPendingIntent. A null link (Uri.parse throws NullPointerException) or
                    // no app able to handle it (ActivityNotFoundException) ends in the catch below
                    // and is only logged.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                     browserIntent.setData(Uri.parse(
                    LocationSettings.b2bDeepLink));
                    activity.startActivity(browserIntent);
                } catch (Exception e5) {
                    AppHelper.logException("onNavItemSelected  NAV_ITEM_ORDER exception:", e5, NavItemRunnable.class.getSimpleName());
                }
                return;
            }

            case R.id.nav_contact_us: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.LblText_Contact_Us), String.valueOf(itemId));
                AppHelper.writeLogWithLevel(2, "onNavItemSelected NAV_ITEM_CONTACT_US", NavItemRunnable.class.getSimpleName(), "NAV");
                try {
                    // An empty toll-free number shows a "not available" message instead. A null
                    // would throw on isEmpty and be caught by the outer catch.
                    if (!LocationSettings.getTollFreeNumber().isEmpty()) {
                        // The drawer is closed first so the dialog is not shown over the open
                        // navigation view.
                        activity.drawerLayout.closeDrawer(activity.navigationView);
                        String title = activity.getResources().getString(R.string.LblText_Contact_Us);
                        String body = activity.getResources().getString(R.string.LblText_Contact_Us_Body);
                        String tollFreeNumber = LocationSettings.getTollFreeNumber();
                        String callText = activity.getResources().getString(R.string.LblText_Call);
                        String cancelText = activity.getResources().getString(R.string.LblText_cancel);
                        // Offer to call the toll-free number in a dialog without a title bar
                        try {
                            FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            DialogFragment dialog = AlertDialogFragment.newTollFreeInstance(title, body, tollFreeNumber, callText, cancelText);
                            // Style 1 is DialogFragment.STYLE_NO_TITLE, and theme 0 keeps the
                            // default theme for that style.
                            dialog.setStyle(1, 0);
                            dialog.show(fragmentManager, "dialog");
                        } catch (Exception e8) {
                            // The inner catch logs dialog failures through ViewUtils2; errors
                            // while reading the number or strings go to the outer catch.
                            ViewUtils2.logBaseActivityError(activity, "initAlertDlgFragment", e8);
                        }
                    } else {
                        MessageBuilder.create(activity, 0, 1, activity.getResources().getString(R.string.LblText_TollFreeNoNotAvailable)).show();
                    }
                } catch (Exception e6) {
                    AppHelper.logException("onNavItemSelected NAV_ITEM_CONTACT_US exception:", e6, NavItemRunnable.class.getSimpleName());
                }
                return;
            }

            case R.id.nav_config: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.TitleText_Config), String.valueOf(itemId));
                Intent intent3 = new Intent(activity, ConfigV1.class);
                // The config screen is told it was opened from "Sync", and its result comes back
                // under the fixed request code 888.
                intent3.putExtra("CallingActivity", "Sync");
                CommonMethods.startPendingIntent(activity, intent3, 888);
                return;
            }

            case R.id.nav_webcheck: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.LblText_webCheck), String.valueOf(itemId));
                try {
                    // The dialog is indeterminate (true) and cannot be cancelled (false). It is
                    // kept on activity.progressDialog so code outside this method can reach it
                    // while ActionRunnable6, started with 0 on a new thread, runs the check.
                    activity.progressDialog = ProgressDialog.show(activity, activity.getResources().getString(R.string.TitleText_AppName),
                            activity.getString(R.string.LblText_CheckingInternet), true, false);
                    new Thread(new ActionRunnable6(activity, 0)).start();
                    return;
                } catch (Exception e7) {
                    AppHelper.writeLog(4, "Exception in menuWebCheck :" + e7, activity.getClass().getSimpleName());
                    return;
                }
            }

            case R.id.nav_cleardata: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.MenuBtnText_Clear_Data), String.valueOf(itemId));
                CommonMethods.startPendingIntent(activity, new Intent(activity, ClearDataActivity.class), 0);
                return;
            }

            case R.id.nav_uplodlogs: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.upload_log), String.valueOf(itemId));
                CommonMethods.startPendingIntent(activity, new Intent(activity, UploadLogsActivity.class), 0);
                return;
            }

            case R.id.nav_sharelogs: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.LblText_ShareLog), String.valueOf(itemId));
                // Runs the log-sharing task with an empty Void argument array, the form its
                // execute call takes.
                new ShareLogTask(activity).execute(new Void[0]);
                return;
            }

            case R.id.nav_devicecompact: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.MenuBtnText_Device_Compact), String.valueOf(itemId));
                CommonMethods.startPendingIntent(activity, new Intent(activity, DeviceCompatibilityActivity.class), 0);
                return;
            }

            case R.id.nav_notifications: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.MenuBtnText_Notifications), String.valueOf(itemId));
                // Notifications is the one drawer screen here besides sync, config and physical
                // inventory that passes a non-zero request code, so its result reaches the
                // activity.
                CommonMethods.startPendingIntent(activity, new Intent(activity, Notifications.class), activity.notificationsRequestCode);
                return;
            }

            case R.id.nav_settings: {
                AnalyticsHelper.logSelectContent(activity.getResources().getString(R.string.MenuBtnText_Settings), String.valueOf(itemId));
                Menu menu2 = this.menu;
                // Collapse the inventory group before toggling the settings group
                if (activity.inventoryExpanded) {
                    // Resets the inventory header title to text_color before the settings group
                    // opens, so the two groups are never open together.
                    this.titles[0] = new SpannableString(activity.getResources().getString(R.string.MenuBtnText_Inventory));
                    this.titles[0].setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_color)), 0, this.titles[0].length(), 0);
                    menu2.findItem(R.id.nav_inventory).setTitle(this.titles[0]);
                    this.inventoryIcons[0] = activity.navigationView.getMenu().findItem(R.id.nav_inventory).getIcon();
                    if (this.inventoryIcons[0] != null) {
                        this.inventoryIcons[0].mutate();
                        this.inventoryIcons[0].setColorFilter(activity.getResources().getColor(R.color.text_color), PorterDuff.Mode.SRC_ATOP);
                    }
                    // Shows the down arrow and hides all ten inventory children, whether enabled
                    // or not. These are the same ten the toggle loop can show.
                    activity.navigationView.getMenu().findItem(R.id.nav_inventory).setActionView(R.layout.nav_menu_down_arrow);
                    activity.navigationView.getMenu().findItem(R.id.nav_out_load).setVisible(false);
                    activity.navigationView.getMenu().findItem(R.id.nav_in_load).setVisible(false);
                    activity.navigationView.getMenu().findItem(R.id.nav_stock_request).setVisible(false);
                    activity.navigationView.getMenu().findItem(R.id.nav_transfer).setVisible(false);
                    activity.navigationView.getMenu().findItem(R.id.nav_current_stock).setVisible(false);
                    activity.navigationView.getMenu().findItem(R.id.nav_load_sheet).setVisible(false);
                    activity.navigationView.getMenu().findItem(R.id.nav_delivery_chellan).setVisible(false);
                    activity.navigationView.getMenu().findItem(R.id.nav_physical_inventory).setVisible(false);
                    activity.navigationView.getMenu().findItem(R.id.nav_ListSpoil).setVisible(false);
                    activity.navigationView.getMenu().findItem(R.id.nav_PurchaseInvoice).setVisible(false);
                    // Cleared so that the next inventory tap starts collapsed and expands.
                    activity.inventoryExpanded = false;
                }
                MenuItem menuItem3 = menu2.findItem(R.id.nav_config);
                if (VelmetixBaseActivity.groupReceiverRegistered) {
                }
                // Flips the settings state. Slot 0 of toggleStates records the new value, and the
                // title, icon, arrow and child visibility below all follow it.
                activity.settingsExpanded = !activity.settingsExpanded;
                this.toggleStates[0] = activity.settingsExpanded;
                // Rebuilt on every toggle so the previous color span does not carry over to the
                // new state.
                this.titles[0] = new SpannableString(activity.getResources().getString(R.string.MenuBtnText_Settings));
                int titleColor;
                SpannableString charSequence2 = this.titles[0];
                if (this.toggleStates[0] ) {
                    titleColor = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null);
                } else {
                    titleColor = activity.getResources().getColor(R.color.text_color);
                }
                charSequence2.setSpan(new ForegroundColorSpan(titleColor), 0, charSequence2.length(), 0);
                // As in the inventory case, the title is set on the caller's header item.
                this.menuItem.setTitle(this.titles[0]);
                MenuItem settingsItem = activity.navigationView.getMenu().findItem(R.id.nav_settings);
                this.settingsIcons[0] = settingsItem.getIcon();
                if (this.settingsIcons[0] != null) {
                    // mutate before tinting, so other drawables from the same resource keep their
                    // own color.
                    this.settingsIcons[0].mutate();
                    Drawable drawable2 = this.settingsIcons[0];
                    if (this.toggleStates[0] ) {
                        drawable2.setColorFilter(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        drawable2.setColorFilter(activity.getResources().getColor(R.color.text_color), PorterDuff.Mode.SRC_ATOP);
                    }
                }
                // Up arrow when expanded, down arrow when collapsed.
                activity.navigationView.getMenu().findItem(R.id.nav_settings).setActionView(this.toggleStates[0] ? R.layout.nav_menu_up_arrow : R.layout.nav_menu_down_arrow);
                // The seven settings children follow the toggle directly, with no per-item enabled
                // check, unlike the inventory children.
                activity.navigationView.getMenu().findItem(R.id.nav_config).setVisible(this.toggleStates[0]);
                activity.navigationView.getMenu().findItem(R.id.nav_webcheck).setVisible(this.toggleStates[0]);
                activity.navigationView.getMenu().findItem(R.id.nav_uplodlogs).setVisible(this.toggleStates[0]);
                activity.navigationView.getMenu().findItem(R.id.nav_sharelogs).setVisible(this.toggleStates[0]);
                activity.navigationView.getMenu().findItem(R.id.nav_devicecompact).setVisible(this.toggleStates[0]);
                activity.navigationView.getMenu().findItem(R.id.nav_about).setVisible(this.toggleStates[0]);
                activity.navigationView.getMenu().findItem(R.id.nav_cleardata).setVisible(this.toggleStates[0]);

            }
            // Reached only after the settings case or for an id matching no case; every other case
            // returns earlier.
            break;
        }
    }
}
