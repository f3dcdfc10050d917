// Stand-in for androidx.datastore (datastore-preferences internals, no public counterpart the code
// can name): the file producer of a preferences store, forwarding to the given producer (a).
package c1;

import kotlin.jvm.functions.Function0;

public final class d_2 implements Function0 {
    public final Function0 a;
    public final int kind;

    public d_2(Function0 produceFile, int kind) {
        this.a = produceFile;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return a.invoke();
    }
}
