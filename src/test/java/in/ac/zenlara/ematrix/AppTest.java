package in.ac.zenlara.ematrix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import in.ac.zenlara.ematrix.util.EvonixUtil;
import standin.StandInServer;

/**
 * Starts the stand-in server on a free loopback port for each test and points the app at it. The
 * screen is tall enough for every row of the seeded lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public abstract class AppTest {

    protected StandInServer server;

    @Before
    public void startStandIn() {
        server = StandInServer.start(0);
        System.setProperty("ematrix.baseUrl", server.baseUrl());
        // the host starts the manifest's providers; the home screen's slider calls Picasso.get()
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** Stores the first seeded student's session as sign-in does. */
    protected static EvonixUtil storeSession() {
        EvonixUtil util = new EvonixUtil(RuntimeEnvironment.getApplication());
        util.setIsLogin("1", "Asha Rao", "asha@zenlara.ac.in", "Student", "2005-03-14", "Female",
                "PRN1001", "21", "B.Sc. Photography 2026");
        return util;
    }

    /**
     * Runs the main looper until no call to the stand-in is in flight and nothing has been posted
     * for a while: OkHttp names its thread after the URL while a call runs.
     */
    protected static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long quiet = System.currentTimeMillis();
        while (System.currentTimeMillis() - quiet < 400) {
            if (!looper.isIdle()) {
                looper.idle();
                quiet = System.currentTimeMillis();
            } else if (callInFlight()) {
                quiet = System.currentTimeMillis();
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean callInFlight() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    protected static void click(View view) {
        view.performClick();
        settle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The newest dialog still showing. */
    protected static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    protected static String title(Dialog dialog) {
        if (dialog instanceof android.app.AlertDialog) {
            return String.valueOf(shadowOf((android.app.AlertDialog) dialog).getTitle());
        }
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of an alert dialog. */
    protected static void press(Dialog dialog, int which) {
        if (dialog instanceof android.app.AlertDialog) {
            click(((android.app.AlertDialog) dialog).getButton(which));
        } else {
            click(((androidx.appcompat.app.AlertDialog) dialog).getButton(which));
        }
    }

    /** Posts a form to the stand-in as another client would, and returns its reply. */
    protected JSONObject post(String endpoint, String... fields) throws IOException, JSONException {
        StringBuilder form = new StringBuilder("requestFrom=android");
        for (int i = 0; i < fields.length; i += 2) {
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
