/*
 * Robolectric tests for the dashboard's drawer, back navigation, push-token upload and logout.
 * HomeTest and MyBookingTest reuse the static helpers: build the activity after storeSession(),
 * tap a drawer row by position, then read the fragment in R.id.container and the toolbar title.
 * Back from another screen returns to HomeFragment, and back on HomeFragment asks the user to
 * exit.
 */
package in.ac.zenlara.ematrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import in.ac.zenlara.ematrix.activity.dashboard.DashboardActivity;
import in.ac.zenlara.ematrix.activity.dashboard.HomeFragment;
import in.ac.zenlara.ematrix.activity.dashboard.MyBookingFragment;
import in.ac.zenlara.ematrix.activity.dashboard.ProfileFragment;
import in.ac.zenlara.ematrix.util.EvonixUtil;

/** The dashboard, and logout from its drawer. */
public class DashboardTest extends AppTest {

    static DashboardActivity dashboard() {
        // Callers must store a session first; settle() runs after setup so the home screen's
        // server data is in place before any assertion.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        settle();
        return dashboard;
    }

    /** Taps a drawer entry: 0 Home, 1 Attendance, 2 My Booking list, 3 Profile, 4 Logout. */
    static void openDrawerItem(DashboardActivity dashboard, int position) {
        ExpandableListView navList = dashboard.findViewById(R.id.navList);
        // The row is looked up by child position, so the drawer list must already be laid out; the
        // position also serves as the id passed to performItemClick.
        navList.performItemClick(navList.getChildAt(position), position, position);
        settle();
    }

    static Fragment shown(DashboardActivity dashboard) {
        // Returns the fragment currently in the container, or null if none has been added.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String title(DashboardActivity dashboard) {
        // String.valueOf turns a null title into "null" instead of throwing, so a missing title
        // fails the comparison rather than crashing.
        return String.valueOf(((Toolbar) dashboard.findViewById(R.id.toolbar)).getTitle());
    }

    /**
     * Back from a secondary screen must land on HomeFragment titled "Home", not on whichever
     * screen was shown before.
     */
    private static void back(DashboardActivity dashboard) {
        dashboard.onBackPressed();
        settle();
        assertTrue(shown(dashboard) instanceof HomeFragment);
        assertEquals("Home", title(dashboard));
    }

    @Test
    public void drawerShowsTheStudentAndSwitchesScreensAndBackReturnsHomeThenAsksToExit() {
        storeSession();
        DashboardActivity dashboard = dashboard();
        assertEquals("Asha Rao", text(dashboard, R.id.txtLeftDrawerName));
        assertEquals("asha@zenlara.ac.in", text(dashboard, R.id.txtLeftDrawerEmail));
        assertTrue(shown(dashboard) instanceof HomeFragment);

        openDrawerItem(dashboard, 2);
        assertTrue(shown(dashboard) instanceof MyBookingFragment);
        assertEquals("My Booking List", title(dashboard));
        openDrawerItem(dashboard, 3);
        assertTrue(shown(dashboard) instanceof ProfileFragment);
        assertEquals("Profile", title(dashboard));

        // Back from Profile goes straight home rather than to My Booking List. Reopening Profile
        // then checks that an entry shown before can be opened again.
        back(dashboard);
        openDrawerItem(dashboard, 3);
        assertTrue("the same entry opens again", shown(dashboard) instanceof ProfileFragment);
        back(dashboard);
        // The approved-count tile on the home screen also opens My Booking List.
        click(dashboard.findViewById(R.id.llApprovedCount));
        assertTrue(shown(dashboard) instanceof MyBookingFragment);
        back(dashboard);

        // On HomeFragment, back shows an "Exit" dialog instead of leaving, and confirming it
        // finishes the activity.
        dashboard.onBackPressed();
        assertEquals("Exit", title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void storedPushTokenIsSentToTheServer() {
        storeSession();
        // The token is stored before the dashboard is built, so it is sent during start-up. The
        // singleton list expects exactly one token at the server.
        EvonixUtil.setSPString("token", "push-token-1");
        dashboard();

        assertEquals(Collections.singletonList("push-token-1"), server.fcmTokens());
    }

    @Test
    public void logoutFromTheDrawerClearsTheSessionAndShowsTheSplash() {
        EvonixUtil util = storeSession();
        DashboardActivity dashboard = dashboard();

        openDrawerItem(dashboard, 4);
        assertEquals("Do you really want to Logout?", title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        // The defaults given are the opposite of the expected values, so each check passes only if
        // logout wrote false and an empty id.
        assertFalse(util.getSPBoolean(R.string.evonix_util_is_login, true));
        assertEquals("", util.getSPString(R.string.evonix_util_id, "none"));
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
    }
}
