/*
 * Robolectric tests fill in the first booking form, press Next, and check either the toast it
 * shows or the intent it starts. form, select and stepOne are package-static so other tests can
 * reach step two without refilling the form. The course and faculty lists depend on the stored
 * session, so storeSession() must run before any of them. Spinner position 0 is treated as the
 * unselected entry, so picking a real choice means selecting position 1 or later.
 */
package in.ac.zenlara.ematrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import in.ac.zenlara.ematrix.activity.booking.BookingPartTwoActivity;
import in.ac.zenlara.ematrix.activity.booking.BookingRequestActivity;

/** Step one of a booking request. */
public class BookingRequestTest extends AppTest {

    /**
     * Builds the activity through its full lifecycle, then calls settle(), because callers such as
     * the first test read the server-filled course spinner straight away.
     */
    static BookingRequestActivity form() {
        BookingRequestActivity form = Robolectric.buildActivity(BookingRequestActivity.class).setup().get();
        settle();
        return form;
    }

    /**
     * A selection can change what the form holds next (choosing a course fills the faculty list,
     * as the first test shows), so settle() runs after every selection.
     */
    static void select(BookingRequestActivity form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        settle();
    }

    /** Fills step one for "Night Portraits", a course assignment of Studio Lighting, and presses Next. */
    static Intent stepOne(String location) {
        // No session is stored here, so the caller must have done that. The result is whatever
        // nextStarted() reports after Next, which the validation test shows can be null.
        BookingRequestActivity form = form();
        ((EditText) form.findViewById(R.id.edtAssignmentTitle)).setText("Night Portraits");
        select(form, R.id.spPurpose, 1);
        select(form, R.id.spCourse, 1);
        select(form, R.id.spFaculty, 1);
        // Any value other than "Indoor", including null, clicks the outdoor option; equals is
        // called on the literal, so a null argument does not throw.
        click(form.findViewById("Indoor".equals(location) ? R.id.indoor : R.id.outdoor));
        click(form.findViewById(R.id.txtBtnNext));
        return nextStarted();
    }

    /**
     * Covers the whole group path: the server-filled course list, the PRN row shown for the group
     * purpose, refusal of a duplicate PRN, the faculty list filled by the chosen course, and the
     * request JSON handed to step two.
     */
    @Test
    public void subjectsAndFacultiesComeFromTheServerAndAGroupRequestGoesToStepTwo() throws JSONException {
        storeSession();
        BookingRequestActivity form = form();
        Spinner course = form.findViewById(R.id.spCourse);
        // Three entries means position 0 plus the two subjects from the server, which puts
        // "Digital Imaging" at position 2.
        assertEquals(3, course.getCount());
        assertEquals("Digital Imaging", course.getItemAtPosition(2));

        ((EditText) form.findViewById(R.id.edtAssignmentTitle)).setText("Street Fashion");
        // Position 2 of the purpose spinner is the group purpose: it makes the PRN row visible,
        // and the request later reads "Group Course Assignment".
        select(form, R.id.spPurpose, 2);
        assertEquals(View.VISIBLE, form.findViewById(R.id.llPRN).getVisibility());
        EditText prn = form.findViewById(R.id.edtPRN);
        // The second "PRN1002" is a duplicate and is refused with a toast, so three presses leave
        // two rows: PRN1002 at index 0 and PRN1003 at index 1.
        for (String number : new String[] {"PRN1002", "PRN1002", "PRN1003"}) {
            prn.setText(number);
            click(form.findViewById(R.id.fab));
        }
        assertEquals("PRN is already added", toast());
        assertEquals(2, ((RecyclerView) form.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // The faculty count is only checked after a course is chosen, because that choice is what
        // fills the list.
        select(form, R.id.spCourse, 1);
        Spinner faculty = form.findViewById(R.id.spFaculty);
        assertEquals(3, faculty.getCount());
        assertEquals("Prof. Anil Kumar", faculty.getItemAtPosition(2));
        select(form, R.id.spFaculty, 2);
        click(form.findViewById(R.id.indoor));
        click(form.findViewById(R.id.txtBtnNext));

        Intent next = nextStarted();
        assertEquals(BookingPartTwoActivity.class.getName(), next.getComponent().getClassName());
        JSONObject request = new JSONObject(next.getStringExtra("data"));
        assertEquals("Street Fashion", request.getString("assignmentTitle"));
        assertEquals("Group Course Assignment", request.getString("purpose"));
        // The request carries server ids, not display names: course position 1 becomes subjectId
        // 11 and faculty position 2 becomes facultyId 102. batchId 21 comes from the stored
        // session, as the batch-22 test shows, and not from any field on the form.
        assertEquals("11", request.getString("subjectId"));
        assertEquals("102", request.getString("facultyId"));
        assertEquals("21", request.getString("batchId"));
        assertEquals("Indoor", request.getString("location"));
        // The group is a JSON array encoded inside a string, so it is parsed a second time. Index
        // 1 holds PRN1003 because the duplicate was dropped.
        assertEquals("PRN1003", new JSONArray(request.getString("group")).getJSONObject(1).getString("prnNo"));
        // Step one finishes itself once it starts step two.
        assertTrue(form.isFinishing());
    }

    /**
     * Each press of Next follows filling one more field, and the toast names the next empty one in
     * the order title, purpose, course, faculty, location. Location is never picked, so no
     * activity starts.
     */
    @Test
    public void nextNamesTheFirstMissingFieldInScreenOrder() {
        storeSession();
        BookingRequestActivity form = form();
        View next = form.findViewById(R.id.txtBtnNext);

        click(next);
        assertEquals("Please enter Assignment Title.", toast());
        ((EditText) form.findViewById(R.id.edtAssignmentTitle)).setText("Night Portraits");
        click(next);
        assertEquals("Please select Purpose", toast());
        select(form, R.id.spPurpose, 1);
        click(next);
        assertEquals("Please select Course", toast());
        select(form, R.id.spCourse, 1);
        click(next);
        assertEquals("Please select Faculty", toast());
        select(form, R.id.spFaculty, 1);
        click(next);
        assertEquals("Please select Location", toast());
        assertEquals(null, nextStarted());
    }

    /**
     * Batch 22 has no subjects on the test server. Next must still stop at the course even though
     * title, purpose and location are set and no faculty is chosen.
     */
    @Test
    public void aCourseListThatFailedToLoadStopsNextAtTheCourse() {
        storeSession().setSPString(R.string.evonix_util_batch_id, "22");
        BookingRequestActivity form = form();
        // The count is zero, not one, so the spinner holds no entry at all when no subjects come
        // back.
        assertEquals("no subjects for this batch", 0, ((Spinner) form.findViewById(R.id.spCourse)).getCount());

        ((EditText) form.findViewById(R.id.edtAssignmentTitle)).setText("Night Portraits");
        select(form, R.id.spPurpose, 1);
        click(form.findViewById(R.id.indoor));
        click(form.findViewById(R.id.txtBtnNext));
        assertEquals("Please select Course", toast());
        assertEquals(null, nextStarted());
    }
}
