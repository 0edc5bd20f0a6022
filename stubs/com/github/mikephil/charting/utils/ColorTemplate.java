// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served): plain stand-in, draws nothing; colour sets.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] MATERIAL_COLORS = {0xff2ecc71, 0xfff1c40f, 0xffe74c3c, 0xff3498db};

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
