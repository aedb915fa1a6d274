/*
 * Shows a JSON array of entries as one text line each, built from "prnNo" and, when present,
 * "studentName". New data arrives through swapItems, which replaces the array and redraws every
 * row.
 */
package in.ac.zenlara.ematrix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.ac.zenlara.ematrix.R;
import in.ac.zenlara.ematrix.util.EvonixUtil;
import in.ac.zenlara.ematrix.util.FontHelper;

import org.json.JSONArray;

public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    int count = 0;
    private Context mContext;
    private JSONArray jsonArray;
    private EvonixUtil mEvonixUtil;

    class NewsView extends RecyclerView.ViewHolder {

        public LinearLayout llRoot;
        public TextView txtPRN;

        public NewsView(View v) {

            super(v);

            try {
                llRoot = v.findViewById(R.id.llRoot);
                txtPRN = v.findViewById(R.id.txtPRN);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This constructor also creates the EvonixUtil used for messages while binding.
     */
    public GroupListAdapter(Context context, JSONArray list) {
        this.mContext = context;
        this.jsonArray = list;
        mEvonixUtil = new EvonixUtil(mContext);
    }


    public GroupListAdapter(Context context, JSONArray list, int count) {
        this.mContext = context;
        this.jsonArray = list;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_list, parent, false);
        return new NewsView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            NewsView myHolder = (NewsView) holder;
            // Applies the OpenSans font from assets to the row root through FontHelper before the
            // text is set.
            FontHelper.applyFont(mContext, myHolder.llRoot, "fonts/OpenSans.ttf");
            setNewsView(myHolder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setNewsView(NewsView myHolder, final int position) {

        try {

            // The label depends on studentName. If it is absent the row shows "PRN : X"; an empty
            // string gives "Student Name : - , PRN : X"; any other value gives "Student Name : S ,
            // PRN : X".
            if (!jsonArray.getJSONObject(position).has("studentName")) {

                if (jsonArray.getJSONObject(position).getString("prnNo") == null && jsonArray.getJSONObject(position).getString("prnNo").equals(jsonArray.getJSONObject(position).getString("prnNo"))) {
                    mEvonixUtil.TCS("Can not add same PRN");

                    myHolder.txtPRN.setText("PRN : - ");
                } else {
                    myHolder.txtPRN.setText("PRN : " + jsonArray.getJSONObject(position).getString("prnNo"));

                }

            } else if (jsonArray.getJSONObject(position).has("studentName") && (jsonArray.getJSONObject(position).getString("studentName").equals(""))) {
                myHolder.txtPRN.setText("Student Name : - " + ", " + "PRN : " + jsonArray.getJSONObject(position).getString("prnNo"));

            } else {
                myHolder.txtPRN.setText("Student Name : " + jsonArray.getJSONObject(position).getString("studentName") + " , " + "PRN : " + jsonArray.getJSONObject(position).getString("prnNo"));
            }

            myHolder.llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } catch (Exception e) {
            // A missing "prnNo" throws JSONException, which is printed here and leaves the row's
            // text unchanged.
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if (jsonArray != null && jsonArray.length() > 0) {
            return jsonArray.length();
        } else {
            return 0;
        }

    }

    /**
     * Replaces the list reference and redraws all rows; a null list shows nothing.
     */
    public void swapItems(JSONArray list) {
        jsonArray = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between positions.
        return position;
    }
}
