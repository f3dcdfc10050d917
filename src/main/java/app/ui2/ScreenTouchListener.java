/*
 * Dispatches touch events for many screens by kind, and each branch casts the stored target to the
 * one type that kind serves. Most branches act on the screen and return false, so the view's
 * normal touch handling continues. The image-zoom branch, the scratch card default and some login
 * events return true to consume the event, and kind 12 returns whatever the dialog's gesture
 * detector decides. onTouch runs for every event of a gesture, so branches that ignore the action,
 * such as those showing a dialog or menu, repeat their effect on each event.
 */
package app.ui2;

import android.content.Context;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ui4.MerchandiseImageDialogFragment;
import app.ui4.OptionMenuPopup;

import com.evdenor.xnapppresales.forms.AssetFault;
import com.evdenor.xnapppresales.forms.Login;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.ReturnsDamagesBatchDetails;
import com.evdenor.xnapppresales.forms.SalesManImagePopUp;
import com.evdenor.xnapppresales.forms.SpotDiscount;
import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnapppresales.forms.VideoPlayer;
import com.evdenor.xnapppresales.forms.info.Quota;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnapppresales.scratchcard.IScratchCard;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * ScreenTouchListener handles touch events for several screens; {@code kind} selects the screen-specific handling.
 */
public final class ScreenTouchListener implements View.OnTouchListener
{
    /** Selects which existing branch of this class is executed. */
    public final int kind;
    /**
     * Screen, popup, adapter or dialog that the kind's branch casts to; kind 4 expects a
     * ReturnsListAdapter.
     */
    public final Object target;

    public ScreenTouchListener(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Handles a touch interaction for the attached view.
     *
     * @param v Android view that receives the touch.
     * @param event Touch gesture object that carries the motion details for this interaction.
     * @return Whether the touch was consumed.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        switch (kind)
        {
            // Kinds 0 and 1 open a dialog or a menu on any event and never consume it.
            case 0:
            {
                ((AssetFault) target).showDialog(0);
                return false;
            }

            case 1:
            {
                ((OptionMenuPopup) target).showMenu();
                return false;
            }

            case 2:
            {
                // The cursor of the login password field is moved to the end on every event.
                Login login = (Login) target;
                login.passwordField.setSelection(login.passwordField.getText().length());

                // A release after a reveal masks the password again and consumes the event, so the
                // text is readable only while the finger is down.
                if (event.getAction() == MotionEvent.ACTION_UP && login.activityStarted)
                {
                    login.activityStarted = false;
                    login.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    return true;
                }
                else if ((event.getAction() & 0xff) == MotionEvent.ACTION_DOWN && event.getX() >= 150)
                {
                    v.requestFocus();
                    final InputMethodManager imm = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                    login.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    login.activityStarted = true;
                    login.passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    return true;
                }
                return false;
            }

            case 3:
            {
                ArrayList items = ReturnsDamages.allItems;
                ReturnsDamages screen = (ReturnsDamages) target;
                // With keypadLayout visible, a touch calls onBackPressed; the touch itself is not
                // consumed.
                if (screen.keypadLayout.getVisibility() == View.VISIBLE)
                {
                    screen.onBackPressed();
                }
                return false;
            }

            // Kinds 4 and 5 only read values and return false, so the touch passes on unchanged.
            case 4:
            {
                ReturnsDamages screen = ((ReturnsListAdapter) target).ReturnsDamages;
                ArrayList items = ReturnsDamages.allItems;
                return false;
            }

            case 5:
            {
                int batchType = ReturnsDamagesBatchDetails.noSelection;
                return false;
            }

            case 6:
            {
                ImageView imageView = (ImageView) v;
                // Brings the touched image above its siblings, then tracks a pinch: touchMode
                // becomes 1 after the first finger and 2 once a second finger lands far enough
                // away.
                imageView.bringToFront();
                Handler handler = SalesManImagePopUp.handler;
                SalesManImagePopUp popUp = (SalesManImagePopUp) target;

                // touchMode: 0 = none, 1 = drag, 2 = zoom
                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        float startX = imageView.getX();
                        float startRawX = event.getRawX();

                        float startY = imageView.getY();
                        float startRawY = event.getRawY();

                        popUp.startPoint.set(event.getX(), event.getY());
                        popUp.uploadPending = false;
                        popUp.touchMode = 1;
                        popUp.matrixValues = null;
                        break;
                    }

                    // Lifting the last finger sets uploadPending and resets the mode, which blocks
                    // scaling until the next press clears the flag; a touch outside does the same.
                    case MotionEvent.ACTION_UP:
                    {
                        float x = event.getX();
                        float y = event.getY();

                        popUp.uploadPending = true;
                        popUp.touchMode = 0;
                        popUp.matrixValues = null;
                        break;
                    }

                    case MotionEvent.ACTION_OUTSIDE:
                    {
                        popUp.uploadPending = true;
                        popUp.touchMode = 0;
                        popUp.matrixValues = null;
                        break;
                    }

                    // A second finger records the pointer distance as the zoom baseline, and zoom
                    // mode starts only when that distance exceeds 10 pixels. The four coordinates
                    // are stored in the order x0, x1, y0, y1.
                    case MotionEvent.ACTION_POINTER_DOWN:
                    {
                        popUp.currentScale = SalesManImagePopUp.getPointerDistance(event);
                        if (popUp.currentScale > 10f)
                        {
                            popUp.lastPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                            popUp.touchMode = 2;
                        }

                        popUp.matrixValues = new float[4];
                        float x0 = event.getX(0);
                        float x1 = event.getX(1);
                        float y0 = event.getY(0);
                        float y1 = event.getY(1);

                        popUp.matrixValues[0] = event.getX(0);
                        popUp.matrixValues[1] = event.getX(1);
                        popUp.matrixValues[2] = event.getY(0);
                        popUp.matrixValues[3] = event.getY(1);
                        double p1p2 = Math.toDegrees(Math.atan2(y0 - y1, x0 - x1));


                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    {
                        // Lifting either finger ends zoom mode even if one finger stays down, so
                        // the remaining finger does not scale the image.
                        popUp.touchMode = 0;
                        popUp.matrixValues = null;
                        break;
                    }

                    case MotionEvent.ACTION_MOVE:
                    {
                        // Scaling needs zoom mode, exactly two pointers and no pending upload;
                        // distances of 10 pixels or less are ignored.
                        if (!popUp.uploadPending && popUp.touchMode == 2 && event.getPointerCount() == 2)
                        {
                            float pinchZoom = SalesManImagePopUp.getPointerDistance(event);
                            if (pinchZoom > 10f)
                            {
                                // The baseline moves to the latest distance after each step. Example:
                                // fingers 200 apart before and 300 now give a ratio of 1.5, so a
                                // scale of 2 becomes 3.
                                float zoom = pinchZoom / popUp.currentScale;
                                zoom = imageView.getScaleX() * zoom;
                                imageView.setScaleX(zoom);
                                imageView.setScaleY(zoom);
                                popUp.currentScale = pinchZoom;
                            }

                        }
                        break;
                    }
                    default:
                }
                // Returning true for every event, the first press included, keeps the following
                // move and up events coming to this listener.
                return true; // indicate event was handled
            }

            case 7:
            {
                SpotDiscount screen = (SpotDiscount) target;
                // -1 marks that no group is expanded; otherwise the open promo group collapses on
                // touch.
                if (screen.expandedGroup != -1 && screen.promoListView.isGroupExpanded(screen.expandedGroup))
                {
                    screen.promoListView.collapseGroup(screen.expandedGroup);
                }

                return false;
            }

            case 8:
            {
                int stockType = StockTakeV2.FILTER_NONE;
                // Same keypad rule as the returns screen: a visible keypad triggers onBackPressed.
                if (((StockTakeV2) target).keypadLayout.getVisibility() == View.VISIBLE)
                {
                    ((StockTakeV2) target).onBackPressed();
                }
                return false;
            }

            case 9:
            {
                try
                {
                    LinearLayout linVideoControls = (LinearLayout) ((VideoPlayer) target).findViewById(R.id.linVideoControls);
                    // Any state other than VISIBLE, such as INVISIBLE or GONE, shows the controls,
                    // and VISIBLE hides them.
                    if (linVideoControls.getVisibility() == View.GONE || linVideoControls.getVisibility() != View.VISIBLE)
                    {
                        linVideoControls.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        linVideoControls.setVisibility(View.GONE);
                    }
                }
                catch (Exception ex)
                {
                    // A missing controls layout, or any other error, leaves the touch unconsumed.
                    return false;
                }
                return false;
            }

            case 10:
            {
                Quota quota = (Quota) target;
                // Header, title and footer are hidden and fullscreen is left on each event;
                // nothing in this branch restores them.
                LinearLayout linHeader = (LinearLayout) quota.findViewById(R.id.linHeader);
                linHeader.setVisibility(View.GONE);
                LinearLayout linTitle = (LinearLayout) quota.findViewById(R.id.linTitle);
                linTitle.setVisibility(View.GONE);
                LinearLayout linFooter = (LinearLayout) quota.findViewById(R.id.linFooter);
                linFooter.setVisibility(View.GONE);
                quota.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                quota.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return false;
            }

            case 11:
            {
                int invoiceType = InvoiceSalesV2.defaultType;
                InvoiceSalesV2 screen = (InvoiceSalesV2) target;
                // While the popup is visible, a touch recalculates the invoice through
                // calculateInvoiceTaken.
                if (screen.popupLayout.getVisibility() == View.VISIBLE)
                {
                    screen.calculateInvoiceTaken();
                }
                return false;
            }

            case 12:
                // The dialog's gesture detector decides whether the touch is consumed.
                return ((MerchandiseImageDialogFragment) target).gestureDetector.onTouchEvent(event);

            // Any other kind is treated as a scratch card: its gesture scanner sees every event,
            // and the touch is always consumed.
            default:
                ((IScratchCard) target).gestureScanner.onTouchEvent(event);
                return true;
        }
    }
}
