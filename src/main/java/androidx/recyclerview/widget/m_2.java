package androidx.recyclerview.widget;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.evdenor.xnappsales.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * The screens' list scroll listeners; kind picks the screen. On the customer lists (kinds 6 to 9,
 * host the list's fragment) the extended FAB shrinks while the list scrolls down and extends
 * again when it scrolls up or is back at the top, as the asset list does with its FAB. The other
 * kinds (the hierarchy carousels and the product details list) do nothing on scroll.
 */
public final class m_2 extends RecyclerView.OnScrollListener {
    public final Object host;
    public final int kind;

    public m_2(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (kind) {
            case 6:
            case 7:
            case 8:
            case 9:
                View root = ((Fragment) host).getView();
                ExtendedFloatingActionButton fab = root == null ? null : root.findViewById(R.id.extendedFab);
                if (fab == null) {
                    return;
                }
                if (dy > 0 && fab.isExtended()) {
                    fab.shrink();
                } else if (dy < 0 && !fab.isExtended()) {
                    fab.extend();
                }
                if (!recyclerView.canScrollVertically(-1)) {
                    fab.extend();
                }
                break;
            default:
                break;
        }
    }
}
