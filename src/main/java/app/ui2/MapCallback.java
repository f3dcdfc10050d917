/*
 * Callback that receives a result as a HashMap through its single onResult method.
 */
package app.ui2;

import java.util.HashMap;

public interface MapCallback {
    void onResult(HashMap map);
}
