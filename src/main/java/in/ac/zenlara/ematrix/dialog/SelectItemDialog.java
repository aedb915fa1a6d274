/*
 * Builds an AlertDialog from the select_item_dialog layout and requires the hosting activity to
 * implement OnAddFriendListener. onCreateDialog inflates the view, captures the activity as the
 * callback and then calls initViews, all before the dialog is created. initViews finds
 * recyclerView and txtBtnAdd and parses the "time_list" JSON text from shared preferences into
 * parallel name and id lists.
 */
package in.ac.zenlara.ematrix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import in.ac.zenlara.ematrix.R;
import in.ac.zenlara.ematrix.adapter.DialogItemAdapter;
import in.ac.zenlara.ematrix.util.EvonixUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectItemDialog extends DialogFragment {


    public static final String ARG_ITEM_ID = "SelectItemDialog";
    private AlertDialog alertDialog;
    private Context mContext;
    private EvonixUtil mEvonixUtil;
    private String strCategory = "", strProduct = "", strQty = "";
    private ProgressBar progressBar;
    private TextView txtBtnAdd;
    private DialogItemAdapter adapter;
    private RecyclerView recyclerView;
    private OnAddFriendListener callback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        View v = getActivity().getLayoutInflater().inflate(R.layout.select_item_dialog, null, false);
        mContext = getContext();

        try {
            // The activity, not a parent fragment, is cast. Any failure here is rethrown as a
            // ClassCastException with a fixed message, so the dialog cannot open without the
            // listener.
            callback = (SelectItemDialog.OnAddFriendListener) getActivity();

        } catch (Exception e) {
            throw new ClassCastException("Calling Fragment must implement OnAddFriendListener");
        }

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(v);
        // Runs before builder.create(), so the views are looked up on the inflated layout before
        // the dialog exists.
        initViews(v);


        alertDialog = builder.create();
        return alertDialog;

    }

    private void initViews(View v) {
        Context context = getContext();
        mEvonixUtil = new EvonixUtil(context);


        recyclerView = v.findViewById(R.id.recyclerView);
        txtBtnAdd = v.findViewById(R.id.txtBtnAdd);


        JSONArray jsonArray = new JSONArray();
        ArrayList<String> groupListNames = new ArrayList<>();
        try {

            // If the stored text is not a JSON array, a JSONException goes to the catch below and
            // both lists stay empty.
            jsonArray = new JSONArray(mEvonixUtil.getSPString("time_list", ""));

            ArrayList<String> listName = new ArrayList<>();
            ArrayList<String> listId = new ArrayList<>();

            // Lists are filled only for two or more entries. A one-entry array yields empty lists.
            if (jsonArray.length() > 1) {

                // The placeholder shifts names by one against ids. With 3 entries, listName has 4
                // items and listId has 3, so the name at index i+1 pairs with the id at index i.
                listName.add(0, "Select Time");

                for (int i = 0; i < jsonArray.length(); i++) {
                    listName.add(jsonArray.getJSONObject(i).getString("name"));
                    listId.add(jsonArray.getJSONObject(i).getString("id"));
                }
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * onCreateDialog casts getActivity() to this type, so every host activity must implement it.
     */
    public interface OnAddFriendListener {
        void onAddFriendSubmit(JSONArray jsonArray);
    }

    public interface EditDialogListener {
        void updateResult(JSONArray jsonArray);
    }

}
