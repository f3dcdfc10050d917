package app.ui2;

import android.view.View;
import android.widget.AbsListView;

/**
 * For the survey question list: a row moved to the scrap heap gives up focus, so an answer field
 * that was focused does not keep the focus when the row is reused for another question.
 */
public final class RecycleListener implements AbsListView.RecyclerListener {

    @Override
    public void onMovedToScrapHeap(View view) {
        if (view.hasFocus()) {
            view.clearFocus();
        }
    }
}
