package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds direct references to the views of a list row.
 */
public final class ListItemViews {

    // Text, layout and container views
    public TextView textSlotA;
    /**
     * Nothing is assigned here. The code that inflates the row fills these fields, and any it
     * skips stay null.
     */
    public LinearLayout layoutSlotA0;
    public TextView textSlotB0;
    public TextView textSlotC;
    public TextView textSlotC0;
    public TextView textSlotD;
    public LinearLayout layoutSlotD0;
    public TextView textSlotE;
    public LinearLayout layoutSlotE0;
    public TextView textSlotF;
    public LinearLayout layoutSlotF0;
    public TextView textSlotG;
    public View viewSlotG0;
    public TextView textSlotH;
    public LinearLayout layoutSlotH0;
    public TextView textSlotI;
    public TextView textSlotI0;
    public TextView textSlotJ;
    public LinearLayout layoutSlotK;
    public LinearLayout layoutSlotL;
    public LinearLayout layoutSlotM;
    public LinearLayout layoutSlotN;
    public LinearLayout layoutSlotO;
    public LinearLayout layoutSlotP;
    public LinearLayout layoutSlotQ;
    public LinearLayout layoutSlotR;
    public LinearLayout layoutSlotS;
    public LinearLayout layoutSlotT;
    public LinearLayout layoutSlotU;
    public LinearLayout layoutSlotV;
    public LinearLayout layoutSlotW;
    public LinearLayout layoutSlotX;
    public LinearLayout layoutSlotY;
    public LinearLayout layoutSlotZ;
    public TextView textSlotLa;
    public TextView textSlotLb;
    public TextView textSlotLb0;
    public TextView textSlotLc;
    public TextView textSlotLc0;
    public TextView textSlotLd;
    public LinearLayout layoutSlotLd0;
    public TextView textSlotLe;
    public LinearLayout layoutSlotLe0;
    public LinearLayout layoutSlotLf0;
    public TextView textSlotLg;
    public LinearLayout layoutSlotLg0;
    public TextView textSlotLh;
    public LinearLayout layoutSlotLh0;
    public LinearLayout layoutSlotLi0;
    public LinearLayout layoutSlotLj0;
    public TextView textSlotLk0;
    public TextView textSlotLl;
    public TextView textSlotLl0;
    public TextView textSlotLm;
    public TextView textSlotLm0;
    public TextView textSlotLn;
    public TextView textSlotLn0;
    public TextView textSlotLo;
    public TextView textSlotLp;
    public LinearLayout layoutSlotLp0;
    public TextView textSlotLq;
    public LinearLayout layoutSlotLq0;
    public TextView textSlotLr;
    public TextView textSlotLr0;
    public TextView textSlotLs;
    public TextView textSlotLs0;
    public TextView textSlotLt;
    public TextView textSlotLu;
    public TextView textSlotLv;
    public TextView textSlotLv0;
    public TextView textSlotLw;
    public LinearLayout layoutSlotLw0;
    public TextView textSlotLx;
    public LinearLayout layoutSlotLx0;
    public TextView textSlotLy;
    public TextView textSlotLz;

    // Image views
    public ImageView imageSlotB;
    /**
     * Image fields also start null. A caller must assign each one before setting an image on it.
     */
    public ImageView imageSlotLa0;
    public ImageView imageSlotLf;
    public ImageView imageSlotLi;
    public ImageView imageSlotLj;
    public ImageView imageSlotLk;
    public ImageView imageSlotLo0;
    public ImageView imageSlotLt0;
    public ImageView imageSlotLu0;
    public ImageView imageSlotLy0;
    public ImageView imageSlotLz0;
}
