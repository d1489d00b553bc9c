/*
 * On construction, puts the given activity into picture-in-picture mode if it is not already in
 * it. This happens only on API 24 or later, when the device reports the feature. The context must
 * be an Activity; a failed cast or entry is caught and printed.
 */
package app.pip;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

public final class PipModeEnabler {
    public PipModeEnabler(Context context) {
        final int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.N
                && context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        ) {
            try {
                if (!((Activity) context).isInPictureInPictureMode()) {
                    if (sdkInt >= Build.VERSION_CODES.O) {
                        ((Activity) context).enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
                    } else {
                        ((Activity) context).enterPictureInPictureMode();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // new Handler() binds to the calling thread's Looper, so this constructor must run on
            // a thread that has one, such as the main thread.
            new Handler().postDelayed(new PipExitDelayTask(),3000);
        }
    }
}
