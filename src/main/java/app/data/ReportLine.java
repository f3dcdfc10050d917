/*
 * A plain mutable record whose public fields hold the values of one report line, promotion entry
 * or stock and quota line. Callers read and write the fields directly or through simple setters
 * that assign without any checks. The only reads through a method go through getAmount, and
 * resetBalance is the only method that does more than copy an argument in.
 */
package app.data;

public final class ReportLine {
  public int id;
  public String text;
  public String label;
  public String group;
  public String unit;
  public String status;
  public String key;
  public String name;
  public String header;
  public String memo;
  public int version;
  public int day;
  public int index;
  public int quantity;
  public int number;
  public int count;
  public int pending;
  public double total;
  public double weight;
  public double amount;
  public double balance;
  /**
   * odometerStart and odometerEnd are stored independently; nothing here checks that the end
   * reading is not below the start reading.
   */
  public int odometerStart;
  public int odometerEnd;
  public double rate;
  /**
   * A free-goods promotion entry (PromotionCalculator.promotionLines): the plan, its code and
   * description, the item transaction type, the promotion type, the item rule group the free items
   * come from, the free quantity earned and the part of it allocated to items.
   */
  public int promotionId;
  public String promotionCode;
  public String promotionDescription;
  public int itemType;
  public int freeGoodType;
  public String ruleCode;
  public int ruleGroupId;
  /**
   * freeQty and allocatedQty are separate doubles with no link between them, so nothing here keeps
   * allocatedQty at or below freeQty.
   */
  public double freeQty;
  public double allocatedQty;

  public final double getAmount() { return this.amount; }

  public final void setPending(int pending) {
    this.pending = pending;
  }

  public final void setOdometerEnd(int odometerEnd) {
    this.odometerEnd = odometerEnd;
  }

  public final void setOdometerStart(int odometerStart) {
    this.odometerStart = odometerStart;
  }

  public final void setNumber(int number) {
    this.number = number;
  }

  public final void setKey(String key) {
    this.key = key;
  }

  public final void setUnit(String unit) {
    this.unit = unit;
  }

  public final void setQuantity(int quantity) {
    this.quantity = quantity;
  }

  public final void setStatus(String status) {
    this.status = status;
  }

  public final void setHeader(String header) {
    this.header = header;
  }

  /**
   * There is no setBalance, so this only sets balance to 0.0; any other balance has to be written
   * to the public field directly.
   */
  public final void resetBalance() {
    this.balance = 0.0D;
  }

  public final void setDay(int day) {
    this.day = day;
  }

  public final void setTotal(double total) {
    this.total = total;
  }

  public final void setText(String text) {
    this.text = text;
  }

  public final void setWeight(double weight) {
    this.weight = weight;
  }

  public final void setMemo(String memo) {
    this.memo = memo;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final void setGroup(String group) {
    this.group = group;
  }

  public final void setId(int id) {
    this.id = id;
  }

  public final void setLabel(String label) {
    this.label = label;
  }

  public final void setVersion(int version) {
    this.version = version;
  }

  public final void setIndex(int index) {
    this.index = index;
  }

  /**
   * A plain assignment with no rounding, so getAmount hands back exactly the double stored here.
   */
  public final void setAmount(double value) {
    this.amount = value;
  }

  public final void setCount(int count) {
    this.count = count;
  }

    /**
     * These stock, quota and unit fields have no setters. The String ones start as empty strings
     * rather than null, so callers can compare them without a null check, while the numeric ones
     * default to zero.
     */
    public double stockQty;
    /**
     * The conversion factor and divisor are kept as text, so any arithmetic on them needs a parse
     * first.
     */
    public String conversionFactor = "";
    public String conversionDivisor = "";
    public String itemCode = "";
    public double minQty;
    public int level;
    public String stockType = "";
    public String referenceNo = "";
    public int quotaId;
    public int quotaLevel;
    public int quotaType;
    public int quotaGroup;
    public int lineNo;
    public int unitCode;
    public double usedQty;
}
