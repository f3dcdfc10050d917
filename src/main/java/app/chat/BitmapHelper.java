/*
 * Builds bitmaps for chat list rows. One method crops a drawable resource to a centered circle
 * with a thin gray outline. The other stretches a given bitmap to a fixed fraction of the screen
 * size. The activity passed in supplies the resources and display metrics, which are read once
 * when the helper is built. Both methods catch exceptions, log them through AppHelper and return
 * whatever they built so far, which may be null.
 */
package app.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import app.util4.AppHelper;

public final class BitmapHelper
{
    public final Activity activity;
    /**
     * createResizedDrawable divides the screen width by scaleX and the height by scaleY, so a
     * resized image is half the screen wide and a quarter of it high.
     */
    public final int scaleX;
    public final int scaleY;

    public final DisplayMetrics displayMetrics;
    public BitmapHelper(Activity p_activity)
    {
        activity = p_activity;
        displayMetrics = activity.getResources().getDisplayMetrics();
        scaleX = 2;//Custom scale
        scaleY = 4;//Custom scale
    }

    /**
     * Returns a bitmap the same size as the resource, with only the inscribed circle painted and
     * the rest transparent. Returns null when the resource can't be decoded or is already
     * recycled.
     */
    public final Bitmap loadCircularBitmap(int resourceId)
    {
        Bitmap src = BitmapFactory.decodeResource(activity.getResources(), resourceId);
        Bitmap dest = null;
        try
        {
            if (src == null)
            {
                return null;
            }

            if(!src.isRecycled())
            {
                int w = src.getWidth();
                int h = src.getHeight();

                dest = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                // CLAMP tiling with no shader matrix maps source pixels one to one onto dest, so
                // the circle shows the image's own central region.
                BitmapShader shader = new BitmapShader (src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setShader(shader);

                Canvas c = new Canvas(dest);
                float r = 0;

                // The radius is half the shorter side. For a 100x60 image, r = 60 / 2 = 30, and
                // the circle is centered at (50, 30).
                if (w > h)
                {
                    r = h;
                }
                else
                {
                    r = w;
                }

                r = r / 2;

                c.drawCircle(w / 2, h / 2, r, paint);

                //gray border
                paint.setShader (null);
                paint.setStyle (Paint.Style.STROKE);
                paint.setColor (Color.GRAY);
                paint.setStrokeWidth(0.5f);
                // A 0.5 stroke is drawn centered on its path, so pulling the radius in by half the
                // stroke width keeps the border's outer edge at r.
                c.drawCircle(w / 2, h / 2, r-0.25f, paint);
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("getCircularBitmapWithWhiteBorder",e,BitmapHelper.class.getSimpleName());
        }
        return dest;
    }

    /**
     * Scales each axis on its own to exactly widthPixels/scaleX by heightPixels/scaleY, so the
     * aspect ratio is not kept. For example, a 1080x1920 screen gives 540x480. A null or zero-size
     * thumbnail ends in the catch, and the method returns null.
     */
    public final BitmapDrawable createResizedDrawable(Bitmap thumbnail)
    {
        BitmapDrawable image = null;
        try
        {
            final int HEIGHT = thumbnail.getHeight();
            final int WIDTH = thumbnail.getWidth();
            int imageWidth = displayMetrics.widthPixels / scaleX;
            int imageHeight = displayMetrics.heightPixels / scaleY;

            final Matrix matrix = new Matrix();
            final float scaleWidth = (float) imageWidth / WIDTH;
            final float scaleHeight = (float) imageHeight / HEIGHT;
            matrix.postScale(scaleWidth, scaleHeight);
            matrix.postRotate(0);

            // Passing true for filter smooths the image while it is scaled.
            Bitmap resizedBitmap = Bitmap.createBitmap(thumbnail, 0, 0, WIDTH, HEIGHT, matrix, true);
            image = new BitmapDrawable(resizedBitmap);
        }
        catch (Exception e)
        {
            AppHelper.logException("loadResizedVideoImageView",e,BitmapHelper.class.getSimpleName());
        }
        return image;
    }
}
