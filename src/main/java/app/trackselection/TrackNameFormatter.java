/*
 * Labels a track by height, such as 720p. If width or height is unknown, it uses bitrate in kbps
 * by integer division, so 128500 gives 128 kbps; otherwise it returns Unknown.
 */
package app.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ui.TrackNameProvider;

public final class TrackNameFormatter implements TrackNameProvider {

    @Override
    public String getTrackName(Format format) {
        if ((format.width == Format.NO_VALUE) || (format.height == Format.NO_VALUE)) {
            if (format.bitrate != Format.NO_VALUE) {
                return (format.bitrate / 1000) + " kbps";
            }
            return "Unknown";
        }
        return format.height+"p";
    }
}
