/*
 * Mutable row that carries music track metadata and audio features alongside order document line
 * fields, all as public fields. Its setters and getters only store or return one field each, with
 * no validation and no derived values, so amounts such as netAmount or lineAmount are whatever the
 * caller assigned. Only some track fields have getters; the order line fields are read directly,
 * and several of them have no setter at all. Both constructors leave every field at zero or null.
 */
package app.model2;

public final class Track {
    public String album;
    public String title;
    public double rating;
    public double bpm;
    public double energy;
    public double danceability;
    public double tempo;
    public String genre;
    public String artist;
    public int plays;
    public int year;
    public int trackId;
    public double volume;
    public String comment;
    /**
     * Written by setDuration but never returned by a getter, so readers use the field directly.
     */
    public double duration;
    public double score;
    public String lyrics;

    public Track() {
    }

    public final String getGenre() {
        return this.genre;
    }

    public final void setDuration(double duration) {
        this.duration = duration;
    }

    public final void setGenre(String genre) {
        this.genre = genre;
    }

    public final String getTitle() {
        return this.title;
    }

    // Does nothing; the rating is left unchanged.
    public final void clearRating(double d) {
    }

    public final void setArtist(String artist) {
        this.artist = artist;
    }

    public final String getArtist() {
        return this.artist;
    }

    public final double getVolume() {
        return this.volume;
    }

    public final String getAlbum() {
        return this.album;
    }

    public final void setDanceability(double danceability) {
        this.danceability = danceability;
    }

    public final void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public final void setYear(int year) {
        this.year = year;
    }

    public final void setVolume(double volume) {
        this.volume = volume;
    }

    public final void setAlbum(String album) {
        this.album = album;
    }

    public final void setEnergy(double energy) {
        this.energy = energy;
    }

    public final void setBpm(double bpm) {
        this.bpm = bpm;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Besides direct field writes, this is the only method that changes rating.
     */
    public final void setRating(double rating) {
        this.rating = rating;
    }

    // The value is ignored; all fields keep their defaults.
    public Track(int i) {
    }


    public final double getRating() {
        return rating;
    }

    public final double getBpm() {
        return bpm;
    }

    public final double getEnergy() {
        return energy;
    }

    public final double getDanceability() {
        return danceability;
    }

    public final int getTrackId() {
        return trackId;
    }

    public final int getYear() {
        return year;
    }

    // The order line fields the printed reports read when a Track carries a document line.
    public String itemCode;
    public String itemDescription;
    public String printName;
    public String uom;
    /**
     * No setter writes quantity; it is separate from itemQuantity and alternativeQty, so changing
     * one leaves the others as they were.
     */
    public double quantity;
    public double price;
    public double discount;
    public double netAmount;
    public double grossAmount;
    public double itemValue;
    /**
     * Nothing here computes lineAmount, grossAmount, itemValue or discount from price and
     * quantity; callers assign each one directly.
     */
    public double lineAmount;
    public double unitTax;
    public int freeItem;
    public int lineType;

    // Members the print screens fill this row with.
    public double conversionFactor;
    public double loudness;
    /**
     * Separate from freeItem; setIsFreeGood writes only this field, so the two ints are never
     * synchronized.
     */
    public int isFreeGood;
    public double itemDeposit;
    public double itemPrice;
    public double itemQuantity;
    public double itemTotalPromotion;
    public int transactionType;
    /**
     * Separate from uom; setUnitsOfMeasure writes only this string and leaves uom unchanged.
     */
    public String unitsOfMeasure;
    public double itemExciseTax;
    /**
     * Text kept apart from the numeric itemQuantity; setting either one does not update the other.
     */
    public String displayItemQuantity;
    public double alternativeQty;

    public void setLoudness(double loudness) {
        this.loudness = loudness;
    }

    public void setIsFreeGood(int isFreeGood) {
        this.isFreeGood = isFreeGood;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemDeposit(double itemDeposit) {
        this.itemDeposit = itemDeposit;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setItemQuantity(double itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public void setItemTotalPromotion(double itemTotalPromotion) {
        this.itemTotalPromotion = itemTotalPromotion;
    }

    /**
     * Stores the value as given; it is not checked against itemPrice, itemQuantity,
     * itemTotalPromotion or the taxes.
     */
    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public void setUnitsOfMeasure(String unitsOfMeasure) {
        this.unitsOfMeasure = unitsOfMeasure;
    }

    public void setItemExciseTax(double itemExciseTax) {
        this.itemExciseTax = itemExciseTax;
    }

    public void setDisplayItemQuantity(String displayItemQuantity) {
        this.displayItemQuantity = displayItemQuantity;
    }

    public void setAlternativeQty(double alternativeQty) {
        this.alternativeQty = alternativeQty;
    }

    /** ItemNumber of the line (GRNEntry print). */
    public String itemNumber;
}
