package app.data;

/**
 * One RtScratchCard row as ScratchCardHelper loads it and ScratchCardGame writes it back.
 */
public final class ScratchCardItem {
    public int scratchCardId;
    public String scratchCardNo;
    public int cardType;
    public float cardValue;
    public int itemNumber;
    public int cardStatus;
    public int routeKey;
    public int visitKey;
    public int transactionKey;
    public int customerId;
}
