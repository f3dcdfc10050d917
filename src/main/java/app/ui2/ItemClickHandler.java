/*
 * Handles a row click on one of three host screens, chosen by mode. Mode 0 opens the fault editor
 * for the clicked fault. Mode 1 makes the clicked reason the only checked radio button and stores
 * its remark on the host. Any other mode opens the clicked entry of a file browser. The host is
 * cast to the screen type that each mode expects, so the mode and the host must be paired when the
 * listener is built.
 */
package app.ui2;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import app.ui5.RowClickListener;
import app.error.ViewUtils2;
import app.print.DrawableHelper;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import com.evdenor.xnapppresales.chat.filemanager.ChatAttachment;
import com.evdenor.xnapppresales.forms.AssetFailureReason;
import com.evdenor.xnapppresales.forms.AssetFault;
import com.evdenor.xnapppresales.forms.AssetFaultMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;
import menu.IconLabel;

import java.io.File;
import java.util.HashMap;

/**
 * Row click listener shared by the asset fault list (mode 0), the failure reason list (mode 1)
 * and the chat attachment file browser (any other mode).
 */
public final class ItemClickHandler extends RowClickListener {
   /**
    * Picks the branch in onRowClick: 0, 1, or any other value for the file browser branch.
    */
   public final int mode;
   /**
    * Cast to a concrete screen on each click, so a host of the wrong type for the mode makes that
    * cast throw ClassCastException.
    */
   public final VelmetixBaseActivity host;

   public ItemClickHandler(int mode, VelmetixBaseActivity host) {
      this.mode = mode;
      this.host = host;
   }

   /**
    * The reason screen always gets mode 1, so it never passes a mode itself.
    */
   public ItemClickHandler(AssetFailureReason host, RowListAdapter binder) {
      this.mode = 1;
      this.host = host;
   }

   @Override
   public final void onRowClick(AdapterView parent, View view, int position) {
      VelmetixBaseActivity host = this.host;
      switch (this.mode) {
         case 0: {
            AssetFaultMain faultMain = (AssetFaultMain) host;

            try {
               // Passes faultMode "edit" and the fault at the clicked position as a Parcelable, so
               // the faults list must hold Parcelable items in row order. Any failure, such as a
               // bad index or a failed cast, is logged and the click has no further effect.
               Intent intent = new Intent(faultMain, AssetFault.class);
               Bundle bundle = new Bundle();
               bundle.putString("faultMode", "edit");
               bundle.putParcelable("faultDetails", (Parcelable) faultMain.faults.get(position));
               intent.putExtras(bundle);
               CommonMethods.startPendingIntent(faultMain, intent, 0);
            } catch (Exception e) {
               AppHelper.logException("onItemClick", e, ItemClickHandler.class.getSimpleName());
            }
            return;
         }
         case 1: {
            AssetFailureReason reasonActivity = (AssetFailureReason) host;

            // Reset every row to the unchecked, tinted radio button.
            for (int i = 0; i < parent.getChildCount(); ++i) {
               // getChildCount counts only the row views now attached to the list, so rows
               // scrolled out of view are not reset here. Each row layout must contain a
               // radioBtnreason button.
               RadioButton rowButton = (RadioButton) parent.getChildAt(i).findViewById(R.id.radioBtnreason);
               rowButton.setChecked(false);
               Drawable d = reasonActivity.getResources().getDrawable(R.drawable.radio_unchecked);
               rowButton.setButtonDrawable(d);
               // mutate() is called before tinting so the primary colour goes onto this button's
               // drawable and not onto state shared with other users of the same resource.
               Drawable tinted = DrawableHelper.wrap(rowButton.getButtonDrawable()).mutate();
               int c = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null);
               TintUtils.applyTint(tinted, c);
            }

            // Runs after the reset loop, so the clicked row ends up as the single checked one even
            // if it was already checked.
            RadioButton selectedButton = (RadioButton) view.findViewById(R.id.radioBtnreason);
            selectedButton.setChecked(true);
            // The checked drawable is a layer list. Its two gradient layers get the faint primary
            // colour and the full primary colour before it is set on the button, so radio_checked
            // must define both layer ids.
            LayerDrawable checkedDrawable = (LayerDrawable) reasonActivity.getResources().getDrawable(R.drawable.radio_checked);
            GradientDrawable gradientDrawble = (GradientDrawable) checkedDrawable.findDrawableByLayerId(R.id.gradientDrawble1);
            GradientDrawable gradientDrawble2 = (GradientDrawable) checkedDrawable.findDrawableByLayerId(R.id.gradientDrawble2);
            gradientDrawble.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
            gradientDrawble2.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            selectedButton.setButtonDrawable(checkedDrawable);
            Drawable selectedTint = DrawableHelper.wrap(selectedButton.getButtonDrawable()).mutate();
            int primaryColor = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null);
            TintUtils.applyTint(selectedTint, primaryColor);
            // The remark is read from the map at the clicked position, under the first column
            // name. So _arrReason must be in row order and hold HashMaps.
            reasonActivity._sFailureRemark = (String) ((HashMap) reasonActivity._arrReason.get(position)).get(reasonActivity.columnList[0]);
            // Restyles the select frame once a reason is chosen. The same frame is then found
            // again by frSelect and its background is tinted.
            reasonActivity._frSelect.setBackground(reasonActivity.getResources().getDrawable(R.drawable.bg_send_invoice));
            Drawable frameTint = DrawableHelper.wrap(reasonActivity.findViewById(R.id.frSelect).getBackground()).mutate();
            int frameColor = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null);
            TintUtils.applyTint(frameTint, frameColor);
            return;
         }
         default: {
            ChatAttachment attachment = (ChatAttachment) host;
            String path = attachment.currentDirectory.getAbsolutePath();
            String name = ((IconLabel) attachment.entries.get(position)).label;
            // Adds a slash only when the current path has no trailing one. For example, "/data"
            // and "x.txt" give "/data/x.txt", while "/" and "x.txt" give "/x.txt".
            String separator = path.endsWith("/") ? "" : "/";
            File file = new File(ViewUtils2.concatThree(path, separator, name));
            // stepsBack goes up only for folders; a plain file goes to browseTo without changing
            // it.
            if (file.isDirectory()) {
               attachment.stepsBack++;
            }

            attachment.browseTo(file);
            return;
         }
      }
   }
}
