// Stand-in for ExoPlayer 2 (no registry reachable here serves it): the track groups of the current item and which tracks play.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroup;

import java.util.Collections;
import java.util.List;

public final class Tracks {
    static final Tracks EMPTY = new Tracks(Collections.emptyList());

    private final List<Group> groups;

    public Tracks(List<Group> groups) {
        this.groups = Collections.unmodifiableList(groups);
    }

    public List<Group> getGroups() {
        return groups;
    }

    public static final class Group {
        public final int length;
        private final TrackGroup mediaTrackGroup;
        private final boolean[] trackSelected;

        /** The support levels are taken as they come: every track here can play. */
        public Group(TrackGroup mediaTrackGroup, boolean adaptiveSupported, int[] trackSupport, boolean[] trackSelected) {
            this.mediaTrackGroup = mediaTrackGroup;
            this.trackSelected = trackSelected.clone();
            this.length = mediaTrackGroup.length;
        }

        public int getType() {
            return mediaTrackGroup.type;
        }

        public TrackGroup getMediaTrackGroup() {
            return mediaTrackGroup;
        }

        public Format getTrackFormat(int trackIndex) {
            return mediaTrackGroup.getFormat(trackIndex);
        }

        public boolean isTrackSelected(int trackIndex) {
            return trackSelected[trackIndex];
        }
    }
}
