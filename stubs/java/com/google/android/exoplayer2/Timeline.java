// Stand-in for ExoPlayer 2 (no registry reachable here serves it): one window with one period once the item is prepared.
package com.google.android.exoplayer2;

public class Timeline {
    static final Timeline EMPTY = new Timeline(0);

    private final int periodCount;

    Timeline(int periodCount) {
        this.periodCount = periodCount;
    }

    public final boolean isEmpty() {
        return periodCount == 0;
    }

    public final Period getPeriod(int periodIndex, Period period) {
        if (periodIndex < 0 || periodIndex >= periodCount) throw new IndexOutOfBoundsException("period " + periodIndex);
        return period;
    }

    public static final class Period {
        /** The period starts where its window starts. */
        public long getPositionInWindowMs() {
            return 0;
        }
    }
}
