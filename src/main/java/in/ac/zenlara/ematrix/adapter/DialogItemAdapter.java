/*
 * Shows a JSON array of selectable items in a dialog list, each row holding a checkbox with the
 * item name and, unless the type is "Time", quantity controls. Rows write their state straight
 * back into the JSON objects: "isChecked" from the checkbox and "qty" from the add and minus
 * buttons, so callers read the choices through getData or getAllData. getFilter narrows the shown
 * list by name. Each published result goes through swapItems, which redraws the list and also
 * sends an empty message 0 to the handler in BookingPartTwoActivity.
 */
package in.ac.zenlara.ematrix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.ac.zenlara.ematrix.R;
import in.ac.zenlara.ematrix.activity.booking.BookingPartTwoActivity;
import in.ac.zenlara.ematrix.util.EvonixUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class DialogItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    /**
     * jsonArray keeps every item, and jsonArrayFilter is the list currently shown and edited.
     * After a name filter the shown list holds the same JSONObject instances, so edits made on a
     * filtered row also appear in jsonArray.
     */
    private JSONArray jsonArray, jsonArrayFilter;
    private String strType;
    private EvonixUtil mEvonixUtil;
    /**
     * Scratch values written during each bind. If either string fails to parse, the value left
     * over from the previously bound row is used in the available-quantity comparison.
     */
    int remQty, holdQty;

    public DialogItemAdapter(Context context, JSONArray jsonArray, String strType) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.strType = strType;
        // Starts as the same array instance, so until a filter runs, flags put on shown rows land
        // in jsonArray too.
        this.jsonArrayFilter = jsonArray;
        mEvonixUtil = new EvonixUtil(context);

    }

    public class MyListItemView extends RecyclerView.ViewHolder {

        private CheckBox ckItems;
        public ImageView ivAdd, ivMinus;
        public TextView txtTotalQuantity, txtAvailableQuantity, txtQuantity;
        private LinearLayout llMainLayout, llItems;

        public MyListItemView(View view) {
            super(view);

            try {
                ckItems = view.findViewById(R.id.ckItems);
                ivAdd = view.findViewById(R.id.ivAdd);
                ivMinus = view.findViewById(R.id.ivMinus);
                txtTotalQuantity = view.findViewById(R.id.txtTotalQuantity);
                txtAvailableQuantity = view.findViewById(R.id.txtAvailableQuantity);
                txtQuantity = view.findViewById(R.id.txtQuantity);
                llMainLayout = view.findViewById(R.id.llMainLayout);
                llItems = view.findViewById(R.id.llItems);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the shown list and redraws it, then signals BookingPartTwoActivity through its
     * static handler with what=0. Any exception from that call, such as a NullPointerException
     * when the handler is not set, is printed, and the swap still stands.
     */
    public void swapItems(JSONArray list) {

        jsonArrayFilter = list;
        notifyDataSetChanged();

        try {
            BookingPartTwoActivity.handler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog_checkbox, parent, false);
        return new MyListItemView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            // Any exception from binding, including a JSONException for a missing key, is printed
            // and leaves the row partly bound.
            setNewsView((MyListItemView) holder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows.
        if (jsonArrayFilter != null && jsonArrayFilter.length() > 0) {
            return jsonArrayFilter.length();
        } else {
            return 0;
        }
    }

    @SuppressLint("SetTextI18n")
    private void setNewsView(MyListItemView myHolder, final int position) {

        // Both buttons start disabled on every bind, and only the editable branch below turns them
        // back on.
        myHolder.ivAdd.setEnabled(false);
        myHolder.ivMinus.setEnabled(false);

        myHolder.llMainLayout.setBackgroundColor(context.getResources().getColor(R.color.white_1000));

        try {

            // A missing flag is stored as false on the item itself, so the getBoolean calls below
            // cannot throw for it.
            if (!jsonArrayFilter.getJSONObject(position).has("isChecked")) {
                jsonArrayFilter.getJSONObject(position).put("isChecked", false);
            }

            if (!jsonArrayFilter.getJSONObject(position).getBoolean("isChecked")) {
                myHolder.ckItems.setChecked(false);
            } else {
                myHolder.ckItems.setSelected(true);
            }

            myHolder.ckItems.setTag(position);

            // "Time" rows hide the quantity block and both buttons, leaving only the checkbox and
            // name.
            if (strType.equals("Time")) {
                myHolder.llItems.setVisibility(View.GONE);
                myHolder.ivAdd.setVisibility(View.GONE);
                myHolder.ivMinus.setVisibility(View.GONE);

            } else {

                myHolder.llMainLayout.setBackgroundColor(context.getResources().getColor(R.color.white_1000));

                // totalQty, remQty, holdQty and default are read as strings, and a missing key
                // throws JSONException, which stops the bind at the outer catch.
                myHolder.txtTotalQuantity.setText(jsonArrayFilter.getJSONObject(position).getString("totalQty"));

                try {
                    remQty = Integer.parseInt(jsonArrayFilter.getJSONObject(position).getString("remQty"));
                    holdQty = Integer.parseInt(jsonArrayFilter.getJSONObject(position).getString("holdQty"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                //for txtAvailableQuantity
                if (remQty < holdQty) {
                    // The smaller of the two is shown as available. For example, remQty 5 with
                    // holdQty 3 shows 3, and remQty 2 with holdQty 4 shows 2; a tie shows the
                    // holdQty string.
                    myHolder.txtAvailableQuantity.setText(jsonArrayFilter.getJSONObject(position).getString("remQty"));
                } else {
                    myHolder.txtAvailableQuantity.setText(jsonArrayFilter.getJSONObject(position).getString("holdQty"));
                }

                //editable only when remQty and holdQty are not 0 and the item is not a default one
                if (!jsonArrayFilter.getJSONObject(position).getString("remQty").equals("0") && !jsonArrayFilter.getJSONObject(position).getString("holdQty").equals("0") && !jsonArrayFilter.getJSONObject(position).getString("default").equals("1")) {

                    // For editable rows the checkbox is set from the stored flag here and again
                    // after the branch.
                    myHolder.ivAdd.setEnabled(true);
                    myHolder.ivMinus.setEnabled(true);
                    myHolder.ckItems.setEnabled(true);
                    myHolder.llMainLayout.setClickable(true);

                    myHolder.ckItems.setChecked(jsonArrayFilter.getJSONObject(position).getBoolean("isChecked"));

                    myHolder.llMainLayout.setBackgroundColor(context.getResources().getColor(R.color.white_1000));
                    myHolder.ivAdd.setColorFilter(context.getResources().getColor(R.color.green_600));
                    myHolder.ivMinus.setColorFilter(context.getResources().getColor(R.color.red_600));

                    myHolder.ivAdd.setImageResource(R.drawable.add);
                    myHolder.ivMinus.setImageResource(R.drawable.remove);

                    // Each bind attaches fresh listeners that capture this position and this
                    // holder.
                    myHolder.ivAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Reads qty from the item at click time, so the stored value, not
                                // the label, is the count. It only increments while the shown
                                // available quantity is larger: with available 3, qty 2 becomes 3,
                                // and a further tap keeps 3 and passes the warning text to TCS.
                                int qty = Integer.parseInt(jsonArrayFilter.getJSONObject(position).getString("qty"));

                                if (Integer.parseInt(myHolder.txtAvailableQuantity.getText().toString()) > qty) {
                                    qty++;
                                    jsonArrayFilter.getJSONObject(position).put("qty", "" + qty);
                                } else {
                                    mEvonixUtil.TCS("Quantity should not be greater than Available quantity");
                                }

                                myHolder.txtQuantity.setText("" + qty);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    });

                    myHolder.ivMinus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {

                                // Never drops below 1: qty 3 becomes 2, and qty 1 or 0 becomes 1.
                                // The result is stored back as a string.
                                int qty = Integer.parseInt(jsonArrayFilter.getJSONObject(position).getString("qty"));

                                if (qty > 1) {
                                    qty--;
                                } else {
                                    qty = 1;
                                }
                                jsonArrayFilter.getJSONObject(position).put("qty", "" + qty);
                                myHolder.txtQuantity.setText("" + qty);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Rows with remQty or holdQty "0", or with default "1", are greyed out, and
                    // their checkbox and row stop taking clicks.
                    myHolder.llMainLayout.setClickable(false);
                    myHolder.ckItems.setClickable(false);

                    myHolder.ivAdd.setEnabled(false);
                    myHolder.ivMinus.setEnabled(false);

                    myHolder.llMainLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_300));
                    myHolder.ivAdd.setColorFilter(context.getResources().getColor(R.color.grey_300));
                    myHolder.ivMinus.setColorFilter(context.getResources().getColor(R.color.grey_300));
                }

                // This fallback is set after the listeners are attached. The listeners read qty
                // only when tapped, so they see this default.
                if (!jsonArrayFilter.getJSONObject(position).has("qty")) {
                    jsonArrayFilter.getJSONObject(position).put("qty", "1");
                }

                // A zero available quantity shows 0, while the stored qty stays as it is, for
                // example still "1".
                if (myHolder.txtAvailableQuantity.getText().toString().equals("0")) {
                    myHolder.txtQuantity.setText("0");
                } else {
                    myHolder.txtQuantity.setText(jsonArrayFilter.getJSONObject(position).getString("qty"));
                }

            }


            // Applied for every row type after the branches, so "Time" rows also get the stored
            // state on the checkbox.
            myHolder.ckItems.setChecked(jsonArrayFilter.getJSONObject(position).getBoolean("isChecked"));
            myHolder.ckItems.setText(jsonArrayFilter.getJSONObject(position).getString("name"));
            myHolder.ckItems.setTag(position);


            // Ticking or clearing the box stores the new state in the item's "isChecked" and
            // re-enables both buttons. It then sets the box to the stored value, which matches the
            // new state.
            myHolder.ckItems.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isNewState) {

                    try {
                        jsonArrayFilter.getJSONObject(position).put("isChecked", isNewState);

                        // Reads the index from the tag set during binding, which is the same value
                        // as the captured position.
                        int position = (int) myHolder.ckItems.getTag();

                        myHolder.ivAdd.setEnabled(true);
                        myHolder.ivMinus.setEnabled(true);

                        if (myHolder.ckItems.isChecked()) {

                            myHolder.ckItems.setChecked(jsonArrayFilter.getJSONObject(position).getBoolean("isChecked"));

                        } else {
                            myHolder.ckItems.setChecked(jsonArrayFilter.getJSONObject(position).getBoolean("isChecked"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


            // Every view in the row is tagged with its index.
            myHolder.llMainLayout.setTag(position);
            myHolder.ivAdd.setTag(position);
            myHolder.ivMinus.setTag(position);
            myHolder.ckItems.setTag(position);
            myHolder.txtTotalQuantity.setTag(position);
            myHolder.txtAvailableQuantity.setTag(position);
            myHolder.txtQuantity.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so RecyclerView reuses a holder only for the
        // same position, and the listeners and colours set on it belong to that row.
        return position;
    }

    public JSONArray getData() {

        // Returns the shown list, which after a filter holds only the matching items.
        return jsonArrayFilter;
    }

    /**
     * Returns the whole array the adapter was built with, whatever the current filter shows.
     */
    public JSONArray getAllData() {
        return jsonArray;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test on each item's "name", and an
                // empty query restores the full array.
                String charString = charSequence.toString();
                // Filtering runs off the main thread, so the result is built in a local array and
                // only publishResults changes the list the adapter shows.
                JSONArray filtered;
                if (charString.isEmpty()) {
                    filtered = jsonArray;
                } else {

                    JSONArray filteredList = new JSONArray();
                    // If an item lacks "name", the exception stops the loop, and the items matched
                    // so far become the result.
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (jsonArray.getJSONObject(i).getString("name").toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.put(jsonArray.getJSONObject(i));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread and hands the result to swapItems, which redraws the
                // list and signals the booking screen.
                jsonArrayFilter = (JSONArray) filterResults.values;
                swapItems(jsonArrayFilter);
            }
        };
    }
}
