/*
 * Base FragmentActivity that screens extend to share full-screen window setup, swipe detection,
 * alert dialogs, chat receiver registration and two ways of building toolbars. A subclass sets its
 * content view and then calls either setupToolbars, which fills menu-based header and footer
 * toolbars, or setupCustomToolbar, which inflates a custom header with up to three icon views
 * whose clicks route through onMenuIconClick. Touches pass through dispatchTouchEvent into a
 * GestureDetector whose onFling turns horizontal swipes into the onSwipeLeft and onSwipeRight
 * hooks. chatState decides which chat icon is shown in onResume, setupToolbars and
 * applyToolbarIcons. The static receiverRegistered flag pairs registration in onResume with
 * unregistration in onPause.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHelper;
import app.chat.ChatDatabase;
import app.data.CustomerVisitHelper;
import app.data.LocationSettings;
import app.callbacks.AlertListener;
import app.ui2.ActionClickListener3;
import app.ui2.ActionClickListener9;
import app.ui2.ActivityActionClickListener;
import app.ui2.BackPressClick;
import app.ui2.ChatReceiver;
import app.ui2.MenuItemSelectListener;
import app.ui2.RowClickListener;
import app.ui2.SearchQueryListener2;
import app.ui2.SpotDiscountTextWatcher;
import app.ui2.UiTimerTask;
import app.ui4.AlertDialogFragment;
import app.ui5.PromoOptionAdapter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.chat.ChatTabList;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

/**
 * The activity is its own gesture listener, passed to the GestureDetector in onCreate, and its own
 * AlertListener for dialogs opened by showAlertDialog.
 */
public class VelmetixBaseFragmentActivity extends FragmentActivity implements GestureDetector.OnGestureListener, AlertListener {
    /**
     * Created in onCreate; both dispatchTouchEvent and onTouchEvent feed it every event they
     * receive.
     */
    public GestureDetector gestureDetector;
    /**
     * The header is set by either toolbar setup method from R.id.toolbar_header. The footer is
     * only set by setupToolbars when a footer is requested, so otherwise it stays null.
     */
    public Toolbar toolbar, toolbarFooter;
    public AudioManager audioManager;
    public MediaPlayer mediaPlayer;
    /**
     * Created in onCreate. Its hasUnreadMessages() chooses between the two chat icon resources
     * wherever item 135 is drawn.
     */
    public ChatDatabase chatState;
    /**
     * Holds the header passed to the last toolbar setup call. setupCustomToolbar compares it with
     * Chat_Title so the chat icon is left off the chat screen itself.
     */
    public String currentTitle = "";
    public TextView titleView;
    /**
     * Assigned by setupCustomToolbar and null until it runs. onMenuIconClick hides these views
     * when the search box opens.
     */
    public ImageView menuIconOne, menuIconTwo, menuIconOption, clearSearchIcon, backIcon;
    public EditText searchEditText;
    /**
     * Set by setupToolbars only when chat is enabled and item 135 was appended. onResume refreshes
     * that item only when this is true, because without it findItem(135) would find nothing.
     */
    public boolean chatMenuAdded = false;
    /**
     * Static, so one flag covers every instance of this class and its subclasses. While it is set,
     * a resumed activity skips registering its own receiver.
     */
    public static boolean receiverRegistered = false;
    /**
     * Registered for "GroupCreate" broadcasts in onResume and unregistered in onPause. It is built
     * with code 0 and this activity.
     */
    public final ChatReceiver groupCreateReceiver = new ChatReceiver(0, this);
    /**
     * The llToolbarSearch container from the custom toolbar layout, assigned in
     * setupCustomToolbar.
     */
    public LinearLayout searchLayout;
    /**
     * Empty default; subclasses override it to react to their requestId and must call super.
     */
    @CallSuper
    @Override
    public void onDialogAction(int requestId) {
    }

    /**
     * Empty default for dismissals; overrides must call super as well.
     */
    @CallSuper
    @Override
    public void onDialogDismiss(int requestId) {
    }

    /**
     * Reapplies the app language once the framework has processed the new configuration.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.setLanguage(this);
    }
    /**
     * Hook with a default of false; subclasses override it for their own menu items.
     */
    public boolean handleMenuItem(@NonNull MenuItem item) {

        return false;
    }

    /**
     * Subclasses overriding onCreate must call super, or the detector, chat state and audio
     * manager stay null.
     */
    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before the window content exists, so this comes
        // before super.onCreate and any subclass setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The static theme is read from the "AppConfig" preferences only while it is still 0. For
        // example, a stored APPTHEME of 2 is loaded by the first activity and later activities
        // skip the read. A stored 0 makes every onCreate read it again.
        if (AppHelper.appTheme==0)
            AppHelper.appTheme =getSharedPreferences("AppConfig", MODE_PRIVATE).getInt("APPTHEME", 0);
        super.onCreate(savedInstanceState);
        // The single-argument constructor uses this activity as the OnGestureListener, so flings
        // reach onFling.
        gestureDetector = new GestureDetector(this);
        // Goes full screen by adding FLAG_FULLSCREEN and clearing FLAG_FORCE_NOT_FULLSCREEN;
        // toggleStatusBar swaps exactly these two flags back.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // One chat database handle per activity instance, used only for unread checks here.
        chatState = new ChatDatabase(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

    }
    /**
     * Opens the one-click option list as a focusable popup anchored below the given view;
     * onMenuIconClick calls it for icon id 103. Any failure while inflating or showing is logged,
     * and no popup appears.
     */
    public final void showOptionMenu(View anchorView) {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.layout_option_menu, null);
            PopupWindow popupWindow;
            popupWindow = new PopupWindow(
                    popupView,
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                    true
            );
            final RecyclerView rvItems = popupView.findViewById(R.id.rvOptionMenu);
            rvItems.setLayoutManager(new LinearLayoutManager(this));
            // The helper receives both the activity and the popup, and the adapter is built with a
            // null first argument and that helper.
            CustomerVisitHelper visitHelper = new CustomerVisitHelper(this,popupWindow);
            PromoOptionAdapter itemAdapter = new PromoOptionAdapter(null,visitHelper);
            rvItems.setAdapter(itemAdapter);
            // Zero x and y offsets and gravity 0 place the popup directly under the anchor,
            // aligned to its start edge.
            popupWindow.showAsDropDown(anchorView, 0, 0, 0);
        }catch (Exception e){
            AppHelper.logException("showOptionMenu",e,getClass().getSimpleName());
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Registration depends on chatEnabled being 1, unregistration only on the flag, so a
        // setting change between resume and pause still releases the receiver.
        if (receiverRegistered){
            // The flag is cleared before unregistering, so it is already false if
            // unregisterReceiver throws.
            receiverRegistered = false;
            unregisterReceiver(groupCreateReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The simple class name serves as both the screen name and the screen class, so each
        // subclass is reported separately.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(),getClass().getSimpleName());
        // Chat icon refresh and receiver registration run only when chat is enabled; any failure
        // is logged and the rest of the method is skipped.
        try {
            if (LocationSettings.chatEnabled==1) {
                if (chatMenuAdded){
                    // Recomputes the icon for header item 135 with the same resource pair used in
                    // setupToolbars, so messages read while away are reflected on return.
                    if (chatState.hasUnreadMessages()) {
                        toolbar.getMenu().findItem(135).setIcon(2131232242);
                    } else {
                        toolbar.getMenu().findItem(135).setIcon(2131232241);
                    }
                }
                // A previous activity's onPause runs before this onResume, which normally clears
                // the flag in time for this activity to register its own receiver.
                if (!receiverRegistered) {
                    IntentFilter filter = new IntentFilter("GroupCreate");
                    CommonMethods.registerReceiverCompat(this, groupCreateReceiver, filter);
                    receiverRegistered = true;
                }
            }
        }catch (Exception exception){
            AppHelper.logException("onResume",exception,getClass().getSimpleName());
        }
    }

    /**
     * Overrides must call super. Worked example: a start point at (100,500), an end point at
     * (300,520) and velocityX 800 give diffY -20 and diffX 200, which passes the horizontal test.
     * diffX is positive, so onSwipeRight runs and true is returned.
     */
    @CallSuper
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        try {
            // Start minus end for Y makes upward flings positive; end minus start for X makes
            // rightward flings positive.
            float diffY = e1.getY() - e2.getY();
            float diffX = e2.getX() - e1.getX();
            // Horizontal swipe: small vertical drift, fast and long enough
            if ((Math.abs(diffY) < 250.0F) && (Math.abs(velocityX) >= 200.0F)
                    && (Math.abs(diffX) >= 120.0F)) {
                if (diffX > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                result = true;
            } else if ((Math.abs(diffX) < 250.0F)
                    && (Math.abs(velocityY) >= 200.0F)
                    && (Math.abs(diffY) >= 120.0F)) {
                // Vertical flings use the same thresholds with the axes swapped. They are reported
                // as handled but call no hook; for example, diffX 30, diffY 300 and velocityY 500
                // return true.
                result = true;
            }
        } catch (Exception e) {
            // A null start event throws inside the try; it is logged and the fling is reported as
            // not handled.
            AppHelper.logException("onFling",e,getClass().getSimpleName());
        }
        return result;
    }

    /**
     * Declared final along with onShowPress, onSingleTapUp and onDown, so subclasses can only
     * react to flings and scrolls.
     */
    @Override
    public final void onLongPress(MotionEvent e) {
        // No process required
    }

    /**
     * Not final, so a subclass can override it. The default reports scrolls as unhandled.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
        // No process required
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Returning false does not stop the detector from tracking the gesture; the fling is still
     * recognised when the finger lifts.
     */
    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Views always receive the event first and their result is discarded. The return value is the
     * detector's, so an event counts as consumed only when a gesture such as a fling is
     * recognised. A swipe over a scrolling view can therefore both scroll it and fire a swipe
     * hook.
     */
    @Override
    public final boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }

    /**
     * super.dispatchTouchEvent calls this when no view consumes the event. It always returns true,
     * whatever the detector reports.
     */
    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Method to display alert dialog
     * @param title title of the dialog
     * @param message message to be displayed
     * @param requestCode Id to identify the request call
     * @param handleOkClick true to handle any action on OK button, else false
     * @param handleCancelClick true to handle any action on Cancel button clicked
     * @param positiveButtonTitle String to be displayed on positive button
     * @param negativeButtonTitle String to be displayed on negative button
     */
    public final void showAlertDialog(String title, String message, int requestCode, boolean handleOkClick,
                                      boolean handleCancelClick, String positiveButtonTitle, String negativeButtonTitle) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The dialog reports OK and Cancel back through onDialogAction and onDialogDismiss
            // with this requestCode.
            DialogFragment deleteDialogFragment = AlertDialogFragment.newInstance(title, message,
                    requestCode, handleOkClick, handleCancelClick, positiveButtonTitle, negativeButtonTitle);
            // STYLE_NO_TITLE with theme 0 keeps the default dialog theme; the style must be set
            // before show creates the dialog.
            deleteDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            // Every alert uses the tag "dialog". Showing after the activity has saved its state
            // throws IllegalStateException, which is caught and logged, and no dialog appears.
            deleteDialogFragment.show(fragmentManager, "dialog");
        } catch (Exception exception) {
            AppHelper.logException("initAlertDlgFragment", exception, this.getClass().getSimpleName());
        }
    }
    /**
     * Empty swipe hooks called from onFling; subclasses override them to page or navigate.
     */
    public void onSwipeRight() {}
    public void onSwipeLeft() {}

    /**
     * Holds the single pending timer from toggleStatusBar; each new call replaces it.
     */
    private Timer statusBarTimer;

    @Override
    protected void onDestroy() {
        // Cancelling before destruction keeps the scheduled task from running against a destroyed
        // activity.
        if (statusBarTimer != null)
            statusBarTimer.cancel();
        super.onDestroy();
    }

    /**
     * Brings the status bar back by reversing the two flags set in onCreate, then schedules
     * UiTimerTask(this, 4) after STATUS_BAR_DELAY. Repeated calls cancel the previous timer, so
     * the delay restarts from the latest call. Timer tasks run on the timer's own background
     * thread.
     */
    public void toggleStatusBar() {
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (statusBarTimer != null)
                statusBarTimer.cancel();
            Timer timer = new Timer();
            statusBarTimer = timer;
            timer.schedule(new UiTimerTask(this,4), AppConstants.STATUS_BAR_DELAY);
        } catch (Exception exception) {
            AppHelper.logException("onToggleStatusbar",exception ,getClass().getSimpleName());
        }
    }

    /**
     * Must be called after a content view that contains R.id.toolbar_header, plus
     * R.id.toolbar_footer when a footer is required, or findViewById returns null. The footer is
     * built first. Chat item 135 is then appended to the header ids, and the header is built last.
     */
    public final void setupToolbars(boolean isFooterRequired, boolean doRequireOneClick, boolean displayBackIcon, boolean doApplyCustomToolBar, boolean showSearch, int[] footerMenuItems, int[] toolbarMenuItems, String header) {
        currentTitle = header;
        if(isFooterRequired) {
            toolbarFooter = findViewById(R.id.toolbar_footer);
            toolbarFooter.inflateMenu(R.menu.menu_toolbar_footer);
            toolbarFooter.setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            if(doRequireOneClick) {
                // The subclass fills the one-click submenu before any footer items are made
                // visible.
                populateOneClickSubMenu(toolbarFooter.getMenu().findItem(R.id.item_one_click).getSubMenu());
            }
            Menu menu = toolbarFooter.getMenu();
            try {
                // Items created here share group 1 and take increasing order values, so they
                // appear in array order. Items already in the inflated menu are only made visible
                // and keep their own order. For example, {101, item_done, 109} adds 101 at order
                // 0, shows item_done and adds 109 at order 1.
                int groupId = 1;
                int order = 0;
                // A null array throws inside the try. It is logged, and the footer click listener
                // below is still attached.
                for (int menuItem : footerMenuItems) {
                    // Inflated items item_done, item_next, item_one_click (code 103) and
                    // item_search (code 102) are only made visible. Every other known code creates
                    // a new always-shown item, and unknown codes are ignored.
                    switch (menuItem) {
                        case R.id.item_done:
                            MenuItem doneItem = menu.findItem(R.id.item_done);
                            if (doneItem != null)
                                doneItem.setVisible(true);
                            break;
                        case 101:
                            MenuItem addItem = menu.add(groupId, menuItem, order++, R.string.LblText_Add);
                            addItem.setIcon(2131230830);
                            addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        case R.id.item_next:
                            MenuItem nextItem = menu.findItem(R.id.item_next);
                            if (nextItem != null)
                                nextItem.setVisible(true);
                            break;
                        case 107: {
                            MenuItem item = menu.add(groupId, menuItem, order++, "");
                            item.setIcon(2131230919);
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        }
                        case 103:
                            MenuItem oneClick = menu.findItem(R.id.item_one_click);
                            if (oneClick != null)
                                oneClick.setVisible(true);
                            break;
                        case 102:
                            MenuItem search = menu.findItem(R.id.item_search);
                            if (search != null)
                                search.setVisible(true);
                            break;
                        case R.id.item_filter:
                            MenuItem filterItem = menu.add(groupId, menuItem, order++, "");
                            filterItem.setIcon(2131230868);
                            filterItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        case 115:
                            MenuItem newOrderItem = menu.add(groupId, menuItem, order++, R.string.AdvList_NewOrder);
                            newOrderItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        case 109: {
                            MenuItem item = menu.add(groupId, menuItem, order++, "");
                            item.setIcon(2131230889);
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        }
                        case 110: {
                            MenuItem item = menu.add(groupId, menuItem, order++, "");
                            item.setIcon(2131230836);
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        }
                        case 112: {
                            MenuItem item = menu.add(groupId, menuItem, order++, "");
                            item.setIcon(2131230839);
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        }
                        case 113: {
                            MenuItem item = menu.add(groupId, menuItem, order++, "");
                            item.setIcon(2131230871);
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        }
                        case 118: {
                            MenuItem item = menu.add(groupId, menuItem, order++, "");
                            item.setIcon(2131230840);
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        }
                        case 120: {
                            MenuItem item = menu.add(groupId, menuItem, order++, "");
                            item.setIcon(2131230901);
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        }
                        case 121: {
                            MenuItem item = menu.add(groupId, menuItem, order++, "");
                            item.setIcon(2131230959);
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        }
                        case 124: {
                            MenuItem item = menu.add(groupId, menuItem, order++, "");
                            item.setIcon(2131230917);
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        }
                        case 125: {
                            MenuItem item = menu.add(groupId, menuItem, order++, "");
                            item.setIcon(2131230837);
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        }
                        case 126: {
                            MenuItem item = menu.add(groupId, menuItem, order++, "");
                            item.setIcon(2131230877);
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        }
                        case 127: {
                            MenuItem item = menu.add(groupId, menuItem, order++, "");
                            item.setIcon(2131230871);
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        }
                        case 128: {
                            MenuItem item = menu.add(groupId, menuItem, order++, "");
                            item.setIcon(2131230874);
                            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        }
                        case 129:
                            MenuItem newInvoiceItem = menu.add(groupId, menuItem, order++, R.string.AdvList_NewInvoice);
                            newInvoiceItem.setIcon(2131230876);
                            newInvoiceItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        case 114:
                            MenuItem holdOrderItem = menu.add(groupId, menuItem, order++, R.string.Msg_Held_Order);
                            holdOrderItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        case 117:
                            MenuItem holdInvoiceItem = menu.add(groupId, menuItem, order++, R.string.Msg_Held_Invoice);
                            holdInvoiceItem.setIcon(R.drawable.action_held_invoice);
                            holdInvoiceItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        case 131:
                            MenuItem configItem = menu.add(groupId, menuItem, order++, "");
                            configItem.setIcon(R.drawable.action_advanced_config);
                            configItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        case 119:
                            MenuItem messageItem = menu.add(groupId, menuItem, order++, "");
                            messageItem.setIcon(R.drawable.menu_icon_message);
                            messageItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        case 130:
                            MenuItem detailsItem = menu.add(groupId, menuItem, order++, "");
                            detailsItem.setIcon(R.drawable.action_details);
                            detailsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        case 116:
                            MenuItem newReturnItem = menu.add(groupId, menuItem, order++, R.string.AdvList_NewReturn);
                            newReturnItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        case 111:
                            MenuItem assetItem = menu.add(groupId, menuItem, order++, "");
                            assetItem.setIcon(R.drawable.action_asset_fault);
                            assetItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        case 134:
                            MenuItem graphItem = menu.add(groupId, menuItem, order++, "");
                            graphItem.setIcon(R.drawable.title_btn_graph);
                            graphItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        case 136:
                            MenuItem searchItem = menu.add(groupId, menuItem, order++, R.string.Select_Batch);
                            searchItem.setTitle(R.string.Select_Batch);
                            searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        case 132:
                            MenuItem backItem = menu.add(groupId, menuItem, order++, "");
                            backItem.setIcon(R.drawable.title_btn_prev);
                            backItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        case 133:
                            MenuItem nextBtn = menu.add(groupId, menuItem, order++, "");
                            nextBtn.setIcon(R.drawable.title_btn_next);
                            nextBtn.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        case 123:
                            MenuItem nextBtn1 = menu.add(groupId, menuItem, order++, "");
                            nextBtn1.setIcon(R.drawable.title_btn_next);
                            nextBtn1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        case 301:
                            MenuItem scroll = menu.add(groupId, menuItem, order++, "");
                            scroll.setIcon(R.drawable.action_scroll_next);
                            scroll.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                AppHelper.logException("onPrepareOptionsMenu", e, this.getClass().getSimpleName());
            }
            // The listener's second argument differs per toolbar: 1 for this footer, 2 for the
            // header and 0 for the custom toolbar.
            toolbarFooter.setOnMenuItemClickListener(new MenuItemSelectListener(this, 1));
        }
        // With chat enabled, 135 is appended so the chat icon comes last. {102} becomes {102,
        // 135}, and a null or empty array becomes {135}. Arrays.copyOf returns a new array, so the
        // caller's array is not changed.
        if(LocationSettings.chatEnabled==1){
            if(toolbarMenuItems==null || toolbarMenuItems.length<=0){
                toolbarMenuItems = new int[]{135};
            }else {
                toolbarMenuItems = Arrays.copyOf(toolbarMenuItems, toolbarMenuItems.length + 1);
                toolbarMenuItems[toolbarMenuItems.length - 1] = 135;
            }
            // Tells onResume that the header holds item 135 and should have its icon refreshed.
            chatMenuAdded=true;
        }
        toolbar = findViewById(R.id.toolbar_header);
        toolbar.inflateMenu(R.menu.menu_toolbar_header);
        toolbar.setTitle(header);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // The colour comes from VelmetixBaseActivity.appResources, which must already be set, or
        // this throws outside any try.
        toolbar.setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        Menu menu = toolbar.getMenu();
        try {
            int groupId = 1;
            int order = 0;
            for (int menuItem : toolbarMenuItems) {
                // Done, next, add (101) and chat (135) are created here, while filter, one-click,
                // group and search are inflated items that are only shown. Filter and search are
                // used without a null check, so if either is missing, the exception ends the loop
                // and the remaining ids are skipped.
                switch (menuItem) {
                    case R.id.item_done:
                        MenuItem doneItem = menu.add(groupId, menuItem, order++, R.string.LblText_Done);
                        doneItem.setIcon(2131230860);
                        doneItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case R.id.item_filter:
                        MenuItem filter = menu.findItem(R.id.item_filter);
                        filter.getIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                        filter.setVisible(true);
                        break;
                    case 103:
                        MenuItem oneClick = menu.findItem(R.id.item_one_click);
                        if (oneClick != null)
                            oneClick.setVisible(true);
                        break;
                    case R.id.item_next:
                        MenuItem nextBtn = menu.add(groupId, menuItem, order++, "");
                        nextBtn.setIcon(R.drawable.action_next);
                        nextBtn.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case R.id.item_group:
                        MenuItem groupItem = menu.findItem(R.id.item_group);
                        if (groupItem != null)
                            groupItem.setVisible(true);
                        break;
                    case 135:
                        MenuItem chatMenuItem = menu.add(groupId, menuItem, order++, R.string.LblText_Info);
                        // Same unread-based choice as in onResume, so the icon is correct from the
                        // first draw.
                        if (chatState.hasUnreadMessages())
                            chatMenuItem.setIcon(2131232242);
                        else
                            chatMenuItem.setIcon(2131232241);
                        chatMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 102:
                        MenuItem search = menu.findItem(R.id.item_search);
                        // The search icon is tinted white in place before it is shown.
                        search.getIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                        search.setVisible(true);
                        break;
                    case 101:
                        MenuItem addItem = menu.add(groupId, menuItem, order++, R.string.LblText_Add);
                        addItem.setIcon(2131230830);
                        addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("onPrepareOptionsMenu", e, this.getClass().getSimpleName());
        }
        // The title is compared case-insensitively with the localised print-transaction title.
        // Only that screen gets a white navigation icon and, below, a back-press handler on it.
        if(header.equalsIgnoreCase(getString(R.string.TitleText_PrintTransaction))){
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.setTint(getResources().getColor(R.color.white));
            }
        }
        // The click listener covers the whole header bar, separate from its menu item clicks.
        toolbar.setOnClickListener(new ActionClickListener9(3, this));
        if(header.equalsIgnoreCase(getString(R.string.TitleText_PrintTransaction))){
            toolbar.setNavigationOnClickListener(new BackPressClick(this, 4));
        }
        toolbar.setOnMenuItemClickListener(new MenuItemSelectListener(this, 2));
        // This block is outside any try, so a missing item_search or a missing SearchView action
        // view throws out to the caller.
        if(showSearch){
            MenuItem menuItem = toolbar.getMenu().findItem(R.id.item_search);
            SearchView searchView = (SearchView) menuItem.getActionView();
            // search_src_text is the id of the text field inside the appcompat SearchView.
            TextView searchEditText = searchView.findViewById(R.id.search_src_text);
            searchEditText.setHint("Enter search text");
            // Set the search icon color
            ImageView searchIcon = searchView.findViewById(R.id.searchIcon);
            searchIcon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.bgclr_tbar_title)));
            // The query listener is given only this activity.
            searchView.setOnQueryTextListener(new SearchQueryListener2(this));
        }
        // The font is applied last, after every item has been added.
        CommonMethods.applyToolbarFont(toolbar);
    }
    /**
     * Hook that receives the one-click submenu when setupToolbars is asked for it; the default
     * adds nothing.
     */
    public void populateOneClickSubMenu(Menu subMenu) {

    }
    /**
     * Hook for search text. onMenuIconClick calls it with an empty string when the custom search
     * box closes, so subclasses can reset their filtering.
     */
    public void onSearchTextChanged(String query){
    }
    /**
     * Prepares the custom toolbar's search box inside the given container; onMenuIconClick passes
     * the toolbar's root view. It stores the text field in searchEditText, clears and focuses it,
     * shows the keyboard, and attaches the text watcher and the clear-button listener. Any missing
     * view is caught and logged.
     */
    public void setUpSearchView(View container) {
        try {
            searchEditText = container.findViewById(R.id.xva_search_src_text);
            searchEditText = container.findViewById(R.id.xva_search_src_text);
            View view = container.findViewById(R.id.viewSearchSep);
            ImageView clearBtn = container.findViewById(R.id.search_close_btn);
            ImageView searchIcon = container.findViewById(R.id.searchIcon);
            searchIcon.setColorFilter(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null),
                    PorterDuff.Mode.SRC_IN);
            // Converts the dimension from pixels back to density-independent units for
            // setTextSize, which takes sp by default. For example, a 16dp dimension at density 2
            // gives 32px / 2 = 16, which is set as 16sp.
            searchEditText.setTextSize((getResources().getDimension(R.dimen.ft_toolbar_search_text) /
                    getResources().getDisplayMetrics().density));
            searchEditText.setHint(getResources().getString(R.string.LblText_Search));
            searchEditText.setHintTextColor(getResources().getColor(R.color.xva_txt_color_filedValues));
            searchEditText.requestFocus();
            // The text is cleared before the watcher is attached, so clearing it does not fire the
            // new watcher.
            searchEditText.setText("");
            view.setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            AppUtils.showKeyboard(searchEditText);
            // The watcher is built with code 1 and this activity.
            searchEditText.addTextChangedListener(new SpotDiscountTextWatcher(1, this));
            clearBtn.setOnClickListener(new ActivityActionClickListener(3, this));
        } catch (Exception exception) {
            AppHelper.logException("setUpSearchView", exception, this.getClass().getSimpleName());
        }
    }
    /**
     * Pairs icon views with menu ids by index, up to the shorter list. Each paired view is tagged
     * with its id, made visible and given that id's drawable; onMenuIconClick later reads the tag
     * back. For example, three views with ids [102, 135] give view one search, view two chat, and
     * the third view hidden. An unknown id leaves its view visible and tagged but keeps whatever
     * image it had.
     */
    public final void applyToolbarIcons(ArrayList<ImageView> menuIconViews, ArrayList<Integer> menuIcons) {
        try {
            int numButtons = Math.min(menuIconViews.size(), menuIcons.size());
            for (int i = 0; i < numButtons; i++) {
                ImageView imageView = menuIconViews.get(i);
                int menuId = menuIcons.get(i);
                imageView.setTag(menuId);
                imageView.setVisibility(View.VISIBLE);
                switch (menuId) {
                    case R.id.item_group:
                        imageView.setImageDrawable(getResources().getDrawable(2131231101));
                        break;
                    case R.id.item_filter:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.header_menu_filter));
                        break;
                    case 101:
                        imageView.setImageDrawable(getResources().getDrawable(2131230830));
                        break;
                    case 102:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.header_menu_search));
                        imageView.getDrawable().setColorFilter(getResources().getColor(android.R.color.white),
                                PorterDuff.Mode.SRC_IN);
                        break;
                    case R.id.item_next:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.action_next));
                        break;
                    case R.id.item_done:
                        imageView.setImageDrawable(getResources().getDrawable(2131230860));
                        break;
                    case 135:
                        // A nested try keeps a chat lookup failure from aborting the remaining
                        // icons.
                        try {
                            if (chatState.hasUnreadMessages())
                                imageView.setImageDrawable(getResources().getDrawable(2131232242));
                            else {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.header_menu_messages));
                                imageView.getDrawable().setColorFilter(getResources().getColor(android.R.color.white),
                                        PorterDuff.Mode.SRC_IN);
                            }
                        } catch (Exception e) {
                            AppHelper.logException("MENU_OPTIONS_CHAT", e, this.getClass().getSimpleName());
                        }
                        break;
                    case 103:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.header_menu_one_click));
                        break;
                    case 132:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.left_swipe_arrow));
                        imageView.getDrawable().setColorFilter(getResources().getColor(android.R.color.white),
                                PorterDuff.Mode.SRC_IN);
                        break;
                    case 133:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.right_swipe_arrow));
                        imageView.getDrawable().setColorFilter(getResources().getColor(android.R.color.white),
                                PorterDuff.Mode.SRC_IN);
                        break;
                    case 137:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_print));
                        imageView.getDrawable().setColorFilter(getResources().getColor(android.R.color.white),
                                PorterDuff.Mode.SRC_IN);
                        break;
                    case 138:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_pdf));
                        break;
                    case 112:
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera));
                        break;
                    default:
                        break;
                }
            }
            // Views beyond the id list are hidden, so unused slots take no space.
            if (menuIconViews.size() > numButtons) {
                for (int i = numButtons; i < menuIconViews.size(); i++) {
                    menuIconViews.get(i).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("prepareToolbarHeaderMenu", e, this.getClass().getSimpleName());
        }
    }
    public void onToolbarSetup(){

    }
    /**
     * Receives the tag of any clicked custom-toolbar icon that onMenuIconClick does not handle
     * itself, that is, any id other than 102, 103 or 135.
     */
    public void onMenuIconSelected(int menuId){

    }

    /**
     * Replaces the header toolbar's children with the custom layout and keeps its views in fields.
     * It then fills the icon slots in the order one, two, option and attaches click listeners that
     * end in onMenuIconClick. Any exception is logged, which leaves the toolbar partly built.
     */
    public final void setupCustomToolbar(ArrayList<Integer> menus, ArrayList<Integer> menuIcons, String header) {
        try {
            currentTitle = header;
            toolbar = findViewById(R.id.toolbar_header);
            // Clearing first stops repeated calls from stacking several custom layouts.
            toolbar.removeAllViews();
            View toolbarView = getLayoutInflater().inflate(R.layout.custom_toolbar_layout, null);
            toolbar.addView(toolbarView);
            titleView = toolbarView.findViewById(R.id.tvToolbarTitle);
            backIcon = toolbarView.findViewById(R.id.ivBack);
            menuIconOne = toolbarView.findViewById(R.id.ivMenuIconOne);
            menuIconTwo = toolbarView.findViewById(R.id.ivMenuIconTwo);
            menuIconOption = toolbarView.findViewById(R.id.ivMenuIconOption);
            clearSearchIcon = toolbarView.findViewById(R.id.ivClearSearch);
            clearSearchIcon.setColorFilter(VelmetixBaseActivity.appResources.getColor(R.color.white, null), PorterDuff.Mode.SRC_IN);
            searchLayout = toolbarView.findViewById(R.id.llToolbarSearch);
            LinearLayout llMain = toolbarView.findViewById(R.id.llMain);
            titleView.setText(currentTitle);
            RelativeLayout rlToolbar = toolbarView.findViewById(R.id.rlToolBar);
            rlToolbar.setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            titleView.setText(currentTitle);
            ArrayList<ImageView> menuIconViews = new ArrayList<>();
            menuIconViews.add(menuIconOne);
            menuIconViews.add(menuIconTwo);
            menuIconViews.add(menuIconOption);
            // With no menu ids, the slot list is emptied. If chat applies, only the option slot is
            // reused for the chat icon. Slots one and two are not passed in, so they keep the
            // visibility the layout gives them.
            if (menus == null || menus.size()==0){
                menuIconViews.clear();
                if (LocationSettings.chatEnabled==1 && !currentTitle.equalsIgnoreCase(getString(R.string.Chat_Title))){
                    ArrayList<Integer> optionMenus = new ArrayList<>();
                    optionMenus.add(135);
                    menuIconViews.add(menuIconOption);
                    applyToolbarIcons(menuIconViews,optionMenus);
                }
            }else {
                // With room, chat is appended and one-click is then moved last. For example, [102,
                // 103] becomes [102, 103, 135] and then [102, 135, 103]: slot one is search, slot
                // two is chat and the option slot is one-click.
                if (LocationSettings.chatEnabled==1 && !currentTitle.equalsIgnoreCase(getString(R.string.Chat_Title))){
                    if (menus.size()>= 3) {
                        getResources().getString(R.string.Chat_Title);
                        // No room for the chat icon: setup fails here and is logged below
                        throw new NullPointerException();
                    }
                    // This changes the caller's list in place.
                    menus.add(135);
                }
                // Keep the one-click icon last
                if(menus.contains(103)){
                    // Boxing selects remove(Object), which removes by value; remove(int) would
                    // treat 103 as an index.
                    menus.remove(Integer.valueOf(103));
                    menus.add(103);
                }
                applyToolbarIcons(menuIconViews, menus);
            }
            // All four listeners share the same slot list and id list, each with its own code: 1
            // for back, 2 and 3 for slots one and two, 0 for the option slot.
            backIcon.setOnClickListener(new ActionClickListener3(this,menuIconViews,menus, 1));
            menuIconOne.setOnClickListener(new ActionClickListener3(this,menuIconViews, menus, 2));
            menuIconTwo.setOnClickListener(new ActionClickListener3(this,menuIconViews, menus, 3));
            menuIconOption.setOnClickListener(new ActionClickListener3(this,menuIconViews, menus, 0));
            clearSearchIcon.setOnClickListener(new RowClickListener(this,llMain, menuIconViews, menus));
            // Any menu items on the custom toolbar go to the listener with code 0.
            toolbar.setOnMenuItemClickListener(new MenuItemSelectListener(this, 0));
            CommonMethods.applyToolbarFont(toolbar);
        } catch (Exception e) {
            AppHelper.logException("initXvaToolbars", e, this.getClass().getSimpleName());
        }
    }
    /**
     * Handles custom-toolbar clicks. Back closes an open search box, or otherwise leaves the
     * screen. Any other icon is dispatched on its Integer tag, which was set by applyToolbarIcons.
     * clickedView must be non-null even for back, because the log reads its tag. A view without a
     * tag fails on unboxing and is logged.
     */
    public final void onMenuIconClick(boolean isBackButtonClicked, LinearLayout llSearchBox, TextView titleView, ArrayList<ImageView> menuIconViews, ArrayList<Integer> menuIcons, ArrayList<Integer> optionMenus, View clickedView){
        try {
            AppHelper.writeLog(4,"MenuIconClick back button click " +isBackButtonClicked +" Item click "+ clickedView.getTag(), getClass().getSimpleName());
            if (isBackButtonClicked){
                // isShown is true only when the box and all its ancestors are visible, so a search
                // box inside a hidden toolbar is not treated as open.
                if (llSearchBox.isShown()){
                    onSearchTextChanged("");
                    llSearchBox.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    // Reapplying the ids makes visible again the icon views that were hidden when
                    // the search opened.
                    applyToolbarIcons(menuIconViews,menuIcons);
                    titleView.requestFocus();
                    AppUtils.hideKeyboardForView(titleView);
                } else {
                    // The flag is set before onBackPressed, so it is already raised when the
                    // activity starts leaving.
                    AppHelper.syncPending = true;
                    onBackPressed();
                }
            }
            else {
                if ((int)clickedView.getTag()==102){
                    // Opening search hides the title, all three icon slots and the back icon, and
                    // shows the clear icon. It relies on the fields set by setupCustomToolbar.
                    llSearchBox.setVisibility(View.VISIBLE);
                    llSearchBox.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
                    titleView.setVisibility(View.GONE);
                    menuIconOne.setVisibility(View.GONE);
                    menuIconTwo.setVisibility(View.GONE);
                    menuIconOption.setVisibility(View.GONE);
                    clearSearchIcon.setVisibility(View.VISIBLE);
                    backIcon.setVisibility(View.GONE);
                    clickedView.setVisibility(View.GONE);
                    // The root view is passed so the search ids can be found anywhere in the
                    // window.
                    setUpSearchView(toolbar.getRootView());
                    return;
                }else if ((int)clickedView.getTag()==103){
                    showOptionMenu(clickedView);
                    return;
                } else if ((int)clickedView.getTag()==135){
                    Intent intent = new Intent(this, ChatTabList.class);
                    // Opens the chat list screen through the shared helper with code 0.
                    CommonMethods.startPendingIntent(this,intent,0);
                    return;
                }
                // Any remaining id is passed to the subclass hook.
                onMenuIconSelected((int) clickedView.getTag());
            }
        }catch(Exception e){
            AppHelper.logException("onMenuIconClickListener",e,getClass().getSimpleName());
        }
    }


}
