/*
 * Keeps a free-text note for each notebook index in preferences. onCreateView loads the text
 * stored under the index's key into the edit box, and onPause writes the box back under the same
 * key.
 */
package app.ui4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

public class NoteBookFragment extends Fragment {

    /**
     * Built as "Pref_Note_Book" plus the index, so index 2 uses "Pref_Note_Book2". A missing index
     * gives "Pref_Note_Booknull" through string concatenation.
     */
    public String noteKey;
    public EditText noteInput;
    public Integer paramIndex;

    public NoteBookFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */

    public static NoteBookFragment newInstance(Integer param1) {
        NoteBookFragment fragment = new NoteBookFragment();
        Bundle args = new Bundle();
        args.putInt("param1", param1);
        args.putString("param2", null);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramIndex = getArguments().getInt("param1");
            String       param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_route_notebook_layout, container, false);

        noteInput = (EditText) view.findViewById(R.id.etMessage);
        noteKey = "Pref_Note_Book" + paramIndex;
        String savedNote = AppUtils.getPreference(getActivity(), noteKey);
        noteInput.setText(savedNote);
        return view;
    }

    @Override
    public void onPause() {
        // Saves on every pause, so the text survives leaving the screen without a separate save
        // step. It uses noteKey and noteInput set in onCreateView.
        AppUtils.saveStringPref(getActivity(), noteKey, noteInput.getText().toString());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
