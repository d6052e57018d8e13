/*
 * Gives the doctor care tests one place to set up an approved, signed-in doctor and to drive the
 * UI. signedInDoctor resets the shared static VO state, seeds the doctor on the fake server and
 * keeps the dashboard activity in main. The instance methods then add patients and link rows on
 * that same server. The static helpers advance the main looper and poll with TestKit.idleUntil, so
 * each tap, dialog or fragment is found only after its posted work has run.
 */
package com.zalvovel.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.doctor.activities.DoctorSearchPatientsActivity;
import com.zalvovel.doctor.fragments.DoctorPatientChartFragment;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;
import com.zalvovel.vo.VO;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

/** Steps the tests of the doctor's patient care share: an approved doctor, patients, taps, dialogs. */
public final class DoctorCareSteps {

    public final MedAppServer server;
    public final JSONObject doctor;
    /**
     * Set once by signedInDoctor after sign-in; tile and returnPatient act on it.
     */
    public MainActivity main;

    /**
     * Instances come only from signedInDoctor, so main is always set.
     */
    private DoctorCareSteps(MedAppServer server, JSONObject doctor) {
        this.server = server;
        this.doctor = doctor;
    }

    /** An approved doctor, signed in to the dashboard, with the app's shared state of a fresh start. */
    public static DoctorCareSteps signedInDoctor(String specialization) {
        // VO fields are static and could hold what an earlier test left; they are reset before
        // sign-in so screens start empty.
        MedAppServer server = TestKit.server();
        VO.fromPage = "";
        VO.selected_medicine = new HashMap<>();
        VO.selected_patientIDS = new HashMap<>();
        // Back to null so chartLoaded cannot pass on an old refill list.
        VO.REFILLS = null;
        DoctorPatientChartFragment.fragment_instance = null;
        // JSONObject.put returns the same object, so doctor is the seeded user with verify set to
        // Approved.
        JSONObject doctor = put(SignIn.seedUser(server, "Doctor"), "verify", "Approved");
        // An empty specialization leaves the specialist key out.
        if (!specialization.isEmpty()) put(doctor, "specialist", specialization);
        DoctorCareSteps steps = new DoctorCareSteps(server, doctor);
        steps.main = (MainActivity) SignIn.as(steps.doctor);
        return steps;
    }

    /** Waits for the patient chart's lists (generics to refills) to load. */
    public static void chartLoaded() {
        // Both the loaded flag and a non-null refill list must hold.
        TestKit.idleUntil(() -> VO.loaded && VO.REFILLS != null);
    }

    public int doctorId() {
        // 0 when the object has no id.
        return doctor.optInt("id");
    }

    /**
     * Turns the checked JSONException into an unchecked one and returns o, so calls nest, as in
     * put(put(...)).
     */
    public static JSONObject put(JSONObject o, String k, Object v) {
        try {
            return o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A patient user; mine when linked to the doctor. */
    public JSONObject patient(String firstName, boolean mine) {
        JSONObject p = SignIn.seedUser(server, "Patient");
        put(p, "firstName", firstName);
        put(p, "lastName", "Kumar");
        put(p, "age", "34");
        put(p, "gender", "Male");
        // A link row of doctorId and patientId is what makes the patient the doctor's; isMine
        // looks for the same row.
        if (mine) server.insert("doctorPatients", put(put(new JSONObject(), "doctorId", doctorId()), "patientId", p.optInt("id")));
        return p;
    }

    public boolean isMine(JSONObject patient) {
        // find returns null when no row matches, so this is true only if a link for this pair
        // exists.
        return server.find("doctorPatients", l -> l.optInt("doctorId") == doctorId() && l.optInt("patientId") == patient.optInt("id")) != null;
    }

    public static void idle(long ms) {
        // Advances the main looper's clock by ms, running tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** A tap after the double-tap guard's second has passed. */
    public static void tap(View view) {
        // 1100 ms passes the guard's second; the 10 ms after the click runs the work it posts.
        idle(1100);
        view.performClick();
        idle(10);
    }

    public void tile(int position) {
        // Goes back to the dashboard first, so a tile can be tapped from any screen.
        main.selectItem("Dashboard", false, 1, "");
        idle(100);
        AdapterView<?> grid = main.findViewById(R.id.gridview);
        TestKit.idleUntil(() -> grid.getAdapter() != null);
        // The position also serves as the row ID.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle(10);
    }

    public static Fragment content(AppCompatActivity activity) {
        // Idling first lets pending fragment transactions land in the content frame.
        idle(10);
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(AppCompatActivity activity, Class<T> type) {
        // Waits until the content fragment is of this type and has a view, which makes the
        // unchecked cast hold.
        TestKit.idleUntil(() -> type.isInstance(content(activity)) && content(activity).getView() != null);
        return (T) content(activity);
    }

    public static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    public static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    /** The SweetAlert dialog on top once its title contains the text. */
    public static SweetAlertDialog sweet(String title) {
        TestKit.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The null check keeps contains from failing on a dialog without a title.
            return d instanceof SweetAlertDialog && d.isShowing() && ((SweetAlertDialog) d).getTitleText() != null
                    && ((SweetAlertDialog) d).getTitleText().contains(title);
        });
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void sweetButton(String title, int button) {
        // button is a view ID inside the dialog.
        sweet(title).findViewById(button).performClick();
        idle(10);
    }

    /** The dialog on top, once it is a new one showing this view. */
    public static Dialog dialogWith(int viewId) {
        TestKit.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the row of a list dialog showing this text. */
    public static void pick(int listId, String item) {
        ListView list = (ListView) dialogWith(listId).findViewById(listId);
        TestKit.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is a new view from the adapter; its text1 must equal the item exactly, and
            // the first match is clicked.
            View row = list.getAdapter().getView(i, null, list);
            if (text(row.findViewById(android.R.id.text1)).equals(item)) {
                list.performItemClick(row, i, i);
                idle(10);
                return;
            }
        }
        // No row matched, so the step fails the test.
        throw new AssertionError("no " + item + " in the list");
    }

    /** The view of this id the user sees, where list rows carry hidden ones of the same id. */
    public static View shownView(View root, int id) {
        // Depth-first: a match comes before its children, and isShown is false if any ancestor is
        // hidden.
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shownView(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        // null when no shown view has the ID.
        return null;
    }

    public static View row(AdapterView<?> list, int position) {
        // Waits until the adapter holds more than position rows, then returns a new view for that
        // row, not the one on screen.
        TestKit.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Weak keys drop the menu once its activity is gone; each activity's menu is built by
     * onCreateOptionsMenu once and reused.
     */
    private static final Map<Activity, RoboMenu> MENUS = new WeakHashMap<>();

    /** Taps the options-menu item of this title, as the action bar does. */
    public static void menu(Activity activity, String title) {
        RoboMenu menu = MENUS.get(activity);
        if (menu == null) {
            menu = new RoboMenu(activity);
            activity.onCreateOptionsMenu(menu);
            MENUS.put(activity, menu);
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // contentEquals compares the CharSequence title exactly; the first matching item is
            // selected.
            if (title.contentEquals(item.getTitle())) {
                activity.onOptionsItemSelected(item);
                idle(10);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    public static Intent started(Activity activity, Class<?> type) {
        Intent next = TestKit.nextStarted(activity);
        // Fails with both class names if the next started activity is another screen.
        if (!next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + type.getName());
        }
        return next;
    }

    /** Answers the last activity started for a result with the patient the search screen returns. */
    public void returnPatient(JSONObject patient) {
        // Checks that the last started activity is the patient search before answering it.
        Intent request = started(main, DoctorSearchPatientsActivity.class);
        Intent result = new Intent().putExtra("name", patient.optString("firstName"))
                .putExtra("mobileno", patient.optString("mobileNumber")).putExtra("id", patient.optString("id"));
        // Robolectric matches the request intent to the request code the app used; 100 is passed
        // as the result code.
        shadowOf(main).receiveResult(request, 100, result);
        idle(10);
    }
}
