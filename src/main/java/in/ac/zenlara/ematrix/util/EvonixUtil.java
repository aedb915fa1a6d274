/*
 * A utility shared by the app's screens that wraps one private SharedPreferences file, toast and
 * progress-dialog helpers, a network check, keyboard hiding, a typeface cache and timestamp
 * formatting. Each instance holds the Context it was built with, and most helpers do nothing or
 * return a default when that Context is null. The SharedPreferences handle is static, so the
 * constructor must run at least once before the static getters and setters are used. Login state
 * is written by setIsLogin and overwritten by setLogout, while other keys go through the generic
 * getSP and setSP methods.
 */
package in.ac.zenlara.ematrix.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import in.ac.zenlara.ematrix.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class EvonixUtil {

    /**
     * The tag takes its value from FontHelper's simple name, so typeface log lines appear under
     * that class's tag.
     */
    private final String TAG = FontHelper.class.getSimpleName();
    /**
     * Typefaces already loaded from assets, keyed by asset path; get locks on this table while it
     * checks and fills it.
     */
    private final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();
    private Context mContext;
    /**
     * Context.MODE_PRIVATE keeps the preferences file readable only by this app.
     */
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * Static and reassigned by every constructor call; because every instance opens the same
     * resource-named file, each call yields the same preferences.
     */
    private static SharedPreferences pref;

    /**
     * Used only by ShowProgressDialog and DismissProgressDialog, independently of mProgressDialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Used only by showProgressDialog and dismissProgressDialog; dismissing one dialog field never
     * closes the other.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Public key strings whose values are the lower-case form of their names; nothing in this
     * class reads them.
     */
    public static final String LENS_LIST = "lens_list";
    public static final String LIGHTS_LIST = "lights_list";
    public static final String MODIFIERS_LIST = "modifiers_list";
    public static final String CAMERA_LIST = "camera_list";
    public static final String TRIPODS_LIST = "tripods_list";
    public static final String TIME_LIST = "time_list";
    public static final String FACULTY_LIST = "faculty_list";
    public static final String BATCH_LIST = "batch_list";
    public static final String SUBJECT_LIST = "subject_list";
    public static final String STUDENT_LIST = "student_list";
    public static final String BOOKING_LIST = "booking_list";
    public static final String ATTENDANCE = "attendance";
    public static final String STUDIO_1 = "studio_1";
    public static final String STUDIO_2 = "studio_2";
    public static final String STUDIO_4 = "studio_4";
    public static final String STUDIO_5 = "studio_5";
    public static final String DARKROOM = "darkroom";
    public static final String PROPS_LIST = "props_list";


    public EvonixUtil(Context mContext) {
        this.mContext = mContext;
        // The file name comes from a string resource, so the constructor needs a Context with
        // resources and fails on a null one.
        pref = mContext.getSharedPreferences(mContext.getResources().getString(R.string.evonix_util_pref_name), PRIVATE_MODE);
    }

    public void hideKeyboard() {
        // The cast throws ClassCastException unless the stored Context is an Activity.
        Activity activity = (Activity) mContext;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // A fresh View is not attached to a window, so its token may be null, and the call then
        // has no keyboard to hide.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when mContext is null; with
     * showToast set, a red long toast reports a missing connection.
     */
    public boolean isConnectingToInternet(boolean showToast) {
        boolean isConnected = false;
        if (mContext != null) {
            ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // From API 21 onward each Network is queried in turn; below that, the older
            // getAllNetworkInfo array is scanned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //To check internet connection When API level greater then or equal to 21
                Network[] networks = connectivity.getAllNetworks();
                for (Network mNetwork : networks) {
                    NetworkInfo networkInfo = connectivity.getNetworkInfo(mNetwork);
                    // A network that went away after getAllNetworks has no info.
                    if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        isConnected = true;
                        break;
                    }
                }
            } else {
                // Only the pre-21 branch guards against a null service and a null array.
                if (connectivity != null) {
                    NetworkInfo[] info = connectivity.getAllNetworkInfo();
                    if (info != null) {
                        for (NetworkInfo anInfo : info) {
                            if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                                isConnected = true;
                                Log.d("Network", "NETWORKNAME: " + anInfo.getTypeName());
                                break;
                            }
                        }
                    }
                }
            }
            // The toast appears only on failure and only when asked for, so a connected device
            // never sees it.
            if (!isConnected && showToast) {
                TEL(R.string.internet_is_not_connected);
            }
        }
        return isConnected;
    }

    /**
     * Plain check with no toast.
     */
    public boolean isConnectingToInternet() {
        return isConnectingToInternet(false);
    }

    public void showProgressDialog(String title, String message, boolean cancelable) {
        // The final true makes the dialog indeterminate; a second call replaces the field, and the
        // earlier dialog can then no longer be dismissed through this class.
        mProgressDialog = ProgressDialog.show(mContext, title, message, true);
        mProgressDialog.setCancelable(cancelable);
    }

    /**
     * Safe to call when no dialog was shown or it is already closed.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void applyFont(View view, String fontName) {
    }

    /**
     * Delegates the work to FontHelper, passing the stored Context.
     */
    public void applyFontStyle(View view, String fontName) {
        FontHelper.applyFont(mContext, view, fontName);
    }

    public void LI(String message) {
        Log.i("Evonix", message);
    }

    /**
     * Same behaviour as showProgressDialog, but it stores the dialog in progressDialog.
     */
    public void ShowProgressDialog(String title, String message, boolean cancelable) {
        progressDialog = ProgressDialog.show(mContext, title, message, true);
        progressDialog.setCancelable(cancelable);
    }

    public void DismissProgressDialog() {
        // Any exception from dismiss, for example when the window is already gone, is printed
        // rather than thrown.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void LE(String message) {
        Log.e("Evonix", message);
    }

    /**
     * Short toast centred on screen with the default look, logged at info level first.
     */
    public void TIS(String message) {
        Log.i("Evonix", "Toast : " + message);
        if (mContext != null) {
            Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Long toast at the default position with the default look.
     */
    public void TIL(String message) {
        Log.i("Evonix", "Toast : " + message);
        if (mContext != null) {
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Short red toast; the message is logged at error level only when a Context exists.
     */
    public void TES(String message) {
        if (mContext != null) {
            Log.e("Evonix", "Toast : " + message);
            Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
            setRedBackground(toast);
            toast.show();
        }
    }

    /**
     * Replacing the background drops the default toast frame, and the padding (raw pixels, not
     * dp) restores spacing around the text. Text toasts of Android 11 and later have no view, and
     * keep the system's look.
     */
    private static void setRedBackground(Toast toast) {
        if (toast.getView() != null) {
            toast.getView().setBackgroundResource(R.color.red_900);
            toast.getView().setPadding(20, 20, 20, 20);
        }
    }

    /**
     * Long red toast from a string resource id, with no log line; this form is what
     * isConnectingToInternet uses.
     */
    public void TEL(int message) {
        if (mContext != null) {
            Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
            setRedBackground(toast);
            toast.show();
        }
    }

    /**
     * Same as the resource form, but it takes literal text.
     */
    public void TEL(String message) {
        if (mContext != null) {
            Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
            setRedBackground(toast);
            toast.show();
        }
    }

    /**
     * Shows the generic processing-error message only when isConnected is true; when false it
     * shows nothing.
     */
    public void errorToast(boolean isConnected) {
        if (mContext != null) {
            if (isConnected) {
                Toast.makeText(mContext, mContext.getString(R.string.error_to_process), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Long toast with the data-not-found string.
     */
    public void noDataFoundToast() {
        if (mContext != null) {
            Toast.makeText(mContext, mContext.getString(R.string.data_not_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Short red toast centred on screen, logged at info level.
     */
    public void TCS(String message) {
        Log.i("Evonix", "Toast : " + message);
        if (mContext != null) {
            Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            setRedBackground(toast);
            toast.show();
        }
    }

    /**
     * Long red toast centred on screen, logged at info level.
     */
    public void TCL(String message) {
        Log.i("Evonix", "Toast : " + message);
        if (mContext != null) {
            Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            setRedBackground(toast);
            toast.show();
        }
    }

    /**
     * Loads an asset typeface once and then serves it from the cache, for example "fonts/a.ttf"
     * twice gives one load and then one lookup.
     */
    public Typeface get(String name) {
        // Locking the whole check-then-put step keeps two threads from both loading the same
        // asset.
        synchronized (cache) {
            // Hashtable rejects null keys, so a null name throws here, outside the try.
            if (!cache.containsKey(name)) {
                try {
                    Typeface t = Typeface.createFromAsset(mContext.getAssets(), name);
                    cache.put(name, t);
                    Log.e(TAG, "Typeface Success");
                } catch (Exception e) {
                    Log.e(TAG, "Could not get typeface '" + name + "' because " + e.getMessage());
                    // A failed load is not cached, so the next call with that name tries the asset
                    // again.
                    return null;
                }
            }
            return cache.get(name);
        }
    }

    /**
     * Static, so it needs pref set by an earlier constructor call; otherwise the
     * NullPointerException is caught and false is returned.
     */
    public static Boolean setSPString(String key, String value) {
        // False only when an exception is thrown; the boolean returned by commit is not consulted.
        Boolean isSuccess = true;
        try {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, value);
            // commit writes to disk synchronously, so the value is stored before this method
            // returns.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * The key is a string resource id resolved through mContext.
     */
    public Boolean setSPString(int key, String value) {
        Boolean isSuccess = true;
        try {
            // With a null Context nothing is written, yet true is still returned.
            if (mContext != null) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(mContext.getString(key), value);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Returns the stored string, or defaultValue when the key is absent or reading throws, for
     * instance when it holds a non-string.
     */
    public String getSPString(String key, String defaultValue) {
        String value = defaultValue;
        try {
            value = pref.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Resolves the resource-id key; with a null Context it returns defaultValue without reading.
     */
    public String getSPString(int key, String defaultValue) {
        String value = defaultValue;
        try {
            if (mContext != null) {
                value = pref.getString(mContext.getString(key), defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Static reader, with the same dependence on an earlier constructor call as the static setter.
     */
    public static Boolean getSPBoolean(String key, boolean defaultValue) {
        Boolean value = defaultValue;
        try {
            value = pref.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Resource-id form; with a null Context it returns defaultValue.
     */
    public Boolean getSPBoolean(int key, boolean defaultValue) {
        Boolean value = defaultValue;
        try {
            if (mContext != null) {
                value = pref.getBoolean(mContext.getString(key), defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Instance method even though it touches only the static pref.
     */
    public Boolean setSPBoolean(String key, boolean value) {
        Boolean isSuccess = true;
        try {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Fields are overwritten with "" rather than removed, so getSPString returns "" after logout,
     * not the caller's default. That includes the dob, gender, prn no and batch keys written by
     * setIsLogin, so nothing of the student is left for the next session.
     */
    public void setLogout() {
        try {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(mContext.getResources().getString(R.string.evonix_util_is_login), false);
            editor.putString(mContext.getResources().getString(R.string.evonix_util_id), "");
            editor.putString(mContext.getResources().getString(R.string.evonix_util_first_name), "");
            editor.putString(mContext.getResources().getString(R.string.evonix_util_full_name), "");
            editor.putString(mContext.getResources().getString(R.string.evonix_util_email), "");
            editor.putString(mContext.getResources().getString(R.string.evonix_util_user_name), "");
            editor.putString(mContext.getResources().getString(R.string.evonix_util_role), "");
            editor.putString(mContext.getResources().getString(R.string.evonix_util_mobile_number), "");
            editor.putString(mContext.getResources().getString(R.string.evonix_util_phone_number), "");
            editor.putString(mContext.getResources().getString(R.string.evonix_util_address), "");
            editor.putString(mContext.getResources().getString(R.string.evonix_util_country), "");
            editor.putString(mContext.getResources().getString(R.string.evonix_util_city), "");
            editor.putString(mContext.getResources().getString(R.string.evonix_util_post_code), "");
            editor.putString(mContext.getResources().getString(R.string.evonix_util_dob), "");
            editor.putString(mContext.getResources().getString(R.string.evonix_util_gender), "");
            editor.putString(mContext.getResources().getString(R.string.evonix_util_prn_no), "");
            editor.putString(mContext.getResources().getString(R.string.evonix_util_batch_id), "");
            editor.putString(mContext.getResources().getString(R.string.evonix_util_batch_name), "");
            // All the blanked keys go out in one commit, so if a resource lookup above throws, no
            // key is changed.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the login flag and nine profile values in one commit, returning false only if an
     * exception is thrown.
     */
    public boolean setIsLogin(String id, String fullName, String userName, String role, String dateOfBirth, String gender, String prnNo, String batchId, String batchName) {
        boolean isSuccess = true;
        try {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(mContext.getResources().getString(R.string.evonix_util_is_login), true);
            editor.putString(mContext.getResources().getString(R.string.evonix_util_id), id);
            editor.putString(mContext.getResources().getString(R.string.evonix_util_full_name), fullName);
            // userName is stored under the email key; the first name, user name, phone, address,
            // country, city and post code keys are not written here and keep their earlier values.
            editor.putString(mContext.getResources().getString(R.string.evonix_util_email), userName);
            editor.putString(mContext.getResources().getString(R.string.evonix_util_role), role);
            editor.putString(mContext.getResources().getString(R.string.evonix_util_dob), dateOfBirth);
            editor.putString(mContext.getResources().getString(R.string.evonix_util_gender), gender);
            editor.putString(mContext.getResources().getString(R.string.evonix_util_prn_no), prnNo);
            editor.putString(mContext.getResources().getString(R.string.evonix_util_batch_id), batchId);
            editor.putString(mContext.getResources().getString(R.string.evonix_util_batch_name), batchName);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Formats the current time shifted back by the given minutes, using a pattern string supplied
     * by the caller.
     */
    @SuppressLint("SimpleDateFormat")
    public String getCurrentDateTimeStamp(String formate, int minutes) {
        String timeStamp = "";
        DateFormat dateFormat = new SimpleDateFormat(formate);
        dateFormat.setLenient(false);
        // Minutes become milliseconds, so 15 gives 15 × 60 × 1000 = 900,000 ms before now, and a
        // negative value gives a time in the future.
        Date today = new Date(System.currentTimeMillis() - minutes * 60 * 1000);
        timeStamp = dateFormat.format(today);
        return timeStamp;
    }

    /**
     * Same idea with no time shift, but the pattern comes from a string resource; with a null
     * Context it returns an empty string.
     */
    @SuppressLint("SimpleDateFormat")
    public String getCurrentDateTimeStamp(int formate) {
        String timeStamp = "";
        if (mContext != null) {
            DateFormat dateFormat = new SimpleDateFormat(mContext.getString(formate));
            dateFormat.setLenient(false);
            Date today = new Date();
            timeStamp = dateFormat.format(today);
        }
        return timeStamp;
    }

    public void showDialogOnBackPressed(Context mContext) {

        // The builder uses the Context passed in as an argument, not the stored one.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Back and outside taps cannot dismiss it, because setCancelable is false; only a button
        // closes it.
        builder.setTitle(R.string.exit_title)
                .setMessage(R.string.exit_message)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        // "No" cancels the dialog, which leaves the screen as it was.
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
