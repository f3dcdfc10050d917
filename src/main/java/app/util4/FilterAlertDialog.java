/*
 * Lists filter options in a RecyclerView and hands selection and button handling to helper
 * objects. The constructor only stores the activity, item list and selection listener. onCreate
 * inflates the layout and adds vertical dividers and a linear layout manager. It then binds a
 * CollectionFilterAdapter over the items and attaches click handlers to the done and cancel
 * buttons. The adapter's group listener and both button handlers are each constructed with this
 * dialog, which exposes selectedPosition and the listener as public fields.
 */
package app.util4;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.ui2.ExpandableGroupListener;
import app.ui2.StatusDialogListener;
import app.ui3.ActionClickListener;
import app.ui5.CollectionFilterAdapter;

import java.util.ArrayList;

public final class FilterAlertDialog extends Dialog {
    public RecyclerView filterList;
    public Button cancelButton, doneButton;
    public int selectedPosition;
    public final VelmetixBaseActivity activity;
    public final ArrayList items;
    public final OnSelectionListener listener;

    public FilterAlertDialog(VelmetixBaseActivity activity, ArrayList items, OnSelectionListener listener) {
        super(activity);
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_alert_dialog);
        // The view fields stay null until onCreate runs when the dialog is first shown. Any error
        // while wiring is logged and leaves the dialog partly set up.
        try {
            filterList = (RecyclerView) findViewById(R.id.lvfilterlist);
            cancelButton = (Button) findViewById(R.id.btnCancel);
            doneButton = (Button) findViewById(R.id.btnDone);
            filterList.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
            filterList.setLayoutManager(new LinearLayoutManager(activity));

            CollectionFilterAdapter adapter = new CollectionFilterAdapter(activity, items, new ExpandableGroupListener(FilterAlertDialog.this));
            filterList.setAdapter(adapter);

            doneButton.setOnClickListener(new ActionClickListener(FilterAlertDialog.this, 2));

            cancelButton.setOnClickListener(new StatusDialogListener(FilterAlertDialog.this, 2));
        } catch (Exception ex) {
            AppHelper.logException("initialise", ex, FilterAlertDialog.class.getSimpleName());
        }
    }
}
