package app.data;

/**
 * Where quota promotions are loaded: 0 and 1 choose the cap-balance path in AppUtils. It keeps its
 * default until a load assigns it.
 */
public class QuotaLoadingSettings {

    public static int quotaLoadingAt = 0;
}
