/*
 * Lists field separators for output data and maps a stored ordinal back to its constant.
 */
package pelvatia.kdc.sdk;

public enum DataDelimiter {
   NONE,
   TAB,
   SPACE,
   COMMA,
   SEMICOLON;

   /**
    * Linear scan by ordinal: 3 gives COMMA, while -1 or 5 gives null.
    */
   public static DataDelimiter GetDataDelimiter(int value) {
      DataDelimiter[] delimiters;
      int count = (delimiters = values()).length;

      for(int index = 0; index < count; ++index) {
         DataDelimiter delimiter;
         if ((delimiter = delimiters[index]).ordinal() == value) {
            return delimiter;
         }
      }

      return null;
   }
}
