package app.ui2;

import android.view.MenuItem;

import app.ui4.VanStockTabFragment;
import app.ui5.ThrottledMenuItemListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.DashBoardV2;

/**
 * MenuItemClickHandler forwards menu item clicks to the dashboard or to the van stock screen, chosen by {@code kind}.
 */
public final class MenuItemClickHandler extends ThrottledMenuItemListener
{
    /** Selects which existing branch of this class is executed. */
    public final int kind;
    /**
     * A DashBoardV2 when kind is 0, and a VanStockTabFragment for any other value.
     */
    public final Object target;

    public MenuItemClickHandler(Object target, int kind)
    {
        super();
        this.kind = kind;
        this.target = target;
    }

    /**
     * Handles a click on a menu item.
     *
     * @param item The menu item that was clicked.
     * @return Whether the click was handled.
     */
    @Override
    public final boolean handleMenuItem(MenuItem item)
    {
        switch (kind)
        {
            case 0:
            {

                DashBoardV2 dashBoard = (DashBoardV2) target;

                // Because of the short-circuit ||, the navigation handler is consulted only when
                // the options handler returns false.
                return dashBoard.onMenuItemSelected(item) || dashBoard.handleMenuItem(item);
            }

            default:
            {
                VanStockTabFragment screen = (VanStockTabFragment) target;
                int id;
                boolean retValue = true;
                try
                {
                    id = item.getItemId();
                    // Only ids 1 and 2 are acted on. Any other id returns false, so the click
                    // stays unconsumed.
                    switch (id)
                    {
                        case 1:
                        {
                            screen.printVanStock();
                            break;
                        }
                        case 2:
                        {
                            screen.saveAsPdf();
                            break;
                        }
                        default:
                        {
                            retValue = false;
                            break;
                        }
                    }
                }
                catch (Exception e)
                {
                    // retValue is already true before the action runs, so a print or PDF failure
                    // still reports the click as handled.
                    AppHelper.logException("onOptionsItemSelected2", e, target.getClass().getSimpleName());
                }
                return retValue;
            }
        }
    }
}
