/*
 * Reads rows that carry issued and returned quantities with loan and deposit rates into
 * EmptiesDetails objects, prices each row by its net quantity, and sums the amounts into total. It
 * also reads a single credit header row as three doubles and writes a header record plus the
 * balance update. The empties and database fields must be set before any method runs, because
 * every method calls through them without a null check. Errors inside each method are logged
 * rather than thrown, except the header save in updateCreditDetails.
 */
package app.empties;

import android.database.Cursor;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.EmptiesDb;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.Empties;
import com.evdenor.xnapppresales.structures.EmptiesDetails;
import com.evdenor.xnappsales.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.util4.AppHelper;
import app.util4.AppUtils;

public final class EmptiesReader
{
    /**
     * Supplies the English label for the language check and the context for unit-of-measure
     * formatting.
     */
    public Empties empties;
    public EmptiesDb database;

    /**
     * Sum of row amounts from the most recent loadEmpties call, reset at its start. If a row fails
     * partway through the loop, it keeps whatever was added before the failure.
     */
    public double total;

    /**
     * Returns a raw list of EmptiesDetails that is never null and is empty when no rows match or
     * the query fails. Each call replaces total.
     */
    public final ArrayList loadEmpties(int txnNum, int txnId)
    {
        final ArrayList<EmptiesDetails> newEmptiesList = new ArrayList<>();
        total = 0;


        Cursor cursor = null;

        try
        {
            String colItemDesc = "ItemDescription";
            String colItemAlternateDesc= "ItemDescriptionA";

            // For any non-empty language other than the English label, the two description columns
            // swap, so itemName gets the alternate-language text and descriptionAlt the default
            // text.
            if(AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(empties.getString(R.string.LblText_English)))
            {
                colItemDesc = "ItemDescriptionA";
                colItemAlternateDesc = "ItemDescription";
            }

            // Values of zero or less count as absent, so when neither is positive every row is
            // queried.
            if(txnNum > 0 && txnId > 0)//transaction number and id present, filter by both
                cursor = database.queryEmptiesDetailsForInvoice(txnNum, txnId);
            else if(txnNum> 0)//only transaction number is present filter list by transaction number
                cursor = database.queryEmptiesListByTransaction(txnNum);
            else if(txnId > 0)//only transaction id is present, filter by transaction id
                cursor = database.queryEmptiesItems(txnId);
            else
                cursor = database.queryAllRcItems();

            // An empty result leaves moveToFirst false, so an empty list is returned and total
            // stays 0.
            if(cursor != null && cursor.moveToFirst())
            {
                do
                {
                    EmptiesDetails details = new EmptiesDetails();

                    details.depositRate= cursor.getDouble(cursor.getColumnIndex("DepositRate"));
                    details.loanRate= cursor.getDouble(cursor.getColumnIndex("LoanRate"));
                    details.returnDepositRate= cursor.getDouble(cursor.getColumnIndex("ReturnDepositeRate"));
                    details.returnLoanRate= cursor.getDouble(cursor.getColumnIndex("ReturnLoanRate"));
                    details.itemNumber= cursor.getInt(cursor.getColumnIndex("ItemNumber"));
                    details.itemCode= cursor.getString(cursor.getColumnIndex("ItemCode"));
                    details.itemType= cursor.getInt(cursor.getColumnIndex("ItemType"));
                    // This value is replaced in every case by the rate chosen below, because both
                    // pricing branches assign appliedPrice.
                    details.appliedPrice= cursor.getInt(cursor.getColumnIndex("ItemPrice"));

                    details.issuedQty= cursor.getDouble(cursor.getColumnIndex("IssuedQty"));
                    details.returnedQty= cursor.getDouble(cursor.getColumnIndex("ReturnQty"));

                    // Quantities of type 2 rows whose secondary flag is 0 are divided by the main
                    // item's conversion rate and rounded up to whole units. For example, issued 25
                    // at rate 12 gives 2.08, which becomes 3. A rate of 0 makes the quotient
                    // infinite or NaN, BigDecimal then throws, and the catch keeps the quantities
                    // as read.
                    if(details.itemType==2 && cursor.getInt(cursor.getColumnIndex("SecondaryRCTaken"))==0)
                    {
                        try
                        {
                            double conversionRate = database.getSecondaryRcUom(cursor.getInt(cursor.getColumnIndex("MainItemNumber")));
                            details.issuedQty= new BigDecimal(details.issuedQty / conversionRate).setScale(0, BigDecimal.ROUND_CEILING).doubleValue();
                            details.returnedQty= new BigDecimal(details.returnedQty / conversionRate).setScale(0, BigDecimal.ROUND_CEILING).doubleValue();
                        }
                        catch (Exception ex)
                        {
                            AppHelper.logException("SECONDARY_RC", ex, EmptiesReader.class.getSimpleName());
                        }
                    }

                    // Positive means more was issued than returned, and negative means a net
                    // return.
                    details.netQty= details.issuedQty - details.returnedQty;//net quantity

                    details.itemName= cursor.getString(cursor.getColumnIndex(colItemDesc));//item name
                    details.descriptionAlt= cursor.getString(cursor.getColumnIndex(colItemAlternateDesc));//alternate item name

                    details.transactionType= cursor.getInt(cursor.getColumnIndex("TransactionType"));//transaction type

                    // Types 0, 1 and 2 use loan rates and all other types use deposit rates. Type
                    // 0 always takes the loan rate even when net is negative. For example, type 1
                    // with issued 2, returned 5 and a return loan rate of 10 gives net -3 and
                    // amount -30.
                    if(details.transactionType==0 || details.transactionType==1 || details.transactionType==2)
                    {
                        if(details.netQty>0 || details.transactionType==0)//type 0 or net qty > 0, use loan rate
                        {
                            details.amount= details.netQty * details.loanRate;//value
                            details.appliedPrice = details.loanRate;//rate
                        }
                        else
                        {
                            details.amount= details.netQty * details.returnLoanRate;//value
                            details.appliedPrice = details.returnLoanRate;//rate
                        }
                    }
                    else
                    {
                        // A net of exactly zero takes the return deposit rate, which still yields
                        // an amount of 0.
                        if(details.netQty>0)
                        {
                            details.amount= details.netQty * details.depositRate;//value
                            details.appliedPrice = details.depositRate;//rate
                        }
                        else
                        {
                            details.amount= details.netQty * details.returnDepositRate;//value
                            details.appliedPrice = details.returnDepositRate;//rate
                        }
                    }

                    // Issued and returned quantities are formatted with the item's unit, while the
                    // net text below is plain digits.
                    details.returnedQtyText= AppHelper.getAutoUom(empties, details.itemCode, details.returnedQty, true, "");
                    details.issuedQtyText= AppHelper.getAutoUom(empties, details.itemCode, details.issuedQty, true, "");

                    details.netQtyText= AppUtils.convertDoubleToStrTrimZero(details.netQty, 0);//net quantity


                    // Negative amounts from net returns lower the total.
                    total+= details.amount;//summation of empties value

                    // These lookups throw when a column is missing. The outer catch then ends the
                    // loop and keeps the rows already added.
                    details.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("Thumbnail_ProductImageURL"));
                    details.modifiedDateTime = cursor.getString(cursor.getColumnIndexOrThrow("ModifiedDateTime"));
                    details.productImageUrl = cursor.getString(cursor.getColumnIndexOrThrow("ProductImageURL"));

                    newEmptiesList.add(details);//add rc details to array list
                } while (cursor.moveToNext());//points to next row, returns false after the last row
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("getEmptiesList", ex, EmptiesReader.class.getSimpleName());
        }
        finally
        {
            // Runs on every path, including after an exception, so the cursor never outlives the
            // call.
            if (cursor != null && !cursor.isClosed())//finally close cursor
                cursor.close();
        }

        return newEmptiesList;
    }

    /**
     * Reads only the first row and returns its values in the order COLLimit, COLBalance,
     * GODBalance, so callers must read them by position. The list is empty when no row exists or
     * the query fails before the first value.
     */
    public final ArrayList loadCreditHeader()
    {
        final ArrayList<Double> newList = new ArrayList<>();

        Cursor cursor = null;

        try
        {
            cursor = database.queryHeaderDetails();//load credit header details

            if (null != cursor && cursor.moveToFirst())//if query has a record
            {
                newList.add(cursor.getDouble(cursor.getColumnIndex("COLLimit")));
                newList.add(cursor.getDouble(cursor.getColumnIndex("COLBalance")));
                newList.add(cursor.getDouble(cursor.getColumnIndex("GODBalance")));
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("getHeaderEmpties", ex, EmptiesReader.class.getSimpleName());
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return newList;
    }


    /* Update empties details in database */
    public final void updateCreditDetails(ArrayList list, int txnNum, int invno,
                                    double netEmptiesVal,
                                    double COLBalance,
                                    double GODBalance,
                                    String UOMCode,
                                    int type)
    {
        // The header save sits outside the try, so an exception from it reaches the caller and the
        // balance update below is skipped.
        database.saveEmptiesHeader(list, txnNum, invno, netEmptiesVal, UOMCode, type,
                false);

        try
        {
            // Targets the credit row of the current CustomerData.customerId and
            // DivisionInfo.divisionId. A failure here is only logged, and the header saved above
            // stays in place.
            String query = "UPDATE RtCreditDetail SET COLBalance = " + COLBalance + ", GODBalance = " + GODBalance
                    + " WHERE CustomerID = " + CustomerData.customerId + " AND divisionID  = " + DivisionInfo.divisionId;
            ((VelmetixPreSalesMain) database.app).database.execute(query);
        }
        catch (Exception ex)
        {
            AppHelper.logException("updatedCreditDetails", ex, EmptiesDb.class.getSimpleName());
        }
    }
}
