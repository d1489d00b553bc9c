/*
 * Turns ExoPlayer events for one live stream into flag changes on a shared PlayerManager, view
 * visibility changes, analytics events and calls on the static ExoPlayer callback. Playback state
 * changes drive the loader, the content and ad play/pause callbacks, a one-time first-play setup
 * (controller, audio focus, cast button), the start of midroll polling and the live button style.
 * Track changes report a manually chosen quality, errors retry a source error once before showing
 * an error, and timeline changes scan the HLS playlist for CUE-OUT and CUE-IN tags to start or end
 * an SCTE ad. All state lives in public fields of the manager, such as midrollStarted,
 * isLivePlayEventPassed, isPlayPassed and errorCount, so these handlers and the manager read and
 * write the same flags. Most handlers use the player given at construction, while
 * onIsPlayingChanged, onTimelineChanged and one line of onPlaybackStateChanged read the static
 * PlayerManager.player.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastState;
import com.evvolin.livemidroll.R;

import analytics.AnalyticsManager;
import app.listeners.EventNameBuilder;

import java.util.List;

/**
 * Keeps no state of its own beyond the constructor arguments; every decision reads or writes
 * public flags on playerManager.
 */
public final class PlayerManagerEventListener implements Player.Listener {
  public final PlayerManager playerManager;
  /**
   * Builds each analytics category as streamKey plus " - LIVE" and keys every
   * getAllStreamParameters lookup.
   */
  public final String streamKey;
  /**
   * May be null; onPlaybackStateChanged and onPositionDiscontinuity then call
   * resumeAfterPreRollFail instead of their play logic.
   */
  public final SimpleExoPlayer player;
  public final PlayerView playerView;
  public final Context context;

  public PlayerManagerEventListener(PlayerManager playerManager, String streamKey, SimpleExoPlayer player, PlayerView playerView, Context context) {
    this.playerManager = playerManager;
    this.streamKey = streamKey;
    this.player = player;
    this.playerView = playerView;
    this.context = context;
  }

  /**
   * Cues and timed metadata are ignored, so subtitles and ID3-style metadata trigger nothing here.
   */
  @Override
  public final void onCues(List cues) {
  }

  @Override
  public final void onMetadata(Metadata metadata) {
  }

  /**
   * Runs four stages in order: the state switch and callbacks, the first-play setup and midroll
   * polling, the live button style, and READY/BUFFERING/ENDED bookkeeping. Each of the first three
   * has its own try/catch, so a failure in one still lets the later stages run.
   */
  @Override
  public final void onPlaybackStateChanged(int playbackState) {
    Log.d(PlayerManager.TAG, "onPlayerStateChanged");
    try {
      // When no callback is registered this whole stage is skipped, including its loader hiding
      // and contentLoadTime report; the last stage still hides the loader on READY.
      if (PlayerManager.getExoPlayerCallBack()!=null){
        try {
          switch (playbackState) {
            case Player.STATE_IDLE:
              // IDLE clears the loader only while a midroll is running; otherwise the progress bar
              // keeps its current visibility.
              if (playerManager.midrollStarted) {
                playerManager.hideMidrollLoading();
                playerManager.hideLoader();
                playerManager.showBufferring = false;
              }
              break;

            case Player.STATE_BUFFERING:
              // Buffer events are not counted while isPlayerError is set; onPlayerError sets it
              // and the READY stage at the end clears it.
              if (!playerManager.isPlayerError){
                AnalyticsManager.getInstance().trackEvent(streamKey + " - LIVE", "buffer", "", 1);
              }
              // The spinner shows unless a VMAP midroll is running. For example, midrollStarted
              // true with getIsVmap true hides the loader, while midrollStarted true with no
              // stream parameters still shows it.
              if (!playerManager.midrollStarted || playerManager.getAllStreamParameters(streamKey)==null || !playerManager.getAllStreamParameters(streamKey).getIsVmap()){
                if (playerManager.progressBar!=null){
                  playerManager.progressBar.setVisibility(View.VISIBLE);
                  playerManager.showBufferring =true;
                }
              }
              else {
                playerManager.hideLoader();
                playerManager.showBufferring = false;
              }
              break;

            case Player.STATE_READY:
              playerManager.hideLoader();
              playerManager.showBufferring = false;
              // The quality icon is only ever made visible here; enableSettings false leaves its
              // visibility as it was.
              if (playerManager.getAllStreamParameters(streamKey)!=null && playerManager.getAllStreamParameters(streamKey).getEnableSettings()) {
                playerManager.mStreamQualityIcon.setVisibility(View.VISIBLE);
              }
              PlayerManager.player.getPlayWhenReady();
              // The load time is reported once per contentLoadTimePending arming, as elapsed
              // milliseconds. For example, start 5,000 and ready 7,350 reports 2,350.
              if (playerManager.contentLoadTimePending) {
                playerManager.contentLoadTimePending = false;
                long contentLoadTime = SystemClock.elapsedRealtime() - playerManager.contentLoadStartTime;
                AnalyticsManager.getInstance().trackEvent(streamKey + " - LIVE", "contentLoadTime", "", contentLoadTime);
              }
              break;
          }

          if (PlayerManager.getExoPlayerCallBack()!=null){
            // onMuteToggled fires on every state change that reaches this point, not only when the
            // volume changes.
            PlayerManager.getExoPlayerCallBack().onMuteToggled();
          }

          // onPlayerPlay fires only for READY content that is actually playing. In every other
          // state, onPlayerPause fires while no ad is playing.
          if (playbackState == Player.STATE_READY && player!=null && player.isPlaying() && !player.isPlayingAd()) {
            if (playbackState ==Player.STATE_READY) {
              playerManager.playerIsPaused = false;
              if (PlayerManager.getExoPlayerCallBack()!=null){
                PlayerManager.getExoPlayerCallBack().onPlayerPlay();
              }
            }
          }else {
            if (player!=null && !player.isPlayingAd()&& PlayerManager.getExoPlayerCallBack()!=null){
              PlayerManager.getExoPlayerCallBack().onPlayerPause();
            }
          }

          // This mirrors the block above for ads: onPlayerAdPlay fires for a playing ad in READY,
          // and onPlayerAdPause fires for an ad in any other case.
          if (player!=null && playbackState ==Player.STATE_READY && player.isPlaying() && player.isPlayingAd()) {
            if (playbackState ==Player.STATE_READY) {
              playerManager.playerIsPaused = false;
              if (PlayerManager.getExoPlayerCallBack()!=null){
                PlayerManager.getExoPlayerCallBack().onPlayerAdPlay();
              }
            }
          }
          else {
            if (player!=null && player.isPlayingAd()&& PlayerManager.getExoPlayerCallBack()!=null){
              PlayerManager.getExoPlayerCallBack().onPlayerAdPause();
            }
          }
        } catch (Exception e) {
          Log.d(PlayerManager.TAG, "onPlayerStateChanged: " + e);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // With a null player this hands off to resumeAfterPreRollFail; otherwise only content that is
    // actually playing goes on to the setup and polling checks.
    try {
      if (this.player == null) {
       playerManager.resumeAfterPreRollFail(context, streamKey);
      } else {
        try {
          if (!this.player.isPlayingAd()) {
            if (this.player.isPlaying()) {
              // isLivePlayEventPassed makes this setup run once; onPositionDiscontinuity runs a
              // similar setup, so whichever handler first sees content playing sets the flag.
              if (!playerManager.isLivePlayEventPassed) {
                if (playbackState == Player.STATE_READY) {
                  playerManager.hideLoader();
                  playerManager.showBufferring =false;
                  playerView.showController();
                  Log.d(PlayerManager.TAG, "LiveTV Play");
                  playerManager.isLivePlayEventPassed = true;
                  playerView.setUseController(true);
                  // The position at first live play is stored here; the discontinuity path does
                  // not store it.
                  playerManager.playerPositionFirstTime = this.player.getCurrentPosition();
                  playerManager.AudioFocusManagerForPip(context);
                  if (playerManager.mExoCastIcon!=null) {
                    Log.d(PlayerManager.TAG, "LiveTV Play mExoCastIcon");
                    CastButtonFactory.setUpMediaRouteButton(context, playerManager.mExoCastIcon);
                    if (playerManager.mCastContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
                      // Cast devices found
                      playerManager.mExoCastIcon.setVisibility(View.VISIBLE);
                      Log.d(PlayerManager.TAG, "LiveTV Play mExoCastIcon"+  playerManager.mCastContext.getCastState() );
                    }

                    // A new cast state listener is added each time this branch runs. This one only
                    // shows the icon, while the one in onPositionDiscontinuity also hides it.
                    playerManager.mCastContext.addCastStateListener(state -> {
                      // If the state is different than NO_DEVICES_AVAILABLE
                      if (state != CastState.NO_DEVICES_AVAILABLE) {
                        if (playerManager.mExoCastIcon != null)
                          playerManager.mExoCastIcon.setVisibility(View.VISIBLE);
                      }

                    });
                  }
                }

              }

              // Polling starts only for READY, playing content with prerolls and ads enabled, no
              // midroll running, stream parameters present with midroll adtags allowed, polling
              // not yet started and playerIsPaused false; the value 15000 is passed on to
              // startPollingForMidroll.
              if (playbackState == Player.STATE_READY ) {
                if (!playerManager.disablePreroll && !playerManager.disableAds ) {
                  if (!playerManager.midrollStarted) {
                    if(playerManager.getAllStreamParameters(streamKey)!=null) {
                      if (!playerManager.getAllStreamParameters(streamKey).getDisableMidrollAdtags()) {
                        if (!playerManager.pollingStarted) {
                          if (!playerManager.playerIsPaused) {
                            playerManager.startPollingForMidroll(player, streamKey, 15000);
                          }
                        }
                      }
                    }
                  }
                }
              }
            }

          }
        } catch (Exception e) {
          Log.e(PlayerManager.TAG, "onPlayerStateChanged: " + e);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Runs on every state change, whatever the two guarded stages above did.
    playerManager.updateButtonVisibility();
    try {
      if (playerManager.liveButton != null) {
          // isPlayerLive picks the style: the red circle drawable with "#FFFFFF" text when live,
          // and the grey circle with "#B6B6B6" text otherwise.
          if (playerManager.isPlayerLive(player)) {


            playerManager.liveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.evvolin_red_circle, 0, 0, 0);
            playerManager.liveButton.setTextColor(Color.parseColor("#FFFFFF"));
          } else {

            playerManager.liveButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.evvolin_grey_circle, 0, 0, 0);
            playerManager.liveButton.setTextColor(Color.parseColor("#B6B6B6"));

          }


      }
    }catch (Exception e){
      e.printStackTrace();
    }

    // READY clears isPause, BUFFERING sets it and ENDED clears it below, so isPause is true only
    // while the last state seen was BUFFERING.
    if (playbackState == Player.STATE_READY) {
      playerManager.hideLoader();
     if (playerManager.progressBar!=null){
       if (playerManager.progressBar.isShown()){
         playerManager.hideLoader();
       }
     }
      if (playerManager.isPause) {
        playerManager.isPause = false;

      }

      // isPlayPassed makes the play and contentStart events fire once, at the first READY that is
      // not an ad; a READY during an ad leaves it false, so the next content READY reports.
      if (!playerManager.isPlayPassed) {
        if (!player.isPlayingAd()) {
          playerManager.isPlayPassed = true;
          playerManager.isContentPlay=true;
          if (playerManager.customPlayerLiveListener!=null){
            playerManager.customPlayerLiveListener.notifyPlay();
            playerManager.customPlayerLiveListener.contentStart();
          }

          // play and contentStart go through trackEvent, and contentStart is also passed to
          // sendEvent, so it is reported by both calls.
          AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), streamKey, " - LIVE"), "play", "", 1);
          AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), streamKey, " - LIVE"), "contentStart", "", 1);
          AnalyticsManager.getInstance().sendEvent(EventNameBuilder.build(new StringBuilder(), streamKey, " - LIVE"), "contentStart", "", 1);
        }

      }

      // After an error, the first READY clears isPlayerError and calls
      // incrementTotalLiveWatchDuration, pairing with onPlayerError removing the handlerTotalLive
      // callbacks.
      if (playerManager.isPlayerError) {
        playerManager.isPlayerError = false;
        playerManager.incrementTotalLiveWatchDuration(streamKey);

      }
    }

    if (playbackState == Player.STATE_BUFFERING) {
      playerManager.isPause = true;
    }
    if (playbackState == Player.STATE_ENDED){
      playerManager.isPause=false;
    }
  }
  /**
   * Reports quality only when qualityLevelClic is set, using the first selected track of the first
   * video group, then clears the flag so one manual choice gives one set of three events. For
   * example, picking a 720-line rendition tracks 720 for qualityLevel and qualityLevelManual and 1
   * for qualitySwitchCount.
   */
  @Override
  public void onTracksChanged(Tracks trackGroups) {
    Player.Listener.super.onTracksChanged(trackGroups);
    Tracks currentTracks = player.getCurrentTracks();
    Tracks.Group trackGroup = null;
    for (int i=0; i<currentTracks.getGroups().size(); i++) {
      Tracks.Group g = currentTracks.getGroups().get(i);
      if (g.getType() == C.TRACK_TYPE_VIDEO) {
        trackGroup = g;
        break;
      }
    }
    // With no video group, such as an audio-only selection, nothing is reported and
    // qualityLevelClic stays set for a later call.
    if (null == trackGroup) {
      return;
    }
    for (int i = 0; i < trackGroup.length; i++) {
      if (trackGroup.isTrackSelected(i)) {
        final Format track = trackGroup.getTrackFormat(i);
        if (playerManager.qualityLevelClic){
          AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), streamKey, " - LIVE"), "qualityLevel", "", track.height);
          AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), streamKey, " - LIVE"), "qualityLevelManual", "", track.height);
          AnalyticsManager.getInstance().trackEvent(EventNameBuilder.build(new StringBuilder(), streamKey, " - LIVE"), "qualitySwitchCount", "", 1);
          playerManager.qualityLevelClic = false;
        }

        // Stops at the first selected track, so each call reports at most once.
        return;
      }
    }
  }

  /**
   * isContentPlay follows only whether the static player is in an ad, whatever the value of
   * isPlaying; updateplaybackLogo runs first on every change.
   */
  @Override
  public void onIsPlayingChanged(boolean isPlaying) {
    Player.Listener.super.onIsPlayingChanged(isPlaying);
    playerManager.updateplaybackLogo();

    if (PlayerManager.player.isPlayingAd()){
      playerManager.isContentPlay=false;
      }else {
        playerManager.isContentPlay=true;
      }

  }

  /**
   * Repeats the one-time live play setup without requiring READY, so a position jump that lands in
   * playing content can complete it. Unlike the state handler, it does not store
   * playerPositionFirstTime or start midroll polling.
   */
  @Override
  public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    Log.d(PlayerManager.TAG, "inside onPositionDiscontinuity and isLivePlaying: "+playerManager.isLivePlaying);
    playerManager.updateplaybackLogo();
    try {
      if (this.player == null) {
       playerManager.resumeAfterPreRollFail(context, streamKey);
      } else {
        if (!this.player.isPlayingAd()) {
          if (this.player.isPlaying()) {
            if (!playerManager.isLivePlayEventPassed) {
              playerManager.hideLoader();
              playerManager.showBufferring =false;
              Log.d(PlayerManager.TAG, "LiveTV Play");
              playerManager.isLivePlayEventPassed=true;
              playerView.setUseController(true);
              playerManager.AudioFocusManagerForPip(context);
              playerView.showController();
              if (playerManager.mExoCastIcon!=null) {
                CastButtonFactory.setUpMediaRouteButton(context,playerManager.mExoCastIcon);
                if (playerManager.mCastContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
                  // Cast devices found
                  playerManager.mExoCastIcon.setVisibility(View.VISIBLE);
                }

                // This listener shows the icon when devices appear and hides it when none are
                // available.
                playerManager.mCastContext.addCastStateListener(state -> {
                  // If the state is different than NO_DEVICES_AVAILABLE
                  if (state != CastState.NO_DEVICES_AVAILABLE) {
                    if (playerManager.mExoCastIcon != null)
                      playerManager.mExoCastIcon.setVisibility(View.VISIBLE);
                  }else{
                    if (playerManager.mExoCastIcon != null)
                      playerManager.mExoCastIcon.setVisibility(View.GONE);
                  }

                });
              }
            }

          }

        }
      }
    }catch (Exception e){
      e.printStackTrace();
    }


  }


  /**
   * A source error is retried once through resumeContent before an error is shown; every other
   * error shows an error at once.
   */
  @Override
  public void onPlayerError(PlaybackException error) {
    try {
      Log.d(PlayerManager.TAG, "error.type: " + error.getErrorCodeName() + " with message: " + error.getMessage());
      // isPlayerError is set only when handlerTotalLive exists, and its pending callbacks and
      // messages are removed; incrementTotalLiveWatchDuration is called again on the retry path
      // and on the next READY.
      if (playerManager.handlerTotalLive != null) {
        playerManager.isPlayerError = true;
        playerManager.handlerTotalLive.removeCallbacksAndMessages(null);
      }
      if (playerManager.isRetry) {
        playerManager.isRetry = false;
      }

      String errorMessage;

      // The branch is chosen by comparing the message text "Source error" while ignoring case, not
      // by errorCode.
      if (error.getMessage().equalsIgnoreCase("Source error")) {
        // isPlayerSourceError gates the analytics, so the source error is reported only while that
        // flag is set, and reporting clears it.
        if (playerManager.isPlayerSourceError) {
          playerManager.isPlayerSourceError = false;
          AnalyticsManager.getInstance().trackEvent(streamKey + " - LIVE", "playerError", error.getMessage(), error.errorCode);
          AnalyticsManager.getInstance().sendEvent(streamKey + " - LIVE", "playerError", error.getMessage(), error.errorCode);

        }
        // errorCount alternates: count 1 resumes content and returns, and count 2 resets to 0 and
        // shows the error. For example, four source errors in a row give retry, error, retry,
        // error.
        playerManager. errorCount++;
        if ( playerManager.errorCount < 2) {
          playerManager.resumeContent(streamKey);
          playerManager.incrementTotalLiveWatchDuration(streamKey);
          return;
        } else {
          playerManager.errorCount = 0;
          // A non-empty configured message gets "\n(TYPE_SOURCE)" appended; a missing or empty one
          // makes showError receive an empty string.
          if (playerManager.getAllStreamParameters(streamKey)!=null && playerManager.getAllStreamParameters(streamKey).getPlayerErrorMessage()!=null && !playerManager.getAllStreamParameters(streamKey).getPlayerErrorMessage().isEmpty()) {
            errorMessage = playerManager.getAllStreamParameters(streamKey).getPlayerErrorMessage() + "\n(TYPE_SOURCE)";
            playerManager.showError(context, playerView, streamKey, errorMessage);
          } else {
            errorMessage = "";
            playerManager.showError(context, playerView, streamKey, errorMessage);
          }
        }
      } else {

        // Each listed code shows the same configured message with the TYPE_SOURCE suffix and
        // differs only in its log text; BEHIND_LIVE_WINDOW and unlisted codes always pass an empty
        // message.
        switch (error.errorCode) {
          case PlaybackException.ERROR_CODE_UNSPECIFIED:
            Log.d(PlayerManager.TAG, "TYPE_UNSPECIFIED: " + error.getLocalizedMessage());
            if (playerManager.getAllStreamParameters(streamKey)!=null && playerManager.getAllStreamParameters(streamKey).getPlayerErrorMessage()!=null && !playerManager.getAllStreamParameters(streamKey).getPlayerErrorMessage().isEmpty()) {
              errorMessage = playerManager.getAllStreamParameters(streamKey).getPlayerErrorMessage() + "\n(TYPE_SOURCE)";
              playerManager.showError(context, playerView, streamKey, errorMessage);
            } else {
              errorMessage = "";
              playerManager.showError(context, playerView, streamKey, errorMessage);
            }
            break;

          case PlaybackException.ERROR_CODE_REMOTE_ERROR:
            Log.d(PlayerManager.TAG, "TYPE_REMOTE: " + error.getLocalizedMessage());
            if (playerManager.getAllStreamParameters(streamKey)!=null && playerManager.getAllStreamParameters(streamKey).getPlayerErrorMessage()!=null && !playerManager.getAllStreamParameters(streamKey).getPlayerErrorMessage().isEmpty()) {
              errorMessage = playerManager.getAllStreamParameters(streamKey).getPlayerErrorMessage() + "\n(TYPE_SOURCE)";
              playerManager.showError(context, playerView, streamKey, errorMessage);
            } else {
              errorMessage = "";
              playerManager.showError(context, playerView, streamKey, errorMessage);
            }
            break;
          case PlaybackException.ERROR_CODE_TIMEOUT:
            Log.d(PlayerManager.TAG, "TYPE_TIMEOUT: " + error.getLocalizedMessage());
            if (playerManager.getAllStreamParameters(streamKey)!=null && playerManager.getAllStreamParameters(streamKey).getPlayerErrorMessage()!=null && !playerManager.getAllStreamParameters(streamKey).getPlayerErrorMessage().isEmpty()) {
              errorMessage = playerManager.getAllStreamParameters(streamKey).getPlayerErrorMessage() + "\n(TYPE_SOURCE)";
              playerManager.showError(context, playerView, streamKey, errorMessage);
            } else {
              errorMessage = "";
              playerManager.showError(context, playerView, streamKey, errorMessage);
            }
            break;
          case PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE:
            Log.d(PlayerManager.TAG, "TYPE_SOURCE: " + error.getLocalizedMessage());
            if (playerManager.getAllStreamParameters(streamKey)!=null && playerManager.getAllStreamParameters(streamKey).getPlayerErrorMessage()!=null && !playerManager.getAllStreamParameters(streamKey).getPlayerErrorMessage().isEmpty()) {
              errorMessage = playerManager.getAllStreamParameters(streamKey).getPlayerErrorMessage() + "\n(TYPE_SOURCE)";
              playerManager.showError(context, playerView, streamKey, errorMessage);
            } else {
              errorMessage = "";
              playerManager.showError(context, playerView, streamKey, errorMessage);
            }
            break;
          case PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS:
            Log.d(PlayerManager.TAG, "TYPE_BAD_HTTP_STATUS: " + error.getLocalizedMessage());
            if (playerManager.getAllStreamParameters(streamKey)!=null && playerManager.getAllStreamParameters(streamKey).getPlayerErrorMessage()!=null && !playerManager.getAllStreamParameters(streamKey).getPlayerErrorMessage().isEmpty()) {
              errorMessage = playerManager.getAllStreamParameters(streamKey).getPlayerErrorMessage() + "\n(TYPE_SOURCE)";
              playerManager.showError(context, playerView, streamKey, errorMessage);
            } else {
              errorMessage = "";
              playerManager.showError(context, playerView, streamKey, errorMessage);
            }
            break;
          case PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW:
          default:
            Log.d(PlayerManager.TAG, "Some Error with Player " + error.getMessage());
            playerManager.showError(context, playerView, streamKey, "");
            break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Acts only when isSCTEStared is set, a manifest is present, stream parameters exist and
   * enableMidrollVia contains "scte35"; the manifest is then cast to HlsManifest.
   */
  @Override
  public void onTimelineChanged(Timeline timeline, int reason) {
    try {
      Log.i("isSCTEStared", playerManager.isSCTEStared + "");
      if (playerManager.isSCTEStared) {
        Object currentManifest = PlayerManager.player.getCurrentManifest();
        if (currentManifest == null) {
          return;
        }
        if(playerManager. getAllStreamParameters(streamKey)==null) {
          return;
        }
        if (playerManager.getAllStreamParameters(streamKey).getEnableMidrollVia().contains("scte35")) {
          HlsManifest manifest = (HlsManifest) currentManifest;
          // Looks for the first segment starting after the playback position. The position in
          // milliseconds is multiplied by 1000 to compare it with relativeStartTimeUs, so a
          // position of 12,000 ms is compared against 12,000,000 µs.
          for (int i = 0; i < manifest.mediaPlaylist.segments.size(); i++) {
            try {
              if (manifest.mediaPlaylist.segments.get(i).relativeStartTimeUs  > PlayerManager.player.getCurrentPosition()*1000) {

                // Detection reads the text of the whole playlist tag list, so a CUE-OUT or CUE-IN
                // anywhere in the playlist counts, not just at this segment.
                boolean isCueOut = manifest.mediaPlaylist.tags.toString().contains("CUE-OUT");
                boolean isCueIn = manifest.mediaPlaylist.tags.toString().contains("CUE-IN");
                Log.i("isCueOut", isCueOut + "");
                Log.i("isCueIn", isCueIn + "");
                // With only CUE-OUT, ad_scte is sent once the segment before the upcoming one
                // starts at or after the cue-out segment, unless a positive cueInPos has also been
                // reached. For example, with cueOutPos 3 and segment i-1 starting at or after
                // segment 3, the ad starts.
                if (isCueOut && !isCueIn) {
                  int cueOutPos = playerManager.getCueOutPos(manifest.mediaPlaylist);
                  int cueInPos = playerManager.getCueInPos(manifest.mediaPlaylist);
                  Log.i("cueOutPos1", cueOutPos + "");
                  Log.i("cueInPos1", cueInPos + "");
                  if (manifest.mediaPlaylist.segments.get(i - 1).relativeStartTimeUs >= manifest.mediaPlaylist.segments.get(cueOutPos).relativeStartTimeUs) {
                    if (cueInPos > 0 && manifest.mediaPlaylist.segments.get(i - 1).relativeStartTimeUs >= manifest.mediaPlaylist.segments.get(cueInPos).relativeStartTimeUs) {
                      return;
                    }
                    playerManager.processResponse("ad_scte", PlayerManager.player, streamKey);
                  }
                } else if (!isCueOut && isCueIn) {
                  playerManager.processResponse("s=ad_e", PlayerManager.player, streamKey);
                } else {
                  if (!isCueIn) {
                    return;
                  }
                  playerManager.processResponse("s=ad_e", PlayerManager.player, streamKey);
                }

                // Only the first upcoming segment is examined, and the scan ends here.
                return;
              }else{
                // Segments at or before the position can end a showing SCTE ad when a CUE-IN tag
                // exists, so one scan may send s=ad_e for several segments.
                if (playerManager.isSCTEShowing) {
                  if (manifest.mediaPlaylist.tags.toString().contains("CUE-IN")) {
                    playerManager.processResponse("s=ad_e", PlayerManager.player, streamKey);
                  }

                }
              }

            }catch (Exception e){
              // Any exception while examining a segment sends s=ad_e, and the loop goes on to the
              // next segment.
              e.printStackTrace();
              playerManager.processResponse("s=ad_e", PlayerManager.player, streamKey);

            }
          }
        }
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }
}
