package com.evdenor.xnapppresales.forms.startendday;

import android.os.Bundle;
import android.widget.EditText;

import app.analytics.AnalyticsHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

/**
 * This class is the activity for RouteNoteBook
 */
public class RouteNoteBookActivity extends VelmetixBaseActivity {
    public EditText noteEditor;
    public String noteKey;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_notebook_layout);
        boolean isEnableRetail = false, isEnableSearch = false, isShowMenuKey = true, isShowHelpKey = false, isShowDeleteKey = false;

        // Initial values for maximum allowed counter settings
        int bImagesResourceIds[] = {}, bTextResourceIds[] = {};

        setupToolbars(isEnableRetail, isEnableSearch, isShowMenuKey, isShowHelpKey, isShowDeleteKey, bImagesResourceIds, bTextResourceIds, getString(R.string.TitleText_RouteNoteBook));
        //find the layout elements and store references
        int noteId = getIntent().getIntExtra("Param_Id", 0);
        noteEditor = (EditText) findViewById(R.id.etMessage);

        // Preference key of this note
        this.noteKey = "Pref_Note_Book" + noteId;

        // Read the saved note
        String realNote = AppUtils.getPreference(this, noteKey);
        noteEditor.setText(realNote);
    }
    @Override
    public void onResume() {
        super.onResume();

        // Record the screen view
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
    /**
     * Saved on every pause, so switching tabs or leaving keeps the text. Saved before
     * super.onPause.
     */
    @Override
    public void onPause() {

        // Save the note
        AppUtils.saveStringPref(this, this.noteKey, noteEditor.getText().toString());

        super.onPause();
    }
}
