package com.alvenix.certmodule.utils.wordcloud;

public class ColorTemplate {
    public static final int[] MATERIAL_COLORS = {};
}
