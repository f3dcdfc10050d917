/*
 * Handles list row clicks for three screens, chosen by kind: 0 opens a product image, 1 toggles a
 * survey answer, and any other value opens check-list details. owner and data are untyped and are
 * cast differently for each kind, so the caller must pass the matching owner and data types or the
 * cast throws.
 */
package app.ui4;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import app.ui2.SurveyExpandableAdapter;
import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.RankedItem;

import com.evdenor.xnapppresales.forms.CheckListDetails;
import com.evdenor.xnapppresales.forms.Survey;
import com.evdenor.xnapppresales.forms.SurveyImageDisplay;
import com.evdenor.xnapppresales.fragment.CheckListFrag;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ItemClickHandler extends RowClickListener
{
	public final Object data;
	public final Object owner;
	// selects which screen owns this listener and how a row click is handled
	public final int kind;

	public ItemClickHandler(int kind, Object owner, Object data)
	{
		this.kind = kind;
		this.owner = owner;
		this.data = data;
	}

	@Override
	public void onRowClick(AdapterView<?> parent, View v, int position)
	{
		switch (kind)
		{
		case 0:
			ProductImagesFragment fragment = (ProductImagesFragment) owner;

			try
			{
				// The image path is read from the row's map under the second of the fragment's
				// mapKeys. For this kind, data must be the hosting activity, because it serves as
				// the intent's context.
				HashMap<String, String> map = (HashMap<String, String>) fragment.imageItems.get(position);
				String value = map.get(fragment.mapKeys[1]);

				fragment.imageList.setSelection(position);

				Intent i = new Intent((FragmentActivity) data, SurveyImageDisplay.class);
				Bundle extras = new Bundle();

				extras.putString("imagepath", value);

				i.putExtras(extras);
				CommonMethods.startPendingIntent(fragment.getActivity(), i, 0);
			}
			catch (Exception ev)
			{
				AppHelper.logException("setBeatSelectionListener", ev, ItemClickHandler.class.getSimpleName());
			}
			return;
		case 1:
			// The row's check box is flipped and any equal entry is removed from loopAnswers. A
			// checked item is then added back at the end, so checking moves it to the end of the
			// list.
			if (v != null)
			{
				CheckBox checkItem = (CheckBox) v.findViewById(R.id.cbSelection);
				checkItem.setChecked(!checkItem.isChecked());

				Survey surveyForm = ((SurveyExpandableAdapter) owner).survey;
				int itemCount = surveyForm.loopAnswers.size();

				for (int j = 0; j < itemCount; j++)
				{
					if (surveyForm.loopAnswers.get(j).equals(((ArrayList<?>) data).get(position)))
					{
						surveyForm.loopAnswers.remove(j);
						break;
					}
				}
				if (checkItem.isChecked())
				{
					surveyForm.loopAnswers.add((RankedItem) ((ArrayList<?>) data).get(position));
				}
				else
				{
					// The loop has already removed the first equal entry, so this removes one more
					// equal entry if any remains.
					surveyForm.loopAnswers.remove(((ArrayList<?>) data).get(position));
				}
			}
			return;
		default:
			CheckListFrag checkListFragment = (CheckListFrag) owner;
			Intent i = new Intent(checkListFragment.getActivity(), CheckListDetails.class);
			Bundle extras = new Bundle();

			// For this kind, data must be a list indexed like the rows, and the clicked entry must
			// be Parcelable.
			extras.putParcelable("checkListDetails", (Parcelable) ((ArrayList<?>) data).get(position));
			extras.putBoolean("sourceScreen", true);
			i.putExtras(extras);
			CommonMethods.startPendingIntent(checkListFragment.getActivity(), i, 0);
		}
	}
}
