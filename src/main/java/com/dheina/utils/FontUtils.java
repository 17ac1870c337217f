/*
 * Walks a view tree depth first and sets a sans-serif face on each TextView it reaches, adding the
 * requested style to the style that view already had.
 */
package com.dheina.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives every TextView in a view tree the Roboto face (Android's sans-serif).
 */
public class FontUtils {

    public static void setRobotoFont(Context context, View view) {
        setFont(view, Typeface.NORMAL);
    }

    public static void setBoldRobotoFont(Context context, View view) {
        setFont(view, Typeface.BOLD);
    }

    private static void setFont(View view, int style) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface typeface = textView.getTypeface();
            // Styles are ORed together, so an italic view (2) given BOLD (1) ends up bold italic
            // (3), and a view with no typeface gets just the requested style.
            textView.setTypeface(Typeface.create("sans-serif", style | (typeface == null ? 0 : typeface.getStyle())));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setFont(group.getChildAt(i), style);
            }
        }
    }
}
