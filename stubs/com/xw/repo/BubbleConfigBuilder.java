// Stand-in for BubbleSeekBar's config builder (com.xw.repo, not served): range, value and text sizes (px),
// applied by build().
package com.xw.repo;

public class BubbleConfigBuilder {
    private final BubbleSeekBar seekBar;
    float min = 0f;
    float max = 100f;
    float progress = 0f;
    int thumbTextSize = 28;
    int bubbleTextSize = 40;

    BubbleConfigBuilder(BubbleSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public BubbleConfigBuilder min(float min) {
        this.min = min;
        return this;
    }

    public BubbleConfigBuilder max(float max) {
        this.max = max;
        return this;
    }

    public BubbleConfigBuilder progress(float progress) {
        this.progress = progress;
        return this;
    }

    public BubbleConfigBuilder thumbTextSize(int size) {
        thumbTextSize = size;
        return this;
    }

    public BubbleConfigBuilder bubbleTextSize(int size) {
        bubbleTextSize = size;
        return this;
    }

    // Section texts are not drawn.
    public BubbleConfigBuilder sectionTextPosition(int position) {
        return this;
    }

    public void build() {
        seekBar.apply(this);
    }
}
