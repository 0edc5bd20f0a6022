// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served): plain stand-in, draws nothing; a radar data set.
package com.github.mikephil.charting.interfaces.datasets;

public interface IRadarDataSet {
}
