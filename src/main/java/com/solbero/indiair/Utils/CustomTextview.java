package com.solbero.indiair.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solbero.indiair.R;

/**
 * Common object to  manage fonts of text view
 */
public class CustomTextview extends TextView {

    public CustomTextview(Context context) {
        super(context);
    }

    public CustomTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this, attrs);
    }

    public CustomTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(this, attrs);
    }

    /**
     * Reads the font file name from the CustomTextView styleable, as CustomEdittext does, and loads
     * it from assets/fonts/. A missing or unreadable file is only logged, and the default typeface
     * stays.
     */
    static void applyFont(TextView view, AttributeSet attrs) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        String fontName = a.getString(0);
        if (fontName != null) {
            try {
                view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/" + fontName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        a.recycle();
    }
}
