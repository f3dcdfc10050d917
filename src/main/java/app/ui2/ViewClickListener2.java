/*
 * Routes button clicks to one of three screens by a type code fixed at construction. Type 0 opens
 * a city picker for the customer add/edit form. Type 1 starts a scan on the asset tracking screen.
 * Any other type asks a print tab to prepare and print. The target object is cast to the class its
 * type expects.
 */
package app.ui2;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui4.PrintTabFragment;
import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.AssetTracking;
import com.evdenor.xnapppresales.forms.CustomerAddEditV1;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class ViewClickListener2 implements View.OnClickListener {

    public final int actionType;
    public final Object target;

    public ViewClickListener2(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (actionType) {
            case 0:
                CustomerAddEditV1 activity = (CustomerAddEditV1) target;
                try {
                    // The clicked button carries its Group as a tag. The group's level selects the
                    // matching form field in the activity's views, and the group's children hold
                    // the city rows.
                    Group cityGroup = (Group) view.getTag();
                    FormField cityFormField = (FormField) activity.views.get(cityGroup.level);
                    Button textView = (Button) view;
                    // Without a form field for that level, the click does nothing.
                    if (cityFormField != null) {
                        ArrayList<String[]> cityListData = cityGroup.children;
                        int cityCount = cityListData.size();
                        // The popup title uses the English name when no language is set or the
                        // language is English, and the local name otherwise. Either falls back to
                        // an empty string.
                        String cityLabel = (AppHelper.language == null || AppHelper.language.length() == 0 ||
                                AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) ?
                                ((cityFormField.englishName != null && !cityFormField.englishName.isEmpty()) ? cityFormField.englishName : "") :
                                ((cityFormField.localName != null && !cityFormField.localName.isEmpty()) ? cityFormField.localName : "");
                        ArrayList<String> listItems = new ArrayList();

                        int listPosition = 0;
                        for (int index = 0; index < cityCount; ++index) {
                            // The first element of each city row is shown. The row whose text
                            // equals the button's current text is preselected; the last equal row
                            // wins, and index 0 is used when none match.
                            listItems.add(cityListData.get(index)[0]);
                            if (cityListData.get(index)[0].equals(textView.getText().toString())) {
                                listPosition = index;
                            }
                        }
                        OptionMenuPopup cityMenuPopup = new OptionMenuPopup(activity, activity.rootLayout, cityLabel, false, false);

                        // The selection handler is given the button, the city data, the shown
                        // items and the popup.
                        DropDownOptionAdapter cityOptionAdapter = new DropDownOptionAdapter(listItems, new ReasonSelectionHandler(this, textView, cityListData, listItems, cityMenuPopup));

                        cityOptionAdapter.setSelectedPosition(listPosition);
                        cityMenuPopup.setAdapter(cityOptionAdapter);
                        cityMenuPopup.showMenu();
                    }
                } catch (Exception ex) {
                    // Any failure while building the picker, such as a bad cast or missing tag, is
                    // logged and the click is ignored.
                    AppHelper.logException("onCityButtonClick", ex, ViewClickListener2.class.getSimpleName());
                }
                break;
            case 1:
                LinearLayout scanerControlLayout = AssetTracking.overlayLayout;
                AssetTracking assetTracking = (AssetTracking) target;
                assetTracking.startScan();
                break;

            default:
                PrintTabFragment printTabFragment = (PrintTabFragment) target;
                printTabFragment.prepareAndPrint();
                break;
        }
    }
}
