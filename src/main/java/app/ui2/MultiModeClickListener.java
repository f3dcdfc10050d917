/*
 * Routes a plain click to one of three actions by mode, casting the stored target to the type that
 * mode expects. Mode 0 opens a choice popup for a survey field button, mode 1 starts playback on
 * the video screen, and any other mode cancels and closes the spot discount screen reached through
 * a choice dialog's callback. In mode 0 the popup lists column 1 of each child row of the button's
 * group, preselects the row matching the button's text, and hands this listener, the button, the
 * labels, the rows and the popup to ReasonSelectListener.
 */
package app.ui2;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;
import app.util4.PriorityChoiceDialog;
import com.evdenor.xnapppresales.forms.SalesmanSurvey;
import com.evdenor.xnapppresales.forms.SpotDiscount;
import com.evdenor.xnapppresales.forms.VideoPlayer;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class MultiModeClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Its type depends on mode: SalesmanSurvey for 0, VideoPlayer for 1, and PriorityChoiceDialog
     * for every other value.
     */
    public final Object target;

    public MultiModeClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                SalesmanSurvey s = (SalesmanSurvey) this.target;

                try {
                    // The clicked view must be a Button whose tag is a Group; the group's level
                    // indexes the survey's items, and any failure here is logged under
                    // onSpnButtonClick.
                    Group item = (Group) view.getTag();
                    FormField field = (FormField) s.items.get(item.level);
                    Button spinner = (Button) view;
                    if (field != null) {
                        ArrayList<String[]> tempItems = item.children;

                        // parse failures are ignored
                        try {
                            Integer.parseInt(field.numericCode);
                        } catch (Exception e) {
                        }

                        tempItems.size();
                        String title = field.title;
                        // The localized title is used when a language is set, non-empty and not
                        // equal, ignoring case, to the English label string.
                        if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(s.getApplicationContext().getString(R.string.LblText_English))) {
                            title = field.localizedTitle;
                        }

                        final ArrayList<String> items = new ArrayList<>();
                        int selectPosition = 0;
                        // When several rows match the button text the last one wins, and with no
                        // match the first row is preselected, e.g. rows "A","B","A" with text "A"
                        // give position 2.
                        for (int i = 0; i < tempItems.size(); i++) {
                            items.add(tempItems.get(i)[1]);
                            if (tempItems.get(i)[1].equals(spinner.getText().toString())) {
                                selectPosition = i;
                            }
                        }
                        final OptionMenuPopup optionMenuPopup = new OptionMenuPopup(s, s.findViewById(R.id.root_rl), title, false, false);

                        final DropDownOptionAdapter adapter;
                        adapter = new DropDownOptionAdapter(items, new ReasonSelectListener(this, spinner, items, tempItems, optionMenuPopup));
                        adapter.setSelectedPosition(selectPosition);
                        optionMenuPopup.setAdapter(adapter);
                        optionMenuPopup.showMenu();
                    }
                } catch (Exception e) {
                    AppHelper.logException("onSpnButtonClick", e, MultiModeClickListener.class.getSimpleName());
                }

            } break;

            case 1: {
                VideoPlayer.playVideo((VideoPlayer) this.target);
            } break;

            // Any mode other than 0 or 1: the spot discount screen behind the dialog closes with
            // RESULT_CANCELED.
            default: {
                ((SpotDiscount) ((PriorityChoiceDialog) this.target).callback.activity).setResult(Activity.RESULT_CANCELED);
                ((SpotDiscount) ((PriorityChoiceDialog) this.target).callback.activity).finish();
            } break;
        }
    }
}
