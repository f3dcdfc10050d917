/*
 * Titled group of list members. The constructor copies the given members into the group's own list
 * and treats null as no members.
 */
package app.model2;

import java.util.ArrayList;

public final class ListGroup {
    public final String title;
    public final String subtitle;
    public final ArrayList members = new ArrayList();

    public ListGroup(String title, String subtitle, ArrayList members) {
        this.title    = title;
        this.subtitle = subtitle;
        if (members != null) this.members.addAll(members);
    }
}
