/*
 * Serves two unrelated uses through the same five Object fields, and the constructor decides which
 * one applies. The capture constructor collects quirk flags from the SDK level and session mode,
 * and buildRequest wraps a basic or a configured capture session accordingly. The picker
 * constructor supports onItemSelected, which writes the chosen option into a customer form and
 * resets its dependent location pickers. Either method fails at its casts on an object built by
 * the other constructor.
 */
package app.ui2;

import android.os.Build;
import android.os.Handler;
import android.widget.Button;

import app.capture.BasicCaptureSession;
import app.capture.ConfiguredCaptureSession;
import app.data.DashboardRepository;
import app.data.ThreadSafeCollections;
import app.model2.FormField;
import app.model2.Group;
import app.session.CaptureListener;
import app.session.SessionCallbacks;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerAddEditV1;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * ReasonSelectionHandler either builds a capture session with its quirk set, or handles a selection
 * in the customer add/edit picker, depending on the constructor used.
 */
public final class ReasonSelectionHandler implements ItemSelectListener
{
    public final Object primary;
    public final Object items;
    public final Object handler;
    public final Object listener;

    /**
     * The quirk set or the click listener whose target is the customer form, depending on the
     * constructor.
     */
    public final Object holder;


    public ReasonSelectionHandler(CaptureListener captureListener, SessionCallbacks fallbackPrimary, Handler commandHandler, ThreadSafeCollections pendingCaptureRequests, int sessionMode)
    {
        this.holder = new HashSet();
        this.primary = captureListener;
        this.items = fallbackPrimary;
        this.handler = commandHandler;
        this.listener = pendingCaptureRequests;
        // Below API 23 adds force_close; API 23 or lower, or session mode 2, adds
        // deferrableSurface_close; mode 2 adds wait_for_request. For example, API 23 with mode 0
        // yields only deferrableSurface_close, and API 30 with mode 0 yields none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            ((HashSet) this.holder).add("force_close");
        if (sessionMode == 2 || Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
            ((HashSet) this.holder).add("deferrableSurface_close");
        if (sessionMode == 2)
            ((HashSet) this.holder).add("wait_for_request");
    }

    public DashboardRepository buildRequest()
    {
        // An empty quirk set picks BasicCaptureSession; any quirk picks ConfiguredCaptureSession,
        // which also receives the set.
        return ((HashSet) this.holder).isEmpty() ? new DashboardRepository(new BasicCaptureSession((ThreadSafeCollections) this.listener, (CaptureListener) this.primary, (SessionCallbacks) this.items, (Handler) this.handler)) : new DashboardRepository(new ConfiguredCaptureSession((HashSet) this.holder, (ThreadSafeCollections) this.listener, (CaptureListener) this.primary, (SessionCallbacks) this.items, (Handler) this.handler));
    }

    /**
     * Applies the picked option to the button and form field, then clears the dependent hierarchy fields.
     *
     * @param position Index of the picked option.
     */
    @Override
    public void onItemSelected(int position)
    {
        ArrayList itemList = (ArrayList) items;
        Button customerinfo_columns = (Button) primary;
        // Each option is a String array. Index 0 is shown on the button and stored as the group
        // name, and index 1 becomes the form field value at the group's level.
        customerinfo_columns.setText(((String[]) itemList.get(position))[0]);
        Group group = (Group) customerinfo_columns.getTag();
        group.name = (((String[]) itemList.get(position))[0]);
        customerinfo_columns.setTag(group);

        CustomerAddEditV1 screen = (CustomerAddEditV1) ((ViewClickListener2) holder).target;
        ((FormField) screen.views.get(group.level)).value = (((String[]) itemList.get(position))[1]);
        // Reloads districtItems for the chosen code. The loop then resets every type 50 picker;
        // for types 51 and 52 it clears the town and village lists before recomputing their
        // options.
        screen.districtItems = screen.load(50, ((String[]) itemList.get(position))[1]);

        for (FormField view : (ArrayList<FormField>) screen.views)
            if (view.type == 50)
            {
                Group district = (Group) view.view.getTag();
                district.children = screen.getPickupListValues(view);
                district.name = "";
                view.value = "";

                ((Button) view.view).setText("");
            }
            else if (view.type == 51 || view.type == 52)
            {
                screen.townItems.clear();
                screen.villageItems.clear();

                Group district = (Group) view.view.getTag();
                district.children = screen.getPickupListValues(view);
                district.name = "";

                view.value = "";

                ((Button) view.view).setText("");
            }
        // The reason list is indexed with the same position, so it must be at least as long as the
        // option list.
        AppHelper.writeLogWithLevel(2, "Reason change " + (String) ((ArrayList) handler).get(position), ReasonSelectionHandler.class.getSimpleName(), "TRACE");
        ((OptionMenuPopup) listener).hideMenu();
    }

    public ReasonSelectionHandler(ViewClickListener2 clickListener, Button fallbackPrimary, ArrayList fallbackItems, ArrayList pendingCaptureRequests, OptionMenuPopup items2)
    {
        this.holder = clickListener;
        this.primary = fallbackPrimary;
        this.items = fallbackItems;
        this.handler = pendingCaptureRequests;
        this.listener = items2;
    }
}
