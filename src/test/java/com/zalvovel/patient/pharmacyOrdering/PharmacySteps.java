package com.zalvovel.patient.pharmacyOrdering;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zalvovel.SignIn;
import com.zalvovel.TestKit;
import com.zalvovel.patient.PatientSteps;
import com.zalvovel.qural.R;
import com.zalvovel.server.MedAppServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

/** Steps the pharmacy ordering and store tests share: the people, an order, the dashboards, lists and dialogs. */
public final class PharmacySteps {

    private PharmacySteps() {
    }

    /** A verified pharmacy that delivers at home (or not). */
    public static JSONObject pharmacy(MedAppServer server, String name, boolean homeDelivery) throws JSONException {
        return SignIn.seedUser(server, "ClinicPharmacist").put("medicalStoreName", name)
                .put("pharmacyHomeDelivery", homeDelivery);
    }

    /** A family member of the patient, as PatientRoutes keeps one; returns the relation row (patientUserId is the app's patientId). */
    public static JSONObject relative(MedAppServer server, JSONObject patient, String name) throws JSONException {
        JSONObject person = server.insert("users", new JSONObject().put("roleName", "Patient").put("firstName", name));
        return server.insert("relatives", new JSONObject().put("ownerId", patient.get("id"))
                .put("patientUserId", person.get("id")).put("relation", "Mother"));
    }

    /** An order as the patient's PharmacyOrderingActivity leaves it in "medicineOrders" (one uploaded image). */
    public static JSONObject order(MedAppServer server, JSONObject patient, JSONObject relative, JSONObject store,
                                   String orderType, String status) throws JSONException {
        JSONObject order = server.insert("medicineOrders", new JSONObject().put("userId", patient.get("id"))
                .put("patientId", relative.get("patientUserId")).put("pharmacyId", store.get("id"))
                .put("prescriptionType", "UPLOAD_PRESCRIPTION").put("orderType", orderType).put("comment", "")
                .put("orderStatus", status).put("reqImageChange", false).put("orderDate", "17-12-2024 10:30 AM"));
        if (orderType.equals("HOME_DELIVERY")) order.put("address", "4 Lake View").put("landMark", "Near the park");
        else order.put("takeAwayTime", "5:30 PM");
        server.insert("orderDocuments", new JSONObject().put("orderId", order.get("id")).put("fileName", "rx.jpg").put("size", 3));
        return order;
    }

    public static void tile(Activity dashboard, int position) {
        TestKit.idleUntil(() -> dashboard.findViewById(R.id.gridview) != null
                && ((AdapterView<?>) dashboard.findViewById(R.id.gridview)).getAdapter() != null);
        AdapterView<?> grid = dashboard.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view of a list, once the list shows at least position + 1 rows. */
    public static View row(RecyclerView list, int position) {
        return PatientSteps.row(list, position);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void setText(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Waits until the view's text holds the given text. */
    public static void shows(View parent, int id, String expected) {
        TestKit.idleUntil(() -> text(parent, id).contains(expected));
    }

    /** Waits for a SweetAlert dialog whose title contains the text and returns it. */
    public static SweetAlertDialog sweet(String title) {
        try {
            TestKit.idleUntil(() -> shown(ShadowDialog.getLatestDialog()).contains(title));
        } catch (AssertionError e) {
            List<String> log = MedAppServer.shared().log;
            throw new AssertionError("no dialog \"" + title + "\"; the last one says \"" + shown(ShadowDialog.getLatestDialog())
                    + "\"; the last request was " + (log.isEmpty() ? "none" : log.get(log.size() - 1).substring(0, Math.min(160, log.get(log.size() - 1).length()))));
        }
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The title of a showing SweetAlert dialog, set as its title text or (BaseActivity.showAlert) as the window title. */
    private static String shown(Dialog d) {
        return d instanceof SweetAlertDialog && d.isShowing()
                ? ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText() + " " + shadowOf(d).getTitle() : "";
    }

    public static void confirm(String title) {
        sweet(title).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Activity the given one started, of the expected class, built and set up. */
    public static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent next = TestKit.nextStarted(from);
        if (!next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + type.getName());
        }
        return type.cast(SignIn.start(next));
    }

    public static JSONObject row(MedAppServer server, String table, Object id) {
        return server.find(table, x -> x.optString("id").equals(String.valueOf(id)));
    }

    /**
     * The user allows the camera and the storage the screen asked for, and picks a picture in the
     * chooser it opens.
     */
    public static void pickPicture(Activity screen) throws Exception {
        screen.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent chooser = TestKit.nextStarted(screen);
        Uri picture = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
