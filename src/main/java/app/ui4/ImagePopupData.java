/*
 * Serializable bundle of one item's display fields, including its popup image list and title.
 */
package app.ui4;

import java.io.Serializable;

public final class ImagePopupData implements Serializable {
    public int index;
    public String name;
    public String label;
    public String description;
    public String subtitle;
    public String imageTitle;
    /**
     * Semicolon-separated image URLs; null shows a message instead of the image dialog.
     */
    public String imageUrls;
    public int count;
    public double total;
    public double score;
    public int type;
    public int position;
    public double amount;
    public int rank;
}
