/*
 * Hosts the main screen after login: a toolbar, a left navigation drawer built on an expandable
 * list, and a container whose fragment is swapped as the user picks entries. onCreate builds the
 * drawer, then shows HomeFragment, then registers the device's push token with the server.
 * Expanding a drawer group acts as a menu choice: it collapses the previously expanded group,
 * closes the drawer, and then shows Home, My Booking or Profile, opens the date-range dialog that
 * leads to AttendanceFragment, or asks to log out. The options menu, toolbar title and
 * lastSelectedPosition are shared state that these paths and onBackPressed keep in step.
 */
package in.ac.zenlara.ematrix.activity.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import in.ac.zenlara.ematrix.R;
import in.ac.zenlara.ematrix.SplashActivity;
import in.ac.zenlara.ematrix.activity.EvonixBaseActivity;
import in.ac.zenlara.ematrix.adapter.MyBookingAdapter;
import in.ac.zenlara.ematrix.adapter.NavigationViewListAdapter;
import in.ac.zenlara.ematrix.network.Constant;
import in.ac.zenlara.ematrix.network.RetrofitAPI;
import in.ac.zenlara.ematrix.util.DTU;

import io.fabric.sdk.android.Fabric;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each fragment's interaction listener is satisfied by the single empty onFragmentInteraction
 * below, so any of those fragments can sit in the container.
 */
public class DashboardActivity extends EvonixBaseActivity
        implements HomeFragment.OnFragmentInteractionListener,
        MyBookingFragment.OnFragmentInteractionListener,
        AttendanceFragment.OnFragmentInteractionListener, ProfileFragment.OnFragmentInteractionListener,
        NotificationFragment.OnFragmentInteractionListener,
        SettingFragment.OnFragmentInteractionListener {

    public static Handler handler;

    private View leftDrawer;
    private Fragment fragment;
    private FragmentManager fragmentManager;
    private ImageView imgSearch;
    private Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;
    private Menu menu;
    ProgressDialog mProgressDialog;
    /**
     * Drawer entries built by getNavigationList and handed to the navigation adapter.
     */
    private JSONArray jsonArray;
    private ExpandableListView mExpandableListView;
    private NavigationViewListAdapter adapter;
    /**
     * Holds the expanded drawer group position, or -1 before any group is expanded. onBackPressed
     * collapses that group when it returns to Home.
     */
    private int lastSelectedPosition = -1;
    private Call<JsonElement> mCall;

    private MyBookingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Crash reporting is started before the layout is inflated, so failures during view setup
        // are also reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_dashboard);

        // The drawer is set up first because it assigns toolbar, which initUI, onBackPressed and
        // the drawer listener all use.
        initNavigationView();
        initUI();

        try {
            // Token registration runs last and any exception is swallowed, so a push or network
            // problem never stops the dashboard from opening.
            fcmRegister();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onBackPressed() {

        // The drawer has to be checked first, so that back closes an open drawer instead of
        // changing screens.
        DrawerLayout rootLayout = findViewById(R.id.rootLayout);

        if (rootLayout.isDrawerOpen(Gravity.START)) {
            rootLayout.closeDrawer(Gravity.START);
        } else {
            // From any screen other than Home, including the lists that the home tiles open,
            // back returns to Home. From Home it asks whether to exit.
            if (!(getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment)) {

                toolbar.setTitle("Home");
                // The calendar action belongs to attendance only.
                menu.findItem(R.id.action_calendar).setVisible(false);

                fragmentManager = getSupportFragmentManager();
                fragment = HomeFragment.newInstance("f", "s");
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();

                // The drawer entry left open is closed, so that tapping it again opens its screen.
                mExpandableListView.collapseGroup(lastSelectedPosition);
                lastSelectedPosition = 0;
            } else {
                showExitDialog();
            }
        }
    }

    /**
     * Shows HomeFragment as the first screen. The listeners reuse the fragmentManager set here
     * when they swap fragments later.
     */
    private void initUI() {

        applyFontStyle();


        fragmentManager = getSupportFragmentManager();
        fragment = HomeFragment.newInstance("f", "s");
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu is kept so that other methods can show the calendar action on the Attendance
        // screen and hide it on the others.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.dashboard, menu);
        menu.findItem(R.id.action_calendar).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_calendar) {
            // The calendar action reopens the date dialog, so a new range replaces the
            // AttendanceFragment on display.
            setDateDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Builds the drawer toggle, fills the drawer header with the stored full name and email (empty
     * when not stored), and attaches the navigation list. Any exception while finding the views is
     * caught and printed, which leaves the drawer without its list and listeners.
     */
    private void initNavigationView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Home");

        DrawerLayout drawer = findViewById(R.id.rootLayout);

        if (toolbar != null && drawer != null) {

            // Passing 0 for both description resources means no open or close text is supplied to
            // the toggle.
            this.drawerToggle = new ActionBarDrawerToggle(DashboardActivity.this, drawer, toolbar, 0, 0) {
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                }
            };
            drawer.setDrawerListener(this.drawerToggle);
            // syncState makes the toolbar's drawer indicator match the drawer's current open or
            // closed state.
            drawerToggle.syncState();
            try {
                leftDrawer = findViewById(R.id.leftDrawer);
                TextView txtLeftDrawerName = leftDrawer.findViewById(R.id.txtLeftDrawerName);
                TextView txtLeftDrawerEmail = leftDrawer.findViewById(R.id.txtLeftDrawerEmail);
                txtLeftDrawerName.setText(mEvonixUtil.getSPString(R.string.evonix_util_full_name, ""));
                txtLeftDrawerEmail.setText(mEvonixUtil.getSPString(R.string.evonix_util_email, ""));
                mExpandableListView = leftDrawer.findViewById(R.id.navList);
                jsonArray = getNavigationList();
                adapter = new NavigationViewListAdapter(this, jsonArray);
                // attaching the adapter to the list

                setClickEvent();


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void setClickEvent() {
        // The adapter is attached here, and the listeners are set right after, once the list has
        // data.
        mExpandableListView.setAdapter(adapter);

        // ExpandableListView on child click listener
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // Returning false leaves child clicks to the list's default handling.
                return false;
            }
        });

        // ExpandableListView Group expanded listener
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                Log.i("", "groupPosition " + groupPosition);

                // Only one group stays expanded: expanding group 2 while group 3 is open collapses
                // 3 and records 2. The -1 check skips the collapse on the first expansion.
                if (lastSelectedPosition != -1
                        && groupPosition != lastSelectedPosition) {
                    mExpandableListView.collapseGroup(lastSelectedPosition);
                }
                lastSelectedPosition = groupPosition;

                DrawerLayout rootLayout = findViewById(R.id.rootLayout);

                if (rootLayout.isDrawerOpen(Gravity.START)) {
                    rootLayout.closeDrawer(Gravity.START);
                }

                // Group positions 0 to 4 are handled. Any other position only closes the drawer
                // and updates lastSelectedPosition.
                switch (groupPosition) {
                    case 0:
                        menu.findItem(R.id.action_calendar).setVisible(false);
                        toolbar.setTitle("Home");
                        fragment = HomeFragment.newInstance("f", "s");
                        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                        break;
                    case 1:
                        // Attendance does not replace the fragment here. It opens the date dialog,
                        // and only its OK button shows AttendanceFragment.
                        setDateDialog();
                        break;
                    case 2:
                        menu.findItem(R.id.action_calendar).setVisible(false);
                        toolbar.setTitle("My Booking List");
                        fragment = MyBookingFragment.newInstance("", "s");
                        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                        break;
                    case 3:
                        menu.findItem(R.id.action_calendar).setVisible(false);
                        toolbar.setTitle("Profile");
                        fragment = ProfileFragment.newInstance("f", "s");
                        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                        break;
                    case 4:
                        menu.findItem(R.id.action_calendar).setVisible(false);
                        // The calendar action is hidden before the logout prompt, whatever the
                        // user answers.
                        showLogoutDialog();
                        break;

                }
            }
        });

        // ExpandableListView Group collapsed listener
        mExpandableListView
                .setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

                    @Override
                    public void onGroupCollapse(int groupPosition) {
                    }
                });
    }

    /**
     * Builds a dialog that asks for a From and a To date and, once both are filled, replaces the
     * container with AttendanceFragment for that range. The dialog is built fresh on each call.
     */
    private void setDateDialog() {

        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dateSelectionView = inflater.inflate(R.layout.date_selection_attendance, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dateSelectionView);
        final AlertDialog dialog = builder.create();

        final EditText edtFromDate = dateSelectionView.findViewById(R.id.edtFromDate);
        final EditText edtToDate = dateSelectionView.findViewById(R.id.edtToDate);
        TextView txtOk = dateSelectionView.findViewById(R.id.txtOk);

        edtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DTU.showDatePickerDialog(mContext, 2, edtFromDate);
                // Picking a new From date clears To, so an old To is never paired with a new From
                // without being checked again.
                edtToDate.setText("");
            }
        });

        edtToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DTU.showDatePickerDialog(mContext, 2, edtToDate);
            }
        });

        edtToDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Checking runs every time To changes, including when it is cleared, which is why
                // empty text has to be tolerated below.
                dateValid(edtFromDate.getText().toString(), edtToDate.getText().toString());
            }

            // Both strings are parsed as dd-MM-yyyy. For example, From on day 10 and To on day 1
            // of the same month and year: date1.after(date2) is true, so a toast is shown, To is
            // cleared and focus returns to From.
            private void dateValid(String firstDate, String secondDate) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date date1 = dateFormat.parse(firstDate);
                    Date date2 = dateFormat.parse(secondDate);
                    if (date1.after(date2)) {
                        mEvonixUtil.TCS("To Date can not before From Date");
                        edtToDate.setText("");
                        edtFromDate.requestFocus();
                    }

                } catch (ParseException e) {

                }
            }


        });


        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From is checked before To, so with both empty only the From message is shown.
                if (!edtFromDate.getText().toString().equals("")) {

                    if (!edtToDate.getText().toString().equals("")) {
                        toolbar.setTitle("Attendance");

                        menu.findItem(R.id.action_calendar).setVisible(true);
                        // The fragment receives the two date strings exactly as the picker wrote
                        // them into the fields. The dialog closes only on this success path.
                        fragment = AttendanceFragment.newInstance(edtFromDate.getText().toString(), edtToDate.getText().toString());
                        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                        dialog.dismiss();
                    } else {

                        mEvonixUtil.TES("Please enter To Date");
                    }

                } else {

                    mEvonixUtil.TES("Please enter From Date");
                }


            }
        });


        dialog.show();
    }

    /**
     * On YES, the stored login state is cleared through setLogout, this activity finishes, and
     * SplashActivity is started. NO just cancels the dialog.
     */
    private void showLogoutDialog() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(mContext);

        alertDialogBuilder.setTitle("Do you really want to Logout?");
        alertDialogBuilder.setIcon(R.drawable.ic_pending);

        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, SplashActivity.class);
                mEvonixUtil.setLogout();
                finish();
                startActivity(intent);
            }
        });

        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.show();

    }

    /**
     * Builds nine JSON entries with ids 1 to 9. Each has selected_status "0" and parent equal to
     * its id. Only ids 1 to 5 get a name and an icon_code, and ids 6 to 9 carry just the three
     * shared keys. A JSONException stops the loop and returns the entries built so far.
     */
    public JSONArray getNavigationList() {
        JSONArray jsonArray = new JSONArray();

        try {
            for (int i = 1; i < 10; i++) {
                JSONObject json = new JSONObject();
                json.put("id", i);
                json.put("selected_status", "0");
                json.put("parent", i);

                switch (i) {
                    case 1:
                        json.put("name", "Home");
                        json.put("icon_code", "\uf015");
                        break;
                    case 2:
                        json.put("name", "Attendance");
                        json.put("icon_code", "\uf274");
                        break;
                    case 3:
                        json.put("name", "My Booking list");
                        json.put("icon_code", "\uf00b");
                        break;
                    case 4:
                        json.put("name", "Profile");
                        json.put("icon_code", "\uf007");
                        break;
                    case 5:
                        json.put("name", "Logout");
                        json.put("icon_code", "\uf08b");
                        break;
                }

                jsonArray.put(json);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }



    /**
     * Returns an empty string instead of calling getString when mContext is null.
     */
    private String getMyString(int id) {
        String result = "";
        if (mContext != null) {
            result = mContext.getString(id);
        }
        return result;
    }




    /**
     * The dialog cannot be dismissed with back or an outside tap, so the user must answer. Yes
     * finishes the activity and No keeps it.
     */
    private void showExitDialog() {
        try {
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);

            alertDialog.setTitle(R.string.exit_title)
                    .setMessage(R.string.exit_message);

            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    finish();
                }
            });
            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.create().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a push token only when none is stored, then sends the stored token with the device's
     * ANDROID_ID to the server through updateFcm. Because the send depends only on a stored token,
     * it repeats on every onCreate after the first success.
     */
    private void fcmRegister() {
        try {

            if (mEvonixUtil.getSPString("token", "").equals("")) {
                try {
                    String fcmToken = FirebaseInstanceId.getInstance().getToken();
                    // A null token makes toString throw. The inner catch absorbs it, nothing is
                    // stored, and the check below then skips the request.
                    mEvonixUtil.LE("fcmToken " + fcmToken.toString());
                    mEvonixUtil.setSPString("token", fcmToken.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!mEvonixUtil.getSPString("token", "").equals("")) {

                // Read and connect timeouts both use Constant.TIME_OUT_20, in seconds.
                OkHttpClient okClient = new OkHttpClient.Builder()
                        .readTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                        .connectTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS).build();


                Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();


                // The one converter factory uses the lenient Gson.
                RetrofitAPI retrofitAPI = Constant.getRetrofitInstanceNew()
                        .baseUrl(Constant.getBasePath())
                        .client(okClient)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()
                        .create(RetrofitAPI.class);

                String imeiNo = "0000";
                try {
                    // If reading ANDROID_ID throws, imeiNo keeps its initial value and the request
                    // is still sent.
                    imeiNo = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                    mEvonixUtil.LE("imeiNo: " + imeiNo);

                } catch (Exception e) {
                    e.printStackTrace();
                    mEvonixUtil.LE("Error to imeiNo :  " + e.toString());

                }
                // The call is queued asynchronously, so onCreate does not wait for it. Both the
                // reply and any failure are only logged.
                retrofitAPI.updateFcm(Constant.ANDROID,
                        mEvonixUtil.getSPString("token", ""),"0",imeiNo,"0")
                        .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                        try {
                            // A response without a body makes toString throw, which is caught and
                            // printed here.
                            mEvonixUtil.LE("" + response.body().toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        try {
                            mEvonixUtil.LE("" + t.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from initUI before the first fragment is shown. The body is empty, so no font is
     * changed.
     */
    private void applyFontStyle() {

    }

}
