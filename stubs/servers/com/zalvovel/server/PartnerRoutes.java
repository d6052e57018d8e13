package com.zalvovel.server;

import static com.zalvovel.server.MedAppServer.array;
import static com.zalvovel.server.MedAppServer.fail;
import static com.zalvovel.server.MedAppServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Partners: the ThyroCare lab's orders and appointments mirrored on the app's own server
 * (mobile/thyroCare/*, tables "thyroCareOrders" and "thyroCareAppointments", rows as the app sends
 * them plus "id"), the appointment details a push notification shows (table "appointments": apptmtId,
 * patientId, doctorId, apptmtStatus, comment, createdDate; names and age come from "users"), and the
 * stand-ins of the partners' own hosts, installed from here: ThyroCareRoutes (the lab API, system
 * property "thyrocare.url") and HealthlineRoutes (the health-content hosts).
 */
final class PartnerRoutes {

    static final String ORDERS = "thyroCareOrders";
    static final String APPOINTMENTS = "thyroCareAppointments";
    static final int PAGE_SIZE = 10;

    private PartnerRoutes() {
    }

    static void install(MedAppServer server) {
        server.route("mobile/thyroCare/savePlacedOrderDetails", r -> save(server, r, ORDERS, "order_number"));
        server.route("mobile/thyroCare/saveBookedAppointmentDetails", r -> save(server, r, APPOINTMENTS, "visitId"));
        server.route("mobile/thyroCare/getPlacedOrderDetails", r -> page(server, r, ORDERS));
        server.route("mobile/thyroCare/getBookedAppointmentDetails", r -> page(server, r, APPOINTMENTS));
        server.route("mobile/apptmt/getApptmtDetailsbyApptmtId", r -> appointmentDetails(server, r));
        ThyroCareRoutes.install(server);
        HealthlineRoutes.install(server);
    }

    /** Stores what the user saved for itself; a second record of the same order or visit is refused. */
    private static Object save(MedAppServer server, MedAppServer.Request r, String table, String key) throws Exception {
        JSONObject in = r.json();
        String me = String.valueOf(r.user.get("id"));
        if (!me.equals(in.optString("actual_user_qural_id"))) {
            return fail("You can save only your own records.");
        }
        String value = in.optString(key);
        if (value.isEmpty() || server.find(table, row -> value.equals(row.optString(key))) != null) {
            return fail(key + " missing or already saved.");
        }
        server.insert(table, in);
        return ok("Saved successfully.", "STATUS", "SUCCESS", "RESPONSE", "SUCCESS", "MESSAGE", "Saved successfully.");
    }

    /** The signed-in user's records, newest first, PAGE_SIZE a page (pages count from 0). */
    private static Object page(MedAppServer server, MedAppServer.Request r, String table) throws Exception {
        String me = String.valueOf(r.user.get("id"));
        String page = r.query.getOrDefault("approvedPageNumber", "0");
        if (!me.equals(r.query.get("actual_user_qural_id"))) {
            return fail("You can see only your own records.", "totalCount", 0, "approvedPageNumber", page, "result", new JSONArray());
        }
        List<JSONObject> mine = server.select(table, row -> me.equals(row.optString("actual_user_qural_id")));
        List<JSONObject> newestFirst = new ArrayList<>();
        for (int i = mine.size() - 1; i >= 0; i--) newestFirst.add(mine.get(i));
        int from = Math.min(Integer.parseInt(page) * PAGE_SIZE, newestFirst.size());
        List<JSONObject> rows = newestFirst.subList(from, Math.min(from + PAGE_SIZE, newestFirst.size()));
        return ok("Success", "totalCount", mine.size(), "approvedPageNumber", page, "result", array(rows));
    }

    /** An appointment of the signed-in user (as doctor or patient), with the names of both. */
    private static Object appointmentDetails(MedAppServer server, MedAppServer.Request r) throws Exception {
        Object me = r.user.get("id");
        int id = r.json().optInt("id", -1);
        JSONObject appointment = server.find("appointments", a -> a.optInt("apptmtId") == id
                && (me.equals(a.opt("doctorId")) || me.equals(a.opt("patientId"))));
        if (appointment == null) {
            return fail("No such appointment.");
        }
        JSONObject doctor = user(server, appointment.opt("doctorId"));
        JSONObject patient = user(server, appointment.opt("patientId"));
        return ok("Success", "apptmtId", id, "apptmtStatus", appointment.optString("apptmtStatus"),
                "comment", appointment.optString("comment"), "createdDate", appointment.optString("createdDate"),
                "doctorId", appointment.opt("doctorId"), "doctorFirstName", doctor.optString("firstName"),
                "doctorLastName", doctor.optString("lastName"),
                "patientId", appointment.opt("patientId"), "patientFirstName", patient.optString("firstName"),
                "patientLastName", patient.optString("lastName"), "patientAge", patient.optString("age"),
                "patientSex", patient.optString("gender"));
    }

    private static JSONObject user(MedAppServer server, Object id) {
        JSONObject user = server.find(AccountRoutes.USERS, u -> u.opt("id").equals(id));
        return user == null ? new JSONObject() : user;
    }
}
