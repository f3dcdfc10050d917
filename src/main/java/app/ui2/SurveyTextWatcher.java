/*
 * Copies the text of an input into the survey entry at a fixed position as the user types. The
 * position is fixed when the watcher is made, and the entry there must be a SurveyData.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;

import com.evdenor.xnapppresales.common.SurveyData;

public final class SurveyTextWatcher implements TextWatcher {
	public final SurveyExpandableAdapter owner;
	public final int position;

	public SurveyTextWatcher(SurveyExpandableAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public final void afterTextChanged(Editable s) {
		// keep at most 500 characters
		((SurveyData) (owner.survey.surveyData.get(position))).signaturePath = s.toString().substring(0, Math.min(s.toString().length(), 500));
	}
}
