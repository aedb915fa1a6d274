/*
 * Tests the details screen for two requests from the server: an indoor group request and an
 * outdoor request. details() taps a home tile to open the list of one status, taps the request's
 * row there, then builds BookingDetailsActivity from the intent that tap started. The screen's
 * list holds the request itself as a header row, followed by one row per booked item.
 */
package in.ac.zenlara.ematrix;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.ac.zenlara.ematrix.activity.booking.BookingDetailsActivity;
import in.ac.zenlara.ematrix.activity.dashboard.DashboardActivity;

/** A booking request's details, opened from the list of its status. */
public class BookingDetailsTest extends AppTest {

    /** Opens the request of that title from the list behind a home tile. */
    private static BookingDetailsActivity details(int tile, String title) {
        DashboardActivity dashboard = DashboardTest.dashboard();
        // Each home tile opens the booking list of one status; this file uses llPendingCount and
        // llTotalCount.
        click(dashboard.findViewById(tile));
        click(MyBookingTest.row(dashboard, title).itemView.findViewById(R.id.llItemRoot));
        // Robolectric records started activities without launching them, so the test builds this
        // one from the recorded intent.
        BookingDetailsActivity details = Robolectric.buildActivity(BookingDetailsActivity.class, nextStarted()).setup().get();
        // Lets the details request finish and the rows bind before anything is read.
        settle();
        return details;
    }

    private static RecyclerView rows(BookingDetailsActivity details) {
        return details.findViewById(R.id.recyclerView);
    }

    private static View header(BookingDetailsActivity details) {
        // Position 0 is the header holding the request's own fields.
        return rows(details).findViewHolderForAdapterPosition(0).itemView;
    }


    @Test
    public void indoorGroupRequestShowsStudiosItemsAndMembersOnTap() {
        storeSession();
        BookingDetailsActivity details = details(R.id.llPendingCount, "Group Fashion Editorial");
        View header = header(details);

        assertEquals("05-11-2026", text(header, R.id.txtBookingDateFrom));
        // Several time slots are joined with ", " in one field.
        assertEquals("12:00 - 13:00, 14:00 - 15:00", text(header, R.id.txtBookingTime));
        // A studio field lists the sections booked in that studio, joined with ", ", or shows "-"
        // when there are none.
        assertEquals("1, 2", text(header, R.id.txtStudioSectionFour));
        assertEquals("-", text(header, R.id.txtStudioSectionOne));
        assertEquals("1", text(header, R.id.txtDarkRoom));
        assertEquals(View.GONE, header.findViewById(R.id.llFacultyComment).getVisibility());
        // One header row plus two item rows.
        assertEquals(3, rows(details).getAdapter().getItemCount());
        assertEquals("Nikon D850", text(rows(details).findViewHolderForAdapterPosition(1).itemView, R.id.txtProductName));
        assertEquals("Softbox 90cm", text(rows(details).findViewHolderForAdapterPosition(2).itemView, R.id.txtProductName));

        // Tapping the group-assignment label makes the member list visible.
        click(header.findViewById(R.id.txtGroupAssignment));
        RecyclerView members = header.findViewById(R.id.recyclerViewGroup);
        assertEquals(View.VISIBLE, members.getVisibility());
        // Member rows bind only after this settle.
        settle();
        assertEquals("Student Name : Rohan Mehta , PRN : PRN1002", text(members.getChildAt(0), R.id.txtPRN));
        // A member unknown to the server shows "-" as the name, next to its PRN.
        assertEquals("Student Name : - , PRN : PRN9999", text(members.getChildAt(1), R.id.txtPRN));
    }

    @Test
    public void outdoorRequestShowsPlaceTimesAndComments() {
        storeSession();
        View header = header(details(R.id.llTotalCount, "Heritage Walk"));

        // An outdoor request hides the studio block and shows the place with a date range and a
        // time range.
        assertEquals(View.GONE, header.findViewById(R.id.llStudioData).getVisibility());
        assertEquals("Old Town Market, Zenlara", text(header, R.id.txtOutdoorPlace));
        assertEquals("18-11-2026", text(header, R.id.txtBookingDateFrom));
        assertEquals("19-11-2026", text(header, R.id.txtBookingDateTo));
        assertEquals("07:00", text(header, R.id.txtBookingTime));
        assertEquals("11:00", text(header, R.id.txtBookingToTime));
        assertEquals("Carry your ID card", text(header, R.id.txtFacultyComment));
        // This request has a faculty comment but no inventory comment, so only the faculty comment
        // is shown.
        assertEquals(View.GONE, header.findViewById(R.id.llInventoryComment).getVisibility());
    }
}
