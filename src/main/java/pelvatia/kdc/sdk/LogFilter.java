/*
 * Holds a process-wide list of enabled log categories; isCategoryEnabled treats ALL_CATEGORY in
 * that list as enabling every category.
 */
package pelvatia.kdc.sdk;

import java.util.ArrayList;

public abstract class LogFilter {
   /**
    * A public raw list that callers fill with LogCategory values directly.
    */
   public static final ArrayList enabledCategories = new ArrayList();

   public static void logCategory(LogCategory category) {
      if (!enabledCategories.contains(LogCategory.ALL_CATEGORY)) {
         enabledCategories.contains(category);
      }

   }

   public static boolean isCategoryEnabled(LogCategory category) {
      return enabledCategories.contains(LogCategory.ALL_CATEGORY) || enabledCategories.contains(category);
   }
}
