/*
 * Shows a remarks editor as a dialog over the owning task screen, filled with the remarks of the
 * first task instruction. On create it sets the title and layout, loads and focuses the text, and
 * posts UiActionRunnable action 2 to run after 500 ms. It then watches edits with ValueTextWatcher
 * and wires the Done button to ActionDispatchClick action 3.
 */
package app.ui2;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.evdenor.xnapppresales.forms.TaskBase;
import com.evdenor.xnapppresales.forms.TaskMain;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;
import app.util4.TaskItem;

/**
 * Remarks dialog. It always edits the first entry of TaskBase.instructions; an empty list throws
 * inside the try and leaves the field blank.
 */
public final class CommentDialog2 extends Dialog {
    public final TaskMain task;
    public EditText commentInput = null;

    /**
     * owner is the dialog's context. task supplies the resources for the title and stays reachable
     * through the task field.
     */
    public CommentDialog2(TaskMain task, TaskMain owner) {
        super(owner);
        this.task = task;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setTitle(this.task.getResources().getString(R.string.LblText_Remarks));
        this.setContentView(R.layout.task_comment_layout);
        // Setup runs in order inside one try, so a failure at any step skips the rest, including
        // the text watcher and the Done listener.
        try {
            this.commentInput = (EditText) this.findViewById(R.id.etCommentText);
            String text = ((TaskItem) TaskBase.instructions.get(0)).remarks;
            this.commentInput.setText(text);
            this.commentInput.requestFocus();
            (new Handler()).postDelayed(new UiActionRunnable(this, 2), 500L);
            this.commentInput.addTextChangedListener(new ValueTextWatcher());
            this.findViewById(R.id.btnDone).setOnClickListener(new ActionDispatchClick(this, 3));
        } catch (Exception exc) {
            AppHelper.logException("Dialog onCreate: ", exc, CommentDialog2.class.getSimpleName());
        }
    }
}
