/*
 * Feeds a list with one row per entry in the score card's scoreItems. Each row inflates
 * score_card_child once and is reused when the list passes it back. The entry's label goes into
 * the text view, and a progress bar takes the entry's latitude as its maximum and its longitude as
 * its progress.
 */
package app.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.ScoreCard;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;

public final class ScoreCardAdapter extends BaseAdapter {
    public final ScoreCard scoreCard;
    /**
     * Stays null if creating the inflater fails; getView then logs the inflation error and returns
     * a null view.
     */
    public LayoutInflater inflater;

    public ScoreCardAdapter(ScoreCard scoreCard, ScoreCard scoreCard2) {
        this.scoreCard = scoreCard;
        try {
            this.inflater = LayoutInflater.from(scoreCard2);
        } catch (Exception e) {
            AppHelper.logException("ListViewAdapter", e, ScoreCardAdapter.class.getSimpleName());
        }
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.scoreCard.scoreItems.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        // Returns the position itself, not the score item.
        return Integer.valueOf(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            try {
                view = this.inflater.inflate(R.layout.score_card_child, (ViewGroup) null, true);
            } catch (Exception e) {
                AppHelper.logException("getView", e, ScoreCardAdapter.class.getSimpleName());
                return view;
            }
        }
        try {
            if (view != null) {
                LocationFix scoreCardItem = (LocationFix) this.scoreCard.scoreItems.get(i);
                ((TextView) view.findViewById(R.id.textViewType)).setText(scoreCardItem.label);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
                // Both values are cast to int, so fractions are truncated, e.g. 7.9 becomes 7.
                progressBar.setMax((int) scoreCardItem.latitude);
                progressBar.setProgress((int) scoreCardItem.longitude);
            }
            return view;
        } catch (Exception e2) {
            AppHelper.logException("getView", e2, ScoreCardAdapter.class.getSimpleName());
            return view;
        }
    }
}
