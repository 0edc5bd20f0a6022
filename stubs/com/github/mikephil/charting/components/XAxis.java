// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served): plain stand-in, draws nothing; the x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
