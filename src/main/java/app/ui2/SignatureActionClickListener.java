/*
 * Click handler for a signature Done button, built on DebouncedClickListener, with the screen
 * chosen by type.
 */
package app.ui2;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui5.DebouncedClickListener;

import com.evdenor.xnapppresales.forms.CollectionSummaryV1;

/**
 * Done button of the proof-of-delivery signature pad. Kind 1 (CollectionSummaryV1) saves the
 * captured signature.
 */
public final class SignatureActionClickListener extends DebouncedClickListener {
    public final FragmentActivity activity;
    public final int type;

    public SignatureActionClickListener(int type, FragmentActivity activity) {
        super(0);
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onItemClicked(View v) {
        // Only type 1 acts, and it needs a CollectionSummaryV1 activity, or the cast fails; other
        // types ignore the click.
        if (type == 1) {
            ((CollectionSummaryV1) activity).savePodSignature();
        }
    }
}
