/*
 * Runs the app's start screen: while a progress bar fills on a background thread, it fetches
 * attendance and the time list into preferences and later asks the server whether a newer build
 * exists. Once the bar reaches 100, a stored login flag decides the path: logged-in users go
 * through the update check to DashboardActivity, and others get the sign-in form. That form's
 * button validates both fields and posts them with the Android ID and the push token. Every
 * network call is enqueued through Retrofit, and its callback changes views, starts a screen or
 * finishes this one. mCall, intValue and mProgressDialog are shared across these paths.
 */
package in.ac.zenlara.ematrix;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import in.ac.zenlara.ematrix.activity.EvonixBaseActivity;
import in.ac.zenlara.ematrix.activity.dashboard.DashboardActivity;
import in.ac.zenlara.ematrix.network.Constant;
import in.ac.zenlara.ematrix.network.RetrofitAPI;
import in.ac.zenlara.ematrix.util.EvonixUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashActivity extends EvonixBaseActivity{

    public static String TAG = "SplashACtivity";
    private String sActivity;
    /**
     * Holds whichever of the sign-in, time-list or attendance calls was started last; each new
     * request overwrites it, and the update check does not use it.
     */
    private Call<JsonElement> mCall;
    private TextView txtBtnSignIn;
    /**
     * Progress of the splash bar, from 0 in steps of 5 and never reset; the splash thread writes
     * it and runnables posted to the main thread read it.
     */
    private int intValue = 0;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * splash thread run on the main thread and may touch views.
     */
    private Handler handler = new Handler();
    private ProgressBar progressBar;
    private LinearLayout llLogin;
    /**
     * Stays empty when reading the push token throws; it is sent as it stands with sign-in.
     */
    private  String fcmToken = "";
    /**
     * Replaced by the Android ID in onCreate; this value remains only if that lookup throws. It is
     * sent as the device identifier with sign-in.
     */
    private String imeiNo = "0000";
    /**
     * Sent with the update request and then replaced by update_priority from the reply; 0 lets
     * showUpdateDialog offer Skip, and any other value leaves Update as the only button.
     */
    private int appUpdatePriority   =   1;
    /**
     * Set to the installed version code, then to app_version_code from the server when the reply
     * carries data.
     */
    private int appVersionCode      =   0;
    /**
     * Created only by sendData, so it stays null until the first sign-in attempt.
     */
    ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // initUI starts the network work and the splash thread before the token and Android ID
        // below are read; only the sign-in request uses them, later, on a button press.
        initUI();

        try {
            fcmToken = FirebaseInstanceId.getInstance().getToken();
            mEvonixUtil.LE("fcmToken " + fcmToken.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            imeiNo = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            mEvonixUtil.LE("imeiNo: " + imeiNo);
        } catch (Exception e) {
            e.printStackTrace();
            mEvonixUtil.LE("Error to imeiNo :  " + e.toString());
        }


    }

    private void initUI() {
        // The dev label is hidden first and shown only when Constant.isDev is set, so the layout's
        // default visibility does not matter.
        findViewById(R.id.txtDev).setVisibility(View.GONE);
        if (Constant.isDev) {
            findViewById(R.id.txtDev).setVisibility(View.VISIBLE);
        }

        progressBar = findViewById(R.id.progressBar);
        txtBtnSignIn = findViewById(R.id.txtBtnSignIn);
        llLogin =   findViewById(R.id.llLogin);
        // The sign-in form stays hidden until the splash path decides the user is not logged in.
        llLogin.setVisibility(View.INVISIBLE);

        // All three calls are asynchronous, so their order here does not fix the order they finish
        // in. Offline, none of them starts and only the no-internet dialog appears.
        if(mEvonixUtil.isConnectingToInternet()) {
            downloadAttendance();
            setSplash();
            downloadTimeList();
        }else{
            showNoInternetDialog();
        }

        txtBtnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateData reports only the first empty field and stops there; the connection
                // is checked only once both fields are filled.
                if (validateData()) {
                    if (mEvonixUtil.isConnectingToInternet(false)) {
                        sendData();
                    } else {
                        mEvonixUtil.TEL(R.string.internet_is_not_connected);
                    }
                }
            }

            private void sendData() {
                // The non-cancelable dialog blocks repeat taps until the response or failure
                // callback dismisses it.
                mProgressDialog = ProgressDialog.show(mContext, "Loading...","Please wait we are processing", true);
                mProgressDialog.setCancelable(false);

                try {
                    // Each request builds its own client and Retrofit instance; the lenient Gson
                    // accepts loosely formed JSON in the reply.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .readTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                            .connectTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                            .build();
                    Gson gson = new GsonBuilder().setLenient().create();
                    Retrofit retrofit = Constant.getRetrofitInstanceNew()
                            .baseUrl(Constant.getBasePath())
                            .client(client)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();

                    RetrofitAPI taskService = retrofit.create(RetrofitAPI.class);
                    // Arguments in order: the platform constant, the trimmed user id, the trimmed
                    // password from the edtOtp field, a fixed "0", the Android ID and the push
                    // token read in onCreate.
                    mCall = taskService.postAuthenticate(Constant.ANDROID, ((EditText) findViewById(R.id.edtUserId)).getText().toString().trim(),
                            ((EditText) findViewById(R.id.edtOtp)).getText().toString().trim(),
                            "0", imeiNo, fcmToken);

                    mCall.enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            // The dialog closes before parsing, so it does not stay up whichever
                            // branch follows.
                            if (mProgressDialog != null) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                            try {
                                mEvonixUtil.LI(response.body().toString());
                                // The body is parsed again with org.json; a null body throws here
                                // and lands in the catch, which shows the generic error toast.
                                JSONObject jsonObjectMain = new JSONObject(response.body().toString());
                                if (response.isSuccessful() && jsonObjectMain.has("status")) {

                                    // Only status 200 with a non-null data object signs in; 200
                                    // without data does nothing more and leaves the form on
                                    // screen. 515 passes the server message to TEL and 520 to TES;
                                    // other statuses are ignored.
                                    if (jsonObjectMain.getInt("status") == 200) {
                                        if (jsonObjectMain.has("data") && !jsonObjectMain.isNull("data")) {
                                            JSONObject jsonObjectData = new JSONObject(jsonObjectMain.getString("data"));
                                            // Each field is read with getString, so a missing key
                                            // throws, skips navigation and ends in the error
                                            // toast.
                                            mEvonixUtil.setIsLogin(jsonObjectData.getString("id"),
                                                    jsonObjectData.getString("name"),
                                                    jsonObjectData.getString("email"),
                                                    jsonObjectData.getString("role"),
                                                    jsonObjectData.getString("DOB"),
                                                    jsonObjectData.getString("gender"),
                                                    jsonObjectData.getString("prnNo"),
                                                    jsonObjectData.getString("batchId"),
                                                    jsonObjectData.getString("batchName"));

                                            // Both downloads read the id and PRN from preferences
                                            // at call time, so they are started again here, after
                                            // setIsLogin, instead of relying on the start-up
                                            // requests.
                                            downloadTimeList();
                                            downloadAttendance();

                                            // finish removes the splash from the back stack, so
                                            // Back from the dashboard does not return here.
                                            Intent mIntent = new Intent(mContext, DashboardActivity.class);
                                            startActivity(mIntent);
                                            finish();
                                        }
                                    } else if (jsonObjectMain.getInt("status") == 515) {
                                        mEvonixUtil.TEL(jsonObjectMain.getString("message"));
                                    } else if (jsonObjectMain.getInt("status") == 520) {
                                        mEvonixUtil.TES(jsonObjectMain.getString("message"));
                                    }
                                } else {
                                    mEvonixUtil.TES(getApplicationContext().getString(R.string.please_try_again));
                                }
                            } catch (Exception e) {
                                mEvonixUtil.LE(e.getMessage());
                                e.printStackTrace();
                                mEvonixUtil.errorToast(true);
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            try {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                // isCanceled only reports the call's state; it does not cancel
                                // anything.
                                call.isCanceled();
                                mEvonixUtil.errorToast(true);
                                mEvonixUtil.LE(t.getCause().getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private boolean validateData() {
                // Whitespace-only input counts as empty because of trim.
                if (((EditText) findViewById(R.id.edtUserId)).getText().toString().trim().equals("")) {
                    mEvonixUtil.TCL("Please enter User name.");
                    ((EditText) findViewById(R.id.edtUserId)).setError("User Name is empty");
                    return false;
                } else if (((EditText) findViewById(R.id.edtOtp)).getText().toString().trim().equals("")) {
                    mEvonixUtil.TCL("Please enter Password.");
                    ((EditText) findViewById(R.id.edtOtp)).setError("Password is empty");
                    return false;
                } else {
                    return true;
                }
            }
        });
    }
    /**
     * Fills the bar on a background thread, then picks the next step on the main thread. Logged-in
     * users need a connection: with one, checkAppUpdate chooses between the update dialog and the
     * dashboard; without one, the no-internet dialog appears. Other users see the sign-in form at
     * once while the update check runs, and its nextActivity later shows the same form again.
     */
    private void setSplash() {
        mEvonixUtil.LI("setSplashHandler method called");
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // Advances 5 points every 300 ms, so a fresh run takes 20 steps, about 6 seconds,
                // to reach 100. intValue is never reset, so a later call (from Re-check) skips the
                // loop and goes straight to the check posted below. A destroyed screen (Back)
                // ends the loop, and the check then does nothing.
                while(intValue < 100 && !isDestroyed()) {
                    intValue += 5;
                    // Only the main thread may touch the progress bar, so each step is posted
                    // through the handler.
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(intValue);
                        }
                    });
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Posted after the loop, so it runs after every progress update queued above it.
                handler.post(new Runnable() {
                    public void run() {
                        if(intValue > 99 && !isDestroyed()) {
                            // The login flag saved in preferences picks the branch; it reads as
                            // false when it was never written.
                            if (mEvonixUtil.getSPBoolean(R.string.evonix_util_is_login, false)) {
                                if (mEvonixUtil.isConnectingToInternet()) {
                                    checkAppUpdate();
                                } else {
                                    showNoInternetDialog();
                                }
                            } else {
                                checkAppUpdate();
                                llLogin.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                                mEvonixUtil.dismissProgressDialog();
                            }
                        }
                    }
                });
            }
        });
        thread.start();
    }


    /**
     * Sends the version name, the version code, the fixed role "Student" and the current priority,
     * then compares the server's app_version_code with the installed code. Example: installed 12
     * and a reply of 14 with update_priority 0 gives 14 > 12, so showUpdateDialog runs with a Skip
     * button; a reply of 12 calls nextActivity.
     */
    private void checkAppUpdate() {
        try {
            try {
                // Starts equal to the installed code, so a 200 reply without data compares the
                // installed code with itself and moves on to nextActivity.
                appVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(Constant.TIME_OUT_30, TimeUnit.SECONDS)
                    .connectTimeout(Constant.TIME_OUT_30, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = Constant.getRetrofitInstanceNew()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(Constant.getBasePath())
                    .client(client)
                    .build();
            RetrofitAPI taskService = retrofit.create(RetrofitAPI.class);
            taskService.checkApplicationUpdateAndroid("0",""+getPackageManager().getPackageInfo(getPackageName(), 0).versionName,
                    ""+getPackageManager().getPackageInfo(getPackageName(), 0).versionCode,
                    "Student",""+appUpdatePriority).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        mEvonixUtil.LI(response.body().toString());
                        // The update reply is a JSON array, and only its first object is read.
                        JSONArray jsonArrayMain = new JSONArray(response.body().toString());
                        if (response.isSuccessful() && jsonArrayMain.getJSONObject(0).has("status")) {
                            if (jsonArrayMain.getJSONObject(0).getInt("status") == 200) {
                                if (jsonArrayMain.getJSONObject(0).has("data") && !jsonArrayMain.getJSONObject(0).isNull("data")) {
                                    JSONObject listObject = new JSONObject(jsonArrayMain.getJSONObject(0).getString("data"));
                                    // Both values arrive as strings and are parsed; a non-numeric
                                    // one throws, and the catch moves on with nextActivity.
                                    appUpdatePriority  = Integer.parseInt(listObject.getString("update_priority"));
                                    appVersionCode = Integer.parseInt(listObject.getString("app_version_code"));
                                }
                                if (appVersionCode > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                                    showUpdateDialog();
                                } else {
                                    nextActivity();
                                }
                            }else if (jsonArrayMain.getJSONObject(0).getInt("status") == 515) {
                                nextActivity();
                            } else {
                                nextActivity();
                            }
                        }
                    } catch (Exception e) {
                        mEvonixUtil.LE(e.getMessage());
                        e.printStackTrace();
                        // A parse error or a null body still moves on, so the splash does not wait
                        // on an unreadable reply.
                        nextActivity();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    try {
                        // Move on first: a failure without a cause must not leave the splash screen stuck
                        nextActivity();
                        mEvonixUtil.LE(t.getCause().getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Update opens the store page and finishes this screen; Skip, offered only when
     * appUpdatePriority is 0, continues via nextActivity. Because the dialog is non-cancelable,
     * Back and outside taps do not close it, so without Skip the only button is Update.
     */
    private void showUpdateDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Update Alert");
            builder.setMessage("New update of "+mContext.getResources().getString(R.string.app_name)+" app is available in play store." +
                    " Please update app to get latest updates of "+mContext.getResources().getString(R.string.app_name)+".");
            builder.setNegativeButton("Update",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            String appPackageName = getPackageName();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id="
                                                + appPackageName)));
                            }
                            dialog.dismiss();
                            finish();
                        }
                    });
            if (appUpdatePriority == 0) {
                builder.setPositiveButton("Skip",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                nextActivity();
                            }
                        });
            }
            builder.setCancelable(false);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            // If the dialog cannot be built or shown, startup continues as if no update were
            // needed.
            nextActivity();
        }

    }
    /**
     * Uses the same login flag as setSplash to choose between opening the dashboard and showing
     * the sign-in form in place of the progress bar.
     */
    private void nextActivity() {
        if (mEvonixUtil.getSPBoolean(R.string.evonix_util_is_login, false)) {

            Intent mIntent = new Intent(mContext, DashboardActivity.class);
            startActivity(mIntent);
            finish();

        } else {

            llLogin.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            mEvonixUtil.dismissProgressDialog();

        }
    }

    /**
     * Fetches the time list for the stored user id, which is empty before sign-in. The reply's
     * data is kept as an unparsed string under the preference key time_list, and 515 and 520 are
     * accepted without any action.
     */
    private void downloadTimeList() {
        try {

            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                    .connectTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                    .build();
            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit retrofit = Constant.getRetrofitInstanceNew()
                    .baseUrl(Constant.getBasePath())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            RetrofitAPI taskService = retrofit.create(RetrofitAPI.class);
            mCall = taskService.getTimeList(Constant.ANDROID,mEvonixUtil.getSPString(getMyString(R.string.evonix_util_id),""));
            mCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    try {
                        mEvonixUtil.LE(response.body().toString());
                        JSONObject jsonObjectMain = new JSONObject(response.body().toString());
                        if (response.isSuccessful() && jsonObjectMain.has("status")) {

                            if (jsonObjectMain.getInt("status") == 200) {
                                if (jsonObjectMain.has("data") && !jsonObjectMain.isNull("data")) {
                                    // Stored as the raw string, so code that reads time_list must
                                    // parse it itself.
                                    EvonixUtil.setSPString("time_list",jsonObjectMain.getString("data"));

                                }
                            } else if (jsonObjectMain.getInt("status") == 515) {

                            } else if (jsonObjectMain.getInt("status") == 520) {

                            }
                        } else {
                            // This also runs at start-up, so a reply that is not successful shows
                            // the retry toast even before the user signs in.
                            mEvonixUtil.TES(getApplicationContext().getString(R.string.please_try_again));
                        }
                    } catch (Exception e) {
                        mEvonixUtil.LE(e.getMessage());
                        e.printStackTrace();
                        mEvonixUtil.errorToast(true);
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    try {
                        // No sign-in progress dialog exists yet when the start's downloads fail.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        call.isCanceled();
                        mEvonixUtil.errorToast(true);
                        mEvonixUtil.LE(t.getCause().getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches attendance for the stored id and PRN. The reply's data must be an array, and only
     * the attendance string of its first element is kept, under the preference key attendance.
     */
    private void downloadAttendance() {
        try {

            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                    .connectTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                    .build();
            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit retrofit = Constant.getRetrofitInstanceNew()
                    .baseUrl(Constant.getBasePath())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            RetrofitAPI taskService = retrofit.create(RetrofitAPI.class);
            mCall = taskService.fetchAttendance(Constant.ANDROID,mEvonixUtil.getSPString(getMyString(R.string.evonix_util_id),""),
                    mEvonixUtil.getSPString(getMyString(R.string.evonix_util_prn_no),""));
            mCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    try {
                        mEvonixUtil.LE(response.body().toString());
                        JSONObject jsonObjectMain = new JSONObject(response.body().toString());
                        if (response.isSuccessful() && jsonObjectMain.has("status")) {

                            if (jsonObjectMain.getInt("status") == 200) {
                                if (jsonObjectMain.has("data") && !jsonObjectMain.isNull("data")) {
                                    // An empty array, or a data value that is not an array, throws
                                    // here; the catch only prints the trace and shows no toast.
                                    JSONObject listObject = jsonObjectMain.getJSONArray("data").getJSONObject(0);
                                    EvonixUtil.setSPString("attendance",listObject.getString("attendance"));
                                    Log.e("attendance", mEvonixUtil.getSPString("attendance",""));


                                }
                            } else if (jsonObjectMain.getInt("status") == 515) {

                            } else if (jsonObjectMain.getInt("status") == 520) {

                            }
                        } else {
                            mEvonixUtil.TES(getApplicationContext().getString(R.string.please_try_again));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        call.isCanceled();
                        mEvonixUtil.errorToast(true);
                        mEvonixUtil.LE(t.getCause().getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers two choices: Exit finishes the activity, and Re-check reruns only setSplash, so the
     * downloads that initUI skipped while offline are not started from here.
     */
    private void showNoInternetDialog() {
        mEvonixUtil.LI(TAG+"showAlertDialog method called");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialogCustom_Destructive);
        alertDialog.setPositiveButton("Exit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });

        alertDialog.setNegativeButton("Re-check",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // When this dialog came from initUI, setSplash has not run yet, so this is
                        // its first, full run from 0. When it came from the logged-in check after
                        // the bar filled, the loop is skipped.
                        setSplash();
                        dialog.cancel();
                    }
                });
        alertDialog.setTitle("No Internet");
        alertDialog.setMessage("No internet connection available at the moment..\n"+
                "Please check the internet connection.");
        alertDialog.create().show();
    }

    /**
     * Falls back to an empty string when mContext is null, so preference keys built from it are
     * empty rather than causing a throw.
     */
    private String getMyString(int resId) {
        return mContext != null ? mContext.getString(resId) : "";
    }

}
