// Stand-in for an emoji2 internal (the loader of the emoji metadata; emoji2 is not served on Maven Central):
// a starts loading and reports the result to the callback.
package androidx.emoji2.text;

import app.print.ReportUtils;

public interface i_2 {
    void a(ReportUtils callback);
}
