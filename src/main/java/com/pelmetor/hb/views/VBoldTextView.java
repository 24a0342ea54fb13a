/*
 * Applies the shared condensed bold font from TypeFaceManager in its constructor. If init has not
 * run, the field is null and the platform uses its default bold typeface.
 */
package com.pelmetor.hb.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class VBoldTextView extends TextView {
    public VBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    private void setFont() {
        Typeface font = TypeFaceManager.OPEN_SANS_COND_BOLD;
        setTypeface(font, Typeface.BOLD);
    }
}
