/*
 * Robolectric tests of the attendance screen reached from the dashboard drawer. One test walks
 * through the range dialog's checks, the list of subjects with its colour for low attendance, the
 * detail dialog and the toolbar's calendar action. The other test destroys the screen while the
 * list is still loading and checks that no progress dialog is left showing. Both tests rely on
 * AppTest's settle() to let server calls finish and main-looper work run.
 */
package in.ac.zenlara.ematrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import in.ac.zenlara.ematrix.activity.dashboard.AttendanceFragment;
import in.ac.zenlara.ematrix.activity.dashboard.DashboardActivity;

/** Attendance over a date range. */
public class AttendanceTest extends AppTest {

    /** Taps a date field and picks that day in the date picker. */
    static void pick(EditText field, int day, int month, int year) {
        // Tapping the field opens a DatePickerDialog, which dialog() returns as the newest dialog
        // showing.
        click(field);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePicker months are zero-based, so the ordinary month number is lowered by one.
        picker.updateDate(year, month - 1, day);
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }


    @Test
    public void rangeDialogChecksTheDatesThenListsEachSubjectAndTheAggregate() {
        storeSession();
        DashboardActivity dashboard = DashboardTest.dashboard();
        // Drawer item 1 opens the From/To range dialog rather than a screen.
        DashboardTest.openDrawerItem(dashboard, 1);
        Dialog range = dialog();
        EditText from = range.findViewById(R.id.edtFromDate);
        EditText to = range.findViewById(R.id.edtToDate);

        // OK with both fields empty is refused with a message.
        click(range.findViewById(R.id.txtOk));
        assertEquals("Please enter From Date", toast());

        // A To date one day before the From date is rejected with a message, and the To field is
        // cleared.
        pick(from, 1, 11, 2026);
        pick(to, 31, 10, 2026);
        assertEquals("To Date can not before From Date", toast());
        assertEquals("", to.getText().toString());

        // Only once both dates are valid does OK open AttendanceFragment with the aggregate shown.
        pick(to, 30, 11, 2026);
        click(range.findViewById(R.id.txtOk));
        assertTrue(DashboardTest.shown(dashboard) instanceof AttendanceFragment);
        assertEquals("Attendance", DashboardTest.title(dashboard));
        assertEquals("Aggregate attendance is 80 %", text(dashboard, R.id.txtAggregate));

        RecyclerView list = dashboard.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder lighting = list.findViewHolderForAdapterPosition(0);
        assertEquals("Studio Lighting", text(lighting.itemView, R.id.txtSubjectName));
        // The first subject, at 50%, gets the red_800 background, while the second, at 100%, gets
        // a different colour.
        assertEquals("50%", text(lighting.itemView, R.id.txtAttendance));
        int red = dashboard.getResources().getColor(R.color.red_800);
        assertEquals(red, ((ColorDrawable) lighting.itemView.findViewById(R.id.txtAttendance).getBackground()).getColor());
        RecyclerView.ViewHolder imaging = list.findViewHolderForAdapterPosition(1);
        assertEquals("100%", text(imaging.itemView, R.id.txtAttendance));
        assertTrue(red != ((ColorDrawable) imaging.itemView.findViewById(R.id.txtAttendance).getBackground()).getColor());

        // Tapping a row opens its detail dialog: 2 hours absent out of 4 held matches the row's
        // 50%.
        click(lighting.itemView.findViewById(R.id.llItemRoot));
        Dialog detail = dialog();
        assertEquals("4", ((TextView) detail.findViewById(R.id.txtTotalHoursConducted)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.txtHoursAbsent)).getText().toString());
        assertEquals("02-11-2026", ((TextView) detail.findViewById(R.id.txtAbsentOn)).getText().toString());
        detail.dismiss();

        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_calendar).isVisible());
        // The calendar action reopens the range dialog, which is recognised by its From field.
        shadowOf(dashboard).clickMenuItem(R.id.action_calendar);
        settle();
        assertTrue(dialog().findViewById(R.id.edtFromDate) != null);
    }

    @Test
    public void leavingWhileTheListLoadsLeavesNoDialogBehind() {
        storeSession();
        // The controller is kept so that the activity can be taken through pause, stop and
        // destroy.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        settle();
        DashboardActivity dashboard = controller.get();
        DashboardTest.openDrawerItem(dashboard, 1);
        Dialog range = dialog();
        pick(range.findViewById(R.id.edtFromDate), 1, 11, 2026);
        pick(range.findViewById(R.id.edtToDate), 30, 11, 2026);
        // The click is not settled, so the list request is still in flight when the screen is
        // destroyed.
        range.findViewById(R.id.txtOk).performClick();
        // Commits the fragment change so that the fragment has started its download before
        // destroy.
        dashboard.getSupportFragmentManager().executePendingTransactions();

        controller.pause().stop().destroy();
        assertNull("the download's progress dialog closes with the screen", dialog());
        // Runs what is still pending from the abandoned download after the check.
        settle();
    }
}
