package app.ui2;

/**
 * One row of data, as SpinnerItemSelectedListener2 uses it. Fields are read and written directly.
 */
public final class SpinnerItem {
    public int id;
}
