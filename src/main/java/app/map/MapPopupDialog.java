/*
 * A dialog shown from the map for either a customer outlet or a prospect. The customer constructor
 * builds the message from the outlet type, subtype and given text, and leaves screenMode at 0. The
 * prospect constructor parses the message into title, address lines and prospect id, and takes
 * screenMode from the caller. The constructors only fill fields; onCreate later reads them into
 * the views, so they must be complete before the dialog is shown. The Visit button opens the
 * prospect edit screen in mode 3 and otherwise broadcasts the outlet id.
 */
package app.map;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.data.RouteControlRepository;

import app.print.VanStockReport2;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.ProspectAddEdit;
import com.evdenor.xnappsales.R;

import java.io.File;

public final class MapPopupDialog extends Dialog implements View.OnClickListener
{
    public final FragmentActivity activity;
    public TextView messageView;
    public TextView titleView;
    public String messageText = "";
    public String title;
    public final String customerId;
    public String prospectId;
    public int outletId;
    public Button visitButton;
    public ImageView storeImage;

    /**
     * Mode 3 selects the prospect edit path. The customer constructor leaves this at 0.
     */
    public int screenMode;
    public int positionId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map_popup_layout);

        try
        {
            storeImage = findViewById(R.id.ivStore);
            titleView = findViewById(R.id.textViewTitle);
            messageView = findViewById(R.id.tvMessage);
            visitButton = findViewById(R.id.btnVisit);

            // Mode 3 shows the visit button but not the store image.
            if(screenMode == 3)
            {
                visitButton.setVisibility(View.VISIBLE);
                storeImage.setVisibility(View.GONE);
            }
            else
            {
                storeImage.setVisibility(View.VISIBLE);
            }

            // Called after storeImage is found because it reads the view's current drawable. When
            // no image file matches, the view is hidden in every mode.
            BitmapDrawable bitmapDrawable = loadProfileImage();
            if(bitmapDrawable != null)
                storeImage.setImageDrawable(bitmapDrawable);
            else
                storeImage.setVisibility(View.GONE);

            titleView.setText(title);
            messageView.setText(messageText);

            // Taps on the image reach onClick, but only the Visit button's id is acted on.
            storeImage.setOnClickListener(this);
            visitButton.setOnClickListener(this);
        }
        catch (Exception ex)
        {
            AppHelper.logException("onCreate", ex, MapPopupDialog.class.getSimpleName());
        }
    }

    /**
     * Returns the first file in the profile folder that passes ProfileImageFilter and whose name
     * contains the route key, an underscore and customerId. It returns null when nothing matches
     * or any step fails. With the prospect constructor customerId is empty, so any name containing
     * the route key and an underscore matches.
     */
    public final BitmapDrawable loadProfileImage()
    {
        BitmapDrawable bitmapDrawable = null;
        try
        {
            //recycle the image currently shown to free memory
            Drawable currImgCustProfile = storeImage.getDrawable();
            if(currImgCustProfile instanceof  BitmapDrawable){
                ((BitmapDrawable) currImgCustProfile).getBitmap().recycle();
            }

            Bitmap bitmap;
            ProfileImageFilter filter = new ProfileImageFilter();
            String mAppPath = AppConstants.appPath + "/Customer Profile";
            File f1 = new File(mAppPath);
            //get all files that are present in App Specific Folder
            File[] arrImageFile = f1.listFiles(filter);
            // listFiles returns null when the folder is missing. The loop then throws, the catch
            // logs it, and null is returned.
            for (File file : arrImageFile) {
                //load filtered image by route key + customer id
                if (file.getName().contains(RouteControlRepository.routeKey + "_" + customerId)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPurgeable = true;
                    options.inInputShareable = true;

                    // A sample size of 4 decodes at a quarter of each dimension. For example,
                    // 2560x1920 decodes to 640x480, and the result is then scaled to exactly
                    // 640x480 whatever its aspect ratio. An undecodable file gives a null bitmap,
                    // so the scaling throws and null is returned.
                    options.inSampleSize = 4;
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    bitmapDrawable = new BitmapDrawable(activity.getResources(), Bitmap.createScaledBitmap(bitmap, 640, 480, true));
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("getImgCustProfile", ex, MapPopupDialog.class.getSimpleName());
        }

        return bitmapDrawable;
    }

    /**
     * Type and subtype lines are added only when item.owner or item.context is non-empty, each
     * ending in a newline before the given message. A null item throws, which is caught, leaving
     * messageText with whatever was built so far.
     */
    public MapPopupDialog(FragmentActivity context,
                          String title,
                          String message,
                          String customerId,
                          int outletId,
                          VanStockReport2 item
                          )
    {
        super(context);
        activity = context;
        this.customerId = customerId;
        try
        {
            this.title = title;
            this.outletId = outletId;

            //Bind outlet type on the title
            if(item.owner != null && !item.owner.equals(""))
                messageText = activity.getString(R.string.TitleText_Type) + ": " + item.owner + '\n';

            //Bind outlet subtype on the title
            if(item.context != null && !item.context.equals(""))
                messageText += activity.getString(R.string.LblText_OutletSubType) + ": " + item.context + '\n';

            messageText += message;
        }
        catch (Exception ex)
        {
            AppHelper.logException("MapDialogBox", ex, MapPopupDialog.class.getSimpleName());
        }
    }

    /**
     * The message must hold at least four tokens separated by single spaces, read as name, first
     * address line, third address line and prospect id. For example, "Shop12 MainSt Town P7" gives
     * title Shop12 and prospect id P7. Repeated spaces yield empty tokens and shift the positions.
     * With fewer than four tokens the exception is caught, leaving the title empty, prospectId
     * null and no message text.
     */
    public MapPopupDialog(FragmentActivity context, String message, int screenMode, VanStockReport2 item, int positionId)
    {
        super(context);
        activity = context;
        title = "";
        customerId = "";
        try
        {
            this.positionId = positionId;
            this.screenMode = screenMode;

            String[] tokens = message.trim().split(" ");

            this.prospectId = tokens[3];
            this.title = tokens[0];
            messageText = activity.getString(R.string.LblText_OutletSubType)+ ": " + item.context + '\n' +
                    activity.getString(R.string.LblText_Address1) + " " + tokens[1] + '\n' +
                    activity.getString(R.string.LblText_Address3) + " " + tokens[2] + '\n';

        }
        catch (Exception ex)
        {
            AppHelper.logException("MapDialogBox", ex, MapPopupDialog.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.btnVisit)
        {
            if(screenMode == 3)
            {
                try
                {
                    final Intent intent = new Intent(activity, ProspectAddEdit.class);
                    intent.putExtra("ProspectId", prospectId);
                    intent.putExtra("ScreenId", "ProspectScreenEditable");
                    intent.putExtra("PositionId", positionId);

                    // The dialog closes only after the edit screen is started. If starting fails,
                    // it stays open and the error is logged.
                    CommonMethods.startPendingIntent(activity, intent, 0);
                    dismiss();
                }
                catch (Exception ex)
                {
                    AppHelper.logException("editScreen", ex, MapPopupDialog.class.getSimpleName());
                }
            }
            else
            {
                // Every mode other than 3 takes this path. A dialog from the prospect constructor
                // therefore broadcasts outletId 0.
                final Intent intent = new Intent("com.evdenor.xnapppresales.OUTLET_SELECTED_IN_MAP");
                intent.putExtra("INTENT_DATA_OUTLET_ID", outletId);
                CommonMethods.startPendingBroadcast(activity, intent);
                dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back press is handled. Repeat events return false so they pass on
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            dismiss();
            return true;
        }
        else
            return false;
    }
}
