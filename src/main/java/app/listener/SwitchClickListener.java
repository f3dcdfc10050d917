/*
 * Handles a click by kind; for kind 4, target is a StockTakeAdapter and data the row's OrderLine2,
 * whose imagePaths are split on ";" and shown in a frameless ImageDialogFragment on the adapter's
 * StockTakeV2 screen, while any other kind does nothing.
 */
package app.listener;

import android.view.View;
import androidx.fragment.app.DialogFragment;
import app.model.OrderLine2;
import app.ui4.ImageDialogFragment;
import app.ui5.StockTakeAdapter;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnappsales.R;

/**
 * Click handler whose action is chosen by kind. Kind 4 opens the image dialog for the OrderLine2
 * of a StockTakeAdapter row.
 */
public final class SwitchClickListener implements View.OnClickListener {
  public final int kind;
  public final Object target;
  public final Object data;

  public SwitchClickListener(int kind, Object target, Object data) {
    this.kind = kind;
    this.target = target;
    this.data = data;
  }

  @Override
  public void onClick(View view) {
    // Only kind 4 has an action; other kinds return before target or data are cast.
    if (this.kind != 4) {
      return;
    }
    StockTakeV2 stockTakeV2 = ((StockTakeAdapter) this.target).stockTakeActivity;
    OrderLine2 orderLine2 = (OrderLine2) this.data;
    try {
      String paths = orderLine2.imagePaths;
      if (paths == null) {
        MessageBuilder.showMessage(stockTakeV2, 1, 1, stockTakeV2.getString(R.string.msg_image_popup));
        return;
      }
      // Spaces around the separator are dropped: "a.jpg ; b.jpg" gives [a.jpg, b.jpg], while "" or
      // a list starting with ";" gives an empty first part, so no dialog and no message.
      String[] split = paths.split("\\s*;\\s*");
      if (!split[0].equalsIgnoreCase("")) {
        DialogFragment dialog = ImageDialogFragment.newInstance(split, orderLine2.imageCaption);
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
        dialog.show(stockTakeV2.getSupportFragmentManager(), "ImageViewDlg");
      }
    } catch (Exception e) {
      AppHelper.logException("onImageClick", e, SwitchClickListener.class.getSimpleName());
    }
  }
}
