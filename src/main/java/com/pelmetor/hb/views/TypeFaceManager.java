/*
 * Loads three font files from the app's assets into static Typeface fields. init must run before
 * any view reads them, since the fields stay null until then.
 */
package com.pelmetor.hb.views;

import android.content.Context;
import android.graphics.Typeface;

public class TypeFaceManager {

    public static Typeface DROID_SANS_BOLD = null;
    public static Typeface DROID_SANS = null;
    public static Typeface OPEN_SANS_COND_BOLD = null;

    public static final void init(Context context) {
        DROID_SANS = Typeface.createFromAsset(context.getAssets(), "fonts/DroidSans.ttf");
        DROID_SANS_BOLD = Typeface.createFromAsset(context.getAssets(), "fonts/DroidSans-Bold.ttf");
        OPEN_SANS_COND_BOLD = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-CondBold.ttf");
    }
}
