/*
 * Registers each account endpoint with MedAppServer.route and answers it from the server's tables
 * through find, select, insert and delete, replying through ok or fail. Patient and role sign-ups
 * fail unless sendOtp has already stored an "otps" row for the mobile number, and they delete that
 * row once the user is inserted. signIn opens a session with openSession only when the password
 * matches and, for Doctor, ClinicPharmacist and Diagnosis_Labs users, verify is PreApproved or
 * Approved.
 */
package com.zalvovel.server;

import static com.zalvovel.server.MedAppServer.fail;
import static com.zalvovel.server.MedAppServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.List;
import java.util.Random;

/**
 * Accounts: sign-in, sign-out, sign-up, passwords. Users live in the table "users": id (the loginId),
 * roleName, emailId, mobileNumber (with its "+code" as the app sends it), password (the MD5 hex the
 * app sends), firstName, verify, country, city, address{...} and the role's own fields.
 * "doctorReceptionists" rows {doctorId, receptionistId} tie a front office to its doctors.
 * "appVersions" rows {mobileVersion, updateVersionType} are the published releases; the last one is
 * the version the sign-in reply announces (none: the app's own version is the current one).
 * "otps" {mobileNumber, otp, ...} are the sign-up codes issued; "outbox" {to, text} the SMS and mails
 * the server sent (codes, reset passwords); "documents" {userId, kind, data} the uploaded pictures.
 * A new doctor, pharmacy or lab account is "Pending" until verified. "specializations",
 * "medicalCouncils", "countries", "states" and "securityQuestions" are catalogues, filled with a few
 * entries when first asked for.
 * "notifications" rows {userId, message, date, readStatus ("NO" until read, then "YES")} are what
 * the user has been told. The sign-in reply offers each rating module of the user's role that the
 * user has no "userRatings" row for (PatientRoutes stores them).
 */
final class AccountRoutes {

    static final String USERS = "users";

    static final String NOTIFICATIONS = "notifications";

    /** The rating modules of each role: the steps after which the app asks the user to rate it. */
    private static final String[][] RATING_MODULES = {
            {"Patient", "patient_account_creation", "patient_rating_add_store", "patient_rating_assaining_doctor",
                    "add_family_member_rating", "patient_rating_upload_document", "patient_rating_add_lab",
                    "patient_rating_setup_reminder"},
            {"Doctor", "doctor_account_creation"}, {"ClinicPharmacist", "pharma_account_creation"},
            {"Diagnosis_Labs", "lab_account_creation"}};

    private AccountRoutes() {
    }

    static void install(MedAppServer server) {
        server.route("web/userSignIn", r -> signIn(server, r.json()));
        server.route("mobile/DoctorReceptionist/getAllDoctorsByReceptionist", r -> receptionistDoctors(server, r));
        server.route("mobile/UserLogin/userLogout", r -> {
            server.closeSession(r.headers.get("authorization"));
            return ok("Successfully logged out.");
        });
        server.route("web/forgotPassword", r -> forgotPassword(server, r.json()));
        server.route("mobile/UserLogin/changePassword", r -> changePassword(server, r));
        server.route("web/firstRegistrationForUser", r -> sendOtp(server, r.json()));
        server.route("web/patientSignUp", r -> patientSignUp(server, r.json()));
        server.route("web/userSignUp", r -> signUp(server, r.json(), "Doctor", "Registration successful."));
        server.route("web/pharmistSignUp", r -> signUp(server, r.json(), "ClinicPharmacist",
                "Pharmacy registration successful."));
        server.route("web/diagnosticLabSignUp", r -> signUp(server, r.json(), "Diagnosis_Labs",
                "Lab registration successful."));
        server.route("web/uploadPics", r -> uploadDocuments(server, r.json()));
        server.route("web/getAllSpecialization", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject s : specializations(server)) out.put(s);
            return out;
        });
        server.route("web/getMedicalCouncilList", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : catalogue(server, "medicalCouncils", "name",
                    "Telangana State Medical Council", "Karnataka Medical Council", "Delhi Medical Council")) {
                out.put(c.getString("name"));
            }
            return out;
        });
        server.route("web/addNewMedicalCouncil", r -> {
            String name = r.query.getOrDefault("councilName", "").trim();
            if (name.isEmpty()) return fail("Please enter the medical council.");
            if (server.find("medicalCouncils", c -> c.optString("name").equalsIgnoreCase(name)) == null) {
                server.insert("medicalCouncils", new JSONObject().put("name", name));
            }
            return ok("Medical council added.");
        });
        server.route("web/checkEmailOrMobileOrUsernameExistOrNot", r -> {
            JSONObject in = r.json();
            if (taken(server, in.optString("email").trim(), "")) {
                return fail("An account with this email id already exists.", "variable", "email");
            }
            if (taken(server, "", in.optString("phoneNum").trim())) {
                return fail("An account with this mobile number already exists.", "variable", "phoneNum");
            }
            return ok("The email id and mobile number are free.");
        });
        server.route("web/getAllSecurityQuestions", r -> MedAppServer.array(catalogue(server, "securityQuestions",
                "securityQuestion", "What is your mother's maiden name?", "What was the name of your first school?",
                "What was the name of your first pet?")));
        server.route("web/getAllCountries", r -> MedAppServer.array(catalogue(server, "countries", "name",
                "India", "United Arab Emirates", "United States")));
        server.route("web/getAllStates", r -> MedAppServer.array(catalogue(server, "states", "stateName",
                "Andhra Pradesh", "Karnataka", "Maharashtra", "Tamil Nadu", "Telangana")));
        server.route("mobile/UserLogin/profileAndLicencePicUploadForDoctors", r -> {
            JSONObject in = r.json();
            if (!in.optString("id").equals(String.valueOf(r.user.get("id")))) return fail("You can submit only your own documents.");
            storeDocuments(server, r.user, in);
            r.user.put("registrationNumber", in.optString("regiStrationNumber"));
            return ok("Your documents have been submitted for verification.");
        });
        server.route("mobile/UserLogin/getUserNotifications", r -> notifications(server, r));
        server.route("mobile/UserLogin/updateUserNotificationsStatus", r -> readNotification(server, r));
    }

    private static List<JSONObject> catalogue(MedAppServer server, String table, String field, String... names)
            throws Exception {
        synchronized (server) {
            if (server.table(table).isEmpty()) {
                for (String n : names) server.insert(table, new JSONObject().put(field, n));
            }
        }
        return server.table(table);
    }

    static List<JSONObject> specializations(MedAppServer server) throws Exception {
        return catalogue(server, "specializations", "specializationName",
                "General Physician", "Cardiologist", "Dermatologist", "Pediatrician");
    }

    /** The names of the specializations of these ids, as a doctor's "specialist" keeps them. */
    static String specialist(MedAppServer server, JSONArray ids) throws Exception {
        StringBuilder names = new StringBuilder();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String id = String.valueOf(ids.opt(i));
            for (JSONObject spec : specializations(server)) {
                if (String.valueOf(spec.opt("id")).equals(id)) names.append(names.length() > 0 ? ", " : "").append(spec.getString("specializationName"));
            }
        }
        return names.toString();
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder(new java.math.BigInteger(1,
                MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))).toString(16));
        while (hex.length() < 32) hex.insert(0, '0');
        return hex.toString();
    }

    static boolean taken(MedAppServer server, String email, String mobile) {
        return server.find(USERS, u -> (!email.isEmpty() && email.equalsIgnoreCase(u.optString("emailId")))
                || (!mobile.isEmpty() && mobile.equals(u.optString("mobileNumber")))) != null;
    }

    private static Object forgotPassword(MedAppServer server, JSONObject in) throws Exception {
        String login = in.has("email") ? in.optString("email") : in.optString("phoneNum");
        JSONObject user = login.trim().isEmpty() ? null : userByLogin(server, login, "");
        if (user == null) return fail("This email/mobile number is not registered with us.");
        String fresh = String.format("%08d", new Random().nextInt(100000000));
        user.put("password", md5(fresh));
        server.insert("outbox", new JSONObject().put("to", login.trim())
                .put("text", "Your new Qural password is " + fresh));
        return ok("A new password has been sent to your registered " + (in.has("email") ? "email." : "mobile number."));
    }

    private static Object changePassword(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        JSONObject user = userByLogin(server, in.optString("email"), "");
        if (user == null || user != r.user) return fail("You can change only your own password.");
        if (!user.optString("password").equals(in.optString("password"))) return fail("Old password is incorrect.");
        user.put("password", in.getString("newPassWord"));
        return ok("Password changed successfully.");
    }

    private static Object sendOtp(MedAppServer server, JSONObject in) throws Exception {
        String mobile = in.optString("mobileNumber").trim();
        if (taken(server, in.optString("emailAddress").trim(), mobile)) {
            return fail("An account with this mobile number or email already exists. Please sign in.");
        }
        int otp = 1000 + new Random().nextInt(9000);
        server.delete("otps", o -> o.optString("mobileNumber").equals(mobile));
        JSONObject result = new JSONObject().put("name", in.optString("name")).put("mobileNumber", mobile)
                .put("emailAddress", in.optString("emailAddress").trim()).put("roleType", in.optString("roleType"))
                .put("countryName", in.optString("countryName")).put("otp", otp);
        server.insert("otps", new JSONObject(result.toString()));
        server.insert("outbox", new JSONObject().put("to", mobile)
                .put("text", "<#> Your Qural verification code is " + otp + " " + in.optString("androidOTPKey")));
        return ok("OTP sent to " + mobile, "result", result);
    }

    private static JSONObject newUser(MedAppServer server, String role, String verify, JSONObject in,
                                      String email, String mobile, JSONObject address) throws Exception {
        JSONObject otp = server.find("otps", o -> o.optString("mobileNumber").equals(mobile));
        String country = address.optString("country");
        if (country.isEmpty() || country.equals("null")) country = otp.optString("countryName");
        return server.insert(USERS, new JSONObject().put("roleName", role).put("verify", verify)
                .put("firstName", in.optString("firstName")).put("displayName", in.optString("firstName"))
                .put("emailId", email).put("mobileNumber", mobile).put("password", in.optString("password"))
                .put("country", country).put("city", address.optString("city")).put("address", address));
    }

    private static Object patientSignUp(MedAppServer server, JSONObject in) throws Exception {
        String mobile = in.optString("mobileNumber").trim();
        String email = in.optString("emailId").trim();
        if (server.find("otps", o -> o.optString("mobileNumber").equals(mobile)) == null) {
            return fail("Please verify your mobile number first.");
        }
        if (taken(server, email, mobile)) return fail("An account with this mobile number or email already exists.");
        JSONObject address = new JSONObject();
        for (String k : new String[]{"address", "city", "state", "country", "latitude", "longitude"}) {
            address.put(k, in.optString(k));
        }
        address.put("zip", in.optString("zipCode"));
        JSONObject user = newUser(server, "Patient", "Approved", in, email, mobile, address);
        user.put("patientBarCodePath", server.url() + "qrcodes/patient" + user.get("id") + ".png");
        server.delete("otps", o -> o.optString("mobileNumber").equals(mobile));
        return ok("Individual registration successful.");
    }

    private static Object signUp(MedAppServer server, JSONObject in, String role, String message) throws Exception {
        String mobile = in.optString("phoneNum").trim();
        String email = in.optString("email").trim();
        if (server.find("otps", o -> o.optString("mobileNumber").equals(mobile)) == null) {
            return fail("Please verify your mobile number first.");
        }
        if (taken(server, email, mobile)) return fail("An account with this mobile number or email already exists.");
        JSONObject address = in.optJSONObject("userAddressId");
        JSONObject user = newUser(server, role, "Pending", in, email, mobile, address == null ? new JSONObject() : address);
        user.put("registrationNumber", in.optString("regiStrationNumber"));
        if (role.equals("Doctor")) {
            user.put("medicalCouncilState", in.optString("medicalCouncilState"));
            user.put("specialist", specialist(server, in.optJSONArray("specializationIds")));
        } else if (role.equals("ClinicPharmacist")) {
            user.put("medicalStoreName", in.optString("medicalStoreName"))
                    .put("pharmacyHomeDelivery", in.optBoolean("pharmacyHomeDelivery"));
        }
        storeDocuments(server, user, in);
        server.delete("otps", o -> o.optString("mobileNumber").equals(mobile));
        return ok(message, "emailId", email, "loginId", String.valueOf(user.get("id")));
    }

    private static void storeDocuments(MedAppServer server, JSONObject user, JSONObject in) throws Exception {
        String[][] kinds = {{"licencePicString", "licencePicUrl"}, {"idProofString", "idProofPicUrl"},
                {"profilePicString", "profilePicUrl"}};
        for (String[] kind : kinds) {
            String data = in.optString(kind[0]);
            if (data.isEmpty() || data.equals("null")) continue;
            JSONObject doc = server.insert("documents", new JSONObject().put("userId", user.get("id"))
                    .put("kind", kind[1]).put("data", data));
            user.put(kind[1], server.url() + "documents/" + doc.get("id") + ".jpg");
        }
    }

    private static Object uploadDocuments(MedAppServer server, JSONObject in) throws Exception {
        String id = in.optString("id");
        JSONObject user = server.find(USERS, u -> String.valueOf(u.opt("id")).equals(id));
        if (user == null) return fail("No such user.");
        storeDocuments(server, user, in);
        if (!in.optString("regiStrationNumber").isEmpty()) user.put("registrationNumber", in.optString("regiStrationNumber"));
        user.put("verify", "Pending");
        return ok("Document's uploaded successfully.", "emailId", JSONObject.NULL);
    }

    static JSONObject userByLogin(MedAppServer server, String login, String countryCode) {
        String id = login == null ? "" : login.trim();
        return server.find(USERS, u -> id.equalsIgnoreCase(u.optString("emailId"))
                || id.equals(u.optString("mobileNumber"))
                || (countryCode + id).equals(u.optString("mobileNumber")));
    }

    private static Object signIn(MedAppServer server, JSONObject in) throws Exception {
        JSONObject user = userByLogin(server, in.optString("email"), in.optString("countryCode"));
        if (user == null || !user.optString("password").equals(in.optString("password"))) {
            return fail("Invalid credentials.", "userAlreadyLogin", "", "roleName", "");
        }
        String role = user.getString("roleName");
        String verify = user.optString("verify");
        boolean gated = role.equals("Doctor") || role.equals("ClinicPharmacist") || role.equals("Diagnosis_Labs");
        if (gated && !verify.equals("PreApproved") && !verify.equals("Approved")) {
            return fail("Your account is not verified yet.", "userAlreadyLogin", "", "roleName", role,
                    "verify", verify, "loginId", String.valueOf(user.get("id")),
                    "emailId", user.optString("emailId"), "mobileNumber", user.optString("mobileNumber"),
                    "profilePicUrl", user.optString("profilePicUrl"), "licencePicUrl", user.optString("licencePicUrl"),
                    "idProofPicUrl", user.optString("idProofPicUrl"), "userRating", rating(server, user));
        }
        List<JSONObject> releases = server.table("appVersions");
        JSONObject release = releases.isEmpty() ? null : releases.get(releases.size() - 1);
        JSONObject address = user.optJSONObject("address");
        return ok("Successfully signed in.",
                "accessToken", server.openSession(user),
                "roleName", role,
                "loginId", String.valueOf(user.get("id")),
                "loginPatientId", String.valueOf(user.get("id")),
                "firstName", user.optString("firstName"),
                "username", user.optString("firstName"),
                "displayName", user.optString("displayName", user.optString("firstName")),
                "emailId", user.optString("emailId"),
                "mobileNumber", user.optString("mobileNumber"),
                "specialist", user.optString("specialist"),
                "registrationNumber", user.optString("registrationNumber"),
                "address", address == null ? new JSONObject() : address,
                "country", user.optString("country"),
                "city", user.optString("city"),
                "profilePicUrl", user.optString("profilePicUrl"),
                "doctorSignaturUrl", user.optString("doctorSignaturUrl"),
                "patientBarCodePath", user.optString("patientBarCodePath"),
                "verify", verify,
                "userRating", rating(server, user),
                "mobileVersion", release == null ? in.optString("appVersion") : release.getString("mobileVersion"),
                "updateVersionType", release == null ? "normal" : release.getString("updateVersionType"));
    }

    /** Each rating module of the user's role, offered (true) until the user has rated it. */
    private static JSONObject rating(MedAppServer server, JSONObject user) throws Exception {
        JSONObject modules = new JSONObject();
        boolean offered = false;
        for (String[] role : RATING_MODULES) {
            for (int i = 1; i < role.length && role[0].equals(user.optString("roleName")); i++) {
                String module = role[i];
                boolean rated = server.find("userRatings", x -> String.valueOf(x.opt("userId")).equals(String.valueOf(user.opt("id")))
                        && x.optString("ratingModule").equals(module)) != null;
                modules.put(module, !rated);
                offered |= !rated;
            }
        }
        return new JSONObject().put("ratingStatus", offered).put("moduleList", modules);
    }

    private static Object notifications(MedAppServer server, MedAppServer.Request r) throws Exception {
        String me = String.valueOf(r.user.get("id"));
        if (!r.json().optString("id").equals(me)) return fail("You can see only your own notifications.");
        List<JSONObject> rows = server.select(NOTIFICATIONS, n -> n.optString("userId").equals(me));
        JSONArray result = new JSONArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject n = rows.get(i);
            result.put(new JSONObject().put("id", n.get("id")).put("message", n.optString("message"))
                    .put("date", n.optString("date")).put("readStatus", n.optString("readStatus", "NO")));
        }
        return result.length() == 0 ? fail("You have no notifications yet.") : ok("Notifications", "result", result);
    }

    /** Marks one of the user's notifications read; "count" is how many stay unread. */
    private static Object readNotification(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        String me = String.valueOf(r.user.get("id"));
        JSONObject n = server.find(NOTIFICATIONS, x -> x.optString("id").equals(in.optString("id")) && x.optString("userId").equals(me));
        if (n == null) return fail("No such notification.");
        n.put("readStatus", in.optString("readStatus", "YES"));
        int unread = server.select(NOTIFICATIONS, x -> x.optString("userId").equals(me) && x.optString("readStatus", "NO").equals("NO")).size();
        return ok("Notification marked as read.", "count", unread);
    }

    private static Object receptionistDoctors(MedAppServer server, MedAppServer.Request r) throws Exception {
        Object me = r.user.get("id");
        JSONArray doctors = new JSONArray();
        for (JSONObject link : server.select("doctorReceptionists", l -> l.opt("receptionistId").equals(me))) {
            JSONObject doctor = server.find(USERS, u -> u.opt("id").equals(link.opt("doctorId")));
            if (doctor != null) {
                doctors.put(new JSONObject().put("id", doctor.get("id")).put("firstName", doctor.optString("firstName")));
            }
        }
        return doctors;
    }
}
