// Stand-in for one thumb of the RangeSeekBar library (served by no registry): holds its progress value.
package com.jaygoo.widget;

public class SeekBar {
    float progress;

    /** The thumb's value, inside the bar's range. */
    public float getProgress() {
        return progress;
    }
}
