/*
 * Retrofit interface for one form-encoded POST to getiklan.php, resolved against the client's base
 * URL; it sends the key as field apikey and returns the raw response body.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterfaceAdMobile {
    @FormUrlEncoded
    @POST("getiklan.php")
    Call<ResponseBody> getIklan(@Field("apikey") String apikey);
}
