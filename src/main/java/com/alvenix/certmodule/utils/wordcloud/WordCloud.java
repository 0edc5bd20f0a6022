package com.alvenix.certmodule.utils.wordcloud;

/**
 * One word of the cloud and its weight (how many questions hold it).
 */
public class WordCloud {
    String word;
    int count;

    public WordCloud(String word, int count) {
        this.word = word;
        this.count = count;
    }
}
