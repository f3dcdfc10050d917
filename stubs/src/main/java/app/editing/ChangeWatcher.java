// Stand-in for emoji2's text watcher (emoji2 is not served on Maven Central), under the name this tree gives
// it: it watches one EditText for emoji to turn into spans; with no emoji font loaded in this build there is
// nothing to replace, so the text is left as typed.
package app.editing;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class ChangeWatcher implements TextWatcher {
    public final EditText editText;

    public ChangeWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
