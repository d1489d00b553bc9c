/*
 * Feeds the legacy track dialog's ViewPager. Page n is the nth value of rendererFragments in
 * ascending renderer-index order, and its tab title comes from the nth entry of rendererTypes.
 * newInstance fills both in the same loop over ascending indices, so a position names the same
 * renderer in both.
 */
package app.trackselection;

import static com.google.android.exoplayer2.C.TRACK_TYPE_AUDIO;
import static com.google.android.exoplayer2.C.TRACK_TYPE_TEXT;
import static com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evvolin.livemidroll.R;

public final class LegacyTrackPagerAdapter extends FragmentPagerAdapter {
    public final LegacyTrackSelectionDialog dialog;

    public LegacyTrackPagerAdapter(LegacyTrackSelectionDialog dialog, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.dialog = dialog;
    }

    @Override
    public Fragment getItem(int position) {
        // valueAt works by position, not renderer index, so gaps in the keys do not leave empty
        // pages.
        return dialog.rendererFragments.valueAt(position);
    }

    @Override
    public int getCount() {
        return dialog.rendererFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Resources resources = dialog.getResources();
        int trackType = dialog.rendererTypes.get(position);
        String title;
        switch (trackType) {
            case TRACK_TYPE_VIDEO:
                title = resources.getString(R.string.exo_track_selection_title_video);
                break;
            case TRACK_TYPE_AUDIO:
                title = resources.getString(R.string.exo_track_selection_title_audio);
                break;
            case TRACK_TYPE_TEXT:
                title = resources.getString(R.string.exo_track_selection_title_text);
                break;
            default:
                // Only video, audio and text types have titles, and any other type throws. As
                // newInstance fills it, the list holds only video types.
                throw new IllegalArgumentException();
        }
        return title;
    }
}
