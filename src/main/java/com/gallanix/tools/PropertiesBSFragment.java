/*
 * Fragment whose layout holds a colour row and two seek bars. onViewCreated wires both bars to
 * this fragment and builds one square swatch per entry in COLORS. A swatch tap reports its colour
 * and closes the sheet, while bar moves keep the sheet open and are routed by view id in
 * onProgressChanged. The listener may be set before or after the sheet is shown, and any change
 * made while it is null is dropped.
 */
package com.gallanix.tools;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallanix.progressreport285.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

// Bottom sheet for the brush: a row of colours, an opacity bar (0-255) and a size bar (0-100).
// Each change is reported on its own to the listener.
public class PropertiesBSFragment extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Swatches are added to lnrColors in this order, one per entry.
     */
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE,
            Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY};

    private Properties mProperties;

    public interface Properties {
        void onColorChanged(int colorCode);

        void onOpacityChanged(int opacity);

        void onBrushSizeChanged(int brushSize);
    }

    /**
     * An empty public constructor is required so the framework can recreate the fragment.
     */
    public PropertiesBSFragment() {
    }

    public void setPropertiesChangeListener(Properties properties) {
        mProperties = properties;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_properties_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout lnrColors = view.findViewById(R.id.lnrColors);
        SeekBar sbOpacity = view.findViewById(R.id.sbOpacity);
        SeekBar sbSize = view.findViewById(R.id.sbSize);
        sbOpacity.setOnSeekBarChangeListener(this);
        sbSize.setOnSeekBarChangeListener(this);

        // This converts 40 dp to pixels. For example, at density 2.0 each swatch is 80 by 80
        // pixels.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        // The loop variable is final so each click listener can capture its own colour.
        for (final int color : COLORS) {
            View swatch = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The 4-pixel margins are raw pixels and are not scaled by density.
            params.setMargins(4, 4, 4, 4);
            swatch.setLayoutParams(params);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mProperties != null) {
                        mProperties.onColorChanged(color);
                    }
                    // The sheet is dismissed even when no listener is set, so a tap always closes
                    // it.
                    dismiss();
                }
            });
            lnrColors.addView(swatch);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // The fromUser flag is not checked, so progress set from code is reported as well.
        if (mProperties == null) {
            return;
        }
        if (seekBar.getId() == R.id.sbOpacity) {
            // The value is passed unscaled, so the listener receives whatever range the bar
            // defines.
            mProperties.onOpacityChanged(i);
        } else if (seekBar.getId() == R.id.sbSize) {
            mProperties.onBrushSizeChanged(i);
        }
    }

    /**
     * Touch start and stop need no action, because every change is already handled in
     * onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
