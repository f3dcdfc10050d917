package app.ui2;

/**
 * One asset row of the asset tracking screen: what was scanned or verified, and its photo.
 */
public final class CapturedAsset {
    public int scanned;
    public String imagePath;
    public String description;
    public String serialNumber;
    public int assetId;
    public String assetCode;
    public int isVerified;
    public String eanNo;
    public String assetDescription;
    public String serialNo;
    public String routeRemark;
    public String photoPath;
    public String capturedPath;
    public String assetName;
}
