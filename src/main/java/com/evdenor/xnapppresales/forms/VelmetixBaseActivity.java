/*
 * Base activity that the app's screens build on: it sets theme, language and full-screen mode,
 * builds header and footer toolbars, a custom icon toolbar, a navigation drawer and an inventory
 * submenu from lists of integer ids, and turns horizontal swipes into hook calls. onCreate has to
 * run first, because it creates the shared static appResources, the gesture detector and the chat
 * database that the setup methods read. Taps come back through helper listener objects that are
 * handed this activity, and reach handleMenuItem, onMenuIconClick, onMenuItemSelected and a set of
 * empty public hooks for subclasses to override. The lifecycle methods flip
 * mainApp.printerConnected and register a "GroupCreate" receiver, guarded by the static
 * groupReceiverRegistered flag. Most setup steps catch their own exceptions and log them through
 * ViewUtils2.
 */
package com.evdenor.xnapppresales.forms;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui5.PromoOptionAdapter;
import app.analytics.AnalyticsHelper;
import app.callbacks.AlertListener;
import app.callbacks.StatusCallbacks;
import app.chat.ChatDatabase;
import app.ui4.AlertDialogFragment;
import app.ui2.AmountTextWatcher;
import app.ui2.BackPressClick;
import app.ui2.ClickHandler2;
import app.ui2.ClickListener2;
import app.ui2.DelayedUiTask;
import app.ui2.FilterClickListener2;
import app.ui2.LoadCallback;
import app.ui2.MenuItemHandler;
import app.ui2.MessageReceiver;
import app.ui2.NavigationListener;
import app.ui2.SearchQueryListener;
import app.ui2.WebCheckHandler;
import app.listeners.ActivityClickListener;
import app.listeners.ClickActionListener2;
import app.error.ViewUtils2;
import app.model2.MenuItem2;
import app.model2.Prioritized;
import app.print.LoadRequestRepository;
import app.data.AppMode;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import velmetix.tasks.EmbeddedDashboardTask;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import app.util4.PrimaryColorResources;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.chat.ChatTabList;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

/**
 * The activity is its own gesture listener: onCreate passes it to a GestureDetector, and onFling
 * turns qualifying flings into onSwipeRight or onSwipeLeft. The AlertListener and StatusCallbacks
 * methods have empty bodies here, so a screen gets dialog and status events only by overriding
 * them.
 */
public class VelmetixBaseActivity extends AppCompatActivity implements
        GestureDetector.OnGestureListener, AlertListener, StatusCallbacks {

    /**
     * Static and built only once, in the first onCreate that finds it null, from that activity's
     * assets, display metrics and configuration. Later activities reuse the same object. Every
     * method that tints with the primary color reads it, so calling one before any onCreate has
     * run throws.
     */
    public static PrimaryColorResources appResources;
    /**
     * Re-read from the "MOBILEPRIMARYCOLOR" preference on every onCreate and passed to
     * Color.parseColor. A value that Color cannot parse throws inside onCreate's try, which also
     * skips the theme switch.
     */
    public static String primaryColorName;
    /**
     * Static, so one flag covers every instance. onResume sets it after registering that
     * instance's messageReceiver, and onPause clears it and unregisters.
     */
    public static boolean groupReceiverRegistered;

    /**
     * Created in onCreate. dispatchTouchEvent (when touchOverride is false) and onTouchEvent both
     * pass events to it without a null check.
     */
    public GestureDetector gestureDetector;
    public Toolbar footerToolbar;
    public Toolbar headerToolbar;
    /**
     * When true, dispatchTouchEvent returns onCustomTouch's result and skips the gesture detector,
     * so onFling and the swipe hooks stop firing while it stays set.
     */
    public boolean touchOverride = false;
    public ChatDatabase chatDatabase;
    /**
     * Set by both toolbar setups. setupCustomToolbar compares it, ignoring case, with the chat
     * title string, so the chat screen itself never gets the chat shortcut.
     */
    public String toolbarTitle = "";
    /**
     * Set only by setupToolbars when chat is on and id 134 has been appended to the header ids.
     * onResume then looks up item 134 in headerToolbar's menu to refresh its icon, which works
     * only for the standard header, not the custom one.
     */
    public boolean chatMenuAdded = false;
    public MediaPlayer mediaPlayer;
    public Vibrator vibrator;
    public AudioManager audioManager;
    public SearchView searchView;
    public VelmetixPreSalesMain mainApp;
    /**
     * The three tracker fields are filled by loadTrackerDetails: the row count for a module, the
     * StartTime read when the count is above zero, and the current epoch millis when the count is
     * zero.
     */
    public int trackerRecordCount = 0;
    public String trackerStartTime;
    public long trackerStartMillis;
    public TextView titleView;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;

    /**
     * Priority values assigned to the inventory entries in loadInventoryMenuItems. Out load and in
     * load use the literals 0 and 1 there instead of these constants.
     */
    public final int stockRequestPriority = 2, transferPriority = 3, currentStockPriority = 4, loadSheetPriority = 5, deliveryChallanPriority = 6,
            physicalInventoryPriority = 7, spoilPriority = 8, purchaseInvoicePriority = 9, inLoadPriority = 1;

    public NavigationView navigationView;
    public TextView navItemTitle;

    public final int syncRequestCode = 101, physicalInventoryRequestCode = 5, notificationsRequestCode = 222, loadSheetRequestCode = 3;

    /**
     * Null until loadInventoryMenuItems runs, which setupNavigationMenu triggers when its ids
     * include nav_inventory. Each run replaces the list with a new one.
     */
    public ArrayList<Prioritized> inventoryMenuItems;
    // Open state of the drawer's settings and inventory groups.
    public boolean settingsExpanded = false;
    public boolean inventoryExpanded = false;
    public ProgressDialog progressDialog;
    // Stage of the web service check, shown by webCheckHandler.
    public String progressMessage = "";
    public String pendingAction;
    public boolean menuInitialized = false;
    public boolean toolbarInitialized = false;

    public final int menuNone = 999;

    /**
     * Bound by setupCustomToolbar from the custom layout. onMenuIconClick changes their
     * visibility, so search mode works only after that setup has run.
     */
    public ImageView backIcon, menuIconOne, menuIconTwo, menuIconOption, clearSearchIcon;
    public LinearLayout searchLayout;
    public EditText searchEditText;

    public final int menuFiveExtra = 5;

    public BottomNavigationView bottomNav;

    /**
     * Both helpers are created along with the instance and receive this activity. messageReceiver
     * is registered and unregistered in onResume and onPause under the static flag.
     */
    public final WebCheckHandler webCheckHandler = new WebCheckHandler(this);
    public final MessageReceiver messageReceiver = new MessageReceiver(0, this);

    /**
     * Returns the field itself, not a copy, so callers see later rebuilds only if they call again,
     * and get null before the first build.
     */
    public static ArrayList<Prioritized> getInventoryMenuItems(VelmetixBaseActivity activity) {
        return activity.inventoryMenuItems;
    }

    public void onInitialized() {

    }

    /**
     * Builds the footer and header toolbars from id arrays. Each footer id either adds a new
     * always-shown item or reveals one already in menu_toolbar_footer, and ids matched by no case
     * are ignored. The header gets chat id 134 appended when chat is on, and its ids go through
     * prepareToolbarMenu. The search view is wired only when showsearch is true, and it requires
     * an item_search action view in the header menu.
     */
    public final void setupToolbars(boolean showFooter, boolean footerOneClick,
                                    boolean showHeader, boolean headerOneClick,
                                    boolean showsearch, int[] footerItems,
                                    int[] headerItems, String title) {
        // Stored first so the title is kept even if a later step throws.
        toolbarTitle = title;

        if (showFooter) {
            // The content view must already contain R.id.toolbar_footer, and onCreate must have
            // built appResources. Otherwise this part throws, because it is outside any try.
            footerToolbar = findViewById(R.id.toolbar_footer);
            footerToolbar.inflateMenu(R.menu.menu_toolbar_footer);
            footerToolbar.setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null));

            // The one-click submenu goes to the subclass hook before any footer ids are handled.
            // The one-click item itself stays at its XML visibility unless id 103 appears in
            // footerItems.
            if (footerOneClick) {
                MenuItem oneClickItem = footerToolbar.getMenu().findItem(R.id.item_one_click);
                SubMenu oneClickSubMenu = oneClickItem.getSubMenu();

                populateFooterOneClickMenu(oneClickSubMenu);
            }

            // Items created below go into the same menu that already holds the inflated XML items,
            // so their ids must not clash with the XML ones.
            Menu footerMenu = footerToolbar.getMenu();

            if (footerItems != null) {
                try {
                    // Only items created with add take an order slot, and revealed XML items keep
                    // their own order. For {101, 102, 107}, "Add" gets order 0, the search item is
                    // revealed, and "Print" gets order 1.
                    int order = 0;
                    for (int footerItem : footerItems) {
                        // Every item added here joins group 1, whatever its id.
                        int groupId = 1;
                        switch (footerItem) {
                            // Literal ids and R.id constants share one switch, so Java requires
                            // every case value to be distinct. An R.id value equal to one of the
                            // literals would stop the switch from compiling.
                            case 101:
                                MenuItem addItem = footerMenu.add(groupId, footerItem, order++, R.string.LblText_Add);
                                addItem.setIcon(2131230830);
                                addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            // Search and one-click are revealed from the inflated menu rather than
                            // added, and the null checks let a footer menu without them pass
                            // through quietly.
                            case 102:
                                MenuItem searchItem = footerMenu.findItem(R.id.item_search);
                                if (searchItem != null)
                                    searchItem.setVisible(true);
                                break;

                            case 103:
                                MenuItem oneClickItem = footerMenu.findItem(R.id.item_one_click);
                                if (oneClickItem != null)
                                    oneClickItem.setVisible(true);
                                break;

                            case 107:
                                MenuItem printItem = footerMenu.add(groupId, footerItem, order++, R.string.TitleText_Print);
                                printItem.setIcon(2131230919);
                                printItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 301:
                                MenuItem imageItem = footerMenu.add(groupId, footerItem, order++, R.string.LblText_PageNavigate);
                                imageItem.setIcon(R.drawable.action_scroll_next);
                                imageItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            // Case labels that use R.id constants compile only because the
                            // generated ids in the app module are compile-time constants.
                            case R.id.item_asset_camera:
                                MenuItem assetCameraItem = footerMenu.add(groupId, footerItem, order++, R.string.Chat_LblText_camera);
                                assetCameraItem.setIcon(R.drawable.camera);
                                assetCameraItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            // These three ids fall into one branch, which looks the item up by the
                            // id itself, so each of them must already exist in
                            // menu_toolbar_footer.
                            case R.id.item_menu_message:
                            case R.id.item_noteBook:
                            case R.id.item_next:
                                MenuItem nextItem = footerMenu.findItem(footerItem);
                                if (nextItem != null)
                                    nextItem.setVisible(true);
                                break;

                            case R.id.item_purchase_invoice:
                                MenuItem purchaseInvoiceItem = footerMenu.add(groupId, footerItem, order++,
                                        R.string.MenuBtnText_Purchase_Invoice_Download);
                                purchaseInvoiceItem.setIcon(R.drawable.menu_purchase_invoice_download);
                                // The color filter with SRC_IN keeps the icon's shape (its alpha)
                                // and paints it white. The filter tints the whole drawable,
                                // whatever colors its source uses.
                                purchaseInvoiceItem.getIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                                purchaseInvoiceItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case R.id.item_scan_barcode:
                                MenuItem scanBarcodeItem = footerMenu.add(groupId, footerItem, order++, R.string.scan_barcode);
                                scanBarcodeItem.setIcon(R.drawable.icon_scan_barcode);
                                scanBarcodeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 109:
                                MenuItem gpsHeaderItem = footerMenu.add(groupId, footerItem, order++, R.string.LblText_GPS);
                                gpsHeaderItem.setIcon(R.drawable.ic_location_gps);
                                gpsHeaderItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            // Id 110 reuses the scan-barcode label of R.id.item_scan_barcode but
                            // takes a different icon, given as a raw resource id.
                            case 110: //Barcode
                                MenuItem barcodeItem = footerMenu.add(groupId, footerItem, order++, R.string.scan_barcode);
                                barcodeItem.setIcon(2131230836);
                                barcodeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 111:
                                MenuItem faultItem = footerMenu.add(groupId, footerItem, order++, R.string.TitleText_Fault);
                                faultItem.setIcon(R.drawable.action_asset_fault);
                                faultItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 112:
                                MenuItem signatureMenuItem = footerMenu.add(groupId, footerItem, order++, R.string.Lbl_CapturedPhoto);
                                signatureMenuItem.setIcon(2131230839);
                                signatureMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 113:
                                MenuItem btnchart = footerMenu.add(groupId, footerItem, order++, R.string.LblText_Chart);
                                btnchart.setIcon(2131230871);
                                btnchart.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 114:
                                MenuItem heldOrderItem = footerMenu.add(groupId, footerItem, order++, R.string.Msg_Held_Order);
                                heldOrderItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 115:
                                MenuItem newOrderItem = footerMenu.add(groupId, footerItem, order++,
                                        R.string.AdvList_NewOrder);
                                newOrderItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 116:
                                MenuItem newReturnItem = footerMenu.add(groupId, footerItem, order++,
                                        R.string.AdvList_NewReturn);
                                newReturnItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 117:
                                MenuItem holdInvoiceItem = footerMenu.add(groupId, footerItem, order++, R.string.Msg_Held_Invoice);
                                holdInvoiceItem.setIcon(R.drawable.action_held_invoice);
                                holdInvoiceItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 118:
                                MenuItem clearItem = footerMenu.add(groupId, footerItem, order++, R.string.LblText_cancel);
                                clearItem.setIcon(2131230840);
                                clearItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 120:
                                MenuItem headerMenuItem3 = footerMenu.add(groupId, footerItem, order++, R.string.LblText_notes);
                                headerMenuItem3.setIcon(2131230901);
                                headerMenuItem3.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 121:
                                MenuItem webcheckItem = footerMenu.add(groupId, footerItem, order++, R.string.LblText_webCheck);
                                webcheckItem.setIcon(2131230959);
                                webcheckItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 122:
                                MenuItem unserviceMenuItem = footerMenu.add(groupId, footerItem, order++, R.string.TitleText_Unserviced_Customer);
                                unserviceMenuItem.setIcon(R.drawable.icon_un_serviced);
                                unserviceMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 123:
                                MenuItem nextButtonItem = footerMenu.add(groupId, footerItem, order++, R.string.LblText_Next);
                                nextButtonItem.setIcon(R.drawable.title_btn_next);
                                nextButtonItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 124:
                                MenuItem previousItem = footerMenu.add(groupId, footerItem, order++, R.string.LblText_Previous);
                                previousItem.setIcon(2131230917);
                                previousItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 125:
                                MenuItem assetBrandItem = footerMenu.add(groupId, footerItem, order++, R.string.LblText_AssetBrand);
                                assetBrandItem.setIcon(2131230837);
                                assetBrandItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 126:
                                MenuItem menuItem4 = footerMenu.add(1, footerItem, order++, R.string.AdvList_Items);
                                menuItem4.setIcon(2131230877);
                                menuItem4.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 127:
                                // Added with an empty title, so only its icon tells the user what
                                // it is.
                                MenuItem untitledChartItem = footerMenu.add(groupId, footerItem, order++, "");
                                untitledChartItem.setIcon(2131230871);
                                untitledChartItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 128:
                                MenuItem cameraImageItem = footerMenu.add(groupId, footerItem, order++, R.string.TitleText_Image);
                                cameraImageItem.setIcon(2131230874);
                                cameraImageItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 129:
                                MenuItem headerItem6 = footerMenu.add(groupId, footerItem, order++,
                                        R.string.AdvList_NewInvoice);
                                headerItem6.setIcon(2131230876);
                                headerItem6.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 130:
                                MenuItem infoItem = footerMenu.add(groupId, footerItem, order++, R.string.TitleText_Details);
                                infoItem.setIcon(R.drawable.action_details);
                                infoItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 131:
                                MenuItem configItem = footerMenu.add(groupId, footerItem, order++, R.string.MenuBtnText_Settings);
                                configItem.setIcon(R.drawable.action_advanced_config);
                                configItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 132:
                                MenuItem headerItem8 = footerMenu.add(groupId, footerItem, order++, R.string.LblText_Delete);
                                headerItem8.setIcon(R.drawable.action_delete);
                                headerItem8.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 137:
                                MenuItem saveAsPdfItem = footerMenu.add(groupId, footerItem, order++, R.string.MenuBtnText_SaveAsPDF);
                                saveAsPdfItem.setIcon(2131230910);
                                saveAsPdfItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 138:
                                MenuItem dlprintItem = footerMenu.add(groupId, footerItem, order++, R.string.MenuBtnText_DeliveryNotePrint);
                                dlprintItem.setIcon(2131230920);
                                dlprintItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 139:
                                MenuItem shareItem = footerMenu.add(groupId, footerItem, order++, R.string.MenuBtnText_ShareDocument);
                                shareItem.setIcon(2131230864);
                                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 140:
                                MenuItem whatsappItem = footerMenu.add(groupId, footerItem, order++, R.string.MenuBtnText_ShareDocument);
                                whatsappItem.setIcon(R.drawable.key_pad_back);
                                whatsappItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 141:
                                MenuItem btnprintAr = footerMenu.add(groupId, footerItem, order++, R.string.LblText_Delete);
                                btnprintAr.setIcon(R.drawable.btn_print_ar);
                                btnprintAr.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 142:
                                MenuItem btnprintEn = footerMenu.add(groupId, footerItem, order++, R.string.LblText_Delete);
                                btnprintEn.setIcon(R.drawable.btn_print_en);
                                btnprintEn.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 143:
                                MenuItem newPreOrderItem = footerMenu.add(groupId, footerItem, order++,
                                        R.string.AdvList_NewPreOrder);
                                newPreOrderItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 144:
                                MenuItem grnReasoncode = footerMenu.add(groupId, footerItem, order++, R.string.TitleText_GRNReasonCode);
                                grnReasoncode.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case 145:
                                MenuItem dailyExpenseItem = footerMenu.add(groupId, footerItem, order++, R.string.LblText_Chart);
                                dailyExpenseItem.setIcon(2131230871);
                                dailyExpenseItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            // In the footer, item_done is revealed from the XML menu, while
                            // prepareToolbarMenu creates a new done item for the header.
                            case R.id.item_done:
                                MenuItem headerItem4 = footerMenu.findItem(R.id.item_done);

                                if (headerItem4 != null)
                                    headerItem4.setVisible(true);
                                break;

                            case R.id.item_filter:
                                MenuItem filterItem = footerMenu.add(groupId, footerItem, order++, R.string.TitleText_Filter);
                                filterItem.setIcon(R.drawable.header_menu_filter);
                                filterItem.getIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                                filterItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case R.id.item_pdf:
                                MenuItem pdfItem = footerMenu.add(groupId, footerItem, order++, R.string.TitleText_Pdf);
                                pdfItem.setIcon(R.drawable.ic_menu_pdf);
                                pdfItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;

                            case R.id.item_print:
                                MenuItem optionPrintItem = footerMenu.add(groupId, footerItem, order++, R.string.TitleText_Print);
                                optionPrintItem.setIcon(R.drawable.menu_option_print);
                                optionPrintItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                break;
                        }
                    }
                } catch (Exception e) {
                    // One failing id ends the loop, so the ids after it are skipped, but the click
                    // listener below is still set because it lies outside the try.
                    // prepareToolbarMenu logs under the same tag.
                    ViewUtils2.logBaseActivityError(this, "onPrepareOptionsMenu", e);
                }
            }

            // Footer taps go to a MenuItemHandler built with 1 and this activity. The standard
            // header uses 2 and the custom toolbar uses 0 with the same class.
            footerToolbar.setOnMenuItemClickListener(new MenuItemHandler(1, this));
        }

        // With chat enabled the header always shows the chat menu.
        if (LocationSettings.chatEnabled == 1) {
            // Arrays.copyOf returns a new array, so the caller's array is never changed. For
            // example, {107} becomes {107, 0}, then {107, 134} below, and a null or empty array
            // becomes {134}.
            if (headerItems == null || headerItems.length == 0)
                headerItems = new int[1];
            else
                headerItems = Arrays.copyOf(headerItems, headerItems.length + 1);

            headerItems[headerItems.length - 1] = 134;

            chatMenuAdded = true;
            // Forced on so the chat icon appears. The layout therefore needs R.id.toolbar_header
            // whenever chat is enabled, even if the caller passed false.
            showHeader = true;
        }

        // This part also runs outside any try, so a layout without toolbar_header, or appResources
        // still null, throws out of setupToolbars.
        if (showHeader) {
            headerToolbar = findViewById(R.id.toolbar_header);
            headerToolbar.inflateMenu(R.menu.menu_toolbar_header);
            headerToolbar.setTitle(title);
            headerToolbar.setTitleTextColor(getResources().getColor(R.color.white));
            headerToolbar.setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null));

            // As in the footer, the submenu is handed to the subclass before prepareToolbarMenu
            // decides whether id 103 reveals the one-click item.
            if (headerOneClick) {
                MenuItem oneClickItem = headerToolbar.getMenu().findItem(R.id.item_one_click);
                SubMenu oneClickSubMenu = oneClickItem.getSubMenu();
                populateHeaderOneClickMenu(oneClickSubMenu);
            }

            // Runs after the one-click hook, so the submenu is filled before the item can be made
            // visible.
            prepareToolbarMenu(headerToolbar.getMenu(), headerItems);

            headerToolbar.setOnClickListener(new ClickListener2(2));
            // Toolbars without a navigation icon return null here, so the white tint is applied
            // only when one exists.
            Drawable navigationIcon = headerToolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.setTint(getResources().getColor(R.color.white));
            }

            // The back arrow is routed through BackPressClick, which is handed this activity and
            // 3. The arrow is a separate path from the menu item handler set just below.
            headerToolbar.setNavigationOnClickListener(
                    new BackPressClick(this, 3));

            headerToolbar.setOnMenuItemClickListener(new MenuItemHandler(2, this));

            // Needs item_search in menu_toolbar_header with a SearchView action view. A missing
            // item, or an action view of another type, throws here.
            if (showsearch) {
                searchView = (SearchView) headerToolbar.getMenu().findItem(R.id.item_search).getActionView();
                TextView searchText = searchView.findViewById(R.id.search_src_text);
                // The dimension comes back in pixels, and dividing by density turns it back into
                // dp. setTextSize(float) treats the number as sp. For a 16dp dimension at density
                // 2: 32 / 2 = 16, so the text shows at 16sp.
                float size = getResources().getDimension(R.dimen.ft_toolbar_search_text) / getResources().getDisplayMetrics().density;
                searchText.setTextSize(size);
                searchText.setHint("Enter search text");
                searchView.setOnQueryTextListener(new SearchQueryListener(this));
            }
            CommonMethods.applyToolbarFont(headerToolbar);
        }
    }

    /**
     * Create a custom toolbar with:
     * - Back button
     * - Screen name
     * - Right-side drawable menu icons (dynamic)
     * - Dynamic search (TextView ↔ EditText swap)
     *
     * @param headerItemList menu ids shown as icons
     * @param headerList     entries of the option popup
     * @param title          screen name shown in toolbar
     */
    public final void setupCustomToolbar(ArrayList headerItemList, ArrayList headerList,
                                         String title) {
        // Replaces the header toolbar's content with custom_toolbar_layout, a title plus up to
        // three icon slots whose ids come from headerItemList. For example, ids [102, 103, 107]
        // with chat on and a non-chat title become [102, 107, 103], chat moves into the popup
        // list, and the slots show search, print and one-click. Both lists belong to the caller
        // and are changed in place, so a second call on the same lists appends chat again.
        try {
            toolbarTitle = title;
            headerToolbar = findViewById(R.id.toolbar_header);
            // Clears the toolbar's children, so calling setup again does not stack a second custom
            // layout on the first.
            headerToolbar.removeAllViews(); // clear existing header content

            // Inflate custom toolbar layout definition
            View toolbarView = getLayoutInflater().inflate(R.layout.custom_toolbar_layout, null);
            // The layout was inflated with a null parent, so its root layout_* attributes are
            // dropped and the toolbar gives the view default layout params.
            headerToolbar.addView(toolbarView);

            TextView tvTitle = toolbarView.findViewById(R.id.tvToolbarTitle);
            backIcon = toolbarView.findViewById(R.id.ivBack);
            menuIconOne = toolbarView.findViewById(R.id.ivMenuIconOne);
            menuIconTwo = toolbarView.findViewById(R.id.ivMenuIconTwo);
            menuIconOption = toolbarView.findViewById(R.id.ivMenuIconOption);
            clearSearchIcon = toolbarView.findViewById(R.id.ivClearSearch);

            // The white tint uses appResources, so onCreate must have run first.
            clearSearchIcon.setColorFilter(appResources.getColor(R.color.white, null), PorterDuff.Mode.SRC_IN);

            searchLayout = toolbarView.findViewById(R.id.llToolbarSearch);
            LinearLayout linearLayout = toolbarView.findViewById(R.id.llMain);
            RelativeLayout rlToolBar = toolbarView.findViewById(R.id.rlToolBar);
            rlToolBar.setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null));

            tvTitle.setText(toolbarTitle);

            // The order is significant: position i in headerItemList goes to position i here, and
            // the third slot is the option icon that id 103 ends up on.
            ArrayList menuIcons = new ArrayList();
            menuIcons.add(menuIconOne);
            menuIcons.add(menuIconTwo);
            menuIcons.add(menuIconOption);

            // headerList must be non-null whenever three or more ids are passed with chat on,
            // because the chat entry is added to it.
            if (headerItemList != null && headerItemList.size() != 0) {
                if (LocationSettings.chatEnabled == 1 && toolbarTitle.equalsIgnoreCase(getString(R.string.Chat_Title)) == false) {
                    // With three ids or more all icon slots are taken, so chat goes into the
                    // option popup as a MenuItem2. With fewer, 134 is appended and takes the next
                    // free slot; [102] becomes [102, 134], showing search then chat.
                    if (headerItemList.size() >= 3) {
                        headerList.add(new MenuItem2(134, R.drawable.header_menu_messages,
                                getResources().getString(R.string.Chat_Title)));
                    } else
                        headerItemList.add(134);
                }

                // Moves 103 to the end of the list. With three ids it lands on the option slot,
                // and with fewer it becomes the last visible icon: [103, 102] becomes [102, 103].
                if (headerItemList.contains(103)) {
                    headerItemList.remove(Integer.valueOf(103));
                    headerItemList.add(103);
                }

                applyToolbarIcons(menuIcons, headerItemList);
            } else if (LocationSettings.chatEnabled == 1 && toolbarTitle.equalsIgnoreCase(getString(R.string.Chat_Title)) == false) {

                // With no ids but chat enabled, only the option slot is updated, and it shows
                // chat. Icons one and two are outside this list, so they keep the visibility the
                // layout gives them. When chat is off too, the list is simply emptied and no icon
                // is changed.
                menuIcons.clear();
                ArrayList menuIds = new ArrayList();
                menuIds.add(134);
                menuIcons.add(menuIconOption);

                applyToolbarIcons(menuIcons, menuIds);
            } else
                menuIcons.clear();

            /*
              Attach click listeners for back, menu icons and option popup
             */
            backIcon.setOnClickListener(new FilterClickListener2(this, tvTitle, menuIcons, headerItemList,
                    headerList, 0));
            // Each listener receives the same menuIcons and headerItemList objects plus its slot
            // index (0 for back, then 1 to 3). They therefore see any later changes to those
            // lists, and a null headerItemList when none was passed.
            menuIconOne.setOnClickListener(new FilterClickListener2(this, tvTitle, menuIcons,
                    headerItemList, headerList, 1));
            menuIconTwo.setOnClickListener(new FilterClickListener2(this, tvTitle, menuIcons,
                    headerItemList, headerList, 2));
            menuIconOption.setOnClickListener(new FilterClickListener2(this, tvTitle, menuIcons,
                    headerItemList, headerList, 3));

            // The clear-search listener is built with llMain instead of an index, so it can work
            // on the whole bar when search closes.
            clearSearchIcon.setOnClickListener(new FilterClickListener2(this, tvTitle, linearLayout, menuIcons,
                    headerItemList));

            headerToolbar.setOnMenuItemClickListener(new MenuItemHandler(0, this));

            // Force layout refresh
            toolbarView.invalidate();
            toolbarView.requestLayout();

            CommonMethods.applyToolbarFont(headerToolbar);

        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(this, "initXvaToolbars", e);
        }
    }

    public void onDataLoaded() {

    }

    /**
     * Rebuilds inventoryMenuItems, each entry holding an icon id in order, a label, a priority and
     * an enabled flag. AppMode.mode decides which entries are enabled, and route and location
     * settings decide which are listed. For example, in mode 2 with loading allowed, purchase
     * invoice 0 and spoil 1, the list holds out load, in load, stock request, transfer, current
     * stock, load sheet, delivery challan, physical inventory and spoil.
     */
    public final void loadInventoryMenuItems() {
        try {
            // Assigned before anything can throw, so any failure below leaves an empty list
            // instead of a partial one, because entries are added only at the end.
            inventoryMenuItems = new ArrayList();

            // Create and add Out Load menu item
            Prioritized menuItemOutLoad = new Prioritized();
            // The icon drawable id is stored in the field named order.
            menuItemOutLoad.order = R.drawable.menu_icon_outload;
            menuItemOutLoad.label = getString(R.string.MenuBtnText_OutLoad);
            menuItemOutLoad.priority = 0;

            // Create and add In Load menu item
            Prioritized menuItemInLoad = new Prioritized();
            menuItemInLoad.order = R.drawable.menu_icon_inload;
            menuItemInLoad.label = getString(R.string.MenuBtnText_InLoad);
            menuItemInLoad.priority = 1;

            // Create and add Stock Request menu item
            Prioritized menuItemStockRequest = new Prioritized();
            menuItemStockRequest.order = R.drawable.ic_inventory;
            menuItemStockRequest.label = getString(R.string.MenuBtnText_StockRequest);
            menuItemStockRequest.priority = stockRequestPriority;

            // Create and add Transfer menu item
            Prioritized menuItemTransferStock = new Prioritized();
            menuItemTransferStock.order = R.drawable.ic_transfer;
            menuItemTransferStock.label = getString(R.string.MenuBtnText_Transfer);
            menuItemTransferStock.priority = transferPriority;

            // Create and add Current Stock menu item
            Prioritized menuItemCurrentStock = new Prioritized();
            // Current stock gets its label and icon only inside the mode switch. For modes other
            // than 1 to 4 it keeps no label.
            menuItemCurrentStock.priority = currentStockPriority;

            // Create and add Load sheet menu item
            Prioritized menuItemLoadSheet = new Prioritized();
            menuItemLoadSheet.order = R.drawable.ic_loadsheet;
            menuItemLoadSheet.label = getString(R.string.MenuBtnText_LoadSheet);
            menuItemLoadSheet.priority = loadSheetPriority;

            // Create and add Delivery Challan
            Prioritized menuItemDeliveryChallan = new Prioritized();
            menuItemDeliveryChallan.order = R.drawable.ic_delivery_chellan;
            menuItemDeliveryChallan.label = getString(R.string.MenuBtnText_DC);
            menuItemDeliveryChallan.priority = deliveryChallanPriority;

            // Create and add PI
            Prioritized menuItemPi = new Prioritized();
            menuItemPi.order = R.drawable.menu_icon_setting;
            menuItemPi.label = getString(R.string.MenuBtnText_PI);
            menuItemPi.priority = physicalInventoryPriority;

            // Create and add Spoil
            Prioritized menuItemSpoil = new Prioritized();
            menuItemSpoil.order = R.drawable.menu_icon_review;
            menuItemSpoil.label = getString(R.string.MenuBtnText_Spoil);
            menuItemSpoil.priority = spoilPriority;

            Prioritized menuItemPurchaseInvoice = new Prioritized();
            menuItemPurchaseInvoice.order = R.drawable.menu_icon_invoice;
            menuItemPurchaseInvoice.label = getString(R.string.MenuBtnText_Purchase_Invoice);
            menuItemPurchaseInvoice.priority = purchaseInvoicePriority;

            // Modes 2 and 3 turn out load off and in load on, and modes 1 and 4 do the reverse.
            // Any other mode skips the switch, so the enabled flags keep whatever Prioritized
            // starts with.
            switch (AppMode.mode) {
                case 2:
                case 3:
                    // Enable menu items
                    menuItemOutLoad.enabled = false;
                    menuItemInLoad.enabled = true;
                    menuItemCurrentStock.label = getString(R.string.MenuBtnText_CurrentStock);
                    menuItemCurrentStock.order = R.drawable.ic_current_stock;

                    // Stock request is enabled here when the route setting is non-zero and the
                    // route type is neither 6 nor 12. With the setting 1 and route type 6, it ends
                    // up disabled.
                    if (RouteSettings.stockRequestEnabled != 0)
                        menuItemStockRequest.enabled = !(RouteControlRepository.routeType == 6 ||
                                RouteControlRepository.routeType == 12);
                    else
                        menuItemStockRequest.enabled = false;

                    menuItemTransferStock.enabled = RouteSettings.transferEnabled == 1;

                    menuItemPi.enabled = RouteSettings.physicalInventoryEnabled == 1;

                    // For one specific client code, any positive count from getPIStockCheckCount
                    // disables physical inventory, even when the route setting allows it. A null
                    // clientCode throws here, and the catch then leaves the list empty.
                    if (LocationSettings.clientCode.equals("ALBAHAR")) {
                        LoadRequestRepository loadRequestRepository = new LoadRequestRepository(this);
                        int PIStockCheckCount = loadRequestRepository.getPIStockCheckCount();

                        if (PIStockCheckCount > 0)
                            menuItemPi.enabled = false;
                    }
                    menuItemSpoil.enabled = true;

                    break;

                case 1:
                case 4:
                    // Disable some menu items
                    menuItemOutLoad.enabled = true;
                    menuItemInLoad.enabled = false;
                    menuItemCurrentStock.label = getString(R.string.MenuBtnText_EndStock);
                    menuItemCurrentStock.order = R.drawable.menu_icon_end_stock;
                    // In modes 1 and 4 the stock request flag is the inverse of the setting:
                    // enabled only when stockRequestEnabled is 0.
                    if (RouteSettings.stockRequestEnabled != 0)
                        menuItemStockRequest.enabled = false;
                    else
                        menuItemStockRequest.enabled = true;
                    menuItemTransferStock.enabled = false;
                    menuItemPi.enabled = false;
                    menuItemSpoil.enabled = false;
                    break;

            }

            // With load sheets on, the flag ends up equal to in load's: true in modes 2 and 3,
            // false in modes 1 and 4.
            if (RouteSettings.loadSheetEnabled == 1) {
                menuItemLoadSheet.enabled = !menuItemOutLoad.enabled;
                menuItemLoadSheet.enabled = menuItemInLoad.enabled;
            } else {
                menuItemLoadSheet.enabled = false;
            }

            menuItemDeliveryChallan.enabled = RouteSettings.deliveryChallanEnabled == 1;

            // Route type 1 turns off out load, in load and current stock. The load sheet flag was
            // already set above, so it keeps the in-load value chosen by the mode switch.
            if (RouteControlRepository.routeType == 1) {
                menuItemOutLoad.enabled = false;
                menuItemInLoad.enabled = false;
                menuItemCurrentStock.enabled = false;
            }

            inventoryMenuItems.clear();

            // Out load and in load are listed only when inventory loading is not disabled. The
            // other entries follow, in priority order.
            if (RouteSettings.inventoryLoadDisabled == 0) {
                inventoryMenuItems.add(menuItemOutLoad);
                inventoryMenuItems.add(menuItemInLoad);
            }

            inventoryMenuItems.add(menuItemStockRequest);
            inventoryMenuItems.add(menuItemTransferStock);
            inventoryMenuItems.add(menuItemCurrentStock);
            // purchaseInvoiceEnabled decides between two entries: 0 lists the load sheet and 1
            // lists purchase invoice. Any other value lists neither.
            if (LocationSettings.purchaseInvoiceEnabled == 0)
                inventoryMenuItems.add(menuItemLoadSheet);
            inventoryMenuItems.add(menuItemDeliveryChallan);
            inventoryMenuItems.add(menuItemPi);

            if (RouteSettings.spoilEnabled == 1)
                inventoryMenuItems.add(menuItemSpoil);

            if (LocationSettings.purchaseInvoiceEnabled == 1) {
                inventoryMenuItems.add(menuItemPurchaseInvoice);
            }

        } catch (Exception e) {
            // On failure the list stays empty, and the caller gets no sign of it except the log
            // entry.
            ViewUtils2.logBaseActivityError(this, "loadInventoryMenuItems", e);
        }
    }

    public void loadData() {

    }

    /**
     * The id to act on is the return value of ViewUtils2.logItemClick, given the item and its
     * title. Chat (134) opens the chat list and about shows the version. It returns true for those
     * two and false for anything else, so the caller can pass other ids on.
     */
    public final boolean handleMenuItem(MenuItem item) {
        int menuId = ViewUtils2.logItemClick(item, item.getTitle().toString());
        switch (menuId) {
            case 134:
                Intent intent = new Intent(VelmetixBaseActivity.this, ChatTabList.class);
                CommonMethods.startPendingIntent(VelmetixBaseActivity.this, intent, 0);
                break;

            case R.id.item_about:
                try {
                    // Any failure while reading the package version is printed, and no dialog is
                    // shown.
                    AppUtils.showAlertDialog(this, "About", "Version:"
                            + VelmetixBaseActivity.this.getPackageManager().getPackageInfo(
                            VelmetixBaseActivity.this.getPackageName(), 0).versionName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Called with an empty string when the custom toolbar's search bar is closed, so a screen can
     * clear its filter there.
     */
    public void onSearchTextChanged(String query) {

    }

    /**
     * Used only while touchOverride is true, and its return value becomes dispatchTouchEvent's
     * result.
     */
    public boolean onCustomTouch(MotionEvent event) {
        return false;
    }

    /**
     * Handles taps on the custom toolbar. The left (back) icon first closes an open search bar and
     * only otherwise goes back. The other icons act on the id in their tag. menuIDs must hold the
     * ImageViews and menuList the ids, because they are passed to applyToolbarIcons in that order.
     */
    public final void onMenuIconClick(boolean isLeft, LinearLayout llSearch, TextView tvTitle,
                                      ArrayList menuIDs, ArrayList menuList, ArrayList optionList, View view) {
        try {
            AppHelper.writeLog(Log.INFO, "MenuIconClick back button click " + isLeft + " Item click " + view.getTag(),
                    getClass().getSimpleName());

            // Closing search restores the title and reruns applyToolbarIcons, because opening
            // search hid every icon. Focus then moves to the title so the keyboard can be hidden
            // from it.
            if (isLeft) {
                if (llSearch.isShown()) {
                    onSearchTextChanged("");
                    llSearch.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.VISIBLE);
                    applyToolbarIcons(menuIDs, menuList);
                    tvTitle.requestFocus();
                    AppUtils.hideKeyboardForView(tvTitle);
                } else {
                    // Sets the shared AppHelper.syncPending flag before leaving the screen.
                    AppHelper.syncPending = true;
                    onBackPressed();
                }

            } else {
                // The tag is the Integer that applyToolbarIcons stored. A view with no tag makes
                // the cast throw, and the catch below logs it.
                if ((int) view.getTag() == 102) {
                    llSearch.setVisibility(View.VISIBLE);
                    llSearch.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
                    tvTitle.setVisibility(View.GONE);
                    menuIconOne.setVisibility(View.GONE);
                    menuIconTwo.setVisibility(View.GONE);
                    menuIconOption.setVisibility(View.GONE);
                    clearSearchIcon.setVisibility(View.VISIBLE);
                    backIcon.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                    setUpSearchView(headerToolbar.getRootView());

                } else if ((int) view.getTag() == 103) {
                    // The popup is anchored at the tapped icon and lists optionList, which is
                    // where the chat entry goes when all three slots are used.
                    showOptionMenu(view, optionList);

                } else if ((int) view.getTag() == 134) {
                    Intent intent = new Intent(this, ChatTabList.class);
                    CommonMethods.startPendingIntent(this, intent, 0);
                } else {

                    // Ids not handled above reach the subclass. Search (102), options (103) and
                    // chat (134) never get here.
                    onMenuIconSelected((int) view.getTag());
                }
            }

        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(this, "onMenuIconClickListener", e);
        }
    }

    /**
     * Called from onFling for a horizontal fling left to right, and onSwipeLeft for the opposite
     * direction.
     */
    public void onSwipeRight() {
    }

    public void onSwipeLeft() {

    }

    /**
     * Holds the one pending status bar timer, so a new toggle or onDestroy can cancel it.
     */
    private Timer statusBarTimer;

    @Override
    protected void onDestroy() {
        if (statusBarTimer != null)
            statusBarTimer.cancel();
        super.onDestroy();
    }

    /**
     * Takes the window out of full screen, then schedules DelayedUiTask after
     * AppConstants.statusBarDelay milliseconds. A toggle inside that delay cancels the old timer,
     * so the delay restarts from the latest toggle.
     */
    public void toggleStatusBar() {
        try {
            // Show the status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (statusBarTimer != null)
                statusBarTimer.cancel();
            Timer timer = new Timer();
            statusBarTimer = timer;
            // java.util.Timer runs its task on the timer's own background thread, not on the main
            // thread.
            timer.schedule(new DelayedUiTask(4, this), AppConstants.statusBarDelay);

        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(this, "onToggleStatusbar", e);
        }
    }

    /**
     * Receives custom toolbar ids with no built-in action, and also option popup picks through
     * onOptionSelected.
     */
    public void onMenuIconSelected(int tag) {

    }

    /**
     * Always returns false (not consumed) after handing the id to onToolbarItemClick.
     */
    public boolean onMenuItemSelected(MenuItem item) {
        onToolbarItemClick(item.getItemId());
        return false;
    }

    /**
     * Called by setupToolbars with the footer one-click submenu when footerOneClick is true.
     */
    public void populateFooterOneClickMenu(Menu oneClickSubMenu) {

    }

    /**
     * Applies header ids to an already inflated header menu. Some ids add new always-shown items
     * with increasing order, and others reveal or restyle items from the XML menu. A null array
     * does nothing. Search, one-click, filter, promotions, purchase invoice and notification are
     * used without a null check, so the header XML must contain them. Otherwise the exception ends
     * the loop and the remaining ids are skipped.
     */
    public final void prepareToolbarMenu(Menu menu, int[] headerItems) {
        if (headerItems == null)
            return;

        try {
            int order = 0;
            for (int headerItem : headerItems) {
                int groupId = 1;

                // Group and order follow the footer rules: group 1, with an order slot only for
                // added items.
                switch (headerItem) {
                    case 107:
                        MenuItem printMenuItem = menu.add(groupId, headerItem, order++, R.string.TitleText_Print);
                        printMenuItem.setIcon(2131230919);
                        printMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;

                    case 109:
                        MenuItem gpsMenuItem = menu.add(groupId, headerItem, order++, R.string.LblText_GPS);
                        gpsMenuItem.setIcon(R.drawable.ic_location_gps);
                        gpsMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;

                    case 121:
                        MenuItem headerMenuItem5 = menu.add(groupId, headerItem, order++,
                                R.string.LblText_webCheck);
                        headerMenuItem5.setIcon(2131230959);
                        headerMenuItem5.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;

                    case 140:
                        MenuItem whatsappMenuItem = menu.add(groupId, headerItem, order++, R.string.MenuBtnText_ShareDocument);
                        whatsappMenuItem.setIcon(R.drawable.key_pad_back);
                        whatsappMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;

                    case R.id.action_scroll:
                        MenuItem menuItem2 = menu.findItem(R.id.action_scroll);
                        if (menuItem2 != null)
                            menuItem2.setVisible(true);
                        break;

                    // The barcode case has no break, so listing it also reveals the asset camera
                    // item.
                    case R.id.item_scan_barcode: {
                        MenuItem menuBarcode = menu.findItem(R.id.item_scan_barcode);
                        if (menuBarcode != null)
                            menuBarcode.setVisible(true);
                    }
                    // The barcode item also shows the asset camera item.
                    case R.id.item_asset_camera: {
                        MenuItem assetCamera = menu.findItem(R.id.item_asset_camera);
                        if (assetCamera != null)
                            assetCamera.setVisible(true);
                        break;
                    }

                    case R.id.item_unserviced_customer:
                        MenuItem unservicedCustomer = menu.findItem(R.id.item_unserviced_customer);
                        if (unservicedCustomer != null)
                            unservicedCustomer.setVisible(true);
                        break;

                    case 101:
                        MenuItem addMenuItem = menu.add(groupId, headerItem, order++, R.string.LblText_Add);
                        addMenuItem.setIcon(2131230830);
                        addMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;

                    case 102:
                        MenuItem search = menu.findItem(R.id.item_search);
                        search.getIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                        search.setVisible(true);
                        break;

                    case 103:
                        MenuItem oneClickHeader = menu.findItem(R.id.item_one_click);
                        oneClickHeader.setIcon(R.drawable.header_menu_one_click);
                        oneClickHeader.getIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                        oneClickHeader.setVisible(true);
                        break;

                    case 131:
                        MenuItem selectAll = menu.add(groupId, headerItem, order++, R.string.LblText_SelectAll);
                        selectAll.setIcon(R.drawable.ic_menu_item_select);
                        selectAll.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;

                    case 132:
                        MenuItem deleteMenuItem = menu.add(groupId, headerItem, order++, R.string.LblText_Delete);
                        deleteMenuItem.setIcon(R.drawable.action_delete);
                        deleteMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;

                    case 133:
                        MenuItem infoMenuItem = menu.add(groupId, headerItem, order++, R.string.LblText_Info);
                        infoMenuItem.setIcon(R.drawable.action_about);
                        infoMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;

                    case 134:

                        try {
                            // The item is added before the unread check, so if the chat database
                            // throws, it stays in the menu without an icon and without the
                            // always-shown setting.
                            MenuItem chatMenuItem = menu.add(groupId, headerItem, order++, R.string.Chat_Title);
                            // Picks one raw icon id when unread messages exist and another when
                            // none do. onResume refreshes the same item with the same pair.
                            if (chatDatabase.hasUnreadMessages()) {
                                chatMenuItem.setIcon(2131232242);
                            } else {
                                chatMenuItem.setIcon(2131232241);
                            }
                            chatMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                        } catch (Exception ex) {
                            AppHelper.logException("MENU_OPTIONS_CHAT", ex, this.getClass().getSimpleName());
                        }

                        break;

                    case 135:
                        MenuItem capQuotaMenuItem = menu.add(groupId, headerItem, order++, R.string.TitleText_CapQuota);
                        capQuotaMenuItem.setIcon(2131231093);
                        capQuotaMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;

                    case 136:
                        MenuItem multiSelectAll = menu.add(groupId, headerItem, order++, R.string.Select_Batch);
                        multiSelectAll.setTitle(R.string.Select_Batch);
                        multiSelectAll.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;

                    case R.id.item_chart:
                        MenuItem menuChart = menu.findItem(R.id.item_chart);
                        if (menuChart != null)
                            menuChart.setVisible(true);
                        break;

                    // Here item_done is created as a new item with a raw icon id, while the footer
                    // reveals the XML item of that id.
                    case R.id.item_done:
                        MenuItem doneMenuItem = menu.add(groupId, headerItem, order++, R.string.LblText_Done);
                        doneMenuItem.setIcon(2131230860);
                        doneMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;

                    case R.id.item_filter:
                        MenuItem menuFilter = menu.findItem(R.id.item_filter);

                        menuFilter.setIcon(R.drawable.header_menu_filter);
                        menuFilter.getIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                        menuFilter.setVisible(true);
                        break;

                    case R.id.item_next:
                        MenuItem nextMenuItem = menu.add(groupId, headerItem, order++, R.string.LblText_Next);
                        nextMenuItem.setIcon(R.drawable.action_next);
                        nextMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;

                    case R.id.item_notification:
                        MenuItem notificationMenu = menu.findItem(R.id.item_notification);

                        VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain) getApplicationContext();
                        int notificationUnread;
                        try {
                            // The unread count is a scalar COUNT of notifications with status 0.
                            // If the query fails, the count is treated as 0 and the read icon is
                            // shown.
                            notificationUnread = (int) mainApp.database.executeScalar("SELECT COUNT(*) FROM RtSalesmanNotifications WHERE NotificationStatus = 0");
                        } catch (Exception e) {
                            AppHelper.logException("getNotificationUnreadCount", e, VelmetixBaseActivity.this.getClass().getSimpleName());
                            notificationUnread = 0;
                        }

                        if (notificationUnread > 0) {
                            notificationMenu.setIcon(R.drawable.notification_unread);
                        } else {
                            notificationMenu.setIcon(R.drawable.notification_read);
                        }

                        if (notificationMenu != null)
                            notificationMenu.setVisible(true);
                        break;

                    case R.id.item_one_click:
                        MenuItem menuOneClick = menu.findItem(R.id.item_one_click);
                        if (menuOneClick != null)
                            menuOneClick.setVisible(true);
                        break;

                    case R.id.item_pdf:
                        MenuItem menuPdf = menu.findItem(R.id.item_pdf);
                        if (menuPdf != null)
                            menuPdf.setVisible(true);
                        break;

                    case R.id.item_print:
                        MenuItem menuItem = menu.findItem(R.id.item_print);
                        if (menuItem != null)
                            menuItem.setVisible(true);
                        break;

                    case R.id.item_promotions:
                        MenuItem promotions = menu.findItem(R.id.item_promotions);
                        promotions.setIcon(R.drawable.header_menu_promotion);
                        promotions.getIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                        promotions.setVisible(true);
                        break;

                    case R.id.item_purchase_invoice:
                        MenuItem purchaseInvoice = menu.findItem(R.id.item_purchase_invoice);
                        purchaseInvoice.setIcon(R.drawable.menu_purchase_invoice_download);
                        purchaseInvoice.getIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                        // The icon is always restyled, but the item becomes visible only when
                        // purchase invoices are enabled.
                        if (LocationSettings.purchaseInvoiceEnabled == 1)
                            purchaseInvoice.setVisible(true);
                        break;
                }
            }
        } catch (Exception e) {
            // Uses the same log tag as the footer loop, so the log alone cannot tell the two
            // apart.
            ViewUtils2.logBaseActivityError(this, "onPrepareOptionsMenu", e);
        }
    }

    /**
     * Pairs icon i with id i for as many pairs as both lists hold, then hides any icons left over.
     * Extra ids are dropped. With three icons and [102, 134], slot one shows search, slot two
     * shows chat and the option slot is hidden. With [101, 102, 103, 107], the last id gets no
     * icon.
     */
    public final void applyToolbarIcons(ArrayList menuIcons, ArrayList headerItemList) {
        try {
            // Only as many icons as both lists allow
            int commonIconsSize = Math.min(menuIcons.size(), headerItemList.size());

            /*
             Update visible icons (based on header item order)
             */
            for (int i = 0; i < commonIconsSize; i++) {
                ImageView imageView = (ImageView) menuIcons.get(i);
                // The ids must be Integers, because each element is unboxed by this cast.
                int itemID = (int) headerItemList.get(i);

                // The tag is what onMenuIconClick reads back to decide what a tap does.
                imageView.setTag(itemID);
                imageView.setVisibility(View.VISIBLE);

                // An id with no case still makes the icon visible with its tag, but the image
                // stays whatever the view last showed.
                switch (itemID) {
                    case 118:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_close));
                        break;

                    case 119:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.header_menu_messages));
                        imageView.getDrawable().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                        break;

                    case 101:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.baseline_add_24));
                        break;

                    case 102:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.header_menu_search));
                        break;

                    case 103:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.header_menu_one_click));
                        break;

                    case 107:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_print));
                        break;

                    case 109:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_location_gps));
                        break;

                    case 112:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera));
                        break;

                    case 121:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_header_webcheck));
                        break;

                    case 137:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_pdf));
                        break;

                    case 140:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.key_pad_back));
                        break;

                    case R.id.action_scroll:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.svg_scroll_next));
                        break;

                    case R.id.item_QR_codeWht:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.qrcodewht));
                        break;

                    case R.id.item_unserviced_customer:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_un_serviced));
                        break;

                    case R.id.nav_purchase_order:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_item_invoice_download));
                        break;

                    case R.id.nav_wallet:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.wallet));
                        break;

                    case 131:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_item_select));
                        break;

                    case 132:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.action_delete));
                        break;

                    case 133:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.action_about));
                        break;

                    case 134:
                        try {
                            if (chatDatabase.hasUnreadMessages()) {
                                imageView.setImageDrawable(getResources().getDrawable(2131232242));
                            } else {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.header_menu_messages));
                                imageView.getDrawable().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);

                            }

                        } catch (Exception ex) {
                            AppHelper.logException("MENU_OPTIONS_CHAT", ex, this.getClass().getSimpleName());
                        }
                        break;

                    case 135:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.cap_quota_black));
                        break;

                    case 146:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_item_unselect));
                        break;

                    case 147:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.clear_icon));
                        break;

                    case 148:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.map_icon));
                        break;

                    case 149:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_item_check));
                        // The view's color filter stays on the ImageView after this call. No other
                        // case here clears it, so if the same slot later shows another id, it
                        // keeps the green or white filter.
                        imageView.setColorFilter(getResources().getColor(R.color.xva_bright_green), PorterDuff.Mode.SRC_IN);
                        break;

                    case 150:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_item_uncheck));
                        imageView.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                        break;

                    case R.id.item_asset_camera:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.camera));
                        break;

                    case R.id.item_chart:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_chart_bar));
                        break;

                    case R.id.item_done:
                        imageView.setImageDrawable(getResources().getDrawable(2131230860));
                        break;

                    case R.id.item_filter:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.header_menu_filter));
                        break;

                    case R.id.item_next:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.baseline_check_24));
                        break;

                    case R.id.item_notification:
                        VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain) getApplicationContext();
                        int notificationUnread;
                        try {
                            notificationUnread = (int) mainApp.database.executeScalar("SELECT COUNT(*) FROM RtSalesmanNotifications WHERE NotificationStatus = 0");
                        } catch (Exception e) {
                            AppHelper.logException("getNotificationUnreadCount", e, VelmetixBaseActivity.this.getClass().getSimpleName());
                            notificationUnread = 0;
                        }

                        if (notificationUnread > 0) {
                            // Removing the tint list lets the unread drawable show its own colors.
                            // The read drawable keeps whatever tint the view already has.
                            imageView.setImageTintList(null);
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.notification_unread));

                        } else {
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.notification_read));
                        }
                        break;

                    case R.id.item_one_click:
                        imageView.setImageDrawable(getResources().getDrawable(2131230904));
                        break;

                    case R.id.item_pdf:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_pdf));
                        break;

                    case R.id.item_print:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_print));
                        break;

                    case R.id.item_promotions:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.header_menu_promotion));
                        break;

                    case R.id.item_purchase_invoice:
                        // This case can hide the icon again right after the loop made it visible,
                        // so a disabled purchase invoice leaves an empty slot.
                        if (LocationSettings.purchaseInvoiceEnabled == 1) {
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_purchase_invoice_download));
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.item_refresh:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_refresh));
                        break;

                    case R.id.item_scan_barcode:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.header_menu_barcode));
                        break;
                }
            }

            /*
              Hide extra icons
             */
            if (menuIcons.size() > commonIconsSize) {
                for (int i = commonIconsSize; i < menuIcons.size(); i++) {

                    ImageView extra = (ImageView) menuIcons.get(i);
                    extra.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(this, "prepareToolbarHeaderMenu", e);
        }
    }

    public void populateHeaderOneClickMenu(SubMenu oneClickSubMenu) {

    }

    /**
     * Shows the drawer's notification entry with a count badge. It needs navigationView, which
     * setupNavigationMenu assigns, and only the database query has its own try. Three unread rows
     * show "3", and zero or a failed query hides the badge.
     */
    public final void updateNotificationBadge() {
        MenuItem menuNotification = navigationView.getMenu().findItem(R.id.nav_notifications);
        if (menuNotification != null) {
            menuNotification.setVisible(true);
            // Sets the action view layout again on each call, so the count view is created afresh
            // before it is looked up below.
            menuNotification.setActionView(R.layout.nav_menu_notification_count);
            TextView navNotificationCountView = navigationView.getMenu().findItem(R.id.nav_notifications).getActionView().findViewById(R.id.notification_count);
            CommonMethods.applyPrimaryBackgroundColor(navNotificationCountView);
            VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain) getApplicationContext();
            int notificationUnread;
            try {
                notificationUnread = (int) mainApp.database.executeScalar("SELECT COUNT(*) FROM RtSalesmanNotifications WHERE NotificationStatus = 0");
            } catch (Exception e) {
                ViewUtils2.logBaseActivityError(this, "getNotificationUnreadCount", e);
                notificationUnread = 0;
            }

            if (notificationUnread > 0) {
                navNotificationCountView.setVisibility(View.VISIBLE);
                navNotificationCountView.setText(String.valueOf(notificationUnread));
            } else
                navNotificationCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Set up drawer toggle for navigation drawer
     */
    public final void setupDrawerToggle() {
        try {
            // headerToolbar must already be set by a toolbar setup, because the toggle is attached
            // to it.
            drawerLayout = findViewById(R.id.drawer_layout);
            // No content descriptions: the drawer indicator is turned off below, so they are
            // never shown.
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, headerToolbar, 0, 0);

            // Turn the drawer indicator off
            drawerToggle.setDrawerIndicatorEnabled(false);

            // With the indicator disabled, ActionBarDrawerToggle shows the home-as-up drawable and
            // sends navigation taps to the toolbar click listener instead of toggling the drawer
            // itself. The tinted hamburger and ActivityClickListener therefore take over the
            // button.
            if (drawerLayout != null) {
                drawerLayout.setDrawerListener(drawerToggle);

                Drawable hamburgerDrawable = getResources().getDrawable(R.drawable.ic_hamburger_menu);
                hamburgerDrawable.setTint(getResources().getColor(R.color.white));
                drawerToggle.setHomeAsUpIndicator(hamburgerDrawable);
                drawerToggle.setToolbarNavigationClickListener(new ActivityClickListener(this, 1));

                // Sync the indicator with the state of the start drawer
                drawerToggle.syncState();
            } else {

                // Without a drawer layout, a different raw icon id and ClickActionListener2 are
                // used, and syncState is not called.
                Drawable hamburgerDrawable = getResources().getDrawable(2131231385);
                hamburgerDrawable.setTint(getResources().getColor(R.color.white));
                drawerToggle.setHomeAsUpIndicator(hamburgerDrawable);
                drawerToggle.setToolbarNavigationClickListener(new ClickActionListener2(this, 1));
            }

        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(this, "setActionBarToggle", e);
        }
    }

    /**
     * Set up navigation drawer items dynamically
     */
    public final void setupNavigationMenu(int[] items) {
        // Clears and reinflates menu_navigation, so every call starts from the XML visibility
        // before showing the entries listed in items. It also fills the drawer header with the
        // client logo and tints with the primary color. items must be non-null, because iterating
        // over null throws, and the catch then leaves the listener unset.
        try {
            navigationView = findViewById(R.id.nav_view);
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.menu_navigation);
            View headerView = navigationView.getHeaderView(0);
            ImageView ivLogo = headerView.findViewById(R.id.ivNavigationLogo);
            TextView pwrdBy = navigationView.findViewById(R.id.tvPoweredBy);
            pwrdBy.setTextColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
            String clientLogoUrl = AppUtils.getPreference(this, "MOBILELOGINCLIENTLOGOURL");
            // The bundled logo is used when the preference is missing, empty or not a valid URL.
            if (clientLogoUrl == null || clientLogoUrl.matches("") || !URLUtil.isValidUrl(clientLogoUrl)) {
                ivLogo.setImageResource(R.drawable.logo_lighthouse_header);
            } else {
                RequestOptions imageRequestOptions = new RequestOptions();
                ObjectKey modifiedDateTime = new ObjectKey(AppUtils.getPreference(this, "ModifiedDateTime"));
                // The signature becomes part of Glide's cache key, so a new ModifiedDateTime value
                // loads the logo again instead of reusing the cached image. lock() then makes the
                // options read-only.
                imageRequestOptions.signature(modifiedDateTime);
                imageRequestOptions.lock();
                Glide.with(this)
                        .load(clientLogoUrl)
                        .apply(imageRequestOptions)
                        .into(ivLogo);
            }
            TextView tvMainMenuItemTitle = headerView.findViewById(R.id.tvMainMenu);
            View vMainMenuItemUnderline = headerView.findViewById(R.id.vMainMenu);
            tvMainMenuItemTitle.setTextColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
            vMainMenuItemUnderline.setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null));

            if (navigationView != null) {
                // Keep the icons' own colors
                navigationView.setItemIconTintList(null);
                for (int item : items) {
                    switch (item) {
                        case R.id.nav_inventory: {
                            MenuItem navInventory = navigationView.getMenu().findItem(R.id.nav_inventory);
                            if (navInventory != null) {
                                navInventory.setVisible(true);
                                navInventory.setActionView(R.layout.nav_menu_down_arrow);
                                // The inventory submenu data is built only when the drawer lists
                                // inventory.
                                loadInventoryMenuItems();
                            }
                            break;
                        }
                        case R.id.nav_order: {
                            MenuItem navOrder = navigationView.getMenu().findItem(R.id.nav_order);
                            // The order entry needs three things: the item exists, purchase
                            // invoices are on, and orderMenuConfig is non-empty.
                            if (navOrder != null && LocationSettings.purchaseInvoiceEnabled == 1 &&
                                    !LocationSettings.orderMenuConfig.isEmpty())
                                navOrder.setVisible(true);
                            break;
                        }
                        case R.id.nav_reports: {
                            MenuItem navReports = navigationView.getMenu().findItem(R.id.nav_reports);
                            if (navReports != null)
                                navReports.setVisible(true);
                            break;
                        }
                        case R.id.nav_contact_us: {
                            MenuItem navContactUs = navigationView.getMenu().findItem(R.id.nav_contact_us);
                            if (navContactUs != null && !LocationSettings.getContactDetails().isEmpty())
                                navContactUs.setVisible(true);
                            break;
                        }
                        case R.id.nav_claims: {
                            MenuItem navClaim = navigationView.getMenu().findItem(R.id.nav_claims);
                            if (navClaim != null && LocationSettings.claimsEnabled == 1)
                                navClaim.setVisible(true);
                            break;
                        }
                        case R.id.nav_wallet: {
                            MenuItem navWallet = navigationView.getMenu().findItem(R.id.nav_wallet);
                            if (navWallet != null && LocationSettings.walletEnabled == 1)
                                navWallet.setVisible(true);
                            break;
                        }
                        case R.id.nav_purchase_order: {
                            MenuItem navPurchaseOrder = navigationView.getMenu().findItem(R.id.nav_purchase_order);
                            if (navPurchaseOrder != null && LocationSettings.purchaseOrderEnabled == 1)
                                navPurchaseOrder.setVisible(true);
                            break;
                        }
                        case R.id.nav_attendance: {
                            MenuItem navAttendance = navigationView.getMenu().findItem(R.id.nav_attendance);
                            if (navAttendance != null)
                                navAttendance.setVisible(true);
                            break;
                        }
                        case R.id.nav_settings: {
                            MenuItem navSetting = navigationView.getMenu().findItem(R.id.nav_settings);
                            if (navSetting != null) {
                                navSetting.setVisible(true);
                                navSetting.setActionView(R.layout.nav_menu_down_arrow);
                                // Each settings child needs an action view with navItemTitle in
                                // the XML. A missing one throws, which skips the remaining ids and
                                // the selection listener set after the loop.
                                navItemTitle = navigationView.getMenu().findItem(R.id.nav_config).getActionView().findViewById(R.id.navItemTitle);
                                navItemTitle.setText(getResources().getString(R.string.TitleText_Config));
                                navItemTitle = navigationView.getMenu().findItem(R.id.nav_webcheck).getActionView().findViewById(R.id.navItemTitle);
                                navItemTitle.setText(getResources().getString(R.string.LblText_webCheck));
                                navItemTitle = navigationView.getMenu().findItem(R.id.nav_uplodlogs).getActionView().findViewById(R.id.navItemTitle);
                                navItemTitle.setText(getResources().getString(R.string.upload_log));
                                navItemTitle = navigationView.getMenu().findItem(R.id.nav_sharelogs).getActionView().findViewById(R.id.navItemTitle);
                                navItemTitle.setText(getResources().getString(R.string.LblText_ShareLog));
                                navItemTitle = navigationView.getMenu().findItem(R.id.nav_devicecompact).getActionView().findViewById(R.id.navItemTitle);
                                navItemTitle.setText(getResources().getString(R.string.MenuBtnText_Device_Compact));
                                navItemTitle = navigationView.getMenu().findItem(R.id.nav_about).getActionView().findViewById(R.id.navItemTitle);
                                navItemTitle.setText(getResources().getString(R.string.menu_about));
                                navItemTitle = navigationView.getMenu().findItem(R.id.nav_cleardata).getActionView().findViewById(R.id.navItemTitle);
                                navItemTitle.setText(getResources().getString(R.string.MenuBtnText_Clear_Data));

                            }
                            break;
                        }
                        case R.id.nav_info: {
                            MenuItem navInfo = navigationView.getMenu().findItem(R.id.nav_info);
                            if (navInfo != null)
                                navInfo.setVisible(true);
                            break;
                        }
                        case R.id.nav_sync: {
                            MenuItem navSync = navigationView.getMenu().findItem(R.id.nav_sync);
                            if (navSync != null)
                                navSync.setVisible(true);
                            break;
                        }
                        case R.id.nav_end_round: {
                            MenuItem navEndRound = navigationView.getMenu().findItem(R.id.nav_end_round);
                            if (navEndRound != null)
                                navEndRound.setVisible(true);
                            break;
                        }
                        case R.id.nav_notifications: {
                            updateNotificationBadge();
                            break;
                        }
                    }
                }

                // Set after the loop, so it is attached only when every listed id was handled
                // without an exception.
                navigationView.setNavigationItemSelectedListener(new NavigationListener(this));

                // Runs after the loop, so attendance stays hidden when disabled even if items
                // listed nav_attendance.
                if (LocationSettings.attendanceEnabled == 0 && navigationView.getMenu().findItem(R.id.nav_attendance) != null) {
                    navigationView.getMenu().findItem(R.id.nav_attendance).setVisible(false);
                }
            }
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(this, "setNavigationViewMenu", e);
        }
    }

    public void onPreSetup() {

    }

    /**
     * Drawer actions: end round, out load and in load. Screens with the drawer override these.
     */
    public void endRoundOperation() {
    }

    /**
     * The toolbar's back arrow. Screens that treat it apart from the back key override this.
     */
    public void onBackRequested() {
        onBackPressed();
    }

    /**
     * An entry picked in the option popup (showOptionMenu); screens handle their option ids in
     * onMenuIconSelected unless they override this.
     */
    public void onOptionSelected(int optionId) {
        onMenuIconSelected(optionId);
    }

    public void processOutLoad() {
    }

    public void processInLoad() {
    }

    /**
     * Shows the option list in a popup anchored below the tapped view, at zero offset and no
     * gravity. LoadCallback is handed the same list and the PopupWindow along with this activity.
     * Failures while inflating or showing are logged, and no popup appears.
     */
    public final void showOptionMenu(View v, ArrayList menuItems) {

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.layout_option_menu, null);

            int w = LinearLayout.LayoutParams.WRAP_CONTENT;
            int h = LinearLayout.LayoutParams.WRAP_CONTENT;

            // The popup is created focusable, so it takes key focus from the activity while it is
            // showing.
            PopupWindow pw = new PopupWindow(popupView, w, h, true);

            RecyclerView rvOptionMenu = popupView.findViewById(R.id.rvOptionMenu);
            rvOptionMenu.setLayoutManager(new LinearLayoutManager(this));
            PromoOptionAdapter promoOptionAdapter = new PromoOptionAdapter(menuItems,
                    new LoadCallback(this, menuItems, pw));
            rvOptionMenu.setAdapter(promoOptionAdapter);

            pw.showAsDropDown(v, 0, 0, 0);
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(this, "showOptionMenu", e);
        }
    }

    /**
     * Empty status callback; screens override it to react.
     */
    @Override
    public void onStatusChanged() {

    }

    /**
     * The event first goes through the normal view dispatch. The activity then reports either
     * onCustomTouch's answer or the gesture detector's, not what super returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        super.dispatchTouchEvent(e);
        if (touchOverride)
            return onCustomTouch(e);
        else
            return gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onDialogAction(int action) {

    }

    @Override
    public void onDialogDismiss(int tag) {

    }

    /**
     * Order matters: night mode, language and the cached theme preference are set before
     * super.onCreate. The primary-color theme is set afterwards, so only views inflated later (for
     * example a subclass's setContentView after calling super) pick it up. Any failure is logged,
     * which can leave fields such as gestureDetector or chatDatabase null.
     */
    @Override
    public void onCreate(Bundle savedState) {
        try {
            // 1 is AppCompatDelegate.MODE_NIGHT_NO, so this activity never follows the system dark
            // mode.
            getDelegate().setLocalNightMode(1);

            AppUtils.setLanguage(this);

            // The theme preference is read only while AppHelper.appTheme is still 0. A stored 0 is
            // therefore read again on every onCreate, while any other value is kept for the life
            // of the process.
            if (AppHelper.appTheme == 0)
                AppHelper.appTheme = getSharedPreferences("AppConfig", MODE_PRIVATE)
                        .getInt("APPTHEME", 0);

            super.onCreate(savedState);

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            gestureDetector = new GestureDetector(this);

            // Starts in full screen. toggleStatusBar reverses these two flags.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            chatDatabase = new ChatDatabase(this);

            mainApp = (VelmetixPreSalesMain) getApplicationContext();

            // If the main menu has not been initialized, MainMenu is started. CLEAR_TOP with
            // SINGLE_TOP reuses an existing MainMenu and finishes the activities above it, and
            // this activity carries on with its own setup.
            if (!mainApp.mainMenuInitialized) {
                Intent keepAppLiveIntent = new Intent(this, MainMenu.class);
                keepAppLiveIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(keepAppLiveIntent);
            }

            primaryColorName = AppUtils.getPreference(this, "MOBILEPRIMARYCOLOR");

            //Overriding resource colors.
            if (appResources == null) {
                Resources res = getResources();
                PrimaryColorResources resources = new PrimaryColorResources(res.getAssets(), res.getDisplayMetrics(),
                        res.getConfiguration());
                resources.baseResources = res;
                appResources = resources;
            }

            // Maps the parsed color to a theme through getColorName. "#FF0000" gives red 255,
            // green 0, blue 0, which is "Red", so ColorPrimaryThemeRed is used. Names with no case
            // here, such as "Blue", get AppTheme. A null or empty preference leaves the manifest
            // theme in place.
            if (primaryColorName != null && !primaryColorName.isEmpty()) {

                int primaryColorInt = Color.parseColor(primaryColorName);
                String colorVariant = getColorName(primaryColorInt);
                switch (colorVariant) {
                    case "Red":
                        setTheme(R.style.ColorPrimaryThemeRed);
                        break;
                    case "Green":
                    case "GreenVarient":
                        setTheme(R.style.ColorPrimaryThemegreenVarient);
                        break;
                    case "GreenVarientLight":
                        setTheme(R.style.ColorPrimaryThemeGreenVarientLight);
                        break;
                    case "Yellow":
                        setTheme(R.style.ColorPrimaryThemeYellow);
                        break;
                    case "Black":
                        setTheme(R.style.ColorPrimaryThemeBlack);
                        break;
                    case "Orange":
                        setTheme(R.style.ColorPrimaryThemeOrange);
                        break;
                    case "Cyan":
                        setTheme(R.style.ColorPrimaryThemeCyan);
                        break;
                    default:
                        setTheme(R.style.AppTheme);
                        break;
                }
            }
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(this, "onCreate", e);
        }
    }

    /**
     * A fling counts as horizontal when vertical travel is under 250 px, horizontal speed is at
     * least 200 px/s and horizontal travel is at least 120 px. Going from x 100 to x 300 with 40
     * px of vertical travel at 800 px/s calls onSwipeRight.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            float diffX = e2.getX() - e1.getX();
            float diffY = e1.getY() - e2.getY();
            if (Math.abs(diffY) < 250.0F && Math.abs(velocityX) >= 200.0F && Math.abs(diffX) >= 120.0F) {
                if (diffX > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            } else if (Math.abs(diffX) < 250.0F && Math.abs(velocityY) >= 200.0F && Math.abs(diffY) >= 120.0F) {
                // Vertical flings that pass the mirrored thresholds are reported as handled, but
                // no hook is called for them.
                return true;
            }
        } catch (Exception e) {
            // A null first event (which newer platform versions allow) lands here and the fling is
            // reported as not handled.
            ViewUtils2.logBaseActivityError(this, "onFling", e);
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mainApp == null)
                mainApp = (VelmetixPreSalesMain) getApplicationContext();

            // printerConnected is set true whenever a screen pauses, and false in onResume and
            // onRestart.
            mainApp.printerConnected = true;

            // groupReceiverRegistered is static, so all activities share it, while messageReceiver
            // belongs to each instance. This works because the leaving activity's onPause runs
            // before the next one's onResume: each activity unregisters its own receiver before
            // the next one registers.
            if (groupReceiverRegistered) {
                groupReceiverRegistered = false;
                unregisterReceiver(messageReceiver);
            }

        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(this, "onPause", e);
        }
    }

    /**
     * Declared final, so screens cannot replace this step. It only resets mainApp.printerConnected
     * to false.
     */
    @Override
    public final void onRestart() {
        super.onRestart();
        try {
            if (mainApp == null)
                mainApp = (VelmetixPreSalesMain) getApplicationContext();

            mainApp.printerConnected = false;

        } catch (Exception e) {
            AppHelper.logException("onRestart", e,
                    VelmetixBaseActivity.this.getClass().getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The screen name and screen class are both reported as the activity's simple class
            // name.
            AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());

            if (mainApp == null)
                mainApp = (VelmetixPreSalesMain) getApplicationContext();

            mainApp.printerConnected = false;

            // The chat icon refresh needs headerToolbar from setupToolbars. If it or the chat
            // database throws, the catch also skips the receiver registration below for this
            // resume.
            if (LocationSettings.chatEnabled == 1) {
                if (chatMenuAdded) {
                    if (chatDatabase.hasUnreadMessages()) {
                        headerToolbar.getMenu().findItem(134).setIcon(2131232242);
                    } else {
                        headerToolbar.getMenu().findItem(134).setIcon(2131232241);
                    }
                }

                // The static flag limits registration to one receiver at a time across all
                // activities. The flag is cleared again in onPause.
                if (!groupReceiverRegistered) {
                    IntentFilter filter = new IntentFilter("GroupCreate");
                    CommonMethods.registerReceiverCompat(this, messageReceiver, filter);
                    groupReceiverRegistered = true;
                }
            }

        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(this, "onResume", e);
        }
    }

    /**
     * Always returns true, so any touch that no view consumed counts as handled after the gesture
     * detector has seen it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Prepares the search field inside the custom toolbar's search bar, found from the given root
     * view. It tints the icon and separator with the primary color, opens the keyboard, and
     * attaches AmountTextWatcher and the close button's ClickHandler2.
     */
    public void setUpSearchView(View v) {
        try {
            searchEditText = v.findViewById(R.id.xva_search_src_text);
            View viewSearchSep = v.findViewById(R.id.viewSearchSep);
            ImageView searchIcon = v.findViewById(R.id.searchIcon);
            searchIcon.setColorFilter(appResources.getColor(R.color.xva_App_Primary_Color, null), PorterDuff.Mode.SRC_IN);
            View closeBtn = v.findViewById(R.id.search_close_btn);
            float txtSize = getResources().getDimension(R.dimen.ft_toolbar_search_text) / getResources().getDisplayMetrics().density;
            searchEditText.setTextSize(txtSize);

            searchEditText.setHint(getResources().getString(R.string.LblText_Search));
            searchEditText.setHintTextColor(getResources().getColor(R.color.xva_txt_color_filedValues));
            // Focus is requested before the text is cleared, and showKeyboard then opens the
            // keyboard on that field.
            searchEditText.requestFocus();
            // Clears any previous query before this call adds its watcher, so the clear is not
            // reported by the watcher added here.
            searchEditText.setText("");
            viewSearchSep.setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
            AppUtils.showKeyboard(searchEditText);
            searchEditText.addTextChangedListener(new AmountTextWatcher(1, this));
            closeBtn.setOnClickListener(new ClickHandler2(3, this));

        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(this, "setUpSearchView", e);
        }
    }

    /**
     * Shows the mark-attendance message and opens AttendanceEntry at once, without waiting for the
     * message. The screen is flagged as starting a visit.
     */
    public final void openAttendance() {
        try {
            MessageBuilder.create(this, 0, 3,
                    getString(R.string.Msg_Mark_Attendance)).show();

            Intent intent = new Intent(this, AttendanceEntry.class);
            // Today's date is passed twice: once spelled out for display ("dd MMMM yyyy") and once
            // in ISO form ("yyyy-MM-dd").
            intent.putExtra("attendanceDate", AppUtils.formatCurrentDate("dd MMMM yyyy"));
            intent.putExtra("attendanceDateTime", AppUtils.formatCurrentDate("yyyy-MM-dd"));
            intent.putExtra("startVisit", true);
            startActivity(intent);
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(this, "dailyAttendance", e);
        }
    }

    public void onNavigationReady() {

    }

    /**
     * Counts the time-spend rows for a module that belong to the current route and visit, through
     * the join on RouteKey and VisitKey. It stores the count, a StartTime when rows exist, or the
     * current millis when none do. A module name such as Shop's Order becomes 'Shop''s Order' in
     * the SQL. A null name is concatenated as the literal text null.
     */
    public final void loadTrackerDetails(String moduleName) {
        Cursor cursor = null;
        VelmetixPreSalesMain mainApp = (VelmetixPreSalesMain) VelmetixBaseActivity.this.getApplicationContext();

        try {
            // Quotes in the module name are escaped for the SQL literal
            String safeModuleName = moduleName == null ? null : moduleName.replace("'", "''");
            // With COUNT(*) and no GROUP BY, SQLite always returns a single row, and it takes the
            // bare StartTime column from one of the matched rows. StartTime is null when nothing
            // matched.
            String sql = "SELECT COUNT(*) AS TotalRecords, TSD.StartTime FROM RtModuleTimeSpendDetails AS TSD " +
                    "INNER JOIN RtCstOpControl AS COC ON TSD.RouteKey = COC.RouteKey AND TSD.VisitKey = COC.VisitKey " +
                    "WHERE TSD.ModuleName = '" + safeModuleName + "'";

            // If the query throws, the cursor stays null and trackerRecordCount keeps its previous
            // value, so the millis reset below depends on that earlier value.
            cursor = mainApp.database.executeQuery(sql);

        } catch (Exception e) {
            AppHelper.logException("getTimeTrackerDetails", e, "DbCommon");
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                trackerRecordCount = cursor.getInt(cursor.getColumnIndexOrThrow(
                        "TotalRecords"));

                // StartTime is read only when rows exist, so a zero count leaves trackerStartTime
                // as it was.
                if (trackerRecordCount > 0)
                    trackerStartTime = cursor.getString(cursor.getColumnIndexOrThrow(
                            "StartTime"));
            }
            cursor.close();
        }

        // A zero count starts a new timing period at the current epoch millis.
        if (trackerRecordCount == 0) {
            trackerStartMillis = System.currentTimeMillis();
        }
    }

    /**
     * Get color name from RGB color model
     */
    public final String getColorName(int color) {
        // Only the red, green and blue channels are compared, and alpha is ignored.
        try {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);

            // The ranges overlap, so the first matching test wins and the order of these lines
            // matters. (200,160,50) is "Yellow", (200,120,50) fails Yellow and becomes "Orange",
            // (0,128,128) fails Cyan and becomes "Teal", and (0,128,0) becomes "GreenVarient".
            if (red > 200 && green < 100 && blue < 100) return "Red";
            if (red < 100 && green > 200 && blue < 100) return "Green";
            if (red < 100 && green < 100 && blue > 200) return "Blue";
            if (red > 150 && green > 150 && blue < 100) return "Yellow";
            if (red < 100 && green < 100 && blue < 100) return "Black";
            if (red > 150 && green > 100 && blue < 100) return "Orange";
            if (red > 100 && green < 100 && blue > 100) return "Purple";
            if (red > 150 && green < 100 && blue > 100) return "Pink";
            if (red > 100 && green > 50 && blue < 50 && red > green) return "Brown";
            if (red < 100 && green > 150 && blue > 150) return "Cyan";
            if (red < 100 && green > 100 && blue > 100) return "Teal";
            if (red < 100 && green > 100 && blue < 100) return "GreenVarient";
            if (red > 100 && red < 150 && green > 150 && blue < 100) return "GreenVarientLight";

            // Returned for colors that match no test. onCreate maps this to AppTheme, as it does
            // every name without a case.
            return "Unknown Color";
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(this, "getColorName", e);
            return "Unknown Color";
        }
    }

    public final void getReportToken() {
        try {
            // Starts EmbeddedDashboardTask with this activity and true. Only exceptions thrown
            // while starting it are caught here.
            new EmbeddedDashboardTask(this, true).execute(new Void[0]);
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(this, "getReportToken", e);
        }
    }

    /**
     * Shows an AlertDialogFragment under the tag "dialog", built from the given texts, the dialog
     * type and the cancel and auto-dismiss flags. Calling it after the activity has saved its
     * state makes show throw, and the catch only logs it.
     */
    public final void showAlertDialog(String header, String message, int dialogType, boolean showCancel,
                                           boolean autoDismiss, String positiveText, String negativeText) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            DialogFragment alertFragment = AlertDialogFragment.newInstance(header, message, dialogType,
                    showCancel, autoDismiss, positiveText, negativeText);
            // STYLE_NO_TITLE removes the dialog's title area, and theme 0 keeps the default dialog
            // theme for that style.
            alertFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            alertFragment.show(fragmentManager, "dialog");
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(this, "initAlertDlgFragment", e);
        }
    }

    /**
     * GestureDetector still detects flings when onDown returns false, so onFling keeps working
     * through this default.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Taps are not consumed here, so screens that need single taps override this.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * The toolbar's done action. Screens with a done action override this.
     */
    public void onDone() {
    }

    /**
     * The clear action of the keypad screens. Screens with a clear action override this.
     */
    public void doClear() {
    }

    /**
     * A new title for the screen; screens that keep their own title override this.
     */
    public void onSetTitle(String title) {
        // Sets the activity title, which is separate from the custom toolbar's title TextView
        // filled from toolbarTitle.
        setTitle(title);
    }

    /**
     * The auxiliary toolbar action (menu id 301). Screens that show it override this.
     */
    public void onAuxiliaryMenuAction() {
    }

    /**
     * A loop screen opened with the given request code has returned. Screens that open loop
     * screens override this.
     */
    public void onLoopReturn(int requestCode) {
    }

    /**
     * A footer toolbar item of the given id was tapped on a screen that does not handle
     * onMenuItemSelected itself. Screens with such items override this.
     */
    public void onToolbarItemClick(int itemId) {
    }
}
