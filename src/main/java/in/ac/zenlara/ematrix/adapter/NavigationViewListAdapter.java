/*
 * Supplies an expandable menu from a JSONArray of group objects, each with "name", "icon_code" and
 * "parent". A "parent" of "0" means the group has no children; any other value is JSON array text
 * that getChildrenCount and getChild parse again on every call to reach the child objects. Group
 * rows draw icon_code in the fontawesome typeface and the name in OpenSans, and child rows show
 * each child's name and icon_code.
 */
package in.ac.zenlara.ematrix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import in.ac.zenlara.ematrix.R;
import in.ac.zenlara.ematrix.util.FontHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationViewListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private JSONArray jsonArray;
    private LayoutInflater mLayoutInflater;
    /**
     * Loaded once in the constructor and reused for every group icon.
     */
    private Typeface fontFamily;

    public NavigationViewListAdapter(Context context, JSONArray jsonArray) {
        this.mContext = context;
        this.jsonArray = jsonArray;
        this.fontFamily = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome.ttf");
        this.mLayoutInflater = (LayoutInflater) this.mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids are only positions, so they are reported as unstable.
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        // getChild returns null when the group's parent is "0" or its JSON cannot be read.
        JSONObject child = (JSONObject) getChild(groupPosition, childPosition);
        if (view == null) {
            // A recycled view is reused; a new one is inflated without a parent.
            view = this.mLayoutInflater.inflate(R.layout.list_item, null);
        }
        TextView nameView = view.findViewById(R.id.expandedListItem);
        TextView iconView = view.findViewById(R.id.expandedListItemImg);
        try {
            nameView.setText(child.getString("name"));
            iconView.setText(child.getString("icon_code"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        JSONObject group = (JSONObject) getGroup(groupPosition);
        if (view == null) {
            view = this.mLayoutInflater.inflate(R.layout.list_group, null);
        }
        TextView titleView = view.findViewById(R.id.listTitle);
        TextView iconView = view.findViewById(R.id.txtImg);
        FontHelper.applyFont(this.mContext, view.findViewById(R.id.llRootLayout), "fonts/OpenSans.ttf");
        // Set after applyFont so the icon's fontawesome face, in bold, is the last typeface
        // applied.
        iconView.setTypeface(this.fontFamily, Typeface.BOLD);
        try {
            iconView.setText(group.getString("icon_code"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            titleView.setText(group.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The group position is stored as the row's tag.
        view.setTag(Integer.valueOf(groupPosition));
        return view;
    }

    /**
     * Example: a parent of "[{...},{...}]" gives 2 and "0" gives 0. Text that is not a JSON array
     * throws, is printed and gives 0.
     */
    public int getChildrenCount(int groupPosition) {
        if (this.jsonArray != null && this.jsonArray.length() > 0) {
            try {
                String parent = this.jsonArray.getJSONObject(groupPosition).getString("parent");
                if (!parent.equals("0")) {
                    return new JSONArray(parent).length();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public Object getChild(int groupPosition, int childPosition) {
        if (this.jsonArray == null || this.jsonArray.length() <= 0) {
            return null;
        }
        try {
            String parent = this.jsonArray.getJSONObject(groupPosition).getString("parent");
            if (!parent.equals("0")) {
                // A childPosition past the end throws JSONException, which ends in null.
                return new JSONArray(parent).getJSONObject(childPosition);
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Object getGroup(int groupPosition) {
        if (this.jsonArray == null || this.jsonArray.length() <= 0) {
            return null;
        }
        try {
            return this.jsonArray.getJSONObject(groupPosition);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * A null array and an empty array both give no groups.
     */
    public int getGroupCount() {
        if (this.jsonArray == null || this.jsonArray.length() <= 0) {
            return 0;
        }
        try {
            return this.jsonArray.length();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
