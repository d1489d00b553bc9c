/*
 * Central analytics sink for the player. init wires a Google Analytics tracker, Firebase Analytics
 * and the user and session preference stores. sendEvent and logEvent then mirror events to both
 * libraries. trackEvent makes sure a session id exists before sendAnalytics turns the event name
 * into a type, a source and a numeric id, then sends them with global player state to the
 * analytics API through Retrofit. The static constants fields, such as session id, request id and
 * content info, are shared with SessionPrefs and RequestIdCallback. All send methods need init to
 * have run first, since tracker, firebaseAnalytics and userPrefs stay null until then.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.analytics.ApiService;
import com.evvolin.livemidroll.analytics.RetrofitClient;
import com.evvolin.model.analytics.VDAnalytics;

import java.util.UUID;

import retrofit2.Call;

public final class AnalyticsManager {
    /**
     * Also used by AnalyticsCallback and RequestIdCallback, so all analytics logs share one tag.
     */
    public static final String logTag = AnalyticsManager.class.getSimpleName()+"PD--";
    /**
     * Created eagerly. getInstance recreates it only if it has been set to null, and init replaces
     * it with whichever object init is called on.
     */
    public static AnalyticsManager instance = new AnalyticsManager();
    public GoogleAnalytics googleAnalytics;
    public Tracker tracker;
    public FirebaseAnalytics firebaseAnalytics;
    public Context context;
    /**
     * Replaced by RequestIdCallback on a successful request-id response, so the manager and
     * callback read the same store.
     */
    public UserPrefs userPrefs;
    public SessionPrefs sessionPrefs;

    public static AnalyticsManager getInstance() {
        if (instance == null)
            instance = new AnalyticsManager();
        return instance;
    }

    /**
     * The id selects a channel entry whose GA property id builds the tracker. If newChannelMap.get
     * returns null, the chained call throws NullPointerException before any field is set.
     */
    public void init(Context context, String id) {
        instance = this;
        googleAnalytics = GoogleAnalytics.getInstance(context);
        // Creates the tracker at most once per instance. A later init with another id keeps the
        // first channel's tracker, while the Firebase and preference fields below are rebuilt on
        // every call.
        synchronized (this) {
            if (tracker == null) {
                tracker = googleAnalytics.newTracker(EvvolinConstants.newChannelMap.get(id).getGaAnalyticsId());
                // The local dispatch period is in seconds, so queued GA hits are flushed every
                // 1800 s, that is 30 minutes.
                googleAnalytics.setLocalDispatchPeriod(1800);
                tracker.enableExceptionReporting(true);
                tracker.enableAutoActivityTracking(true);
            }
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        this.context = context;
        userPrefs = new UserPrefs(context);
        sessionPrefs = new SessionPrefs(context);
    }

    //GA events
    public void sendEvent(String channelName, String eventAction, String eventName, long eventValue) {
        if (!EvvolinConstants.firebaseEnable) {
            Log.d(logTag, "sendGAEvent :  category : " + channelName + ", action : " + eventAction + ", label : " + eventName + ", value :  " + eventValue);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(channelName)
                    .setAction(eventAction)
                    .setLabel(eventName)
                    .setValue(eventValue)
                    .build());

            Bundle params = new Bundle();
            params.putString("vgr_event_category", channelName);
            params.putString("vgr_event_name", eventAction);
            params.putString("vgr_event_label", eventName);
            params.putLong("vgr_event_value", eventValue);
            firebaseAnalytics.logEvent(eventAction, params);
            // Firebase attaches default parameters to later logged events too, so these four
            // values carry over until the next sendEvent replaces them.
            firebaseAnalytics.setDefaultEventParameters(params);
        }
    }

    // Player analytics events, sent to the analytics API
    public void trackEvent(String channelName, String eventName, String errorMessage, long eventValue) {

        try {
            String contentTypeValue = "";

            if (channelName.contains("LIVE")) {
                contentTypeValue = "app_live";
            } else if (channelName.contains("VOD")) {
                contentTypeValue = "app_vod";
            }

            // getSessionData returns null when no session is stored or when it is older than one
            // hour; in the second case it also blanks SESSION_ID and deletes the stored data. With
            // a null result both halves of the condition hold, so a fresh UUID session id is
            // generated.
            if ((EvvolinConstants.SESSION_ID.isEmpty() || ((userPrefs.prefs.getString("user_id", null) == null) || (sessionPrefs.getSessionData() == null))) &&
                    (EvvolinConstants.SESSION_ID == "" || (sessionPrefs.getSessionData() == null))) {

                EvvolinConstants.SESSION_ID = UUID.randomUUID().toString();
                // A new SessionPrefs is built and the id is saved when no live session is stored.
                // Saving stamps the current time, so the session expires one hour after this save;
                // later events do not extend it.
                sessionPrefs = new SessionPrefs(context);
                if (sessionPrefs.getSessionData() == null || sessionPrefs.getSessionData() == "")
                    sessionPrefs.saveSessionData(EvvolinConstants.SESSION_ID);
            }

            // Any exception thrown synchronously here or above, for example from a null userPrefs
            // before init, is caught below and only logged.
            sendAnalytics(contentTypeValue, eventName, errorMessage, eventValue);

        } catch (Exception e) {
            Log.e("GA Exception Event", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Classifies by substring tests run in order, each later match overwriting the earlier one.
     * For example, "adPaused" is click and ads (contains is case-sensitive, so "pause" does not
     * match). "playerError" matches "play" first and ends as error from player.
     * "qualityLevelManual" passes views, then click. Names matching nothing keep empty strings and
     * eventId 0.
     */
    public void sendAnalytics(String contentTypeValue, String eventNameValue, String errMessage, long value) {

        String eventSource = "";
        String eventType = "";
        String errMsg = "";
        String error = "";
        // Stays 0 unless the name is one of the valued events below.
        Integer eventId = 0;


        // Find event type
        if (eventNameValue.contains("adImpression") || eventNameValue.contains("adBlock") || eventNameValue.contains("adRequest")) {
            eventType = "imp";
        }

        if (eventNameValue.contains("adBuffer") || eventNameValue.contains("buffer") || eventNameValue.contains("firstQuartile") || eventNameValue.contains("midpoint") ||
                eventNameValue.contains("thirdQuartile") || eventNameValue.contains("adComplete") || eventNameValue.contains("contentStart") || eventNameValue.contains("adStart") ||
                eventNameValue.equalsIgnoreCase("playerLoadTime") || eventNameValue.contains("contentLoadTime") || eventNameValue.contains("qualitySwitchCount") || eventNameValue.contains("qualityLevel")
                || eventNameValue.contains("videoWatchPercent25") || eventNameValue.contains("videoWatchPercent50") || eventNameValue.contains("videoWatchPercent75")
                || eventNameValue.contains("videoWatchPercent90") || eventNameValue.contains("totalWatchDurationSecs") || eventNameValue.contains("totalLiveWatchDurationSecs")
                || eventNameValue.contains("videoComplete") | eventNameValue.contains("play")) {
            eventType = "views";
        }

        if (eventNameValue.contains("adSkip") || eventNameValue.contains("adPaused") || eventNameValue.contains("adResumed") || eventNameValue.contains("adClick") ||
                eventNameValue.contains("resume") || eventNameValue.contains("pause") || eventNameValue.contains("fullScreen") || eventNameValue.contains("forward") ||
                eventNameValue.contains("rewind") || eventNameValue.contains("seekEnd") || eventNameValue.contains("seekBackward") || eventNameValue.contains("seekForward") ||
                eventNameValue.contains("seek") || eventNameValue.contains("qualityLevelManual")) {
            eventType = "click";
        }

        // Error events are the only ones that carry the caller's message, and it is sent in two
        // fields.
        if (eventNameValue.contains("playerError") || eventNameValue.contains("adError")) {
            errMsg = errMessage;
            error = errMessage;
            eventType = "error";

        }

        // Find event Source
        if (eventNameValue.contains("adBuffer") || eventNameValue.contains("firstQuartile") || eventNameValue.contains("midpoint") ||
                eventNameValue.contains("thirdQuartile") || eventNameValue.contains("adRequest") || eventNameValue.contains("adStart") ||
                eventNameValue.contains("adComplete") || eventNameValue.contains("adResumed") || eventNameValue.contains("adPaused") ||
                eventNameValue.contains("adError") || eventNameValue.contains("adImpression") || eventNameValue.contains("adSkip") ||
                eventNameValue.contains("adClick")) {
            eventSource = "ads";
        }

        if (eventNameValue.equalsIgnoreCase("playerLoadTime") || eventNameValue.contains("contentLoadTime") || eventNameValue.contains("forward") ||
                eventNameValue.contains("rewind") || eventNameValue.contains("seekBackward") || eventNameValue.contains("seekForward") ||
                eventNameValue.contains("qualityLevelManual") || eventNameValue.contains("seekDuration") || eventNameValue.contains("seek") ||
                eventNameValue.contains("qualitySwitchCount") || eventNameValue.contains("qualityLevel") || eventNameValue.contains("videoWatchPercent25") ||
                eventNameValue.contains("videoWatchPercent50") || eventNameValue.contains("videoWatchPercent75") || eventNameValue.contains("videoWatchPercent90") ||
                eventNameValue.contains("totalWatchDurationSecs") || eventNameValue.contains("videoComplete") || eventNameValue.equalsIgnoreCase("playerLoad") ||
                eventNameValue.contains("buffer") || eventNameValue.contains("totalLiveWatchDurationSecs") || eventNameValue.contains("resume") ||
                eventNameValue.contains("fullScreen") || eventNameValue.contains("play") || eventNameValue.contains("pause") || eventNameValue.contains("contentStart") ||
                eventNameValue.contains("playerError")) {
            eventSource = "player";
        }


        // Event Value
        if (eventNameValue.equalsIgnoreCase("playerLoadTime") || eventNameValue.contains("contentLoadTime") || eventNameValue.contains("totalLiveWatchDurationSecs") || eventNameValue.contains("totalWatchDurationSecs")) {
            // The cast keeps only the low 32 bits of the long, so values above Integer.MAX_VALUE
            // wrap around.
            eventId = (int) value;
        }
        if (eventNameValue.contains("seekDuration")) {
            eventId = (int) value;
        }

        if (eventNameValue.equalsIgnoreCase("qualityLevel") || eventNameValue.contains("seekEnd") || eventNameValue.equalsIgnoreCase("qualityLevelManual")) {
            eventId = (int) value;
        }

        // This override runs after classification. "playerLoad" first becomes views, because it
        // contains "play", and is then set to imp.
        if (eventNameValue.equals("playerLoad")) {
            eventType = "imp";
        }

        // "seekDuration" contains "seek", so it was classed as click above. This restores it to
        // views, with source player and the value as eventId.
        if (eventNameValue.contains("seekDuration")) {
            eventType = "views";
        }

        Log.e("SPAnalytics", " playerVersion: 1.0.0 playerType : " + contentTypeValue + " contetType : " + contentTypeValue + " contentTitle :  " + EvvolinConstants.CONTENT_TITLE + " contentId : " + EvvolinConstants.CONTENT_ID +
                " sourceUrl : " + EvvolinConstants.streamUrl + " sessionId : " + EvvolinConstants.SESSION_ID + " userId : " + userPrefs.prefs.getString("user_id", null) +
                " playerId : " + EvvolinConstants.PLAYER_ID + " errMsg :  " + errMsg + " rid : " + EvvolinConstants.REQ_ID + " eventSource : " + eventSource + " eventType : " + eventType +
                " eventName : " + eventNameValue + " eventId :  " + eventId + " v :  1.0.0 ph : " + EvvolinConstants.PH + " pw : " + EvvolinConstants.PW + " orientation : " + EvvolinConstants.ORIENTATION);


        //Call API's

        ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);

        // Arguments are positional and must follow the order of getAnalytics in ApiService.
        // "1.0.0" fills both version slots, and the user id is read fresh from preferences and may
        // be null.
        Call<VDAnalytics> call = apiService.getAnalytics("1.0.0", contentTypeValue, EvvolinConstants.CONTENT_TITLE, EvvolinConstants.CONTENT_ID, EvvolinConstants.streamUrl,
                EvvolinConstants.SESSION_ID, userPrefs.prefs.getString("user_id", null),
                EvvolinConstants.PLAYER_ID, errMsg,
                error, EvvolinConstants.REQ_ID,
                eventSource, eventType,
                eventNameValue, eventId, "1.0.0", EvvolinConstants.PH, EvvolinConstants.PW, EvvolinConstants.ORIENTATION);
        // Asynchronous: this returns before the request completes, and the result or failure goes
        // to AnalyticsCallback.
        call.enqueue(new AnalyticsCallback());
    }

    /**
     * Always reports a value of 1. The GA hit uses category, action and label, and the Firebase
     * event is named after the action with the channel name as a parameter.
     */
    public void logEvent(String channelName, String eventAction, String eventNameValue) {
        long eventValue = 1L;
        try {
            Log.d(logTag, "sendGAEvent :  category : " + channelName + ", action : " + eventAction + ", label : " + eventNameValue + ", value :  1");
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(channelName)
                    .setAction(eventAction)
                    .setLabel(eventNameValue)
                    .setValue(eventValue)
                    .build());

            Bundle params = new Bundle();
            params.putString("channel_name", channelName);
            // Extra Firebase parameters are chosen by comparing the action case-insensitively
            // against two names.
            if(eventAction.equalsIgnoreCase("playerError")) {
                params.putString("message", (String.valueOf(eventValue)));
            }
            if(eventAction.equalsIgnoreCase("totalLiveWatchDurationSecs")){
                params.putInt("totalWatchDurationSecs",(int) eventValue);
            }
            firebaseAnalytics.logEvent(eventAction, params);
        }catch(Exception e){
            Log.e("GA Exception", e.toString());
            e.printStackTrace();
        }
    }
}
