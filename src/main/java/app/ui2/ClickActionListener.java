/*
 * Handles button clicks by kind. Kind 0 reads the Group stored in the clicked view's tag, shows
 * the second string of each child as options in a popup over the prospect form and preselects the
 * one matching the button's text. Kind 1 finishes the Settings screen, and any other kind
 * dismisses the Dialog held as target.
 */
package app.ui2;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.ProspectAddEditV1;
import com.evdenor.xnapppresales.forms.Settings;

import java.util.ArrayList;

/**
 * Click listener; kind 0 opens the category picker of a prospect form,
 * kind 1 closes the settings, any other kind dismisses a dialog.
 */
public final class ClickActionListener implements View.OnClickListener {

  public final int _kind;
  public final Object _target;

  /**
   * The argument order is target then kind, the reverse of the AsyncTaskRunner constructor.
   */
  public ClickActionListener(Object target, int kind) { _kind = kind; _target = target; }

  @Override
  public void onClick(final View v) {

    switch (_kind) {
    case 0: {
      Group group;
      try {
        // A tag that is not a Group is logged and the click is ignored. A null tag passes this
        // cast and then throws at group.level, which the next catch logs.
        group = (Group) v.getTag();
      } catch (Exception ex) {
        AppHelper.logException("btnCategory2", ex, ClickActionListener.class.getSimpleName());
        return;
      }
      ProspectAddEditV1 prospectAddEditV1 = (ProspectAddEditV1) _target;
      try {
        // formFields is indexed by the group's level, and a null entry ends the click with no
        // popup. A clicked view that is not a Button throws into the catch.
        FormField f = (FormField) prospectAddEditV1.formFields.get(group.level);
        Button btn = (Button) v;
        if (f == null) {
          return;
        }

        ArrayList subGroups = ((ArrayList) group.children);
        subGroups.size();
        ArrayList values = new ArrayList();

        // The index stays 0 when no label equals the button text. With duplicate labels the last
        // match wins: labels [A, B, A] with button text A give index 2.
        int cateogrySelectedIndex = 0;
        // List Categories
        for (int i = 0; i < subGroups.size(); i++) {
          values.add(((String[]) subGroups.get(i))[1]);
          if (((String[]) subGroups.get(i))[1].equals(btn.getText().toString())) {
            cateogrySelectedIndex = i;
          }
        }

        final OptionMenuPopup categoryPopUp =
            new OptionMenuPopup(prospectAddEditV1, prospectAddEditV1.rootLayout, f.title, false, false);

        // The selection listener receives the button, the labels, the children and the popup, and
        // values lines up index for index with subGroups.
        DropDownOptionAdapter optionAdapter =
            new DropDownOptionAdapter(
                values,
                new ReasonSelectionListener(this, btn, values, subGroups, categoryPopUp));

        optionAdapter.setSelectedPosition(cateogrySelectedIndex);
        categoryPopUp.setAdapter(optionAdapter);
        categoryPopUp.showMenu();

      } catch (Exception ex) {
        AppHelper.logException("btnCategory2", ex, ClickActionListener.class.getSimpleName());
      }
    }
        break;
    case 1: {
      Settings _outer = (Settings) _target;
      _outer.finish();
    }
        break;
    default: {
      {
        // For any kind other than 0 or 1, the target must be a Dialog, or this cast throws.
        Dialog _outer = (Dialog) _target;
        _outer.dismiss();
      }
    }
        break;
    }
  }
}
