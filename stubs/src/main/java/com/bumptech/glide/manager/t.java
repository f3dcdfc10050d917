// Stand-in for a shrunk class under Glide's manager package (no published Glide class has this name; the KDC
// reader core keeps its output settings in it): only what f0_2 uses. b: append the GPS data to each record;
// c: the DataDelimiter between fields; d: the RecordDelimiter after each record.
package com.bumptech.glide.manager;

public final class t {
    public final int kind;
    public boolean b;
    public Object c;
    public Object d;

    public t(int kind) {
        this.kind = kind;
    }
}
