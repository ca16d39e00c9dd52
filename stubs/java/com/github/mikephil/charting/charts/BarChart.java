// Stand-in for MPAndroidChart v2.2.x (not served by the registry): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

// Draws one group per x label; in each group the data sets' bars stand side by side,
// scaled from 0 to the largest value, with values, x labels, optional axis labels,
// grid lines and border.
public class BarChart extends Chart<BarData> {

    private static final int Y_LABEL_COUNT = 5;

    private boolean mDrawValueAboveBar = true;
    private boolean mDrawBorders = false;
    private boolean mPinchZoom = false;
    private XAxis mXAxis = new XAxis();
    private YAxis mAxisLeft = new YAxis();
    private YAxis mAxisRight = new YAxis();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
        invalidate();
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
        invalidate();
    }

    // Kept only: this stand-in does not zoom.
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF area = mViewPortHandler.getContentRect();
        List<IBarDataSet> sets = mData.getDataSets();
        List<String> xVals = mData.getXVals();

        float yMin = 0f;
        float yMax = 0f;
        int groups = xVals.size();
        for (IBarDataSet set : sets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                yMin = Math.min(yMin, entry.getVal());
                yMax = Math.max(yMax, entry.getVal());
                groups = Math.max(groups, entry.getXIndex() + 1);
            }
        }
        if (groups == 0) {
            return;
        }
        // The scale runs exactly from the smaller of 0 and the lowest value to the larger of 0 and
        // the highest, cut into Y_LABEL_COUNT equal steps. The library by default leaves 10 %
        // space above the highest value and rounds its axis steps to even numbers. Here, a highest
        // value of 43 gives labels 0, 8.6, 17.2 and so on up to 43.
        float range = yMax - yMin > 0 ? yMax - yMin : 1f;

        float xLabelSize = dp(mXAxis.getTextSize());
        float yLabelSize = dp(mAxisLeft.getTextSize());
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        boolean leftLabels = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled();
        boolean rightLabels = mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled();
        mTextPaint.setTextSize(yLabelSize);
        float yLabelWidth = mTextPaint.measureText(formatAxis(yMax)) + dp(6f);
        float left = area.left + dp(6f) + (leftLabels ? yLabelWidth : 0f);
        float right = area.right - dp(6f) - (rightLabels ? yLabelWidth : 0f);
        boolean labelsAtBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = area.top + dp(6f) + (xLabels && !labelsAtBottom ? xLabelSize * 1.8f : 0f);
        float bottom = area.bottom - dp(6f) - (xLabels && labelsAtBottom ? xLabelSize * 1.8f : 0f);
        if (right <= left || bottom <= top) {
            return;
        }
        float groupWidth = (right - left) / groups;
        float barWidth = groupWidth * 0.8f / Math.max(1, sets.size());

        // grid lines
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(dp(1f));
        mRenderPaint.setColor(Color.rgb(220, 220, 220));
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i <= groups; i++) {
                float x = left + i * groupWidth;
                canvas.drawLine(x, top, x, bottom, mRenderPaint);
            }
        }
        if ((mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled())
                || (mAxisRight.isEnabled() && mAxisRight.isDrawGridLinesEnabled())) {
            for (int i = 0; i <= Y_LABEL_COUNT; i++) {
                float y = bottom - (bottom - top) * i / Y_LABEL_COUNT;
                canvas.drawLine(left, y, right, y, mRenderPaint);
            }
        }
        if (mDrawBorders) {
            mRenderPaint.setColor(Color.BLACK);
            canvas.drawRect(left, top, right, bottom, mRenderPaint);
        }

        // bars and values; animateX reveals the groups from left to right, animateXY also grows them
        int shownGroups = (int) Math.ceil(groups * mPhaseX);
        float zeroY = bottom - (0f - yMin) / range * (bottom - top);
        mRenderPaint.setStyle(Paint.Style.FILL);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            mValuePaint.setColor(set.getValueTextColor());
            mValuePaint.setTextSize(dp(set.getValueTextSize()));
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                if (entry.getXIndex() >= shownGroups) {
                    continue;
                }
                float x = left + entry.getXIndex() * groupWidth + groupWidth * 0.1f + s * barWidth;
                float valueY = bottom - (entry.getVal() * mPhaseY - yMin) / range * (bottom - top);
                mRenderPaint.setColor(set.getColor(i));
                canvas.drawRect(x, Math.min(valueY, zeroY), x + barWidth, Math.max(valueY, zeroY), mRenderPaint);
                String value = mData.getValueFormatter().getFormattedValue(entry.getVal(), entry, s, mViewPortHandler);
                if (value != null && !value.isEmpty()) {
                    float textY = mDrawValueAboveBar ? valueY - dp(4f) : valueY + mValuePaint.getTextSize();
                    canvas.drawText(value, x + barWidth / 2f, textY, mValuePaint);
                }
            }
        }

        // axis labels
        mTextPaint.setColor(Color.BLACK);
        if (xLabels) {
            mTextPaint.setTextSize(xLabelSize);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float y = labelsAtBottom ? bottom + xLabelSize * 1.3f : top - xLabelSize * 0.5f;
            for (int i = 0; i < xVals.size(); i++) {
                if (xVals.get(i) != null) {
                    canvas.drawText(xVals.get(i), left + (i + 0.5f) * groupWidth, y, mTextPaint);
                }
            }
        }
        mTextPaint.setTextSize(yLabelSize);
        for (int i = 0; i <= Y_LABEL_COUNT; i++) {
            String label = formatAxis(yMin + range * i / Y_LABEL_COUNT);
            float y = bottom - (bottom - top) * i / Y_LABEL_COUNT + yLabelSize / 3f;
            if (leftLabels) {
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, left - dp(3f), y, mTextPaint);
            }
            if (rightLabels) {
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, right + dp(3f), y, mTextPaint);
            }
        }
    }

    private String formatAxis(float value) {
        return new DecimalFormat("###,###,##0.#").format(value);
    }

    @Override
    protected List<String> legendLabels() {
        List<String> labels = new ArrayList<>();
        for (IBarDataSet set : mData.getDataSets()) {
            labels.add(set.getLabel());
        }
        return labels;
    }

    @Override
    protected int legendColor(int index) {
        // Only the set's first colour gets a legend square. For a set with several colours, the
        // library gives one square per colour and writes the set's label after the last of them.
        return mData.getDataSets().get(index).getColor(0);
    }
}
