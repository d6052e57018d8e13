package com.zalvovel.server;

import static com.zalvovel.server.MedAppServer.fail;
import static com.zalvovel.server.MedAppServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The patient: family members, the patient's doctors (search, unassign), booking and
 * following appointments, documents, prescriptions, profile and ratings. Tables:
 * "relatives" {ownerId, patientUserId, relation}: a family member is a "users" row of role Patient
 * (firstName, lastName, age, gender, sexId, dateOfBirth, mobileNumber, profilePicUrl,
 * patientBarCodePath) tied to its owner by this row; the app knows a member by that user's id;
 * "patientDoctors" {patientId, doctorId} (the patient's doctors: those asked for an appointment or added from the doctor's page); "appointments" as DoctorPracticeRoutes keeps them
 * (apptmtId, doctorId, patientId, clinicId, apptmtStatus, patientReqDate, appointmentDateTime,
 * reasonForVisit, reason, comment, createdDate, plus cancelledDate when the patient cancels);
 * "patientReports" {patientId, documentUrl, viewReports}; "images" {url, data} (the base64 pictures
 * the app uploads); "userRatings" {userId, userRating, ratingModule, androidVersion}; "suggestions"
 * {userId, searchType (Doctor, Diagnosis_Labs, ClinicPharmacist), name, mobileNumber, address, city,
 * state, country}: a doctor, lab or pharmacy a user asked to have listed. It reads the
 * doctor's "prescriptions" (DoctorPatientRoutes: one row per medicine), "clinics" and
 * "doctorClinics" (DoctorPracticeRoutes) and the "promotions" (offers). Doctors are the "users" rows
 * of role Doctor (specialist, address{...}). The profile (findUser, editUserProfile) is
 * DoctorProfileRoutes' for every role; the patient's age and QR code are added around it here.
 */
final class PatientRoutes {

    static final String RELATIVES = "relatives";
    static final String PATIENT_DOCTORS = "patientDoctors";
    static final String APPOINTMENTS = "appointments";
    static final String REPORTS = "patientReports";
    static final String PRESCRIPTIONS = "prescriptions";
    private static final int PAGE = 10;
    private static final int MAX_REPORTS = 10;
    private static final String[] DAYS = {"mondayTime", "tuesdayTime", "wednesdayTime", "thursdayTime",
            "fridayTime", "saturdayTime", "sundayTime"};

    private PatientRoutes() {
    }

    static void install(MedAppServer server) {
        String p = "mobile/Patient/";
        server.route(p + "getAllPatientRelations", r -> relatives(server, r, false));
        server.route(p + "getAllPatientRelationsWithSelf", r -> relatives(server, r, true));
        server.route(p + "saveOrUpdatePatientRelation", r -> saveRelative(server, r));
        server.route(p + "getAllDoctorsByCityNewIOSForPagination", r -> searchDoctors(server, r));
        server.route(p + "getAllDoctorsAssignedByPatient", r -> myDoctors(server, r));
        server.route(p + "unAssignDoctorByPatient", r -> unassignDoctor(server, r));
        server.route(p + "getRegisterdClinicsTimingsByDoctorsIdOnly", r -> doctorClinics(server, r));
        server.route("mobile/apptmt/sendApptmtRequestToDoctor", r -> book(server, r));
        server.route("mobile/apptmt/getPatientApptmtList", r -> appointments(server, r));
        server.route("mobile/apptmt/sendApptmtStatusToDoctor", r -> answer(server, r));
        server.route(p + "getPatientReportsPatientLogin", r -> reports(server, r));
        server.route(p + "uploadPatientReports", r -> upload(server, r));
        server.route(p + "removePatientReport", r -> removeReport(server, r));
        server.route(p + "findPrescriptionsByPatientId", r -> prescriptions(server, r, r.json().opt("userId")));
        server.route(p + "findRelativePrescriptions", r -> relativePrescriptions(server, r));
        MedAppServer.Route findUser = registered(server, "mobile/UserLogin/findUser");
        MedAppServer.Route editUser = registered(server, "mobile/UserLogin/editUserProfile");
        server.route("mobile/UserLogin/findUser", r -> withAge(server, r, findUser));
        server.route("mobile/UserLogin/editUserProfile", r -> savingAge(r, editUser));
        server.route(p + "addUserRating", r -> rate(server, r));
        server.route(p + "assignDoctorByPatient", r -> assignDoctor(server, r, new JSONArray().put(r.json().opt("userId"))));
        server.route(p + "assignDoctorByPatientMultiple", r -> assignDoctor(server, r, new JSONArray(r.json().optString("userIds"))));
        server.route(p + "saveSearchHistory", r -> suggest(server, r));
    }

    // ---- shared ---------------------------------------------------------------------------------

    private static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    private static JSONObject user(MedAppServer server, Object id) {
        return server.find(AccountRoutes.USERS, u -> same(u.opt("id"), id));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The list the app reads as "nothing found": one element whose id is the text null. */
    private static JSONArray none(String message) throws JSONException {
        return new JSONArray().put(new JSONObject().put("id", "null").put("message", message));
    }

    /** Whether the user of this id is the signed-in user or one of the signed-in user's family. */
    private static boolean mine(MedAppServer server, MedAppServer.Request r, Object userId) throws JSONException {
        Object me = r.user.get("id");
        return same(userId, me) || server.find(RELATIVES, x -> same(x.opt("ownerId"), me)
                && same(x.opt("patientUserId"), userId)) != null;
    }

    /** An id the app sends as a number, a numeric string or {"id": ...}. */
    private static Object id(Object value) {
        return value instanceof JSONObject ? ((JSONObject) value).opt("id") : value;
    }

    /** The user's picture, or the default picture every user without one is shown with. */
    private static String picture(MedAppServer server, JSONObject u) {
        String url = u.optString("profilePicUrl");
        return url.isEmpty() ? server.url() + "images/default-profile.png" : url;
    }

    private static String image(MedAppServer server, String base64) throws JSONException {
        String url = server.url() + "images/" + (server.table("images").size() + 1) + ".jpg";
        server.insert("images", new JSONObject().put("url", url).put("data", base64));
        return url;
    }

    // ---- family -----------------------------------------------------------------------------------

    /** A family member (or the user as "Self"); its "id" is its user id, as for the user's own row. */
    private static JSONObject member(MedAppServer server, JSONObject person, String relation) throws JSONException {
        Object userId = person.get("id");
        return new JSONObject().put("id", userId)
                .put("firstName", person.optString("firstName"))
                .put("lastName", person.optString("lastName"))
                .put("age", person.optString("age"))
                .put("relation", relation)
                .put("sex", new JSONObject().put("id", person.optInt("sexId")).put("sex", person.optString("gender")))
                .put("mobileNumber", person.optString("mobileNumber"))
                .put("userId", new JSONObject().put("id", userId).put("firstName", person.optString("firstName"))
                        .put("email", person.optString("emailId"))
                        .put("userAddressId", person.optJSONObject("address") == null ? new JSONObject() : person.optJSONObject("address")))
                .put("patientUserId", userId)
                .put("profilePicString", picture(server, person))
                .put("qrCodeForFamilyMember", person.optString("patientBarCodePath"))
                .put("myDoctorsCount", server.select(PATIENT_DOCTORS, d -> same(d.opt("patientId"), userId)).size())
                .put("reportsCount", server.select(REPORTS, d -> same(d.opt("patientId"), userId)).size())
                .put("pastPrecriptionCount", server.select(PRESCRIPTIONS, d -> same(d.opt("patientId"), userId)).size());
    }

    private static Object relatives(MedAppServer server, MedAppServer.Request r, boolean withSelf) throws Exception {
        Object me = r.user.get("id");
        if (!same(r.json().opt("userId"), me)) return fail("You can see only your own family.");
        JSONArray result = new JSONArray();
        if (withSelf) result.put(member(server, r.user, "Self"));
        for (JSONObject x : server.select(RELATIVES, x -> same(x.opt("ownerId"), me))) {
            JSONObject person = user(server, x.opt("patientUserId"));
            if (person != null) result.put(member(server, person, x.optString("relation")));
        }
        return result.length() == 0 ? none("You have not added any family members yet. Would you like to add one?") : result;
    }

    private static String age(String dateOfBirth) {
        try {
            LocalDate born = LocalDate.parse(dateOfBirth, DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            return String.valueOf(Period.between(born, LocalDate.now()).getYears());
        } catch (Exception e) {
            return "";
        }
    }

    private static Object saveRelative(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        Object me = r.user.get("id");
        String name = in.optString("firstName").trim();
        String relation = in.optString("relation").trim();
        if (name.isEmpty() || relation.isEmpty()) return fail("Please enter the name and the relation.");
        int sex = in.optInt("sex");
        if (in.has("id")) {
            JSONObject row = server.find(RELATIVES, x -> same(x.opt("patientUserId"), in.opt("id")) && same(x.opt("ownerId"), me));
            if (row == null || !same(in.opt("id"), in.opt("userId"))) return fail("No such family member.");
            JSONObject person = user(server, row.opt("patientUserId"));
            person.put("firstName", name).put("lastName", in.optString("lastName")).put("age", in.optString("age"))
                    .put("sexId", sex).put("gender", sex == 1 ? "Male" : "Female");
            if (in.has("profilePicString")) person.put("profilePicUrl", image(server, in.getString("profilePicString")));
            row.put("relation", relation);
            return ok("Your relative updated successfully.");
        }
        if (!same(in.opt("userId"), me)) return fail("You can add family members only to your own account.");
        String mobile = in.optString("mobileNumber");
        for (JSONObject x : server.select(RELATIVES, x -> same(x.opt("ownerId"), me))) {
            JSONObject person = user(server, x.opt("patientUserId"));
            if (person != null && person.optString("firstName").equalsIgnoreCase(name)) {
                return fail(name + " is already one of your family members.");
            }
        }
        if (!mobile.isEmpty() && server.find(AccountRoutes.USERS, u -> mobile.equals(u.optString("mobileNumber"))) != null) {
            return fail("A user with this mobile number already exists.");
        }
        JSONObject person = server.insert(AccountRoutes.USERS, new JSONObject().put("roleName", "Patient")
                .put("firstName", name).put("lastName", in.optString("lastName")).put("displayName", name)
                .put("dateOfBirth", in.optString("dateOfBirth")).put("age", age(in.optString("dateOfBirth")))
                .put("sexId", sex).put("gender", sex == 1 ? "Male" : "Female")
                .put("country", r.user.optString("country")).put("city", r.user.optString("city")));
        if (!mobile.isEmpty()) person.put("mobileNumber", mobile);
        person.put("patientBarCodePath", server.url() + "qrcodes/" + person.get("id") + ".png");
        if (in.has("profilePicString")) person.put("profilePicUrl", image(server, in.getString("profilePicString")));
        server.insert(RELATIVES, new JSONObject().put("ownerId", me).put("patientUserId", person.get("id"))
                .put("relation", relation));
        return ok(name + " has been added to your family.");
    }

    // ---- doctors --------------------------------------------------------------------------------

    private static boolean isDoctor(JSONObject u) {
        String verify = u.optString("verify");
        return "Doctor".equals(u.optString("roleName")) && (verify.equals("PreApproved") || verify.equals("Approved"));
    }

    private static JSONObject doctorAddress(JSONObject doctor) throws JSONException {
        JSONObject a = doctor.optJSONObject("address");
        if (a == null) a = new JSONObject();
        JSONObject out = new JSONObject().put("id", doctor.get("id"));
        for (String k : new String[]{"address", "locality", "city", "state", "country", "zip", "latitude", "longitude"}) {
            out.put(k, a.optString(k));
        }
        return out;
    }

    /** A doctor as the patient's screens read one. */
    private static JSONObject doctor(MedAppServer server, JSONObject u) throws JSONException {
        return new JSONObject().put("id", u.getInt("id"))
                .put("firstName", u.optString("firstName"))
                .put("email", u.optString("emailId"))
                .put("phoneNum", u.optString("mobileNumber"))
                .put("sexId", u.optString("sexId"))
                .put("profilePicString", picture(server, u))
                .put("verify", u.optString("verify"))
                .put("doctorNew", u.optString("doctorNew", "Default"))
                .put("specializationStrings", u.optString("specialist"))
                .put("doctorConsultationFeeString", u.optString("doctorConsultationFee"))
                .put("offersCount", String.valueOf(server.select("promotions", x -> same(x.opt("userId"), u.opt("id"))
                        && x.optBoolean("active", true)).size()))
                .put("userAddressId", doctorAddress(u));
    }

    private static double distance(JSONObject doctor, JSONObject in) {
        JSONObject a = doctor.optJSONObject("address");
        try {
            double lat1 = Math.toRadians(Double.parseDouble(in.optString("latitude")));
            double lon1 = Math.toRadians(Double.parseDouble(in.optString("longitude")));
            double lat2 = Math.toRadians(Double.parseDouble(a.optString("latitude")));
            double lon2 = Math.toRadians(Double.parseDouble(a.optString("longitude")));
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
            return 6371 * 2 * Math.asin(Math.sqrt(h));
        } catch (Exception e) {
            return -1;
        }
    }

    /** A page of verified doctors of the city, nearest first, narrowed by a name or specialization. */
    private static Object searchDoctors(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        String city = in.optString("cityName").trim();
        String text = "YES".equals(in.optString("searchParameterStatus")) ? in.optString("searchValue").trim().toLowerCase(Locale.US) : "";
        List<JSONObject> found = server.select(AccountRoutes.USERS, u -> isDoctor(u)
                && (city.isEmpty() || city.equalsIgnoreCase(u.optString("city"))
                || (u.optJSONObject("address") != null && city.equalsIgnoreCase(u.optJSONObject("address").optString("city"))))
                && (text.isEmpty() || u.optString("firstName").toLowerCase(Locale.US).contains(text)
                || u.optString("specialist").toLowerCase(Locale.US).contains(text)));
        found.sort((a, b) -> Double.compare(distance(a, in), distance(b, in)));
        if (found.isEmpty()) return fail(text.isEmpty() ? "No doctors found near you." : "No records found.");
        int page = in.optInt("approvedPageNumber");
        JSONArray result = new JSONArray();
        for (int i = page * PAGE; i < Math.min(found.size(), (page + 1) * PAGE); i++) {
            double km = distance(found.get(i), in);
            result.put(doctor(server, found.get(i)).put("distanceString", km < 0 ? "" : String.format(Locale.US, "%.1f km", km)));
        }
        boolean more = (page + 1) * PAGE < found.size();
        return ok("Success", "totalCount", found.size(), "approvedPageNumber", page + 1,
                "approvedPageStatus", more ? "YES" : "NO", "result", result);
    }

    private static Object myDoctors(MedAppServer server, MedAppServer.Request r) throws Exception {
        Object patient = r.json().opt("userId");
        if (!mine(server, r, patient)) return fail("You can see only your family's doctors.");
        JSONArray result = new JSONArray();
        for (JSONObject link : server.select(PATIENT_DOCTORS, d -> same(d.opt("patientId"), patient))) {
            JSONObject u = user(server, link.opt("doctorId"));
            if (u == null) continue;
            String speciality = u.optString("specialist");
            JSONObject doctor = doctor(server, u);
            result.put(new JSONObject().put("userId", doctor)
                    .put("specializationId", speciality.isEmpty() ? JSONObject.NULL
                            : new JSONObject().put("specializationName", speciality))
                    .put("offersCount", doctor.getString("offersCount"))
                    .put("message", ""));
        }
        return result.length() == 0 ? new JSONArray().put(new JSONObject()
                .put("message", "No doctors are assigned yet. Search for a doctor to add one.")
                .put("userId", new JSONObject().put("id", "null"))) : result;
    }

    private static Object unassignDoctor(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        Object patient = id(in.opt("userId"));
        if (!mine(server, r, patient)) return fail("You can change only your family's doctors.");
        boolean removed = server.delete(PATIENT_DOCTORS, d -> same(d.opt("patientId"), patient) && same(d.opt("doctorId"), in.opt("doctorId")));
        return removed ? ok("Doctor has been removed successfully.") : fail("This doctor is not assigned.");
    }

    /** Adds the doctor (the "id" sent) to the doctors of each family member given. */
    private static Object assignDoctor(MedAppServer server, MedAppServer.Request r, JSONArray patients) throws Exception {
        JSONObject doctor = user(server, r.json().opt("id"));
        if (doctor == null || !doctor.optString("roleName").equals("Doctor")) return fail("This doctor is not registered with qural.");
        for (int i = 0; i < patients.length(); i++) if (!mine(server, r, patients.get(i))) return fail("You can change only your family's doctors.");
        for (int i = 0; i < patients.length(); i++) {
            Object patient = user(server, patients.get(i)).get("id");
            if (server.find(PATIENT_DOCTORS, d -> same(d.opt("patientId"), patient) && same(d.opt("doctorId"), doctor.opt("id"))) == null) {
                server.insert(PATIENT_DOCTORS, new JSONObject().put("patientId", patient).put("doctorId", doctor.get("id")));
            }
        }
        return ok("Doctor has been added to your doctors.");
    }

    /** The doctor's clinics with their weekly timings, as the doctor keeps them. */
    private static Object doctorClinics(MedAppServer server, MedAppServer.Request r) throws Exception {
        Object doctor = r.json().opt("id");
        JSONArray result = new JSONArray();
        for (JSONObject link : server.select("doctorClinics", l -> same(l.opt("doctorId"), doctor))) {
            JSONObject clinic = server.find("clinics", c -> same(c.opt("id"), link.opt("clinicId")));
            if (clinic == null) continue;
            JSONObject row = new JSONObject().put("clinicId", new JSONObject().put("id", clinic.getInt("id"))
                    .put("clinicName", clinic.optString("clinicName"))
                    .put("addressId", clinic.optJSONObject("addressId") == null ? new JSONObject() : clinic.getJSONObject("addressId")));
            for (String day : DAYS) if (link.has(day)) row.put(day, link.getString(day));
            result.put(row);
        }
        return result;
    }

    // ---- appointments ---------------------------------------------------------------------------

    /** Replies as the appointment screens read them: statusCode is the text "1000" or "2000". */
    private static JSONObject reply(boolean success, String message, Object... pairs) throws JSONException {
        JSONObject out = success ? ok(message, pairs) : fail(message, pairs);
        return out.put("statusCode", success ? "1000" : "2000");
    }

    private static boolean open(JSONObject a) {
        String s = a.optString("apptmtStatus");
        return s.equals("NEW") || s.equals("PENDING") || s.equals("CONFIRMED") || s.equals("DECLINED_BY_PATIENT");
    }

    /** Why the patient may not book with (or confirm at) this doctor now; null when allowed. */
    private static String refusal(MedAppServer server, Object patient, Object doctor, Object except) {
        String since = LocalDate.now().minusDays(30).toString();
        List<JSONObject> cancelled = server.select(APPOINTMENTS, a -> same(a.opt("patientId"), patient)
                && a.optString("apptmtStatus").equals("CANCELLED_BY_PATIENT") && a.optString("cancelledDate").compareTo(since) >= 0);
        long withDoctor = cancelled.stream().filter(a -> same(a.opt("doctorId"), doctor)).count();
        if (cancelled.size() >= 5) return "SPAM_USER_MONTHLY";
        if (withDoctor >= 3) return "SPAM_USER_DOCTOR_WISE";
        if (server.find(APPOINTMENTS, a -> !same(a.opt("apptmtId"), except) && same(a.opt("patientId"), patient)
                && same(a.opt("doctorId"), doctor) && open(a)) != null) {
            return "ALREADY_BOOKED_AN_OPPINTMENT";
        }
        return null;
    }

    private static Object book(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        Object patient = id(in.opt("patient")), doctorId = id(in.opt("doctor")), clinicId = id(in.opt("clinic"));
        if (!mine(server, r, patient)) return reply(false, "You can book appointments only for your family.");
        JSONObject doctor = user(server, doctorId);
        if (doctor == null || !isDoctor(doctor)) return reply(false, "No such doctor.");
        if (server.find("doctorClinics", l -> same(l.opt("doctorId"), doctorId) && same(l.opt("clinicId"), clinicId)) == null) {
            return reply(false, "Please choose one of the doctor's clinics.");
        }
        String date = in.optString("patientReqDate");
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || date.compareTo(today()) < 0) return reply(false, "Please choose a date from today on.");
        String refused = refusal(server, patient, doctorId, null);
        if (refused != null) return reply(false, refused);
        JSONObject a = server.insert(APPOINTMENTS, new JSONObject().put("doctorId", doctor.getInt("id"))
                .put("patientId", user(server, patient).getInt("id")).put("clinicId", Integer.parseInt(String.valueOf(clinicId)))
                .put("apptmtStatus", "NEW").put("patientReqDate", date).put("reasonForVisit", in.optString("reasonForVisit"))
                .put("reason", "").put("comment", "")
                .put("createdDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
        a.put("apptmtId", a.getInt("id"));
        if (server.find(PATIENT_DOCTORS, d -> same(d.opt("patientId"), patient) && same(d.opt("doctorId"), doctorId)) == null) {
            server.insert(PATIENT_DOCTORS, new JSONObject().put("patientId", a.get("patientId")).put("doctorId", a.get("doctorId")));
        }
        return reply(true, "Appointment request sent.", "apptmtId", a.getInt("id"));
    }

    private static JSONObject appointmentView(MedAppServer server, JSONObject a) throws JSONException {
        JSONObject doctor = user(server, a.opt("doctorId"));
        JSONObject patient = user(server, a.opt("patientId"));
        if (doctor == null) doctor = new JSONObject();
        if (patient == null) patient = new JSONObject();
        JSONObject out = new JSONObject().put("apptmtId", a.getInt("apptmtId"))
                .put("doctorId", a.opt("doctorId"))
                .put("doctorFirstName", doctor.optString("firstName"))
                .put("doctorLastName", doctor.optString("lastName"))
                .put("doctorProfilPic", doctor.optString("profilePicUrl"))
                .put("speciality", doctor.optString("specialist"))
                .put("patientFirstName", patient.optString("firstName"))
                .put("apptmtStatus", a.optString("apptmtStatus"))
                .put("comment", a.optString("comment"))
                .put("reason", a.optString("reason"))
                .put("createdDate", a.optString("createdDate"))
                .put("patientReqDate", a.optString("patientReqDate"))
                .put("reasonForVisit", a.optString("reasonForVisit"))
                .put("doctorAddress", doctor.has("id") ? doctorAddress(doctor) : new JSONObject());
        if (!a.optString("appointmentDateTime").isEmpty()) out.put("appointmentDateTime", a.getString("appointmentDateTime"));
        JSONObject clinic = server.find("clinics", c -> same(c.opt("id"), a.opt("clinicId")));
        if (clinic != null) {
            JSONObject address = clinic.optJSONObject("addressId") == null ? new JSONObject() : clinic.getJSONObject("addressId");
            JSONObject clinicAddress = new JSONObject().put("id", clinic.getInt("id"));
            for (String k : new String[]{"address", "city", "state", "country", "zip", "latitude", "longitude"}) {
                clinicAddress.put(k, address.optString(k));
            }
            out.put("clinic", new JSONObject().put("id", clinic.getInt("id")).put("clinicName", clinic.optString("clinicName"))
                    .put("locationName", clinic.optString("locationName")).put("address", clinicAddress));
        }
        return out;
    }

    /** A page of the appointments of the user and the user's family, newest first. */
    private static Object appointments(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        if (!same(in.opt("userId"), r.user.get("id"))) return reply(false, "You can see only your own appointments.");
        List<JSONObject> rows = server.select(APPOINTMENTS, a -> {
            try {
                return mine(server, r, a.opt("patientId"));
            } catch (JSONException e) {
                return false;
            }
        });
        rows.sort((a, b) -> Integer.compare(b.optInt("apptmtId"), a.optInt("apptmtId")));
        int page = in.optInt("approvedPageNumber");
        JSONArray result = new JSONArray();
        for (int i = page * PAGE; i < Math.min(rows.size(), (page + 1) * PAGE); i++) result.put(appointmentView(server, rows.get(i)));
        return reply(true, "Success", "totalCount", rows.size(), "approvedPageNumber", page, "result", result);
    }

    /** The patient answers: cancels a request, confirms the doctor's date or declines it. */
    private static Object answer(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        JSONObject a = server.find(APPOINTMENTS, x -> same(x.opt("apptmtId"), in.opt("id")));
        if (a == null || !mine(server, r, a.opt("patientId"))) return reply(false, "No such appointment.");
        String now = a.optString("apptmtStatus"), next = in.optString("apptmtStatus");
        switch (next) {
            case "CANCELLED_BY_PATIENT":
                if (!now.equals("NEW") && !now.equals("EXPIRED")) return reply(false, "This appointment can no longer be cancelled.");
                a.put("apptmtStatus", next).put("comment", in.optString("comment")).put("cancelledDate", today());
                return reply(true, "Your appointment request has been cancelled.");
            case "CONFIRMED":
                if (!now.equals("PENDING")) return reply(false, "This appointment can not be confirmed.");
                String refused = refusal(server, a.opt("patientId"), a.opt("doctorId"), a.opt("apptmtId"));
                if (refused != null) return reply(false, refused);
                a.put("apptmtStatus", next);
                return reply(true, "Your appointment has been confirmed.");
            case "DECLINED_BY_PATIENT":
                if (!now.equals("PENDING") && !now.equals("CONFIRMED")) return reply(false, "This appointment can not be declined.");
                a.put("apptmtStatus", next).put("reason", in.optString("reason")).put("comment", in.optString("comment"));
                return reply(true, "Your appointment has been declined.");
            default:
                return reply(false, "Unknown appointment status.");
        }
    }

    // ---- documents ------------------------------------------------------------------------------

    private static Object reports(MedAppServer server, MedAppServer.Request r) throws Exception {
        Object patient = r.json().opt("id");
        if (!mine(server, r, patient)) return fail("You can see only your family's documents.");
        JSONArray result = new JSONArray();
        for (JSONObject d : server.select(REPORTS, d -> same(d.opt("patientId"), patient))) {
            result.put(new JSONObject().put("id", d.getInt("id")).put("documentUrl", d.optString("documentUrl"))
                    .put("viewReports", d.optBoolean("viewReports")).put("message", ""));
        }
        return result.length() == 0 ? new JSONArray().put(new JSONObject().put("message", "No patient reports found")) : result;
    }

    private static Object upload(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        Object patient = in.opt("id");
        if (!mine(server, r, patient)) return fail("You can keep documents only for your family.");
        if (in.has("reportId")) {
            JSONObject d = server.find(REPORTS, x -> same(x.opt("id"), in.opt("reportId")) && same(x.opt("patientId"), patient));
            if (d == null) return fail("No such document.");
            d.put("viewReports", in.optBoolean("reportStatus"));
            return ok("Document updated successfully.");
        }
        JSONArray images = in.optJSONArray("patientReportsStringList");
        if (images == null || images.length() == 0) return fail("Please choose a document to upload.");
        int kept = server.select(REPORTS, d -> same(d.opt("patientId"), patient)).size();
        if (kept + images.length() > MAX_REPORTS) return fail("You can keep at most " + MAX_REPORTS + " documents.");
        for (int i = 0; i < images.length(); i++) {
            server.insert(REPORTS, new JSONObject().put("patientId", user(server, patient).getInt("id"))
                    .put("documentUrl", image(server, images.getString(i))).put("viewReports", in.optBoolean("reportStatus")));
        }
        return ok("Documents uploaded successfully.");
    }

    private static Object removeReport(MedAppServer server, MedAppServer.Request r) throws Exception {
        Object report = r.json().opt("id");
        JSONObject d = server.find(REPORTS, x -> same(x.opt("id"), report));
        if (d == null || !mine(server, r, d.opt("patientId"))) return fail("No such document.");
        server.delete(REPORTS, x -> x == d);
        return ok("Document removed successfully.");
    }

    // ---- prescriptions --------------------------------------------------------------------------

    private static final String[] PRESCRIPTION_FIELDS = {"genericName", "brandName", "strengthName", "unitName",
            "formName", "oralName", "frequency", "instructionName", "duration", "quantity", "quantityType",
            "prescriptionRefId", "diagnosis", "numberOfRefills", "bloodPressure", "weight", "pulse", "temperature",
            "genericNameHtmlFileLoc", "createdDateString"};

    private static Object prescriptions(MedAppServer server, MedAppServer.Request r, Object patient) throws Exception {
        if (patient == null || !mine(server, r, patient)) return fail("You can see only your family's prescriptions.");
        JSONArray result = new JSONArray();
        for (JSONObject p : server.select(PRESCRIPTIONS, x -> same(x.opt("patientId"), patient))) {
            JSONObject doctor = user(server, p.opt("doctorId"));
            JSONObject row = new JSONObject().put("prescriptionId", p.get("id"))
                    .put("doctor", new JSONObject().put("firstName", doctor == null ? "" : doctor.optString("firstName"))
                            .put("lastName", doctor == null ? "" : doctor.optString("lastName")))
                    .put("patient", new JSONObject().put("firstName", user(server, patient) == null ? "" : user(server, patient).optString("firstName")));
            for (String k : PRESCRIPTION_FIELDS) row.put(k, p.optString(k));
            result.put(row);
        }
        return result;
    }

    private static Object relativePrescriptions(MedAppServer server, MedAppServer.Request r) throws Exception {
        Object me = r.user.get("id");
        Object member = r.json().opt("id");
        JSONObject row = server.find(RELATIVES, x -> same(x.opt("patientUserId"), member) && same(x.opt("ownerId"), me));
        return prescriptions(server, r, row == null ? null : member);
    }

    // ---- profile and rating ---------------------------------------------------------------------

    /**
     * The route DoctorProfileRoutes registered for this path: the profile of every role is served
     * there, and the patient's additions are wrapped around it.
     */
    private static MedAppServer.Route registered(MedAppServer server, String path) {
        return server.registered(path);
    }

    /** The shared profile, plus the age and the QR code the patient's screens read. */
    private static Object withAge(MedAppServer server, MedAppServer.Request r, MedAppServer.Route shared) throws Exception {
        Object out = shared.handle(r);
        JSONObject u = user(server, r.json().opt("id"));
        if (out instanceof JSONObject && u != null && "Patient".equals(u.optString("roleName"))) {
            ((JSONObject) out).put("patientAge", u.optString("age")).put("patientBarCodePath", u.optString("patientBarCodePath"))
                    .put("profilePicString", picture(server, u));
        }
        return out;
    }

    /** The shared profile edit, which also keeps the age a patient sends. */
    private static Object savingAge(MedAppServer.Request r, MedAppServer.Route shared) throws Exception {
        Object out = shared.handle(r);
        JSONObject in = r.json();
        if (out instanceof JSONObject && ((JSONObject) out).optInt("statusCode") == 1000 && in.has("patientAge")) {
            r.user.put("age", in.optString("patientAge"));
        }
        return out;
    }

    private static Object rate(MedAppServer server, MedAppServer.Request r) throws Exception {
        String rating = r.query.getOrDefault("userRating", "");
        if (!same(r.query.get("id"), r.user.get("id"))) return fail("You can rate only as yourself.");
        if (!rating.matches("[1-5]")) return fail("Please choose a rating from 1 to 5.");
        server.insert("userRatings", new JSONObject().put("userId", r.user.get("id")).put("userRating", Integer.parseInt(rating))
                .put("ratingModule", r.query.getOrDefault("ratingModule", ""))
                .put("androidVersion", r.query.getOrDefault("androidVersion", "")));
        return ok("Thanks for your rating!");
    }

    /** A doctor, lab or pharmacy the user did not find, kept to be verified and listed. */
    private static Object suggest(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        String name = in.optString("doctorName").trim();
        if (name.isEmpty()) return fail("Please enter the name.");
        server.insert("suggestions", new JSONObject().put("userId", r.user.get("id")).put("searchType", in.optString("searchType"))
                .put("name", name).put("mobileNumber", in.optString("doctorPhoneNum").trim())
                .put("address", in.optString("suggestion").trim()).put("city", in.optString("cityName"))
                .put("state", in.optString("stateName")).put("country", in.optString("country")));
        return ok("Thank you, your suggestion has been sent.");
    }
}
