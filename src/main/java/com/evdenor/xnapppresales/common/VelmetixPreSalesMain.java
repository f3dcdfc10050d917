/*
 * Holds, for the whole app process, session, mode, promotion, quota, pricing and location state in
 * public fields. Screens read and change these after casting getApplicationContext(), as
 * ModifiedReportDialog does for database and currencySymbol. The constructor gives many scalar and
 * string fields their starting values, and onCreate replaces the system typefaces by name before
 * any activity starts. Neither the constructor nor onCreate creates the database or the lock
 * objects.
 */
package com.evdenor.xnapppresales.common;

import app.text.EncryptedText;

import androidx.multidex.MultiDexApplication;

import app.data.DatabaseManager;

import app.ui2.MMTCollectionItemCallback;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

// Main application class holding global state and database access
public class VelmetixPreSalesMain extends MultiDexApplication {
	/**
	 * Final and assigned once in the constructor, so other screens cannot change it.
	 */
	public final String deviceId;
	/**
	 * Starts at -1 rather than 0 until a salesman value is assigned.
	 */
	public int salesmanId;
	public boolean syncEnabled;
	public boolean firstRun;
	public boolean dataLoaded;
	public boolean signatureRequired;
	public boolean tabletMode;
    public String branchCode;
    public boolean uploading;
    public int docCount;
    public int lineCount;
    public String userName;
    public String password;
    public String serverUrl;
    public boolean sessionValid;
    public float fontScale;
    public long lastSyncTime;
    public long lastUpdateTime;
    public String companyName;
	public boolean autoPrint;
	public boolean autoLogin;
	public boolean wifiOnly;
	public boolean darkTheme;
	public boolean confirmOnExit;
	/**
	 * Put directly before amounts for display, as in the order report total. It starts empty, so
	 * totals show with no symbol until it is set.
	 */
	public String currencySymbol;
	public String dateFormat;
	public boolean printerConnected;
	public String timeFormat;
	public String territoryCode;

	public double roundingFactor;
	public double discountRate;
	public double taxRate;
	public MMTCollectionItemCallback printer;
	public ArrayList cartItems;
    public boolean loggedIn;
    public int orderCounter;
	/**
	 * A boxed Boolean set to false in the constructor, so reading it as a boolean does not unbox a
	 * null unless some code assigns null.
	 */
	public Boolean offlineMode;
    public double latitude;
    public double longitude;
    public ArrayList pendingRequests;
    public double oniPromotionAmount;
    public double dtPromotionAmount;
    /**
     * Shared database access, through which ModifiedReportDialog runs its raw queries. The
     * constructor does not create it.
     */
    public DatabaseManager database;
    /**
     * Six separate locks for database, sync, image, main, queue and print work. None of them is
     * created by the constructor or onCreate.
     */
    public ReentrantLock dbLock;
    public ReentrantLock syncLock;
    public ReentrantLock imageLock;
    public ReentrantLock mainLock;
    public ReentrantLock queueLock;
	public ReentrantLock printLock;
    public int retryCount;
    public boolean gpsEnabled;
	public int pageCount;
    // Session state the screens and helpers share through the application object.
    public boolean appLocked;
    public int availableInvoiceCount;
    /**
     * Every String field in this block starts as an empty string rather than null, so it can be
     * concatenated or compared without a null check.
     */
    public String budgetMessage = "";
    public boolean compactHeader;
    public boolean confirmExit;
    public String currencyCode = "";
    public boolean databaseUpdatePending;
    public boolean databaseUpdating;
    public boolean dbUpdateRequired;
    public boolean deliveryOrderMode;
    public boolean demandQtyHidden;
    public String deviceTokenId = "";
    public double driverTopUp;
    public double dtAmount;
    public double dtValue;
    public boolean ettnForAllTransactions;
    public String firebaseToken = "";
    public boolean flag_resetIdletime;
    public double gpsCaptureLatitude;
    public double gpsCaptureLongitude;
    public boolean hideHeaderRow;
    public boolean hideTableRow2;
    public long invoiceSummaryStartTime;
    public boolean isDelivery;
    public boolean isDeliveryMode;
    public boolean isDeliveryRoute;
    public boolean isPreSalesMode;
    public boolean isPricingLocked;
    public boolean isRouteActive;
    /**
     * Created empty along with the application object, unlike cartItems and pendingRequests, which
     * the constructor leaves unset.
     */
    public ArrayList loadedActivities = new ArrayList();
    public int logRangeEnd;
    public int logRangeStart;
    public double loyaltyPoints;
    public double lpAmount;
    public double lpValue;
    public boolean mainMenuInitialized;
    public String minSkuItems = "";
    public String minSkuMessage = "";
    public int minimumInvoiceCount;
    public double oniAmount;
    public double oniMargin;
    public double oniValue;
    public boolean orderDeliveryEnabled;
    public String pendingPromotionGroups = "";
    public String pendingPromotions = "";
    public boolean preOrderAllowed;
    public boolean preOrderEnabled;
    public boolean presalesMode;
    public boolean printCustomerFromDatabase;
    /**
     * Starts at -1, while the other int fields in this block start at 0.
     */
    public int priorityMode = -1;
    public boolean promoAllowed;
    public String promoCode = "";
    public String promoDescription = "";
    public double promoDiscountPercent;
    public double promoDiscountValue;
    public double promoFreeQuantity;
    public String promoName = "";
    public String promoRemarks = "";
    public String promoType = "";
    public boolean promotionAtHierarchyLevel;
    public boolean qtyLocked;
    public boolean quotaBlocking;
    public String quotaDetails = "";
    public String quotaMessage = "";
    public String quotaMessageLine = "";
    public boolean readOnlyMode;
    public boolean retailMode;
    public boolean saleMode;
    public boolean salesTransactionFlag;
    public int selectedItemIndex;
    public boolean updatePending;
    public boolean visitEnded;
	
	/**
	 * Runs once per process, when Android creates the application and before onCreate. Several
	 * assignments here only repeat Java defaults of false and 0.
	 */
	public VelmetixPreSalesMain() {
        this.deviceId = "";
		this.salesmanId = -1;
		this.syncEnabled = false;
		this.firstRun = false;
		this.dataLoaded = false;
		this.signatureRequired = false;
		this.tabletMode = false;
        this.branchCode = "";
        this.uploading = false;
        this.docCount = 0;
        this.lineCount = 0;
        this.discountRate = 0.0;
        this.taxRate = 0.0;
        this.roundingFactor = 0.0;
		this.autoPrint = false;
		this.autoLogin = false;
		this.wifiOnly = false;
		this.darkTheme = false;
		this.confirmOnExit = false;
		this.currencySymbol = "";
		this.dateFormat = "";
		this.timeFormat = "";
		this.territoryCode = "";
		this.printerConnected = false;
        this.userName = "";
        this.password = "";
        this.serverUrl = "";
        this.sessionValid = false;
        this.fontScale = 0.0f;
        this.lastSyncTime = 0L;
        this.lastUpdateTime = 0L;
        this.companyName = "";
        // Order numbering starts at 1.
        this.orderCounter = 1;
		this.offlineMode = Boolean.valueOf(false);
        this.latitude = 0.0;
        this.longitude = 0.0;
        this.retryCount = 0;
        this.gpsEnabled = false;
    }

    @Override public final void onCreate() {
        // super.onCreate runs first. Application.onCreate runs before any activity is created, so
        // the typeface replacements are in place before the first screen shows text.
        super.onCreate();
        // Replace the system typefaces by name
        EncryptedText.replaceTypeface(this, "DEFAULT");
        EncryptedText.replaceTypeface(this, "MONOSPACE");
        EncryptedText.replaceTypeface(this, "SERIF");
        EncryptedText.replaceTypeface(this, "SANS_SERIF");
    }

    /** Whether a line's quantity may be spread over several batches. */
    public boolean multiBatch;
}
