/*
 * Receives broadcasts for a host object whose type depends on kind. Kind 0 serves the main menu,
 * either showing a notification text in a popup or opening the stock expiry report. Kind 1 passes
 * each non-null intent to the host's g. Any other kind reacts to a removed order filter on a load
 * request screen by updating and reapplying its filters.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.StockExpiryReport;
import com.evdenor.xnapppresales.forms.inventory.LoadRequest;
import com.evdenor.xnapppresales.structures.FilterResponse;

import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

public final class NotificationReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object host;

    public NotificationReceiver(Object object, int kind) {
        super();
        this.kind = kind;
        this.host = object;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                try {
                    String action = intent.getAction();
                    // A notification action shows the message extra. Otherwise only the stock
                    // expiry action opens the report, and other actions are ignored.
                    if (!action.equals("com.evdenor.xnappsales.INTENT_ACTION_NOTIFICATION")) {
                        action = intent.getAction();
                        if (action.equals("com.evdenor.xnappsales.INTENT_ACTION_STOCK_EXPIRY"))
                            ((MainMenu) this.host).startActivity(new Intent(((MainMenu) this.host), StockExpiryReport.class));
                    } else {
                        MessageBuilder.create(((MainMenu) this.host), 1, 1, intent.getExtras().getString("com.evdenor.xnappsales.intentdata.notificationmsg")).show();
                    }
                } catch (Exception e) {
                    AppHelper.logException("receiver", e, NotificationReceiver.class.getName());
                }
                break;
            case 1:
                if (intent != null)
                    ((f2.c_2) this.host).g(intent);
                break;
            default:
                if (intent.getAction().equals("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED")) {
                    FilterResponse fr = intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_FILTER");
                    LoadRequest activity = (LoadRequest) this.host;
                    // The filter is removed from the list before processing, showing the selected
                    // filters again and applying them, so each of those steps sees the shortened
                    // list.
                    FiltersActivity.removeFilter(fr, activity.filterResponses);
                    activity.processFilter();
                    CommonMethods.displaySelectedFilters(activity, activity.filterLayout, activity.filterResponses, activity.noFilterText);
                    activity.applyFilters();
                }
        }

    }
}
