/*
 * Keeps the current route's details and configuration parameters in static fields, which any
 * caller reads through the getters or the public fields. A RouteSettings(Context) instance has to
 * be built first: it stores the static context and app and resets most route fields to their
 * defaults. getRouteDetails then copies the first row of RtRouteDetails joined with RtRouteControl
 * and calls loadRouteParameters(-1, context), which walks the parameter rows and assigns each
 * recognised ParameterID to its field, adjusting a few values by route type. Other static methods
 * sum outstanding route credit, save the chosen printer, store chat users from JSON and build the
 * chat contact list. The instance methods fill several library interfaces (media sources over a
 * ByteBuffer, a Glide URL loader factory, a pooled-list resetter, a ViewModel factory) with small
 * or empty bodies.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.chat.ChatListItem;
import app.error.ViewUtils2;
import app.image.DigestUpdater;
import app.lifecycle.extras.CreationExtras;
import app.media.ByteBufferDataSource;
import app.media.MediaSource;
import app.tasks.ConnectionListener;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.UrlLoader;
import com.bumptech.glide.util.pool.FactoryPools;
import com.google.common.util.concurrent.ListenableFuture;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All settings are static, so every instance and every caller share one copy; whichever ran last,
 * a parameter load or a Context constructor, decides what readers see.
 */
public final class RouteSettings implements androidx.camera.core.impl.p_2, ModelLoaderFactory, MediaSource, ConnectionListener,
        ViewModelProvider.Factory, FactoryPools.Resetter, DigestUpdater {
    /**
     * Log tag passed to AppHelper.logException by getRouteDetails and loadRouteParameters; the
     * other logging methods pass their own literal tags instead.
     */
    private static final String TAG = RouteSettings.class.getSimpleName();
    /**
     * Set only by the Context constructor. getRouteDetails passes it to loadRouteParameters, and
     * setRoutePrinter reads its application context, so both depend on a RouteSettings(Context)
     * having been built before they run.
     */
    public static Context context;
    /**
     * Its database object runs every query and update in this class; the Context constructor,
     * loadRouteParameters and setRoutePrinter each reassign it from an application context before
     * use.
     */
    public static VelmetixPreSalesMain app;
    /**
     * Filled from RtRouteDetails.RouteNumber through AppUtils.toInt; getAllRouteDetails puts it
     * into its SQL to leave this route out of the chat contact list.
     */
    public static int routeNumber;
    /**
     * Copied as text from the RouteCode column; the Context constructor resets it to an empty
     * string and getRouteCode returns it.
     */
    public static String routeCode;
    /**
     * RouteName is read without COALESCE, while RouteNameA is turned into an empty string by the
     * SQL when the column is NULL.
     */
    public static String routeName;
    public static String routeNameA;
    public static double maxLoadLimit;
    /**
     * COALESCE in the route query turns a NULL WarehouseID into 0 before AppUtils.toInt converts
     * it.
     */
    public static int warehouseId;
    public static double creditLimit;
    /**
     * Each paramNNN field is set from the parameter row whose ParameterID is NNN; a few are
     * adjusted after reading, namely 210 (clamped), 281 and 300 (forced by route type), and 229
     * and 230 (raised by 292).
     */
    public static int param201;
    public static int param202;
    public static int param203;
    public static int param204;
    public static int param205;
    public static int param206;
    public static int param207;
    public static int param208;
    public static int param209;
    public static int param210;
    public static int param211;
    public static int param212;
    public static int param213;
    public static int param214;
    /**
     * Parameter 216, returned by getCashEnabled.
     */
    public static int cashEnabled;
    public static int param220;
    /**
     * Parameter 223, returned by getCashLimit.
     */
    public static int cashLimit;
    public static int param225;
    public static int param226;
    public static int param227;
    public static int param229;
    public static int param230;
    public static int param231;
    public static int param232;
    public static int param233;
    public static int param234;
    public static int param235;
    public static int param236;
    /**
     * Parameter 237, stored as raw text rather than as a number like most IDs.
     */
    public static String printerFlag;
    public static String param239;
    public static int param242;
    /**
     * Parameter 243; setRoutePrinter writes the same ID back to RtRouteParameters and then updates
     * this field.
     */
    public static int routePrinter;
    /**
     * Parameter 245, returned by both getSalesLimit and getMaxCopies.
     */
    public static int salesLimit;
    /**
     * Parameter 246; the loader assigns the same value to printCopies in one chained statement.
     */
    public static int routeUnitLimit;
    public static int param247;
    public static int param249;
    public static int param250;
    public static int param254;
    public static int param255;
    public static int param257;
    public static int param258;
    public static int param260;
    public static int param262;
    public static int param266;
    public static int param270;
    public static int param271;
    /**
     * Parameter 275 as text; after a load it is padded with "1" characters to at least nine
     * characters, while the constructor default is only six.
     */
    public static String routeAccessBits;
    public static int param277;
    public static int spareInt0;
    public static int param326;
    public static int param327;
    public static int param328;
    public static int param329;
    public static int param331;
    public static int param335;
    public static int param337;
    public static int param338;
    public static int param339;
    public static int param340;
    public static int param341;
    public static int param342;
    public static int param343;
    public static int param346;
    /**
     * This and the next two fields come straight from the RtRouteDetails row in getRouteDetails,
     * with no COALESCE, so they hold whatever text the column has.
     */
    public static String currentHhtVersion;
    public static String currentConfigVersion;
    public static String adminEmail;
    public static int param298;
    public static int param295;
    public static int param296;
    public static int param297;
    public static int param344;
    public static int param345;
    public static int param347;
    public static int param348;
    public static int param351;
    public static int param352;
    public static int param349;
    public static int param350;
    public static int param353;
    public static int param354;
    /**
     * Parameter 355, returned by getRouteStockMode.
     */
    public static int routeStockMode;
    public static int param356;
    public static int param357;
    /**
     * Parameter 359, which has no param359 field of its own; getRouteTimeout returns it.
     */
    public static int routeTimeout;
    public static int param358;
    public static int param360;
    public static int param361;
    public static int param363;
    /**
     * Parameter 364 is read with getInt and then widened to float, so this field only receives
     * whole numbers from a load.
     */
    public static float param364;
    /**
     * Copied from the Description column of the route query; reset to an empty string by the
     * Context constructor.
     */
    public static String description;
    public static int param378;
    public static int param301;
    public static int param279;
    /**
     * Parameter 280, returned by getRouteCreditTerm.
     */
    public static int routeCreditTerm;
    public static int param281;
    public static int param282;
    public static int param283;
    public static int param284;
    public static int param285;
    public static int param286;
    /**
     * Parameter 287 as text; the loader swaps strings shorter than eight characters for
     * "11111111", and route type 10 forces "01000000".
     */
    public static String displayBits;
    public static int param288;
    public static int param289;
    public static int param290;
    public static int param291;
    public static int param292;
    public static int param293;
    public static int param294;
    public static int param300;
    public static int param302;
    public static int param303;
    public static int param304;
    public static int param305;
    public static int param306;
    public static int param307;
    public static int param308;
    /**
     * Starts at 5 through this initializer, and the Context constructor sets the same 5 again, so
     * a missing row 309 leaves 5.
     */
    public static int param309 = 5;
    /**
     * Parameter 310, default 1 from the Context constructor; returned by getRouteSequence.
     */
    public static int routeSequence;
    public static int param311;
    public static int param312;
    public static int param313;
    public static int param314;
    /**
     * Parameter 315, returned by getRouteDiscount.
     */
    public static int routeDiscount;
    public static int param316;
    public static int param317;
    /**
     * Parameter 318, returned by getRouteMode.
     */
    public static int routeMode;
    public static int param319;
    public static int param320;
    public static int param322;
    public static int param323;
    public static int param324;
    public static int param325;
    public static int param365;
    public static int param371;
    public static int param370;
    public static int param375;
    public static int param367;
    public static int param368;
    public static int param369;
    public static int param372;
    public static int param373;
    public static int param374;
    public static int param377;
    public static int param379;
    public static int param380;
    public static int param382;
    public static int param383;
    public static int param336;
    public static int param384;
    public static int param385;
    /**
     * Copied from RtRouteDetails.DeviceUID. The Context constructor does not reset it, so it keeps
     * the value from the last getRouteDetails, or null before the first one.
     */
    public static String deviceUid;
    /**
     * Parameter 388 (not 387, which fills param387); returned by getRouteTax.
     */
    public static int routeTax;
    public static int param387;
    public static int param376;
    public static int param389;
    /**
     * Parameter 392; getRouteFlag returns this field.
     */
    public static int param392;
    /**
     * Parameter 393 is kept as text, so its constructor default is the string "0" rather than a
     * number.
     */
    public static String param393;
    public static int param394;
    public static int param395;
    /**
     * Read with Cursor.getInt from a COALESCE(PricingKey, 0) column, so a NULL key becomes 0.
     */
    public static int pricingKey;
    /**
     * Parameter 396, returned by getRouteCapacity.
     */
    public static int routeCapacity;
    public static int param399;
    public static int param397;
    /**
     * Parameter 400; the Context constructor sets 1, so a load without that row reports status 1.
     */
    public static int routeStatus;

    // Settings read by the screens; they keep these defaults until a load assigns them.
    public static int addLimitMode = 0;
    public static String advancedSettingsPassword = "";
    public static int allocationMode = 0;
    public static int allowExcessAmount = 0;
    public static int allowExcessCollection = 0;
    public static int amountEntryMode = 0;
    public static int applyPromotions = 0;
    public static int autoDocNumbering = 0;
    public static int autoFillAmount = 0;
    public static int autoGeocodeAlertMode = 0;
    public static int autoGeoCodeMode = 0;
    public static int autoGeocodeMode = 0;
    public static int autoNumbering = 0;
    public static int autoOpenCustomerMenu = 0;
    public static int autoOutLoad = 0;
    public static int autoUploadEnabled = 0;
    public static int b2bCustomerEnabled = 0;
    public static int b2bDashboardEnabled = 0;
    public static int b2bEnabled = 0;
    public static int backPromptEnabled = 0;
    public static int barcodeScanMode = 0;
    public static int beatByName = 0;
    public static int beatFilterEnabled = 0;
    public static int beatFilterMode = 0;
    public static int beatMode = 0;
    public static String beatName = "";
    public static int beatNameMode = 0;
    public static int beatReviewMode = 0;
    public static int beatSelectionFlag = 0;
    public static int beatSelectionMode = 0;
    public static int beatTargetMode = 0;
    public static int beatWiseRoute = 0;
    public static int bluetoothScannerMode = 0;
    public static int btScannerEnabled = 0;
    public static int calculatorMode = 0;
    public static int cancelPasswordMode = 0;
    public static int capMode = 0;
    public static int capQuotaEnabled = 0;
    public static int capQuotaMode = 0;
    public static int captureCustomerGps = 0;
    public static int cashFlag = 0;
    public static int cashierSignMode = 0;
    public static int cashierSignRequired = 0;
    public static int categoryRestrictionMode = 0;
    public static int checkerCompleted = 0;
    public static int checkerEnabled = 0;
    public static int checkerFlowType = 0;
    public static int checkerLoginEnabled = 0;
    public static int checkerRequired = 0;
    public static int checkerSignModeA = 0;
    public static int checkerSignModeB = 0;
    public static int chequeOption = 0;
    public static String code = "";
    public static int collectionCopies = 0;
    public static int collectionDisplayMode = 0;
    public static int collectionMode = 0;
    public static int collectionType = 0;
    public static int collectionWithoutInvoice = 0;
    public static int countryId = 0;
    public static int countryType = 0;
    public static int csqFlag = 0;
    public static int customerDraftsUploadFlag = 0;
    public static int customerMode = 0;
    public static int customizationId = 0;
    public static int dailyCustomerLimit = 0;
    public static int dateEditable = 0;
    public static int dayOffset = 0;
    public static String dbManager = "";
    public static int defaultPricingKey = 0;
    public static int deliveryChallanEnabled = 0;
    public static int deliveryDateEditable = 0;
    public static int deliveryDateEditMode = 0;
    public static int deliveryDateEnabled = 0;
    public static int deviationCheckFlag = 0;
    public static int deviationFlag = 0;
    public static int deviationMode = 0;
    public static String displayFlags = "000";
    public static int displayFullRow = 0;
    public static int displayMode = 0;
    public static int doneCheckMode = 0;
    public static int dotLayoutMode = 0;
    public static int draftDocumentEnabled = 0;
    public static int draftInvoiceMode = 0;
    public static int draftPriceListEnabled = 0;
    public static int draftPriceListMode = 0;
    public static int dynamicPasswordMode = 0;
    public static int editMode = 0;
    public static int endRoundMode = 0;
    public static int eodSyncAlert = 0;
    public static int eodSyncMode = 0;
    public static int existingAddLimit = 0;
    public static int extraCollection = 0;
    public static int fabMode = 0;
    public static String featureFlags = "000000";
    public static int flowEnabled = 0;
    public static int forceDocumentPrint = 0;
    public static int forceGps = 0;
    public static int forceGpsMode = 0;
    public static int forceOrder = 0;
    public static int gateKeeperEnabled = 0;
    public static int gateKeeperSignModeA = 0;
    public static int gateKeeperSignModeB = 0;
    public static int geoCodeMode = 0;
    public static int geocodeMode = 0;
    public static int gpsCheckEnabled = 0;
    public static int gpsCheckMode = 0;
    public static int gpsMode = 0;
    public static int gpsRequired = 0;
    public static int groupingLevel = 0;
    public static int groupMode = 0;
    public static int hideListDivider = 0;
    public static int hierarchyMode = 0;
    public static int immediateLoadEnabled = 0;
    public static int includePendingOrders = 0;
    public static int inLoadType = 0;
    public static int inOutLoadMode = 0;
    public static int inventoryLoadDisabled = 0;
    public static int inviteMode = 0;
    public static String invoicePrefix = "";
    public static int invoiceReceiptOpen = 0;
    public static int invoiceSelection = 0;
    public static int invoiceSelectionMode = 0;
    public static int isMainApp = 0;
    public static int jointVisitEnabled = 0;
    public static int journeyDateEditable = 0;
    public static int journeyDateEditMode = 0;
    public static int journeyDateEnabled = 0;
    public static String journeyPassword = "";
    public static String journeySetupPassword = "";
    public static int keyboardStyle = 0;
    public static int keypadMode = 0;
    public static int keypadOption = 0;
    public static int keypadStyle = 0;
    public static int lagMode = 0;
    public static int leftOverEnabled = 0;
    public static int levelMode = 0;
    public static int licenseNumber1 = 0;
    public static int loadCheckMode = 0;
    public static int loadInCheckEnabled = 0;
    public static int loadInChecker = 0;
    public static int loadInCheckerSign = 0;
    public static int loadInGateKeeperSign = 0;
    public static int loadInMode = 0;
    public static int loadInSalesmanSign = 0;
    public static int loadOnceAtStartDay = 0;
    public static int loadOutCheckerSign = 0;
    public static int loadOutGateKeeperSign = 0;
    public static int loadOutMode = 0;
    public static int loadOutPrintEnabled = 0;
    public static int loadOutRequired = 0;
    public static int loadOutSalesmanSign = 0;
    public static int loadRequestEditMode = 0;
    public static int loadSheetEnabled = 0;
    public static int loadSheetMode = 0;
    public static double locationAccuracyLimit = 0;
    public static int locationTrackingInterval = 0;
    public static int loyaltyMode = 0;
    public static int mandatoryCheckMode = 0;
    public static int masterGeoCodeMode = 0;
    public static int maxCustomers = 0;
    public static int maxPrintCopies = 0;
    public static int maxReferences = 0;
    public static int messagingEnabled = 0;
    public static int mmtEnabled = 0;
    public static int navigationMode = 0;
    public static int newAddLimit = 0;
    public static int newCustomerTabEnabled = 0;
    public static int nonPjpCheckEnabled = 0;
    public static int nonPjpCustomerLimit = 0;
    public static int nonPjpOutletLimit = 0;
    public static int noSaleReasonMode = 0;
    public static int noSalesBackPromptEnabled = 0;
    public static int notificationsEnabled = 0;
    public static int odometerEnabled = 0;
    public static int odometerMode = 0;
    public static int onAccountMode = 0;
    public static int oosMandatoryMode = 0;
    public static int openOrderFlag = 0;
    public static int orderApprovalMode = 0;
    public static int orderDateMode = 0;
    public static int orderEntryMode = 0;
    public static int orderMode = 0;
    public static int orderRequestEnabled = 0;
    public static int orderSyncEnabled = 0;
    public static int outLoadDownload = 0;
    public static int outLoadType = 0;
    public static int overpayPromptMode = 0;
    public static String overSellPercent = "";
    public static int passwordMode = 0;
    public static int pendingBalanceMode = 0;
    public static int pendingInvoiceAllowed = 0;
    public static int pendingInvoiceCheck = 0;
    public static int photoCaptureMode = 0;
    public static int photoMode = 0;
    public static int physicalInventoryEnabled = 0;
    public static int pictureMode = 0;
    public static int piEnabled = 0;
    public static String pjpCode = "";
    public static int pjpEnabled = 0;
    public static int poReferenceMode = 0;
    public static int postDatedChequeMode = 0;
    public static int prefillDueAmount = 0;
    public static int preOrderDocumentEnabled = 0;
    public static int preOrderFlag = 0;
    public static int preOrderMode = 0;
    public static int preOrderPriceListEnabled = 0;
    public static int presalesMode = 0;
    public static int presoldSalesMode = 0;
    public static int previousTrnAllowed = 0;
    public static int printCopies = 0;
    public static int printerType = 0;
    public static int printLoadSheetRequired = 0;
    public static int printLockMode = 0;
    public static int profileActionMode = 0;
    public static int promoMode = 0;
    public static int promotionOnReturns = 0;
    public static int prospectAllowed = 0;
    public static int prospectMenuEnabled = 0;
    public static int quotaMode = 0;
    public static int reasonCodeEnabled = 0;
    public static int reasonCodeMode = 0;
    public static int receiptFlag = 0;
    public static int receiptMode = 0;
    public static int receiptType = 0;
    public static int reorderTags = 0;
    public static String reportEmail = "";
    public static int reportMode = 0;
    public static int restoreTotalMode = 0;
    public static int returnEditEnabled = 0;
    public static int returnsCommentMode = 0;
    public static int roundRestricted = 0;
    public static int roundStatus = 0;
    public static int routeCapQuota = 0;
    public static int routeCheckFlag = 0;
    public static int routeCheckMode = 0;
    public static int routeCurrentDateAllowed = 0;
    public static int routeEnabled = 0;
    public static int routeFlag = 0;
    public static int routeFlagI1 = 0;
    public static int routeIndicatorMode = 0;
    public static int routeKeypadMode = 0;
    public static int routeModeFlag = 0;
    public static int routeOption = 0;
    public static int routeOptionFlag = 0;
    public static int routeOrderMode = 0;
    public static int routeQuotaEnabled = 0;
    public static int routeSalesFlag = 0;
    public static int routeStartMode = 0;
    public static int routeStockCheck = 0;
    public static int routeType = 0;
    public static int row2Mode = 0;
    public static int salesmanRoundMode = 0;
    public static int salesmanSignModeA = 0;
    public static int salesmanSignModeB = 0;
    public static int salesmanSupportEnabled = 0;
    public static int salesmanSurveyFlag = 0;
    public static int salesmanSurveyMode = 0;
    public static int salesReferenceEnabled = 0;
    public static int scannerMode = 0;
    public static int screenFlowEnabled = 0;
    public static int searchHistoryEnabled = 0;
    public static int secondaryOrderEnabled = 0;
    public static int sendInvoiceMode = 0;
    public static int sequenceEnabled = 0;
    public static int sequenceMode = 0;
    public static int shortageInvoiceMode = 0;
    public static int showAllCustomers = 0;
    public static int showAllStatuses = 0;
    public static int showBeatName = 0;
    public static int showCsq = 0;
    public static int showCustomerStock = 0;
    public static int showDenominations = 0;
    public static int showInactiveCustomers = 0;
    public static int showLineCount = 0;
    public static int showMapDirections = 0;
    public static int showPhoneIcon = 0;
    public static int showPromoColumn = 0;
    public static int showQuota = 0;
    public static int showQuotaInfo = 0;
    public static int showSkuCount = 0;
    public static int showSoAchieved = 0;
    public static int showStockTakenMessage = 0;
    public static int showTitleSection = 0;
    public static int showVolumeDiscount = 0;
    public static int showWarehouseCode = 0;
    public static int showWarehouseName = 0;
    public static int signatureMode = 0;
    public static int soqGroupMode = 0;
    public static int spareIntOneFlag = 0;
    public static int splitRouteEnabled = 0;
    public static int spoilEnabled = 0;
    public static int spoilsEnabled = 0;
    public static int startDayFlag = 0;
    public static int statusFlag = 0;
    public static int stockCaptureMode = 0;
    public static int stockCheckByHierarchy = 0;
    public static int stockCheckFlag = 0;
    public static int stockColumnEnabled = 0;
    public static int stockImagesUploadFlag = 0;
    public static int stockLimitMode = 0;
    public static int stockMandatory = 0;
    public static int stockRequestEnabled = 0;
    public static int stockRequestMode = 0;
    public static int stockSourceMode = 0;
    public static int stockTakeAtHierarchyLevel = 0;
    public static int stockTakeFilter = 0;
    public static int stockTakeScope = 0;
    public static int surveyMode = 0;
    public static int surveyRequired = 0;
    public static int suspendMandConfigType = 0;
    public static int syncMode = 0;
    public static int targetAchievementFlag = 0;
    public static int taxMode = 0;
    public static int toggleMode = 0;
    public static int transactionType = 0;
    public static int transferEnabled = 0;
    public static int transientClicksUploadFlag = 0;
    public static int undeliveredReasonMode = 0;
    public static int unplannedCustomerLimit = 0;
    public static int updateOrderControl = 0;
    public static int useCheckDigit = 0;
    public static int usePreLoadSheet = 0;
    public static int vanStockEnabled = 0;
    public static int vanStockMode = 0;
    public static int visitMode = 0;
    public static int voidPasswordMode = 0;
    public static int voidStatus = 0;
    public static int walletFlag = 0;
    public static int walletMode = 0;
    public static int warehouseActive = 0;
    public static int warehouseEnabled = 0;
    public static int warehouseSelectEnabled = 0;

    private static int formattedTextFlag = 0;
    private static int overSellFlag = 0;
    private static int salesDetailMode = 0;
    private static int stockFlag = 0;
    private static int usedCredit = 0;
    private static int volumeDiscountMode = 0;

    /**
     * Every instance built with a Context resets all static settings to their defaults and
     * replaces the static context and app. Constructing one after a load therefore discards the
     * loaded route. The application context must be an VelmetixPreSalesMain, or the cast throws
     * ClassCastException.
     */
    public RouteSettings(Context context) {
        // Static assignment: every later static call that needs a context, such as getRouteDetails
        // and setRoutePrinter, uses the one from the most recent Context constructor.
        RouteSettings.context = context;
        VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) context.getApplicationContext();
        app = velmetixPreSalesMain;
        routeNumber = 0;
        routeCode = "";
        // Most text fields reset below share this one empty string, so they read as "" rather than
        // null until a load replaces them.
        String str = "";
        routeName = str;
        routeNameA = str;
        maxLoadLimit = 0.0;
        warehouseId = 0;
        creditLimit = 0.0;
        param201 = 0;
        param202 = 0;
        param203 = 0;
        param204 = 0;
        param205 = 0;
        param206 = 0;
        param207 = 0;
        param208 = 0;
        param209 = 0;
        param210 = 0;
        param211 = 0;
        param212 = 0;
        param213 = 0;
        param214 = 0;
        cashEnabled = 0;
        param220 = 0;
        cashLimit = 0;
        param225 = 0;
        param226 = 0;
        param227 = 0;
        param229 = 0;
        param230 = 0;
        param231 = 0;
        param232 = 0;
        param233 = 0;
        param234 = 0;
        param235 = 0;
        param236 = 0;
        printerFlag = str;
        param239 = str;
        param242 = 0;
        routePrinter = 0;
        salesLimit = 0;
        // Clears routeUnitLimit and printCopies together; row 246 later sets both to one value,
        // which keeps them equal as far as this class is concerned.
        printCopies = routeUnitLimit = 0;
        param247 = 0;
        param249 = 0;
        param250 = 0;
        param254 = 0;
        param255 = 0;
        param257 = 0;
        param258 = 0;
        param260 = 0;
        param262 = 0;
        param266 = 0;
        param270 = 0;
        param271 = 0;
        // Six-character default; the nine-character padding runs only when row 275 is loaded, so
        // code reading this default sees six bits.
        routeAccessBits = "111110";
        param277 = 0;
        spareInt0 = 0;
        param326 = 0;
        param327 = 0;
        param328 = 0;
        param329 = 0;
        param331 = 0;
        param335 = 0;
        param337 = 0;
        // A few parameters default to 1 instead of 0 (338 here, and 345, 356, 301, 281, 313, 380,
        // 383, 389, 399, routeSequence and routeStatus below), and 357 defaults to 10; a load
        // without their rows leaves these values in place.
        param338 = 1;
        param339 = 0;
        param340 = 0;
        param341 = 0;
        param342 = 0;
        param343 = 0;
        param346 = 0;
        currentHhtVersion = str;
        currentConfigVersion = str;
        adminEmail = str;
        param298 = 0;
        param295 = 0;
        param296 = 0;
        param297 = 0;
        param344 = 0;
        param345 = 1;
        param347 = 0;
        param348 = 0;
        param351 = 0;
        param352 = 0;
        param349 = 0;
        param353 = 0;
        param354 = 0;
        routeStockMode = 0;
        param356 = 1;
        param357 = 10;
        routeTimeout = 0;
        param358 = 0;
        param360 = 0;
        param361 = 0;
        param363 = 0;
        param364 = 0.0f;
        description = str;
        param378 = 0;
        param301 = 1;
        param279 = 0;
        routeCreditTerm = 0;
        param281 = 1;
        param282 = 0;
        param283 = 0;
        param284 = 0;
        param285 = 0;
        param286 = 0;
        // Eight ones, the same string that case 287 substitutes when a loaded value is shorter
        // than eight characters.
        displayBits = "11111111";
        param288 = 0;
        param289 = 0;
        param290 = 0;
        param291 = 0;
        param292 = 0;
        param293 = 0;
        param294 = 0;
        param300 = 0;
        param302 = 0;
        param303 = 0;
        param304 = 0;
        param305 = 0;
        param306 = 0;
        param307 = 0;
        param308 = 0;
        // Matches the field initializer, so param309 is 5 both before the first Context
        // constructor and after each one.
        param309 = 5;
        routeSequence = 1;
        param311 = 0;
        param312 = 0;
        param313 = 1;
        param314 = 0;
        routeDiscount = 0;
        param316 = 0;
        param317 = 0;
        routeMode = 0;
        param319 = 0;
        param320 = 0;
        param322 = 0;
        param323 = 0;
        param324 = 0;
        param325 = 0;
        param365 = 0;
        param371 = 0;
        param370 = 0;
        param375 = 0;
        param367 = 0;
        param368 = 0;
        param369 = 0;
        param372 = 0;
        param373 = 0;
        param374 = 0;
        param377 = 0;
        param379 = 0;
        param380 = 1;
        param382 = 0;
        param383 = 1;
        param336 = 0;
        param384 = 0;
        param385 = 0;
        routeTax = 0;
        param387 = 0;
        param376 = 0;
        param389 = 1;
        param392 = 0;
        // Text default "0" because parameter 393 is read with getString, unlike its numeric
        // neighbours.
        param393 = "0";
        param394 = 0;
        param395 = 0;
        pricingKey = 0;
        routeCapacity = 0;
        param399 = 1;
        param397 = 0;
        // The last reset; routeStatus stays 1 unless a row with ParameterID 400 is loaded.
        routeStatus = 1;
    }

    /**
     * Returns the padded string (nine or more characters) after a load that had row 275, or the
     * six-character constructor default otherwise.
     */
    public static String getRouteAccessBits() {
        return routeAccessBits;
    }

    /**
     * Returns at least eight characters after row 287 is loaded; the constructor default is also
     * eight.
     */
    public static String getDisplayBits() {
        return displayBits;
    }

    /**
     * Same field that getMaxCopies returns.
     */
    public static int getSalesLimit() {
        return salesLimit;
    }

    /**
     * 1 after a Context constructor, until row 400 replaces it.
     */
    public static int getRouteStatus() {
        return routeStatus;
    }

    /**
     * Same value as printCopies after a load, since row 246 sets both fields.
     */
    public static int getRouteUnitLimit() {
        return routeUnitLimit;
    }

    /**
     * Reads param392, the field filled from ParameterID 392.
     */
    public static int getRouteFlag() {
        return param392;
    }

    /**
     * Parameter 318, or 0 from the constructor.
     */
    public static int getRouteMode() {
        return routeMode;
    }

    /**
     * Empty string until getRouteDetails finds a route row.
     */
    public static String getRouteCode() {
        return routeCode;
    }

    public static void getRouteDetails() {
        try {
            // The INNER JOIN keeps only routes that also appear in RtRouteControl. With no
            // matching row, no route field changes, but the parameter load below still runs.
            // COALESCE turns a NULL RouteNameA, WarehouseID, CreditLimit, ExposureLimit or
            // PricingKey into an empty string or 0.
            Cursor cursor = app.database.query("SELECT A.RouteNumber, A.RouteCode, A.RouteName, COALESCE(A.RouteNameA, '') AS RouteNameA, A.MaxLoadLimit, COALESCE(A.WarehouseID, 0) AS WarehouseID,COALESCE(A.CreditLimit, 0) AS CreditLimit, COALESCE(A.ExposureLimit, 0) AS ExposureLimit, A.CurrentHHTVersion,A.CurrentConfigVersion, A.AdminEmail, A.Description,A.DeviceUID,COALESCE(A.PricingKey,0) AS PricingKey FROM RtRouteDetails AS A INNER JOIN RtRouteControl AS B ON A.RouteNumber = B.RouteNumber");
            if (cursor != null) {
                // Only the first row is read, even if the join returns more than one.
                if (cursor.moveToFirst()) {
                    routeNumber = AppUtils.toInt(cursor.getString(cursor.getColumnIndexOrThrow("RouteNumber")));
                    routeCode = cursor.getString(cursor.getColumnIndexOrThrow("RouteCode"));
                    routeName = cursor.getString(cursor.getColumnIndexOrThrow("RouteName"));
                    routeNameA = cursor.getString(cursor.getColumnIndexOrThrow("RouteNameA"));
                    maxLoadLimit = AppUtils.toDouble(cursor.getString(cursor.getColumnIndexOrThrow("MaxLoadLimit")));
                    warehouseId = AppUtils.toInt(cursor.getString(cursor.getColumnIndexOrThrow("WarehouseID")));
                    creditLimit = AppUtils.toDouble(cursor.getString(cursor.getColumnIndexOrThrow("CreditLimit")));
                    AppUtils.toDouble(cursor.getString(cursor.getColumnIndexOrThrow("ExposureLimit")));
                    currentHhtVersion = cursor.getString(cursor.getColumnIndexOrThrow("CurrentHHTVersion"));
                    currentConfigVersion = cursor.getString(cursor.getColumnIndexOrThrow("CurrentConfigVersion"));
                    adminEmail = cursor.getString(cursor.getColumnIndexOrThrow("AdminEmail"));
                    description = cursor.getString(cursor.getColumnIndexOrThrow("Description"));
                    deviceUid = cursor.getString(cursor.getColumnIndexOrThrow("DeviceUID"));
                    pricingKey = cursor.getInt(cursor.getColumnIndexOrThrow("PricingKey"));
                }
                cursor.close();
            }
            // Runs after the cursor is closed, and also when the query returned no row or a null
            // cursor. The -1 selects the location/route parameter query. It passes the static
            // context, so a Context constructor must have run first.
            loadRouteParameters(-1, context);
        } catch (Exception e) {
            // An exception in the query or the row reads skips the parameter load, because that
            // call sits in the same try. An exception thrown by loadRouteParameters before its own
            // try, such as a null context, is logged here as well.
            AppHelper.logException("getRouteDetails", e, TAG);
        }
    }

    public static String getRouteName() {
        return routeName;
    }

    public static int getRouteNumber() {
        return routeNumber;
    }
    /**
     * Parameter 243, also updated by setRoutePrinter after a successful database write.
     */
    public static int getRoutePrinter() {
        return routePrinter;
    }
    public static int getPrinterType() {
        return routePrinter;
    }
    public static int getPrinterId() {
        return routePrinter;
    }
    public static int getFormattedTextFlag() {
        return formattedTextFlag;
    }
    // The copy limit and the copies per print are parameters 245 and 246 (getSalesLimit and
    // getRouteUnitLimit, as the other print tabs read them).
    public static int getMaxCopies() {
        return salesLimit;
    }
    public static int getOverSellFlag() {
        return overSellFlag;
    }
    public static int getPrintCopies() {
        return routeUnitLimit;
    }
    public static int getSalesDetailMode() {
        return salesDetailMode;
    }
    public static int getStockFlag() {
        return stockFlag;
    }
    public static int getUsedCredit() {
        return usedCredit;
    }
    public static int getVolumeDiscountMode() {
        return volumeDiscountMode;
    }

    /**
     * Applies parameter rows to the static fields. A businessTypeLoad of -1 reads location
     * parameters overridden by route parameters. Any other value reads RtBusinessTypeParameters
     * for that business type, the category filter and the current route type, and falls back to
     * the location/route rows when nothing matches. Fields without a row keep their current
     * values, so a load never resets anything; build a Context instance first when defaults are
     * wanted.
     */
    public static void loadRouteParameters(int businessTypeLoad, Context context) {
        // The passed context, not the static one, supplies app here, so the method works with any
        // context whose application is a VelmetixPreSalesMain; otherwise the cast throws before
        // the try below.
        VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) context.getApplicationContext();
        app = velmetixPreSalesMain;
        // The map is a snapshot taken before the loop, so ID 278 sees the
        // preference as it was when loading started.
        SharedPreferences app_preferences = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        Map<String, ?> prefs = app_preferences.getAll();
        app_preferences.edit();
        Cursor cursor = null;
        try {
            try {
                String sql = "";
                if (businessTypeLoad == -1) {
                    // LEFT JOIN from the location parameters: an ID with a route row takes the
                    // route value, an ID with only a location row keeps the location value, and an
                    // ID that exists only in RtRouteParameters is not returned. This query has no
                    // ORDER BY.
                    sql = "SELECT COALESCE(B.ParameterID, A.ParameterID) AS ParameterID, COALESCE(B.ParameterValue, A.ParameterValue) AS ParameterValue FROM RtLocationParameters AS A LEFT JOIN RtRouteParameters AS B ON A.ParameterID = B.ParameterID ";
                } else {
                    // Rows whose BusinessType or RouteType is NULL apply to every business or
                    // route type. When a specific row and a NULL row share an ID, both come back
                    // and the one read last sets the field, because ORDER BY ParameterID does not
                    // order rows that share an ID. The category clause is appended directly after
                    // the closing parenthesis.
                    StringBuilder append = new StringBuilder().append("SELECT ParameterID, ParameterValue FROM RtBusinessTypeParameters WHERE (BusinessType = ").append(businessTypeLoad).append(" OR BusinessType IS NULL) ").append(DbCommon.getCategoryFilterClause(context)).append(" AND (RouteType = ").append(RouteControlRepository.getRouteType()).append(" OR RouteType IS NULL) ");
                    sql = append.append("ORDER BY ParameterID").toString();
                }
                // Cursor is declared outside the try blocks so that both closing paths below can
                // reach whichever query ran last.
                cursor = app.database.query(sql);
                // Fall back to the location/route parameters when the business type has none
                if (cursor == null || cursor.getCount() == 0) {
                    // Closes the empty result before the variable is reassigned; without this the
                    // first cursor would stay open.
                    if (cursor != null) {
                        cursor.close();
                    }
                    // With businessTypeLoad -1 and an empty result, this runs the same query a
                    // second time and the loop below then sees no rows.
                    cursor = app.database.query("SELECT COALESCE(B.ParameterID, A.ParameterID) AS ParameterID, COALESCE(B.ParameterValue, A.ParameterValue) AS ParameterValue FROM RtLocationParameters AS A LEFT JOIN RtRouteParameters AS B ON A.ParameterID = B.ParameterID ");
                }
                // Rows are applied in cursor order, and a later row with the same ID overwrites
                // the field written by an earlier one.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // ParameterID is read with getInt. IDs without a case, for example 276,
                        // 362, 386, 390, 391 and 398, fall to default and change nothing.
                        switch (cursor.getInt(cursor.getColumnIndex("ParameterID"))) {
                            case 201:
                                // Integer values come from Cursor.getInt, so text stored in
                                // ParameterValue is converted by SQLite's own numeric conversion
                                // rules.
                                param201 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 202:
                                param202 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 203:
                                param203 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 204:
                                param204 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 205:
                                param205 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 206:
                                param206 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 207:
                                param207 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 208:
                                param208 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 209:
                                param209 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 210:
                                param210 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                // Values above 2 become 1; for example 5 gives param210 = 1, while
                                // 0, 1, 2 and negative values pass unchanged.
                                if (param210 > 2) {
                                    param210 = 1;
                                    break;
                                } else {
                                    // In a do-while, continue jumps to the moveToNext() condition,
                                    // so it ends this row exactly as break does.
                                    continue;
                                }
                            case 211:
                                param211 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 212:
                                param212 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 213:
                                param213 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 214:
                                param214 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 215:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 216:
                                cashEnabled = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 217:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 218:
                                // charAt(0) throws on an empty string, and a null value throws as
                                // well; either exception ends the whole loop through the catch
                                // below.
                                cursor.getString(cursor.getColumnIndex("ParameterValue")).charAt(0);
                                break;
                            case 219:
                                cursor.getString(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 220:
                                param220 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 221:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 222:
                                cursor.getString(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 223:
                                cashLimit = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 224:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 225:
                                param225 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 226:
                                param226 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 227:
                                param227 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 228:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 229:
                                param229 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 230:
                                param230 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 231:
                                param231 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 232:
                                param232 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 233:
                                param233 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 234:
                                param234 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 235:
                                param235 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 236:
                                param236 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 237:
                                printerFlag = cursor.getString(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 238:
                                cursor.getString(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 239:
                                param239 = cursor.getString(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 240:
                                cursor.getString(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 241:
                                cursor.getString(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 242:
                                param242 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 243:
                                // ID 243 is the row that setRoutePrinter writes, so after a save
                                // the next location/route load returns the saved printer wherever
                                // RtRouteParameters holds that row.
                                routePrinter = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 244:
                                cursor.getString(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 245:
                                salesLimit = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 246:
                                // One value fills both fields; getRouteUnitLimit and
                                // getPrintCopies read it back.
                                printCopies = routeUnitLimit = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 247:
                                param247 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 248:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 249:
                                param249 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 250:
                                param250 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 251:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 252:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 253:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 254:
                                param254 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 255:
                                param255 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 256:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 257:
                                param257 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 258:
                                param258 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 259:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 260:
                                param260 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 261:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 262:
                                param262 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 263:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 264:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 265:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 266:
                                param266 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 267:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 268:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 269:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 270:
                                param270 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 271:
                                param271 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 272:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 273:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 274:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 275:
                                routeAccessBits = cursor.getString(cursor.getColumnIndex("ParameterValue"));
                                // Pad the access bit string to 9 characters with "1"
                                if (routeAccessBits.length() < 9) {
                                    // Example: "11010" has length 5, so rpl is 4 and the result is
                                    // "110101111". Strings of nine or more characters are kept
                                    // whole and longer ones are not cut. A null value throws on
                                    // length() and ends the loop.
                                    int rpl = 9 - routeAccessBits.length();
                                    for (int i = 0; i < rpl; i++) {
                                        routeAccessBits += "1";
                                    }
                                    break;
                                } else {
                                    // Same effect as break: the do-while moves on to the next row.
                                    continue;
                                }
                            case 277:
                                param277 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 278:
                                // A non-empty DEFAULTUOM preference overrides the stored parameter
                                if (prefs.get("DEFAULTUOM") == null || (prefs.get("DEFAULTUOM") != null && prefs.get("DEFAULTUOM").toString().length() == 0)) {
                                    // Taken when the DEFAULTUOM key is missing or its text is
                                    // empty. Parameter 278 then writes the stored value into
                                    // AppHelper.defaultUom rather than into a field of this class.
                                    AppHelper.defaultUom = cursor.getString(cursor.getColumnIndex("ParameterValue"));
                                    break;
                                } else {
                                    // String.valueOf gives the preference's text form, so a stored
                                    // Integer 3 becomes "3".
                                    AppHelper.defaultUom = String.valueOf(prefs.get("DEFAULTUOM"));
                                    break;
                                }
                            case 279:
                                param279 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 280:
                                routeCreditTerm = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 281:
                                param281 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                // Route types 6 and 12 force param281 to 1 whatever the stored
                                // value. The route type comes from RouteControlRepository at this
                                // moment, so it must be set before parameters load.
                                if (RouteControlRepository.getRouteType() != 6 && RouteControlRepository.getRouteType() != 12) {
                                    break;
                                } else {
                                    param281 = 1;
                                    break;
                                }
                            case 282:
                                param282 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 283:
                                param283 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 284:
                                param284 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 285:
                                param285 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 286:
                                param286 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 287:
                                displayBits = cursor.getString(cursor.getColumnIndex("ParameterValue"));
                                // getDisplayBits() returns the string just assigned, so this tests
                                // the loaded value: "1011" becomes "11111111". A null value throws
                                // here and ends the loop.
                                if (getDisplayBits().length() < 8) {
                                    displayBits = "11111111";
                                }
                                // Route type 10 replaces even a valid loaded string with
                                // "01000000". This runs only when row 287 is present, so a route
                                // type 10 load without that row keeps the previous displayBits.
                                if (RouteControlRepository.getRouteType() == 10) {
                                    displayBits = "01000000";
                                    break;
                                } else {
                                    break;
                                }
                            case 288:
                                param288 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 289:
                                param289 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 290:
                                param290 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 291:
                                param291 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 292:
                                param292 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                // param292 = 1 also sets param229 and param230 to 1. A later row
                                // for 229 or 230 would overwrite them again. The business-type
                                // query orders by ParameterID, which puts those IDs before 292;
                                // the location query gives no such order.
                                if (param292 == 1) {
                                    param230 = 1;
                                    param229 = 1;
                                    break;
                                } else {
                                    break;
                                }
                            case 293:
                                param293 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 294:
                                param294 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 295:
                                param295 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 296:
                                param296 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 297:
                                param297 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 298:
                                param298 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 299:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 300:
                                param300 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                // For route types 6 and 12, resetRouteFlag sets param300 back to 0
                                // right after it is read, so those types end the load with 0
                                // whenever row 300 is present.
                                if (RouteControlRepository.getRouteType() != 6 && RouteControlRepository.getRouteType() != 12) {
                                    break;
                                } else {
                                    resetRouteFlag();
                                    break;
                                }
                            case 301:
                                param301 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 302:
                                param302 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 303:
                                param303 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 304:
                                param304 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 305:
                                param305 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 306:
                                param306 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 307:
                                param307 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 308:
                                param308 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 309:
                                param309 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 310:
                                routeSequence = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 311:
                                param311 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 312:
                                param312 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 313:
                                param313 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 314:
                                param314 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 315:
                                routeDiscount = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 316:
                                param316 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 317:
                                param317 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 318:
                                routeMode = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 319:
                                param319 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 320:
                                param320 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 321:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 322:
                                param322 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 323:
                                param323 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 324:
                                param324 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 325:
                                param325 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 326:
                                param326 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 327:
                                param327 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 328:
                                param328 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 329:
                                param329 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 330:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 331:
                                param331 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 332:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 333:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 334:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 335:
                                param335 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 336:
                                param336 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 337:
                                param337 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 338:
                                param338 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 339:
                                param339 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 340:
                                param340 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 341:
                                param341 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 342:
                                param342 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 343:
                                param343 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 344:
                                param344 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 345:
                                param345 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 346:
                                param346 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 347:
                                param347 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 348:
                                param348 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 349:
                                param349 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 350:
                                param350 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 351:
                                param351 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 352:
                                param352 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 353:
                                param353 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 354:
                                param354 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 355:
                                routeStockMode = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 356:
                                param356 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 357:
                                param357 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 358:
                                param358 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 359:
                                routeTimeout = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 360:
                                param360 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 361:
                                param361 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 363:
                                param363 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 364:
                                // getInt yields an integer before the cast, so a stored 2.5 ends
                                // up as 2.0f.
                                param364 = (float) cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 365:
                                param365 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 366:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 367:
                                param367 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 368:
                                param368 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 369:
                                param369 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 370:
                                param370 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 371:
                                param371 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 372:
                                param372 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 373:
                                param373 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 374:
                                param374 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 375:
                                param375 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 376:
                                param376 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 377:
                                param377 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 378:
                                param378 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 379:
                                param379 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 380:
                                param380 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 381:
                                cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 382:
                                param382 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 383:
                                param383 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 384:
                                param384 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 385:
                                param385 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 387:
                                param387 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 388:
                                routeTax = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 389:
                                param389 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 392:
                                param392 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 393:
                                param393 = cursor.getString(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 394:
                                param394 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 395:
                                param395 = cursor.getInt(cursor.getColumnIndex("ParameterValue"));
                                break;
                            case 396:
                                // IDs 396 to 400 use getColumnIndexOrThrow, which throws
                                // IllegalArgumentException for a missing column, and the catch
                                // logs it. The earlier cases use getColumnIndex, which returns -1
                                // instead.
                                routeCapacity = cursor.getInt(cursor.getColumnIndexOrThrow("ParameterValue"));
                                break;
                            case 397:
                                param397 = cursor.getInt(cursor.getColumnIndexOrThrow("ParameterValue"));
                                break;
                            case 399:
                                param399 = cursor.getInt(cursor.getColumnIndexOrThrow("ParameterValue"));
                                break;
                            case 400:
                                routeStatus = cursor.getInt(cursor.getColumnIndexOrThrow("ParameterValue"));
                                break;
                            default:
                                break;
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // Any exception ends the loop: rows already applied stay, later rows are skipped,
                // and nothing reaches the caller apart from the log entry.
                AppHelper.logException("getRouteParameters", e, TAG);
            }
        } catch (Throwable th) {
            // This handler only sees throwables that the inner catch lets through, meaning Errors
            // rather than Exceptions; it closes the cursor and rethrows.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            throw th;
        }
        // Normal path, also taken after a logged exception: the cursor from whichever query ran
        // last is closed here.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static int getRouteSalesLimit() {
        return routePrinter;
    }

    public static double getUsedRouteCredit() {
        double usedRouteCredit = 0.0d;
        try {
            // Sums CreditAmount minus ReceivedAmount over every RtRouteCredits row, and COALESCE
            // gives 0 for an empty table. Example: rows (100, 40) and (50, 50) give 60 + 0 = 60.
            return app.database.queryDouble("SELECT COALESCE(SUM(CreditAmount - ReceivedAmount),0) AS UsedCredit FROM RtRouteCredits");
        } catch (Exception e) {
            // A failed query returns 0.0, the same value as having no credit rows.
            AppHelper.logException("getUsedRouteCredit", e, "DbCreditControl");
            return usedRouteCredit;
        }
    }

    public static int getRouteTimeout() {
        return routeTimeout;
    }

    public static void resetRouteFlag() {
        // Sets param300 only; loadRouteParameters calls it for route types 6 and 12 after reading
        // row 300.
        param300 = 0;
    }

    public static void setRoutePrinter(int printer) {
        try {
            // Uses the static context, so it needs an earlier Context constructor; otherwise the
            // call throws here and the catch below handles it.
            VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) context.getApplicationContext();
            app = velmetixPreSalesMain;
            ContentValues cv = new ContentValues();
            cv.put("ParameterValue", Integer.valueOf(printer));
            // Writes ParameterID 243 in RtRouteParameters only. The field is set after the update,
            // so if the update throws, the cached routePrinter keeps its old value.
            app.database.update("RtRouteParameters", "ParameterID = 243", cv);
            routePrinter = printer;
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(context, "setRoutePrinter", e);
        }
    }

    public static void addXcUserListData(String jsonObject) {
        // A null argument returns at once with nothing logged.
        if (jsonObject != null) {
            try {
                // Expects an object holding an XcChatUserList array; a missing key makes
                // getJSONArray throw JSONException, which the catch below logs.
                JSONArray jsonArray = new JSONObject(jsonObject).getJSONArray("XcChatUserList");
                if (jsonArray != null) {
                    // Rows are inserted one at a time, so a failure part way through leaves the
                    // earlier rows in xcUserList.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject row = jsonArray.getJSONObject(i);
                        // UserID, UserName, UserType and QueueName are required: getInt and
                        // getString throw when they are absent, which ends the loop.
                        int userId = row.getInt("UserID");
                        String userName = row.getString("UserName");
                        // isNull is true both for a missing key and for JSON null, so this field
                        // and the five after it become an empty string in either case.
                        String description2 = row.isNull("Description") ? "" : row.getString("Description");
                        String phone = row.isNull("Phone") ? "" : row.getString("Phone");
                        String mobile = row.isNull("Mobile") ? "" : row.getString("Mobile");
                        String email = row.isNull("Email") ? "" : row.getString("Email");
                        String gender = row.isNull("Gender") ? "" : row.getString("Gender");
                        String roleName = row.isNull("RoleName") ? "" : row.getString("RoleName");
                        int userType = row.getInt("UserType");
                        String queueName = row.getString("QueueName");
                        // Text values pass through AppUtils.quoteNullableString, while UserID and
                        // UserType are concatenated as plain numbers.
                        String sqlXcUList = "INSERT INTO xcUserList (UserID, UserName, Description, Phone, Mobile, Email, Gender, RoleName, UserType, QueueName) VALUES(" + userId + "," + AppUtils.quoteNullableString(userName) + "," + AppUtils.quoteNullableString(description2) + "," + AppUtils.quoteNullableString(phone) + "," + AppUtils.quoteNullableString(mobile) + "," + AppUtils.quoteNullableString(email) + "," + AppUtils.quoteNullableString(gender) + "," + AppUtils.quoteNullableString(roleName) + "," + userType + "," + AppUtils.quoteNullableString(queueName) + ")";
                        app.database.execute(sqlXcUList);
                    }
                    return;
                }
                return;
            } catch (Exception e) {
                AppHelper.logException("addXCUserListData", e, "DBRouteDetails");
                return;
            }
        }
    }

    public static ArrayList<ChatListItem> getAllRouteDetails() {
        ArrayList<ChatListItem> chatUserList = new ArrayList<>();
        try {
            // One UNION of three sources: other routes (type 1, excluding routeNumber), xdUserList
            // users (type 2) and xcUserList queues (type 3), sorted by UserName. UNION drops rows
            // that match in all four columns. While routeNumber is still 0, every route whose
            // number is not 0 is listed.
            String chatUserSql = "SELECT RouteCode AS UserCode, RouteName AS UserName, COALESCE(RouteNameA, RouteName) AS UserNameA, 1 AS UserType  FROM RtRouteDetails WHERE RouteNumber != " + routeNumber + " UNION SELECT UserName AS UserCode, Description AS UserName, Description AS UserNameA, 2 AS UserType FROM xdUserList  UNION SELECT QueueName AS UserCode , UserName, Description AS UserNameA, 3 AS UserType FROM xcUserList ORDER BY UserName";
            Cursor chatUserCursor = app.database.query(chatUserSql);
            // The ALL entry is added only after the query returns, so it comes first in any
            // result. If the query throws, the list comes back empty.
            ChatListItem all = new ChatListItem();
            all.id = LocationSettings.locationCode + ".ALL";
            all.name = "ALL";
            all.detail = "ALL";
            all.type = 1;
            chatUserList.add(all);
            if (chatUserCursor != null) {
                String name = "UserName";
                String name2 = "UserNameA";
                String name3 = "UserCode";
                String name4 = "UserType";
                if (chatUserCursor.moveToFirst()) {
                    do {
                        ChatListItem chatUserListItem = new ChatListItem();
                        // Chat queue users (type 3) keep their queue name as id
                        if (chatUserCursor.getInt(chatUserCursor.getColumnIndex(name4)) == 3) {
                            chatUserListItem.id = chatUserCursor.getString(chatUserCursor.getColumnIndex(name3));
                        } else {
                            // Other types get the location code and an underscore: location L1 and
                            // route R05 give "L1_R05", whereas the ALL entry uses a dot, as in
                            // "L1.ALL".
                            chatUserListItem.id = LocationSettings.locationCode + "_" + chatUserCursor.getString(chatUserCursor.getColumnIndex(name3));
                        }
                        chatUserListItem.name = chatUserCursor.getString(chatUserCursor.getColumnIndex(name));
                        chatUserListItem.detail = chatUserCursor.getString(chatUserCursor.getColumnIndex(name2));
                        chatUserListItem.type = chatUserCursor.getInt(chatUserCursor.getColumnIndex(name4));
                        chatUserList.add(chatUserListItem);
                    } while (chatUserCursor.moveToNext());
                }
                chatUserCursor.close();
            }
        } catch (Exception e) {
            // After a failure the list still holds the entries built before it, and it is returned
            // rather than null.
            AppHelper.logException("getAllRouteDetails", e, "DbCreditControl");
        }
        return chatUserList;
    }

    public static int getCashLimit() {
        return cashLimit;
    }

    public static int getCashEnabled() {
        return cashEnabled;
    }

    public static int getRouteSequence() {
        return routeSequence;
    }

    public static int getRouteCapacity() {
        return routeCapacity;
    }

    public static int getRouteCreditTerm() {
        return routeCreditTerm;
    }

    public static int getRouteDiscount() {
        return routeDiscount;
    }

    public static int getRouteTax() {
        return routeTax;
    }

    public static int getRouteStockMode() {
        return routeStockMode;
    }

    /**
     * This and onFailure below are the two ConnectionListener callbacks, and both bodies are
     * empty.
     */
    @Override
    public void onSuccess() {
    }

    @Override
    public ListenableFuture c(float zoomRatio) {
        // zoomRatio is not used; the call returns whatever y.h_2.c holds at that moment.
        return y.h_2.c;
    }

    @Override
    public ListenableFuture a() {
        return y.f.d(new androidx.camera.core.impl.l_2());
    }

    @Override
    public ListenableFuture k() {
        return y.f.d(new androidx.camera.core.impl.l_2());
    }

    @Override
    public ListenableFuture j(v.w_2 action) {
        // The action argument is not used; each call passes a new v.x_2 to y.f.d.
        return y.f.d(new v.x_2());
    }

    @Override
    public void n(boolean first, boolean second) {
    }

    @Override
    public void setExtractorSource(MediaExtractor mediaExtractor, Object source) throws IOException {
        // source must be a ByteBuffer or the cast throws ClassCastException. The buffer is wrapped
        // in a ByteBufferDataSource, and any IOException from the extractor propagates to the
        // caller.
        mediaExtractor.setDataSource(new ByteBufferDataSource((ByteBuffer) source));
    }

    /**
     * Same ByteBuffer requirement as setExtractorSource().
     */
    @Override
    public void setRetrieverSource(MediaMetadataRetriever mediaMetadataRetriever, Object source) {
        mediaMetadataRetriever.setDataSource(new ByteBufferDataSource((ByteBuffer) source));
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory registry) {
        // Wraps the registry's GlideUrl-to-InputStream loader in a UrlLoader, so URL models are
        // fetched by whichever loader Glide has registered for GlideUrl.
        return new UrlLoader(registry.build(GlideUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {
    }

    /**
     * Empties a pooled List before it is reused; any object that is not a List throws
     * ClassCastException.
     */
    @Override
    public void reset(Object list) {
        ((List) list).clear();
    }

    @Override
    public void d(int i) {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void h(ArrayList arrayList) {
    }

    /**
     * The body is empty, so the digest receives nothing from bytes or value.
     */
    @Override
    public void update(byte[] bytes, Object value, MessageDigest digest) {
    }

    /**
     * Ignores extras and delegates to create(cls).
     */
    public ViewModel create(Class cls, CreationExtras extras) {
        return create(cls);
    }

    @Override
    public ViewModel create(Class cls) {
        // Each call returns a new empty ViewModel subclass, whatever class cls names.
        return new ViewModel() {
        };
    }

    /**
     * Leaves all static settings and the static context untouched, unlike the Context constructor.
     */
    public RouteSettings() {
    }

    // Customer sequence list (CustomerSequenceDao): 1 lists every week and day instead of the chosen
    // one; 1 lists only customers that have an order.
    public static int allDaysMode = 0;
    public static int orderedCustomersOnly = 0;
}
