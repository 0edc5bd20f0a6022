package com.alvenix.certmodule.utils.wordcloud;

public class WordCloud {
    public WordCloud(String word, int count) {
    }
}
