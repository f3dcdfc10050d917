/*
 * One comparator serves several list types, with kind choosing the type and the ordering. All
 * branches but the calendar one sort highest first. Summary items go by unit count and order lines
 * by sort key. Items go by the numeric text of the column named by the first item's sequence, and
 * files go newest modification first. The calendar branch sorts earliest first.
 */
package app.listeners;

import com.evdenor.xnapppresales.structures.SummaryItemDetails;

import app.model.OrderLine2;
import app.model2.Item;

import java.io.File;
import java.util.Calendar;
import java.util.Comparator;

public final class SortComparator implements Comparator {

    /**
     * 0 compares SummaryItemDetails by unitCount, 1 to 4 compare Item by the column its sequence
     * names, 5 compares Calendar by time, 6 and 7 compare OrderLine2 by sortKey, and any other
     * value compares File by last-modified time.
     */
    public final int kind;

    public SortComparator(int kind){

        this.kind = kind;
    }

    @Override
    public int compare(Object o1, Object o2) {

        switch (kind){

            case 0:

                SummaryItemDetails item1 = (SummaryItemDetails) o1;
                SummaryItemDetails item2 = (SummaryItemDetails) o2;

                // The comparison is reversed to give descending order: unit counts 5 and 3 return
                // -1, so 5 comes first.
                return item1.unitCount < item2.unitCount ? (1) : (item1.unitCount > item2.unitCount ? (-1) : 0);

            case 1:

                Item it1 = (Item) o1;
                Item it2 = (Item) o2;

                // descending by the value of the selected column
                int compareValue = -1;
                // Only o1's sequence picks the column, so every item in one sort needs the same
                // sequence. The column text must parse as a double, or parseDouble throws
                // NumberFormatException.
                switch(it1.sequence)
                {
                    case 3:
                        // Arguments go in as it2 then it1 to reverse the order. For example, tags
                        // 2.5 and 10 return 1, which places 10 first.
                        compareValue = Double.compare(Double.parseDouble(it2.tag), Double.parseDouble(it1.tag));
                        break;
                    case 2:
                        compareValue = Double.compare(Double.parseDouble(it2.hint), Double.parseDouble(it1.hint));
                        break;
                    case 1:
                        compareValue = Double.compare(Double.parseDouble(it2.label), Double.parseDouble(it1.label));
                        break;
                    case 0:
                        compareValue = Double.compare(Double.parseDouble(it2.detail), Double.parseDouble(it1.detail));
                        break;
                }

                // A sequence outside 0 to 3 leaves the value at -1 and returns it.
                return compareValue;

            // Gives the same results as case 1, including -1 for an unknown sequence; case 4
            // repeats this.
            case 2:

                Item item_1 = (Item) o1;
                Item item_2 = (Item) o2;

                int value = -1;
                switch(item_1.sequence)
                {
                    case 3:
                        value = Double.compare(Double.parseDouble(item_2.tag), Double.parseDouble(item_1.tag));
                        break;
                    case 2:
                        value = Double.compare(Double.parseDouble(item_2.hint), Double.parseDouble(item_1.hint));
                        break;
                    case 1:
                        value = Double.compare(Double.parseDouble(item_2.label), Double.parseDouble(item_1.label));
                        break;
                    case 0:
                        value = Double.compare(Double.parseDouble(item_2.detail), Double.parseDouble(item_1.detail));
                        break;
                }

                return value;

            // Gives the same results as case 1, with the -1 for an unknown sequence set by an
            // explicit default.
            case 3:

                Item _item1 = (Item) o1;
                Item _item2 = (Item) o2;
                int res = 0;
                switch(_item1.sequence)
                {
                    case 3:
                        res = Double.compare(Double.parseDouble(_item2.tag), Double.parseDouble(_item1.tag));
                        break;
                    case 2:
                        res = Double.compare(Double.parseDouble(_item2.hint), Double.parseDouble(_item1.hint));
                        break;
                    case 1:
                        res = Double.compare(Double.parseDouble(_item2.label), Double.parseDouble(_item1.label));
                        break;
                    case 0:
                        res = Double.compare(Double.parseDouble(_item2.detail), Double.parseDouble(_item1.detail));
                        break;
                    default:
                        res = -1;
                        break;
                }

                return (res);

            case 4:

                Item order_item_1 = (Item) o1;
                Item order_item_2 = (Item) o2;
                int result = -1;
                switch(order_item_1.sequence)
                {
                    case 3:
                        result = Double.compare(Double.parseDouble(order_item_2.tag), Double.parseDouble(order_item_1.tag));
                        break;
                    case 2:
                        result = Double.compare(Double.parseDouble(order_item_2.hint), Double.parseDouble(order_item_1.hint));
                        break;
                    case 1:
                        result = Double.compare(Double.parseDouble(order_item_2.label), Double.parseDouble(order_item_1.label));
                        break;
                    case 0:
                        result = Double.compare(Double.parseDouble(order_item_2.detail), Double.parseDouble(order_item_1.detail));
                        break;
                }

                return result;

            case 5:

                Calendar c1 = (Calendar) o1;
                Calendar c2 = (Calendar) o2;
                // The millisecond times are compared ascending, so 1000 against 2000 gives -1 and
                // the earlier calendar comes first.
                Long time1 = c1.getTimeInMillis();
                Long time2 = c2.getTimeInMillis();
                if (time1 == time2) return 0;
                return time1.compareTo(time2);

            case 6:

                OrderLine2 ol1 = (OrderLine2) o1;
                OrderLine2 ol2 = (OrderLine2) o2;
                // Same descending rule as case 0, applied to sortKey.
                return ol1.sortKey < ol2.sortKey ? (1) : (ol1.sortKey > ol2.sortKey ? (-1) : 0);

            case 7:

                OrderLine2 icl1 = (OrderLine2) o1;
                OrderLine2 icl2 = (OrderLine2) o2;
                // Identical to case 6.
                return icl1.sortKey < icl2.sortKey ? (1) : (icl1.sortKey > icl2.sortKey ? (-1) : 0);

            default:

                File file1 = (File) o1;
                File file2 = (File) o2;

                // file2 is compared with file1 so later modification times come first. Files that
                // do not exist report 0 and so sort last.
                return Long.valueOf(file2.lastModified()).compareTo(file1.lastModified());
        }
    }
}
