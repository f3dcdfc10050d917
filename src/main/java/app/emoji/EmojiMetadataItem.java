package app.emoji;

import java.nio.ByteBuffer;

/**
 * One entry of the emoji metadata list: a FlatBuffers table read in place from the font's metadata
 * buffer. offset(field) gives the position of a field relative to the table, or 0 when the field is
 * absent.
 */
public class EmojiMetadataItem {
    public int position;
    public ByteBuffer buffer;

    public void init(int position, ByteBuffer buffer) {
        this.position = position;
        this.buffer = buffer;
    }

    public int offset(int field) {
        int vtable = position - buffer.getInt(position);
        return field < buffer.getShort(vtable) ? buffer.getShort(vtable + field) : 0;
    }
}
