// Stand-in for ExoPlayer 2 (no registry reachable here serves it): disabled track types and per-group overrides.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Unlike ExoPlayer's class, which also carries video size, bitrate, language and other
 * preferences, this stub keeps only disabled track types and per-group overrides.
 */
public class TrackSelectionParameters {
    public final ImmutableSet<Integer> disabledTrackTypes;
    public final ImmutableMap<TrackGroup, TrackSelectionOverride> overrides;

    protected TrackSelectionParameters(Builder builder) {
        disabledTrackTypes = ImmutableSet.copyOf(builder.disabledTrackTypes);
        overrides = ImmutableMap.copyOf(builder.overrides);
    }

    public Builder buildUpon() {
        return new Builder(this);
    }

    public static class Builder {
        final Set<Integer> disabledTrackTypes = new HashSet<>();
        final Map<TrackGroup, TrackSelectionOverride> overrides = new LinkedHashMap<>();

        protected Builder() {
        }

        protected Builder(TrackSelectionParameters parameters) {
            disabledTrackTypes.addAll(parameters.disabledTrackTypes);
            overrides.putAll(parameters.overrides);
        }

        public Builder setTrackTypeDisabled(int trackType, boolean disabled) {
            if (disabled) {
                disabledTrackTypes.add(trackType);
            } else {
                disabledTrackTypes.remove(trackType);
            }
            return this;
        }

        public Builder clearOverridesOfType(int trackType) {
            overrides.values().removeIf(override -> override.getType() == trackType);
            return this;
        }

        /** Replaces any override of the same track group. */
        public Builder addOverride(TrackSelectionOverride override) {
            overrides.put(override.mediaTrackGroup, override);
            return this;
        }

        public TrackSelectionParameters build() {
            return new TrackSelectionParameters(this);
        }
    }
}
