/*
 * Plain holder of one row's views, with no logic of its own. Whatever inflates the row assigns the
 * fields it uses and later reads them back. Fields it never assigns stay null.
 */
package app.ui2;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one list row.
 */
public final class CollectionRowHolder {
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public TextView fourthText;
    /** the row container */
    public LinearLayout rowLayout;
    public TextView invoiceNo;
    public TextView amount;
    public TextView paid;
    public TextView balance;
    public TextView invoiceDate;
    public ImageView selectInvoice;
    public TextView type;
    public ImageView phoneIcon;
    public TextView collection;
    public TextView dueDate;
    public ImageView invoiceTypeIcon;
    public ImageView orderStatusIcon;
    public CheckBox checkBox;
}
