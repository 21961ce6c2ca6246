/*
 * A Button whose typeface comes from the same styleable font attribute as CustomTextview, by
 * passing its attributes to CustomTextview.applyFont.
 */
package com.solbero.indiair.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Common object to  manage fonts of button
 */
public class CustomtextwithButton extends Button {

    /**
     * Made from code with no attributes, so no font is applied.
     */
    public CustomtextwithButton(Context context) {
        super(context);
    }

    public CustomtextwithButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomTextview.applyFont(this, attrs);
    }

    public CustomtextwithButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        CustomTextview.applyFont(this, attrs);
    }
}
