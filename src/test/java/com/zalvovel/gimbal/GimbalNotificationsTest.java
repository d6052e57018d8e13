/*
 * Checks the notification list behind the bell: with an empty device database it shows only the
 * textNoMsg view, and after two rows go in through Util._db it lists them newest first. Under
 * Robolectric a bell tap only records a start intent, so started fetches that intent and the test
 * builds the activity from it; text reads a TextView out of a bound row.
 */
package com.zalvovel.gimbal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.Utils.Util;
import com.zalvovel.qural.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The beacon notifications stored on the device, listed from the menu bell. */
@RunWith(RobolectricTestRunner.class)
public class GimbalNotificationsTest {

    @Before
    public void setUp() {
        // Notifications here go into the device database, not the server, so the returned server
        // is not kept.
        TestKit.server();
    }

    @Test
    public void bellListsTheStoredNotificationsNewestFirst() {
        Activity main = SignIn.as("Patient");
        TestKit.idleUntil(() -> main.findViewById(R.id.notification_img) != null);
        main.findViewById(R.id.notification_img).performClick();
        Activity none = Robolectric.buildActivity(GimbalNotificationActivity.class, started(main)).setup().get();
        TestKit.idleUntil(() -> none.findViewById(R.id.recyclerView).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.textNoMsg).getVisibility());

        Util._db.insertGimalNotificationIntoDB(new GimbalInsertModel("Flu camp", "Free flu shots at the clinic", "2024-05-01"));
        Util._db.insertGimalNotificationIntoDB(new GimbalInsertModel("Pharmacy nearby", "10% off today", "2024-05-02"));
        // started consumed the first intent, so a second tap is needed; the new activity reads the
        // two inserted rows.
        main.findViewById(R.id.notification_img).performClick();
        Intent again = started(main);
        RecyclerView list = Robolectric.buildActivity(GimbalNotificationActivity.class, again).setup().get().findViewById(R.id.recyclerView);
        TestKit.idleUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        // Pharmacy nearby was inserted last with the later date, 2024-05-02, so it is expected at
        // position 0.
        assertEquals("Pharmacy nearby", text(list, 0, R.id.title));
        assertEquals("10% off today", text(list, 0, R.id.body));
        assertEquals("Flu camp", text(list, 1, R.id.title));
        assertEquals("2024-05-01", text(list, 1, R.id.gimbalDate));
    }

    private static Intent started(Activity from) {
        Intent[] found = new Intent[1];
        TestKit.idleUntil(() -> {
            // Drains recorded start intents, dropping those for other activities; the one-element
            // array carries the match out of the lambda.
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (GimbalNotificationActivity.class.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
