/*
 * Makes one request, releasingItemsAfterTwoMinutes, and stops itself once that request either gets
 * a reply or fails. The call is asynchronous, and its callbacks run on the main thread through the
 * builder from Constant, so onStartCommand returns at once without waiting for the server.
 */
package in.ac.zenlara.ematrix.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.JsonElement;

import in.ac.zenlara.ematrix.network.Constant;
import in.ac.zenlara.ematrix.network.RetrofitAPI;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Started with the booking screen: asks the server to release the holds left behind by earlier
 * bookings, then stops itself.
 */
public class MyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The same 20-second read and connect timeouts that MyBookingFragment uses.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                .connectTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                .build();
        Constant.getRetrofitInstanceNew()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constant.getBasePath())
                .client(client)
                .build().create(RetrofitAPI.class)
                .releasingItemsAfterTwoMinutes(Constant.ANDROID).enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        // The body is only logged; concatenating with "" turns a null body into
                        // the text "null" instead of throwing.
                        Log.i("MyService", "" + response.body());
                        // The service stops itself after a reply and after a failure alike.
                        stopSelf();
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        Log.e("MyService", "" + t);
                        stopSelf();
                    }
                });
        // If the process is killed before the call finishes, the system does not restart the
        // service to retry it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
