/*
 * Robolectric tests of the summary screen reached after booking a studio in step two. Each test
 * starts from a stored session and a time list fetched from the test server. summary() books a
 * studio, lets the main looper's clock run one minute, presses Next, and builds the summary from
 * the intent step two started, so the summary's countdown continues the hold already running. One
 * test confirms the booking and checks that the dashboard updates and the countdown stops. The
 * other lets the hold run out and checks that the server frees the studio.
 */
package in.ac.zenlara.ematrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;

import in.ac.zenlara.ematrix.activity.booking.BookingPartTwoActivity;
import in.ac.zenlara.ematrix.activity.booking.BookingSummaryActivity;
import in.ac.zenlara.ematrix.activity.dashboard.DashboardActivity;
import in.ac.zenlara.ematrix.util.EvonixUtil;
import ru.dimorinny.floatingtextbutton.FloatingTextButton;

/** The booking summary, reached through steps one and two. */
public class BookingSummaryTest extends AppTest {

    @Before
    public void signedIn() throws IOException, JSONException {
        storeSession();
        // The time list for user 1 is stored under "time_list" before any screen is built, so
        // screens that read that preference find it.
        EvonixUtil.setSPString("time_list", post("getTimeList", "userId", "1").getJSONArray("data").toString());
    }

    /** Books studio 1 section 1, lets a minute pass and opens the summary. */
    private static BookingSummaryActivity summary() {
        BookingPartTwoActivity booking = BookingPartTwoTest.studioBooked();
        // One minute passes on step two, so the summary's countdown can be checked against a hold
        // that has already been running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        click(booking.findViewById(R.id.txtBtnNext));
        // The summary gets its data only from the intent step two started, so it shows the request
        // that step two passed on.
        BookingSummaryActivity summary = Robolectric.buildActivity(BookingSummaryActivity.class, nextStarted()).setup().get();
        settle();
        return summary;
    }


    @Test
    public void showsTheRequestAndConfirmingSendsItForApproval() {
        BookingSummaryActivity summary = summary();
        assertEquals("Night Portraits", text(summary, R.id.txtTitle));
        assertEquals("Dr. Kiran Shah", text(summary, R.id.txtFacultyName));
        assertEquals("Indoor", text(summary, R.id.txtLocation));
        assertEquals("Course Assignment", text(summary, R.id.txtPurpose));
        assertEquals("Studio Lighting", text(summary, R.id.txtSubject));
        assertEquals("B.Sc. Photography 2026", text(summary, R.id.txtBatch));
        // The expected date comes from BookingPartTwoTest's own helpers, so both screens are
        // compared using the same day and format.
        assertEquals(BookingPartTwoTest.text(BookingPartTwoTest.day(3)), text(summary, R.id.txtDuration));
        assertEquals("09:00 - 10:00, 10:00 - 11:00", text(summary, R.id.txtTime));
        assertEquals("1", text(summary, R.id.txtStudioSectionOne));
        // Only section one was booked, so section two shows a dash.
        assertEquals("-", text(summary, R.id.txtStudioSectionTwo));
        assertEquals("No Items Added", text(summary, R.id.txtItemsHeader));
        // The title reads "mm : ss". For example, "05 : 58" gives 5*60+58 = 358 seconds, which
        // falls inside the accepted range of 356 to 360 and shows the timer kept counting through
        // the minute spent on step two.
        String[] left = countdown(summary).trim().split(" : ");
        int seconds = Integer.parseInt(left[0]) * 60 + Integer.parseInt(left[1]);
        assertTrue("continues from the six minutes left", seconds > 355 && seconds <= 360);

        click(summary.findViewById(R.id.txtBtnNext));
        assertEquals("Your booking has been submitted successfully", toast());
        Intent home = nextStarted();
        // The flag is tested with a bitmask because other flags may be set alongside it.
        assertTrue("closes the booking screens above the dashboard", (home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, home).setup().get();
        settle();
        // The pending tile reads 4 after submitting, one more than the 3 that HomeTest sees before
        // any booking.
        assertEquals("4", text(dashboard, R.id.txtPendingCount));

        // After confirmation, six idle minutes leave the countdown text unchanged, which proves
        // the timer stopped.
        String confirmedAt = countdown(summary);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals("no expiry once confirmed", confirmedAt, countdown(summary));
    }

    private static String countdown(BookingSummaryActivity summary) {
        return ((FloatingTextButton) summary.findViewById(R.id.actionButtonSummaryCount)).getTitle();
    }

    /**
     * Six more minutes, on top of the one spent in step two, run the hold out. Accepting the
     * expiry dialog opens the dashboard, and a new availability query for that day, times 1 and 2,
     * indoor, returns no entries for studio 1.
     */
    @Test
    public void runningOutOfTimeReleasesTheHoldAndGoesToTheDashboard() throws IOException, JSONException {
        BookingSummaryActivity summary = summary();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals("Sorry, Session has expired..!", title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, post("getAvailableItemList", "userId", "2", "fromDate", BookingPartTwoTest.text(BookingPartTwoTest.day(3)),
                "toDate", "", "time", "1,2", "search", "", "type", "Indoor").getJSONArray("data").getJSONObject(0)
                .getJSONArray("studio_1").length());
    }
}
