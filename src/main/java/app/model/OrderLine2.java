/*
 * Carries every value an order, invoice or return line may need, as public fields that screens
 * read and write directly. Only some fields have getters or setters, and several of those use a
 * field with a different name: getDeposit reads itemDeposit and getOrderQty reads orderQuantity.
 * Text fields start as "" (detailText as "0", reasonCode as "-1"), lists as empty lists and
 * numbers at 0. A few methods convert between text and numbers, and four helpers test or change
 * batchList, perfectFlag, capQuota and flag. The class is Serializable with a fixed stream id, so
 * every field travels with it.
 */
package app.model;

import app.model2.ProductType;
import app.util4.AppUtils;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One line of an order, invoice or return: the item, its units, quantities, prices, promotions and taxes.
 */
public class OrderLine2 implements Serializable {
    /**
     * ObjectInputStream compares this id with the one stored in a stream and throws
     * InvalidClassException when they differ, so changing it makes every stream written with the
     * current value unreadable; adding fields keeps the id valid under default serialization.
     */
    private static final long serialVersionUID = 1L;

    public int achievedBase;
    public int achievedQty;
    public double achievedValue;
    public double achievementTarget;
    /**
     * Text fields here start as "" rather than null, so code can call equals or isEmpty on an
     * untouched line; only an explicit assignment of null breaks that.
     */
    public String activeFlag = "";
    public String actualOrderDisplay = "";
    public String actualOrderText = "";
    public String actualQuantity = "";
    /**
     * Numeric fields have no initialiser and start at 0, and boolean fields start at false, so a 0
     * read here cannot tell an unset value from a real zero.
     */
    public double additionalAmount;
    public double additionalCharge;
    public double additionalDiscount;
    /**
     * additionalQuantity1 to additionalQuantity4 are four separate doubles with no accessors and
     * no array behind them; code that handles all four must name each one.
     */
    public double additionalQuantity1;
    public double additionalQuantity2;
    public double additionalQuantity3;
    public double additionalQuantity4;
    public double additionalTax;
    public double additionalTaxAmount;
    public String additionalTaxPercentage = "";
    /**
     * An int, while the neighbouring amounts are doubles: storing a double here needs a cast that
     * drops the fraction, so 7.9 becomes 7.
     */
    public int addOnAmount;
    public double adjustedAmount;
    public double adjustedPrice;
    public double adjustedQty;
    public double adjustment;
    public double adjustmentAmount;
    public double adjustmentShare;
    /**
     * Only getAllocatedQuota reads this field and no setter writes it, so callers assign it
     * directly.
     */
    public int allocatedQuota;
    public String altCode = "";
    /**
     * altDescription, alternateDescription, altItemDescription and descriptionAlt are separate
     * fields; nothing in the class copies one into another, so a value written to one is not seen
     * through the others.
     */
    public String altDescription = "";
    public String alternateDescription = "";
    public String alternateName = "";
    /**
     * alternatePrice is an int while alternatePrice2 and alternatePrice3 are doubles, and the same
     * holds for altPrice against altPrice2 and altPrice3; a fractional price put in an int slot
     * loses its fraction.
     */
    public int alternatePrice;
    public double alternatePrice2;
    public double alternatePrice3;
    public double alternateQuantity;
    /**
     * getAlternativeQty and setAlternativeQty use this field; alternateQuantity and altQuantity
     * are separate doubles with no accessors.
     */
    public double alternativeQty;
    public String altItemCode = "";
    public String altItemDescription = "";
    public int altPrice;
    public double altPrice2;
    public double altPrice3;
    public double altQuantity;
    public double amount;
    public String amountText = "";
    public double amountWithTax;
    /**
     * Like every ArrayList field here it starts as an empty list, not null; serializing the line
     * writes the list too, so its elements must be Serializable, which String is.
     */
    public ArrayList<String> appliedPromoIds = new ArrayList<>();
    public int appliedPromoType;
    public String arabicDescription = "";
    public String arabicName = "";
    public String autoSoText = "";
    public String autoUom = "";
    /**
     * availability has only setAvailability, and availableQuantity and availableStatus have no
     * accessors; getAvailableQty and setAvailableQty use the double availableQty instead.
     */
    public int availability;
    public double availableQty;
    public int availableQuantity;
    public int availableStatus;
    public double averageQty;
    public String b = "";
    public String b2bCode = "";
    /**
     * The back group shares its field set with the endCap, shelf and store groups: Alt, Case,
     * AdjustAlt and AdjustCase are ints; AltQty, Amount, EnteredQty, Qty, Total and Value are
     * doubles; Display, DisplayQty, QtyList, Text and Units are text.
     */
    public int backAdjustAlt;
    public int backAdjustCase;
    public int backAlt;
    public double backAltQty;
    public double backAmount;
    public int backCase;
    public String backDisplay = "";
    public String backDisplayQty = "";
    public double backEnteredQty;
    public double backQty;
    /**
     * backQtyList and backUnits have no accessors; every other back field has a getter, a setter
     * or both.
     */
    public String backQtyList = "";
    public String backText = "";
    public double backTotal;
    public String backUnits = "";
    public double backValue;
    public double balanceQty;
    /**
     * barCode and barcode differ only in case and are separate fields; getBarCode returns barCode,
     * and itemBarcode, read by getItemBarcode, is a third one.
     */
    public String barCode = "";
    public String barcode = "";
    public double baseAmount;
    public int baseCategoryType;
    public int baseCost;
    /**
     * baseDenominator and baseNumerator are doubles kept apart from denominator, numerator and the
     * int uomDenominator and uomNumerator; no method here derives one from another.
     */
    public double baseDenominator;
    public double baseDepositRate;
    public double baseInvQty;
    public int baseMrp;
    public double baseNumerator;
    public String basePackKey = "";
    public double basePrice;
    public double baseQty;
    public String baseQtyText = "";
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
    public double baseUomConversion;
    public double baseUomQty;
    public double baseValue;
    public double basisQty;
    public double batchedQty;
    /**
     * hasStockDetails looks only at batchList; entries kept in batchEntries do not make it return
     * true.
     */
    public ArrayList<ProductType> batchEntries = new ArrayList<>();
    public ArrayList<ProductType> batchList = new ArrayList<>();
    public String batchNo = "";
    public String batchNumber = "";
    public double blockedQty;
    public int boldFlag;
    public int boldText;
    public String bonusPromotionId = "";
    public double bonusQty;
    public int bonusTaxRate;
    public String boxQty = "";
    public double boxQtyCache;
    public String branchCode = "";
    public String brand = "";
    public String breakupQty = "";
    public double bulkQuantity;
    /**
     * getBuomList returns this list itself, not a copy, so adding to what it returns changes the
     * line; setBuomList swaps in the caller's list.
     */
    public ArrayList<UnitOfMeasure> buomList = new ArrayList<>();
    public double calculatedTax;
    /**
     * capQuota is the count adjustCapQuota changes; capLimit and capQty have getters and
     * isCapApplicable reads capApplicable, but nothing in the class compares the quota with a
     * limit.
     */
    public boolean capApplicable;
    public int capLimit;
    public int capQty;
    public int capQuota;
    public int capQuotaAllowance;
    public String capQuotaGroup = "";
    public String capQuotaId = "";
    public String capQuotaKey = "";
    public int capQuotaUsed;
    public int capTolerance;
    public String carouselCategoryCode = "";
    public double cartQty;
    public double caseQty;
    public double caseQtyCache;
    public String caseSize = "";
    public String category = "";
    public String categoryAlias = "";
    /**
     * categoryCode1 to categoryCode3 are text and categoryCode4 to categoryCode9 are ints;
     * setCategoryCode3 takes an int and stores its decimal text, so 12 becomes "12".
     */
    public String categoryCode1 = "";
    public String categoryCode2 = "";
    public String categoryCode3 = "";
    /**
     * setCategoryCode4 writes this int directly; categoryCode5 to categoryCode9 have no accessors.
     */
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
    /**
     * Read by getCategoryNumber only; no setter writes it.
     */
    public int categoryNumber;
    public int categoryType;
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
    /**
     * conversion is text while conversion1 is a double with its own setter; conversionFactor (with
     * a setter), conversionRate and the ints conversionQty and conversionValue (with a getter) are
     * further separate fields.
     */
    public double conversion1;
    public double conversionFactor;
    public int conversionQty;
    public double conversionRate;
    public int conversionValue;
    public double convertedPrice;
    public double convertedQty;
    public double convertedQuantity;
    public double convertedValue;
    public boolean convertFlag;
    public int copyQty;
    public int costAmount;
    public int costPrice;
    public int couponPercent;
    public boolean coverageFlag;
    public int coverageQty;
    public int coverageType;
    public boolean covered;
    public double creditLimit;
    public String csqQty = "";
    public int csqValue;
    public String cstTrnLineId = "";
    public String currentAmount = "";
    public double currentQuantity;
    public String currentSales = "";
    public double currentStock;
    public int currentValue;
    public String customerRef = "";
    public double customerStock;
    /**
     * custStockA to custStockH are eight doubles with no accessors; nothing in the class sums or
     * reads them, and customerStock is separate again.
     */
    public double custStockA;
    public double custStockB;
    public double custStockC;
    public double custStockD;
    public double custStockE;
    public double custStockF;
    public double custStockG;
    public double custStockH;
    public double damageBasePrice;
    public double damagePrice;
    public double damageQty;
    public String damageQtyDisplay = "";
    public String damageQtyText = "";
    public String damageQuantity = "";
    public double damagesPrice;
    public String dateRuleType = "";
    public String dateText = "";
    public double daysAmount;
    public double daysOfStock;
    public int daysValue;
    public int defaultDiscountPercent;
    public String defaultQtyText = "";
    public int defaultRate;
    public String defaultUomLabel = "";
    public double defaultUomQty;
    public String defaultUomQuantity = "";
    /**
     * getDeliveredQty and getDeliveredQtyText read this double and deliveredQtyText; neither has a
     * setter.
     */
    public double deliveredQty;
    public String deliveredQtyText = "";
    public String demandQtyText = "";
    /**
     * getDemandQuantity and getDemandUomQuantity read demandQuantity and demandUomQuantity;
     * demandQtyText is text beside them with no accessor.
     */
    public double demandQuantity;
    public double demandUomQuantity;
    /**
     * denominator and Denominator differ only in case and Java keeps them apart, like numerator
     * and Numerator; nothing here copies one into the other, so writer and reader must use the
     * same spelling.
     */
    public double denominator;
    public double Denominator;
    public double deposit;
    public String depositAmount = "";
    public double depositCharge;
    public double depositRate;
    public String description = "";
    public String descriptionA = "";
    public String descriptionAlt = "";
    /**
     * Starts as "0" instead of "": getDozenQtyText, getQtyDetails and getUnitQtyText all return
     * this field, so on an untouched line each answers "0", and setDetailText changes all three
     * answers at once.
     */
    public String detailText = "0";
    public double discount;
    public double discountAmount;
    public String discountAmountText = "";
    public int discountAmt;
    public String discountCode = "";
    public int discountedFoc;
    public String discountedFocFlag = "";
    public double discountedPrice;
    public String discountedPriceText = "";
    public int discountFlag;
    public String discountInfo = "";
    public String discountNote = "";
    public int discountOne;
    /**
     * discountPercent, discountRate, discountValue and discountPerUnit are separate doubles;
     * getDiscountValue and getDiscountPerUnit read their own fields, and no method turns a percent
     * into an amount.
     */
    public double discountPercent;
    public double discountPerUnit;
    public double discountPrice;
    public double discountRate;
    public String discountText = "";
    public int discountTwo;
    /**
     * getDiscountType reads this int; discountTypeIndex is a separate int with no accessor.
     */
    public int discountType;
    public int discountTypeIndex;
    public double discountValue;
    public String displayAmount = "";
    public String displayCode = "";
    public String displayDetails = "";
    public double displayDiscount;
    public String displayItemCode = "";
    public String displayItemQuantity = "";
    public String displayItemQuantity1 = "";
    public String displayItemQuantity2 = "";
    public String displayItemQuantity3 = "";
    public String displayItemQuantity4 = "";
    public String displayLocation = "";
    public double displayMrp;
    public String displayNet = "";
    public String displayPrice = "";
    /**
     * setDisplayQty, setDisplayQuantity and setDisplayQtyTotal write three separate fields; only
     * displayQuantity can be read back, through getDisplayQuantity.
     */
    public String displayQty = "";
    public String displayQtys = "";
    public String displayQtyText = "";
    public String displayQtyTotal = "";
    public String displayQtyUom = "";
    public String displayQuantity = "";
    public double displayTax;
    public String displayText = "";
    public String displayTotal = "";
    public String displayTotalQty = "";
    public String displayUnits = "";
    public String displayUom = "";
    public String displayValue = "";
    public String distributedPromotion = "";
    public double distributedPromotionAmount;
    public String documentNo = "";
    public String documentNumber = "";
    public String documentType = "";
    public String dozenQtyText = "";
    public String dozenText = "";
    public String dozenUomText = "";
    public double eachQty;
    public String eanCode = "";
    public String eanNumber = "";
    public boolean editedFlag;
    public int editState;
    /**
     * endCapAdjustAlt and endCapAdjustCase can only be written through their setters; the endCap
     * group also has endCapLocation and endCapQtyText, which the back group lacks.
     */
    public int endCapAdjustAlt;
    public int endCapAdjustCase;
    public int endCapAlt;
    public double endCapAltQty;
    public double endCapAmount;
    public int endCapCase;
    public String endCapDisplay = "";
    public String endCapDisplayQty = "";
    public double endCapEnteredQty;
    /**
     * endCapLocation and endcapLocation differ only in case; getEndCapLocation reads the first and
     * getEndcapLocation the second, so the two getters can answer differently.
     */
    public String endCapLocation = "";
    public String endcapLocation = "";
    public double endCapQty;
    public String endCapQtyList = "";
    public String endCapQtyText = "";
    public String endCapText = "";
    public double endCapTotal;
    public String endCapUnits = "";
    public double endCapValue;
    /**
     * endInventory1 to endInventory4 are four numbered doubles with no accessors.
     */
    public double endInventory1;
    public double endInventory2;
    public double endInventory3;
    public double endInventory4;
    public String englishDescription = "";
    public String englishName = "";
    public double enquiryQuantity;
    public double enteredQty;
    public String enteredQuantityText = "";
    public double exchangeQty;
    public String exchangeQuantity = "";
    /**
     * setExciseTax and getExciseTax use exciseTax only, and getExcisePerUnit reads excisePerUnit;
     * exciseAmount, exciseAmt, exciseTaxPerUnit and exciseTaxValue have no accessors.
     */
    public double excise;
    public double exciseAmount;
    public double exciseAmt;
    public double excisePerUnit;
    public double exciseTax;
    public double exciseTaxPerUnit;
    public double exciseTaxValue;
    public int excluded;
    public int exclusivePrice;
    public String expiryDate = "";
    public double expiryQuantity;
    public double extendedAmount;
    public int extraAmount;
    public double extraCharge;
    public double extraChargeA;
    public String extraCode = "";
    public int extraDiscount;
    public int extraDiscount1;
    public int extraDiscount2;
    public double extraFee;
    public double extraQuantity;
    public int extraUnitDiscount;
    public int extraValue;
    /**
     * factor, unitFactor, uomFactor, priceFactor and qtyFactor are separate fields; the first four
     * are ints and qtyFactor a double, and none has an accessor.
     */
    public int factor;
    public String filterCategoryCode = "";
    /**
     * firstBinQuantity to fourthBinQuantity and firstQuantity to fourthQuantity are numbered
     * doubles, and firstPeriodQty to fourthPeriodQty are text; none has accessors, and
     * originalFirstPeriodQty to originalFourthPeriodQty are separate text fields.
     */
    public double firstBinQuantity;
    public String firstPeriodQty = "";
    public double firstQuantity;
    public String firstUomText = "";
    public double fixedQuantity;
    public double fixedTax;
    public double fixedTaxAmount;
    public double fixedTaxAmt;
    public int flag;
    public String flagCode = "";
    /**
     * focFlag, freeFlag, freeGoodFlag, freeItemFlag and freeOfCharge each have a getter that reads
     * only its own int; freeGood and isFreeGood have only setters, and freeGoods, freeGoodsFlag,
     * freeGoodsIndicator, freeItem and isFree have no accessors.
     */
    public int focFlag;
    public int forceUpdate;
    public String formattedPrice = "";
    public double fourthBinQuantity;
    public String fourthPeriodQty = "";
    public double fourthQuantity;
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
    /**
     * freeQty is a double and freeQuantity is text, read by getFreeQty and getFreeQuantity;
     * setFreeQtyText writes a third field, freeQtyText, and freeQtyDisplay and freeQuantityText
     * are two more.
     */
    public double freeQty;
    public String freeQtyDisplay = "";
    public String freeQtyText = "";
    public String freeQuantity = "";
    public String freeQuantityText = "";
    public double freeStockPrice;
    public int freeType;
    public String freeValue = "";
    public int freezeState;
    public String freight = "";
    public double freightA;
    public double freightAmount;
    /**
     * A plain flag with no accessor; a new line starts with false here.
     */
    public boolean fromPreviousOrder;
    public String fulfillDisplayQuantity = "";
    public double fulfillQuantity;
    public String fullFillText = "";
    public String gapQtyText = "";
    public int giftFlag;
    public double grossAmount;
    /**
     * grossPrice and grossRate are ints while grossAmount, grossUnitPrice and grossValue are
     * doubles, so getGrossPrice returns whole numbers only.
     */
    public int grossPrice;
    public int grossRate;
    public double grossUnitPrice;
    public double grossValue;
    public double grossWeight;
    public String group = "";
    public String groupCode = "";
    public int groupId;
    public String groupKey = "";
    public boolean groupLimited;
    public int groupMaxQty;
    public double groupMoq;
    public String groupName = "";
    public int groupPosition;
    public int hasDiscount;
    public boolean hasPreOrder;
    public boolean hasPromo;
    public boolean hasRemarks;
    public boolean hasSubUnits;
    /**
     * A double with no getter; setHeaderPromotionComponent and setHeaderPromotion both write it.
     */
    public double headerPromotionComponent;
    public String height = "";
    public int heightValue;
    public String heldDisplayQuantity = "";
    public double heldQty;
    public String hierarchyCode = "";
    public String hierarchyCodes = "";
    public String hsnCode = "";
    public int hsnId;
    public double igQty;
    /**
     * Passed as the caption to ImageDialogFragment by the stock-take image click, together with
     * the split imagePaths.
     */
    public String imageCaption = "";
    public String imageFolder = "";
    public String imageKey = "";
    public String imagePath = "";
    /**
     * Paths joined by ";" with optional spaces around it; the stock-take image click shows a
     * message when this is null and opens the dialog only when the first path is not empty, so the
     * "" default opens nothing.
     */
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
    public double initialItemPrice;
    public double interchangeablePrice;
    public int invCheckFlag;
    public String inventoryDetail = "";
    public String inventoryDisplayQty = "";
    public double inventoryQty;
    public String inventoryUnitDisplayQty = "";
    public double invoiceAmount;
    public double invoicedQuantity;
    public int invoiceId;
    public String invoiceNo = "";
    public String invoiceNumber = "";
    public String invoiceReference = "";
    public String invoiceReferenceNo = "";
    public int invoiceTakenAmount;
    public boolean isAdditionalItem;
    /**
     * isB2BProduct and isB2bProduct differ only in case and are separate text fields; getB2bCode
     * reads b2bCode, not either of them.
     */
    public String isB2BProduct = "";
    public String isB2bProduct = "";
    /**
     * isBaseUom, isBuom and isBUOM are three separate text fields, isBuom and isBUOM differing
     * only in case; none has an accessor.
     */
    public String isBaseUom = "";
    public String isBuom = "";
    public String isBUOM = "";
    public int isDiscountedFoc;
    public boolean isEdited;
    public int isFree;
    public int isFreeGood;
    public boolean isPremium;
    public boolean isPriceUomBase;
    public String isPromoEnabled = "";
    public boolean isPromotionItem;
    public boolean isSelected;
    public String itemBarcode = "";
    /**
     * getItemCode and setItemCode use this field; itemCodeRaw, altItemCode, displayItemCode and
     * rawItemCode are separate ones.
     */
    public String itemCode = "";
    public String itemCodeRaw = "";
    public double itemDamagePrice;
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
    public int itemGroup;
    public String itemGroupId = "";
    public int itemId;
    public String itemIdText = "";
    public String itemKey = "";
    public String itemMrp = "";
    public String itemName = "";
    public String itemNameA = "";
    public String itemNameAlt = "";
    public String itemNameArabic = "";
    public String itemNo = "";
    public String itemNote = "";
    public String itemNumber = "";
    public String itemNumberText = "";
    /**
     * getItemPrice and setItemPrice use this field; price, unitPrice, basePrice, listPrice and
     * netPrice are separate, and no method converts between them.
     */
    public double itemPrice;
    public double itemPriceWithTax;
    public double itemPromotion;
    /**
     * itemPromoTotal and itemPromotion are not linked to itemTotalPromotion; getItemPromotion
     * reads itemPromotion only.
     */
    public double itemPromoTotal;
    public double itemQty;
    public double itemQtyUom1;
    public double itemQuantity;
    public double itemQuantityUom1;
    public String itemRemark = "";
    public double itemReturnsPrice;
    public String itemStatus = "";
    public String itemSubName = "";
    public String itemSuffix = "";
    public double itemTaxAmount1;
    public double itemTotalPromotion;
    public double itemTotalPromotionWithTax;
    public double itemTotalTax;
    public String itemTransactionType = "";
    public int itemType;
    /**
     * setItemTypeCode writes this int, while getItemType reads itemType, a different field.
     */
    public int itemTypeCode;
    public String itemTypeLabel = "";
    public String itemUnit = "";
    /**
     * Text with its own setter; setWeight fills the numeric weight field, not this one.
     */
    public String itemWeight = "";
    public String label = "";
    public int lagDays;
    public double lastNetAmount;
    public String lastOrderInfo = "";
    public double lastQuantity;
    public int lastValue;
    public String lastVisitQty = "";
    public int lastVisitValue;
    public double ldtcQtyWrtUom;
    public String levelCode = "";
    public String liabilityTaxes = "";
    public double limitAmount;
    /**
     * getLineAmount reads this double; lineTotal, lineValue and netLineAmount are further separate
     * fields, and of these only lineTotal has a getter.
     */
    public double lineAmount;
    public String lineAmountText = "";
    public String lineCategory = "";
    public String lineDetails = "";
    public double lineDiscount;
    public int lineFlag;
    public int lineGrossValue;
    public String lineGroup = "";
    /**
     * getLineId returns this int as is, and getCstTrnLineId returns it as text.
     */
    public int lineId;
    public int lineIndex;
    public String lineKey = "";
    public double lineLevelTax;
    public double lineNet;
    /**
     * lineNo and lineNumber are separate text fields, each with its own getter.
     */
    public String lineNo = "";
    public String lineNumber = "";
    public double lineQty;
    public double lineQuantity;
    public int lineRate;
    public String lineRef = "";
    public String lineReference = "";
    /**
     * lineReferenceNo is an int while lineRef and lineReference are text; none has an accessor.
     */
    public int lineReferenceNo;
    public String lineRemark = "";
    public double lineScratch;
    public int lineSeq;
    public String lineSequence = "";
    public String lineStatus = "";
    public double lineTax;
    public int lineTaxValue;
    public double lineTotal;
    public String lineTotalText = "";
    public int lineType;
    public String lineTypeCode = "";
    public double lineUnits;
    public double lineValue;
    public int listPosition;
    public double listPrice;
    public int listRate;
    public String localDescription = "";
    public String localName = "";
    public String location = "";
    public String locationQtys = "";
    public int lockStatus;
    public double loqQty;
    public double loQty;
    public int lowStockFlag;
    public double lpatBase;
    public double lpatPrimary;
    public double lsqQty;
    public int manualDiscount;
    public String manufactureCode = "";
    public double manufacturerAmount;
    public boolean matched;
    public String maximumQty = "";
    public double maxOrderQty;
    public double maxQty;
    public double minimumQty;
    public double minQty;
    public double minQtyAlt;
    public double minQuantity;
    public String model = "";
    /**
     * Read by isModified, but nothing in the class sets it; isEdited and editedFlag are separate
     * booleans.
     */
    public boolean modified;
    public String modifiedDate = "";
    public String modifiedDateTime = "";
    public double monthTotalQty;
    public double moq;
    public String moqGroup = "";
    public String moqText = "";
    /**
     * getMrp and setMrp use this double; mrpAmount and mrpValue have getters, and mrpPrice and
     * mrpText are text.
     */
    public double mrp;
    public double mrpAmount;
    public int mrpBase;
    public String mrpDetails = "";
    public String mrpPrice = "";
    public String mrpText = "";
    public double mrpValue;
    public int mstckFlag;
    public int mstckStatus;
    public int multiUom;
    public String name = "";
    public double netAmount;
    public double netAmountAlt;
    public String netAmountText = "";
    public double netLineAmount;
    public double netOff;
    public double netPrice;
    public double netPriceQty;
    public double netQty;
    public double netQuantity;
    public int netRate;
    public double netSuggestedQty;
    public double netTotal;
    public double netUnitAmount;
    public double netValue;
    public int noPromoFlag;
    public double normalPrice;
    public int noStockQty;
    public String noteText = "";
    /**
     * numerator and Numerator are two fields, under the same case rule as denominator and
     * Denominator.
     */
    public double numerator;
    public double Numerator;
    public String offerQtyText = "";
    public String oldestCode = "";
    public int oosFlag;
    public int oosLocked;
    public int oosStatus;
    public String orderDisplayQty = "";
    public double orderedAmount;
    public String orderedQty = "";
    public int orderLineId;
    public String orderNo = "";
    public double orderQty;
    public double orderQty2;
    public String orderQtyText = "";
    public double orderQuantity;
    public String orderSoText = "";
    public String orderTakenQuantity = "";
    public String orderText = "";
    /**
     * orderTotal, orderTotalB and orderValue are ints; getOrderTotal and getOrderTotalB read the
     * first two and setOrderValue writes the third.
     */
    public int orderTotal;
    public int orderTotalB;
    public String orderType = "";
    public int orderValue;
    public String origin = "";
    public double originalAdjust;
    public double originalDamagePrice;
    public double originalDiscount;
    public String originalDisplayQuantity = "";
    public String originalFirstPeriodQty = "";
    public String originalFourthPeriodQty = "";
    public double originalNetAmount;
    public double originalPrice;
    public String originalPriceWithTax = "";
    public double originalPromotion;
    /**
     * originalQty is an int and originalQuantity a double; neither has an accessor.
     */
    public int originalQty;
    public double originalQuantity;
    public double originalReturnPrice;
    public double originalReturnsPrice;
    public String originalSecondPeriodQty = "";
    public String originalThirdPeriodQty = "";
    public int originalValue;
    public double otherCharge;
    public double otherDiscount;
    public double otherDiscountAmount;
    public double otherDiscountWithTax;
    public int otherItemFlag;
    public String otherQty = "";
    public double overridePrice;
    public int packBase;
    public int packCount;
    public String packedAdjust = "";
    public String packedBaseQty = "";
    public String packedDate = "";
    public String packedGross = "";
    public String packedNet = "";
    public String packedQty = "";
    public String packedQuantity = "";
    public String packedTax = "";
    public int packQty;
    public String packSize = "";
    public int packSizeValue;
    public String packText = "";
    public double palletQty;
    public double payableOverride;
    public double pcl2;
    public double pcl3;
    public double pendingBack;
    public double pendingEndCap;
    public double pendingQty;
    public double pendingShelf;
    public double pendingStore;
    public double percent;
    public int perfectFlag;
    public int perfectQty;
    public String pieceQty = "";
    public double pieceQtyCache;
    public String pkgDate = "";
    public boolean premium;
    public String preOrderDisplayQuantity = "";
    public int preOrderQty;
    public double preOrderQuantity;
    public String previousAmount = "";
    public String previousQty = "";
    public double previousReturnedQuantity;
    public int previousReturnQuantity;
    public String previousSales = "";
    public String previousStock = "";
    public String prevQuantity = "";
    /**
     * getPrice and setPrice use this field only; a price put here is not copied into itemPrice or
     * unitPrice.
     */
    public double price;
    public double priceAddition;
    public double priceAlt;
    public boolean priceApplied;
    public String priceBase = "";
    public String priceBasis = "";
    public boolean priceCalculated;
    public boolean priceChanged;
    /**
     * getPriceChangeIndicator and setPriceChangeIndicator use this int; priceChgIndicator,
     * priceChangeState and priceChangeLimit are separate ints they never touch.
     */
    public int priceChangeIndicator;
    public int priceChangeLimit;
    public int priceChangeState;
    public int priceChgIndicator;
    public String priceCode = "";
    public boolean priceConverted;
    public double priceDeduction;
    public int priceEditable;
    public int priceFactor;
    public double priceForType2;
    public double priceForType3;
    public double priceInput;
    public String priceItemCode = "";
    public String priceKey = "";
    public double priceLevel2;
    public double priceLevel3;
    public int priceList;
    public String priceListCode = "";
    public int priceListRate;
    public boolean priceLoaded;
    public int priceMode;
    public boolean priceOverridden;
    public String priceOverrideCode = "";
    public int pricePerUnit;
    public String priceSelect = "";
    public String priceText = "";
    public String priceTier = "";
    public int priceType;
    public String priceUom = "";
    public String priceUomCode = "";
    public String priceWithTax = "";
    public double priceWithVat;
    public String primaryAmount = "";
    public String primaryCode = "";
    public int primaryPrice;
    public String primaryUomText = "";
    public int primaryValue;
    public String printName = "";
    public String productCode = "";
    public String productDescription = "";
    public String productId = "";
    public String productImageUrl = "";
    /**
     * productImageUrl and productImageURL differ only in case, as do thumbnailUrl and thumbnailURL
     * further down; each is a separate field.
     */
    public String productImageURL = "";
    public String productKey = "";
    public String productName = "";
    public double promoAmount;
    public int promoApplied;
    public String promoCode = "";
    public String promoCount = "";
    public double promoDiscount;
    public double promoDiscountAmount;
    public String promoFlag = "";
    public int promoHidden;
    public String promoItemNumber = "";
    public String promoKey = "";
    public int promoLimit;
    public int promoLineValue;
    public int promoMarker;
    public String promoNextSlab = "";
    public String promoNo = "";
    /**
     * setPromoPending writes this number; promoPendingText, declared near the end of the class, is
     * separate text with its own setter.
     */
    public double promoPending;
    public double promoPendingAmount;
    public int promoPercent;
    public double promoPerUnit;
    public String promoProductFlag = "";
    public double promoQuantity;
    public String promoQuantityText = "";
    public int promoRate;
    public double promoRateWithTax;
    public double promoShare;
    public String promoSlab = "";
    public int promoState;
    public int promoStatus;
    public String promoText = "";
    public double promotionAmount;
    public String promotionCode = "";
    public double promotionDiscount;
    public int promotionDivisionCode;
    public String promotionFlag = "";
    public String promotionId = "";
    public int promotionItemType;
    public String promotionLabel = "";
    public double promotionPercent;
    public double promotionPercentage;
    public int promotionStatus;
    public double promotionTotal;
    /**
     * getPromotionType and setPromotionType use this int; promotionTypeCode has a getter and
     * promotionItemType has none.
     */
    public int promotionType;
    public int promotionTypeCode;
    public int promotionValue;
    public int promoUnitValue;
    public int promoValue;
    public double qty;
    public String qtyBreakdown = "";
    public String qtyDetails = "";
    /**
     * qtyDisplay, qtyDisplayB, qtyDisplayC and qtyDisplayD have getters, and qtyDisplay also a
     * setter; qtyDisplayA has neither.
     */
    public String qtyDisplay = "";
    public String qtyDisplayA = "";
    public String qtyDisplayB = "";
    public String qtyDisplayC = "";
    public String qtyDisplayD = "";
    public double qtyFactor;
    public double qtyLoc1Case;
    public double qtyLoc2Case;
    public double qtyLoc3Case;
    /**
     * qtyPart1 to qtyPart4 have getters and qtyPartA to qtyPartD have none; the two sets are
     * separate fields.
     */
    public double qtyPart1;
    public double qtyPart2;
    public double qtyPart3;
    public double qtyPart4;
    public double qtyPartA;
    public double qtyPartB;
    public double qtyPartC;
    public double qtyPartD;
    public String qtyRaw = "";
    public double qtyScale;
    public String qtyString = "";
    /**
     * setQtyText and getQtyText use this field; setQtyText2 writes qtyText2, which has no getter.
     */
    public String qtyText = "";
    public String qtyText2 = "";
    public String qtyUomText = "";
    public double qtyValue;
    public double qtyWrtUom;
    public double quantity;
    public double quantity2;
    public double quantity3;
    public double quantity4;
    public double quantity5;
    public String quantityBreakdown = "";
    public String quantityDisplay = "";
    public String quantityList = "";
    public int quantityMode;
    public String quantitySplit = "";
    public String quantityString = "";
    public String quantityText = "";
    public double quantityUom1;
    public double quantityUomOne;
    public double quantityValue;
    public String quotaCode = "";
    public int quotaQty;
    public int quotaUsedQty;
    public String rank = "";
    public double rate;
    public String rateText = "";
    public double rawAmount;
    public String rawItemCode = "";
    public double rawItemPrice;
    public double rawPrice;
    /**
     * Starts as "-1", not "", so getReasonCode on an untouched line answers "-1"; a test for an
     * empty string does not detect the unset case.
     */
    public String reasonCode = "-1";
    public String reasonDescription = "";
    public double receivedQty;
    public String referenceInvoice = "";
    public String referenceInvoiceNumber = "";
    public ArrayList<String> referenceList = new ArrayList<>();
    public String referenceNo = "";
    public double remainingCap;
    public String remainingDisplayQty = "";
    /**
     * setRemainingQty and setRemainingDisplayQty write remainingQty and remainingDisplayQty;
     * neither has a getter.
     */
    public double remainingQty;
    public String remark = "";
    public String remarkFour = "";
    public String remarkOne = "";
    public String remarks = "";
    public String remarkText = "";
    public String remarkThree = "";
    public String remarkTwo = "";
    public double requestedQty;
    public String requiredFlag = "";
    public int reservedQty;
    public String restockDisplay = "";
    public double returnAmount;
    public double returnBasePrice;
    public String returnCode = "";
    public String returnDate = "";
    public String returnedFlag = "";
    public double returnedQuantity;
    public String returnInvoiceRef = "";
    public double returnPrice;
    public double returnQty;
    public String returnQtyDisplay = "";
    public String returnQtyText = "";
    public double returnQuantity;
    public String returnReason = "";
    public String returnReasonCode = "";
    /**
     * returnsPrice, returnPrice, rtnItemPrice, originalReturnPrice and originalReturnsPrice are
     * separate doubles with no accessors.
     */
    public double returnsPrice;
    public double roundedPrice;
    public String rounding = "";
    public double roundingA;
    public int roundingValue;
    public String routeNo = "";
    public double rspAmount;
    public int rspPrice;
    public String rspText = "";
    public String rspTextAlt = "";
    public int rspValue;
    public String rtnDocumentNumber = "";
    public int rtnFreeGood;
    public String rtnItemDescription = "";
    public double rtnItemExciseTax;
    public double rtnItemPrice;
    public int rtnItemQuantity;
    public double rtnItemTotalPromotion;
    public double rtnNetAmount;
    public String rtnSequenceNumber = "";
    public String rtnUnitOfMeasure = "";
    public String saleQtyDisplay = "";
    public double salesAmount;
    public int salesAverage;
    public String salesDocumentNo = "";
    public String salesLineId = "";
    public String salesmanKey = "";
    public double salesQty;
    public String salesQtyDisplay = "";
    public String salesQtyText = "";
    public int salesValue;
    public double savedItemPromotion;
    public double savedNetAmount;
    public double savedPrice;
    public double savedPromotionAmount;
    public String scanCode = "";
    public String schemeCode = "";
    public int schemeRate;
    public int schemeValue;
    public String secondaryAmount = "";
    public String secondaryCode = "";
    public String secondaryDescription = "";
    public int secondaryPrice;
    public int secondaryTax;
    public int secondaryValue;
    public double secondBinQuantity;
    public String secondDescription = "";
    public String secondPeriodQty = "";
    public double secondQuantity;
    public String secondUomText = "";
    public boolean selected;
    public int selectedPosition;
    public double selectedQty;
    public String selectedReason = "";
    public String selectedReasonCode = "";
    public String selectedReasonId = "";
    public String selectedUnit = "";
    public String selectedUom = "";
    public String selectedUomCode = "";
    public double selectedUomQty;
    public String selectionFlag = "";
    public String sellingPrice = "";
    public int separatorId;
    public int sequenceNumber;
    public String serialNo = "";
    public int shelfAdjustAlt;
    public int shelfAdjustCase;
    /**
     * The shelf group matches the back group and adds shelfLocation, shelfQtyText and
     * shelfStockCase; getShelfLocation reads shelfLocation, and the other two have no accessors.
     */
    public int shelfAlt;
    public double shelfAltQty;
    public double shelfAmount;
    public int shelfCase;
    public String shelfDisplay = "";
    public String shelfDisplayQty = "";
    public double shelfEnteredQty;
    public String shelfLocation = "";
    public double shelfQty;
    public String shelfQtyList = "";
    public String shelfQtyText = "";
    public double shelfStockCase;
    public String shelfText = "";
    public double shelfTotal;
    public String shelfUnits = "";
    public double shelfValue;
    public String shortCode = "";
    public String shortDesc = "";
    public String shortDescription = "";
    public String showInList = "";
    public int sign;
    public String size = "";
    public String sizeCode = "";
    public int skipFlag;
    public double soldQty;
    public double soQuantity;
    public int sortIndex;
    public double sortKey;
    public String soText = "";
    public String sourceLine = "";
    public int soValue;
    public double specialPrice;
    public double spotDiscount;
    public double spotDiscountAmount;
    public int status;
    public String statusCode = "";
    /**
     * Text, though getStatusFlag returns an int parsed from it with AppUtils.toInt on each call;
     * statusCode is a separate text field with its own getter.
     */
    public String statusFlag = "";
    public String statusLabel = "";
    public int stockBalance;
    public int stockDays;
    public String stockDisplay = "";
    public String stockDisplayA = "";
    public String stockGroupId = "";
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
    public int stockTakeStatus;
    public double stockTotal;
    public String stockType = "";
    public String stockUnit = "";
    /**
     * store1Alt to store3Case are six numbered ints with no accessors; getStoreAlt and
     * getStoreCase read the unnumbered storeAlt and storeCase.
     */
    public int store1Alt;
    public int store1Case;
    public int store2Alt;
    public int store2Case;
    public int store3Alt;
    public int store3Case;
    public int storeAdjustAlt;
    public int storeAdjustCase;
    public int storeAlt;
    public double storeAltQty;
    public double storeAmount;
    public int storeCase;
    public String storeDisplay = "";
    public String storeDisplayQty = "";
    public double storeEnteredQty;
    /**
     * storeId and storeLocation have getters; the store group otherwise matches the back group,
     * plus storeQtyText with no accessor.
     */
    public String storeId = "";
    public String storeLocation = "";
    public double storeQty;
    public String storeQtyList = "";
    public String storeQtyText = "";
    public String storeText = "";
    public double storeTotal;
    public String storeUnits = "";
    public double storeValue;
    public String subDescription = "";
    public String subDtCode = "";
    /**
     * subDtMargin and subdtMargin differ only in case; getSubDtMargin and setSubDtMargin use
     * subDtMargin, and subdtMargin is not read here.
     */
    public double subDtMargin;
    public double subdtMargin;
    public double subDtMarginWithTax;
    public double subTotal;
    public double suggestedOrder;
    public int suggestedQty;
    public String supplierCodes = "";
    public double surcharge;
    public String surchargeAmount = "";
    public int swipeMode;
    public int swipeOffset;
    public String targetQty = "";
    public int targetValue;
    public double taxAdjust;
    /**
     * Read by getTaxAmount and written by setItemTaxAmount; getTaxAmount1 reads taxAmount1 while
     * setItemTaxAmount1 writes itemTaxAmount1, so a value set that way does not come back from
     * getTaxAmount1.
     */
    public double taxAmount;
    public double taxAmount1;
    public double taxAmountPerUnit;
    public int taxCode;
    public int taxCodeId;
    public int taxDeduction;
    public String taxDescription = "";
    public String taxDetailString = "";
    public double taxedAmount;
    public int taxFlag;
    public String taxGroupCode = "";
    public int taxGroupId;
    /**
     * taxId, taxID, taxId1 and taxID_1 are four separate ints; getTaxId and setTaxId use taxId
     * only.
     */
    public int taxId;
    public int taxID;
    public int taxId1;
    public int taxID_1;
    public int taxInclusiveAmount;
    public String taxKey = "";
    /**
     * taxPercent has a getter and a setter, and taxPercentage only setTaxPercentage; the two are
     * not kept in step, and taxRate is read by getTaxRate alone.
     */
    public double taxPercent;
    public double taxPercentage;
    public double taxPerUnit;
    public double taxRate;
    public String taxRateKey = "";
    public int taxRegionId;
    public int taxRuleId;
    public int taxType;
    public double taxValue;
    public double tertiaryPrice;
    public String textColorCodes = "";
    public double thirdBinQuantity;
    public String thirdPeriodQty = "";
    public double thirdQuantity;
    public String thirdUomText = "";
    public String thumbnailImageUrl = "";
    public String thumbnailUrl = "";
    public String thumbnailURL = "";
    public double totalAltUomStockQty;
    public double totalAmount;
    public String totalDisplayQty = "";
    public String totalLineAmount = "";
    public double totalLineTaxPercentage;
    public double totalPayable;
    public double totalPromotion;
    public double totalPromotionWithTax;
    public double totalQty;
    public int totalQtyValue;
    public double totalQuantity;
    public String totalQuantityText = "";
    public double totalTax;
    public double totalTaxAmount;
    public double totalTaxPercentage;
    public double totalUomQuantity;
    public String totalUomText = "";
    /**
     * An int with a getter and a setter; totalQtyValue is another int and totalValueText is text,
     * neither with accessors.
     */
    public int totalValue;
    public String totalValueText = "";
    public double tradeDiscount;
    public String transactionCode = "";
    /**
     * Text, though setTransactionKey takes an int and stores its decimal form, so 105 becomes
     * "105".
     */
    public String transactionKey = "";
    public String transactionReference = "";
    /**
     * setTransactionType writes it and getTransactionType, getItemTransactionType and getPriceType
     * all return it, so one write changes all three answers.
     */
    public String transactionType = "";
    public String transactionTypeCode = "";
    public int transmitIndicator;
    public int trend;
    public int trendType;
    public String txtPackage = "";
    public String typeCode = "";
    public int typeFlag;
    public String unit = "";
    public String unitCode = "";
    public int unitConversion;
    public double unitCost;
    public String unitCostText = "";
    public int unitCount;
    public double unitDiscount;
    public String unitDisplay = "";
    public String unitDisplayDefault = "";
    public String unitDisplayQty = "";
    public double unitExciseTax;
    public int unitFactor;
    public String unitLabel = "";
    public ArrayList<UnitOfMeasure> unitList = new ArrayList<>();
    public boolean unitLocked;
    public int unitMode;
    public String unitName = "";
    public int unitNet;
    public String unitOfMeasure = "";
    public ArrayList<UnitOfMeasure> unitOfMeasures = new ArrayList<>();
    public double unitPrice;
    public String unitPriceText = "";
    public double unitQty;
    public double unitQtyCache;
    public String unitQtyText = "";
    public int unitRate;
    /**
     * Set by setUnits(ArrayList); the String overload writes unitsOfMeasure instead, and
     * setUnits(null) does not compile because both overloads take a reference type.
     */
    public ArrayList<UnitOfMeasure> units = new ArrayList<>();
    public int unitSaving;
    public int unitSavingWithTax;
    /**
     * Written by setUnitsOfMeasure and by setUnits(String); no getter reads it.
     */
    public String unitsOfMeasure = "";
    public int unitsTaken;
    public double unitTax;
    public double unitTaxAmount;
    public String unitText = "";
    public int unitTotalTax;
    public int unitValue;
    public int unitVat;
    public double unitVatDeduction;
    public int unitVolume;
    public double unservicedQty;
    /**
     * getUom reads uom only; uom2 to uom5 are separate text fields with no accessors.
     */
    public String uom = "";
    public String uom2 = "";
    public String uom3 = "";
    public String uom4 = "";
    public String uom5 = "";
    public double uomAmount1;
    public double uomAmount2;
    public double uomAmount3;
    public double uomAmount4;
    public String uomCode = "";
    public String uomCodeText = "";
    public String uomConversion = "";
    public double uomCost;
    public int uomDenominator;
    public double uomDepositRate;
    public double uomDisplayQty;
    public int uomFactor;
    public int uomFlag;
    public int uomGroupId;
    public String uomId = "";
    public int uomLevel;
    /**
     * The list behind getUomList, getUnitList and getUnitOfMeasures; all three return this same
     * object, so a change through one shows in the others.
     */
    public ArrayList<UnitOfMeasure> uomList = new ArrayList<>();
    public boolean uomLoaded;
    public String uomName = "";
    public int uomNumerator;
    public double uomPrice;
    public ArrayList<String> uomPriceList = new ArrayList<>();
    public String uomPriceText = "";
    public int uomPricingMode;
    public String uomQty = "";
    public String uomQtyText = "";
    public String uomQuantities = "";
    public double uomQuantity;
    public double uomQuantity1;
    public double uomQuantity2;
    public double uomQuantity3;
    public double uomQuantity4;
    public String uomQuantityText1 = "";
    public String uomQuantityText2 = "";
    public String uomQuantityText3 = "";
    public String uomQuantityText4 = "";
    public String uomRatio = "";
    public ArrayList<UnitOfMeasure> uoms = new ArrayList<>();
    public int uomSetting;
    public String uomSuffix = "";
    public String uomText = "";
    public double uomUnitPrice;
    public String uomValues = "";
    public int updateMode;
    public int uploadStatus;
    public String useAlternativeUom = "";
    public boolean useAltUnit;
    public int usedQuota;
    public double vanStockQty;
    public String varDropdownOutputCode = "";
    public String variant = "";
    public String varReasonCodeId = "";
    public double vatAmount;
    public String vatCode = "";
    public int vatId;
    public int vatPercent;
    public double vatPercentage;
    public int vatPerUnit;
    public int vatRate;
    /**
     * Text, though setVisitKey takes an int and stores its decimal form.
     */
    public String visitKey = "";
    public double volume;
    public String warehouse = "";
    public String warehouseCode = "";
    public String warehouseNumber = "";
    public int warehouseQty;
    public double warehouseStock;
    public String week1Label = "";
    /**
     * week1Value is text while week2Value to week8Value are ints, so code that loops over the
     * weeks must treat the first one apart.
     */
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
    public double weekFourQty;
    public String weekLabel = "";
    public double weekOneQty;
    /**
     * weekQty1 to weekQty8, weekSales1 to weekSales8 and weekUom1 to weekUom8 are eight numbered
     * text fields each, none with accessors.
     */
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
    public double weekThreeQty;
    public double weekTwoQty;
    public String weekUom1 = "";
    public String weekUom2 = "";
    public String weekUom3 = "";
    public String weekUom4 = "";
    public String weekUom5 = "";
    public String weekUom6 = "";
    public String weekUom7 = "";
    public String weekUom8 = "";
    public double weight;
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

    public double getBackAltQty() {
        return backAltQty;
    }

    public int getBackCase() {
        return backCase;
    }

    public String getBackDisplay() {
        return backDisplay;
    }

    public double getBackQty() {
        return backQty;
    }

    public String getBackText() {
        return backText;
    }

    public double getBackTotal() {
        return backTotal;
    }

    public double getBackValue() {
        return backValue;
    }

    public String getBarCode() {
        return barCode;
    }

    public int getBaseMrp() {
        return baseMrp;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public double getBaseQty() {
        return baseQty;
    }

    public String getBaseQuantityText() {
        return baseQuantityText;
    }

    public int getBaseRate() {
        return baseRate;
    }

    public double getBoxQty() {
        return AppUtils.toDouble(boxQty);
    }

    public ArrayList<UnitOfMeasure> getBuomList() {
        return buomList;
    }

    public int getCapLimit() {
        return capLimit;
    }

    public int getCapQty() {
        return capQty;
    }

    public double getCartQty() {
        return cartQty;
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

    public int getCostAmount() {
        return costAmount;
    }

    public int getCostPrice() {
        return costPrice;
    }

    public double getCreditLimit() {
        return creditLimit;
    }

    /**
     * Ignores the cstTrnLineId field and returns lineId through String.valueOf, so lineId 42 gives
     * "42" and a new line gives "0".
     */
    public String getCstTrnLineId() {
        return String.valueOf(lineId);
    }

    public String getDateRuleType() {
        return dateRuleType;
    }

    public double getDaysOfStock() {
        return daysOfStock;
    }

    public int getDaysValue() {
        return daysValue;
    }

    public String getDefaultUomLabel() {
        return defaultUomLabel;
    }

    public double getDeliveredQty() {
        return deliveredQty;
    }

    public String getDeliveredQtyText() {
        return deliveredQtyText;
    }

    public double getDemandQuantity() {
        return demandQuantity;
    }

    public double getDemandUomQuantity() {
        return demandUomQuantity;
    }

    /**
     * Returns itemDeposit, not deposit: setDeposit(5) alone leaves this at 0.0, while
     * setItemDeposit(5) makes it 5.0.
     */
    public double getDeposit() {
        return itemDeposit;
    }

    public double getDepositCharge() {
        return depositCharge;
    }

    public String getDescription() {
        return description;
    }

    public double getDiscount() {
        return discount;
    }

    public double getDiscountPerUnit() {
        return discountPerUnit;
    }

    public int getDiscountType() {
        return discountType;
    }

    public double getDiscountValue() {
        return discountValue;
    }

    /**
     * Returns isDiscountedFoc as text, so 1 gives "1"; the discountedFocFlag field is not read.
     */
    public String getDiscountedFocFlag() {
        return String.valueOf(isDiscountedFoc);
    }

    public String getDisplayCode() {
        return displayCode;
    }

    public String getDisplayDetails() {
        return displayDetails;
    }

    public String getDisplayLocation() {
        return displayLocation;
    }

    public String getDisplayQuantity() {
        return displayQuantity;
    }

    /**
     * Returns distributedPromotionAmount through String.valueOf(double): 12.5 gives "12.5" and an
     * unset amount "0.0"; the text field distributedPromotion is not read.
     */
    public String getDistributedPromotion() {
        return String.valueOf(distributedPromotionAmount);
    }

    public String getDocumentType() {
        return documentType;
    }

    /**
     * Returns detailText, not dozenQtyText, so on a new line it answers "0".
     */
    public String getDozenQtyText() {
        return detailText;
    }

    public String getDozenText() {
        return dozenText;
    }

    public double getEachQty() {
        return eachQty;
    }

    public String getEanNumber() {
        return eanNumber;
    }

    public int getEndCapAlt() {
        return endCapAlt;
    }

    public double getEndCapAltQty() {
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

    public double getEndCapQty() {
        return endCapQty;
    }

    public String getEndCapText() {
        return endCapText;
    }

    public double getEndCapTotal() {
        return endCapTotal;
    }

    public double getEndCapValue() {
        return endCapValue;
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

    public double getGrossAmount() {
        return grossAmount;
    }

    public int getGrossPrice() {
        return grossPrice;
    }

    public double getGrossValue() {
        return grossValue;
    }

    public String getGroupKey() {
        return groupKey;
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

    public String getItemCode() {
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

    public String getItemGroupId() {
        return itemGroupId;
    }

    public String getItemKey() {
        return itemKey;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemNumber() {
        return itemNumber;
    }

    public double getItemPrice() {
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

    /**
     * Returns transactionType; the itemTransactionType field is not read.
     */
    public String getItemTransactionType() {
        return transactionType;
    }

    public int getItemType() {
        return itemType;
    }

    public int getLagDays() {
        return lagDays;
    }

    public int getLastValue() {
        return lastValue;
    }

    public double getLineAmount() {
        return lineAmount;
    }

    public double getLineDiscount() {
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

    public double getLineTotal() {
        return lineTotal;
    }

    public int getLineType() {
        return lineType;
    }

    public String getLineTypeCode() {
        return lineTypeCode;
    }

    public double getMrp() {
        return mrp;
    }

    public double getMrpAmount() {
        return mrpAmount;
    }

    public double getMrpValue() {
        return mrpValue;
    }

    public double getNetAmount() {
        return netAmount;
    }

    public double getNetQuantity() {
        return netQuantity;
    }

    /**
     * Reads orderQuantity, the field setOrderQty writes; orderQty is not used.
     */
    public double getOrderQty() {
        return orderQuantity;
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

    /**
     * Returns quantityUom1, the same value as getQuantityUom1; orderedAmount is not read.
     */
    public double getOrderedAmount() {
        return quantityUom1;
    }

    /**
     * Returns the double quantity, the same as getQuantity; the text field orderedQty is not read.
     */
    public double getOrderedQty() {
        return quantity;
    }

    public String getPackText() {
        return packText;
    }

    public double getPalletQty() {
        return palletQty;
    }

    public double getPendingQty() {
        return pendingQty;
    }

    public int getPerfectFlag() {
        return perfectFlag;
    }

    public int getPerfectQty() {
        return perfectQty;
    }

    public double getPieceQty() {
        return AppUtils.toDouble(pieceQty);
    }

    public String getPkgDate() {
        return pkgDate;
    }

    public double getPreviousQty() {
        return AppUtils.toDouble(previousQty);
    }

    public double getPrice() {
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

    public String getPriceSelect() {
        return priceSelect;
    }

    public String getPriceTier() {
        return priceTier;
    }

    /**
     * Returns the text transactionType, not the int priceType field, so the getter and that field
     * even differ in type.
     */
    public String getPriceType() {
        return transactionType;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductName() {
        return productName;
    }

    public double getPromoAmount() {
        return promoAmount;
    }

    public String getPromoFlag() {
        return promoFlag;
    }

    public String getPromoKey() {
        return promoKey;
    }

    public int getPromoValue() {
        return promoValue;
    }

    /**
     * Reads promotionPercentage, while setPromotionPercent writes promotionPercent, so a value set
     * through that setter does not come back here.
     */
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

    /**
     * Returns detailText, the same as getDozenQtyText and getUnitQtyText; qtyDetails is not read.
     */
    public String getQtyDetails() {
        return detailText;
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

    public double getQtyPart1() {
        return qtyPart1;
    }

    public double getQtyPart2() {
        return qtyPart2;
    }

    public double getQtyPart3() {
        return qtyPart3;
    }

    public double getQtyPart4() {
        return qtyPart4;
    }

    public String getQtyText() {
        return qtyText;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getQuantityText() {
        return quantityText;
    }

    public double getQuantityUom1() {
        return quantityUom1;
    }

    public String getQuotaCode() {
        return quotaCode;
    }

    public double getRate() {
        return rate;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReferenceInvoiceNumber() {
        return referenceInvoiceNumber;
    }

    public double getRequestedQty() {
        return requestedQty;
    }

    public double getReturnQuantity() {
        return returnQuantity;
    }

    public String getReturnReason() {
        return returnReason;
    }

    public double getRspAmount() {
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

    public double getSalesAmount() {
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

    public double getShelfAltQty() {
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

    public double getShelfQty() {
        return shelfQty;
    }

    public String getShelfText() {
        return shelfText;
    }

    public double getShelfTotal() {
        return shelfTotal;
    }

    public double getShelfValue() {
        return shelfValue;
    }

    public String getShortCode() {
        return shortCode;
    }

    public double getSoQuantity() {
        return soQuantity;
    }

    public int getSoValue() {
        return soValue;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public int getStatusFlag() {
        return AppUtils.toInt(statusFlag);
    }

    public String getStockGroupId() {
        return stockGroupId;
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

    public double getStoreAltQty() {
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

    public double getStoreQty() {
        return storeQty;
    }

    public String getStoreText() {
        return storeText;
    }

    public double getStoreTotal() {
        return storeTotal;
    }

    public double getStoreValue() {
        return storeValue;
    }

    public String getSubDescription() {
        return subDescription;
    }

    public String getSubDtCode() {
        return subDtCode;
    }

    public double getSubDtMargin() {
        return subDtMargin;
    }

    public double getSubDtMarginWithTax() {
        return subDtMarginWithTax;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public String getSupplierCodes() {
        return supplierCodes;
    }

    public double getSurcharge() {
        return surcharge;
    }

    public int getSwipeMode() {
        return swipeMode;
    }

    public int getSwipeOffset() {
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

    public double getTaxRate() {
        return taxRate;
    }

    public double getTaxValue() {
        return taxValue;
    }

    /**
     * Returns itemTotalPromotion, the field setPromotion and setItemTotalPromotion write;
     * totalPromotion is not read.
     */
    public double getTotalPromotion() {
        return itemTotalPromotion;
    }

    /**
     * Returns itemTotalPromotionWithTax; totalPromotionWithTax is not read.
     */
    public double getTotalPromotionWithTax() {
        return itemTotalPromotionWithTax;
    }

    public double getTotalQty() {
        return totalQty;
    }

    public int getTotalValue() {
        return totalValue;
    }

    public double getTradeDiscount() {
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

    public double getUnitDiscount() {
        return unitDiscount;
    }

    /**
     * Returns uomList, not unitList.
     */
    public ArrayList<UnitOfMeasure> getUnitList() {
        return uomList;
    }

    public String getUnitOfMeasure() {
        return unitOfMeasure;
    }

    /**
     * Returns uomList, not unitOfMeasures.
     */
    public ArrayList<UnitOfMeasure> getUnitOfMeasures() {
        return uomList;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public String getUnitPriceText() {
        return unitPriceText;
    }

    public double getUnitQty() {
        return unitQty;
    }

    /**
     * Returns detailText, not unitQtyText.
     */
    public String getUnitQtyText() {
        return detailText;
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

    public int getUnitTotalTax() {
        return unitTotalTax;
    }

    public int getUnitVat() {
        return unitVat;
    }

    public double getUnservicedQty() {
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

    public boolean isCapApplicable() {
        return capApplicable;
    }

    public boolean isGroupLimited() {
        return groupLimited;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Stored as given; adjustedPrice, adjustedQty, adjustment and adjustmentAmount are separate
     * fields this does not touch.
     */
    public void setAdjustedAmount(double adjustedAmount) {
        this.adjustedAmount = adjustedAmount;
    }

    public void setAlternativeQty(double alternativeQty) {
        this.alternativeQty = alternativeQty;
    }

    public void setAutoSoText(String autoSoText) {
        this.autoSoText = autoSoText;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }

    public void setAvailableQty(double availableQty) {
        this.availableQty = availableQty;
    }

    public void setBackAdjustAlt(int backAdjustAlt) {
        this.backAdjustAlt = backAdjustAlt;
    }

    public void setBackAdjustCase(int backAdjustCase) {
        this.backAdjustCase = backAdjustCase;
    }

    public void setBackAmount(double backAmount) {
        this.backAmount = backAmount;
    }

    public void setBackDisplay(String backDisplay) {
        this.backDisplay = backDisplay;
    }

    public void setBackDisplayQty(String backDisplayQty) {
        this.backDisplayQty = backDisplayQty;
    }

    public void setBackEnteredQty(double backEnteredQty) {
        this.backEnteredQty = backEnteredQty;
    }

    public void setBackQty(double backQty) {
        this.backQty = backQty;
    }

    public void setBackText(String backText) {
        this.backText = backText;
    }

    public void setBackTotal(double backTotal) {
        this.backTotal = backTotal;
    }

    public void setBackValue(double backValue) {
        this.backValue = backValue;
    }

    public void setCategoryCode3(int categoryCode3) {
        this.categoryCode3 = String.valueOf(categoryCode3);
    }

    public void setCategoryCode4(int categoryCode4) {
        this.categoryCode4 = categoryCode4;
    }

    public void setConversion1(double conversion1) {
        this.conversion1 = conversion1;
    }

    public void setConversionFactor(double conversionFactor) {
        this.conversionFactor = conversionFactor;
    }

    public void setDamageQtyText(String damageQtyText) {
        this.damageQtyText = damageQtyText;
    }

    /**
     * Writes deposit, which no getter returns; getDeposit reads itemDeposit.
     */
    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionA(String descriptionA) {
        this.descriptionA = descriptionA;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public void setDiscountNote(String discountNote) {
        this.discountNote = discountNote;
    }

    public void setDisplayDetails(String displayDetails) {
        this.displayDetails = displayDetails;
    }

    public void setDisplayItemQuantity(String displayItemQuantity) {
        this.displayItemQuantity = displayItemQuantity;
    }

    public void setDisplayQty(String displayQty) {
        this.displayQty = displayQty;
    }

    public void setDisplayQtyTotal(String displayQtyTotal) {
        this.displayQtyTotal = displayQtyTotal;
    }

    public void setDisplayQuantity(String displayQuantity) {
        this.displayQuantity = displayQuantity;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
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

    public void setEndCapAmount(double endCapAmount) {
        this.endCapAmount = endCapAmount;
    }

    public void setEndCapDisplay(String endCapDisplay) {
        this.endCapDisplay = endCapDisplay;
    }

    public void setEndCapQty(double endCapQty) {
        this.endCapQty = endCapQty;
    }

    public void setEndCapText(String endCapText) {
        this.endCapText = endCapText;
    }

    public void setEndCapTotal(double endCapTotal) {
        this.endCapTotal = endCapTotal;
    }

    public void setEndCapValue(double endCapValue) {
        this.endCapValue = endCapValue;
    }

    public void setExciseTax(double exciseTax) {
        this.exciseTax = exciseTax;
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

    /**
     * This and setHeaderPromotion write the same field, so the later call decides the stored
     * value.
     */
    public void setHeaderPromotionComponent(double headerPromotionComponent) {
        this.headerPromotionComponent = headerPromotionComponent;
    }

    public void setHsnId(int hsnId) {
        this.hsnId = hsnId;
    }

    public void setInvoiceReferenceNo(String invoiceReferenceNo) {
        this.invoiceReferenceNo = invoiceReferenceNo;
    }

    public void setIsFreeGood(int isFreeGood) {
        this.isFreeGood = isFreeGood;
    }

    public void setItemCode(String itemCode) {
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

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setItemQuantity(double itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public void setItemTaxAmount1(double itemTaxAmount1) {
        this.itemTaxAmount1 = itemTaxAmount1;
    }

    public void setItemTotalPromotion(double itemTotalPromotion) {
        this.itemTotalPromotion = itemTotalPromotion;
    }

    public void setItemTypeCode(int itemTypeCode) {
        this.itemTypeCode = itemTypeCode;
    }

    public void setItemWeight(String itemWeight) {
        this.itemWeight = itemWeight;
    }

    public void setMrp(double mrp) {
        this.mrp = mrp;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public void setOfferQtyText(String offerQtyText) {
        this.offerQtyText = offerQtyText;
    }

    /**
     * Writes orderQuantity, read back by getOrderQty; orderQty is untouched.
     */
    public void setOrderQty(double orderQty) {
        this.orderQuantity = orderQty;
    }

    public void setOrderQtyText(String orderQtyText) {
        this.orderQtyText = orderQtyText;
    }

    public void setOrderText(String orderText) {
        this.orderText = orderText;
    }

    public void setOrderValue(int orderValue) {
        this.orderValue = orderValue;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceChangeIndicator(int priceChangeIndicator) {
        this.priceChangeIndicator = priceChangeIndicator;
    }

    public void setPriceMode(int priceMode) {
        this.priceMode = priceMode;
    }

    /**
     * The only writer of formattedPrice here, and no getter reads that field.
     */
    public void setFormattedValue(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public void setPromoPending(double promoPending) {
        this.promoPending = promoPending;
    }

    public void setPromotionPercent(double promotionPercent) {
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

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setQuantityMode(int quantityMode) {
        this.quantityMode = quantityMode;
    }

    public void setQuantityText(String quantityText) {
        this.quantityText = quantityText;
    }

    public void setQuantityValue(double quantityValue) {
        this.quantityValue = quantityValue;
    }

    public void setRawPrice(double rawPrice) {
        this.rawPrice = rawPrice;
    }

    public void setRemainingCap(double remainingCap) {
        this.remainingCap = remainingCap;
    }

    public void setRemainingDisplayQty(String remainingDisplayQty) {
        this.remainingDisplayQty = remainingDisplayQty;
    }

    public void setRemainingQty(double remainingQty) {
        this.remainingQty = remainingQty;
    }

    public void setRestockDisplay(String restockDisplay) {
        this.restockDisplay = restockDisplay;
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

    public void setShelfAmount(double shelfAmount) {
        this.shelfAmount = shelfAmount;
    }

    public void setShelfDisplay(String shelfDisplay) {
        this.shelfDisplay = shelfDisplay;
    }

    public void setShelfDisplayQty(String shelfDisplayQty) {
        this.shelfDisplayQty = shelfDisplayQty;
    }

    public void setShelfEnteredQty(double shelfEnteredQty) {
        this.shelfEnteredQty = shelfEnteredQty;
    }

    public void setShelfQty(double shelfQty) {
        this.shelfQty = shelfQty;
    }

    public void setShelfText(String shelfText) {
        this.shelfText = shelfText;
    }

    public void setShelfTotal(double shelfTotal) {
        this.shelfTotal = shelfTotal;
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

    public void setSoText(String soText) {
        this.soText = soText;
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

    public void setStoreAmount(double storeAmount) {
        this.storeAmount = storeAmount;
    }

    public void setStoreDisplay(String storeDisplay) {
        this.storeDisplay = storeDisplay;
    }

    public void setStoreDisplayQty(String storeDisplayQty) {
        this.storeDisplayQty = storeDisplayQty;
    }

    public void setStoreEnteredQty(double storeEnteredQty) {
        this.storeEnteredQty = storeEnteredQty;
    }

    public void setStoreQty(double storeQty) {
        this.storeQty = storeQty;
    }

    public void setStoreText(String storeText) {
        this.storeText = storeText;
    }

    public void setStoreTotal(double storeTotal) {
        this.storeTotal = storeTotal;
    }

    public void setStoreValue(double storeValue) {
        this.storeValue = storeValue;
    }

    public void setSubDtMargin(double subDtMargin) {
        this.subDtMargin = subDtMargin;
    }

    public void setSubDtMarginWithTax(double subDtMarginWithTax) {
        this.subDtMarginWithTax = subDtMarginWithTax;
    }

    public void setSuggestedOrder(double suggestedOrder) {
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

    public void setTaxPercentage(double taxPercentage) {
        this.taxPercentage = taxPercentage;
    }

    public void setTotalDisplayQty(String totalDisplayQty) {
        this.totalDisplayQty = totalDisplayQty;
    }

    public void setTotalQty(double totalQty) {
        this.totalQty = totalQty;
    }

    public void setTotalValue(int totalValue) {
        this.totalValue = totalValue;
    }

    public void setTransactionKey(int transactionKey) {
        this.transactionKey = String.valueOf(transactionKey);
    }

    public void setTotalLineTaxPercentage(double totalLineTaxPercentage) {
        this.totalLineTaxPercentage = totalLineTaxPercentage;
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

    /**
     * Keeps the caller's list, not a copy, so later changes to it show on this line; passing null
     * makes all three list getters return null.
     */
    public void setUomList(ArrayList<UnitOfMeasure> uomList) {
        this.uomList = uomList;
    }

    public void setUomQuantity(double uomQuantity) {
        this.uomQuantity = uomQuantity;
    }

    public void setVisitKey(int visitKey) {
        this.visitKey = String.valueOf(visitKey);
    }

    /**
     * With setWeight(String) as an overload, a call with a null argument picks the String one,
     * since a double parameter cannot take null.
     */
    public void setWeight(double weight) {
        this.weight = weight;
    }

    /** True when the line carries batch (stock) details. */
    public boolean hasStockDetails() {
        // batchList starts non-null but is a public field that can be set to null; the null check
        // makes that case answer false instead of throwing.
        return batchList != null && !batchList.isEmpty();
    }

    /** True when the item meets its perfect-store target. */
    public boolean hasPerfectStatus() {
        // Only exactly 1 counts: 0, 2 or -1 all give false.
        return perfectFlag == 1;
    }

    /** Raises (positive delta) or lowers the line's cap-quota count. */
    public void adjustCapQuota(int delta) {
        // No bounds: capQuota 5 with delta -7 gives -2, and going past Integer.MAX_VALUE wraps the
        // int to a negative number.
        capQuota += delta;
    }

    /** Raises (positive delta) or lowers the line's flag. */
    public void adjustFlag(int delta) {
        // The same arithmetic on flag: flag 0 with delta 1 gives 1, with no lower or upper bound.
        flag += delta;
    }

    // The print screens set a saved line's values under these names.

    public void setPromotion(double promotion) {
        // Writes itemTotalPromotion, the field getTotalPromotion returns; setItemTotalPromotion
        // writes it too, so the later call wins.
        this.itemTotalPromotion = promotion;
    }

    public void setPromotionWithTax(double promotionWithTax) {
        // Writes itemTotalPromotionWithTax, read by getTotalPromotionWithTax;
        // setItemTotalPromotionWithTax below writes the same field.
        this.itemTotalPromotionWithTax = promotionWithTax;
    }

    public void setHeaderPromotion(double headerPromotion) {
        // Writes headerPromotionComponent, just as setHeaderPromotionComponent does.
        this.headerPromotionComponent = headerPromotion;
    }

    public void setItemTaxAmount(double itemTaxAmount) {
        // Writes taxAmount, the field getTaxAmount returns.
        this.taxAmount = itemTaxAmount;
    }

    public void setExciseDuty(double exciseDuty) {
        // Writes itemExciseTax, as setExciseTaxAmount and setItemExciseTax do; the last of the
        // three calls decides what getItemExciseTax returns.
        this.itemExciseTax = exciseDuty;
    }

    public void setExciseTaxAmount(double exciseTaxAmount) {
        // Another name for the same write into itemExciseTax; this class has no field called
        // exciseTaxAmount.
        this.itemExciseTax = exciseTaxAmount;
    }

    public void setUnits(String unitsOfMeasure) {
        // Writes unitsOfMeasure, not units; the ArrayList overload sets units.
        this.unitsOfMeasure = unitsOfMeasure;
    }

    public void setWeight(String weight) {
        this.weight = AppUtils.toDouble(weight);
    }

    public void setDiscountedPrice(double discountedPrice) {
        // discountedPrice has this setter only; discountPrice and discountedPriceText are separate
        // fields.
        this.discountedPrice = discountedPrice;
    }

    public void setUnitPriceText(String unitPriceText) {
        // getUnitPriceText reads the same field back.
        this.unitPriceText = unitPriceText;
    }

    public void setBuomList(ArrayList<UnitOfMeasure> buomList) {
        // Keeps the caller's list, not a copy.
        this.buomList = buomList;
    }

    public void setItemTotalPromotionWithTax(double itemTotalPromotionWithTax) {
        // Writes the same field as setPromotionWithTax.
        this.itemTotalPromotionWithTax = itemTotalPromotionWithTax;
    }

    /** The free-good quantity still pending on this line, as the promotion text shows it. */
    public String promoPendingText = "";

    /**
     * Only a setter: no method here reads promoPendingText, and promoPending is a separate number.
     */
    public void setPromoPendingText(String promoPendingText) {
        this.promoPendingText = promoPendingText;
    }

    /** The adjusted amount as the keypad screens pass it: a number in text. */
    public void setAdjustedAmount(String adjustedAmount) {
        this.adjustedAmount = AppUtils.toDouble(adjustedAmount);
    }
}
