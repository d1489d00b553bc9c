package cast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;

/**
 * Turns a CastMediaInfo into the MediaInfo a cast MediaQueueItem is built from.
 */
public final class CastMediaItemConverter {

    public static MediaInfo getCastMediaItem(CastMediaInfo item) {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, item.title);
        return new MediaInfo.Builder(item.uri.toString())
                .setContentType(item.mimeType)
                .setMetadata(metadata)
                .build();
    }
}
