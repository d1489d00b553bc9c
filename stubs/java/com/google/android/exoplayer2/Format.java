// Stand-in for ExoPlayer 2 (no registry reachable here serves it): a track's size and bitrate.
package com.google.android.exoplayer2;

/**
 * Keeps only width, height and bitrate; the library's Format has many more fields.
 */
public final class Format {
    public static final int NO_VALUE = -1;

    public final int width;
    public final int height;
    public final int bitrate;

    public Format(int width, int height, int bitrate) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Format)) return false;
        Format f = (Format) o;
        return f.width == width && f.height == height && f.bitrate == bitrate;
    }

    @Override
    public int hashCode() {
        return (width * 31 + height) * 31 + bitrate;
    }

    @Override
    public String toString() {
        return "Format(" + width + "x" + height + ", " + bitrate + ")";
    }
}
