// Stand-in for androidx.datastore (datastore-core internals, no public counterpart the code can
// name): the store seen by its users: getData is the flow of its data, a updates the data with a
// suspend transform and returns the new data.
package t0;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;

public interface h_2 {
    Object a(Function2 transform, Continuation continuation);

    Flow getData();
}
