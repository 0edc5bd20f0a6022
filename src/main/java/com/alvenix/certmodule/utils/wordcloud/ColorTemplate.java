package com.alvenix.certmodule.utils.wordcloud;

/**
 * Word colours of the cloud, used in turn.
 */
public class ColorTemplate {
    public static final int[] MATERIAL_COLORS = {0xFF3F51B5, 0xFF009688, 0xFFE91E63, 0xFFFF9800, 0xFF607D8B};
}
