// Stand-in for ExoPlayer 2 (no registry reachable here serves it): keeps parameters and overrides and picks the tracks the player plays.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unlike ExoPlayer, whose selector maps groups onto the player's real renderers by their
 * capabilities, this stub assumes exactly one video, one audio and one text renderer. It takes the
 * groups directly in selectTracks and returns a flag per track. Its Parameters hold only disabled
 * types, overrides, disabled renderers and per-renderer selection overrides, with none of the
 * library's size, bitrate or language constraints.
 */
public class DefaultTrackSelector extends MappingTrackSelector {
    /** One renderer per type, in this order. */
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

    private Parameters parameters;
    private Runnable invalidationListener;

    public DefaultTrackSelector(Context context) {
        parameters = new ParametersBuilder(context).build();
    }

    public Parameters getParameters() {
        return parameters;
    }

    /** Plain TrackSelectionParameters replace the disabled types and overrides and keep the renderer settings. */
    public void setParameters(TrackSelectionParameters newParameters) {
        if (newParameters instanceof Parameters) {
            parameters = (Parameters) newParameters;
        } else {
            Parameters.Builder builder = parameters.buildUpon();
            builder.disabledTrackTypes.clear();
            builder.disabledTrackTypes.addAll(newParameters.disabledTrackTypes);
            builder.overrides.clear();
            builder.overrides.putAll(newParameters.overrides);
            parameters = builder.build();
        }
        if (invalidationListener != null) {
            invalidationListener.run();
        }
    }

    public void setParameters(Parameters.Builder builder) {
        setParameters(builder.build());
    }

    /** Called by the player it belongs to: new parameters make it select again. */
    public void init(Runnable invalidationListener) {
        this.invalidationListener = invalidationListener;
    }

    /**
     * Called by the player with the current item's track groups: maps them to the renderers and
     * returns the selected tracks of each group. An override wins; else a video group plays its
     * highest bitrate and another group its first track.
     */
    public boolean[][] selectTracks(TrackGroup[] groups) {
        List<List<TrackGroup>> byRenderer = new ArrayList<>();
        TrackGroupArray[] arrays = new TrackGroupArray[RENDERER_TYPES.length];
        for (int r = 0; r < RENDERER_TYPES.length; r++) {
            List<TrackGroup> list = new ArrayList<>();
            for (TrackGroup group : groups) {
                if (group.type == RENDERER_TYPES[r]) list.add(group);
            }
            byRenderer.add(list);
            arrays[r] = new TrackGroupArray(list.toArray(new TrackGroup[0]));
        }
        setCurrentMappedTrackInfo(new MappedTrackInfo(RENDERER_TYPES.clone(), arrays));

        boolean[][] selected = new boolean[groups.length][];
        for (int g = 0; g < groups.length; g++) {
            TrackGroup group = groups[g];
            boolean[] sel = selected[g] = new boolean[group.length];
            int r = 0;
            while (r < RENDERER_TYPES.length && RENDERER_TYPES[r] != group.type) r++;
            if (r == RENDERER_TYPES.length || group.length == 0
                    || parameters.disabledTrackTypes.contains(group.type) || parameters.getRendererDisabled(r)) {
                continue;
            }
            TrackSelectionOverride override = parameters.overrides.get(group);
            SelectionOverride legacy = parameters.getSelectionOverride(r, arrays[r]);
            if (override != null) {
                for (int i : override.trackIndices) sel[i] = true;
            } else if (legacy != null && byRenderer.get(r).indexOf(group) == legacy.groupIndex) {
                for (int i : legacy.tracks) sel[i] = true;
            } else {
                int best = 0;
                for (int i = 1; i < group.length && group.type == C.TRACK_TYPE_VIDEO; i++) {
                    if (group.getFormat(i).bitrate > group.getFormat(best).bitrate) best = i;
                }
                sel[best] = true;
            }
        }
        return selected;
    }

    public static final class Parameters extends TrackSelectionParameters {
        private final Set<Integer> rendererDisabled;
        private final Map<Integer, Map<TrackGroupArray, SelectionOverride>> selectionOverrides;

        Parameters(Builder builder) {
            super(builder);
            rendererDisabled = new HashSet<>(builder.rendererDisabled);
            selectionOverrides = copy(builder.selectionOverrides);
        }

        public boolean getRendererDisabled(int rendererIndex) {
            return rendererDisabled.contains(rendererIndex);
        }

        public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            return overrides == null ? null : overrides.get(groups);
        }

        @Override
        public Builder buildUpon() {
            return new Builder(this);
        }

        private static Map<Integer, Map<TrackGroupArray, SelectionOverride>> copy(Map<Integer, Map<TrackGroupArray, SelectionOverride>> source) {
            Map<Integer, Map<TrackGroupArray, SelectionOverride>> copy = new HashMap<>();
            for (Map.Entry<Integer, Map<TrackGroupArray, SelectionOverride>> e : source.entrySet()) {
                copy.put(e.getKey(), new HashMap<>(e.getValue()));
            }
            return copy;
        }

        public static class Builder extends TrackSelectionParameters.Builder {
            final Set<Integer> rendererDisabled = new HashSet<>();
            final Map<Integer, Map<TrackGroupArray, SelectionOverride>> selectionOverrides = new HashMap<>();

            Builder() {
            }

            Builder(Parameters parameters) {
                super(parameters);
                rendererDisabled.addAll(parameters.rendererDisabled);
                selectionOverrides.putAll(copy(parameters.selectionOverrides));
            }

            public Builder setRendererDisabled(int rendererIndex, boolean disabled) {
                if (disabled) {
                    rendererDisabled.add(rendererIndex);
                } else {
                    rendererDisabled.remove(rendererIndex);
                }
                return this;
            }

            public Builder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
                Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
                if (overrides == null) {
                    selectionOverrides.put(rendererIndex, overrides = new HashMap<>());
                }
                overrides.put(groups, override);
                return this;
            }

            public Builder clearSelectionOverrides(int rendererIndex) {
                selectionOverrides.remove(rendererIndex);
                return this;
            }

            @Override
            public Parameters build() {
                return new Parameters(this);
            }
        }
    }

    public static final class ParametersBuilder extends Parameters.Builder {
        /**
         * The context is ignored here, whereas ExoPlayer's builder uses it to set viewport-size
         * and captioning defaults.
         */
        public ParametersBuilder(Context context) {
        }
    }

    /** The tracks chosen in the group at groupIndex of one renderer's TrackGroupArray. */
    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;
        public final int length;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks.clone();
            this.length = tracks.length;
        }
    }
}
