/*
 * Collects the first step of a booking request and passes it as one JSON string to
 * BookingPartTwoActivity. The request holds an assignment title, a purpose, a subject, a faculty
 * member, a location and, for group assignments, a list of PRN entries. Setup runs in onCreate:
 * the toolbar, view binding, the fixed purpose list, and a chain of network loads. The subject
 * list is fetched first and stored with setSPString under "subject_list"; choosing a subject
 * fetches that subject's faculty, stored under "faculty_list", which fills the faculty spinner.
 * The chosen ids travel through strSubjectId and strFacultyId, and added PRNs gather in
 * jsonArrayGroup until the Next button reads them.
 */
package in.ac.zenlara.ematrix.activity.booking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import in.ac.zenlara.ematrix.R;
import in.ac.zenlara.ematrix.adapter.GroupListAdapter;
import in.ac.zenlara.ematrix.network.Constant;
import in.ac.zenlara.ematrix.network.RetrofitAPI;
import in.ac.zenlara.ematrix.util.EvonixUtil;
import in.ac.zenlara.ematrix.util.FontHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A single screen whose state lives in fields shared by its listeners, so each listener reads
 * whatever the latest spinner choice or download left there.
 */
public class BookingRequestActivity extends AppCompatActivity {

    private Context mContext;
    private EvonixUtil mEvonixUtil;
    private RadioGroup myRadioGroup;
    private RadioButton indoor, outdoor;
    private Spinner spPurpose, spCourse, spFaculty;
    private TextView txtBatch, txtBtnNext;
    private RecyclerView recyclerView;
    private EditText edtAssignmentTitle, edtPRN;
    private AutoCompleteTextView atvPRN;
    private LinearLayout llPRN;
    /**
     * Fixed purpose entries parsed in initSpinnerAssignment; index 2 is the group entry that shows
     * the PRN row.
     */
    private JSONArray jsonArrayPurpose = new JSONArray();
    private JSONArray jsonArrayFaculty = new JSONArray();
    private JSONArray jsonArrayStudent = new JSONArray();
    /**
     * PRN objects of the form {"prnNo": ...}, appended by the add button and shown by
     * setRecyclerView; the whole array is sent as the request's group value.
     */
    private JSONArray jsonArrayGroup = new JSONArray();
    private JSONArray jsonArrayBatch = new JSONArray();
    private JSONArray jsonArrayCourse = new JSONArray();
    private ArrayList<String> listStudent;
    private ArrayList<String> listPurpose;
    private ArrayList<String> listFaculty;
    private ArrayList<String> listCourse;
    private ArrayList<String> listBatch;
    /**
     * Credentials id of the chosen faculty, set by the faculty spinner; it stays empty until the
     * faculty list loads and an item is picked.
     */
    private String strFacultyId = "";
    private String strAttendance = "75";
    /**
     * Subject id of the chosen course; downloadSubjectFacultyList sends it, so it must be set
     * before that call.
     */
    private String strSubjectId = "";
    /**
     * Holds the latest Retrofit call; each download replaces it.
     */
    private Call<JsonElement> mCall;
    Call<JsonElement> call;
    /**
     * Shared by both downloads; each one shows a new non-cancelable dialog here, and its callbacks
     * dismiss whichever dialog the field holds at that time.
     */
    ProgressDialog mProgressDialog;
    /**
     * Characters that filter refuses; each character of inserted text is looked up here with
     * indexOf.
     */
    private String blockCharacterSet="~#^|$%&*!@#$%()<>?";
    // Rejects input that holds any of the blocked special characters
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Checks only the inserted span start..end of source, not the text already in dest.
            for (int i = start; source != null && i < end; i++) {
                if (blockCharacterSet.indexOf(source.charAt(i)) >= 0) {
                    // Returning an empty string drops the whole inserted span, so pasting "ab#c"
                    // inserts nothing, not "abc".
                    return "";
                }
            }
            // Returning null tells the framework to accept the inserted text unchanged.
            return null;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_request);

        // The toolbar is set up before initUI, whose later steps include starting the subject
        // download.
        initNavigationView();
        initUI();
    }

    private void initUI() {
        // mContext must be set before any other step here, because getMyString and the adapters
        // use it and onBackPressed checks it.
        mContext = this;
        mEvonixUtil = new EvonixUtil(mContext);

        myRadioGroup =  findViewById(R.id.myRadioGroup);
        indoor = findViewById(R.id.indoor);
        outdoor = findViewById(R.id.outdoor);
        spPurpose = findViewById(R.id.spPurpose);
        spCourse = findViewById(R.id.spCourse);
        txtBatch = findViewById(R.id.txtBatch);
        spFaculty = findViewById(R.id.spFaculty);
        edtAssignmentTitle = findViewById(R.id.edtAssignmentTitle);
        // Only the title field gets the special-character filter; the PRN field takes any text.
        edtAssignmentTitle.setFilters(new InputFilter[]{filter});
        edtPRN = findViewById(R.id.edtPRN);
        llPRN = findViewById(R.id.llPRN);
        atvPRN = findViewById(R.id.atvPRN);
        // Hidden until the purpose spinner picks the group entry.
        llPRN.setVisibility(View.GONE);
        txtBtnNext = findViewById(R.id.txtBtnNext);
        recyclerView = findViewById(R.id.recyclerView);

        txtBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateData runs first and shows its own message; because of &&, the connection
                // check runs only when every field has passed.
                if (validateData() && mEvonixUtil.isConnectingToInternet(true)) {
                    JSONObject request = new JSONObject();
                    try {
                        // Each value is put as a string; the "" + prefix turns the spinner items
                        // and ids into String.
                        request.put("assignmentTitle", "" + edtAssignmentTitle.getText().toString().trim());
                        request.put("purpose", "" + spPurpose.getSelectedItem().toString());
                        // group is the PRN array serialized to text, so the receiver gets a JSON
                        // string nested inside the JSON object. It is sent for every purpose, and
                        // after leaving group mode it still holds the PRNs added earlier.
                        request.put("group", "" + jsonArrayGroup.toString());
                        request.put("faculty", "" + spFaculty.getSelectedItem().toString());
                        request.put("subject", "" + spCourse.getSelectedItem().toString());

                        // The batch name and id come from values read with getSPString, not from
                        // any view; an absent value becomes an empty string.
                        request.put("batch", "" + mEvonixUtil.getSPString(getMyString(R.string.evonix_util_batch_name), ""));
                        request.put("facultyId", "" + strFacultyId);
                        request.put("subjectId", "" + strSubjectId);
                        request.put("batchId", "" + mEvonixUtil.getSPString(getMyString(R.string.evonix_util_batch_id), ""));


                        // validateData has already required one of the two buttons, so location is
                        // set whenever this runs.
                        if (indoor.isChecked()) {
                            request.put("location", "Indoor");
                        } else if (outdoor.isChecked()) {
                            request.put("location", "Outdoor");
                        }

                    } catch (JSONException e) {
                        // A JSONException is only printed; the screen still opens the next step
                        // with whatever keys were put before it.
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(BookingRequestActivity.this, BookingPartTwoActivity.class);
                    // The whole request travels as one string extra under "data".
                    intent.putExtra("data", "" + request);
                    startActivity(intent);
                    // finish removes this screen, so going back from the next step does not come
                    // here.
                    finish();
                }
            }
        });

        try {
            // Fixed sample student list for the autocomplete field; only each entry's name is read
            // below.
            jsonArrayStudent = new JSONArray("[\n" +
                    "    {\n" +
                    "      \"id\": \"1\",\n" +
                    "      \"name\": \"Alex\",\n" +
                    "      \"prn\": \"123\"\n" +
                    "    },\n" +
                    "        {\n" +
                    "      \"id\": \"2\",\n" +
                    "      \"name\": \"Blake\",\n" +
                    "      \"prn\": \"123\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"id\": \"3\",\n" +
                    "      \"name\": \"Casey\",\n" +
                    "      \"prn\": \"123\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"id\": \"4\",\n" +
                    "      \"name\": \"Drew\",\n" +
                    "      \"prn\": \"123\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"id\": \"5\",\n" +
                    "      \"name\": \"Morgan\",\n" +
                    "      \"prn\": \"123\"\n" +
                    "    }\n" +
                    "  ]");
            listStudent = new ArrayList<>();
            // Names are added only when the array has more than one entry; with one entry or none,
            // the adapter gets an empty list.
            if (jsonArrayStudent != null && jsonArrayStudent.length() > 1) {
                for (int count = 0; count < jsonArrayStudent.length(); count++) {
                    listStudent.add(jsonArrayStudent.getJSONObject(count).getString("name"));
                }
            }
            ArrayAdapter<String> studentAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, listStudent);
            // Suggestions appear after a single typed character.
            atvPRN.setThreshold(1);
            atvPRN.setAdapter(studentAdapter);
            atvPRN.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // For an ArrayAdapter the item id is the position, so this logs the chosen
                    // index, such as "2" for the third name. The chosen name is not added to the
                    // group.
                    String sPosit = String.valueOf(adapterView.getItemIdAtPosition(position));
                    Arrays.asList(listStudent).indexOf(sPosit);
                    Log.e("posit", sPosit);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The purpose spinner and add button are wired before initBatch starts the download, whose
        // callback builds the course spinner.
        applyFontStyle();
        initSpinnerAssignment();
        initBatch();
    }
    /**
     * Fills the title and picks position 1 of purpose and course, the first entry after each
     * placeholder.
     */
    private void setTestData() {
        edtAssignmentTitle.setText("testAndroid");
        spPurpose.setSelection(1);
        spCourse.setSelection(1);
    }

    private void applyFontStyle() {
        // Applies the font to the views under llRoot.
        FontHelper.applyFont(
                mContext,
                findViewById(R.id.llRoot),
                "fonts/OpenSans.ttf");
    }

    private void initSpinnerAssignment() {
        try {
            // Index 0 is the placeholder that validateData rejects; index 2 is the group entry
            // checked in the listener below.
            jsonArrayPurpose = new JSONArray("[{\"description\":\"\",\"id\":0,\"name\":\"Select Assignment\"},{\"description\":\"\",\"id\":1,\"name\":\"Course Assignment\"},{\"description\":\"\",\"id\":2,\"name\":\"Group Course Assignment\"},{\"description\":\"\",\"id\":3,\"name\":\"Practice Assignment\"},{\"description\":\"\",\"id\":4,\"name\":\"Personal Shoot\"},{\"description\":\"\",\"id\":5,\"name\":\"Commercial shoot\"}]");
            listPurpose = new ArrayList<>();
            if (jsonArrayPurpose != null) {
                for (int count = 0; count < jsonArrayPurpose.length(); count++) {
                    listPurpose.add(jsonArrayPurpose.getJSONObject(count).getString("name"));
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, listPurpose);
                spPurpose.setAdapter(adapter);
                // Starts on the placeholder, so a purpose must be chosen before Next passes.
                spPurpose.setSelection(0);
                mEvonixUtil.hideKeyboard();
                spPurpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        mEvonixUtil.hideKeyboard();
                        // "Group Course Assignment" needs the PRN group entry
                        if (position == 2) {
                            llPRN.setVisibility(View.VISIBLE);
                            // Choosing group mode starts a new, empty PRN array and empties the
                            // list shown. Leaving group mode only hides the row and keeps the
                            // array.
                            jsonArrayGroup = new JSONArray();
                            recyclerView.setAdapter(null);
                        } else {
                            llPRN.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        } catch (JSONException e) {
            mEvonixUtil.LE(e.toString());
        }
        // The add button is wired in its own try, so a JSONException while building the purpose
        // list, logged with LE above, does not stop it.
        try {
            // The add button pushes the typed PRN into jsonArrayGroup.
            FloatingActionButton fab = findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        mEvonixUtil.hideKeyboard();

                        // Blank or space-only input adds nothing; the field is still cleared
                        // below.
                        if (!edtPRN.getText().toString().trim().equals("")) {
                            boolean flag = true;
                            // Compares the trimmed input with each stored prnNo, so " 12 " matches
                            // an existing "12" and is refused.
                            for (int count = 0; count < jsonArrayGroup.length(); count++) {
                                if (jsonArrayGroup.getJSONObject(count).getString("prnNo").equals(edtPRN.getText().toString().trim())) {
                                    // Setting count to the length ends the loop after the first
                                    // match, so the message shows once.
                                    count = jsonArrayGroup.length();
                                    mEvonixUtil.TCS("PRN is already added");
                                    flag = false;
                                }
                            }
                            // flag stays true only when no stored entry matched.
                            if (flag) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("prnNo", edtPRN.getText().toString().trim());
                                jsonArrayGroup.put(jsonObject);
                                mEvonixUtil.LE(jsonArrayGroup.toString());
                                // Rebuilds the list so the new PRN appears.
                                setRecyclerView();
                            }
                        }

                        // Cleared on every press, whether the PRN was added, refused as a
                        // duplicate or blank.
                        edtPRN.setText("");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setRecyclerView() {
        // An empty group leaves the list untouched; the purpose listener clears it with a null
        // adapter instead.
        if (jsonArrayGroup != null && jsonArrayGroup.length() > 0) {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            // A new adapter is made on each add, over the same jsonArrayGroup object, so it shows
            // every PRN so far.
            GroupListAdapter adapter = new GroupListAdapter(mContext, jsonArrayGroup);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(mLayoutManager);
        }
    }
    /**
     * Checks fields in screen order and reports only the first failure. Position 0 of each spinner
     * is its placeholder, so any unchosen spinner fails; so does a spinner whose list failed to
     * load, which reports position -1.
     */
    private boolean validateData() {
        boolean isValid = true;
        if (edtAssignmentTitle.getText().toString().trim().equals("")) {
            isValid = false;
            mEvonixUtil.TCL("Please enter Assignment Title.");
        } else if (spPurpose.getSelectedItemPosition() == 0) {
            isValid = false;
            mEvonixUtil.TCL("Please select Purpose");
        } else if (spCourse.getSelectedItemPosition() <= 0) {
            isValid = false;
            mEvonixUtil.TCL("Please select Course");
        } else if (spFaculty.getSelectedItemPosition() <= 0) {
            isValid = false;
            mEvonixUtil.TCL("Please select Faculty");
        } else if (!indoor.isChecked() && !outdoor.isChecked()) {
            isValid = false;
            mEvonixUtil.TCL("Please select Location");
        }

        return isValid;
    }

    private void initSpinnerFaculty() {
        try {
            // Reads the list that downloadSubjectFacultyList stored just before calling this. An
            // empty stored value is not valid JSON and ends in the catch, leaving the spinner as
            // it was.
            jsonArrayFaculty = new JSONArray(mEvonixUtil.getSPString("faculty_list", ""));
            listFaculty = new ArrayList<>();
            List<String> listId = new ArrayList<>();
            if (jsonArrayFaculty != null) {
                // The placeholder at index 0 in both lists keeps listId aligned with listFaculty,
                // so a spinner position picks the matching id.
                listFaculty.add(0, "Select Faculty");
                listId.add(0, "Select id");
                for (int count = 0; count < jsonArrayFaculty.length(); count++) {
                    listFaculty.add(jsonArrayFaculty.getJSONObject(count).getString("name"));
                    // Each entry needs both name and credentials_id; a missing key throws and
                    // stops the rebuild.
                    listId.add(jsonArrayFaculty.getJSONObject(count).getString("credentials_id"));


                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, listFaculty);
                spFaculty.setAdapter(adapter);
                spFaculty.setSelection(0);
                spFaculty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        mEvonixUtil.hideKeyboard();
                        // At position 0 this stores the placeholder "Select id"; validateData
                        // refuses that position before the id would be sent.
                        strFacultyId = listId.get(position);
                        Log.e("facId", strFacultyId);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initSpinnerCourse() {
        try {
            // Reads the list that downloadSubjectList stored; as with faculty, an empty value ends
            // in the catch.
            jsonArrayCourse = new JSONArray(mEvonixUtil.getSPString("subject_list", ""));
            listCourse = new ArrayList<>();
            List<String> listId = new ArrayList<>();
            if (jsonArrayCourse != null) {
                // Same placeholder scheme as the faculty spinner: position n shows subject n-1 of
                // the downloaded array, and its id is listId.get(n).
                listCourse.add(0, "Select Subject");
                listId.add(0, "Select id");
                for (int count = 0; count < jsonArrayCourse.length(); count++) {
                    listCourse.add(jsonArrayCourse.getJSONObject(count).getString("subject_name"));
                    listId.add(jsonArrayCourse.getJSONObject(count).getString("subject_id"));


                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, listCourse);
                try {
                    spCourse.setAdapter(adapter);
                    spCourse.setSelection(0);
                    spCourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            mEvonixUtil.hideKeyboard();
                            // Position 0 gives "Select id", which is then sent as the subject id
                            // to the faculty download.
                            strSubjectId = listId.get(position);
                            Log.e("subid", strSubjectId);
                            // Each change of selection, including back to the placeholder, starts
                            // a new faculty download. On success initSpinnerFaculty resets the
                            // faculty spinner to its placeholder, so a faculty chosen for the
                            // previous subject must be picked again.
                            downloadSubjectFacultyList();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initBatch() {
        // The batch name is shown from stored values; its id is what downloadSubjectList sends.
        txtBatch.setText("" + mEvonixUtil.getSPString(getMyString(R.string.evonix_util_batch_name), ""));
        downloadSubjectList();
    }
    private void downloadSubjectList() {
        // The dialog is modal and non-cancelable, so the screen cannot be used until a callback
        // dismisses it.
        mProgressDialog = ProgressDialog.show(mContext, "Loading...", "Please wait we are processing", true);
        mProgressDialog.setCancelable(false);
        try {
            // A new client is built for each call, with read and connect timeouts of
            // Constant.TIME_OUT_20 seconds.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                    .connectTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS).build();

            // Lenient Gson lets the converter accept JSON that strict parsing would reject.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            Retrofit restAdapter = Constant.getRetrofitInstanceNew()
                    .baseUrl(Constant.getBasePath())
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            RetrofitAPI retrofitAPI = restAdapter.create(RetrofitAPI.class);
            // Sends the platform constant, the stored user id and the stored batch id.
            mCall = retrofitAPI.fetchSubjects(Constant.ANDROID, mEvonixUtil.getSPString(getMyString(R.string.evonix_util_id), ""), mEvonixUtil.getSPString(getMyString(R.string.evonix_util_batch_id), ""));
            mCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // The dialog is dismissed before parsing, so a parse error below still clears
                    // it.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    try {
                        mEvonixUtil.LI(response.body().toString());
                        // The body is re-parsed from its Gson text into org.json. This runs before
                        // the isSuccessful check, so a response with no body throws here and
                        // reaches the catch, which calls errorToast.
                        JSONObject jObject = new JSONObject(response.body().toString());
                        if (response.isSuccessful() && jObject.has("status")) {
                            // Only status 200 with a non-null data field stores the list and
                            // builds the course spinner. 515 does nothing, 520 shows the server
                            // message, and any other status shows nothing.
                            if (jObject.getInt("status") == 200) {
                                if (jObject.has("data") && !jObject.isNull("data")) {
                                    // data is stored as its text, which initSpinnerCourse parses
                                    // back as a JSON array.
                                    mEvonixUtil.setSPString("subject_list", jObject.getString("data"));
                                    initSpinnerCourse();

                                }
                            } else if (jObject.getInt("status") == 515) {

                            } else if (jObject.getInt("status") == 520) {
                                mEvonixUtil.TEL(jObject.getString("message"));
                            }
                        } else {
                            // Reached when the HTTP call failed or the body has no status key.
                            mEvonixUtil.TEL(getApplicationContext().getString(R.string.please_try_again));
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
                        // Hides the dialog on network errors and timeouts too.
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        if (call.isCanceled()) ;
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
     * Uses the same dialog field, client setup and status handling as downloadSubjectList, but
     * sends strSubjectId and fills the faculty list.
     */
    private void downloadSubjectFacultyList() {
        mProgressDialog = ProgressDialog.show(mContext, "Loading...", "Please wait we are processing", true);
        mProgressDialog.setCancelable(false);
        try {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                    .connectTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS).build();

            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            Retrofit restAdapter = Constant.getRetrofitInstanceNew()
                    .baseUrl(Constant.getBasePath())
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            RetrofitAPI retrofitAPI = restAdapter.create(RetrofitAPI.class);
            // strSubjectId is whatever the course spinner last set, including "Select id" for the
            // placeholder.
            mCall = retrofitAPI.fetchSubjectFaculties(Constant.ANDROID, mEvonixUtil.getSPString(getMyString(R.string.evonix_util_id), ""), strSubjectId);
            mCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    try {
                        JSONObject jObject = new JSONObject(response.body().toString());
                        if (response.isSuccessful() && jObject.has("status")) {
                            if (jObject.getInt("status") == 200) {
                                if (jObject.has("data") && !jObject.isNull("data")) {
                                    // Parsing data as an array first makes a non-array value throw
                                    // here, before anything is stored.
                                    jObject.getJSONArray("data");
                                    mEvonixUtil.setSPString("faculty_list", jObject.getString("data"));
                                    // Rebuilds the faculty spinner from what was just stored.
                                    initSpinnerFaculty();
                                }
                            } else if (jObject.getInt("status") == 515) {

                            } else if (jObject.getInt("status") == 520) {
                                mEvonixUtil.TEL(jObject.getString("message"));
                            }
                        } else {
                            mEvonixUtil.TEL(getApplicationContext().getString(R.string.please_try_again));
                        }
                    } catch (Exception e) {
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
                        if (call.isCanceled()) ;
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
     * The back arrow in the toolbar finishes the screen, the same as the back key.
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
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // mContext is set in initUI during onCreate, so once the screen is built, back just
        // finishes it; super is not called.
        if (mContext != null) {
            finish();
        }
    }

    private String getMyString(int id) {
        // Returns an empty string when mContext is not set yet.
        if (mContext != null)
            return mContext.getString(id);
        return "";
    }
}
