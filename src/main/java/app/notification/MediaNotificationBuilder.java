/*
 * Posts a media-style notification for audio playback as a side effect of construction. The
 * constructor builds a notification with a title, one play/pause action and a delete intent, links
 * it to a static media session, and posts it under id 0. Both intents are broadcasts to
 * NotificationActionServices, told apart by their action strings. Any exception inside the build
 * is logged and swallowed, so a failed build posts nothing.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.R;
import com.evvolin.livemidroll.notification.NotificationActionServices;

public final class MediaNotificationBuilder{
    /** One session for every build: its token and the metadata below are all the notification uses. */
    private static MediaSessionCompat mediaSession;

    /**
     * isPlaying must not be null, because it is unboxed before the try block and a
     * NullPointerException there would not be caught.
     */
    public MediaNotificationBuilder(Context context, NotificationManager notificationManager, String title, Boolean isPlaying) {
        int smallIcon;
        // The icon shows what a tap would do: pause while playing, play while stopped. The label
        // stays "Play" in both cases.
        if (isPlaying)
            smallIcon = R.drawable.ic_media_pause_light;
        else
            smallIcon = R.drawable.ic_media_play_light;
        try {
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_audiotrack_light);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext(),
                    EvvolinConstants.CHANNEL_ID_EVVOLIN);

            // Created on the first build, on the application context, and kept for later ones.
            if (mediaSession == null) {
                mediaSession = new MediaSessionCompat(context.getApplicationContext(), "Examplecast_Audio");
            }
            Intent notificationIntentPlay = new Intent(context, NotificationActionServices.class).setAction(EvvolinConstants.PLAY_ACTION);

            // Request codes 0 and 1 keep the play and delete PendingIntents distinct even though
            // both target the same receiver class. FLAG_UPDATE_CURRENT reuses a matching existing
            // intent, and FLAG_IMMUTABLE is added from API 23, where it exists.
            PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(context, 0,
                    notificationIntentPlay, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingIntentDelete = PendingIntent.getBroadcast(context, 1, new Intent(context,
                    NotificationActionServices.class).setAction(EvvolinConstants.REMOVE_ACTION), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

            // Only one action is added, so index 0 in setShowActionsInCompactView refers to the
            // play/pause action. The session token ties the media style to the shared session.
            notificationBuilder.setLargeIcon(icon)
                    .setSmallIcon(R.drawable.ic_audiotrack_light)
                    .setContentTitle(title)
                    .setContentText("Live TV")
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setShowWhen(false)
                    .setOnlyAlertOnce(true)
                    .addAction(smallIcon, "Play", pendingIntentPlay)
                    .setDeleteIntent(pendingIntentDelete)
                    .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                            .setShowActionsInCompactView(0).setMediaSession(mediaSession.getSessionToken()));
            // Keeps the session's title in step with the notification title on every build.
            mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "Examplecast")
                    .build());
            // From Android O a channel is required. The ID set here replaces the channel passed to
            // the builder, and creating a channel whose ID already exists does not add a second
            // one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "Evvolin_tech_ChannelId";
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Examplecast Audio Channel", NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
                notificationBuilder.setChannelId(CHANNEL_ID);
            }

            // The same id with no tag means each build replaces the previous notification rather
            // than adding another.
            notificationManager.notify(0, notificationBuilder.build());
        } catch (Exception e) {
            Log.e("Notification Han", e.toString());
            e.printStackTrace();
        }
    }
}
