/*
 * Robolectric tests of My Booking List. It shows ten requests from the test server with status
 * badges, a tapped row opens the details screen with that request's data, and delete asks first
 * before removing the request from the list and the server. list, row and badge find the recycler
 * view inside whichever fragment the dashboard shows and locate rows by their title text.
 */
package in.ac.zenlara.ematrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import in.ac.zenlara.ematrix.activity.booking.BookingDetailsActivity;
import in.ac.zenlara.ematrix.activity.dashboard.DashboardActivity;

/** The list of the student's booking requests. */
public class MyBookingTest extends AppTest {

    static RecyclerView list(DashboardActivity dashboard) {
        // The recycler view is searched inside the shown fragment's view, so a fragment whose view
        // is null makes this throw NullPointerException.
        return DashboardTest.shown(dashboard).getView().findViewById(R.id.recyclerView);
    }

    /** The row showing the request of that title. */
    static RecyclerView.ViewHolder row(DashboardActivity dashboard, String title) {
        RecyclerView list = list(dashboard);
        // Only attached child views are searched, so a request scrolled off screen is reported
        // missing even though the adapter holds it.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (title.equals(text(holder.itemView, R.id.txtTitle))) {
                return holder;
            }
        }
        // AssertionError makes a missing row fail the test like any other assertion.
        throw new AssertionError("no row " + title);
    }

    static String badge(DashboardActivity dashboard, String title) {
        return text(row(dashboard, title).itemView, R.id.txtStatus);
    }

    @Test
    public void listsEveryRequestWithItsStatusAndOpensItsDetails() throws JSONException {
        storeSession();
        DashboardActivity dashboard = DashboardTest.dashboard();
        DashboardTest.openDrawerItem(dashboard, 2);

        assertEquals(10, list(dashboard).getAdapter().getItemCount());
        assertEquals("Approved", badge(dashboard, "Portrait Lighting Study"));
        assertEquals("Rejected", badge(dashboard, "Product Shoot Practice"));
        assertEquals("Pending", badge(dashboard, "Group Fashion Editorial"));
        assertEquals("Pending", badge(dashboard, "Heritage Walk"));
        assertEquals("Rejected", badge(dashboard, "Night Street Series"));

        // The tap goes to the row's root layout. The details intent carries the request, its two
        // booking entries and its group as three separate JSON strings.
        click(row(dashboard, "Group Fashion Editorial").itemView.findViewById(R.id.llItemRoot));
        Intent details = nextStarted();
        assertEquals(BookingDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("503", new JSONObject(details.getStringExtra("data")).getString("requestId"));
        assertEquals(2, new JSONArray(details.getStringExtra("bookingDetails")).length());
        assertEquals("PRN1002", new JSONArray(details.getStringExtra("groupData")).getJSONObject(0).getString("prnNo"));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRequestHereAndAtTheServer() {
        storeSession();
        DashboardActivity dashboard = DashboardTest.dashboard();
        DashboardTest.openDrawerItem(dashboard, 2);

        // Nothing is removed until the confirm dialog's positive button is pressed.
        click(row(dashboard, "Macro Textures").itemView.findViewById(R.id.ivDelete));
        assertEquals("Confirm Delete", title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        assertEquals("Booking deleted successfully", toast());
        assertEquals(9, list(dashboard).getAdapter().getItemCount());
        // Going home and back rebuilds the list, so a count of 9 there shows the server also lost
        // the request, not just the adapter.
        DashboardTest.openDrawerItem(dashboard, 0);
        DashboardTest.openDrawerItem(dashboard, 2);
        assertEquals(9, list(dashboard).getAdapter().getItemCount());
        // Only the rows currently laid out are checked for the deleted title.
        for (int i = 0; i < list(dashboard).getChildCount(); i++) {
            TextView title = list(dashboard).getChildAt(i).findViewById(R.id.txtTitle);
            assertTrue(!"Macro Textures".equals(title.getText().toString()));
        }
    }
}
