/*
 * Shows one booking in a list: the booking item array, a group array and a JSON object of booking
 * fields all arrive as JSON strings in intent extras. onCreate sets up the toolbar first, then
 * getIntentData reads the three strings, and initUI parses them into jsonArray and jsonArrayGroup
 * before handing both to BookingDetailsAdapter. The list is built once and nothing reloads it.
 */
package in.ac.zenlara.ematrix.activity.booking;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;

import in.ac.zenlara.ematrix.R;
import in.ac.zenlara.ematrix.activity.EvonixBaseActivity;
import in.ac.zenlara.ematrix.adapter.BookingDetailsAdapter;

import io.fabric.sdk.android.Fabric;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingDetailsActivity extends EvonixBaseActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;

    /**
     * Raw JSON text from the intent; each stays null if the activity started without extras.
     */
    private String strBookingDetails, strGroupData, strData;

    /**
     * Both arrays start empty, so the adapter still gets valid arrays when parsing stops early.
     */
    private JSONArray jsonArray = new JSONArray();
    private JSONArray jsonArrayGroup = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_booking_details);

        initNavigationView();
        getIntentData();
        initUI();
    }

    private void getIntentData() {
        if (getIntent().getExtras() != null) {
            strBookingDetails = getIntent().getExtras().getString("bookingDetails");
            strGroupData = getIntent().getExtras().getString("groupData");
            strData = getIntent().getExtras().getString("data");
        }
    }

    private void initUI() {
        recyclerView = findViewById(R.id.recyclerView);

        try {
            // The group extra can be the literal text "null", and only then is jsonArrayGroup left
            // as the empty array.
            if (!strGroupData.equals("null")) {
                jsonArrayGroup = new JSONArray(strGroupData);
            }

            JSONArray jsonArrayBookingDetails = new JSONArray(strBookingDetails);

            // The list is rebuilt as a header entry followed by every booking item. For two
            // booking items it ends with three entries, and the first one carries the fields
            // copied from the data object.
            jsonArray = new JSONArray();
            jsonArray.put(jsonArrayBookingDetails.getJSONObject(0));

            JSONObject jsonObjectData = new JSONObject(strData);

            // getString throws when a key is missing, so one absent field skips the remaining puts
            // and the loop below; the list then holds only the header entry.
            jsonArray.getJSONObject(0).put("type", jsonObjectData.getString("type"));
            jsonArray.getJSONObject(0).put("title", jsonObjectData.getString("title"));
            jsonArray.getJSONObject(0).put("purpose", jsonObjectData.getString("purpose"));
            jsonArray.getJSONObject(0).put("facultyComment", jsonObjectData.getString("facultyComment"));
            jsonArray.getJSONObject(0).put("seniorFacultyComment", jsonObjectData.getString("seniorFacultyComment"));
            jsonArray.getJSONObject(0).put("inventoryComment", jsonObjectData.getString("inventoryComment"));


            for (int i = 0; i < jsonArrayBookingDetails.length(); i++) {
                jsonArray.put(jsonArrayBookingDetails.getJSONObject(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Logs the merged list before it is shown.
        mEvonixUtil.LE(jsonArray.toString());

        setBookingDetailsAdapter();
    }

    public void setBookingDetailsAdapter() {
        mLayoutManager = new LinearLayoutManager(mContext);
        // The adapter gets the header-plus-items array and the group array, which may still be
        // empty.
        BookingDetailsAdapter bookingDetailsAdapter = new BookingDetailsAdapter(mContext, jsonArray, jsonArrayGroup);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(BookingDetailsActivity.this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(bookingDetailsAdapter);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void initNavigationView() {

        Toolbar toolbar = findViewById(R.id.toolbar);


        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Booking Details");

            // The up arrow closes the screen without any other navigation.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }
}
