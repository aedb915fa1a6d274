/*
 * Shows a JSONArray of notification objects in a RecyclerView, one row per element, with each
 * element's "title" and "detail" strings. The array is held by reference. swapItems replaces it
 * and rebinds every row, getItemCount reads its length, and onBindViewHolder reads the element at
 * the bound position. Each row inflates item_notification and gets fonts and a white background. A
 * failing bind is printed and leaves that row partly filled.
 */
package in.ac.zenlara.ematrix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.ac.zenlara.ematrix.R;
import in.ac.zenlara.ematrix.util.EvonixUtil;
import in.ac.zenlara.ematrix.util.FontHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private EvonixUtil evonixUtil;
    private Context context;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private JSONArray jsonArray;


    public NotificationAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
        evonixUtil = new EvonixUtil(context);

    }


    /**
     * No diffing is done, so notifyDataSetChanged makes every visible row bind again from the new
     * array.
     */
    public void swapItems(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        // Every view type gets the same NewsView holder, so the cast in onBindViewHolder always
        // holds.
        return new NewsView(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            setNewsView((NewsView) holder, position);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setNewsView(NewsView newsView, final int position) {
        try {
            FontHelper.applyFont(context, newsView.llItemRoot, "fonts/OpenSans.ttf");

            // A missing "title" or "detail" key throws JSONException and jumps to the catch below.
            // For example, with no "detail", the title is set but the background and title font
            // are not.
            newsView.txtTitle.setText(jsonArray.getJSONObject(position).getString("title"));
            newsView.txtDetail.setText(jsonArray.getJSONObject(position).getString("detail"));

            newsView.llItemRoot.setBackgroundColor(context.getResources().getColor(android.R.color.white));
            newsView.llItemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // The title typeface is set after the row-wide font call, so this setting is the one
            // left on txtTitle. A missing asset throws a RuntimeException, which the catch in
            // onBindViewHolder handles.
            Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_bold.ttf");
            newsView.txtTitle.setTypeface(custom_font);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty array both give 0.
        if (jsonArray != null && jsonArray.length() > 0) {
            return jsonArray.length();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so RecyclerView's pool only hands a holder back
        // to the position it was made for.
        return position;
    }


    class NewsView extends RecyclerView.ViewHolder {

        public ImageView imgMain, profile_image;
        public LinearLayout llItemRoot;
        public TextView txtDate, txtCircle, txtTitle, txtCategory, txtDetail;


        public NewsView(View v) {
            super(v);
            try {
                // findViewById returns null for any id absent from the inflated layout, leaving
                // that field null.
                llItemRoot = v.findViewById(R.id.llItemRoot);
                txtDate = v.findViewById(R.id.txtDate);
                txtCircle = v.findViewById(R.id.txtCircle);
                txtTitle = v.findViewById(R.id.txtTitle);
                txtCategory = v.findViewById(R.id.txtCategory);
                txtDetail = v.findViewById(R.id.txtDetail);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
