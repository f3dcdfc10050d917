/*
 * Orders wallet transaction records by the date text in their accountName field, parsing it with
 * the activity's dateFormat and comparing the results as dates, earliest first. Every sortKey
 * value (0, 1, 2 and any other) runs the same comparison, so the key does not change the order.
 * Text that fails to parse is rethrown as an unchecked RuntimeException, which ends any sort using
 * the comparator.
 */
package app.ui2;

import com.evdenor.xnapppresales.forms.WalletTransactionsActivity;
import com.evdenor.xnapppresales.structures.CustomerWalletDetails;

import java.text.ParseException;
import java.util.Comparator;

public final class WalletDateComparator implements Comparator {
    /**
     * Only selects which of the identical branches runs.
     */
    public final int sortKey;
    /**
     * Supplies the dateFormat used for both sides, so every record's accountName must match that
     * pattern.
     */
    public final WalletTransactionsActivity activity;

    public WalletDateComparator(WalletTransactionsActivity walletTransactionsActivity, int sortKey) {
        this.sortKey = sortKey;
        this.activity = walletTransactionsActivity;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.sortKey) {
            case 0:
                CustomerWalletDetails customerWalletDetails = (CustomerWalletDetails) obj;
                CustomerWalletDetails customerWalletDetails2 = (CustomerWalletDetails) obj2;
                WalletTransactionsActivity walletTransactionsActivity = this.activity;
                try {
                    // A negative result puts the first record earlier. Equal dates give 0, which
                    // keeps both records in their existing order under a stable sort such as
                    // Collections.sort.
                    return walletTransactionsActivity.dateFormat.parse(customerWalletDetails.accountName).compareTo(walletTransactionsActivity.dateFormat.parse(customerWalletDetails2.accountName));
                } catch (ParseException e) {
                    // ParseException is checked and compare cannot declare it, so it is wrapped.
                    throw new RuntimeException(e);
                }
            case 1:
                CustomerWalletDetails customerWalletDetails3 = (CustomerWalletDetails) obj;
                CustomerWalletDetails customerWalletDetails4 = (CustomerWalletDetails) obj2;
                WalletTransactionsActivity walletTransactionsActivity2 = this.activity;
                try {
                    return walletTransactionsActivity2.dateFormat.parse(customerWalletDetails3.accountName).compareTo(walletTransactionsActivity2.dateFormat.parse(customerWalletDetails4.accountName));
                } catch (ParseException e2) {
                    throw new RuntimeException(e2);
                }
            case 2:
                CustomerWalletDetails customerWalletDetails5 = (CustomerWalletDetails) obj;
                CustomerWalletDetails customerWalletDetails6 = (CustomerWalletDetails) obj2;
                WalletTransactionsActivity walletTransactionsActivity3 = this.activity;
                try {
                    return walletTransactionsActivity3.dateFormat.parse(customerWalletDetails5.accountName).compareTo(walletTransactionsActivity3.dateFormat.parse(customerWalletDetails6.accountName));
                } catch (ParseException e3) {
                    throw new RuntimeException(e3);
                }
            // Keys other than 0 to 2 fall here and get the same comparison.
            default:
                CustomerWalletDetails customerWalletDetails7 = (CustomerWalletDetails) obj;
                CustomerWalletDetails customerWalletDetails8 = (CustomerWalletDetails) obj2;
                WalletTransactionsActivity walletTransactionsActivity4 = this.activity;
                try {
                    return walletTransactionsActivity4.dateFormat.parse(customerWalletDetails7.accountName).compareTo(walletTransactionsActivity4.dateFormat.parse(customerWalletDetails8.accountName));
                } catch (ParseException e4) {
                    throw new RuntimeException(e4);
                }
        }
    }
}
