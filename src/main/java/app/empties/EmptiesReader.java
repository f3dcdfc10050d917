package app.empties;

import android.database.Cursor;

import app.data.CreditControl;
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

/**
 * Builds the empties list and its money total for one transaction from EmptiesDb rows. Set empties
 * and database before any load call, because both are used without null checks.
 */
public final class EmptiesReader
{
    public Empties empties;
    public EmptiesDb database;

    /**
     * Sum of line values from the last loadEmpties call. It is reset to 0 when the call starts,
     * and negative lines (returns above issues) reduce it.
     */
    public double total;

    public final ArrayList loadEmpties(int txnNum, int txnId)
    {
        final ArrayList<EmptiesDetails> newEmptiesList = new ArrayList<>();
        total = 0;


        Cursor cursor = null;

        try
        {
            String colItemDesc = "ItemDescription";
            String colItemAlternateDesc= "ItemDescriptionA";

            // Any non-empty language other than the English label swaps the two description
            // columns, so the alternate-language text becomes the main item name.
            if(AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(empties.getString(R.string.LblText_English)))
            {
                colItemDesc = "ItemDescriptionA";
                colItemAlternateDesc = "ItemDescription";
            }

            // Zero or negative values count as absent. With both absent, every RC item is listed.
            if(txnNum > 0 && txnId > 0)//transaction number and id present, filter by both
                cursor = database.queryEmptiesDetailsForInvoice(txnNum, txnId);
            else if(txnNum> 0)//only transaction number is present filter list by transaction number
                cursor = database.queryEmptiesListByTransaction(txnNum);
            else if(txnId > 0)//only transaction id is present, filter by transaction id
                cursor = database.queryEmptiesItems(txnId);
            else
                cursor = database.queryAllRcItems();

            if(cursor != null && cursor.moveToFirst())
            {
                do
                {
                    EmptiesDetails details = new EmptiesDetails();

                    details.g= cursor.getDouble(cursor.getColumnIndex("DepositRate"));
                    details.h= cursor.getDouble(cursor.getColumnIndex("LoanRate"));
                    details.i= cursor.getDouble(cursor.getColumnIndex("ReturnDepositeRate"));
                    details.j= cursor.getDouble(cursor.getColumnIndex("ReturnLoanRate"));
                    details.a= cursor.getInt(cursor.getColumnIndex("ItemNumber"));
                    details.s= cursor.getString(cursor.getColumnIndex("ItemCode"));
                    details.b= cursor.getInt(cursor.getColumnIndex("ItemType"));
                    details.n= cursor.getInt(cursor.getColumnIndex("ItemPrice"));

                    details.d= cursor.getDouble(cursor.getColumnIndex("IssuedQty"));
                    details.e= cursor.getDouble(cursor.getColumnIndex("ReturnQty"));

                    // Type 2 rows not yet in secondary RC units are converted, rounding up to
                    // whole units. For example, 25 issued at a conversion rate of 12 gives 25 / 12
                    // ≈ 2.08, which becomes 3.
                    if(details.b==2 && cursor.getInt(cursor.getColumnIndex("SecondaryRCTaken"))==0)
                    {
                        try
                        {
                            double conversionRate = database.getSecondaryRcUom(cursor.getInt(cursor.getColumnIndex("MainItemNumber")));
                            details.d= new BigDecimal(details.d / conversionRate).setScale(0, BigDecimal.ROUND_CEILING).doubleValue();
                            details.e= new BigDecimal(details.e / conversionRate).setScale(0, BigDecimal.ROUND_CEILING).doubleValue();
                        }
                        catch (Exception ex)
                        {
                            // A zero rate makes the quotient infinite or NaN, which BigDecimal
                            // rejects. The row then keeps its unconverted quantities, or has only
                            // the issued one converted if the return one failed.
                            AppHelper.logException("SECONDARY_RC", ex, EmptiesReader.class.getSimpleName());
                        }
                    }

                    details.f= details.d - details.e;//net quantity

                    details.t= cursor.getString(cursor.getColumnIndex(colItemDesc));//item name
                    details.u= cursor.getString(cursor.getColumnIndex(colItemAlternateDesc));//alternate item name

                    details.c= cursor.getInt(cursor.getColumnIndex("TransactionType"));//transaction type

                    // Types 0 to 2 are priced from the LoanRate or ReturnLoanRate columns, and all
                    // other types from DepositRate or ReturnDepositeRate. The first column of each
                    // pair applies when net quantity is positive (and always for type 0),
                    // otherwise the return column. For example, net -4 at a return rate of 2.5
                    // gives a value of -10.
                    if(details.c==0 || details.c==1 || details.c==2)
                    {
                        if(details.f>0 || details.c==0)//type 0 or net qty > 0, use loan rate
                        {
                            details.o= details.f * details.h;//value
                            details.n = details.h;//rate
                        }
                        else
                        {
                            details.o= details.f * details.j;//value
                            details.n = details.j;//rate
                        }
                    }
                    else
                    {
                        if(details.f>0)
                        {
                            details.o= details.f * details.g;//value
                            details.n = details.g;//rate
                        }
                        else
                        {
                            details.o= details.f * details.i;//value
                            details.n = details.i;//rate
                        }
                    }

                    details.w= AppHelper.getAutoUom(empties, details.s, details.e, true, "");
                    details.v= AppHelper.getAutoUom(empties, details.s, details.d, true, "");

                    details.x= AppUtils.convertDoubleToStrTrimZero(details.f, 0);//net quantity


                    total+= details.o;//summation of empties value

                    // These columns use getColumnIndexOrThrow, so a query without them ends the
                    // whole load. By then total already includes the current row, but the list
                    // does not.
                    details.z = cursor.getString(cursor.getColumnIndexOrThrow("Thumbnail_ProductImageURL"));
                    details.A = cursor.getString(cursor.getColumnIndexOrThrow("ModifiedDateTime"));
                    details.B = cursor.getString(cursor.getColumnIndexOrThrow("ProductImageURL"));

                    newEmptiesList.add(details);//add rc details to array list
                } while (cursor.moveToNext());//points to next row, returns false after the last row
            }
        }
        catch (Exception ex)
        {
            // Any failure stops reading, and the returned list holds only the rows added before
            // it.
            AppHelper.logException("getEmptiesList", ex, EmptiesReader.class.getSimpleName());
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())//finally close cursor
                cursor.close();
        }

        return newEmptiesList;
    }

    /**
     * Returns COLLimit, COLBalance and GODBalance, in that order, from the first header row. The
     * list is empty when there is no row or the read fails, so callers must check its size before
     * indexing.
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
        // The header save runs outside the try. If it throws, the balance update below is skipped
        // and the exception reaches the caller.
        database.saveEmptiesHeader(list, txnNum, invno, netEmptiesVal, UOMCode, type,
                false);

        try
        {
            // Targets the credit row of the current CustomerData.customerId and
            // CreditControl.divisionId. A failure here is only logged, and the header saved above
            // stays in place.
            String query = "UPDATE RtCreditDetail SET COLBalance = " + COLBalance + ", GODBalance = " + GODBalance
                    + " WHERE CustomerID = " + CustomerData.customerId + " AND divisionID  = " + CreditControl.divisionId;
            ((VelmetixPreSalesMain) database.context).database.execute(query);
        }
        catch (Exception ex)
        {
            AppHelper.logException("updatedCreditDetails", ex, EmptiesDb.class.getSimpleName());
        }
    }
}
