/*
 * Registers the server's routes for a doctor's practice (appointment requests, clinics and their
 * timings, receptionists, front-office patients and linked pharmacies) and serves each route by
 * reading and changing rows in the server's in-memory tables through find, select, insert and
 * delete. Each handler takes the signed-in user's id from the request, and many of them refuse the
 * call unless the id sent in the JSON body matches it. Ids from different tables and bodies are
 * compared as strings, so an id stored as 5 matches one sent as "5". Replies are built with ok or
 * fail, or are JSON arrays; several list routes answer an empty result with a one-element array
 * that holds only an id and a message. An appointment can move from NEW or DECLINED_BY_PATIENT to
 * PENDING or DECLINED_BY_DOCTOR, and from PENDING or CONFIRMED to CANCELLED_BY_DOCTOR.
 */
package com.zalvovel.server;

import static com.zalvovel.server.MedAppServer.array;
import static com.zalvovel.server.MedAppServer.fail;
import static com.zalvovel.server.MedAppServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The doctor's practice: appointment requests, clinics, receptionists and the front office's own
 * patients. Tables:
 * "appointments" {apptmtId, doctorId, patientId, clinicId (0: none), apptmtStatus (NEW, PENDING,
 * CONFIRMED, DECLINED_BY_PATIENT, DECLINED_BY_DOCTOR, CANCELLED_BY_DOCTOR, CANCELLED_BY_PATIENT),
 * patientReqDate ("yyyy-MM-dd" or ""), appointmentDateTime ("yyyy-MM-dd HH:mm:ss"), reasonForVisit,
 * reason (the patient's reason for declining), comment, createdDate};
 * "clinics" {clinicName, locationName, addressId{address, locality, city, state, country, zip,
 * latitude, longitude}, createdBy}; "doctorClinics" {doctorId, clinicId, mondayTime..sundayTime};
 * "clinicReceptionists" {doctorId, clinicId, receptionistId} (the receptionists a doctor made for a
 * clinic), while the accounts' "doctorReceptionists" {doctorId, receptionistId} holds the ones
 * assigned to the doctor; "frontOfficePatients" {frontOfficeId, patientId}; "doctorStores"
 * {doctorId, storeId} (the doctor's pharmacies). Patients, receptionists and pharmacies are "users"
 * rows.
 */
final class DoctorPracticeRoutes {

    static final String APPOINTMENTS = "appointments";
    static final String CLINICS = "clinics";
    static final String DOCTOR_CLINICS = "doctorClinics";
    static final String CLINIC_RECEPTIONISTS = "clinicReceptionists";
    static final String DOCTOR_RECEPTIONISTS = "doctorReceptionists";
    static final String FRONT_OFFICE_PATIENTS = "frontOfficePatients";
    private static final int PAGE = 10;
    private static final String[] DAYS = {"mondayTime", "tuesdayTime", "wednesdayTime", "thursdayTime",
            "fridayTime", "saturdayTime", "sundayTime"};

    private DoctorPracticeRoutes() {
    }

    static void install(MedAppServer server) {
        server.route("mobile/apptmt/getClinicsByDoctorId", r -> appointmentClinics(server, r));
        server.route("mobile/apptmt/getNewDoctorApptmtList", r -> appointments(server, r, "NEW", "DECLINED_BY_PATIENT"));
        server.route("mobile/apptmt/getPendingDoctorApptmtList", r -> appointments(server, r, "PENDING"));
        server.route("mobile/apptmt/getConfirmedDoctorApptmtList", r -> appointments(server, r, "CONFIRMED"));
        server.route("mobile/apptmt/sendApptmtStatustToPatient", r -> appointmentStatus(server, r));

        server.route("mobile/Clinics/getAllClinicsByDoctor", r -> myClinics(server, r));
        server.route("mobile/Clinics/getRegisterdClinicsTimingsByDoctorsAndClinicIdForMobile", r -> timings(server, r));
        server.route("mobile/Clinics/addOrEditTimingsToExistingClinicAndDoctors", r -> editTimings(server, r));
        server.route("mobile/Clinics/deleteClinicByDoctor", r -> deleteClinics(server, r));
        server.route("mobile/Clinics/searchClinicsByDoctor", r -> searchClinics(server, r));
        server.route("mobile/Clinics/assignDoctorToClinics", r -> joinClinics(server, r));
        server.route("mobile/Clinics/addDoctorToClinics", r -> addClinic(server, r));

        server.route("mobile/Clinics/findReceptionistByDoctorsAndClinic", r -> receptionists(server, r));
        server.route("mobile/DoctorReceptionist/signUpDoctorReceptionist", r -> addReceptionist(server, r));
        server.route("mobile/DoctorReceptionist/unAssignReceptionistByDoctor", r -> unassignReceptionist(server, r));
        server.route("mobile/DoctorReceptionist/assignReceptionToDoctor", r -> assignReceptionist(server, r));

        server.route("mobile/DoctorReceptionist/getAllPatientsForReception", r -> frontOfficePatients(server, r));
        server.route("mobile/Patient/patientRegistrationInFrontOffice", r -> registerPatient(server, r));
        server.route("mobile/Patient/assignPatientToFrontOffice", r -> assignPatient(server, r));

        server.route("mobile/Patient/getDoctorPharmaciesNew", r -> doctorStores(server, r));
        server.route("mobile/DoctorStore/assignDoctorToStoreNew", r -> assignStores(server, r));
        server.route("mobile/DoctorStore/unAssignStoreByDoctor", r -> unassignStore(server, r));
        server.route("mobile/DoctorStore/getAllDoctorStores", r -> storesToChoose(server, r, r.json().optString("doctorId"), null));
        server.route("mobile/DoctorStore/getAllDoctorStoresCombination",
                r -> storesToChoose(server, r, r.query.get("doctorId"), r.query.get("patientId")));
        DoctorProfileRoutes.install(server);
    }

    // ---- shared ---------------------------------------------------------------------------------

    static int me(MedAppServer.Request r) throws JSONException {
        return r.user.getInt("id");
    }

    static JSONObject user(MedAppServer server, Object id) {
        String key = String.valueOf(id);
        return server.find(AccountRoutes.USERS, u -> u.optString("id").equals(key));
    }

    /** The list the app reads as "nothing found": one element whose id is null, with the message. */
    static JSONArray none(String message) throws JSONException {
        return new JSONArray().put(new JSONObject().put("id", JSONObject.NULL).put("message", message));
    }

    static String md5(String text) throws Exception {
        String hex = new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))).toString(16);
        while (hex.length() < 32) hex = "0" + hex;
        return hex;
    }

    private static boolean sameId(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }

    // ---- appointments ---------------------------------------------------------------------------

    private static Object appointmentClinics(MedAppServer server, MedAppServer.Request r) throws Exception {
        int doctor = me(r);
        JSONArray result = new JSONArray();
        for (JSONObject link : server.select(DOCTOR_CLINICS, l -> l.optInt("doctorId") == doctor)) {
            JSONObject clinic = clinic(server, link.opt("clinicId"));
            if (clinic != null) {
                result.put(new JSONObject().put("clinicName", clinic.optString("clinicName")).put("clinicId", clinic.getInt("id")));
            }
        }
        return ok("Success", "result", result);
    }

    /** A page of the signed-in doctor's appointments in the given states, narrowed by the filter the app sends. */
    private static Object appointments(MedAppServer server, MedAppServer.Request r, String... states) throws Exception {
        JSONObject in = r.json();
        int doctor = me(r);
        if (in.getJSONObject("doctor").getInt("id") != doctor) return fail("You can see only your own appointments.");
        List<String> wanted = java.util.Arrays.asList(states);
        boolean requests = wanted.contains("NEW");
        String from = in.optString("startDate"), to = in.optString("endDate"), name = in.optString("name").toLowerCase(Locale.US);
        int id = in.optInt("id"), clinicId = in.optInt("clinicId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : server.select(APPOINTMENTS, a -> a.optInt("doctorId") == doctor
                && wanted.contains(a.optString("apptmtStatus")))) {
            JSONObject patient = user(server, a.opt("patientId"));
            String patientName = patient == null ? "" : (patient.optString("firstName") + " " + patient.optString("lastName")).toLowerCase(Locale.US);
            String day = requests && a.optString("apptmtStatus").equals("NEW") ? a.optString("patientReqDate")
                    : a.optString("appointmentDateTime");
            day = day.length() >= 10 ? day.substring(0, 10) : day;
            if (id != 0 && a.optInt("apptmtId") != id) continue;
            if (clinicId != 0 && a.optInt("clinicId") != clinicId) continue;
            if (!name.isEmpty() && !patientName.contains(name)) continue;
            if (!from.isEmpty() && (day.isEmpty() || day.compareTo(from) < 0)) continue;
            if (!to.isEmpty() && (day.isEmpty() || day.compareTo(to) > 0)) continue;
            rows.add(appointmentRow(server, a, patient));
        }
        int page = in.optInt("approvedPageNumber");
        JSONArray result = new JSONArray();
        for (int i = page * PAGE; i < Math.min(rows.size(), (page + 1) * PAGE); i++) result.put(rows.get(i));
        return ok("Success", "totalCount", rows.size(), "approvedPageNumber", String.valueOf(page), "result", result);
    }

    private static JSONObject appointmentRow(MedAppServer server, JSONObject a, JSONObject patient) throws JSONException {
        JSONObject clinic = clinic(server, a.opt("clinicId"));
        JSONObject clinicInfo = new JSONObject().put("id", clinic == null ? 0 : clinic.getInt("id"))
                .put("clinicName", clinic == null ? "" : clinic.optString("clinicName"))
                .put("locationName", clinic == null ? "" : clinic.optString("locationName"));
        if (patient == null) patient = new JSONObject();
        return new JSONObject().put("apptmtId", a.getInt("apptmtId"))
                .put("patientId", a.optInt("patientId"))
                .put("patientFirstName", patient.optString("firstName"))
                .put("patientLastName", patient.optString("lastName"))
                .put("patientAge", patient.optString("age"))
                .put("patientSex", patient.optString("gender"))
                .put("patientProfilPic", patient.optString("profilePicUrl"))
                .put("apptmtStatus", a.optString("apptmtStatus"))
                .put("patientReqDate", a.optString("patientReqDate"))
                .put("appointmentDateTime", a.optString("appointmentDateTime"))
                .put("reasonForVisit", a.optString("reasonForVisit"))
                .put("reason", a.optString("reason"))
                .put("comment", a.optString("comment"))
                .put("createdDate", a.optString("createdDate"))
                .put("clinic", clinicInfo);
    }

    /** The doctor answers a request: sends a date and time (PENDING), declines it or cancels a booked one. */
    private static Object appointmentStatus(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        int doctor = me(r);
        int id = in.optInt("id");
        JSONObject a = server.find(APPOINTMENTS, x -> x.optInt("apptmtId") == id && x.optInt("doctorId") == doctor);
        if (a == null) return fail("No such appointment.");
        String now = a.optString("apptmtStatus"), next = in.optString("apptmtStatus");
        boolean open = now.equals("NEW") || now.equals("DECLINED_BY_PATIENT");
        switch (next) {
            case "PENDING":
                if (!open) return fail("This appointment can no longer be scheduled.");
                String when = in.optString("appointmentDateTime");
                int clinicId = in.has("clinic") ? in.getJSONObject("clinic").optInt("id") : 0;
                if (!when.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2})?")) return fail("Please choose the date and time.");
                if (server.find(DOCTOR_CLINICS, l -> l.optInt("doctorId") == doctor && l.optInt("clinicId") == clinicId) == null) {
                    return fail("Please choose one of your clinics.");
                }
                a.put("appointmentDateTime", when).put("clinicId", clinicId).put("apptmtStatus", next);
                return ok("Appointment date and time sent to the patient.");
            case "DECLINED_BY_DOCTOR":
                if (!open) return fail("This appointment can no longer be declined.");
                a.put("apptmtStatus", next);
                return ok("Appointment request declined.");
            case "CANCELLED_BY_DOCTOR":
                if (!now.equals("PENDING") && !now.equals("CONFIRMED")) return fail("This appointment can not be cancelled.");
                a.put("apptmtStatus", next);
                return ok("Appointment cancelled.");
            default:
                return fail("Unknown appointment status.");
        }
    }

    // ---- clinics --------------------------------------------------------------------------------

    static JSONObject clinic(MedAppServer server, Object id) {
        return server.find(CLINICS, c -> sameId(c.opt("id"), id));
    }

    private static Object myClinics(MedAppServer server, MedAppServer.Request r) throws Exception {
        int doctor = me(r);
        if (r.json().optInt("userId") != doctor) return none("You can see only your own clinics.");
        JSONArray result = new JSONArray();
        for (JSONObject link : server.select(DOCTOR_CLINICS, l -> l.optInt("doctorId") == doctor)) {
            JSONObject clinic = clinic(server, link.opt("clinicId"));
            if (clinic != null) result.put(clinic);
        }
        return result.length() == 0 ? none("You have not added any clinic yet. Do you want to add one?") : result;
    }

    private static JSONObject link(MedAppServer server, int doctor, Object clinicId) {
        return server.find(DOCTOR_CLINICS, l -> l.optInt("doctorId") == doctor && sameId(l.opt("clinicId"), clinicId));
    }

    private static Object timings(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        int doctor = me(r);
        JSONObject link = in.optInt("userIds") == doctor ? link(server, doctor, in.opt("clinicIds")) : null;
        if (link == null) return none("No timings found for this clinic.");
        JSONObject out = new JSONObject().put("clinicId", link.opt("clinicId"));
        for (String day : DAYS) out.put(day, link.has(day) ? link.getString(day) : JSONObject.NULL);
        return new JSONArray().put(out);
    }

    private static Object editTimings(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        int doctor = me(r);
        if (!sameId(in.getJSONObject("userId").opt("id"), doctor)) return fail("You can edit only your own clinics.");
        JSONObject link = link(server, doctor, in.getJSONObject("clinicId").opt("id"));
        if (link == null) return fail("This clinic is not one of yours.");
        for (String day : DAYS) {
            String value = in.optString(day);
            if (!value.isEmpty() && !value.matches("[^-,]+(-[^-,]+)?(,[^-,]+(-[^-,]+)?)?")) {
                return fail("Invalid timings for " + day.replace("Time", "") + ".");
            }
        }
        for (String day : DAYS) {
            String value = in.optString(day);
            if (value.isEmpty()) link.remove(day);
            else link.put(day, value);
        }
        return ok("Clinic timings updated successfully.");
    }

    private static Object deleteClinics(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        int doctor = me(r);
        if (in.optInt("userId") != doctor) return fail("You can delete only your own clinics.");
        JSONArray ids = in.getJSONArray("clinicList");
        int removed = 0;
        for (int i = 0; i < ids.length(); i++) {
            Object clinicId = ids.get(i);
            if (server.delete(DOCTOR_CLINICS, l -> l.optInt("doctorId") == doctor && sameId(l.opt("clinicId"), clinicId))) removed++;
        }
        return removed == 0 ? fail("No such clinic.") : ok("Clinic deleted successfully.");
    }

    private static Object searchClinics(MedAppServer server, MedAppServer.Request r) throws Exception {
        String city = r.json().optString("cityName").trim().toLowerCase(Locale.US);
        List<JSONObject> found = city.isEmpty() ? new ArrayList<>() : server.select(CLINICS, c -> {
            JSONObject a = c.optJSONObject("addressId");
            return a != null && (a.optString("city").toLowerCase(Locale.US).contains(city)
                    || a.optString("locality").toLowerCase(Locale.US).contains(city)
                    || a.optString("address").toLowerCase(Locale.US).contains(city));
        });
        return found.isEmpty() ? new JSONArray().put(new JSONObject().put("id", "null")
                .put("message", "No clinics found in " + r.json().optString("cityName").trim() + ". Would you like to add one?")) : array(found);
    }

    private static Object joinClinics(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        int doctor = me(r);
        if (in.optInt("userId") != doctor) return fail("You can join clinics only for yourself.");
        JSONArray ids = in.getJSONArray("clinicList");
        int joined = 0;
        for (int i = 0; i < ids.length(); i++) {
            Object clinicId = ids.get(i);
            JSONObject clinic = clinic(server, clinicId);
            if (clinic == null) return fail("No such clinic.");
            if (link(server, doctor, clinicId) == null) {
                server.insert(DOCTOR_CLINICS, new JSONObject().put("doctorId", doctor).put("clinicId", clinic.getInt("id")));
                joined++;
            }
        }
        return joined == 0 ? fail("You are already added to the chosen clinics.") : ok("Clinics added successfully.");
    }

    private static Object addClinic(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        int doctor = me(r);
        if (in.getJSONObject("userId").optInt("id") != doctor) return fail("You can add clinics only for yourself.");
        String name = in.optString("clinicName").trim();
        JSONObject address = in.optJSONObject("addressId");
        if (name.isEmpty() || address == null || address.optString("address").trim().isEmpty()) {
            return fail("Clinic name and address are required.");
        }
        String where = address.optString("address").trim();
        if (server.find(CLINICS, c -> c.optString("clinicName").equalsIgnoreCase(name)
                && c.optJSONObject("addressId").optString("address").equalsIgnoreCase(where)) != null) {
            return fail("This clinic already exists. Please search for it and join it.");
        }
        JSONObject stored = new JSONObject();
        for (String k : new String[]{"address", "locality", "city", "state", "country", "zip", "latitude", "longitude"}) {
            stored.put(k, address.has(k) ? address.get(k) : "");
        }
        JSONObject clinic = server.insert(CLINICS, new JSONObject().put("clinicName", name)
                .put("locationName", in.optString("locationName")).put("addressId", stored).put("createdBy", doctor));
        server.insert(DOCTOR_CLINICS, new JSONObject().put("doctorId", doctor).put("clinicId", clinic.getInt("id")));
        return ok("Clinic added successfully.");
    }

    // ---- receptionists --------------------------------------------------------------------------

    private static Object receptionists(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        int doctor = me(r);
        JSONArray clinics = in.optJSONArray("clinicList");
        List<String> wanted = new ArrayList<>();
        for (int i = 0; clinics != null && i < clinics.length(); i++) wanted.add(clinics.getString(i));
        JSONArray result = new JSONArray();
        for (JSONObject link : server.select(CLINIC_RECEPTIONISTS, l -> l.optInt("doctorId") == doctor
                && wanted.contains(l.optString("clinicId")))) {
            JSONObject receptionist = user(server, link.opt("receptionistId"));
            JSONObject clinic = clinic(server, link.opt("clinicId"));
            if (receptionist == null || clinic == null) continue;
            boolean assigned = server.find(DOCTOR_RECEPTIONISTS, d -> d.optInt("doctorId") == doctor
                    && sameId(d.opt("receptionistId"), link.opt("receptionistId"))) != null;
            result.put(new JSONObject().put("id", receptionist.getInt("id"))
                    .put("firstName", receptionist.optString("firstName")).put("lastName", receptionist.optString("lastName"))
                    .put("email", receptionist.optString("emailId")).put("phoneNum", receptionist.optString("mobileNumber"))
                    .put("sexId", receptionist.optString("sexId")).put("userId", receptionist.getInt("id"))
                    .put("assignOrUnassign", assigned).put("clinicId", clinic.getInt("id"))
                    .put("clinicName", clinic.optString("clinicName")));
        }
        return result.length() == 0 ? new JSONArray().put(new JSONObject().put("id", "null")
                .put("message", "No receptionists found for the chosen clinics.")) : result;
    }

    private static Object addReceptionist(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        int doctor = me(r);
        if (in.optInt("doctorId") != doctor) return fail("You can add receptionists only for yourself.");
        JSONArray clinics = in.optJSONArray("clinicListIds");
        if (clinics == null || clinics.length() == 0 || link(server, doctor, clinics.opt(0)) == null) {
            return fail("Please choose one of your clinics.");
        }
        String email = in.optString("email").trim(), phone = in.optString("phoneNum").trim();
        if (server.find(AccountRoutes.USERS, u -> u.optString("emailId").equalsIgnoreCase(email)
                || (!phone.isEmpty() && u.optString("mobileNumber").equals(phone))) != null) {
            return fail("A user with this email or mobile number already exists.");
        }
        JSONObject user = server.insert(AccountRoutes.USERS, new JSONObject()
                .put("roleName", "FrontOffice_Patient_Registration").put("verify", "Approved")
                .put("firstName", in.optString("firstName").trim()).put("lastName", in.optString("lastName"))
                .put("displayName", in.optString("firstName").trim())
                .put("emailId", email).put("mobileNumber", phone).put("password", md5(in.optString("password")))
                .put("country", r.user.optString("country")).put("city", r.user.optString("city")));
        for (int i = 0; i < clinics.length(); i++) {
            server.insert(CLINIC_RECEPTIONISTS, new JSONObject().put("doctorId", doctor)
                    .put("clinicId", clinics.getInt(i)).put("receptionistId", user.get("id")));
        }
        server.insert(DOCTOR_RECEPTIONISTS, new JSONObject().put("doctorId", doctor).put("receptionistId", user.get("id")));
        return ok("Receptionist added successfully.");
    }

    private static JSONObject clinicReceptionist(MedAppServer server, int doctor, JSONObject in) {
        return server.find(CLINIC_RECEPTIONISTS, l -> l.optInt("doctorId") == doctor
                && sameId(l.opt("receptionistId"), in.opt("receptionistId")) && sameId(l.opt("clinicId"), in.opt("clinicId")));
    }

    private static Object unassignReceptionist(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        int doctor = me(r);
        if (in.optInt("doctorId") != doctor || clinicReceptionist(server, doctor, in) == null) return fail("No such receptionist.");
        boolean removed = server.delete(DOCTOR_RECEPTIONISTS, d -> d.optInt("doctorId") == doctor
                && sameId(d.opt("receptionistId"), in.opt("receptionistId")));
        return removed ? ok("Receptionist unassigned successfully.") : fail("This receptionist is already unassigned.");
    }

    private static Object assignReceptionist(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        int doctor = me(r);
        if (in.optInt("doctorId") != doctor || clinicReceptionist(server, doctor, in) == null) return fail("No such receptionist.");
        if (server.find(DOCTOR_RECEPTIONISTS, d -> d.optInt("doctorId") == doctor
                && sameId(d.opt("receptionistId"), in.opt("receptionistId"))) != null) {
            return fail("This receptionist is already assigned to you.");
        }
        server.insert(DOCTOR_RECEPTIONISTS, new JSONObject().put("doctorId", doctor).put("receptionistId", in.getInt("receptionistId")));
        return ok("Receptionist assigned successfully.");
    }

    // ---- front office ---------------------------------------------------------------------------

    private static Object frontOfficePatients(MedAppServer server, MedAppServer.Request r) throws Exception {
        int office = me(r);
        if (r.json().optInt("id") != office) return none("You can see only your own patients.");
        JSONArray result = new JSONArray();
        for (JSONObject link : server.select(FRONT_OFFICE_PATIENTS, l -> l.optInt("frontOfficeId") == office)) {
            JSONObject patient = user(server, link.opt("patientId"));
            if (patient == null) continue;
            result.put(new JSONObject().put("id", patient.getInt("id")).put("userId", patient.getInt("id"))
                    .put("firstName", patient.optString("firstName")).put("age", patient.optString("age"))
                    .put("mobileNumber", patient.optString("mobileNumber"))
                    .put("sex", new JSONObject().put("sex", patient.optString("gender")))
                    .put("profilePicString", DoctorProfileRoutes.picture(patient)));
        }
        return result.length() == 0 ? none("You have no patients yet. Do you want to add one?") : result;
    }

    private static Object registerPatient(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        int office = me(r);
        if (in.optInt("frontOfficeId") != office) return fail("You can register patients only for yourself.");
        String name = in.optString("firstName").trim(), mobile = in.optString("mobileNumber").trim();
        if (name.isEmpty() || !mobile.matches("\\+\\d{10,14}")) return fail("Please enter the name and a valid mobile number.");
        if (server.find(AccountRoutes.USERS, u -> u.optString("mobileNumber").equals(mobile)) != null) {
            return fail("A patient with this mobile number is already registered. Scan the patient's QR code to add them.");
        }
        int sex = in.has("sex") ? in.getJSONObject("sex").optInt("id") : 0;
        JSONObject patient = server.insert(AccountRoutes.USERS, new JSONObject().put("roleName", "Patient")
                .put("verify", "Approved").put("firstName", name).put("lastName", in.optString("lastName"))
                .put("displayName", name).put("mobileNumber", mobile).put("sexId", sex)
                .put("gender", sex == 1 ? "Male" : sex == 2 ? "Female" : "")
                .put("country", r.user.optString("country")).put("city", r.user.optString("city")));
        server.insert(FRONT_OFFICE_PATIENTS, new JSONObject().put("frontOfficeId", office).put("patientId", patient.get("id")));
        return ok("Patient registered successfully.", "statusCode", 10000);
    }

    private static Object assignPatient(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        int office = me(r);
        if (in.optInt("frontOfficeId") != office) return fail("You can add patients only for yourself.");
        JSONObject patient = user(server, in.opt("id"));
        if (patient == null || !patient.optString("roleName").equals("Patient")) return fail("No such patient.");
        if (server.find(FRONT_OFFICE_PATIENTS, l -> l.optInt("frontOfficeId") == office
                && sameId(l.opt("patientId"), patient.opt("id"))) != null) {
            return fail("This patient is already in your list.");
        }
        server.insert(FRONT_OFFICE_PATIENTS, new JSONObject().put("frontOfficeId", office).put("patientId", patient.get("id")));
        return ok("Patient added successfully.");
    }

    // ---- the doctor's pharmacies ----------------------------------------------------------------

    static final String DOCTOR_STORES = "doctorStores";

    private static Object doctorStores(MedAppServer server, MedAppServer.Request r) throws Exception {
        int doctor = me(r);
        JSONArray result = new JSONArray();
        if (r.json().optInt("id") != doctor) return result;
        for (JSONObject link : server.select(DOCTOR_STORES, l -> l.optInt("doctorId") == doctor)) {
            JSONObject store = user(server, link.opt("storeId"));
            if (store == null) continue;
            JSONObject address = store.optJSONObject("address") == null ? new JSONObject() : store.getJSONObject("address");
            String verify = store.optString("verify");
            result.put(new JSONObject().put("userId", store.getInt("id"))
                    .put("medicalStorName", store.optString("medicalStoreName", store.optString("firstName")))
                    .put("roleOrNew", store.optString("roleName")).put("mobileNumber", store.optString("mobileNumber"))
                    .put("address", address.optString("address"))
                    .put("status", verify.equals("Approved") || verify.equals("PreApproved"))
                    .put("pharmacyHomeDelivery", store.optBoolean("pharmacyHomeDelivery"))
                    .put("profilePicString", DoctorProfileRoutes.picture(store))
                    .put("offersCount", String.valueOf(server.select("promotions", p -> sameId(p.opt("userId"), store.opt("id"))
                            && p.optBoolean("active", true)).size())));
        }
        return result;
    }

    /** Adds the pharmacies the app sends as "storeId-role" to the doctor's; the app reads this message as a warning. */
    private static Object assignStores(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        int doctor = me(r);
        if (in.optInt("doctorId") != doctor) return fail("You can add pharmacies only for yourself.");
        JSONArray picked = in.optJSONArray("storeUserIdListString");
        if (picked == null || picked.length() == 0) return fail("Please choose a pharmacy.");
        int added = 0;
        for (int i = 0; i < picked.length(); i++) {
            String storeId = picked.getString(i).split("-")[0];
            JSONObject store = user(server, storeId);
            if (store == null || !store.optString("roleName").equals("ClinicPharmacist")) return fail("No such pharmacy.");
            if (server.find(DOCTOR_STORES, l -> l.optInt("doctorId") == doctor && sameId(l.opt("storeId"), storeId)) == null) {
                server.insert(DOCTOR_STORES, new JSONObject().put("doctorId", doctor).put("storeId", store.getInt("id")));
                added++;
            }
        }
        return added == 0 ? ok("This pharmcay is already attached to your profile.") : ok("Pharmacy successfully added to your profile.");
    }

    private static Object unassignStore(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        int doctor = me(r);
        if (in.optInt("doctorId") != doctor) return fail("You can remove only your own pharmacies.");
        boolean removed = server.delete(DOCTOR_STORES, l -> l.optInt("doctorId") == doctor && sameId(l.opt("storeId"), in.opt("storeUserId")));
        return removed ? ok("Pharmacy removed from your profile.") : fail("This pharmacy is not in your list.");
    }

    /** The doctor's pharmacies, and the patient's ones too (PharmacyRoutes' "userStores") when a patient is named. */
    private static Object storesToChoose(MedAppServer server, MedAppServer.Request r, String doctorId, String patientId) throws Exception {
        int doctor = me(r);
        JSONArray result = new JSONArray();
        if (!String.valueOf(doctor).equals(doctorId)) return result;
        List<String> ids = new ArrayList<>();
        for (JSONObject link : server.select(DOCTOR_STORES, l -> l.optInt("doctorId") == doctor)) ids.add(link.optString("storeId"));
        if (patientId != null) {
            for (JSONObject link : server.select("userStores", l -> l.optString("userId").equals(patientId))) {
                if (!ids.contains(link.optString("storeId"))) ids.add(link.optString("storeId"));
            }
        }
        for (String id : ids) {
            JSONObject store = user(server, id);
            if (store == null) continue;
            JSONObject address = store.optJSONObject("address") == null ? new JSONObject() : store.getJSONObject("address");
            String verify = store.optString("verify");
            result.put(new JSONObject().put("id", store.getInt("id")).put("firstName", store.optString("firstName"))
                    .put("lastName", store.optString("lastName")).put("email", store.optString("emailId"))
                    .put("phoneNum", store.optString("mobileNumber")).put("landLineNumber", store.optString("landLineNumber"))
                    .put("medicalStoreName", store.optString("medicalStoreName", store.optString("firstName")))
                    .put("userAddressId", new JSONObject().put("address", address.optString("address"))
                            .put("city", address.optString("city")).put("locality", address.optString("locality", address.optString("city"))))
                    .put("verify", verify.equals("Approved") || verify.equals("PreApproved") ? "Qural member" : "Qural membership pending")
                    .put("pharmacyHomeDelivery", store.optBoolean("pharmacyHomeDelivery"))
                    .put("profilePicString", DoctorProfileRoutes.picture(store)));
        }
        return result;
    }
}
