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
    ID NUMERIC
);
CREATE TABLE IF NOT EXISTS RTARDETAIL (
    AMOUNTPAID NUMERIC,
    INVOICEDATE TEXT,
    INVOICENUMBER TEXT,
    INVOICEPREFIX TEXT,
    RTARDETAIL TEXT,
    TRANSACTIONKEY NUMERIC,
    VOIDINDICATOR TEXT
);
CREATE TABLE IF NOT EXISTS RTCCD (
    AMOUNT NUMERIC,
    PAYMENTINDICATOR TEXT,
    RTCCD TEXT,
    TRANSACTIONKEY NUMERIC,
    TYPECODE TEXT,
    VOIDINDICATOR TEXT
);
CREATE TABLE IF NOT EXISTS RTCSTOPCONTROL (
    CUSTOMERID NUMERIC,
    VISITKEY NUMERIC
);
CREATE TABLE IF NOT EXISTS RTCSTTRNHEADER (
    DOCUMENTNUMBER TEXT,
    DOCUMENTPREFIX TEXT,
    PAYMENTTYPE TEXT,
    RTCSTTRNHEADER TEXT,
    TRANSACTIONDATETIME TEXT,
    TRANSACTIONTYPE TEXT,
    VISITKEY NUMERIC,
    VOIDINDICATOR TEXT
);
CREATE TABLE IF NOT EXISTS RTCUSTOMER (
    CUSTOMERCODE TEXT,
    CUSTOMERID NUMERIC,
    CUSTOMERNAME TEXT
);
CREATE TABLE IF NOT EXISTS RTCstTrnHeader (
    CustomerID NUMERIC,
    DocumentNumber TEXT,
    DocumentPrefix TEXT,
    RequestStatus TEXT,
    RouteNumber TEXT,
    TransactionKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RTCustomerCategory (
    CategoryDescription TEXT,
    CategoryNumber TEXT
);
CREATE TABLE IF NOT EXISTS RTCustomerTarget (
    CustomerID NUMERIC,
    DailyAchievement TEXT,
    DisplayIndicator NUMERIC,
    IncludeTargetForPerfectStore TEXT,
    KPIIndicator TEXT,
    MonthTarget NUMERIC,
    ScreenName TEXT,
    SequenceNumber TEXT,
    TargetAchieved NUMERIC,
    TargetName TEXT,
    TargetNameA TEXT,
    Threshold1 TEXT,
    Threshold2 TEXT,
    TillDateTarget NUMERIC
);
CREATE TABLE IF NOT EXISTS RTHOLDEDORDER (
    CustomerID NUMERIC,
    ItemNumber TEXT,
    LocationID NUMERIC,
    RouteKey NUMERIC,
    TransactionType TEXT,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RTListSelection (
    ListIDCode TEXT
);
CREATE TABLE IF NOT EXISTS RTMediaMaster (
    DownloadPath TEXT,
    MediaName TEXT,
    VersionNo TEXT
);
CREATE TABLE IF NOT EXISTS RTOUTGOINGMSG (
    MSGID NUMERIC,
    OUTGOINGMSG TEXT,
    ROUTINGKEY NUMERIC
);
CREATE TABLE IF NOT EXISTS RTPENDINGINVOICE (
    CUSTOMERID NUMERIC,
    INVOICENUMBER TEXT,
    INVOICEPREFIX TEXT,
    SAPNo TEXT,
    TOTALINVOICEAMOUNT NUMERIC
);
CREATE TABLE IF NOT EXISTS RTPRODUCT (
    BaseUOM TEXT,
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
    Conversion1 TEXT,
    DEFAULTCREDITPRICE NUMERIC,
    DEFAULTDAMAGEPRICE NUMERIC,
    DefaultDebitPrice NUMERIC,
    DEFAULTDEPOSITPRICE NUMERIC,
    Denominator NUMERIC,
    DepositRate NUMERIC,
    EANNumber TEXT,
    HierarchyCode TEXT,
    HierarchyID1 TEXT,
    HierarchyID2 TEXT,
    HSNID NUMERIC,
    IsActive NUMERIC,
    IsBUOM NUMERIC,
    ItemCode TEXT,
    ItemDescription TEXT,
    ItemDescriptionA TEXT,
    ItemNumber TEXT,
    ITEMTYPECODE TEXT,
    MobileStatus TEXT,
    MRP NUMERIC,
    Numerator NUMERIC,
    PriceLevel1 TEXT,
    PriceLevel2 TEXT,
    PriceLevel3 TEXT,
    PriceLevel4 TEXT,
    PriceLevel5 TEXT,
    SequenceNumber TEXT,
    ShortDescription TEXT,
    TaxGroupCode TEXT,
    TaxID NUMERIC,
    TaxID1 TEXT,
    UnitCost NUMERIC,
    UnitsOfMeasure TEXT,
    UseAlternativeUOM TEXT,
    UseFixedConversion NUMERIC,
    Volume NUMERIC,
    Weight NUMERIC
);
CREATE TABLE IF NOT EXISTS RTProduct (
    CategoryCode TEXT,
    HierarchyCode TEXT,
    IsActive NUMERIC,
    IsBUOM NUMERIC,
    ItemCode TEXT,
    ItemNumber TEXT,
    ItemTypeCode TEXT,
    MobileStatus TEXT,
    StockTake TEXT
);
CREATE TABLE IF NOT EXISTS RTProductGroup (
    GroupNumber TEXT
);
CREATE TABLE IF NOT EXISTS RTPromotionControl (
    PromotionPlannumber TEXT,
    PromotionQuotaCode TEXT,
    QualificationGroup TEXT
);
CREATE TABLE IF NOT EXISTS RTROUTEINVENTORY (
    ENDSTOCKQTY NUMERIC,
    INVENTORYKEY NUMERIC,
    ITEMNUMBER TEXT,
    ROUTEKEY NUMERIC,
    SALEQTY NUMERIC
);
CREATE TABLE IF NOT EXISTS RTSOFHeader (
    CustomerID NUMERIC,
    DocumentNumber TEXT,
    DocumentPrefix TEXT,
    DownloadStatus TEXT,
    OrderStatus TEXT,
    RouteNumber TEXT
);
CREATE TABLE IF NOT EXISTS RTSURVEYPLAN (
    ID NUMERIC
);
CREATE TABLE IF NOT EXISTS RptCustomerInformation (
    AverageSales TEXT,
    CustomerID NUMERIC,
    DivisionID NUMERIC,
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
CREATE TABLE IF NOT EXISTS RtARDetail (
    AMOUNTPAID NUMERIC,
    DivisionID NUMERIC,
    INVOICEDATE TEXT,
    INVOICENUMBER TEXT,
    INVOICEPREFIX TEXT,
    RouteKey NUMERIC,
    TRANSACTIONKEY NUMERIC,
    VISITKEY NUMERIC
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
    DailyAchievement TEXT,
    DayNumber TEXT,
    DisplayIndicator NUMERIC,
    SequenceNumber TEXT,
    TargetAchieved NUMERIC,
    TargetGroup TEXT,
    TargetName TEXT,
    TargetNameA TEXT,
    TargetValue NUMERIC,
    Threshold1 TEXT,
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
    ParameterID NUMERIC,
    ParameterValue NUMERIC,
    RouteType TEXT
);
CREATE TABLE IF NOT EXISTS RtCCD (
    Amount NUMERIC,
    BankDetails TEXT,
    BranchDetails TEXT,
    CCDID NUMERIC,
    CheckDate TEXT,
    CheckNumber TEXT,
    Comment TEXT,
    PaymentIndicator TEXT,
    RefDocumentPath TEXT,
    RouteKey NUMERIC,
    TransactionKey NUMERIC,
    TypeCode TEXT,
    UpdateIndicator TEXT,
    VisitKey NUMERIC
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
    CategoryCode1 TEXT,
    CategoryCode2 TEXT,
    CategoryCode3 TEXT,
    CategoryCode4 TEXT,
    CategoryCode5 TEXT,
    CategoryCode6 TEXT,
    City TEXT,
    ContactPerson TEXT,
    CstID NUMERIC,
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
    TransmitIndicator TEXT,
    VisitKey NUMERIC,
    VoidIndicator TEXT
);
CREATE TABLE IF NOT EXISTS RtCstGeoCode (
    CustomerID NUMERIC,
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
CREATE TABLE IF NOT EXISTS RtCstOPControl (
    CustomerID NUMERIC,
    RouteKey NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCstOpControl (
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
    VisitKey NUMERIC,
    VisitStartDateTime TEXT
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
    VisitKey NUMERIC,
    VisitStartDateTime TEXT
);
CREATE TABLE IF NOT EXISTS RtCstOrderBatchDetail (
    BatchNumber TEXT,
    DeliveredQuantity NUMERIC,
    ExpiryDate TEXT,
    ItemNumber TEXT,
    OrderQuantity NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCstOrderControl (
    BalanceDueAmount NUMERIC,
    CouponCode TEXT,
    CouponDiscountAmount NUMERIC,
    CouponSource TEXT,
    CustomerID NUMERIC,
    DivisionID NUMERIC,
    DocumentSource TEXT,
    EditDocumentSeries TEXT,
    EnableEdit TEXT,
    OrderDate TEXT,
    OrderDeliveryDate TEXT,
    OrderNumber TEXT,
    OrderPrefix TEXT,
    PaymentType TEXT,
    PromoRecalculate TEXT,
    RoundOffAmount NUMERIC,
    ServiceFee TEXT,
    ShippingFee TEXT,
    ShippingFeeDiscAmount NUMERIC,
    SODocumentDate TEXT,
    SODocumentNumber TEXT,
    SOReferenceNo TEXT,
    Status TEXT
);
CREATE TABLE IF NOT EXISTS RtCstOrderDetail (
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
    ItemNumber TEXT,
    OrderNumber TEXT,
    OrderPrefix TEXT,
    PromotionPlanNumber TEXT,
    PromotionQuantity NUMERIC,
    SlabNumber TEXT
);
CREATE TABLE IF NOT EXISTS RtCstOrderTaxDetail (
    CstTrnLineID NUMERIC,
    ItemNumber TEXT,
    OrderNumber TEXT,
    OrderPrefix TEXT
);
CREATE TABLE IF NOT EXISTS RtCstProPlanDetail (
    TransactionKey NUMERIC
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
    TransmitIndicator TEXT,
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
    CmpOtherTotalFacing TEXT,
    CmpPromotion TEXT,
    CustomerID NUMERIC,
    ItemNumber TEXT,
    MerchLocationID NUMERIC,
    MRP NUMERIC,
    ProductCategoryCode TEXT,
    RouteKey NUMERIC,
    TotalExpiryQty NUMERIC,
    TotalFacing TEXT,
    TotalFacingAfter TEXT,
    TotalFacingBefore TEXT,
    TotalQty NUMERIC,
    TotalQtyAfter TEXT,
    TotalQtyBefore TEXT,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCstStockCheckImage (
    CustomerID NUMERIC,
    ImageAfterURL TEXT,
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
CREATE TABLE IF NOT EXISTS RtCstTrnHeader (
    BalanceDueAmount NUMERIC,
    BeatID NUMERIC,
    CostCenterID NUMERIC,
    CouponCode TEXT,
    CouponDiscountAmount NUMERIC,
    CouponSource TEXT,
    CreditLimitExceeded TEXT,
    CUSTOMERID NUMERIC,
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
    PaymentLogID NUMERIC,
    PAYMENTTYPE TEXT,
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
    TRANSACTIONKEY NUMERIC,
    TransactionType TEXT,
    TransmitIndicator TEXT,
    VerificationCode TEXT,
    VISITKEY NUMERIC,
    VOIDINDICATOR TEXT,
    WarehouseID NUMERIC,
    WeekNumber TEXT
);
CREATE TABLE IF NOT EXISTS RtCurrencyConverter (
    ExchangeRate NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCurrentRouteBookInf (
    CUSTOMERID NUMERIC,
    INVCHECKFLAG NUMERIC,
    IsBUOM NUMERIC,
    ItemNumber TEXT,
    ItemTypeCode TEXT,
    OrderPoint TEXT,
    RBCategoryID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCustomer (
    Address1 TEXT,
    Address2 TEXT,
    Address3 TEXT,
    Address4 TEXT,
    AuthorizedItemListKey NUMERIC,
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
    CUSTOMERCODE TEXT,
    CustomerID NUMERIC,
    CUSTOMERNAME TEXT,
    CustomerNameA TEXT,
    CustomerStatus TEXT,
    EANNumber TEXT,
    Email TEXT,
    Fax TEXT,
    GeoCodeX TEXT,
    GeoCodeY TEXT,
    HierarchyCode TEXT,
    HierarchyID1 TEXT,
    HierarchyID2 TEXT,
    MessageKey1 TEXT,
    MessageKey3 TEXT,
    Mobile TEXT,
    Phone TEXT,
    SalesMode TEXT,
    State TEXT,
    TaxID NUMERIC,
    Zip TEXT
);
CREATE TABLE IF NOT EXISTS RtCustomerCategory (
    CategoryCode TEXT,
    CategoryDescription TEXT,
    CategoryNumber TEXT,
    CategoryType TEXT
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
    eInvoiceEnabled TEXT,
    EnrollEligibility TEXT,
    ForceCustomerBarcodeScan TEXT,
    GSTNumber TEXT,
    GSTRegistrationType TEXT,
    IncludeInDocumentSuffix TEXT,
    IsActiveTaxPayer NUMERIC,
    LastMileDeliveryVehicleType TEXT,
    MinimumOrderQuantity NUMERIC,
    MinimumOrderQuantityUOM TEXT,
    MinimumOrderValue NUMERIC,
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
    SPWEnrollEligible TEXT,
    SPWEnrollStatus TEXT,
    State TEXT,
    StateID NUMERIC,
    TaxAdminOffice TEXT,
    TaxNumber TEXT,
    TINNUMBER TEXT,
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
    TransmitIndicator TEXT,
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
    TransmitIndicator TEXT,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCustomerLSMapping (
    CustomerID NUMERIC,
    SchemeID NUMERIC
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
    MessageDescription TEXT,
    MessageID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtCustomerMessagesMapping (
    CustomerID NUMERIC,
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
CREATE TABLE IF NOT EXISTS RtCustomerTarget (
    CustomerID NUMERIC,
    DailyAchievement TEXT,
    KPIIndicator TEXT,
    MonthTarget NUMERIC,
    OutletAchieved NUMERIC,
    ScreenName TEXT,
    SequenceNumber TEXT,
    TargetAchieved NUMERIC,
    TargetName TEXT,
    TargetNameA TEXT,
    Threshold1 TEXT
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
    DocumentNumber TEXT
);
CREATE TABLE IF NOT EXISTS RtEInvoiceAttributes (
    ID NUMERIC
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
    Level1_Size TEXT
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
CREATE TABLE IF NOT EXISTS RtHolidayCalendar (
    CalendarDate TEXT
);
CREATE TABLE IF NOT EXISTS RtInventoryTransactionControl (
    CheckerSignOnURL TEXT,
    DetailKey NUMERIC,
    GatekeeperSignOnURL TEXT,
    RouteKey NUMERIC,
    SalesmanSignOnURL TEXT,
    TransactionType TEXT
);
CREATE TABLE IF NOT EXISTS RtInventoryTransactionDetail (
    ActualQuantity NUMERIC,
    DetailKey NUMERIC,
    DisplayQuantity NUMERIC,
    ItemNumber TEXT,
    RouteKey NUMERIC,
    TransactionTypeCode TEXT,
    VanSpoilReason TEXT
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
CREATE TABLE IF NOT EXISTS RtListSelection (
    Code TEXT,
    CustomerID NUMERIC,
    Description TEXT,
    ItemNumber TEXT,
    ListIDCode TEXT,
    ListTypeCode TEXT,
    MerchLocationID NUMERIC,
    PickQty NUMERIC,
    RouteKey NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtLoadControl (
    AlternativeQty NUMERIC,
    BatchNumber TEXT,
    ExpiryDate TEXT,
    ItemNumber TEXT,
    LoadQuantity NUMERIC
);
CREATE TABLE IF NOT EXISTS RtLoadItems (
    IsActive NUMERIC,
    IsBUOM NUMERIC,
    ItemNumber TEXT,
    ItemTypeCode TEXT,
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
    TenantID NUMERIC,
    TradeIDNumber TEXT,
    Zip TEXT
);
CREATE TABLE IF NOT EXISTS RtLocationHierarchy1 (
    Hierarchy_Level NUMERIC
);
CREATE TABLE IF NOT EXISTS RtLocationParameters (
    ParameterID NUMERIC,
    ParameterValue NUMERIC
);
CREATE TABLE IF NOT EXISTS RtLoyaltySchemeHeader (
    SchemeID NUMERIC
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
    MediaType TEXT,
    StartDate TEXT,
    VersionNo TEXT
);
CREATE TABLE IF NOT EXISTS RtMerchLocationAssignment (
    MerchLocationID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtMerchandizeLocations (
    columnName TEXT,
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
CREATE TABLE IF NOT EXISTS RtPendingInvoice (
    BalanceAmount NUMERIC,
    CustomerID NUMERIC,
    DivisionID NUMERIC,
    DocumentType TEXT,
    DueDate TEXT,
    InvoiceDate TEXT,
    INVOICENUMBER TEXT,
    INVOICEPREFIX TEXT,
    IsNew NUMERIC,
    LocationID NUMERIC,
    LoyaltyPoints TEXT,
    now TEXT,
    PaidAmount NUMERIC,
    PDCAvailable TEXT,
    RouteNumber TEXT,
    SalesmanID NUMERIC,
    SAPNo TEXT,
    TotalInvoiceAmount NUMERIC
);
CREATE TABLE IF NOT EXISTS RtPerfectStoreStatus (
    CustomerID NUMERIC,
    DisplayIndicator NUMERIC,
    ThresholdCount NUMERIC
);
CREATE TABLE IF NOT EXISTS RtPickList (
    CustomerID NUMERIC,
    MerchLocationID NUMERIC,
    PickQty NUMERIC,
    ProductCategoryCode TEXT,
    RouteKey NUMERIC,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtPricingControl (
    EndDate TEXT,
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
    Routekey NUMERIC,
    SavedDocument TEXT
);
CREATE TABLE IF NOT EXISTS RtProduct (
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
    EANNumber TEXT,
    HierarchyCode TEXT,
    HierarchyID1 TEXT,
    HierarchyID2 TEXT,
    HSNID NUMERIC,
    IsActive NUMERIC,
    IsBatchManaged NUMERIC,
    ISBUOM NUMERIC,
    ITEMCODE TEXT,
    ItemDescription TEXT,
    ItemDescriptionA TEXT,
    ItemNUmber TEXT,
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
CREATE TABLE IF NOT EXISTS RtProductCategory (
    CategoryCode TEXT,
    CategoryDescription TEXT,
    CategoryNumber TEXT,
    CategoryType TEXT
);
CREATE TABLE IF NOT EXISTS RtProductGroup (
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
CREATE TABLE IF NOT EXISTS RtPromotionControl (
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
    DisplayType TEXT,
    ExclusionGroupCode TEXT,
    ExclusionOption TEXT,
    HeaderLevelAmountBasis TEXT,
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
    PromotionPlanNumber TEXT,
    PromotionQuota NUMERIC,
    PromotionQuotaCode TEXT,
    PromotionRemarks TEXT,
    PromotionTypeCode TEXT,
    QualificationGroup TEXT,
    QualificationMode TEXT,
    RangeBasis TEXT,
    SlabType TEXT,
    SubConditionType TEXT,
    UnitsOfMeasure TEXT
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
    MaxPayout TEXT,
    startDate TEXT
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
    LoadCutQty NUMERIC,
    LoadCutWeight NUMERIC,
    LoadQty NUMERIC,
    LoadReqQty NUMERIC,
    LoadWeight NUMERIC,
    LOPICount NUMERIC,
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
    ParameterValue NUMERIC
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
    DailyAchievement TEXT,
    KPIIndicator TEXT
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
    ItemNumber TEXT
);
CREATE TABLE IF NOT EXISTS RtSOFHeader (
    CustomerID NUMERIC,
    DocumentNumber TEXT,
    DocumentPrefix TEXT,
    DownloadStatus TEXT,
    InternalDocumentNo TEXT,
    OrderStatus TEXT,
    Remarks TEXT,
    RouteNumber TEXT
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
    FileUploadStatus TEXT,
    ImageURL TEXT,
    RouteKey NUMERIC,
    SalesmanCode TEXT,
    SalesmanID NUMERIC,
    TransactionDateTime TEXT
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
    RouteKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtSalesmanClaimDetails (
    HotelBillAmount NUMERIC,
    HotelBillDate TEXT,
    HotelBillDocumentURL TEXT,
    RoundKey NUMERIC,
    SalesmanClaimID NUMERIC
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
    NotificationID NUMERIC,
    NotificationStatus TEXT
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
    CustomerId NUMERIC
);
CREATE TABLE IF NOT EXISTS RtServicedByCustomermapping (
    CustomerID NUMERIC,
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
    RouteEndDateTime TEXT,
    RouteEndOdometer TEXT,
    RouteKey NUMERIC,
    RouteStartDateTime TEXT,
    RouteStartOdometer TEXT,
    TotalCash NUMERIC,
    TotalDepositedAmount NUMERIC,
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
    RecommendScore TEXT,
    SurveyID NUMERIC,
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
CREATE TABLE IF NOT EXISTS RtSurveyPlan (
    SurveyID NUMERIC,
    SurveyKey NUMERIC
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
    RouteKey NUMERIC,
    SequenceNumber TEXT,
    SurveyDateTime TEXT,
    SurveyID NUMERIC,
    SurveyResponse TEXT,
    TransmitIndicator TEXT,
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
    TimeSpent TEXT,
    TransmitIndicator TEXT,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS RtTaxMaster (
    TaxID NUMERIC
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
    UploadTableType TEXT,
    WebmethodName TEXT
);
CREATE TABLE IF NOT EXISTS RtVanLoadBatchDetail (
    BatchNumber TEXT,
    ExpiryDate TEXT,
    ItemNumber TEXT,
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
    WarehouseCode TEXT,
    WarehouseID NUMERIC
);
CREATE TABLE IF NOT EXISTS RtWarehouseInventory (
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
    ItemCode TEXT,
    Quantity NUMERIC
);
CREATE TABLE IF NOT EXISTS RtWarehousePriceDetail (
    ItemNumber TEXT,
    ItemPrice NUMERIC
);
CREATE TABLE IF NOT EXISTS RtlistSelection (
    Description TEXT,
    ListIDCode TEXT
);
CREATE TABLE IF NOT EXISTS RtorderHistory (
    CustomerID NUMERIC,
    HHTOrderNo TEXT,
    ORDERSTATUS TEXT,
    SAPNo TEXT
);
CREATE TABLE IF NOT EXISTS XdPrefundedPromotionSequence (
    PromotionCode TEXT
);
CREATE TABLE IF NOT EXISTS XdSODetail (
    ID NUMERIC
);
CREATE TABLE IF NOT EXISTS XdSOHeader (
    CustomerID NUMERIC,
    DocumentDate TEXT,
    DocumentNumber TEXT,
    InternalDocumentNo TEXT,
    TotalQuantity NUMERIC
);
CREATE TABLE IF NOT EXISTS XnSubtaskDefinition (
    ID NUMERIC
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
    SurveyID NUMERIC,
    SurveyKey NUMERIC
);
CREATE TABLE IF NOT EXISTS XnTaskDefinition (
    ID NUMERIC
);
CREATE TABLE IF NOT EXISTS XoSOHeader (
    BalanceDueAmount NUMERIC,
    CustomerID NUMERIC,
    DocumentNumber TEXT,
    DocumentPrefix TEXT,
    TransactionDateTime TEXT,
    TransactionType TEXT,
    VoidIndicator TEXT
);
CREATE TABLE IF NOT EXISTS rtProduct (
    HierarchyCode TEXT,
    itemCode TEXT
);
CREATE TABLE IF NOT EXISTS rtproduct (
    itemNumber TEXT,
    Volume NUMERIC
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
    ParenT_Hierarchy TEXT,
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
    ItemCode TEXT,
    ItemDescription TEXT,
    ItemNumber TEXT
);
CREATE TABLE IF NOT EXISTS xdPurchaseHeader (
    ID NUMERIC
);
CREATE TABLE IF NOT EXISTS xdSODetail (
    InternalDocumentNo TEXT,
    ItemCode TEXT,
    ItemDescription TEXT,
    ItemQuantity NUMERIC
);
CREATE TABLE IF NOT EXISTS xdSOHeader (
    DiscountAmount NUMERIC,
    InternalDocumentNo TEXT,
    TotalDebitSales TEXT,
    TotalQuantity NUMERIC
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
    TransmitIndicator TEXT,
    VisitKey NUMERIC
);
CREATE TABLE IF NOT EXISTS xdUserList (
    ID NUMERIC
);
CREATE TABLE IF NOT EXISTS xdWarehouseInventory (
    ItemNumber TEXT,
    StockQuantity NUMERIC
);
CREATE TABLE IF NOT EXISTS xdcustomerhierarchy (
    Hierarchy_Name TEXT,
    Hierarchy_NameA TEXT,
    parent_hierarchy TEXT
);
CREATE TABLE IF NOT EXISTS xdproductImage (
    ItemCode TEXT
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
    CustomerID NUMERIC
);
CREATE TABLE IF NOT EXISTS xnDistributorSurveyMapping (
    SurveyKey NUMERIC,
    TenantID NUMERIC
);
CREATE TABLE IF NOT EXISTS xnSURVEYPLAN (
    ID NUMERIC
);
CREATE TABLE IF NOT EXISTS xnSubTaskDefinition (
    Description TEXT,
    DescriptionA TEXT,
    ImageURL TEXT,
    Important TEXT,
    SequenceNo TEXT,
    SubTaskID NUMERIC,
    TaskID NUMERIC
);
CREATE TABLE IF NOT EXISTS xnSurveyControl (
    SurveyType TEXT
);
CREATE TABLE IF NOT EXISTS xnTaskDefinition (
    ImageURL TEXT,
    TaskID NUMERIC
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
CREATE TABLE IF NOT EXISTS xoSODetail (
    DistributedPromotionAmount NUMERIC,
    InternalDocumentNo TEXT,
    IsFreeGood NUMERIC,
    ItemCode TEXT,
    ItemDescription TEXT,
    ItemDescriptionA TEXT,
    ItemDisplayQty NUMERIC,
    ItemExciseTax NUMERIC,
    ItemNumber TEXT,
    ItemPrice NUMERIC,
    ItemQuantity NUMERIC,
    ItemTotalPromotion TEXT,
    SalesLineID NUMERIC,
    SequenceNumber TEXT,
    TotalLineValue NUMERIC
);
CREATE TABLE IF NOT EXISTS xoSOHeader (
    BalanceDueAmount NUMERIC,
    CustomerID NUMERIC,
    DiscountAmount NUMERIC,
    DocumentNumber TEXT,
    DocumentPrefix TEXT,
    InternalDocumentNo TEXT,
    OrderStatus TEXT,
    TotalTaxes TEXT,
    TransactionDateTime TEXT,
    TransactionType TEXT
);
CREATE TABLE IF NOT EXISTS xoSOPromoDetail (
    ConditionType TEXT,
    InternalDocumentNo TEXT,
    SOPromotionID NUMERIC
);
CREATE TABLE IF NOT EXISTS xoSoDetail (
    DisplayItemQuantity NUMERIC,
    InternalDocumentNo TEXT,
    IsFreeGood NUMERIC,
    ItemDeposit NUMERIC,
    ItemDisplayQty NUMERIC,
    ItemExciseTax NUMERIC,
    ItemNumber TEXT,
    ItemPrice NUMERIC,
    ItemQuantity NUMERIC,
    ItemTotalPromotion TEXT,
    TransactionType TEXT
);
CREATE TABLE IF NOT EXISTS xoSoHeader (
    BalanceDueAmount NUMERIC,
    CustomerID NUMERIC,
    DocumentNumber TEXT,
    DocumentPrefix TEXT,
    InternalDocumentNo TEXT,
    TransactionDateTime TEXT,
    TransactionKey NUMERIC,
    TransactionType TEXT
);
CREATE TABLE IF NOT EXISTS xosoheader (
    CustomerID NUMERIC,
    DocumentNumber TEXT,
    DocumentPrefix TEXT,
    TransactionDateTime TEXT,
    TransactionType TEXT
);
