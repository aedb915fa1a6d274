/*
 * Shows a flat list of product rows, one per element of jsonArray, each with a type, a
 * "categoryName" and an optional "qty". The list can be read with getData, shortened with
 * removeItem or replaced with swapItems. Each change calls the matching RecyclerView notify
 * method, so rows rebind from the current array.
 */
package in.ac.zenlara.ematrix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.ac.zenlara.ematrix.R;
import in.ac.zenlara.ematrix.util.EvonixUtil;

import org.json.JSONArray;

public class BookingPartTwoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    public JSONArray jsonArray;
    private String strFlag;

    private ProgressBar progressBar;
    private EvonixUtil mEvonixUtil;

    public BookingPartTwoAdapter(Context context, JSONArray jsonArrayData, String flag) {
        this.mContext = context;
        this.jsonArray = jsonArrayData;
        this.strFlag = flag;

        mEvonixUtil = new EvonixUtil(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every view type inflates the same row layout.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_part_two,parent,false);
        return new MyListItemView(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        try {
            // The cast holds because onCreateViewHolder only creates MyListItemView.
            setView(((MyListItemView) holder), position);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty array gives zero rows.
        if (jsonArray!= null && jsonArray.length() > 0) {
            return jsonArray.length();
        } else return 0;
    }


    private void setView(final MyListItemView myHolder, final int position) {


        try {

            // A missing "type" or "categoryName" throws and is caught below, leaving the later
            // fields as the recycled holder last showed them.
            myHolder.txtProductType.setText(jsonArray.getJSONObject(position).getString("type"));
            myHolder.txtProductName.setText(jsonArray.getJSONObject(position).getString("categoryName"));
            // "qty" is optional. Without it the quantity shows its inflated, empty text, not that
            // of an item the row showed before.
            if(jsonArray.getJSONObject(position).has("qty")) {
                myHolder.txtQuantity.setText(jsonArray.getJSONObject(position).getString("qty"));
            } else {
                myHolder.txtQuantity.setText("");
            }
            myHolder.txtQuantity.getTag(position);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Removes the item at the given position and notifies the list.
    public void removeItem(int position) {
        try {

            // The element leaves the array before the notify call, so getItemCount already reports
            // one fewer item when RecyclerView animates the removal.
            jsonArray.remove(position);
            notifyItemRemoved(position);
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    public JSONArray getData(){

        return jsonArray;
    }


    /**
     * The new array replaces the reference rather than merging with it, and every row rebinds.
     * Passing null leaves an empty list through getItemCount.
     */
    public void swapItems(JSONArray newList) {

        jsonArray = newList;
        notifyDataSetChanged();
    }

    public class MyListItemView extends RecyclerView.ViewHolder {

        public LinearLayout llItemRoot;
        public TextView txtProductName,txtProductType,txtQuantity;
        public RelativeLayout rlDivider;

        public RelativeLayout viewBackground, viewForeground;
        public ImageView ivAdd,ivMinus;

        public MyListItemView(View v) {
            super(v);
            try {

                txtProductName = v.findViewById(R.id.txtProductName);
                txtProductType = v.findViewById(R.id.txtProductType);
                txtQuantity = v.findViewById(R.id.txtQuantity);

                viewBackground = v.findViewById(R.id.view_background);
                viewForeground = v.findViewById(R.id.view_foreground);
                ivAdd = v.findViewById(R.id.ivAdd);
                ivMinus = v.findViewById(R.id.ivMinus);
                rlDivider = v.findViewById(R.id.rlDivider);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position. onCreateViewHolder ignores the value.
        return position;
    }
}
