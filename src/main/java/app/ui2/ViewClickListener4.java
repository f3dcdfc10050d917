/*
 * Handles a click according to kind, and target must have the type that kind expects. Kind 0 opens
 * a dropdown for an AssetSurveysV1 field keyed by the clicked view's Group. Kind 1 sends, for k_2,
 * the message paired with whichever of o, s or w was clicked, then posts message 1 with b to P.
 * Other kinds dismiss an OptionButtonFragment and report its alertType to its listener.
 */
package app.ui2;

import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.k_2;

import com.evdenor.xnapppresales.forms.AssetSurveysV1;
import com.evdenor.xnappsales.R;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionButtonFragment;
import app.ui4.OptionMenuPopup;
import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;

import java.util.ArrayList;

public final class ViewClickListener4 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickListener4(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Group group;
        switch (this.kind) {
            case 0:
                try {
                    // A tag that is not a Group is logged and the click is ignored.
                    group = (Group) view.getTag();
                } catch (Exception e) {
                    AppHelper.logException("onSpnButtonClick", e, ViewClickListener4.class.getSimpleName());
                    return;
                }
                AssetSurveysV1 assetSurveysV1 = (AssetSurveysV1) this.target;
                try {
                    // The view's tag must be a Group whose level keys rows. Without a
                    // matching field no popup is shown.
                    FormField formField = (FormField) assetSurveysV1.rows.get(group.level);
                    Button button = (Button) view;
                    if (formField == null) {
                        return;
                    }
                    // Each child is a String[] whose index 1 holds the label shown in the
                    // dropdown.
                    ArrayList arrayList = group.children;
                    try {
                        Integer.parseInt(formField.valueText);
                    } catch (Exception unused) {
                    }
                    arrayList.size();
                    ArrayList arrayList2 = new ArrayList();
                    int i = 0;
                    // The selected position is the last child whose label equals the button text,
                    // and 0 when none matches. With labels [A, B, C] and a button showing B,
                    // position 1 is preselected.
                    for (int i2 = 0; i2 < arrayList.size(); i2++) {
                        arrayList2.add(((String[]) arrayList.get(i2))[1]);
                        if (((String[]) arrayList.get(i2))[1].equals(button.getText().toString())) {
                            i = i2;
                        }
                    }
                    // The popup is anchored on root_rl and titled with the field's title.
                    OptionMenuPopup optionMenuPopup = new OptionMenuPopup(assetSurveysV1, assetSurveysV1.findViewById(R.id.root_rl), formField.title, false, false);
                    DropDownOptionAdapter dropDownOptionAdapter = new DropDownOptionAdapter(arrayList2, new ReasonTransformer(this, button, arrayList2, arrayList, optionMenuPopup));
                    dropDownOptionAdapter.setSelectedPosition(i);
                    optionMenuPopup.setAdapter(dropDownOptionAdapter);
                    optionMenuPopup.showMenu();
                    return;
                } catch (Exception e2) {
                    AppHelper.logException("onSpnButtonClick", e2, ViewClickListener4.class.getSimpleName());
                    return;
                }
            case 1:
                k_2 controller = (k_2) this.target;
                Message message;
                // The views are checked in order o, s, w, each with its paired message q, u or y.
                // Message.obtain makes a copy, so the stored message can be sent again on a later
                // click.
                if (view == controller.o && controller.q != null) {
                    message = Message.obtain(controller.q);
                } else if (view == controller.s && controller.u != null) {
                    message = Message.obtain(controller.u);
                } else if (view == controller.w && controller.y != null) {
                    message = Message.obtain(controller.y);
                } else {
                    message = null;
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // Sent after every click, whichever view it came from and whether or not a paired
                // message existed.
                controller.P.obtainMessage(1, controller.b).sendToTarget();
                return;
            default:
                OptionButtonFragment optionButtonFragment = (OptionButtonFragment) this.target;
                // The fragment is dismissed before its listener is told which alertType was
                // chosen.
                optionButtonFragment.dismiss();
                optionButtonFragment.listener.onDialogAction(optionButtonFragment.alertType);
                return;
        }
    }
}
