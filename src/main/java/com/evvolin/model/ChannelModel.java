/*
 * Holds one channel's settings as a flat bean that Gson fills from a JSON object, matching each
 * field to the key in its @SerializedName; the settings cover stream and token URLs, ad tags,
 * banners, interstitials, audio, messages and logo overlays. Each value is read and written only
 * through a matching getter and setter that assign the field directly, with no checks, conversion
 * or copying. Because the class has only the implicit no-argument constructor, Gson runs the field
 * initializers first, so a key missing from the JSON keeps the default written here. Setters can
 * be called in any order, since no field depends on another.
 */
package com.evvolin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable and unsynchronized, so values set on one thread need outside synchronization to be seen
 * on another. Related fields are not tied together: enabling token auth, for example, does not
 * require a token URL to be set.
 */
public class ChannelModel {

    /**
     * Like the next three string fields, this has no initializer, so it stays null rather than ""
     * when its key is absent. Callers that compare or display it must check for null, unlike most
     * other string fields here, which start empty.
     */
    @SerializedName("channel_name")
    @Expose
    private String channelName;
    /**
     * Stays null when channel_id is missing from the JSON.
     */
    @SerializedName("channel_id")
    @Expose
    private String channelId;

    /**
     * Stays null when its key is absent.
     */
    @SerializedName("chromecast_title")
    @Expose
    private String chromecastTitle;

    /**
     * Stays null when its key is absent.
     */
    @SerializedName("ga_analytics_id")
    @Expose
    private String gaAnalyticsId;

    /**
     * An absent key yields "" rather than null. An explicit JSON null still stores null, because
     * Gson assigns null to any non-primitive field.
     */
    @SerializedName("livetv_url")
    @Expose
    private String livetvUrl="";

    private String livetvTokenUrl="";

    /**
     * Starts as "", so callers can test it for emptiness rather than for null unless the JSON
     * sends an explicit null.
     */
    @SerializedName("token_auth_api")
    @Expose
    private String tokenAuthApi="";
    /**
     * A boxed Boolean that defaults to true, so this and the next flag are on unless the JSON
     * sends false. A JSON null leaves it null, and unboxing the getter's result in a condition
     * would then throw NullPointerException.
     */
    @SerializedName("disable_firebase_analytics")
    @Expose
    private Boolean disableFirebaseAnalytics=true;
    /**
     * The JSON key mixes camel case into snake case. Gson matches keys exactly, so a payload that
     * spells it disable_player_error_analytics leaves this at its default of true.
     */
    @SerializedName("disable_playerError_analytics")
    @Expose
    private Boolean disableplayerErrorAnalytics=true;

    /**
     * Exposed as getTokenPost and setTokenPost rather than through the field name; the JSON key is
     * is_token_post.
     */
    @SerializedName("is_token_post")
    @Expose
    private Boolean isTokenPost=false;
    /**
     * Empty by default. The value is stored and returned exactly as received.
     */
    @SerializedName("token_key")
    @Expose
    private String tokenKey="";
    /**
     * The only primitive flag in the class, so it can never be null. Gson skips a JSON null for a
     * primitive field, so in that case it keeps false.
     */
    @SerializedName("token_auth_enabled")
    @Expose
    private boolean tokenAuthEnabled=false;


    /**
     * This string and the three after it start empty, so an unset value reads as "".
     */
    @SerializedName("polling_url")
    @Expose
    private String pollingUrl = "";
    /**
     * Stored as given; no URL parsing or joining with other fields happens here.
     */
    @SerializedName("token_base_api")
    @Expose
    private String tokenBaseApi = "";
    /**
     * Empty by default and returned unchanged by getTokenAuth.
     */
    @SerializedName("token_auth")
    @Expose
    private String tokenAuth = "";
    /**
     * Empty default; the JSON key is blank_url.
     */
    @SerializedName("blank_url")
    @Expose
    private String blankUrl = "";

    //ads
    @SerializedName("preroll_adtag")
    @Expose
    private String prerollAdtag = "";

    /**
     * Boxed flag defaulting to false; its accessors are getIsVmap and setIsVmap.
     */
    @SerializedName("is_vmap")
    @Expose
    private Boolean isVmap = false;

    /**
     * Empty by default, independent of isVmap; nothing here requires one to be set when the other
     * is true.
     */
    @SerializedName("vmap_adtag")
    @Expose
    private String vmapAdtag = "";

    /**
     * Starts as null rather than an empty list, so getMidrollAdtag returns null when the key is
     * absent and callers must check before iterating. When the key is present, Gson builds an
     * ArrayList holding the array's strings in JSON order, with duplicates kept.
     */
    @SerializedName("midroll_adtag")
    @Expose
    private ArrayList<String> midrollAdtag = null;

    /**
     * Boxed flag defaulting to false; turning it on does not clear midrollAdtag.
     */
    @SerializedName("disable_midroll_adtags")
    @Expose
    private Boolean disableMidrollAdtags = false;


    /**
     * Boxed flag defaulting to false; it does not change prerollAdtag.
     */
    @SerializedName("disable_preroll_adtags")
    @Expose
    private Boolean disablePrerollAdtags = false;
    /**
     * Defaults to 3 when the key is absent. Because the field is a boxed Integer, a JSON null
     * leaves it null. Gson rejects a fractional number such as 2.5 with a parse exception instead
     * of rounding it.
     */
    @SerializedName("max_midroll_ads")
    @Expose
    private Integer maxMidrollAds = 3;

    /**
     * This and the next three message strings default to "", so a missing key gives an empty
     * message rather than null.
     */
    @SerializedName("player_error_message")
    @Expose
    private String playerErrorMessage= "";
    /**
     * Empty unless network_error_message is supplied.
     */
    @SerializedName("network_error_message")
    @Expose
    private String networkErrorMessage= "";
    /**
     * Empty unless midroll_loading_message is supplied.
     */
    @SerializedName("midroll_loading_message")
    @Expose
    private String midrollLoadingMessage= "";
    /**
     * Empty unless midroll_resuming_message is supplied.
     */
    @SerializedName("midroll_resuming_message")
    @Expose
    private String midrollResumingMessage= "";

    /**
     * Defaults to 60 when the key is absent. The Java name is snake case, so its accessors are
     * getTotal_live_watch_duration_in_secs and setTotal_live_watch_duration_in_secs.
     */
    @SerializedName("total_live_watch_duration_in_secs")
    @Expose
    private Integer total_live_watch_duration_in_secs= 60;



    //audio
    @SerializedName("livetv_audio_url")
    @Expose
    private String livetvAudioUrl = "";
    /**
     * Unannotated like livetvTokenUrl. With an expose-only Gson, it is filled only through
     * setLivetvAudioTokenUrl and omitted when the model is serialized.
     */
    private String livetvAudioTokenUrl = "";


    /**
     * Boxed flag defaulting to false.
     */
    @SerializedName("audio_on_player")
    @Expose
    private Boolean audioOnPlayer = false;

    /**
     * Boxed flag defaulting to false, so the feature stays off unless the JSON sends true.
     */
    @SerializedName("enable_cast_player")
    @Expose
    private Boolean enableCastPlayer = false;

    /**
     * Boxed flag defaulting to false; independent of enablePipAudio.
     */
    @SerializedName("enable_pip")
    @Expose
    private Boolean enablePip = false;

    /**
     * Boxed flag defaulting to false; separate from enablePip, so each can be on alone.
     */
    @SerializedName("enable_pip_audio")
    @Expose
    private Boolean enablePipAudio = false;

    /**
     * Defaults to true, so an absent key leaves settings enabled. The only other flags defaulting
     * to true are the two disable flags near the top; every other flag starts false.
     */
    @SerializedName("enable_settings")
    @Expose
    private Boolean enableSettings = true;

    /**
     * Empty string by default; returned unchanged by getLoaderGifUrl.
     */
    @SerializedName("loader_gif_url")
    @Expose
    private String loaderGifUrl = "";


    /**
     * Null until the JSON supplies an array. Gson builds one TokenHeader per array element and
     * picks the concrete List type itself, since the declared type is the List interface.
     */
    @SerializedName("token_headers")
    @Expose
    private List<TokenHeader> tokenHeaders = null;

    /**
     * Defaults to 0 when the key is absent. The JSON key and the accessors keep the spelling
     * "Interstital".
     */
    @SerializedName("videoplay_duration_for_interstital_in_secs")
    @Expose
    private Integer videoplayDurationForInterstitalInSecs = 0;

    /**
     * This flag and the next two default to false, so no banner display is enabled unless the JSON
     * asks for it.
     */
    @SerializedName("livetv_top_banner_display")
    @Expose
    private Boolean livetvTopBannerDisplay = false;

    @SerializedName("livetv_bottom_banner_display")
    @Expose
    private Boolean livetvBottomBannerDisplay = false;

    @SerializedName("livetv_bottom_landscape_banner_display")
    @Expose
    private Boolean livetvBottomLandscapeBannerDisplay = false;

    /**
     * This id and the next two default to "". They are stored separately from the display flags
     * above, so an id can be present while its flag is false.
     */
    @SerializedName("livetv_top_banner_id_admob")
    @Expose
    private String livetvTopBannerIdAdmob = "";

    @SerializedName("livetv_bottom_banner_id_admob")
    @Expose
    private String livetvBottomBannerIdAdmob = "";

    @SerializedName("livetv_bottom_landscape_banner_id_admob")
    @Expose
    private String livetvBottomLandscapeBannerIdAdmob = "";

    /**
     * Boxed flag defaulting to false.
     */
    @SerializedName("livetv_interstitial_back")
    @Expose
    private Boolean livetvInterstitialBack = false;

    /**
     * Boxed flag defaulting to false; separate from livetvInterstitialBack.
     */
    @SerializedName("livetv_interstitial_preroll")
    @Expose
    private Boolean livetvInterstitialPreroll = false;


    /**
     * Empty by default; a distinct value from livetvPrerollInterstitialIdAdmob below.
     */
    @SerializedName("livetv_interstitial_id_admob")
    @Expose
    private String livetvInterstitialIdAdmob = "";

    /**
     * Empty by default.
     */
    @SerializedName("livetv_preroll_interstitial_id_admob")
    @Expose
    private String livetvPrerollInterstitialIdAdmob = "";

    /**
     * Boxed flag defaulting to false.
     */
    @SerializedName("audio_interstitial_preroll")
    @Expose
    private Boolean audioInterstitialPreroll = false;

    /**
     * Empty by default.
     */
    @SerializedName("audio_preroll_interstitial_id_admob")
    @Expose
    private String audioPrerollInterstitialIdAdmob = "";

    /**
     * Empty string by default.
     */
    @SerializedName("app_id")
    @Expose
    private String appId = "";

    /**
     * Empty by default; it is kept even when enableWebView is false.
     */
    @SerializedName("web_view_url")
    @Expose
    private String webViewUrl = "";

    /**
     * Boxed flag defaulting to false.
     */
    @SerializedName("enable_web_view")
    @Expose
    private Boolean enableWebView = false;

    public String getTokenAuthApi() {
        return tokenAuthApi;
    }

    public void setTokenAuthApi(String tokenAuthApi) {
        this.tokenAuthApi = tokenAuthApi;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    /**
     * Returns the primitive boolean with a "get" prefix rather than "is", so the result cannot be
     * null.
     */
    public boolean getTokenAuthEnabled() {
        return tokenAuthEnabled;
    }

    public void setTokenAuthEnabled(boolean tokenAuthEnabled) {
        this.tokenAuthEnabled = tokenAuthEnabled;
    }

    /**
     * Returns the same list reference held by the field, so changes made through it alter this
     * model. It returns null when the JSON had no token_headers.
     */
    public List<TokenHeader> getTokenHeaders() {
        return tokenHeaders;
    }

    /**
     * Stores the caller's list by reference, with no copy made; passing null is accepted.
     */
    public void setTokenHeaders(List<TokenHeader> tokenHeaders) {
        this.tokenHeaders = tokenHeaders;
    }

    /**
     * May return null after a JSON null, even though the field defaults to true.
     */
    public Boolean getDisableFirebaseAnalytics() {
        return disableFirebaseAnalytics;
    }

    public void setDisableFirebaseAnalytics(Boolean disableFirebaseAnalytics) {
        this.disableFirebaseAnalytics = disableFirebaseAnalytics;
    }

    /**
     * Accessor names keep the field's lowercase "p".
     */
    public Boolean getDisableplayerErrorAnalytics() {
        return disableplayerErrorAnalytics;
    }

    public void setDisableplayerErrorAnalytics(Boolean disableplayerErrorAnalytics) {
        this.disableplayerErrorAnalytics = disableplayerErrorAnalytics;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChromecastTitle() {
        return chromecastTitle;
    }

    public void setChromecastTitle(String chromecastTitle) {
        this.chromecastTitle = chromecastTitle;
    }

    public String getGaAnalyticsId() {
        return gaAnalyticsId;
    }

    public void setGaAnalyticsId(String gaAnalyticsId) {
        this.gaAnalyticsId = gaAnalyticsId;
    }

    public String getLivetvUrl() {
        return livetvUrl;
    }

    public void setLivetvUrl(String livetvUrl) {
        this.livetvUrl = livetvUrl;
    }

    /**
     * Returns "" until setLivetvTokenUrl is called, unless a non-expose Gson filled it by its Java
     * name.
     */
    public String getLivetvTokenUrl() {
        return livetvTokenUrl;
    }

    public void setLivetvTokenUrl(String livetvTokenUrl) {
        this.livetvTokenUrl = livetvTokenUrl;
    }

    public String getPollingUrl() {
        return pollingUrl;
    }

    public void setPollingUrl(String pollingUrl) {
        this.pollingUrl = pollingUrl;
    }

    public String getBlankUrl() {
        return blankUrl;
    }

    public void setBlankUrl(String blankUrl) {
        this.blankUrl = blankUrl;
    }

    public String getPrerollAdtag() {
        return prerollAdtag;
    }

    public void setPrerollAdtag(String prerollAdtag) {
        this.prerollAdtag = prerollAdtag;
    }

    public String getLivetvAudioTokenUrl() {
        return livetvAudioTokenUrl;
    }

    public void setLivetvAudioTokenUrl(String livetvAudioTokenUrl) {
        this.livetvAudioTokenUrl = livetvAudioTokenUrl;
    }

    /**
     * Boxed result; it may be null only if the JSON sent null for is_vmap.
     */
    public Boolean getIsVmap() {
        return isVmap;
    }

    public void setIsVmap(Boolean isVmap) {
        this.isVmap = isVmap;
    }

    public String getVmapAdtag() {
        return vmapAdtag;
    }

    public void setVmapAdtag(String vmapAdtag) {
        this.vmapAdtag = vmapAdtag;
    }

    /**
     * Returns the live ArrayList or null, never a copy. The declared type is ArrayList, so the
     * setter accepts only that class and not any List.
     */
    public ArrayList<String> getMidrollAdtag() {
        return midrollAdtag;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getMidrollAdtag.
     */
    public void setMidrollAdtag(ArrayList<String> midrollAdtag) {
        this.midrollAdtag = midrollAdtag;
    }

    public Boolean getDisableMidrollAdtags() {
        return disableMidrollAdtags;
    }

    public void setDisableMidrollAdtags(Boolean disableMidrollAdtags) {
        this.disableMidrollAdtags = disableMidrollAdtags;
    }

    public Boolean getDisablePrerollAdtags() {
        return disablePrerollAdtags;
    }

    public void setDisablePrerollAdtags(Boolean disablePrerollAdtags) {
        this.disablePrerollAdtags = disablePrerollAdtags;
    }

    /**
     * May return null, so unboxing it into an int needs a null check.
     */
    public Integer getMaxMidrollAds() {
        return maxMidrollAds;
    }

    public void setMaxMidrollAds(Integer maxMidrollAds) {
        this.maxMidrollAds = maxMidrollAds;
    }

    public String getPlayerErrorMessage() {
        return playerErrorMessage;
    }

    public void setPlayerErrorMessage(String playerErrorMessage) {
        this.playerErrorMessage = playerErrorMessage;
    }

    public String getNetworkErrorMessage() {
        return networkErrorMessage;
    }

    public void setNetworkErrorMessage(String networkErrorMessage) {
        this.networkErrorMessage = networkErrorMessage;
    }

    public String getMidrollLoadingMessage() {
        return midrollLoadingMessage;
    }

    public void setMidrollLoadingMessage(String midrollLoadingMessage) {
        this.midrollLoadingMessage = midrollLoadingMessage;
    }

    public String getMidrollResumingMessage() {
        return midrollResumingMessage;
    }

    public void setMidrollResumingMessage(String midrollResumingMessage) {
        this.midrollResumingMessage = midrollResumingMessage;
    }

    /**
     * Reads the field isTokenPost; the accessor pair drops the "is" from the field name.
     */
    public Boolean getTokenPost() {
        return isTokenPost;
    }

    /**
     * Assigns the field without "this.", which works because the parameter is named tokenPost, not
     * isTokenPost.
     */
    public void setTokenPost(Boolean tokenPost) {
        isTokenPost = tokenPost;
    }

    public String getTokenAuth() {
        return tokenAuth;
    }

    public void setTokenAuth(String tokenAuth) {
        this.tokenAuth = tokenAuth;
    }

    public String getTokenBaseApi() {
        return tokenBaseApi;
    }

    public void setTokenBaseApi(String tokenBaseApi) {
        this.tokenBaseApi = tokenBaseApi;
    }

    public String getLivetvAudioUrl() {
        return livetvAudioUrl;
    }

    public void setLivetvAudioUrl(String livetvAudioUrl) {
        this.livetvAudioUrl = livetvAudioUrl;
    }

    public Boolean getAudioOnPlayer() {
        return audioOnPlayer;
    }

    public void setAudioOnPlayer(Boolean audioOnPlayer) {
        this.audioOnPlayer = audioOnPlayer;
    }

    /**
     * Returns 0 when the key was absent, not null.
     */
    public Integer getVideoplayDurationForInterstitalInSecs() {
        return videoplayDurationForInterstitalInSecs;
    }

    public void setVideoplayDurationForInterstitalInSecs(Integer videoplayDurationForInterstitalInSecs) {
        this.videoplayDurationForInterstitalInSecs = videoplayDurationForInterstitalInSecs;
    }

    public Boolean getLivetvTopBannerDisplay() {
        return livetvTopBannerDisplay;
    }

    public void setLivetvTopBannerDisplay(Boolean livetvTopBannerDisplay) {
        this.livetvTopBannerDisplay = livetvTopBannerDisplay;
    }

    public Boolean getLivetvBottomBannerDisplay() {
        return livetvBottomBannerDisplay;
    }

    public void setLivetvBottomBannerDisplay(Boolean livetvBottomBannerDisplay) {
        this.livetvBottomBannerDisplay = livetvBottomBannerDisplay;
    }

    public Boolean getLivetvBottomLandscapeBannerDisplay() {
        return livetvBottomLandscapeBannerDisplay;
    }

    public void setLivetvBottomLandscapeBannerDisplay(Boolean livetvBottomLandscapeBannerDisplay) {
        this.livetvBottomLandscapeBannerDisplay = livetvBottomLandscapeBannerDisplay;
    }

    public String getLivetvTopBannerIdAdmob() {
        return livetvTopBannerIdAdmob;
    }

    public void setLivetvTopBannerIdAdmob(String livetvTopBannerIdAdmob) {
        this.livetvTopBannerIdAdmob = livetvTopBannerIdAdmob;
    }

    public String getLivetvBottomBannerIdAdmob() {
        return livetvBottomBannerIdAdmob;
    }

    public void setLivetvBottomBannerIdAdmob(String livetvBottomBannerIdAdmob) {
        this.livetvBottomBannerIdAdmob = livetvBottomBannerIdAdmob;
    }

    public String getLivetvBottomLandscapeBannerIdAdmob() {
        return livetvBottomLandscapeBannerIdAdmob;
    }

    public void setLivetvBottomLandscapeBannerIdAdmob(String livetvBottomLandscapeBannerIdAdmob) {
        this.livetvBottomLandscapeBannerIdAdmob = livetvBottomLandscapeBannerIdAdmob;
    }

    public Boolean getLivetvInterstitialBack() {
        return livetvInterstitialBack;
    }

    public void setLivetvInterstitialBack(Boolean livetvInterstitialBack) {
        this.livetvInterstitialBack = livetvInterstitialBack;
    }

    public Boolean getLivetvInterstitialPreroll() {
        return livetvInterstitialPreroll;
    }

    public void setLivetvInterstitialPreroll(Boolean livetvInterstitialPreroll) {
        this.livetvInterstitialPreroll = livetvInterstitialPreroll;
    }

    public String getLivetvInterstitialIdAdmob() {
        return livetvInterstitialIdAdmob;
    }

    public void setLivetvInterstitialIdAdmob(String livetvInterstitialIdAdmob) {
        this.livetvInterstitialIdAdmob = livetvInterstitialIdAdmob;
    }

    public String getLivetvPrerollInterstitialIdAdmob() {
        return livetvPrerollInterstitialIdAdmob;
    }

    public void setLivetvPrerollInterstitialIdAdmob(String livetvPrerollInterstitialIdAdmob) {
        this.livetvPrerollInterstitialIdAdmob = livetvPrerollInterstitialIdAdmob;
    }

    public Boolean getAudioInterstitialPreroll() {
        return audioInterstitialPreroll;
    }

    public void setAudioInterstitialPreroll(Boolean audioInterstitialPreroll) {
        this.audioInterstitialPreroll = audioInterstitialPreroll;
    }

    public String getAudioPrerollInterstitialIdAdmob() {
        return audioPrerollInterstitialIdAdmob;
    }

    public void setAudioPrerollInterstitialIdAdmob(String audioPrerollInterstitialIdAdmob) {
        this.audioPrerollInterstitialIdAdmob = audioPrerollInterstitialIdAdmob;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    public Boolean getEnableWebView() {
        return enableWebView;
    }

    public void setEnableWebView(Boolean enableWebView) {
        this.enableWebView = enableWebView;
    }

    public String getLoaderGifUrl() {
        return loaderGifUrl;
    }

    public void setLoaderGifUrl(String loaderGifUrl) {
        this.loaderGifUrl = loaderGifUrl;
    }

    public Boolean getEnableCastPlayer() {
        return enableCastPlayer;
    }

    public void setEnableCastPlayer(Boolean enableCastPlayer) {
        this.enableCastPlayer = enableCastPlayer;
    }

    public Boolean getEnablePip() {
        return enablePip;
    }

    public void setEnablePip(Boolean enablePip) {
        this.enablePip = enablePip;
    }

    public Boolean getEnablePipAudio() {
        return enablePipAudio;
    }

    public void setEnablePipAudio(Boolean enablePipAudio) {
        this.enablePipAudio = enablePipAudio;
    }

    /**
     * Listed before its getter; the order of members has no effect.
     */
    public void setEnableSettings(Boolean enableSettings) {
        this.enableSettings = enableSettings;
    }

    public Boolean getEnableSettings() {
        return enableSettings;
    }

    /**
     * Reads a field declared further down the class. Field initializers run at construction
     * whatever their position, so this never sees an uninitialized value.
     */
    public String getVodPrerollAdtag() {
        return vodPrerollAdtag;
    }

    public void setVodPrerollAdtag(String vodPrerollAdtag) {
        this.vodPrerollAdtag = vodPrerollAdtag;
    }

    public Boolean getVodTopBannerDisplay() {
        return vodTopBannerDisplay;
    }

    public void setVodTopBannerDisplay(Boolean vodTopBannerDisplay) {
        this.vodTopBannerDisplay = vodTopBannerDisplay;
    }

    public Boolean getVodBottomBannerDisplay() {
        return vodBottomBannerDisplay;
    }

    public void setVodBottomBannerDisplay(Boolean vodBottomBannerDisplay) {
        this.vodBottomBannerDisplay = vodBottomBannerDisplay;
    }

    public Boolean getVodBottomLandscapeBannerDisplay() {
        return vodBottomLandscapeBannerDisplay;
    }

    public void setVodBottomLandscapeBannerDisplay(Boolean vodBottomLandscapeBannerDisplay) {
        this.vodBottomLandscapeBannerDisplay = vodBottomLandscapeBannerDisplay;
    }

    public String getVodTopBannerIdAdmob() {
        return vodTopBannerIdAdmob;
    }

    public void setVodTopBannerIdAdmob(String vodTopBannerIdAdmob) {
        this.vodTopBannerIdAdmob = vodTopBannerIdAdmob;
    }

    public String getVodBottomBannerIdAdmob() {
        return vodBottomBannerIdAdmob;
    }

    public void setVodBottomBannerIdAdmob(String vodBottomBannerIdAdmob) {
        this.vodBottomBannerIdAdmob = vodBottomBannerIdAdmob;
    }

    public String getVodBottomLandscapeBannerIdAdmob() {
        return vodBottomLandscapeBannerIdAdmob;
    }

    public void setVodBottomLandscapeBannerIdAdmob(String vodBottomLandscapeBannerIdAdmob) {
        this.vodBottomLandscapeBannerIdAdmob = vodBottomLandscapeBannerIdAdmob;
    }

    public Boolean getVodInterstitialBack() {
        return vodInterstitialBack;
    }

    public void setVodInterstitialBack(Boolean vodInterstitialBack) {
        this.vodInterstitialBack = vodInterstitialBack;
    }

    public Boolean getVodInterstitialPreroll() {
        return vodInterstitialPreroll;
    }

    public void setVodInterstitialPreroll(Boolean vodInterstitialPreroll) {
        this.vodInterstitialPreroll = vodInterstitialPreroll;
    }

    public String getVodInterstitialIdAdmob() {
        return vodInterstitialIdAdmob;
    }

    public void setVodInterstitialIdAdmob(String vodInterstitialIdAdmob) {
        this.vodInterstitialIdAdmob = vodInterstitialIdAdmob;
    }

    public String getVodPrerollInterstitialIdAdmob() {
        return vodPrerollInterstitialIdAdmob;
    }

    public void setVodPrerollInterstitialIdAdmob(String vodPrerollInterstitialIdAdmob) {
        this.vodPrerollInterstitialIdAdmob = vodPrerollInterstitialIdAdmob;
    }

    /**
     * Returns a String, not a Boolean, despite the "enable" prefix; it defaults to "".
     */
    public String getEnableMidrollVia() {
        return enableMidrollVia;
    }

    /**
     * The parameter is named enableVia but is stored in enableMidrollVia.
     */
    public void setEnableMidrollVia(String enableVia) {
        this.enableMidrollVia = enableVia;
    }

    /**
     * A plain string with an empty default; nothing here limits it to a fixed set of values.
     */
    @SerializedName("enable_midroll_via")
    @Expose
    private String enableMidrollVia= "";
    /**
     * Separate from prerollAdtag; each has its own JSON key and empty default.
     */
    @SerializedName("vod_preroll_adtag")
    @Expose
    private String vodPrerollAdtag= "";
    /**
     * This flag and the next two default to false.
     */
    @SerializedName("vod_top_banner_display")
    @Expose
    private Boolean vodTopBannerDisplay = false;

    @SerializedName("vod_bottom_banner_display")
    @Expose
    private Boolean vodBottomBannerDisplay = false;

    /**
     * Boxed flag defaulting to false.
     */
    @SerializedName("vod_bottom_landscape_banner_display")
    @Expose
    private Boolean vodBottomLandscapeBannerDisplay = false;

    /**
     * Empty by default.
     */
    @SerializedName("vod_top_banner_id_admob")
    @Expose
    private String vodTopBannerIdAdmob= "";

    /**
     * Empty by default.
     */
    @SerializedName("vod_bottom_banner_id_admob")
    @Expose
    private String vodBottomBannerIdAdmob= "";

    /**
     * The JSON key is vod_landscape_banner_id_admob, without "bottom", unlike the field name and
     * unlike the livetv counterpart's key. Renaming the key to match the field would stop it from
     * being filled.
     */
    @SerializedName("vod_landscape_banner_id_admob")
    @Expose
    private String vodBottomLandscapeBannerIdAdmob= "";

    /**
     * Boxed flag defaulting to false.
     */
    @SerializedName("vod_interstitial_back")
    @Expose
    private Boolean vodInterstitialBack = false;

    /**
     * Boxed flag defaulting to false.
     */
    @SerializedName("vod_interstitial_preroll")
    @Expose
    private Boolean vodInterstitialPreroll = false;

    /**
     * Empty by default.
     */
    @SerializedName("vod_interstitial_id_admob")
    @Expose
    private String vodInterstitialIdAdmob= "";

    /**
     * Empty by default.
     */
    @SerializedName("vod_preroll_interstitial_id_admob")
    @Expose
    private String vodPrerollInterstitialIdAdmob= "";



    //poster image

    @SerializedName("poster_image")
    @Expose
    private String posterImage= "";

    /**
     * Returns "" when the JSON had no poster_image.
     */
    public String getPosterImage() {
        return posterImage;
    }

    public void setPosterImage(String posterImage) {
        this.posterImage = posterImage;
    }


    /**
     * Returns 60 unless the JSON or the setter replaced it.
     */
    public Integer getTotal_live_watch_duration_in_secs() {
        return total_live_watch_duration_in_secs;
    }

    public void setTotal_live_watch_duration_in_secs(Integer total_live_watch_duration_in_secs) {
        this.total_live_watch_duration_in_secs = total_live_watch_duration_in_secs;
    }

    // Logo bug


    @SerializedName("enable_logo_bug_live")
    @Expose
    private Boolean enableLogoBugLive=false;

    /**
     * An empty default, independent of enableLogoBugLive.
     */
    @SerializedName("logo_bug_live")
    @Expose
    private String logoBugLive="";

    /**
     * A free-form string with an empty default. No value is checked here, so whatever the JSON
     * sends is returned unchanged. It is a single field, not split into separate live and vod
     * fields.
     */
    @SerializedName("logo_position")
    @Expose
    private String logoPosition="";

    @SerializedName("enable_logo_bug_vod")
    @Expose
    private Boolean enableLogoBugVod=false;

    @SerializedName("logo_bug_vod")
    @Expose
    private String logoBugVod="";



    /**
     * Boxed result defaulting to false; null only after an explicit JSON null.
     */
    public Boolean getEnableLogoBugLive() {
        return enableLogoBugLive;
    }


    public void setEnableLogoBugLive(Boolean enableLogoBugLive) {
        this.enableLogoBugLive = enableLogoBugLive;
    }


    /**
     * Returns the stored string as is, "" by default.
     */
    public String getLogoBugLive() {
        return logoBugLive;
    }


    public void setLogoBugLive(String logoBugLive) {
        this.logoBugLive = logoBugLive;
    }


    /**
     * Returns the raw string from JSON; it is not parsed here.
     */
    public String getLogoPosition() {
        return logoPosition;
    }


    public void setLogoPosition(String logoPosition) {
        this.logoPosition = logoPosition;
    }


    /**
     * Boxed result defaulting to false.
     */
    public Boolean getEnableLogoBugVod() {
        return enableLogoBugVod;
    }


    public void setEnableLogoBugVod(Boolean enableLogoBugVod) {
        this.enableLogoBugVod = enableLogoBugVod;
    }


    /**
     * Returns "" unless logo_bug_vod was supplied or the setter was called.
     */
    public String getLogoBugVod() {
        return logoBugVod;
    }


    /**
     * Replaces the stored value with no checks; null is accepted.
     */
    public void setLogoBugVod(String logoBugVod) {
        this.logoBugVod = logoBugVod;
    }




}
