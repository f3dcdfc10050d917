/*
 * Opens the credit note editor for the touched row. When the finger lifts, it starts AddCreditNote
 * in edit mode with the row position, for a result under request code 1.
 */
package app.ui2;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.AddCreditNote;

public final class CreditNoteTouchListener implements View.OnTouchListener {
    public final CreditNoteAdapter owner;
    public final int position;

    public CreditNoteTouchListener(
            CreditNoteAdapter adapter,
            int position) {
        this.owner = adapter;
        this.position = position;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            // Returning true for every event, including the down event, keeps the view receiving
            // the rest of the gesture. The up event therefore arrives, and the editor opens once
            // per tap.
            return true;
        }
        CreditNoteAdapter adapter = this.owner;
        try {
            Intent intent = new Intent(adapter.creditNote, AddCreditNote.class);
            intent.putExtra("EditState", 1);
            intent.putExtra("Position", position);
            adapter.creditNote.startActivityForResult(intent, 1);
        } catch (Exception e) {
            AppHelper.logException("getView - onTouch", e, CreditNoteTouchListener.class.getSimpleName());
        }
        return true;
    }

}
