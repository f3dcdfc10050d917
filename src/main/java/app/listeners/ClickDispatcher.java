/*
 * Routes a view click to one of four screen actions chosen by kind, casting target to the matching
 * screen type: show an item's images in a dialog, upload a customer photo, close the spot discount
 * screen, or add a new customer from the unserviced customer list.
 */
package app.listeners;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.data.RouteSettings;
import app.ui4.ImageDialogFragment;
import app.ui4.UnservicedCustomerFragment;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.CustomerProfileV1;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.SpotDiscount;
import com.evdenor.xnapppresales.forms.invoice.ProductDetailsActivity;
import com.evdenor.xnappsales.R;

public final class ClickDispatcher extends DebouncedClickListener {
   /**
    * Kind 0 is the image dialog, 1 the photo upload, 2 the close and any other value the
    * add-customer action; target must be of the matching type, or the cast throws
    * ClassCastException.
    */
   public final int kind;
   public final Object target;

   public ClickDispatcher(Object target, int kind) {
      super(0);
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onItemClicked(View view) {
      switch (this.kind) {
         case 0:
            ProductDetailsActivity dlg = (ProductDetailsActivity)this.target;

            try {
               // A null path list shows a message instead. An empty string splits to one empty
               // element, so it shows nothing at all.
               if (dlg.orderDetails.imagePaths != null) {
                  // image paths are stored as a ';'-separated list
                  String[] arrImgPath = dlg.orderDetails.imagePaths.split("\\s*;\\s*");
                  // The split pattern also trims whitespace around each separator, so "a.jpg ;
                  // b.jpg" gives the two names "a.jpg" and "b.jpg".
                  if (arrImgPath != null && !arrImgPath[0].equalsIgnoreCase("")) {
                     String tempImgPath = dlg.orderDetails.imageFolder;
                     FragmentManager fm = dlg.getSupportFragmentManager();
                     DialogFragment newFragment = ImageDialogFragment.newInstance(arrImgPath, tempImgPath);
                     newFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
                     newFragment.show(fm, "ImageViewDlg");
                  }
               } else {
                  MessageBuilder.create(dlg, 1, 1, dlg.getString(R.string.msg_image_popup)).show();
               }
            } catch (Exception e) {
               AppHelper.logError("onImageClickClick", e, ClickDispatcher.class.getSimpleName());
            }
            break;
         case 1:
            // The upload runs only in profile action mode 1; in any other mode the click does
            // nothing.
            if (RouteSettings.profileActionMode == 1) {
               ((CustomerProfileV1)this.target).uploadPhoto();
            }
            break;
         case 2:
            ((SpotDiscount)this.target).closeScreen();
            break;
         default:
            ((CustomerSelectionV2)((UnservicedCustomerFragment)this.target).listener).addNewCustomer2();
      }

   }
}
