package app.ui2;

/**
 * One row of data, as SpinnerItemSelectedListener3 uses it. Fields are read and written directly.
 */
public final class BankOption {
    public Integer code;
    public String message;
}
