/*
 * Keeps one shared instance that turns a size in dp into whole pixels by multiplying by the
 * application's display density and rounding, so 10 dp at density 1.5 gives 15 px.
 */
package com.dheina.utils;

import com.belrorix.zonamusikzm.data.Application;

public class ViewUtils {

    private static final ViewUtils ourInstance = new ViewUtils();

    public static ViewUtils GetInstance() {
        return ourInstance;
    }

    public int convertDPtoPX(int dp) {
        return Math.round(dp * Application.getInstance().getResources().getDisplayMetrics().density);
    }
}
