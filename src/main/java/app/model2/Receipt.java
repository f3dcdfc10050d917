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
    public double balance;
    public String type;
    public String remark;
}
