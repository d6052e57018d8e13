/*
 * Drives the Lorrino SDK end to end under Robolectric against a LorrinoServer that serves two
 * moments, images, an FAQ and dynamic objects. Each test resets the SDK singletons, points the SDK
 * at the server through a system property and calls ready() through start. It then polls the
 * shared responses list with waitFor while advancing the main looper. Dialogs the SDK shows are
 * found with ShadowDialog, and their buttons and views are located by walking the view tree. Tests
 * click those views and check both the observer responses and what DataStorage kept.
 */
package com.lorrino.provider;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrino.LorrinoServer;
import com.lorrino.model.DataStorage;
import com.lorrino.model.LorrinoAction;
import com.lorrino.model.LorrinoDObjType;
import com.lorrino.model.LorrinoMoment;
import com.lorrino.network.RestClient;
import com.lorrino.network.model.response.DataInfo;
import com.lorrino.provider.callback.LorrinoResponse;
import com.lorrino.provider.callback.LorrinoResponseType;
import com.lorrino.view.FAQUtils;
import com.lorrino.view.LorrinoImageView;
import com.lorrino.view.LorrinoOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LorrinoTest {

    /**
     * The key the server is created with and the SDK starts with;
     * unknownApiKeyReportsTheOnLaunchError shows that any other key gets HTTP 401.
     */
    private static final String KEY = "qural-key";

    // Screen 0: background, logo, Next, Share (an app-defined action); screen 1: text, Back,
    // Done (goal reached), Tips (launches the Tips moment).
    private static final String WELCOME = "[{'name':'ElementsOrder','additionalInfo':['0.0','0.1','0.13','0.16','1.0','1.9','1.13','1.14','1.15']},"
            + "{'name':'BG','show':[true,true],'frame':['{{0,0},{360,592}}','{{0,0},{360,592}}'],'gradient':['FFFFFFFF','EEEEEEFF']},"
            + "{'name':'Image','show':[true,false],'frame':['{{80,60},{200,200}}',''],'additionalInfo':['logo.png,logo.png,logo.png,logo.png','']},"
            + "{'name':'Text','show':[false,true],'frame':['','{{20,100},{320,60}}'],'additionalInfo':['','<b>Ready</b>'],'color':['','000000']},"
            + "{'name':'CTA','buttonShow':[true,true],'frame':['{{100,500},{160,40}}','{{20,500},{100,40}}'],'buttonText':['Next','Back'],'action':['{\"n\":1}','{\"n\":2,\"e\":\"back\"}']},"
            + "{'name':'CTA2','buttonShow':[false,true],'frame':['','{{240,500},{100,40}}'],'buttonText':['','Done'],'action':['','{\"n\":0,\"c\":true,\"e\":\"done\"}']},"
            + "{'name':'CTA3','buttonShow':[false,true],'frame':['','{{130,440},{100,40}}'],'buttonText':['','Tips'],'action':['','{\"n\":3,\"mn\":\"Tips\"}']},"
            + "{'name':'CTA4','buttonShow':[true,false],'frame':['{{100,440},{160,40}}',''],'buttonText':['Share',''],'action':['{\"n\":\"share\",\"e\":\"shared\"}','']}]";
    /**
     * One screen with a text and a Close button, registered as the Tips moment so the welcome
     * screen's Tips button has something to open.
     */
    private static final String TIPS = "[{'name':'ElementsOrder','additionalInfo':['0.9','0.13']},"
            + "{'name':'Text','show':[true],'frame':['{{20,100},{320,60}}'],'additionalInfo':['Tip'],'color':['000000']},"
            + "{'name':'CTA','buttonShow':[true],'frame':['{{100,500},{160,40}}'],'buttonText':['Close'],'action':['{\"n\":0}']}]";

    private LorrinoServer server;
    private Activity activity;
    /**
     * Every response the observers get, in arrival order; waitFor returns the first of a type, so
     * tests clear the list before waiting again on a type already received.
     */
    private final List<LorrinoResponse> responses = new ArrayList<>();

    /**
     * Nulls the private static instance field of DataStorage and Lorrino through reflection, so no
     * singleton state carries over from an earlier test.
     */
    @Before
    public void setUp() throws Exception {
        for (Class<?> type : new Class<?>[]{DataStorage.class, Lorrino.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = new LorrinoServer(KEY);
        // Set before the SDK is started so its requests go to this test's server.
        System.setProperty("lorrino.base.url", server.baseUrlSetting());
        // The first moment's code W1 and name Welcome are what the launch test later reads back as
        // the stored experience code and the displayed moment.
        server.addMoment("W1", "Welcome", 0, "1.0", WELCOME);
        server.addMoment("T1", "Tips", 1, "1.0", TIPS);
        // setup() takes the activity through its start-up so it can host the SDK's dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Cleared so the server URL does not reach tests outside this class.
        System.clearProperty("lorrino.base.url");
        server.stop();
    }

    @Test
    public void readyShowsTheOnLaunchMoment() throws Exception {
        // Serving the logo is what lets the welcome moment display;
        // missingImageReportsTheOnLaunchErrorAndShowsNothing runs without it.
        server.addImage("logo.png", png());
        start(activity, KEY);

        LorrinoResponse onLaunch = waitFor(LorrinoResponseType.ON_LAUNCH_DISPLAYED);
        assertNull(onLaunch.getError());
        assertEquals("Welcome", onLaunch.getAdditionalData());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A non-null drawable shows the served PNG was fetched and decoded into the image view.
        assertNotNull(find(dialog.getWindow().getDecorView(), LorrinoImageView.class).get(0).getDrawable());
        DataStorage dataStorage = DataStorage.getInstance(activity);
        assertEquals("W1", dataStorage.getExpCode());
        // Both registered moments are stored, not just the one shown.
        assertEquals(2, dataStorage.retrieveMoments().size());
        assertNotNull(dataStorage.getSessionId());
    }

    @Test
    public void stepsThroughTheScreensAndTellsTheObserver() throws Exception {
        server.addImage("logo.png", png());
        start(activity, KEY);
        waitFor(LorrinoResponseType.ON_LAUNCH_DISPLAYED);
        Dialog welcome = ShadowDialog.getLatestDialog();
        // The pager's current item tracks which screen of the moment is visible.
        ViewPager pager = find(welcome.getWindow().getDecorView(), ViewPager.class).get(0);

        button(welcome, "Next").performClick();
        assertEquals(1, pager.getCurrentItem());
        button(welcome, "Back").performClick();
        assertEquals(0, pager.getCurrentItem());
        // The event name from Back's action reaches the observer as an EVENT response.
        assertEquals("back", waitFor(LorrinoResponseType.EVENT).getAdditionalData());

        button(welcome, "Tips").performClick();
        assertEquals("Tips", waitFor(LorrinoResponseType.LAUNCH_MOMENT).getAdditionalData());
        // The Tips moment opens in a new dialog, so this waits until the latest dialog is no
        // longer the welcome one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != welcome);
        assertNotNull(button(ShadowDialog.getLatestDialog(), "Close"));

        // Drops the earlier EVENT from Back so the next wait matches the done event.
        responses.clear();
        // Done is found on the welcome dialog held from before, even though the Tips dialog is now
        // the latest.
        button(welcome, "Done").performClick();
        assertEquals("Welcome", waitFor(LorrinoResponseType.CALL_GOAL_REACHED).getAdditionalData());
        assertEquals("done", waitFor(LorrinoResponseType.EVENT).getAdditionalData());
        // After the goal and event responses, the welcome dialog is no longer showing.
        assertFalse(welcome.isShowing());
    }

    @Test
    public void faqOpensSearchesAndOpensAnEntry() throws Exception {
        server.addImage("logo.png", png());
        // Two entries; the second, Reports, is the one flagged isFeatured.
        server.setFaq("{'title':'Help','showSearch':1,'showEmail':0,'searchTitle':'Ask us','searchSubTitle':'Type a word',"
                + "'color':{'a':'1','r':'0','g':'0','b':'255'},'data':["
                + "{'title':'Payments','subTitle':'How to pay','description':'Cards or cash','code':'T1','isFeatured':0},"
                + "{'title':'Reports','subTitle':'Lab reports','description':'Where reports are','code':'X9','isFeatured':1}]}");
        start(activity, KEY);
        DataStorage dataStorage = DataStorage.getInstance(activity);
        // FAQ data arrives after ready() returns, so this waits until DataStorage holds it before
        // building the FAQ view.
        waitUntil(() -> dataStorage.getExperiencesForFAQ() != null);

        FAQUtils faq = new FAQUtils(activity, dataStorage.getFAQResponse(), dataStorage.getExperiencesForFAQ(),
                new RestClient(KEY, 20, 5, false, activity, true), null, () -> { });
        faq.addObserver((o, arg) -> responses.add((LorrinoResponse) arg));
        faq.showFAQ();
        assertEquals("Help", waitFor(LorrinoResponseType.SHOW_FAQ).getAdditionalData());
        Dialog faqDialog = ShadowDialog.getLatestDialog();
        ListView list = find(faqDialog.getWindow().getDecorView(), ListView.class).get(0);
        // Row 0 is the search header, so row 1 is the first entry; it is Reports, the featured
        // one, although the data lists it second.
        assertEquals("Reports", ((DataInfo) list.getItemAtPosition(1)).title);

        find(faqDialog.getWindow().getDecorView(), EditText.class).get(0).setText("PAY");
        // After typing PAY the adapter has 2 rows; Payments is the only entry holding those
        // letters, and only in another case.
        assertEquals(2, list.getAdapter().getCount());
        // The first SHOW_FAQ is dropped so the next wait matches the one from opening the entry.
        responses.clear();
        list.performItemClick(null, 1, 0);
        waitFor(LorrinoResponseType.SHOW_FAQ);
        assertNotNull(button(ShadowDialog.getLatestDialog(), "Close"));
    }

    @Test
    public void tappingTheFaqSearchHeaderOpensNothing() throws Exception {
        server.setFaq("{'title':'Help','showSearch':1,'showEmail':0,'searchTitle':'Ask us','searchSubTitle':'Type a word',"
                + "'data':[{'title':'Payments','subTitle':'How to pay','description':'Cards or cash','code':'T1','isFeatured':0}]}");
        start(activity, KEY);
        DataStorage dataStorage = DataStorage.getInstance(activity);
        waitUntil(() -> dataStorage.getExperiencesForFAQ() != null);

        new FAQUtils(activity, dataStorage.getFAQResponse(), dataStorage.getExperiencesForFAQ(),
                new RestClient(KEY, 20, 5, false, activity, true), null, () -> { }).showFAQ();
        Dialog faqDialog = ShadowDialog.getLatestDialog();
        // Row 0 is the search header; clicking it must leave the same dialog showing and open no
        // other.
        find(faqDialog.getWindow().getDecorView(), ListView.class).get(0).performItemClick(null, 0, 0);
        assertTrue(faqDialog.isShowing());
        assertEquals(faqDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void dataStoreKeepsMomentsActionsAndDynamicObjectsAcrossANewInstance() throws Exception {
        server.addImage("logo.png", png());
        // The server's value 3 differs from the local default 1 set below, so the final check
        // shows which one the store keeps.
        server.setDynamicObject("level", "3");
        DataStorage dataStorage = DataStorage.getInstance(activity);
        // Registered as share and later asked for as SHARE; the assertion requires the lookup to
        // match despite the case difference.
        dataStorage.addAction(new LorrinoAction("share", new LorrinoOnClickListener()));
        dataStorage.addDynamicObject("level", LorrinoDObjType.INTEGER, 1);
        start(activity, KEY);
        waitFor(LorrinoResponseType.ON_LAUNCH_DISPLAYED);

        // Drops the first launch's responses so the next wait matches the second launch.
        responses.clear();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        start(next, KEY);
        waitFor(LorrinoResponseType.ON_LAUNCH_DISPLAYED);

        // The DataStorage reached through the new activity still holds the moments in registration
        // order, the action and the server's dynamic value.
        DataStorage kept = DataStorage.getInstance(next);
        List<String> names = new ArrayList<>();
        for (LorrinoMoment moment : kept.retrieveMoments()) {
            names.add(moment.getName());
        }
        assertEquals("[Welcome, Tips]", names.toString());
        assertTrue(kept.isActionDefined("SHARE"));
        assertEquals(Integer.valueOf(3), kept.getDObjValue("level"));
        // Share's action refers to share, the action registered above, and its event name arrives
        // as the EVENT data shared.
        button(ShadowDialog.getLatestDialog(), "Share").performClick();
        assertEquals("shared", waitFor(LorrinoResponseType.EVENT).getAdditionalData());
    }

    @Test
    public void unknownApiKeyReportsTheOnLaunchError() throws Exception {
        start(activity, "other-key");

        LorrinoResponse onLaunch = waitFor(LorrinoResponseType.ON_LAUNCH_DISPLAYED);
        // The refused session sync is reported through ON_LAUNCH_DISPLAYED with the HTTP status in
        // the error; no moments are stored and no dialog is shown.
        assertEquals("Session sync failed: HTTP 401", onLaunch.getError());
        assertNull(DataStorage.getInstance(activity).retrieveMoments());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void missingImageReportsTheOnLaunchErrorAndShowsNothing() throws Exception {
        start(activity, KEY);

        LorrinoResponse onLaunch = waitFor(LorrinoResponseType.ON_LAUNCH_DISPLAYED);
        // Without the logo image the welcome moment cannot be displayed, and the error names that
        // moment.
        assertEquals("On launch moment: Welcome could not be displayed", onLaunch.getError());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Gets the SDK instance for the host activity and key, with an observer that appends to
     * responses, then calls ready().
     */
    private void start(Activity host, String apiKey) {
        Lorrino.getInstance(host, apiKey, (o, arg) -> responses.add((LorrinoResponse) arg)).ready();
    }

    /**
     * Uses a one-element array because the lambda cannot assign a local variable; returns the
     * first matching response in the list.
     */
    private LorrinoResponse waitFor(LorrinoResponseType type) throws InterruptedException {
        LorrinoResponse[] found = new LorrinoResponse[1];
        waitUntil(() -> {
            for (LorrinoResponse response : responses) {
                if (response.getType() == type) {
                    found[0] = response;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Polls up to 500 times, each round advancing the paused main looper by 10 ms and sleeping 10
     * ms of real time for background threads, so about 5 seconds at most; fails through assertTrue
     * if the condition never holds.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the first button in tree order whose text equals the given text exactly, or null if
     * none matches.
     */
    private static Button button(Dialog dialog, String text) {
        for (Button button : find(dialog.getWindow().getDecorView(), Button.class)) {
            if (text.contentEquals(button.getText())) {
                return button;
            }
        }
        return null;
    }

    /**
     * Searches depth-first with the parent before its children, so get(0) is the first match in
     * tree order.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * An 8 by 8 RGB image encoded as PNG, enough for the SDK to decode.
     */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
