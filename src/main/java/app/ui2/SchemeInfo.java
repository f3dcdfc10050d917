/*
 * Holds a scheme's code, description, id, qualification, discount and amount, all as strings.
 */
package app.ui2;

public final class SchemeInfo {
    public String code;
    public String description;
    public String id;
    public String qualification;
    public String discount;
    public String amount;
}
