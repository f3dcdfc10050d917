package app.model2;

import java.util.ArrayList;

public final class Receipt {
    public int id;
    public String refNo;
    public String date;
    /**
     * Raw list, so the element type is not checked at compile time.
     */
    public ArrayList items;
    public double amount;
    /**
     * Available quantity of a batch; balance is the quantity taken from it.
     */
    public double total;
    public double balance;
    public String type;
    public String remark;
}
