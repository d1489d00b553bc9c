// Stand-in for ExoPlayer 2 (no registry reachable here serves it): the player builds no renderers.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
