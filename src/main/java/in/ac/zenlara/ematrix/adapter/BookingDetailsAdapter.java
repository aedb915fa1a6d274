/*
 * Shows one booking as a RecyclerView list: position 0 is a header card, and every later position
 * is a product row, both read from the same jsonArray. getItemViewType picks the kind by position,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder sends it to setHeaderView
 * or setView. The header fills dates, times, comments and studio fields from element 0. When a
 * group array was given and the purpose is a group course assignment, a tap target shows a nested
 * list of jsonArrayGroup through setGroupAdapter. JSON errors are printed and leave a holder
 * partly bound rather than failing the list.
 */
package in.ac.zenlara.ematrix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.ac.zenlara.ematrix.R;
import in.ac.zenlara.ematrix.util.EvonixUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    public static final int HEADER_TYPE = 0;
    public static final int BODY_TYPE = 1;

    private Context mContext;
    /**
     * Replaced on every setGroupAdapter call and read nowhere else.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Element 0 carries the booking header fields and each later element one row. The array is
     * public and read at bind time, so direct changes appear only once the adapter is notified.
     */
    public JSONArray jsonArray;
    /**
     * May be null, in which case no group toggle is wired in the header.
     */
    public JSONArray jsonArrayGroup;


    private EvonixUtil mEvonixUtil;

    public BookingDetailsAdapter(Context context, JSONArray jsonArrayData,JSONArray jsonArrayDataGroup) {
        this.mContext = context;
        this.jsonArray = jsonArrayData;
        this.jsonArrayGroup = jsonArrayDataGroup;


        mEvonixUtil = new EvonixUtil(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only position 0 yields HEADER_TYPE, so the header layout is inflated for at most one
        // visible row.
        if (viewType == HEADER_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header,parent,false);
            return new MyHeaderView(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_details,parent,false);
            return new MyListItemView(itemView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Dispatch is by holder class, not position. Any exception from binding is printed so one
        // malformed element does not break the rest of the list.
        if (holder instanceof MyHeaderView) {
            try {
                setHeaderView(((MyHeaderView) holder), position);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (holder instanceof MyListItemView) {

            try {
                setView(((MyListItemView) holder), position);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty array gives zero rows. The header counts as an item: an array of length
        // 3 gives a header and two product rows.
        if (jsonArray!= null && jsonArray.length() > 0) {
            return jsonArray.length();
        } else return 0;
    }


    private void setHeaderView(final MyHeaderView myHolder, int position) {


        try {
            // Logs the whole array on each header bind.
            mEvonixUtil.LE(jsonArray.toString());
            // For "Indoor" the studio block is shown and the outdoor to-date and to-time are
            // blanked, because the indoor branch below sets only the start date and the single
            // time.
            if(jsonArray.getJSONObject(position).getString("type").equals("Indoor")){
                myHolder.llStudioData.setVisibility(View.VISIBLE);
                myHolder.llOutdoorAddress.setVisibility(View.GONE);
                myHolder.txtBookingDateTo.setText("");
                myHolder.txtBookingToTime.setText("");
            }else{
                myHolder.llStudioData.setVisibility(View.GONE);
            }

            // A JSON null comes back from getString as the text "null". That case is skipped, so
            // the place view keeps its inflated text.
            if(!jsonArray.getJSONObject(position).getString("place").equals("null")){
                myHolder.txtOutdoorPlace.setText(jsonArray.getJSONObject(position).getString("place"));
            }

            myHolder.txtTitle.setText(jsonArray.getJSONObject(position).getString("title"));
            myHolder.txtBookingDateFrom.setText(jsonArray.getJSONObject(position).getString("bookingFrom"));

            // Indoor uses the single "time" value. Any other type fills both dates plus
            // "fromOutdoorTime" and "toOutdoorTime": an outdoor element with bookingTo "12-03" and
            // times "10:00"/"16:00" shows all three in the to-date, from-time and to-time views.
            if(jsonArray.getJSONObject(position).getString("type").equals("Indoor")){
                myHolder.txtBookingTime.setText(jsonArray.getJSONObject(position).getString("time"));
            }else{
                myHolder.txtBookingDateTo.setText(jsonArray.getJSONObject(position).getString("bookingTo"));
                myHolder.txtBookingTime.setText(jsonArray.getJSONObject(position).getString("fromOutdoorTime"));
                myHolder.txtBookingToTime.setText(jsonArray.getJSONObject(position).getString("toOutdoorTime"));
            }

            // getString throws when a key is absent, which jumps to the catch and skips all later
            // fields. An empty comment hides its whole block instead of showing blank text.
            if(!jsonArray.getJSONObject(position).getString("facultyComment").equals("")){
                myHolder.txtFacultyComment.setText(jsonArray.getJSONObject(position).getString("facultyComment"));
            }else{
                myHolder.llFacultyComment.setVisibility(View.GONE);
            }
            if(!jsonArray.getJSONObject(position).getString("seniorFacultyComment").equals("")){
                myHolder.txtSrFacultyComment.setText(jsonArray.getJSONObject(position).getString("seniorFacultyComment"));
            }else{
                myHolder.llSrFacultyComment.setVisibility(View.GONE);
            }

            if(!jsonArray.getJSONObject(position).getString("inventoryComment").equals("")){
                myHolder.txtInventoryComment.setText(jsonArray.getJSONObject(position).getString("inventoryComment"));
            }else{
                myHolder.llInventoryComment.setVisibility(View.GONE);
            }

            // Studio keys are optional: when a key is present but empty, "-" is shown, and when it
            // is absent, the view keeps its inflated text.
            if(jsonArray.getJSONObject(position).has("studio1")) {
                if (!jsonArray.getJSONObject(position).getString("studio1").equals("")) {
                    myHolder.txtStudioSectionOne.setText(jsonArray.getJSONObject(position).getString("studio1"));
                }else{
                    myHolder.txtStudioSectionOne.setText("-");
                }
            }
            if(jsonArray.getJSONObject(position).has("studio2")) {
                if (!jsonArray.getJSONObject(position).getString("studio2").equals("")) {
                    myHolder.txtStudioSectionTwo.setText(jsonArray.getJSONObject(position).getString("studio2"));
                }else{
                    myHolder.txtStudioSectionTwo.setText("-");
                }
            }
            if(jsonArray.getJSONObject(position).has("studio4")) {
                if (!jsonArray.getJSONObject(position).getString("studio4").equals("")) {
                    myHolder.txtStudioSectionFour.setText(jsonArray.getJSONObject(position).getString("studio4"));
                }else{
                    myHolder.txtStudioSectionFour.setText("-");
                }
            }
            if(jsonArray.getJSONObject(position).has("studio5")) {
                if (!jsonArray.getJSONObject(position).getString("studio5").equals("")) {
                    myHolder.txtStudioSectionFive.setText(jsonArray.getJSONObject(position).getString("studio5"));
                }else{
                    myHolder.txtStudioSectionFive.setText("-");
                }
            }

            if(jsonArray.getJSONObject(position).has("darkroom")) {
                if (!jsonArray.getJSONObject(position).getString("darkroom").equals("")) {
                    myHolder.txtDarkRoom.setText(jsonArray.getJSONObject(position).getString("darkroom"));
                }else{
                    myHolder.txtDarkRoom.setText("-");
                }
            }

            // Both a non-null group array and a purpose equal, ignoring case, to "Group Course
            // Assignment" are required. Otherwise llGroupAssignment keeps its inflated visibility
            // and no listener is set.
            if(jsonArrayGroup!= null && jsonArray.getJSONObject(position).getString("purpose").equalsIgnoreCase("Group Course Assignment")) {
                myHolder.llGroupAssignment.setVisibility(View.VISIBLE);

                // Each tap flips the nested list between visible and gone, then rebuilds its
                // adapter, even when hiding it.
                myHolder.txtGroupAssignment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (myHolder.recyclerViewGroup.getVisibility() == View.VISIBLE) {
                            myHolder.recyclerViewGroup.setVisibility(View.GONE);
                        } else {
                            myHolder.recyclerViewGroup.setVisibility(View.VISIBLE);
                        }
                        setGroupAdapter(myHolder,position);

                    }
                });
            }

        } catch (JSONException e) {
            // Fields bound before the failing key keep their new values.
            e.printStackTrace();
        }

    }

    /**
     * Builds a fresh layout manager and GroupListAdapter over the full jsonArrayGroup on every
     * call. mLayoutManager always holds the most recent one. The divider is added on the first
     * call only.
     */
    public void setGroupAdapter(MyHeaderView myHolder, int position){

        mLayoutManager = new LinearLayoutManager(mContext);
        GroupListAdapter mAdapter = new GroupListAdapter(mContext,  jsonArrayGroup);

        myHolder.recyclerViewGroup.setItemAnimator(new DefaultItemAnimator());
        // The count check keeps repeated taps from stacking extra dividers on the same
        // RecyclerView.
        if (myHolder.recyclerViewGroup.getItemDecorationCount() == 0) {
            myHolder.recyclerViewGroup.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        }

        // The nested list always shows the whole group array, whatever header position is passed.
        myHolder.recyclerViewGroup.setAdapter(mAdapter);
        myHolder.recyclerViewGroup.setLayoutManager(mLayoutManager);

    }

    /**
     * Binds one product row from the element's "itemList". Without that key, the row is replaced
     * by the "no items" text; with it, the row is shown again, whatever its holder showed before.
     */
    private void setView(MyListItemView holder, int position) {
        try{

            if(jsonArray.getJSONObject(position).has("itemList")) {
                // The "itemList" value is read as text and parsed into its own object, which must
                // hold "type", "category_name" and "quantity". A missing key throws and is caught
                // below.
                JSONObject lineObject = new JSONObject(jsonArray.getJSONObject(position).getString("itemList"));
                // Visibility is set both ways here and in the else branch, so a recycled holder
                // never keeps the state of its previous row.
                holder.txtNoItems.setVisibility(View.GONE);
                holder.llMainRoot.setVisibility(View.VISIBLE);

                holder.txtProductType.setText(lineObject.getString("type"));
                holder.txtProductName.setText(lineObject.getString("category_name"));
                // An empty quantity is shown as "0".
                if(!lineObject.getString("quantity").equals("")){
                    holder.txtQuantity.setText(lineObject.getString("quantity"));
                }else{
                    holder.txtQuantity.setText("0");
                }
            }else{
                holder.txtNoItems.setVisibility(View.VISIBLE);
                holder.llMainRoot.setVisibility(View.GONE);
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Holds the row views of item_booking_details, looked up once when the holder is created.
     */
    public class MyListItemView extends RecyclerView.ViewHolder {

        public LinearLayout llItemRoot;
        public LinearLayout llMainRoot;
        public TextView txtProductName,txtProductType,txtQuantity,txtNoItems;
        public LinearLayout llItems;



        public MyListItemView(View v) {
            super(v);

            try {

                txtNoItems = v.findViewById(R.id.txtNoItems);
                txtProductName = v.findViewById(R.id.txtProductName);
                txtProductType = v.findViewById(R.id.txtProductType);
                txtQuantity = v.findViewById(R.id.txtQuantity);
                llItems = v.findViewById(R.id.llItems);
                llMainRoot = v.findViewById(R.id.llMainRoot);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Holds the header views of item_header, looked up once when the holder is created;
     * setHeaderView and setGroupAdapter write only through these fields.
     */
    public class MyHeaderView extends RecyclerView.ViewHolder {

        public LinearLayout llItemRoot,llStudioData,llOutdoorAddress;
        public TextView txtTitle,txtBookingDateFrom,txtBookingDateTo,txtBookingTime,txtBookingToTime,txtFacultyStatus;
        private TextView txtStudioSectionOne,txtStudioSectionTwo,txtStudioSectionFour,
        txtStudioSectionFive, txtDarkRoom,txtOutdoorPlace,txtFacultyComment,txtSrFacultyComment,txtInventoryComment;
        public LinearLayout llFacultyComment, llSrFacultyComment,llInventoryComment,llGroupAssignment;
        public TextView txtGroupAssignment;
        private RecyclerView recyclerViewGroup;

        public MyHeaderView(View v) {
            super(v);

            try {

                txtTitle = v.findViewById(R.id.txtTitle);
                txtBookingDateFrom = v.findViewById(R.id.txtBookingDateFrom);
                txtBookingDateTo = v.findViewById(R.id.txtBookingDateTo);
                txtBookingTime = v.findViewById(R.id.txtBookingTime);
                txtBookingToTime = v.findViewById(R.id.txtBookingToTime);
                txtFacultyStatus = v.findViewById(R.id.txtFacultyStatus);
                llStudioData = v.findViewById(R.id.llStudioData);
                llOutdoorAddress = v.findViewById(R.id.llOutdoorAddress);

                txtStudioSectionOne = v.findViewById(R.id.txtStudioSectionOne);
                txtStudioSectionTwo = v.findViewById(R.id.txtStudioSectionTwo);
                txtStudioSectionFour = v.findViewById(R.id.txtStudioSectionFour);
                txtStudioSectionFive = v.findViewById(R.id.txtStudioSectionFive);
                txtDarkRoom = v.findViewById(R.id.txtDarkRoom);

                txtOutdoorPlace = v.findViewById(R.id.txtOutdoorPlace);
                txtFacultyComment = v.findViewById(R.id.txtFacultyComment);
                txtSrFacultyComment = v.findViewById(R.id.txtSrFacultyComment);
                txtInventoryComment = v.findViewById(R.id.txtInventoryComment);

                llFacultyComment = v.findViewById(R.id.llFacultyComment);
                llSrFacultyComment = v.findViewById(R.id.llSrFacultyComment);
                llInventoryComment = v.findViewById(R.id.llInventoryComment);
                llGroupAssignment = v.findViewById(R.id.llGroupAssignment);
                txtGroupAssignment = v.findViewById(R.id.txtGroupAssignment);
                recyclerViewGroup = v.findViewById(R.id.recyclerViewGroup);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only position 0 is the header, so a one-element array shows just the header.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == 0)
            return HEADER_TYPE;

        return BODY_TYPE;
    }
}
