// Stand-in for an emoji2 internal (the metadata of one emoji in the font's metadata list): emoji2 is not
// served on Maven Central. Only what the tree calls: c() the item's table, b() its code point count, a(i) its
// i-th code point, and c, the cached glyph check (0 unknown, 1 not drawable, 2 drawable).
package androidx.emoji2.text;

import app.data.PromotionQueries;
import app.emoji.EmojiMetadataItem;
import app.emoji.EmojiMetadataList;

public class l_2 {
    public final PromotionQueries repo;
    public final int index;
    public volatile int c;

    public l_2(PromotionQueries repo, int index) {
        this.repo = repo;
        this.index = index;
    }

    public EmojiMetadataItem c() {
        return ((EmojiMetadataList) repo.queryDate).item(new EmojiMetadataItem(), index);
    }

    public int b() {
        EmojiMetadataItem item = c();
        int field = item.offset(16);
        if (field == 0) {
            return 0;
        }
        int vectorPosition = field + item.position;
        return item.buffer.getInt(vectorPosition + item.buffer.getInt(vectorPosition));
    }

    public int a(int i) {
        EmojiMetadataItem item = c();
        int field = item.offset(16);
        if (field == 0) {
            return 0;
        }
        int vectorPosition = field + item.position;
        int elements = vectorPosition + item.buffer.getInt(vectorPosition) + 4;
        return item.buffer.getInt(elements + i * 4);
    }
}
