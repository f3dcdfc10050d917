package app.ui2;

import java.util.HashMap;

/**
 * Told when the image of a past sales row is tapped; map is that row.
 */
public interface PastSalesCallbacks {
    void onImageClick(HashMap map);
}
