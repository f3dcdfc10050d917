/*
 * Holds static settings that the screens read and that LocationSettings.loadNamedSettings fills by
 * reflection. A location or route parameter row whose ParameterName equals a field's name sets it
 * here, private fields included, and also sets the same-named field of every other class in that
 * method's list. Fields that a row has set go back to their recorded earlier values at the start
 * of each load.
 */
package app.data;

/**
 * Settings the screens read; they keep these defaults until a load assigns them.
 */
public class AppSettings {

    public static int ageingStepDays = 0;
    public static int allDivisionsFlag = 0;
    public static int alternateUomLevel = 0;
    public static int autoUomEnabled = 0;
    public static int batchInfoEnabled = 0;
    public static int batchMode = 0;
    public static int billToLookupMode = 0;
    public static int branchCategoryLevel = 0;
    public static int branchCategoryMode = 0;
    /**
     * businessDate, clientCode, divisionCode, enabledFeatures, gstNumber, locationCode, locationId
     * and locationName are Strings that LocationSettings also declares, so one parameter row sets
     * both copies to the same text.
     */
    public static String businessDate = "";
    public static int calcMode = 0;
    public static int calendarType = 0;
    public static int cameraMode = 0;
    public static String categoryField1 = "";
    public static String categoryField2 = "";
    public static String clientCode = "";
    public static String clientName = "";
    public static int creditDaysMode = 0;
    public static int customerHistoryMode = 0;
    public static int customerLinkMode = 0;
    public static int dataMode = 0;
    /**
     * Overwritten with LocationSettings.version at the end of every named-settings load, so a row
     * named decimalPlaces does not last here; a version row of 2 leaves 2.
     */
    public static int decimalPlaces = 0;
    public static int deductAdjustments = 0;
    public static int defaultUomFactor = 0;
    public static int descriptionMode = 0;
    /**
     * A String here but an int in AppMode: a row with text 1 sets this to "1" and
     * AppMode.deviceMode to AppUtils.toInt of the same text.
     */
    public static String deviceMode = "";
    public static int Discounts_Enabled = 0;
    public static int distanceThreshold = 0;
    public static int distributionLevel = 0;
    public static String divisionCode = "";
    public static int divisionFilterEnabled = 0;
    public static String divisionList = "";
    public static String divisionSelections = "";
    public static int emptiesMode = 0;
    public static String enabledFeatures = "";
    public static int fieldMode = 0;
    public static int graceDays = 0;
    public static int groupByHierarchy = 0;
    public static String gstNumber = "";
    public static int headerTaxMode = 0;
    public static String hierarchyLevelOne = "";
    public static int hierarchyLevelThree = 0;
    public static String hierarchyLevelTwo = "";
    public static int historyMode = 0;
    public static int includeAllLines = 0;
    public static int iqEnabled = 0;
    public static int itemLinkMode = 0;
    public static int jpegQuality = 0;
    public static int keepHeaderDiscount = 0;
    public static int locationAchievementMode = 0;
    /**
     * loadLocationDetails also writes the LocationCode column here, in the same chained assignment
     * that sets LocationSettings.locationCode.
     */
    public static String locationCode = "";
    public static String locationId = "";
    public static String locationName = "";
    public static String logTag = "";
    public static int longUrlMode = 0;
    public static int loyaltyTaxEnabled = 0;
    public static int marketDemandEnabled = 0;
    public static int maxNights = 0;
    public static int mustStockEnabled = 0;
    /**
     * A String, so it keeps the row's text unparsed; a NULL ParameterValue arrives as "".
     */
    public static String noOfPlacesToRound = "";
    public static int overdueMode = 0;
    public static int pendingOrderFilter = 0;
    public static int positivePriceOnly = 0;
    public static int postDiscountMode = 0;
    public static int preOrderEnabled = 0;
    public static String priceCurrency = "";
    public static int priceFilterMode = 0;
    public static int pricingMode = 0;
    /**
     * The same row sets AppSettings2.printerType, an int parsed with AppUtils.toInt.
     */
    public static String printerType = "";
    public static int profileImageUpload = 0;
    public static int promoCouponMode = 0;
    public static int promoMode = 0;
    public static int promoQtyDecimals = 0;
    public static int promoRangeMode = 0;
    public static int qrCodeMode = 0;
    public static int refusalEnabled = 0;
    public static int remarksRule = 0;
    public static int reportShareEnabled = 0;
    public static int returnBatchMode = 0;
    public static double roundingUnit = 0;
    public static int roundLinePrice = 0;
    public static int roundOffMode = 0;
    public static int salesAmountType = 0;
    public static int saveZeroQuantityEmpties = 0;
    public static String selectedDivisionCode = "";
    public static int srPrefixEnabled = 0;
    public static String stockTakeMode = "";
    public static int surveyMappingFlag = 0;
    public static int surveyPlanSource = 0;
    public static int taxCalcMode = 0;
    public static String tenantId = "";
    public static int thirdFilterSetting = 0;
    public static int transactionMode = 0;
    public static int uomFactor = 0;
    public static int upiQrEnabled = 0;
    public static int useLineTax = 0;
    public static int useXnSurveyTables = 0;
    public static int valueMode = 0;
    public static String variantCode = "";
    public static int visitLogEnabled = 0;
    public static int visitLogFlag = 0;
    public static int walletPercent = 0;

    /**
     * These getters read private fields that no other class can assign directly, but a parameter
     * row of the same name still sets them, because loadNamedSettings opens each field with
     * setAccessible.
     */
    public static int getAlternateUomMode() {
        return alternateUomMode;
    }

    /**
     * LocationSettings.defaultUomSetting, a public double, is set by the same row.
     */
    public static double getDefaultUomSetting() {
        return defaultUomSetting;
    }

    public static int getPromotionAchievementType() {
        return promotionAchievementType;
    }

    public static int getSurveyEnabled() {
        return surveyEnabled;
    }

    private static int alternateUomMode = 0;
    private static double defaultUomSetting = 0;
    private static int promotionAchievementType = 0;
    private static int surveyEnabled = 0;

    // Return summary and order request settings (0 = off).
    public static int useAlternateItems = 0;
    public static int searchUsesSecondary = 0;
    public static int documentOutputMode = 0;
    public static int addDocumentEnabled = 0;
    public static int orderStatusFilterType = 0;
    public static int dbUpdateThreadSetting = 0;
    public static int locationQuotaSetting = 0;

    // Word order of the route review chart title: AppConstants.chartFirstOrder puts "Chart" first.
    public static String titleOrder = "";
}
