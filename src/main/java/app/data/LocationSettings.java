/*
 * Keeps the current location's settings as static fields and loads them from the device database.
 * loadLocationDetails reads the route's row of RtLocationDetails into the address fields, then
 * calls loadParameters, which reads the tenant codes and, for business type -1, runs
 * loadNamedSettings. That method matches each row of RtLocationParameters and RtRouteParameters by
 * ParameterName against the static fields of every class in NAMED_SETTINGS, sets them by
 * reflection and records each field's earlier value in namedDefaults, which resetNamedSettings
 * puts back at the start of the next load. The getters and the level-label lookups only read what
 * the loads left.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.print.CostCalculator;
import app.util4.AppConstants;
import app.util4.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the current location (tenant, company, distributor) and its feature switches.
 * All static: the location is one per device database. The fields keep their plain defaults
 * (0, "", false) until the location's settings are read in.
 */
public final class LocationSettings {

    public static String accessKey = "";
    public static String accessLevels = "";
    public static int achievementCalcType = 0;
    public static int achievementMode = 0;
    public static int actualMode = 0;
    public static int addDocumentEnabled = 0;
    /**
     * Filled from the Address column by loadLocationDetails and returned by getAddress; a NULL
     * value gives "", and a parameter row named address, applied afterwards in the same load,
     * replaces it.
     */
    public static String address = "";
    public static String address2 = "";
    public static int addressDisplayMode = 0;
    public static int addressLanguage = 0;
    public static int advanceFilterEnabled = 0;
    public static int advanceFilterFlag = 0;
    public static int advanceFilterMode = 0;
    public static int advanceFiltersEnabled = 0;
    public static int ageingEnd = 0;
    public static int ageingInterval = 0;
    public static int ageingLimit = 0;
    public static int ageingStart = 0;
    public static int alertDaysThreshold = 0;
    public static String allowedUoms = "";
    public static int allowNegativeStock = 0;
    public static int allowOverReturn = 0;
    public static int allowSalesFilter = 0;
    public static int allowZeroEmpties = 0;
    public static int allowZeroPrice = 0;
    public static int alternateItemListEnabled = 0;
    public static String alternatePriceCode = "";
    public static String alternateUom = "";
    public static int altPriceEnabled = 0;
    public static int altQuantityEnabled = 0;
    public static int altUomEnabled = 0;
    public static int amountDisplayMode = 0;
    public static int amountFormat = 0;
    public static int amountFormatMode = 0;
    public static int amountRoundingType = 0;
    public static String applicationMode = "";
    public static int appMode = 0;
    public static String appPrefix = "";
    public static int appReferenceType = 0;
    public static int appResumeMode = 0;
    public static String approvalExemptList = "";
    public static int approvalMessageDurationSec = 0;
    public static int approvalTimeoutSec = 0;
    /**
     * A row named appType sets this String to the row's text and also AppMode.appType, an int, to
     * AppUtils.toInt of the same text, since AppMode is in NAMED_SETTINGS.
     */
    public static String appType = "";
    public static String arabicDescriptionFlag = "";
    public static int assetCheckType = 0;
    public static int assetPhotoMode = 0;
    public static int assortmentEnabled = 0;
    public static int assortmentFilter = 0;
    public static int attachDocumentMode = 0;
    public static int attendanceEnabled = 0;
    public static int auditEnabled = 0;
    public static int authenticationKeyFlag = 0;
    public static int authorizedItemListEnabled = 0;
    public static int autoLoadSheet = 0;
    public static int autoTaxEnabled = 0;
    public static int autoUomEnabled = 0;
    public static int autoUomMode = 0;
    public static int autoUploadInterval = 0;
    public static int autoUploadIntervalMinutes = 0;
    public static String b2bDeepLink = "";
    public static String b2bDeeplinkUrl = "";
    public static int backNavMode = 0;
    public static int backupRetentionDays = 0;
    public static int balanceAlertEnabled = 0;
    public static int balanceReportEnabled = 0;
    public static int barcodeMatchMode = 0;
    public static String baseCurrencyCode = "";
    /**
     * Matching uses getDeclaredField, which is case-sensitive, so only a row spelled
     * BaseLocaleFlag reaches this field; a row spelled baseLocaleFlag matches nothing in any
     * listed class and is skipped.
     */
    public static int BaseLocaleFlag = 0;
    public static String baseUnit = "";
    public static int batchCaptureMode = 0;
    public static int batchInventory = 0;
    public static int batchMode = 0;
    public static int batchPrintMode = 0;
    public static int batchSelection = 0;
    public static int batchSelectionMode = 0;
    public static int batteryThreshold = 0;
    public static int blockAboveCreditLimit = 0;
    public static int boldItemCode = 0;
    public static int boldLabels = 0;
    public static String branchName = "";
    public static String brandCode = "";
    public static String brandName = "";
    public static String brokerAddress = "";
    public static String brokerClientId = "";
    public static String brokerPassword = "";
    /**
     * Parsed with AppUtils.toInt from the row's text, as every int setting here is; chatPort,
     * messagingPort, publisherPort, rabbitPort and port are read the same way.
     */
    public static int brokerPort = 0;
    public static String brokerTopic = "";
    public static String brokerUserName = "";
    public static int bucketMax = 0;
    public static int bucketStart = 0;
    public static int bucketStep = 0;
    public static int buomFilterMode = 0;
    /**
     * AppSettings declares a String businessDate too, so one parameter row sets both to the same
     * text.
     */
    public static String businessDate = "";
    public static String businessName = "";
    public static String businessType = "";
    public static int businessTypeMode = 0;
    public static int businessTypeOperationMode = 0;
    public static String busNoUta = "";
    public static int cameraMode = 0;
    public static int cameraType = 0;
    public static int cameraXMode = 0;
    public static int carouselEnabled = 0;
    public static int carouselLevel = 0;
    public static int cascadeTaxEnabled = 0;
    public static int cascadeTaxFlag = 0;
    public static int catalogMode = 0;
    public static String category1Label = "";
    public static String category2Label = "";
    public static String category3Label = "";
    public static String category5Label = "";
    public static int categoryDisplayMode = 0;
    public static int categoryFilterMode = 0;
    public static String categoryId = "";
    public static String categoryIndex1 = "";
    public static String categoryIndex2 = "";
    public static int categoryMode = 0;
    public static String categoryNumber = "";
    public static int categoryTypeMode = 0;
    public static String centralClientName = "";
    public static String chatBrokerUrl = "";
    public static int chatEnabled = 0;
    public static String chatExchange = "";
    public static String chatExchangeName = "";
    public static String chatHost = "";
    public static String chatPassword = "";
    public static int chatPort = 0;
    public static String chatSupportUrl = "";
    public static int chatUploadEnabled = 0;
    public static String chatUser = "";
    public static String chatUserName = "";
    public static String chatUsername = "";
    public static String chatVirtualHost = "";
    public static int checkGroupMoq = 0;
    public static int checkPasswordExpiry = 0;
    public static int chequeDateLimit = 0;
    public static String chequeNoFormat = "";
    public static String chequeNumberFormat = "";
    public static int chequeVisibility = 0;
    public static String city = "";
    public static int claimsEnabled = 0;
    public static String classId = "";
    public static String classificationLabel = "";
    /**
     * Shares its name with AppSettings.clientCode and is returned by getClientCode; one row sets
     * both.
     */
    public static String clientCode = "";
    public static String clientCodes = "";
    public static String clientType = "";
    public static String code = "";
    public static int codeDisplayMode = 0;
    public static int collectionRemarkMandatory = 0;
    public static int compactLayout = 0;
    public static String companyAddress = "";
    public static String companyCode = "";
    public static int companyCount = 0;
    public static String companyId = "";
    public static String companyMode = "";
    public static String companyName = "";
    public static String companyPrefix = "";
    public static String companyType = "";
    public static String completionThresholds = "";
    public static int conversionFactor = 0;
    public static int conversionMode = 0;
    public static int countMode = 0;
    public static String country = "";
    public static String countryCode = "";
    public static String countryCodes = "";
    public static String countryCodeSetting = "";
    public static String countryTag = "";
    public static int coverageIndicator = 0;
    public static int coverageMode = 0;
    /**
     * AppSettings2.creditCheckMode is an int of the same name, so one row sets both.
     */
    public static int creditCheckMode = 0;
    public static String creditDaysExtra = "";
    public static int creditLimitMode = 0;
    public static String creditModes = "";
    public static int creditNoteEnabled = 0;
    public static int creditNotesEnabled = 0;
    public static String currencyCode = "";
    public static String currencyLabel = "";
    public static String currentDate = "";
    public static int currentDateAllowed = 0;
    public static int customerFilterType = 0;
    public static int customerHierarchyLevel = 0;
    public static String customerLabelPrefix = "";
    public static int customerLevelOne = 0;
    public static int customerLevelTwo = 0;
    public static int customerParentHierarchyLevel = 0;
    public static int customerSelectionFlag = 0;
    public static int customerStockEnabled = 0;
    public static int custStockMode = 0;
    public static int dailyAttendanceFlag = 0;
    public static int dateCheckMode = 0;
    public static int dateFormatType = 0;
    public static String dateValue = "";
    public static int decimalDisplay = 0;
    public static int decimalDisplayMode = 0;
    /**
     * A row named decimalPlaces sets this and the same-named field of each other listed class, but
     * loadNamedSettings then overwrites those others with version; only this field keeps the row's
     * value. With rows decimalPlaces=4 and version=2 this ends at 4 and AppSettings.decimalPlaces
     * at 2.
     */
    public static int decimalPlaces = 0;
    public static int decimalTargetAchieved = 0;
    public static String defaultDivisionCode = "";
    public static int defaultDozenMode = 0;
    public static String defaultEmail = "";
    public static String defaultLabel = "";
    public static String defaultTaxCode = "";
    public static String defaultUomCode = "";
    public static double defaultUomFactor = 0;
    public static int defaultUomMode = 0;
    /**
     * AppSettings holds a private double of the same name, read by its getDefaultUomSetting; one
     * row sets both, because getDeclaredField also finds private fields.
     */
    public static double defaultUomSetting = 0;
    public static int defaultUomThreshold = 0;
    public static int deliveryNoteMode = 0;
    public static int deliveryPaymentCheck = 0;
    public static int demandCapture = 0;
    public static int demandQuantityMode = 0;
    public static String deploymentCode = "";
    public static int depotOverbookingPercent = 0;
    public static int descriptionMode = 0;
    public static int detailSource = 0;
    public static int detailsSource = 0;
    public static int deviceMinimumStorage = 0;
    public static String deviceTypes = "";
    public static int digitalQrMode = 0;
    public static int directCustomerSelection = 0;
    public static int discountBasis = 0;
    public static String discountFlag = "";
    public static int discountMode = 0;
    public static int dispatchAfterSave = 0;
    public static int displayIndex = 0;
    public static int displayMode = 0;
    public static int displayQtyEnabled = 0;
    public static int displayQtyLimit = 0;
    public static double displayQuantityMode = 0;
    public static String distributor = "";
    public static String distributorName = "";
    /**
     * Returned by getDivisionCode; AppSettings.divisionCode has the same name, so a divisionCode
     * row sets both Strings.
     */
    public static String divisionCode = "";
    public static String divisionCodeText = "";
    public static int divisionFilterEnabled = 0;
    public static String divisionIdList = "";
    public static String divisionLookupKey = "";
    public static int docNumberLimit = 0;
    public static String documentFormat = "";
    public static String documentMode = "";
    public static String documentStatus = "";
    public static String documentStyle = "";
    public static String documentSuffix = "";
    public static String documentType = "";
    public static int documentUploadMode = 0;
    public static int doubleClickDelay = 0;
    public static int doubleClickInterval = 0;
    public static int doubleClickIntervalMs = 0;
    public static int dozenDefault = 0;
    public static int dozenMode = 0;
    public static int draftConfirmEnabled = 0;
    public static int draftLocationsUploadFlag = 0;
    public static int dtPromoMode = 0;
    public static String duplicateCheckFields = "";
    public static int editMode = 0;
    public static int eInvoiceMode = 0;
    public static String email = "";
    public static int emailPdfMode = 0;
    public static String emailRecipientSetting = "";
    public static String embeddedBaseUrl = "";
    public static int embeddedDashboardType = 0;
    public static String embeddedPassword = "";
    public static String embeddedUserName = "";
    public static int emptiesBillingMode = 0;
    public static int emptiesConfirmation = 0;
    public static int emptiesDisplayMode = 0;
    /**
     * Returned by getEmptiesMode; AppSettings.emptiesMode shares the name and is set by the same
     * row.
     */
    public static int emptiesMode = 0;
    public static int emptiesTracking = 0;
    public static String enabledFeatures = "";
    public static int enableDozen = 0;
    public static int enableHeaderPromotion = 0;
    public static int enableMoqCount = 0;
    public static int enableTargetPerfectStore = 0;
    public static int enableUnitDots = 0;
    public static int endDayEnabled = 0;
    public static int endStockUomMode = 0;
    public static String englishLabel = "";
    public static int eodSyncAlertHours = 0;
    public static int eodThreshold = 0;
    public static int eodTimeThreshold = 0;
    public static String exciseTaxNumber = "";
    public static String excludedUom = "";
    public static int exitMode = 0;
    public static int expandChildren = 0;
    public static int expandGroups = 0;
    public static int expandOnLoad = 0;
    public static int expandUom = 0;
    public static int expandUomMode = 0;
    public static int expiryAlertDays = 0;
    public static int expiryAlertSetting = 0;
    public static int expiryEnabled = 0;
    public static int expiryTrackingEnabled = 0;
    public static String expiryWarningDays = "";
    public static int exportSettlementReport = 0;
    public static String fax = "";
    public static String featureList = "";
    public static String fileBucket = "";
    public static int filterCategoryLevel = 0;
    public static int filterEnabled = 0;
    public static int filterMode = 0;
    public static int filterType = 0;
    public static String filterValue = "";
    public static int finaliseEnabled = 0;
    public static String fixedSubType = "";
    public static String fontFile = "";
    public static String fontName = "";
    public static int footerDisplayMode = 0;
    public static int freeGoodMode = 0;
    public static String fromDate = "";
    public static double futureDays = 0;
    public static int gapQtyEnabled = 0;
    public static int getfundRate = 0;
    public static String getGstNo = "";
    public static int gpsDistanceTolerance = 0;
    public static int gpsOnSave = 0;
    public static int gpsRequired = 0;
    public static int gpsTolerance = 0;
    public static int gpsTrackingEnabled = 0;
    public static int grnMode = 0;
    public static String gstNumber = "";
    public static int h3 = 0;
    public static int headerDiscountMode = 0;
    public static String headerText = "";
    public static int heldOrderMode = 0;
    public static int hideBeatNames = 0;
    public static int hideListTab = 0;
    public static int hidePricelessItems = 0;
    public static int hideRouteRow = 0;
    public static int hideUnitPriceMode = 0;
    public static int hierarchyCarouselEnabled = 0;
    public static int hierarchyLevel = 0;
    public static int hierarchyLevel1 = 0;
    public static int hierarchyLevel2 = 0;
    public static String hierarchyLevelFirst = "";
    /**
     * The String with a capital H and the int hierarchyLevelOne below are separate fields; a row
     * must match the case of the one it means, and the level getters format only the int fields.
     */
    public static String HierarchyLevelOne = "1";
    // The product category levels the screens filter by (RtProduct.CategoryCode<level>; levels start at 1).
    public static int hierarchyLevelOne = 1;
    public static String hierarchyLevelSecond = "";
    /**
     * Starts at 0, so getHierarchyLevelThree returns "0" until something assigns it;
     * AppSettings.hierarchyLevelThree, also an int, is set by the same row.
     */
    public static int hierarchyLevelThree = 0;
    public static String HierarchyLevelTwo = "2";
    /**
     * Defaults to 2, so getHierarchyLevelTwo returns "2" until something assigns it;
     * HierarchyLevelTwo above is a separate String.
     */
    public static int hierarchyLevelTwo = 2;
    public static int hierarchyMode = 0;
    public static int hierarchyNormMode = 0;
    public static int hierarchyOrderFlag = 0;
    public static int hierarchySuggestionMode = 0;
    public static String host = "";
    public static int hotelLimitPerNight = 0;
    public static String idKey = "";
    public static int iffcoPdfEnabled = 0;
    public static int ignoreSmallBalance = 0;
    public static String imageBucket = "";
    public static int imageUploadMode = 0;
    public static int includeUnorderedItems = 0;
    public static int integerQuantityMode = 0;
    public static int inventoryEnabled = 0;
    public static int inventoryKeyMode = 0;
    public static int invoiceFilterMode = 0;
    public static int invoiceFlag = 0;
    public static int invoiceLayoutMode = 0;
    public static int invoiceMode = 0;
    public static int invoiceNoteEnabled = 0;
    public static String invoiceNoteValue = "";
    public static int invoiceNumberFormat = 0;
    public static int invoicePdfMode = 0;
    public static int invoiceTakenMode = 0;
    public static String invoiceType = "";
    public static double itemAdjustmentFactor = 0;
    public static int itemCodeDisplayMode = 0;
    public static int itemCodeFlag = 0;
    public static int itemCodeLength = 0;
    public static String itemDescriptions = "";
    public static int itemFilterMode = 0;
    public static int itemFilterType = 0;
    public static String itemGroupFilter = "";
    public static int itemGroupMode = 0;
    public static String itemIdType = "";
    public static int itemJoinType = 0;
    public static int itemSortMode = 0;
    public static int itemSortOrder = 0;
    public static int itemTypeFilter = 0;
    public static int keepReturnItems = 0;
    public static int keypadEnabledFlag = 0;
    public static int keypadMode = 0;
    public static int keypadStyle = 0;
    public static String kpiIndicators = "";
    public static String labelFont = "";
    public static String labelMode = "";
    public static String lagFilterKey = "";
    public static String lagFilterSetting = "";
    public static String lagFilterValues = "";
    public static String lagRanges = "";
    public static String lagTime = "";
    public static String landscapePrinters = "";
    /**
     * Returned by getLanguage; prepareTenantSettings overwrites it with printLanguage when that is
     * not empty.
     */
    public static String language = "";
    public static String languageCode = "";
    public static int layoutMode = 0;
    public static int licenseCheckEnabled = 0;
    public static String licenseeCode = "";
    public static String licenseExpiryDate1 = "";
    public static String licenseNumber = "";
    public static String licenseNumber1 = "";
    public static int limitEnabled = 0;
    public static int limitPickupQty = 0;
    public static int lineCountMode = 0;
    public static double lineDiscountRate = 0;
    public static int lineRateMode = 0;
    public static int lineTaxIncluded = 0;
    public static int listMode = 0;
    public static int loadMeasureType = 0;
    public static int loadRequestPrintMode = 0;
    public static int loadSheetDownloadInterval = 0;
    public static int loadSheetRetryInterval = 0;
    public static int loadValuationBasis = 0;
    public static String localeCode = "";
    public static String localeLanguage = "";
    public static String localeTag = "";
    public static String location = "";
    /**
     * loadLocationDetails writes the LocationCode column here and into AppSettings.locationCode in
     * one chained assignment; a locationCode parameter row, applied later in the same load, sets
     * both again.
     */
    public static String locationCode = "";
    /**
     * A String taken from the LocationID column; it is the first field loadLocationDetails
     * assigns, so it is set even when reading TenantID afterwards fails.
     */
    public static String locationId = "";
    public static int locationMode = 0;
    /**
     * From the LocationName column and returned by getLocationName; "" when the value is NULL.
     */
    public static String locationName = "";
    public static String locationNameA = "";
    public static String locationPrefix = "";
    public static String locationProfile = "";
    public static int locationQuotaEnabled = 0;
    public static int locationQuotaMode = 0;
    public static int locationQuotaResetFlag = 0;
    public static int locationServiceCheck = 0;
    public static int locationServiceRequired = 0;
    public static int logRetentionDays = 0;
    public static int logUploadMode = 0;
    public static int longPressEnabled = 0;
    public static int lookupMode = 0;
    public static int loyaltyRedemptionEnabled = 0;
    public static int lpatEnabled = 0;
    public static String mainDtCustomerCode = "";
    public static String mainDtLocationCode = "";
    public static String mainDtPrincipleCode = "";
    public static String mainDtTenantCode = "";
    public static String marginConfig = "";
    public static int marginMode = 0;
    public static String marketCode = "";
    /**
     * Like preOrderEnabled, descriptionMode, batchMode, cameraMode and autoUomEnabled, this name
     * is an int in AppSettings as well, so one row sets both copies.
     */
    public static int marketDemandEnabled = 0;
    public static int markupEnabled = 0;
    public static int maxCharacters = 0;
    public static int maxCommentLength = 0;
    public static int maxDaysAhead = 0;
    public static int maxDaysBehind = 0;
    public static int maxItemCodeLength = 0;
    public static double maxSpotDiscount = 0;
    public static int maxYearOffset = 0;
    public static int mediaAlertMode = 0;
    public static int menuLocked = 0;
    public static String messagingExchange = "";
    public static String messagingHost = "";
    public static String messagingPassword = "";
    public static int messagingPort = 0;
    public static String messagingUsername = "";
    public static String messagingVirtualHost = "";
    public static int minimumStorage = 0;
    public static int minQtyFlag = 0;
    public static int minValueMode = 0;
    public static int minYearOffset = 0;
    public static int mobileNumberPrompt = 0;
    /**
     * AppMode declares a static int mode as well, so a parameter row named mode also changes
     * AppMode.mode, which AppMode.getMode returns.
     */
    public static int mode = 0;
    public static int moduleTimeTracking = 0;
    public static int moduleTimeTrackingEnabled = 0;
    public static int moqEnabled = 0;
    public static int mrpMode = 0;
    public static String multiDivisionConfig = "";
    public static int multiSelectFilter = 0;
    public static int multiUomMode = 0;
    public static int mustStockFlag = 0;
    public static int nameLanguage = 0;
    public static int nearestFiftyRounding = 0;
    public static int negativeOrderMode = 0;
    public static int netOffDiscountPercent = 0;
    public static double netOffTaxPercent = 0;
    public static int neverBuyThreshold = 0;
    public static int newCustomerGeoCodeRequired = 0;
    public static int nonMediaLocationsUploadFlag = 0;
    public static int nonPjpEnabled = 0;
    public static int nonPjpLimitCheck = 0;
    public static String normComplianceConfig = "";
    public static String normHierarchy = "";
    public static int noSalesDays = 0;
    public static int noSalesDaysLimit = 0;
    public static int noSalesMode = 0;
    public static int notificationInterval = 0;
    /**
     * AmountFormat and FormatSettings each declare an int numberFormat, so one row sets all three
     * to the same parsed value.
     */
    public static int numberFormat = 0;
    public static String numberLanguage = "";
    public static String olTypeLevel = "";
    public static int onlineApproval = 0;
    public static int orderBookingEnabled = 0;
    public static int orderDateMode = 0;
    public static long orderFlow = 0;
    public static int orderFlowMode = 0;
    public static int orderHistoryEnabled = 0;
    public static String orderingModes = "";
    public static String orderMenuConfig = "";
    public static int orderPdfRetentionDays = 0;
    public static String orderPrefix = "";
    public static int orderSyncInterval = 0;
    public static String orderType = "";
    public static int otherItemsEnabled = 0;
    public static int otpLoginEnabled = 0;
    public static int otpMode = 0;
    public static int outletSelectionType = 0;
    public static int outletSubTypeLevel = 0;
    public static String outletTypeLevel = "";
    public static int outstandingBalanceEnabled = 0;
    public static int padZero = 0;
    public static String panCardNumber = "";
    public static int parameter131Value = 0;
    public static int partialCollectionAllowed = 0;
    public static int partialPaymentEnabled = 0;
    public static String password = "";
    public static int pastDays = 0;
    public static int pastInvoiceCount = 0;
    public static String paymentApiUrl = "";
    public static int paymentRetryLimit = 0;
    public static int pdfEnabled = 0;
    public static int pdfExportEnabled = 0;
    public static int pdfExportMode = 0;
    public static int pdfReportMode = 0;
    public static int pendingCount = 0;
    public static int pendingInvoiceCount = 0;
    public static int pendingInvoiceDays = 0;
    public static int pendingPrintCount = 0;
    public static int pendingPurchaseInvoiceAlert = 0;
    public static String percentMode = "";
    public static int perfectDefaultMode = 0;
    public static int perfectFlag = 0;
    public static int perfectStoreMode = 0;
    public static int periodMode = 0;
    public static int permissionCheckEnabled = 0;
    /**
     * Like fax, city, country and zip, read from the same-named column of the route's
     * RtLocationDetails row by loadLocationDetails.
     */
    public static String phone = "";
    public static String phoneNumber = "";
    public static int piMode = 0;
    public static int pkgRpgFlag = 0;
    public static int poReferenceEnabled = 0;
    public static int poReferenceMode = 0;
    public static int port = 0;
    public static int postDatedDaysLimit = 0;
    public static String preferredUom = "";
    public static int preOrderEnabled = 0;
    public static int preOrderMaxAgeDays = 0;
    public static String preOrderVariant = "";
    public static String presaleType = "";
    public static int previousDateDays = 0;
    public static int previousDateDaysLimit = 0;
    public static int previousInventoryCount = 0;
    public static int priceBasis = 0;
    public static int priceByUom = 0;
    public static int priceCalcMode = 0;
    public static int priceCheck = 0;
    public static int priceDecreaseTolerance = 0;
    public static int priceDisplayMode = 0;
    public static String priceFilterRanges = "";
    public static String priceFilterSetting = "";
    public static String priceFilterValues = "";
    public static int priceIncreaseTolerance = 0;
    public static int priceLevel = 0;
    public static int priceListId = 0;
    public static String priceListName = "";
    public static int priceMode = 0;
    public static String priceOverrideMode = "";
    public static String priceRangeKey = "";
    public static String priceRanges = "";
    public static int priceSource = 0;
    public static int priceTaxMode = 0;
    public static int pricingMode = 0;
    public static int primaryCategoryLevel = 0;
    /**
     * One of the few settings with a nonzero default (1 here, 2 for secondaryLevelIndex). A reset
     * restores the value a field held when a row first set it, so these return to 1 and 2 rather
     * than 0 when their rows go away, as long as nothing else assigned them first.
     */
    public static int primaryLevelIndex = 1;
    /**
     * Set together with tenantCode from the first RtTenantDetails row by loadParameters, on each
     * call whatever the business type.
     */
    public static String principleCode = "";
    public static String principleId = "";
    public static int printDetailMode = 0;
    public static int printEmailMode = 0;
    public static String printerFont = "";
    public static String printerModel = "";
    public static String printFlags = "";
    public static String printFormat = "";
    public static String printHeaderCode = "";
    public static int printItemSortMode = 0;
    public static int printItemSource = 0;
    /**
     * When not empty, prepareTenantSettings copies it into language before printing.
     */
    public static String printLanguage = "";
    public static String printMode = "";
    public static int printOnInvoice = 0;
    public static String printOptions = "";
    public static int printReceiptEnabled = 0;
    public static String printStyle = "";
    public static int printVariant = 0;
    public static int productFilterMode = 0;
    public static String productHierarchy = "";
    public static int productLabelMode = 0;
    public static int productMenuEnabled = 0;
    public static int productParentHierarchyLevel = 0;
    /**
     * Separate from promoCouponMode on the next line: getPromoCouponMode reads the lower-case one,
     * which AppSettings also declares, so a promoCouponMode row sets those two and leaves this one
     * unchanged.
     */
    public static int PromoCouponMode = 0;
    public static int promoCouponMode = 0;
    public static int promoCouponType = 0;
    public static int promoDetailsEnabled = 0;
    public static int promoDisplayMode = 0;
    public static int promoEnabled = 0;
    public static int promoFilterEnabled = 0;
    public static int promoItemsEnabled = 0;
    public static int promoLayoutMode = 0;
    public static int promoQuantityDecimals = 0;
    public static double promoTaxAdjustment = 0;
    public static double promotionCalcSetting = 0;
    public static int promotionCheckMode = 0;
    public static int promotionDistribution = 0;
    public static int promotionFilterType = 0;
    public static int promotionQuotaType = 0;
    public static String promoUomCode = "";
    public static String publisherClientId = "";
    public static String publisherHost = "";
    public static String publisherPassword = "";
    public static int publisherPort = 0;
    public static String publisherTopic = "";
    public static String publisherUser = "";
    public static int purchaseInvoiceEnabled = 0;
    public static int purchaseOrderEnabled = 0;
    public static String qrMerchantId = "";
    public static String qrPaymentCode = "";
    public static String qrPaymentKey = "";
    public static int qrPaymentMode = 0;
    public static int qtyDecimalPlaces = 0;
    public static int qtyDecimals = 0;
    public static int qtyEditMode = 0;
    public static int qtyFormatMode = 0;
    public static int qtyMode = 0;
    public static int qtyRatio = 0;
    public static int quantityCheckMode = 0;
    public static String quantityFormat = "";
    public static int quantityMode = 0;
    public static int quantityType = 0;
    public static int questionNumbering = 0;
    public static String queueName = "";
    public static int quotaCheck = 0;
    public static int quotaDistributionMode = 0;
    public static int quotaEnabled = 0;
    public static int quotaValidity = 0;
    public static String rabbitChannel = "";
    public static String rabbitHost = "";
    public static String rabbitPassword = "";
    public static int rabbitPort = 0;
    public static String rabbitUsername = "";
    public static String rabbitVirtualHost = "";
    public static int rateDisplayMode = 0;
    public static int rateMode = 0;
    public static String referenceCode = "";
    public static String regionCode = "";
    public static int remarkMandatory = 0;
    public static int remarksMandatory = 0;
    public static int repeatRangeEnabled = 0;
    public static int retainBeatSelection = 0;
    /**
     * Like roundOffMode, srPrefixEnabled, taxCalcMode, transactionMode and visitLogEnabled, this
     * name is also an int in AppSettings, so one row sets both copies.
     */
    public static int returnBatchMode = 0;
    public static int returnDateMandatory = 0;
    public static int returnDateType = 0;
    public static int returnDocumentSeries = 0;
    public static int returnFilterMode = 0;
    public static int returnListMode = 0;
    public static int returnMode = 0;
    public static int returnReasonEnabled = 0;
    public static int returnRequestMode = 0;
    public static int returnsMode = 0;
    public static int returnsSelectionMode = 0;
    public static String roleId = "";
    public static int roundAmounts = 0;
    public static int roundExcise = 0;
    public static int roundExciseFlag = 0;
    public static int roundingDigits = 0;
    public static int roundingEnabled = 0;
    public static int roundingMode = 0;
    public static int roundingType = 0;
    public static String roundingUom = "";
    public static int roundOffMode = 0;
    public static int roundOffType = 0;
    public static int roundQty = 0;
    public static int roundTargets = 0;
    public static int roundToFifty = 0;
    public static int routeFlag = 0;
    public static String routeStateId = "";
    public static int routeTargetGraph = 0;
    public static int routeTargetMode = 0;
    public static int routeType = 0;
    public static int routeVisitMode = 0;
    public static String s3Region = "";
    public static int salesAverageMode = 0;
    public static String salesmanSupportPackage = "";
    public static int salesMode = 0;
    public static int salesModeEnabled = 0;
    public static String salesNameLocal = "";
    public static int salesReportMode = 0;
    public static int salesTaxLabel = 0;
    public static String salesTaxNumber = "";
    public static String salesTypeCode = "";
    public static String savedBarcode = "";
    public static int savedPreOrderNumber = 0;
    public static int scanMode = 0;
    public static int screenMode = 0;
    public static int searchByName = 0;
    public static int searchByShortDescription = 0;
    public static int searchFieldMode = 0;
    public static String searchFilter = "";
    public static int searchMode = 0;
    public static int searchRadius = 0;
    public static int secondaryCategoryLevel = 0;
    public static int secondaryLevelIndex = 2;
    public static String secondaryLocationCode = "";
    public static int secondaryLocationMode = 0;
    public static String secondaryNameFlag = "";
    public static int secondListMode = 0;
    public static String secretKey = "";
    public static int segmentEnabled = 0;
    public static int selectedMode = 0;
    public static String selectedUom = "";
    public static String selectedUomCode = "";
    public static int serviceReqEnabled = 0;
    public static int shareDocumentMode = 0;
    public static int shipAddressPrompt = 0;
    public static int shipToAddressSetting = 0;
    public static int shipToEnabled = 0;
    public static int shipToMode = 0;
    public static int shipToSetting = 0;
    public static int shortageInvoiceEnabled = 0;
    /**
     * Capitalised, so only a row spelled ShortDescriptionMode reaches it.
     */
    public static int ShortDescriptionMode = 0;
    public static int shortUrlMode = 0;
    public static int showAllItems = 0;
    public static int showAltValue = 0;
    public static int showAmountWithTax = 0;
    public static int showDemandQty = 0;
    public static int showDozenColumns = 0;
    public static int showFreeGoodsReport = 0;
    public static int showItemCodeOnly = 0;
    public static String showItemSubName = "";
    public static int showLineDiscount = 0;
    public static int showMaxAvgPrice = 0;
    public static int showMoq = 0;
    public static int showMrpColumn = 0;
    public static int showNetUnitPrice = 0;
    public static int showOpenOrdersFlag = 0;
    public static int showOverdueOutlet = 0;
    public static int showPayoutDetailsReport = 0;
    public static int showPerfectIcon = 0;
    public static int showPromotionRow = 0;
    public static String showRemark = "";
    public static int showRounding = 0;
    public static int showSalesTargetDetails = 0;
    public static String showSubItems = "";
    public static int showTaxDetail = 0;
    public static int showTaxTotal = 0;
    public static int showThresholdTarget = 0;
    public static int showTopLeastSelling = 0;
    public static int showTotalPrice = 0;
    public static int showUom = 0;
    public static int showVolume = 0;
    public static int showWeight = 0;
    public static int signDeviceId = 0;
    public static int signingEnabled = 0;
    public static int singleGroupOrder = 0;
    public static int singleTaxEnabled = 0;
    public static int skipBeatSelection = 0;
    public static int skipReturnsEditCheck = 0;
    public static String smartSyncConnectionName = "";
    public static String smartSyncUrl = "";
    public static int smsEnabled = 0;
    public static int sortItemsOnPrint = 0;
    public static int sortMode = 0;
    public static int sortOrder = 0;
    public static int sortSummary = 0;
    public static int sortSummaryEnabled = 0;
    public static int specialRateComparisonEnabled = 0;
    public static int specialRateEnabled = 0;
    public static int spotDiscountMode = 0;
    public static int srPrefixEnabled = 0;
    public static int startOfDayOnUpload = 0;
    public static String state = "";
    public static String stateCode = "";
    public static String stateId = "";
    public static int stkTakeMode = 0;
    public static int stockCalcMode = 0;
    public static int stockCarryFlag = 0;
    public static int stockCheck = 0;
    public static int stockCheckMode = 0;
    public static int stockExpiryAlertDays = 0;
    public static int stockExpiryPeriod = 0;
    public static int stockFilterMode = 0;
    public static int stockHistoryFlag = 0;
    public static int stockOverrideFlag = 0;
    public static int stockPrintLayout = 0;
    public static int stockQtyDisplay = 0;
    public static int stockQtyMode = 0;
    public static String stockQuantityFormat = "";
    public static int stockRequestMode = 0;
    public static int stockValuationType = 0;
    public static String subTypeLevel = "";
    public static String subTypeQueryAll = "";
    public static String subTypeQueryByFilter = "";
    public static int suggestedQtyFactor = 0;
    public static int summaryMode = 0;
    public static int surveyMode = 0;
    public static int surveyTableMode = 0;
    public static int syncIntervalMillis = 0;
    public static String syncServiceUrl = "";
    public static String systemType = "";
    public static int t1 = 0;
    public static int targetCheckFlag = 0;
    public static int targetMode = 0;
    public static int targetPerfectMode = 0;
    public static int targetPerfectStore = 0;
    public static int taskNavigationEnabled = 0;
    public static int taskUrlMode = 0;
    public static int taxableAmountMode = 0;
    public static String taxAdminOffice = "";
    public static int taxCalcMode = 0;
    public static int taxCalculationMode = 0;
    public static int taxDisplayFlag = 0;
    public static String taxDisplayMode = "";
    public static int taxEnabled = 0;
    public static int taxIncludedInPrice = 0;
    public static int taxInclusive = 0;
    public static int taxInclusiveMode = 0;
    public static int taxInclusivePricing = 0;
    public static int taxMode = 0;
    public static String taxNumber = "";
    public static double taxPercent = 0;
    /**
     * An int, while taxPercent above is a double; each is set by its own name, so a row of 7.5
     * keeps its fraction in taxPercent, and taxPercentage gets AppUtils.toInt of its row's text.
     */
    public static int taxPercentage = 0;
    public static int taxRate = 0;
    public static String taxRegime = "";
    public static String telephone = "";
    /**
     * From RtTenantDetails.TenantCode and returned by getTenantCode; when the same loadParameters
     * call also loads named settings, a tenantCode parameter row applied right after replaces it.
     */
    public static String tenantCode = "";
    public static String tenantCodeList = "";
    /**
     * An int read from the TenantID column with getColumnIndexOrThrow rather than text().
     * getTenantId returns the separate String tenantIdValue, not this, and a tenantId parameter
     * row also sets AppSettings.tenantId, which is a String.
     */
    public static int tenantId = 0;
    public static String tenantKey = "";
    public static String tenantName = "";
    public static String tenantType = "";
    public static String thbText = "";
    public static int threshold = 0;
    public static int timeTrackingEnabled = 0;
    public static int timeUsedDisplayType = 0;
    public static String tinNumber = "";
    public static int titleMode = 0;
    public static String toDate = "";
    public static String topLeastSellCategories = "";
    public static int traceEnabled = 0;
    public static int traceMode = 0;
    public static String trackingInterval = "";
    public static int trackModuleTime = 0;
    public static int trackServicedCustomer = 0;
    public static int trackTimeSpent = 0;
    public static String tradeIdentityCode = "";
    /**
     * The last column loadLocationDetails reads; both getTradeIdNumber and tradeIdNumber() return
     * it.
     */
    public static String tradeIdNumber = "";
    public static int tradeLicenseGraceDays = 0;
    public static int transactionMode = 0;
    public static int transactionPrintFlag = 0;
    public static int truckModeEnabled = 0;
    public static String umpProfile = "";
    public static int unfulfilledFilter = 0;
    public static int unitConversionType = 0;
    public static int unitDisplayEnabled = 0;
    public static int unitDisplayMode = 0;
    public static int unitDotCount = 0;
    public static int unitMode = 0;
    public static int unitPriceByUom = 0;
    public static int unitPriceInclTax = 0;
    public static int unplannedFlag = 0;
    public static int unplannedLimitEnabled = 0;
    public static int uomBreakdown = 0;
    public static String uomConfig = "";
    public static int uomCount = 0;
    public static String uomDisplayMode = "";
    public static int uomEnabled = 0;
    public static int uomExpandMode = 0;
    public static int uomExpansionCount = 0;
    public static int uomGroupingMode = 0;
    public static int uomMode = 0;
    public static String uomOverrideCode = "";
    public static String uomOverrideList = "";
    public static int uomPriceConversion = 0;
    public static int uomQueryMode = 0;
    public static int uomTablesEnabled = 0;
    public static int uomTrackMode = 0;
    public static int uomType = 0;
    public static String upiQrCode = "";
    public static int uploadedPromotionFlag = 0;
    public static int urlMode = 0;
    public static int useAltUomPricing = 0;
    public static int useCameraX = 0;
    public static int useDecimalValues = 0;
    public static int useDefaultUomQty = 0;
    public static int useDemandQty = 0;
    public static int useGlobalPercentage = 0;
    public static int useHierarchyFilter = 0;
    public static int useLocationBinLevel = 0;
    public static int useLocationStock = 0;
    public static int useNetValue = 0;
    public static int usePercentMode = 0;
    public static int useProductHierarchy = 0;
    public static int usePromotionQuantity = 0;
    public static int useRatioQty = 0;
    public static String userDivisions = "";
    public static String username = "";
    public static int useSrPrefix = 0;
    public static int useTaxCalculator = 0;
    public static double useVolumeQty = 0;
    public static String vatNumber = "";
    public static int vatOrderMode = 0;
    public static String vatRegistrationNumber = "";
    public static String vendorName = "";
    /**
     * Carries the amounts' decimals: at the end of each named-settings load it is copied into nine
     * decimal fields of other classes. A version row with text 3 also sets DecimalSettings.version
     * to 3 and AmountFormat.version and FormatSettings.version to "3", since those classes declare
     * the same name.
     */
    public static int version = 0;
    public static String virtualHost = "";
    public static int visitComplianceEnabled = 0;
    public static int visitLogEnabled = 0;
    public static int visitMode = 0;
    public static int visitTrackingEnabled = 0;
    public static int voidCollectionFlag = 0;
    public static int volumeCalcMode = 0;
    public static int volumeCheckEnabled = 0;
    public static int volumeEnabled = 0;
    public static int waitingEndMillis = 0;
    public static int walletEnabled = 0;
    public static int warehouseFilterMode = 0;
    public static int warehouseInventoryEnabled = 0;
    public static int warehouseStockFilter = 0;
    public static int warehouseSyncInterval = 0;
    public static int warehouseUpdateInterval = 0;
    public static String webServiceUrl = "";
    public static int weightEnabled = 0;
    public static int weightMode = 0;
    public static int xdSurveyEnabled = 0;
    public static String zip = "";

    /**
     * The getters below return their fields' current values. Many of them read private fields
     * declared near the end of the class, which parameter rows of the same name can still set
     * because loadNamedSettings opens each field with setAccessible.
     */
    public static int getAccountType() {
        return accountType;
    }

    public static int getActOrdMode() {
        return actOrdMode;
    }

    public static String getAddress() {
        return address;
    }

    public static String getAddress1() {
        return address1;
    }

    public static String getAddress2() {
        return address2;
    }

    public static String getAddressLine1() {
        return addressLine1;
    }

    public static String getAddressLine2() {
        return addressLine2;
    }

    public static String getAddressLine3() {
        return addressLine3;
    }

    public static int getAmountFormatMode() {
        return amountFormatMode;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static int getAvgSalesFlag() {
        return avgSalesFlag;
    }

    public static String getBaseCurrencyCode() {
        return baseCurrencyCode;
    }

    public static String getBaseUomCode() {
        return baseUomCode;
    }

    public static int getBaseUomDisplay() {
        return baseUomDisplay;
    }

    public static int getBoldItemCodeFlag() {
        return boldItemCodeFlag;
    }

    public static String getBranchCode() {
        return branchCode;
    }

    public static String getBranchName() {
        return branchName;
    }

    public static String getBulkUomCode() {
        return bulkUomCode;
    }

    public static String getBusinessName() {
        return businessName;
    }

    /**
     * Reads this class's private calcMode, not the public AppSettings.calcMode; a calcMode row
     * sets both.
     */
    public static int getCalcMode() {
        return calcMode;
    }

    public static int getCalculationMode() {
        return calculationMode;
    }

    public static String getCity() {
        return city;
    }

    public static String getClientCode() {
        return clientCode;
    }

    public static String getClientId() {
        return clientId;
    }

    public static String getCommercialRegistrationNumber() {
        return commercialRegistrationNumber;
    }

    public static String getCompanyCode() {
        return companyCode;
    }

    public static String getCompanyMode() {
        return companyMode;
    }

    public static String getContactDetails() {
        return contactDetails;
    }

    public static String getContactNumber() {
        return contactNumber;
    }

    public static String getCountry() {
        return country;
    }

    public static String getCountryCode() {
        return countryCode;
    }

    public static int getCoverageMode() {
        return coverageMode;
    }

    public static String getCrNumber() {
        return crNumber;
    }

    public static int getCustomerStatusMode() {
        return customerStatusMode;
    }

    public static int getDashboardMode() {
        return dashboardMode;
    }

    public static int getDecimalCount() {
        return decimalCount;
    }

    public static int getDecimalMode() {
        return decimalMode;
    }

    public static String getDefaultUomCode() {
        return defaultUomCode;
    }

    public static int getDeliveredQtyEnabled() {
        return deliveredQtyEnabled;
    }

    public static int getDetailMode() {
        return detailMode;
    }

    public static String getDiscountFlag() {
        return discountFlag;
    }

    public static int getDisplayFactor() {
        return displayFactor;
    }

    public static float getDisplayQtyFactor() {
        return displayQtyFactor;
    }

    public static String getDistributor() {
        return distributor;
    }

    public static String getDistributorCode() {
        return distributorCode;
    }

    public static String getDivisionCode() {
        return divisionCode;
    }

    /**
     * Returns the int documentFormatValue; the public String documentFormat is another field, so a
     * documentFormat row does not change what this returns.
     */
    public static int getDocumentFormat() {
        return documentFormatValue;
    }

    public static String getDocumentMode() {
        return documentMode;
    }

    public static String getDocumentType() {
        return documentType;
    }

    public static int getEmptiesMode() {
        return emptiesMode;
    }

    public static String getExciseTaxNumber() {
        return exciseTaxNumber;
    }

    public static double getFixedTaxRate() {
        return fixedTaxRate;
    }

    public static int getFlatTaxRate() {
        return flatTaxRate;
    }

    public static int getGrossTaxEnabled() {
        return grossTaxEnabled;
    }

    public static int getGroupByFlag() {
        return groupByFlag;
    }

    /**
     * Formats the int hierarchyLevelOne as text, e.g. the default 1 gives "1" and a row of 3 gives
     * "3"; the String HierarchyLevelOne is not consulted.
     */
    public static String getHierarchyLevelOne() {
        return String.valueOf(hierarchyLevelOne);
    }

    public static String getHierarchyLevelThree() {
        return String.valueOf(hierarchyLevelThree);
    }

    public static String getHierarchyLevelTwo() {
        return String.valueOf(hierarchyLevelTwo);
    }

    public static int getHierarchyMode() {
        return hierarchyMode;
    }

    public static String getItemIdMode() {
        return itemIdMode;
    }

    public static int getItemTypeFilter() {
        return itemTypeFilter;
    }

    public static String getLanguage() {
        return language;
    }

    public static int getLineAmountMode() {
        return lineAmountMode;
    }

    public static int getLinePriceMode() {
        return linePriceMode;
    }

    public static int getLinePrintMode() {
        return linePrintMode;
    }

    public static String getLocaleCode() {
        return localeCode;
    }

    public static String getLocationCode() {
        return locationCode;
    }

    public static String getLocationName() {
        return locationName;
    }

    public static int getLocationType() {
        return locationType;
    }

    public static int getMediaUploadMode() {
        return mediaUploadMode;
    }

    public static String getModelCode() {
        return modelCode;
    }

    public static int getMrpSetting() {
        return mrpSetting;
    }

    public static int getMrpSource() {
        return mrpSource;
    }

    public static int getNoSalesMode() {
        return noSalesMode;
    }

    public static int getOversellMode() {
        return oversellMode;
    }

    public static int getPackMode() {
        return packMode;
    }

    public static String getPanCardNumber() {
        return panCardNumber;
    }

    /**
     * Returns "/" until a pathSeparator row sets it; getQtySeparator, getQuantitySeparator,
     * getSeparator and getUnitSeparator read the same field, so that one row changes all five.
     */
    public static String getPathSeparator() {
        return pathSeparator;
    }

    public static int getPdfMode() {
        return pdfMode;
    }

    public static int getPdfPreviewFlag() {
        return pdfPreviewFlag;
    }

    public static int getPdfPrintSetting() {
        return pdfPrintSetting;
    }

    public static int getPendingInvoiceMode() {
        return pendingInvoiceMode;
    }

    public static int getPkgDateMode() {
        return pkgDateMode;
    }

    public static String getPostCode() {
        return postCode;
    }

    public static String getPriceDisplayText() {
        return priceDisplayText;
    }

    /**
     * Returns the String priceModeValue, not the public int priceMode; rows of their own names set
     * each of them.
     */
    public static String getPriceMode() {
        return priceModeValue;
    }

    public static String getPriceTypeCode() {
        return priceTypeCode;
    }

    /**
     * Reads the public pricingMode, which AppSettings also declares, so a pricingMode row changes
     * both.
     */
    public static int getPricingMode() {
        return pricingMode;
    }

    public static String getPrimaryText() {
        return primaryText;
    }

    public static String getPrimaryUomCode() {
        return primaryUomCode;
    }

    public static String getPrinterProfile() {
        return printerProfile;
    }

    public static int getPromoCouponMode() {
        return promoCouponMode;
    }

    public static String getPublicLanguageText() {
        return publicLanguageText;
    }

    public static String getPublicLanguageText2() {
        return publicLanguageText2;
    }

    public static int getQtyCalcMode() {
        return qtyCalcMode;
    }

    public static int getQtyMode() {
        return qtyMode;
    }

    public static String getQtySeparator() {
        return pathSeparator;
    }

    public static int getQuantityMode() {
        return quantityMode;
    }

    public static String getQuantitySeparator() {
        return pathSeparator;
    }

    public static String getRangeConfig() {
        return rangeConfig;
    }

    public static int getRemTargetFlag() {
        return remTargetFlag;
    }

    public static String getRoundingCode() {
        return roundingCode;
    }

    public static int getRoundingMode() {
        return roundingMode;
    }

    public static int getRoutingFlag() {
        return routingFlag;
    }

    public static int getRspMode() {
        return rspMode;
    }

    public static String getSalesLookbackDays() {
        return salesLookbackDays;
    }

    /**
     * Reads the private salesOrderMode; AppSettings2.salesOrderMode is set by the same row.
     */
    public static int getSalesOrderMode() {
        return salesOrderMode;
    }

    public static int getSalesTaxLabelEnabled() {
        return salesTaxLabelEnabled;
    }

    public static int getSalesTaxMode() {
        return salesTaxMode;
    }

    public static int getSavingsMode() {
        return savingsMode;
    }

    public static String getSecondaryCode() {
        return secondaryCode;
    }

    public static String getSecondaryCodeA() {
        return secondaryCodeA;
    }

    public static String getSecondaryText() {
        return secondaryText;
    }

    public static String getSecondaryText2() {
        return secondaryText2;
    }

    public static String getSecondaryTextValue() {
        return secondaryTextValue;
    }

    public static String getSecondaryUom() {
        return secondaryUom;
    }

    public static String getSeparator() {
        return pathSeparator;
    }

    public static int getShowDisplayQty() {
        return showDisplayQty;
    }

    public static int getShowDisplayQtyTotal() {
        return showDisplayQtyTotal;
    }

    public static String getSiteCode() {
        return siteCode;
    }

    public static int getSoFlag() {
        return soFlag;
    }

    public static int getSortDirection() {
        return sortDirection;
    }

    public static int getSortOrder() {
        return sortOrder;
    }

    public static int getSortOrderMode() {
        return sortOrderMode;
    }

    public static String getState() {
        return state;
    }

    public static String getStateId() {
        return stateId;
    }

    public static int getStockCheckMode() {
        return stockCheckMode;
    }

    public static int getTaxCalcType() {
        return taxCalcType;
    }

    public static int getTaxCascadeMode() {
        return taxCascadeMode;
    }

    public static int getTaxFlag() {
        return taxFlag;
    }

    public static int getTaxMode() {
        return taxMode;
    }

    public static int getTaxOnGrossMode() {
        return taxOnGrossMode;
    }

    public static String getTaxRegistrationNumber() {
        return taxRegistrationNumber;
    }

    public static String getTaxRegNumber() {
        return taxRegNumber;
    }

    public static int getTaxType() {
        return taxType;
    }

    public static String getTenantCode() {
        return tenantCode;
    }

    /**
     * Returns the String tenantIdValue; loadLocationDetails fills the int tenantId from the
     * TenantID column instead, not this field.
     */
    public static String getTenantId() {
        return tenantIdValue;
    }

    public static String getTollFreeNumber() {
        return tollFreeNumber;
    }

    public static String getTopSellingLimit() {
        return topSellingLimit;
    }

    /**
     * Reads the private totalMode; the public AppConfig.totalMode is set by the same row.
     */
    public static int getTotalMode() {
        return totalMode;
    }

    public static String getTradeIdentity() {
        return tradeIdentity;
    }

    public static String getTradeIdNumber() {
        return tradeIdNumber;
    }

    public static String getUnitCode() {
        return unitCode;
    }

    public static String getUnitSeparator() {
        return pathSeparator;
    }

    public static int getUnserviceFlag() {
        return unserviceFlag;
    }

    public static int getUomConversionFactor() {
        return uomConversionFactor;
    }

    // The stock take's alternate-unit switch: TransactionBaseV2.onBtnKeyPadLocation and StockTakeV2.setValue read
    // it where the twin onBtnKeyPadLocationClick reads uomType.
    public static int getUomMode() {
        return uomType;
    }

    public static int getValuationMode() {
        return valuationMode;
    }

    public static int getVatEnabled() {
        return vatEnabled;
    }

    public static String getVatin() {
        return vatin;
    }

    public static int getVatMode() {
        return vatMode;
    }

    public static String getVatNumber() {
        return vatNumber;
    }

    public static int getVolumeDiscountRate() {
        return volumeDiscountRate;
    }

    public static int getWeightMode() {
        return weightMode;
    }

    public static String getZip() {
        return zip;
    }

    /**
     * Returns the private int autoTax, which is a different field from the public autoTaxEnabled.
     */
    public static int isAutoTax() {
        return autoTax;
    }

    /**
     * Static and final, so a parameter row named TAG cannot change it: Field.set throws on a
     * static final field and loadNamedSettings skips it.
     */
    private static final String TAG = LocationSettings.class.getSimpleName();
    /** Set by the Context constructor. */
    public static Context context;

    /**
     * Leaves the static context as it is, so a later loadLocationDetails passes whatever context
     * an earlier Context constructor stored, or null if none did.
     */
    public LocationSettings() {
    }

    /**
     * The field is static, so constructing with a new Context replaces the context used by every
     * instance's loads.
     */
    public LocationSettings(Context context) {
        LocationSettings.context = context;
    }

    /** The device database, opened read-only for one load; null (and logged) when it is missing. */
    private static SQLiteDatabase openDatabase() {
        // Each load opens its own read-only handle at AppConstants.databasePath and closes it when
        // done, so nothing in this class writes to the database.
        try {
            return SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            Log.e(TAG, "openDatabase", e);
            // Both callers check for null and return without touching any setting.
            return null;
        }
    }

    /**
     * Reads the details of the route's location (the RtRouteControl row names it), then the
     * location parameters. A missing row leaves the fields as they were. Errors are logged.
     */
    public void loadLocationDetails() {
        // With no database even loadParameters is skipped, so tenant codes and named settings keep
        // the values of the previous load.
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }
        Cursor cursor = null;
        try {
            // The INNER JOIN keeps only the location that RtRouteControl names. With no route
            // control row the cursor is empty and the fields keep their values; with several,
            // moveToFirst takes whichever row the query returns first, since there is no ORDER BY.
            cursor = db.rawQuery("SELECT LD.LocationID, LD.TenantID, LD.LocationCode, LD.LocationName, LD.Address, LD.Phone, LD.Fax, LD.City, LD.Country, LD.Zip, LD.TradeIDNumber FROM RtLocationDetails AS LD INNER JOIN RtRouteControl AS RC ON RC.LocationID = LD.LocationID", null);
            // moveToFirst is false on an empty result, which skips every assignment.
            if (cursor != null && cursor.moveToFirst()) {
                locationId = text(cursor, "LocationID");
                // Read straight from the cursor rather than through text(); an exception here
                // skips the remaining columns, leaving locationCode through tradeIdNumber as they
                // were, while locationId has already been written.
                tenantId = cursor.getInt(cursor.getColumnIndexOrThrow("TenantID"));
                // The chained assignment gives AppSettings.locationCode and this class's
                // locationCode the same string.
                AppSettings.locationCode = locationCode = text(cursor, "LocationCode");
                locationName = text(cursor, "LocationName");
                address = text(cursor, "Address");
                phone = text(cursor, "Phone");
                fax = text(cursor, "Fax");
                city = text(cursor, "City");
                country = text(cursor, "Country");
                zip = text(cursor, "Zip");
                tradeIdNumber = text(cursor, "TradeIDNumber");
            }
        } catch (Exception e) {
            // A failure is only logged; the finally block still closes the cursor and database,
            // and loadParameters still runs.
            Log.e(TAG, "loadLocationDetails", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closed before loadParameters opens its own handle, so the two loads never hold the
            // database at once.
            db.close();
        }
        // Runs whenever the database opened, even if the details query failed or found no row. The
        // -1 tells loadParameters to load the named settings too, and since that happens after the
        // columns above were written, a parameter row naming, say, locationName replaces the
        // column's value.
        loadParameters(-1, context);
    }

    private static String text(Cursor cursor, String column) {
        // getColumnIndex returns -1 for a column the cursor lacks.
        int index = cursor.getColumnIndex(column);
        String value = index < 0 ? null : cursor.getString(index);
        // A missing column and a NULL value both give "", so a String setting read through here is
        // never null.
        return value == null ? "" : value;
    }

    /**
     * Reads the tenant of the device database. businessType is the customer's business type, or
     * -1 outside a customer; the tenant does not depend on it.
     */
    public void loadParameters(int businessType, Context context) {
        // With no database neither the tenant codes nor the named settings are read.
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }
        Cursor cursor = null;
        try {
            // Only the first row of RtTenantDetails is used; an empty table leaves tenantCode and
            // principleCode unchanged.
            cursor = db.rawQuery("SELECT TenantCode, PrincipleCode FROM RtTenantDetails", null);
            if (cursor != null && cursor.moveToFirst()) {
                tenantCode = text(cursor, "TenantCode");
                principleCode = text(cursor, "PrincipleCode");
            }
            // Any value but -1 refreshes only tenantCode and principleCode; e.g. a customer's
            // business type of 4 leaves every named setting as the last -1 load left it.
            if (businessType == -1) {
                // Shares this open handle. It is reached only if the tenant query did not throw,
                // and it catches its own query errors, so the finally block below still closes the
                // cursor and the database.
                loadNamedSettings(db);
            }
        } catch (Exception e) {
            // Logged only; settings that were set before the failure keep their new values.
            Log.e(TAG, "loadParameters", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closed only after loadNamedSettings has finished with the same handle.
            db.close();
        }
    }

    /** The classes whose static settings a location or route parameter row names (ParameterName: the field's name). */
    private static final Class<?>[] NAMED_SETTINGS = {LocationSettings.class, RouteSettings.class, AppSettings.class, AppSettings2.class,
            AppConfig.class, AppMode.class, AmountFormat.class, CurrencySettings.class, DecimalSettings.class, DisplaySettings.class,
            FormatSettings.class, NumberFormatConfig.class, QuotaLoadingSettings.class, CostCalculator.class};
    /** The value each named setting had before a load first set it. */
    private static final HashMap<Field, Object> namedDefaults = new HashMap<>();

    /**
     * Sets each setting that a location or route parameter row names, in every settings class that declares it;
     * a route row wins over a location row of the same name, and a name that no class declares is skipped. A
     * list of switches (boolean[]) takes a '1' for each switch on, a list of amounts (double[]) its values
     * separated by commas. Settings that an earlier load set start again
     * from their defaults.
     */
    static void loadNamedSettings(SQLiteDatabase db) {
        // Runs before any row is read, so a setting whose row has disappeared since the previous
        // load goes back to its recorded value instead of keeping that row's old value.
        resetNamedSettings();
        // UNION ALL keeps the rows of both tables, and ORDER BY RouteRow puts every route row (1)
        // after every location row (0), so a route row is applied later and wins: a location row
        // taxMode=1 and a route row taxMode=2 leave taxMode at 2. Rows with a NULL name are left
        // out by the WHERE clauses. Two rows of the same name within one table have no defined
        // order. try-with-resources closes the cursor even when a row throws.
        try (Cursor cursor = db.rawQuery("SELECT ParameterName, ParameterValue, 0 AS RouteRow FROM RtLocationParameters WHERE ParameterName IS NOT NULL"
                + " UNION ALL SELECT ParameterName, ParameterValue, 1 FROM RtRouteParameters WHERE ParameterName IS NOT NULL ORDER BY RouteRow", null)) {
            // Rows are applied one after another, so a later row for the same field overwrites an
            // earlier one.
            while (cursor.moveToNext()) {
                // A NULL value becomes "", so String fields get an empty string and the parsers
                // are never handed null.
                String value = cursor.isNull(1) ? "" : cursor.getString(1);
                // There is no break after a match, so one row sets the same-named field in each
                // listed class; a routeSequence row sets both AppConfig.routeSequence and
                // AppSettings2.routeSequence.
                for (Class<?> settings : NAMED_SETTINGS) {
                    try {
                        // getDeclaredField finds fields declared in this exact class, private ones
                        // included; a name the class lacks throws NoSuchFieldException and the
                        // catch moves on to the next class.
                        Field field = settings.getDeclaredField(cursor.getString(0));
                        // Needed for private fields such as accountType, read by getAccountType,
                        // or AppSettings2.salesmanCreditUsed.
                        field.setAccessible(true);
                        // The current value read here is what namedDefaults records the first time
                        // the field is set. For an instance field, such as AppMode.headers,
                        // get(null) throws, so only static fields are ever changed.
                        Object old = field.get(null);
                        Class<?> type = field.getType();
                        // A list of switches is changed in place, one element per character:
                        // startsWith("1", i) is true only where character i is '1', and false past
                        // the end of the text. With a four-element array, "1011" gives true,
                        // false, true, true and "1" gives true, false, false, false. The default
                        // is cloned first because the array itself is about to change; without the
                        // copy the recorded default would hold the new values.
                        if (old instanceof boolean[]) {
                            namedDefaults.putIfAbsent(field, ((boolean[]) old).clone());
                            for (int i = 0; i < ((boolean[]) old).length; i++) {
                                ((boolean[]) old)[i] = value.startsWith("1", i);
                            }
                            // The same array object stays in the field, so the scalar set below is
                            // not needed.
                            continue;
                        }
                        // A list of amounts is replaced by a new array rather than filled in
                        // place, so its length follows the row: "500,100,50" on a two-element
                        // default gives three amounts.
                        if (old instanceof double[]) {
                            // An empty text gives an empty array; String.split drops trailing
                            // empty pieces, so "1,2," gives two items.
                            String[] items = value.isEmpty() ? new String[0] : value.split(",");
                            double[] list = new double[items.length];
                            for (int i = 0; i < items.length; i++) {
                                list[i] = AppUtils.toDouble(items[i].trim());
                            }
                            // The old array stays untouched as the recorded default, so unlike the
                            // switch lists no clone is needed.
                            field.set(null, list);
                            namedDefaults.putIfAbsent(field, old);
                            continue;
                        }
                        // The value is converted by the field's declared type: text 7.9 goes to a
                        // String field as "7.9", to a long as 7, to a float as 7.9f, to a double
                        // as 7.9, and to an int as AppUtils.toInt of the text. A final field, or
                        // one whose type none of these fit, makes Field.set throw, and the catch
                        // leaves it unchanged.
                        field.set(null, type == String.class ? value : type == int.class ? (Object) AppUtils.toInt(value)
                                : type == long.class ? (Object) (long) AppUtils.toDouble(value)
                                : type == float.class ? (Object) (float) AppUtils.toDouble(value) : AppUtils.toDouble(value));
                        // Reached only after a successful set, so a field that failed is never
                        // recorded. putIfAbsent keeps the first value only, so later resets return
                        // a field to what it held before a row first set it, not to the previous
                        // load's value.
                        namedDefaults.putIfAbsent(field, old);
                    } catch (Exception e) {
                        // not a setting of this class
                    }
                }
            }
        } catch (Exception e) {
            // A failed query is only logged; the decimals copy after the catch still runs, copying
            // version, possibly just reset, into the nine fields.
            Log.e(TAG, "loadNamedSettings", e);
        }
        // The amounts' decimals (the 'version' row) under the other names their readers use; a row naming one of them
        // gives way to it. LocationSettings.decimalPlaces is a rounding mode, not one of them.
        AmountFormat.decimalPlaces = AmountFormat.decimals = AmountFormat.decimalDigits = DisplaySettings.decimalPlaces = DecimalSettings.decimalPlaces
                = AppSettings.decimalPlaces = NumberFormatConfig.decimalPlaces = AppConfig.decimalPlaces = CurrencySettings.decimalPlaces = version;
    }

    /** Puts every setting that a named parameter row has set back to its default. */
    public static void resetNamedSettings() {
        // Covers every field any earlier load recorded; each field is a single map key, so the
        // order of the loop does not matter. Called on its own, it leaves the settings at their
        // defaults until the next load.
        for (Map.Entry<Field, Object> setting : namedDefaults.entrySet()) {
            try {
                // Switch lists are restored by copying into the array the field holds now, the
                // same object the loads changed in place, so code holding that array sees the
                // defaults too.
                if (setting.getValue() instanceof boolean[]) {
                    System.arraycopy(setting.getValue(), 0, setting.getKey().get(null), 0, ((boolean[]) setting.getValue()).length);
                } else {
                    // Other kinds get their stored value back, e.g. denominations its original
                    // empty array and an int its earlier number.
                    setting.getKey().set(null, setting.getValue());
                }
            } catch (IllegalAccessException e) {
                // Logged, and the loop goes on to the next field.
                Log.e(TAG, "resetNamedSettings", e);
            }
        }
    }

    /** Labels of the product hierarchy levels, by level index. */
    private static final ArrayList<String> productLevelNames = new ArrayList<>();
    /** Labels of the customer hierarchy levels, by level index. */
    private static final ArrayList<String> customerLevelNames = new ArrayList<>();
    /**
     * A list of amounts, so a parameter row named denominations fills it: "500,100, 50" becomes
     * {500.0, 100.0, 50.0} after trimming each piece, and "" an empty array.
     */
    private static double[] denominations = new double[0];

    /**
     * Negative or too large indexes give "" instead of throwing, e.g. index 2 in a two-name list.
     */
    private static String labelAt(ArrayList<String> names, int index) {
        return index >= 0 && index < names.size() ? names.get(index) : "";
    }

    /**
     * Reads the same list as getProductLevelName.
     */
    public static String getRValueByIndex(int index) {
        return labelAt(productLevelNames, index);
    }

    /**
     * Reads the same list as getCustomerLevelName.
     */
    public static String getAValueByIndex(int index) {
        return labelAt(customerLevelNames, index);
    }

    public static String getProductLevelName(int index) {
        return labelAt(productLevelNames, index);
    }

    public static String getCustomerLevelName(int index) {
        return labelAt(customerLevelNames, index);
    }

    /**
     * Returns the held array itself, not a copy; a later load puts a new array in the field, so a
     * reference taken earlier keeps the old amounts.
     */
    public static double[] getDenominations() {
        return denominations;
    }

    /**
     * Same value as getTradeIdNumber.
     */
    public static String tradeIdNumber() {
        return tradeIdNumber;
    }

    /**
     * Called before printing for the tenants whose print-out needs its own settings: the language
     * and the locale follow the print language where one is set.
     */
    public static void prepareTenantSettings() {
        // Nothing here restores language after printing; a later loadNamedSettings puts it back
        // only if a parameter row had set it, so it otherwise keeps the print language.
        if (!printLanguage.isEmpty()) {
            language = printLanguage;
        }
    }


    /**
     * Private settings behind the getters above; only this class reads them directly, but a
     * parameter row naming one sets it like any public field.
     */
    private static int accountType = 0;
    private static int actOrdMode = 0;
    private static String address1 = "";
    private static String addressLine1 = "";
    private static String addressLine2 = "";
    private static String addressLine3 = "";
    private static String apiKey = "";
    private static int avgSalesFlag = 0;
    private static String baseUomCode = "";
    private static int baseUomDisplay = 0;
    private static int boldItemCodeFlag = 0;
    private static String branchCode = "";
    private static String bulkUomCode = "";
    private static int calcMode = 0;
    private static int calculationMode = 0;
    private static String clientId = "";
    private static String commercialRegistrationNumber = "";
    private static String contactDetails = "";
    private static String contactNumber = "";
    private static String crNumber = "";
    private static int customerStatusMode = 0;
    private static int dashboardMode = 0;
    private static int decimalCount = 0;
    private static int decimalMode = 0;
    private static int deliveredQtyEnabled = 0;
    private static int detailMode = 0;
    private static int displayFactor = 0;
    private static float displayQtyFactor = 0;
    private static String distributorCode = "";
    private static int documentFormatValue = 0;
    private static double fixedTaxRate = 0;
    private static int flatTaxRate = 0;
    private static int grossTaxEnabled = 0;
    private static int groupByFlag = 0;
    private static String hierarchyLevelOneValue = "";
    private static String hierarchyLevelThreeValue = "";
    private static String hierarchyLevelTwoValue = "";
    private static String itemIdMode = "";
    private static int lineAmountMode = 0;
    private static int linePriceMode = 0;
    private static int linePrintMode = 0;
    private static int locationType = 0;
    private static int mediaUploadMode = 0;
    private static String modelCode = "";
    private static int mrpSetting = 0;
    private static int mrpSource = 0;
    private static int oversellMode = 0;
    private static int packMode = 0;
    // The separator of a quantity's units (cases/pieces), under every name its readers use.
    private static String pathSeparator = "/";
    private static int pdfMode = 0;
    private static int pdfPreviewFlag = 0;
    private static int pdfPrintSetting = 0;
    private static int pendingInvoiceMode = 0;
    private static int pkgDateMode = 0;
    private static String postCode = "";
    private static String priceDisplayText = "";
    private static String priceModeValue = "";
    private static String priceTypeCode = "";
    private static String primaryText = "";
    private static String primaryUomCode = "";
    private static String printerProfile = "";
    private static String publicLanguageText = "";
    private static String publicLanguageText2 = "";
    private static int qtyCalcMode = 0;
    private static String rangeConfig = "";
    private static int remTargetFlag = 0;
    private static String roundingCode = "";
    private static int routingFlag = 0;
    private static int rspMode = 0;
    private static String salesLookbackDays = "";
    private static int salesOrderMode = 0;
    private static int salesTaxLabelEnabled = 0;
    private static int salesTaxMode = 0;
    private static int savingsMode = 0;
    private static String secondaryCode = "";
    private static String secondaryCodeA = "";
    private static String secondaryText = "";
    private static String secondaryText2 = "";
    private static String secondaryTextValue = "";
    private static String secondaryUom = "";
    private static int showDisplayQty = 0;
    private static int showDisplayQtyTotal = 0;
    private static String siteCode = "";
    private static int soFlag = 0;
    private static int sortDirection = 0;
    private static int sortOrderMode = 0;
    private static int taxCalcType = 0;
    private static int taxCascadeMode = 0;
    private static int taxFlag = 0;
    private static int taxOnGrossMode = 0;
    private static String taxRegistrationNumber = "";
    private static String taxRegNumber = "";
    private static int taxType = 0;
    /**
     * A String kept apart from the public int tenantId; the load from RtLocationDetails does not
     * assign it.
     */
    private static String tenantIdValue = "";
    private static String tollFreeNumber = "";
    private static String topSellingLimit = "";
    private static int totalMode = 0;
    private static String tradeIdentity = "";
    private static String unitCode = "";
    private static int unserviceFlag = 0;
    private static int uomConversionFactor = 0;
    private static int valuationMode = 0;
    private static int vatEnabled = 0;
    private static String vatin = "";
    private static int vatMode = 0;
    private static int volumeDiscountRate = 0;
    /**
     * Read by isAutoTax; separate from the public autoTaxEnabled.
     */
    private static int autoTax = 0;

    /** Nonzero: the customer phone is written with each transaction header. */
    public static int phoneNoEnabled = 0;

    /** VAT print mode: 1 prints the VAT printout before any other VAT-branch format. */
    public static int vatPrintMode = 0;
    /** Item list mode of the VAT printout: only 2 passes the item rows. */
    public static int vatItemListMode = 0;
}
