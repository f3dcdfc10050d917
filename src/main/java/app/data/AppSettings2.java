/*
 * Holds static route-level settings that the screens read. Each field, private ones included, can
 * be set by LocationSettings.loadNamedSettings from a parameter row of the same name, and one that
 * a row has set goes back to its recorded earlier value at the start of the next load.
 */
package app.data;

/**
 * Settings the screens read; they keep these defaults until a load assigns them.
 */
public class AppSettings2 {

    public static int autoLoadInMode = 0;
    public static int bankDepositMode = 0;
    public static int beatEnabled = 0;
    public static int callCountMode = 0;
    public static int capQuotaEnabled = 0;
    public static int cardEnabled = 0;
    public static int cashierValidationMode = 0;
    public static int cashLimit = 0;
    public static int cashMode = 0;
    public static int categoryMode = 0;
    public static int chequeOnAccountEnabled = 0;
    public static int collectionAmountMode = 0;
    public static int creditCheckMode = 0;
    public static int creditDaysCheck = 0;
    public static double creditLimit = 0;
    public static String defaultPricingKey = "";
    public static int developerOptionMode = 0;
    public static int digitalEnabled = 0;
    public static int digitalTransferEnabled = 0;
    public static String displayBits = "";
    /**
     * AppSettings declares an int historyMode too; one row sets both.
     */
    public static int historyMode = 0;
    public static int inLoadType = 0;
    public static int inLoadVerifyType = 0;
    public static int invoiceLimitMode = 0;
    public static String journeySetupPassword = "";
    public static int keypadMode = 0;
    public static int loadInCheckMode = 0;
    public static int loadSheetMode = 0;
    public static int logLevel = 0;
    public static int markupPercent = 0;
    public static double maxLoadLimit = 0;
    public static int mmtEnabled = 0;
    public static int multiBeatMode = 0;
    public static int onePaymentMode = 0;
    public static int outLoadSyncState = 0;
    public static int outLoadType = 0;
    public static int partialPaymentAllowed = 0;
    public static int photoUploadMode = 0;
    public static int piCheckMode = 0;
    public static int pkgDateEnabled = 0;
    public static int pricingKey = 0;
    /**
     * An int here but a String in AppSettings: a row with text 2 sets this to AppUtils.toInt of it
     * and AppSettings.printerType to "2".
     */
    public static int printerType = 0;
    public static int receiptEvidenceMode = 0;
    public static int routeCapacity = 0;
    public static String routeCode = "";
    public static int routeLimitFlag = 0;
    /**
     * AppConfig declares routeMode and routeSequence as well, so each such row sets both copies.
     */
    public static int routeMode = 0;
    public static String routeName = "";
    public static int routeSequence = 0;
    public static int routeTimeout = 0;
    public static int salesmanCreditCheck = 0;
    public static int salesmanCreditLimit = 0;
    /**
     * LocationSettings has a private salesOrderMode, read by its getSalesOrderMode, that the same
     * row sets.
     */
    public static int salesOrderMode = 0;
    public static int showCashDenomination = 0;
    public static int showLineCount = 0;
    public static int signatureCaptureMode = 0;
    public static int singlePaymentMode = 0;
    public static int stockHistoryEnabled = 0;
    public static int stockTakeEnabled = 0;
    public static int taxEnabled = 0;

    /**
     * Both getters read private fields; a row naming either one sets it, since loadNamedSettings
     * opens private fields.
     */
    public static int getSalesmanCreditUsed() {
        return salesmanCreditUsed;
    }

    public static int getUsedRouteCredit() {
        return usedRouteCredit;
    }

    private static int salesmanCreditUsed = 0;
    private static int usedRouteCredit = 0;

    // 1 shows the document tab first on the print screen.
    public static int documentTabFlag = 0;

    // Return summary settings (0 = off).
    public static int showPromoSummary = 0;
    public static int commentRequired = 0;
    public static int draftPrintEnabled = 0;
}
