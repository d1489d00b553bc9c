/*
 * Runs one SDK screen for a set time under Robolectric and reports what it shows. System
 * properties choose the screen, channel, stream paths and run time; the screen name picks both the
 * activity class and the extras put on the intent. After the run the visible view tree and the
 * recorded analytics events are printed, and the window is drawn into a 1280x720 PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolin.model.VODModel;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StandInServer;

/**
 * The start: does a host app's part for one screen under Robolectric. Run it with
 * mvn -B -ntp test -Pstart -Dscreen=live|vod|recycle|landscape [-Dchannel=..] [-Durl=..] [-Dvod=title|url,..] [-Dseconds=..]
 * It starts the stand-in server, points the SDK at it, launches the screen with a host's extras,
 * runs the main looper, then prints what the screen shows and saves target/screen-<screen>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "live");
        int seconds = Integer.parseInt(System.getProperty("seconds", "8"));
        StandInServer server = StandInServer.start("stubs/data");
        StandInServer.pointSdkAt(server, "demo");
        // Default channel depends on the screen: "vod" for vod, "indiatv" for recycle, "livetv"
        // for live and landscape.
        String channel = System.getProperty("channel", screen.equals("vod") ? "vod" : screen.equals("recycle") ? "indiatv" : "livetv");

        Intent intent = new Intent().putExtra("channelName", channel).putExtra("packageName", "com.evvolin.livemidroll");
        String activity;
        if (screen.equals("vod")) {
            activity = "VODFullScreenActivity";
            // Items are separated by commas and each is "title|path"; an item without "|" throws
            // at parts[1]. A path not starting with "http" gets the server's base URL, so
            // "One|streams/vod/master.m3u8" becomes title One with
            // baseUrl()+"streams/vod/master.m3u8".
            String items = System.getProperty("vod", "One|streams/vod/master.m3u8,Two|streams/vod/master.m3u8,Three|streams/vod/master.m3u8");
            ArrayList<VODModel> list = new ArrayList<>();
            for (String item : items.split(",")) {
                String[] parts = item.split("\\|");
                String url = parts[1].startsWith("http") ? parts[1] : server.baseUrl() + parts[1];
                // The fourth argument counts "1", "2", "3" in list order, taken from the list size
                // before the add.
                list.add(new VODModel(parts[0], url, "", String.valueOf(list.size() + 1)));
            }
            intent.putParcelableArrayListExtra("vodList", list);
        } else if (screen.equals("landscape")) {
            activity = "LandScapeModeActivity";
            String url = System.getProperty("url", "streams/live/master.m3u8");
            intent.putExtra("URL", url.startsWith("http") ? url : server.baseUrl() + url);
        } else if (screen.equals("recycle")) {
            activity = "RecyclePlayerActivity";
        } else {
            activity = "LiveTVFullScreenActivity";
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName("com.evvolin.activity." + activity);
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type);
        // setup() takes the activity through create, start, resume and visible before the loop
        // lets time pass.
        Activity shown = Robolectric.buildActivity(type, intent).setup().get();

        // Runs seconds*10 steps of 100 ms, 80 for the default 8; idleFor advances the paused main
        // looper and runs due tasks, while the sleep gives real time to background work such as
        // network calls.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        View root = shown.getWindow().getDecorView();
        System.out.println("== " + activity + " (" + channel + ") after " + seconds + " s");
        print(shown.findViewById(android.R.id.content), "");
        System.out.println("== analytics events received by the stand-in server");
        server.events().forEach(System.out::println);

        // Measures and lays out at exactly 1280x720 so the drawn view fills the bitmap of that
        // same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + screen + ".png");
        // Creates target/ if it does not exist yet, so the stream can open the file.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getAbsolutePath());
        server.stop();
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws for an id that has no resource entry, so the numeric id
            // is printed instead.
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String player = "";
        // Only a PlayerView holding an ExoPlayer is described; uri prints "-" when there is no
        // current item or it has no local configuration.
        if (view instanceof PlayerView && ((PlayerView) view).getPlayer() instanceof ExoPlayer) {
            ExoPlayer p = (ExoPlayer) ((PlayerView) view).getPlayer();
            player = " [player playing=" + p.isPlaying() + " position=" + p.getCurrentPosition() + "ms ad=" + p.isPlayingAd()
                    + " uri=" + (p.getCurrentMediaItem() == null || p.getCurrentMediaItem().localConfiguration == null ? "-"
                    : p.getCurrentMediaItem().localConfiguration.uri) + "]";
        }
        System.out.println(indent + view.getClass().getSimpleName() + id + text + player);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
