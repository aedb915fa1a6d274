/*
 * Starts SplashActivity under Robolectric and checks what follows its progress. A signed-out user
 * gets the sign-in form and a stored session gets the dashboard. Pressing back and destroying the
 * screen early must start nothing. A raised version code on the server brings an update dialog,
 * and a connectivity shadow with no networks brings a no-internet dialog.
 */
package in.ac.zenlara.ematrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import in.ac.zenlara.ematrix.activity.dashboard.DashboardActivity;

/** The splash screen. */
public class StartTest extends AppTest {

    /**
     * settle() runs after setup, so assertions see the splash after its delayed steps.
     */
    private ActivityController<SplashActivity> start() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        return controller;
    }

    @Test
    public void signedOutSeesTheSignInFormOnceTheProgressBarIsFull() {
        SplashActivity splash = start().get();

        assertEquals(View.VISIBLE, splash.findViewById(R.id.llLogin).getVisibility());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.progressBar).getVisibility());
        // With the server's settings as loaded, no update dialog appears; the assert message calls
        // this the same version.
        assertNull("same version: no update dialog", dialog());
    }

    @Test
    public void signedInGoesToTheDashboard() {
        storeSession();
        SplashActivity splash = start().get();

        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheProgressOpensNothingLater() throws InterruptedException {
        storeSession();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed and the screen is destroyed right after setup, before any settle().
        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        // The 6500 ms real sleep and the settle() after it give any delayed start the splash
        // scheduled the chance to fire; none may.
        Thread.sleep(6500);
        settle();
        assertNull("no dashboard for a splash already left", nextStarted());
    }

    @Test
    public void newerVersionAsksToUpdateAndSkipIsOfferedOnlyAtPriorityZero() {
        // Raising app_version_code to 2 makes the server report a newer version. The positive
        // button then dismisses the dialog and the form shows.
        server.settings().put("app_version_code", "2");
        SplashActivity splash = start().get();

        Dialog update = dialog();
        assertEquals("Update Alert", title(update));
        press(update, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.llLogin).getVisibility());

        // The settings map is the server's live one, so this change reaches the second splash
        // built by start(). At update_priority 1 the positive button is not visible.
        server.settings().put("update_priority", "1");
        start();
        update = dialog();
        assertEquals("Update Alert", title(update));
        assertNotEquals(View.VISIBLE, ((androidx.appcompat.app.AlertDialog) update)
                .getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        // The negative button opens the store page for the app's package.
        press(update, DialogInterface.BUTTON_NEGATIVE);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=in.ac.zenlara.ematrix", store.getDataString());
    }

    @Test
    public void offlineAsksToExitOrRecheck() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With every network cleared, the splash sees no connection.
        shadowOf(connectivity).clearAllNetworks();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Dialog offline = dialog();
        assertEquals("No Internet", title(offline));
        // Negative is the re-check. Per the assert message it restarts the timer, after which the
        // form is visible.
        press(offline, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Re-check restarts the timer", View.VISIBLE, splash.findViewById(R.id.llLogin).getVisibility());

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a fresh splash, the positive button exits and finishes the activity.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
    }
}
