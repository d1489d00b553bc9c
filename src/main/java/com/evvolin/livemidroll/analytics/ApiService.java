/*
 * Retrofit endpoint declarations, relative to the base URL set in RetrofitClient. One call fetches
 * a request id for a session, user and player. The other sends a tracking event, with player and
 * content metadata in headers and the event fields in query parameters. Each method returns a Call
 * that is not yet executed, so the caller must enqueue or execute it.
 */
package com.evvolin.livemidroll.analytics;

import com.evvolin.model.analytics.GenerateRequestId;
import com.evvolin.model.analytics.VDAnalytics;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface ApiService {
    @GET("req")
    Call<GenerateRequestId> getRequestId(
            @Query("sid") String sessionId,
            @Query("uid") String userId,
            @Query("pid") String playerId
    );
    /**
     * Retrofit leaves out any header or query parameter whose value is null, so callers can skip
     * fields by passing null.
     */
    @GET("trk")
    Call<VDAnalytics> getAnalytics(

            // Headers
            @Header("player-version") String playerVersion,
            @Header("player-type") String playerType,
            @Header("content-title") String contentTitle,
            @Header("content-id") String contentId,
            @Header("source-url") String sourceUrl,
            @Header("session-id") String sessionId,
            @Header("user-id") String userId,
            @Header("player-id") String playerId,
            @Header("err-msg") String errMsg,
            @Header("ruri") String ruri,

            // Query Params
            @Query("rid") String rid,
            @Query("es") String es,
            @Query("et") String et,
            @Query("en") String en,
            @Query("ei") Integer ei,
            @Query("v") String v,
            @Query("ph") String ph,
            @Query("pw") String pw,
            @Query("o") String o
    );

}
