/*
 * Holds the steps the patient tests share for driving a signed-in MainActivity under Robolectric.
 * Most helpers first drain the main looper or poll through TestKit.idleUntil until a condition
 * holds, so posted work such as fragment transactions and adapter loads has finished before views
 * are read. tile and drawer click views built fresh from the adapter, as a user's tap would.
 * started checks the class of the next launched intent so a test can build that activity itself.
 * post talks to the test server over HTTP as a second user.
 */
package com.zalvovel.patient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Steps the patient's tests share: the dashboard, lists, SweetAlert dialogs, the other side's requests. */
public final class PatientSteps {

    /**
     * Private so the class is only used through its static methods.
     */
    private PatientSteps() {
    }

    /** Signs the user in as SignIn does and returns the patient's MainActivity. */
    public static MainActivity signIn(JSONObject user) {
        return (MainActivity) SignIn.as(user);
    }

    /**
     * Drains the main looper before the lookup so that fragment transactions still queued have
     * been applied to content_frame.
     */
    private static Fragment content(AppCompatActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Waits for the fragment of this class in the content frame. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(AppCompatActivity activity, Class<T> type) {
        // Waits for both the right class and a created view, so callers can call getView() on the
        // result without getting null.
        TestKit.idleUntil(() -> type.isInstance(content(activity)) && content(activity).getView() != null);
        return (T) content(activity);
    }

    /** Clicks a dashboard tile; a patient lands on Healthline, so the dashboard is opened from the drawer first. */
    public static void tile(Activity main, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // The grid only exists on the dashboard, so its absence means another screen is showing
        // and the drawer's "Dashboard" item is clicked to reach it.
        if (main.findViewById(R.id.gridview) == null) drawer(main, "Dashboard");
        TestKit.idleUntil(() -> main.findViewById(R.id.gridview) != null
                && ((AdapterView<?>) main.findViewById(R.id.gridview)).getAdapter() != null);
        AdapterView<?> grid = main.findViewById(R.id.gridview);
        // The clicked view comes straight from the adapter and the position doubles as the row id.
        // For example, tile 10 clicks the view at position 10 with id 10.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the drawer item of this label, as the user does. */
    public static void drawer(Activity main, String label) {
        AdapterView<?> list = main.findViewById(R.id.drawer_list);
        // The loop starts at index 1, so position 0 of the drawer is never compared with the
        // label.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (text(item, R.id.textViewName).equals(label)) {
                list.performItemClick(item, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no item from index 1 onward has this label.
        throw new AssertionError("no drawer item " + label);
    }

    /** The row view of a list, once the list shows at least position + 1 rows. */
    public static View row(AdapterView<?> list, int position) {
        // A position p needs at least p + 1 rows, so position 1 waits until the adapter holds two
        // rows.
        TestKit.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }

    public static View row(RecyclerView list, int position) {
        TestKit.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // RecyclerView makes view holders only for children it has laid out, so the list is
        // measured and laid out in a 1080 by 20000 pixel area first. Without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Casts the found view to TextView, so an id that is not a TextView or is not found makes the
     * call throw rather than return.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for a SweetAlert dialog whose title contains the text and returns it. */
    public static SweetAlertDialog sweet(String title) {
        // Only the most recently created dialog is checked. A matching dialog that was later
        // covered by another dialog is never found, and the title is matched by substring.
        TestKit.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof SweetAlertDialog && d.isShowing()
                    && ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString().contains(title);
        });
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void confirm(String title) {
        // Drains the looper after the click so the work the confirm button starts has run before
        // the test goes on.
        sweet(title).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent started(Activity activity, Class<?> type) {
        // Throws an AssertionError naming both classes when the next started intent's component is
        // not the expected class. Otherwise it returns the intent so the caller can build that
        // activity or read its extras.
        Intent next = TestKit.nextStarted(activity);
        if (!next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + type.getName());
        }
        return next;
    }

    /** Sends a request as another signed-in user would (e.g. the doctor), and returns the reply. */
    public static String post(MedAppServer server, JSONObject user, String path, JSONObject body) throws Exception {
        // The request goes over real HTTP to the test server, with a session opened for the given
        // user as the Authorization header, so it acts as that user and not as the signed-in app
        // user.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", server.openSession(user));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws from getInputStream on an error status, so for codes of 400 and
        // above the body is read from the error stream. Error replies are returned like any other
        // reply.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the body in 4 KB chunks until read returns -1 at the end of the stream, then
            // decodes it as UTF-8.
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            return bytes.toString("UTF-8");
        }
    }
}
