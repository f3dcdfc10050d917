package app.model;

import app.model2.ProductType;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One line of an order, invoice or return: the item, its units, quantities, prices, promotions and taxes.
 */
public class OrderLine2 implements Serializable {
    private static final long serialVersionUID = 1L;

    public int achievedBase;
    public int achievedQty;
    public double achievedValue;
    public double achievementTarget;
    public String activeFlag = "";
    public String actualOrderDisplay = "";
    public String actualOrderText = "";
    public String actualQuantity = "";
    public double additionalAmount;
    public double additionalDiscount;
    public String additionalQuantity1 = "";
    public String additionalQuantity2 = "";
    public String additionalQuantity3 = "";
    public double additionalQuantity4;
    public double additionalTax;
    public double additionalTaxAmount;
    public int addOnAmount;
    public String adjustedAmount = "";
    public String adjustedPrice = "";
    public double adjustedQty;
    public double adjustment;
    public double adjustmentAmount;
    public double adjustmentShare;
    public int allocatedQuota;
    public String altCode = "";
    public String altDescription = "";
    public String alternateDescription = "";
    public String alternateName = "";
    public int alternatePrice;
    public double alternatePrice2;
    public double alternatePrice3;
    public double alternateQuantity;
    public double alternativeQty;
    public String altItemCode = "";
    public String altItemDescription = "";
    public int altPrice;
    public double altPrice2;
    public double altPrice3;
    public String altQuantity = "";
    public String amount = "";
    public String amountText = "";
    public String amountWithTax = "";
    public int appliedPromoIds;
    public int appliedPromoType;
    public String arabicDescription = "";
    public String arabicName = "";
    public String autoSoText = "";
    public String autoUom = "";
    public String availability = "";
    public double availableQty;
    public String availableQuantity = "";
    public int availableStatus;
    public String averageQty = "";
    public String b = "";
    public String b2bCode = "";
    public int backAdjustAlt;
    public int backAdjustCase;
    public int backAlt;
    public int backAltQty;
    public double backAmount;
    public int backCase;
    public String backDisplay = "";
    public String backDisplayQty = "";
    public int backEnteredQty;
    public String backQty = "";
    public String backQtyList = "";
    public String backTotal = "";
    public String backUnits = "";
    public double backValue;
    public String balanceQty = "";
    public String barCode = "";
    public String barcode = "";
    public double baseAmount;
    public int baseDenominator;
    public double baseDepositRate;
    public double baseInvQty;
    public int baseMrp;
    public String baseNumerator = "";
    public String basePackKey = "";
    public String basePrice = "";
    public String baseQty = "";
    public double baseQuantity;
    public String baseQuantityText = "";
    public int baseRate;
    public double baseTax;
    public String baseUnit = "";
    public int baseUnitFactor;
    public int baseUnitPrice;
    public String baseUnitQty = "";
    public int baseUnits;
    public String baseUom = "";
    public double baseUomQty;
    public int baseValue;
    public double basisQty;
    public double batchedQty;
    public ArrayList<ProductType> batchEntries = new ArrayList<>();
    public ArrayList<ProductType> batchList = new ArrayList<>();
    public String batchNo = "";
    public String batchNumber = "";
    public int boldFlag;
    public int boldText;
    public String bonusPromotionId = "";
    public String bonusQty = "";
    public int bonusTaxRate;
    public String boxQty = "";
    public String boxQtyCache = "";
    public String brand = "";
    public String breakupQty = "";
    public String bulkQuantity = "";
    public ArrayList<UnitOfMeasure> buomList = new ArrayList<>();
    public double calculatedTax;
    public int capQuota;
    public int capQuotaAllowance;
    public String capQuotaId = "";
    public String capQuotaKey = "";
    public String carouselCategoryCode = "";
    public double caseQty;
    public String caseQtyCache = "";
    public String category = "";
    public String categoryAlias = "";
    public String categoryCode1 = "";
    public String categoryCode2 = "";
    public String categoryCode3 = "";
    public int categoryCode4;
    public int categoryCode5;
    public int categoryCode6;
    public int categoryCode7;
    public int categoryCode8;
    public int categoryCode9;
    public String categoryCodeLevel1 = "";
    public String categoryCodeLevel2 = "";
    public String categoryCodeLevel3 = "";
    public int categoryCount;
    public String categoryId = "";
    public String categoryImageKey = "";
    public String categoryImageUrl = "";
    public String categoryName = "";
    public String categoryNameA = "";
    public int categoryNumber;
    public String changedQty = "";
    public double changeLimit;
    public int chargeAmount;
    public int chargePerUnit;
    public String code = "";
    public String colorCode = "";
    public String colorCodes = "";
    public String comment = "";
    public String commentText = "";
    public double computedPrice;
    public String conversion = "";
    public double conversion1;
    public String conversionFactor = "";
    public int conversionQty;
    public String conversionRate = "";
    public int conversionValue;
    public double convertedPrice;
    public int convertedValue;
    public int copyQty;
    public int costPrice;
    public int couponPercent;
    public boolean coverageFlag;
    public double creditLimit;
    public String csqQty = "";
    public int csqValue;
    public String cstTrnLineId = "";
    public String currentAmount = "";
    public String currentQuantity = "";
    public int currentValue;
    public String customerRef = "";
    public String custStockA = "";
    public String custStockB = "";
    public String custStockC = "";
    public double custStockD;
    public String custStockE = "";
    public String custStockF = "";
    public String custStockG = "";
    public double custStockH;
    public double damageBasePrice;
    public String damagePrice = "";
    public String damageQtyDisplay = "";
    public String damageQtyText = "";
    public String damageQuantity = "";
    public String dateRuleType = "";
    public String dateText = "";
    public String daysAmount = "";
    public String daysOfStock = "";
    public int daysValue;
    public int defaultDiscountPercent;
    public String defaultQtyText = "";
    public int defaultRate;
    public String defaultUomLabel = "";
    public String defaultUomQty = "";
    public String defaultUomQuantity = "";
    public String deliveredQty = "";
    public String deliveredQtyText = "";
    public String demandQtyText = "";
    public String demandQuantity = "";
    public double demandUomQuantity;
    public String denominator = "";
    public double deposit;
    public String depositAmount = "";
    public String depositCharge = "";
    public String depositRate = "";
    public String description = "";
    public String descriptionA = "";
    public String descriptionAlt = "";
    public String discount = "";
    public String discountAmount = "";
    public String discountAmountText = "";
    public int discountAmt;
    public String discountCode = "";
    public String discountedFoc = "";
    public String discountedFocFlag = "";
    public String discountedPrice = "";
    public String discountedPriceText = "";
    public int discountFlag;
    public String discountNote = "";
    public int discountOne;
    public double discountPercent;
    public String discountPerUnit = "";
    public double discountPrice;
    public String discountRate = "";
    public String discountText = "";
    public int discountTwo;
    public int discountType;
    public int discountTypeIndex;
    public String discountValue = "";
    public String displayAmount = "";
    public String displayCode = "";
    public double displayDiscount;
    public String displayItemCode = "";
    public String displayItemQuantity = "";
    public String displayItemQuantity1 = "";
    public String displayItemQuantity2 = "";
    public String displayItemQuantity3 = "";
    public String displayItemQuantity4 = "";
    public String displayLocation = "";
    public String displayMrp = "";
    public String displayNet = "";
    public String displayPrice = "";
    public double displayQty;
    public String displayQtys = "";
    public String displayQtyText = "";
    public String displayQtyTotal = "";
    public String displayQtyUom = "";
    public String displayQuantity = "";
    public int displayTax;
    public String displayText = "";
    public String displayTotal = "";
    public String displayTotalQty = "";
    public String displayUnits = "";
    public double displayUom;
    public String distributedPromotion = "";
    public String distributedPromotionAmount = "";
    public String documentNo = "";
    public String documentType = "";
    public String dozenQtyText = "";
    public String eanCode = "";
    public String eanNumber = "";
    public boolean editedFlag;
    public int editState;
    public int endCapAdjustAlt;
    public int endCapAdjustCase;
    public int endCapAlt;
    public int endCapAltQty;
    public double endCapAmount;
    public int endCapCase;
    public String endCapDisplay = "";
    public String endCapDisplayQty = "";
    public int endCapEnteredQty;
    public String endCapLocation = "";
    public String endcapLocation = "";
    public String endCapQty = "";
    public String endCapQtyList = "";
    public String endCapQtyText = "";
    public double endCapTotal;
    public String endCapUnits = "";
    public double endCapValue;
    public String endInventory1 = "";
    public String endInventory2 = "";
    public String endInventory3 = "";
    public double endInventory4;
    public String englishDescription = "";
    public String englishName = "";
    public double enquiryQuantity;
    public double enteredQty;
    public double exchangeQty;
    public String exchangeQuantity = "";
    public String excise = "";
    public double exciseAmount;
    public double exciseAmt;
    public double excisePerUnit;
    public double exciseTax;
    public double exciseTaxPerUnit;
    public double exciseTaxValue;
    public String excluded = "";
    public int exclusivePrice;
    public String expiryDate = "";
    public double expiryQuantity;
    public double extendedAmount;
    public int extraAmount;
    public double extraCharge;
    public String extraChargeA = "";
    public String extraCode = "";
    public int extraDiscount;
    public int extraDiscount1;
    public int extraDiscount2;
    public double extraFee;
    public int extraUnitDiscount;
    public int extraValue;
    public int factor;
    public String filterCategoryCode = "";
    public double firstBinQuantity;
    public double firstQuantity;
    public String firstUomText = "";
    public String fixedQuantity = "";
    public double fixedTax;
    public double fixedTaxAmount;
    public int flag;
    public String flagCode = "";
    public int focFlag;
    public String formattedPrice = "";
    public String fourthBinQuantity = "";
    public String fourthQuantity = "";
    public String fourthUomText = "";
    public double freeAmount;
    public int freeFlag;
    public int freeGood;
    public int freeGoodFlag;
    public String freeGoodReference = "";
    public int freeGoods;
    public int freeGoodsFlag;
    public int freeGoodsIndicator;
    public int freeItem;
    public int freeItemFlag;
    public int freeOfCharge;
    public double freeQty;
    public String freeQtyDisplay = "";
    public String freeQtyText = "";
    public String freeQuantity = "";
    public double freeStockPrice;
    public int freeType;
    public String freeValue = "";
    public int freezeState;
    public String freight = "";
    public String freightA = "";
    public double freightAmount;
    public String fullFillText = "";
    public String gapQtyText = "";
    public int giftFlag;
    public String grossAmount = "";
    public int grossPrice;
    public int grossRate;
    public double grossUnitPrice;
    public int grossValue;
    public String group = "";
    public String groupCode = "";
    public String groupId = "";
    public boolean groupLimited;
    public int groupMaxQty;
    public double groupMoq;
    public String groupName = "";
    public int groupPosition;
    public int hasDiscount;
    public boolean hasPromo;
    public boolean hasSubUnits;
    public String headerPromotionComponent = "";
    public String height = "";
    public int heightValue;
    public String hierarchyCode = "";
    public String hierarchyCodes = "";
    public String hsnCode = "";
    public int hsnId;
    public String igQty = "";
    public String imageCaption = "";
    public String imageKey = "";
    public String imagePath = "";
    public String imagePaths = "";
    public String imageSignature = "";
    public String imageSignatureKey = "";
    public String imageTitle = "";
    public String imageUrl = "";
    public String imageUrls = "";
    public String imageVersion = "";
    public boolean includesPreviousTax;
    public boolean inclusiveOfTax;
    public String infoText = "";
    public String initialDisplayQty = "";
    public double interchangeablePrice;
    public int invCheckFlag;
    public String inventoryDetail = "";
    public String inventoryDisplayQty = "";
    public int inventoryQty;
    public String inventoryUnitDisplayQty = "";
    public double invoiceAmount;
    public double invoicedQuantity;
    public String invoiceNo = "";
    public String invoiceNumber = "";
    public String invoiceReference = "";
    public String invoiceReferenceNo = "";
    public int invoiceTakenAmount;
    public String isB2BProduct = "";
    public String isBaseUom = "";
    public String isBuom = "";
    public String isDiscountedFoc = "";
    public boolean isEdited;
    public int isFree;
    public String isFreeGood = "";
    public boolean isPremium;
    public boolean isPriceUomBase;
    public String isPromoEnabled = "";
    public boolean isPromotionItem;
    public boolean isSelected;
    public String itemBarcode = "";
    public double itemCode;
    public String itemCodeRaw = "";
    public double itemDeposit;
    public String itemDesc = "";
    public String itemDescription = "";
    public String itemDescription2 = "";
    public String itemDescriptionA = "";
    public String itemDescriptionAlt = "";
    public String itemDescriptionAr = "";
    public String itemDescriptionOther = "";
    public String itemDescriptionSecondary = "";
    public double itemExciseTax;
    public int itemFlag;
    public String itemGroup = "";
    public String itemId = "";
    public String itemIdText = "";
    public String itemName = "";
    public String itemNameA = "";
    public String itemNameAlt = "";
    public String itemNameArabic = "";
    public String itemNote = "";
    public int itemNumber;
    public String itemNumberText = "";
    public String itemPrice = "";
    public double itemPriceWithTax;
    public double itemPromotion;
    public String itemPromoTotal = "";
    public int itemQty;
    public double itemQtyUom1;
    public String itemQuantity = "";
    public String itemQuantityUom1 = "";
    public String itemRemark = "";
    public String itemStatus = "";
    public String itemSubName = "";
    public String itemSuffix = "";
    public double itemTaxAmount1;
    public String itemTotalPromotion = "";
    public double itemTotalPromotionWithTax;
    public String itemTransactionType = "";
    public String itemType = "";
    public String itemTypeCode = "";
    public String itemTypeLabel = "";
    public String itemUnit = "";
    public String itemWeight = "";
    public String label = "";
    public int lagDays;
    public String lastNetAmount = "";
    public String lastQuantity = "";
    public int lastValue;
    public String levelCode = "";
    public String liabilityTaxes = "";
    public int lineAmount;
    public String lineAmountText = "";
    public String lineCategory = "";
    public String lineDetails = "";
    public String lineDiscount = "";
    public int lineFlag;
    public int lineGrossValue;
    public String lineGroup = "";
    public int lineId;
    public int lineIndex;
    public String lineKey = "";
    public double lineLevelTax;
    public double lineNet;
    public String lineNo = "";
    public String lineNumber = "";
    public int lineQty;
    public double lineQuantity;
    public int lineRate;
    public String lineRef = "";
    public String lineReference = "";
    public int lineReferenceNo;
    public String lineRemark = "";
    public double lineScratch;
    public int lineSeq;
    public String lineSequence = "";
    public String lineStatus = "";
    public int lineTax;
    public int lineTaxValue;
    public String lineTotal = "";
    public String lineTotalText = "";
    public String lineType = "";
    public String lineTypeCode = "";
    public double lineUnits;
    public int lineValue;
    public int listPosition;
    public int listPrice;
    public int listRate;
    public String localDescription = "";
    public String localName = "";
    public String locationQtys = "";
    public int lockStatus;
    public String loqQty = "";
    public String loQty = "";
    public int lowStockFlag;
    public int lpatBase;
    public int lpatPrimary;
    public String lsqQty = "";
    public int manualDiscount;
    public String manufactureCode = "";
    public String manufacturerAmount = "";
    public boolean matched;
    public String maxOrderQty = "";
    public int maxQty;
    public double minimumQty;
    public double minQty;
    public double minQtyAlt;
    public String minQuantity = "";
    public String model = "";
    public String modifiedDate = "";
    public String modifiedDateTime = "";
    public double moq;
    public String moqGroup = "";
    public String moqText = "";
    public double mrp;
    public String mrpAmount = "";
    public int mrpBase;
    public String mrpText = "";
    public String mrpValue = "";
    public int mstckFlag;
    public int mstckStatus;
    public String name = "";
    public String netAmount = "";
    public String netAmountAlt = "";
    public String netAmountText = "";
    public String netLineAmount = "";
    public double netOff;
    public double netPrice;
    public double netPriceQty;
    public double netQuantity;
    public int netRate;
    public String netTotal = "";
    public double netUnitAmount;
    public int netValue;
    public String noPromoFlag = "";
    public double normalPrice;
    public int noStockQty;
    public String noteText = "";
    public String numerator = "";
    public String offerQtyText = "";
    public String oldestCode = "";
    public int oosFlag;
    public int oosLocked;
    public String oosStatus = "";
    public String orderDisplayQty = "";
    public String orderedAmount = "";
    public int orderedQty;
    public int orderLineId;
    public String orderNo = "";
    public double orderQty;
    public String orderQty2 = "";
    public String orderQtyText = "";
    public int orderQuantity;
    public String orderSoText = "";
    public String orderTakenQuantity = "";
    public int orderTotal;
    public int orderTotalB;
    public String orderType = "";
    public int orderValue;
    public String origin = "";
    public double originalAdjust;
    public double originalDiscount;
    public String originalNetAmount = "";
    public String originalPrice = "";
    public int originalQty;
    public String originalQuantity = "";
    public int originalValue;
    public double otherCharge;
    public double otherDiscount;
    public double otherDiscountAmount;
    public String otherDiscountWithTax = "";
    public int otherItemFlag;
    public String otherQty = "";
    public String overridePrice = "";
    public int packCount;
    public String packedAdjust = "";
    public String packedBaseQty = "";
    public String packedGross = "";
    public String packedNet = "";
    public String packedQty = "";
    public String packedQuantity = "";
    public String packedTax = "";
    public String packSize = "";
    public int packSizeValue;
    public int payableOverride;
    public double pendingBack;
    public double pendingEndCap;
    public int pendingQty;
    public double pendingShelf;
    public double pendingStore;
    public double percent;
    public int perfectFlag;
    public int perfectQty;
    public String pieceQty = "";
    public String pieceQtyCache = "";
    public String pkgDate = "";
    public boolean premium;
    public int preOrderQty;
    public int preOrderQuantity;
    public String previousAmount = "";
    public double previousReturnedQuantity;
    public int previousReturnQuantity;
    public String price = "";
    public double priceAddition;
    public double priceAlt;
    public boolean priceApplied;
    public String priceBase = "";
    public String priceBasis = "";
    public boolean priceCalculated;
    public boolean priceChanged;
    public int priceChangeIndicator;
    public int priceChangeLimit;
    public String priceChgIndicator = "";
    public String priceCode = "";
    public double priceDeduction;
    public int priceFactor;
    public int priceInput;
    public String priceItemCode = "";
    public String priceKey = "";
    public String priceLevel2 = "";
    public String priceLevel3 = "";
    public int priceList;
    public String priceListCode = "";
    public int priceListRate;
    public boolean priceLoaded;
    public int priceMode;
    public boolean priceOverridden;
    public String priceOverrideCode = "";
    public int pricePerUnit;
    public String priceText = "";
    public String priceTier = "";
    public String priceType = "";
    public String priceUom = "";
    public String priceUomCode = "";
    public double priceWithVat;
    public String primaryAmount = "";
    public String primaryCode = "";
    public int primaryPrice;
    public String printName = "";
    public String productCode = "";
    public String productDescription = "";
    public String productId = "";
    public String productImageUrl = "";
    public String productKey = "";
    public String productName = "";
    public String promoAmount = "";
    public String promoApplied = "";
    public String promoCode = "";
    public String promoCount = "";
    public double promoDiscount;
    public int promoDiscountAmount;
    public int promoFlag;
    public String promoHidden = "";
    public String promoItemNumber = "";
    public String promoKey = "";
    public int promoLimit;
    public String promoMarker = "";
    public String promoNextSlab = "";
    public String promoNo = "";
    public double promoPending;
    public double promoPendingAmount;
    public int promoPercent;
    public int promoPerUnit;
    public String promoProductFlag = "";
    public String promoQuantity = "";
    public int promoRate;
    public double promoRateWithTax;
    public double promoShare;
    public String promoSlab = "";
    public int promoState;
    public int promoStatus;
    public String promotionAmount = "";
    public String promotionCode = "";
    public double promotionDiscount;
    public String promotionFlag = "";
    public String promotionId = "";
    public int promotionItemType;
    public String promotionLabel = "";
    public int promotionPercent;
    public double promotionPercentage;
    public int promotionStatus;
    public double promotionTotal;
    public int promotionType;
    public int promotionTypeCode;
    public int promotionValue;
    public int promoUnitValue;
    public int promoValue;
    public String qty = "";
    public String qtyBreakdown = "";
    public String qtyDisplay = "";
    public String qtyDisplayA = "";
    public String qtyDisplayB = "";
    public String qtyDisplayC = "";
    public String qtyDisplayD = "";
    public int qtyFactor;
    public String qtyLoc1Case = "";
    public String qtyLoc2Case = "";
    public String qtyLoc3Case = "";
    public String qtyPart1 = "";
    public String qtyPart2 = "";
    public String qtyPart3 = "";
    public double qtyPart4;
    public String qtyPartA = "";
    public String qtyPartB = "";
    public String qtyPartC = "";
    public double qtyPartD;
    public String qtyRaw = "";
    public String qtyScale = "";
    public String qtyString = "";
    public String qtyText = "";
    public String qtyText2 = "";
    public String qtyUomText = "";
    public int qtyValue;
    public double qtyWrtUom;
    public String quantity = "";
    public String quantity2 = "";
    public String quantity3 = "";
    public String quantity4 = "";
    public String quantity5 = "";
    public String quantityBreakdown = "";
    public String quantityList = "";
    public String quantityString = "";
    public String quantityText = "";
    public String quantityUom1 = "";
    public double quantityUomOne;
    public String quotaCode = "";
    public int quotaQty;
    public int quotaUsedQty;
    public int rate;
    public int rawAmount;
    public String rawItemCode = "";
    public double rawPrice;
    public String reasonCode = "";
    public int receivedQty;
    public String referenceInvoiceNumber = "";
    public String referenceNo = "";
    public String remainingDisplayQty = "";
    public int remainingQty;
    public String remark = "";
    public String remarkFour = "";
    public String remarkOne = "";
    public String remarks = "";
    public String remarkText = "";
    public String remarkThree = "";
    public String remarkTwo = "";
    public String requestedQty = "";
    public int reservedQty;
    public String restockDisplay = "";
    public double returnBasePrice;
    public String returnCode = "";
    public String returnInvoiceRef = "";
    public String returnPrice = "";
    public String returnQty = "";
    public String returnQtyDisplay = "";
    public String returnQtyText = "";
    public double returnQuantity;
    public String returnReason = "";
    public String returnReasonCode = "";
    public double returnsPrice;
    public String rounding = "";
    public String roundingA = "";
    public int roundingValue;
    public String routeNo = "";
    public String rspAmount = "";
    public int rspPrice;
    public String rspText = "";
    public String rspTextAlt = "";
    public int rspValue;
    public String rtnDocumentNumber = "";
    public int rtnFreeGood;
    public String rtnItemDescription = "";
    public String rtnItemExciseTax = "";
    public double rtnItemPrice;
    public int rtnItemQuantity;
    public double rtnItemTotalPromotion;
    public double rtnNetAmount;
    public String rtnSequenceNumber = "";
    public String rtnUnitOfMeasure = "";
    public String saleQtyDisplay = "";
    public String salesAmount = "";
    public String salesDocumentNo = "";
    public String salesLineId = "";
    public String salesmanKey = "";
    public int salesQty;
    public String salesQtyDisplay = "";
    public String salesQtyText = "";
    public int salesValue;
    public String savedItemPromotion = "";
    public String savedNetAmount = "";
    public String savedPromotionAmount = "";
    public String schemeCode = "";
    public int schemeRate;
    public int schemeValue;
    public String secondaryAmount = "";
    public String secondaryCode = "";
    public String secondaryDescription = "";
    public int secondaryPrice;
    public int secondaryTax;
    public double secondBinQuantity;
    public String secondDescription = "";
    public double secondQuantity;
    public String secondUomText = "";
    public boolean selected;
    public int selectedPosition;
    public String selectedQty = "";
    public String selectedReasonCode = "";
    public String selectedReasonId = "";
    public String selectedUnit = "";
    public String selectedUom = "";
    public double selectedUomQty;
    public String selectionFlag = "";
    public int sellingPrice;
    public int separatorId;
    public int sequenceNumber;
    public String serialNo = "";
    public int shelfAdjustAlt;
    public int shelfAdjustCase;
    public int shelfAlt;
    public int shelfAltQty;
    public double shelfAmount;
    public int shelfCase;
    public String shelfDisplay = "";
    public String shelfDisplayQty = "";
    public int shelfEnteredQty;
    public String shelfLocation = "";
    public String shelfQty = "";
    public String shelfQtyList = "";
    public String shelfQtyText = "";
    public String shelfStockCase = "";
    public String shelfTotal = "";
    public String shelfUnits = "";
    public double shelfValue;
    public String shortCode = "";
    public String shortDescription = "";
    public String showInList = "";
    public int sign;
    public String size = "";
    public String sizeCode = "";
    public int skipFlag;
    public int soldQty;
    public int soQuantity;
    public boolean sortKey;
    public String soText = "";
    public String sourceLine = "";
    public int soValue;
    public String specialPrice = "";
    public int spotDiscount;
    public double spotDiscountAmount;
    public String status = "";
    public String statusCode = "";
    public String statusLabel = "";
    public int stockBalance;
    public int stockDays;
    public String stockDisplay = "";
    public String stockDisplayA = "";
    public int stockIndex;
    public String stockLocation = "";
    public int stockMandatory;
    public double stockOnHand;
    public int stockOnHandX;
    public int stockOrderQty;
    public double stockQty;
    public double stockQtyUom;
    public int stockQuantity;
    public int stockStatus;
    public int stockTake;
    public String stockTakeDate = "";
    public double stockTakeQty;
    public String stockTotal = "";
    public String stockType = "";
    public String stockUnit = "";
    public int store1Alt;
    public int store1Case;
    public int store2Alt;
    public int store2Case;
    public int store3Alt;
    public int store3Case;
    public int storeAdjustAlt;
    public int storeAdjustCase;
    public int storeAlt;
    public int storeAltQty;
    public double storeAmount;
    public int storeCase;
    public String storeDisplay = "";
    public String storeDisplayQty = "";
    public int storeEnteredQty;
    public String storeId = "";
    public String storeLocation = "";
    public String storeQty = "";
    public String storeQtyList = "";
    public String storeQtyText = "";
    public String storeTotal = "";
    public String storeUnits = "";
    public double storeValue;
    public String subDtCode = "";
    public String subDtMargin = "";
    public String subDtMarginWithTax = "";
    public double subTotal;
    public int suggestedOrder;
    public String supplierCodes = "";
    public int surcharge;
    public String surchargeAmount = "";
    public int swipeMode;
    public String swipeOffset = "";
    public int targetValue;
    public double taxAmount;
    public double taxAmount1;
    public double taxAmountPerUnit;
    public String taxCode = "";
    public int taxCodeId;
    public int taxDeduction;
    public String taxDescription = "";
    public double taxedAmount;
    public String taxFlag = "";
    public String taxGroupCode = "";
    public int taxGroupId;
    public int taxId;
    public int taxId1;
    public int taxInclusiveAmount;
    public String taxKey = "";
    public double taxPercent;
    public String taxPercentage = "";
    public int taxPerUnit;
    public int taxRate;
    public String taxRateKey = "";
    public int taxRegionId;
    public int taxRuleId;
    public int taxType;
    public String taxValue = "";
    public double tertiaryPrice;
    public String textColorCodes = "";
    public double thirdBinQuantity;
    public double thirdQuantity;
    public String thirdUomText = "";
    public String thumbnailImageUrl = "";
    public String thumbnailUrl = "";
    public double totalAltUomStockQty;
    public double totalAmount;
    public String totalDisplayQty = "";
    public String totalLineAmount = "";
    public String totalPayable = "";
    public double totalPromotion;
    public double totalPromotionWithTax;
    public int totalQty;
    public int totalQtyValue;
    public double totalQuantity;
    public String totalQuantityText = "";
    public String totalTax = "";
    public double totalTaxAmount;
    public String totalTaxPercentage = "";
    public String totalUomQuantity = "";
    public String totalUomText = "";
    public double totalValue;
    public String totalValueText = "";
    public String tradeDiscount = "";
    public String transactionCode = "";
    public String transactionKey = "";
    public String transactionReference = "";
    public String transactionType = "";
    public String transactionTypeCode = "";
    public String transmitIndicator = "";
    public int trend;
    public int trendType;
    public String typeCode = "";
    public int typeFlag;
    public String unit = "";
    public String unitCode = "";
    public int unitConversion;
    public double unitCost;
    public String unitCostText = "";
    public int unitCount;
    public String unitDiscount = "";
    public String unitDisplay = "";
    public String unitDisplayDefault = "";
    public String unitDisplayQty = "";
    public double unitExciseTax;
    public int unitFactor;
    public ArrayList<UnitOfMeasure> unitList = new ArrayList<>();
    public boolean unitLocked;
    public int unitMode;
    public String unitName = "";
    public int unitNet;
    public String unitOfMeasure = "";
    public ArrayList<UnitOfMeasure> unitOfMeasures = new ArrayList<>();
    public String unitPrice = "";
    public String unitPriceText = "";
    public double unitQty;
    public double unitQtyCache;
    public String unitQtyText = "";
    public int unitRate;
    public ArrayList<UnitOfMeasure> units = new ArrayList<>();
    public int unitSaving;
    public int unitSavingWithTax;
    public String unitsOfMeasure = "";
    public int unitsTaken;
    public double unitTax;
    public double unitTaxAmount;
    public String unitText = "";
    public int unitValue;
    public int unitVat;
    public double unitVatDeduction;
    public int unitVolume;
    public String unservicedQty = "";
    public String uom = "";
    public String uom2 = "";
    public String uom3 = "";
    public String uom4 = "";
    public String uom5 = "";
    public double uomAmount1;
    public double uomAmount2;
    public double uomAmount3;
    public double uomAmount4;
    public int uomCode;
    public String uomCodeText = "";
    public String uomConversion = "";
    public double uomDepositRate;
    public double uomDisplayQty;
    public int uomFactor;
    public int uomGroupId;
    public String uomId = "";
    public int uomLevel;
    public ArrayList<UnitOfMeasure> uomList = new ArrayList<>();
    public boolean uomLoaded;
    public double uomName;
    public int uomPricingMode;
    public String uomQty = "";
    public String uomQtyText = "";
    public String uomQuantities = "";
    public int uomQuantity;
    public double uomQuantity1;
    public double uomQuantity2;
    public double uomQuantity3;
    public String uomQuantity4 = "";
    public String uomQuantityText1 = "";
    public String uomQuantityText2 = "";
    public String uomQuantityText3 = "";
    public String uomQuantityText4 = "";
    public String uomRatio = "";
    public ArrayList<UnitOfMeasure> uoms = new ArrayList<>();
    public String uomSetting = "";
    public String uomSuffix = "";
    public String uomText = "";
    public String uomUnitPrice = "";
    public int updateMode;
    public int uploadStatus;
    public String useAlternativeUom = "";
    public boolean useAltUnit;
    public int usedQuota;
    public int vanStockQty;
    public String variant = "";
    public double vatAmount;
    public String vatCode = "";
    public int vatPercent;
    public double vatPercentage;
    public int vatPerUnit;
    public int vatRate;
    public String visitKey = "";
    public String volume = "";
    public String warehouse = "";
    public String warehouseCode = "";
    public String warehouseNumber = "";
    public int warehouseQty;
    public String warehouseStock = "";
    public String week1Label = "";
    public String week1Value = "";
    public String week2Label = "";
    public int week2Value;
    public String week3Label = "";
    public int week3Value;
    public String week4Label = "";
    public int week4Value;
    public String week5Label = "";
    public int week5Value;
    public String week6Label = "";
    public int week6Value;
    public String week7Label = "";
    public int week7Value;
    public String week8Label = "";
    public int week8Value;
    public String weekDate = "";
    public String weekLabel = "";
    public String weekQty1 = "";
    public String weekQty2 = "";
    public String weekQty3 = "";
    public String weekQty4 = "";
    public String weekQty5 = "";
    public String weekQty6 = "";
    public String weekQty7 = "";
    public String weekQty8 = "";
    public String weekSales1 = "";
    public String weekSales2 = "";
    public String weekSales3 = "";
    public String weekSales4 = "";
    public String weekSales5 = "";
    public String weekSales6 = "";
    public String weekSales7 = "";
    public String weekSales8 = "";
    public String weekUom1 = "";
    public String weekUom2 = "";
    public String weekUom3 = "";
    public String weekUom4 = "";
    public String weekUom5 = "";
    public String weekUom6 = "";
    public String weekUom7 = "";
    public String weekUom8 = "";
    public String weight = "";
    public String weightFlag = "";
    public String weightItem = "";
    public double weightValue;
    public int winValue;
    public int zeroFlag;

    public String getActualOrderDisplay() {
        return actualOrderDisplay;
    }

    public int getAllocatedQuota() {
        return allocatedQuota;
    }

    public double getAlternativeQty() {
        return alternativeQty;
    }

    public String getArabicDescription() {
        return arabicDescription;
    }

    public double getAvailableQty() {
        return availableQty;
    }

    public String getB2bCode() {
        return b2bCode;
    }

    public int getBackAlt() {
        return backAlt;
    }

    public int getBackAltQty() {
        return backAltQty;
    }

    public int getBackCase() {
        return backCase;
    }

    public String getBackDisplay() {
        return backDisplay;
    }

    public String getBackQty() {
        return backQty;
    }

    public String getBackTotal() {
        return backTotal;
    }

    public String getBarCode() {
        return barCode;
    }

    public int getBaseMrp() {
        return baseMrp;
    }

    public String getBasePrice() {
        return basePrice;
    }

    public String getBaseQuantityText() {
        return baseQuantityText;
    }

    public int getBaseRate() {
        return baseRate;
    }

    public String getBoxQty() {
        return boxQty;
    }

    public ArrayList<UnitOfMeasure> getBuomList() {
        return buomList;
    }

    public double getCaseQty() {
        return caseQty;
    }

    public int getCategoryNumber() {
        return categoryNumber;
    }

    public String getColorCodes() {
        return colorCodes;
    }

    public int getConversionValue() {
        return conversionValue;
    }

    public int getCostPrice() {
        return costPrice;
    }

    public double getCreditLimit() {
        return creditLimit;
    }

    public String getCstTrnLineId() {
        return cstTrnLineId;
    }

    public String getDateRuleType() {
        return dateRuleType;
    }

    public String getDaysOfStock() {
        return daysOfStock;
    }

    public int getDaysValue() {
        return daysValue;
    }

    public String getDefaultUomLabel() {
        return defaultUomLabel;
    }

    public String getDeliveredQty() {
        return deliveredQty;
    }

    public String getDeliveredQtyText() {
        return deliveredQtyText;
    }

    public String getDemandQuantity() {
        return demandQuantity;
    }

    public double getDemandUomQuantity() {
        return demandUomQuantity;
    }

    public double getDeposit() {
        return deposit;
    }

    public String getDepositCharge() {
        return depositCharge;
    }

    public String getDescription() {
        return description;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDiscountPerUnit() {
        return discountPerUnit;
    }

    public int getDiscountType() {
        return discountType;
    }

    public String getDiscountValue() {
        return discountValue;
    }

    public String getDiscountedFocFlag() {
        return discountedFocFlag;
    }

    public String getDisplayCode() {
        return displayCode;
    }

    public String getDisplayLocation() {
        return displayLocation;
    }

    public String getDisplayQuantity() {
        return displayQuantity;
    }

    public String getDistributedPromotion() {
        return distributedPromotion;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getDozenQtyText() {
        return dozenQtyText;
    }

    public String getEanNumber() {
        return eanNumber;
    }

    public int getEndCapAlt() {
        return endCapAlt;
    }

    public int getEndCapAltQty() {
        return endCapAltQty;
    }

    public int getEndCapCase() {
        return endCapCase;
    }

    public String getEndCapDisplay() {
        return endCapDisplay;
    }

    public String getEndCapLocation() {
        return endCapLocation;
    }

    public String getEndCapQty() {
        return endCapQty;
    }

    public double getEndCapTotal() {
        return endCapTotal;
    }

    public String getEndcapLocation() {
        return endcapLocation;
    }

    public double getExcisePerUnit() {
        return excisePerUnit;
    }

    public double getExciseTax() {
        return exciseTax;
    }

    public double getExtraCharge() {
        return extraCharge;
    }

    public int getExtraDiscount() {
        return extraDiscount;
    }

    public int getFocFlag() {
        return focFlag;
    }

    public int getFreeFlag() {
        return freeFlag;
    }

    public int getFreeGoodFlag() {
        return freeGoodFlag;
    }

    public int getFreeItemFlag() {
        return freeItemFlag;
    }

    public int getFreeOfCharge() {
        return freeOfCharge;
    }

    public double getFreeQty() {
        return freeQty;
    }

    public String getFreeQuantity() {
        return freeQuantity;
    }

    public String getFreeValue() {
        return freeValue;
    }

    public int getFreezeState() {
        return freezeState;
    }

    public String getFullFillText() {
        return fullFillText;
    }

    public int getGiftFlag() {
        return giftFlag;
    }

    public String getGrossAmount() {
        return grossAmount;
    }

    public int getGrossPrice() {
        return grossPrice;
    }

    public int getGrossValue() {
        return grossValue;
    }

    public int getGroupMaxQty() {
        return groupMaxQty;
    }

    public String getHierarchyCode() {
        return hierarchyCode;
    }

    public int getHsnId() {
        return hsnId;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public double getInvoicedQuantity() {
        return invoicedQuantity;
    }

    public String getItemBarcode() {
        return itemBarcode;
    }

    public double getItemCode() {
        return itemCode;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public String getItemDescription2() {
        return itemDescription2;
    }

    public String getItemDescriptionA() {
        return itemDescriptionA;
    }

    public String getItemDescriptionAlt() {
        return itemDescriptionAlt;
    }

    public double getItemExciseTax() {
        return itemExciseTax;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemNumber() {
        return itemNumber;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public double getItemPromotion() {
        return itemPromotion;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public String getItemSubName() {
        return itemSubName;
    }

    public String getItemTransactionType() {
        return itemTransactionType;
    }

    public String getItemType() {
        return itemType;
    }

    public int getLagDays() {
        return lagDays;
    }

    public int getLastValue() {
        return lastValue;
    }

    public int getLineAmount() {
        return lineAmount;
    }

    public String getLineDiscount() {
        return lineDiscount;
    }

    public int getLineId() {
        return lineId;
    }

    public String getLineKey() {
        return lineKey;
    }

    public String getLineNo() {
        return lineNo;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public String getLineTotal() {
        return lineTotal;
    }

    public String getLineType() {
        return lineType;
    }

    public String getLineTypeCode() {
        return lineTypeCode;
    }

    public double getMrp() {
        return mrp;
    }

    public String getMrpAmount() {
        return mrpAmount;
    }

    public String getMrpValue() {
        return mrpValue;
    }

    public String getNetAmount() {
        return netAmount;
    }

    public double getNetQuantity() {
        return netQuantity;
    }

    public double getOrderQty() {
        return orderQty;
    }

    public String getOrderSoText() {
        return orderSoText;
    }

    public int getOrderTotal() {
        return orderTotal;
    }

    public int getOrderTotalB() {
        return orderTotalB;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderedAmount() {
        return orderedAmount;
    }

    public int getOrderedQty() {
        return orderedQty;
    }

    public int getPendingQty() {
        return pendingQty;
    }

    public int getPerfectFlag() {
        return perfectFlag;
    }

    public int getPerfectQty() {
        return perfectQty;
    }

    public String getPieceQty() {
        return pieceQty;
    }

    public String getPkgDate() {
        return pkgDate;
    }

    public String getPrice() {
        return price;
    }

    public double getPriceAlt() {
        return priceAlt;
    }

    public String getPriceBasis() {
        return priceBasis;
    }

    public int getPriceChangeIndicator() {
        return priceChangeIndicator;
    }

    public String getPriceItemCode() {
        return priceItemCode;
    }

    public String getPriceKey() {
        return priceKey;
    }

    public String getPriceListCode() {
        return priceListCode;
    }

    public int getPriceListRate() {
        return priceListRate;
    }

    public int getPricePerUnit() {
        return pricePerUnit;
    }

    public String getPriceTier() {
        return priceTier;
    }

    public String getPriceType() {
        return priceType;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductName() {
        return productName;
    }

    public String getPromoAmount() {
        return promoAmount;
    }

    public int getPromoFlag() {
        return promoFlag;
    }

    public String getPromoKey() {
        return promoKey;
    }

    public int getPromoValue() {
        return promoValue;
    }

    public double getPromotionPercentage() {
        return promotionPercentage;
    }

    public double getPromotionTotal() {
        return promotionTotal;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public int getPromotionTypeCode() {
        return promotionTypeCode;
    }

    public int getPromotionValue() {
        return promotionValue;
    }

    public String getQtyDisplay() {
        return qtyDisplay;
    }

    public String getQtyDisplayB() {
        return qtyDisplayB;
    }

    public String getQtyDisplayC() {
        return qtyDisplayC;
    }

    public String getQtyDisplayD() {
        return qtyDisplayD;
    }

    public String getQtyPart1() {
        return qtyPart1;
    }

    public String getQtyPart2() {
        return qtyPart2;
    }

    public String getQtyPart3() {
        return qtyPart3;
    }

    public double getQtyPart4() {
        return qtyPart4;
    }

    public String getQtyText() {
        return qtyText;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getQuantityText() {
        return quantityText;
    }

    public String getQuantityUom1() {
        return quantityUom1;
    }

    public String getQuotaCode() {
        return quotaCode;
    }

    public int getRate() {
        return rate;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReferenceInvoiceNumber() {
        return referenceInvoiceNumber;
    }

    public double getReturnQuantity() {
        return returnQuantity;
    }

    public String getReturnReason() {
        return returnReason;
    }

    public String getRspAmount() {
        return rspAmount;
    }

    public int getRspValue() {
        return rspValue;
    }

    public String getRtnItemDescription() {
        return rtnItemDescription;
    }

    public String getRtnSequenceNumber() {
        return rtnSequenceNumber;
    }

    public String getSalesAmount() {
        return salesAmount;
    }

    public int getSalesValue() {
        return salesValue;
    }

    public String getSchemeCode() {
        return schemeCode;
    }

    public int getSchemeRate() {
        return schemeRate;
    }

    public int getShelfAlt() {
        return shelfAlt;
    }

    public int getShelfAltQty() {
        return shelfAltQty;
    }

    public int getShelfCase() {
        return shelfCase;
    }

    public String getShelfDisplay() {
        return shelfDisplay;
    }

    public String getShelfLocation() {
        return shelfLocation;
    }

    public String getShelfQty() {
        return shelfQty;
    }

    public String getShelfTotal() {
        return shelfTotal;
    }

    public String getShortCode() {
        return shortCode;
    }

    public int getSoQuantity() {
        return soQuantity;
    }

    public int getSoValue() {
        return soValue;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public int getStockOnHandX() {
        return stockOnHandX;
    }

    public int getStockStatus() {
        return stockStatus;
    }

    public int getStoreAlt() {
        return storeAlt;
    }

    public int getStoreAltQty() {
        return storeAltQty;
    }

    public int getStoreCase() {
        return storeCase;
    }

    public String getStoreDisplay() {
        return storeDisplay;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreLocation() {
        return storeLocation;
    }

    public String getStoreQty() {
        return storeQty;
    }

    public String getStoreTotal() {
        return storeTotal;
    }

    public String getSubDtCode() {
        return subDtCode;
    }

    public String getSubDtMargin() {
        return subDtMargin;
    }

    public String getSubDtMarginWithTax() {
        return subDtMarginWithTax;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public String getSupplierCodes() {
        return supplierCodes;
    }

    public int getSurcharge() {
        return surcharge;
    }

    public int getSwipeMode() {
        return swipeMode;
    }

    public String getSwipeOffset() {
        return swipeOffset;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public double getTaxAmount1() {
        return taxAmount1;
    }

    public int getTaxId() {
        return taxId;
    }

    public int getTaxInclusiveAmount() {
        return taxInclusiveAmount;
    }

    public double getTaxPercent() {
        return taxPercent;
    }

    public int getTaxRate() {
        return taxRate;
    }

    public String getTaxValue() {
        return taxValue;
    }

    public double getTotalPromotion() {
        return totalPromotion;
    }

    public double getTotalPromotionWithTax() {
        return totalPromotionWithTax;
    }

    public int getTotalQty() {
        return totalQty;
    }

    public String getTradeDiscount() {
        return tradeDiscount;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getTransactionTypeCode() {
        return transactionTypeCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public int getTypeFlag() {
        return typeFlag;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public double getUnitCost() {
        return unitCost;
    }

    public String getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getUnitPriceText() {
        return unitPriceText;
    }

    public double getUnitQty() {
        return unitQty;
    }

    public String getUnitQtyText() {
        return unitQtyText;
    }

    public int getUnitRate() {
        return unitRate;
    }

    public int getUnitSaving() {
        return unitSaving;
    }

    public double getUnitTax() {
        return unitTax;
    }

    public int getUnitVat() {
        return unitVat;
    }

    public String getUnservicedQty() {
        return unservicedQty;
    }

    public String getUom() {
        return uom;
    }

    public double getUomDisplayQty() {
        return uomDisplayQty;
    }

    public ArrayList<UnitOfMeasure> getUomList() {
        return uomList;
    }

    public String getUomQuantities() {
        return uomQuantities;
    }

    public String getVatCode() {
        return vatCode;
    }

    public int getVatPerUnit() {
        return vatPerUnit;
    }

    public int getVatPercent() {
        return vatPercent;
    }

    public double getVatPercentage() {
        return vatPercentage;
    }

    public String getWeightFlag() {
        return weightFlag;
    }

    public boolean isGroupLimited() {
        return groupLimited;
    }

    public void setAlternativeQty(double alternativeQty) {
        this.alternativeQty = alternativeQty;
    }

    public void setAutoSoText(String autoSoText) {
        this.autoSoText = autoSoText;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public void setBackAdjustAlt(int backAdjustAlt) {
        this.backAdjustAlt = backAdjustAlt;
    }

    public void setBackAdjustCase(int backAdjustCase) {
        this.backAdjustCase = backAdjustCase;
    }

    public void setBackDisplay(String backDisplay) {
        this.backDisplay = backDisplay;
    }

    public void setBackDisplayQty(String backDisplayQty) {
        this.backDisplayQty = backDisplayQty;
    }

    public void setBackEnteredQty(int backEnteredQty) {
        this.backEnteredQty = backEnteredQty;
    }

    public void setBackQty(String backQty) {
        this.backQty = backQty;
    }

    public void setBackValue(double backValue) {
        this.backValue = backValue;
    }

    public void setCategoryCode3(String categoryCode3) {
        this.categoryCode3 = categoryCode3;
    }

    public void setCategoryCode4(int categoryCode4) {
        this.categoryCode4 = categoryCode4;
    }

    public void setConversion1(double conversion1) {
        this.conversion1 = conversion1;
    }

    public void setDamageQtyText(String damageQtyText) {
        this.damageQtyText = damageQtyText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionA(String descriptionA) {
        this.descriptionA = descriptionA;
    }

    public void setDiscountNote(String discountNote) {
        this.discountNote = discountNote;
    }

    public void setDisplayItemQuantity(String displayItemQuantity) {
        this.displayItemQuantity = displayItemQuantity;
    }

    public void setDisplayQty(double displayQty) {
        this.displayQty = displayQty;
    }

    public void setDisplayQtyTotal(String displayQtyTotal) {
        this.displayQtyTotal = displayQtyTotal;
    }

    public void setEanNumber(String eanNumber) {
        this.eanNumber = eanNumber;
    }

    public void setEndCapAdjustAlt(int endCapAdjustAlt) {
        this.endCapAdjustAlt = endCapAdjustAlt;
    }

    public void setEndCapAdjustCase(int endCapAdjustCase) {
        this.endCapAdjustCase = endCapAdjustCase;
    }

    public void setEndCapDisplay(String endCapDisplay) {
        this.endCapDisplay = endCapDisplay;
    }

    public void setEndCapQty(String endCapQty) {
        this.endCapQty = endCapQty;
    }

    public void setEndCapValue(double endCapValue) {
        this.endCapValue = endCapValue;
    }

    public void setExtendedAmount(double extendedAmount) {
        this.extendedAmount = extendedAmount;
    }

    public void setFreeGood(int freeGood) {
        this.freeGood = freeGood;
    }

    public void setFreeQtyText(String freeQtyText) {
        this.freeQtyText = freeQtyText;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public void setHsnId(int hsnId) {
        this.hsnId = hsnId;
    }

    public void setInvoiceReferenceNo(String invoiceReferenceNo) {
        this.invoiceReferenceNo = invoiceReferenceNo;
    }

    public void setIsFreeGood(String isFreeGood) {
        this.isFreeGood = isFreeGood;
    }

    public void setItemCode(double itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemDeposit(double itemDeposit) {
        this.itemDeposit = itemDeposit;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public void setItemDescriptionA(String itemDescriptionA) {
        this.itemDescriptionA = itemDescriptionA;
    }

    public void setItemDescriptionAlt(String itemDescriptionAlt) {
        this.itemDescriptionAlt = itemDescriptionAlt;
    }

    public void setItemExciseTax(double itemExciseTax) {
        this.itemExciseTax = itemExciseTax;
    }

    public void setItemNumber(int itemNumber) {
        this.itemNumber = itemNumber;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setItemQuantity(String itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public void setItemTotalPromotion(String itemTotalPromotion) {
        this.itemTotalPromotion = itemTotalPromotion;
    }

    public void setItemTypeCode(String itemTypeCode) {
        this.itemTypeCode = itemTypeCode;
    }

    public void setItemWeight(String itemWeight) {
        this.itemWeight = itemWeight;
    }

    public void setMrp(double mrp) {
        this.mrp = mrp;
    }

    public void setNetAmount(String netAmount) {
        this.netAmount = netAmount;
    }

    public void setOfferQtyText(String offerQtyText) {
        this.offerQtyText = offerQtyText;
    }

    public void setOrderQty(double orderQty) {
        this.orderQty = orderQty;
    }

    public void setOrderQtyText(String orderQtyText) {
        this.orderQtyText = orderQtyText;
    }

    public void setPriceChangeIndicator(int priceChangeIndicator) {
        this.priceChangeIndicator = priceChangeIndicator;
    }

    public void setPriceMode(int priceMode) {
        this.priceMode = priceMode;
    }

    public void setPromoPending(double promoPending) {
        this.promoPending = promoPending;
    }

    public void setPromotionPercent(int promotionPercent) {
        this.promotionPercent = promotionPercent;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public void setQtyDisplay(String qtyDisplay) {
        this.qtyDisplay = qtyDisplay;
    }

    public void setQtyText(String qtyText) {
        this.qtyText = qtyText;
    }

    public void setQtyText2(String qtyText2) {
        this.qtyText2 = qtyText2;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRawPrice(double rawPrice) {
        this.rawPrice = rawPrice;
    }

    public void setRemainingDisplayQty(String remainingDisplayQty) {
        this.remainingDisplayQty = remainingDisplayQty;
    }

    public void setRemainingQty(int remainingQty) {
        this.remainingQty = remainingQty;
    }

    public void setReturnQtyText(String returnQtyText) {
        this.returnQtyText = returnQtyText;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setShelfAdjustAlt(int shelfAdjustAlt) {
        this.shelfAdjustAlt = shelfAdjustAlt;
    }

    public void setShelfAdjustCase(int shelfAdjustCase) {
        this.shelfAdjustCase = shelfAdjustCase;
    }

    public void setShelfDisplay(String shelfDisplay) {
        this.shelfDisplay = shelfDisplay;
    }

    public void setShelfDisplayQty(String shelfDisplayQty) {
        this.shelfDisplayQty = shelfDisplayQty;
    }

    public void setShelfEnteredQty(int shelfEnteredQty) {
        this.shelfEnteredQty = shelfEnteredQty;
    }

    public void setShelfQty(String shelfQty) {
        this.shelfQty = shelfQty;
    }

    public void setShelfValue(double shelfValue) {
        this.shelfValue = shelfValue;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public void setStockDisplay(String stockDisplay) {
        this.stockDisplay = stockDisplay;
    }

    public void setStockDisplayA(String stockDisplayA) {
        this.stockDisplayA = stockDisplayA;
    }

    public void setStockStatus(int stockStatus) {
        this.stockStatus = stockStatus;
    }

    public void setStoreAdjustAlt(int storeAdjustAlt) {
        this.storeAdjustAlt = storeAdjustAlt;
    }

    public void setStoreAdjustCase(int storeAdjustCase) {
        this.storeAdjustCase = storeAdjustCase;
    }

    public void setStoreDisplay(String storeDisplay) {
        this.storeDisplay = storeDisplay;
    }

    public void setStoreDisplayQty(String storeDisplayQty) {
        this.storeDisplayQty = storeDisplayQty;
    }

    public void setStoreEnteredQty(int storeEnteredQty) {
        this.storeEnteredQty = storeEnteredQty;
    }

    public void setStoreQty(String storeQty) {
        this.storeQty = storeQty;
    }

    public void setStoreValue(double storeValue) {
        this.storeValue = storeValue;
    }

    public void setSubDtMargin(String subDtMargin) {
        this.subDtMargin = subDtMargin;
    }

    public void setSuggestedOrder(int suggestedOrder) {
        this.suggestedOrder = suggestedOrder;
    }

    public void setTaxGroupCode(String taxGroupCode) {
        this.taxGroupCode = taxGroupCode;
    }

    public void setTaxId(int taxId) {
        this.taxId = taxId;
    }

    public void setTaxPercent(double taxPercent) {
        this.taxPercent = taxPercent;
    }

    public void setTaxPercentage(String taxPercentage) {
        this.taxPercentage = taxPercentage;
    }

    public void setTotalDisplayQty(String totalDisplayQty) {
        this.totalDisplayQty = totalDisplayQty;
    }

    public void setTotalQty(int totalQty) {
        this.totalQty = totalQty;
    }

    public void setTotalValue(double totalValue) {
        this.totalValue = totalValue;
    }

    public void setTransactionKey(String transactionKey) {
        this.transactionKey = transactionKey;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setUnitCost(double unitCost) {
        this.unitCost = unitCost;
    }

    public void setUnits(ArrayList<UnitOfMeasure> units) {
        this.units = units;
    }

    public void setUnitsOfMeasure(String unitsOfMeasure) {
        this.unitsOfMeasure = unitsOfMeasure;
    }

    public void setUomQuantity(int uomQuantity) {
        this.uomQuantity = uomQuantity;
    }

    public void setVisitKey(String visitKey) {
        this.visitKey = visitKey;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /** True when the line carries batch (stock) details. */
    public boolean hasStockDetails() {
        return batchList != null && !batchList.isEmpty();
    }

    /** True when the item meets its perfect-store target. */
    public boolean hasPerfectStatus() {
        return perfectFlag == 1;
    }
}
