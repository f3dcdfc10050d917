package app.ui2;

/**
 * One row of data, as CustomerMessageExpandableAdapter uses it. Fields are read and written directly.
 */
public final class CustomerMessageItem {
    public String firstText;
    public String secondText;
    public String thirdText;
    public String target;
    public String name;
    public String subtitle;
    public String index;
    public String code;
}
