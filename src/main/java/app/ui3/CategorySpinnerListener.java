/*
 * Reacts to a reason being picked on a load-sheet adjustment spinner. It writes the chosen
 * category number into the row's AdjustmentItem and shows the selected text on the button that
 * opens the spinner.
 */
package app.ui3;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import app.util4.AppUtils;

import com.evdenor.xnapppresales.database.DbCategoryBase;

public final class CategorySpinnerListener implements AdapterView.OnItemSelectedListener {
  public final LoadSheetAdjAdapter adapter;
  public final AdjustmentItem item;
  public final Button button;
  public final Spinner spinner;

  public CategorySpinnerListener(LoadSheetAdjAdapter adapter,
                                 AdjustmentItem item,
                                 Button button,
                                 Spinner spinner) {
    this.adapter = adapter;
    this.item = item;
    this.button = button;
    this.spinner = spinner;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Position 0 is a leading entry with no counterpart in reasonList, hence the offset of one:
    // position 3 reads reasonList[2]. Picking position 0 leaves reasonId as it was.
    if (position != 0) {
      item.reasonId = AppUtils.toInt(((DbCategoryBase) adapter.adj.reasonList.get(position - 1)).categoryNumber);
    }
    // The button mirrors the spinner text on every selection, including position 0.
    String selectedText = spinner.getItemAtPosition(position).toString();
    button.setText(selectedText);
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {
    // no-op
  }
}
