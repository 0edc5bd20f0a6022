// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served): plain stand-in, draws nothing; a selected value (the stand-in never selects one).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
