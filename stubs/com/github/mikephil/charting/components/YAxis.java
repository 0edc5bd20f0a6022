// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served): plain stand-in, draws nothing; a y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
