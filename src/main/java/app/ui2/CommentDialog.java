/*
 * A dialog for entering a comment of up to 200 characters, tied to a CollectionDynamicQRCodeV2
 * screen. onCreate sets the layout, focuses the text field and posts an ActionRunnable holding the
 * field after 500 ms. It also hands the dialog and the field to the back-key listener and the Done
 * button listener, which handle what happens next.
 */
package app.ui2;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.widget.TextView;

import app.print.LoadRequestRepository;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.adapter.EditTextBackEvent;
import com.evdenor.xnapppresales.forms.CollectionDynamicQRCodeV2;
import com.evdenor.xnappsales.R;

public final class CommentDialog extends Dialog {
    /**
     * Both references come from the constructor arguments, and the second is also the dialog's
     * Context.
     */
    public final CollectionDynamicQRCodeV2 owner;
    public final CollectionDynamicQRCodeV2 activity;

    public CommentDialog(CollectionDynamicQRCodeV2 collectionDynamicQRCodeV2, CollectionDynamicQRCodeV2 c) {
        super(c);
        this.owner = collectionDynamicQRCodeV2;
        this.activity = c;
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // A window feature must be requested before setContentView, because features cannot be
        // changed once the content is set.
        this.requestWindowFeature(1);
        this.setContentView(R.layout.order_comment_popup);
        try {
            final TextView textView = (TextView) this.findViewById(R.id.tvTitle);
            final EditTextBackEvent editAmount = (EditTextBackEvent) this.findViewById(R.id.etCommentText);
            textView.setText("Comments");
            editAmount.requestFocus();
            // setFilters replaces any filters from the layout, leaving only the 200-character cap
            // on typed or pasted text.
            editAmount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
            final Handler handler = new Handler();
            final Runnable action = new ActionRunnable(editAmount,1);
            // The runnable runs on the handler of the thread that created the dialog, half a
            // second after onCreate.
            handler.postDelayed(action, 500L);
            editAmount.setOnEditTextImeBackListener(new LoadRequestRepository(this,editAmount));
            // Done uses ClickActionListener6 with kind 0, receiving this dialog and the field.
            this.findViewById(R.id.btnDone).setOnClickListener(new ClickActionListener6(0, this, editAmount));
        } catch (Exception ex) {
            // A missing or mistyped view is logged, and the dialog still shows its layout.
            AppHelper.logException("Dialog onCreate: ", ex, CommentDialog.class.getSimpleName());
        }
    }
}
