-- The device database (files/Common/VelmetixPresalesDB.s3db) that the tenant sync service hands out:
-- one table for each table that the code names, with the columns that the code reads and writes.
-- Codes, names, dates and texts are TEXT; keys, quantities, amounts and flags are NUMERIC.

CREATE TABLE IF NOT EXISTS HstCstOpControl (
    CustomerID NUMERIC
);
CREATE TABLE IF NOT EXISTS HstCstTrnDetail (
    DocumentNumber TEXT,
    IsFreeGood NUMERIC,
    ItemExciseTax NUMERIC,
    ItemNumber TEXT,
    ItemPrice NUMERIC,
    ItemQuantity NUMERIC,
    ItemTotalPromotion TEXT
);
CREATE TABLE IF NOT EXISTS HstCstTrnHeader (
    BalanceDueAmount NUMERIC,
    CustomerID NUMERIC,
    DocumentNumber TEXT,
    NetOffAmount NUMERIC,
    TotalDebitSales TEXT,
    TotalTaxes TEXT,
    TransactionDateTime TEXT
);
CREATE TABLE IF NOT EXISTS HstCustomerInventory (
    CustomerID NUMERIC,
    ItemNumber TEXT,
    QtyLoc1Case TEXT,
    QtyLoc2Case TEXT,
    QtyLoc3Case TEXT,
    ShelfStockCase TEXT,
    TotalQuantity NUMERIC
);
CREATE TABLE IF NOT EXISTS HstSurveyResponse (
    CustomerID NUMERIC,
    ID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtARDetail (
    AMOUNTPAID NUMERIC,
    Comment TEXT,
    DivisionID NUMERIC,
    INVOICEDATE TEXT,
    INVOICENUMBER TEXT,
    INVOICEPREFIX TEXT,
    RouteKey NUMERIC,
    RTARDETAIL TEXT,
    TRANSACTIONKEY NUMERIC,
    VISITKEY NUMERIC,
    VOIDINDICATOR TEXT
);
CREATE TABLE IF NOT EXISTS RtCCD (
    Amount NUMERIC,
    BankDetails TEXT,
    BranchDetails TEXT,
    CCDID NUMERIC,
    CheckDate TEXT,
    CheckNumber TEXT,
    Comment TEXT,
    CustomerID NUMERIC,
    PaymentIndicator TEXT,
    RefDocumentPath TEXT,
    RouteKey NUMERIC,
    RTCCD TEXT,
    TransactionKey NUMERIC,
    TypeCode TEXT,
    UpdateIndicator TEXT,
    VisitKey NUMERIC,
    VOIDINDICATOR TEXT
);
CREATE TABLE IF NOT EXISTS RtCstOPControl (
    CustomerID NUMERIC,
    EndGeoCodeX TEXT,
    EndGeoCodeY TEXT,
    GeoCodeCompliance TEXT,
    GPSDistance NUMERIC,
    InRoutePlan TEXT,
    IsPasswordUsed NUMERIC,
    JointVisitors NUMERIC,
    LocationID NUMERIC,
    OdometerReading TEXT,
    RouteKey NUMERIC,
    ScannedFlag NUMERIC,
    ShipToCode TEXT,
    StartGeoCodeX TEXT,
    StartGeoCodeY TEXT,
    TotalVisitTime TEXT,
    VisitCompliance NUMERIC,
    VisitDate TEXT,
    VisitEndDateTime TEXT,
    VisitKey INTEGER PRIMARY KEY AUTOINCREMENT,
    VisitStartDateTime TEXT
);
CREATE TABLE IF NOT EXISTS RTCstTrnHeader (
    BalanceDueAmount NUMERIC,
    BeatID NUMERIC,
    CostCenterID NUMERIC,
    CouponCode TEXT,
    CouponDiscountAmount NUMERIC,
    CouponSource TEXT,
    CreditLimitExceeded TEXT,
    CustomerID NUMERIC,
    DayNumber TEXT,
    DepositAmount NUMERIC,
    DivisionID NUMERIC,
    DocumentNumber TEXT,
    DocumentPrefix TEXT,
    DSDNumber TEXT,
    DueDate TEXT,
    eInvoiceEnabled TEXT,
    ETTN TEXT,
    ExternalDocNo TEXT,
    FiscalDate TEXT,
    FiscalDocNo TEXT,
    HeaderDiscountTaxOffset NUMERIC,
    LocationID NUMERIC,
    LoyaltyPoints TEXT,
    NetOffAmount NUMERIC,
    NewCustomerJsonData TEXT,
    NoSaleReasonCode TEXT,
    OrderDeliveryDate TEXT,
    OrderDeliveryRoute TEXT,
    OrderPriority NUMERIC,
    PaymentLogID NUMERIC,
    PaymentType TEXT,
    PhoneNo TEXT,
    PresoldOrderDate TEXT,
    PresoldOrderNumber TEXT,
    PresoldOrderPrefix TEXT,
    PriceChanged TEXT,
    Priority NUMERIC,
    ProfitCenterID NUMERIC,
    Purpose TEXT,
    QRCode TEXT,
    RequestStatus TEXT,
    ReturnAmount NUMERIC,
    RoundOffAmount NUMERIC,
    RouteKey NUMERIC,
    RouteNumber TEXT,
    RTCSTTRNHEADER TEXT,
    ServicedByOutlet TEXT,
    ServiceFee TEXT,
    ShippingFee TEXT,
    ShippingFeeDiscAmount NUMERIC,
    ShipToCode TEXT,
    SOReferenceNo TEXT,
    TotalAmountInWords TEXT,
    TotalCreditSales TEXT,
    TotalDamagedReturns TEXT,
    TotalDebitSales TEXT,
    TotalLines TEXT,
    TotalOtherItems TEXT,
    TotalQuantity NUMERIC,
    TotalQuantityUOM1 TEXT,
    TotalTaxes TEXT,
    TransactionDateTime TEXT,
    TransactionKey INTEGER PRIMARY KEY AUTOINCREMENT,
    TransactionType TEXT,
    TransmitIndicator NUMERIC DEFAULT 0,
    VerificationCode TEXT,
    VisitKey NUMERIC,
    VOIDINDICATOR TEXT,
    WarehouseID NUMERIC,
    WeekNumber TEXT
);
CREATE TABLE IF NOT EXISTS RtCustomer (
    Address1 TEXT,
    Address2 TEXT,
    Address3 TEXT,
    Address4 TEXT,
    AuthorizedItemListKey NUMERIC,
    BarcodeCheckDigit TEXT,
    BillToCustomer TEXT,
    CategoryCode TEXT,
    CategoryCode1 TEXT,
    CategoryCode10 TEXT,
    CategoryCode2 TEXT,
    CategoryCode3 TEXT,
    CategoryCode4 TEXT,
    CategoryCode5 TEXT,
    CategoryCode6 TEXT,
    CategoryCode7 TEXT,
    CategoryCode8 TEXT,
    CategoryCode9 TEXT,
    City TEXT,
    ContactPerson TEXT,
    CustomerCode TEXT,
    CustomerID NUMERIC,
    CustomerName TEXT,
    CustomerNameA TEXT,
    CustomerPriceLevel NUMERIC,
    CustomerPricingKey NUMERIC,
    CustomerStatus TEXT,
    EANNumber TEXT,
    Email TEXT,
    Fax TEXT,
    GeoCodeX TEXT,
    GeoCodeY TEXT,
    HierarchyCode TEXT,
    HierarchyID1 TEXT,
    HierarchyID2 TEXT,
    IsDefaultCashCustomer NUMERIC,
    IsTaxable NUMERIC,
    MessageKey1 TEXT,
    MessageKey2 TEXT,
    MessageKey3 TEXT,
    MessageKey4 TEXT,
    Mobile TEXT,
    Notes TEXT,
    OfficeAccount NUMERIC,
    PaymentType NUMERIC,
    Phone TEXT,
    PointsAccumulated NUMERIC,
    ReturnPromotionkey NUMERIC,
    RouteNumber NUMERIC,
    RunRate NUMERIC,
    SalesMode TEXT,
    SalesPromotionKey NUMERIC,
    State TEXT,
    SurveyKey NUMERIC,
    TaxID TEXT,
    TotalBalanceDue NUMERIC,
    TotalCreditLimit NUMERIC,
    Zip TEXT
);
CREATE TABLE IF NOT EXISTS RTCustomerCategory (
    CategoryCode TEXT,
    CategoryDescription TEXT,
    CategoryNumber TEXT,
    CategoryType TEXT,
    ColorCode TEXT
);
CREATE TABLE IF NOT EXISTS RTCustomerTarget (
    CustomerID NUMERIC,
    DailyAchievement REAL,
    DisplayIndicator NUMERIC,
    HistoryIndicator NUMERIC,
    IncludeTargetForPerfectStore TEXT,
    KPIIndicator TEXT,
    MonthTarget NUMERIC,
    OutletAchieved NUMERIC,
    ScreenName TEXT,
    SequenceNumber TEXT,
    TargetAchieved REAL,
    TargetGroup TEXT,
    TargetName TEXT,
    TargetNameA TEXT,
    Threshold1 REAL,
    Threshold2 TEXT,
    TillDateTarget NUMERIC
);
CREATE TABLE IF NOT EXISTS RtHoldedOrder (
    CustomerID NUMERIC,
    DemandQuantity NUMERIC,
    DisplayItemQuantity NUMERIC,
    DSDNumber TEXT,
    ItemNumber TEXT,
    ItemPrice NUMERIC,
    ItemQuantity NUMERIC,
    ItemTransactionType TEXT,
    LocationID NUMERIC,
    PreOrderQuantity NUMERIC,
    RouteKey NUMERIC,
    TaxID NUMERIC,
    TransactionType TEXT,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RTListSelection (
    Code TEXT,
    CustomerID NUMERIC,
    Description TEXT,
    IsDefault NUMERIC,
    ItemNumber TEXT,
    ListIDCode TEXT,
    ListTypeCode TEXT,
    MerchLocationID NUMERIC,
    PickQty NUMERIC,
    RouteKey NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RTMediaMaster (
    DownloadPath TEXT,
    EndDate TEXT,
    MediaID NUMERIC,
    MediaLevel NUMERIC,
    MediaName TEXT,
    MediaType TEXT,
    StartDate TEXT,
    VersionNo TEXT
);
CREATE TABLE IF NOT EXISTS RTOUTGOINGMSG (
    MSGID INTEGER PRIMARY KEY,
    OUTGOINGMSG TEXT,
    ROUTINGKEY TEXT
);
CREATE TABLE IF NOT EXISTS RtPendingInvoice (
    BalanceAmount NUMERIC,
    CustomerID NUMERIC,
    DivisionID NUMERIC,
    DocumentType TEXT,
    DueDate TEXT,
    InvoiceDate TEXT,
    InvoiceNumber TEXT,
    InvoicePrefix TEXT,
    IsNew NUMERIC,
    LocationID NUMERIC,
    LoyaltyPoints TEXT,
    now TEXT,
    PaidAmount NUMERIC,
    PDCAvailable TEXT,
    RouteNumber NUMERIC,
    SalesmanID NUMERIC,
    SAPNo TEXT,
    TotalInvoiceAmount NUMERIC
);
CREATE TABLE IF NOT EXISTS RTProduct (
    ActualQuantity NUMERIC,
    BaseUOM TEXT,
    CategoryCode TEXT,
    CategoryCode1 TEXT,
    CategoryCode10 TEXT,
    CategoryCode2 TEXT,
    CategoryCode3 TEXT,
    CategoryCode4 TEXT,
    CategoryCode5 TEXT,
    CategoryCode6 TEXT,
    CategoryCode7 TEXT,
    CategoryCode8 TEXT,
    CategoryCode9 TEXT,
    ChangeLimit NUMERIC,
    CodeDateFormat TEXT,
    Conversion1 TEXT,
    DefaultCreditPrice NUMERIC,
    DefaultDamagePrice NUMERIC,
    DefaultDebitPrice NUMERIC,
    DefaultDepositPrice NUMERIC,
    Denominator NUMERIC,
    DepositRate NUMERIC,
    DepositReturnRate NUMERIC,
    DisplayQuantity NUMERIC,
    DivisionID NUMERIC,
    EANNumber TEXT,
    HierarchyCode TEXT,
    HierarchyID1 TEXT,
    HierarchyID2 TEXT,
    HSNID NUMERIC,
    IsActive NUMERIC,
    IsBatchManaged NUMERIC,
    IsBUOM NUMERIC,
    ItemCode TEXT,
    ItemDescription TEXT,
    ItemDescriptionA TEXT,
    ItemNumber TEXT,
    ItemShelfLife TEXT,
    ItemTypeCode TEXT,
    LoadQuantity NUMERIC,
    LoanRate NUMERIC,
    LoanReturnRate NUMERIC,
    MobileStatus TEXT,
    ModifiedDateTime TEXT,
    MRP NUMERIC,
    Numerator NUMERIC,
    PriceLevel1 TEXT,
    PriceLevel2 TEXT,
    PriceLevel3 TEXT,
    PriceLevel4 TEXT,
    PriceLevel5 TEXT,
    ProductImageURL TEXT,
    SequenceNumber TEXT,
    ShortDescription TEXT,
    StockTake TEXT,
    TaxGroupCode TEXT,
    TaxID NUMERIC,
    TaxID1 TEXT,
    Thumbnail_ProductImageURL TEXT,
    UnitCost NUMERIC,
    UnitsOfMeasure TEXT,
    UseAlternativeUOM TEXT,
    UseFixedConversion NUMERIC,
    Volume NUMERIC,
    Weight NUMERIC
);
CREATE TABLE IF NOT EXISTS RTProductGroup (
    CategoryCode1 TEXT,
    CategoryCode10 TEXT,
    CategoryCode2 TEXT,
    CategoryCode3 TEXT,
    CategoryCode4 TEXT,
    CategoryCode5 TEXT,
    CategoryCode6 TEXT,
    CategoryCode7 TEXT,
    CategoryCode8 TEXT,
    CategoryCode9 TEXT,
    GroupNumber TEXT,
    ItemNumber TEXT,
    ProductCategoryNumber TEXT,
    ProductHierarchyCode TEXT,
    Quantity NUMERIC
);
CREATE TABLE IF NOT EXISTS RTPromotionControl (
    AllowCapQuota NUMERIC,
    AllowLocationQuota NUMERIC,
    AllowPromotionQuota NUMERIC,
    AllowQPS TEXT,
    AmountBasis TEXT,
    ApplyOnBasket TEXT,
    ApplyPromoAtRangeLow TEXT,
    ApplyPromotionAsCoupon TEXT,
    AssignmentGroup TEXT,
    ConditionType TEXT,
    DisableGiftIcon NUMERIC,
    DiscountedFOCType NUMERIC,
    DisplayType TEXT,
    ExclusionGroupCode TEXT,
    ExclusionOption TEXT,
    HasQualifyProducts NUMERIC,
    HeaderLevelAmountBasis TEXT,
    HeaderPromoToLineLevelMode NUMERIC,
    HierarchyCode TEXT,
    InclusiveOfTax NUMERIC,
    IsBUOM NUMERIC,
    IsConsumerPromotion NUMERIC,
    IsDiscretionaryPromotion NUMERIC,
    IsPrefundedPromotion NUMERIC,
    IsProgressiveSlab NUMERIC,
    ItemNumber TEXT,
    MinimumSKU TEXT,
    MinSKUMode TEXT,
    Numerator NUMERIC,
    PerformCriteriaKey NUMERIC,
    ProductGroupBasis TEXT,
    PromotionCode TEXT,
    PromotionDescription TEXT,
    PromotionIndicator TEXT,
    PromotionMechanics TEXT,
    PromotionPlannumber TEXT,
    PromotionQuota NUMERIC,
    PromotionQuotaCode TEXT,
    PromotionRemarks TEXT,
    PromotionTypeCode TEXT,
    ProRata TEXT,
    QualificationGroup TEXT,
    QualificationMode TEXT,
    RangeBasis TEXT,
    SlabType TEXT,
    SubConditionType TEXT,
    UnitsOfMeasure TEXT
);
CREATE TABLE IF NOT EXISTS RtRouteInventory (
    BatchNumber TEXT,
    CheckInUser TEXT,
    CheckOutUser TEXT,
    DamagedAddQty NUMERIC,
    DamagedAddWeight NUMERIC,
    DamagedCutQty NUMERIC,
    DamagedCutWeight NUMERIC,
    DamagedUnloadQty NUMERIC,
    DamagedUnloadWeight NUMERIC,
    EndDamageQty NUMERIC,
    EndDamageWeight NUMERIC,
    EndStockQty NUMERIC,
    EndStockWeight NUMERIC,
    EndVanSpoilsQty NUMERIC,
    EndVanSpoilsWeight NUMERIC,
    ExpiryDate TEXT,
    InventoryKey NUMERIC,
    ItemCodeInv TEXT,
    ITEMNUMBER TEXT,
    LIPICount NUMERIC,
    LoadAddQty NUMERIC,
    LoadAddWeight NUMERIC,
    LoadAdjQty NUMERIC,
    LoadCutQty NUMERIC,
    LoadCutWeight NUMERIC,
    LoadQty NUMERIC,
    LoadReqQty NUMERIC,
    LoadWeight NUMERIC,
    LOPICount NUMERIC,
    PICheckQty NUMERIC,
    PrevStockQty NUMERIC,
    ReturnQty NUMERIC,
    ReturnWeight NUMERIC,
    RouteKey NUMERIC,
    SaleQty NUMERIC,
    SaleWeight NUMERIC,
    StockVarianceQty NUMERIC,
    StockVarianceWeight NUMERIC,
    TransferIn TEXT,
    TransferInWeight NUMERIC,
    TransferOut TEXT,
    TransferOutWeight NUMERIC,
    UnloadQty NUMERIC,
    UnLoadWeight NUMERIC,
    VanSpoilReturnsQty NUMERIC,
    VanSpoilReturnsWeight NUMERIC,
    VanSpoilsQty NUMERIC,
    VanSpoilsWeight NUMERIC
);
CREATE TABLE IF NOT EXISTS RTSOFHeader (
    CustomerID NUMERIC,
    DocumentNumber TEXT,
    DocumentPrefix TEXT,
    DownloadStatus TEXT,
    InternalDocumentNo TEXT,
    LocationID NUMERIC,
    OrderStatus TEXT,
    Remarks TEXT,
    RouteNumber TEXT,
    SyncKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtSurveyPlan (
    ID NUMERIC,
    SurveyID NUMERIC,
    SurveyKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RptCustomerInformation (
    AverageSales TEXT,
    CustomerID NUMERIC,
    DivisionID NUMERIC,
    ExclusionKey NUMERIC,
    LastInvoiceAmount NUMERIC,
    LastInvoiceDate TEXT,
    LastReceiptAmount NUMERIC,
    LastReceiptDate TEXT,
    LastVisitDate TEXT,
    MTDSales TEXT,
    PercentGrowth TEXT,
    PerfectStatus TEXT,
    PointsAccumulated TEXT,
    PointsExpiryDate TEXT,
    SchemeCode TEXT
);
CREATE TABLE IF NOT EXISTS RptCustomerPurchases (
    CustomerID NUMERIC,
    ProductHierarchyCode TEXT,
    SalesQuantity1 TEXT,
    SalesQuantity2 TEXT,
    SalesQuantity3 TEXT,
    SalesQuantity4 TEXT,
    SalesQuantity5 TEXT,
    SalesQuantity6 TEXT,
    SalesQuantity7 TEXT,
    SalesQuantity8 TEXT,
    TrendIndicator TEXT
);
CREATE TABLE IF NOT EXISTS RptCustomerPurchasesSKU (
    AverageSales TEXT,
    CustomerID NUMERIC,
    ItemNumber TEXT,
    LastSalesQuantity NUMERIC,
    SalesQuantity1 TEXT,
    SalesQuantity2 TEXT,
    SalesQuantity3 TEXT,
    SalesQuantity4 TEXT,
    SalesQuantity5 TEXT,
    SalesQuantity6 TEXT,
    SalesQuantity7 TEXT,
    SalesQuantity8 TEXT,
    TrendIndicator TEXT,
    UnservicedQty NUMERIC
);
CREATE TABLE IF NOT EXISTS RptDailyActivityDetail (
    BeatName TEXT,
    RoundKey NUMERIC,
    VisitDate TEXT
);
CREATE TABLE IF NOT EXISTS RptDailyActivityHeader (
    RoundKey NUMERIC,
    TotalDistanceTravelled NUMERIC
);
CREATE TABLE IF NOT EXISTS RtAssetDetails (
    AdditionalInfo TEXT,
    AssetCode TEXT,
    AssetDescription TEXT,
    AssetID NUMERIC,
    AssetImage TEXT,
    AssetType TEXT,
    Branding TEXT,
    Capacity TEXT,
    CustomerID NUMERIC,
    Depth TEXT,
    DivisionID NUMERIC,
    EANNo TEXT,
    Height TEXT,
    IsModified NUMERIC,
    MaintenanceExpiryDate TEXT,
    MakeID NUMERIC,
    ModelID NUMERIC,
    PurchaseDate TEXT,
    PurchaseValue NUMERIC,
    SerialNo TEXT,
    Width TEXT
);
CREATE TABLE IF NOT EXISTS RtAssetResponse (
    AssetID NUMERIC,
    CustomerID NUMERIC,
    Response1 TEXT,
    Response2 TEXT,
    Response3 TEXT,
    Response4 TEXT,
    Response5 TEXT,
    ResponseDateTime TEXT,
    RouteKey NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtAssetVerification (
    AssetID NUMERIC,
    AssetPhotoPath TEXT,
    Barcode TEXT,
    CustomerID NUMERIC,
    IsVerified NUMERIC,
    Make TEXT,
    Model TEXT,
    ProcessIdentifier TEXT,
    RouteKey NUMERIC,
    RouteRemark TEXT,
    ScanDate TEXT,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtAuthorizedItemDetail (
    AuthorizedItemListKey NUMERIC,
    ItemNumber TEXT
);
CREATE TABLE IF NOT EXISTS RtAuthorizedWarehouse (
    WarehouseID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtBeatMaster (
    BeatCode TEXT,
    BeatID NUMERIC,
    BeatName TEXT
);
CREATE TABLE IF NOT EXISTS RtBeatTarget (
    BeatID NUMERIC,
    DailyAchievement REAL,
    DayNumber TEXT,
    DisplayIndicator NUMERIC,
    SequenceNumber TEXT,
    TargetAchieved REAL,
    TargetGroup TEXT,
    TargetName TEXT,
    TargetNameA TEXT,
    TargetValue NUMERIC,
    Threshold1 REAL,
    Threshold2 TEXT,
    WeekNumber TEXT
);
CREATE TABLE IF NOT EXISTS RtBusinessTypeInfo (
    BusinessType TEXT,
    BusinessTypeName TEXT,
    BusinessTypeNameA TEXT,
    ShowFilter TEXT,
    ShowIcon TEXT
);
CREATE TABLE IF NOT EXISTS RtBusinessTypeParameters (
    BusinessType TEXT,
    CategoryCode1 TEXT,
    CategoryCode2 TEXT,
    CategoryCode3 TEXT,
    CategoryCode4 TEXT,
    CategoryCode5 TEXT,
    CategoryCode6 TEXT,
    CategoryCode7 TEXT,
    CategoryCode8 TEXT,
    CategoryCode9 TEXT,
    CustomerHierarchyCode TEXT,
    ParameterID NUMERIC,
    ParameterValue TEXT,
    RouteType TEXT
);
CREATE TABLE IF NOT EXISTS RtCalendar (
    RouteDay TEXT,
    RouteWeek TEXT
);
CREATE TABLE IF NOT EXISTS RtCompetitorMapping (
    CompetitorID1 TEXT,
    CompetitorID2 TEXT,
    CompetitorID3 TEXT,
    CompetitorID5 TEXT,
    CustomerID NUMERIC,
    DivisionID NUMERIC,
    ItemNumber TEXT,
    ProductCategoryCode TEXT
);
CREATE TABLE IF NOT EXISTS RtCoreSql (
    QueryName TEXT,
    QuerySql TEXT
);
CREATE TABLE IF NOT EXISTS RtCreditDetail (
    BillToCustomer TEXT,
    Blocked TEXT,
    COLBalance NUMERIC,
    COLLimit NUMERIC,
    CreditLimit NUMERIC,
    CustomerBalanceDue TEXT,
    CustomerID NUMERIC,
    DivisionID NUMERIC,
    GODBalance NUMERIC,
    IntradayCreditLimit NUMERIC,
    InvoiceCreditLimit NUMERIC,
    OrderAmount NUMERIC,
    PDCTotal NUMERIC,
    Pending120 TEXT,
    Pending30 TEXT,
    Pending60 TEXT,
    Pending90 TEXT,
    TotalDaysOfInvoices TEXT,
    TotalNumberofInvoices TEXT
);
CREATE TABLE IF NOT EXISTS RtCstAddChgDetail (
    Address1 TEXT,
    Address2 TEXT,
    Address3 TEXT,
    Address4 TEXT,
    ApplyConditionalDiscount NUMERIC,
    AreaType TEXT,
    BeatID NUMERIC,
    CategoryCode TEXT,
    CategoryCode1 TEXT,
    CategoryCode2 TEXT,
    CategoryCode3 TEXT,
    CategoryCode4 TEXT,
    CategoryCode5 TEXT,
    CategoryCode6 TEXT,
    City TEXT,
    ContactPerson TEXT,
    CstID INTEGER PRIMARY KEY,
    CustomerCode TEXT,
    CustomerID NUMERIC,
    CustomerName TEXT,
    CustomerStatus TEXT,
    DateOfBirth TEXT,
    DisableReason TEXT,
    Email TEXT,
    Fax TEXT,
    GeoCodeX TEXT,
    GeoCodeY TEXT,
    HierarchyCode TEXT,
    IDNumber TEXT,
    NoOfTills TEXT,
    Notes TEXT,
    Phone TEXT,
    RouteKey NUMERIC,
    State TEXT,
    TypeCode TEXT,
    VisitKey NUMERIC,
    Zip TEXT
);
CREATE TABLE IF NOT EXISTS RtCstEmptiesTrnDetail (
    IssuedQty NUMERIC,
    ItemNumber TEXT,
    ItemPrice NUMERIC,
    ItemQuantity NUMERIC,
    LocationID NUMERIC,
    ReturnedQty NUMERIC,
    RouteKey NUMERIC,
    TransactionKey NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCstEmptiesTrnHeader (
    BalanceDueAmount NUMERIC,
    CustomerID NUMERIC,
    DivisionID NUMERIC,
    DocumentNumber TEXT,
    DocumentPrefix TEXT,
    ExternalDocNo TEXT,
    LocationID NUMERIC,
    PaymentTransactionID NUMERIC,
    PaymentType TEXT,
    RouteKey NUMERIC,
    RouteNumber TEXT,
    TotalLines TEXT,
    TransactionDateTime TEXT,
    TransactionKey NUMERIC,
    TransactionType TEXT,
    TransmitIndicator NUMERIC DEFAULT 0,
    VisitKey NUMERIC,
    VoidIndicator TEXT
);
CREATE TABLE IF NOT EXISTS RtCstGeoCode (
    CustomerID NUMERIC,
    GeoCodeDate TEXT,
    GeoCodeX TEXT,
    GeoCodeY TEXT,
    LocationID NUMERIC,
    OutletImageURL TEXT,
    RouteKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCstInStoreDetails (
    CustomerID NUMERIC,
    ItemNumber TEXT,
    ItemQuantity NUMERIC,
    LocationID NUMERIC,
    RouteKey NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCstInStoreSummary (
    CustomerID NUMERIC,
    LocationID NUMERIC,
    RouteKey NUMERIC,
    TotalConvertedConsumers TEXT,
    TotalWalkInConsumers TEXT,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCstOpControl_Log (
    CustomerID NUMERIC,
    EndGeoCodeX TEXT,
    EndGeoCodeY TEXT,
    GeoCodeCompliance TEXT,
    GPSDistance NUMERIC,
    InRoutePlan TEXT,
    IsPasswordUsed NUMERIC,
    LocationID NUMERIC,
    OdometerReading TEXT,
    RouteKey NUMERIC,
    ScannedFlag NUMERIC,
    ShipToCode TEXT,
    StartGeoCodeX TEXT,
    StartGeoCodeY TEXT,
    TotalVisitTime TEXT,
    VisitCompliance NUMERIC,
    VisitDate TEXT,
    VisitEndDateTime TEXT,
    VisitKey INTEGER PRIMARY KEY AUTOINCREMENT,
    VisitStartDateTime TEXT
);
CREATE TABLE IF NOT EXISTS RtCstOrderBatchDetail (
    BatchNumber TEXT,
    DeliveredQuantity NUMERIC,
    ExpiryDate TEXT,
    ItemNumber TEXT,
    ItemTrxnCode TEXT,
    OrderBatchDetailID NUMERIC,
    OrderNumber NUMERIC,
    OrderPrefix TEXT,
    OrderQuantity NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCstOrderControl (
    BalanceDueAmount NUMERIC,
    CouponCode TEXT,
    CouponDiscountAmount NUMERIC,
    CouponSource TEXT,
    CustomerID NUMERIC,
    DeliveryRouteDay NUMERIC,
    DeliveryRouteWeek NUMERIC,
    DivisionID NUMERIC,
    DocumentSource TEXT,
    EditDocumentSeries TEXT,
    EnableEdit TEXT,
    HeaderTaxAmount NUMERIC,
    NetOffAmount NUMERIC,
    OrderDate TEXT,
    OrderDeliveredBy TEXT,
    OrderDeliveryDate TEXT,
    OrderNumber TEXT,
    OrderPrefix TEXT,
    OrderTakenBy TEXT,
    PaymentType TEXT,
    PromoRecalculate TEXT,
    RoundOffAmount NUMERIC,
    SequenceNumber NUMERIC,
    ServiceFee TEXT,
    ShippingFee TEXT,
    ShippingFeeDiscAmount NUMERIC,
    SODocumentDate TEXT,
    SODocumentNumber TEXT,
    SOReferenceNo TEXT,
    Status TEXT
);
CREATE TABLE IF NOT EXISTS RtCstOrderDetail (
    AlternativeQty NUMERIC,
    CstTrnLineID NUMERIC,
    DeliveredQuantity NUMERIC,
    ISDiscountedFOC NUMERIC,
    IsFreeGood NUMERIC,
    ItemDeposit NUMERIC,
    ItemExciseTax NUMERIC,
    ItemNumber TEXT,
    ItemPrice NUMERIC,
    ItemPromoAmount NUMERIC,
    ItemTotalPromotionWithTax NUMERIC,
    ItemTrxnCode TEXT,
    OrderNumber TEXT,
    OrderPrefix TEXT,
    OrderQuantity NUMERIC,
    SubDTMargin TEXT,
    SubDTMarginWithTax NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCstOrderPromoDetail (
    ConditionType NUMERIC,
    CouponCode TEXT,
    CstTrnLineID NUMERIC,
    DiscountedFOCValue NUMERIC,
    ItemNumber TEXT,
    ItemPromotionAmountWithTax NUMERIC,
    ItemTransactionType NUMERIC,
    OrderNumber TEXT,
    OrderPrefix TEXT,
    PromoChgIndicator NUMERIC,
    PromoCouponIndicator NUMERIC,
    PromoDetailID NUMERIC,
    PromotionAmount NUMERIC,
    PromotionCode TEXT,
    PromotionDescription TEXT,
    PromotionIndicator NUMERIC,
    PromotionPlanNumber TEXT,
    PromotionQuantity NUMERIC,
    PromotionTypeCode NUMERIC,
    SlabBreakUpAmount1 NUMERIC,
    SlabBreakUpAmount1WithTax NUMERIC,
    SlabBreakUpAmount2 NUMERIC,
    SlabBreakUpAmount2WithTax NUMERIC,
    SlabBreakUpAmount3 NUMERIC,
    SlabBreakUpAmount3WithTax NUMERIC,
    SlabBreakUpAmount4 NUMERIC,
    SlabBreakUpAmount4WithTax NUMERIC,
    SlabBreakUpAmount5 NUMERIC,
    SlabBreakUpAmount5WithTax NUMERIC,
    SlabBreakUpNo1 NUMERIC,
    SlabBreakUpNo2 NUMERIC,
    SlabBreakUpNo3 NUMERIC,
    SlabBreakUpNo4 NUMERIC,
    SlabBreakUpNo5 NUMERIC,
    SlabBreakUpQty1 NUMERIC,
    SlabBreakUpQty2 NUMERIC,
    SlabBreakUpQty3 NUMERIC,
    SlabBreakUpQty4 NUMERIC,
    SlabBreakUpQty5 NUMERIC,
    SlabNumber TEXT,
    WalletTransactionKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCstOrderTaxDetail (
    CstTrnLineID NUMERIC,
    ItemNumber TEXT,
    OrderNumber TEXT,
    OrderPrefix TEXT,
    TaxableAmount NUMERIC,
    TaxAmount NUMERIC,
    TaxCode NUMERIC,
    TaxDetailID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCstProPlanDetail (
    ActiveIndicator NUMERIC,
    ItemTransactionType NUMERIC,
    PromotionPlanNumber NUMERIC,
    RouteKey NUMERIC,
    SequenceNumber NUMERIC,
    TransactionKey NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCstRefusalTrnDetail (
    ActualQty NUMERIC,
    ItemNumber TEXT,
    ItemPrice NUMERIC,
    ItemQuantity NUMERIC,
    LocationID NUMERIC,
    ReasonCode TEXT,
    RouteKey NUMERIC,
    TransactionKey NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCstRefusalTrnHeader (
    BalanceDueAmount NUMERIC,
    CustomerID NUMERIC,
    DivisionID NUMERIC,
    DocumentNumber TEXT,
    DocumentPrefix TEXT,
    ExternalDocNo TEXT,
    LocationID NUMERIC,
    PaymentType TEXT,
    RouteKey NUMERIC,
    RouteNumber TEXT,
    TotalLines TEXT,
    TotalQuantity NUMERIC,
    TransactionDateTime TEXT,
    TransactionKey NUMERIC,
    TransmitIndicator NUMERIC DEFAULT 0,
    VisitKey NUMERIC,
    VoidIndicator TEXT
);
CREATE TABLE IF NOT EXISTS RtCstStockCheck (
    Cmp1MRP NUMERIC,
    Cmp1Name TEXT,
    Cmp1TotalFacing TEXT,
    Cmp2MRP NUMERIC,
    Cmp2Name TEXT,
    Cmp2TotalFacing TEXT,
    CmpOther TEXT,
    CmpOtherMRP NUMERIC,
    CmpOtherName TEXT,
    CmpOtherTotalFacing TEXT,
    CmpPromotion TEXT,
    CustomerID NUMERIC,
    ItemNumber TEXT,
    MerchLocationID NUMERIC,
    MRP NUMERIC,
    PickQty NUMERIC,
    ProductCategoryCode TEXT,
    RouteKey NUMERIC,
    TotalExpiryQty NUMERIC,
    TotalFacing TEXT,
    TotalFacingAfter TEXT,
    TotalFacingBefore TEXT,
    TotalQty NUMERIC,
    TotalQtyAfter TEXT,
    TotalQtyBefore TEXT,
    UnitsOfMeasure TEXT,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCstStockCheckImage (
    CustomerID NUMERIC,
    ImageAfter BLOB,
    ImageAfterURL TEXT,
    ImageBefore BLOB,
    ImageBeforeURL TEXT,
    MerchLocationID NUMERIC,
    RouteKey NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCstTrnBatchDetail (
    BatchNumber TEXT,
    ExpiryDate TEXT,
    ItemNumber TEXT,
    ItemQuantity NUMERIC,
    LocationID NUMERIC,
    RouteKey NUMERIC,
    TransactionKey NUMERIC,
    TransactionType TEXT,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCstTrnDetail (
    AlternativeQty NUMERIC,
    CstTrnLineID NUMERIC,
    DefaultUOMQuantity NUMERIC,
    DisplayItemQuantity NUMERIC,
    DistributedPromotionAmount NUMERIC,
    IsDiscountedFOC NUMERIC,
    IsFreeGood NUMERIC,
    ItemDeposit NUMERIC,
    ItemExciseTax NUMERIC,
    ItemNUmber TEXT,
    ItemPrice NUMERIC,
    ItemQuantity NUMERIC,
    ItemQuantityUOM1 TEXT,
    ItemTaxAmount1 TEXT,
    ItemTotalPromotion TEXT,
    ItemTotalPromotionWithTax NUMERIC,
    LocationID NUMERIC,
    MRP NUMERIC,
    PriceChgIndicator TEXT,
    RouteKey NUMERIC,
    SubDTMargin TEXT,
    SubDTMarginWithTax NUMERIC,
    SuggestQty NUMERIC,
    TransactionKey NUMERIC,
    TransactionType TEXT,
    UnitCost NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCstTrnDetailUOM (
    AlternativeQty NUMERIC,
    CstTrnLineID NUMERIC,
    DefaultUOMQuantity NUMERIC,
    DisplayItemQuantity NUMERIC,
    IsFreeGood NUMERIC,
    ItemDeposit NUMERIC,
    ItemExciseTax NUMERIC,
    ItemNumber TEXT,
    ItemPrice NUMERIC,
    ItemQuantity NUMERIC,
    ItemTaxAmount1 TEXT,
    ItemTotalPromotion TEXT,
    LocationID NUMERIC,
    MRP NUMERIC,
    PriceChgIndicator TEXT,
    RouteKey NUMERIC,
    SuggestQty NUMERIC,
    TransactionKey NUMERIC,
    TransactionType TEXT,
    UnitCost NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCurrencyConverter (
    ExchangeRate NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCurrentRouteBookInf (
    BuildToQtyDay1 NUMERIC,
    BuildToQtyDay2 NUMERIC,
    BuildToQtyDay3 NUMERIC,
    BuildToQtyDay4 NUMERIC,
    BuildToQtyDay5 NUMERIC,
    BuildToQtyDay6 NUMERIC,
    BuildToQtyDay7 NUMERIC,
    CUSTOMERID NUMERIC,
    INVCHECKFLAG NUMERIC,
    ItemNumber TEXT,
    OrderPoint TEXT,
    RBCategoryID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCustomerInfo (
    AccountNumber TEXT,
    AddOtherItemsPercentage NUMERIC,
    Address1 TEXT,
    Address2 TEXT,
    Address3 TEXT,
    AreaType TEXT,
    AssetOwnershipStatus TEXT,
    BankCreditEnabled TEXT,
    BusinessType TEXT,
    CategoryCode1 TEXT,
    CategoryCode2 TEXT,
    CategoryCode3 TEXT,
    CategoryCode4 TEXT,
    CategoryCode4Filter TEXT,
    CategoryCode5 TEXT,
    CategoryCode6 TEXT,
    CategoryCode7 TEXT,
    CategoryCode8 TEXT,
    CategoryCode9 TEXT,
    Citadel TEXT,
    City TEXT,
    CustomerID NUMERIC,
    DateOfBirth TEXT,
    eInvoiceEnabled TEXT,
    EnrollEligibility TEXT,
    ForceCustomerBarcodeScan TEXT,
    GSTNumber TEXT,
    GSTRegistrationType TEXT,
    IncludeInDocumentSuffix TEXT,
    InviteCode TEXT,
    IsActiveTaxPayer NUMERIC,
    LastMileDeliveryVehicleType TEXT,
    MinimumOrderQuantity NUMERIC,
    MinimumOrderQuantityUOM TEXT,
    MinimumOrderValue NUMERIC,
    OrderPriority NUMERIC,
    OutletLeadTime TEXT,
    OutletOwnerType TEXT,
    PANCardNumber TEXT,
    PerfectStoreEnrollEligible TEXT,
    PerfectStoreEnrollStatus TEXT,
    PrintFormat TEXT,
    ProductSectorCode1 TEXT,
    ProductSectorCode2 TEXT,
    ProductSectorCode3 TEXT,
    ScanAllCabinetFlag NUMERIC,
    ScanWaiveFlag NUMERIC,
    ScratchCardApply NUMERIC,
    SPWEnrollEligible TEXT,
    SPWEnrollStatus TEXT,
    State TEXT,
    StateID NUMERIC,
    TaxAdminOffice TEXT,
    TaxNumber TEXT,
    TINNumber TEXT,
    VisitFrequency TEXT,
    Zip TEXT
);
CREATE TABLE IF NOT EXISTS RtCustomerInventory (
    Available TEXT,
    DisplayItemQuantity1 NUMERIC,
    DisplayItemQuantity2 NUMERIC,
    DisplayItemQuantity3 NUMERIC,
    DisplayItemQuantity4 NUMERIC,
    DisplayTotalQty NUMERIC,
    ExchangeQty NUMERIC,
    ExpiryDate TEXT,
    ItemNumber TEXT,
    ItemTypeCode TEXT,
    OldestCode TEXT,
    PriceToConsumer TEXT,
    ProductHierarchyCode TEXT,
    QtyLoc1AltUOM TEXT,
    QTYLOC1CASE TEXT,
    QtyLoc2AltUOM TEXT,
    QTYLOC2CASE TEXT,
    QtyLoc3AltUOM TEXT,
    QTYLOC3CASE TEXT,
    QtyShelfAltUOM TEXT,
    RouteKey NUMERIC,
    ShelfStockCase TEXT,
    TransmitIndicator NUMERIC DEFAULT 0,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCustomerInventoryUOM (
    Available TEXT,
    DisplayItemQuantity1 NUMERIC,
    DisplayItemQuantity2 NUMERIC,
    DisplayItemQuantity3 NUMERIC,
    DisplayItemQuantity4 NUMERIC,
    DisplayTotalQty NUMERIC,
    ExchangeQty NUMERIC,
    ExpiryDate TEXT,
    ItemNumber TEXT,
    OldestCode TEXT,
    PriceToConsumer TEXT,
    ProductHierarchyCode TEXT,
    QtyLoc1AltUOM TEXT,
    QtyLoc1Case TEXT,
    QtyLoc2AltUOM TEXT,
    QtyLoc2Case TEXT,
    QtyLoc3AltUOM TEXT,
    QtyLoc3Case TEXT,
    QtyShelfAltUOM TEXT,
    RouteKey NUMERIC,
    ShelfStockCase TEXT,
    TransmitIndicator NUMERIC DEFAULT 0,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCustomerLSMapping (
    AchievedAmount NUMERIC,
    CustomerID NUMERIC,
    EnrollStatus NUMERIC,
    SchemeID NUMERIC,
    TargetAmount NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCustomerLoyaltyTransaction (
    CustomerID NUMERIC,
    InvoiceReferenceNo TEXT,
    Points TEXT,
    TransactionDateTime TEXT,
    TransactionMode TEXT,
    TransactionType TEXT
);
CREATE TABLE IF NOT EXISTS RtCustomerMessages (
    MessageAttribute1 TEXT,
    MessageAttribute2 TEXT,
    MessageAttribute3 TEXT,
    MessageAttribute4 TEXT,
    MessageAttribute5 TEXT,
    MessageAttribute6 TEXT,
    MessageAttribute7 TEXT,
    MessageAttribute8 TEXT,
    MessageCode TEXT,
    MessageDescription TEXT,
    MessageID NUMERIC,
    MessageType TEXT
);
CREATE TABLE IF NOT EXISTS RtCustomerMessagesMapping (
    CategoryCode1 NUMERIC,
    CategoryCode2 NUMERIC,
    CategoryCode3 NUMERIC,
    CustomerID NUMERIC,
    HierarchyCode TEXT,
    MessageID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCustomerParameters (
    CustomerID NUMERIC,
    ParameterID NUMERIC,
    ParameterValue NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCustomerPriceMarkup (
    ActiveIndicator TEXT,
    CustomerID NUMERIC,
    markupPercentage NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCustomerProduct (
    ID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCustomerPromotion (
    ActiveIndicator NUMERIC,
    CategoryCode1 TEXT,
    CategoryCode2 TEXT,
    CategoryCode3 TEXT,
    CategoryCode4 TEXT,
    CategoryCode5 TEXT,
    CategoryCode6 TEXT,
    CategoryCode7 TEXT,
    CategoryCode8 TEXT,
    CategoryCode9 TEXT,
    CustomerHierarchyCode TEXT,
    CustomerID NUMERIC,
    CustomerKey NUMERIC,
    EndDate TEXT,
    PromotionPlanNumber TEXT,
    SegmentID NUMERIC,
    SequenceNumber TEXT,
    StartDate TEXT
);
CREATE TABLE IF NOT EXISTS RtCustomerPromotionMapping (
    ActiveIndicator TEXT,
    CategoryCode1 TEXT,
    CategoryCode2 TEXT,
    CategoryCode3 TEXT,
    CategoryCode4 TEXT,
    CategoryCode5 TEXT,
    CategoryCode6 TEXT,
    CategoryCode7 TEXT,
    CategoryCode8 TEXT,
    CategoryCode9 TEXT,
    CustomerHierarchyCode TEXT,
    CustomerID NUMERIC,
    EndDate TEXT,
    ExclusionCustomerCodes TEXT,
    GroupSequenceNo TEXT,
    PromotionCode TEXT,
    PromotionPlanNumber TEXT,
    SegmentID NUMERIC,
    SequenceNumber TEXT,
    StartDate TEXT
);
CREATE TABLE IF NOT EXISTS RtCustomerPromotionQuota (
    CustomerID NUMERIC,
    PromotionAchieved NUMERIC,
    PromotionApplied NUMERIC,
    PromotionPlanNumber TEXT,
    PromotionQuota NUMERIC,
    PromotionQuotaCode TEXT
);
CREATE TABLE IF NOT EXISTS RtCustomerSalesHistory (
    CustomerID NUMERIC,
    L3M TEXT,
    MTD TEXT,
    NoOfDocuments TEXT,
    PeriodName TEXT,
    PeriodNameA TEXT,
    SalesAchieved NUMERIC,
    SalesTarget NUMERIC,
    SequenceNumber TEXT,
    TargetName TEXT,
    TargetNameA TEXT,
    Threshold TEXT
);
CREATE TABLE IF NOT EXISTS RtCustomerSegment (
    CustomerID NUMERIC,
    SegmentID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCustomerShipments (
    CustomerID NUMERIC,
    GeoCodeX TEXT,
    GeoCodeY TEXT,
    ShipToAddress1 TEXT,
    ShipToAddress2 TEXT,
    ShipToAddress3 TEXT,
    ShipToCode TEXT
);
CREATE TABLE IF NOT EXISTS RtCustomerWallet (
    CustomerId NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCustomerWalletDetails (
    CustomerPrincipleCode TEXT,
    IsApproved NUMERIC,
    IsExpired NUMERIC,
    PayoutAmt TEXT,
    RedeemedAmt TEXT,
    WalletType TEXT
);
CREATE TABLE IF NOT EXISTS RtCustomerWalletTransaction (
    Amount NUMERIC,
    CustomerID NUMERIC,
    CustomerPrincipleCode TEXT,
    HSNCode TEXT,
    InvoiceReferenceNo TEXT,
    ReturnAmt TEXT,
    Status TEXT,
    TransactionDateTime TEXT,
    TransactionMode TEXT,
    TransactionType TEXT,
    WalletTransactionID NUMERIC,
    WalletTransactionKey NUMERIC,
    WalletType TEXT
);
CREATE TABLE IF NOT EXISTS RtDBTableUpdates (
    Statements TEXT
);
CREATE TABLE IF NOT EXISTS RtDivisions (
    DivisionCode TEXT,
    DivisionDescription TEXT,
    DivisionID NUMERIC,
    DivisionRemarks TEXT
);
CREATE TABLE IF NOT EXISTS RtDocuments (
    DocumentName TEXT,
    DocumentNumber TEXT,
    DocumentPrefix TEXT
);
CREATE TABLE IF NOT EXISTS RtEInvoiceAttributes (
    ID NUMERIC,
    RetryCount NUMERIC,
    RetryIntervalInSeconds NUMERIC,
    RetryPeriodicIntervalInSeconds NUMERIC
);
CREATE TABLE IF NOT EXISTS RtEmbeddedDashboard (
    DashboardData TEXT,
    DashBoardID NUMERIC,
    DashboardType TEXT,
    SubType TEXT
);
CREATE TABLE IF NOT EXISTS RtExclusionItem (
    ID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtHSNMaster (
    HSNCode TEXT,
    HSNID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtHierarchyStructure (
    Hierarchy_Name TEXT,
    Level1_Name TEXT,
    Level1_Size TEXT,
    Level2_Name TEXT,
    Level2_Size NUMERIC,
    Level3_Name TEXT,
    Level3_Size NUMERIC,
    Level4_Name TEXT,
    Level4_Size NUMERIC,
    Level5_Name TEXT,
    Level5_Size NUMERIC,
    Level6_Name TEXT,
    Level6_Size NUMERIC,
    Level7_Name TEXT,
    Level7_Size NUMERIC,
    Level8_Name TEXT,
    Level8_Size NUMERIC,
    Level9_Name TEXT,
    Level9_Size NUMERIC,
    No_Of_Levels NUMERIC
);
CREATE TABLE IF NOT EXISTS RtHolidayCalendar (
    CalendarDate TEXT
);
CREATE TABLE IF NOT EXISTS RtInventoryTransactionControl (
    CheckerSignOnURL TEXT,
    DetailKey INTEGER PRIMARY KEY AUTOINCREMENT,
    DocumentNumber NUMERIC,
    DocumentPrefix TEXT,
    GatekeeperSignOnURL TEXT,
    InventoryKey TEXT,
    ReferenceNumber NUMERIC,
    RouteKey NUMERIC,
    RouteNumber NUMERIC,
    SalesmanSignOnURL TEXT,
    TransactionDate TEXT,
    TransactionType TEXT,
    TransmitIndicator NUMERIC DEFAULT 0,
    UserID NUMERIC,
    VehicleID NUMERIC,
    WarehouseID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtInventoryTransactionDetail (
    ActualQuantity NUMERIC,
    DetailKey NUMERIC,
    DisplayQuantity NUMERIC,
    ItemNumber TEXT,
    RouteKey NUMERIC,
    TransactionTypeCode TEXT,
    VanSpoilReason TEXT,
    Weight NUMERIC
);
CREATE TABLE IF NOT EXISTS RtKPICalculationLogic (
    HasChildKPI TEXT,
    IncludeInAssortment TEXT,
    IncludeInSummary TEXT,
    IsActive NUMERIC,
    KPIIndicator TEXT,
    NormID NUMERIC,
    ParentKPI TEXT,
    RealTimeUpate TEXT,
    TenantId NUMERIC
);
CREATE TABLE IF NOT EXISTS RtLoadControl (
    AlternativeQty NUMERIC,
    BatchNumber TEXT,
    ExpiryDate TEXT,
    ItemNumber TEXT,
    LoadQuantity NUMERIC,
    LoadRouteDay NUMERIC,
    LoadRouteWeek NUMERIC,
    RouteKey NUMERIC,
    Status NUMERIC
);
CREATE TABLE IF NOT EXISTS RtLoadItems (
    IsActive NUMERIC,
    IsBUOM NUMERIC,
    ItemNumber TEXT,
    LoadRouteDay TEXT,
    LoadRouteWeek TEXT
);
CREATE TABLE IF NOT EXISTS RtLocationDetails (
    Address TEXT,
    City TEXT,
    Country TEXT,
    Fax TEXT,
    LocationCode TEXT,
    LocationID NUMERIC,
    LocationName TEXT,
    MainDT_CustomerID NUMERIC,
    Phone TEXT,
    SalesOrganization TEXT,
    TenantID NUMERIC,
    TradeIDNumber TEXT,
    Zip TEXT
);
CREATE TABLE IF NOT EXISTS RtLocationHierarchy1 (
    Hierarchy_Level NUMERIC
);
CREATE TABLE IF NOT EXISTS RtLocationParameters (
    ParameterID NUMERIC,
    ParameterName TEXT,
    ParameterValue TEXT
);
CREATE TABLE IF NOT EXISTS RtLoyaltySchemeHeader (
    EndDate TEXT,
    GroupCode TEXT,
    GroupDescription TEXT,
    GroupDescriptionA TEXT,
    PaymentEndDate TEXT,
    PaymentStartDate TEXT,
    SchemeCode TEXT,
    SchemeDescription TEXT,
    SchemeDescriptionA TEXT,
    SchemeID NUMERIC,
    SchemeType NUMERIC,
    StartDate TEXT
);
CREATE TABLE IF NOT EXISTS RtMediaMapping (
    CustomerHierarchy TEXT,
    MediaID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtMediaMaster (
    EndDate TEXT,
    MediaID NUMERIC,
    MediaLevel NUMERIC,
    MediaName TEXT,
    MediaType NUMERIC,
    StartDate TEXT,
    VersionNo TEXT
);
CREATE TABLE IF NOT EXISTS RtMerchLocationAssignment (
    CustomerID NUMERIC,
    MerchLocationID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtMerchandizeLocations (
    columnName TEXT,
    CustomerID NUMERIC,
    Depth TEXT,
    Height TEXT,
    LocationImageURL TEXT,
    LocationTypeID NUMERIC,
    MerchLocationID NUMERIC,
    MerchLocationName TEXT,
    Notes TEXT,
    PlanogramImageURL TEXT,
    PlanogramName TEXT,
    StoreLocationID NUMERIC,
    TotalShelf TEXT,
    Width TEXT
);
CREATE TABLE IF NOT EXISTS RtMessage (
    MessageID NUMERIC,
    MessageText TEXT,
    MessageTypeCode TEXT
);
CREATE TABLE IF NOT EXISTS RtMobileAppMaster (
    AppVersion TEXT,
    DownloadPath TEXT,
    ForceApplicationUpdate TEXT,
    VersionCode TEXT
);
CREATE TABLE IF NOT EXISTS RtModuleFlow (
    ModuleName TEXT,
    NormID1 TEXT,
    NormID10 TEXT,
    NormID2 TEXT,
    NormID3 TEXT,
    NormID4 TEXT,
    NormID5 TEXT,
    NormID6 TEXT,
    NormID7 TEXT,
    NormID8 TEXT,
    NormID9 TEXT,
    StepNumber TEXT
);
CREATE TABLE IF NOT EXISTS RtModuleTimeSpendDetails (
    EndTime TEXT,
    ModuleName TEXT,
    RouteKey NUMERIC,
    StartTime TEXT,
    TotalTime TEXT,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtNormDefinition (
    BinaryPosition TEXT,
    Code TEXT,
    ColorCode TEXT,
    ColorPrioritySequence NUMERIC,
    ComplianceDisplay NUMERIC,
    CoverageIndicator TEXT,
    Description TEXT,
    DescriptionA TEXT,
    FontStyle TEXT,
    NormID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtOrderComments (
    CapacityVariance TEXT,
    CreditRulesTokenNo TEXT,
    DeliveryInstructText TEXT,
    DigitalPhotoPath TEXT,
    DocumentUploadURL TEXT,
    eInvoiceDocumentLocalURL TEXT,
    eInvoiceStatus TEXT,
    GRNImagePath TEXT,
    GRNReasonID NUMERIC,
    InvoiceCommentText TEXT,
    RouteKey NUMERIC,
    SignaturePath TEXT,
    SignatureUploadStatus TEXT,
    TransactionDocLocalPath TEXT,
    TransactionKey NUMERIC,
    VarianceRemarks TEXT,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtOrderDeliveryStatus (
    CustomerID NUMERIC,
    DeliveryStatus TEXT,
    InvoiceNumber TEXT,
    InvoicePrefix TEXT,
    LocationID NUMERIC,
    OrderNumber TEXT,
    OrderPrefix TEXT,
    ReasonCode TEXT,
    ReasonType TEXT,
    RouteKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtOrderHistory (
    CustomerID NUMERIC,
    HHTOrderNo TEXT,
    OrderStatus TEXT,
    SAPNo TEXT
);
CREATE TABLE IF NOT EXISTS RtPerfectStoreStatus (
    CustomerID NUMERIC,
    DisplayIndicator NUMERIC,
    ThresholdCount NUMERIC
);
CREATE TABLE IF NOT EXISTS RtPickList (
    CustomerID NUMERIC,
    IsReordered NUMERIC,
    ItemNumber NUMERIC,
    MerchLocationID NUMERIC,
    PickQty NUMERIC,
    ProductCategoryCode TEXT,
    RouteKey NUMERIC,
    Status NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtPricingControl (
    EndDate TEXT,
    PricingCode TEXT,
    PricingKey NUMERIC,
    StartDate TEXT
);
CREATE TABLE IF NOT EXISTS RtPricingDetail (
    CREDITPRICE NUMERIC,
    DAMAGEPRICE NUMERIC,
    DebitPrice NUMERIC,
    DEPOSITPRICE NUMERIC,
    DepositRate NUMERIC,
    ItemNumber TEXT,
    PricingKey NUMERIC,
    SubDTMargin TEXT,
    SubDTMarginType TEXT
);
CREATE TABLE IF NOT EXISTS RtPrintLog (
    CustomerID NUMERIC,
    DocumentNumber TEXT,
    DocumentType TEXT,
    NoofCopies TEXT,
    PrintDateTime TEXT,
    Routekey NUMERIC,
    SavedDocument TEXT
);
CREATE TABLE IF NOT EXISTS RtProductCategory (
    CategoryCode TEXT,
    CategoryDescription TEXT,
    CategoryNumber TEXT,
    CategoryType TEXT
);
CREATE TABLE IF NOT EXISTS RtProductGroupCap (
    ItemNumber TEXT,
    RouteProductCapQuotaID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtProductRCMapping (
    ItemNumber TEXT,
    PrimaryRC TEXT,
    SecondaryRC TEXT,
    UnsortedRC TEXT
);
CREATE TABLE IF NOT EXISTS RtPromoDetail (
    CouponCode TEXT,
    CstTrnLineID NUMERIC,
    DiscountedFOCValue NUMERIC,
    ItemNumber TEXT,
    ItemPromotionAmountWithTax NUMERIC,
    ItemTransactionType TEXT,
    PromoChgIndicator TEXT,
    PromoCouponIndicator TEXT,
    PromotionAmount NUMERIC,
    PromotionCode TEXT,
    PromotionDescription TEXT,
    PromotionIndicator TEXT,
    PromotionPlanNumber TEXT,
    PromotionQuantity NUMERIC,
    PromotionTypeCode TEXT,
    RouteKey NUMERIC,
    SlabBreakUpAmount1 TEXT,
    SlabBreakUpAmount1WithTax NUMERIC,
    SlabBreakUpAmount2 TEXT,
    SlabBreakUpAmount2WithTax NUMERIC,
    SlabBreakUpAmount3 TEXT,
    SlabBreakUpAmount3WithTax NUMERIC,
    SlabBreakUpAmount4 TEXT,
    SlabBreakUpAmount4WithTax NUMERIC,
    SlabBreakUpAmount5 TEXT,
    SlabBreakUpAmount5WithTax NUMERIC,
    SlabBreakUpNo1 TEXT,
    SlabBreakUpNo2 TEXT,
    SlabBreakUpNo3 TEXT,
    SlabBreakUpNo4 TEXT,
    SlabBreakUpNo5 TEXT,
    SlabBreakUpQty1 TEXT,
    SlabBreakUpQty2 TEXT,
    SlabBreakUpQty3 TEXT,
    SlabBreakUpQty4 TEXT,
    SlabBreakUpQty5 TEXT,
    SlabNumber TEXT,
    TransactionKey NUMERIC,
    VisitKey NUMERIC,
    WalletTransactionKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtPromoDetailUOM (
    ActualPromoValue NUMERIC,
    CouponCode TEXT,
    ItemNumber TEXT,
    ItemPromotionAmountWithTax NUMERIC,
    ItemTransactionType TEXT,
    PromoChgIndicator TEXT,
    PromotionAmount NUMERIC,
    PromotionIndicator TEXT,
    PromotionPlanNumber TEXT,
    PromotionQuantity NUMERIC,
    PromotionQuantityA TEXT,
    PromotionTypeCode TEXT,
    RouteKey NUMERIC,
    TransactionKey NUMERIC,
    VisitKey NUMERIC,
    WalletTransactionKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtPromotionAssignment (
    GroupNumber TEXT,
    ItemNumber TEXT,
    ProductHierarchyCode TEXT,
    PromotionAmount NUMERIC,
    PromotionPlanNumber TEXT,
    RangeHigh TEXT,
    RangeLow TEXT,
    RepeatingRange TEXT
);
CREATE TABLE IF NOT EXISTS RtProspectDetails (
    Address1 TEXT,
    Address2 TEXT,
    Address3 TEXT,
    Address4 TEXT,
    AreaType TEXT,
    CategoryCode1 TEXT,
    CategoryCode2 TEXT,
    CategoryCode3 TEXT,
    CategoryCode5 TEXT,
    City TEXT,
    ContactPerson TEXT,
    CustomerName TEXT,
    CustomerStatus TEXT,
    DateOfBirth TEXT,
    Email TEXT,
    Fax TEXT,
    GeoCodeX TEXT,
    GeoCodeY TEXT,
    HierarchyCode TEXT,
    IDNumber TEXT,
    IsNew NUMERIC,
    Phone TEXT,
    ProspectID NUMERIC,
    RouteKey NUMERIC,
    RouteNumber TEXT,
    State TEXT,
    SurveyKey NUMERIC,
    VisitKey NUMERIC,
    Zip TEXT
);
CREATE TABLE IF NOT EXISTS RtReturnExchange (
    BatchInfo TEXT,
    ItemNumber TEXT,
    ItemQuantity NUMERIC,
    ItemTransactionType TEXT,
    LineReferenceNo TEXT,
    ManufactureCode TEXT,
    ReasonCode TEXT,
    RouteKey NUMERIC,
    SalesDocumentNo TEXT,
    TransactionKey NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtReturnExchangeUOM (
    ItemNumber TEXT,
    ItemQuantity NUMERIC,
    ItemTransactionType TEXT,
    LineReferenceNo TEXT,
    ManufactureCode TEXT,
    ReasonCode TEXT,
    RouteKey NUMERIC,
    SalesDocumentNo TEXT,
    TransactionKey NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtRouteBook (
    BuildToQty NUMERIC,
    CustomerHierarchyCode TEXT,
    CustomerID NUMERIC,
    InvCheckFlag NUMERIC,
    ItemNumber TEXT,
    MinOrderQty NUMERIC,
    NormBinaryValues TEXT,
    ProductHierarchyCode TEXT,
    SuggestedOrder TEXT,
    TargetAchieved NUMERIC
);
CREATE TABLE IF NOT EXISTS RtRouteControl (
    DefaultDelDate TEXT,
    DownloadDateTime TEXT,
    FiscalDate TEXT,
    JourneyDate TEXT,
    LoadOutDocumentDate TEXT,
    LoadOutDocumentNo TEXT,
    LocationID NUMERIC,
    NumberOfDays NUMERIC,
    RouteDayNumber TEXT,
    RouteKey NUMERIC,
    RouteKeyStatus TEXT,
    RouteNumber TEXT,
    RouteType TEXT,
    RouteWeekNumber TEXT,
    SalesmanID NUMERIC,
    VehicleID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtRouteCredits (
    CreditAmount NUMERIC,
    CustomerID NUMERIC,
    InvoiceNumber TEXT,
    InvoicePrefix TEXT,
    IsNew NUMERIC,
    ReceivedAmount NUMERIC,
    RouteNumber TEXT,
    SalesmanID NUMERIC,
    TotalInvoiceAmount NUMERIC
);
CREATE TABLE IF NOT EXISTS RtRouteDetails (
    AdminEmail TEXT,
    CreditLimit NUMERIC,
    CurrentConfigVersion TEXT,
    CurrentHHTVersion TEXT,
    Description TEXT,
    DeviceUID NUMERIC,
    ExposureLimit NUMERIC,
    MaxLoadLimit NUMERIC,
    PricingKey NUMERIC,
    RouteCode TEXT,
    RouteName TEXT,
    RouteNameA TEXT,
    RouteNumber TEXT,
    SalesQuotaLimit NUMERIC,
    SalesQuotaUsed NUMERIC,
    WarehouseID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtRouteIncentive (
    ActualPayout TEXT,
    Duration TEXT,
    IncentiveAchievement NUMERIC,
    IncentiveTarget NUMERIC,
    IncentiveType TEXT,
    MaxPayout TEXT,
    ProgramName TEXT,
    ProgramNameA TEXT,
    StartDate TEXT,
    SubProgramName TEXT,
    SubProgramNameA TEXT
);
CREATE TABLE IF NOT EXISTS RtRouteKPI (
    KPIName TEXT,
    KPINameA TEXT,
    KPIValue NUMERIC,
    RouteNumber TEXT,
    SequenceNumber TEXT
);
CREATE TABLE IF NOT EXISTS RtRouteMessages (
    Message TEXT,
    MessageCode TEXT
);
CREATE TABLE IF NOT EXISTS RtRouteParameters (
    ParameterID NUMERIC,
    ParameterName TEXT,
    ParameterValue TEXT
);
CREATE TABLE IF NOT EXISTS RtRouteProductCapQuota (
    CapQuota NUMERIC,
    QuotaUsed NUMERIC,
    RouteNumber TEXT,
    RouteProductCapQuotaID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtRoutePromotionQuota (
    PromotionAchieved NUMERIC,
    PromotionApplied NUMERIC,
    PromotionPlanNumber TEXT,
    PromotionQuota NUMERIC,
    PromotionQuotaCode TEXT
);
CREATE TABLE IF NOT EXISTS RtRouteSequence (
    BeatID NUMERIC,
    CustomerID NUMERIC,
    InRoutePlan TEXT,
    RouteKey NUMERIC,
    SequenceDay TEXT,
    SequenceNumber TEXT,
    SequenceWeek TEXT,
    ServiceStatus TEXT,
    WorkingDay TEXT
);
CREATE TABLE IF NOT EXISTS RtRouteTarget (
    DailyAchievement REAL,
    DisplayIndicator NUMERIC,
    HistoryIndicator TEXT,
    KPIIndicator TEXT,
    MonthTarget NUMERIC,
    SequenceNumber NUMERIC,
    TargetAchieved REAL,
    TargetGroup TEXT,
    TargetName TEXT,
    TargetNameA TEXT,
    Threshold1 REAL,
    Threshold2 NUMERIC,
    TillDateTarget NUMERIC
);
CREATE TABLE IF NOT EXISTS RtSMTPMapping (
    SMTP_EmailFrom TEXT,
    SMTP_EmailPassword TEXT,
    SMTP_EmailPasswordPlain TEXT,
    SMTP_EmailUserName TEXT,
    SMTP_FactorySocket TEXT,
    SMTP_Port TEXT,
    SMTP_ServerName TEXT
);
CREATE TABLE IF NOT EXISTS RtSOFDetail (
    FulfillQuantity NUMERIC,
    InternalDocumentNo TEXT,
    IsFreeGood NUMERIC,
    ItemNumber TEXT,
    LocationID NUMERIC,
    OrderQuantity NUMERIC,
    SOFLineID NUMERIC,
    TransactionType NUMERIC
);
CREATE TABLE IF NOT EXISTS RtSalesHistory (
    CustomerID NUMERIC,
    EventCode TEXT,
    InventoryQty NUMERIC,
    ItemNumber TEXT,
    SalesDate TEXT,
    SalesQty NUMERIC,
    TransactionType TEXT
);
CREATE TABLE IF NOT EXISTS RtSalesHistoryPH (
    CustomerID NUMERIC,
    ProductHierarchyCode TEXT,
    SalesDate TEXT,
    SalesQty NUMERIC
);
CREATE TABLE IF NOT EXISTS RtSalesmanAttendance (
    AttendanceType NUMERIC,
    EndDate TEXT,
    FileUploadStatus TEXT,
    ImageURL TEXT,
    Latitude TEXT,
    Longitude TEXT,
    ReasonCode NUMERIC,
    Remarks TEXT,
    RouteKey NUMERIC,
    SalesmanCode TEXT,
    SalesmanID NUMERIC,
    StartDate TEXT,
    TransactionDateTime TEXT,
    TransmitDateTime TEXT,
    TransmitIndicator NUMERIC DEFAULT 0
);
CREATE TABLE IF NOT EXISTS RtSalesmanChecklistResponse (
    Response1 TEXT,
    Response10 TEXT,
    Response2 TEXT,
    Response3 TEXT,
    Response4 TEXT,
    Response5 TEXT,
    Response6 TEXT,
    Response7 TEXT,
    Response8 TEXT,
    Response9 TEXT,
    ResponseDateTime TEXT,
    RouteKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtSalesmanClaimDetails (
    DAAmount NUMERIC,
    DistanceTravelled NUMERIC,
    HotelBillAmount NUMERIC,
    HotelBillDate TEXT,
    HotelBillDocumentURL TEXT,
    RoundKey NUMERIC,
    SalesmanClaimID NUMERIC,
    TAAmount NUMERIC,
    TravelDate TEXT
);
CREATE TABLE IF NOT EXISTS RtSalesmanClaimHeader (
    ClaimMonth TEXT,
    ClaimPeriod TEXT,
    SalesmanClaimID NUMERIC,
    SubmitDate TEXT,
    SubmitStatus TEXT,
    TotalHotelBillAmount NUMERIC
);
CREATE TABLE IF NOT EXISTS RtSalesmanDetails (
    DrivingLicenceNo TEXT,
    ExposureLimit NUMERIC,
    HasPasswordModified TEXT,
    Password TEXT,
    PasswordExpiryDate TEXT,
    Phone TEXT,
    SalesmanCode TEXT,
    SalesmanID NUMERIC,
    SalesmanImageURL TEXT,
    SalesmanName TEXT,
    SalesmanNameA TEXT
);
CREATE TABLE IF NOT EXISTS RtSalesmanNotifications (
    ModifiedDateTime TEXT,
    NotificationBody TEXT,
    NotificationData TEXT,
    NotificationID NUMERIC,
    NotificationImageURL TEXT,
    NotificationStatus TEXT,
    NotificationTitle TEXT,
    NotificationType NUMERIC,
    Priority NUMERIC
);
CREATE TABLE IF NOT EXISTS RtSchemeAchievement (
    ActualSales TEXT,
    BudgetUtilized TEXT,
    CustomerID NUMERIC,
    PromotionPlanNumber TEXT
);
CREATE TABLE IF NOT EXISTS RtSegmentMaster (
    SegmentCode TEXT,
    SegmentDescription TEXT,
    SegmentDescriptionA TEXT,
    SegmentID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtServicedByCustomerMapping (
    CustomerId NUMERIC,
    IsDefault NUMERIC,
    SCustomerCode TEXT,
    SCustomerName TEXT,
    ServicedByOutlet TEXT
);
CREATE TABLE IF NOT EXISTS RtSessionControl (
    ApplicationState TEXT,
    InitialDownload TEXT,
    ProgramName TEXT,
    ProgramVersion TEXT
);
CREATE TABLE IF NOT EXISTS RtShipToAddress (
    Address1 TEXT,
    Address2 TEXT,
    Address3 TEXT,
    CategoryCode5 TEXT,
    City TEXT,
    ContactPerson TEXT,
    CustomerName TEXT,
    Email TEXT,
    Fax TEXT,
    Notes TEXT,
    Phone TEXT,
    RequestID NUMERIC,
    ShipAddressID NUMERIC,
    State TEXT,
    Zip TEXT
);
CREATE TABLE IF NOT EXISTS RtStartDay (
    BankName TEXT,
    BranchName TEXT,
    CashierID NUMERIC,
    cashierImage TEXT,
    CashierSignOnURL TEXT,
    DepositTransactionNumber TEXT,
    InventoryVariance NUMERIC,
    RouteEndDateTime TEXT,
    RouteEndOdometer TEXT,
    RouteKey NUMERIC,
    RouteStartDateTime TEXT,
    RouteStartOdometer TEXT,
    TotalAcctsReceivable NUMERIC,
    TotalAlternativeQty NUMERIC,
    TotalCash NUMERIC,
    TotalCashSales NUMERIC,
    TotalChargeSales NUMERIC,
    TotalCheckRequests NUMERIC,
    TotalChecks NUMERIC,
    TotalDepositedAmount NUMERIC,
    TotalDocuments NUMERIC,
    TotalExpenses NUMERIC,
    TotalInvoiceAmount NUMERIC,
    TotalOrderAmount NUMERIC,
    TotalQty NUMERIC,
    TotalValidatedCashAmount NUMERIC
);
CREATE TABLE IF NOT EXISTS RtStateMaster (
    StateID NUMERIC,
    StateType TEXT
);
CREATE TABLE IF NOT EXISTS RtStatusEnum (
    ColorCode TEXT,
    Description TEXT,
    DescriptionA TEXT,
    EnumType TEXT,
    ModifiedDateTime TEXT,
    StatusID NUMERIC,
    StatusImageURL TEXT
);
CREATE TABLE IF NOT EXISTS RtStreetDetails (
    IsActive NUMERIC,
    StreetCode TEXT,
    StreetDescription TEXT
);
CREATE TABLE IF NOT EXISTS RtSurveyAnswerDetail (
    AnswerID NUMERIC,
    AnswerScore TEXT,
    AnswerSequence NUMERIC,
    AnswerTitle TEXT,
    AnswerType TEXT,
    AnswerWeightage TEXT,
    QuestionID NUMERIC,
    SurveyID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtSurveyControl (
    EndDate TEXT,
    Mandatory TEXT,
    RecommendScore TEXT,
    SurveyID NUMERIC,
    SurveyTitle TEXT,
    SurveyType TEXT
);
CREATE TABLE IF NOT EXISTS RtSurveyDefinition (
    AllowDecimal TEXT,
    AnswerMandatory TEXT,
    AnswersRules TEXT,
    DisplayType TEXT,
    EnableRemarks TEXT,
    LoopParentQuestionID NUMERIC,
    LoopTitle TEXT,
    MaxVal TEXT,
    MinVal TEXT,
    PageNo TEXT,
    ParentQuestionID NUMERIC,
    QuestionCode TEXT,
    QuestionID NUMERIC,
    QuestionMode TEXT,
    QuestionRules TEXT,
    QuestionSequence NUMERIC,
    QuestionTitle TEXT,
    QuestionType TEXT,
    ResponseLength TEXT,
    SurveyID NUMERIC,
    ThresholdWeightage TEXT
);
CREATE TABLE IF NOT EXISTS RtSurveyResponse (
    AnswerID NUMERIC,
    AnswerScore TEXT,
    CustomerID NUMERIC,
    LoopParentQuestionID NUMERIC,
    ParentQuestionID NUMERIC,
    ProspectCode TEXT,
    QuestionID NUMERIC,
    Remarks TEXT,
    Response1 TEXT,
    Response2 TEXT,
    Response3 TEXT,
    Response4 TEXT,
    Response5 TEXT,
    RouteKey NUMERIC,
    SequenceNumber TEXT,
    SurveyDateTime TEXT,
    SurveyID NUMERIC,
    SurveyResponse TEXT,
    TransmitIndicator NUMERIC DEFAULT 0,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtTAXAttribution (
    StateType TEXT,
    TaxGroupCode TEXT,
    TaxID_Rule TEXT
);
CREATE TABLE IF NOT EXISTS RtTAXMaster (
    ActiveTaxPayerApplyMode TEXT,
    ApplyTaxIfOutletNotTaxRegsitered TEXT,
    ApplyTaxOn TEXT,
    FixedAmount NUMERIC,
    IncludePreviousTax NUMERIC,
    IsActive NUMERIC,
    TaxCode TEXT,
    TaxDescription TEXT,
    TaxID NUMERIC,
    TaxOnFreeGoods TEXT,
    TaxPercentage NUMERIC,
    TaxType TEXT,
    TaxTypeCode TEXT
);
CREATE TABLE IF NOT EXISTS RtTPRDetails (
    ItemNumber TEXT
);
CREATE TABLE IF NOT EXISTS RtTaskResponse (
    CustomerID NUMERIC,
    ReasonID NUMERIC,
    Remarks TEXT,
    ResponseDateTime TEXT,
    RouteKey NUMERIC,
    Status TEXT,
    SubTaskID NUMERIC,
    TaskID NUMERIC,
    TaskLongURL TEXT,
    TaskURL TEXT,
    Thumbnail_TaskLongURL TEXT,
    Thumbnail_TaskURL TEXT,
    TimeSpent TEXT,
    TransmitIndicator NUMERIC DEFAULT 0,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtTenantDetails (
    PrincipleCode TEXT,
    TenantCode TEXT,
    TenantDescription TEXT,
    TenantID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtTrnTaxDetail (
    CstTrnLineID NUMERIC,
    ItemNumber TEXT,
    RouteKey NUMERIC,
    TaxableAmount NUMERIC,
    TaxAmount NUMERIC,
    TaxCode TEXT,
    TransactionKey NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtTrnTaxDetailUOM (
    ItemNumber TEXT,
    RouteKey NUMERIC,
    TaxableAmount NUMERIC,
    TaxAmount NUMERIC,
    TaxCode TEXT,
    TransactionKey NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtUOM (
    BusinessType TEXT,
    MobileVisible NUMERIC,
    OutletOwnerType TEXT,
    UnitsOfMeasure TEXT,
    UnitsOfMeasureA TEXT
);
CREATE TABLE IF NOT EXISTS RtUploadTables (
    Priority NUMERIC,
    UploadParameters TEXT,
    UploadQuery TEXT,
    UploadTableName TEXT,
    UploadTableType TEXT,
    WebmethodName TEXT
);
CREATE TABLE IF NOT EXISTS RtVanLoadBatchDetail (
    BatchNumber TEXT,
    DocumentNumber NUMERIC,
    ExpiryDate TEXT,
    ItemNumber TEXT,
    LoadDate TEXT,
    Quantity NUMERIC,
    RouteNumber TEXT
);
CREATE TABLE IF NOT EXISTS RtVehicleDetails (
    CapacitySize1Total NUMERIC,
    LastOilChangePrompt TEXT,
    OilChangeLimit NUMERIC,
    VehicleCode TEXT,
    VehicleID NUMERIC,
    VehicleTitle TEXT
);
CREATE TABLE IF NOT EXISTS RtVelmetixUIConfig (
    ComponentCode TEXT,
    DBFieldName TEXT,
    DBFieldTableName TEXT,
    FieldBackgroundColor TEXT,
    FieldCode TEXT,
    FieldColumnNumber TEXT,
    FieldDisplayType TEXT,
    FieldErrorMessage TEXT,
    FieldErrorMessageA TEXT,
    FieldHeight TEXT,
    FieldInputType TEXT,
    FieldLabel TEXT,
    FieldLabelA TEXT,
    FieldLabelTextColor TEXT,
    FieldLabelTextStyle TEXT,
    FieldLayoutNumber TEXT,
    FieldLayoutOrientation TEXT,
    FieldMargin TEXT,
    FieldRowNumber TEXT,
    FieldSeparator TEXT,
    FieldTextColor TEXT,
    FieldTextStyle TEXT,
    FieldType TEXT,
    FieldValue NUMERIC,
    fieldValueFormat TEXT,
    FieldValueLength TEXT,
    FieldValueType TEXT,
    FieldWeight NUMERIC,
    FieldWidth TEXT,
    FormCode TEXT,
    FormID NUMERIC,
    HasTextLabel TEXT,
    IsMandatory NUMERIC,
    LayoutHeight TEXT,
    LayoutPadding TEXT,
    LayoutWeight NUMERIC,
    LayoutWeightSum TEXT,
    LayoutWidth TEXT
);
CREATE TABLE IF NOT EXISTS RtWarehouseDetails (
    Description TEXT,
    IsActive NUMERIC,
    WarehouseCode TEXT,
    WarehouseID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtWarehouseInventory (
    BatchCode TEXT,
    EndStockQty NUMERIC,
    ExpiringDate TEXT,
    ExpiringQty NUMERIC,
    InventoryKey NUMERIC,
    ItemNumber TEXT,
    LoadAddQty NUMERIC,
    LoadCutQty NUMERIC,
    LoadQty NUMERIC,
    ManufactureCode TEXT,
    Quantity NUMERIC,
    ReturnQty NUMERIC,
    RouteKey NUMERIC,
    SaleQty NUMERIC,
    TransferIn TEXT,
    TransferOut TEXT,
    VanSpoilsQty NUMERIC,
    WarehouseID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtWarehouseInventory_MainDT (
    ExpiringDate TEXT,
    ExpiringQty NUMERIC,
    ItemCode TEXT,
    ManufactureCode TEXT,
    Quantity NUMERIC,
    WarehouseCode TEXT
);
CREATE TABLE IF NOT EXISTS RtWarehousePriceDetail (
    ItemNumber TEXT,
    ItemPrice NUMERIC
);
CREATE TABLE IF NOT EXISTS XdPrefundedPromotionSequence (
    PromotionCode TEXT
);
CREATE TABLE IF NOT EXISTS XdSODetail (
    ID NUMERIC,
    InternalDocumentNo TEXT,
    ItemCode TEXT,
    ItemDescription TEXT,
    ItemQuantity NUMERIC
);
CREATE TABLE IF NOT EXISTS XdSOHeader (
    CustomerID NUMERIC,
    DiscountAmount NUMERIC,
    DocumentDate TEXT,
    DocumentNumber TEXT,
    InternalDocumentNo TEXT,
    TotalDebitSales TEXT,
    TotalQuantity NUMERIC
);
CREATE TABLE IF NOT EXISTS XnSubtaskDefinition (
    Description TEXT,
    DescriptionA TEXT,
    ID NUMERIC,
    ImageURL TEXT,
    Important TEXT,
    SequenceNo TEXT,
    SubTaskID NUMERIC,
    TaskID NUMERIC
);
CREATE TABLE IF NOT EXISTS XnSurveyAnswerDetail (
    AnswerID NUMERIC,
    AnswerScore TEXT,
    AnswerSequence NUMERIC,
    AnswerTitle TEXT,
    AnswerType TEXT,
    AnswerWeightage TEXT,
    QuestionID NUMERIC,
    SurveyID NUMERIC
);
CREATE TABLE IF NOT EXISTS XnSurveyControl (
    EndDate TEXT,
    Mandatory TEXT,
    Noofpages TEXT,
    StartDate TEXT,
    SurveyID NUMERIC,
    SurveyTitle TEXT,
    SurveyType TEXT
);
CREATE TABLE IF NOT EXISTS XnSurveyDefinition (
    AllowDecimal TEXT,
    AnswerMandatory TEXT,
    AnswersRules TEXT,
    DisplayType TEXT,
    EnableRemarks TEXT,
    LoopParentQuestionID NUMERIC,
    LoopTitle TEXT,
    MaxVal TEXT,
    MinVal TEXT,
    PageNo TEXT,
    ParentQuestionID NUMERIC,
    QuestionCode TEXT,
    QuestionID NUMERIC,
    QuestionMode TEXT,
    QuestionRules TEXT,
    QuestionSequence NUMERIC,
    QuestionTitle TEXT,
    QuestionType TEXT,
    ResponseLength TEXT,
    SurveyID NUMERIC,
    ThresholdWeightage TEXT
);
CREATE TABLE IF NOT EXISTS XnSurveyPlan (
    ID NUMERIC,
    SurveyID NUMERIC,
    SurveyKey NUMERIC
);
CREATE TABLE IF NOT EXISTS XnTaskDefinition (
    Description TEXT,
    DescriptionA TEXT,
    ID NUMERIC,
    ImageURL TEXT,
    Important NUMERIC,
    MinCompletionThreshold NUMERIC,
    SystemTaskType NUMERIC,
    TaskID NUMERIC
);
CREATE TABLE IF NOT EXISTS XoSOHeader (
    BalanceDueAmount NUMERIC,
    CouponCode TEXT,
    CouponDiscountAmount NUMERIC,
    CouponNumber NUMERIC,
    CustomerID NUMERIC,
    DiscountAmount NUMERIC,
    DivisionID NUMERIC,
    DocumentNumber TEXT,
    DocumentPrefix TEXT,
    InternalDocumentNo TEXT,
    OrderDeliveryRoute NUMERIC,
    OrderStatus TEXT,
    PaymentType TEXT,
    ScheduledDeliveryDate TEXT,
    SyncKey NUMERIC,
    TotalDebitSales NUMERIC,
    TotalQuantity NUMERIC,
    TotalTaxes TEXT,
    TransactionDateTime TEXT,
    TransactionKey NUMERIC,
    TransactionType TEXT,
    VoidIndicator TEXT
);
CREATE TABLE IF NOT EXISTS xdBankMaster (
    AccountNo TEXT,
    IFSCCode TEXT,
    UPIID NUMERIC
);
CREATE TABLE IF NOT EXISTS xdCustomerHierarchy (
    Hierarchy_Code TEXT,
    Hierarchy_Level NUMERIC,
    Hierarchy_Name TEXT,
    Hierarchy_NameA TEXT,
    Parent_Hierarchy TEXT,
    Parent_Hierarchy_Code TEXT
);
CREATE TABLE IF NOT EXISTS xdEngToNepDate (
    NepaliDate TEXT
);
CREATE TABLE IF NOT EXISTS xdLocationPromotionQuota (
    CapQuota NUMERIC,
    Location TEXT,
    LocationID NUMERIC,
    PromotionAchieved NUMERIC,
    PromotionApplied NUMERIC,
    PromotionPlanNumber TEXT,
    PromotionQuota NUMERIC,
    PromotionQuotaCode TEXT
);
CREATE TABLE IF NOT EXISTS xdProductFixedTax (
    EffectiveDate TEXT,
    FixedTaxAmount NUMERIC,
    ItemNumber TEXT
);
CREATE TABLE IF NOT EXISTS xdProductFullRC (
    FullRCItemNumber TEXT
);
CREATE TABLE IF NOT EXISTS xdProductHierarchy (
    Hierarchy_Code TEXT,
    Hierarchy_Level NUMERIC,
    Hierarchy_Name TEXT,
    Hierarchy_NameA TEXT,
    Parent_Hierarchy TEXT,
    Parent_Hierarchy_Code TEXT,
    selectName TEXT
);
CREATE TABLE IF NOT EXISTS xdProductImage (
    ItemCode TEXT,
    ModifiedDateTime TEXT,
    ProductImageURL TEXT,
    Thumbnail_ProductImageURL TEXT
);
CREATE TABLE IF NOT EXISTS xdPurchaseDetail (
    InternalDocumentNo NUMERIC,
    ItemCode TEXT,
    ItemDescription TEXT,
    ItemNumber TEXT,
    ItemPrice NUMERIC,
    ItemQuantity NUMERIC,
    ReceivedQuantity NUMERIC
);
CREATE TABLE IF NOT EXISTS xdPurchaseHeader (
    DocumentAmount NUMERIC,
    DocumentDate TEXT,
    DocumentNumber TEXT,
    DocumentStatus NUMERIC,
    ID NUMERIC,
    InternalDocumentNo NUMERIC,
    LocationID NUMERIC,
    LRDate TEXT,
    LRNumber TEXT,
    TransportName TEXT,
    VehicleCode TEXT
);
CREATE TABLE IF NOT EXISTS xdSRDetail (
    InternalDocumentNo TEXT
);
CREATE TABLE IF NOT EXISTS xdSRHeader (
    CustomerID NUMERIC,
    DocumentAmount NUMERIC,
    DocumentSource TEXT,
    InternalDocumentNo TEXT,
    SalesInvoiceNo TEXT
);
CREATE TABLE IF NOT EXISTS xdSalesDetail (
    DocumentNumber TEXT,
    EANNumber TEXT,
    HierarchyCode TEXT,
    InternalDocumentNo TEXT,
    IsFreeGood NUMERIC,
    ItemCode TEXT,
    ItemDeposit NUMERIC,
    ItemDescription TEXT,
    ItemDescriptionA TEXT,
    ItemExciseTax NUMERIC,
    ItemNumber TEXT,
    ItemPrice NUMERIC,
    ItemQuantity NUMERIC,
    ItemTotalPromotion TEXT,
    PackSize TEXT,
    ReturnedQuantity NUMERIC,
    SalesLineID NUMERIC,
    SequenceNumber TEXT,
    UpdateStatus TEXT
);
CREATE TABLE IF NOT EXISTS xdSalesHeader (
    CustomerID NUMERIC,
    DiscountAmount NUMERIC,
    DivisionID NUMERIC,
    DocumentAmount NUMERIC,
    DocumentDate TEXT,
    DocumentNumber TEXT,
    DocumentSource TEXT,
    InternalDocumentNo TEXT,
    NetOffAmount NUMERIC,
    ScheduledDeliveryDate TEXT,
    SOReferenceNo TEXT,
    TaxAmount NUMERIC,
    TotalCreditSales TEXT,
    TotalDebitSales TEXT,
    TotalQuantity NUMERIC
);
CREATE TABLE IF NOT EXISTS xdServiceRequest (
    ApplicationType TEXT,
    CustomerID NUMERIC,
    IsNew NUMERIC,
    IssueType TEXT,
    LocationID NUMERIC,
    ModuleName TEXT,
    ReasonCodes TEXT,
    RequestDate TEXT,
    RequestImageURL TEXT,
    RequestSource TEXT,
    RequestStatus TEXT,
    RequestText TEXT,
    RequestTitle TEXT,
    RequestType TEXT,
    ResponseText TEXT,
    RouteKey NUMERIC,
    RouteNumber TEXT,
    ServiceRequestID NUMERIC
);
CREATE TABLE IF NOT EXISTS xdSurveyResponse (
    AnswerID NUMERIC,
    AnswerScore TEXT,
    CustomerID NUMERIC,
    LoopParentQuestionID NUMERIC,
    ParentQuestionID NUMERIC,
    ProspectCode TEXT,
    QuestionID NUMERIC,
    Remarks TEXT,
    RouteKey NUMERIC,
    SequenceNumber TEXT,
    SurveyDateTime TEXT,
    SurveyID NUMERIC,
    SurveyResponse TEXT,
    TransmitIndicator NUMERIC DEFAULT 0,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS xdUserList (
    Description TEXT,
    ExpireDate TEXT,
    ID NUMERIC,
    Password TEXT,
    UserID NUMERIC,
    UserName TEXT,
    UserType NUMERIC
);
CREATE TABLE IF NOT EXISTS xdWarehouseInventory (
    ItemNumber TEXT,
    StockQuantity NUMERIC
);
CREATE TABLE IF NOT EXISTS xnCustomerSurveyMapping (
    CategoryCode1 TEXT,
    CategoryCode2 TEXT,
    CategoryCode3 TEXT,
    CategoryCode4 TEXT,
    CategoryCode5 TEXT,
    CategoryCode6 TEXT,
    CategoryCode7 TEXT,
    CategoryCode8 TEXT,
    CategoryCode9 TEXT,
    CustomerHierarchyCode TEXT,
    CustomerID NUMERIC
);
CREATE TABLE IF NOT EXISTS xnCustomerTaskMapping (
    CategoryCode1 TEXT,
    CategoryCode2 TEXT,
    CategoryCode3 TEXT,
    CategoryCode4 TEXT,
    CategoryCode5 TEXT,
    CategoryCode6 TEXT,
    CategoryCode7 TEXT,
    CategoryCode8 TEXT,
    CategoryCode9 TEXT,
    CustomerHierarchyCode TEXT,
    CustomerID NUMERIC,
    TaskKey NUMERIC
);
CREATE TABLE IF NOT EXISTS xnDistributorSurveyMapping (
    SurveyKey NUMERIC,
    TenantID NUMERIC
);
CREATE TABLE IF NOT EXISTS xnTaskInstruction (
    Description TEXT,
    DescriptionA TEXT,
    SequenceNo TEXT,
    SubTaskID NUMERIC,
    TaskID NUMERIC
);
CREATE TABLE IF NOT EXISTS xnTaskPlanDetail (
    TaskID NUMERIC,
    TaskKey NUMERIC
);
CREATE TABLE IF NOT EXISTS xoRetailerInfo (
    CustomerID NUMERIC
);
CREATE TABLE IF NOT EXISTS xoSOHeader (
    BalanceDueAmount NUMERIC,
    CouponCode TEXT,
    CouponDiscountAmount NUMERIC,
    CouponNumber NUMERIC,
    CustomerID NUMERIC,
    DiscountAmount NUMERIC,
    DivisionID NUMERIC,
    DocumentNumber NUMERIC,
    DocumentPrefix TEXT,
    InternalDocumentNo TEXT,
    OrderDeliveryRoute TEXT,
    OrderStatus NUMERIC,
    PaymentType NUMERIC,
    ScheduledDeliveryDate TEXT,
    SyncKey TEXT,
    TotalDebitSales NUMERIC,
    TotalQuantity NUMERIC,
    TotalTaxes NUMERIC,
    TransactionDateTime TEXT,
    TransactionKey NUMERIC,
    TransactionType NUMERIC
);
CREATE TABLE IF NOT EXISTS xoSODetail (
    DisplayItemQuantity NUMERIC,
    DistributedPromotionAmount NUMERIC,
    EANNumber TEXT,
    HierarchyCode TEXT,
    InternalDocumentNo TEXT,
    IsFreeGood NUMERIC,
    ItemCode TEXT,
    ItemDeposit NUMERIC,
    ItemDescription TEXT,
    ItemDescriptionA TEXT,
    ItemDisplayQty NUMERIC,
    ItemDisplayQtyUOM NUMERIC,
    ItemExciseTax NUMERIC,
    ItemNumber TEXT,
    ItemPrice NUMERIC,
    ItemQuantity NUMERIC,
    ItemTotalPromotion TEXT,
    PackSize NUMERIC,
    ProductImageURL TEXT,
    SalesLineID NUMERIC,
    SequenceNumber TEXT,
    ShortDescription TEXT,
    Thumbnail_ProductImageURL TEXT,
    TotalLineTax NUMERIC,
    TotalLineValue NUMERIC,
    TransactionType TEXT
);
CREATE TABLE IF NOT EXISTS xoSOPromoDetail (
    ConditionType TEXT,
    InternalDocumentNo TEXT,
    ItemNumber NUMERIC,
    ItemTransactionType NUMERIC,
    PromoChgIndicator NUMERIC,
    PromotionAmount NUMERIC,
    PromotionCode TEXT,
    PromotionDescription TEXT,
    PromotionImageURL TEXT,
    PromotionIndicator NUMERIC,
    PromotionPlanNumber NUMERIC,
    PromotionQuantity NUMERIC,
    PromotionRemarks TEXT,
    PromotionTypeCode NUMERIC,
    SlabNumber NUMERIC,
    SOPromotionID NUMERIC,
    Thumbnail_PromotionImageURL TEXT,
    TransactionKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtExpense (
    ExpenseAmount NUMERIC,
    RouteKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCallSummary (
    InPlanCustomers NUMERIC,
    NoSaleCalls NUMERIC,
    OutPlanCustomers NUMERIC,
    ProductiveCalls NUMERIC,
    RouteKey NUMERIC,
    TotalVisited NUMERIC,
    UnProductiveCalls NUMERIC,
    UnservicedCustomers NUMERIC
);
CREATE TABLE IF NOT EXISTS RtNonServiced (
    CustomerID NUMERIC,
    ReasonCode NUMERIC,
    RouteKey NUMERIC,
    TransactionDateTime TEXT
);
CREATE TABLE IF NOT EXISTS RtContracts (
    ContractID NUMERIC,
    ContractTypeName TEXT,
    CustomerID NUMERIC,
    Description TEXT,
    EndDate TEXT,
    PromotionBudgetAmount NUMERIC,
    StartDate TEXT,
    UsedAmount NUMERIC,
    VersionNo NUMERIC
);
CREATE TABLE IF NOT EXISTS RtContractDetails (
    ContractID NUMERIC,
    ContractLevel NUMERIC,
    Depth NUMERIC,
    DisplayType TEXT,
    EndDate TEXT,
    Height NUMERIC,
    PercentOfDisplay NUMERIC,
    Quantity NUMERIC,
    Remarks TEXT,
    StartDate TEXT,
    Width NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCstStockExpiry (
    BatchNo TEXT,
    CustomerID NUMERIC,
    ExpiryDate TEXT,
    ExpiryQty NUMERIC,
    ExpiryReason TEXT,
    ItemNumber TEXT,
    MerchLocationID NUMERIC,
    RouteKey NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtInventoryTransactionBatchDetail (
    BatchNumber TEXT,
    DetailKey NUMERIC,
    InventoryKey NUMERIC,
    ItemNumber TEXT,
    Quantity NUMERIC,
    RouteKey NUMERIC,
    TransactionTypeCode NUMERIC,
    VanSpoilReason NUMERIC
);
CREATE TABLE IF NOT EXISTS RtEndDaySettlement (
    Amount NUMERIC,
    DetailTypeCode NUMERIC,
    EndDayID NUMERIC,
    ListTypeCode NUMERIC,
    RouteKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtAssetFault (
    ActionRemarks TEXT,
    AssetID NUMERIC,
    CustomerID NUMERIC,
    FaultDate TEXT,
    FaultDescription TEXT,
    FaultID INTEGER PRIMARY KEY AUTOINCREMENT,
    FaultLevel NUMERIC,
    FaultPrefix TEXT,
    FaultPriority NUMERIC,
    RouteNumber NUMERIC,
    Status NUMERIC
);
CREATE TABLE IF NOT EXISTS RtFeedback (
    CustomerID NUMERIC,
    FeedBackDateTime TEXT,
    FeedBackID INTEGER PRIMARY KEY AUTOINCREMENT,
    FeedBackImage BLOB,
    FeedBackTitle TEXT,
    FeedBackTypeID NUMERIC,
    Remarks TEXT,
    RouteKey NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCheckList (
    CheckListID TEXT,
    CheckListTypeID NUMERIC,
    Description TEXT,
    SequenceNumber NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCheckListResponse (
    CheckListID TEXT,
    CustomerID NUMERIC,
    Reason TEXT,
    Remarks TEXT,
    ResponseDateTime TEXT,
    RouteKey NUMERIC,
    Status TEXT,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtFieldReminder (
    CustomerID NUMERIC,
    Description TEXT,
    Reason TEXT,
    Remarks TEXT,
    ReminderTypeID NUMERIC,
    ResponseDate TEXT,
    RouteKey NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtPlanogramShelf (
    FacingQty NUMERIC,
    ItemNumber NUMERIC,
    MerchLocationID NUMERIC,
    Quantity NUMERIC,
    ShelfID NUMERIC,
    SideQty NUMERIC
);
CREATE TABLE IF NOT EXISTS RtNormCategoryMinLines (
    CustomerID NUMERIC,
    MinLines NUMERIC,
    NormID NUMERIC,
    ProductHierarchyCode TEXT
);
CREATE TABLE IF NOT EXISTS RtScratchCard (
    CardStatus NUMERIC,
    CardType TEXT,
    CardValue NUMERIC,
    CustomerID NUMERIC,
    ItemNumber NUMERIC,
    RouteKey NUMERIC,
    ScratchCardID NUMERIC,
    ScratchCardNo TEXT,
    TransactionKey NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtRouteQuota (
    ItemNumber NUMERIC,
    QuotaAchievedMonthly NUMERIC,
    QuotaGoalMonthly NUMERIC,
    QuotaGoalToday NUMERIC
);
CREATE TABLE IF NOT EXISTS RtQuotaValueGoal (
    QuotaAchievedMonthly NUMERIC,
    QuotaGoalMonthly NUMERIC
);
CREATE TABLE IF NOT EXISTS RtApprovalRequest (
    CustomerID NUMERIC,
    ReasonCode NUMERIC,
    RequestComments TEXT,
    RequestDateTime TEXT,
    RequestID NUMERIC,
    RequestParams TEXT,
    RequestStatus NUMERIC,
    RequestType NUMERIC,
    RouteKey NUMERIC,
    RouteNumber NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS xcUserList (
    Description TEXT,
    Email TEXT,
    Gender TEXT,
    Mobile TEXT,
    Phone TEXT,
    QueueName TEXT,
    RoleName TEXT,
    UserID NUMERIC,
    UserName TEXT,
    UserType NUMERIC
);
