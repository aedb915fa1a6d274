/*
 * Shows a home dashboard with an image slider, four booking-count tiles filled from a server
 * reply, and a button that opens the booking request screen only when the stored attendance parses
 * to at least 75. onCreateView inflates the layout and calls initUI, which binds the views, makes
 * each tile and its badge swap in a MyBookingFragment for one status, builds the slider and starts
 * the count request. The request runs through Retrofit, and mCall and mProgressDialog are shared
 * with onDestroyView, which cancels and closes them. The host context must implement
 * OnFragmentInteractionListener, or onAttach throws.
 */
package in.ac.zenlara.ematrix.activity.dashboard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.squareup.picasso.Picasso;

import in.ac.zenlara.ematrix.R;
import in.ac.zenlara.ematrix.activity.booking.BookingRequestActivity;
import in.ac.zenlara.ematrix.network.Constant;
import in.ac.zenlara.ematrix.network.RetrofitAPI;
import in.ac.zenlara.ematrix.util.EvonixUtil;
import in.ac.zenlara.ematrix.util.FontHelper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link HomeFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends Fragment {
    /**
     * Bundle keys for the two arguments; newInstance writes and onCreate reads under the same
     * keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Copied from the arguments in onCreate; they stay null when the fragment has no arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed forwards only while the fragment
     * is attached.
     */
    private OnFragmentInteractionListener mListener;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        // The values go into the arguments Bundle rather than fields, so they are still there when
        // the framework re-creates the fragment with the empty constructor.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the constructor instead of
        // newInstance; the params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // initUI runs on every view creation, so slides are added and the count request is sent
        // again each time the view is rebuilt.
        initUI(view, container);
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time rather than later, when a host without the interface would make the
        // cast fail.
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
        // Drops the host reference so a detached fragment does not keep the activity and does not
        // call into it.
        mListener = null;
    }

    /**
     * The count request still waiting for its reply is cancelled with the view, and its
     * progress dialog closed; a view created again asks again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Retrofit reports a cancelled call through onFailure, where isCanceled suppresses the
        // error toast.
        if (mCall != null) {
            mCall.cancel();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Taken from getContext in initUI and used by the dialogs, the slider and the request;
     * getMyString falls back to "" when it is null.
     */
    private Context mContext;
    private EvonixUtil mEvonixUtil;
    private SliderLayout mSlider;
    private LinearLayout llApprovedCount, llRejectedCount, llPendingCount, llTotalCount;
    private TextView txtAcceptedCount, txtRejectedCount, txtPendingCount, txtTotalCount;
    private String strAcceptedCount = "";
    private String strRejectedtedCount = "";
    private String strPendingCount = "";
    private String strTotalCount = "";
    private ProgressDialog mProgressDialog;
    /**
     * The in-flight count request, kept so onDestroyView can cancel it.
     */
    private Call<JsonElement> mCall;
    private FragmentManager mFragmentManager;
    private RelativeLayout badge_layout1, badge_layout2, badge_layout3, badge_layout4;

    /**
     * mContext and mEvonixUtil are set first because applyFontStyle, setSlider and
     * getDashboardCount all read them.
     */
    private void initUI(final View rootView, ViewGroup container) {
        mContext = getContext();
        mEvonixUtil = new EvonixUtil(mContext);
        applyFontStyle(rootView);
        mSlider = rootView.findViewById(R.id.sliderLayout);
        llApprovedCount = rootView.findViewById(R.id.llApprovedCount);
        llRejectedCount = rootView.findViewById(R.id.llRejectedCount);
        llPendingCount = rootView.findViewById(R.id.llPendingCount);
        llTotalCount = rootView.findViewById(R.id.llTotalCount);
        badge_layout1 = rootView.findViewById(R.id.badge_layout1);
        badge_layout2 = rootView.findViewById(R.id.badge_layout2);
        badge_layout3 = rootView.findViewById(R.id.badge_layout3);
        badge_layout4 = rootView.findViewById(R.id.badge_layout4);
        txtAcceptedCount = rootView.findViewById(R.id.txtAcceptedCount);
        txtRejectedCount = rootView.findViewById(R.id.txtRejectedCount);
        txtPendingCount = rootView.findViewById(R.id.txtPendingCount);
        txtTotalCount = rootView.findViewById(R.id.txtTotalCount);
        // Each tile and its matching badge open the same filtered list: approved uses "accepted",
        // rejected uses "rejected", pending uses "jrPending" and total uses "srPending".
        llApprovedCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mFragmentManager = getFragmentManager();
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                // The action bar title is set before the transaction commits; with no
                // addToBackStack, Back does not bring the home fragment back.
                MyBookingFragment mMyBookingFragment = MyBookingFragment.newInstance("accepted", "");
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Approved Request");
                ft.replace(R.id.container, mMyBookingFragment);
                ft.commit();
            }
        });
        // The badge repeats its tile's action, so either one opens the accepted list.
        badge_layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mFragmentManager = getFragmentManager();
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                MyBookingFragment mMyBookingFragment = MyBookingFragment.newInstance("accepted", "");
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Approved Request");
                ft.replace(R.id.container, mMyBookingFragment);
                ft.commit();
            }
        });
        // Opens the list for "rejected" under the title "Rejected Request".
        llRejectedCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mFragmentManager = getFragmentManager();
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                MyBookingFragment mMyBookingFragment = MyBookingFragment.newInstance("rejected", "");
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Rejected Request");
                ft.replace(R.id.container, mMyBookingFragment);
                ft.commit();
            }
        });
        badge_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mFragmentManager = getFragmentManager();
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                MyBookingFragment mMyBookingFragment = MyBookingFragment.newInstance("rejected", "");
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Rejected Request");
                ft.replace(R.id.container, mMyBookingFragment);
                ft.commit();
            }
        });
        // Opens the list for "jrPending", the same status whose count the pending tile shows from
        // "facultyPending".
        llPendingCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mFragmentManager = getFragmentManager();
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                MyBookingFragment mMyBookingFragment = MyBookingFragment.newInstance("jrPending", "");
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Pending Request");
                ft.replace(R.id.container, mMyBookingFragment);
                ft.commit();
            }
        });
        badge_layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mFragmentManager = getFragmentManager();
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                MyBookingFragment mMyBookingFragment = MyBookingFragment.newInstance("jrPending", "");
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Pending Request");
                ft.replace(R.id.container, mMyBookingFragment);
                ft.commit();
            }
        });
        // The total tile opens "srPending" titled "My Booking List", and its count comes from
        // "seniorPendingCount".
        llTotalCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mFragmentManager = getFragmentManager();
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                MyBookingFragment mMyBookingFragment = MyBookingFragment.newInstance("srPending", "");
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("My Booking List");
                ft.replace(R.id.container, mMyBookingFragment);
                ft.commit();
            }
        });

        badge_layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mFragmentManager = getFragmentManager();
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                MyBookingFragment mMyBookingFragment = MyBookingFragment.newInstance("srPending", "");
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("My Booking List");
                ft.replace(R.id.container, mMyBookingFragment);
                ft.commit();
            }
        });
        // The booking button checks connectivity first, then attendance, before it opens the
        // request screen.
        TextView txtBtnAddBookings = rootView.findViewById(R.id.txtBtnAddBookings);
        txtBtnAddBookings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (mEvonixUtil.isConnectingToInternet(true)) {

                        // The stored attendance is parsed as a whole number and compared with 75:
                        // "80" and "75" open the request screen, while "74" shows the
                        // low-attendance dialog.
                        if (Integer.parseInt(mEvonixUtil.getSPString("attendance", "")) >= 75) {

                            startActivity(new Intent(mContext, BookingRequestActivity.class));

                        } else {
                            showLowAttendanceDialog();
                        }
                    }


                } catch (NumberFormatException e) {
                    // A stored value that is not a whole number, such as "75.5", ends up here, so
                    // the tap opens nothing and shows no message.
                    e.printStackTrace();
                }

            }
        });
        setSlider();
        getDashboardCount();

    }

    private void showLowAttendanceDialog() {
        // Without a context no dialog can be built, so the tap does nothing.
        if (mContext != null) {
            AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
            // Not cancelable, so only the OK button closes the dialog.
            adb.setCancelable(false);
            adb.setTitle("Enable to proceed");
            adb.setMessage("Your attendance is below 75 %.Please contact to your faculty");
            adb.setIcon(R.drawable.ic_warning);
            adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            adb.show();
        }
    }

    /**
     * Builds one slide per banner, keyed by its caption, then sets the Accordion transition, the
     * bottom-centre indicator, the caption animation and a 4000 ms interval between slides.
     */
    private void setSlider() {
        HashMap<String, Integer> file_maps = new HashMap<>();
        file_maps.put("Northgate Visual Arts Academy", R.drawable.baner1);
        file_maps.put("Student's Photography", R.drawable.baner2);
        file_maps.put("Student's Photography 1", R.drawable.baner3);
        // HashMap iteration order is unspecified, so the slides may not appear in the order they
        // were put in.
        for (String name : file_maps.keySet()) {
            DefaultSliderView sliderView = new DefaultSliderView(mContext);
            sliderView.description(name)
                    .image(file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            // The bundle is attached first so that getBundle below has one to write the caption
            // into under "extra".
            sliderView.bundle(new Bundle());
            // Every slide loads its drawable through the shared Picasso instance.
            sliderView.setPicasso(Picasso.get());
            sliderView.getBundle()
                    .putString("extra", name);
            mSlider.addSlider(sliderView);
        }
        mSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSlider.setCustomAnimation(new DescriptionAnimation());
        mSlider.setDuration(4000);
    }

    /**
     * Applies the bold Roboto font from the assets path to the views under llMainRoot.
     */
    private void applyFontStyle(View rootView) {
        /* Get the TypeFace*/
        final String path = "fonts/roboto_bold.ttf";
        /* Get the TextView and Apply Style to all TextView*/
        FontHelper.applyFont(mContext, rootView.findViewById(R.id.llMainRoot), path);
    }


    /**
     * Shows a non-cancelable progress dialog, then sends the count request without blocking,
     * passing Constant.ANDROID and the stored id whose key is read through getMyString. The
     * callbacks fill the four count TextViews.
     */
    private void getDashboardCount() {
        mProgressDialog = ProgressDialog.show(mContext, "Loading...", "Please wait we are processing", true);
        //show dialog
        mProgressDialog.setCancelable(false);
        try {
            // Both the connect timeout and the read timeout are Constant.TIME_OUT_20 seconds.
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                    .connectTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                    .build();

            // Lenient parsing lets Gson accept JSON that strict mode would reject.
            Gson gson = new GsonBuilder().setLenient().create();
            //initialize the adapte retrofit
            Retrofit adapter = Constant.getRetrofitInstanceNew().
                    baseUrl(Constant.getBasePath()).
                    client(mOkHttpClient).
                    addConverterFactory(GsonConverterFactory.create(gson)).
                    build();
            //initialise the interface
            final RetrofitAPI retrofitInterface =
                    adapter.create(RetrofitAPI.class);
            //call the interface method

            mCall = retrofitInterface.getDashboardCount(Constant.ANDROID, mEvonixUtil.getSPString(getMyString(R.string.evonix_util_id), ""));
            // enqueue runs the request in the background, and Retrofit on Android delivers the
            // callbacks on the main thread, which is why they can touch the views and the dialog
            // directly.
            mCall.enqueue(new Callback<JsonElement>() {

                @Override

                public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {

                    // The dialog is closed first, so it goes away on every reply, including one
                    // that fails to parse below.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    try {

                        // log error
                        mEvonixUtil.LE(response.body().toString());
                        // For a non-2xx reply the body is null, so the log call above already
                        // throws and the catch shows its toast; the else branch further down is
                        // therefore reached only for a 2xx body without "status".
                        JSONObject jsonObjectMain = new JSONObject(response.body().toString());
                        if (response.isSuccessful() && jsonObjectMain.has("status")) {
                            // Status 200 fills the tiles, 515 and 520 show the server's message,
                            // and any other status leaves the tiles as they are without a message.
                            if (jsonObjectMain.getInt("status") == 200) {
                                if (jsonObjectMain.has("data") && !jsonObjectMain.isNull("data")) {
                                    // Only the first element of "data" is read. For example,
                                    // [{"accepted":"3","rejected":"1","facultyPending":"2","seniorPendingCount":"5"}]
                                    // shows 3, 1, 2 and 5, while an empty array throws and lands
                                    // in the catch.
                                    JSONObject mCountObject = jsonObjectMain.getJSONArray("data").getJSONObject(0);
                                    txtAcceptedCount.setText(mCountObject.getString("accepted"));
                                    txtRejectedCount.setText(mCountObject.getString("rejected"));
                                    txtPendingCount.setText(mCountObject.getString("facultyPending"));
                                    txtTotalCount.setText(mCountObject.getString("seniorPendingCount"));
                                }
                            } else if (jsonObjectMain.getInt("status") == 515) {
                                // show notification
                                mEvonixUtil.TEL(jsonObjectMain.getString("message"));
                            } else if (jsonObjectMain.getInt("status") == 520) {

                                // show notification
                                mEvonixUtil.TEL(jsonObjectMain.getString("message"));
                            }


                        } else {
                            mEvonixUtil.TEL(mContext.getString(R.string.please_try_again));
                        }
                    } catch (Exception e) {
                        // Any parse or key error shows the generic server message.
                        mEvonixUtil.TCL("Unable to load response from Server");
                        mProgressDialog.dismiss();
                    }
                }

                // Runs on network errors and also when onDestroyView cancels the call.
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {

                    try {

                        // On failure no reply was parsed, so closing the dialog here is the only
                        // cleanup.
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // A call cancelled with the view ends silently.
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


    /**
     * Returns "" instead of throwing when the fragment has no context, so the request is still
     * built, with an empty key for the stored id.
     */
    private String getMyString(int id) {
        return mContext == null ? "" : mContext.getString(id);
    }

}
