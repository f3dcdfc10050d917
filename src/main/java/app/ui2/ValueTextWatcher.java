/*
 * Copies each edit, passed through AppUtils.removeMarkers, into the value of the first entry of
 * the static TaskBase.instructions list. That list must already hold a TaskItem; the other two
 * callbacks do nothing.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;

import app.util4.AppUtils;
import app.util4.TaskItem;
import com.evdenor.xnapppresales.forms.TaskBase;

public final class ValueTextWatcher implements TextWatcher {

	@Override
	public void afterTextChanged(final Editable s) {
		((TaskItem) TaskBase.instructions.get(0)).value = AppUtils.removeMarkers(s.toString());
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count,
			final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before,
			final int count) {
	}

}
