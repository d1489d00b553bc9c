/*
 * RecyclerView adapter that always shows one live channel player item. Creating a view holder
 * stores the item's layout container on the adapter. Binding then builds a fresh LivePlayerManager
 * for the holder's player view, sizes the container to a share of screen height, closes any
 * full-screen dialog and installs a logging listener.
 */
package app.player;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evvolin.livemidroll.R;
import com.evvolin.livemidroll.Util;
import com.evvolin.livemidroll.evvolinPlayerManager.LivePlayerManager;

public final class ChannelPlayerAdapter extends RecyclerView.Adapter {

  public final Activity activity;
  public final String channelId;
  public final LayoutInflater inflater;
  /**
   * Set by ChannelViewHolder's constructor, so it stays null until the first holder exists;
   * onBindViewHolder relies on that order.
   */
  public ConstraintLayout container;

  /**
   * Replaced with a new instance on every bind.
   */
  public LivePlayerManager playerManager;

  public ChannelPlayerAdapter(Activity activity, String channelId) {
    inflater = LayoutInflater.from(activity);
    this.activity = activity;
    this.channelId = channelId;
  }

  @Override
  public int getItemCount() {
    return 1;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only ever returns ChannelViewHolder.
    ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
    playerManager = new LivePlayerManager(activity, channelHolder.playerView, channelId);

    // For Player View height
    ConstraintLayout.LayoutParams params =
            (ConstraintLayout.LayoutParams) container.getLayoutParams();
    // This is 28% of display height, truncated, and is used for both height and max height. For
    // example, a 2000-pixel display gives 560 pixels.
    params.height = (int) (Util.getDisplayMetrics(activity).heightPixels * 0.28);
    container.setLayoutParams(params);
    container.setMaxHeight((int) (Util.getDisplayMetrics(activity).heightPixels * 0.28));

    try {
      if (playerManager != null) {

        if (playerManager.playerView != null && playerManager.activity != null) {
          // Uses the manager's own activity, player view and overlay frame, so it runs on each
          // bind that has both set.
          playerManager.closeFullscreenDialog(
                  playerManager.activity, playerManager.playerView, playerManager.playerView.getOverlayFrameLayout());

          try {
            if (playerManager.webViewLayoutParams != null) {
              // The web view gets 32% of display height, e.g. 640 of 2000 pixels. Its failure is
              // caught separately so it cannot skip the outer handling.
              playerManager.webViewLayoutParams.height =
                      (int) (Util.getDisplayMetrics(playerManager.activity).heightPixels * 0.32);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    if (playerManager != null) {
      // The listener field is static, so this logging listener applies to every LivePlayerManager,
      // not only this item's.
      LivePlayerManager.listener = new DebugPlayerListener();
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View itemView = inflater.inflate(R.layout.item_adapter, parent, false);
    return new ChannelViewHolder(this, itemView);
  }
}
