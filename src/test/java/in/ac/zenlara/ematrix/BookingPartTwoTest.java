/*
 * Robolectric tests of step two of a booking request. The server is used both through the app and
 * directly through post() as a second student, whose view of held studios and items is checked
 * with seenByOther() and changed with holdForOther(). Shared helpers build step two from
 * BookingRequestTest's step-one intent, pick dates relative to today, tick time slots, confirm the
 * countdown and book a studio section. The tests cover the hold-release service, studio holds and
 * conflicts, leaving and expiry, a recreated screen, choosing and swiping away items, an outdoor
 * submission, and a failed load after the server stops.
 */
package in.ac.zenlara.ematrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import in.ac.zenlara.ematrix.activity.booking.BookingPartTwoActivity;
import in.ac.zenlara.ematrix.activity.booking.BookingSummaryActivity;
import in.ac.zenlara.ematrix.util.EvonixUtil;
import in.ac.zenlara.ematrix.util.MyService;
import ru.dimorinny.floatingtextbutton.FloatingTextButton;

/** Step two of a booking request, indoor with studios and items, and outdoor. */
public class BookingPartTwoTest extends AppTest {

    /** A day as many days ahead. */
    static Calendar day(int daysAhead) {
        // Dates relative to today always respect the pickers' no-past-date limit; three days ahead
        // is the booking day throughout.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        return day;
    }

    static String text(Calendar day) {
        // Uses the same dd-MM-yyyy form that the app's date picker writes, so these strings can be
        // compared with field text and with server data.
        return String.format(Locale.US, "%02d-%02d-%04d", day.get(Calendar.DAY_OF_MONTH),
                day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR));
    }

    /** The session and the time list cached as sign-in leaves them. */
    @Before
    public void signedIn() throws IOException, JSONException {
        // The time list is cached under "time_list" before step two is built, so the slot dialog
        // has its slots without a real sign-in.
        storeSession();
        EvonixUtil.setSPString("time_list", post("getTimeList", "userId", "1").getJSONArray("data").toString());
    }

    static BookingPartTwoActivity stepTwo(String location) {
        BookingPartTwoActivity booking = Robolectric.buildActivity(BookingPartTwoActivity.class,
                BookingRequestTest.stepOne(location)).setup().get();
        settle();
        return booking;
    }

    static void pickDate(BookingPartTwoActivity booking, int field, Calendar day) {
        click(booking.findViewById(field));
        DatePickerDialog picker = (DatePickerDialog) dialog();
        Calendar first = Calendar.getInstance();
        // The picker's lower bound must fall on today, showing that past dates are blocked.
        first.setTimeInMillis(picker.getDatePicker().getMinDate());
        assertEquals("no past date", text(day(0)), text(first));
        // Calendar's month is already zero-based, so it goes to updateDate unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    static View row(Dialog dialog, int position) {
        // findViewHolderForAdapterPosition gives null for rows that are not laid out; AppTest's
        // tall screen keeps every row laid out.
        return ((RecyclerView) dialog.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the booking day, checks the first two time slots and starts the countdown. */
    static void chooseSlots(BookingPartTwoActivity booking) {
        pickDate(booking, R.id.edtFromDate, day(3));
        click(booking.findViewById(R.id.edtTime));
        Dialog slots = dialog();
        // Row 5 must be the 15:00 - 16:00 slot, so the slots are listed hourly in order.
        assertEquals("15:00 - 16:00", text(row(slots, 5), R.id.ckItems));
        // Ticking rows 0 and 1 picks the first two slots, later shown as "09:00 - 10:00, 10:00 -
        // 11:00" and sent as timeId "1,2".
        click(row(slots, 0).findViewById(R.id.ckItems));
        click(row(slots, 1).findViewById(R.id.ckItems));
        // Adding the slots asks to start the countdown, and the positive button starts it.
        click(slots.findViewById(R.id.txtBtnAdd));
        assertEquals("Countdown start...", title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /** An indoor step two with studio 1 section 1 booked for the first two slots, three days ahead. */
    static BookingPartTwoActivity studioBooked() {
        BookingPartTwoActivity booking = stepTwo("Indoor");
        chooseSlots(booking);
        click(booking.findViewById(R.id.llSelectStudio));
        // ckSOneOne is section 1 of studio 1.
        click(booking.findViewById(R.id.ckSOneOne));
        click(booking.findViewById(R.id.txtBtnBookStudio));
        return booking;
    }

    static String countdown(BookingPartTwoActivity booking) {
        // The remaining time is read from the floating button's title, as minutes:seconds.
        return ((FloatingTextButton) booking.findViewById(R.id.actionButtonBookingCount)).getTitle();
    }

    /** The second student holds a studio section on the booking day, in the second slot. */
    private void holdForOther(String studio, String section) throws IOException, JSONException {
        // User 2 submits an indoor booking of one studio section in slot 2 on the booking day, so
        // that section is held for any request that overlaps slot 2.
        post("submitBooking", "userId", "2", "title", "Other", "purpose", "Course Assignment", "subjectId", "11",
                "batchId", "21", "facultyId", "101", "locationType", "Indoor", "time", "2", "fromDate", text(day(3)),
                "toDate", "", "studio", "[{\"categoryName\":\"" + studio + "\",\"type\":\"Studio\",\"categoryId\":\""
                        + section + "\"}]", "items", "[]", "grpAssignment", "[]", "request_id", "");
    }

    /** What the second student sees as taken or free on the booking day and slots. */
    private JSONObject seenByOther() throws IOException, JSONException {
        // Asks as user 2 about slots 1 and 2 on the booking day; the first data element maps each
        // category, such as "studio_1" or "camera", to its entries.
        return post("getAvailableItemList", "userId", "2", "fromDate", text(day(3)), "toDate", "", "time", "1,2",
                "search", "", "type", "Indoor").getJSONArray("data").getJSONObject(0);
    }

    private static JSONObject item(JSONObject available, String category, String name) throws JSONException {
        JSONArray items = available.getJSONArray(category);
        for (int i = 0; i < items.length(); i++) {
            if (name.equals(items.getJSONObject(i).getString("name"))) {
                return items.getJSONObject(i);
            }
        }
        // Fails the test, naming the item that was not found.
        throw new AssertionError(name);
    }

    @Test
    public void indoorRequestHoldsTheChosenStudioAndOpensTheSummary() throws IOException, JSONException {
        // Section 3 of studio 2 is held by the other student before step two opens.
        holdForOther("studio_2", "3");
        BookingPartTwoActivity booking = stepTwo("Indoor");
        // Opening step two starts MyService; Robolectric only records the intent, so the test runs
        // the service itself.
        Intent service = shadowOf(booking.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        MyService releaser = Robolectric.buildService(MyService.class, service).create().startCommand(0, 1).get();
        settle();
        assertTrue("asks the server, then stops", shadowOf(releaser).isStoppedBySelf());

        chooseSlots(booking);
        assertEquals("09:00 - 10:00, 10:00 - 11:00", ((EditText) booking.findViewById(R.id.edtTime)).getText().toString());
        // Example: 65 seconds after the start the countdown reads 5:55, so it began at 7:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("5:55", countdown(booking));

        click(booking.findViewById(R.id.llSelectStudio));
        // The box for section 3 of studio 2 is disabled because the other student holds it.
        assertFalse("held by another request", booking.findViewById(R.id.ckSTwoThree).isEnabled());
        click(booking.findViewById(R.id.ckSOneOne));
        click(booking.findViewById(R.id.txtBtnBookStudio));
        assertEquals("Your booking for Studio has been submitted successfully", toast());
        // After booking, the other student sees section "1" of studio 1 as held.
        assertEquals("1", seenByOther().getJSONArray("studio_1").getJSONObject(0).getString("category"));

        click(booking.findViewById(R.id.txtBtnNext));
        Intent summary = nextStarted();
        assertEquals(BookingSummaryActivity.class.getName(), summary.getComponent().getClassName());
        // The time left is passed on in milliseconds: 355000 ms is the 5:55 shown.
        assertEquals("355000", summary.getStringExtra("timerCount"));
        assertEquals("[1]", summary.getStringExtra("studioOne"));
        assertEquals("1,2", new JSONObject(summary.getStringExtra("bookingTwo")).getString("timeId"));
    }

    @Test
    public void sectionTakenMeanwhileIsRefusedWithTheServersMessage() throws IOException, JSONException {
        BookingPartTwoActivity booking = stepTwo("Indoor");
        chooseSlots(booking);
        click(booking.findViewById(R.id.llSelectStudio));
        click(booking.findViewById(R.id.ckSOneOne));
        // The other student takes section 1 of studio 1 after it was ticked here but before it is
        // booked.
        holdForOther("studio_1", "1");
        click(booking.findViewById(R.id.txtBtnBookStudio));
        // The server's refusal text is shown unchanged, and nothing is booked.
        assertEquals("Studio 1 section 1 is no longer free for those dates and time slots", toast());

        click(booking.findViewById(R.id.txtBtnNext));
        // Next is refused while no studio is booked, so no summary activity starts.
        assertTrue(toast().startsWith("You have not book any Studio yet."));
        assertEquals(null, nextStarted());
    }

    @Test
    public void leavingOrRunningOutOfTimeReleasesTheHold() throws IOException, JSONException {
        BookingPartTwoActivity booking = studioBooked();
        // Back asks for confirmation; leaving releases the hold, so the other student sees studio
        // 1 free again.
        booking.onBackPressed();
        assertEquals("Warning..", title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(booking.isFinishing());
        assertEquals(0, seenByOther().getJSONArray("studio_1").length());

        booking = studioBooked();
        // A second booking holds the section again, this time for the expiry case.
        assertEquals(1, seenByOther().getJSONArray("studio_1").length());
        // Seven minutes of looper time runs out the 7:00 countdown; confirming the expiry dialog
        // finishes the screen and releases the hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(7));
        assertEquals("Sorry, Session has expired..!", title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(booking.isFinishing());
        assertEquals(0, seenByOther().getJSONArray("studio_1").length());
    }

    @Test
    public void aTurnedScreenBooksNoStudioBeforeANewTimerAndDropsTheOldCountdown() throws IOException, JSONException {
        ActivityController<BookingPartTwoActivity> controller = Robolectric.buildActivity(BookingPartTwoActivity.class,
                BookingRequestTest.stepOne("Indoor")).setup();
        settle();
        chooseSlots(controller.get());
        click(controller.get().findViewById(R.id.llSelectStudio));
        click(controller.get().findViewById(R.id.ckSOneOne));

        // recreate() replaces the activity with a new instance, as a rotation would; the new
        // screen has no timer running.
        BookingPartTwoActivity turned = controller.recreate().get();
        settle();
        // Booking the ticked section is refused until a new timer starts, and the server holds
        // nothing.
        click(turned.findViewById(R.id.txtBtnBookStudio));
        assertEquals("Kindly start your booking session by starting Timer", toast());
        assertEquals(0, seenByOther().getJSONArray("studio_1").length());

        // Runs past the old countdown's full length; the destroyed screen's timer must raise no
        // expiry dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(7));
        Dialog newest = dialog();
        assertTrue("no expiry of the closed screen's countdown",
                newest == null || !"Sorry, Session has expired..!".equals(title(newest)));
    }

    @Test
    public void itemsAreChosenWithinWhatIsFreeBookedAndSwipedAway() throws IOException, JSONException {
        BookingPartTwoActivity booking = studioBooked();
        click(booking.findViewById(R.id.llAddItems));
        click(booking.findViewById(R.id.edtCamera));
        Dialog cameras = dialog();
        // Three cameras are free on the booking day in the chosen slots.
        assertEquals(3, ((RecyclerView) cameras.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        ((SearchView) cameras.findViewById(R.id.searchView)).setQuery("nikon", false);
        // The query "nikon" narrows the list to one camera.
        settle();
        assertEquals(1, ((RecyclerView) cameras.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        View nikon = row(cameras, 0);
        assertEquals("2", text(nikon, R.id.txtAvailableQuantity));
        // Ticking sets the quantity to 1 and the first plus makes 2; the second plus would make 3,
        // above the 2 available, so it is refused and 2 stays.
        click(nikon.findViewById(R.id.ckItems));
        click(nikon.findViewById(R.id.ivAdd));
        click(nikon.findViewById(R.id.ivAdd));
        assertEquals("Quantity should not be greater than Available quantity", toast());
        assertEquals("2", text(nikon, R.id.txtQuantity));
        // Adding writes the chosen camera's name into the camera field.
        click(cameras.findViewById(R.id.txtBtnAdd));
        assertEquals("Nikon D850", ((EditText) booking.findViewById(R.id.edtCamera)).getText().toString());

        // Booking adds one row to the item list, and the other student's holdQty for this camera
        // drops from 2 to 0.
        click(booking.findViewById(R.id.txtBookCamera));
        RecyclerView items = booking.findViewById(R.id.recyclerView);
        assertEquals(1, items.getAdapter().getItemCount());
        assertEquals("0", item(seenByOther(), "camera", "Nikon D850").getString("holdQty"));

        // The up arrow asks the same warning as back; the negative button stays on the screen and
        // keeps the booked items.
        click(up(booking));
        assertEquals("Warning..", title(dialog()));
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("staying keeps the items", 1, items.getAdapter().getItemCount());
        // Booking the same camera again adds no second row.
        click(booking.findViewById(R.id.txtBookCamera));
        assertEquals(1, items.getAdapter().getItemCount());
        // Booking again also attached no second divider or swipe helper.
        assertEquals("one divider and one swipe helper", 2, items.getItemDecorationCount());

        click(booking.findViewById(R.id.edtLens));
        // Opening and then cancelling the lens list leaves the item list unchanged before the
        // swipe.
        click(dialog().findViewById(R.id.txtCancel));
        // Swiping the row away removes it, clears the camera field and brings the other student's
        // holdQty back to 2.
        swipeLeft(items, items.getChildAt(0));
        assertEquals(0, items.getAdapter().getItemCount());
        assertEquals("", ((EditText) booking.findViewById(R.id.edtCamera)).getText().toString());
        assertEquals("2", item(seenByOther(), "camera", "Nikon D850").getString("holdQty"));

        click(booking.findViewById(R.id.edtCamera));
        // The removed camera is also unticked when its list opens again.
        assertFalse("unchecked in the camera list", box(dialog(), "Nikon D850").isChecked());
        click(dialog().findViewById(R.id.txtCancel));

        // With the server stopped, loading the lens list fails: error_to_process is shown and the
        // field stays enabled for another try.
        server.stop();
        click(booking.findViewById(R.id.edtLens));
        assertEquals(booking.getString(R.string.error_to_process), toast());
        assertTrue("usable again after a failed load", booking.findViewById(R.id.edtLens).isEnabled());
    }

    private static View up(BookingPartTwoActivity booking) {
        Toolbar toolbar = booking.findViewById(R.id.toolbar);
        // Returns the first ImageButton child of the toolbar, which is the up arrow.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no up arrow");
    }

    private static CheckBox box(Dialog dialog, String name) {
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            CheckBox box = row(dialog, i).findViewById(R.id.ckItems);
            // Rows are matched by their checkbox text, which holds the item name.
            if (name.equals(box.getText().toString())) {
                return box;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Drags a row from its right edge to the left edge of the list, as a finger would. */
    private static void swipeLeft(RecyclerView list, View row) {
        // The finger lands five pixels inside the right edge, at the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 5;
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each a tenth of (width - 10), carry the finger from width - 5 to 5; for a
        // width of 480 each step is 47 pixels.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE,
                    x - step * (list.getWidth() - 10) / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, 5, y, 0));
        // Gives the swipe animation a second of looper time before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    @Test
    public void outdoorRequestIsSubmittedWithItsPlaceAndTimes() throws IOException, JSONException {
        BookingPartTwoActivity booking = stepTwo("Outdoor");
        // An outdoor request hides the studio part and takes a date range, start and end times,
        // and a place.
        assertEquals(View.GONE, booking.findViewById(R.id.llStudio).getVisibility());
        pickDate(booking, R.id.edtFromDate, day(3));
        pickDate(booking, R.id.edtToDate, day(4));
        pickTime(booking, R.id.edtTime, 9, 30);
        pickTime(booking, R.id.edtToTime, 17, 0);
        ((EditText) booking.findViewById(R.id.edtOutdoorStudioAddress)).setText("Lake Promenade");

        // Submitting the outdoor request also asks to start the countdown.
        click(booking.findViewById(R.id.txtBtnBookOutdoorReq));
        assertEquals("Countdown start...", title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        click(booking.findViewById(R.id.txtBtnNext));

        // The summary intent carries the new request's id, which is used to read the stored
        // request back as user 1.
        String requestId = nextStarted().getStringExtra("requestId");
        JSONObject held = post("bookingDetails", "userId", "1", "requestId", requestId).getJSONArray("data").getJSONObject(0);
        assertEquals("Outdoor", held.getString("type"));
        assertEquals("Lake Promenade", held.getString("place"));
        assertEquals(text(day(4)), held.getString("bookingTo"));
        assertEquals("09:30", held.getString("fromOutdoorTime"));
        assertEquals("17:00", held.getString("toOutdoorTime"));
    }

    private static void pickTime(BookingPartTwoActivity booking, int field, int hour, int minute) {
        click(booking.findViewById(field));
        TimePickerDialog picker = (TimePickerDialog) dialog();
        // updateTime takes the hour on the 24-hour clock, so 17 means five in the afternoon.
        picker.updateTime(hour, minute);
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }
}
