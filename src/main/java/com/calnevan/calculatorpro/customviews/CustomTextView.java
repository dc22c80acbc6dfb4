package com.calnevan.calculatorpro.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView the layouts use. No font is named for it, so it keeps the system font.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        // Only the layout-inflation constructor exists, so it is created from XML.
        super(context, attrs);
    }
}
