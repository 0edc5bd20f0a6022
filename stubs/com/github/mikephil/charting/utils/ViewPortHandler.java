// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served): plain stand-in, draws nothing; the drawing area (none here).
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
