// Stand-in for the hub library's EvergladesUtil: fonts through TypefaceLoader, and the hub's list of
// installed packages ("name;name;...") split into names.
package com.sec.everglades.util;

import android.content.Context;
import android.graphics.Typeface;

import com.sec.everglades.font.TypefaceLoader;

import java.util.ArrayList;

public class EvergladesUtil {
    public static Typeface getTypeface(Context context, String name) {
        return TypefaceLoader.load(context, name);
    }

    public static ArrayList<String> parsePackageInfoList(String list) {
        if (list == null) return null;
        ArrayList<String> packages = new ArrayList<String>();
        for (String name : list.split(";")) {
            if (name.trim().length() > 0) packages.add(name.trim());
        }
        return packages;
    }
}
