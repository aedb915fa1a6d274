/*
 * Downloads a student's attendance list from a web service and shows it in a RecyclerView, with
 * the aggregate percentage above it. The two argument strings go into the request, along with an
 * id read through EvonixUtil. onCreateView installs a static handler, binds the views and starts
 * the first download. The Retrofit callback closes the progress dialog, parses the JSON and, on
 * status 200, builds a new adapter. Swipe refresh, search-text changes and handler message 0 drive
 * later reloads, and the hosting context must implement OnFragmentInteractionListener.
 */
package in.ac.zenlara.ematrix.activity.dashboard;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;

import in.ac.zenlara.ematrix.R;
import in.ac.zenlara.ematrix.adapter.AttendanceAdapter;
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

public class AttendanceFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static and replaced by every onCreateView, so messages reach only the most recently created
     * view's search view; it is built without a looper and so binds to the thread that runs
     * initHandler.
     */
    public static Handler handler;
    private String strStatusType;

    /**
     * Both values are read back from the arguments in onCreate and sent as the last two parameters
     * of view_student_attendance; they stay null when no arguments were set.
     */
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * Holds only the latest request; each download overwrites it, so onDestroyView cancels that
     * one alone.
     */
    private Call<JsonElement> mCall;
    private Context mContext;
    private EvonixUtil mEvonixUtil;
    private TextView txtCount;
    private TextView txtNoData;
    private TextView txtAggregate;
    private RecyclerView recyclerView;
    private AttendanceAdapter adapter;
    private SearchView searchView;
    private LinearLayoutManager mLayoutManager;
    private JSONArray jsonArray;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar progressBar;
    private ProgressBar progressBarLoadMore;
    /**
     * Reset to 0 whenever the handler hides the search view.
     */
    private int offSet = 0;
    private int totalRecord = 0;
    /**
     * When true, initSearchView makes the search view visible.
     */
    private boolean isSearch = false;


    /**
     * Each download shows a new non-cancelable dialog and stores it here, replacing the previous
     * reference.
     */
    ProgressDialog mProgressDialog;

    public AttendanceFragment() {

    }

    /**
     * Storing the strings in the arguments bundle lets them survive recreation of the fragment;
     * onCreate copies them into the fields.
     */
    public static AttendanceFragment newInstance(String param1, String param2) {
        AttendanceFragment fragment = new AttendanceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_booking, container, false);
        // A failure while installing the handler is only printed, so the view is still built and
        // the first download still starts.
        try {
            initHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        // Attaching to a context that lacks the listener interface throws, so the host activity
        // must implement it.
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

    /**
     * A download still waiting for its reply is cancelled with the view, and its progress
     * dialog closed; a view created again downloads again.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onRefresh() {
        // Starts a download here, then replaces the container with a fresh instance with the same
        // arguments on the back stack, so Back returns to this one. When the transaction runs,
        // this view is destroyed and onDestroyView cancels the download if it has not replied. The
        // new instance downloads again when its view is created.
        downloadAttendanceList();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container, newInstance(mParam1, mParam2));
        transaction.addToBackStack(null);
        transaction.commit();
        // The spinner is cleared at once instead of waiting for a reply.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void initUI(View view, ViewGroup container) {
        // May be null if the fragment is detached; getMyString then falls back to an empty key.
        mContext = getContext();
        mEvonixUtil = new EvonixUtil(mContext);

        applyFontStyle(view);
        initListView(view);
        downloadAttendanceList();
    }


    private void applyFontStyle(View view) {
        FontHelper.applyFont(mContext, view.findViewById(R.id.llMainRoot), "fonts/OpenSans.ttf");
    }

    private void initListView(View view) {
        txtCount       = view.findViewById(R.id.txtCount);
        txtNoData      = view.findViewById(R.id.txtNoData);
        txtAggregate   =  view.findViewById(R.id.txtAggregate);
        recyclerView = view.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        progressBar = view.findViewById(R.id.progressBar);
        progressBarLoadMore = view.findViewById(R.id.progressBarLoadMore);
        // Both bars stay hidden; loading is shown by the progress dialog and the refresh spinner
        // instead.
        progressBar.setVisibility(View.GONE);
        progressBarLoadMore.setVisibility(View.GONE);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        initSearchView(view);
    }

    /**
     * Each call builds a new OkHttp client and Retrofit instance, with read and connect timeouts
     * of Constant.TIME_OUT_20 seconds. The request carries Constant.ANDROID, the stored id (empty
     * by default), mParam1 and mParam2.
     */
    private void downloadAttendanceList()
    {
        Log.e("statuss",mParam1);
        // Shown before the request; the reply and failure paths both dismiss it.
        mProgressDialog = ProgressDialog.show(mContext, "Loading...", "Please wait we are processing", true);
        mProgressDialog.setCancelable(false);
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                    .connectTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = Constant.getRetrofitInstanceNew()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(Constant.getBasePath())
                    .client(client)
                    .build();

            RetrofitAPI service = retrofit.create(RetrofitAPI.class);
            mCall = service.view_student_attendance(
                    Constant.ANDROID,
                    mEvonixUtil.getSPString(getMyString(R.string.evonix_util_id), ""),
                    mParam1,
                    mParam2
            );

            // Retrofit on Android runs these callbacks on the main thread, so the views can be
            // updated directly.
            mCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    try {
                        // For an unsuccessful HTTP reply Retrofit's body() is null, so this line
                        // throws and the catch shows the generic message rather than reaching the
                        // else branch.
                        mEvonixUtil.LE(response.body().toString());
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // With status 200 and non-null data, the list is rebuilt and the aggregate
                        // shown, for example aggregate "85" gives "Aggregate attendance is 85 %".
                        // Status 515 or 520 shows the server's message. Any other status shows
                        // nothing, and the list stays as it was.
                        if (response.isSuccessful() && jsonObject.has("status")) {
                            if (jsonObject.getInt("status") == 200) {
                                if(jsonObject.has("data")&& !jsonObject.isNull("data")) {
                                    setAttendanceListAdapter(jsonObject.getJSONArray("data"));
                                    txtAggregate.setVisibility(View.VISIBLE);
                                    // A missing aggregate key throws here after the adapter has
                                    // already been set, so the list appears and the catch also
                                    // shows the generic message.
                                    txtAggregate.setText("Aggregate attendance is "+jsonObject.getString("aggregate")+" %");
                                }
                            }  else if(jsonObject.getInt("status") == 515){
                                mEvonixUtil.TEL(jsonObject.getString("message"));
                            }else  if(jsonObject.getInt("status") == 520){
                                mEvonixUtil.TEL(jsonObject.getString("message"));
                            }
                        } else {
                            mEvonixUtil.TEL(mContext.getString(R.string.please_try_again));
                        }
                    } catch (Exception e) {
                        mEvonixUtil.TCL("Enable to load response from Server");
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    try {
                        // mProgressDialog is dereferenced without a null check; the surrounding
                        // catch absorbs any exception.
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A call cancelled by onDestroyView lands here, and this check keeps it
                        // silent.
                        if (!call.isCanceled()) {
                            mEvonixUtil.TCL("Enable to load response from Server");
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
     * The parameter shadows the jsonArray field. Every successful load replaces the adapter and
     * layout manager wholesale rather than appending rows.
     */
    private void setAttendanceListAdapter(JSONArray jsonArray) {
        mSwipeRefreshLayout.setRefreshing(false);
        mLayoutManager = new LinearLayoutManager(mContext);
        adapter = new AttendanceAdapter(mContext, jsonArray);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Installs the shared handler; message 0 toggles the search view's visibility.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Hiding also clears the query without submitting it. If text was present, that
                // change fires onQueryTextChange with an empty string, which reloads the list.
                if (msg.what == 0) {
                    if (searchView.getVisibility() == View.VISIBLE) {
                        offSet = 0;
                        searchView.setVisibility(View.GONE);
                        searchView.setQuery("", false);
                    } else {
                        searchView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    private void initSearchView(View view) {
        searchView = view.findViewById(R.id.searchView);
        searchView.setQueryHint("Search here");
        // The view is iconified and then expanded so its text field shows at once; clearFocus
        // drops the focus that expanding requests, so the keyboard does not open.
        searchView.setIconified(true);
        searchView.onActionViewExpanded();
        searchView.clearFocus();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // After trimming, queries of length 1 or 2 leave the spinner alone; an empty query
                // or one of 3 or more characters turns it on and loads the list again, and the
                // reply or the failure turns it off.
                if (newText.trim().length() > 2 || newText.trim().length() == 0) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    // The typed text is not part of the request; the same two parameters are sent,
                    // so a search reloads the whole list.
                    downloadAttendanceList();
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling.
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets SearchView's default close behaviour run.
                return false;
            }
        });
        if (isSearch) {
            searchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns an empty string when there is no context, so the stored-id lookup then uses "" as
     * its key.
     */
    private String getMyString(int key) {
        if (mContext != null)
            return mContext.getString(key);
        return "";
    }


}
