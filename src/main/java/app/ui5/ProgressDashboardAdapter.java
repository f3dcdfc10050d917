/*
 * Shows one summary card per Stroke item, using its fields as the title, an optional subtitle, two
 * formatted numbers and a rounded percentage. drawProgressCircle renders the percentage into a
 * fresh 300×300 bitmap: a grey ring, a coloured arc running clockwise from the top, an up or down
 * icon, and the number followed by a smaller percent sign. The public items and context fields are
 * never set by the adapter itself, so they must be assigned before the RecyclerView asks for a
 * count or binds a row.
 */
package app.ui5;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.model2.Stroke;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

public final class ProgressDashboardAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList items;

    @Override
    public int getItemCount() {
        return items.size();

    }
    /**
     * All positions are fixed pixel values inside the bitmap; the centre is (150,150), and both
     * the ring and the arcs use radius 130.
     */
    public final void drawProgressCircle(ImageView imageView, int timeProgress) {
        int size = 300; // Размер окружности
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int progressCircleColor = context.getResources().getColor(R.color.white); // Цвет окружности прогресса
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.bg_light_grey2));
        paint.setStrokeWidth(15);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - 20, paint);
        paint.setColor(progressCircleColor);
        paint.setStrokeWidth(15 );
        paint.setStyle(Paint.Style.FILL);
        // Рисование дуги на основе timeProgress для окрашивания
        RectF arcRect = new RectF();
        paint.setStyle(Paint.Style.STROKE);
        // The 20-pixel inset gives the arcs the same radius of 130 as the grey ring, so they lie
        // on top of it.
        arcRect.set(20, 20, size - 20, size - 20); // Уменьшаем размер окружности
        paint.setColor(context.getResources().getColor(R.color.white));
        paint.setStrokeCap(Paint.Cap.ROUND); // Закругление краев
        // Android measures angles clockwise from three o'clock, so 270 is twelve o'clock; the
        // white arcs start 5 degrees before the coloured one and end 5 degrees after it, framing
        // it.
        canvas.drawArc(arcRect, 265, 5, false, paint);
        canvas.drawArc(arcRect, 270, 360 * timeProgress / 100 + 5, false, paint);
        paint.setColor(context.getResources().getColor(R.color.xva_clrGraphCircle));
        paint.setStrokeCap(Paint.Cap.ROUND); // Закругление краев
        // Integer arithmetic: a progress of 37 gives 360*37/100 = 13320/100 = 133 degrees; values
        // above 100 give sweeps of 360 or more, which draw the full circle.
        canvas.drawArc(arcRect, 270, 360 * timeProgress / 100, false, paint);
        Bitmap bitmapSmiley= null;
        // At 100 or more the green up icon is chosen; below that, the red down icon.
        if (timeProgress>=100){
            bitmapSmiley = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_green_up);

        }else {
            bitmapSmiley = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_red_down);
        }
        canvas.drawBitmap(bitmapSmiley, 125, paint.getTextSize() / 3 + 75, paint);
        paint.setColor(Color.WHITE);
        Rect textBounds = new Rect();
        String text = ""+timeProgress+"";
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setColor(context.getResources().getColor(R.color.xva_txt_color_fieldHeading));
        paint.setTextSize(43);
        // With centre alignment the number is centred on x = 150, and its baseline is 43/3 + 200,
        // about 214.3.
        canvas.drawText(text, 150, paint.getTextSize() / 3 + 200, paint);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // позиция знака процента зависит от количества цифр
        int xPos = 0;
        // The percent sign starts after the number's measured width, with a base offset chosen by
        // digit count: for "75", xPos = 145 + width. Because alignment is still centred, " %" is
        // centred on xPos. Lengths outside 1 to 4, such as "-1000", leave xPos at 0.
        if (text.length()==4){
            xPos = 130+textBounds.width();
        }else if (text.length()==3){
            xPos = 135+textBounds.width();
        }else if (text.length()==2){
            xPos = 145+textBounds.width();
        }else if (text.length()==1){
            xPos = 160+textBounds.width();
        }
        paint.setStrokeWidth(2);
        paint.setTextSize(28);
        paint.setColor(context.getResources().getColor(R.color.xva_txt_color_filedValues));
        canvas.drawText(" %", xPos, paint.getTextSize() / 3 + 200, paint);

        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding, including a failed cast of the item to Stroke, is logged
        // and leaves the row only partly filled.
        SummaryCardHolder summaryCardHolder = (SummaryCardHolder) holder;
        try {
            summaryCardHolder.title.setText(((Stroke)items.get(position)).style);
            // An empty colour string hides the subtitle with GONE, which also clears a recycled
            // row that had shown one.
            if(!((Stroke)items.get(position)).color.isEmpty()){
                summaryCardHolder.subtitle.setText(((Stroke)items.get(position)).color);
                summaryCardHolder.subtitle.setVisibility(View.VISIBLE);
            }else{
                summaryCardHolder.subtitle.setVisibility(View.GONE);
            }
            summaryCardHolder.detail.setText(AppUtils.formatDouble(((Stroke)items.get(position)).dashLength, StartupLoader.version));//thisWeekAmount
            summaryCardHolder.amount.setText(AppUtils.formatDouble(((Stroke)items.get(position)).thickness, StartupLoader.version));//lastWeekAmount
            // The value is rounded to a whole percentage, so for example 99.6 becomes 100 and
            // selects the green icon.
            int progress = Math.round(((Stroke)items.get(position)).dashGap);
            drawProgressCircle(summaryCardHolder.actualProgressBar, progress);
        } catch (Exception e) {
            AppHelper.logException("onBindViewHolder::VCDashBoardAdapter", e, ProgressDashboardAdapter.class.getSimpleName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View viewItem = ViewUtils2.inflateLayout(parent, R.layout.vc_dashboard_row, parent, false);
        // Each holder caches its five views once here, so binding does no view lookups.
        SummaryCardHolder summaryCardHolder = new SummaryCardHolder(viewItem);
        summaryCardHolder.title= viewItem.findViewById(R.id.tvTargetName);
        summaryCardHolder.subtitle = viewItem.findViewById(R.id.tvTargetNameDesc);
        summaryCardHolder.detail = viewItem.findViewById(R.id.tvThisWeekVal);
        summaryCardHolder.amount = viewItem.findViewById(R.id.tvLastWeekVal);
        summaryCardHolder.actualProgressBar =viewItem.findViewById(R.id.ivProgressBar);

        return summaryCardHolder;
    }
}
