/*
 * Robolectric tests of the home screen. The four status tiles show counts from the test server,
 * each tile and its badge open My Booking List for that status, and the add-booking button is
 * allowed or refused by the stored attendance figure.
 */
package in.ac.zenlara.ematrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import in.ac.zenlara.ematrix.activity.booking.BookingRequestActivity;
import in.ac.zenlara.ematrix.activity.dashboard.DashboardActivity;
import in.ac.zenlara.ematrix.activity.dashboard.MyBookingFragment;
import in.ac.zenlara.ematrix.util.EvonixUtil;

/** The home screen. */
public class HomeTest extends AppTest {


    @Test
    public void tilesCountEachStatusAndOpenItsList() {
        storeSession();
        DashboardActivity dashboard = DashboardTest.dashboard();
        // The server's counts are 1, 2, 3 and 4 for approved, rejected, pending and total. The
        // loop below expects each tile's list to hold exactly that many rows.
        assertEquals("1", text(dashboard, R.id.txtAcceptedCount));
        assertEquals("2", text(dashboard, R.id.txtRejectedCount));
        assertEquals("3", text(dashboard, R.id.txtPendingCount));
        assertEquals("4", text(dashboard, R.id.txtTotalCount));

        SliderLayout slider = dashboard.findViewById(R.id.sliderLayout);
        Set<String> banners = new HashSet<>();
        // Slide order is not asserted, so the three descriptions are collected into a set while
        // stepping through positions 0 to 2.
        for (int i = 0; i < 3; i++) {
            slider.setCurrentPosition(i, false);
            banners.add(slider.getCurrentSlider().getDescription());
        }
        assertEquals(new HashSet<>(Arrays.asList("Northgate Visual Arts Academy", "Student's Photography",
                "Student's Photography 1")), banners);

        // Each pair is a clickable view and its status number. For example, badge_layout3 maps to
        // 3, so it expects titles[2], "Pending Request", and a list of 3 rows.
        int[][] tiles = {{R.id.llApprovedCount, 1}, {R.id.badge_layout1, 1}, {R.id.llRejectedCount, 2},
            {R.id.badge_layout2, 2}, {R.id.llPendingCount, 3}, {R.id.badge_layout3, 3}, {R.id.llTotalCount, 4},
            {R.id.badge_layout4, 4}};
        String[] titles = {"Approved Request", "Rejected Request", "Pending Request", "My Booking List"};
        for (int[] tile : tiles) {
            // A fresh dashboard is built for each tile, so every click starts from the home
            // screen.
            dashboard = DashboardTest.dashboard();
            click(dashboard.findViewById(tile[0]));
            assertEquals(MyBookingFragment.class, DashboardTest.shown(dashboard).getClass());
            assertEquals(titles[tile[1] - 1], DashboardTest.title(dashboard));
            assertEquals(tile[1], MyBookingTest.list(dashboard).getAdapter().getItemCount());
        }
    }

    @Test
    public void addBookingNeedsSeventyFivePercentAttendance() {
        storeSession();
        EvonixUtil.setSPString("attendance", "74");
        DashboardActivity dashboard = DashboardTest.dashboard();
        click(dashboard.findViewById(R.id.txtBtnAddBookings));
        assertEquals("Enable to proceed", title(dialog()));
        assertNull(nextStarted());

        EvonixUtil.setSPString("attendance", "75");
        click(dashboard.findViewById(R.id.txtBtnAddBookings));
        assertEquals(BookingRequestActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
