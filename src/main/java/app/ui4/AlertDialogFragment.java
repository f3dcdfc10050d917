/*
 * Shows a dialog with a heading, a body, an optional toll-free line and a positive and a negative
 * button. The two static factories pack every setting into the argument Bundle and set the dialog
 * style. onCreateView reads those settings back, fills the views, colours them and hands clicks to
 * separate listener objects built around this fragment. So the fragment needs its arguments set
 * before its view is built. The host Context is cast to AlertListener on attach and dropped on
 * detach.
 */
package app.ui4;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.callbacks.AlertListener;
import app.data.LocationSettings;
import app.listeners.CreditNotesClickListener;
import app.listeners.NextClickListener;
import app.print.DrawableHelper;
import app.util4.AppHelper;
import bluetooth.chat.PairButtonListener;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;

public class AlertDialogFragment extends DialogFragment {
    public View rootView;              // Root view representing UI
    public TextView headingView, bodyView;        // Heading view, message view
    public String headerText, bodyText;
    /**
     * Read from the arguments in onCreateView; neither factory stores it anywhere else.
     */
    public int alertType;
    public Button positiveButton, cancelButton;
    public AlertListener listener;
    /**
     * When true, the negative button is hidden but still takes up its space in the layout.
     */
    public boolean hideNegativeBtn;
    public String positiveBtnText;
    public String negativeBtnText;

    /**
     * Stays hidden unless a toll-free text was passed in and a toll-free number is configured.
     */
    public TextView tollFreeBodyView;
    public String tollFreeBodyText;

    public AlertDialogFragment() {
    }

    /**
     * Returns new instance of class for alert type
     * @param heading           Header text
     * @param body              Body text
     * @param alertType         Type of the alert
     * @param hideCancel        hide cancel button or not
     * @param isCancelable      cancelable property of dialog
     * @param positiveBtnText   Text for positive button
     * @param negativeBtnText   Text for negative button
     */
    public static AlertDialogFragment newInstance(String heading, String body,
                                                  int alertType, boolean hideCancel,
                                                  boolean isCancelable,
                                                  String positiveBtnText, String negativeBtnText) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        // If building the Bundle throws, the fragment is still returned but may have no arguments,
        // and onCreateView then fails on getArguments and only logs it.
        try {
            Bundle args = new Bundle();
            // These keys must match the ones read in onCreateView, or the values arrive as null or
            // as the read-side defaults.
            args.putString("com.evdenor.xnappsales.intentdata.alertmsgHeader", heading);
            args.putString("com.evdenor.xnappsales.intentdata.alertmsgBody", body);
            args.putInt("com.evdenor.xnappsales.intentdata.alertmsgtype", alertType);
            args.putBoolean("com.evdenor.xnappsales.intentdata.alertmsghidecancel", hideCancel);
            args.putBoolean("com.evdenor.xnappsales.intentdata.alertmsgiscancelable", isCancelable);
            args.putString("com.evdenor.xnappsales.intentdata.positivebtntxt", positiveBtnText);
            args.putString("com.evdenor.xnappsales.intentdata.negativebtntxt", negativeBtnText);
            fragment.setArguments(args);
            fragment.setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle);
            // Dialogs are cancelable by default, so only the false case needs a call.
            if(!isCancelable){
                fragment.setCancelable(false);
            }
        } catch (Exception e) {
            AppHelper.logException("AlertDlgFragment - newInstance", e, "AlertDialogFragment");
        }
        return fragment;
    }

    public static AlertDialogFragment newTollFreeInstance(String headerText, String bodyText, String tollFreeText,
                                                          String positiveBtnText, String negativeBtnText) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        try {
            Bundle args = new Bundle();
            args.putString("com.evdenor.xnappsales.intentdata.alertmsgHeader", headerText);
            args.putString("com.evdenor.xnappsales.intentdata.alertmsgBody", bodyText);
            args.putString("com.evdenor.xnappsales.intentdata.alertmsgtollfreebody", tollFreeText);
            // The type is fixed at 10 and the cancel button is always shown. Because cancelable is
            // true, no setCancelable call is made here.
            args.putInt("com.evdenor.xnappsales.intentdata.alertmsgtype", 10);
            args.putBoolean("com.evdenor.xnappsales.intentdata.alertmsghidecancel", false);
            args.putBoolean("com.evdenor.xnappsales.intentdata.alertmsgiscancelable", true);
            args.putString("com.evdenor.xnappsales.intentdata.positivebtntxt", positiveBtnText);
            args.putString("com.evdenor.xnappsales.intentdata.negativebtntxt", negativeBtnText);
            fragment.setArguments(args);
            fragment.setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle);
        } catch (Exception e) {
            AppHelper.logException("AlertDlgFragment - newInstance", e, "AlertDialogFragment");
        }
        return fragment;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement AlertListener raises ClassCastException here; it is
            // logged and listener stays null.
            listener = (AlertListener) context;
        } catch (Exception e) {
            AppHelper.logException("onAttach", e, "AlertDialogFragment");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "OnCreateView", "AlertDialogFragment", "NAV");
            rootView = inflater.inflate(R.layout.dlg_alert_fragment, container);
            cancelButton = rootView.findViewById(R.id.btnCancel);
            // Turning caps off keeps the button text in the case it was given.
            cancelButton.setAllCaps(false);
            // These views are forced visible whatever the layout sets. The toll-free line starts
            // hidden, and the toll-free check further down decides whether it is shown with text
            // and a click handler.
            rootView.findViewById(R.id.llAction).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tvPopUpBody).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.vBodyBorder).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tvTollFreeBody).setVisibility(View.GONE);
            positiveButton = rootView.findViewById(R.id.btnOK);
            positiveButton.setAllCaps(false);
            headingView = rootView.findViewById(R.id.tvPopUpHeading);
            bodyView = rootView.findViewById(R.id.tvPopUpBody);
            // Initialize alert type, header, body
            headerText = getArguments().getString("com.evdenor.xnappsales.intentdata.alertmsgHeader");
            bodyText = getArguments().getString("com.evdenor.xnappsales.intentdata.alertmsgBody");
            alertType = getArguments().getInt("com.evdenor.xnappsales.intentdata.alertmsgtype");
            // With a default, an absent key or a null value gives the default, so the isEmpty
            // checks below never see null.
            hideNegativeBtn = getArguments().getBoolean("com.evdenor.xnappsales.intentdata.alertmsghidecancel", false);
            positiveBtnText = getArguments().getString("com.evdenor.xnappsales.intentdata.positivebtntxt", "");
            negativeBtnText = getArguments().getString("com.evdenor.xnappsales.intentdata.negativebtntxt", "");
            // Toll free number in popup
            tollFreeBodyView = rootView.findViewById(R.id.tvTollFreeBody);
            // Only newTollFreeInstance puts this key, so dialogs from newInstance get null here
            // and the toll-free line stays hidden.
            tollFreeBodyText = getArguments().getString("com.evdenor.xnappsales.intentdata.alertmsgtollfreebody");
            if (hideNegativeBtn) {
                // INVISIBLE rather than GONE keeps the button's space, so the positive button
                // stays in place.
                cancelButton.setVisibility(View.INVISIBLE);
            }
            // An empty text keeps the label defined in the layout.
            if (!positiveBtnText.isEmpty()) {
                positiveButton.setText(positiveBtnText);
            }
            if (!negativeBtnText.isEmpty()) {
                cancelButton.setText(negativeBtnText);
            }

            headingView.setText(headerText);
            bodyView.setText(bodyText);

            // The toll-free text comes from the arguments. The line is shown and made clickable
            // only when that text was given and a number is configured.
            if (tollFreeBodyText != null && !LocationSettings.getTollFreeNumber().isEmpty()) {
                tollFreeBodyView.setVisibility(View.VISIBLE);
                tollFreeBodyView.setText(tollFreeBodyText);
                tollFreeBodyView.setOnClickListener(new CreditNotesClickListener(this, 1));
            }
            // This inner try keeps a failure in wiring the clicks from skipping the colouring
            // below.
            try {
                // Positive button click
                positiveButton.setOnClickListener(new NextClickListener(this, 1));
                // Negative button click
                cancelButton.setOnClickListener(new PairButtonListener(this, 1));
            } catch (Exception e) {
                AppHelper.logException("onItemClicks", e, "AlertDialogFragment");
            }

            // Tint the positive button with the primary color
            TintUtils.setTint(DrawableHelper.wrap(positiveButton.getBackground()).mutate(),
                    VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            cancelButton.setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            headingView.setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        } catch (Exception e) {
            AppHelper.logException("onCreateView", e, "AlertDialogFragment");
        }
        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onDetach() {
        super.onDetach();
        // Clearing the reference keeps the fragment from holding on to the detached host.
        listener = null;
    }
}
