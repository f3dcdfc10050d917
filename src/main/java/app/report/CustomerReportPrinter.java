/*
 * Builds the plain-text customer list and saves it to CustomerList.txt, and also wraps an HTTP
 * connection's headers and a future's completer, with the single target field holding whichever
 * object the current use needs. printCustomerList sets target to a title string before calling
 * buildCustomerReport, which casts it back. setHeader and getResponseHeaders need target to be an
 * HttpURLConnection, attachCompleter needs a FutureState, and each fails if the field holds
 * something else.
 */
package app.report;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import androidx.core.util.Preconditions;

import com.evdenor.xnapppresales.structures.CustomerDetails;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.soap.message.HeaderEntry;
import y.FutureState;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class CustomerReportPrinter implements CallbackToFutureAdapter.Resolver {
    // Holds the report title, the HTTP connection or the future state, depending on the use
    public Object target;

    public CustomerReportPrinter() {
        // Starts with an empty title, so calling buildCustomerReport directly prints a blank title
        // line.
        target = "";
    }

    public String buildCustomerReport(ArrayList customerList)
    {
        String buffer = null;

        try
        {
            String TYPE = (String) target;
            int startPos = TYPE.length();
            // The width given to padString is the title length plus half the columns left over
            // from 80; for "Customer List " (14 characters), that is 14 + 66 / 2 = 47, which puts
            // the spare space in front of the title.
            int remainder = 80 - startPos;

            int preceedingSpace = remainder / 2;
            startPos = preceedingSpace + TYPE.length();
            buffer = AppUtils.padString(TYPE, startPos, 'L') + "\r\n\r\n";


            buffer = buffer + AppUtils.padString("Customer Code", 20, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString("Customer Name", 57, 'R') + "\r\n";
            buffer = buffer + AppUtils.replicateString(20, "-") + AppUtils.replicateSpaces(2) + AppUtils.replicateString(57, "-") + "\r\n";


            // One row per entry, with the code in 20 columns, two spaces, and lastName in 57; each
            // element must be a CustomerDetails or the cast throws.
            for(int i=0; i<customerList.size(); i++)
            {
                CustomerDetails customer = (CustomerDetails)customerList.get(i);

                buffer = buffer + AppUtils.padString(customer.code, 20, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString(customer.lastName, 57, 'R') + "\r\n";

            }


            buffer = buffer + "\r\n\r\n\r\n";

        } catch (Exception e) {
            // The exception is only logged, so the caller gets the text built up to that point, or
            // null if the failure came before the title line.
            AppHelper.logException("printCustomerReport", e, CustomerReportPrinter.class.getSimpleName());
        }

        return buffer;

    }

    public String printCustomerList(ArrayList customerList, boolean toPrintCurrentDayCustomers)
    {
        String buffer = null;

        try
        {
            if (toPrintCurrentDayCustomers) {
                this.target = "Current Day Journey Plan";
            } else {
                this.target = "Customer List ";
            }

            buffer = buildCustomerReport(customerList);
            AppUtils.writeToFile(buffer, "CustomerList.txt");
        }
        catch (Exception e)
        {
            AppHelper.logException("printCustomerReport", e, CustomerReportPrinter.class.getSimpleName());
        }

        return buffer;
    }


    /**
     * Sets the value of a request header field for the HTTP connection.
     *
     * @param field the request header field.
     * @param newValue the new value for the request header field.
     */
    public void setHeader(String field, String newValue) {
        ((HttpURLConnection) target).setRequestProperty(field,newValue);

    }


    /**
     * Leaves target null, so every method that uses target fails until it is assigned.
     */
    public CustomerReportPrinter(int mm) { }

    /**
     * Returns a list of response headers for the HTTP connection.
     */
    public LinkedList getResponseHeaders() {
       // Get the response headers
        LinkedList headersSet = new LinkedList<>();
        Map<String, List<String>> headers = ((HttpURLConnection)target).getHeaderFields();
        if (headers != null) {
            // Each value of a multi-valued header becomes its own HeaderEntry under the same name;
            // HttpURLConnection also reports the status line under a null key, which becomes an
            // entry with a null name.
            for (String key : headers.keySet())
            {
                List<String> headersList = headers.get(key);
                for (int i = 0; i < headersList.size(); i++)
                {
                    String headerValue = headersList.get(i);
                    HeaderEntry entry = new HeaderEntry();
                    entry.name =key;
                    entry.value =headerValue;
                    headersSet.add(entry);
                }

            }
        }

        return headersSet;
    }

    @Override
    public Object attachCompleter(Completer completer) {
        FutureState future = (FutureState) target;
        // A FutureState accepts only one completer; a second attach throws IllegalStateException
        // instead of replacing the first. The returned string serves as the adapter's debug label.
        Preconditions.checkState(
                future.completer == null , "The result can only set once!");
                future.completer = completer;
          return  "FutureChain[" + future + "]";
        }
    }
