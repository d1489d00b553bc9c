// Stand-in for ExoPlayer 2 (no registry reachable here serves it): player states, the listener and what the code calls on a Player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import java.util.List;

/**
 * Declares only the few calls used here; the library's Player interface has many more methods.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int DISCONTINUITY_REASON_SEEK = 1;

    void play();

    void pause();

    Tracks getCurrentTracks();

    TrackSelectionParameters getTrackSelectionParameters();

    void setTrackSelectionParameters(TrackSelectionParameters parameters);

    /** Where playback was or is, for onPositionDiscontinuity. */
    final class PositionInfo {
        public final long positionMs;

        /**
         * Only the position is kept, whereas the library's PositionInfo also carries the window,
         * period and ad positions.
         */
        public PositionInfo(long positionMs) {
            this.positionMs = positionMs;
        }
    }

    /** Events of a player, all on the main thread. */
    interface Listener {
        default void onTimelineChanged(Timeline timeline, int reason) {
        }

        default void onTracksChanged(Tracks tracks) {
        }

        default void onIsLoadingChanged(boolean isLoading) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        default void onPlayerError(PlaybackException error) {
        }

        default void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onMetadata(Metadata metadata) {
        }

        default void onCues(List<Cue> cues) {
        }
    }
}
