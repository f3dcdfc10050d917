/*
 * One click handler serves three kinds of host, and the mode value picks which. Mode 0 treats the
 * host as a prospect form and opens a single-choice popup for the tapped button. Mode 1 writes a
 * brightness value and closes a settings screen. Any other mode treats the host as a sliding tab
 * layout and moves its pager to the tapped tab. The host is cast to the type the mode implies, and
 * only mode 0 catches exceptions. In mode 0 the button's tag must be a Group whose level indexes
 * the form's formFields and whose children are String arrays with the display label at index 1.
 */
package app.ui2;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.forms.ProspectAddEditV1;
import com.evdenor.xnapppresales.forms.Settings;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class ButtonClickListener implements View.OnClickListener
{
    /**
     * Selects the branch in onClick: 0 and 1 each have their own action, and every other value
     * means tab selection.
     */
    public final int mode;
    /**
     * Cast per mode to ProspectAddEditV1, Settings or SlidingTabLayout, so a host that does not
     * match its mode throws ClassCastException.
     */
    public final KeyEvent.Callback host;

    public ButtonClickListener(KeyEvent.Callback host, int mode)
    {
        super();
        this.mode = mode;
        this.host = host;
    }

    public final void onClick(View view)
    {
        String title;
        switch(this.mode)
        {
            case 0:
                ProspectAddEditV1 prospect = (ProspectAddEditV1)this.host;
                try
                {
                    Group group = (Group)view.getTag();
                    FormField field = (FormField)prospect.formFields.get(group.level);
                    int index = 0;
                    int sequence = 0;
                    Button button = (Button)view;
                    if(field != null)
                    {
                        ArrayList options = group.children;
                        try
                        {
                            // A sequence that cannot be parsed is swallowed and leaves sequence at
                            // 0, which is then handed to the selection listener.
                            sequence = Integer.parseInt(field.sequence);
                        }
                        catch(Exception unused)
                        {
                        }

                        group.children.size();
                        // The English label is used when no language is set or the language equals
                        // the English label string, and the local label is used otherwise; a null
                        // or empty label in either case gives an empty popup title.
                        if(AppHelper.language == null || AppHelper.language.length() == 0 || (AppHelper.language.equalsIgnoreCase(prospect.getString(R.string.LblText_English))))
                        {
                            if(field.englishLabel != null && !field.englishLabel.equals(""))
                            {
                                title = field.englishLabel;
                            }
                            else
                            {
                                title = "";
                            }
                        }
                        else if(field.localLabel == null || field.localLabel.equals(""))
                        {
                            title = "";
                        }
                        else
                        {
                            title = field.localLabel;
                        }

                        ArrayList labels = new ArrayList();
                        int selectedIndex = 0;
                        // Collects each option's label (element 1) and remembers the last index
                        // whose label equals the button's current text, so the popup opens on the
                        // current choice; for example, labels A, B, C with button text B give
                        // selectedIndex 1, and with no match index 0 is preselected.
                        while(true)
                        {
                            if(index >= options.size())
                            {
                                break;
                            }

                            labels.add(((String[])options.get(index))[1]);
                            if(((String[])options.get(index))[1].equals(button.getText().toString()))
                            {
                                selectedIndex = index;
                            }

                            ++index;
                        }

                        OptionMenuPopup popup = new OptionMenuPopup(prospect, prospect.rootLayout, title, false, false);
                        // The listener receives the button, both lists, the parsed sequence and
                        // the popup, so a chosen label can be matched back to its option array.
                        DropDownOptionAdapter adapter = new DropDownOptionAdapter(labels, new ReasonSelectListener2(this, button, labels, options, sequence, popup));
                        adapter.setSelectedPosition(selectedIndex);
                        popup.setAdapter(adapter);
                        popup.showMenu();
                    }
                }
                catch(Exception e)
                {
                    AppHelper.logException("btnCategory2", e, ButtonClickListener.class.getSimpleName());
                }

                break;
            case 1:
                // Stores Settings.savedMode into the system screen_brightness setting before
                // finishing the activity; this branch has no try block, so a failure in putInt
                // reaches the caller.
                android.provider.Settings.System.putInt(((Settings)this.host).getContentResolver(), "screen_brightness", Settings.savedMode);
                ((Settings)this.host).finish();
                break;
            default:
                SlidingTabLayout tabLayout = (SlidingTabLayout)this.host;
                int tabCount = tabLayout.tabStrip.getChildCount();
                int tabIndex = 0;
                // Compares the clicked view against each tab strip child by identity; the first
                // match sets the pager item and returns, and a view that is not in the strip
                // changes nothing.
                while(true)
                {
                    if(tabIndex >= tabCount)
                    {
                        break;
                    }

                    if(view == ((SlidingTabLayout)this.host).tabStrip.getChildAt(tabIndex))
                    {
                        ((SlidingTabLayout)this.host).viewPager.setCurrentItem(tabIndex);
                        return;
                    }

                    ++tabIndex;
                }

                break;
        }
    }
}
