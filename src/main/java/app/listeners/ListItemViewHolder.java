/*
 * Holds public, mutable references to TextView, ImageView, LinearLayout and RelativeLayout widgets
 * and one plain View, with no constructor or methods. Every field starts null until code outside
 * assigns it, so readers must check for null on fields a given row layout doesn't use.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ListItemViewHolder {
    public TextView rowText;
    public TextView actionTextA;
    public TextView actionTextB;
    public TextView actionTextC;
    public TextView titleText;
    public ImageView actionIconA;
    public ImageView actionIconB;
    public ImageView actionIconC;
    public ImageView footerIcon;
    public TextView subtitleText;
    public TextView amountText;
    public TextView dateText;
    public TextView statusText;
    public TextView footerTextA;
    public TextView footerTextB;
    public TextView countText;
    public TextView quantityText;
    public TextView priceText;
    public TextView discountText;
    public TextView balanceText;
    public TextView totalText;
    public TextView taxText;
    public TextView codeText;
    public TextView nameText;
    public ImageView expandIcon;
    public TextView descriptionText;
    public TextView noteText;
    public TextView labelText;
    public TextView referenceText;
    public TextView detailTextA;
    public TextView detailTextB;
    public TextView detailTextC;
    public LinearLayout actionLayoutA;
    public LinearLayout actionLayoutB;
    public LinearLayout actionLayoutC;
    public LinearLayout footerLayout;
    public LinearLayout rowLayoutA;
    public LinearLayout rowLayoutB;
    public LinearLayout rowLayoutC;
    public LinearLayout rowLayoutD;
    public LinearLayout rowLayoutE;
    public LinearLayout rowLayoutF;
    public LinearLayout rowLayoutG;
    /**
     * One of two RelativeLayout fields, with row2Layout; the other row layouts are LinearLayout,
     * so assigning the wrong type fails to compile.
     */
    public RelativeLayout rowLayoutJ;
    public LinearLayout rowLayoutH;
    public ImageView primaryIcon;
    public TextView detailTextD;
    public TextView headerTextA;
    public LinearLayout rowLayoutI;
    public LinearLayout rowLayoutK;
    public ImageView secondaryIcon;
    public LinearLayout detailLayoutA;
    public ImageView tertiaryIcon;
    public TextView headerTextB;
    public TextView headerTextC;
    public TextView headerTextD;
    public LinearLayout detailLayoutB;
    public LinearLayout detailLayoutC;
    public ImageView detailIconA;
    public ImageView detailIconB;
    public ImageView detailIconC;
    public TextView headerTextE;
    public TextView headerTextF;
    public LinearLayout detailLayoutD;
    public LinearLayout headerLayout;
    public LinearLayout contentLayout;
    public LinearLayout buttonLayout;
    public TextView extraText;
    public LinearLayout extraLayout;
    public TextView infoText;
    /**
     * Declared as a plain View, so it accepts any widget used as a divider.
     */
    public View dividerView;
    public ImageView quaternaryIcon;
    public TextView unitText;
    public LinearLayout detailLayoutF;
    public RelativeLayout row2Layout;
    public ImageView actionIcon;
    public LinearLayout detailLayoutE;
    public LinearLayout detailLayoutG;
}
