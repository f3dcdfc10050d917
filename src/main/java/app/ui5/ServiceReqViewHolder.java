/*
 * Plain holder for the five text views of a service request row, stored as a view tag.
 */
package app.ui5;

import android.widget.TextView;

public final class ServiceReqViewHolder {

    public TextView dateText;
    public TextView typeText;
    public TextView statusText;
    public TextView requestDescText;
    public TextView responseDescText;

}
