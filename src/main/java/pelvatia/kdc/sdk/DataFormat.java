/*
 * Names two data output formats and maps an ordinal back to one of them.
 */
package pelvatia.kdc.sdk;

public enum DataFormat {
   BARCODE_ONLY,
   PACKET_DATA;

   /**
    * 0 gives BARCODE_ONLY, 1 gives PACKET_DATA, and any other value gives null.
    */
   public static DataFormat GetDataFormat(int value) {
      DataFormat[] formats;
      int count = (formats = values()).length;

      for(int index = 0; index < count; ++index) {
         DataFormat format;
         if ((format = formats[index]).ordinal() == value) {
            return format;
         }
      }

      return null;
   }
}
