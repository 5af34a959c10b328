/*
 * Fetches ad records from a remote endpoint, mirrors them into the local SQLite table through
 * DbAdMobileHandler, and later shows one stored ad of a requested type in either of two ad view
 * classes. setImageToAds only shows what an earlier sync stored. Each successful image load raises
 * that ad's show count, so the least-shown ad of a type is picked the next time. The key sent with
 * the request comes from PreferencesAdMobile and is seeded from a string resource on first use.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.R;
import com.squareup.picasso.Picasso;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdMobile {
    /**
     * Context, preference store and database helper are created once per instance and shared by
     * the sync and display methods.
     */
    Context context;
    PreferencesAdMobile preferences;
    DbAdMobileHandler dbAdMobileHandler;

    public AdMobile(Context context){
        this.context = context;
        preferences = new PreferencesAdMobile(context);
        dbAdMobileHandler = new DbAdMobileHandler(context);
    }

    /**
     * Sends the stored key as a form POST and handles the reply in the Retrofit callback; the
     * method returns before any data arrives.
     */
    public void getIklan(){
        ApiInterfaceAdMobile apiService = ApiClientAdMobile.getClient("https://ads.example/admobile/").create(ApiInterfaceAdMobile.class);
        Call<ResponseBody> call = apiService.getIklan(getKey(context, preferences));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Only an HTTP 200 reply is processed; other status codes and network failures
                    // leave the table and the last sync time as they were.
                    if(response.code() == 200){
                        String dataResultJson = response.body().string();
                        JSONObject dataResult = new JSONObject(dataResultJson);//mendapatkan respon string ke jsonobject
                        // Each level is read with getString and parsed again, which works whether
                        // the server sends result and iklan as nested JSON or as encoded text.
                        JSONObject dataResultChild = new JSONObject(dataResult.getString("result")); //ambil object result pada response dari server
                        JSONArray iklan = new JSONArray(dataResultChild.getString("iklan")); //ambil jsonarray iklan pada result tersebut

                        // Deleting before inserting makes the table a copy of the latest server
                        // list. If an entry throws partway, the rows inserted so far remain and
                        // the last sync time is not updated.
                        dbAdMobileHandler.deleteAllIklan(); // hapus semua iklan pada sqlite untuk diverifikasi kembali dengan server
                        for (int i=0;i<iklan.length();i++){ //looping semua iklan tersebut untuk menyimpannya ke sqlite
                            Iklan iklanModel = new Iklan();
                            iklanModel.setId(iklan.getJSONObject(i).getInt("id"));
                            iklanModel.setUrlGambar(iklan.getJSONObject(i).getString("url_gambar"));
                            iklanModel.setUrlIklan(iklan.getJSONObject(i).getString("url_iklan"));
                            iklanModel.setPanjang(iklan.getJSONObject(i).getString("panjang"));
                            iklanModel.setLebar(iklan.getJSONObject(i).getString("lebar"));
                            iklanModel.setJenisIklan(iklan.getJSONObject(i).getString("jenis_iklan"));
                            // Rows start with a show count of 0, so counts gathered before this
                            // sync are discarded.
                            iklanModel.setJumlahTampil(0);
                            dbAdMobileHandler.addIklan(iklanModel);
                        }

                        // Reached only after every entry has been stored.
                        preferences.setLastSyncAds(Utils.getDateTimeNow());
                    }
                }
                catch (JSONException e){
                    Log.i("errorjson", e.toString());
                }catch (Exception e){
                    Log.i("errorbody", e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("responnyagimana", "error");
            }
        });
    }

    /**
     * Picks the least-shown stored ad of type jenis and loads its image with Picasso; if none of
     * that type is stored the view is left untouched. On a successful load the count is increased
     * and written back and the close button appears; on a failed load the view hides its parts. A
     * click opens the ad's link through an ACTION_VIEW intent.
     */
    public void setImageToAds(final AdMobileView adMobileView, String jenis){
        int countIklan = dbAdMobileHandler.countIklanByJenis(jenis);
        final ImageView imageAdview = adMobileView.getImageAdview();
        if(countIklan > 0){
            final Iklan iklan = dbAdMobileHandler.getIklan(jenis);
            Picasso.with(context).load(iklan.getUrlGambar()).error(R.drawable.error_picasso).into(imageAdview, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    iklan.setJumlahTampil(iklan.getJumlahTampil()+1);
                    dbAdMobileHandler.updateIklan(iklan);
                    adMobileView.showCloseButtonAds();
                }

                @Override
                public void onError() {
                    adMobileView.setNoAds();
                    Log.i("hasil", "gagal");
                }
            });
            imageAdview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(iklan.getUrlIklan()))); //Set intent pada image yg dipilih
                }
            });
        }
    }

    /**
     * Same flow as the other overload, except setVisibleAds runs first, so the rectangle's image
     * is shown and its closed message hidden even when no ad of that type exists.
     */
    public void setImageToAds(final AdMobileViewRectangle adMobileView, String jenis){
        int countIklan = dbAdMobileHandler.countIklanByJenis(jenis);
        final ImageView imageAdview = adMobileView.getImageAdview();
        adMobileView.setVisibleAds();
        if(countIklan > 0){
            final Iklan iklan = dbAdMobileHandler.getIklan(jenis);
            Picasso.with(context).load(iklan.getUrlGambar()).error(R.drawable.error_picasso).into(imageAdview, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    iklan.setJumlahTampil(iklan.getJumlahTampil()+1);
                    dbAdMobileHandler.updateIklan(iklan);
                    adMobileView.showCloseButtonAds();
                }

                @Override
                public void onError() {
                    adMobileView.setNoAds();
                    Log.i("hasil", "gagal");
                }
            });
            imageAdview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(iklan.getUrlIklan()))); //Set intent pada image yg dipilih
                }
            });
        }
    }

    /**
     * Stores the resource string as the key when the preference is still empty, then returns the
     * preference, so later calls read the key back from storage.
     */
    private String getKey(Context context, PreferencesAdMobile preferences){
        if(preferences.getKey().equals(""))
            preferences.setKey(context.getResources().getString(R.string.finger_print_keystore));
        return preferences.getKey();
    }
}
