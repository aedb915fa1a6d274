/*
 * Handles Firebase Cloud Messaging callbacks. onNewToken stores each new registration token in
 * shared preferences under "token". onMessageReceived logs data payloads and turns notification
 * payloads into a system notification. sendNotification builds one that opens SplashActivity when
 * tapped and posts it on a high-importance "order_received" channel on Android O and later. State
 * passes through instance fields, so onMessageReceived must set context before sendNotification
 * builds.
 */
package in.ac.zenlara.ematrix.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.ac.zenlara.ematrix.R;
import in.ac.zenlara.ematrix.SplashActivity;
import in.ac.zenlara.ematrix.util.EvonixUtil;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private final String TAG = "MyFirebaseMsgService";
    private final Boolean IS_FROM_NOTIFICATION = true;
    Context context;
    Intent intent;
    PendingIntent pendingIntent;
    EvonixUtil evonixUtil;

    /**
     * Holds the last value from sendNotification, used both as the PendingIntent request code and
     * as the notification id.
     */
    int requestCode = 0;
    Random rand = new Random();

    String strToken = "";

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.e("NEW_TOKEN", s);
        // The field keeps only the latest token; each call overwrites it.
        strToken = s;
        // Opens the preferences, which setSPString needs when no screen has run in this process.
        evonixUtil = new EvonixUtil(this);
        EvonixUtil.setSPString("token", strToken);
        Log.e("FCMtoken: ", strToken);
        // You can use the token here.
    }

    @Override

    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Must be assigned before sendNotification, whose NotificationCompat.Builder is created
        // from this field.
        context = this;
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Data payloads are only logged; they never produce a shown notification.
        if (remoteMessage.getData().size() > 0) {
            remoteMessage.getData().get("");
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());


        }

        // Only a notification payload is shown. The catch keeps a build or post failure inside
        // this callback.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            try {
                sendNotification(remoteMessage.getNotification());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void sendNotification(RemoteMessage.Notification messageBody) throws Exception {
        // nextInt(50) gives 0 to 49, so after the increment the code is 1 to 50. For example, 7
        // becomes 8. Two notifications that draw the same code share an id, and the later one
        // replaces the earlier.
        requestCode = rand.nextInt(50);
        requestCode++;

        String strTitle = messageBody.getTitle();
        String strMessage = messageBody.getBody();


        intent = new Intent(getApplicationContext(), SplashActivity.class);
        // NEW_TASK is required because the activity is started from a service, not from an
        // activity. SINGLE_TOP reuses SplashActivity if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);


        // setColor is called twice. The later Color.RED is the one kept.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_sym_logo)
                .setColor(getResources().getColor(R.color.black_1000))
                .setContentTitle(strTitle)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(strMessage)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody.getBody()))
                .setColor(Color.RED)
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O on, a notification without a channel is not shown. Creating a channel
        // whose id already exists does not create a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("order_received", "Notification Management", importance);
            NotificationManager notificationManager1 = getSystemService(NotificationManager.class);
            notificationManager1.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId("order_received");
        }
        // These repeat the title and text already given to the builder, with the same values.
        notificationBuilder.setContentTitle(strTitle);
        notificationBuilder.setContentText(strMessage);
        Notification notification = notificationBuilder.build();

        // Posting with an id already in use updates that notification instead of adding one.
        notificationManager.notify(requestCode, notification);
    }


}
