/*
 * Mutable holder for day, month and year integers, exposed as public fields and through final
 * getter methods.
 */
package app.ui2;

public final class DateParts {
    public int day;
    public int month;
    public int year;

    public final int getDay() {
        return this.year;
    }

    public final int getMonth() {
        return this.month;
    }

    public final int getYear() {
        return this.day;
    }
}
