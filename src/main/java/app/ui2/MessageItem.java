package app.ui2;

/**
 * One row of data, as CustomerMessage uses it. Fields are read and written directly.
 */
public final class MessageItem {
    public String messageCode;
    public String messageDescription;
    public String attribute1;
    public String attribute2;
    public String attribute3;
    public String attribute5;
    public String attribute6;
    public String attribute8;
}
