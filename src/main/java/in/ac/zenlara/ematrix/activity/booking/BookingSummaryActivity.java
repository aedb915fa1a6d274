/*
 * Shows a read-only summary of a booking request passed in as intent extras, runs the hold
 * countdown, and sends the final confirmation. onCreate sets up the toolbar and reads the extras,
 * then initUI parses the two JSON parts in setData, starts the countdown and fills the item list.
 * The confirm button calls finalBookingData, which posts itemBooked using fields that setData
 * parsed; on success it cancels the timer and returns to the dashboard. If the countdown ends
 * first, a non-cancelable dialog leads to releaseItemsAfterTimeout, which posts bookingOnHold for
 * the same request id. Both requests share mCall and mProgressDialog.
 */
package in.ac.zenlara.ematrix.activity.booking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import in.ac.zenlara.ematrix.R;
import in.ac.zenlara.ematrix.activity.dashboard.DashboardActivity;
import in.ac.zenlara.ematrix.adapter.BookingPartTwoAdapter;
import in.ac.zenlara.ematrix.network.Constant;
import in.ac.zenlara.ematrix.network.RetrofitAPI;
import in.ac.zenlara.ematrix.util.EvonixUtil;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.dimorinny.floatingtextbutton.FloatingTextButton;

public class BookingSummaryActivity extends AppCompatActivity {
    private TextView txtTitle, txtFacultyName, txtLocation, txtPurpose, txtSubject, txtBatch, txtDuration, txtTime,
            txtStudioSectionOne, txtStudioSectionTwo, txtStudioSectionFour, txtStudioSectionFive, txtDarkRoom, txtOutdoorAddress,
            txtItemsHeader, txtBtnNext;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * strOutdoor becomes the literal text "null" when no outdoor address was given. strFlag tells
     * the shared item adapter which screen it is drawing for.
     */
    private String strBookingReqOne, strBookingReqTwo, strItemArray, strStudioOne, strStudioTwo, strStudioFour, strStudioFive,
            strDarkRoom, strOutdoor = "", strFlag = "";

    /**
     * Parsed in setData. finalBookingData reads facultyId and batchId from part one, so it depends
     * on setData having succeeded.
     */
    private JSONObject jsonObjectPartOne, jsonObjectPartTwo;

    private BookingPartTwoAdapter adapter;

    private Context mContext;

    //Countdown
    private CountDownTimer timer;
    private String strBookingRequestId;
    /**
     * Milliseconds left on the booking hold, taken from the timerCount extra.
     */
    long remainingCount;

    //Retrofit
    private Call<JsonElement> mCall;
    private EvonixUtil mEvonixUtil;

    private LinearLayout llStudioData, llOutdoorAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_booking_summary_activity);
        initNavigationView();
        getIntentData();
        initUI();
    }

    private void getIntentData() {
        if (getIntent().getExtras() != null) {
            strBookingReqOne = getIntent().getExtras().getString("bookingOne");
            strBookingReqTwo = getIntent().getExtras().getString("bookingTwo");
            strItemArray = getIntent().getExtras().getString("dataItem");

            strStudioOne = getIntent().getExtras().getString("studioOne");
            strStudioTwo = getIntent().getExtras().getString("studioTwo");
            strStudioFour = getIntent().getExtras().getString("studioFour");
            strStudioFive = getIntent().getExtras().getString("studioFive");
            strDarkRoom = getIntent().getExtras().getString("DarkRoom");

            // Server-side id of the held request, sent by both the confirm call and the release
            // call.
            strBookingRequestId = getIntent().getExtras().getString("requestId");

            // timerCount must be a decimal number of milliseconds, because Long.parseLong throws
            // on a missing or non-numeric value.
            remainingCount = Long.parseLong(getIntent().getExtras().getString("timerCount"));

        }
    }

    private void initUI() {

        // This class does not extend EvonixBaseActivity, so it creates its own context field and
        // helper here.
        mContext = this;
        mEvonixUtil = new EvonixUtil(mContext);

        mEvonixUtil.hideKeyboard();

        txtTitle = findViewById(R.id.txtTitle);
        txtFacultyName = findViewById(R.id.txtFacultyName);
        txtLocation = findViewById(R.id.txtLocation);
        txtOutdoorAddress = findViewById(R.id.txtOutdoorAddress);
        txtPurpose = findViewById(R.id.txtPurpose);
        txtSubject = findViewById(R.id.txtSubject);
        txtBatch = findViewById(R.id.txtBatch);
        txtDuration = findViewById(R.id.txtDuration);
        txtTime = findViewById(R.id.txtTime);
        recyclerView = findViewById(R.id.recyclerView);
        llStudioData = findViewById(R.id.llStudioData);
        llOutdoorAddress = findViewById(R.id.llOutdoorAddress);
        txtStudioSectionOne = findViewById(R.id.txtStudioSectionOne);
        txtStudioSectionTwo = findViewById(R.id.txtStudioSectionTwo);
        txtStudioSectionFour = findViewById(R.id.txtStudioSectionFour);
        txtStudioSectionFive = findViewById(R.id.txtStudioSectionFive);
        txtDarkRoom = findViewById(R.id.txtDarkRoom);
        txtItemsHeader = findViewById(R.id.txtItemsHeader);
        txtBtnNext = findViewById(R.id.txtBtnNext);


        strFlag = "BookingSummary";

        // setData runs before the countdown and the button listener, so the JSON parts exist by
        // the time either can trigger a request.
        setData();
        setCountdown();

        try {
            JSONArray jsonArray = new JSONArray(strItemArray);
            mEvonixUtil.LE(jsonArray.toString());

            // isNull also returns true when index 0 does not exist, so an empty array like "[]"
            // shows the "No Items Added" header instead of a list.
            if (!jsonArray.isNull(0)) {
                setProductListAdapter(jsonArray);
            } else {
                txtItemsHeader.setText("No Items Added");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        txtBtnNext.setVisibility(View.VISIBLE);

        txtBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is only sent when the helper reports a connection.
                if (mEvonixUtil.isConnectingToInternet(true)) {
                    finalBookingData();
                }
            }
        });
    }

    /**
     * Shared by the confirm and release requests; each callback dismisses whichever dialog is
     * current.
     */
    ProgressDialog mProgressDialog;

    private void finalBookingData() {

        // Not cancelable, so the screen stays blocked until one of the callbacks dismisses it, or
        // the catch below when the request cannot be built.
        mProgressDialog = ProgressDialog.show(mContext, "Loading...", "Please wait we are processing", true);
        mProgressDialog.setCancelable(false);

        try {
            // A new client is built for each request, with 20-second read and connect timeouts
            // taken from Constant.TIME_OUT_20.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                    .connectTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS).build();

            // Lenient parsing lets the converter accept loosely formed JSON from the server.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            RetrofitAPI mBookingConfirmService = Constant.getRetrofitInstanceNew()
                    .baseUrl(Constant.getBasePath())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build().create(RetrofitAPI.class);

            // Sends the platform tag, the user id stored in shared preferences, the request id,
            // and facultyId and batchId from part one. A missing key or a null part one throws
            // here, and the outer catch then dismisses the dialog.
            mCall = mBookingConfirmService.itemBooked(Constant.ANDROID, mEvonixUtil.getSPString(getMyString(R.string.evonix_util_id), ""), strBookingRequestId, jsonObjectPartOne.getString("facultyId"), jsonObjectPartOne.getString("batchId"));

            mCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> mCall, Response<JsonElement> response) {
                    // The dialog is dismissed before any parsing, so every branch below leaves the
                    // screen usable.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    try {
                        // Retrofit gives a null body for non-2xx responses, so those end in the
                        // catch with the generic server message.
                        mEvonixUtil.LE(response.body().toString());
                        JSONObject jsonResponse = new JSONObject(response.body().toString());

                        if (response.isSuccessful() && jsonResponse.has("status")) {
                            // Only 200, 515 and 520 are handled. 515 and 520 show the server's
                            // message, and any other status shows nothing.
                            if (jsonResponse.getInt("status") == 200) {

                                mEvonixUtil.TCL("Your booking has been submitted successfully");
                                // The hold is confirmed: the countdown stops, and the dashboard
                                // beneath comes back with the booking screens above it closed, so
                                // neither an expiry nor a second confirm can follow.
                                timer.cancel();
                                startActivity(new Intent(mContext, DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                            } else if (jsonResponse.getInt("status") == 515) {
                                mEvonixUtil.TEL(jsonResponse.getString("message"));
                            } else if (jsonResponse.getInt("status") == 520) {
                                mEvonixUtil.TEL(jsonResponse.getString("message"));
                            }
                        } else {
                            mEvonixUtil.TEL(getApplicationContext().getString(R.string.please_try_again));
                        }
                    } catch (Exception e) {
                        // Also reached when the body is not valid JSON or has no message field.
                        mEvonixUtil.TCL("Unable to load response from Server");

                    }
                }

                @Override
                public void onFailure(Call<JsonElement> mCall, Throwable t) {

                    try {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        mCall.isCanceled();
                        mEvonixUtil.TCL("Unable to load response from Server");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            mProgressDialog.dismiss();
        }
    }


    private void setCountdown() {
        final FloatingTextButton btnCountDown = findViewById(R.id.actionButtonSummaryCount);


        // The timer ticks once per second from the remaining hold time. Each tick shows minutes
        // and leftover seconds without zero-padding: 125000 ms gives 2 minutes and 125 − 120 = 5
        // seconds, shown as "2 : 5 ".
        timer = new CountDownTimer(remainingCount, 1000) {
            public void onTick(long millisUntilFinished) {

                btnCountDown.setTitle("" + String.format("%d : %d ",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            // The countdown reached zero without a confirmed booking. The dialog call is guarded
            // in case the window can no longer show it.
            public void onFinish() {
                btnCountDown.setTitle("Done..!");
                try {
                    showTimeOutDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        timer.start();

    }

    private void showTimeOutDialog() {
        if (mContext != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // The dialog cannot be dismissed, so its only exit is OK, which releases the held
            // items on the server.
            builder.setCancelable(false);
            builder.setTitle("Sorry, Session has expired..!");
            builder.setMessage("Your booking request has been discarded due to session time out \nKindly book new request..!!");
            builder.setIcon(R.drawable.ic_warning);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    releaseItemsAfterTimeout();
                }
            });

            builder.show();
        }
    }

    private void setData() {
        try {
            jsonObjectPartOne = new JSONObject(strBookingReqOne);

            jsonObjectPartTwo = new JSONObject(strBookingReqTwo);

            // Only "Indoor" switches the outdoor block off and the studio block on; any other
            // location keeps the layout's default visibility.
            if (jsonObjectPartOne.getString("location").equals("Indoor")) {
                llOutdoorAddress.setVisibility(View.GONE);
                llStudioData.setVisibility(View.VISIBLE);
            }
            txtTitle.setText(jsonObjectPartOne.getString("assignmentTitle"));
            txtFacultyName.setText(jsonObjectPartOne.getString("faculty"));
            txtLocation.setText(jsonObjectPartOne.getString("location"));
            txtPurpose.setText(jsonObjectPartOne.getString("purpose"));
            txtSubject.setText(jsonObjectPartOne.getString("subject"));
            txtBatch.setText(jsonObjectPartOne.getString("batch"));

            // An empty toDate means a single-day booking, so only fromDate is shown; otherwise the
            // two dates are joined, giving "fromDate    To   toDate".
            if (!jsonObjectPartTwo.getString("toDate").equals("")) {
                txtDuration.setText(jsonObjectPartTwo.getString("fromDate") + "    To   " + jsonObjectPartTwo.getString("toDate"));
            } else {
                txtDuration.setText(jsonObjectPartTwo.getString("fromDate"));

            }

            if (!jsonObjectPartTwo.getString("toTime").equals("")) {
                txtTime.setText(jsonObjectPartTwo.getString("fromTime") + "    To   " + jsonObjectPartTwo.getString("toTime"));
            } else {
                txtTime.setText(jsonObjectPartTwo.getString("fromTime"));
            }

            // The studio extras arrive as array text, and stripping the brackets turns "[A, B]"
            // into "A, B".
            txtStudioSectionOne.setText(strStudioOne.replace("[", "").replace("]", ""));
            txtStudioSectionTwo.setText(strStudioTwo.replace("[", "").replace("]", ""));
            txtStudioSectionFour.setText(strStudioFour.replace("[", "").replace("]", ""));
            txtStudioSectionFive.setText(strStudioFive.replace("[", "").replace("]", ""));
            txtDarkRoom.setText(strDarkRoom.replace("[", "").replace("]", ""));

            // An empty outdoor address is recorded as the text "null" rather than as an empty
            // string.
            if (!jsonObjectPartTwo.getString("outdoorAddress").equals("")) {
                if (jsonObjectPartTwo.getString("outdoorAddress") != null) {
                    txtOutdoorAddress.setText(jsonObjectPartTwo.getString("outdoorAddress"));
                }
                strOutdoor = jsonObjectPartTwo.getString("outdoorAddress");
            } else {
                strOutdoor = "null";
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setProductListAdapter(JSONArray jsonArray) {
        mLayoutManager = new LinearLayoutManager(mContext);
        // The flag set in initUI lets the adapter render the items in summary mode.
        adapter = new BookingPartTwoAdapter(mContext, jsonArray, strFlag);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(BookingSummaryActivity.this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter.notifyDataSetChanged();
    }

    private void initNavigationView() {

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Booking Summary");

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    private void releaseItemsAfterTimeout() {
        // Blocks the screen the same way as the confirm request, until a callback or an error
        // dismisses the dialog.
        mProgressDialog = ProgressDialog.show(mContext, "Loading...", "Please wait we are processing", true);
        mProgressDialog.setCancelable(false);

        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                    .connectTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS).build();

            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            RetrofitAPI mBookingConfirmService = Constant.getRetrofitInstanceNew()
                    .baseUrl(Constant.getBasePath())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build().create(RetrofitAPI.class);

            // bookingOnHold receives only the platform tag, user id and request id, with no
            // faculty or batch.
            mCall = mBookingConfirmService.bookingOnHold(Constant.ANDROID, mEvonixUtil.getSPString(getMyString(R.string.evonix_util_id), ""), strBookingRequestId);

            mCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> mCall, Response<JsonElement> response) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    try {
                        mEvonixUtil.LE(response.body().toString());

                        JSONObject jsonResponse = new JSONObject(response.body().toString());

                        if (response.isSuccessful() && jsonResponse.has("status")) {
                            // Unlike a confirmation, a successful release opens the dashboard
                            // without the clear-top flag.
                            if (jsonResponse.getInt("status") == 200) {
                                startActivity(new Intent(mContext, DashboardActivity.class));
                            } else if (jsonResponse.getInt("status") == 515) {
                                mEvonixUtil.TEL(jsonResponse.getString("message"));
                            } else if (jsonResponse.getInt("status") == 520) {
                                mEvonixUtil.TEL(jsonResponse.getString("message"));
                            }
                        } else {
                            mEvonixUtil.TEL(mContext.getString(R.string.please_try_again));
                        }
                    } catch (Exception e) {
                        // A parse failure dismisses the dialog again, logs the error and shows
                        // both the text message and the helper's error toast.
                        mEvonixUtil.TCL("Unable to load response from Server");
                        mProgressDialog.dismiss();
                        mEvonixUtil.LE(e.getMessage());
                        e.printStackTrace();
                        mEvonixUtil.errorToast(true);
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> mCall, Throwable t) {
                    try {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        mCall.isCanceled();
                        mEvonixUtil.TCL("Unable to load response from Server");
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
     * A closed summary stops its countdown, so no expiry dialog opens on a dead window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Returns an empty string when mContext is null, which is the case until initUI assigns it.
     */
    private String getMyString(int name) {
        if (mContext != null) {
            return mContext.getString(name);
        } else {
            return "";
        }
    }
}
