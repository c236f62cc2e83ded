// Stand-in for the hub library's font loader: loads assets/fonts/<name>, else the default face.
package com.sec.everglades.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceLoader {
    private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

    public static Typeface load(Context context, String name) {
        Typeface typeface = cache.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            } catch (RuntimeException e) {
                typeface = name.contains("Bold") ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
            }
            cache.put(name, typeface);
        }
        return typeface;
    }
}
