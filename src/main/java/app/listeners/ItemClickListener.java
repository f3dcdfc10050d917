package app.listeners;

import java.util.ArrayList;

/**
 * Told when an entry of a filter list is picked: list is the list shown, position the entry and
 * id the filter group (or action) the list belongs to.
 */
public interface ItemClickListener {
    void onItemClick(ArrayList list, int position, int id);
}
