/*
 * Shows a dialog for picking a video track through a DefaultTrackSelector's overrides, which are
 * indexed by renderer. newInstance builds one page fragment per video renderer that has track
 * groups, seeded from the selector's current parameters. Each page's TrackSelectionView writes
 * picks back into its fragment. The OK button runs a listener that rebuilds the parameters from
 * the fragments and applies them to the selector. The dialog and its fragments retain their
 * instances, so this state lives across configuration changes.
 */
package app.trackselection;

import static com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO;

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

import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.material.tabs.TabLayout;
import com.google.common.primitives.Ints;
import com.evvolin.livemidroll.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LegacyTrackSelectionDialog extends DialogFragment {

    /**
     * Keyed by renderer index, so the keys can have gaps, for example only key 0 when renderer 0
     * is the sole video renderer.
     */
    public final SparseArray<Fragment> rendererFragments;
    /**
     * Renderer type of each page in page order, parallel to the values of rendererFragments.
     */
    public final ArrayList<Integer> rendererTypes;

    /**
     * Read by onCreateDialog, so it must be set before the dialog is shown.
     */
    public int titleId;
    /**
     * Run by the OK button before dismissal; it has no null check, so it must be set.
     */
    public DialogInterface.OnClickListener onClickListener;
    /**
     * Called on every dismissal, whether from Cancel, OK or elsewhere, so it must be set.
     */
    public DialogInterface.OnDismissListener onDismissListener;

    public LegacyTrackSelectionDialog() {
        setRetainInstance(true);
        rendererFragments = new SparseArray<>();
        rendererTypes = new ArrayList<>();
    }

    /**
     * Returns whether the tracks provided by `selector` include a video track.
     *
     * @param selector The track selector.
     * @return Whether there is a video track.
     */
    public static boolean hasVideoTrack(DefaultTrackSelector selector) {
        // getCurrentMappedTrackInfo is null until the selector has mapped tracks, and that case
        // counts as no video.
        MappedTrackInfo mappedTrackInfo = selector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) { return false; }
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount();
                rendererIndex++) {
            // A video renderer counts only when at least one track group is mapped to it.
            if (mappedTrackInfo.getTrackGroups(rendererIndex).length != 0
                    && mappedTrackInfo.getRendererType(rendererIndex) == TRACK_TYPE_VIDEO) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new instance for the video renderers of `selector`, applying the chosen selection to
     * it when confirmed.
     *
     * @param selector The track selector whose current state is used to populate the dialog.
     * @param onDismissListener A {@link DialogInterface.OnDismissListener} to call when the dialog is
     *     dismissed.
     */
    public static LegacyTrackSelectionDialog newInstance(final DefaultTrackSelector selector, DialogInterface.OnDismissListener onDismissListener) {
        // Throws when nothing is mapped yet; a true result from hasVideoTrack just before means
        // this check passes.
        MappedTrackInfo mappedTrackInfo = Assertions.checkNotNull(selector.getCurrentMappedTrackInfo());
        // OK builds on this snapshot, not on the selector's parameters at the time of the click.
        final DefaultTrackSelector.Parameters parameters = selector.getParameters();
        LegacyTrackSelectionDialog legacyTrackSelectionDialog = new LegacyTrackSelectionDialog();
        // For every renderer, not only the ones with pages, the listener clears the overrides and
        // sets the disabled flag from the fragment. A renderer without a fragment is enabled and
        // keeps no override. Example: with renderer 0 as video with a page and renderer 1 as
        // audio, renderer 1 gets setRendererDisabled(1, false) and loses any override it had.
        DialogInterface.OnClickListener onClickListenerInstance = (dialog, which) -> {
            DefaultTrackSelector.Parameters.Builder builder = parameters.buildUpon();
            for (int i = 0; i < mappedTrackInfo.getRendererCount();i++) {
                builder.clearSelectionOverrides(i);
                // get returns null for renderers that have no page.
                LegacyTrackSelectionFragment fragment= ((LegacyTrackSelectionFragment) legacyTrackSelectionDialog.rendererFragments.get(i))
                ;boolean disabled ;
                if (fragment != null && fragment.disabled) {
                    disabled = true;
                    } else {
                    disabled = false;
                    }
                builder.setRendererDisabled(i,disabled);

                List<DefaultTrackSelector.SelectionOverride> overrides =
                    fragment == null ? Collections.emptyList() : fragment.selectionOverrides;
                // An empty list leaves the renderer on automatic selection after the clear above.
                // Otherwise only the first override is applied.
                if (!overrides.isEmpty()) {
                    builder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), overrides.get(0));
                }
            }
            selector.setParameters(builder);
        };

        legacyTrackSelectionDialog.titleId = R.string.track_selection_title;
        legacyTrackSelectionDialog.onClickListener = onClickListenerInstance;
        legacyTrackSelectionDialog.onDismissListener = onDismissListener;

        // Only video renderers with track groups get a page, so audio and text renderers never
        // appear in this dialog.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (mappedTrackInfo.getTrackGroups(i).length != 0
                    && mappedTrackInfo.getRendererType(i) == TRACK_TYPE_VIDEO) {
                int trackType = mappedTrackInfo.getRendererType(i);
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
                LegacyTrackSelectionFragment rendererFragment = new LegacyTrackSelectionFragment();
                boolean isDisabled = parameters.getRendererDisabled(i);
                // Null when this renderer has no override for exactly these groups. Null becomes
                // an empty list, meaning automatic selection.
                DefaultTrackSelector.SelectionOverride override = parameters.getSelectionOverride(i, trackGroups);
                rendererFragment.disabled = isDisabled;
                rendererFragment.selectionOverrides = override == null ? Collections.emptyList() : Collections.singletonList(override);
                // With both flags false, a pick covers one track in one group, which matches the
                // OK handler reading a single override.
                rendererFragment.allowAdaptiveSelections = false;
                rendererFragment.allowMultipleOverrides = false;
                // The fragment reads groups and support levels from this shared mapping when it
                // builds its view.
                rendererFragment.mappedTrackInfo = mappedTrackInfo;
                rendererFragment.rendererIndex = i;
                // Put under renderer index and appended to rendererTypes in the same pass, which
                // keeps both in ascending renderer order.
                legacyTrackSelectionDialog.rendererFragments.put(i, rendererFragment);
                legacyTrackSelectionDialog.rendererTypes.add(trackType);
            }
        }
        return legacyTrackSelectionDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.TrackSelectionDialogThemeOverlay);
        dialog.setTitle(titleId);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Runs after the fragment's own dismissal handling.
        onDismissListener.onDismiss(dialogInterface);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.track_selection_dialog, container, false);
        TabLayout tabLayout = inflatedView.findViewById(R.id.track_selection_dialog_tab_layout);
        ViewPager viewPager = inflatedView.findViewById(R.id.track_selection_dialog_view_pager);
        Button cancelButton =  inflatedView.findViewById(R.id.track_selection_dialog_cancel_button);
        Button okButton = inflatedView.findViewById(R.id.track_selection_dialog_ok_button);

        // The child fragment manager owns the page fragments, which ties them to this dialog.
        viewPager.setAdapter(new LegacyTrackPagerAdapter(this, getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // Tabs show only with two or more pages; with a single video renderer the page fills the
        // dialog.
        tabLayout.setVisibility(rendererFragments.size() > 1 ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(v -> dismiss());
        // The selection is applied before dismiss, so it is already set when onDismissListener
        // runs.
        okButton.setOnClickListener(v -> {
            onClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            dismiss();
        });
        return inflatedView;
    }

    /** Fragment to show a track selection in tab of the track selection dialog. */
    public static final class LegacyTrackSelectionFragment extends Fragment
            implements TrackSelectionView.TrackSelectionListener {

        /**
         * These fields are filled by newInstance before the view is created. disabled and
         * selectionOverrides start as the selector's state and are replaced on each pick.
         */
        public boolean allowAdaptiveSelections;
        public boolean allowMultipleOverrides;
        public boolean disabled;
        public List<DefaultTrackSelector.SelectionOverride> selectionOverrides;
        public MappedTrackInfo mappedTrackInfo;
        public int rendererIndex;

        /** Creates an instance. */
        public LegacyTrackSelectionFragment() {
            setRetainInstance(true);
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.exo_track_selection_dialog, container, false);
            TrackSelectionView trackSelectionView = rootView.findViewById(R.id.exo_track_selection_view);
            // The user cannot turn the renderer off from this page.
            trackSelectionView.setShowDisableOption(false);
            trackSelectionView.setAllowMultipleOverrides(allowMultipleOverrides);
            trackSelectionView.setAllowAdaptiveSelections(allowAdaptiveSelections);
            // Names each track only by its height; for example, a 1280x720 format shows as 720p.
            trackSelectionView.setTrackNameProvider(format -> format.height + "p");
            // The page lists this renderer's groups with their mapped support; the current
            // override is checked, and picks come back through onTrackSelectionChanged.
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            List<Tracks.Group> groups = new ArrayList<>();
            for (int g = 0; g < trackGroups.length; g++) {
                // One support level per track of group g, taken from this renderer's mapping.
                int[] support = new int[trackGroups.get(g).length];
                for (int t = 0; t < support.length; t++) {
                    support[t] = mappedTrackInfo.getTrackSupport(rendererIndex, g, t);
                }
                // The last argument marks no track as selected.
                groups.add(new Tracks.Group(trackGroups.get(g), false, support, new boolean[support.length]));
            }
            Map<TrackGroup, TrackSelectionOverride> overrides = new HashMap<>();
            for (DefaultTrackSelector.SelectionOverride override : selectionOverrides) {
                // Converts an index-based override into one keyed by group. Example: groupIndex 1
                // with tracks {2} becomes trackGroups.get(1) mapped to an override of track 2.
                overrides.put(trackGroups.get(override.groupIndex), new TrackSelectionOverride(trackGroups.get(override.groupIndex), Ints.asList(override.tracks)));
            }
            // No comparator is passed, and this fragment receives the change callbacks.
            trackSelectionView.init(groups, disabled, overrides, null, this);
            return rootView;
        }

        @Override
        public void onTrackSelectionChanged(
                boolean isDisabled, Map<TrackGroup, TrackSelectionOverride> overrides) {
            // Kept for the OK handler, as renderer-index overrides.
            disabled = isDisabled;
            // A fresh list on each change, so an empty map (automatic selection) leaves no
            // override.
            selectionOverrides = new ArrayList<>();
            for (TrackSelectionOverride override : overrides.values()) {
                // indexOf turns the group back into its index among this renderer's groups, the
                // form the OK handler passes to setSelectionOverride.
                selectionOverrides.add(new DefaultTrackSelector.SelectionOverride(
                        mappedTrackInfo.getTrackGroups(rendererIndex).indexOf(override.mediaTrackGroup), Ints.toArray(override.trackIndices)));
            }
        }
    }
}
