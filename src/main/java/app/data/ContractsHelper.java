/*
 * Serves three unrelated callbacks from one object, and the owner field decides which of them can
 * work. accept takes a pipe-separated list of scanned document numbers and updates matching rows
 * in the owner fragment's document list. It saves each row, calls updatePrintLog per number, then
 * refreshes the adapter once. onApplyWindowInsets sets margins on the owner's y view from the
 * system window insets and keeps a separate view F sized to the top inset, then passes on insets
 * whose top may be zeroed. getContracts fetches the query text stored under
 * clsContracts_GetContracts with the customer id filled in, and runs it.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.i0_2;
import androidx.appcompat.widget.ViewUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import app.ui2.StringCallback;
import app.ui4.PrintTabFragment;
import app.util4.AppHelper;
import app.util4.AppUtils;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Each entry point expects a different owner type: accept needs a PrintTabFragment,
 * onApplyWindowInsets needs an i0_2, and getContracts needs an VelmetixPreSalesMain. Any other owner
 * raises ClassCastException.
 */
public final class ContractsHelper implements OnApplyWindowInsetsListener, StringCallback {
    /**
     * Public and untyped. Each entry point casts it to the type it needs at call time, so the same
     * instance can be repointed between uses.
     */
    public Object owner;

    @Override
    public void accept(String docNo) {

            // The cast runs before the null check, so even a null docNo throws ClassCastException
            // when the owner is another type.
            PrintTabFragment fragment = (PrintTabFragment) owner;
        if (docNo != null) {
            // Splits on a literal pipe: A1||B2 gives A1, an empty string and B2, and the empty
            // piece is skipped below. String.split drops trailing empty pieces.
            String[] scannedDocNos = docNo.split("\\|");

            for (String barcode : scannedDocNos) {
                if (!barcode.equals("") && barcode.length() > 0) {
                    // Every row whose column key 1 equals the number is updated, so duplicate rows
                    // are each incremented. A number that appears twice in one input is counted
                    // twice.
                    for (int o = 0; o < fragment.documentList.size(); o++) {
                        HashMap<String, String> columns = (HashMap<String, String>) fragment.documentList.get(o);

                        // A row lacking a value under column key 1 throws NullPointerException
                        // here, and accept does not catch it.
                        if (columns.get(fragment.columnKeys[1]).equals(barcode)) {
                            // Increments the value under column key 3 (for example 2 becomes 3)
                            // and resets column key 6 to "0". The row is then written back to the
                            // list and persisted through updateDocumentEntry.
                            columns.put(fragment.columnKeys[3], String.valueOf(AppUtils.toInt(columns.get(fragment.columnKeys[3])) + 1));
                            columns.put(fragment.columnKeys[6], "0");
                            fragment.documentList.set(o, columns);
                            fragment.updateDocumentEntry(columns);
                        }
                    }
                    // Called once per non-empty number, even when no row matched it.
                    fragment.dbHelper.updatePrintLog(barcode);
                }
            }
            // One refresh after all numbers are processed, rather than one per matched row.
            fragment.adapter.notifyDataSetChanged();
        }
    }

    public ContractsHelper(Object activity) {
        this.owner = activity;
    }

    /**
     * Margin work runs only when y exists and has margin layout params. While y is shown, the
     * system window insets go through computeFitSystemWindows on D into f0 (with g0 as the second
     * rect), and y's top, left and right margins are set from f0. When y is hidden, only its top
     * margin is reset to 0. Layout params are reapplied only if a margin changed, so an unchanged
     * pass causes no relayout.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, final WindowInsetsCompat insets) {
        int top = insets.getSystemWindowInsetTop();
        i0_2 popupWindowHolder = (i0_2) owner;
        int newTopInset = insets.getSystemWindowInsetTop();
        boolean needsLayoutParamsUpdate = false;
        boolean showStatusGuard = false;
        if (popupWindowHolder.y != null && popupWindowHolder.y.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) popupWindowHolder.y.getLayoutParams();
            if (popupWindowHolder.y.isShown()) {
                // f0 and g0 are allocated together on the first shown pass and reused afterwards,
                // so testing f0 alone is enough.
                if (popupWindowHolder.f0 == null) {
                    popupWindowHolder.f0 = new Rect();
                    popupWindowHolder.g0 = new Rect();
                }
                final Rect insetsRect = popupWindowHolder.f0;
                final Rect contentRect = popupWindowHolder.g0;
                insetsRect.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                ViewUtils.computeFitSystemWindows(popupWindowHolder.D, insetsRect, contentRect);
                final int newTop = insetsRect.top;
                final int newLeft = insetsRect.left;
                final int newRight = insetsRect.right;
                // Root insets of the content view, looked up per API level
                final WindowInsetsCompat rootWindowInsets;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rootWindowInsets = ViewCompat.getRootWindowInsets(popupWindowHolder.D);
                } else {
                    rootWindowInsets = ViewCompat.getRootWindowInsets(popupWindowHolder.D);
                }
                // Missing root insets count as 0 for the side margins of F.
                final int rootLeft = (rootWindowInsets == null) ? 0 : rootWindowInsets.getSystemWindowInsetLeft();
                final int rootRight = (rootWindowInsets == null) ? 0 : rootWindowInsets.getSystemWindowInsetRight();
                if (p.topMargin != newTop || p.leftMargin != newLeft || p.rightMargin != newRight) {
                    needsLayoutParamsUpdate = true;
                    p.topMargin = newTop;
                    p.leftMargin = newLeft;
                    p.rightMargin = newRight;
                }
                final Context context = popupWindowHolder.n;
                // Keep the status bar guard view sized to the top inset
                if (newTop > 0 && popupWindowHolder.F == null) {
                    (popupWindowHolder.F = new View(context)).setVisibility(View.GONE);
                    // The new F gets full width, a height equal to the new top margin, and side
                    // margins from the root insets. It starts GONE and is made visible at the end
                    // of the method.
                    final FrameLayout.LayoutParams lpStatusGuard = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, p.topMargin, Gravity.LEFT | Gravity.TOP);
                    lpStatusGuard.leftMargin = rootLeft;
                    lpStatusGuard.rightMargin = rootRight;
                    popupWindowHolder.D.addView(popupWindowHolder.F, -1, lpStatusGuard);
                } else if (popupWindowHolder.F != null) {
                    // On later passes F is re-laid-out only when its height or side margins differ
                    // from the current values.
                    final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) popupWindowHolder.F.getLayoutParams();
                    if (lp.height != p.topMargin || lp.leftMargin != rootLeft || lp.rightMargin != rootRight) {
                        lp.height = p.topMargin;
                        lp.leftMargin = rootLeft;
                        lp.rightMargin = rootRight;
                        popupWindowHolder.F.setLayoutParams(lp);
                    }
                }
                showStatusGuard = (popupWindowHolder.F != null);
                // The colour is set only while F is not yet visible, that is, on the pass that
                // turns it on.
                if (showStatusGuard && popupWindowHolder.F.getVisibility() != View.VISIBLE) {
                    final View statusGuardView = popupWindowHolder.F;
                    int color;
                    // When the window's system UI visibility has SYSTEM_UI_FLAG_LIGHT_STATUS_BAR set, the light guard
                    // color is used.
                    if ((statusGuardView.getWindowSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0x0) {
                        color = ContextCompat.getColor(context, R.color.abc_decor_view_status_guard_light);
                    } else {
                        color = ContextCompat.getColor(context, R.color.abc_decor_view_status_guard);
                    }
                    statusGuardView.setBackgroundColor(color);
                }
                // When K is false and F exists, the top inset is consumed: a top of 24 is passed
                // on as 0.
                if (!popupWindowHolder.K && showStatusGuard) {
                    newTopInset = 0;
                }
            } else if (p.topMargin != 0) {
                needsLayoutParamsUpdate = true;
                p.topMargin = 0;
            }
            if (needsLayoutParamsUpdate) {
                popupWindowHolder.y.setLayoutParams(p);
            }
        }
        // Runs even when y is absent or hidden, so an F left from an earlier pass is hidden
        // whenever showStatusGuard stays false.
        if (popupWindowHolder.F != null) {
            popupWindowHolder.F.setVisibility(showStatusGuard ? View.VISIBLE : View.GONE);
        }
        // When the top is unchanged, the original insets object is passed on. Otherwise a copy
        // with only the top replaced goes to v's default inset handling.
        return ViewCompat.onApplyWindowInsets(v, (top == newTopInset) ? insets : insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), newTopInset, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()));
    }

    public ContractsHelper(){}

    /**
     * owner is cast before the try, so a wrong owner type throws instead of being logged. Returns
     * null when the query text is empty or any later step fails; otherwise the caller must close
     * the cursor.
     */
    public Cursor getContracts(int customerID) {
        VelmetixPreSalesMain app = ((VelmetixPreSalesMain) owner);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        Cursor cursor = null;

        try {
            // The backslash before the question mark is the form a regular expression needs to
            // match a literal ?. The key is handed to getQueryWithParams as it stands.
            params.put("\\?CustomerID", Integer.toString(customerID));

            String query = app.database.getQueryWithParams("clsContracts_GetContracts", params);

            if (!query.equals("")) {
                cursor = app.database.executeQuery(query);
            }
        } catch (Exception ex) {
            AppHelper.logException("getContracts", ex, ContractsHelper.class.getSimpleName());
        }

        return cursor;
    }
}
