package app.ui4;

import java.util.ArrayList;

/**
 * One row of data, as QualificationListAdapter uses it. Fields are read and written directly.
 */
public final class QualificationItem {
    public ArrayList children;
    public String code;
    public String description;
    public String quantity;
    public String uom;
    public String groupId;
}
