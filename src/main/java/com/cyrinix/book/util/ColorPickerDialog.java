/*
 * Shows a grid of colour swatches in a title-less dialog and hands the tapped colour to the
 * listener. The swatch at index 0 is the colour given to the constructor, and the swatches after
 * it come from COLORS, so the initial colour always sits top left. Each swatch's click handler
 * captures its own colour, calls the listener and then dismisses the dialog.
 */
package com.cyrinix.book.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * A dialog of colour swatches, the given colour first; a tap passes that colour on and closes
 */
public class ColorPickerDialog extends Dialog
{
    public interface OnColorChangedListener
    {
        void colorChanged(int color);
    }

    private static final int[] COLORS = { Color.BLACK, Color.DKGRAY, Color.GRAY, Color.WHITE,
            0xFF5B3A1A, Color.RED, 0xFFFF8800, Color.YELLOW, 0xFF008800, Color.CYAN, Color.BLUE,
            Color.MAGENTA };

    // swatches a row
    private static final int COLUMNS = 4;

    private final OnColorChangedListener __listener;
    private final int __initialColor;

    public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor)
    {
        super(context);
        this.__listener = listener;
        this.__initialColor = initialColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Each swatch is 48 dp square, turned into pixels with the screen density; at density 2
        // that is 96 px.
        int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFEEE2CA);
        LinearLayout row = null;
        // Runs COLORS.length + 1 = 13 times because the given colour takes index 0; with 4 columns
        // that makes rows of 4, 4, 4 and 1.
        for (int i = 0; i <= COLORS.length; i++)
        {
            // Index 0 always starts a row, so row is never null when the first swatch is added.
            if (i % COLUMNS == 0)
            {
                row = new LinearLayout(getContext());
                panel.addView(row);
            }
            // The colour is final so the anonymous listener can capture it; COLORS[i - 1] shifts
            // the table by one to make room for the initial colour.
            final int color = i == 0 ? __initialColor : COLORS[i - 1];
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    __listener.colorChanged(color);
                    dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // These margins are 4 raw pixels on each side, not scaled by density.
            params.setMargins(4, 4, 4, 4);
            row.addView(swatch, params);
        }
        setContentView(panel);
    }
}
