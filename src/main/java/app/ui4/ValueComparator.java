/*
 * Orders items in one of three ways chosen by sortOrder. Orders 0 and 1 compare JSONObject entries
 * by their till-date case volume, descending for 0 and ascending for 1, using the year or month
 * key according to the HorizontalBarChartFragment in sortContext. Any other order, including the
 * default 2 set by the no-argument constructor, compares Rational values by their distance from
 * the Rational held in sortContext, closer first. sortContext must therefore hold the type that
 * matches the order in use.
 */
package app.ui4;

import android.util.Rational;

import java.util.Comparator;

import org.json.JSONObject;

public final class ValueComparator implements Comparator {
    public final int sortOrder;
    /**
     * Holds a HorizontalBarChartFragment for orders 0 and 1, and a Rational otherwise. The
     * no-argument constructor leaves it null, so it must be set before unequal Rationals are
     * compared.
     */
    public Object sortContext;

    public ValueComparator() {
        this.sortOrder = 2;
    }

    @Override
    public final int compare(Object item1, Object item2) {
        double sales1 = 0;
        double sales2 = 0;
        switch (this.sortOrder) {
            case 0: {
                JSONObject entry1 = (JSONObject) item1;
                JSONObject entry2 = (JSONObject) item2;
                HorizontalBarChartFragment fragment = (HorizontalBarChartFragment) this.sortContext;
                // A missing or non-numeric volume compares as 0; each entry is looked up on its own.
                try {
                    sales1 = entry1.optDouble(fragment.isYearView ? "volume_cs_year_till_date" : "volume_cs_month_till_date", 0);
                    sales2 = entry2.optDouble(fragment.isYearView ? "volume_cs_year_till_date" : "volume_cs_month_till_date", 0);
                } catch (Exception e){}
                // The arguments are swapped for descending order. Example: volumes 5 and 3 give
                // compare(3, 5) = -1, so the entry with 5 sorts first.
                return Double.compare(sales2, sales1);
            }
            case 1: {
                JSONObject entry1 = (JSONObject) item1;
                JSONObject entry2 = (JSONObject) item2;
                HorizontalBarChartFragment fragment = (HorizontalBarChartFragment) this.sortContext;
                try {
                    sales1 = entry1.optDouble(fragment.isYearView ? "volume_cs_year_till_date" : "volume_cs_month_till_date", 0);
                    sales2 = entry2.optDouble(fragment.isYearView ? "volume_cs_year_till_date" : "volume_cs_month_till_date", 0);
                } catch (Exception e){}
                return Double.compare(sales1, sales2);
            }
            default: {
                int compareResult = 0;
                Rational rational1 = (Rational) item1;
                Rational rational2 = (Rational) item2;
                // Equal Rationals return 0 without touching sortContext.
                if (!rational1.equals(rational2)) {
                    float value1 = rational1.floatValue();
                    Rational context = (Rational) this.sortContext;
                    // Returns the sign of the difference of the two float distances from the
                    // context. Example: with context 1/2, item1 = 1/4 (distance 0.25) and item2 =
                    // 1 (distance 0.5) give signum(-0.25) = -1, so item1 sorts first. Unequal
                    // values at the same distance compare as 0.
                    compareResult = (int) Math.signum(Math.abs(value1 - context.floatValue()) - Math.abs(rational2.floatValue() - context.floatValue()));
                }

                return compareResult;
            }
        }
    }

    /**
     * Used for the chart orders 0 and 1, where the fragment decides between year and month
     * volumes.
     */
    public ValueComparator(HorizontalBarChartFragment fragment, int sortOrder) {
        this.sortOrder = sortOrder;
        this.sortContext = fragment;
    }
}
