/*
 * Builds a plain-text customer list by joining the strings returned by the inherited method c:
 * first a title taken from reportTitle, then two column headings, two dash rules and one code and
 * last-name pair for each customer. The calls to d() run before the title and again before the
 * headings. Any exception is logged, and the text built up to that point is returned.
 */
package app.report;

import androidx.fragment.app.q0_2;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import java.util.ArrayList;

public final class CustomerReportFragment extends q0_2 {

    public String reportTitle;


    public final String buildCustomerReport(ArrayList<CustomerDetails> customerData) {
        String strResult = null;
        try {

            d();
            d();
            d();

            String reportHeader = reportTitle;
            // strResult starts from this call, so the title is the first text in the report. An
            // exception before this line leaves strResult null, and null is returned.
            strResult = c(360, reportHeader, true, true);

            d();

            // Column Headers
            String custCode = "Customer Code";
            String custName = "Customer Name";

            strResult += c(0, custCode, true, false);
            strResult += c(200, custName, true, true);

            strResult += c(0, AppUtils.replicateString(20, "-"), true, false);
            strResult += c(200, AppUtils.replicateString(57, "-"), true, true);

            // A null or empty list adds no rows. A null list throws inside the try, so the
            // returned text holds only the title and headings.
            for (int i = 0; i < customerData.size(); i++) {
                CustomerDetails customerDetails = customerData.get(i);

                strResult += c(0, customerDetails.code, true, false);
                // The "Customer Name" column is filled from lastName only.
                strResult += c(200, customerDetails.lastName, true, true);
            }

        } catch (Exception exc) {
            AppHelper.logException("printCustomerReport", exc, CustomerReportFragment.class.getSimpleName());
        }
        return strResult;
    }

}
