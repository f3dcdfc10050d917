/*
 * Option identified by its id alone. equals and hashCode compare only id, so two instances with
 * the same id but a different name or rate count as equal in sets and maps.
 */
package app.model2;

public final class Selection2 {
    public String name;
    public final int id;
    public double rate;

    public Selection2(int id, String name, double conversionRate) {
        this.name = name;
        this.id = id;
        this.rate = conversionRate;
    }

    public Selection2(int id) {
        this.id = id;
    }

    public double getRate() {
        return this.rate;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Selection2)) {
            return false;
        }
        Selection2 another = (Selection2) obj;
        return this.id == another.id;
    }

    @Override
    public int hashCode() {
        return this.id;
    }
}
