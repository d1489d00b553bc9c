package cast;

import android.net.Uri;

/**
 * One item to hand to a cast receiver: the stream, its title and its MIME type.
 */
public final class CastMediaInfo {
    public final Uri uri;
    public final String title;
    public final String mimeType;

    public CastMediaInfo(Uri uri, String title, String mimeType) {
        this.uri = uri;
        this.title = title;
        this.mimeType = mimeType;
    }
}
