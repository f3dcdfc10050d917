/*
 * Text watcher whose mode picks one of two screens. Only afterTextChanged does work; the before
 * and on callbacks go to empty helpers. Mode 0 serves a GRN entry screen: each edit renames the
 * captured photo file to the new text plus the customer code, then strips spaces from the field.
 * Any other mode serves a survey screen: it stores the numeric field's text as the current
 * question's answer, or clears the answer when the text is blank.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;

import app.data.CustomerData;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnapppresales.forms.GRNEntry;
import com.evdenor.xnapppresales.forms.SurveyAnswerActivity;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.io.File;
import java.util.ArrayList;

public final class TextChangeListener implements TextWatcher {
    public final int mode;

    /**
     * Must be a GRNEntry for mode 0 and a SurveyAnswerActivity otherwise, or afterTextChanged
     * throws ClassCastException.
     */
    public final VelmetixBaseActivity activity;

    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        switch (this.mode) {
            case 0:
                ignoreChangeOne(charSequence, start, count, after);
                break;
            default:
                ignoreChangeTwo(charSequence, start, count, after);
                break;
        }
    }

    public TextChangeListener(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.mode) {
            case 0:
                ignoreChangeThree(charSequence, start, before, count);
                break;
            default:
                ignoreChangeFour(charSequence, start, before, count);
                break;
        }
    }

    private final void ignoreChangeThree(CharSequence charSequence, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 0: {
                GRNEntry grnEntry = (GRNEntry) this.activity;
                // The rename happens only once a photo exists. Example: text "GRN12" with customer
                // code "C01" gives the name "/GRN12_C01.jpg" in photoDir, and the old name is the
                // part of the current path after its last slash. If renameTo fails, imageFile
                // keeps the old file while imageFileName already holds the new name.
                if (grnEntry.imageFile != null) {
                    AppHelper.writeLogWithLevel(3, "Editing grn phonto name to " + editable.toString(), getClass().getSimpleName(), "TRACE");
                    String fname = grnEntry.imageFile.getPath();
                    String oldName = fname.substring(fname.lastIndexOf("/") + 1);
                    File oldFile = new File(grnEntry.photoDir.getPath(), oldName);

                    grnEntry.imageFileName = "/" + editable.toString() + "_" + CustomerData.customerCode + ".jpg";
                    File newFile = new File(grnEntry.photoDir.getPath(), grnEntry.imageFileName);

                    if (oldFile.renameTo(newFile)) {
                        grnEntry.imageFile = newFile;
                        AppHelper.writeLogWithLevel(3, "File renamed successfully.", this.getClass().getSimpleName(), "TRACE");
                    } else {
                        AppHelper.writeLogWithLevel(3, "File not renamed.", this.getClass().getSimpleName(), "TRACE");
                    }
                }

                // Spaces are removed only after the rename, so the rename used the text with
                // spaces. setText then fires this watcher again, which renames once more with the
                // cleaned text and finds no spaces left, so it does not loop.
                String cleanedName = editable.toString().replaceAll(" ", "");
                if (!editable.toString().equals(cleanedName)) {
                    grnEntry.grnInput.setText(cleanedName);
                    // The cursor is placed at the end, because setText would otherwise leave it at
                    // the start.
                    grnEntry.grnInput.setSelection(cleanedName.length());
                }
                return;
            }
            default: {
                SurveyAnswerActivity surveyAnswerActivity = (SurveyAnswerActivity) this.activity;
                // The answer belongs to the question at questionIndex. A fresh responses list is
                // made on each edit, so it holds only the latest text. Blank or whitespace-only
                // text sets answerList to null, while other text is stored untrimmed, so " 5 " is
                // stored as " 5 ".
                SurveyData surveyData = (SurveyData) surveyAnswerActivity.surveyDatas.get(surveyAnswerActivity.questionIndex);
                surveyAnswerActivity.responses = new ArrayList<>();
                if (surveyAnswerActivity.numericText.getText().toString().trim().length() > 0) {
                    surveyAnswerActivity.responses.add(surveyAnswerActivity.numericText.getText().toString());
                    surveyData.answerList = surveyAnswerActivity.responses;
                } else {
                    surveyData.answerList = null;
                }
                return;
            }
        }
    }

    private final void ignoreChangeFour(CharSequence charSequence, int start, int before, int count) {
    }

    private final void ignoreChangeOne(CharSequence charSequence, int start, int count, int after) {
    }

    private final void ignoreChangeTwo(CharSequence charSequence, int start, int count, int after) {
    }
}
