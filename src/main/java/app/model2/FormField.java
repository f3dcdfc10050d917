/*
 * One configurable form field, mostly public metadata Strings that start as "", with ints at 0 and
 * booleans false. It references Android views through two separate fields, control and view. The
 * few accessors read or write single fields: getView returns view only, and setValue writes value
 * only. Code that fills the form and later reads it back must agree on which of these fields it
 * uses.
 */
package app.model2;

import android.view.View;

/**
 * One field of a configurable form: its column, type, label, value and view.
 */
public class FormField {
    public String autoFillCode = "";
    public String caption = "";
    public String code = "";
    public String codeA = "";
    public String codes = "";
    public String columnIndexes = "";
    public String columnName = "";
    /**
     * Separate from view; getView never returns this one, so a field whose widget is stored only
     * here reads as a null view.
     */
    public View control;
    public int controlType;
    public String dataSource = "";
    public int dataType;
    public String dateFormat = "";
    public String dbFieldName = "";
    public String dbTableName = "";
    public String defaultText = "";
    public String defaultValue = "";
    public String delimiter = "";
    public String description = "";
    public int descriptionValue;
    public String displayCodes = "";
    public String displayName = "";
    public int displayType;
    public String englishLabel = "";
    public String englishName = "";
    public String englishText = "";
    public String errorMessage = "";
    public String fieldId = "";
    public String fieldIds = "";
    public String fieldName = "";
    public int fieldType;
    public String fieldTypeId = "";
    public String format = "";
    public String formatSpec = "";
    public String formula = "";
    public String indexList = "";
    public int inputType;
    public int kind;
    public String label = "";
    public String labelA = "";
    public String limit = "";
    public String localCaption = "";
    public String localizedLabel = "";
    public String localizedName = "";
    public String localizedTitle = "";
    public String localLabel = "";
    public String localName = "";
    public String localText = "";
    /**
     * mandatory and required are two independent booleans. Setting one leaves the other false.
     */
    public boolean mandatory;
    public String message = "";
    public int mode;
    public String name = "";
    public String numericCode = "";
    public String options = "";
    public String questionId = "";
    public String rawFormat = "";
    /**
     * Nothing in this class enforces it or checks value against it.
     */
    public boolean required;
    public String savedValue = "";
    public String sectionName = "";
    public String selectedValue = "";
    public String separator = "";
    public String sequence = "";
    public String sourceTable = "";
    public String title = "";
    public int type;
    public String typeCode = "";
    public String value = "";
    public String valueFormat = "";
    public String valueText = "";
    public int valueType;
    /**
     * The view is created and owned by the screen's layout; this object only holds a reference to
     * it.
     */
    public View view;
    public int viewKind;
    public int viewType;
    public String zeroFill = "";

    public String getDataSource() {
        return dataSource;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Returns null until view is assigned directly, since no setter exists for it.
     */
    public View getView() {
        return view;
    }

    public String getZeroFill() {
        return zeroFill;
    }

    /**
     * Writes value only. savedValue, selectedValue and valueText keep their old contents.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
