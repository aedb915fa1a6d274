/*
 * Drives the dashboard's profile page under Robolectric and checks what it shows and does.
 * profile() stores a session, builds the dashboard and opens drawer item 3, and changePassword
 * fills and submits the dialog that the profile's change-password button opens. The tests check
 * the student details on show and the toast after each password attempt. They also check that the
 * new password works at the next sign-in, that destroying the screen mid-request leaves no dialog
 * or toast, and that logout clears the login flag and starts the splash.
 */
package in.ac.zenlara.ematrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import in.ac.zenlara.ematrix.activity.dashboard.DashboardActivity;
import in.ac.zenlara.ematrix.util.EvonixUtil;

/** The profile and its password change, and logout from the profile. */
public class ProfileTest extends AppTest {

    /**
     * storeSession() runs before the dashboard is built, so the dashboard starts signed in. The
     * tests treat drawer item 3 as the profile, since they read profile views right after opening
     * it.
     */
    private DashboardActivity profile() {
        storeSession();
        DashboardActivity dashboard = DashboardTest.dashboard();
        DashboardTest.openDrawerItem(dashboard, 3);
        return dashboard;
    }


    /**
     * The id txtBtnChangePassword names two views: the profile's button that opens the dialog, and
     * the dialog's own submit button. So the first click finds it on the activity and the last one
     * finds it on the dialog.
     */
    private static void changePassword(DashboardActivity dashboard, String old, String password, String confirm) {
        click(dashboard.findViewById(R.id.txtBtnChangePassword));
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.edtOldPassword)).setText(old);
        ((EditText) dialog.findViewById(R.id.edtNewPassword)).setText(password);
        ((EditText) dialog.findViewById(R.id.edtConfirmPassword)).setText(confirm);
        click(dialog.findViewById(R.id.txtBtnChangePassword));
    }

    @Test
    public void showsTheStudentAndChangesThePasswordUsedToSignIn() {
        DashboardActivity dashboard = profile();
        assertEquals("Asha Rao", text(dashboard, R.id.txtUserName));
        assertEquals("14-03-2005", text(dashboard, R.id.txtDateOfBirth));
        assertEquals("asha@zenlara.ac.in", text(dashboard, R.id.txtEmail));

        // asha123 is the password SignInTest signs in with. New and confirm are equal here, so
        // only the old-password check is exercised.
        changePassword(dashboard, "asha123", "newpass1", "newpass1");
        assertEquals("Password changed successfully", toast());

        // Logs out, then signs in again with newpass1. The dashboard is started only if the
        // password change took effect.
        new EvonixUtil(dashboard).setLogout();
        SplashActivity splash = SignInTest.signInForm();
        SignInTest.signIn(splash, "asha@zenlara.ac.in", "newpass1");
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void emptyFieldIsNamedAndWrongOldPasswordIsRefused() {
        DashboardActivity dashboard = profile();

        // Only the new-password field is empty, and the toast names that field.
        changePassword(dashboard, "asha123", "", "newpass1");
        assertEquals("Please enter New Password", toast());

        // With a wrong old password, the refusal message is shown as the toast.
        changePassword(dashboard, "wrong", "newpass1", "newpass1");
        assertEquals("Old password is wrong", toast());
    }

    @Test
    public void leavingWhileThePasswordChangeIsPendingLeavesNoDialogOrMessage() {
        // Builds the screen through a controller rather than profile(), so the test can tear it
        // down itself.
        storeSession();
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        settle();
        DashboardTest.openDrawerItem(controller.get(), 3);
        click(controller.get().findViewById(R.id.txtBtnChangePassword));
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.edtOldPassword)).setText("asha123");
        ((EditText) dialog.findViewById(R.id.edtNewPassword)).setText("newpass1");
        ((EditText) dialog.findViewById(R.id.edtConfirmPassword)).setText("newpass1");
        dialog.findViewById(R.id.txtBtnChangePassword).performClick();

        // The screen is destroyed right after the submit and before settle(). The two asserts then
        // require that neither the progress dialog nor a toast outlives it.
        controller.pause().stop().destroy();
        assertNull("the progress dialog closes with the screen", dialog());
        settle();
        assertNull("no message from the closed screen", toast());
    }

    @Test
    public void logoutClearsTheSessionAndShowsTheSplash() {
        DashboardActivity dashboard = profile();
        click(dashboard.findViewById(R.id.txtBtnLogout));

        // The flag is read with a default of true, so the assert passes only if false is actually
        // stored, not merely if the flag is absent.
        assertFalse(new EvonixUtil(dashboard).getSPBoolean(R.string.evonix_util_is_login, true));
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
