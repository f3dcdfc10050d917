// Stand-in for androidx.datastore (datastore-preferences internals, no public counterpart the code
// can name): the update step of a preferences store, running the given suspend block (a) on the data.
package c1;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class c_2 implements Function2 {
    public final Function2 a;
    public final Object b;

    public c_2(Function2 block, Object continuation) {
        this.a = block;
        this.b = continuation;
    }

    @Override
    public Object invoke(Object data, Object continuation) {
        return a.invoke(data, (Continuation) continuation);
    }
}
