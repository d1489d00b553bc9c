/*
 * View holder for the channel player item. It keeps the item's player view and, as a side effect,
 * hands the item's constraint layout to the adapter.
 */
package app.player;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.evvolin.livemidroll.R;

public final class ChannelViewHolder extends RecyclerView.ViewHolder {

  public final PlayerView playerView;

  public ChannelViewHolder(ChannelPlayerAdapter adapter, @NonNull View itemView) {
    super(itemView);
    playerView = itemView.findViewById(R.id.vid_player_view);
    // Each new holder overwrites the adapter's container, so the adapter sizes the most recently
    // created item.
    adapter.container = itemView.findViewById(R.id.constraintLayout);
  }
}
