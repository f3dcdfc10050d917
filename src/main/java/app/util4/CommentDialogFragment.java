/*
 * Shows a note or remark editor. Its title and prefilled text depend on the transaction type
 * passed to newInstance, and on the dialog type and return-note flag read back from the fragment
 * arguments. onCreateView inflates the layout and takes the title and default text from static app
 * state. It then caps input at LocationSettings.maxCommentLength and hands this fragment to helper
 * listeners for the back key, text changes and both buttons. The host activity is taken as the
 * ActionListenerV2 only after all of that succeeds.
 */
package app.util4;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.RouteControlRepository;
import app.data2.InvoiceTransaction;
import graphics.TintUtils;
import app.print.DrawableHelper;
import app.ui2.ChequeListener;
import app.ui2.TaskRunnable3;
import app.ui2.TextChangeWatcher;

import com.evdenor.xnapppresales.adapter.EditTextBackEvent;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

/**
 * The helper listener objects set up in onCreateView each receive this fragment, and these public
 * fields are what it exposes to them.
 */
public class CommentDialogFragment extends DialogFragment {
    public TextView titleView;
    public EditTextBackEvent commentInput;
    public Button doneButton, cancelButton;
    public String title, defaultText;
    public int transactionType;
    public String dialogType = "";
    public ActionListenerV2 listener;
    public boolean returnNote;
    public TextView remainCharsView;

    /**
     * Stores the dialog type and transaction type under fixed argument keys, which the fragment
     * keeps across recreation. The return-note flag is not set here, so Bundle.getBoolean reads it
     * as false unless a caller adds that key to the arguments itself.
     */
    public static CommentDialogFragment newInstance(int transType, String type) {
        CommentDialogFragment commentDialogFragment = new CommentDialogFragment();
        Bundle args = new Bundle();
        args.putString("com.evdenor.xnappsales.intentdata.dialogType", type);
        args.putInt("com.evdenor.xnappsales.intentdata.transactionType", transType);
        commentDialogFragment.setStyle(STYLE_NO_TITLE,
                R.style.DialogFragmentStyle);
        commentDialogFragment.setArguments(args);
        return commentDialogFragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.order_comment_popup, container, false);
        try {
            titleView = (TextView) rootView.findViewById(R.id.tvTitle);
            commentInput = (EditTextBackEvent) rootView.findViewById(R.id.etCommentText);
            remainCharsView = (TextView) rootView.findViewById(R.id.tvRemainChr);
            doneButton = (Button) rootView.findViewById(R.id.btnDone);
            cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
            cancelButton.setAllCaps(false);
            transactionType = getArguments().getInt("com.evdenor.xnappsales.intentdata.transactionType");
            returnNote = getArguments().getBoolean("com.evdenor.xnappsales.intentdata.returnNote");
            // A missing dialog type becomes an empty string, so the isEmpty and equalsIgnoreCase
            // checks below never meet null.
            dialogType = getArguments().getString("com.evdenor.xnappsales.intentdata.dialogType") == null ? "" : getArguments().getString("com.evdenor.xnappsales.intentdata.dialogType");

            // Branch order matters: type 2 is tested first, so if AppHelper.printMode also
            // equalled 2 the invoice branch would win. Any other type falls to the generic comment
            // branch.
            if (transactionType == 2) {
                title = returnNote ?
                        getResources().getString(R.string.TitleText_Return_Note) :
                        getResources().getString(R.string.TitleText_Invoice_Note);
                defaultText = InvoiceTransaction.cashRegisterCode;
            } else if (transactionType == AppHelper.printMode) {
                // Only the order branch looks at the dialog type for the title; the default remark
                // text is the same either way.
                if (dialogType.equalsIgnoreCase("VarianceRemaks")) {
                    title = getResources().getString(R.string.Msg_Title_VarianceRemarks);
                } else {
                    title = returnNote ?
                            getResources().getString(R.string.TitleText_Return_Note) :
                            getResources().getString(R.string.TitleText_Order_Note);
                }
                defaultText = OrderTransactionManager.orderRemark;
            } else {
                title = returnNote ?
                        getResources().getString(R.string.TitleText_Return_Note) :
                        getResources().getString(R.string.TitleText_Comment);
                // In the generic branch the prefill depends on the route type: route type 4 reuses
                // the order remark, and any other route type uses the invoice cash register code.
                if (RouteControlRepository.routeType == 4) {
                    defaultText = OrderTransactionManager.orderRemark;
                } else {
                    defaultText = InvoiceTransaction.cashRegisterCode;
                }
            }
            titleView.setText(title);
            commentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LocationSettings.maxCommentLength)});
            commentInput.requestFocus();
            // The Handler is bound to the looper of the thread running onCreateView, and the
            // runnable runs once, 500 ms after this point.
            new Handler().postDelayed(new TaskRunnable3(CommentDialogFragment.this, 3), 500);

            commentInput.setOnEditTextImeBackListener(new ChequeListener(CommentDialogFragment.this));
            // The prefill and the remaining-characters counter appear only for the default, empty
            // dialog type. For example, a limit of 200 and a 35-character default text shows
            // 165/200.
            if (dialogType.isEmpty()) {
                commentInput.setText(defaultText);
                remainCharsView.setVisibility(View.VISIBLE);
                remainCharsView.setText((LocationSettings.maxCommentLength - defaultText.length()) + "/" + LocationSettings.maxCommentLength);
            }
            // The watcher is added after setText, so setting the prefill does not reach it.
            commentInput.addTextChangedListener(new TextChangeWatcher(CommentDialogFragment.this, 2));
            doneButton.setOnClickListener(new DoneClickListener2(CommentDialogFragment.this, 0));
            cancelButton.setOnClickListener(new CancelClickListener(CommentDialogFragment.this, 0));

            // mutate() gives the button its own drawable state, so tinting it does not recolour
            // other views that share the same background resource.
            TintUtils.applyTint(
                    DrawableHelper.wrap(doneButton.getBackground()).mutate(),
                    VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            cancelButton.setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            titleView.setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        } catch (Exception ex) {
            AppHelper.logException("Dialog onCreate: ", ex, this.getClass().getSimpleName());
            return rootView;
        }

        try {
            // A host activity that is not an ActionListenerV2 leaves listener null; the
            // ClassCastException is swallowed.
            listener = (ActionListenerV2) getActivity();
        } catch (Exception ex) {

        }
        return rootView;
    }
}
