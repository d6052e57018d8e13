/*
 * Checks that the legacy sign-up screen starts the lorrino SDK against a local fake lorrino server
 * and shows that server's on-launch moment as a dialog. setUp clears the SDK's static singletons,
 * points the SDK at the fake server through a system property and registers one moment; tearDown
 * undoes both. A second test checks that the account-type button first validates the form instead
 * of opening the role choice.
 */
package com.zalvovel.qural;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lorrino.LorrinoServer;
import com.lorrino.model.DataStorage;
import com.lorrino.provider.Lorrino;
import com.zalvovel.TestKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The legacy sign-up screen hosts the lorrino SDK: its on-launch moment is shown there. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeLorrinoTest {

    /**
     * The moment has three elements: an order entry, a text block and a call-to-action button
     * labelled "Get started", which is the label the first test looks for.
     */
    private static final String MOMENT = "[{'name':'ElementsOrder','additionalInfo':['0.9','0.13']},"
            + "{'name':'Text','show':[true],'frame':['{{20,100},{320,60}}'],'additionalInfo':['Sign up in a minute'],'color':['000000']},"
            + "{'name':'CTA','buttonShow':[true],'frame':['{{100,500},{160,40}}'],'buttonText':['Get started'],'action':['{\"n\":0}']}]";
    private LorrinoServer lorrino;

    @Before
    public void setUp() throws Exception {
        // Called for its side effect of setting up the app's fake server; the returned object is
        // not kept.
        TestKit.server();
        // Each class keeps a static "instance". Clearing both makes the SDK build new objects in
        // this test, so they read the base URL set below and none of the previous test's stored
        // state.
        for (Class<?> type : new Class<?>[]{DataStorage.class, Lorrino.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        lorrino = new LorrinoServer("YOUR_LORRINO_API_KEY");
        // Must be set before the activity starts, because that is when the SDK reaches its server.
        System.setProperty("lorrino.base.url", lorrino.baseUrlSetting());
        lorrino.addMoment("W1", "Welcome", 0, "1.0", MOMENT);
    }

    @After
    public void tearDown() {
        // Clears the property and stops the server so the next test cannot reach this one.
        System.clearProperty("lorrino.base.url");
        lorrino.stop();
    }

    @Test
    public void welcomeScreenShowsTheOnLaunchMoment() {
        TestKit.grantStartPermissions();
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();

        // The moment arrives asynchronously, so this polls until the latest dialog holds the "Get
        // started" button.
        TestKit.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && hasButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Get started"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Showing the moment stores its code "W1" in the SDK's storage.
        assertEquals("W1", DataStorage.getInstance(RuntimeEnvironment.getApplication()).getExpCode());
    }

    @Test
    public void accountTypeAsksForTheFormBeforeOfferingTheRoles() {
        TestKit.grantStartPermissions();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup().get();
        // With the form empty, the click must flag the first-name field and open no alert dialog.
        welcome.findViewById(R.id.chooseacctype).performClick();
        assertEquals("Name should contain at least 3 characters",
                String.valueOf(((EditText) welcome.findViewById(R.id.fname)).getError()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Depth-first search over the tree. contentEquals compares the button's CharSequence text
     * directly, so styled text still matches.
     */
    private static boolean hasButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasButton(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
