/*
 * Shows the booking requests of one status in a pull-to-refresh list, fetching them from the
 * server whenever the view is built and whenever the user pulls down. onCreate reads the status
 * from the arguments, and onCreateView inflates the layout and passes it to initUI, which wires
 * the views and starts the first download; onRefresh runs the same download again. Each download
 * shows a blocking progress dialog and builds a Retrofit client whose callbacks run on the main
 * thread. On a reply it either fills the list with a MyBookingAdapter over the "data" array or
 * reports a message through mEvonixUtil.
 */
package in.ac.zenlara.ematrix.activity.dashboard;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;

import in.ac.zenlara.ematrix.R;
import in.ac.zenlara.ematrix.adapter.MyBookingAdapter;
import in.ac.zenlara.ematrix.network.Constant;
import in.ac.zenlara.ematrix.network.RetrofitAPI;
import in.ac.zenlara.ematrix.util.EvonixUtil;
import in.ac.zenlara.ematrix.util.FontHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the student's booking requests of the status given to newInstance ("" for all). The host
 * activity must implement OnFragmentInteractionListener, or onAttach throws.
 */
public class MyBookingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * mParam1 is the status filter handed to getBookingList; it stays null when the fragment was
     * made without arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach from the host activity and cleared again in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * The most recent booking-list call; each download overwrites it.
     */
    private Call<JsonElement> mCall;
    private Context mContext;
    private EvonixUtil mEvonixUtil;
    private TextView txtNoData;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Rebuilt by every download; the callbacks read this field rather than a captured copy, so
     * they dismiss whichever dialog was shown last.
     */
    ProgressDialog mProgressDialog;

    public MyBookingFragment() {
    }

    /**
     * param1 is the status sent to bookingList: "", accepted, rejected, jrPending or srPending.
     */
    public static MyBookingFragment newInstance(String param1, String param2) {
        // Arguments set here survive the fragment being recreated by the system, which constructor
        // parameters would not.
        MyBookingFragment fragment = new MyBookingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and the null status is passed to getBookingList
        // as it is.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_booking, container, false);
        // initUI also starts a download, so the list is fetched again every time the view is
        // created.
        initUI(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checking the cast here makes a host without the listener fail as soon as it attaches,
        // not at first use.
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
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * A pull runs the full download again with its own progress dialog; the spinner is stopped by
     * the call's callback.
     */
    @Override
    public void onRefresh() {
        downloadBookingList();
    }

    private void initUI(View view) {
        // mContext is captured once here and used by every later step, including the network
        // callbacks.
        mContext = getContext();
        mEvonixUtil = new EvonixUtil(mContext);

        // Sets the OpenSans typeface from the assets on every TextView under llMainRoot.
        FontHelper.applyFont(mContext, view.findViewById(R.id.llMainRoot), "fonts/OpenSans.ttf");
        txtNoData = view.findViewById(R.id.txtNoData);
        recyclerView = view.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // The layout's own progress bars stay hidden; loading is shown by the progress dialog
        // instead.
        view.findViewById(R.id.progressBar).setVisibility(View.GONE);
        view.findViewById(R.id.progressBarLoadMore).setVisibility(View.GONE);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        downloadBookingList();
    }

    private void downloadBookingList() {
        // Indeterminate and not cancelable, so the screen is blocked until a callback dismisses
        // it.
        mProgressDialog = ProgressDialog.show(mContext, "Loading...", "Please wait we are processing", true);
        mProgressDialog.setCancelable(false);
        try {
            // Read and connect timeouts are both Constant.TIME_OUT_20, that is 20 seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                    .connectTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                    .build();
            // The builder from getRetrofitInstanceNew posts callbacks to the main looper, so
            // onResponse and onFailure may update views directly.
            Retrofit retrofit = Constant.getRetrofitInstanceNew()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(Constant.getBasePath())
                    .client(client)
                    .build();

            RetrofitAPI service = retrofit.create(RetrofitAPI.class);
            // The user id is read from shared preferences under the key named by
            // R.string.evonix_util_id, with "" when it is absent.
            mCall = service.getBookingList(Constant.ANDROID,
                    mEvonixUtil.getSPString(getMyString(R.string.evonix_util_id), ""), mParam1);

            mCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // Stops the pull-to-refresh spinner whether this load came from the first view
                    // setup or from a pull.
                    mSwipeRefreshLayout.setRefreshing(false);
                    try {
                        // When the reply has no body, toString throws here and the catch below
                        // reports the generic message.
                        mEvonixUtil.LE(response.body().toString());
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // Only status 200 fills the list, and 515 or 520 show the server's own
                        // message; any other status leaves the screen as it was.
                        if (response.isSuccessful() && jsonObject.has("status")) {
                            if (jsonObject.getInt("status") == 200) {
                                // optJSONArray gives null when "data" is missing or not an array;
                                // the adapter then receives null and the empty text is shown.
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                recyclerView.setAdapter(new MyBookingAdapter(mContext, jsonArray));
                                // Example: a "data" array of three rows hides txtNoData, while an
                                // empty array or none shows it.
                                txtNoData.setVisibility(jsonArray == null || jsonArray.length() == 0 ? View.VISIBLE : View.GONE);
                            } else if (jsonObject.getInt("status") == 515 || jsonObject.getInt("status") == 520) {
                                mEvonixUtil.TEL(jsonObject.getString("message"));
                            }
                        } else {
                            mEvonixUtil.TEL(mContext.getString(R.string.please_try_again));
                        }
                    } catch (Exception e) {
                        mEvonixUtil.TCL("Unable to load response from Server");
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Cancelled calls also arrive here; only other failures, such as a timeout or
                    // a refused connection, are reported.
                    if (!call.isCanceled()) {
                        mEvonixUtil.TCL("Unable to load response from Server");
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building the client or the call are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Returns "" instead of a resource string when the fragment has no context.
     */
    private String getMyString(int key) {
        return mContext != null ? mContext.getString(key) : "";
    }
}
