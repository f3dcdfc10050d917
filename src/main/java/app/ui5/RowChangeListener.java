/*
 * Callback that receives a changed row's data as a raw HashMap.
 */
package app.ui5;

import java.util.HashMap;

public interface RowChangeListener
{
	void onRowChanged(HashMap rowData);
}
