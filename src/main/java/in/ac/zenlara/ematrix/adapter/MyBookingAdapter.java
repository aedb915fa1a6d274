/*
 * Binds a JSONArray of booking requests to RecyclerView rows, showing each booking's title, type,
 * purpose and approval states, and turns taps into network calls. Each row bind fires
 * getGroupDetails, which writes the group members onto that row's JSONObject. A later tap on the
 * row passes that same object to getBookingDetails, which fetches the details and opens
 * BookingDetailsActivity. The delete icon asks for confirmation, enqueues deleteRequestItem and
 * drops the row locally straight away. The three request methods share the mCall and
 * mProgressDialog fields, and each overwrites what the previous request stored there.
 */
package in.ac.zenlara.ematrix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import in.ac.zenlara.ematrix.R;
import in.ac.zenlara.ematrix.activity.booking.BookingDetailsActivity;
import in.ac.zenlara.ematrix.network.Constant;
import in.ac.zenlara.ematrix.network.RetrofitAPI;
import in.ac.zenlara.ematrix.util.EvonixUtil;
import in.ac.zenlara.ematrix.util.FontHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyBookingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Holds only the most recently enqueued call, since each request method replaces it.
     */
    private Call<JsonElement> mCall;
    private EvonixUtil mEvonixUtil;
    /**
     * Each element is a booking object read by key in setNewsView. The reference is the one passed
     * in, and both removeItem and getGroupDetails change it in place.
     */
    private JSONArray jsonArray;
    /**
     * Set by deleteRequestItem and getBookingDetails and dismissed by their callbacks; a second
     * request replaces the reference held here.
     */
    private ProgressDialog mProgressDialog;

    public MyBookingAdapter(Context context, JSONArray items) {
        this.mContext = context;
        this.jsonArray = items;
        this.mEvonixUtil = new EvonixUtil(context);
    }

    /**
     * Replaces the whole list and redraws every row; any "group" data stored on the old objects
     * stays with those objects.
     */
    public void swapItems(JSONArray items) {
        this.jsonArray = items;
        notifyDataSetChanged();
    }

    /**
     * Every view type gets the same item_booking layout.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new NewsView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_booking, viewGroup, false));
    }

    /**
     * Bind errors, including a holder of another class, are printed and leave the row as it is.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            setNewsView((NewsView) viewHolder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null array and an empty array both give zero rows.
     */
    public int getItemCount() {
        if (this.jsonArray == null || this.jsonArray.length() <= 0) {
            return 0;
        }
        return this.jsonArray.length();
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes each row its own view type, so a holder made for one position
     * is only offered for reuse at that same position.
     */
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Reads each booking field with getString, so a missing key throws JSONException and skips the
     * rest of that row's setup, click listeners included.
     */
    private void setNewsView(NewsView newsView, int position) {
        try {
            // The group request is sent on every bind and nothing waits for it. Its result is
            // kept on this row's own object, so each row opens with its own group.
            getGroupDetails(this.jsonArray.getJSONObject(position));
            newsView.txtPurpose.setText(this.jsonArray.getJSONObject(position).getString("purpose"));
            newsView.txtTitle.setText(this.jsonArray.getJSONObject(position).getString("title"));
            newsView.txtType.setText(this.jsonArray.getJSONObject(position).getString("type"));
            newsView.txtFacultyName.setText(this.jsonArray.getJSONObject(position).getString("facultyName"));
            // The faculty line reads "<faculty_status> by <facultyName>".
            newsView.txtFacultyStatus.setText(this.jsonArray.getJSONObject(position).getString("faculty_status") + " by " + this.jsonArray.getJSONObject(position).getString("facultyName"));
            // The senior line names the senior faculty only once the senior status is no longer
            // exactly "Pending" (a case-sensitive match).
            if (!this.jsonArray.getJSONObject(position).getString("seniorFacultyStatus").equals("Pending")) {
                newsView.txtSrFacultyStatus.setText(this.jsonArray.getJSONObject(position).getString("seniorFacultyStatus") + " by " + this.jsonArray.getJSONObject(position).getString("seniorFacultyName"));
            } else {
                newsView.txtSrFacultyStatus.setText("Pending");
            }
            // A faculty rejection hides both the senior and inventory sections; the later checks
            // can still rewrite txtStatus.
            if (this.jsonArray.getJSONObject(position).getString("faculty_status").equalsIgnoreCase("Rejected")) {
                newsView.llSrFaculty.setVisibility(View.GONE);
                newsView.llInventory.setVisibility(View.GONE);
                newsView.txtStatus.setBackgroundResource(R.drawable.style_button_red);
                newsView.txtStatus.setText("Rejected");
            } else if (this.jsonArray.getJSONObject(position).getString("faculty_status").equalsIgnoreCase("Pending")) {
                newsView.llInventory.setVisibility(View.GONE);
                newsView.txtSrFacultyStatus.setText(this.jsonArray.getJSONObject(position).getString("seniorFacultyStatus"));
            }
            // An inventory rejection shows the inventory section again, even if the faculty branch
            // above hid it.
            if (this.jsonArray.getJSONObject(position).getString("inventoryStatus").equalsIgnoreCase("Rejected")) {
                newsView.llInventory.setVisibility(View.VISIBLE);
                newsView.txtInventoryStatus.setText(this.jsonArray.getJSONObject(position).getString("inventoryStatus") + " by Inventory");
            }
            // The three checks from here run in order and each overwrites txtStatus, so Rejected
            // wins over Pending and Pending wins over Approved. Example: faculty Approved with
            // senior Pending gives green Approved and then yellow Pending; adding inventory
            // Rejected ends in red Rejected.
            if (this.jsonArray.getJSONObject(position).getString("faculty_status").equalsIgnoreCase("Approved") || this.jsonArray.getJSONObject(position).getString("seniorFacultyStatus").equalsIgnoreCase("Approved")) {
                newsView.txtStatus.setBackgroundResource(R.drawable.style_button_green);
                newsView.txtStatus.setText("Approved");
            }
            if (this.jsonArray.getJSONObject(position).getString("faculty_status").equalsIgnoreCase("Pending") || this.jsonArray.getJSONObject(position).getString("seniorFacultyStatus").equalsIgnoreCase("Pending")) {
                newsView.txtStatus.setBackgroundResource(R.drawable.style_button_yellow);
                newsView.txtStatus.setText("Pending");
            }
            if (this.jsonArray.getJSONObject(position).getString("faculty_status").equalsIgnoreCase("Rejected") || this.jsonArray.getJSONObject(position).getString("seniorFacultyStatus").equalsIgnoreCase("Rejected") || this.jsonArray.getJSONObject(position).getString("inventoryStatus").equalsIgnoreCase("Rejected")) {
                newsView.txtStatus.setBackgroundResource(R.drawable.style_button_red);
                newsView.txtStatus.setText("Rejected");
            }
            // On click, the listener reads the object at the position captured at bind time, so it
            // also carries any "group" array that getGroupDetails stored after the bind.
            newsView.llItemRoot.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        MyBookingAdapter.this.getBookingDetails(MyBookingAdapter.this.jsonArray.getJSONObject(position));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            newsView.ivDelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyBookingAdapter.this.mContext);
                    builder.setTitle("Confirm Delete");
                    // setCancelable(false) means the dialog closes only through Yes or No.
                    builder.setMessage("Do you really want to delete this booking..??").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            try {
                                // The delete request is enqueued and the row is removed at once,
                                // without waiting for the server; the server's answer is only
                                // reported by the callback.
                                MyBookingAdapter.this.deleteRequestItem(MyBookingAdapter.this.jsonArray.getJSONObject(position).getString("requestId"));
                                MyBookingAdapter.this.removeItem(position);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();
                        }
                    });
                    builder.create().show();
                }
            });
            // The row position at bind time is stored on both clickable views.
            newsView.ivDelete.setTag(Integer.valueOf(position));
            newsView.llItemRoot.setTag(Integer.valueOf(position));
            FontHelper.applyFont(this.mContext, newsView.llItemRoot, "fonts/OpenSans.ttf");
            // Set after applyFont so it is the last typeface applied to the title.
            newsView.txtTitle.setTypeface(Typeface.createFromAsset(this.mContext.getAssets(), "fonts/roboto_bold.ttf"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the element from the backing array and animates only that row out; rows after it
     * move up one position.
     */
    public void removeItem(int position) {
        this.jsonArray.remove(position);
        notifyItemRemoved(position);
    }

    private void deleteRequestItem(String requestId) {
        // The dialog is shown before the request and blocks the screen until onResponse or
        // onFailure dismisses it.
        this.mProgressDialog = ProgressDialog.show(this.mContext, "Loading...", "Please wait we are processing", true);
        this.mProgressDialog.setCancelable(false);
        try {
            // Builds a new Retrofit client for each call: Constant.getBasePath() is the base URL,
            // read and connect timeouts are Constant.TIME_OUT_20 seconds, and Gson runs in lenient
            // mode. It then enqueues deleteRequest with Constant.ANDROID and the request id.
            this.mCall = Constant.getRetrofitInstanceNew().baseUrl(Constant.getBasePath()).client(new OkHttpClient.Builder().readTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS).connectTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS).build()).addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create())).build().create(RetrofitAPI.class).deleteRequest(Constant.ANDROID, requestId);
            this.mCall.enqueue(new Callback<JsonElement>() {
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (MyBookingAdapter.this.mProgressDialog != null && MyBookingAdapter.this.mProgressDialog.isShowing()) {
                        MyBookingAdapter.this.mProgressDialog.dismiss();
                    }
                    try {
                        MyBookingAdapter.this.mEvonixUtil.LE(response.body().toString());
                        JSONObject responseObject = new JSONObject(response.body().toString());
                        // Status 200 passes the server message to TCL, while 515 and 520 pass it
                        // to TES; any other status shows nothing. A reply without "status" gets
                        // the please_try_again text.
                        if (response.isSuccessful() && responseObject.has("status")) {
                            if (responseObject.getInt("status") == 200) {
                                MyBookingAdapter.this.mEvonixUtil.TCL(responseObject.getString("message"));
                            } else if (responseObject.getInt("status") == 515) {
                                MyBookingAdapter.this.mEvonixUtil.TES(responseObject.getString("message"));
                            } else if (responseObject.getInt("status") == 520) {
                                MyBookingAdapter.this.mEvonixUtil.TES(responseObject.getString("message"));
                            }
                        } else {
                            MyBookingAdapter.this.mEvonixUtil.TES(MyBookingAdapter.this.mContext.getString(R.string.please_try_again));
                        }
                    } catch (Exception e) {
                        // Parse and key errors are logged and end in errorToast(true).
                        MyBookingAdapter.this.mEvonixUtil.LE(e.getMessage());
                        e.printStackTrace();
                        MyBookingAdapter.this.mEvonixUtil.errorToast(true);
                    }
                }

                public void onFailure(Call<JsonElement> call, Throwable throwable) {
                    try {
                        if (MyBookingAdapter.this.mProgressDialog.isShowing()) {
                            MyBookingAdapter.this.mProgressDialog.dismiss();
                        }
                        call.isCanceled();
                        // A network failure gives the generic error toast.
                        MyBookingAdapter.this.mEvonixUtil.errorToast(true);
                        MyBookingAdapter.this.mEvonixUtil.LE(throwable.getCause().getMessage());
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
     * Fetches server-side details for one booking and, on status 200 with a non-null "data", opens
     * BookingDetailsActivity. Statuses 515 and 520 and a reply without "status" are handled as in
     * deleteRequestItem.
     */
    private void getBookingDetails(JSONObject bookingData) {
        this.mProgressDialog = ProgressDialog.show(this.mContext, "Loading...", "Please wait we are processing", true);
        this.mProgressDialog.setCancelable(false);
        try {
            // The user id comes from mEvonixUtil.getSPString under the evonix_util_id string, with
            // an empty default, and is sent with Constant.ANDROID and the booking's requestId.
            this.mCall = Constant.getRetrofitInstanceNew().baseUrl(Constant.getBasePath()).client(new OkHttpClient.Builder().readTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS).connectTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS).build()).addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create())).build().create(RetrofitAPI.class).bookingDetails(Constant.ANDROID, this.mEvonixUtil.getSPString(getMyString(R.string.evonix_util_id), ""), bookingData.getString("requestId"));
            this.mCall.enqueue(new Callback<JsonElement>() {
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (MyBookingAdapter.this.mProgressDialog != null && MyBookingAdapter.this.mProgressDialog.isShowing()) {
                        MyBookingAdapter.this.mProgressDialog.dismiss();
                    }
                    try {
                        MyBookingAdapter.this.mEvonixUtil.LE(response.body().toString());
                        JSONObject responseObject = new JSONObject(response.body().toString());
                        if (response.isSuccessful() && responseObject.has("status")) {
                            if (responseObject.getInt("status") == 200) {
                                if (responseObject.has("data") && !responseObject.isNull("data")) {
                                    Intent intent = new Intent(MyBookingAdapter.this.mContext, BookingDetailsActivity.class);
                                    // All three extras are JSON text: the details array, the
                                    // "group" array stored by getGroupDetails, and the whole
                                    // booking object. If no group has arrived yet, optJSONArray
                                    // returns null and groupData becomes the text "null".
                                    intent.putExtra("bookingDetails", responseObject.getJSONArray("data") + "");
                                    intent.putExtra("groupData", bookingData.optJSONArray("group") + "");
                                    intent.putExtra("data", bookingData + "");
                                    MyBookingAdapter.this.mContext.startActivity(intent);
                                }
                            } else if (responseObject.getInt("status") == 515) {
                                MyBookingAdapter.this.mEvonixUtil.TES(responseObject.getString("message"));
                            } else if (responseObject.getInt("status") == 520) {
                                MyBookingAdapter.this.mEvonixUtil.TES(responseObject.getString("message"));
                            }
                        } else {
                            MyBookingAdapter.this.mEvonixUtil.TES(MyBookingAdapter.this.mContext.getString(R.string.please_try_again));
                        }
                    } catch (Exception e) {
                        // Any parse or key error shows a fixed message instead of the server's.
                        MyBookingAdapter.this.mEvonixUtil.TCL("Unable to load response from Server");
                    }
                }

                public void onFailure(Call<JsonElement> call, Throwable throwable) {
                    try {
                        if (MyBookingAdapter.this.mProgressDialog.isShowing()) {
                            MyBookingAdapter.this.mProgressDialog.dismiss();
                        }
                        call.isCanceled();
                        MyBookingAdapter.this.mEvonixUtil.TCL("Unable to load response from Server");
                        MyBookingAdapter.this.mEvonixUtil.LE(throwable.getCause().getMessage());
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
     * Runs without a progress dialog, since it is sent from onBindViewHolder. Its only effect on
     * success is storing the members on the booking object under "group".
     */
    private void getGroupDetails(JSONObject booking) {
        try {
            // Uses the same client setup and user id as the other calls and asks
            // fetchGroupAssignmentStudents for this booking's requestId. Because mCall is
            // overwritten, after scrolling it refers to the last row bound.
            this.mCall = Constant.getRetrofitInstanceNew().baseUrl(Constant.getBasePath()).client(new OkHttpClient.Builder().readTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS).connectTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS).build()).addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create())).build().create(RetrofitAPI.class).fetchGroupAssignmentStudents(Constant.ANDROID, this.mEvonixUtil.getSPString(getMyString(R.string.evonix_util_id), ""), booking.getString("requestId"));
            this.mCall.enqueue(new Callback<JsonElement>() {
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        MyBookingAdapter.this.mEvonixUtil.LE(response.body().toString());
                        JSONObject responseObject = new JSONObject(response.body().toString());
                        if (response.isSuccessful() && responseObject.has("status")) {
                            if (responseObject.getInt("status") == 200) {
                                if (responseObject.has("data") && !responseObject.isNull("data")) {
                                    // Writes into the same JSONObject held in jsonArray, so the
                                    // row's next click carries the group; nothing is redrawn.
                                    booking.put("group", responseObject.getJSONArray("data"));
                                    Log.e("GROUP_ASSignment", booking.toString());
                                }
                            } else if (responseObject.getInt("status") != 515) {
                                responseObject.getInt("status");
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure shows a message, once for each bound row whose reply
                        // fails to parse.
                        MyBookingAdapter.this.mEvonixUtil.TCL("Unable to load response from Server");
                    }
                }

                public void onFailure(Call<JsonElement> call, Throwable throwable) {
                    try {
                        call.isCanceled();
                        // A network failure also shows a message, so it can appear once for every
                        // row bound while offline.
                        MyBookingAdapter.this.mEvonixUtil.TCL("Unable to load response from Server");
                        MyBookingAdapter.this.mEvonixUtil.LE(throwable.getCause().getMessage());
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
     * Falls back to an empty string when there is no context, which also makes the preference key
     * empty.
     */
    private String getMyString(int resId) {
        return this.mContext != null ? this.mContext.getString(resId) : "";
    }

    /**
     * Holds the row's views, looked up once per holder so that each bind reuses them.
     */
    class NewsView extends RecyclerView.ViewHolder {
        public LinearLayout llInventory;
        public LinearLayout llItemRoot;
        public LinearLayout llSrFaculty;
        public TextView txtFacultyName;
        public TextView txtFacultyStatus;
        public TextView txtInventoryStatus;
        public TextView txtPurpose;
        public TextView txtSrFacultyStatus;
        public TextView txtStatus;
        public TextView txtTitle;
        public TextView txtType;
        public ImageView ivDelete;

        public NewsView(View view) {
            super(view);
            try {
                this.llItemRoot = view.findViewById(R.id.llItemRoot);
                this.llSrFaculty = view.findViewById(R.id.llSrFaculty);
                this.llInventory = view.findViewById(R.id.llInventory);
                this.txtStatus = view.findViewById(R.id.txtStatus);
                this.ivDelete = view.findViewById(R.id.ivDelete);
                this.txtTitle = view.findViewById(R.id.txtTitle);
                this.txtType = view.findViewById(R.id.txtType);
                this.txtPurpose = view.findViewById(R.id.txtPurpose);
                this.txtFacultyName = view.findViewById(R.id.txtFacultyName);
                this.txtFacultyStatus = view.findViewById(R.id.txtFacultyStatus);
                this.txtSrFacultyStatus = view.findViewById(R.id.txtSrFacultyStatus);
                this.txtInventoryStatus = view.findViewById(R.id.txtInventoryStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
