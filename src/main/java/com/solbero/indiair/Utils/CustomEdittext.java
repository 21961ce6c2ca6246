/*
 * Applies a font from the app's assets to an EditText: the constructors that receive XML
 * attributes pass them to init(), which reads the font name from the CustomTextView styleable and
 * loads fonts/<name> as the typeface.
 */
package com.solbero.indiair.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.solbero.indiair.R;

/**
 * Common object to  manage fonts of edit text
 */
public class CustomEdittext extends EditText {
    private Context context;
    private AttributeSet attrs;
    private int defStyle;

    public CustomEdittext(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public CustomEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        init(attrs);
    }

    public CustomEdittext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.attrs = attrs;
        this.defStyle = defStyle;
        init(attrs);
    }


    /**
     * With null attributes, as from the one-argument constructor, or with no font name set, the
     * widget keeps its default typeface.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            // first attribute of the CustomTextView styleable holds the font file name
            String fontName = a.getString(0);
            if (fontName != null) {
                Typeface myTypeface;
                try {
                    myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
                    setTypeface(myTypeface);
                } catch (Exception e) {
                    // A font file that cannot be loaded only logs the stack trace, and the default
                    // typeface stays in place.
                    e.printStackTrace();
                }
            }
            // Recycled on every non-null path, whether or not a font was applied.
            a.recycle();
        }
    }
}
