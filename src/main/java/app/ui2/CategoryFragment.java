package app.ui2;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Fragment hosting the reason popup of the customer form; ReasonSelectListener3 writes the chosen
 * reason into the form of the activity it is attached to.
 */
public class CategoryFragment extends Fragment {
    public Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
    }
}
