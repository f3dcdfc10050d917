/*
 * Shows a dialog with a heading and two option buttons. Its texts are read from the fragment
 * arguments in onCreate and applied in onCreateView. The hosting context must implement
 * AlertListener, and onAttach stores it for use by the click handlers. The button backgrounds are
 * recoloured with the app's primary colour, the first by tint and the second by stroke. Each
 * lifecycle step catches and logs its own exceptions, so a failure leaves the dialog partly set up
 * rather than crashing the host.
 */
package app.ui4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.callbacks.AlertListener;
import app.print.DrawableHelper;
import app.ui2.ClickHandler;
import app.ui2.ViewClickListener;
import app.ui2.ViewClickListener4;
import app.util4.AppHelper;
import graphics.TintUtils;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

/**
 * Dialog showing a heading and two option buttons whose labels come from the arguments.
 */

public class OptionButtonFragment extends DialogFragment {

    public Button positiveButton, negativeButton;
    public View rootView;
    public ImageButton cancelButton;
    public int alertType;
    public String header, positiveText, negativeText;
    public TextView headingText;

    /**
     * Set in onAttach from the host context; stays null when the host does not implement
     * AlertListener, because the cast failure is only logged.
     */
    public AlertListener listener;
    /**
     * Wires the click listeners of both option buttons and the cancel button.
     */

    public final void setupClickListeners() {

        // Dereferences the three views looked up in onCreateView, so it must run after that
        // lookup. A null view throws here, is logged, and leaves the remaining listeners unset.
        try {

            positiveButton.setOnClickListener(new ViewClickListener4(this, 2));
            negativeButton.setOnClickListener(new ViewClickListener(this, 2));
            cancelButton.setOnClickListener(new ClickHandler(this, 2));

        } catch (Exception e) {
            AppHelper.logException("onItemClicks", e, "OptionBtnFragment");
        }

    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (AlertListener) context;
        } catch (Exception e) {
            AppHelper.logException("onAttach", e, "OptionBtnFragment");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            AppHelper.writeLogWithLevel(2, "OnCreate", "OptionBtnFragment", "NAV");
            if (getArguments() != null) {

                header = getArguments().getString("com.evdenor.xnappsales.intentdata.alertmsgHeader");
                alertType = getArguments().getInt("com.evdenor.xnappsales.intentdata.alertmsgtype");
                // The button texts default to empty strings so onCreateView can test isEmpty and
                // keep the layout's own labels. With no arguments at all they stay null, and that
                // test throws into the catch.
                positiveText = getArguments().getString("com.evdenor.xnappsales.intentdata.positivebtntxt", "");
                negativeText = getArguments().getString("com.evdenor.xnappsales.intentdata.negativebtntxt", "");

            }
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, "OptionBtnFragment");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        try {
            AppHelper.writeLogWithLevel(2, "OnCreateView", "OptionBtnFragment", "NAV");
            rootView = inflater.inflate(R.layout.fragment_option_btn, container, false);

            negativeButton = (Button) rootView.findViewById(R.id.btnOption2);
            positiveButton = (Button) rootView.findViewById(R.id.btnOption1);
            headingText = (TextView) rootView.findViewById(R.id.tvPopUpHeading);
            cancelButton = (ImageButton) rootView.findViewById(R.id.IbBtnCancel);

            // Replace the default button labels when texts were passed in
            if (!positiveText.isEmpty()) {
                positiveButton.setText(positiveText);
            }
            if (!negativeText.isEmpty()) {
                negativeButton.setText(negativeText);
            }

            // The header is null when the argument was absent, which clears the heading text.
            this.headingText.setText(header);
            setupClickListeners();

            this.headingText.setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            // Tint the first button and stroke the second one with the primary colour
            Drawable btnBg = DrawableHelper.wrap(rootView.findViewById(R.id.btnOption1).getBackground()).mutate();
            TintUtils.setTint(btnBg, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            // The cast needs the second button's background to be a GradientDrawable; any other
            // type throws, is logged, and leaves the stroke unset.
            GradientDrawable btnBg2= (GradientDrawable)rootView.findViewById(R.id.btnOption2).getBackground();
            btnBg2.mutate();
            // The stroke width of 3 is in pixels, so its visible thickness varies with screen
            // density.
            btnBg2.setStroke(3,VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        } catch (Exception e) {
            AppHelper.logException("OptionBtnFragment- onCreateView", e, "OptionBtnFragment");
        }
        // Returns what was inflated even when a later step failed; it is null only if inflation
        // itself threw.
        return rootView;
    }

}
