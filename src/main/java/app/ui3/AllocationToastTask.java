package app.ui3;

import android.content.Context;
import android.widget.Toast;

import app.data.ProspectStore;

import java.util.ArrayList;

/**
 * Kind 2 shows text as a short toast on the owning screen (run on its UI thread). Kind 4 stores the
 * coordinates a ProspectStore holds for the customer id given, off the UI thread.
 */
public final class AllocationToastTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final String text;

    public AllocationToastTask(int kind, Object owner, String text) {
        this.kind = kind;
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                Toast.makeText((Context) owner, text, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                ((ProspectStore) owner).updateNewCustomer(text, new ArrayList<>());
                break;
            default:
                break;
        }
    }
}
