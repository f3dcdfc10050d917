package reports;

import android.util.Xml;

import app.model.OrderLine2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * XML form of an invoice: the header fields, then one RtCstTrnDetail element per item row, in the
 * element names of the saved transaction the print screen parsed.
 */
public final class EthiopiaXmlReport {
    public String generate(ArrayList items, HashMap header) {
        StringWriter writer = new StringWriter();
        try {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "RtCstTrn");
            serializer.startTag("", "RtCstTrnHeader");
            for (Object entry : header.entrySet()) {
                Map.Entry field = (Map.Entry) entry;
                serializer.startTag("", field.getKey().toString());
                serializer.text(String.valueOf(field.getValue()));
                serializer.endTag("", field.getKey().toString());
            }
            serializer.endTag("", "RtCstTrnHeader");
            for (Object row : items) {
                OrderLine2 item = (OrderLine2) row;
                serializer.startTag("", "RtCstTrnDetail");
                addElement(serializer, "ItemCode", item.getItemCode());
                addElement(serializer, "ItemDescription", item.getItemDescription());
                addElement(serializer, "Category", item.category);
                addElement(serializer, "UnitsOfMeasure", item.unitsOfMeasure);
                addElement(serializer, "DisplayItemQuantity", item.displayItemQuantity);
                addElement(serializer, "ItemQuantity", AppUtils.formatDecimal(item.itemQuantity));
                addElement(serializer, "ItemPrice", AppUtils.formatDecimal(item.itemPrice));
                addElement(serializer, "ItemTotalPromotion", AppUtils.formatDecimal(item.itemTotalPromotion));
                addElement(serializer, "ItemExciseTax", AppUtils.formatDecimal(item.itemExciseTax));
                addElement(serializer, "ItemTaxAmount1", AppUtils.formatDecimal(item.itemTaxAmount1));
                addElement(serializer, "NetAmount", AppUtils.formatDecimal(item.netAmount));
                addElement(serializer, "IsFreeGood", String.valueOf(item.isFreeGood));
                serializer.endTag("", "RtCstTrnDetail");
            }
            serializer.endTag("", "RtCstTrn");
            serializer.endDocument();
        } catch (Exception ex) {
            AppHelper.logException("generate", ex, EthiopiaXmlReport.class.getSimpleName());
        }
        return writer.toString();
    }

    private static void addElement(XmlSerializer serializer, String name, String value) throws Exception {
        serializer.startTag("", name);
        serializer.text(value == null ? "" : value);
        serializer.endTag("", name);
    }
}
