/*
 * Builds MyFirebaseMessagingService with Robolectric and calls its callbacks directly. A
 * notification-style message must post exactly one notification whose title, text and content
 * intent match. The content intent must open the splash. A new token must be saved in shared
 * preferences under the plain key token.
 */
package in.ac.zenlara.ematrix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import in.ac.zenlara.ematrix.fcm.MyFirebaseMessagingService;
import in.ac.zenlara.ematrix.util.EvonixUtil;

/** Push messages. */
public class PushTest extends AppTest {

    @Test
    public void notificationMessageIsPostedAndOpensTheSplash() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The gcm.n.* keys are the Firebase data keys that a RemoteMessage reads its notification
        // title and body from.
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("gcm.n.e", "1")
                .addData("gcm.n.title", "Booking approved").addData("gcm.n.body", "Your studio booking was approved").build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // The shadow lists every notification posted in the test, so a size of 1 also rules out a
        // duplicate post.
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Booking approved", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your studio booking was approved", notification.extras.getString(Notification.EXTRA_TEXT));
        // The pending intent's saved intent names the activity that the notification opens.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newTokenIsStoredUnderToken() {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("push-token-2");

        // A plain string key is used here, not a string resource as in the other preference reads.
        assertEquals("push-token-2", new EvonixUtil(RuntimeEnvironment.getApplication()).getSPString("token", ""));
    }
}
