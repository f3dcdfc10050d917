// Stand-in for androidx.datastore (datastore-core internals, no public counterpart the code can
// name): the init task that runs the store's migrations (a); b is the continuation it resumes.
package z0;

import java.util.List;

public final class c_2 {
    public final List a;
    public final Object b;

    public c_2(List migrations, Object continuation) {
        this.a = migrations;
        this.b = continuation;
    }
}
