package in.ac.zenlara.ematrix.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;

/**
 * Values shared by every request to the college's API.
 */
public class Constant {

    public static final String ANDROID = "android";
    public static final long TIME_OUT_10 = 10;
    public static final long TIME_OUT_20 = 20;
    public static final long TIME_OUT_30 = 30;
    public static final boolean isDev = false;

    /**
     * The API's base URL comes from the system property "ematrix.baseUrl".
     */
    public static String getBasePath() {
        return System.getProperty("ematrix.baseUrl", "http://localhost:8080/");
    }

    /**
     * Callbacks run on the main thread, so they may touch views.
     */
    public static Retrofit.Builder getRetrofitInstanceNew() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder().callbackExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        });
    }
}
