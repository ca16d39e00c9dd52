// Stand-in for MPAndroidChart v2.2.x (not served by the registry): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

// A view that keeps its chart data and draws it (in the subclasses), with a description
// in the bottom right corner, a legend along the bottom and grow-in animations.
public abstract class Chart<T extends ChartData<?>> extends ViewGroup {

    protected T mData;
    protected String mDescription = "Description";
    protected Legend mLegend = new Legend();
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    // How far the grow-in animations have got, 0 to 1.
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setDescription(String description) {
        mDescription = description;
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void animateX(int durationMillis) {
        animatePhase(true, durationMillis);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(true, durationMillisX);
        animatePhase(false, durationMillisY);
    }

    private void animatePhase(final boolean xPhase, int durationMillis) {
        if (xPhase) {
            mPhaseX = 0f;
        } else {
            mPhaseY = 0f;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            if (xPhase) {
                mPhaseX = value;
            } else {
                mPhaseY = value;
            }
            invalidate();
        });
        animator.start();
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Unlike MPAndroidChart, whose onLayout lays every child out over the whole chart, this stub
     * leaves any child views unplaced.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // no child views
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only null data shows the no-data text here; the library also shows it when the data
        // holds no values, whereas this stub goes on to draw an empty chart.
        if (mData == null) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(dp(12f));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        float legendHeight = mLegend.isEnabled() ? dp(mLegend.getTextSize()) * 2f : 0f;
        mViewPortHandler.setContentRect(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - legendHeight);
        drawData(canvas);
        if (mLegend.isEnabled()) {
            drawLegend(canvas, getHeight() - getPaddingBottom() - legendHeight / 2f);
        }
        if (mDescription != null && !mDescription.trim().isEmpty()) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(dp(9f));
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - dp(10f),
                    getHeight() - getPaddingBottom() - dp(10f), mTextPaint);
        }
    }

    // Draws the data inside mViewPortHandler's content rect.
    protected abstract void drawData(Canvas canvas);

    // The legend's labels, and legendColor(i) gives the colour of label i.
    protected abstract List<String> legendLabels();

    protected abstract int legendColor(int index);

    private void drawLegend(Canvas canvas, float centerY) {
        float textSize = dp(mLegend.getTextSize());
        float square = dp(8f);
        float x = getPaddingLeft() + dp(5f);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        List<String> labels = legendLabels();
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) != null ? labels.get(i) : "";
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(legendColor(i));
            canvas.drawRect(x, centerY - square / 2f, x + square, centerY + square / 2f, mRenderPaint);
            x += square + dp(3f);
            canvas.drawText(label, x, centerY + textSize / 3f, mTextPaint);
            x += mTextPaint.measureText(label) + dp(8f);
        }
    }
}
