/*
 * Gives each ShelfType a fixed label by ordinal: Shelf 1, Back 2, Store 3 and EndCap 4, with 0 for
 * any other constant. A missing constant raises NoSuchFieldError, which is caught so the other
 * entries are still filled.
 */
package app.listeners;

import app.util4.ShelfType;

/** Maps {@link ShelfType} ordinals to switch case labels. */
public abstract class ShelfTypeSwitchMap {
	public static final int[] $SwitchMap$app$util4$ShelfType = new int[ShelfType.values().length];

	static {
		try {
			$SwitchMap$app$util4$ShelfType[ShelfType.Shelf.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$app$util4$ShelfType[ShelfType.Back.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$app$util4$ShelfType[ShelfType.Store.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$app$util4$ShelfType[ShelfType.EndCap.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
	}
}
