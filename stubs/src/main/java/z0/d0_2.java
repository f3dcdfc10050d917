// Stand-in for androidx.datastore (datastore-core internals, no public counterpart the code can
// name): a single-process store. a: produces its file; b: the tasks run before first use (the
// migrations); c: the flow of its current data; d: the corruption handler; e: the scope it runs in.
// The stand-in keeps the data in memory and writes no file.
package z0;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class d0_2 {
    public final Function0 a;
    public final List b;
    public final MutableStateFlow c = StateFlowKt.MutableStateFlow(null);
    public final Object d;
    public final CoroutineScope e;

    public d0_2(Function0 produceFile, List initTasks, Object corruptionHandler, CoroutineScope scope) {
        this.a = produceFile;
        this.b = initTasks;
        this.d = corruptionHandler;
        this.e = scope;
    }

    /** Runs the transform on the current data and keeps what it returns as the new data. */
    public Object a(Function2 transform, Continuation continuation) {
        Object updated = transform.invoke(c.getValue(), continuation);
        if (updated != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            c.setValue(updated);
        }
        return updated;
    }
}
