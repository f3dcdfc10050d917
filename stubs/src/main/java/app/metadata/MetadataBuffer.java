// Stand-in for emoji2's emoji metadata table (a FlatBuffers table inside androidx.emoji2, which is not
// served here): the buffer it reads, the table position, the vtable offset and the first vtable value.
package app.metadata;

import java.nio.ByteBuffer;

public final class MetadataBuffer {
    public ByteBuffer dataBuffer;
    public int position;
    public int dataOffset;
    public int typeId;
}
