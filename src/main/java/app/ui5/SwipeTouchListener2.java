/*
 * Hands a swipe gesture across two listener instances on a RecyclerView. A stage-0 instance, on
 * touch down, replaces itself on the recycler with a stage-1 instance carrying the same callback,
 * canvas, holder and swipe values. That instance, on release, redraws the row reset, installs an
 * ActionTouchListener and clears the callback's swipe state. Both return false, so the recycler
 * still receives the events. State is shared through the SwipeActionCallback fields resetPending,
 * buttonRect, swipeState, currentViewHolder and callbackListener.
 */
package app.ui5;

import android.app.ProgressDialog;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui2.ActionTouchListener;
import app.ui2.DelayedPostRunnable;
import com.evdenor.xnapppresales.forms.CustomerProfileCreditDetails;
import com.evdenor.xnappsales.R;

/**
 * Touch listener used while a row is swiped: on touch down it arms the release
 * handler, on release it resets the row and handles a tap on the revealed
 * right button.
 */
public final class SwipeTouchListener2 implements View.OnTouchListener {

	public final SwipeActionCallback swipeHelper;

	public final Canvas canvas;

	public final RecyclerView recyclerView;

	public final float swipeX;

	public final int swipeDirection;

	public final boolean isSwipeable;

	public final RecyclerView.ViewHolder viewHolder;

	/**
	 * 0 from the first constructor and 1 from the second; any value but 0 takes the release
	 * branch.
	 */
	public final int stage;

	public SwipeTouchListener2(float dX, float dY, int actionState, Canvas cnv, RecyclerView.ViewHolder viewHolder, RecyclerView recyclerView,
			SwipeActionCallback swipeHelper, boolean isCurrentlyActive) {

		this.stage = 0;
		this.swipeHelper = swipeHelper;
		this.canvas = cnv;
		this.recyclerView = recyclerView;
		this.viewHolder = viewHolder;
		// The first constructor records its dY argument as swipeX and does not keep dX.
		this.swipeX = dY;
		this.swipeDirection = actionState;
		this.isSwipeable = isCurrentlyActive;
	}

	public SwipeTouchListener2(final SwipeActionCallback swipeHelper, final Canvas cnv, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, float dX,
			int actionState, boolean isCurrentlyActive) {

		this.stage = 1;
		this.swipeHelper = swipeHelper;
		this.canvas = cnv;
		this.recyclerView = recyclerView;
		this.viewHolder = viewHolder;
		this.swipeX = dX;
		this.swipeDirection = actionState;
		this.isSwipeable = isCurrentlyActive;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		switch (stage) {

		case 0:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				final RecyclerView mRecycler = recyclerView;
				float dX = swipeX;
				int actionState = swipeDirection;
				boolean isCurrentlyActive = isSwipeable;
				// Only ACTION_DOWN swaps listeners; other events pass through unchanged.
				mRecycler.setOnTouchListener(new SwipeTouchListener2(swipeHelper, canvas, mRecycler, viewHolder, dX, actionState, isCurrentlyActive));
			}

			return false;
		default:
			if (event.getAction() == MotionEvent.ACTION_UP) {

				final RecyclerView mRecycler = recyclerView;
				SwipeActionCallback.drawReset(swipeHelper, canvas, mRecycler, viewHolder, swipeX, swipeDirection, isSwipeable);
				mRecycler.setOnTouchListener(new ActionTouchListener(4));

				// Children are made clickable again after the swipe.
				for (int i = 0; i < mRecycler.getChildCount(); i++) {

					mRecycler.getChildAt(i).setClickable(true);
				}

				swipeHelper.resetPending = false;

				if (swipeHelper.callbackListener != null) {
					RectF buttonRect = swipeHelper.buttonRect;
					// The tap counts only if the release point lies in the button rectangle and
					// the right button is showing.
					if (buttonRect != null && buttonRect.contains(event.getX(), event.getY()) && swipeHelper.swipeState == ViewVisibility.RIGHT_VISIBLE) {

						int adapterPosition = viewHolder.getAdapterPosition();
						// The callback's context must be a CustomerProfileCreditDetails, or the
						// cast throws.
						CustomerProfileCreditDetails activity = (CustomerProfileCreditDetails) swipeHelper.callbackListener.context;
						activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.Msg_Loading), true, false);
						new Thread(new DelayedPostRunnable(adapterPosition, 0, swipeHelper.callbackListener)).start();
					}
				}

				// Cleared after every release, whether or not the button was tapped.
				swipeHelper.swipeState = ViewVisibility.GONE;
				swipeHelper.currentViewHolder = null;
			}

			return false;
		}
	}
}
