/*
 * Shows the signed-in user's stored name, date of birth and email, and offers a logout button and
 * a change-password dialog. onCreateView inflates the layout and passes it to initUI. initUI reads
 * the values through EvonixUtil.getSPString, applies a font and wires both buttons. The password
 * dialog checks that all three fields are filled before setChangePassword sends them, with the
 * stored id, through Retrofit. The pending call is kept in mCall and the progress dialog in
 * mProgressDialog so onDestroyView can cancel and close them. The hosting context must implement
 * OnFragmentInteractionListener, or onAttach throws.
 */
package in.ac.zenlara.ematrix.activity.dashboard;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import in.ac.zenlara.ematrix.R;
import in.ac.zenlara.ematrix.SplashActivity;
import in.ac.zenlara.ematrix.network.Constant;
import in.ac.zenlara.ematrix.network.RetrofitAPI;
import in.ac.zenlara.ematrix.util.DTU;
import in.ac.zenlara.ematrix.util.EvonixUtil;
import in.ac.zenlara.ematrix.util.FontHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProfileFragment extends Fragment {
    /**
     * Keys under which newInstance stores its two strings and onCreate reads them back from the
     * arguments bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ProgressDialog mProgressDialog;
    private TextView txtUserName;
    private TextView txtDateOfBirth;
    private TextView txtEmail;
    private TextView txtBtnChangePassword;
    private TextView txtBtnLogout;
    private Context mContext;
    private String mParam1;
    private String mParam2;
    /**
     * Holds only the latest change-password call; each submit replaces it, so onDestroyView
     * cancels only the most recent request.
     */
    private Call<JsonElement> mCall;
    private EvonixUtil mEvonixUtil;

    private OnFragmentInteractionListener mListener;

    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Values go into the arguments bundle rather than fields because the framework keeps arguments
     * when it recreates the fragment through the empty constructor.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor instead of
        // newInstance; both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        // Wiring runs for every inflated view, so a recreated view gets fresh field references and
        // listeners.
        initUI(view, container);
        return view;
    }

    /**
     * Forwards the uri only while attached; after onDetach clears mListener the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is checked at attach time, so a host lacking the interface fails at once with a
        // RuntimeException naming that context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference here is what turns onButtonPressed into a no-op once
        // detached.
        mListener = null;
    }

    /**
     * A password change still waiting for its reply is cancelled with the screen, and its
     * progress dialog closed, so no callback reaches the old window.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCall != null) {
            mCall.cancel();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void initUI(View view, ViewGroup container) {
        // The context is captured when the view is built; the util and both dialogs later use this
        // same reference.
        mContext = getContext();
        mEvonixUtil = new EvonixUtil(mContext);
        txtUserName = view.findViewById(R.id.txtUserName);
        txtDateOfBirth = view.findViewById(R.id.txtDateOfBirth);
        txtEmail = view.findViewById(R.id.txtEmail);
        txtBtnChangePassword = view.findViewById(R.id.txtBtnChangePassword);
        txtBtnLogout = view.findViewById(R.id.txtBtnLogout);


        txtBtnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setLogout runs before startActivity, so SplashActivity starts only after the
                // stored session state has been changed.
                Intent intent = new Intent(mContext, SplashActivity.class);
                mEvonixUtil.setLogout();
                startActivity(intent);
            }
        });




        // Each field reads one stored string with "" as the default for a missing key.
        txtUserName.setText(mEvonixUtil.getSPString(R.string.evonix_util_full_name,"") + "");
        // The stored date of birth is passed through DTU.getddmmyyDate before it is shown.
        txtDateOfBirth.setText(DTU.getddmmyyDate(mEvonixUtil.getSPString(R.string.evonix_util_dob,"")+""));
        txtEmail.setText(mEvonixUtil.getSPString(R.string.evonix_util_email,"") + "");

        // The font is applied after the texts are set, to the tree under llMainRoot.
        applyFontStyle(view);

        txtBtnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Dialog is built on each tap, so its three fields start empty every time.
                final Dialog dialog = new Dialog(mContext);
                dialog.setContentView(R.layout.dialog_change_password);

                // Copying the window's current attributes first keeps its other settings while
                // width fills the screen, height wraps the content and the window is centred.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(layoutParams);
                dialog.setTitle("Change Password");


// set the custom dialog components - password fields and button

                final EditText edtOldPassword = dialog.findViewById(R.id.edtOldPassword);
                final EditText edtNewPassword = dialog.findViewById(R.id.edtNewPassword);
                final EditText edtConfirmPassword = dialog.findViewById(R.id.edtConfirmPassword);

                // This local refers to the button inside the dialog layout, not the fragment field
                // of the same name.
                TextView txtBtnChangePassword = dialog.findViewById(R.id.txtBtnChangePassword);
                txtBtnChangePassword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (validateData()){
                            setChangePassword(edtOldPassword.getText()
                                    .toString().trim(),edtNewPassword.getText()
                                    .toString().trim(),edtConfirmPassword.getText()
                                    .toString().trim());
                        }
                        dialog.dismiss();
                    }

                    // Checks old, new, then confirm, stopping at the first empty one after
                    // trimming; a field holding only "  " trims to "" and triggers "Please enter
                    // Old Password" when it is the first.
                    private boolean validateData() {
                        if (edtOldPassword.getText().toString().trim().equals("")){
                            mEvonixUtil.TCS("Please enter Old Password");
                            return false;
                        } else if (edtNewPassword.getText().toString().trim().equals("")){
                            mEvonixUtil.TCS("Please enter New Password");
                            return false;
                        }  else if (edtConfirmPassword.getText().toString().trim().equals("")){
                            mEvonixUtil.TCS("Please enter Confirm Password");
                            return false;
                        } else {

                            return true;
                        }
                    }
                });

                dialog.show();
            }
        });
    }

    private void setChangePassword(String oldPassword, String newPassword, String confirmPassword) {

        // The progress dialog cannot be cancelled by the user, so only the callbacks or
        // onDestroyView close it.
        mProgressDialog = ProgressDialog.show(mContext, "Loading...", "Please wait we are processing", true);
        mProgressDialog.setCancelable(false);
        try {


            // A new client per request, with read and connect timeouts both set to
            // Constant.TIME_OUT_20 seconds.
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .readTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                    .connectTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                    .build();

            // Lenient mode relaxes Gson's parsing rules for the response body.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            // A Gson factory accepts every type, so the one factory, on the lenient Gson, handles
            // JsonElement.
            Retrofit retrofit = Constant.getRetrofitInstanceNew()
                    .baseUrl(Constant.getBasePath())
                    .client(okClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            RetrofitAPI service = retrofit.create(RetrofitAPI.class);
            // The id key comes from getMyString, so without a context it becomes "". The arguments
            // go in the order Constant.ANDROID, id, old, new, confirm.
            mCall = service.changePassword(Constant.ANDROID,mEvonixUtil.getSPString(getMyString(R.string.evonix_util_id),""),oldPassword,newPassword,confirmPassword );

            mCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // The dialog closes before parsing, so it goes away whichever branch follows.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    try {
                        // Retrofit leaves body() null for non-2xx replies, so those end in the
                        // catch below.
                        mEvonixUtil.LE(response.body().toString());
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // A reply without "status" shows please_try_again. Status 200 shows its
                        // message through TCL, and 515 or 520 show theirs through TEL. Any other
                        // status shows nothing.
                        if (!(response.isSuccessful() && jsonObject.has("status"))) {
                            mEvonixUtil.TEL(mContext.getString(R.string.please_try_again));
                        } else if (jsonObject.getInt("status") == 200) {
                            // success
                            mEvonixUtil.TCL(jsonObject.getString("message"));

                        } else if (jsonObject.getInt("status") == 515) {
                            mEvonixUtil.TEL(jsonObject.getString("message"));

                        } else if (jsonObject.getInt("status") == 520) {
                            mEvonixUtil.TEL(jsonObject.getString("message"));

                        }

                    } catch (Exception e) {
                        // Reached for a null body, JSON that org.json cannot parse, or a missing
                        // "status" or "message" key.
                        mEvonixUtil.TCL("Unable to load response from Server");
                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    try {
                        // mProgressDialog is assigned before enqueue, so it is set by the time
                        // this runs.
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // A call cancelled with the screen ends silently.
                        if (!call.isCanceled()) {
                            mEvonixUtil.TCL("Unable to load response from Server");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyFontStyle(View view) {
        View root = view.findViewById(R.id.llMainRoot);
        FontHelper.applyFont(mContext, root, "fonts/OpenSans.ttf");
    }

    /**
     * Returns "" when there is no context rather than throwing.
     */
    private String getMyString(int id) {
        return mContext != null ? mContext.getString(id) : "";
    }

    /**
     * The contract the hosting context must implement for onAttach to succeed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
