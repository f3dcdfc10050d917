/*
 * Applies a language picked from a popup list to the config screen's language button, then hides
 * the popup.
 */
package app.ui2;

import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.ConfigV1;

public final class LanguageChangeListener implements ItemSelectListener {
    public final ConfigV1 config;
    public final int index;
    public final OptionMenuPopup dialog;
    public LanguageChangeListener(ConfigV1 config,int index,OptionMenuPopup dialog) {
        this.config=config;
        this.index=index;
        this.dialog=dialog;
    }

    @Override
    public void onItemSelected(int position) {
        // index is the position given when the listener was made, so only picking a different
        // position sets languageChanged; nothing here sets it back to false. The chosen name
        // becomes both the text and the tag of the button.
        if (index != position) {
            config.languageChanged = true;
        }
        config.btnLanguage.setText(config.nameList.get(position));
        config.btnLanguage.setTag(config.nameList.get(position));
        AppHelper.writeLogWithLevel(2, "Language change " + config.nameList.get(position), LanguageChangeListener.class.getSimpleName(), "TRACE");
        dialog.hideMenu();
    }
}
