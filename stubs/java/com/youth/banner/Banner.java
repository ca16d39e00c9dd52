// Stand-in for the com.youth.banner 1.4.x library (not served by the registry; only the 2.x API is):
// only the members this app calls.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

// start() makes one ImageView per image, filled by the image loader, and shows the first one,
// with a row of dots (one per image, the shown one white) at the indicator gravity.
// This stand-in shows the first page only, so the page animation is kept but not played.
public class Banner extends FrameLayout {

    private List<?> mImages = new ArrayList<>();
    private ImageLoader mImageLoader;
    private Transformer mTransformer;
    private int mIndicatorGravity = BannerConfig.CENTER;
    private LinearLayout mIndicator;

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImages(List<?> images) {
        mImages = images != null ? images : new ArrayList<>();
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setBannerAnimation(Transformer transformer) {
        mTransformer = transformer;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        mIndicatorGravity = gravity;
        if (mIndicator != null) {
            ((LayoutParams) mIndicator.getLayoutParams()).gravity = Gravity.BOTTOM | indicatorGravity();
            mIndicator.requestLayout();
        }
        return this;
    }

    public Banner start() {
        removeAllViews();
        mIndicator = null;
        for (int i = 0; i < mImages.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setAdjustViewBounds(true);
            imageView.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (mImageLoader != null) {
                mImageLoader.displayImage(getContext(), mImages.get(i), imageView);
            }
        }
        if (mImages.size() > 1) {
            int size = dp(8);
            mIndicator = new LinearLayout(getContext());
            mIndicator.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < mImages.size(); i++) {
                View dot = new View(getContext());
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(i == 0 ? Color.WHITE : Color.argb(136, 255, 255, 255));
                dot.setBackground(circle);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(size / 2, 0, size / 2, 0);
                mIndicator.addView(dot, params);
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | indicatorGravity());
            params.setMargins(size, size, size, size);
            addView(mIndicator, params);
        }
        return this;
    }

    private int indicatorGravity() {
        // Every gravity other than CENTER puts the dots at the end in this stub, while the library
        // also has a left placement for its indicator.
        return mIndicatorGravity == BannerConfig.CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.END;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
