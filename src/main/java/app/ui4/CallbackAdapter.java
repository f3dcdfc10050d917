/*
 * Adapts one object to three unrelated callback interfaces, and the runtime types of owner and
 * listener depend on which callback the instance serves. For the Glide load callbacks
 * (onLoadFailed, onDataReady), owner must be a LoadTask and listener a ModelLoader.LoadData. For
 * onRowSelected, owner must be a VanStockTabFragment and listener a list of StockItem. For
 * onItemSelected, owner must be an UploadLogsActivity and listener an OptionMenuPopup. If an
 * instance is built with the wrong pair, the casts throw ClassCastException, and the two load
 * callbacks do not catch it.
 */
package app.ui4;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.load.CacheEntry;
import app.load.LoadAction;
import app.load.LoadTask;
import app.ui3.StockItem;
import app.ui5.ItemSelectListener;
import app.ui5.OnRowSelectListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.ModelLoader;
import com.evdenor.xnapppresales.forms.UploadLogsActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class CallbackAdapter implements OnRowSelectListener, ItemSelectListener, DataFetcher.DataCallback {
   /**
    * Set once in the constructor and never reassigned; it is cast to a different type in each
    * callback.
    */
   public final Object owner;
   public final Object listener;

   public CallbackAdapter(Object owner, Object listener) {
      this.owner = owner;
      this.listener = listener;
   }

   @Override
   public void onLoadFailed(Exception e) {
      // Load callbacks expect owner to be a LoadTask and listener to be a ModelLoader.LoadData. The check
      // below compares by identity, not equals.
      LoadTask task = (LoadTask)this.owner;
      ModelLoader.LoadData request = (ModelLoader.LoadData)this.listener;
      ModelLoader.LoadData current = task.currentRequest;
      // Only report results of the request that is still active
      if (current != null && current == request) {
         task = (LoadTask)this.owner;
         request = (ModelLoader.LoadData)this.listener;
         CacheEntry callback = task.callback;
         Key key = task.loadKey;
         DataFetcher fetcher = request.fetcher;
         // Forwards the exception with the task's load key, the fetcher and its data source to the
         // task's CacheEntry; unlike the success path, no sourceKey is passed.
         callback.onLoadFailed(key, e, fetcher, fetcher.getDataSource());
      }
   }

   @Override
   public void onRowSelected(int index) {
      ArrayList items = (ArrayList)this.listener;

      String images;
      try {
         // A bad index or an element that is not a StockItem throws here; the error is logged and
         // the click does nothing.
         images = ((StockItem)items.get(index)).heightUnit;
      } catch (Exception e) {
         AppHelper.logException("onImageClickClick", e, CallbackAdapter.class.getSimpleName());
         return;
      }

      Fragment fragment = (VanStockTabFragment)this.owner;

      try {
         // With no image list, a message built from msg_image_popup is shown instead of the image
         // viewer.
         if (images == null) {
            MessageBuilder.create(fragment.getActivity(), 1, 1, fragment.getString(R.string.msg_image_popup)).show();
            return;
         }

         // Image paths are stored as a semicolon-separated list
         String[] imageUrls;
         // Only the first entry decides whether the viewer opens: "a.jpg ; b.jpg" gives
         // {"a.jpg","b.jpg"} and opens, while "" gives {""} and " ; a.jpg" gives {"", "a.jpg"},
         // and neither opens.
         if (images != null
            && (imageUrls = images.split("\\s*;\\s*")) != null
            && !imageUrls[0].equalsIgnoreCase("")) {
            String volumeUnit = ((StockItem)items.get(index)).volumeUnit;
            FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
            // The whole split array goes to the dialog together with the item's volumeUnit.
            DialogFragment dialog = ImageDialogFragment.newInstance(imageUrls, volumeUnit);
            dialog.setStyle(2, R.style.DialogFragmentStyle);
            dialog.show(fm, "ImageViewDlg");
            return;
         }
      } catch (Exception e) {
         AppHelper.logException("onImageClickClick", e, CallbackAdapter.class.getSimpleName());
      }
   }

   @Override
   public void onDataReady(Object result) {
      LoadTask task = (LoadTask)this.owner;
      ModelLoader.LoadData request = (ModelLoader.LoadData)this.listener;
      ModelLoader.LoadData current = task.currentRequest;
      // Only report results of the request that is still active
      if (current != null && current == request) {
         task = (LoadTask)this.owner;
         request = (ModelLoader.LoadData)this.listener;
         DiskCacheStrategy placeholderColor = task.config.placeholderColor;
         DataFetcher fetcher = request.fetcher;
         // A non-null result whose data source the task's disk cache strategy marks as
         // data-cacheable is kept in pendingData, and the callback is asked to switch to the
         // source service; any other result, including null, is reported at once as a success
         // under the request's sourceKey.
         if (result != null && placeholderColor.isDataCacheable(fetcher.getDataSource())) {
            task.pendingData = result;
            task.callback.startSourceService(LoadAction.SWITCH_TO_SOURCE_SERVICE);
         } else {
            CacheEntry callback = task.callback;
            Key source = request.sourceKey;
            fetcher = request.fetcher;
            callback.onLoadSucceeded(source, result, fetcher, fetcher.getDataSource(), task.loadKey);
         }
      }
   }

   @Override
   public void onItemSelected(int position) {
      UploadLogsActivity activity = (UploadLogsActivity)this.owner;
      // position indexes activity.spinnerItems, whose element must be a CharSequence; the button
      // tag and dbSpinnerIndex record the same position.
      activity.dbUploadButton.setText((CharSequence)activity.spinnerItems.get(position));
      activity.dbUploadButton.setTag(position);
      activity.dbSpinnerIndex = position;
      String selected = activity.dbUploadButton.getText().toString();
      // The button text decides the stored filter: "ALL" in any letter case stores -1 in
      // spinnerSelections[0], and other text goes through AppUtils.toInt, so "3" stores 3.
      if (selected.equalsIgnoreCase("ALL")) {
         activity.spinnerSelections[0] = -1;
      } else {
         activity.spinnerSelections[0] = AppUtils.toInt(selected);
      }

      ((OptionMenuPopup)this.listener).hideMenu();
   }
}
