/*
 * Groups a layout container and six text views for one summary row; it only holds references and
 * has no logic.
 */
package app.ui4;

import android.widget.LinearLayout;
import android.widget.TextView;

final class SummaryRowHolder {
        protected LinearLayout container;
        protected TextView labelOne;
        protected TextView labelTwo;
        protected TextView labelThree;
        protected TextView labelFour;
        protected TextView labelFive;
        protected TextView labelSix;
}
