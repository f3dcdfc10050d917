/*
 * Mutable holder whose raw lists start null, so callers must assign them before adding elements.
 */
package app.model2;

import java.util.ArrayList;

public final class Group {
    public int level;
    public String name;
    public ArrayList members;
    public ArrayList children;

    public Group() {
    }
}
