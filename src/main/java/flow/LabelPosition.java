package flow;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A collector's slot in a shared flow: the continuation waiting on it, cleared through fieldUpdater
 * when the slot is freed.
 */
public class LabelPosition {
    public volatile Object cont;

    public static final AtomicReferenceFieldUpdater<LabelPosition, Object> fieldUpdater =
            AtomicReferenceFieldUpdater.newUpdater(LabelPosition.class, Object.class, "cont");
}
