/*
 * Builds the splash screen, fills its user id and password fields and taps sign-in; ProfileTest
 * reuses the signInForm and signIn helpers. The tests check that a correct sign-in stores the
 * student's profile, timetable and attendance, starts the dashboard and finishes the splash. A
 * refused sign-in must show the refusal and store no login. Empty fields must be reported one at a
 * time.
 */
package in.ac.zenlara.ematrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import in.ac.zenlara.ematrix.activity.dashboard.DashboardActivity;
import in.ac.zenlara.ematrix.util.EvonixUtil;

/** Signing in from the splash screen's form. */
public class SignInTest extends AppTest {

    /**
     * settle() runs after setup because the form shows only once the splash's progress is full, as
     * StartTest checks.
     */
    static SplashActivity signInForm() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        return splash;
    }

    /**
     * The password goes into the field with id edtOtp.
     */
    static void signIn(SplashActivity splash, String userId, String password) {
        ((EditText) splash.findViewById(R.id.edtUserId)).setText(userId);
        ((EditText) splash.findViewById(R.id.edtOtp)).setText(password);
        click(splash.findViewById(R.id.txtBtnSignIn));
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensTheDashboard() {
        SplashActivity splash = signInForm();
        signIn(splash, "asha@zenlara.ac.in", "asha123");

        EvonixUtil util = new EvonixUtil(splash);
        assertEquals("Asha Rao", util.getSPString(R.string.evonix_util_full_name, ""));
        assertEquals("asha@zenlara.ac.in", util.getSPString(R.string.evonix_util_email, ""));
        assertEquals("PRN1001", util.getSPString(R.string.evonix_util_prn_no, ""));
        assertEquals("B.Sc. Photography 2026", util.getSPString(R.string.evonix_util_batch_name, ""));
        // time_list and attendance use literal keys rather than string resources. Both are
        // compared as stored strings, and the timetable only by containing one slot name.
        assertTrue(util.getSPString("time_list", "").contains("09:00 - 10:00"));
        assertEquals("83", util.getSPString("attendance", ""));
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStaysSignedOut() {
        SplashActivity splash = signInForm();
        // Signs in with a PRN as the user id and a wrong password. A null nextStarted() means no
        // activity was started.
        signIn(splash, "PRN1001", "guess");

        assertEquals("Invalid user id or password", toast());
        // With a default of false, an absent flag also passes; what matters is that true was not
        // stored.
        assertFalse(new EvonixUtil(splash).getSPBoolean(R.string.evonix_util_is_login, false));
        assertNull(nextStarted());
    }

    @Test
    public void emptyFieldsAreNamedInOrder() {
        SplashActivity splash = signInForm();
        EditText userId = splash.findViewById(R.id.edtUserId);
        EditText password = splash.findViewById(R.id.edtOtp);

        // Both fields are empty on this click, yet only the user name is reported.
        click(splash.findViewById(R.id.txtBtnSignIn));
        assertEquals("Please enter User name.", toast());
        assertEquals("User Name is empty", String.valueOf(userId.getError()));

        // The padding shows that values are trimmed: a padded user name passes, and a password of
        // spaces only counts as empty.
        userId.setText("  asha@zenlara.ac.in ");
        password.setText("   ");
        click(splash.findViewById(R.id.txtBtnSignIn));
        assertEquals("Please enter Password.", toast());
        assertEquals("Password is empty", String.valueOf(password.getError()));
    }
}
