/*
 * Wraps one mutable list of items and reports whether it is empty.
 */
package bluetooth.chat;

import java.util.ArrayList;

public final class ItemList implements AmountConstants {
	public final ArrayList items = new ArrayList();

	public final boolean isEmpty() {
		return items.isEmpty();
	}
}
