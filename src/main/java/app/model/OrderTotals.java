package app.model;

/**
 * One file to upload (keys of its record and its paths). Getters exist only for routeKey to detailKey. signColumn and
 * transactionDateTime start as an empty string rather than null.
 */
public final class OrderTotals {
    public int routeKey;
    public int visitKey;
    public int transactionKey = 0;
    public int itemId;
    public int subTaskId;
    public int detailKey = 0;
    public int surveyId;
    public String filePath;
    public String photoPath;
    public int questionId;
    public String thumbnailPath;
    public int sequenceNumber;
    public String prospectId;
    public String salesmanCode;

    public final int getRouteKey() {
        return routeKey;
    }

    public final int getVisitKey() {
        return visitKey;
    }

    public final int getTransactionKey() {
        return transactionKey;
    }

    public final int getItemId() {
        return itemId;
    }

    public final int getSubTaskId() {
        return subTaskId;
    }

    public final int getCustomerId() {
        return customerId;
    }

    public final int getDetailKey() {
        return detailKey;
    }

    public int customerId = 0;
    public String signColumn = "";
    public String transactionDateTime = "";
    public int assetId = 0;
    public int chequeId = 0;
    public int merchLocationId = 0;
    public int serviceRequestId = 0;
}
