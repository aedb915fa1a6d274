/*
 * A RecyclerView adapter that shows one row per element of a JSONArray, with the subject name and
 * an attendance percentage. The percentage is red below 75 and teal otherwise. Tapping a row opens
 * an AlertDialog filled with more fields of the same element. swapItems replaces the whole array
 * and removeItem drops one entry, each notifying the view. deleteRequestItem posts a delete
 * request through Retrofit behind a non-cancelable progress dialog, keeping the call and dialog in
 * shared fields.
 */
package in.ac.zenlara.ematrix.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import in.ac.zenlara.ematrix.R;
import in.ac.zenlara.ematrix.network.Constant;
import in.ac.zenlara.ematrix.network.RetrofitAPI;
import in.ac.zenlara.ematrix.util.EvonixUtil;
import in.ac.zenlara.ematrix.util.FontHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

public class AttendanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ProgressDialog mProgressDialog;
    private Context mContext;
    private Call<JsonElement> mCall;
    private JSONArray jsonArray;
    private JSONArray jsonArrayGroup;
    private EvonixUtil mEvonixUtil;

    /**
     * This context is used for resources, the inflater, the dialogs and EvonixUtil; the array is
     * kept by reference.
     */
    public AttendanceAdapter(Context context, JSONArray jArray) {
        mContext = context;
        jsonArray = jArray;
        mEvonixUtil = new EvonixUtil(mContext);
    }

    /**
     * Swaps in the new array by reference and redraws every row.
     */
    public void swapItems(JSONArray jArray) {
        this.jsonArray = jArray;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance, parent, false);
        // Every row uses item_attendance and a NewsView, whatever the view type.
        return new NewsView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The cast holds because onCreateViewHolder only creates NewsView. Any exception while
            // binding is printed, leaving that row as it was.
            setNewsView((NewsView) holder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }


    @Override
    public int getItemCount() {
        // A null array and an empty one both report zero rows.
        if (jsonArray != null && jsonArray.length() > 0)
            return jsonArray.length();
        else
            return 0;
    }

    private void setNewsView(final NewsView holder, final int position) {
        try {
            // The percentage arrives as a string; "82" parses to 82, while "82.5" throws
            // NumberFormatException, which reaches the catch in onBindViewHolder.
            final int percentage = Integer.parseInt(jsonArray.getJSONObject(position).getString("percentage"));
            // Exactly 75 counts as teal: 74 shows "74%" on red_800, 75 shows "75%" on teal_600.
            if(percentage < 75){
                holder.txtAttendance.setText(""+percentage+"%");
                holder.txtAttendance.setBackgroundColor(mContext.getResources().getColor(R.color.red_800));
            } else {
                holder.txtAttendance.setText(""+percentage+"%");
                holder.txtAttendance.setBackgroundColor(mContext.getResources().getColor(R.color.teal_600));

            }
            holder.txtSubjectName.setText(jsonArray.getJSONObject(position).getString("subject_name"));

            // The listener is set again on every bind and captures this bind's position and
            // percentage.
            holder.llItemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    // Inflated with no parent because the AlertDialog builder attaches it through
                    // setView.
                    View dailogView = inflater.inflate(R.layout.dailog_view_attendance, null);

                    final TextView subjectText = dailogView.findViewById(R.id.txtSubjectName);

                    final LinearLayout llTitle = dailogView.findViewById(R.id.llTitle);

                    final TextView txtOk = dailogView.findViewById(R.id.txtOk);

                    try {
                        // The dialog title is red_600 whatever the percentage.
                        llTitle.setBackgroundColor(mContext.getResources().getColor(R.color.red_600));
                        subjectText.setText(""+jsonArray.getJSONObject(position).getString("subject_name"));
                        TextView txtPercentage = dailogView.findViewById(R.id.txtPercentage);
                        // Unlike the row, the dialog shows the bare number without a "%" sign.
                        txtPercentage.setText(""+percentage);

                        TextView txtTotalHours = dailogView.findViewById(R.id.txtTotalHours);
                        txtTotalHours.setText(""+jsonArray.getJSONObject(position).getString("total_hours"));

                        TextView txtTotalHoursConducted = dailogView.findViewById(R.id.txtTotalHoursConducted);
                        txtTotalHoursConducted.setText(""+jsonArray.getJSONObject(position).getString("total_hours_conducted"));

                        TextView txtHoursAttended = dailogView.findViewById(R.id.txtHoursAttended);
                        txtHoursAttended.setText(""+jsonArray.getJSONObject(position).getString("hours_attend"));

                        TextView txtHoursAbsent = dailogView.findViewById(R.id.txtHoursAbsent);
                        txtHoursAbsent.setText(""+jsonArray.getJSONObject(position).getString("hours_absent"));

                        TextView txtAbsentOn = dailogView.findViewById(R.id.txtAbsentOn);
                        txtAbsentOn.setText(""+jsonArray.getJSONObject(position).getString("abscent_on"));

                        TextView txtMedical = dailogView.findViewById(R.id.txtMedical);
                        txtMedical.setText(""+jsonArray.getJSONObject(position).getString("medical"));

                        TextView txtOnShoot = dailogView.findViewById(R.id.txtOnShoot);
                        txtOnShoot.setText(""+jsonArray.getJSONObject(position).getString("on_shoot"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // Add the buttons
                    builder.setView(dailogView)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // User clicked OK button

                                    dialog.dismiss();

                                }
                            });


                    // Create the AlertDialog
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });




            // The font is applied to the whole row on every bind.
            FontHelper.applyFont(mContext, holder.llItemRoot, "fonts/roboto_bold.ttf");


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids shift when items before a row are removed.
        return position;
    }

    public void removeItem(int position) {
        // Removes from the shared array first, then notifyItemRemoved animates only that row;
        // later rows move up one position.
        jsonArray.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * Sends Constant.ANDROID and requestId to deleteRequest; the progress dialog stays up until a
     * callback closes it.
     */
    private void deleteRequestItem(String requestId) {

        mProgressDialog = ProgressDialog.show(mContext, "Loading...", "Please wait we are processing", true);
        mProgressDialog.setCancelable(false);



        try {
            OkHttpClient okClient = new OkHttpClient.Builder()
                    .readTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                    .connectTimeout(Constant.TIME_OUT_20, TimeUnit.SECONDS)
                    .build();
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            // The one converter factory uses the lenient Gson.
            mCall = Constant.getRetrofitInstanceNew()
                    .baseUrl(Constant.getBasePath())
                    .client(okClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build().create(RetrofitAPI.class).deleteRequest(Constant.ANDROID,
                            requestId);
            mCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    try {
                        // A null body on a non-2xx reply throws here and ends in the catch, which
                        // shows errorToast(true).
                        mEvonixUtil.LE(response.body().toString());
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // Same status handling as the profile screen: a missing "status" shows
                        // please_try_again, 200 shows its message through TCL, and 515 or 520 show
                        // theirs through TES.
                        if (!(response.isSuccessful() && jsonObject.has("status"))) {
                            mEvonixUtil.TES(mContext.getString(R.string.please_try_again));
                        } else if (jsonObject.getInt("status") == 200) {
                            // success
                            mEvonixUtil.TCL(jsonObject.getString("message"));

                        } else if (jsonObject.getInt("status") == 515) {
                            mEvonixUtil.TES(jsonObject.getString("message"));

                        } else if (jsonObject.getInt("status") == 520) {
                            mEvonixUtil.TES(jsonObject.getString("message"));

                        }
                    } catch (Exception e) {
                        mEvonixUtil.LE(e.getMessage());
                        e.printStackTrace();
                        mEvonixUtil.errorToast(true);
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // Any exception from these steps is caught and printed, so the callback never
                    // throws.
                    try {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        call.isCanceled();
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
     * Returns "" when there is no context instead of calling getString.
     */
    private String getMyString(int id) {
        return mContext != null ? mContext.getString(id) : "";
    }

    /**
     * Looks up the row's root, percentage and subject views once per inflated row so that binding
     * reuses them.
     */
    class NewsView extends RecyclerView.ViewHolder {
        public LinearLayout llItemRoot;
        public ImageView ivDelete;
        public LinearLayout llSrFaculty;
        public LinearLayout llInventory;
        public TextView txtAttendance;
        public TextView txtSubjectName;

        public NewsView(View v) {
            super(v);


            try {
                llItemRoot = v.findViewById(R.id.llItemRoot);
                txtAttendance = v.findViewById(R.id.txtAttendance);
                txtSubjectName = v.findViewById(R.id.txtSubjectName);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
