package app.model;

/**
 * Holds one item row's pricing, quantity, weight, tax and classification fields, together with
 * norm, stock and promotion figures. All fields are public, and every setter and getter is a plain
 * assignment or read with no validation, conversion or notification, so writing a field directly
 * has the same effect as its setter. Strings in the first two field groups start as null, while
 * those in the last group start as an empty string; every numeric field starts at 0.
 */
public final class SummaryItem {
    public double amount;
    public double baseAmount;
    public int batchFlag;
    public int category;
    /**
     * code, itemNumber, reference and the later itemCode are separate fields, and nothing here
     * keeps them in step.
     */
    public String code;
    public String comment;
    public double discountAmount;
    public int extraKind;
    public double grossWeight;
    public String itemDescription;
    public String itemNumber;
    public String itemUom;
    /**
     * lineIndex, lineNumber and sequenceNumber are independent values, each changed only through
     * its own setter or a direct write.
     */
    public int lineIndex;
    public int lineNumber;
    public int lineType;
    public double netTotal;
    public double netWeight;
    public int printFlag;
    /**
     * quantity is an int, so a fractional quantity cannot be stored here; lastSalesQuantity,
     * buildToQty and minOrderQty are doubles.
     */
    public int quantity;
    public int quantityType;
    public String reference;
    public String shortDescription;
    public int rowKind;
    public int sequenceNumber;
    public int status;
    public double subtotal;
    public int unitType;
    public String unitLabel;
    public double taxRate;
    public double unitPrice;
    public int stockType;

    /**
     * Values are stored as given, so setStatus(-1) or setQuantity(-5) keep the negative value.
     */
    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setAmount(double amount) {
        this.amount = amount;
    }

    public final void setNetTotal(double netTotal) {
        this.netTotal = netTotal;
    }

    public final void setPrintFlag(int printFlag) {
        this.printFlag = printFlag;
    }

    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public final void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public final void setNetWeight(double netWeight) {
        this.netWeight = netWeight;
    }

    public final void setGrossWeight(double grossWeight) {
        this.grossWeight = grossWeight;
    }

    /**
     * Only a few fields have getters: taxRate, quantityType, unitType, stockType, status, the four
     * case quantities and buildToQty. All other fields are read directly.
     */
    public final double getTaxRate() {
        return this.taxRate;
    }

    public final int getQuantityType() {
        return this.quantityType;
    }

    public final int getUnitType() {
        return this.unitType;
    }

    public final int getStockType() {
        return this.stockType;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public final void setItemUom(String string) {
        this.itemUom = string;
    }

    public final void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    public final void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }

    public final void setShortDescription(String string) {
        this.shortDescription = string;
    }

    public final void setUnitLabel(String string) {
        this.unitLabel = string;
    }

    public final void setReference(String string) {
        this.reference = string;
    }

    public final void setComment(String string) {
        this.comment = string;
    }

    public final void setCode(String string) {
        this.code = string;
    }

    public final void setItemNumber(String string) {
        this.itemNumber = string;
    }

    /**
     * Writes extraKind; the rowKind field is left untouched despite the parameter name, and it has
     * no setter of its own.
     */
    public final void setExtraKind(int rowKind) {
        this.extraKind = rowKind;
    }

    public final void setItemDescription(String string) {
        this.itemDescription = string;
    }

    public final void setBaseAmount(double baseAmount) {
        this.baseAmount = baseAmount;
    }

    public final void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public final void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public final void setQuantityType(int quantityType) {
        this.quantityType = quantityType;
    }

    public final void setBatchFlag(int batchFlag) {
        this.batchFlag = batchFlag;
    }

    public final void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    public final void setStockType(int stockType) {
        this.stockType = stockType;
    }

    public final void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    /**
     * Copied onto the matched order lines by TransactionBase's norm rules.
     */
    public int promoStatus;
    /**
     * promoLimit has no accessor and stays 0 unless written directly.
     */
    public int promoLimit;

    // Norm (route book) values of an item, filled by NormRepository.loadNormItemsIntoCache.
    public String normBinaryValues;
    public double csq;
    public double averageSales;
    public int trendIndicator;
    public int oos;
    /**
     * Case quantities for three locations and the shelf; each has a getter, unlike its
     * alternate-unit counterpart.
     */
    public int qtyLoc1Case;
    public int qtyLoc2Case;
    public int qtyLoc3Case;
    public int shelfStockCase;
    /**
     * Alternate-unit counterparts of the case quantities; only setters exist, so readers use the
     * fields.
     */
    public int qtyLoc1AltUom;
    public int qtyLoc2AltUom;
    public int qtyLoc3AltUom;
    public int qtyShelfAltUom;
    public String hierarchyCode;
    public int invCheckFlag;
    public double lastSalesQuantity;
    public double buildToQty;
    public int transmitIndicator;
    public int available;
    /**
     * These display strings start as null, unlike the empty-string defaults of the last group, so
     * code formatting them must allow for null before the setters run.
     */
    public String displayItemQuantity1;
    public String displayItemQuantity2;
    public String displayItemQuantity3;
    public String displayItemQuantity4;
    public String displayTotalQty;
    public double unservicedQty;
    public double minOrderQty;
    public double actualMinOrderQty;
    public double targetAchieved;
    public int categoryCoverage;

    public final void setNormBinaryValues(String normBinaryValues) {
        this.normBinaryValues = normBinaryValues;
    }

    public final void setCsq(double csq) {
        this.csq = csq;
    }

    public final void setAverageSales(double averageSales) {
        this.averageSales = averageSales;
    }

    public final void setTrendIndicator(int trendIndicator) {
        this.trendIndicator = trendIndicator;
    }

    public final void setOos(int oos) {
        this.oos = oos;
    }

    public final void setQtyLoc1Case(int qtyLoc1Case) {
        this.qtyLoc1Case = qtyLoc1Case;
    }

    public final int getQtyLoc1Case() {
        return this.qtyLoc1Case;
    }

    public final void setQtyLoc2Case(int qtyLoc2Case) {
        this.qtyLoc2Case = qtyLoc2Case;
    }

    public final int getQtyLoc2Case() {
        return this.qtyLoc2Case;
    }

    public final void setQtyLoc3Case(int qtyLoc3Case) {
        this.qtyLoc3Case = qtyLoc3Case;
    }

    public final int getQtyLoc3Case() {
        return this.qtyLoc3Case;
    }

    public final void setShelfStockCase(int shelfStockCase) {
        this.shelfStockCase = shelfStockCase;
    }

    public final int getShelfStockCase() {
        return this.shelfStockCase;
    }

    public final void setQtyLoc1AltUom(int qtyLoc1AltUom) {
        this.qtyLoc1AltUom = qtyLoc1AltUom;
    }

    public final void setQtyLoc2AltUom(int qtyLoc2AltUom) {
        this.qtyLoc2AltUom = qtyLoc2AltUom;
    }

    public final void setQtyLoc3AltUom(int qtyLoc3AltUom) {
        this.qtyLoc3AltUom = qtyLoc3AltUom;
    }

    public final void setQtyShelfAltUom(int qtyShelfAltUom) {
        this.qtyShelfAltUom = qtyShelfAltUom;
    }

    public final void setHierarchyCode(String hierarchyCode) {
        this.hierarchyCode = hierarchyCode;
    }

    public final void setInvCheckFlag(int invCheckFlag) {
        this.invCheckFlag = invCheckFlag;
    }

    public final void setLastSalesQuantity(double lastSalesQuantity) {
        this.lastSalesQuantity = lastSalesQuantity;
    }

    public final void setBuildToQty(double buildToQty) {
        this.buildToQty = buildToQty;
    }

    public final double getBuildToQty() {
        return this.buildToQty;
    }

    public final void setTransmitIndicator(int transmitIndicator) {
        this.transmitIndicator = transmitIndicator;
    }

    public final void setDisplayItemQuantity1(String displayItemQuantity1) {
        this.displayItemQuantity1 = displayItemQuantity1;
    }

    public final void setDisplayItemQuantity2(String displayItemQuantity2) {
        this.displayItemQuantity2 = displayItemQuantity2;
    }

    public final void setDisplayItemQuantity3(String displayItemQuantity3) {
        this.displayItemQuantity3 = displayItemQuantity3;
    }

    public final void setDisplayItemQuantity4(String displayItemQuantity4) {
        this.displayItemQuantity4 = displayItemQuantity4;
    }

    public final void setDisplayTotalQty(String displayTotalQty) {
        this.displayTotalQty = displayTotalQty;
    }

    public final void setUnservicedQty(double unservicedQty) {
        this.unservicedQty = unservicedQty;
    }

    public final void setMinOrderQty(double minOrderQty) {
        this.minOrderQty = minOrderQty;
    }

    public final void setActualMinOrderQty(double actualMinOrderQty) {
        this.actualMinOrderQty = actualMinOrderQty;
    }

    public final void setTargetAchieved(double targetAchieved) {
        this.targetAchieved = targetAchieved;
    }

    public final void setCategoryCoverage(int categoryCoverage) {
        this.categoryCoverage = categoryCoverage;
    }

    // Norm figures copied onto the order lines
    public String previousStock = "";
    public String previousSales = "";
    /**
     * currentStock is a double, while previousStock, previousSales and currentSales are strings,
     * so comparing them needs parsing by the caller.
     */
    public double currentStock;
    public String currentSales = "";
    /**
     * The four period quantities are kept as text.
     */
    public String firstPeriodQty = "";
    public String secondPeriodQty = "";
    public String thirdPeriodQty = "";
    public String fourthPeriodQty = "";
    public String rank = "";
    /**
     * minimumQty is a double, while the matching maximumQty is a string.
     */
    public double minimumQty;
    public String maximumQty = "";
    /**
     * Quantities for four weeks, stored as doubles that start at 0.
     */
    public double weekOneQty;
    public double weekTwoQty;
    public double weekThreeQty;
    public double weekFourQty;
    public int categoryType;
    /**
     * suggestedQty, achievedQty and targetValue are ints, while balanceQty and achievedValue are
     * doubles and targetQty is text.
     */
    public int suggestedQty;
    public String caseSize = "";
    public String targetQty = "";
    public int achievedQty;
    public double balanceQty;
    public int targetValue;
    public double achievedValue;
    public String promoCode = "";
    public String promoText = "";
    public String remarks = "";
    public String lastOrderInfo = "";
    public String lastVisitQty = "";
    public int lastVisitValue;
    /**
     * itemCode starts as "" while itemNumber starts as null; no link is kept between the two.
     */
    public String itemCode = "";
}
