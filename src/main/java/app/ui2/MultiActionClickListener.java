/*
 * Performs one of three click actions chosen by kind, with target as CustomerAddEditV1 for kinds 0
 * and 1 and as PrintTabFragment otherwise. Kind 0 opens a popup listing a district group's rows by
 * first column, preselects the row matching the button text, and hands selection to
 * DistrictItemSelectListener. Kind 1 marks the second PDF slot as the one being attached and opens
 * ImageViewer for a result. The default kind toggles select-all on the print tab and writes the
 * new state into every document row.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui4.PrintTabFragment;
import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.CustomerAddEditV1;
import com.evdenor.xnapppresales.forms.ImageViewer;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class MultiActionClickListener implements View.OnClickListener {
    public final Object target;
    // selects which click action this instance performs
    public final int kind;

    public MultiActionClickListener(Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                try {
                    // The clicked view's tag must be a Group; its level is the key for finding the
                    // FormField, and with no field the click does nothing.
                    final Group district = (Group) view.getTag();
                    final FormField field = (FormField)((CustomerAddEditV1) this.target).views.get(district.level);
                    final Button districtButton = (Button)view;
                    if (field != null) {
                        final ArrayList<String[]> districtList = district.children;
                        districtList.size();
                        String s;
                        // Popup title: when a language is set and is not English, the localized
                        // label is used, otherwise the plain label; a missing label gives an empty
                        // title.
                        if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(((CustomerAddEditV1) this.target).getString(R.string.LblText_English))) {
                            if (field.localizedLabel != null && !field.localizedLabel.isEmpty()) {
                                s = field.localizedLabel;
                            } else {
                                s = "";
                            }
                        } else if (field.label != null && !field.label.isEmpty()) {
                            s = field.label;
                        } else {
                            s = "";
                        }
                        final ArrayList<String> list = new ArrayList<String>();
                        int currentIndex = 0;
                        // The last row whose first column equals the button text wins; with no
                        // match the first row stays selected. Example: matches at rows 2 and 5
                        // select 5.
                        for (int i = 0; i < districtList.size(); ++i) {
                            list.add(districtList.get(i)[0]);
                            if (districtList.get(i)[0].equals(districtButton.getText().toString())) {
                                currentIndex = i;
                            }
                        }
                        final OptionMenuPopup attachedPopupMenuBuilder = new OptionMenuPopup((CustomerAddEditV1) this.target, ((CustomerAddEditV1) this.target).rootLayout, s, false, false);
                        // The selection listener gets the button, the raw rows, the display names
                        // and the popup, so it can update the button and close the menu.
                        final DropDownOptionAdapter adapter = new DropDownOptionAdapter(list, new DistrictItemSelectListener(this, districtButton, districtList, list, attachedPopupMenuBuilder));
                        adapter.setSelectedPosition(currentIndex);
                        attachedPopupMenuBuilder.setAdapter(adapter);
                        attachedPopupMenuBuilder.showMenu();
                        return;
                    }
                }
                catch (Exception ex) {
                    AppHelper.logException("onDistrictButtonClick", ex, MultiActionClickListener.class.getSimpleName());
                    return;
                }
                return;
            case 1:
                ((CustomerAddEditV1) this.target).PdfTwoAttached = true;
                ((CustomerAddEditV1) this.target).PdfOneAttached = false;
                ((CustomerAddEditV1) this.target).startActivityForResult(new Intent((CustomerAddEditV1) this.target, ImageViewer.class), 4);
                return;
            default:
                int i;
                // Select-all state flips first, and its new value drives every row below.
                if (!((PrintTabFragment) this.target).selectAllChecked) {
                    ((PrintTabFragment) this.target).selectAllImage.setBackgroundResource(R.drawable.nested_rounded_bg);
                    ((PrintTabFragment) this.target).selectAllChecked = true;
                }
                else {
                    ((PrintTabFragment) this.target).selectAllImage.setBackgroundResource(R.drawable.rounded_white_bg_two);
                    ((PrintTabFragment) this.target).selectAllChecked = false;
                }
                // Column 6 of each row is set to "1" or "0", the same map is stored back and saved
                // through updateDocumentEntry; the adapter refreshes once after the loop.
                for (i = 0; i < ((PrintTabFragment) this.target).documentList.size(); ++i) {
                    final HashMap<String, String> documentMap = (HashMap<String, String>)((PrintTabFragment) this.target).documentList.get(i);
                    if (((PrintTabFragment) this.target).selectAllChecked) {
                        documentMap.put(((PrintTabFragment) this.target).columnKeys[6], "1");
                        ((PrintTabFragment) this.target).documentList.set(i, documentMap);
                        ((PrintTabFragment) this.target).updateDocumentEntry(documentMap);
                    }
                    else {
                        documentMap.put(((PrintTabFragment) this.target).columnKeys[6], "0");
                        ((PrintTabFragment) this.target).documentList.set(i, documentMap);
                        ((PrintTabFragment) this.target).updateDocumentEntry(documentMap);
                    }
                }
                ((PrintTabFragment) this.target).adapter.notifyDataSetChanged();
        }
    }
}
