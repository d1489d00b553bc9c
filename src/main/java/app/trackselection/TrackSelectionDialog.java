package app.trackselection;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.material.tabs.TabLayout;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Track selection over a player's Tracks; pages are keyed by track type, not renderer index.
 */
public final class TrackSelectionDialog extends DialogFragment {

    /** The track types that can be selected in the dialog. */
    public static final ImmutableList<@C.TrackType Integer> TRACK_TYPES =
            ImmutableList.of(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT);

    /**
     * Keyed by C.TRACK_TYPE_* value; trackTypes lists the types that have a page, in TRACK_TYPES
     * order.
     */
    public final SparseArray<TrackSelectionFragment> pageFragments;
    public final ArrayList<Integer> trackTypes;

    public int titleId;
    public DialogInterface.OnClickListener onClickListener;
    public DialogInterface.OnDismissListener onDismissListener;

    public TrackSelectionDialog() {
        // Keeps this instance, with fields not saved to a Bundle, across configuration changes.
        setRetainInstance(true);
        pageFragments = new SparseArray<>();
        trackTypes = new ArrayList<>();
    }

    /**
     * Returns an instance configured to display the tracks of a player. The dialog will be
     * populated with video, audio and text tracks, and the selection is applied to the player's
     * track selection parameters.
     *
     * @param player The player with the tracks to display.
     * @param onDismissListener A {@link DialogInterface.OnDismissListener} to call when the dialog is
     *     dismissed.
     */
    public static TrackSelectionDialog newInstance(final Player player, DialogInterface.OnDismissListener onDismissListener) {
        // Tracks and parameters are read now; OK passes the rebuilt parameters straight to the
        // player.
        return newInstanceWithTracks(R.string.track_selection_title, player.getCurrentTracks(), player.getTrackSelectionParameters(), player::setTrackSelectionParameters, onDismissListener);
    }

    /**
     * Returns an instance configured with the specified {@link Tracks} and {@link
     * TrackSelectionParameters}.
     *
     * <p>The dialog will be populated with audio, video and text tracks that can be used to change
     * the selection for the contained tracks.
     *
     * @param titleId The resource ID of the dialog title.
     * @param tracks The current {@link Tracks} to populate the dialog.
     * @param trackSelectionParameters The {@link TrackSelectionParameters} to determine which tracks
     *     are currently selected and to define overriding behaviour.
     * @param trackSelectionParametersListener A listener for {@link TrackSelectionParameters} changes.
     * @param onDismissListener A {@link DialogInterface.OnDismissListener} to call when the dialog is
     *     dismissed.
     */
    public static TrackSelectionDialog newInstanceWithTracks(
            int titleId,
            Tracks tracks,
            TrackSelectionParameters trackSelectionParameters,
            TrackSelectionParamsListener trackSelectionParametersListener,
            DialogInterface.OnDismissListener onDismissListener) {
        TrackSelectionDialog trackSelectionDialog = new TrackSelectionDialog();
        // trackSelectionParameters is captured now; confirming rebuilds from it, overwriting
        // player changes made meanwhile.
        DialogInterface.OnClickListener onClickListenerInstance = (dialog, which) ->
                applySelections(
                        trackSelectionParameters, trackSelectionDialog, trackSelectionParametersListener, dialog, which);

        trackSelectionDialog.titleId = titleId;
        trackSelectionDialog.onClickListener = onClickListenerInstance;
        trackSelectionDialog.onDismissListener = onDismissListener;

        for (int i = 0; i < TRACK_TYPES.size(); i++) {
            Integer trackType = TRACK_TYPES.get(i);
            ArrayList<Tracks.Group> trackGroups = new ArrayList<>();
            for (Tracks.Group trackGroup : tracks.getGroups()) {
                if (trackGroup.getType() == trackType) {
                    trackGroups.add(trackGroup);
                }
            }
            // A type with no groups gets no page; applySelections then enables it with no
            // overrides.
            if (!trackGroups.isEmpty()) {
                TrackSelectionFragment trackSelectionFragment = new TrackSelectionFragment();

                trackSelectionFragment.configure(
                        trackGroups,
                        trackSelectionParameters.disabledTrackTypes.contains(trackType),
                        trackSelectionParameters.overrides
                );

                trackSelectionDialog.pageFragments.put(trackType, trackSelectionFragment);
                trackSelectionDialog.trackTypes.add(trackType);
            }
        }

        return trackSelectionDialog;
    }

    /**
     * For each type in TRACK_TYPES, sets its disabled flag and replaces its overrides with those
     * held by its page.
     */
    public static void applySelections(TrackSelectionParameters trackSelectionParameters, TrackSelectionDialog dialog, TrackSelectionParamsListener trackSelectionParametersListener, DialogInterface dialogInterface, int i) {
        TrackSelectionParameters.Builder parametersBuilder = trackSelectionParameters.buildUpon();

        for (int j = 0; j < TRACK_TYPES.size(); j++) {
            @C.TrackType int trackType = TRACK_TYPES.get(j);
            TrackSelectionFragment fragment = dialog.pageFragments.get(trackType);
            boolean isDisabled = fragment != null && fragment.disabled;

            // Overrides are cleared before being re-added, so ones deselected in the page don't
            // survive from the old parameters.
            parametersBuilder
                    .setTrackTypeDisabled(trackType, isDisabled)
                    .clearOverridesOfType(trackType);

            Map<TrackGroup, TrackSelectionOverride> overrides =
                    fragment == null ? Collections.emptyMap() : fragment.overrides;

            // Overrides are keyed by track group, so at most one is kept per group.
            for (TrackSelectionOverride override : overrides.values()) {
                parametersBuilder.addOverride(override);
            }
        }

        trackSelectionParametersListener.applyParameters(parametersBuilder.build());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog appCompatDialog = new AppCompatDialog(
                        getActivity(), R.style.TrackSelectionDialogThemeOverlay);
        appCompatDialog.setTitle(titleId);
        return appCompatDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // onDismissListener must be non-null; both factories always set it.
        onDismissListener.onDismiss(dialogInterface);
    }

    @Override
    public View onCreateView(
                        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.track_selection_dialog, container, false);
        TabLayout tabLayout = rootView.findViewById(R.id.track_selection_dialog_tab_layout);
        ViewPager viewPager = rootView.findViewById(R.id.track_selection_dialog_view_pager);
        Button cancelButton = rootView.findViewById(R.id.track_selection_dialog_cancel_button);
        Button okButton = rootView.findViewById(R.id.track_selection_dialog_ok_button);

        viewPager.setAdapter(new TrackPagerAdapter(this,getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // Tabs are hidden when there is a single page.
        tabLayout.setVisibility(pageFragments.size() > 1 ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(view -> dismiss());
        okButton.setOnClickListener(view -> {
            // The selection is applied before dismiss(), so the dismiss listener runs after it is
            // set.
            onClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            dismiss();
        });

        return rootView;
    }

    /** Fragment to show a track selection in tab of the track selection dialog. */
    public static final class TrackSelectionFragment extends Fragment
            implements TrackSelectionView.TrackSelectionListener {

        public List<Tracks.Group> trackGroups;
        public boolean allowAdaptiveSelections;
        public boolean allowMultipleOverrides;
        public boolean disabled;
        public Map<TrackGroup, TrackSelectionOverride> overrides;

        public final TrackNameFormatter trackNameProvider = new TrackNameFormatter();

        /** Creates an instance. */
        public TrackSelectionFragment() {
            setRetainInstance(true);
        }

        /** Populate the {@code TrackSelectionFragment} with any necessary configurations. */
        public void configure(
                ArrayList<Tracks.Group> trackGroups,
                boolean disabled,
                ImmutableMap<TrackGroup,TrackSelectionOverride> overrides) {
            this.trackGroups = trackGroups;
            this.disabled = disabled;
            // With adaptive and multiple selections off, each group has at most one selected
            // track.
            this.allowAdaptiveSelections = false;
            this.allowMultipleOverrides = false;
            // Keeps only overrides for groups on this page, at most one with false; copied into a
            // map the view can replace.
            this.overrides = new HashMap<>(TrackSelectionView.filterOverrides(overrides, trackGroups, false));
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.exo_track_selection_dialog, container, false);
            TrackSelectionView trackSelectionView = rootView.findViewById(R.id.exo_track_selection_view);
            // The "None" option appears only when EvvolinConstants.isNoneEnable is set.
            trackSelectionView.setShowDisableOption(EvvolinConstants.isNoneEnable);
            trackSelectionView.setTrackNameProvider(trackNameProvider);
            trackSelectionView.setAllowMultipleOverrides(allowMultipleOverrides);
            trackSelectionView.setAllowAdaptiveSelections(allowAdaptiveSelections);
            // A null comparator keeps tracks in group order; changes come back through this
            // fragment.
            trackSelectionView.init(trackGroups,disabled,overrides,null,this);
            return rootView;
        }

        @Override
        public void onTrackSelectionChanged(
                boolean isDisabled, Map<TrackGroup, TrackSelectionOverride> overrides) {
            // Latest view state, read by applySelections when OK is pressed.
            disabled = isDisabled;
            this.overrides = overrides;
        }
    }
}
