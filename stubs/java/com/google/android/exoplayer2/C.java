// Stand-in for ExoPlayer 2 (no registry reachable here serves it): the constants the project reads.
package com.google.android.exoplayer2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public final class C {
    /** An unknown time or duration. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;

    /** Content types, as Util.inferContentType gives them. */
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 4;

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE_USE)
    public @interface TrackType {
    }

    private C() {
    }
}
