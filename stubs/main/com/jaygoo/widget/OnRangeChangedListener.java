// Stand-in for the RangeSeekBar library's listener (the library is served by no registry): the app calls its
// members under these names.
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    /** The range moved; isFromUser is true for a drag, false for setProgress / setRange. */
    void a(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    /** A drag of the left (or right) thumb starts. */
    void a(RangeSeekBar view, boolean isLeft);

    /** A drag of the left (or right) thumb ends. */
    void b(RangeSeekBar view, boolean isLeft);
}
