/*
 * Supplies pages and tab titles for TrackSelectionDialog's ViewPager. Position n shows the
 * fragment stored under the nth entry of the dialog's trackTypes, so pages follow that list's
 * order of video, audio, then text, skipping absent types.
 */
package app.trackselection;

import static com.google.android.exoplayer2.C.TRACK_TYPE_AUDIO;
import static com.google.android.exoplayer2.C.TRACK_TYPE_TEXT;
import static com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.exoplayer2.C;
import com.evvolin.livemidroll.R;

public final class TrackPagerAdapter extends FragmentPagerAdapter {

    public final TrackSelectionDialog dialog;

    public TrackPagerAdapter(TrackSelectionDialog dialog, FragmentManager fragmentManager) {
        // Only the current page reaches RESUMED; the other pages stay at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.dialog = dialog;
    }

    @Override
    public Fragment getItem(int index) {
        // Looks the page up by track type, not by position. The dialog adds each type to both
        // collections together, so every listed type has a fragment.
        return dialog.pageFragments.get(dialog.trackTypes.get(index));
    }

    @Override
    public int getCount() {
        // One page per track type that has tracks.
        return dialog.trackTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Resources resources = dialog.getResources();
        @C.TrackType int trackType = dialog.trackTypes.get(position);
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
                // A type other than video, audio or text throws IllegalArgumentException.
                throw new IllegalArgumentException();
        }
        return title;
    }
}
