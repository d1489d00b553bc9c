// Stand-in for ExoPlayer 2's UI (no registry reachable here serves it): the track groups it is given as checkable rows.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows, top to bottom: "None" (when the disable option is shown), "Auto" (no override), then each
 * track of each group. Checking a row updates the disabled flag and the overrides and tells the
 * listener.
 */
public class TrackSelectionView extends LinearLayout {
    /**
     * Unlike ExoPlayer's view, which builds rows in its own styled layout, names tracks with a
     * fuller default name provider and greys out unsupported tracks, this stub uses the platform's
     * single- or multiple-choice list rows. It names a track by its height, or by its bitrate when
     * the height is unknown, and treats every track as selectable.
     */
    public interface TrackSelectionListener {
        void onTrackSelectionChanged(boolean isDisabled, Map<TrackGroup, TrackSelectionOverride> overrides);
    }

    private boolean allowAdaptiveSelections;
    private boolean allowMultipleOverrides;
    private boolean showDisableOption;
    private TrackNameProvider trackNameProvider = format -> format.height == Format.NO_VALUE ? format.bitrate + " bps" : format.height + "p";
    private List<Tracks.Group> trackGroups = Collections.emptyList();
    private Comparator<Format> trackFormatComparator;
    private TrackSelectionListener listener;
    private boolean isDisabled;
    private final Map<TrackGroup, TrackSelectionOverride> overrides = new LinkedHashMap<>();

    public TrackSelectionView(Context context) {
        this(context, null);
    }

    public TrackSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The overrides whose group is among trackGroups; only the first one unless multiple are allowed. */
    public static Map<TrackGroup, TrackSelectionOverride> filterOverrides(
            Map<TrackGroup, TrackSelectionOverride> overrides, List<Tracks.Group> trackGroups, boolean allowMultipleOverrides) {
        Map<TrackGroup, TrackSelectionOverride> filtered = new LinkedHashMap<>();
        for (Tracks.Group group : trackGroups) {
            TrackSelectionOverride override = overrides.get(group.getMediaTrackGroup());
            if (override != null && (allowMultipleOverrides || filtered.isEmpty())) {
                filtered.put(override.mediaTrackGroup, override);
            }
        }
        return filtered;
    }

    public void setAllowAdaptiveSelections(boolean allowAdaptiveSelections) {
        this.allowAdaptiveSelections = allowAdaptiveSelections;
        updateViews();
    }

    public void setAllowMultipleOverrides(boolean allowMultipleOverrides) {
        this.allowMultipleOverrides = allowMultipleOverrides;
        updateViews();
    }

    public void setShowDisableOption(boolean showDisableOption) {
        this.showDisableOption = showDisableOption;
        updateViews();
    }

    public void setTrackNameProvider(TrackNameProvider trackNameProvider) {
        this.trackNameProvider = trackNameProvider;
        updateViews();
    }

    public void init(List<Tracks.Group> trackGroups, boolean isDisabled, Map<TrackGroup, TrackSelectionOverride> overrides,
            Comparator<Format> trackFormatComparator, TrackSelectionListener listener) {
        this.trackGroups = trackGroups;
        this.isDisabled = isDisabled;
        this.trackFormatComparator = trackFormatComparator;
        this.listener = listener;
        this.overrides.clear();
        this.overrides.putAll(filterOverrides(overrides, trackGroups, allowMultipleOverrides));
        updateViews();
    }

    private void updateViews() {
        removeAllViews();
        if (showDisableOption) addRow("None", isDisabled, () -> {
            isDisabled = true;
            overrides.clear();
        });
        addRow("Auto", !isDisabled && overrides.isEmpty(), () -> {
            isDisabled = false;
            overrides.clear();
        });
        for (Tracks.Group group : trackGroups) {
            TrackGroup mediaGroup = group.getMediaTrackGroup();
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < group.length; i++) order.add(i);
            if (trackFormatComparator != null) {
                Collections.sort(order, (a, b) -> trackFormatComparator.compare(group.getTrackFormat(a), group.getTrackFormat(b)));
            }
            for (int index : order) {
                TrackSelectionOverride override = overrides.get(mediaGroup);
                boolean checked = !isDisabled && override != null && override.trackIndices.contains(index);
                addRow(trackNameProvider.getTrackName(group.getTrackFormat(index)), checked, () -> onTrackClicked(mediaGroup, index));
            }
        }
    }

    private void onTrackClicked(TrackGroup group, int index) {
        isDisabled = false;
        TrackSelectionOverride current = overrides.get(group);
        List<Integer> indices = new ArrayList<>();
        // Adaptive toggling here ignores whether the group supports adaptive playback, which
        // ExoPlayer's view also requires before it adds tracks to an existing override.
        if (allowAdaptiveSelections && current != null) {
            indices.addAll(current.trackIndices);
            if (!indices.remove((Integer) index)) indices.add(index);
        } else {
            indices.add(index);
        }
        if (!allowMultipleOverrides) overrides.clear();
        if (indices.isEmpty()) {
            overrides.remove(group);
        } else {
            overrides.put(group, new TrackSelectionOverride(group, indices));
        }
    }

    private void addRow(String text, boolean checked, Runnable onChecked) {
        CheckedTextView row = (CheckedTextView) LayoutInflater.from(getContext()).inflate(
                allowMultipleOverrides ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice,
                this, false);
        row.setText(text);
        row.setChecked(checked);
        row.setOnClickListener(v -> {
            onChecked.run();
            updateViews();
            if (listener != null) listener.onTrackSelectionChanged(isDisabled, new LinkedHashMap<>(overrides));
        });
        addView(row);
    }
}
