/*
 * Checks the app's notifications in Robolectric: a ResponseReceiver broadcast, an appointment push
 * handled by the notification intent service, pushes delivered to PushReceiverService, and the
 * notification list screen. Tests read posted notifications from the shadow NotificationManager
 * and fire their actions through press(), which sends the PendingIntent and drains the main
 * looper. They then check which activity or service was started. Pushes and broadcasts are read
 * under id 1, and a later post there replaces the shown text, while the download test posts its
 * own id 0 notification.
 */
package com.zalvovel.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.qural.NotificationsActivity;
import com.zalvovel.qural.R;
import com.zalvovel.qural.SplashScreenActivity;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** Notifications: pushes, the response broadcast and the appointment push, with their View and Close buttons; the notification list. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private MedAppServer server;
    private Application app;
    private NotificationManager manager;

    @Before
    public void setUp() {
        // A fresh server and the application's notification manager per test, so the notification
        // counts start at zero.
        server = TestKit.server();
        app = RuntimeEnvironment.getApplication();
        manager = app.getSystemService(NotificationManager.class);
    }

    @Test
    public void responseBroadcastPostsANotificationThatClosesOrOpensTheApp() throws Exception {
        // The broadcast is handled on the main looper, which must be idled before the notification
        // exists.
        app.sendBroadcast(new Intent(ResponseReceiver.ACTION_RESP).putExtra("notificationMessage", "Your lab report is ready"));
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("Your lab report is ready", shadowOf(shown).getContentText().toString());
        // Action 1 is Close: pressing it cancels the notification and starts no activity.
        assertEquals("Close", shown.actions[1].title.toString());
        press(shown.actions[1].actionIntent);
        assertEquals(0, shadowOf(manager).size());
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(ResponseReceiver.ACTION_RESP).putExtra("notificationMessage", "Your order is packed"));
        shadowOf(Looper.getMainLooper()).idle();
        Notification again = shadowOf(manager).getNotification(1);
        // Action 0 is View: it also cancels the notification and starts the splash screen.
        assertEquals("View", again.actions[0].title.toString());
        press(again.actions[0].actionIntent);
        assertEquals(0, shadowOf(manager).size());
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingAPushKeepsTheReportDownloadNotification() throws Exception {
        // A download notification is posted directly under id 0. Closing the push at id 1 must
        // leave it, so Close cancels only its own notification.
        manager.notify(0, new Notification.Builder(app, "id").setContentText("File Download Complete").build());
        app.sendBroadcast(new Intent(ResponseReceiver.ACTION_RESP).putExtra("notificationMessage", "Your order is packed"));
        shadowOf(Looper.getMainLooper()).idle();
        press(shadowOf(manager).getNotification(1).actions[1].actionIntent);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("File Download Complete", shadowOf(shadowOf(manager).getNotification(0)).getContentText().toString());
    }

    @Test
    public void appointmentPushIsShownToItsSignedInDoctorAndOpensTheAppointment() throws Exception {
        JSONObject doctor = SignIn.seedUser(server, "Doctor");
        JSONObject patient = SignIn.seedUser(server, "Patient");
        server.insert("appointments", new JSONObject().put("apptmtId", 77).put("doctorId", doctor.get("id"))
                .put("patientId", patient.get("id")).put("apptmtStatus", "NEW").put("createdDate", "2024-05-01 10:00"));
        Intent push = new Intent(app, IntentServiceForNotificationKotlin.class).putExtra("appointmentID", "77")
                .putExtra("userID", patient.get("id").toString()).putExtra("notificationTitle", "New appointment")
                .putExtra("notificationMessage", patient.optString("firstName") + " asks for an appointment");

        // First run with nobody signed in: the service still asks the server for the appointment
        // details, but no notification is posted.
        Robolectric.buildIntentService(IntentServiceForNotificationKotlin.class, push).create().handleIntent();
        TestKit.idleUntil(() -> server.log.stream().anyMatch(r -> r.startsWith("POST mobile/apptmt/getApptmtDetailsbyApptmtId")));
        // An extra second of looper time lets a late post surface before the count of zero is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(0, shadowOf(manager).size());

        // Signed in as the appointment's doctor, the same push is now shown.
        SignIn.as(doctor);
        Robolectric.buildIntentService(IntentServiceForNotificationKotlin.class, push).create().handleIntent();
        TestKit.idleUntil(() -> shadowOf(manager).getNotification(1) != null);
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("New appointment", shadowOf(shown).getContentTitle().toString());
        assertEquals(patient.optString("firstName") + " asks for an appointment", shadowOf(shown).getContentText().toString());
        // View opens the splash screen with the appointment id, the patient's id under "userId"
        // (the push used "userID") and fromUser "Doctor".
        press(shown.actions[0].actionIntent);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("77", opened.getStringExtra("appointmentID"));
        assertEquals(patient.get("id").toString(), opened.getStringExtra("userId"));
        assertEquals("Doctor", opened.getStringExtra("fromUser"));
    }

    @Test
    public void pushesHandedToThePushReceiverShowTheirNotifications() throws Exception {
        JSONObject doctor = SignIn.seedUser(server, "Doctor");
        JSONObject patient = SignIn.seedUser(server, "Patient");
        server.insert("appointments", new JSONObject().put("apptmtId", 78).put("doctorId", doctor.get("id"))
                .put("patientId", patient.get("id")).put("apptmtStatus", "NEW").put("createdDate", "2024-05-02 11:00"));
        SignIn.as(doctor);
        // Clears services started during sign-in, so the next started service is the one the push
        // starts.
        shadowOf(app).clearStartedServices();
        // A push with an appointment id is handed on to the notification intent service, which the
        // test then runs by hand.
        push(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("appointmentID", "78")
                .putExtra("userID", patient.get("id").toString()).putExtra("notificationTitle", "New appointment")
                .putExtra("notificationMessage", "An appointment is asked for"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IntentServiceForNotificationKotlin.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(IntentServiceForNotificationKotlin.class, started).create().handleIntent();
        TestKit.idleUntil(() -> shadowOf(manager).getNotification(1) != null);
        assertEquals("New appointment", shadowOf(shadowOf(manager).getNotification(1)).getContentTitle().toString());

        // A push with only a message is shown directly and replaces the text at id 1.
        push(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("notificationMessage", "Your order is on its way"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your order is on its way", shadowOf(shadowOf(manager).getNotification(1)).getContentText().toString());
    }

    /** Delivers a push as the push service does: it starts the app's push receiver with it. */
    private static void push(Intent message) {
        // Creates the receiver service with the message and delivers it with flags 0 and start id
        // 1.
        Robolectric.buildService(PushReceiverService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void aTappedPushOpensTheUsersNotificationListWhichMarksOneRead() throws Exception {
        JSONObject patient = SignIn.seedUser(server, "Patient");
        server.insert("notifications", new JSONObject().put("userId", patient.get("id")).put("message", "Your lab report is ready")
                .put("date", "01-05-2024 10:00 AM").put("readStatus", "NO"));
        server.insert("notifications", new JSONObject().put("userId", patient.get("id")).put("message", "Your order is packed")
                .put("date", "02-05-2024 09:30 AM").put("readStatus", "NO"));
        // A third notification belongs to another patient and must stay out of the list of 2.
        server.insert("notifications", new JSONObject().put("userId", SignIn.seedUser(server, "Patient").get("id"))
                .put("message", "Someone else's").put("date", "02-05-2024 09:30 AM").put("readStatus", "NO"));
        SignIn.as(patient);
        // Resolving the messaging action within the app's package checks that pushes are routed to
        // PushReceiverService.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        String service = app.getPackageManager().resolveService(event, 0).serviceInfo.name;
        assertEquals(PushReceiverService.class.getName(), service);
        push(event.putExtra("notificationMessage", "Your lab report is ready"));
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the body opens the splash screen, the splash starts main, and main opens the
        // notification list. Each hop is started by hand below.
        press(shadowOf(manager).getNotification(1).contentIntent);

        Activity splash = SignIn.start(shadowOf(app).getNextStartedActivity());
        Activity main = SignIn.start(TestKit.nextStarted(splash));
        Intent opened = TestKit.nextStarted(main);
        assertEquals(NotificationsActivity.class.getName(), opened.getComponent().getClassName());
        ListView rows = SignIn.start(opened).findViewById(R.id.list);
        TestKit.idleUntil(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 0 holds the later-dated message, drawn bold italic while its readStatus is "NO".
        View newest = rows.getAdapter().getView(0, null, rows);
        TextView message = newest.findViewById(R.id.notListItem);
        assertEquals("Your order is packed", message.getText().toString());
        assertEquals(Typeface.BOLD_ITALIC, message.getTypeface().getStyle());
        // Its icon marks only that row "YES" on the server. The older message stays "NO".
        newest.findViewById(R.id.imgNotification).performClick();
        TestKit.idleUntil(() -> server.find("notifications", n -> n.optString("message").equals("Your order is packed"))
                .optString("readStatus").equals("YES"));
        assertEquals("NO", server.find("notifications", n -> n.optString("message").equals("Your lab report is ready")).getString("readStatus"));
    }

    /**
     * Sends the action and drains the main looper, so its effects are visible to the asserts that
     * follow.
     */
    private static void press(PendingIntent action) throws PendingIntent.CanceledException {
        action.send();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
