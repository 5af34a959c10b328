package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile;

import retrofit2.Retrofit;

/**
 * The Retrofit of the own-ads server. It is built on the first call and handed out again on later
 * calls, whatever base URL they give.
 */
public class ApiClientAdMobile {
    private static Retrofit retrofit = null;

    public static Retrofit getClient(String baseUrl) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .build();
        }
        return retrofit;
    }
}
