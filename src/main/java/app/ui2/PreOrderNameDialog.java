/*
 * A dialog that cannot be cancelled and asks for a pre-order name; it wires a cancel button and a
 * done button that receives the name field.
 */
package app.ui2;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.PreOrderTransaction;
import com.evdenor.xnappsales.R;

public final class PreOrderNameDialog extends Dialog
{
    public final PreOrderTransaction transaction;

    /**
     * transaction supplies the title resources, and owner is the dialog's context; both are of the
     * same activity type.
     */
    public PreOrderNameDialog(PreOrderTransaction transaction, PreOrderTransaction owner)
    {
        super(owner);
        this.transaction = transaction;
    }

    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setTitle((this.transaction.getResources().getString(R.string.TitleText_Enter_PreOrderName)));
        this.setContentView(R.layout.preorder_namepopup);
        // Back presses and taps outside do not dismiss the dialog, so it depends on its own
        // buttons.
        this.setCancelable(false);
        try
        {
            EditText nameText = (EditText)this.findViewById(R.id.etPreOrderDocName);
            this.findViewById(R.id.btnCancel).setOnClickListener(new ActionClickListener2(this, 0));
            // The done listener is given the EditText itself, not the text it holds at setup time.
            this.findViewById(R.id.btnDone).setOnClickListener(new DispatchClickListener(0, this, nameText));
        }
        catch(Exception e)
        {
            AppHelper.logException("Dialog onCreate: ", e, PreOrderNameDialog.class.getSimpleName());
        }
    }
}
