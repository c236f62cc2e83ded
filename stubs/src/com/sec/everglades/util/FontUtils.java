// Stand-in for the hub library's FontUtils; loads through com.sec.everglades.font.TypefaceLoader.
package com.sec.everglades.util;

import android.content.Context;
import android.graphics.Typeface;

import com.sec.everglades.font.TypefaceLoader;

public class FontUtils {
    public static Typeface getTypeface(Context context, String name) {
        return TypefaceLoader.load(context, name);
    }
}
