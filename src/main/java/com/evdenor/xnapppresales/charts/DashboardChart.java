/*
 * Draws one horizontal progress bar for a target, filled up to the achieved percentage, with
 * achieved and remaining labels drawn over it. Callers set state through setProgress, which keeps
 * the bar-drawing percent mode, or through setTextValues, which switches to a text-only mode with
 * caller-supplied labels. Neither setter invalidates, so a redraw must be requested separately.
 * onSizeChanged stores the size that onDraw scales everything against.
 */
package com.evdenor.xnapppresales.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import app.data.LocationSettings;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import app.util4.AppUtils;

public class DashboardChart extends View {

    public String achievedText = "";
    public float achievedFraction = 0.0f;
    /**
     * Compared in onDraw with the resolved green, red and yellow color values, not with resource
     * ids. Any other value draws the blue bar.
     */
    public int barColor = 2;
    public String remainingPercentText = "";
    public String remainingText = "";
    public String achievedLabel = "";

    // Modes / flags
    public boolean usePercentMode = true;
    /**
     * Both setters set this true when the percentage is below 100, and set it back to false
     * otherwise.
     */
    public boolean overAchieved = false;

    /**
     * The raw percentage as given, which may exceed 100; achievedFraction holds the same value
     * divided by 100.
     */
    public float percentAchieved;

    /**
     * Pixel size, set only in onSizeChanged; both values stay 0 until the first size change.
     */
    public int chartWidth, chartHeight;
    public final Paint greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint redPaint;
    public final Paint trackPaint;
    public final Paint yellowPaint;
    public final Paint bluePaint;
    public final Paint textPaint;
    public final Paint whiteTextPaint;

    public DashboardChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        greenPaint.setColor(getResources().getColor(R.color.green));
        greenPaint.setTextAlign(Paint.Align.RIGHT);

        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setColor(getResources().getColor(R.color.red));
        redPaint.setTextAlign(Paint.Align.RIGHT);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The track color comes from the app-wide resources held by VelmetixBaseActivity, not from
        // this view's own resources.
        trackPaint.setColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color_op10, null));
        trackPaint.setTextAlign(Paint.Align.RIGHT);

        yellowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yellowPaint.setColor(getResources().getColor(R.color.yellow));
        yellowPaint.setTextAlign(Paint.Align.RIGHT);

        bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bluePaint.setColor(getResources().getColor(R.color.blue_status));
        bluePaint.setTextAlign(Paint.Align.RIGHT);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.xva_txt_color_filedValues));
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The 32px text sizes set here are replaced from the xs_text_small dimension on every
        // draw.
        textPaint.setTextSize(32);
        textPaint.setStrokeWidth(3.0f);

        whiteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whiteTextPaint.setColor(Color.WHITE);
        whiteTextPaint.setTypeface(Typeface.DEFAULT);
        whiteTextPaint.setTextAlign(Paint.Align.CENTER);
        whiteTextPaint.setTextSize(32);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        chartHeight = h;
        chartWidth = w;
    }

    /**
     * Example: 75 gives a fraction of 0.75 and a remaining value of 25, formatted to
     * LocationSettings.decimalPlaces; 120 gives a remaining value of -20. colorRes must be a
     * resolved color value for the green, red and yellow match in onDraw. usePercentMode is left
     * as it is, so after setTextValues the view stays in text mode.
     */
    public final void setProgress(float achieved, String achievedNumberText, int colorRes) {
        this.achievedText = achievedNumberText;
        this.percentAchieved = achieved;
        this.achievedFraction = achieved / 100.0f;
        this.barColor = colorRes;

        float rem = 100.0f - achieved;
        // keep a simple remaining percent string
        remainingPercentText = AppUtils.formatDouble(rem, LocationSettings.decimalPlaces);
        Float.parseFloat(remainingPercentText);
        overAchieved = this.percentAchieved < 100;
    }

    /**
     * achievedPercent must parse as a float, or NumberFormatException is thrown. Example: "45.5"
     * gives the text 45.5%, a fraction of 0.455 and a remaining value of "54.5", which is not
     * formatted to decimal places as in setProgress.
     */
    public final void setTextValues(String achievedLabel, String remainingValue, String achievedPercent) {
        this.achievedText = achievedPercent + "%";   // show "%" sign
        this.percentAchieved = Float.parseFloat(achievedPercent);
        this.achievedFraction = percentAchieved / 100.0f;

        float rem = 100.0f - percentAchieved;
        this.remainingPercentText = String.valueOf(rem);
        Float.parseFloat(remainingPercentText);

        this.achievedLabel = achievedLabel;
        this.remainingText = remainingValue;
        usePercentMode = false;
        overAchieved = percentAchieved < 100;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        whiteTextPaint.setTextSize(getResources().getDimension(R.dimen.xs_text_small));
        textPaint.setTextSize(getResources().getDimension(R.dimen.xs_text_small));
        // Example: width 400 at 75% puts the fill end at 300. backgroundRemainRightPx divides
        // instead, so at 120% it is 400 / 1.2 = 333; it is used only when overAchieved is false.
        int achievedRightPx = (int) (chartWidth * achievedFraction);
        int backgroundRemainRightPx = (int) (chartWidth / achievedFraction);

        Rect achievedRect;
        Rect remainedRect;

        // Below 100%, the labels center on the filled part and on the unfilled part to its right.
        // Otherwise the achieved label centers on the full width and the remaining label on the
        // span from backgroundRemainRightPx to the edge. remainedRect has zero height and serves
        // only as a center point.
        if (overAchieved) {
            achievedRect = new Rect(0, 0, achievedRightPx, chartHeight);
            remainedRect = new Rect(achievedRightPx, chartHeight / 2, chartWidth, chartHeight / 2);
        } else {
            achievedRect = new Rect(0, 0, chartWidth, chartHeight);
            remainedRect = new Rect(backgroundRemainRightPx, chartHeight / 2, chartWidth, chartHeight / 2);
        }

        int achievedX = (achievedRect.left + achievedRect.right) / 2;
        // Baseline that centers text vertically: the rect's middle minus half of descent plus
        // ascent, where ascent is negative.
        int achievedY = (int) ((achievedRect.top + achievedRect.bottom) / 2 - (whiteTextPaint.descent() + whiteTextPaint.ascent()) / 2F);

        int remainedX = (remainedRect.left + remainedRect.right) / 2;
        int remainedY = (int) ((remainedRect.top + remainedRect.bottom) / 2 - (textPaint.descent() + textPaint.ascent()) / 2F);

        // Percent mode draws the faint full-width track, then the colored fill, clamped to the
        // full width above 100%.
        if (usePercentMode) {
            canvas.drawRoundRect(0, 0, chartWidth, chartHeight, 10, 10, trackPaint);
            if (barColor == getResources().getColor(R.color.green)) {
                if (this.percentAchieved > 100) {
                    canvas.drawRoundRect(0, 0, chartWidth, chartHeight, 10, 10, greenPaint);
                } else {
                    canvas.drawRoundRect(0, 0, achievedRightPx, chartHeight, 10, 10, greenPaint);
                }
            } else if (barColor == getResources().getColor(R.color.red)) {
                if (this.percentAchieved > 100) {
                    canvas.drawRoundRect(0, 0, chartWidth, chartHeight, 10, 10, redPaint);
                } else {
                    canvas.drawRoundRect(0, 0, achievedRightPx, chartHeight, 10, 10, redPaint);
                }
            } else if (barColor == getResources().getColor(R.color.yellow)) {
                if (this.percentAchieved > 100) {
                    canvas.drawRoundRect(0, 0, chartWidth, chartHeight, 10, 10, yellowPaint);
                } else {
                    canvas.drawRoundRect(0, 0, achievedRightPx, chartHeight, 10, 10, yellowPaint);
                }
            } else {
                if (this.percentAchieved > 100) {
                    canvas.drawRoundRect(0, 0, chartWidth, chartHeight, 10, 10, bluePaint);
                } else {
                    canvas.drawRoundRect(0, 0, achievedRightPx, chartHeight, 10, 10, bluePaint);
                }
            }
            // The achieved label is skipped below 20% and the remaining label at 90% or more; at
            // 75% both show. Negative percentages draw no text.
            if (percentAchieved > 0) {
                if (percentAchieved >= 20) {
                    canvas.drawText("Ach: " + achievedText, achievedX, achievedY, whiteTextPaint);
                }
                if (percentAchieved < 90) {
                    canvas.drawText("Rem: " + remainingPercentText + "%", remainedX, remainedY, textPaint);
                }
            } else if (percentAchieved == 0) {
                // At exactly 0%, the remaining label is centered on the whole canvas instead.
                int diffX = canvas.getWidth() / 2;
                int diffY = (int) ((canvas.getHeight() / 2) - (textPaint.descent() + textPaint.ascent()) / 2F);
                canvas.drawText("Rem: " + remainingPercentText + "%", diffX, diffY, textPaint);
            }
        } else {
            // Text mode draws no bar here, only the caller's strings, using the same 20%
            // threshold. remainingText is skipped when it equals "0", and it is drawn even at 0%.
            if (percentAchieved > 0) {
                if (percentAchieved >= 20) {
                    canvas.drawText(achievedLabel, achievedX, achievedY, textPaint);
                }
                if (!remainingText.equalsIgnoreCase("0")) {
                    canvas.drawText(remainingText, remainedX, remainedY, textPaint);
                }

            } else if (percentAchieved == 0) {
                canvas.drawText(remainingText, remainedX, remainedY, textPaint);
            }
        }
    }

}
