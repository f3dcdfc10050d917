// Stand-in for androidx.activity internals that the served version (1.2.4) does not hold: the
// input-method leak cleaner that holds InputMethodManager's handler, served-view and next-served-view fields.
package androidx.activity;

import java.lang.reflect.Field;

public final class w_2 extends t {
    public final Field a;
    public final Field b;
    public final Field c;

    public w_2(Field handlerField, Field servedViewField, Field nextServedViewField) {
        this.a = handlerField;
        this.b = servedViewField;
        this.c = nextServedViewField;
    }
}
