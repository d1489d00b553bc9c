// Stand-in for ExoPlayer 2 (no registry reachable here serves it): an HLS media playlist read line by line.
package com.google.android.exoplayer2.source.hls.playlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike ExoPlayer, whose HlsMediaPlaylist is built from many constructor arguments by a separate
 * playlist parser, this stub parses the playlist text itself. It reads only segment durations, the
 * target duration and the end tag.
 */
public final class HlsMediaPlaylist {
    /** Every tag line ("#..."), in order. */
    public final List<String> tags;
    public final List<Segment> segments;
    public final boolean hasEndTag;
    public final long targetDurationUs;
    public final long durationUs;

    public static final class Segment {
        public final long durationUs;
        public final long relativeStartTimeUs;

        Segment(long durationUs, long relativeStartTimeUs) {
            this.durationUs = durationUs;
            this.relativeStartTimeUs = relativeStartTimeUs;
        }
    }

    /** Reads #EXTINF durations, #EXT-X-TARGETDURATION and #EXT-X-ENDLIST from the playlist text. */
    public HlsMediaPlaylist(String text) {
        List<String> tagList = new ArrayList<>();
        List<Segment> segmentList = new ArrayList<>();
        boolean end = false;
        long target = 0;
        long start = 0;
        long pending = 0;
        for (String raw : text.split("\n")) {
            String line = raw.trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("#")) {
                tagList.add(line);
                if (line.startsWith("#EXTINF:")) {
                    pending = secondsToUs(line.substring(8).split(",")[0]);
                } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
                    target = secondsToUs(line.substring(22));
                } else if (line.equals("#EXT-X-ENDLIST")) {
                    end = true;
                }
            } else {
                segmentList.add(new Segment(pending, start));
                start += pending;
                pending = 0;
            }
        }
        tags = Collections.unmodifiableList(tagList);
        segments = Collections.unmodifiableList(segmentList);
        hasEndTag = end;
        targetDurationUs = target;
        durationUs = start;
    }

    private static long secondsToUs(String s) {
        try {
            return (long) (Double.parseDouble(s.trim()) * 1_000_000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
