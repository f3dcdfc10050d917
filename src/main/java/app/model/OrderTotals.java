package app.model;

/**
 * Plain holder of counters and text fields. Getters exist only for countA to countG. textD and
 * textE start as an empty string rather than null.
 */
public final class OrderTotals {
    public int countA;
    public int countB;
    public int countC = 0;
    public int countD;
    public int countE;
    public int countG = 0;
    public int countN;
    public String textK;
    public String textP;
    public int countQ;
    public String textR;
    public int countS;
    public String textT;
    public String textU;

    public final int getCountA() {
        return countA;
    }

    public final int getCountB() {
        return countB;
    }

    public final int getCountC() {
        return countC;
    }

    public final int getCountD() {
        return countD;
    }

    public final int getCountE() {
        return countE;
    }

    public final int getCountF() {
        return countF;
    }

    public final int getCountG() {
        return countG;
    }

    public int countF = 0;
    public String textD = "";
    public String textE = "";
    public int flagF = 0;
    public int flagG = 0;
    public int flagH = 0;
    public int flagL = 0;
}
