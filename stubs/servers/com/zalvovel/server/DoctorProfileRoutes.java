/*
 * Registers the doctor account routes on the server and answers them from its tables. install
 * binds one handler per path, plus a save route and a remove route for each SECTION_KINDS entry,
 * and each handler reads the caller's id through me(r) and refuses requests naming another id.
 * Pictures pass through store, which decodes base64, picks png or jpg from the leading bytes,
 * replaces any same-named row in "files" and returns its URL. profile merges the "users" row with,
 * for doctors, the section lists and a completion percentage, while points and level derive ranks
 * from row counts in other tables.
 */
package com.zalvovel.server;

import static com.zalvovel.server.DoctorPracticeRoutes.me;
import static com.zalvovel.server.DoctorPracticeRoutes.user;
import static com.zalvovel.server.MedAppServer.fail;
import static com.zalvovel.server.MedAppServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * The doctor's own account pages and the small jobs around them: the profile (with its six
 * sections), the signature, the QR code, recommending a drug, reward points, invitations, the share
 * text and the tutorial videos page. Tables: "profileSections" {doctorId, section, text, image,
 * statusOf}; "files" {name, type, data (base64)} (uploaded pictures; their URL is server root +
 * "files/" + name); "recommendedDrugs" {genericName, drugName, drugStrength, country, userId};
 * "invitations" {mobileNumber, userId, userRole}; "sentMails" {to, subject, attachment}. Users keep
 * doctorSignaturUrl, patientBarCodePath (the QR code), profilePicUrl, sexId, securityAnswer,
 * doctorConsultationFee, specialist (the specialization names), address{...} in their "users" row.
 */
final class DoctorProfileRoutes {

    static final String SECTIONS = "profileSections";
    static final String RECOMMENDED_DRUGS = "recommendedDrugs";
    static final String INVITATIONS = "invitations";
    static final String PRESCRIPTIONS = "prescriptions";

    /** Profile section: path stem, text field, picture field sent, picture field returned, profile list field. */
    private static final String[][] SECTION_KINDS = {
            {"educationQualification", "educationQualificationSaveOrUpdateMobile", "educationRemoveMobile",
                    "educationPicString", "educationImage", "doctorEducationInformations"},
            {"serviceDescription", "doctorServicesInformationsSaveOrUpdateMobile", "doctorServicesRemoveMobile",
                    "servicePicString", "servicesImage", "doctorServicesInformations"},
            {"awardsAndRecognitions", "doctorAwardsAndRecognitionInformationsSaveOrUpdateMobile",
                    "doctorAwardsAndRecognitionRemoveMobile", "awardsAndRecPicString", "awardsAndRecImage",
                    "doctorAwardsAndRecognitionInformations"},
            {"userExperience", "doctorExperienceInformationsSaveOrUpdateMobile", "doctorExperienceInformationsRemoveMobile",
                    "userExperiencePicString", "userExperienceImage", "doctorExperienceInformations"},
            {"associationMemberShips", "doctorMembershipInformationsSaveOrUpdateMobile", "doctorMembershipInformationsRemoveMobile",
                    "userMemberShipImage", "userMemberShip", "doctorMembershipInformations"},
            {"registrations", "doctorRegistrationInformationsSaveOrUpdateMobile", "doctorRegistrationInformationsRemoveMobile",
                    "registrationImageString", "registrationImage", "doctorRegistrationInformations"}};

    /** The share text per role, as the server's messages table would hold it. */
    private static final String[][] SHARE_MESSAGES = {
            {"Doctor", "Dear colleague, I write my prescriptions and lab orders on Qural. Join me: https://app-download.example/get"},
            {"FrontOffice_Patient_Registration", "Register with our clinic on Qural and get your prescriptions on your phone: https://app-download.example/get"},
            {"Diagnosis_Labs", "Receive lab orders from doctors directly on Qural: https://app-download.example/get"},
            {"ClinicPharmacist", "Receive prescriptions and medicine orders on Qural: https://app-download.example/get"},
            {"Patient", "Keep your prescriptions and reports with you on Qural: https://app-download.example/get"}};

    /** Tutorial videos per role: title and YouTube id. */
    private static final String[][] TUTORIALS = {
            {"Doctor", "Writing a prescription", "cxLG2wtE7TM"},
            {"Doctor", "Handling appointment requests", "dQw4w9WgXcQ"},
            {"FrontOffice_Patient_Registration", "Registering a patient", "oHg5SJYRHA0"}};

    private DoctorProfileRoutes() {
    }

    static void install(MedAppServer server) {
        server.route("mobile/UserLogin/findUser", r -> profile(server, r));
        server.route("mobile/UserLogin/editUserProfile", r -> editProfile(server, r));
        for (String[] kind : SECTION_KINDS) {
            server.route("mobile/UserLogin/" + kind[1], r -> saveSection(server, r, kind));
            server.route("mobile/UserLogin/" + kind[2], r -> removeSection(server, r, kind));
        }
        server.route("mobile/UserLogin/uploadDoctorSignature", r -> signature(server, r));
        server.route("mobile/Patient/generateQrCodeForMobileUser", r -> createQrCode(server, r));
        server.route("mobile/Patient/sendQrCodeToEmail", r -> sendQrCode(server, r));
        server.route("mobile/AddDrugInformation/addDrugs", r -> recommendDrug(server, r));
        server.route("mobile/UserPoints/getUserPoints", r -> points(server, r));
        server.route("mobile/InviteUser/sendInvitationToUser", r -> invite(server, r));
        server.route("mobile/DoctorReceptionist/getShareMessagesByRole", r -> shareMessage(r));
        server.route("youtubeUrls.jsp", r -> tutorials(r));
    }

    // ---- files ----------------------------------------------------------------------------------

    /** Stores a picture the app sent as base64 (URL-safe or not) and returns its URL; null when it is no base64 picture. */
    private static String store(MedAppServer server, String base64, String name) throws JSONException {
        byte[] bytes;
        try {
            String clean = base64.replaceAll("\\s", "");
            bytes = clean.contains("-") || clean.contains("_") ? Base64.getUrlDecoder().decode(clean) : Base64.getDecoder().decode(clean);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0) return null;
        boolean png = bytes.length > 4 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String file = name + (png ? ".png" : ".jpg");
        server.delete("files", f -> f.optString("name").equals(file));
        server.insert("files", new JSONObject().put("name", file).put("type", png ? "image/png" : "image/jpeg")
                .put("data", Base64.getEncoder().encodeToString(bytes)));
        return server.url() + "files/" + file;
    }

    // ---- profile --------------------------------------------------------------------------------

    private static JSONArray sections(MedAppServer server, int doctor, String[] kind) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject s : server.select(SECTIONS, s -> s.optInt("doctorId") == doctor && s.optString("section").equals(kind[0]))) {
            out.put(sectionRow(s, kind));
        }
        return out;
    }

    private static JSONObject sectionRow(JSONObject s, String[] kind) throws JSONException {
        return new JSONObject().put("id", s.getInt("id")).put(kind[0], s.optString("text"))
                .put(kind[4], s.optString("image")).put("statusOf", s.optString("statusOf"));
    }

    private static Object profile(MedAppServer server, MedAppServer.Request r) throws Exception {
        int id = me(r);
        if (r.json().optInt("id") != id) return fail("You can see only your own profile.");
        JSONObject u = user(server, id);
        JSONObject address = u.optJSONObject("address") == null ? new JSONObject() : u.getJSONObject("address");
        JSONObject out = ok("Success", "id", id, "firstName", u.optString("firstName"), "lastName", u.optString("lastName"),
                "middleName", u.optString("middleName"), "email", u.optString("emailId"),
                "phoneNum", u.optString("mobileNumber"), "securityAnswer", u.optString("securityAnswer"),
                "active", !"Inactive".equals(u.optString("verify")), "profilePicString", picture(u),
                "sexId", u.optInt("sexId", 1), "specializationIds", specializationIds(server, u),
                "doctorConsultationFee", u.optString("doctorConsultationFee"),
                "userAddressId", new JSONObject().put("id", id).put("address", address.optString("address"))
                        .put("city", address.optString("city", u.optString("city"))).put("state", address.optString("state"))
                        .put("country", address.optString("country", u.optString("country"))).put("zip", address.optString("zip"))
                        .put("latitude", address.optString("latitude")).put("longitude", address.optString("longitude")));
        out.remove("statusCode");
        out.remove("message");
        if (u.optString("roleName").equals("Doctor")) {
            String[] basics = {u.optString("firstName"), u.optString("emailId"), u.optString("mobileNumber"),
                    u.optString("profilePicUrl"), u.optString("doctorSignaturUrl")};
            int filled = 0;
            for (String b : basics) if (!b.isEmpty()) filled++;
            for (String[] kind : SECTION_KINDS) {
                JSONArray rows = sections(server, id, kind);
                out.put(kind[5], rows.length() == 0 ? JSONObject.NULL : rows);
                if (rows.length() > 0) filled++;
            }
            out.put("progressProfile", filled * 100 / (basics.length + SECTION_KINDS.length));
        }
        return out;
    }

    /** The ids of the specializations the doctor's "specialist" names. */
    private static JSONArray specializationIds(MedAppServer server, JSONObject u) throws Exception {
        List<String> names = Arrays.asList(u.optString("specialist").split(",\\s*"));
        JSONArray ids = new JSONArray();
        for (JSONObject spec : AccountRoutes.specializations(server)) {
            if (names.contains(spec.optString("specializationName"))) ids.put(spec.get("id"));
        }
        return ids;
    }

    /** The user's picture URL; null when there is none, as the screens load "null" as no picture. */
    static Object picture(JSONObject user) {
        return user.optString("profilePicUrl").isEmpty() ? JSONObject.NULL : user.optString("profilePicUrl");
    }

    private static Object editProfile(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        int id = me(r);
        if (in.optInt("id") != id) return fail("You can edit only your own profile.");
        JSONObject u = user(server, id);
        String email = in.optString("email").trim();
        if (!email.isEmpty() && server.find(AccountRoutes.USERS, o -> o.optInt("id") != id
                && o.optString("emailId").equalsIgnoreCase(email)) != null) {
            return fail("This email is already used by another account.");
        }
        String name = in.optString("firstName").trim();
        if (name.isEmpty()) return fail("Please enter your name.");
        String picture = u.optString("profilePicUrl");
        if (in.has("profilePicString")) {
            picture = store(server, in.getString("profilePicString"), "profile-" + id);
            if (picture == null) return fail("The profile picture could not be read.");
        }
        u.put("firstName", name).put("displayName", name).put("lastName", in.optString("lastName"))
                .put("middleName", in.optString("middleName")).put("profilePicUrl", picture);
        if (!email.isEmpty()) u.put("emailId", email);
        if (in.has("sexId")) u.put("sexId", in.getInt("sexId"));
        if (in.has("doctorConsultationFee")) u.put("doctorConsultationFee", in.optString("doctorConsultationFee").trim());
        if (in.has("specializationIds")) u.put("specialist", AccountRoutes.specialist(server, in.optJSONArray("specializationIds")));
        JSONObject address = in.optJSONObject("userAddressId");
        if (address != null) {
            JSONObject stored = u.optJSONObject("address") == null ? new JSONObject() : u.getJSONObject("address");
            for (String k : new String[]{"address", "city", "state", "country", "zip", "latitude", "longitude"}) {
                if (address.has(k) && !address.optString(k).isEmpty() && !address.optString(k).equals("null")) stored.put(k, address.get(k));
            }
            u.put("address", stored);
        }
        // the doctor's profile screen tells success by its own wording, the others' by this one
        return ok(u.optString("roleName").equals("Doctor") ? "Your profile successfully updated"
                : "Your profile has been successfully updated.", "profilePicUrl", picture);
    }

    private static Object saveSection(MedAppServer server, MedAppServer.Request r, String[] kind) throws Exception {
        JSONObject in = r.json();
        int doctor = me(r);
        if (in.optInt("doctorId") != doctor) return fail("You can edit only your own profile.");
        String text = in.optString(kind[0]).trim();
        if (text.isEmpty()) return fail("Please enter the details.");
        String recordId = in.optString("id");
        JSONObject row;
        if (recordId.isEmpty()) {
            row = server.insert(SECTIONS, new JSONObject().put("doctorId", doctor).put("section", kind[0])
                    .put("image", "").put("statusOf", "Pending"));
        } else {
            row = server.find(SECTIONS, s -> s.optString("id").equals(recordId) && s.optInt("doctorId") == doctor);
            if (row == null) return fail("No such record.");
        }
        if (in.has(kind[3])) {
            String url = store(server, in.getString(kind[3]), kind[0] + "-" + row.get("id"));
            if (url == null) return fail("The picture could not be read.");
            row.put("image", url);
        }
        row.put("text", text).put("statusOf", "Pending");
        String saved = sectionRow(row, kind).toString();
        return ok("Saved successfully.", "oneObject", saved, "result", saved);
    }

    private static Object removeSection(MedAppServer server, MedAppServer.Request r, String[] kind) throws Exception {
        int doctor = me(r);
        String id = r.json().optString("id");
        boolean removed = server.delete(SECTIONS, s -> s.optString("id").equals(id) && s.optInt("doctorId") == doctor
                && s.optString("section").equals(kind[0]));
        return removed ? ok("Removed successfully.") : fail("No such record.");
    }

    private static Object signature(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        int id = me(r);
        if (in.optInt("id") != id) return fail("You can change only your own signature.");
        String url = store(server, in.optString("signaturePicString"), "signature-" + id);
        if (url == null) return fail("The signature picture could not be read.");
        user(server, id).put("doctorSignaturUrl", url);
        return ok("Your signature updated successfully.", "doctorSignaturUrl", url);
    }

    // ---- QR code --------------------------------------------------------------------------------

    private static Object createQrCode(MedAppServer server, MedAppServer.Request r) throws Exception {
        int id = me(r);
        if (r.json().optInt("id") != id) return fail("You can create only your own QR code.");
        JSONObject u = user(server, id);
        if (!u.optString("patientBarCodePath").isEmpty()) return fail("Qr Code Already Exist", "barCodePath", u.getString("patientBarCodePath"));
        String url = server.url() + "qrcodes/" + md5Id(id) + ".png";
        u.put("patientBarCodePath", url);
        return ok("Qr code generated successfully", "barCodePath", url);
    }

    private static String md5Id(int id) throws Exception {
        return DoctorPracticeRoutes.md5("qr-" + id);
    }

    private static Object sendQrCode(MedAppServer server, MedAppServer.Request r) throws Exception {
        int id = me(r);
        if (r.json().optInt("id") != id) return fail("You can send only your own QR code.");
        JSONObject u = user(server, id);
        if (u.optString("patientBarCodePath").isEmpty()) return fail("Please create your QR code first.");
        if (u.optString("emailId").isEmpty()) return fail("Please add an email to your profile first.");
        server.insert("sentMails", new JSONObject().put("to", u.getString("emailId")).put("subject", "Your Qural QR code")
                .put("attachment", u.getString("patientBarCodePath")));
        return ok("QR code sent to " + u.getString("emailId"));
    }

    // ---- drugs, points, invitations -------------------------------------------------------------

    private static Object recommendDrug(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        int id = me(r);
        if (in.getJSONObject("loginUser").optInt("id") != id) return fail("You can recommend drugs only as yourself.");
        String generic = in.optString("genericName").trim(), drug = in.optString("drugName").trim();
        String strength = in.optString("drugStrength").trim(), country = in.optString("country");
        if (generic.isEmpty() || drug.isEmpty()) return fail("Please enter the generic and drug names.");
        if (server.find(RECOMMENDED_DRUGS, d -> d.optString("drugName").equalsIgnoreCase(drug)
                && d.optString("genericName").equalsIgnoreCase(generic) && d.optString("drugStrength").equalsIgnoreCase(strength)
                && d.optString("country").equalsIgnoreCase(country)) != null) {
            return fail(drug + " has already been recommended.");
        }
        server.insert(RECOMMENDED_DRUGS, new JSONObject().put("genericName", generic).put("drugName", drug)
                .put("drugStrength", strength).put("country", country).put("userId", id));
        return ok("Thank you, " + drug + " has been sent for review.");
    }

    /** Ten points for each prescription written, drug or test recommended and invitation sent. */
    private static Object points(MedAppServer server, MedAppServer.Request r) throws Exception {
        int id = me(r);
        if (r.json().optInt("userId") != id) return fail("You can see only your own points.");
        int prescriptions = server.select(PRESCRIPTIONS, p -> p.optInt("doctorId") == id).size();
        int suggestions = server.select(RECOMMENDED_DRUGS, d -> d.optInt("userId") == id).size()
                + server.select("recommendedTests", t -> t.optInt("userId") == id).size();
        int invites = server.select(INVITATIONS, i -> i.optInt("userId") == id).size();
        String[] activities = {"Prescriptions", "Suggestions", "Invites"};
        int[] counts = {prescriptions, suggestions, invites};
        JSONArray rows = new JSONArray();
        int total = 0;
        for (int i = 0; i < 3; i++) {
            int points = counts[i] * 10;
            total += points;
            rows.put(new JSONObject().put("activity", activities[i]).put("userLevel", level(points))
                    .put("totalPoints", points)
                    .put("centerMessage", points + " points from " + counts[i] + " " + activities[i].toLowerCase(Locale.US)));
        }
        return new JSONObject().put("statusCode", 1000).put("status", level(total / 3))
                .put("topMessage", "You have earned " + total + " Qural points.").put("userPoints", rows);
    }

    private static String level(int points) {
        return points < 50 ? "BRONZE" : points < 100 ? "SILVER" : points < 200 ? "GOLD" : points < 400 ? "PLATINUM" : "DIAMOND";
    }

    private static Object invite(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        int id = me(r);
        if (in.optInt("users") != id) return fail("You can invite only as yourself.");
        String digits = in.optString("mobileNumber").replaceAll("[^0-9]", "");
        if (digits.length() < 10) return fail("Invalid mobile number");
        String last10 = digits.substring(digits.length() - 10);
        if (server.find(AccountRoutes.USERS, u -> u.optString("mobileNumber").replaceAll("[^0-9]", "").endsWith(last10)) != null) {
            return fail("This number is already registered with Qural.");
        }
        if (server.find(INVITATIONS, i -> i.optInt("userId") == id && i.optString("mobileNumber").endsWith(last10)) != null) {
            return fail("You have already invited this number.");
        }
        server.insert(INVITATIONS, new JSONObject().put("mobileNumber", digits).put("userId", id).put("userRole", in.optString("userRole")));
        return ok("Invitation sent successfully.");
    }

    private static Object shareMessage(MedAppServer.Request r) throws Exception {
        String role = r.json().optString("roleForShare");
        for (String[] m : SHARE_MESSAGES) if (m[0].equals(role)) return ok("Success", "result", m[1]);
        return fail("No share message for this role.", "result", JSONObject.NULL);
    }

    /** The tutorial videos page the app opens in a WebView, for the role in the query. */
    private static Object tutorials(MedAppServer.Request r) {
        String role = r.query.getOrDefault("role", "");
        StringBuilder page = new StringBuilder("<html><body><h3>Tutorial videos</h3>");
        int n = 0;
        for (String[] t : TUTORIALS) {
            if (!t[0].equals(role)) continue;
            page.append("<p>").append(t[1]).append("</p><iframe src=\"https://www.youtube.com/embed/").append(t[2]).append("\"></iframe>");
            n++;
        }
        if (n == 0) page.append("<p>No tutorial videos yet.</p>");
        return page.append("</body></html>").toString();
    }
}
