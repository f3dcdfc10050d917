/*
 * Writes one order as an XML voucher file in the app's external files directory and, when asked,
 * broadcasts the result. exportXml first derives the file name from the document prefix, number
 * and current time and opens the stream. It then serializes a Voucher element with customer data,
 * one LineItem per item, the summed voucherValues and an Activity element with the device model
 * and salesman. Tag and value arrays go to AppUtils.writeXmlTags in matching order. Running totals
 * and per-item values live in public fields.
 */
package app.report;

import android.content.Context;
import android.os.Build;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

import app.data.CustomerData;
import app.data.RouteControlRepository;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.util4.AppHelper;
import app.util4.AppUtils;

public final class VoucherXmlExporter {

    /**
     * Code chosen in exportXml from RouteControlRepository.routeType.
     */
    public String voucherDefinition;
    public String documentPrefix;
    public String dateStamp;

    public String shortDate;
    public String itemName;

    public int documentNumber;
    public String fileName;

    public double balanceDue = 0.0;
    /**
     * subTotal sums unit discount times quantity and grandTotal sums net amounts; both are written
     * in voucherValues.
     */
    public double subTotal = 0.0;
    public double grandTotal = 0.0;
    public double itemDiscount = 0.0;

    public VoucherXmlExporter() {
    }

    /**
     * The stream is opened in a first try block and filled in a second; a failure in either is
     * logged, and the finally block closes the stream if it was opened. The broadcast goes out
     * only when action equals requiredAction, after the file is closed.
     */
    public void exportXml(Context context,
                          ArrayList<OrderLine2> items,
                          HashMap<String, String> header,
                          int action,
                          int requiredAction,
                          String tin) {
        FileOutputStream output = null;
        try {
            documentPrefix = ((String) header.get("DocumentPrefix")).trim();
            documentNumber = AppUtils.toInt(header.get("DocumentNumber").trim());
            // Stripping hyphens, colons and whitespace from the yyyy-MM-dd HH:mm:ss stamp leaves
            // 14 digits, yyyyMMddHHmmss; shortDate then drops the first two, leaving 12.
            dateStamp = AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss");
            if (dateStamp != null) {
                if (dateStamp.contains("-"))
                    dateStamp = dateStamp.replaceAll("-", "");
                if (dateStamp.contains(":"))
                    dateStamp = dateStamp.replaceAll(":", "");
                if (dateStamp.contains(" "))
                    dateStamp = dateStamp.replaceAll("\\s", "");
                shortDate = dateStamp;
                shortDate = shortDate.substring(2);
            }
            // Example: prefix SO and number 15 give VOU_SO15_ followed by shortDate and .xml.
            fileName = "VOU_" + documentPrefix + documentNumber + "_" + shortDate + ".xml";
            String path = context.getExternalFilesDir("") + "/" + fileName;
            File file = new File(path);
            // An existing file is overwritten. A second export with the same name in the
            // same second therefore replaces the earlier document.
            if (file.exists()) {
                output = new FileOutputStream(file, false);
                output.flush();
            } else {
                file.createNewFile();
                output = new FileOutputStream(file);
            }
        } catch (Exception e) {
            AppHelper.logException("generateXML", e, VoucherXmlExporter.class.getSimpleName());
        }

        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(output, "UTF-8");
            // The document declares UTF-8 with standalone set to true; indented output is
            // requested through the XmlPull feature URI.
            serializer.startDocument(null, Boolean.valueOf(true));
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.startTag(null, "VoucherXml");
            balanceDue = AppUtils.toDouble(header.get("BalanceDueAmount"));
            // Route types 2, 0, 1 and 4 select fixed definition codes; any other type gives 109.
            if (RouteControlRepository.routeType == 2)
                voucherDefinition = "106";
            else if (RouteControlRepository.routeType == 0)
                voucherDefinition = "102";
            else if (RouteControlRepository.routeType == 1)
                voucherDefinition = "108";
            else if (RouteControlRepository.routeType == 4)
                voucherDefinition = "101";
            else
                voucherDefinition = "109";

            String salesMode = String.valueOf("CASH");
            // PaymentType 0 marks cash; any other value marks credit.
            int paymentType = AppUtils.toInt(header.get("PaymentType"));
            if (paymentType == 0)
                salesMode = "CASH";
            else
                salesMode = "CREDIT";

            serializer.startTag(null, "Voucher");
            // The voucher code joins prefix and number without a separator, the date is the
            // 14-digit stamp, and grandTotal is the header's rounded balance due rather than the
            // sum of the lines.
            serializer = AppUtils.writeXmlTags(serializer,
                    new String[]{"code", "voucherDefnition", "date", "grandTotal", "salesmode"},
                    new String[]{documentPrefix + documentNumber, voucherDefinition, dateStamp,
                            String.valueOf(AppUtils.roundDecimal(balanceDue, StartupLoader.version)), salesMode});
            serializer.startTag(null, "customer");
            serializer = AppUtils.writeXmlTags(serializer,
                    new String[]{"code", "name", "TIN"},
                    new String[]{CustomerData.customerCode, CustomerData.customerName, tin});

            serializer.endTag(null, "customer");
            // customer sits inside Voucher; the line items follow as siblings of Voucher under the
            // root.
            serializer.endTag(null, "Voucher");
            String[] detailTags = {"unitAmount", "quantity", "totalAmount", "taxType", "taxAmount"};
            String[] itemTags = {"code", "name", "category"};
            String[] valueTags = {"discount", "additionalCharge"};

            for (int i = 0; i < items.size(); i++) {
                OrderLine2 item = items.get(i);
                itemName = item.name;
                // Names longer than 38 characters are cut to their first 38.
                if (itemName.length() > 38) itemName = itemName.substring(0, 38);
                if (item.focFlag == 1)
                    itemDiscount = 0.0;
                else
                    itemDiscount = item.unitPrice;

                // unitAmount is the unit price, zero for free items; totalAmount is the net amount
                // and taxAmount the unit tax times quantity; taxType is always 1.
                String[] detailValues = {
                        String.valueOf(AppUtils.roundDecimal(itemDiscount, StartupLoader.version)),
                        String.valueOf(AppUtils.roundDecimal(item.quantity, StartupLoader.version)),
                        String.valueOf(AppUtils.roundDecimal(item.netAmount, StartupLoader.version)),
                        "1",
                        String.valueOf(AppUtils.roundDecimal(item.unitTax * item.quantity, StartupLoader.version))
                };
                serializer.startTag(null, "LineItem");
                serializer = AppUtils.writeXmlTags(serializer, detailTags, detailValues);
                serializer.startTag(null, "item");
                serializer = AppUtils.writeXmlTags(serializer, itemTags, new String[]{String.valueOf(item.productCode), itemName, item.category});
                serializer.endTag(null, "item");
                serializer.startTag(null, "lineItemValues");
                // The line discount is written unrounded; the same figure summed into subTotal is
                // rounded only when the totals are written.
                serializer = AppUtils.writeXmlTags(serializer, valueTags, new String[]{String.valueOf(item.unitDiscount * item.quantity), "0"});

                serializer.endTag(null, "lineItemValues");
                serializer.endTag(null, "LineItem");
                subTotal += (item.unitDiscount * item.quantity);
                grandTotal += item.netAmount;
            }
            serializer.startTag(null, "voucherValues");
            // The discount tag carries subTotal, and the subTotal tag carries grandTotal, the sum
            // of net amounts.
            serializer = AppUtils.writeXmlTags(serializer,
                    new String[]{"discount", "additionalCharge", "subTotal"},
                    new String[]{String.valueOf(AppUtils.roundDecimal(subTotal, StartupLoader.version)), "0",
                            String.valueOf(AppUtils.roundDecimal(grandTotal, StartupLoader.version))});
            serializer.endTag(null, "voucherValues");

            serializer.startTag(null, "Activity");
            serializer.startTag(null, "deviceName");
            serializer.text(Build.MODEL + "");
            serializer.endTag(null, "deviceName");
            serializer.startTag(null, "user");
            // The employee code is the salesman ID and the user name is the salesman code.
            serializer = AppUtils.writeXmlTags(serializer,
                    new String[]{"employeeCode", "fullName", "userName"},
                    new String[]{String.valueOf(SalesmanRepository.salesmanId), SalesmanRepository.getDisplayName(), SalesmanRepository.salesmanCode});
            serializer.endTag(null, "user");
            serializer.endTag(null, "Activity");
            serializer.endTag(null, "VoucherXml");
            serializer.endDocument();
            serializer.flush();
            output.close();
            // The broadcast carries prefix, hyphen, number and a trailing pipe, e.g. SO-15|.
            if (action == requiredAction) {
                AppUtils.sendPrintResultBroadcast(context,
                        2, documentPrefix + "-" + documentNumber + "|");
            }
        } catch (Exception e) {
            AppHelper.logException("generateXML", e, VoucherXmlExporter.class.getSimpleName());
        } finally {
            // Closing here covers failures that happen before the close above; any exception from
            // this close is ignored.
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
