/*
 * Dialog item listener that puts the chosen item's text on one of the prospect form's buttons and
 * then cancels the dialog. The constructor's which picks the button: 0 category 2, 1 category 3, 2
 * category 5, 3 sub type, 4 area type, any other category 1.
 */
package app.ui2;

import android.content.DialogInterface;

import com.evdenor.xnapppresales.forms.ProspectAddEdit;

public final class ProspectFieldPicker implements DialogInterface.OnClickListener{
    /**
     * Chooses the target button and is fixed at construction. It differs from the clicked index
     * that onClick receives under the same name.
     */
    public final int which;
    public final ProspectAddEdit edit;
    public final CharSequence[] items;

    public ProspectFieldPicker(ProspectAddEdit edit, CharSequence[] items, int which) {
        this.which = which;
        this.edit = edit;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The field selects the button, and the clicked index selects the text from items. An
        // index outside items throws before the dialog is cancelled.
        switch (this.which) {
            case 0:
                edit.category2Button.setText(items[which]);
                dialogInterface.cancel();
                break;
            case 1:
                edit.category3Button.setText(items[which]);
                dialogInterface.cancel();
                break;
            case 2:
                edit.category5Button.setText(items[which]);
                dialogInterface.cancel();
                break;
            case 3:
                edit.subTypeButton.setText(items[which]);
                dialogInterface.cancel();
                break;
            case 4:
                edit.areaTypeButton.setText(items[which]);
                dialogInterface.cancel();
                break;
            default:
                edit.category1Button.setText(items[which]);
                dialogInterface.cancel();
        }
    }
}
