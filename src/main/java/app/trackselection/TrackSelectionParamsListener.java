package app.trackselection;

import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

/** Listener to be notified when selection {@link TrackSelectionParameters} are updated. */
public interface TrackSelectionParamsListener {

    /**
     * Applies the new {@link TrackSelectionParameters}.
     *
     * @param selectionParameters New selection parameters used to inform track selections.
     */
    void applyParameters(TrackSelectionParameters selectionParameters);
}
