/*
 * Collects the second step of a booking request (dates, time slots, studio boxes or an outdoor
 * address, and equipment items) and hands it all to BookingSummaryActivity. The first step arrives
 * as JSON in the data extra and sets studio or outdoor mode. Each choice goes to the server at
 * once through submitBooking. getItemsAvailability then refreshes which studio boxes stay enabled
 * and the per-type item lists the dialogs show. A seven-minute countdown, whose remaining time is
 * kept only in the floating button's title, gates studio booking and the move to the summary.
 * Leaving, changing the date or timing out releases the request through bookingOnHold and resets
 * the screen with clearData.
 */
package in.ac.zenlara.ematrix.activity.booking;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import in.ac.zenlara.ematrix.R;
import in.ac.zenlara.ematrix.activity.dashboard.DashboardActivity;
import in.ac.zenlara.ematrix.adapter.BookingPartTwoAdapter;
import in.ac.zenlara.ematrix.adapter.DialogItemAdapter;
import in.ac.zenlara.ematrix.dialog.SelectItemDialog;
import in.ac.zenlara.ematrix.network.Constant;
import in.ac.zenlara.ematrix.network.RetrofitAPI;
import in.ac.zenlara.ematrix.util.DTU;
import in.ac.zenlara.ematrix.util.EvonixUtil;
import in.ac.zenlara.ematrix.util.MyService;
import in.ac.zenlara.ematrix.util.RecyclerItemTouchHelper;

import io.fabric.sdk.android.Fabric;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.dimorinny.floatingtextbutton.FloatingTextButton;

/**
 * The activity is its own listener four times over. The swipe helper calls onSwiped to delete an
 * item row, and every studio checkbox calls onCheckedChanged. The slide animations and the
 * add-friend callback reach methods that do nothing.
 */
public class BookingPartTwoActivity extends AppCompatActivity implements SelectItemDialog.OnAddFriendListener, Animation.AnimationListener, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Item rows of the request, each with categoryId, type, categoryName and qty. The Book buttons
     * of the six item sections merge into it and swiping removes from it. Its text is sent with
     * every submitBooking and passed to the summary as dataItem.
     */
    public JSONArray jsonArrayItem = new JSONArray();
    /**
     * First element of the latest availability data. It is kept as a field so the catch in the
     * availability callback can still store its six lists when a later step throws.
     */
    JSONObject object = new JSONObject();
    /**
     * Studio two's ticked categories, rebuilt by checkedStudioTwo on every checkbox change; the
     * other studios keep theirs in locals.
     */
    ArrayList<String> listSTwo;
    private SearchView searchView;
    /**
     * Current item selection dialog, replaced on every typed availability load. initSearchView
     * finds its search box inside it, so the dialog must be built before the search is wired.
     */
    private android.app.Dialog dialogItem;
    /**
     * recyclerView shows jsonArrayItem on the screen. dialogRecyclerView points at the list of
     * whichever dialog, time or item, was built last, and both setItemsAdapter overloads bind to
     * it.
     */
    private RecyclerView recyclerView, dialogRecyclerView;
    /**
     * A new manager is made for every bind. A LayoutManager can be attached to only one
     * RecyclerView at a time, and this field serves both lists.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * llStudio holds the studio boxes and is hidden in outdoor mode, which is how validateData
     * tells the modes apart. llRecycler wraps the on-screen item list and is shown when a Book
     * button adds rows. llSelectStudio and llAddItems are headers that slide their body layouts
     * open and shut.
     */
    private LinearLayout llAddItems, llAddItemsBody, llSelectStudio, llSelectStudioBody, llRecycler, llStudio;
    /**
     * Its title doubles as the timer state: "0" after clearData, "m:s" while counting, "Done..!"
     * at expiry. validateData and the Next button read the title instead of keeping a separate
     * flag.
     */
    private FloatingTextButton floatingTextButton;
    /*Studio One*/
    private CheckBox ckSOneOne, ckSOneTwo, ckSOneThree, ckSOneFour, ckSOneFive, ckSOneSix;
    /*Studio Two*/
    private CheckBox ckSTwoOne, ckSTwoTwo, ckSTwoThree, ckSTwoFour;
    /*Studio Four*/
    private CheckBox ckSFourOne, ckSFourTwo, ckSFourThree, ckSFourFour, ckSFourFive;
    /*Studio Five*/
    private CheckBox ckSFiveOne, ckSFiveTwo, ckSFiveThree, ckSFiveFour, ckSFiveFive, ckSFiveSix;
    /*Studio Dark Room*/
    private CheckBox ckSDarkRoom;
    /**
     * txtNoData belongs to the item dialog and is looked up again each time one is built.
     * txtBtnNext, txtBtnBookStudio and txtBtnBookOutdoorReq are found on the screen in initUI.
     */
    private TextView txtBtnNext, txtBtnBookStudio, txtBtnBookOutdoorReq, txtNoData, txtBtnDelete;
    /*edit text*/
    private EditText edtFromDate, edtToDate, edtTime, edtToTime, edtCamera, edtLens, edtTripods, edtLights, edtModifiers, edtProps, edtOutdoorStudioAddress;
    /*String to Send*/
    private String strBookingRequestId = "", strItemData;
    /*Json array to send*/
    private JSONArray jsonArrayTime = new JSONArray();
    /**
     * Camera list kept from the availability call. The dialog writes isChecked and qty into it,
     * and later loads refresh only holdQty, remQty and default by position, so the choices survive
     * between openings. The next five arrays do the same for lens, lights, tripods, modifiers and
     * props.
     */
    private JSONArray jsonArrayCamera = new JSONArray();
    private JSONArray jsonArrayLens = new JSONArray();
    private JSONArray jsonArrayLights = new JSONArray();
    private JSONArray jsonArrayTripods = new JSONArray();
    private JSONArray jsonArrayModifiers = new JSONArray();
    private JSONArray jsonArrayProps = new JSONArray();
    private JSONArray jsonArrayAvailStudios = new JSONArray();
    /**
     * Whole data array of the latest availability reply; only its first element is ever read.
     */
    private JSONArray jsonArrayAvailItems = new JSONArray();
    private JSONArray jsonArrayAvailStudiosOne = new JSONArray();
    /**
     * Shared by every call that shows progress, and each such call replaces it. A callback
     * therefore dismisses whichever dialog is current, not necessarily the one its own call
     * opened.
     */
    private ProgressDialog mProgressDialog = null;
    private String TAG = BookingPartTwoActivity.class.getSimpleName();
    /**
     * JSON text of the first step from the data extra. It stays empty when the intent has no
     * extras, and an empty string then fails to parse in initUI.
     */
    private String strBookingRequestData = "";
    /**
     * Built in initUI from mContext, so no code path may reach it before onCreate has run.
     */
    private EvonixUtil mEvonixUtil;
    /**
     * Adapter of the dialog list bound last, whether that list holds time slots or items. It is
     * replaced by each successful bind, and handler, search and Add buttons all read it at the
     * time they run.
     */
    private DialogItemAdapter dialogAdapter;
    private String searchField = "";
    /**
     * Ids of the chosen time slots joined by commas, for example "3,7". It is sent with the
     * availability and booking calls and to the summary. It stays empty in outdoor mode, where a
     * clock picker fills edtTime.
     */
    private String strTimeId = "";
    private String strTimerCount = "";
    /**
     * Set once in initUI to "BookingPartTwo" and handed to each BookingPartTwoAdapter.
     */
    private String strFlag = "";
    /**
     * Ticked categories of studio one as List.toString text, for example "[2, 5]", or "-" when
     * none is ticked. The three studio fields and strDarkRoom below follow the same form, and all
     * five go to the summary.
     */
    private String strStudioOne = "";
    private String strStudioTwo = "";
    private String strStudioFour = "";
    private String strStudioFive = "";
    private String strDarkRoom = "";
    /**
     * Adapter of the on-screen item list. It is rebuilt by setProductListAdapter and read back in
     * onSwiped to find the remaining rows.
     */
    private BookingPartTwoAdapter adapter;
    /**
     * Sent as the booking type of the next submitBooking. It is set by the last item field tapped,
     * or to "Studio" or "" by the two booking buttons, and not by the Book button that triggers a
     * submit.
     */
    private String bookingType = "";
    /**
     * "Outdoor" switches the screen to outdoor mode and any other location keeps studio mode. The
     * value is also sent to the availability call.
     */
    private String strShootType = "", strFromDate = "", strToDate = "", strFromTime = "", strToTime = "";
    /**
     * Both animations are loaded once in initUI and shared by the two sliding sections. Their
     * listener is set again before every start.
     */
    private Animation animSlideDown;
    private Animation animSlideUp;
    /**
     * Parsed first step. submitBooking reads assignmentTitle, purpose, subjectId, facultyId,
     * location and group from it, and the Next button forwards it as bookingOne. It stays null if
     * the data extra failed to parse.
     */
    private JSONObject jObjectBookingRequest;
    /**
     * Ticked studio categories as rows with categoryName, type "Studio" and categoryId.
     * checkedStudioOne rebuilds it from scratch on every checkbox change, and submitBooking sends
     * it.
     */
    private JSONArray jsonArrCheckStudio = new JSONArray();
    /*Timer Count Down*/
    private static CountDownTimer timer;
    /**
     * Holds only the call created last, because each network method overwrites it before
     * enqueueing.
     */
    private static Call<JsonElement> mCall;
    /**
     * Static so getMyString can reach resources. It is set in onCreate and initUI and cleared in
     * onDestroy by the screen that owns it.
     */
    private static Context mContext;
    public static final String DATEPICKER_TAG = "datepicker";
    /**
     * Static, so a newer instance of this screen replaces an older instance's handler the moment
     * it runs initHandler.
     */
    public static Handler handler;

    private static String getMyString(final int aResId) {
        // After onDestroy has cleared mContext, callbacks still arriving get "" here instead of a
        // NullPointerException.
        return mContext != null ? mContext.getString(aResId) : "";
    }

    /** Handler that shows or hides the empty-list text of the item dialog */
    public void initHandler() {
        // new Handler() without a Looper binds to the thread that creates it. initUI runs from
        // onCreate on the main thread, so handleMessage may change views such as txtNoData.
        try {
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    switch (msg.what) {
                        case 0: {
                            // txtNoData is the one from the item dialog built last. A null or
                            // empty row list shows it, and any row hides it.
                            JSONArray array = dialogAdapter.getData();
                            if (array != null && array.length() != 0 && !array.equals("[]")) {
                                txtNoData.setVisibility(View.GONE);
                            } else {
                                txtNoData.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Activity Method*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Crash reporting is set up before the layout inflates, so failures from there on are
        // reported.
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_booking_part_two2);
        mContext = BookingPartTwoActivity.this;
        initNavigationView();
        // Must come before initUI, which parses the data string this reads and sets the screen
        // mode from it.
        getIntentData();
        initUI();
        mContext.startService(new Intent(this, MyService.class));
    }

    /**
     * Swipe handler for the on-screen item list. It asks the server to delete the row, removes it
     * through adapter.removeItem and rebuilds the six item fields from the rows that remain. It
     * then clears the row's tick and quantity in its type's dialog list.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof BookingPartTwoAdapter.MyListItemView) {
            if (mEvonixUtil.isConnectingToInternet()) {
                if (jsonArrayItem != null) {
                    try {
                        // The row is read before removeItem runs, so this position still names the
                        // swiped row.
                        JSONObject object = jsonArrayItem.getJSONObject(viewHolder.getAdapterPosition());
                        // The delete request runs in the background; the local removal and field
                        // rebuild below do not wait for its answer.
                        deleteParticularItem(object);
                        adapter.removeItem(viewHolder.getAdapterPosition());
                        String strType = object.getString("type");
                        Log.e("strType", strType);
                        // The item is unchecked in the list of its own type, not in the list of
                        // whichever dialog was opened last.
                        setItemsAdapter(strType);
                        JSONArray array = dialogAdapter.getData();

                        /*Item deleted at swipe then set items list as per remaining Array*/
                        edtCamera.setText("");
                        edtLens.setText("");
                        edtTripods.setText("");
                        edtLights.setText("");
                        edtProps.setText("");
                        edtModifiers.setText("");
                        // The remaining rows are joined by name into their type's text. For
                        // example, Camera rows A and B and a Lens row L give edtCamera "A, B" and
                        // edtLens "L". Types outside the six leave every field untouched.
                        JSONArray itemArray = adapter.getData();
                        String strItemCamera = "";
                        String strItemLens = "";
                        String strItemTripods = "";
                        String strItemLights = "";
                        String strItemProps = "";
                        String strItemModifiers = "";
                        for (int i = 0; i < itemArray.length(); i++) {
                            if (itemArray.getJSONObject(i).getString("type").equals("Camera")) {
                                if (strItemCamera.equals("")) {
                                    strItemCamera = itemArray.getJSONObject(i).getString("categoryName");
                                } else {
                                    strItemCamera = strItemCamera + ", " + itemArray.getJSONObject(i).getString("categoryName");
                                }
                            } else if (itemArray.getJSONObject(i).getString("type").equals("Lens")) {
                                if (strItemLens.equals("")) {
                                    strItemLens = itemArray.getJSONObject(i).getString("categoryName");
                                } else {
                                    strItemLens = strItemLens + ", " + itemArray.getJSONObject(i).getString("categoryName");
                                }
                            } else if (itemArray.getJSONObject(i).getString("type").equals("Tripods")) {
                                if (strItemTripods.equals("")) {
                                    strItemTripods = itemArray.getJSONObject(i).getString("categoryName");
                                } else {
                                    strItemTripods = strItemTripods + ", " + itemArray.getJSONObject(i).getString("categoryName");
                                }
                            } else if (itemArray.getJSONObject(i).getString("type").equals("Lights")) {
                                if (strItemLights.equals("")) {
                                    strItemLights = itemArray.getJSONObject(i).getString("categoryName");
                                } else {
                                    strItemLights = strItemLights + ", " + itemArray.getJSONObject(i).getString("categoryName");
                                }
                            } else if (itemArray.getJSONObject(i).getString("type").equals("Props")) {
                                if (strItemProps.equals("")) {
                                    strItemProps = itemArray.getJSONObject(i).getString("categoryName");
                                } else {
                                    strItemProps = strItemProps + ", " + itemArray.getJSONObject(i).getString("categoryName");
                                }
                            } else if (itemArray.getJSONObject(i).getString("type").equals("Modifiers")) {
                                if (strItemModifiers.equals("")) {
                                    strItemModifiers = itemArray.getJSONObject(i).getString("categoryName");
                                } else {
                                    strItemModifiers = strItemModifiers + ", " + itemArray.getJSONObject(i).getString("categoryName");
                                }
                            }
                        }
                        edtCamera.setText(strItemCamera);
                        edtLens.setText(strItemLens);
                        edtTripods.setText(strItemTripods);
                        edtLights.setText(strItemLights);
                        edtProps.setText(strItemProps);
                        edtModifiers.setText(strItemModifiers);

                        /*Uncheck the deleted item in the dialog list and reset its quantity*/
                        for (int i = 0; i < array.length(); i++) {
                            // Rows are matched by the swiped row's categoryId against the dialog
                            // list's id. Only a ticked match is reset, to unticked with quantity
                            // "1".
                            if (object.getString("categoryId").equals(array.getJSONObject(i).getString("id"))) {
                                if (array.getJSONObject(i).has("isChecked") && array.getJSONObject(i).getBoolean("isChecked")) {
                                    array.getJSONObject(i).put("isChecked", false);
                                    array.getJSONObject(i).put("qty", "1");
                                }
                            }
                            // Rebinds the dialog list on each pass. An empty array binds nothing,
                            // because setItemsAdapter skips empty lists.
                            setItemsAdapter(array, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    llRecycler.setVisibility(View.GONE);
                }
            } else {
                // Offline, neither the server nor the item lists are touched; the connection
                // dialog opens instead.
                setNoResponseDialog();
            }
        }
    }

    /*CheckBox Method*/
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any of the 22 studio boxes, ticked or unticked, rebuilds the whole selection rather than
        // adjusting for the one box. The setChecked calls in clearData land here as well.
        checkedStudioOne();
    }

    /**
     * Replaces the default back step with a confirmation. super.onBackPressed is never called, so
     * the activity closes only when the release answer lets releaseItemsAfterTimeout finish it.
     * The toolbar's up arrow comes here too.
     */
    @Override
    public void onBackPressed() {
        if (mContext != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(false);
            builder.setTitle("Warning..");
            builder.setMessage("If you leave this page all bookings get discarded.\nDo you want to leave..??");
            builder.setIcon(R.drawable.ic_warning);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With an empty strMethod, an answer of 200 or 515 finishes the activity.
                    // clearData runs at once, before that answer arrives.
                    releaseItemsAfterTimeout("");
                    clearData("");
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /*Init with Intent data*/
    private void getIntentData() {
        // Without extras, strBookingRequestData keeps its start value "" and fails to parse in
        // initUI.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strBookingRequestData = bundle.getString("data");
            strItemData = bundle.getString("itemData");
        }
    }

    /**
     * Initialize the needed instances for this class
     */
    private void initUI() {
        // The context is set before EvonixUtil is built with it, because onCreate may be followed
        // by code that reads mContext first.
        mContext = BookingPartTwoActivity.this;
        mEvonixUtil = new EvonixUtil(mContext);
        mEvonixUtil.hideKeyboard();
        recyclerView = findViewById(R.id.recyclerView);
        edtFromDate = findViewById(R.id.edtFromDate);
        edtToDate = findViewById(R.id.edtToDate);
        edtTime = findViewById(R.id.edtTime);
        edtToTime = findViewById(R.id.edtToTime);
        edtCamera = findViewById(R.id.edtCamera);
        edtLens = findViewById(R.id.edtLens);
        edtTripods = findViewById(R.id.edtTripods);
        edtLights = findViewById(R.id.edtLights);
        edtModifiers = findViewById(R.id.edtModifiers);
        edtProps = findViewById(R.id.edtProps);
        edtOutdoorStudioAddress = findViewById(R.id.edtOutdoorStudioAddress);
        txtBtnBookOutdoorReq = findViewById(R.id.txtBtnBookOutdoorReq);
        txtBtnBookStudio = findViewById(R.id.txtBtnBookStudio);
        txtBtnNext = findViewById(R.id.txtBtnNext);
        llRecycler = findViewById(R.id.llRecycler);
        llStudio = findViewById(R.id.llStudio);
        llSelectStudio = findViewById(R.id.llSelectStudio);
        llSelectStudioBody = findViewById(R.id.llSelectStudioBody);
        llAddItems = findViewById(R.id.llAddItems);
        // The item section stays locked until txtBtnBookStudio is pressed or an outdoor countdown
        // is accepted.
        llAddItems.setClickable(false);
        llAddItems.setEnabled(false);
        llAddItemsBody = findViewById(R.id.llAddItemsBody);
        floatingTextButton = findViewById(R.id.actionButtonBookingCount);
        // initHandler and setClickListeners run before the checkboxes are found. The listeners
        // touch the boxes only when they fire, after initUI has finished.
        initHandler();
        setClickListeners();

        /*Set Studio One*/
        ckSOneOne = findViewById(R.id.ckSOneOne);
        ckSOneTwo = findViewById(R.id.ckSOneTwo);
        ckSOneThree = findViewById(R.id.ckSOneThree);
        ckSOneFour = findViewById(R.id.ckSOneFour);
        ckSOneFive = findViewById(R.id.ckSOneFive);
        ckSOneSix = findViewById(R.id.ckSOneSix);
        ckSOneOne.setOnCheckedChangeListener(this);
        ckSOneTwo.setOnCheckedChangeListener(this);
        ckSOneThree.setOnCheckedChangeListener(this);
        ckSOneFour.setOnCheckedChangeListener(this);
        ckSOneFive.setOnCheckedChangeListener(this);
        ckSOneSix.setOnCheckedChangeListener(this);
        /*Set Studio Two*/
        ckSTwoOne = findViewById(R.id.ckSTwoOne);
        ckSTwoTwo = findViewById(R.id.ckSTwoTwo);
        ckSTwoThree = findViewById(R.id.ckSTwoThree);
        ckSTwoFour = findViewById(R.id.ckSTwoFour);
        ckSTwoOne.setOnCheckedChangeListener(this);
        ckSTwoTwo.setOnCheckedChangeListener(this);
        ckSTwoThree.setOnCheckedChangeListener(this);
        ckSTwoFour.setOnCheckedChangeListener(this);
        /*Set Studio Four*/
        ckSFourOne = findViewById(R.id.ckSFourOne);
        ckSFourTwo = findViewById(R.id.ckSFourTwo);
        ckSFourThree = findViewById(R.id.ckSFourThree);
        ckSFourFour = findViewById(R.id.ckSFourFour);
        ckSFourFive = findViewById(R.id.ckSFourFive);
        ckSFourOne.setOnCheckedChangeListener(this);
        ckSFourTwo.setOnCheckedChangeListener(this);
        ckSFourThree.setOnCheckedChangeListener(this);
        ckSFourFour.setOnCheckedChangeListener(this);
        ckSFourFive.setOnCheckedChangeListener(this);
        /*Set Studio Five*/
        ckSFiveOne = findViewById(R.id.ckSFiveOne);
        ckSFiveTwo = findViewById(R.id.ckSFiveTwo);
        ckSFiveThree = findViewById(R.id.ckSFiveThree);
        ckSFiveFour = findViewById(R.id.ckSFiveFour);
        ckSFiveFive = findViewById(R.id.ckSFiveFive);
        ckSFiveSix = findViewById(R.id.ckSFiveSix);
        ckSFiveOne.setOnCheckedChangeListener(this);
        ckSFiveTwo.setOnCheckedChangeListener(this);
        ckSFiveThree.setOnCheckedChangeListener(this);
        ckSFiveFour.setOnCheckedChangeListener(this);
        ckSFiveFive.setOnCheckedChangeListener(this);
        ckSFiveSix.setOnCheckedChangeListener(this);
        /*Set Dark Room*/
        ckSDarkRoom = findViewById(R.id.ckSDarkRoom);
        ckSDarkRoom.setOnCheckedChangeListener(this);
        edtToDate.setClickable(true);
        animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        strFlag = "BookingPartTwo";
        try {
            // On a parse failure the catch leaves jObjectBookingRequest null and strShootType "",
            // so the screen stays in studio mode.
            jObjectBookingRequest = new JSONObject(strBookingRequestData);
            strShootType = jObjectBookingRequest.getString("location");
            // Outdoor mode hides the studio boxes and shows the address, the outdoor request
            // button and the end date and time. edtTime becomes the start time, as its hint says.
            if (strShootType.equals("Outdoor")) {
                llStudio.setVisibility(View.GONE);
                edtOutdoorStudioAddress.setVisibility(View.VISIBLE);
                txtBtnBookOutdoorReq.setVisibility(View.VISIBLE);
                edtToDate.setVisibility(View.VISIBLE);
                edtToTime.setVisibility(View.VISIBLE);
                edtTime.setHint("Select From Time");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**Call edit Text for Item add*/
    private void setClickListeners() {
        // Wires the time field and the six item sections first, then the sliding headers, the date
        // and time fields and the three buttons. Every handler reads the fields at click time, so
        // the order here carries no dependency.
        setEditTime();
        setEditCamera();
        setEditLens();
        setEditLights();
        setEditProps();
        setEditTripods();
        setEditModifiers();

        // validate with "atToTime" takes its second branch, so the studio section opens only with
        // a from date, a shown to date and a chosen time. Visibility is switched before the slide
        // starts, so the body is already laid out when it animates.
        llSelectStudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate("atToTime")) {
                    if (llSelectStudioBody.getVisibility() == View.VISIBLE) {
                        // mContext is this activity, which implements AnimationListener, so the
                        // cast holds while the screen is alive.
                        animSlideUp.setAnimationListener((Animation.AnimationListener) mContext);
                        llSelectStudioBody.setVisibility(View.GONE);
                        llSelectStudioBody.startAnimation(animSlideUp);
                    } else {
                        animSlideDown.setAnimationListener((Animation.AnimationListener) mContext);
                        llSelectStudioBody.setVisibility(View.VISIBLE);
                        llSelectStudioBody.startAnimation(animSlideDown);
                    }
                }
            }
        });

        // Slides the item section under the same checks, because validate treats "" like
        // "atToTime". It reacts only after llAddItems has been enabled; a disabled view does not
        // deliver clicks.
        llAddItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate("")) {
                    if (llAddItemsBody.getVisibility() == View.VISIBLE) {
                        animSlideUp.setAnimationListener((Animation.AnimationListener) mContext);
                        llAddItemsBody.setVisibility(View.GONE);
                        llAddItemsBody.startAnimation(animSlideUp);
                    } else {
                        animSlideDown.setAnimationListener((Animation.AnimationListener) mContext);
                        llAddItemsBody.setVisibility(View.VISIBLE);
                        llAddItemsBody.startAnimation(animSlideDown);
                    }
                }
            }
        });

        // An empty from date opens the picker at once. A set one asks first, because changing it
        // voids the held request.
        edtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mContext != null) {
                        if (edtFromDate.getText().toString().trim().equals("")) {
                            DTU.showDatePickerDialog(mContext, 3, edtFromDate);
                        } else {
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setTitle("Do you really want to change the date?")
                                        .setMessage("All data will discarded after change of date")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // "method" keeps the screen open after the release.
                                                // clearData("") then also blanks the from date, so a
                                                // second tap opens the picker.
                                                releaseItemsAfterTimeout("method");
                                                clearData("");
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        edtToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The to date has no confirmation; a bad order is caught by the watcher below.
                DTU.showDatePickerDialog(mContext, 3, edtToDate);
            }
        });
        // Checks the order of the two dates on every change of the to date. A change to the from
        // date alone is not checked.
        edtToDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                String strFromDate = edtFromDate.getText().toString();
                String strToDate = edtToDate.getText().toString();
                dateValid(strFromDate, strToDate);
            }
        });

        edtToTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEvonixUtil.hideKeyboard();
                // The end-time picker needs the dates and a start time first, through the same
                // second branch of validate.
                if (validate("atToTime")) {
                    DTU.showTimePickerDialog(mContext, edtToTime);
                }
            }
        });

        // Opens the summary only when the form validates, a submit has stored a request id and the
        // countdown title is not "0". The time left is handed on in milliseconds.
        txtBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strFromTime = edtTime.getText().toString().trim();
                strToTime = edtToTime.getText().toString().trim();
                strFromDate = edtFromDate.getText().toString().trim();
                strToDate = edtToDate.getText().toString().trim();

                if (validateData()) {
                    // An empty id means no submit has succeeded since start or since the last
                    // clearData.
                    if (!strBookingRequestId.equalsIgnoreCase("")) {
                        if (!floatingTextButton.getTitle().equalsIgnoreCase("0")) {
                            if (mEvonixUtil.isConnectingToInternet(true)) {
                                String strTimer = floatingTextButton.getTitle();
                                String[] singleTime = strTimer.split(":");
                                // The title has the m:s form from onTick, without zero padding.
                                // "2:5" gives 2 * 60 + 5 = 125 seconds, and "125000" milliseconds
                                // goes out as timerCount.
                                int totalSeconds = Integer.parseInt(singleTime[0]) * 60 + Integer.parseInt(singleTime[1]);
                                String strMilSec = String.valueOf(totalSeconds * 1000);

                                JSONObject jObjectBookingRequest2 = new JSONObject();
                                try {
                                    jObjectBookingRequest2.put("fromDate", "" + strFromDate);
                                    if (strShootType.equals("Outdoor")) {
                                        jObjectBookingRequest2.put("toDate", "" + strToDate);
                                    }
                                    jObjectBookingRequest2.put("toDate", "" + strToDate);
                                    jObjectBookingRequest2.put("fromTime", "" + strFromTime);
                                    jObjectBookingRequest2.put("toTime", "" + strToTime);
                                    jObjectBookingRequest2.put("timeId", "" + strTimeId);
                                    // An empty address is sent as the text "null", not as JSON
                                    // null.
                                    if (edtOutdoorStudioAddress.getText().toString().trim().equals("")) {
                                        jObjectBookingRequest2.put("outdoorAddress", "null");
                                    } else {
                                        jObjectBookingRequest2.put("outdoorAddress", "" + edtOutdoorStudioAddress.getText().toString().trim());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Every selection travels as a string. The studio extras hold "[1,
                                // 3]"-style text or "-", and requestId is the id the last
                                // successful submit stored.
                                Intent intent = new Intent(mContext, BookingSummaryActivity.class);
                                intent.putExtra("bookingOne", jObjectBookingRequest.toString());
                                intent.putExtra("bookingTwo", jObjectBookingRequest2.toString());
                                intent.putExtra("dataItem", jsonArrayItem.toString());
                                intent.putExtra("studioOne", strStudioOne);
                                intent.putExtra("studioTwo", strStudioTwo);
                                intent.putExtra("studioFour", strStudioFour);
                                intent.putExtra("studioFive", strStudioFive);
                                intent.putExtra("DarkRoom", strDarkRoom);
                                intent.putExtra("timerCount", strMilSec);
                                intent.putExtra("requestId", strBookingRequestId);
                                mEvonixUtil.LE(strTimeId);
                                startActivity(intent);
                            }
                        } else {
                            mEvonixUtil.TCL("Kindly start your booking timer by selecting Time Slot ");
                        }
                    } else {
                        mEvonixUtil.TCS("You have not book any Studio yet. \nKindly click to Book Studio for further booking process ");
                    }
                }
            }
        });
        // Sends the studio choice with bookingType "Studio". The label changes and the item
        // section unlocks right away, before the server answers. A later press sends the id the
        // first answer stored.
        txtBtnBookStudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEvonixUtil.isConnectingToInternet(true)) {
                    if (validateData()) {
                        bookingType = "Studio";
                        submitBooking("", bookingType);
                        txtBtnBookStudio.setText("Update studio");
                        llAddItems.setClickable(true);
                        llAddItems.setEnabled(true);
                    }
                }
            }
        });
        // validateData has no timer check in outdoor mode. The request is sent and the countdown
        // is offered at once, without waiting for the answer.
        txtBtnBookOutdoorReq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateData()) {
                    mEvonixUtil.hideKeyboard();
                    if (mEvonixUtil.isConnectingToInternet(true)) {
                        bookingType = "";
                        submitBooking("", "Outdoor");
                        // Declining the countdown blanks both times and keeps the item section
                        // locked.
                        showTimeDialog("Outdoor");
                    }
                }
            }
        });
    }

    /**
     * Resets the form without calling the server; callers pair it with releaseItemsAfterTimeout.
     * Both paths stop the countdown, forget the request id, empty the time and item lists, and
     * untick and re-enable all 22 studio boxes. "time" keeps the from date for picking new slots
     * on the same day, and any other flag clears it too.
     */
    private void clearData(String flag) {
        try {
            if (timer != null) {
                timer.cancel();
                // "0" is the title that validateData and the Next button read as no countdown.
                floatingTextButton.setTitle("0");
            }
            if (flag.equals("time")) {
                edtToDate.setText("");
                edtTime.setText("");
                edtToTime.setText("");
                edtCamera.setText("");
                edtLens.setText("");
                edtLights.setText("");
                edtProps.setText("");
                edtModifiers.setText("");
                edtTripods.setText("");
                llSelectStudioBody.setVisibility(View.GONE);
                llAddItemsBody.setVisibility(View.GONE);
                if (edtOutdoorStudioAddress.getVisibility() == View.VISIBLE) {
                    edtOutdoorStudioAddress.setText("");
                }
                // After this the Next button refuses, and the next submitBooking sends an empty
                // id.
                strBookingRequestId = "";
                txtBtnBookStudio.setText("Book studio");
                // An empty time list makes the time dialog reload the stored time_list string on
                // its next opening.
                jsonArrayTime = new JSONArray();
                // Each untick of a ticked box fires onCheckedChanged. When the last one goes,
                // jsonArrCheckStudio ends empty and the studio strings read "-".
                ckSOneOne.setChecked(false);
                ckSOneTwo.setChecked(false);
                ckSOneThree.setChecked(false);
                ckSOneFour.setChecked(false);
                ckSOneFive.setChecked(false);
                ckSOneSix.setChecked(false);
                ckSTwoOne.setChecked(false);
                ckSTwoTwo.setChecked(false);
                ckSTwoThree.setChecked(false);
                ckSTwoFour.setChecked(false);
                ckSFourOne.setChecked(false);
                ckSFourTwo.setChecked(false);
                ckSFourThree.setChecked(false);
                ckSFourFour.setChecked(false);
                ckSFourFive.setChecked(false);
                ckSFiveOne.setChecked(false);
                ckSFiveTwo.setChecked(false);
                ckSFiveThree.setChecked(false);
                ckSFiveFour.setChecked(false);
                ckSFiveFive.setChecked(false);
                ckSFiveSix.setChecked(false);
                ckSDarkRoom.setChecked(false);

                // A new empty array is bound, so the on-screen list empties as well; offline, the
                // connection dialog opens instead.
                jsonArrayItem = new JSONArray();
                setProductListAdapter(jsonArrayItem);

                jsonArrayAvailStudiosOne = new JSONArray();
                jsonArrayCamera = new JSONArray();
                jsonArrayLens = new JSONArray();
                jsonArrayLights = new JSONArray();
                jsonArrayTripods = new JSONArray();
                jsonArrayModifiers = new JSONArray();
                jsonArrayProps = new JSONArray();
                jsonArrayAvailStudiosOne = new JSONArray();
                // Boxes disabled by the last availability answer become selectable again until the
                // next answer disables them afresh.
                ckSOneOne.setEnabled(true);
                ckSOneTwo.setEnabled(true);
                ckSOneThree.setEnabled(true);
                ckSOneFour.setEnabled(true);
                ckSOneFive.setEnabled(true);
                ckSOneSix.setEnabled(true);
                ckSTwoOne.setEnabled(true);
                ckSTwoTwo.setEnabled(true);
                ckSTwoThree.setEnabled(true);
                ckSTwoFour.setEnabled(true);
                ckSFourOne.setEnabled(true);
                ckSFourTwo.setEnabled(true);
                ckSFourThree.setEnabled(true);
                ckSFourFour.setEnabled(true);
                ckSFourFive.setEnabled(true);
                ckSFiveOne.setEnabled(true);
                ckSFiveTwo.setEnabled(true);
                ckSFiveThree.setEnabled(true);
                ckSFiveFour.setEnabled(true);
                ckSFiveFive.setEnabled(true);
                ckSFiveSix.setEnabled(true);
                ckSDarkRoom.setEnabled(true);
            } else {
                // Same reset as the "time" path, plus the from date.
                edtFromDate.setText("");
                edtToDate.setText("");
                edtTime.setText("");
                edtToTime.setText("");
                edtCamera.setText("");
                edtLens.setText("");
                edtLights.setText("");
                edtProps.setText("");
                edtModifiers.setText("");
                edtTripods.setText("");
                llSelectStudioBody.setVisibility(View.GONE);
                llAddItemsBody.setVisibility(View.GONE);
                if (edtOutdoorStudioAddress.getVisibility() == View.VISIBLE) {
                    edtOutdoorStudioAddress.setText("");
                }
                strBookingRequestId = "";
                txtBtnBookStudio.setText("Book studio");
                jsonArrayTime = new JSONArray();
                ckSOneOne.setChecked(false);
                ckSOneTwo.setChecked(false);
                ckSOneThree.setChecked(false);
                ckSOneFour.setChecked(false);
                ckSOneFive.setChecked(false);
                ckSOneSix.setChecked(false);
                ckSTwoOne.setChecked(false);
                ckSTwoTwo.setChecked(false);
                ckSTwoThree.setChecked(false);
                ckSTwoFour.setChecked(false);
                ckSFourOne.setChecked(false);
                ckSFourTwo.setChecked(false);
                ckSFourThree.setChecked(false);
                ckSFourFour.setChecked(false);
                ckSFourFive.setChecked(false);
                ckSFiveOne.setChecked(false);
                ckSFiveTwo.setChecked(false);
                ckSFiveThree.setChecked(false);
                ckSFiveFour.setChecked(false);
                ckSFiveFive.setChecked(false);
                ckSFiveSix.setChecked(false);
                ckSDarkRoom.setChecked(false);

                jsonArrayItem = new JSONArray();
                setProductListAdapter(jsonArrayItem);

                jsonArrayAvailStudiosOne = new JSONArray();
                jsonArrayCamera = new JSONArray();
                jsonArrayLens = new JSONArray();
                jsonArrayLights = new JSONArray();
                jsonArrayTripods = new JSONArray();
                jsonArrayModifiers = new JSONArray();
                jsonArrayProps = new JSONArray();
                jsonArrayAvailStudiosOne = new JSONArray();
                ckSOneOne.setEnabled(true);
                ckSOneTwo.setEnabled(true);
                ckSOneThree.setEnabled(true);
                ckSOneFour.setEnabled(true);
                ckSOneFive.setEnabled(true);
                ckSOneSix.setEnabled(true);
                ckSTwoOne.setEnabled(true);
                ckSTwoTwo.setEnabled(true);
                ckSTwoThree.setEnabled(true);
                ckSTwoFour.setEnabled(true);
                ckSFourOne.setEnabled(true);
                ckSFourTwo.setEnabled(true);
                ckSFourThree.setEnabled(true);
                ckSFourFour.setEnabled(true);
                ckSFourFive.setEnabled(true);
                ckSFiveOne.setEnabled(true);
                ckSFiveTwo.setEnabled(true);
                ckSFiveThree.setEnabled(true);
                ckSFiveFour.setEnabled(true);
                ckSFiveFive.setEnabled(true);
                ckSFiveSix.setEnabled(true);
                ckSDarkRoom.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Date Validation
     */
    public void dateValid(String strFromDate, String strToDate) {
        // Both texts are parsed as dd-MM-yyyy. A from day later than the to day clears the to date
        // and sends focus back to the from date. Equal days pass, since Date.after is strict.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date d1 = sdf.parse(strFromDate);
            Date d2 = sdf.parse(strToDate);
            // Text that fails to parse, an empty one included, skips the check. Clearing the to
            // date runs the watcher again with "", which ends here quietly.
            if (d1.after(d2)) {
                mEvonixUtil.TCS("To Date can not before From Date");
                edtToDate.setText("");
                edtFromDate.requestFocus();
            }
        } catch (ParseException ignored) {
        }

    }

    /** Call this function whenever you want to create or reset the timer */
    private void setCountdown() {
        // The field is static, so only one countdown exists: a running one is cancelled before a
        // fresh one starts. 420000 ms with 1000 ms ticks is 420 seconds, the seven minutes the
        // start dialog promises.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(420000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Minutes first, then the seconds left over. 125000 ms gives 2 minutes and 125 -
                // 120 = 5 seconds, shown "2:5".
                String hms = String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                floatingTextButton.setTitle("" + hms);
            }

            // At zero the title reads "Done..!" and the timeout dialog takes over, forcing a
            // release.
            public void onFinish() {
                floatingTextButton.setTitle("Done..!");
                timer.cancel();
                if (floatingTextButton.getTitle().equals("Done..!")) {
                    showTimeOutDialog();
                }
            }
        };
        timer.start();
    }

    /** Set Time & Time Id according to Selected time */
    private void setEditTime() {
        // A tap while a time is already set starts over: the held request is released, the screen
        // kept and everything but the from date cleared. Once the dates pass, outdoor mode opens a
        // clock picker and studio mode a checklist of time slots.
        edtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEvonixUtil.hideKeyboard();
                if (!edtFromDate.getText().toString().equals("") && !edtTime.getText().toString().equals("")) {
                    releaseItemsAfterTimeout("method");
                    clearData("time");
                }
                if (validate("atTime")) {
                    if (strShootType.equals("Outdoor")) {
                        DTU.showTimePickerDialog(mContext, edtTime);
                    } else {
                        // Reuses the item dialog layout with the search hidden. Unlike the item
                        // dialog, it closes on an outside touch, which leaves the time and timer
                        // unchanged.
                        final Dialog dialog = new Dialog(mContext);
                        dialog.setContentView(R.layout.select_item_dialog);
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(dialog.getWindow().getAttributes());
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.gravity = Gravity.CENTER;
                        dialog.getWindow().setAttributes(layoutParams);
                        dialog.setCanceledOnTouchOutside(true);

                        dialogRecyclerView = dialog.findViewById(R.id.recyclerView);
                        searchView = dialog.findViewById(R.id.searchView);
                        searchView.setVisibility(View.INVISIBLE);
                        TextView txtBtnAdd = dialog.findViewById(R.id.txtBtnAdd);
                        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
                        ImageView imageView = dialog.findViewById(R.id.ivCancel);
                        txtBtnAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Taking the adapter's list keeps the ticks for the next
                                    // opening of this dialog.
                                    jsonArrayTime = dialogAdapter.getData();
                                    String strName = "";
                                    // Checked names are joined with ", " for the field and ids
                                    // with "," for strTimeId: rows A with id 3 and B with id 7
                                    // give "A, B" and "3,7". A row without isChecked throws
                                    // JSONException, which skips the rest, and the dialog still
                                    // closes below.
                                    for (int i = 0; i < jsonArrayTime.length(); i++) {
                                        if (jsonArrayTime.getJSONObject(i).getBoolean("isChecked")) {
                                            if (strName.equals("")) {
                                                strName = jsonArrayTime.getJSONObject(i).getString("name");
                                                strTimeId = jsonArrayTime.getJSONObject(i).getString("id");
                                            } else {
                                                strName = strName + ", " + jsonArrayTime.getJSONObject(i).getString("name");
                                                strTimeId = strTimeId + "," + jsonArrayTime.getJSONObject(i).getString("id");
                                            }
                                        }
                                    }
                                    edtTime.setText(strName);
                                    if (!strName.equals("")) {
                                        try {/*Time dialog call*/
                                            // The countdown is offered only for a non-empty
                                            // choice; declining it blanks edtTime again.
                                            showTimeDialog("Indoor");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        mEvonixUtil.TCS("Please enter time");
                                    }
                                    // Runs for any outcome and without a progress dialog, so the
                                    // studio boxes reflect the slots now chosen.
                                    getItemsAvailability("");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }
                        });
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        txtCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        try {
                            // The list comes from the stored time_list string on the first opening
                            // or after clearData. Later openings reuse jsonArrayTime with its
                            // ticks.
                            if (jsonArrayTime == null || jsonArrayTime.length() == 0) {
                                String strJsonArray = mEvonixUtil.getSPString("time_list", "");
                                jsonArrayTime = new JSONArray(strJsonArray);
                            }
                            setItemsAdapter(jsonArrayTime, "Time");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialog.show();
                    }
                }
            }
        });
    }

    /** Ask whether to start the booking timer */
    private void showTimeDialog(final String type) {
        // Offers the seven-minute countdown and cannot be dismissed without a button. YES starts
        // it, then makes the studio header clickable for "Indoor" or unlocks the item section
        // otherwise. NO blanks the times and, outside "Indoor", locks the item section again.
        if (mContext != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(false);
            builder.setTitle("Countdown start...");
            builder.setMessage("You have 7 minutes to complete this request.Do you want to start timer..??");
            builder.setIcon(R.drawable.ic_pending);
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setCountdown();
                    if (type.equalsIgnoreCase("Indoor")) {
                        llSelectStudio.setClickable(true);
                    } else {
                        llAddItems.setClickable(true);
                        llAddItems.setEnabled(true);
                    }
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (type.equalsIgnoreCase("Indoor")) {
                        llSelectStudio.setClickable(false);
                        edtTime.setText("");
                    } else {
                        llAddItems.setClickable(false);
                        llAddItems.setEnabled(false);
                        edtTime.setText("");
                        edtToTime.setText("");
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /** Show dialog when timer session out */
    private void showTimeOutDialog() {
        // Shown by the countdown's onFinish with no way out but OK. OK releases the request, which
        // finishes the screen on an answer of 200 or 515, and clears the form either way.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("Sorry, Session has expired..!");
        builder.setMessage("Your booking request has been discarded due to session time out \nKindly book a new request..!!");
        builder.setIcon(R.drawable.ic_warning);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                releaseItemsAfterTimeout("");
                clearData("");
            }
        });
        builder.show();
    }

    /** Set field to add Camera Items**/
    private void setEditCamera() {
        // Tapping the field loads camera availability for the chosen dates and slots, and the
        // answer opens the selection dialog. The Book button below then merges the ticked cameras
        // into jsonArrayItem and sends the whole request again. The five other item setters repeat
        // this with their own list and type.
        edtCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field stays disabled while availability loads. The dialog's add, cancel and
                // close buttons enable it again, or the load itself when it fails.
                edtCamera.setEnabled(false);
                bookingType = "Camera";
                getItemsAvailability("Camera");
                mEvonixUtil.hideKeyboard();
            }
        });

        TextView txtBookCamera = findViewById(R.id.txtBookCamera);
        txtBookCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The field's text stands for the selection. It is empty when nothing was
                    // ticked as the dialog last closed, or after a swipe removed the last row of
                    // this type.
                    if (!edtCamera.getText().toString().trim().equals("")) {
                        boolean isNewArray = true;
                        // For each ticked camera, a row with the same categoryName is updated in
                        // place, and the scan stops by setting j past the end; no match appends a
                        // new row. For example, a row for camera A at qty "1" with A now ticked at
                        // qty "2" becomes qty "2", and nothing is added. Names are compared
                        // without regard to type.
                        for (int i = 0; i < jsonArrayCamera.length(); i++) {
                            if (jsonArrayCamera.getJSONObject(i).has("isChecked") && jsonArrayCamera.getJSONObject(i).getBoolean("isChecked")) {
                                for (int j = 0; j < jsonArrayItem.length(); j++) {
                                    if (jsonArrayItem.getJSONObject(j).getString("categoryName").equals(jsonArrayCamera.getJSONObject(i).getString("name"))) {
                                        jsonArrayItem.getJSONObject(j).put("categoryId", jsonArrayCamera.getJSONObject(i).getString("id"));
                                        jsonArrayItem.getJSONObject(j).put("type", "Camera");
                                        jsonArrayItem.getJSONObject(j).put("categoryName", jsonArrayCamera.getJSONObject(i).getString("name"));
                                        jsonArrayItem.getJSONObject(j).put("qty", jsonArrayCamera.getJSONObject(i).getString("qty"));
                                        isNewArray = false;
                                        j = jsonArrayItem.length();
                                    } else {
                                        isNewArray = true;
                                    }
                                }
                                if (isNewArray) {
                                    JSONObject mObject = new JSONObject();
                                    mObject.put("categoryId", jsonArrayCamera.getJSONObject(i).getString("id"));
                                    mObject.put("type", "Camera");
                                    mObject.put("categoryName", jsonArrayCamera.getJSONObject(i).getString("name"));
                                    mObject.put("qty", jsonArrayCamera.getJSONObject(i).getString("qty"));
                                    jsonArrayItem.put(mObject);
                                }
                            }
                        }
                        Log.e("isNewArray", jsonArrayItem.toString());
                        // submitBooking reads jsonArrayItem when it builds the call, so the merged
                        // rows go out even though the list is rebound only afterwards.
                        llRecycler.setVisibility(View.VISIBLE);
                        submitBooking(strBookingRequestId, "Camera");
                        setProductListAdapter(jsonArrayItem);
                    } else {
                        mEvonixUtil.TCS("Please select Camera Products");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Set Items for Lens**/
    private void setEditLens() {
        // Same flow as the camera section, over jsonArrayLens and type "Lens".
        edtLens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtLens.setEnabled(false);
                bookingType = "Lens";
                getItemsAvailability("Lens");
                mEvonixUtil.hideKeyboard();
            }
        });

        TextView txtBookLens = findViewById(R.id.txtBookLens);
        txtBookLens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!edtLens.getText().toString().trim().equals("")) {
                        boolean isNewArray = true;
                        // Same merge by name as for cameras; new rows are typed "Lens".
                        for (int i = 0; i < jsonArrayLens.length(); i++) {
                            if (jsonArrayLens.getJSONObject(i).has("isChecked") && jsonArrayLens.getJSONObject(i).getBoolean("isChecked")) {
                                for (int j = 0; j < jsonArrayItem.length(); j++) {
                                    if (jsonArrayItem.getJSONObject(j).getString("categoryName").equals(jsonArrayLens.getJSONObject(i).getString("name"))) {
                                        jsonArrayItem.getJSONObject(j).put("categoryId", jsonArrayLens.getJSONObject(i).getString("id"));
                                        jsonArrayItem.getJSONObject(j).put("type", "Lens");
                                        jsonArrayItem.getJSONObject(j).put("categoryName", jsonArrayLens.getJSONObject(i).getString("name"));
                                        jsonArrayItem.getJSONObject(j).put("qty", jsonArrayLens.getJSONObject(i).getString("qty"));
                                        isNewArray = false;
                                        j = jsonArrayItem.length();
                                    } else {
                                        isNewArray = true;
                                    }
                                }
                                if (isNewArray) {
                                    JSONObject mObject = new JSONObject();
                                    mObject.put("categoryId", jsonArrayLens.getJSONObject(i).getString("id"));
                                    mObject.put("type", "Lens");
                                    mObject.put("categoryName", jsonArrayLens.getJSONObject(i).getString("name"));
                                    mObject.put("qty", jsonArrayLens.getJSONObject(i).getString("qty"));
                                    jsonArrayItem.put(mObject);
                                }
                            }
                        }
                        Log.e("isNewArray", jsonArrayItem.toString());
                        llRecycler.setVisibility(View.VISIBLE);
                        submitBooking(strBookingRequestId, "Lens");
                        setProductListAdapter(jsonArrayItem);
                    } else {
                        mEvonixUtil.TCS("Please select Lens Product");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Set Items for Lights**/
    private void setEditLights() {
        // Same flow as the camera section, over jsonArrayLights and type "Lights".
        edtLights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtLights.setEnabled(false);
                bookingType = "Lights";
                getItemsAvailability("Lights");
                mEvonixUtil.hideKeyboard();
            }
        });

        TextView txtBookLights = findViewById(R.id.txtBookLights);
        txtBookLights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!edtLights.getText().toString().trim().equals("")) {
                        boolean isNewArray = true;
                        // Same merge by name as for cameras; new rows are typed "Lights".
                        for (int i = 0; i < jsonArrayLights.length(); i++) {
                            if (jsonArrayLights.getJSONObject(i).has("isChecked") && jsonArrayLights.getJSONObject(i).getBoolean("isChecked")) {
                                for (int j = 0; j < jsonArrayItem.length(); j++) {
                                    if (jsonArrayItem.getJSONObject(j).getString("categoryName").equals(jsonArrayLights.getJSONObject(i).getString("name"))) {
                                        jsonArrayItem.getJSONObject(j).put("categoryId", jsonArrayLights.getJSONObject(i).getString("id"));
                                        jsonArrayItem.getJSONObject(j).put("type", "Lights");
                                        jsonArrayItem.getJSONObject(j).put("categoryName", jsonArrayLights.getJSONObject(i).getString("name"));
                                        jsonArrayItem.getJSONObject(j).put("qty", jsonArrayLights.getJSONObject(i).getString("qty"));
                                        isNewArray = false;
                                        j = jsonArrayItem.length();
                                    } else {
                                        isNewArray = true;
                                    }
                                }
                                if (isNewArray) {
                                    JSONObject mObject = new JSONObject();
                                    mObject.put("categoryId", jsonArrayLights.getJSONObject(i).getString("id"));
                                    mObject.put("type", "Lights");
                                    mObject.put("categoryName", jsonArrayLights.getJSONObject(i).getString("name"));
                                    mObject.put("qty", jsonArrayLights.getJSONObject(i).getString("qty"));
                                    jsonArrayItem.put(mObject);
                                }
                            }
                        }
                        Log.e("isNewArray", jsonArrayItem.toString());
                        llRecycler.setVisibility(View.VISIBLE);
                        submitBooking(strBookingRequestId, "Lights");
                        setProductListAdapter(jsonArrayItem);
                    } else {
                        mEvonixUtil.TCS("Please select Lights");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Set Item for Props**/
    private void setEditProps() {
        // Same flow as the camera section, over jsonArrayProps and type "Props".
        edtProps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtProps.setEnabled(false);
                bookingType = "Props";
                getItemsAvailability("Props");
                mEvonixUtil.hideKeyboard();
            }
        });

        TextView txtBookProps = findViewById(R.id.txtBookProps);
        txtBookProps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!edtProps.getText().toString().trim().equals("")) {
                        boolean isNewArray = true;
                        // Same merge by name as for cameras; new rows are typed "Props".
                        for (int i = 0; i < jsonArrayProps.length(); i++) {
                            if (jsonArrayProps.getJSONObject(i).has("isChecked") && jsonArrayProps.getJSONObject(i).getBoolean("isChecked")) {
                                for (int j = 0; j < jsonArrayItem.length(); j++) {
                                    if (jsonArrayItem.getJSONObject(j).getString("categoryName").equals(jsonArrayProps.getJSONObject(i).getString("name"))) {
                                        jsonArrayItem.getJSONObject(j).put("categoryId", jsonArrayProps.getJSONObject(i).getString("id"));
                                        jsonArrayItem.getJSONObject(j).put("type", "Props");
                                        jsonArrayItem.getJSONObject(j).put("categoryName", jsonArrayProps.getJSONObject(i).getString("name"));
                                        jsonArrayItem.getJSONObject(j).put("qty", jsonArrayProps.getJSONObject(i).getString("qty"));
                                        isNewArray = false;
                                        j = jsonArrayItem.length();
                                    } else {
                                        isNewArray = true;
                                    }
                                }
                                if (isNewArray) {
                                    JSONObject mObject = new JSONObject();
                                    mObject.put("categoryId", jsonArrayProps.getJSONObject(i).getString("id"));
                                    mObject.put("type", "Props");
                                    mObject.put("categoryName", jsonArrayProps.getJSONObject(i).getString("name"));
                                    mObject.put("qty", jsonArrayProps.getJSONObject(i).getString("qty"));
                                    jsonArrayItem.put(mObject);
                                }
                            }
                        }
                        Log.e("isNewArray", jsonArrayItem.toString());
                        llRecycler.setVisibility(View.VISIBLE);
                        submitBooking(strBookingRequestId, "Props");
                        setProductListAdapter(jsonArrayItem);
                    } else {
                        mEvonixUtil.TCS("Please select Props");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Set Item for Tripods**/
    private void setEditTripods() {
        // Same flow as the camera section, over jsonArrayTripods and type "Tripods".
        edtTripods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtTripods.setEnabled(false);
                bookingType = "Tripods";
                getItemsAvailability("Tripods");
                mEvonixUtil.hideKeyboard();
            }
        });

        TextView txtBookTripods = findViewById(R.id.txtBookTripods);
        txtBookTripods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!edtTripods.getText().toString().trim().equals("")) {
                        boolean isNewArray = true;
                        // Same merge by name as for cameras; new rows are typed "Tripods".
                        for (int i = 0; i < jsonArrayTripods.length(); i++) {
                            if (jsonArrayTripods.getJSONObject(i).has("isChecked") && jsonArrayTripods.getJSONObject(i).getBoolean("isChecked")) {
                                for (int j = 0; j < jsonArrayItem.length(); j++) {
                                    if (jsonArrayItem.getJSONObject(j).getString("categoryName").equals(jsonArrayTripods.getJSONObject(i).getString("name"))) {
                                        jsonArrayItem.getJSONObject(j).put("categoryId", jsonArrayTripods.getJSONObject(i).getString("id"));
                                        jsonArrayItem.getJSONObject(j).put("type", "Tripods");
                                        jsonArrayItem.getJSONObject(j).put("categoryName", jsonArrayTripods.getJSONObject(i).getString("name"));
                                        jsonArrayItem.getJSONObject(j).put("qty", jsonArrayTripods.getJSONObject(i).getString("qty"));
                                        isNewArray = false;
                                        j = jsonArrayItem.length();
                                    } else {
                                        isNewArray = true;
                                    }
                                }
                                if (isNewArray) {
                                    JSONObject mObject = new JSONObject();
                                    mObject.put("categoryId", jsonArrayTripods.getJSONObject(i).getString("id"));
                                    mObject.put("type", "Tripods");
                                    mObject.put("categoryName", jsonArrayTripods.getJSONObject(i).getString("name"));
                                    mObject.put("qty", jsonArrayTripods.getJSONObject(i).getString("qty"));
                                    jsonArrayItem.put(mObject);
                                }
                            }
                        }
                        Log.e("isNewArray", jsonArrayItem.toString());
                        llRecycler.setVisibility(View.VISIBLE);
                        submitBooking(strBookingRequestId, "Tripods");
                        setProductListAdapter(jsonArrayItem);
                    } else {
                        mEvonixUtil.TCS("Please select Tripods");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Set Item for Modifiers**/
    private void setEditModifiers() {
        // Same flow as the camera section, over jsonArrayModifiers and type "Modifiers".
        edtModifiers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtModifiers.setEnabled(false);
                bookingType = "Modifiers";
                getItemsAvailability("Modifiers");
                mEvonixUtil.hideKeyboard();
            }
        });

        TextView txtBookModifiers = findViewById(R.id.txtBookModifiers);
        txtBookModifiers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!edtModifiers.getText().toString().trim().equals("")) {
                        boolean isNewArray = true;
                        // Same merge by name as for cameras; new rows are typed "Modifiers".
                        for (int i = 0; i < jsonArrayModifiers.length(); i++) {
                            if (jsonArrayModifiers.getJSONObject(i).has("isChecked") && jsonArrayModifiers.getJSONObject(i).getBoolean("isChecked")) {
                                for (int j = 0; j < jsonArrayItem.length(); j++) {
                                    if (jsonArrayItem.getJSONObject(j).getString("categoryName").equals(jsonArrayModifiers.getJSONObject(i).getString("name"))) {
                                        jsonArrayItem.getJSONObject(j).put("categoryId", jsonArrayModifiers.getJSONObject(i).getString("id"));
                                        jsonArrayItem.getJSONObject(j).put("type", "Modifiers");
                                        jsonArrayItem.getJSONObject(j).put("categoryName", jsonArrayModifiers.getJSONObject(i).getString("name"));
                                        jsonArrayItem.getJSONObject(j).put("qty", jsonArrayModifiers.getJSONObject(i).getString("qty"));
                                        isNewArray = false;
                                        j = jsonArrayItem.length();
                                    } else {
                                        isNewArray = true;
                                    }
                                }
                                if (isNewArray) {
                                    JSONObject mObject = new JSONObject();
                                    mObject.put("categoryId", jsonArrayModifiers.getJSONObject(i).getString("id"));
                                    mObject.put("type", "Modifiers");
                                    mObject.put("categoryName", jsonArrayModifiers.getJSONObject(i).getString("name"));
                                    mObject.put("qty", jsonArrayModifiers.getJSONObject(i).getString("qty"));
                                    jsonArrayItem.put(mObject);
                                }
                            }
                        }
                        llRecycler.setVisibility(View.VISIBLE);
                        submitBooking(strBookingRequestId, "Modifiers");
                        setProductListAdapter(jsonArrayItem);
                    } else {
                        mEvonixUtil.TCS("Please select Modifiers");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**Get Studio Items Availability on perticular boookig timeslot*/
    private void getItemsAvailability(final String strType) {
        // Asks the server what is free for the current dates, time ids and shoot type. With a
        // type, a progress dialog shows and the answer updates that type's kept list and opens its
        // selection dialog. With "" the call runs silently and only the studio boxes change.
        // Either way every box is re-enabled, then the categories the answer lists under each
        // studio key are disabled unless ticked here.
        if (!strType.equals("")) {
            mProgressDialog = ProgressDialog.show(mContext, "Checking availability...", "", true);
            mProgressDialog.setCancelable(false);
        }
        try {
            // A client, Gson and Retrofit are built for each call. Lenient Gson lets JSON that is
            // not strictly well-formed still convert.
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder().readTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS).connectTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS).build();
            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit retrofit = Constant.getRetrofitInstanceNew().baseUrl(Constant.getBasePath()).client(mOkHttpClient).addConverterFactory(GsonConverterFactory.create(gson)).build();
            // The user id is the stored string under the key named by the evonix_util_id resource.
            // The dates are read straight from the fields at this moment.
            mCall = retrofit.create(RetrofitAPI.class).getAvailableItemList(Constant.ANDROID, mEvonixUtil.getSPString(getMyString(R.string.evonix_util_id), ""), edtFromDate.getText().toString().trim(), edtToDate.getText().toString().trim(), strTimeId, "", strShootType);
            mCall.enqueue(new retrofit2.Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        mEvonixUtil.LE(response.body().toString());
                        // The JsonElement body is turned back into text and parsed with org.json.
                        // A missing body throws here and ends in the catch.
                        JSONObject jsonObjectMain = new JSONObject(response.body().toString());
                        if (response.isSuccessful() && jsonObjectMain.has("status")) {
                            if (jsonObjectMain.getInt("status") == 200) {
                                if (jsonObjectMain.has("data") && !jsonObjectMain.isNull("data")) {
                                    JSONArray dataArray = jsonObjectMain.getJSONArray("data");

                                    /*For Item Availability List*/
                                    jsonArrayAvailItems = dataArray;
                                    // Only the first element is read. All six lists are fetched
                                    // before the type is checked, so an answer missing any of them
                                    // throws and goes to the catch.
                                    object = jsonArrayAvailItems.getJSONObject(0);
                                    JSONArray camera = object.getJSONArray("camera");
                                    JSONArray lens = object.getJSONArray("lens");
                                    JSONArray lights = object.getJSONArray("lights");
                                    JSONArray tripods = object.getJSONArray("tripods");
                                    JSONArray modifiers = object.getJSONArray("modifiers");
                                    JSONArray props = object.getJSONArray("props");
                                    if (strType.equalsIgnoreCase("Camera")) {
                                        if (object.has("camera")) {
                                            // With a kept list, only the three counts are copied
                                            // over by position, and isChecked and qty stay. The
                                            // two lists must line up in order, and a server list
                                            // longer than the kept one throws into the catch. The
                                            // first-time branch stores the server list under
                                            // camera_list and reads it back as the kept list.
                                            if (jsonArrayCamera.length() > 0) {
                                                for (int i = 0; i < camera.length(); i++) {
                                                    jsonArrayCamera.getJSONObject(i).put("holdQty", camera.getJSONObject(i).getString("holdQty"));
                                                    jsonArrayCamera.getJSONObject(i).put("remQty", camera.getJSONObject(i).getString("remQty"));
                                                    jsonArrayCamera.getJSONObject(i).put("default", camera.getJSONObject(i).getString("default"));
                                                    if (i == camera.length() - 1) {
                                                        // This binds to the dialog list that existed before.
                                                        // The bind after the type branches repeats it on the
                                                        // dialog built next.
                                                        setItemsAdapter(strType);
                                                    }
                                                }
                                                EvonixUtil.setSPString("camera_list", object.getJSONArray("camera").toString());
                                            } else {
                                                EvonixUtil.setSPString("camera_list", object.getJSONArray("camera").toString());
                                                String strJsonArray = mEvonixUtil.getSPString("camera_list", "");
                                                jsonArrayCamera = new JSONArray(strJsonArray);
                                            }
                                            // Builds the dialog and points dialogRecyclerView and
                                            // txtNoData at it. It must run before the bind and
                                            // initSearchView below, which use them.
                                            showItemsDialogList(strType);
                                        }
                                    } else if (strType.equalsIgnoreCase("Lens")) {
                                        // Lens, lights, tripods, modifiers and props repeat the
                                        // camera steps with their own key, stored name and kept
                                        // list.
                                        if (object.has("lens")) {
                                            if (jsonArrayLens.length() > 0) {
                                                for (int i = 0; i < lens.length(); i++) {
                                                    jsonArrayLens.getJSONObject(i).put("holdQty", lens.getJSONObject(i).getString("holdQty"));
                                                    jsonArrayLens.getJSONObject(i).put("remQty", lens.getJSONObject(i).getString("remQty"));
                                                    jsonArrayLens.getJSONObject(i).put("default", lens.getJSONObject(i).getString("default"));
                                                    if (i == lens.length() - 1) {
                                                        setItemsAdapter(strType);
                                                    }
                                                }
                                                EvonixUtil.setSPString("lens_list", object.getJSONArray("lens").toString());
                                            } else {
                                                EvonixUtil.setSPString("lens_list", object.getJSONArray("lens").toString());
                                                String strJsonArray = mEvonixUtil.getSPString("lens_list", "");
                                                jsonArrayLens = new JSONArray(strJsonArray);
                                            }
                                            showItemsDialogList(strType);
                                        }
                                    } else if (strType.equalsIgnoreCase("Lights")) {
                                        if (object.has("lights")) {
                                            if (jsonArrayLights.length() > 0) {
                                                for (int i = 0; i < lights.length(); i++) {
                                                    jsonArrayLights.getJSONObject(i).put("holdQty", lights.getJSONObject(i).getString("holdQty"));
                                                    jsonArrayLights.getJSONObject(i).put("remQty", lights.getJSONObject(i).getString("remQty"));
                                                    jsonArrayLights.getJSONObject(i).put("default", lights.getJSONObject(i).getString("default"));
                                                    if (i == lights.length() - 1) {
                                                        setItemsAdapter(strType);
                                                    }
                                                }
                                                EvonixUtil.setSPString("lights_list", object.getJSONArray("lights").toString());
                                            } else {
                                                EvonixUtil.setSPString("lights_list", object.getJSONArray("lights").toString());
                                                String strJsonArray = mEvonixUtil.getSPString("lights_list", "");
                                                jsonArrayLights = new JSONArray(strJsonArray);
                                            }
                                            showItemsDialogList(strType);
                                        }
                                    } else if (strType.equalsIgnoreCase("Tripods")) {
                                        if (object.has("tripods")) {
                                            if (jsonArrayTripods.length() > 0) {
                                                for (int i = 0; i < tripods.length(); i++) {
                                                    jsonArrayTripods.getJSONObject(i).put("holdQty", tripods.getJSONObject(i).getString("holdQty"));
                                                    jsonArrayTripods.getJSONObject(i).put("remQty", tripods.getJSONObject(i).getString("remQty"));
                                                    jsonArrayTripods.getJSONObject(i).put("default", tripods.getJSONObject(i).getString("default"));
                                                    if (i == tripods.length() - 1) {
                                                        setItemsAdapter(strType);
                                                    }
                                                }
                                                EvonixUtil.setSPString("tripods_list", object.getJSONArray("tripods").toString());
                                            } else {
                                                EvonixUtil.setSPString("tripods_list", object.getJSONArray("tripods").toString());
                                                String strJsonArray = mEvonixUtil.getSPString("tripods_list", "");
                                                jsonArrayTripods = new JSONArray(strJsonArray);
                                            }
                                            showItemsDialogList(strType);
                                        }
                                    } else if (strType.equalsIgnoreCase("Modifiers")) {
                                        if (object.has("modifiers")) {
                                            if (jsonArrayModifiers.length() > 0) {
                                                for (int i = 0; i < modifiers.length(); i++) {
                                                    jsonArrayModifiers.getJSONObject(i).put("holdQty", modifiers.getJSONObject(i).getString("holdQty"));
                                                    jsonArrayModifiers.getJSONObject(i).put("remQty", modifiers.getJSONObject(i).getString("remQty"));
                                                    jsonArrayModifiers.getJSONObject(i).put("default", modifiers.getJSONObject(i).getString("default"));
                                                    if (i == modifiers.length() - 1) {
                                                        setItemsAdapter(strType);
                                                        Log.e("in 1st ", "method adapter");
                                                    }
                                                }
                                                EvonixUtil.setSPString("modifiers_list", object.getJSONArray("modifiers").toString());
                                            } else {
                                                EvonixUtil.setSPString("modifiers_list", object.getJSONArray("modifiers").toString());
                                                String strJsonArray = mEvonixUtil.getSPString("modifiers_list", "");
                                                jsonArrayModifiers = new JSONArray(strJsonArray);
                                            }
                                            showItemsDialogList(strType);
                                        }
                                    } else if (strType.equalsIgnoreCase("Props")) {
                                        if (object.has("props")) {
                                            if (jsonArrayProps.length() > 0) {
                                                for (int i = 0; i < props.length(); i++) {
                                                    jsonArrayProps.getJSONObject(i).put("holdQty", props.getJSONObject(i).getString("holdQty"));
                                                    jsonArrayProps.getJSONObject(i).put("remQty", props.getJSONObject(i).getString("remQty"));
                                                    jsonArrayProps.getJSONObject(i).put("default", props.getJSONObject(i).getString("default"));
                                                    if (i == props.length() - 1) {
                                                        setItemsAdapter(strType);
                                                    }
                                                }
                                                EvonixUtil.setSPString("props_list", object.getJSONArray("props").toString());
                                            } else {
                                                EvonixUtil.setSPString("props_list", object.getJSONArray("props").toString());
                                                String strJsonArray = mEvonixUtil.getSPString("props_list", "");
                                                jsonArrayProps = new JSONArray(strJsonArray);
                                            }
                                            showItemsDialogList(strType);
                                        }
                                    }
                                    // With a type, this binds the kept list into the new dialog.
                                    // With "" no branch ran, so the previous adapter is rebound to
                                    // the previous dialog list.
                                    setItemsAdapter(strType);
                                    // The search box lives in dialogItem, which exists only after
                                    // a typed load.
                                    if (!strType.equals("")) {
                                        initSearchView();
                                    }
                                    // All 22 boxes are re-enabled first, so a category the latest
                                    // answer no longer lists becomes selectable again. The five
                                    // setters below then disable the listed ones.
                                    ckSOneOne.setEnabled(true);
                                    ckSOneTwo.setEnabled(true);
                                    ckSOneThree.setEnabled(true);
                                    ckSOneFour.setEnabled(true);
                                    ckSOneFive.setEnabled(true);
                                    ckSOneSix.setEnabled(true);
                                    ckSTwoOne.setEnabled(true);
                                    ckSTwoTwo.setEnabled(true);
                                    ckSTwoThree.setEnabled(true);
                                    ckSTwoFour.setEnabled(true);
                                    ckSFourOne.setEnabled(true);
                                    ckSFourTwo.setEnabled(true);
                                    ckSFourThree.setEnabled(true);
                                    ckSFourFour.setEnabled(true);
                                    ckSFourFive.setEnabled(true);
                                    ckSFiveOne.setEnabled(true);
                                    ckSFiveTwo.setEnabled(true);
                                    ckSFiveThree.setEnabled(true);
                                    ckSFiveFour.setEnabled(true);
                                    ckSFiveFive.setEnabled(true);
                                    ckSFiveSix.setEnabled(true);
                                    ckSDarkRoom.setEnabled(true);
                                    setStudioOne(object);
                                    setStudioTwo(object);
                                    setStudioFour(object);
                                    setStudioFive(object);
                                    setStudioDarkroom(object);
                                }
                            } else {
                                // Any status but 200 re-enables the item fields, because no dialog
                                // opens; 515 and 520 also pass the server's message to TEL.
                                if (jsonObjectMain.getInt("status") == 515) {
                                    mEvonixUtil.TEL(jsonObjectMain.getString("message"));
                                } else if (jsonObjectMain.getInt("status") == 520) {
                                    mEvonixUtil.TEL(jsonObjectMain.getString("message"));
                                }
                                enableItemFields();
                            }
                        } else {
                            mEvonixUtil.TEL(mContext.getString(R.string.please_try_again));
                            enableItemFields();
                        }
                        // Whatever progress dialog is current one second after the answer is
                        // closed, by then after any selection dialog has appeared.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    mEvonixUtil.LE(TAG + " setSplashHandler Exception " + e.toString());
                                }
                            }
                        }, 1 * 1000); /*1 seconds timeout*/
                    } catch (Exception e) {
                        try {
                            // Stores the six lists of the last element read. That element may come
                            // from an earlier answer if this one failed before object was
                            // reassigned, and a missing list throws and is ignored.
                            EvonixUtil.setSPString("camera_list", object.getJSONArray("camera").toString());
                            EvonixUtil.setSPString("lens_list", object.getJSONArray("lens").toString());
                            EvonixUtil.setSPString("tripods_list", object.getJSONArray("tripods").toString());
                            EvonixUtil.setSPString("modifiers_list", object.getJSONArray("modifiers").toString());
                            EvonixUtil.setSPString("props_list", object.getJSONArray("props").toString());
                            EvonixUtil.setSPString("lights_list", object.getJSONArray("lights").toString());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // The item fields are re-enabled here too, because the load that failed
                        // opened no dialog.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        enableItemFields();
                        e.printStackTrace();
                    }
                }

                // Each entry under studio_1 names one of the six boxes by category, "1" to "6".
                // That box is disabled unless it is ticked here, so a tick already made can still
                // be removed. Unknown categories and answers without studio_1 change nothing.
                private void setStudioOne(JSONObject object) {
                    try {
                        if (object.has("studio_1")) {
                            JSONArray studioOneArray = new JSONArray(object.getJSONArray("studio_1").toString());
                            for (int i = 0; i < studioOneArray.length(); i++) {
                                String category = studioOneArray.getJSONObject(i).getString("category");
                                switch (category) {
                                    case "1":
                                        ckSOneOne.setEnabled(ckSOneOne.isChecked());
                                        break;
                                    case "2":
                                        ckSOneTwo.setEnabled(ckSOneTwo.isChecked());
                                        break;
                                    case "3":
                                        ckSOneThree.setEnabled(ckSOneThree.isChecked());
                                        break;
                                    case "4":
                                        ckSOneFour.setEnabled(ckSOneFour.isChecked());
                                        break;
                                    case "5":
                                        ckSOneFive.setEnabled(ckSOneFive.isChecked());
                                        break;
                                    case "6":
                                        ckSOneSix.setEnabled(ckSOneSix.isChecked());
                                        break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Same rule for studio_2 and categories "1" to "4".
                private void setStudioTwo(JSONObject object) {
                    try {
                        if (object.has("studio_2")) {
                            JSONArray studioTwoArray = new JSONArray(object.getJSONArray("studio_2").toString());
                            for (int i = 0; i < studioTwoArray.length(); i++) {
                                String category = studioTwoArray.getJSONObject(i).getString("category");
                                switch (category) {
                                    case "1":
                                        ckSTwoOne.setEnabled(ckSTwoOne.isChecked());
                                        break;
                                    case "2":
                                        ckSTwoTwo.setEnabled(ckSTwoTwo.isChecked());
                                        break;
                                    case "3":
                                        ckSTwoThree.setEnabled(ckSTwoThree.isChecked());
                                        break;
                                    case "4":
                                        ckSTwoFour.setEnabled(ckSTwoFour.isChecked());
                                        break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Same rule for studio_4 and categories "1" to "5".
                private void setStudioFour(JSONObject object) {
                    try {
                        if (object.has("studio_4")) {
                            JSONArray studioFourArray = new JSONArray(object.getJSONArray("studio_4").toString());
                            for (int i = 0; i < studioFourArray.length(); i++) {
                                String category = studioFourArray.getJSONObject(i).getString("category");
                                switch (category) {
                                    case "1":
                                        ckSFourOne.setEnabled(ckSFourOne.isChecked());
                                        break;
                                    case "2":
                                        ckSFourTwo.setEnabled(ckSFourTwo.isChecked());
                                        break;
                                    case "3":
                                        ckSFourThree.setEnabled(ckSFourThree.isChecked());
                                        break;
                                    case "4":
                                        ckSFourFour.setEnabled(ckSFourFour.isChecked());
                                        break;
                                    case "5":
                                        ckSFourFive.setEnabled(ckSFourFive.isChecked());
                                        break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Same rule for studio_5 and categories "1" to "6".
                private void setStudioFive(JSONObject object) {
                    try {
                        if (object.has("studio_5")) {
                            JSONArray studioFiveArray = new JSONArray(object.getJSONArray("studio_5").toString());
                            for (int i = 0; i < studioFiveArray.length(); i++) {
                                String category = studioFiveArray.getJSONObject(i).getString("category");
                                switch (category) {
                                    case "1":
                                        ckSFiveOne.setEnabled(ckSFiveOne.isChecked());
                                        break;
                                    case "2":
                                        ckSFiveTwo.setEnabled(ckSFiveTwo.isChecked());
                                        break;
                                    case "3":
                                        ckSFiveThree.setEnabled(ckSFiveThree.isChecked());
                                        break;
                                    case "4":
                                        ckSFiveFour.setEnabled(ckSFiveFour.isChecked());
                                        break;
                                    case "5":
                                        ckSFiveFive.setEnabled(ckSFiveFive.isChecked());
                                        break;
                                    case "6":
                                        ckSFiveSix.setEnabled(ckSFiveSix.isChecked());
                                        break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Same rule for the darkroom key, whose only category is "1".
                private void setStudioDarkroom(JSONObject object) {
                    try {
                        if (object.has("darkroom")) {
                            JSONArray darkroomArray = new JSONArray(object.getJSONArray("darkroom").toString());
                            for (int i = 0; i < darkroomArray.length(); i++) {
                                String category = darkroomArray.getJSONObject(i).getString("category");
                                switch (category) {
                                    case "1":
                                        ckSDarkRoom.setEnabled(ckSDarkRoom.isChecked());
                                        break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Retrofit calls this when no answer arrives or the body cannot be converted. The
                // progress dialog closes and the item fields are re-enabled, since no selection
                // dialog will open.
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    try {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        call.isCanceled();
                        mEvonixUtil.TCS("Unable to load response from Server");
                        mEvonixUtil.errorToast(true);
                        enableItemFields();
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

    /** Enables the six item fields again, after an item dialog or a load that opened none */
    private void enableItemFields() {
        edtCamera.setEnabled(true);
        edtLens.setEnabled(true);
        edtLights.setEnabled(true);
        edtProps.setEnabled(true);
        edtTripods.setEnabled(true);
        edtModifiers.setEnabled(true);
    }

    /**Show the item selection dialog for the given type*/
    private void showItemsDialogList(final String strType) {
        // Builds a fresh selection dialog for one item type and stores it in dialogItem. The
        // caller binds the list and wires the search into it afterwards.
        dialogItem = new Dialog(mContext);
        dialogItem.setContentView(R.layout.select_item_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialogItem.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialogItem.getWindow().setAttributes(layoutParams);
        // Outside touches do not close it. The item field that opened it is re-enabled only from
        // the dialog's buttons.
        dialogItem.setCanceledOnTouchOutside(false);

        dialogRecyclerView = dialogItem.findViewById(R.id.recyclerView);
        txtNoData = dialogItem.findViewById(R.id.txtNoData);
        TextView txtBtnAdd = dialogItem.findViewById(R.id.txtBtnAdd);
        TextView txtCancel = dialogItem.findViewById(R.id.txtCancel);
        ImageView imageView = dialogItem.findViewById(R.id.ivCancel);
        txtBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the choice is dropped and the connection dialog opens. The dialog
                // closes either way.
                if (mEvonixUtil.isConnectingToInternet()) {
                    try {
                        if (strType.equalsIgnoreCase("Camera")) {
                            edtCamera.setEnabled(true);
                            // The adapter's whole list, not only the rows a search left
                            // showing, becomes the camera list, so isChecked and qty survive the
                            // next opening and feed the merge in txtBookCamera.
                            jsonArrayCamera = dialogAdapter.getAllData();
                            mEvonixUtil.LE(jsonArrayCamera.toString());
                            String strCamera = "";
                            // Checked names are joined with ", ", so A and C ticked give "A, C".
                            // Rows without isChecked are skipped. An empty result blanks the
                            // field, which the Book button then treats as no selection.
                            for (int i = 0; i < jsonArrayCamera.length(); i++) {
                                if (jsonArrayCamera.getJSONObject(i).has("isChecked") && jsonArrayCamera.getJSONObject(i).getBoolean("isChecked")) {
                                    if (strCamera.equals("")) {
                                        strCamera = jsonArrayCamera.getJSONObject(i).getString("name");
                                    } else {
                                        strCamera = strCamera + ", " + jsonArrayCamera.getJSONObject(i).getString("name");
                                    }
                                }
                            }
                            edtCamera.setText(strCamera);
                        } else if (strType.equalsIgnoreCase("Lens")) {
                            // Lens and the four types after it follow the camera steps with their
                            // own field and kept list.
                            edtLens.setEnabled(true);
                            jsonArrayLens = dialogAdapter.getAllData();
                            mEvonixUtil.LE(jsonArrayLens.toString());
                            String strLens = "";
                            for (int i = 0; i < jsonArrayLens.length(); i++) {
                                if (jsonArrayLens.getJSONObject(i).has("isChecked") && jsonArrayLens.getJSONObject(i).getBoolean("isChecked")) {
                                    if (strLens.equals("")) {
                                        strLens = jsonArrayLens.getJSONObject(i).getString("name");
                                    } else {
                                        strLens = strLens + ", " + jsonArrayLens.getJSONObject(i).getString("name");
                                    }
                                }
                            }
                            edtLens.setText(strLens);
                        } else if (strType.equalsIgnoreCase("Lights")) {
                            edtLights.setEnabled(true);
                            jsonArrayLights = dialogAdapter.getAllData();
                            mEvonixUtil.LE(jsonArrayLights.toString());
                            String strLights = "";
                            for (int i = 0; i < jsonArrayLights.length(); i++) {
                                if (jsonArrayLights.getJSONObject(i).has("isChecked") && jsonArrayLights.getJSONObject(i).getBoolean("isChecked")) {
                                    if (strLights.equals("")) {
                                        strLights = jsonArrayLights.getJSONObject(i).getString("name");
                                    } else {
                                        strLights = strLights + ", " + jsonArrayLights.getJSONObject(i).getString("name");
                                    }
                                }
                            }
                            edtLights.setText(strLights);
                        } else if (strType.equalsIgnoreCase("Props")) {
                            edtProps.setEnabled(true);
                            jsonArrayProps = dialogAdapter.getAllData();
                            mEvonixUtil.LE(jsonArrayProps.toString());
                            String strProps = "";
                            for (int i = 0; i < jsonArrayProps.length(); i++) {
                                if (jsonArrayProps.getJSONObject(i).has("isChecked") && jsonArrayProps.getJSONObject(i).getBoolean("isChecked")) {
                                    if (strProps.equals("")) {
                                        strProps = jsonArrayProps.getJSONObject(i).getString("name");
                                    } else {
                                        strProps = strProps + ", " + jsonArrayProps.getJSONObject(i).getString("name");
                                    }
                                }
                            }
                            edtProps.setText(strProps);
                        } else if (strType.equalsIgnoreCase("Tripods")) {
                            edtTripods.setEnabled(true);
                            jsonArrayTripods = dialogAdapter.getAllData();
                            mEvonixUtil.LE(jsonArrayTripods.toString());
                            String strTripods = "";
                            for (int i = 0; i < jsonArrayTripods.length(); i++) {
                                if (jsonArrayTripods.getJSONObject(i).has("isChecked") && jsonArrayTripods.getJSONObject(i).getBoolean("isChecked")) {
                                    if (strTripods.equals("")) {
                                        strTripods = jsonArrayTripods.getJSONObject(i).getString("name");
                                    } else {
                                        strTripods = strTripods + ", " + jsonArrayTripods.getJSONObject(i).getString("name");
                                    }
                                }
                            }
                            edtTripods.setText(strTripods);
                        } else if (strType.equalsIgnoreCase("Modifiers")) {
                            edtModifiers.setEnabled(true);
                            jsonArrayModifiers = dialogAdapter.getAllData();
                            mEvonixUtil.LE(jsonArrayModifiers.toString());
                            String strModifiers = "";
                            for (int i = 0; i < jsonArrayModifiers.length(); i++) {
                                if (jsonArrayModifiers.getJSONObject(i).has("isChecked") && jsonArrayModifiers.getJSONObject(i).getBoolean("isChecked")) {
                                    if (strModifiers.equals("")) {
                                        strModifiers = jsonArrayModifiers.getJSONObject(i).getString("name");
                                    } else {
                                        strModifiers = strModifiers + ", " + jsonArrayModifiers.getJSONObject(i).getString("name");
                                    }
                                }
                            }
                            edtModifiers.setText(strModifiers);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    setNoResponseDialog();
                }
                // Closing after the branches means the dialog goes away offline too, leaving the
                // tapped field as it was.
                dialogItem.dismiss();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogItem.dismiss();
                enableItemFields();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogItem.dismiss();
                enableItemFields();
            }
        });
        dialogItem.show();
    }

    /**Filter for item type*/
    private void initSearchView() {
        // Wires the latest item dialog's search box to dialogAdapter's filter, both on submit and
        // on every keystroke. onActionViewExpanded opens the box, and clearFocus then drops the
        // focus that expanding gave it.
        searchView = dialogItem.findViewById(R.id.searchView);
        searchView.setQueryHint("Enter at least 5 alphabets for better search");
        searchView.setIconified(true);
        searchView.onActionViewExpanded();
        searchView.clearFocus();
        try {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // dialogAdapter is read when the text changes, so the filter follows the
                    // adapter bound last; returning false leaves the SearchView's own handling in
                    // place.
                    dialogAdapter.getFilter().filter(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    dialogAdapter.getFilter().filter(newText);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**Submit Silent Booking*/
    private void submitBooking(final String strRequestId, final String type) {
        // Sends the whole current state in one call: the first-step fields, time ids, dates,
        // ticked studios, item rows, both times and the address. A status 200 answer stores the
        // requestId of its first data element.
        mProgressDialog = ProgressDialog.show(mContext, "Please wait we are processing your booking...", "", true);
        mProgressDialog.setCancelable(false);
        try {
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder().readTimeout(Constant.TIME_OUT_10, TimeUnit.SECONDS).connectTimeout(Constant.TIME_OUT_10, TimeUnit.SECONDS).build();
            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit retrofit = Constant.getRetrofitInstanceNew().baseUrl(Constant.getBasePath()).client(mOkHttpClient).addConverterFactory(GsonConverterFactory.create(gson)).build();
            // The request id sent is the field strBookingRequestId, "" until an answer stores one.
            // The type sent is the field bookingType, while type only names the section in the
            // success message. The stored user and batch ids are read under keys from string
            // resources.
            mCall = retrofit.create(RetrofitAPI.class).submitBooking(Constant.ANDROID, mEvonixUtil.getSPString(getMyString(R.string.evonix_util_id), ""), jObjectBookingRequest.getString("assignmentTitle"), jObjectBookingRequest.getString("purpose"), jObjectBookingRequest.getString("subjectId"), mEvonixUtil.getSPString(getMyString(R.string.evonix_util_batch_id), ""), jObjectBookingRequest.getString("facultyId"), jObjectBookingRequest.getString("location"), strTimeId, edtFromDate.getText().toString().trim(), edtToDate.getText().toString().trim(), jsonArrCheckStudio.toString(), jsonArrayItem.toString(), "1", bookingType, edtTime.getText().toString().trim(), edtToTime.getText().toString().trim(), edtOutdoorStudioAddress.getText().toString().trim(), jObjectBookingRequest.getString("group"), strBookingRequestId);
            Log.e("bookedStudio", jsonArrCheckStudio.toString());
            Log.e("reqIdPara", strBookingRequestId);
            mCall.enqueue(new retrofit2.Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // The progress dialog closes before parsing, so an exception below does not
                    // leave it up.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    try {
                        mEvonixUtil.LE(response.body().toString());
                        JSONObject jsonObjectMain = new JSONObject(response.body().toString());
                        if (response.isSuccessful() && jsonObjectMain.has("status")) {
                            if (jsonObjectMain.getInt("status") == 200) {
                                if (jsonObjectMain.has("data") && !jsonObjectMain.isNull("data")) {
                                    JSONArray dataArray = jsonObjectMain.getJSONArray("data");
                                    JSONObject object = dataArray.getJSONObject(0);
                                    // Later submits, the release and item deletes all send this
                                    // id.
                                    strBookingRequestId = object.getString("requestId");
                                    Log.e("requestbook_id_fromAPI", strBookingRequestId);
                                    mEvonixUtil.TCS("Your booking for " + type + " has been submitted successfully");
                                }
                            } else {
                                if (jsonObjectMain.getInt("status") == 515) {
                                    mEvonixUtil.TEL(jsonObjectMain.getString("message"));
                                } else if (jsonObjectMain.getInt("status") == 520) {
                                    mEvonixUtil.TEL(jsonObjectMain.getString("message"));
                                }
                            }
                        } else {
                            mEvonixUtil.TEL(mContext.getString(R.string.please_try_again));
                        }
                        // Runs after status 200 and other statuses alike, so the studio boxes
                        // reflect the change; only a thrown exception skips it.
                        getItemsAvailability("");
                    } catch (Exception e) {
                        mEvonixUtil.TCS("Unable to connect to the Server");
                        mProgressDialog.dismiss();
                        mEvonixUtil.LE(e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    try {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        call.isCanceled();
                        mEvonixUtil.TCS("Unable to connect to the Server");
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

    /** Set Dialog when there is no response from the server */
    public void setNoResponseDialog() {
        // "Try later" opens DashboardActivity on top without finishing this screen. "Re-check"
        // lets the dialog close when online. Otherwise a new dialog of the same kind appears,
        // since an AlertDialog button closes the old one anyway.
        new androidx.appcompat.app.AlertDialog.Builder(mContext).setIcon(R.drawable.ic_warning).setCancelable(false).setTitle("Connection Failure..!!!").setMessage("Unable to connect to the server...\nPlease check your internet connection").setPositiveButton("Try later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(mContext, DashboardActivity.class));
            }
        }).setNegativeButton("Re-check", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mEvonixUtil.isConnectingToInternet()) {
                    dialog.dismiss();
                } else {
                    try {
                        setNoResponseDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).show();
    }

    /** get value from other class after before it closed by timeout
     * so that it can release/delete the time item booking
     * **/
    public void releaseItemsAfterTimeout(final String strMethod) {
        // Sends the current request id to bookingOnHold. Status 200 or 515 counts as done: with
        // strMethod "method" the screen stays for a new choice, and otherwise the countdown stops
        // and the activity finishes. 520 passes the message to TEL, and a failed call keeps the
        // screen.
        mProgressDialog = ProgressDialog.show(mContext, "Loading...", "Please wait we are processing", true);
        mProgressDialog.setCancelable(false);
        try {
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder().readTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS).connectTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS).build();
            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit retrofit = Constant.getRetrofitInstanceNew().baseUrl(Constant.getBasePath()).client(mOkHttpClient).addConverterFactory(GsonConverterFactory.create(gson)).build();
            // The id is bound when the call is created, so clearData emptying strBookingRequestId
            // right after does not change what is sent.
            mCall = retrofit.create(RetrofitAPI.class).bookingOnHold(Constant.ANDROID, mEvonixUtil.getSPString(getMyString(R.string.evonix_util_id), ""), strBookingRequestId);
            Log.e("request_id_edtDate", strBookingRequestId);
            mCall.enqueue(new retrofit2.Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    try {
                        mEvonixUtil.LE(response.body().toString());
                        JSONObject jsonObjectMain = new JSONObject(response.body().toString());
                        if (response.isSuccessful() && jsonObjectMain.has("status")) {
                            if (jsonObjectMain.getInt("status") == 200 || jsonObjectMain.getInt("status") == 515) {
                                // Only the from-date and time re-pick paths pass "method"; back,
                                // timeout and any other value close the screen.
                                if (!strMethod.equals("method")) {
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    finish();
                                }
                            } else if (jsonObjectMain.getInt("status") == 515) {
                                mEvonixUtil.TEL(jsonObjectMain.getString("message"));
                            } else if (jsonObjectMain.getInt("status") == 520) {
                                mEvonixUtil.TEL(jsonObjectMain.getString("message"));
                            }
                        } else {
                            mEvonixUtil.TEL(mContext.getString(R.string.please_try_again));
                        }
                    } catch (Exception e) {
                        mEvonixUtil.TCS("Unable to load response from Server");
                        mProgressDialog.dismiss();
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
                        call.isCanceled();
                        mEvonixUtil.TCS("Unable to load response from Server");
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

    /** Delete particular Item which is stored on the server*/
    private void deleteParticularItem(JSONObject object) {
        // Asks the server to remove one item of the current request, by categoryId and type. On
        // status 200 the server's message goes to TEL and availability refreshes silently; 515 and
        // 520 pass the message on only.
        Log.e("deleteJson", object.toString());
        mProgressDialog = ProgressDialog.show(mContext, "Loading...", "Please wait we are processing", true);
        mProgressDialog.setCancelable(false);
        try {
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder().readTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS).connectTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS).build();
            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit retrofit = Constant.getRetrofitInstanceNew().baseUrl(Constant.getBasePath()).client(mOkHttpClient).addConverterFactory(GsonConverterFactory.create(gson)).build();
            // A row without categoryId or type throws here, and the outer catch skips the request.
            mCall = retrofit.create(RetrofitAPI.class).deleteParticularItem(Constant.ANDROID, mEvonixUtil.getSPString(getMyString(R.string.evonix_util_id), ""), strBookingRequestId, object.getString("categoryId"), object.getString("type"));
            mCall.enqueue(new retrofit2.Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    try {
                        mEvonixUtil.LE(response.body().toString());
                        JSONObject jsonObjectMain = new JSONObject(response.body().toString());
                        if (response.isSuccessful() && jsonObjectMain.has("status")) {
                            if (jsonObjectMain.getInt("status") == 200) {
                                mEvonixUtil.TEL(jsonObjectMain.getString("message"));
                                getItemsAvailability("");
                            } else if (jsonObjectMain.getInt("status") == 515) {
                                mEvonixUtil.TEL(jsonObjectMain.getString("message"));
                            } else if (jsonObjectMain.getInt("status") == 520) {
                                mEvonixUtil.TEL(jsonObjectMain.getString("message"));
                            }
                        } else {
                            mEvonixUtil.TEL(mContext.getString(R.string.please_try_again));
                        }
                    } catch (Exception e) {
                        mEvonixUtil.TCS("Unable to load response from Server");
                        mProgressDialog.dismiss();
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
                        call.isCanceled();
                        mEvonixUtil.TCS("Unable to load response from Server");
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

    /** Validation*/
    private boolean validate(String flag) {
        // Checks what must precede a picker or a section, stops at the first gap and reports it
        // through TCS. "atTime", used before choosing slots, needs the from date and, when shown,
        // the to date. Any other flag, such as "atToTime" or "", takes the second branch, which
        // also needs edtTime filled.
        if (flag.equals("atTime")) {
            if (edtFromDate.getText().toString().trim().equals("")) {
                mEvonixUtil.TCS("Please enter From date");
                return false;
            } else if (edtToDate.getVisibility() == View.VISIBLE && edtToDate.getText().toString().trim().equals("")) {
                mEvonixUtil.TCS("Please enter To date");
                return false;
            } else if (flag.equals("atToTime") && edtTime.getText().toString().trim().equals("")) {
                mEvonixUtil.TCS("Please enter from time");
                return false;
            }
        } else {
            if (edtFromDate.getText().toString().trim().equals("")) {
                mEvonixUtil.TCS("Please enter From date");
                return false;
            } else if (edtToDate.getVisibility() == View.VISIBLE && edtToDate.getText().toString().trim().equals("")) {
                mEvonixUtil.TCS("Please enter To date");
                return false;
            } else if (edtTime.getText().toString().trim().equals("")) {
                mEvonixUtil.TCS("Please select Time slots");
                return false;
            }
        }
        return true;
    }

    /**
     * Full check before a submit or the summary, stopping at the first gap: from date, shown to
     * date, time, shown end time, then by mode. Studio mode needs a countdown title other than "0"
     * and at least one of the 22 boxes ticked. Outdoor mode needs an address and has no timer
     * check.
     */
    private boolean validateData() {
        if (edtFromDate.getText().toString().trim().equals("")) {
            mEvonixUtil.TCS("Please enter From date");
            return false;
        } else if (edtToDate.getVisibility() == View.VISIBLE && edtToDate.getText().toString().trim().equals("")) {
            mEvonixUtil.TCS("Please enter To date");
            return false;
        } else if (edtTime.getText().toString().trim().equals("")) {
            mEvonixUtil.TCS("Please select Time slots");
            return false;
        } else if (edtToTime.getVisibility() == View.VISIBLE && edtToTime.getText().toString().trim().equals("")) {
            mEvonixUtil.TCS("Please select Time slots");
            return false;
        } else if (llStudio.getVisibility() == View.VISIBLE) {
            if (!floatingTextButton.getTitle().equalsIgnoreCase("0")) {
                if (!ckSOneOne.isChecked() && !ckSOneTwo.isChecked() && !ckSOneThree.isChecked() && !ckSOneFour.isChecked() && !ckSOneFive.isChecked() && !ckSOneSix.isChecked() && !ckSTwoOne.isChecked() && !ckSTwoTwo.isChecked() && !ckSTwoThree.isChecked() && !ckSTwoFour.isChecked() && !ckSFourOne.isChecked() && !ckSFourTwo.isChecked() && !ckSFourThree.isChecked() && !ckSFourFour.isChecked() && !ckSFourFive.isChecked() && !ckSFiveOne.isChecked() && !ckSFiveTwo.isChecked() && !ckSFiveThree.isChecked() && !ckSFiveFour.isChecked() && !ckSFiveFive.isChecked() && !ckSFiveSix.isChecked() && !ckSDarkRoom.isChecked()) {
                    mEvonixUtil.TCS("Please select at least one Studio");
                    return false;
                }
            } else {
                mEvonixUtil.TCS("Kindly start your booking session by starting Timer");
                return false;
            }
        } else if (edtOutdoorStudioAddress.getVisibility() == View.VISIBLE) {
            if (edtOutdoorStudioAddress.getText().toString().trim().equals("")) {
                mEvonixUtil.TCS("Please enter Outdoor Address");
                return false;
            }
        }
        return true;
    }

    /**Items list adapter for the given array*/
    public void setItemsAdapter(JSONArray jsonArray, String strType) {
        // Binds a given list to the latest dialog through a new DialogItemAdapter tagged with
        // strType: "Time" for slots, "" from onSwiped. A null or empty list binds nothing and
        // leaves the previous adapter in place.
        try {
            Log.e("jsonDeleted", jsonArray.toString());
            if (jsonArray != null && jsonArray.length() > 0) {
                linearLayoutManager = new LinearLayoutManager(mContext);
                dialogAdapter = new DialogItemAdapter(mContext, jsonArray, strType);
                dialogRecyclerView.setItemAnimator(new DefaultItemAnimator());
                dialogRecyclerView.setAdapter(dialogAdapter);
                dialogRecyclerView.setLayoutManager(linearLayoutManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**Items list adapter*/
    public void setItemsAdapter(String strType) {
        // Chooses the kept list for the type, compared without case. An unknown type, "" included,
        // keeps the current dialogAdapter but still rebinds it to dialogRecyclerView.
        linearLayoutManager = new LinearLayoutManager(mContext);
        try {
            if (strType.equalsIgnoreCase("Camera")) {
                dialogAdapter = new DialogItemAdapter(mContext, jsonArrayCamera, strType);
            } else if (strType.equalsIgnoreCase("Lens")) {
                dialogAdapter = new DialogItemAdapter(mContext, jsonArrayLens, strType);
            } else if (strType.equalsIgnoreCase("Lights")) {
                dialogAdapter = new DialogItemAdapter(mContext, jsonArrayLights, strType);
            } else if (strType.equalsIgnoreCase("Props")) {
                dialogAdapter = new DialogItemAdapter(mContext, jsonArrayProps, strType);
            } else if (strType.equalsIgnoreCase("Tripods")) {
                dialogAdapter = new DialogItemAdapter(mContext, jsonArrayTripods, strType);
            } else if (strType.equalsIgnoreCase("Modifiers")) {
                dialogAdapter = new DialogItemAdapter(mContext, jsonArrayModifiers, strType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialogRecyclerView.setItemAnimator(new DefaultItemAnimator());
        dialogRecyclerView.setAdapter(dialogAdapter);
        dialogRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Set product list and add onclick event
     */
    public void setProductListAdapter(JSONArray jsonArray) {
        // Offline, the list is left as it was and the connection dialog opens instead.
        if (mEvonixUtil.isConnectingToInternet()) {
            // The divider and the swipe helper are added with the first list only; later lists
            // reuse them.
            boolean isFirstList = recyclerView.getItemDecorationCount() == 0;
            linearLayoutManager = new LinearLayoutManager(mContext);
            // A new adapter is made over the given array each time, so removeItem and getData in
            // onSwiped act on the array bound last.
            adapter = new BookingPartTwoAdapter(mContext, jsonArray, strFlag);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
            if (isFirstList) {
                recyclerView.addItemDecoration(dividerItemDecoration);
            }
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter.notifyDataSetChanged();
            // Swipes the helper recognises reach onSwiped through this activity, which it receives
            // as listener.
            RecyclerItemTouchHelper itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
            if (isFirstList) {
                new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);
            }
        } else {
            setNoResponseDialog();
        }
    }

    /**
     * Required by SelectItemDialog.OnAddFriendListener; nothing on this screen reacts to it.
     */
    @Override
    public void onAddFriendSubmit(JSONArray jsonArray) {
    }

    /**
     * The slide animations report here because the header listeners cast mContext to
     * AnimationListener; all three callbacks do nothing.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * The up arrow calls onBackPressed, so it asks the same discard question as the back key.
     */
    private void initNavigationView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Booking Request");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    /*Status check for studio selection & unselected*/
    private void checkedStudioOne() {
        // Rebuilds the studio selection from the boxes alone. This method starts
        // jsonArrCheckStudio afresh and adds the studio_1 rows; the setters it calls for studios
        // two, four, five and the dark room only append. Ticking boxes 2 and 5 of studio one plus
        // the dark room gives three rows, strStudioOne "[2, 5]", strDarkRoom "[1]" and "-" for the
        // rest.
        ArrayList<String> listS1 = new ArrayList<>();
        try {
            JSONObject mObject;
            // Only this method resets the array, so the four setters below must run after it, or
            // their rows would repeat.
            jsonArrCheckStudio = new JSONArray();
            if (ckSOneOne.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_1");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "1");
                jsonArrCheckStudio.put(mObject);
                listS1.add("1");
            }
            if (ckSOneTwo.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_1");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "2");
                jsonArrCheckStudio.put(mObject);
                listS1.add("2");
            }
            if (ckSOneThree.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_1");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "3");
                jsonArrCheckStudio.put(mObject);
                listS1.add("3");
            }
            if (ckSOneFour.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_1");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "4");
                jsonArrCheckStudio.put(mObject);
                listS1.add("4");
            }
            if (ckSOneFive.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_1");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "5");
                jsonArrCheckStudio.put(mObject);
                listS1.add("5");
            }
            if (ckSOneSix.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_1");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "6");
                jsonArrCheckStudio.put(mObject);
                listS1.add("6");
            }
            // The calls fix the array order as studio_1, studio_2, studio_4, studio_5, darkroom.
            checkedStudioTwo();
            checkedStudioFour();
            checkedStudioFive();
            checkedDarkRoom();
            // An empty list prints as "[]", which becomes "-" for the summary.
            strStudioOne = listS1.toString();
            if (strStudioOne.equals("[]")) {
                strStudioOne = "-";
            }
            mEvonixUtil.LE(jsonArrCheckStudio.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends studio_2 rows for categories "1" to "4" and sets strStudioTwo. It relies on
     * checkedStudioOne having reset the array first.
     */
    private void checkedStudioTwo() {
        try {
            JSONObject mObject;
            listSTwo = new ArrayList<>();
            if (ckSTwoOne.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_2");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "1");
                jsonArrCheckStudio.put(mObject);
                listSTwo.add("1");
            }
            if (ckSTwoTwo.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_2");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "2");
                jsonArrCheckStudio.put(mObject);
                listSTwo.add("2");
            }
            if (ckSTwoThree.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_2");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "3");
                jsonArrCheckStudio.put(mObject);
                listSTwo.add("3");
            }
            if (ckSTwoFour.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_2");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "4");
                jsonArrCheckStudio.put(mObject);
                listSTwo.add("4");
            }
            strStudioTwo = listSTwo.toString();
            if (strStudioTwo.equals("[]")) {
                strStudioTwo = "-";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends studio_4 rows for categories "1" to "5" and sets strStudioFour, after
     * checkedStudioOne's reset.
     */
    private void checkedStudioFour() {
        try {
            JSONObject mObject;
            ArrayList<String> listS4 = new ArrayList<>();
            if (ckSFourOne.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_4");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "1");
                jsonArrCheckStudio.put(mObject);
                listS4.add("1");
            }
            if (ckSFourTwo.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_4");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "2");
                jsonArrCheckStudio.put(mObject);
                listS4.add("2");
            }
            if (ckSFourThree.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_4");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "3");
                jsonArrCheckStudio.put(mObject);
                listS4.add("3");
            }
            if (ckSFourFour.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_4");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "4");
                jsonArrCheckStudio.put(mObject);
                listS4.add("4");
            }
            if (ckSFourFive.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_4");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "5");
                jsonArrCheckStudio.put(mObject);
                listS4.add("5");
            }
            strStudioFour = listS4.toString();
            if (strStudioFour.equals("[]")) {
                strStudioFour = "-";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends studio_5 rows for categories "1" to "6" and sets strStudioFive, after
     * checkedStudioOne's reset.
     */
    private void checkedStudioFive() {
        try {
            JSONObject mObject;
            ArrayList<String> listS5 = new ArrayList<>();
            if (ckSFiveOne.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_5");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "1");
                jsonArrCheckStudio.put(mObject);
                listS5.add("1");
            }
            if (ckSFiveTwo.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_5");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "2");
                jsonArrCheckStudio.put(mObject);
                listS5.add("2");
            }
            if (ckSFiveThree.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_5");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "3");
                jsonArrCheckStudio.put(mObject);
                listS5.add("3");
            }
            if (ckSFiveFour.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_5");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "4");
                jsonArrCheckStudio.put(mObject);
                listS5.add("4");
            }
            if (ckSFiveFive.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_5");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "5");
                jsonArrCheckStudio.put(mObject);
                listS5.add("5");
            }
            if (ckSFiveSix.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "studio_5");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "6");
                jsonArrCheckStudio.put(mObject);
                listS5.add("6");
            }
            strStudioFive = listS5.toString();
            if (strStudioFive.equals("[]")) {
                strStudioFive = "-";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the single darkroom row, category "1", and sets strDarkRoom to "[1]" or "-".
     */
    private void checkedDarkRoom() {
        try {
            JSONObject mObject;
            ArrayList<String> listDR = new ArrayList<>();
            if (ckSDarkRoom.isChecked()) {
                mObject = new JSONObject();
                mObject.put("categoryName", "darkroom");
                mObject.put("type", "Studio");
                mObject.put("categoryId", "1");
                jsonArrCheckStudio.put(mObject);
                listDR.add("1");
            }
            strDarkRoom = listDR.toString();
            if (strDarkRoom.equals("[]")) {
                strDarkRoom = "-";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        // The timer and the context are static: a closed screen stops its countdown and lets go
        // of itself, unless a newer booking screen has taken both over.
        if (mContext == this) {
            if (timer != null) {
                timer.cancel();
            }
            mContext = null;
        }
    }
}
