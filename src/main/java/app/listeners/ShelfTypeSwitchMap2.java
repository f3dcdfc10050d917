/*
 * Gives each ShelfType constant a fixed case number for switch statements, indexed by ordinal:
 * Shelf 1, Back 2, Store 3, EndCap 4.
 */
package app.listeners;

import app.util4.ShelfType;

public abstract class ShelfTypeSwitchMap2 {
   /**
    * Sized by values(), so the slot of any other constant stays 0.
    */
   public static final int[] $SwitchMap$app$util4$ShelfType = new int[ShelfType.values().length];

   static {
      // constants missing at runtime are skipped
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
