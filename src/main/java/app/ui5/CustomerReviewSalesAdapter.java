/*
 * Binds cursor rows into a history row holder, choosing the columns by which customer profile tab
 * reportType matches. The first tab shows the target name, the amount achieved and, when enabled,
 * the document count, the average bill value and whether the threshold was met. The third tab
 * shows the sales date and order value. The fourth shows a promotion and attaches a click
 * listener. activity3 and reportType are set by the caller and must be set before rows are bound;
 * any other reportType leaves the row untouched.
 */
package app.ui5;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.CustomerProfileV1;
import com.evdenor.xnappsales.R;

public final class CustomerReviewSalesAdapter extends CursorAdapter {

	public View rowView;

	public int reportType;

	public FragmentActivity activity3;

	public CustomerReviewSalesAdapter(FragmentActivity activity, Cursor cursor) {

		super(activity, cursor);
	}

	@Override
	public void bindCursorRow(final RecyclerView.ViewHolder h, Cursor cursor, int position) {

		HistoryRowHolder holder = (HistoryRowHolder) h;
		final FragmentActivity activity = activity3;
		String languageCode;
		try {
			if (reportType == CustomerProfileV1.tabIndexFirst) {
				languageCode = AppHelper.language;
				// A null or empty language, or one equal to the English label ignoring case,
				// selects TargetName; any other language selects TargetNameA.
				if (languageCode == null || languageCode.length() == 0 || languageCode.equalsIgnoreCase(activity.getResources().getString(R.string.LblText_English))) {
					holder.textView1.setText(cursor.getString(cursor.getColumnIndexOrThrow("TargetName")));
				} else {
					holder.textView1.setText(cursor.getString(cursor.getColumnIndexOrThrow("TargetNameA")));
				}
				double targetAchieved = cursor.getDouble(cursor.getColumnIndexOrThrow("TargetAchieved"));
				holder.textView2.setText(AppUtils.formatDouble(targetAchieved, StartupLoader.version));
				// The three extra columns are filled only when this setting is exactly 1;
				// otherwise textView3 to textView5 are not touched.
				if (LocationSettings.showSalesTargetDetails == 1) {
					double salesTarget = cursor.getDouble(cursor.getColumnIndexOrThrow("SalesTarget"));
					double threshold = cursor.getDouble(cursor.getColumnIndexOrThrow("Threshold"));
					int numberofdocuments = cursor.getInt(cursor.getColumnIndexOrThrow("NoOfDocuments"));
					// Zero documents gives an average of 0. Example: 1500 over 3 documents gives 500.
					double averageBillValue = numberofdocuments != 0 ? targetAchieved / numberofdocuments : 0;
					String isAchieved = "false";
					// With a zero target the result stays "false". Example: 900 achieved of 1000
					// gives 0.9, so 90 percent; with a threshold of 80 that is not below it,
					// giving "true", while a threshold of 95 gives "false".
					if (salesTarget != 0) {
						double calculatePercentage = targetAchieved / salesTarget;
						if (!(calculatePercentage * 100 < threshold))
							isAchieved = "true";
						else
							isAchieved = "false";
					}
					holder.textView3.setText(String.valueOf(numberofdocuments));
					holder.textView4.setText(AppUtils.formatDouble(averageBillValue, StartupLoader.version));
					holder.textView5.setText(isAchieved);
				}
			} else if (reportType == CustomerProfileV1.tabIndexThird) {
				holder.textView1.setText(cursor.getString(cursor.getColumnIndexOrThrow("SalesDate")));
				holder.textView2.setText(cursor.getString(cursor.getColumnIndexOrThrow("TotalOrderValue")));
			} else if (reportType == CustomerProfileV1.tabIndexFourth) {

				// Retrieve useful info from cursor:
				String promotionCode = cursor.getString(cursor.getColumnIndexOrThrow("PromotionCode"));
				String promotionDescription = cursor.getString(cursor.getColumnIndexOrThrow("PromotionDescription"));
				int AllowPromotionQuota = cursor.getInt(cursor.getColumnIndexOrThrow("AllowPromotionQuota"));
				int PromotionPlanNumber = cursor.getInt(cursor.getColumnIndexOrThrow("PromotionPlanNumber"));
				double PromotionQuota = cursor.getDouble(cursor.getColumnIndexOrThrow("PromotionQuota"));
				String PromotionQuotaCode = cursor.getString(cursor.getColumnIndexOrThrow("PromotionQuotaCode"));
				double PromotionAchieved = cursor.getDouble(cursor.getColumnIndexOrThrow("PromotionAchieved"));
				int PromotionTypeCode = cursor.getInt(cursor.getColumnIndexOrThrow("PromotionTypeCode"));
				int RangeBasis = cursor.getInt(cursor.getColumnIndexOrThrow("RangeBasis"));
				boolean flag = true;
				// Quota is checked only when the promotion allows it; an invalid quota leaves the
				// two texts unset, but the click listener is still attached.
				if (AllowPromotionQuota != 0) {
					flag = DbCommon.isValidRoutePromotionQuota(activity3, PromotionPlanNumber, PromotionQuota, PromotionAchieved, PromotionQuotaCode);
				}
				if (flag) {
					holder.textView1.setText(promotionCode);
					holder.textView2.setText(promotionDescription);
				}

				holder.listLayout.setOnClickListener(new PromotionClickListener(this, PromotionPlanNumber, PromotionQuotaCode, AllowPromotionQuota, PromotionTypeCode, RangeBasis));
			}
		} catch (Exception ex) {
			// A missing column throws from getColumnIndexOrThrow; the error is logged and the row
			// stays partly bound.
			ViewUtils2.logActivityError(activity, "onBindViewHolder", ex);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Each position is its own view type, so holders are never shared between positions.
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		try {

			AppHelper.logTrace("onCreateViewHolder::CustomerReviewSalesAdapter");
			rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_adapter_layout, parent, false);

		} catch (Exception e) {
			AppHelper.logException("onCreateViewHolder", e, this.getClass().getSimpleName());
		}
		// The holder is built from the rowView field, which this method overwrites for each new
		// row.
		HistoryRowHolder holderview = new HistoryRowHolder(rowView);

		holderview.textView1 = rowView.findViewById(R.id.tv1);
		holderview.textView2 = rowView.findViewById(R.id.tv2);
		holderview.textView3 = rowView.findViewById(R.id.tv3);
		holderview.textView4 = rowView.findViewById(R.id.tv4);
		holderview.textView5 = rowView.findViewById(R.id.tv5);
		holderview.listLayout = rowView.findViewById(R.id.linListView);

		return holderview;

	}
}
