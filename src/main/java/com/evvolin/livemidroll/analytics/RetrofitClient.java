/*
 * Lazily builds a single Retrofit instance that every caller shares, pointed at the analytics base
 * URL and using a Gson converter.
 */
package com.evvolin.livemidroll.analytics;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    public static String BASE_URL = "https://analytics.example/";

    private static Retrofit retrofit;

    // Returns the single instance of Retrofit
    public static Retrofit getRetrofitInstance() {
        // Only the first call builds the instance. Later calls return that same instance, so
        // changing BASE_URL after the first call has no effect.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
