// Stand-in for the RangeSeekBar library's listener (the library is served by no registry).
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    /** The range moved; isFromUser is true for a drag, false for setProgress / setRange. */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    /** A drag of the left (or right) thumb starts. */
    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    /** A drag of the left (or right) thumb ends. */
    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
