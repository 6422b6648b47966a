/*
 * Loads the mathlete_skinny font from the app's assets and falls back to Typeface.DEFAULT on any
 * failure. Each getNormal call builds a new instance and reads the asset again.
 */
package com.synotia.gyuto.core.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;

public class Mathlete {

    private Typeface typeface;
    private Context context;

    private Mathlete(Context context, String name) {
        this.context = context;
        try {
            typeface = Typeface.createFromAsset(context.getResources().getAssets(), name);
        } catch (Exception e) {
            typeface = Typeface.DEFAULT;
        }
    }

    public static synchronized Mathlete getNormal(Context context) {
        return new Mathlete(context, "fonts/mathlete_skinny.otf");
    }

    public Typeface getTypeFace() {
        return typeface;
    }

}
