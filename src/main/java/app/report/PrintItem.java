/*
 * A mutable holder of one printable line: description, unit, code, total and quantity. It has
 * setters for four of them and getters for total and description. Quantity is reached only through
 * its public field.
 */
package app.report;

public final class PrintItem {
    public String description;
    public String unit;
    public String code;
    public double total;
    public double quantity;

    public PrintItem() {
    }

    public final double getTotal() {
        return this.total;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setTotal(double total) {
        this.total = total;
    }

    public final void setUnit(String unit) {
        this.unit = unit;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * Leaves every field at its default, like the no-argument constructor, and the int is not
     * stored.
     */
    public PrintItem(int i) {
    }
}
