package app.ui2;

/**
 * Plain data row with four quantity, value and label groups plus totals. isSelected is a Boolean,
 * so it can be null as well as true or false.
 */
public final class DataRecord2 {
    public double targetQuantity;
    public double targetValue;
    public String code;
    public String name;
    public String description;
    public String category;
    public String subCategory;
    public String brand;
    public String unit;
    public String remarks;
    public double firstQuantity;
    public double firstValue;
    public String firstLabel;
    public double secondQuantity;
    public double secondValue;
    public String secondLabel;
    public double thirdQuantity;
    public double thirdValue;
    public String thirdLabel;
    public double fourthQuantity;
    public double fourthValue;
    public String fourthLabel;
    public double totalQuantity;
    public double totalValue;
    public double netValue;
    public String status;
    public String comment;
    public Boolean isSelected;
}
