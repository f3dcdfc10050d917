/*
 * Callback that receives a result list together with the view id it belongs to.
 */
package app.ui2;

import java.util.ArrayList;

public interface ListResultCallback {
    void onListReady(int viewId, ArrayList resultList);
}
