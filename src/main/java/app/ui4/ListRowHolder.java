/*
 * Groups one row's two text views, two image views and a layout container, with no behavior of its
 * own.
 */
package app.ui4;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ListRowHolder {
        protected TextView titleView;
        protected TextView subtitleView;
        protected ImageView thumbnailView;
        protected ImageView iconView;
        protected LinearLayout container;
}
