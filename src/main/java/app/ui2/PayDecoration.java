/*
 * Paints a rounded "Pay" button behind the row that a swipe callback is tracking, with an icon and
 * a centred label. It shares state with that callback: it reads the current holder, the screen's
 * credit-details context and the swipe state, and writes back the button rectangle. The callback
 * can then hit-test that rectangle only while the row's right side is visible.
 */
package app.ui2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui5.ViewVisibility;
import app.ui5.SwipeActionCallback;

import com.evdenor.xnapppresales.forms.CustomerProfileCreditDetails;
import com.evdenor.xnappsales.R;

public final class PayDecoration extends RecyclerView.ItemDecoration {
    public final SwipeActionCallback swipeState;

    public PayDecoration(SwipeActionCallback swipeState) {
        this.swipeState = swipeState;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder currentViewHolder = swipeState.currentViewHolder;
        if (currentViewHolder != null) {
            View itemView = currentViewHolder.itemView;
            Paint backgroundPainter = new Paint();
            // The button sits 20 px in from the row's right edge and is 224 px wide, with 18 px of
            // margin at top and bottom. For a row whose right edge is at 1080, it spans x 836 to
            // 1060.
            RectF backgroundRect = new RectF((float) (itemView.getRight() - 240) - 4, (float) (itemView.getTop() + 18), (float) (itemView.getRight() - 20), (float) (itemView.getBottom() - 18));

            CustomerProfileCreditDetails profileContext = swipeState.creditDetails;

            backgroundPainter.setColor(profileContext.getResources().getColor(R.color.xva_App_Primary_Color_op10));
            canvas.drawRoundRect(backgroundRect, 26.0F, 26.0F, backgroundPainter);

            Drawable iconDrawable = profileContext.getResources().getDrawable(R.drawable.credit_detail_pay_icon, null);

            // The icon is inset inside the button: 90 px from the left, 50 px from the right, 50
            // px from the top and 60 px from the bottom.
            iconDrawable.setBounds((int) backgroundRect.left + 90, (int) backgroundRect.top + 50, (int) backgroundRect.right - 50, (int) backgroundRect.bottom - 60);
            iconDrawable.draw(canvas);

            String labelText = profileContext.getString(R.string.Title_Pay);
            backgroundPainter.setColor(profileContext.getResources().getColor(R.color.txt_light_black));
            backgroundPainter.setAntiAlias(true);
            backgroundPainter.setTextSize(50.0F);
            float textWidth = backgroundPainter.measureText(labelText);
            // The text is centred horizontally, with a 2 px nudge. Its baseline sits 50 px below
            // the button's centre, which places it under the icon.
            canvas.drawText(labelText, backgroundRect.centerX() - (textWidth / 2.0F) + 2.0F, backgroundRect.centerY() + 50, backgroundPainter);
            // The rectangle is cleared on every draw that has a current holder. A rectangle from
            // an earlier frame stays only if the state is still RIGHT_VISIBLE.
            swipeState.buttonRect = null;

            if (swipeState.swipeState == ViewVisibility.RIGHT_VISIBLE) {
                swipeState.buttonRect = backgroundRect;
            }
        }
    }
}
