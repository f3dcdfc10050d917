/*
 * Carries one TransactionBaseV2 reference in a final field set at construction.
 */
package app.ui2;

import com.evdenor.xnapppresales.adapter.TransactionBaseV2;

public final class TransactionHolder {
    public final TransactionBaseV2 transaction;

    public TransactionHolder(TransactionBaseV2 transaction){
        this.transaction=transaction;
    }
}
