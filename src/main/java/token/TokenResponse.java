package token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The token_auth_api's answer: {"token": "<token>", "url": "<stream URL carrying the token>"}.
 * token_key "hls" plays url; "video_token" appends token to the channel's livetv_url.
 */
public class TokenResponse {
    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("url")
    @Expose
    private String url;

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }
}
