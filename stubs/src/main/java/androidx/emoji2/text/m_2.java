// Stand-in for emoji2's font-request metadata loader (a minified internal of androidx.emoji2, which is
// not served here): the context and the font request the emoji font is fetched with.
package androidx.emoji2.text;

import android.content.Context;

import androidx.core.provider.FontRequest;

public final class m_2 {
    public final Context context;
    public final FontRequest request;

    public m_2(Context context, FontRequest request) {
        this.context = context.getApplicationContext();
        this.request = request;
    }
}
