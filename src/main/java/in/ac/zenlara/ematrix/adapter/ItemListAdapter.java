/*
 * Shows a JSON array as rows, each with a title from "name" and an image that Picasso loads from
 * "url". swapItems replaces the array and redraws every row.
 */
package in.ac.zenlara.ematrix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.ac.zenlara.ematrix.R;

import org.json.JSONArray;

public class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private JSONArray jsonArray;
    private int count = 0;

    class MyListItemView extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public LinearLayout llItemRoot;
        public TextView txtTitle, txtCount, txtDetail;

        public MyListItemView(View view) {
            super(view);

            try {
                imageView = view.findViewById(R.id.imageView);
                llItemRoot = view.findViewById(R.id.llItemRoot);
                txtTitle = view.findViewById(R.id.txtTitle);
                txtCount = view.findViewById(R.id.txtCount);
                txtDetail = view.findViewById(R.id.txtDetail);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ItemListAdapter(Context context, JSONArray list) {
        this.context = context;
        this.jsonArray = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list, parent, false);
        return new MyListItemView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            // The cast holds because onCreateViewHolder only creates MyListItemView, and any
            // binding exception is printed.
            setNewsView((MyListItemView) holder, position);
        } catch (Exception e) {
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

    @SuppressLint("SetTextI18n")
    private void setNewsView(MyListItemView myHolder, final int position) {
        try {

            myHolder.llItemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // The title is set before the image load, so a missing "url" still leaves the title
            // shown. A missing "name" stops the row before any image is requested.
            myHolder.txtTitle.setText(jsonArray.getJSONObject(position).getString("name"));

            // Picasso loads the image asynchronously and fills imageView when it arrives.
            Picasso.get().load(jsonArray.getJSONObject(position).getString("url")).into(myHolder.imageView);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void swapItems(JSONArray list) {
        // Replaces the list and redraws it; a null list shows as empty.
        jsonArray = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The position doubles as the view type, so each row keeps its own holder.
        return position;
    }
}
