/*
 * Opens a drop-down option menu on a debounced click: the adapter given at construction is set on
 * the popup, then the popup is shown. Every kind, including any value outside 0 to 2, runs those
 * same two steps, so kind does not change behaviour.
 */
package app.ui2;

import app.ui4.OptionMenuPopup;
import app.ui5.DebouncedClickListener;
import app.ui5.DropDownOptionAdapter;

public final class PresenterActionRunnable extends DebouncedClickListener {

   public final OptionMenuPopup presenter;
    public final int kind;
    public final DropDownOptionAdapter item;

    public PresenterActionRunnable(OptionMenuPopup optionMenuPopup, DropDownOptionAdapter dropDownOptionAdapter, int kind) {
        // Passes 1 to the debounce base class where the other listeners here pass 0, and overrides
        // onCustomViewClicked rather than onItemClicked, so no view is received.
        super(1);
        this.kind = kind;
       this.presenter = optionMenuPopup;
        this.item = dropDownOptionAdapter;
    }

    @Override // app.ui5.DebouncedClickListener
    public final void onCustomViewClicked() {
        switch (this.kind) {
            case 0:
                final DropDownOptionAdapter item = this.item;
                final OptionMenuPopup optionMenuPopup = this.presenter;
                // The adapter is set before showMenu so the popup opens with this list's options.
                optionMenuPopup.setAdapter(item);
                optionMenuPopup.showMenu();
                return;

            case 1:
               final DropDownOptionAdapter item2 = this.item;
               final OptionMenuPopup optionMenuPopup2 = this.presenter;
               optionMenuPopup2.setAdapter(item2);
               optionMenuPopup2.showMenu();
               return;

            case 2:
               final DropDownOptionAdapter item3 = this.item;
               final OptionMenuPopup optionMenuPopup3 = this.presenter;
               optionMenuPopup3.setAdapter(item3);
               optionMenuPopup3.showMenu();
               return;

            default:
               final DropDownOptionAdapter item4 = this.item;
               final OptionMenuPopup optionMenuPopup4 = this.presenter;
               optionMenuPopup4.setAdapter(item4);
               optionMenuPopup4.showMenu();
               return;
        }
    }
}
