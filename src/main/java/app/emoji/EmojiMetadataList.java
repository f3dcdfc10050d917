package app.emoji;

/**
 * The root table of the emoji metadata: field 6 holds the vector of EmojiMetadataItem tables.
 */
public class EmojiMetadataList extends EmojiMetadataItem {

    /** Reads item index of the list into item, and returns it (null when the list is absent). */
    public EmojiMetadataItem item(EmojiMetadataItem item, int index) {
        int listOffset = offset(6);
        if (listOffset == 0) {
            return null;
        }
        int vectorPosition = listOffset + position;
        int elements = vectorPosition + buffer.getInt(vectorPosition) + 4;
        int entry = elements + index * 4;
        item.init(entry + buffer.getInt(entry), buffer);
        return item;
    }
}
