/*
 * A data item sorted by score: compareTo orders items by descending score, so scores 5 and 9 sort
 * as 9, then 5.
 */
package app.ui2;

public final class SortableItem implements Comparable {
    public String label = "";
    public int count;
    public int rank;
    public int score;
    public float weight;

    @Override
    public final int compareTo(Object other) {
        // Descending by score
        return ((SortableItem) other).score - this.score;
    }
    public int sortId;
    public int itemId;
    public String name;
    public float answerScore;
    public int answerWeightage;
}
