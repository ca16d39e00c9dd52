// Stand-in for MPAndroidChart v2.2.x (not served by the registry): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.List;

// Draws the data set's entries as coloured slices (clockwise from the top), an optional
// white hole with the centre text in it, the values and the slice labels.
public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues = false;
    private boolean mDrawHole = true;
    private boolean mDrawSlicesUnderHole = false;
    private boolean mDrawCenterText = true;
    private boolean mDrawSliceText = true;
    private float mHoleRadiusPercent = 50f;
    private CharSequence mCenterText = "";
    private final TextPaint mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextSize(dp(12f));
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextSize(dp(12f));
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
        invalidate();
    }

    public void setDrawSlicesUnderHole(boolean enable) {
        // Stored but never read in this stub: slices are always drawn as full wedges and then
        // covered by the hole. When this is false, the library instead draws the slices as rings
        // around the hole.
        mDrawSlicesUnderHole = enable;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
        invalidate();
    }

    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
        invalidate();
    }

    // Radius of the hole in percent of the pie's radius.
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text != null ? text : "";
        invalidate();
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        mCenterTextPaint.setTypeface(typeface);
        invalidate();
    }

    public void setCenterTextSizePixels(float sizePixels) {
        mCenterTextPaint.setTextSize(sizePixels);
        invalidate();
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        float radius = Math.min(content.width(), content.height()) / 2f - dp(4f);
        if (radius <= 0) {
            return;
        }
        float cx = content.centerX();
        float cy = content.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float holeRadius = mDrawHole ? radius * Math.max(0f, Math.min(100f, mHoleRadiusPercent)) / 100f : 0f;

        PieDataSet set = mData.getDataSet();
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getVal());
        }

        float[] sweeps = new float[set.getEntryCount()];
        float angle = 270f;
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float val = Math.abs(set.getEntryForIndex(i).getVal());
            sweeps[i] = total > 0 ? val / total * 360f * mPhaseX * mPhaseY : 0f;
            if (sweeps[i] > 0f) {
                mRenderPaint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweeps[i], true, mRenderPaint);
            }
            angle += sweeps[i];
        }

        // Only the opaque white hole is drawn. The library by default also draws a
        // half-transparent white ring around the hole, reaching out to 55 % of the pie's radius.
        if (mDrawHole && holeRadius > 0f) {
            mRenderPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, holeRadius, mRenderPaint);
        }

        // values and slice labels in the middle of each slice's ring
        float textRadius = mDrawHole ? (radius + holeRadius) / 2f : radius * 0.6f;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setColor(set.getValueTextColor());
        mValuePaint.setTextSize(dp(set.getValueTextSize()));
        List<String> xVals = mData.getXVals();
        angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForIndex(i);
            double mid = Math.toRadians(angle + sweeps[i] / 2f);
            angle += sweeps[i];
            if (sweeps[i] <= 0f) {
                continue;
            }
            float x = cx + (float) (textRadius * Math.cos(mid));
            float y = cy + (float) (textRadius * Math.sin(mid));
            float shown = mUsePercentValues && total > 0 ? Math.abs(entry.getVal()) / total * 100f : entry.getVal();
            String value = mData.getValueFormatter().getFormattedValue(shown, entry, 0, mViewPortHandler);
            if (value != null && !value.isEmpty()) {
                canvas.drawText(value, x, y, mValuePaint);
            }
            if (mDrawSliceText && entry.getXIndex() >= 0 && entry.getXIndex() < xVals.size()
                    && xVals.get(entry.getXIndex()) != null) {
                canvas.drawText(xVals.get(entry.getXIndex()), x, y + mValuePaint.getTextSize(), mValuePaint);
            }
        }

        if (mDrawCenterText && mCenterText.length() > 0) {
            int width = (int) Math.max(1f, (holeRadius > 0 ? holeRadius * 2f : radius * 2f) * 0.9f);
            StaticLayout layout = StaticLayout.Builder.obtain(mCenterText, 0, mCenterText.length(), mCenterTextPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .build();
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected List<String> legendLabels() {
        // The list holds only one label per entry. The library's pie legend also ends with the
        // data set's own label, shown without a colour square.
        List<String> labels = new ArrayList<>(mData.getXVals());
        while (labels.size() > mData.getDataSet().getEntryCount()) {
            labels.remove(labels.size() - 1);
        }
        return labels;
    }

    @Override
    protected int legendColor(int index) {
        return mData.getDataSet().getColor(index);
    }
}
