/*
 * One unit of measure, Serializable, held in public fields. Only a few fields have accessors:
 * quantity, uomValue and value are the ones that can be set through methods. Getters return fields
 * as stored; none computes a factor or quantity from the numerator, denominator or divisor fields.
 * Strings start as "" and numbers as 0, so an unfilled unit gives zero factors.
 */
package app.model;

import java.io.Serializable;

/**
 * One unit of measure of an item: its code, names and conversion to the base unit.
 */
public class UnitOfMeasure implements Serializable {
    /**
     * Fixing the UID at 1L lets Java serialization accept instances written by other builds of
     * this class. Changing it makes those stored instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    public String altCode = "";
    public String alternateName = "";
    public String altName = "";
    public double baseFactor;
    public String baseFlag = "";
    public double baseQty;
    public String code = "";
    public int conversion;
    public int conversionBase;
    public double conversionDenominator;
    public int conversionDivisor;
    public double conversionFactor;
    public double conversionNumerator;
    public int converter;
    public String defaultFlag = "";
    /**
     * denominator (double) and Denominator (int) are distinct fields, because Java names are
     * case-sensitive. getDenominator returns only the lowercase one.
     */
    public double denominator;
    public int Denominator;
    /**
     * Description and description are likewise two separate fields, and neither has a getter.
     */
    public String Description = "";
    public String description = "";
    public String displayName = "";
    public String displayQty = "";
    public String displayUom = "";
    public double divider;
    public double divisor;
    public String englishName = "";
    public int factor;
    public double factorDen;
    public int factorNum;
    public String flag = "";
    public String isBase = "";
    public String isBaseUnit = "";
    public String isBuom = "";
    public String ItemCode = "";
    public String itemNumber = "";
    public String label = "";
    public String localName = "";
    public String MajorUnit = "";
    public String MinorUnit = "";
    public String multiplier = "";
    public String name = "";
    /**
     * numerator (double) and Numerator (int) are separate; getNumerator returns the lowercase
     * double.
     */
    public double numerator;
    public int Numerator;
    public String Position = "";
    public String qtyText = "";
    public double quantity;
    /**
     * Holds a double despite its name, and is independent of the String fields qtyText and
     * quantityValue.
     */
    public double quantityText;
    public String quantityValue = "";
    public double rateDenominator;
    public int rateNumerator;
    public double roundingFrom;
    public double roundingTo;
    public String tempQuantity = "";
    public String unitCode = "";
    public double unitCost;
    public double unitFactor;
    public String unitName = "";
    public String unitOfMeasure = "";
    public double unitQty;
    public String uomAlias = "";
    public String uomAltCode = "";
    public String uomAlternateCode = "";
    public String uomCode = "";
    public String uomCodeA = "";
    public double uomDenominator;
    public String uomDescription = "";
    public String uomId = "";
    public String uomLabel = "";
    public String uomLevel = "";
    public String uomName = "";
    public int uomNumerator;
    public String uomValue = "";
    public String value = "";

    public double getBaseFactor() {
        return baseFactor;
    }

    public double getBaseQty() {
        return baseQty;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the stored conversionFactor as is. It does not reflect numerator and denominator
     * unless the caller set all three consistently.
     */
    public double getConversionFactor() {
        return conversionFactor;
    }

    public String getDefaultFlag() {
        return defaultFlag;
    }

    public double getDenominator() {
        return denominator;
    }

    public String getLabel() {
        return label;
    }

    public double getNumerator() {
        return numerator;
    }

    /**
     * Pairs with setQuantity below, and is the only numeric field with both a getter and a setter.
     */
    public double getQuantity() {
        return quantity;
    }

    public double getUnitFactor() {
        return unitFactor;
    }

    public String getUomCode() {
        return uomCode;
    }

    public String getUomLabel() {
        return uomLabel;
    }

    public String getUomValue() {
        return uomValue;
    }

    public String getValue() {
        return value;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    /**
     * Writes uomValue only; value, set by setValue, is a separate field.
     */
    public void setUomValue(String uomValue) {
        this.uomValue = uomValue;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
