/*
 * Holds one list row's views so an adapter can reuse them without looking them up again, along
 * with a per-holder items list exposed through a static accessor.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class ViewHolder{

    public View rootView;
    public TextView headerText;
    public TextView textOne;
    public TextView textTwo;
    public TextView textThree;
    public TextView textFour;
    public TextView textFive;
    public ImageView imageOne;
    public TextView textSix;
    public ImageView imageTwo;
    public TextView textSeven;
    public TextView textEight;
    public TextView textNine;
    public ImageView imageThree;
    public TextView textTen;
    public TextView textEleven;
    public LinearLayout layoutThree;
    public LinearLayout layoutFour;
    public View dividerView;
    public TextView textTwelve;
    public TextView textThirteen;
    public TextView textFourteen;
    public LinearLayout layoutOne;
    public LinearLayout layoutTwo;
    public LinearLayout layoutFive;
    public LinearLayout layoutSix;
    public LinearLayout headerLayout;
    public TextView textFifteen;

    /**
     * Created once per holder and never reassigned, so getItems always returns the same list for a
     * given holder.
     */
    public final ArrayList items=new ArrayList();

    public static ArrayList getItems(ViewHolder viewHolder){
        return viewHolder.items;
    }

}
