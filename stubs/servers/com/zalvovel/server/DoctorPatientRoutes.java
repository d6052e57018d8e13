/*
 * Registers routes on a MedAppServer for a doctor's patient care: patients, prescriptions,
 * Ayurvedic medicines and lab orders. Each route is a lambda that reads the request's JSON body
 * and signed-in user and answers with JSON. install records the catalogue seeds before it
 * registers any route. rows() copies a seed into its table whenever it reads that table empty, so
 * where() and first() see the catalogue without a separate load step. A sent prescription becomes
 * one "prescriptions" row per medicine, and all of them carry the number nextPrescriptionRef drew
 * from an insert into "prescriptionRefs".
 */
package com.zalvovel.server;

import static com.zalvovel.server.MedAppServer.array;
import static com.zalvovel.server.MedAppServer.fail;
import static com.zalvovel.server.MedAppServer.ok;

import com.zalvovel.server.MedAppServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The doctor's patient care: patients (my patients, search, add, assign, edit, today's work list,
 * reports), prescriptions with their drug catalogue, the Ayurvedic prescription, lab orders and the
 * doctor's prescription and lab-test favourites. Tables:
 * patients are the "users" rows of role Patient (firstName, lastName, age, mobileNumber, sexId,
 * gender, country, city), a relative tied to its owner by the patients' "relatives";
 * "doctorPatients" {doctorId, patientId}; "prescriptions": one row per medicine {prescriptionRefId (one send), doctorId,
 * patientId, doctor{firstName, lastName}, diagnosis, vitals, genericName, brandName, strengthName,
 * unitName, oralName, formName, frequency, duration, numberOfRefills, quantity, quantityType,
 * instructionName, appointmentId, ayurvedic, createdDateString}; "favourites", "labFavourites",
 * "ayurvedicFavourites" (doctorId and the fields the app sends); a sent lab order goes to the labs'
 * "labOrders" as it is posted. It reads "appointments" and "doctorReceptionists" (the practice's), "patientReports"
 * {patientId, documentUrl} and the labs' "userLabs". The drug and Ayurvedic catalogues are seeded
 * into their tables whenever a table is found empty, so they come back after a reset.
 */
final class DoctorPatientRoutes {

    private static final String[] SEXES = {"", "Male", "Female"};

    private final MedAppServer server;
    private final Map<String, Object[][]> seeds = new HashMap<>();

    private DoctorPatientRoutes(MedAppServer server) {
        this.server = server;
    }

    static void install(MedAppServer server) {
        DoctorPatientRoutes r = new DoctorPatientRoutes(server);
        r.seedCatalogues();
        r.patientRoutes();
        r.prescriptionRoutes();
        r.ayurvedicRoutes();
        r.labRoutes();
    }

    // ---- catalogues ---------------------------------------------------------------------------

    private void seed(String table, String[] keys, Object[]... rows) {
        Object[][] all = new Object[rows.length + 1][];
        all[0] = keys;
        System.arraycopy(rows, 0, all, 1, rows.length);
        seeds.put(table, all);
    }

    private void seedCatalogues() {
        seed("generics", new String[]{"id", "genericName", "isBanned", "needToVerify"},
                new Object[]{1, "Paracetamol", "No", "FALSE"}, new Object[]{2, "Amoxicillin", "No", "FALSE"},
                new Object[]{3, "Alprazolam", "No", "TRUE"}, new Object[]{4, "Nimesulide", "Yes", "FALSE"},
                new Object[]{5, "Cetirizine", "No", null});
        seed("drugs", new String[]{"id", "drugName", "genericId"},
                new Object[]{101, "Crocin", 1}, new Object[]{102, "Dolo", 1}, new Object[]{103, "Mox", 2},
                new Object[]{104, "Alprax", 3});
        seed("drugStrengths", new String[]{"drugStrengthId", "drugStrengthName", "drugId"},
                new Object[]{201, "500", 101}, new Object[]{202, "650", 101}, new Object[]{203, "650", 102},
                new Object[]{204, "250", 103}, new Object[]{205, "0.25", 104});
        seed("drugUnits", new String[]{"id", "drugUnitName", "drugId"},
                new Object[]{301, "mg", 101}, new Object[]{302, "mg", 102}, new Object[]{303, "mg", 103},
                new Object[]{304, "mg", 104});
        seed("drugRoutes", new String[]{"id", "drugRouteName", "drugId"},
                new Object[]{401, "Oral", 101}, new Object[]{402, "Oral", 102}, new Object[]{403, "Oral", 103},
                new Object[]{404, "Oral", 104});
        seed("drugForms", new String[]{"id", "drugFormName", "drugId"},
                new Object[]{501, "Tablet", 101}, new Object[]{502, "Syrup", 101}, new Object[]{503, "Tablet", 102},
                new Object[]{504, "Capsule", 103}, new Object[]{505, "Tablet", 104});
        seed("frequencies", new String[]{"id", "frequencyName"},
                new Object[]{601, "Once a day"}, new Object[]{602, "Twice a day"}, new Object[]{603, "Thrice a day"});
        seed("quantityTypes", new String[]{"id", "quantityType"}, new Object[]{701, "ml"}, new Object[]{702, "Spoon"});
        // Ids start at 1 in list order: the patient chart turns an instruction id into its position.
        seed("instructions", new String[]{"id", "instruction"},
                new Object[]{1, "After food"}, new Object[]{2, "Before food"}, new Object[]{3, "At night"});
        seed("refills", new String[]{"id", "refillDescription", "numberOfRefills"},
                new Object[]{801, "No refill", 0}, new Object[]{802, "One refill", 1}, new Object[]{803, "Two refills", 2});
        seed("ayurvedicForms", new String[]{"id", "formName"}, new Object[]{1001, "Churna"}, new Object[]{1002, "Vati"});
        seed("ayurvedicSubForms", new String[]{"id", "subFormName", "formId"},
                new Object[]{1101, "Triphala Churna", 1001}, new Object[]{1102, "Sitopaladi Churna", 1001},
                new Object[]{1103, "Arogyavardhini Vati", 1002});
        seed("ayurvedicBrands", new String[]{"id", "brandName", "subFormId"},
                new Object[]{1201, "Dabur", 1101}, new Object[]{1202, "Baidyanath", 1101}, new Object[]{1203, "Himalaya", 1103});
        seed("ayurvedicQuantities", new String[]{"id", "quantityName", "subFormId"},
                new Object[]{1301, "100 g", 1101}, new Object[]{1302, "60 tablets", 1103});
        seed("ayurvedicStrengths", new String[]{"id", "strengthName"}, new Object[]{1401, "3"}, new Object[]{1402, "5"});
        seed("ayurvedicStrengthUnits", new String[]{"id", "strengthUnitName"}, new Object[]{1501, "g"}, new Object[]{1502, "tablets"});
        seed("ayurvedicRoutes", new String[]{"id", "routeName"}, new Object[]{1601, "With warm water"}, new Object[]{1602, "With honey"});
    }

    /** The rows of a table, filled from its catalogue when it is empty. */
    private List<JSONObject> rows(String table) {
        List<JSONObject> rows = server.table(table);
        Object[][] seed = seeds.get(table);
        if (rows.isEmpty() && seed != null) {
            synchronized (server) {
                if (rows.isEmpty()) {
                    for (int i = 1; i < seed.length; i++) {
                        JSONObject row = new JSONObject();
                        for (int k = 0; k < seed[0].length; k++) if (seed[i][k] != null) put(row, (String) seed[0][k], seed[i][k]);
                        server.insert(table, row);
                    }
                }
            }
        }
        return rows;
    }

    private List<JSONObject> where(String table, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows(table)) if (p.test(row)) out.add(row);
        return out;
    }

    private JSONObject first(String table, Predicate<JSONObject> p) {
        List<JSONObject> found = where(table, p);
        return found.isEmpty() ? null : found.get(0);
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static JSONObject put(JSONObject o, String k, Object v) {
        try {
            return o.put(k, v == null ? JSONObject.NULL : v);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    /** The signed-in user's id, the QuralUserID the app sends. */
    private static int me(Request r) {
        return r.user.optInt("id");
    }

    /** An id sent as a number, a numeric string or an object {"id": n}. */
    private static int id(Object v) {
        if (v instanceof JSONObject) return ((JSONObject) v).optInt("id");
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int id(JSONObject body, String key) {
        return id(body.opt(key));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private JSONObject patient(int id) {
        return first(AccountRoutes.USERS, p -> p.optInt("id") == id && p.optString("roleName").equals("Patient"));
    }

    private boolean isMyPatient(int doctorId, int patientId) {
        return first("doctorPatients", l -> l.optInt("doctorId") == doctorId && l.optInt("patientId") == patientId) != null;
    }

    /** A patient row as the patient lists read it. */
    private JSONObject patientJson(JSONObject p) {
        int pid = p.optInt("id");
        int sex = p.optInt("sexId");
        String gender = p.optString("gender", sex > 0 && sex < SEXES.length ? SEXES[sex] : "");
        JSONObject owner = first(PatientRoutes.RELATIVES, x -> x.optInt("patientUserId") == pid);
        return obj("id", pid, "firstName", p.optString("firstName"), "lastName", p.optString("lastName"),
                "age", p.optString("age"), "mobileNumber", p.optString("mobileNumber"), "email", p.optString("emailId"),
                "sex", gender.isEmpty() ? null : obj("id", sex, "sex", gender),
                "userId", obj("id", pid, "city", p.optString("city"), "country", p.optString("country")),
                "city", p.optString("city"), "country", p.optString("country"),
                "profilePicString", p.optString("profilePicUrl").isEmpty() ? null : p.optString("profilePicUrl"),
                "reference", owner == null ? null : obj("id", owner.optInt("ownerId")),
                "reportsCount", where("patientReports", d -> d.optInt("patientId") == pid).size(),
                "pastPrecriptionCount", countPrescriptions(pid));
    }

    private int countPrescriptions(int patientId) {
        List<String> refs = new ArrayList<>();
        for (JSONObject rx : where("prescriptions", x -> x.optInt("patientId") == patientId)) {
            if (!refs.contains(rx.optString("prescriptionRefId"))) refs.add(rx.optString("prescriptionRefId"));
        }
        return refs.size();
    }

    private static JSONArray none(String idKey, String messageKey, String message) {
        return new JSONArray().put(obj(idKey, null, messageKey, message));
    }

    private static int sexId(Object sex) {
        int id = id(sex);
        return id > 0 && id < SEXES.length ? id : 0;
    }

    private void link(int doctorId, int patientId) {
        if (!isMyPatient(doctorId, patientId)) server.insert("doctorPatients", obj("doctorId", doctorId, "patientId", patientId));
    }

    // ---- patients -----------------------------------------------------------------------------

    private void patientRoutes() {
        server.route("mobile/TblDoctorPatien/searchPatientByDoctor", r -> {
            int doctorId = id(r.json(), "id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject l : where("doctorPatients", l -> l.optInt("doctorId") == doctorId)) {
                JSONObject p = patient(l.optInt("patientId"));
                if (p != null) out.add(patientJson(p));
            }
            return out.isEmpty() ? none("id", "message", "You have no patients yet.") : array(out);
        });

        server.route("mobile/Patient/searchPatient", r -> {
            JSONObject b = r.json();
            String country = b.optString("country", r.user.optString("country"));
            String name = b.optString("name").toLowerCase(Locale.ROOT);
            String mobile = b.optString("mobileNumber");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : where(AccountRoutes.USERS, u -> u.optString("roleName").equals("Patient"))) {
                boolean match = b.has("name") ? (p.optString("firstName") + " " + p.optString("lastName")).toLowerCase(Locale.ROOT).contains(name)
                        : b.has("mobileNumber") && p.optString("mobileNumber").replaceAll("[^0-9]", "").endsWith(mobile);
                if (match && p.optString("country").equalsIgnoreCase(country)) out.add(patientJson(p));
            }
            return out.isEmpty() ? none("id", "message", "No patient found. Would you like to add a new patient?") : array(out);
        });

        server.route("mobile/Patient/patientRegistration", r -> {
            JSONObject b = r.json();
            String firstName = b.has("firstName") ? b.optString("firstName") : b.optString("name");
            String mobile = b.optString("mobileNumber");
            boolean relative = b.has("relationId");
            if (firstName.trim().isEmpty() || mobile.replaceAll("[^0-9]", "").length() < 9) {
                return fail("Name and a valid mobile number are required.");
            }
            if (!relative && first(AccountRoutes.USERS, u -> u.optString("mobileNumber").equals(mobile)) != null) {
                return fail("A patient with this mobile number already exists. Please search and add the patient.");
            }
            if (relative && patient(id(b, "relationId")) == null) return fail("Patient not found.");
            int sex = sexId(b.opt("sex"));
            JSONObject p = server.insert(AccountRoutes.USERS, obj("roleName", "Patient", "verify", "Approved",
                    "firstName", firstName, "lastName", b.optString("lastName"), "displayName", firstName,
                    "age", b.optString("age"), "mobileNumber", mobile, "sexId", sex, "gender", SEXES[sex],
                    "country", r.user.optString("country"), "city", r.user.optString("city")));
            if (relative) {
                server.insert(PatientRoutes.RELATIVES, obj("ownerId", id(b, "relationId"), "patientUserId", p.optInt("id"),
                        "relation", b.optString("relation")));
            }
            link(me(r), p.optInt("id"));
            // AddPatient reads 10000 as success here (so does the front office's registration).
            return ok("Patient registration successful . ", "statusCode", 10000, "patientId", p.optInt("id"));
        });

        server.route("mobile/Patient/assignPatient", r -> {
            JSONObject b = r.json();
            int doctorId = me(r);
            JSONObject p = patient(id(b, "id"));
            if (p == null) return fail("Patient not found.");
            if (isMyPatient(doctorId, p.optInt("id"))) return fail(p.optString("firstName") + " is already your patient.");
            link(doctorId, p.optInt("id"));
            return ok(p.optString("firstName") + " is added as your patient.");
        });

        server.route("mobile/Patient/editPatient", r -> {
            JSONObject b = r.json();
            JSONObject p = patient(id(b, "id"));
            if (p == null || !isMyPatient(me(r), p.optInt("id"))) return fail("You can edit only your own patients.");
            for (String k : new String[]{"firstName", "lastName", "age", "mobileNumber"}) {
                if (b.has(k)) put(p, k, b.optString(k));
            }
            return ok("Patient profile updated successfully");
        });

        server.route("mobile/Patient/getTodayDoctorPatients", r -> {
            int doctorId = id(r.json(), "doctorId");
            String today = today();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : rows("appointments")) {
                String when = a.optString("appointmentDateTime");
                String status = a.optString("apptmtStatus");
                if (a.optInt("doctorId") != doctorId || !when.startsWith(today) || !status.equals("CONFIRMED")) continue;
                JSONObject p = patient(a.optInt("patientId"));
                if (p == null) continue;
                int appointmentId = a.optInt("apptmtId");
                JSONObject row = patientJson(p);
                put(row, "appointmentId", String.valueOf(appointmentId));
                put(row, "apptmtTime", when.length() >= 16 ? when.substring(11, 16) : "");
                put(row, "isPrescribed", first("prescriptions", x -> x.optString("appointmentId").equals(String.valueOf(appointmentId))) != null);
                out.add(row);
            }
            return out.isEmpty() ? none("id", "message", "You have no appointments today.") : array(out);
        });

        server.route("mobile/Patient/getUserAddress", r -> {
            if (id(r.json(), "id") != me(r)) return fail("You can see only your own address.");
            JSONObject address = r.user.optJSONObject("address");
            return ok("User address", "address", address == null ? new JSONObject() : address);
        });

        server.route("mobile/Patient/getPatientReports", r -> {
            int patientId = id(r.json(), "id");
            JSONArray docs = new JSONArray();
            for (JSONObject d : where("patientReports", d -> d.optInt("patientId") == patientId)) {
                docs.put(obj("id", d.optInt("id"), "documentUrl", d.optString("documentUrl")));
            }
            return ok("Patient reports", "result", docs.toString());
        });

        server.route("mobile/DoctorReceptionist/getAllDoctorsPatientsByReception", r -> {
            JSONArray doctors = r.json().optJSONArray("doctorIds");
            List<JSONObject> out = new ArrayList<>();
            for (int i = 0; doctors != null && i < doctors.length(); i++) {
                int doctorId = id(doctors.opt(i));
                if (first("doctorReceptionists", l -> l.optInt("doctorId") == doctorId && l.optInt("receptionistId") == me(r)) == null) continue;
                for (JSONObject l : where("doctorPatients", l -> l.optInt("doctorId") == doctorId)) {
                    JSONObject p = patient(l.optInt("patientId"));
                    if (p != null && !out.contains(p)) out.add(p);
                }
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : out) rows.add(patientJson(p));
            return rows.isEmpty() ? none("id", "message", "Your doctors have no patients yet.") : array(rows);
        });
    }

    // ---- prescriptions ------------------------------------------------------------------------

    private JSONArray rowsOf(String table, String nameKey, String idKey, Predicate<JSONObject> p) {
        JSONArray out = new JSONArray();
        for (JSONObject row : where(table, p)) out.put(obj(nameKey, row.optString(nameKey), idKey, row.opt(idKey)));
        return out;
    }

    private JSONObject brandOf(JSONObject b, String key) {
        int id = id(b, key);
        return first("drugs", d -> d.optInt("id") == id);
    }

    private String instructionNames(JSONArray ids) {
        List<String> names = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            int id = id(ids.opt(i));
            JSONObject ins = first("instructions", x -> x.optInt("id") == id);
            if (ins != null) names.add(ins.optString("instruction"));
        }
        return names.isEmpty() ? "[null]" : String.join(", ", names);
    }

    private void prescriptionRoutes() {
        server.route("mobile/Generics/getAllGenerics", r -> array(rows("generics")));
        server.route("mobile/DrugsFrequency/getAllDrugFrequencies", r -> array(rows("frequencies")));
        server.route("mobile/PrescriptionQuantity/getAllPrescriptionQuantity", r -> array(rows("quantityTypes")));
        server.route("mobile/Instructions/getAllInstructions", r -> array(rows("instructions")));
        server.route("mobile/UserLogin/getAllRefills", r -> array(rows("refills")));

        server.route("mobile/DrugNames/getAllDrugsWithGeneric", r -> {
            String generic = r.json().optString("drugName");
            JSONObject g = first("generics", x -> x.optString("genericName").equalsIgnoreCase(generic));
            int gid = g == null ? -1 : g.optInt("id");
            return rowsOf("drugs", "drugName", "id", d -> d.optInt("genericId") == gid);
        });
        server.route("mobile/DrugsStrength/getDrugsStrength", r -> {
            JSONObject brand = brandOf(r.json(), "drugStrengthId");
            int bid = brand == null ? -1 : brand.optInt("id");
            JSONArray out = rowsOf("drugStrengths", "drugStrengthName", "drugStrengthId", s -> s.optInt("drugId") == bid);
            return out.length() == 0 ? fail("No strengths found for this drug.") : out;
        });
        String[][] perBrand = {{"DrugStrengthUnits/getDrugStrengthUnits", "drugUnits", "drugUnitName", "drugUnitId"},
                {"DrugsRoute/getDrugRoutes", "drugRoutes", "drugRouteName", "drugRouteId"},
                {"DrugsForm/getDrugForms", "drugForms", "drugFormName", "drugFormId"}};
        for (String[] t : perBrand) {
            MedAppServer.Route route = r -> {
                JSONObject brand = brandOf(r.json(), t[3]);
                int bid = brand == null ? -1 : brand.optInt("id");
                return rowsOf(t[1], t[2], "id", x -> x.optInt("drugId") == bid);
            };
            server.route("mobile/" + t[0], route);
            server.route("mobile/" + t[0] + "1", route);
        }

        server.route("mobile/DrugNames/saveDrugAndGeneric", r -> {
            JSONObject b = r.json();
            String name = b.optString("drugName").trim();
            String generic = b.optString("genericId");
            JSONObject g = first("generics", x -> x.optString("genericName").equalsIgnoreCase(generic) || x.optString("id").equals(generic));
            if (g == null || name.isEmpty()) return fail("Choose a generic and enter the drug name.");
            if (first("drugs", d -> d.optInt("genericId") == g.optInt("id") && d.optString("drugName").equalsIgnoreCase(name)) != null) {
                return fail("This drug already exists.");
            }
            server.insert("drugs", obj("drugName", name, "genericId", g.optInt("id"), "country", b.optString("country")));
            return ok("Drug added successfully.");
        });
        server.route("mobile/DrugsStrength/saveDrugStrength", r -> {
            JSONObject b = r.json();
            String name = b.optString("drugStrengthName").trim();
            String drug = b.optString("drugId");
            JSONObject brand = first("drugs", d -> d.optString("drugName").equalsIgnoreCase(drug) || d.optString("id").equals(drug));
            if (brand == null || name.isEmpty()) return fail("Choose a drug and enter the strength.");
            if (first("drugStrengths", s -> s.optInt("drugId") == brand.optInt("id") && s.optString("drugStrengthName").equalsIgnoreCase(name)) != null) {
                return fail("This strength already exists.");
            }
            JSONObject s = obj("drugStrengthName", name, "drugId", brand.optInt("id"));
            server.insert("drugStrengths", s);
            put(s, "drugStrengthId", s.optInt("id"));
            return ok("Drug strength added successfully.");
        });

        server.route("mobile/TblFavorites/passwordVerificationForSensitiveDrugPrescriptionForMobile", r -> {
            JSONObject b = r.json();
            boolean right = id(b, "id") == me(r) && b.optString("password").equalsIgnoreCase(r.user.optString("password"));
            return right ? ok("Password verified.") : fail("Incorrect password.");
        });

        server.route("mobile/UserLogin/sendDrugSMS", r -> sendPrescription(r, "prescription"));
        server.route("mobile/Ayurvedic/sendAyurvedicDrugSMS", r -> sendPrescription(r, "ayurvedicPrescriptions"));

        server.route("mobile/AddDrugInformation/patientPastPrescription", r -> {
            JSONObject b = r.json();
            String mobile = b.optString("mobileNumber").replaceAll("[^0-9]", "");
            int patientId = id(b, "id");
            List<JSONObject> patients = where(AccountRoutes.USERS, p -> !mobile.isEmpty() && p.optString("roleName").equals("Patient")
                    && p.optString("mobileNumber").replaceAll("[^0-9]", "").endsWith(mobile)
                    && (patientId == 0 || p.optInt("id") == patientId));
            if (patients.isEmpty()) return new JSONArray();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : patients) out.addAll(where("prescriptions", x -> x.optInt("patientId") == p.optInt("id")));
            return out.isEmpty() ? none("prescriptionId", "messages", "No past prescriptions found for this patient.") : array(out);
        });

        server.route("mobile/addPrescription/sendRepeatedPrescription", r -> {
            JSONArray ids = r.json().optJSONArray("prescriptionIds");
            String ref = nextPrescriptionRef();
            int repeated = 0;
            for (int i = 0; ids != null && i < ids.length(); i++) {
                int rxId = id(ids.opt(i));
                JSONObject old = first("prescriptions", x -> x.optInt("id") == rxId);
                if (old == null) continue;
                JSONObject rx = new JSONObject(old.toString());
                rx.remove("id");
                put(rx, "prescriptionRefId", ref).put("doctorId", me(r))
                        .put("doctor", obj("firstName", r.user.optString("firstName"), "lastName", r.user.optString("lastName")))
                        .put("appointmentId", "").put("createdDateString", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()));
                server.insert("prescriptions", rx);
                put(rx, "prescriptionId", rx.optInt("id"));
                repeated++;
            }
            return repeated == 0 ? fail("Prescription not found.") : ok("Prescription sent successfully.", "prescriptionRefId", ref);
        });

        server.route("mobile/TblFavorites/addFavorities", r -> {
            JSONObject b = r.json();
            JSONObject fav = obj("doctorId", me(r), "genericName", b.optString("genericName"), "brandName", b.optString("brandName"),
                    "strengthName", b.optString("strengthName"), "unitName", b.optString("unitName"),
                    "routeName", b.optString("oralName"), "formName", b.optString("formName"), "frequency", b.optString("frequency"),
                    "duration", b.optString("duration"), "quantity", b.optInt("quantity"), "quantityType", b.optString("quantityType"),
                    "instructionName", instructionNames(b.optJSONArray("instructionNameIds")), "favname", "");
            String[] same = {"doctorId", "genericName", "brandName", "strengthName", "unitName", "routeName", "formName", "frequency"};
            if (first("favourites", f -> sameAs(f, fav, same)) != null) return fail("This prescription is already in your favourites.");
            server.insert("favourites", fav);
            return ok("Success!");
        });
        server.route("mobile/TblFavorites/getAllFavorities", r -> {
            int doctorId = me(r);
            List<JSONObject> out = where("favourites", f -> f.optInt("doctorId") == doctorId);
            return out.isEmpty() ? none("prescriptionId", "messages", "You have no favourites yet.") : array(out);
        });
        server.route("mobile/TblFavorites/saveFavorities", r -> {
            JSONObject b = r.json();
            JSONObject sent = obj("doctorId", me(r), "genericName", b.optString("genericId"), "brandName", b.optString("drugName"),
                    "strengthName", b.optString("drugStrengthId"), "unitName", b.optString("unitName"),
                    "routeName", b.optString("routeName"), "formName", b.optString("formName"), "frequency", b.optString("frequency"));
            String[] same = {"doctorId", "genericName", "brandName", "strengthName", "unitName", "routeName", "formName", "frequency"};
            JSONObject fav = first("favourites", f -> sameAs(f, sent, same));
            if (fav == null) return fail("Favourite not found.");
            put(fav, "favname", b.optString("favname"));
            return ok("Favourite name saved successfully.");
        });
        server.route("mobile/TblFavorites/deleteFavorites", r -> {
            int favId = id(r.json(), "favId");
            int doctorId = me(r);
            return server.delete("favourites", f -> f.optInt("id") == favId && f.optInt("doctorId") == doctorId)
                    ? ok("Deleted successfully.") : fail("Favourite not found.");
        });
    }

    private static boolean sameAs(JSONObject a, JSONObject b, String[] keys) {
        for (String k : keys) if (!a.optString(k).equalsIgnoreCase(b.optString(k))) return false;
        return true;
    }

    /** A new prescription number: the store types it into a number box. */
    private String nextPrescriptionRef() {
        return String.valueOf(100001 + server.insert("prescriptionRefs", new JSONObject()).optInt("id"));
    }

    /** Stores one row per medicine, all under one prescriptionRefId. */
    private Object sendPrescription(Request r, String listKey) {
        JSONObject b = r.json();
        JSONArray medicines = b.optJSONArray(listKey);
        JSONObject p = patient(id(b, "patientId"));
        if (p == null || medicines == null || medicines.length() == 0 || id(b, "doctorId") != me(r)) {
            return fail("Prescription could not be sent.");
        }
        String ref = nextPrescriptionRef();
        String created = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        for (int i = 0; i < medicines.length(); i++) {
            JSONObject m = medicines.optJSONObject(i);
            JSONObject rx = obj("prescriptionRefId", ref, "doctorId", me(r), "patientId", p.optInt("id"),
                    "doctor", obj("firstName", r.user.optString("firstName"), "lastName", r.user.optString("lastName")),
                    "physicianName", b.optString("physicianName"), "patientName", b.optString("patientName"),
                    "mobileNumber", b.optString("mobileNumber"), "registrationCode", b.optString("registrationCode"),
                    "diagnosis", b.optString("diagnosis"), "appointmentId", b.optString("appointmentId"),
                    "bloodPressure", b.optString("bloodPressure"), "weight", b.optString("weight"), "pulse", b.optString("pulse"),
                    "temperature", b.optString("temperature"), "notes", b.optString("notes"),
                    "doctorStoreIds", b.optJSONArray("doctorStoreIds"), "ayurvedic", listKey.startsWith("ayurvedic"),
                    "genericName", m.optString("genericName"), "brandName", m.optString("brandName"),
                    "strengthName", m.optString("strengthName"), "unitName", m.optString("unitName"),
                    "oralName", m.optString("oralName"), "formName", m.optString("formName"), "frequency", m.optString("frequency"),
                    "duration", m.optString("duration"), "numberOfRefills", m.optString("numberOfRefills"),
                    "quantity", m.optString("quantity"), "quantityType", m.optString("quantityType"),
                    "instructionName", instructionNames(m.optJSONArray("instructionNameIds")),
                    "createdDateString", created);
            server.insert("prescriptions", rx);
            put(rx, "prescriptionId", rx.optInt("id"));
        }
        return ok("Prescription sent successfully.", "prescriptionRefId", ref);
    }

    // ---- Ayurvedic ----------------------------------------------------------------------------

    private void ayurvedicRoutes() {
        server.route("mobile/Ayurvedic/getAyurvedicFormList", r -> array(rows("ayurvedicForms")));
        server.route("mobile/Ayurvedic/getAyurvedicStrengthsList", r -> array(rows("ayurvedicStrengths")));
        server.route("mobile/Ayurvedic/getAyurvedicStrengthUnitsList", r -> array(rows("ayurvedicStrengthUnits")));
        server.route("mobile/Ayurvedic/getAyurvedicRouteList", r -> array(rows("ayurvedicRoutes")));
        String[][] byParent = {{"getAyurvedicSubFormsByFormId", "ayurvedicSubForms", "formId"},
                {"getAyurvedicBrandsBySubFormId", "ayurvedicBrands", "subFormId"},
                {"getAyurvedicQuantityBySubFormId", "ayurvedicQuantities", "subFormId"}};
        for (String[] t : byParent) {
            server.route("mobile/Ayurvedic/" + t[0], r -> {
                int parent = id(r.json(), t[2]);
                return array(where(t[1], x -> x.optInt(t[2]) == parent));
            });
        }
        String[] favKeys = {"form", "subForm", "brand", "strength", "strengthUnits", "route", "subFormQuantity", "duration", "directionForUse"};
        server.route("mobile/Ayurvedic/addToAyurvedicFavorites", r -> {
            JSONObject b = r.json();
            JSONObject fav = obj("doctorId", me(r));
            for (String k : favKeys) put(fav, k, b.optString(k));
            if (first("ayurvedicFavourites", f -> sameAs(f, fav, favKeys) && f.optInt("doctorId") == me(r)) != null) {
                return fail("This medicine is already in your favourites.");
            }
            server.insert("ayurvedicFavourites", fav);
            return ok("Success!");
        });
        server.route("mobile/Ayurvedic/getAyurvedicFavorites", r -> array(where("ayurvedicFavourites", f -> f.optInt("doctorId") == me(r))));
    }

    // ---- lab orders and tests -----------------------------------------------------------------

    private JSONObject labResult(JSONArray result) {
        return ok("Success", "result", result.toString());
    }

    private void labRoutes() {
        server.route("mobile/DiagnosisLabs/getUserAssignedDiagnosisLabs", r -> assignedLabs(id(r.json(), "id")));
        server.route("mobile/DiagnosisLabs/getPatientAssignedDiagnosisLabs", r -> assignedLabs(id(r.json(), "patientId")));

        server.route("mobile/DiagnosisLabs/sendDiagnosisLabSMS", r -> {
            JSONObject b = r.json();
            JSONArray tests = b.optJSONArray("labOrderPrescriptions");
            JSONObject p = patient(id(b, "patientId"));
            if (p == null || tests == null || tests.length() == 0 || id(b, "doctorId") != me(r)) {
                return fail("Lab order could not be sent.");
            }
            if (b.has("yourLab") && lab(id(b, "yourLab")) == null) return fail("Lab not found.");
            put(b, "doctorId", me(r)).put("patientId", p.optInt("id"));
            server.insert(LabRoutes.LAB_ORDERS, b);
            return ok("Lab order sent successfully.");
        });

        server.route("mobile/DiagnosisLabs/addToLabFavoritiesForMobile", r -> {
            JSONObject b = r.json();
            String type = b.optString("testType");
            if (type.isEmpty()) return fail("Unknown test type.");
            JSONObject fav = obj("doctorId", me(r), "testType", type,
                    "testCategory", b.optString("testCategory"), "testName", b.optString("testName"), "favname", "");
            String[] same = {"doctorId", "testType", "testCategory", "testName"};
            if (first("labFavourites", f -> sameAs(f, fav, same)) != null) return fail("This test is already in your favourites.");
            server.insert("labFavourites", fav);
            return ok("Added to your favourites.");
        });
        server.route("mobile/DiagnosisLabs/getAllFavoritiesLabOrdersByTestTypeMobile", r -> {
            JSONObject b = r.json();
            boolean normal = normalType(id(b, "testTypeLongValue"));
            List<JSONObject> out = where("labFavourites", f -> f.optInt("doctorId") == me(r)
                    && f.optString("testType").equalsIgnoreCase("Lab Test") == normal);
            return labResult(out.isEmpty() ? none("prescriptionId", "messages", "You have no favourites yet.") : array(out));
        });
        server.route("mobile/DiagnosisLabs/updateFavoriteNameLabForMobile", r -> {
            JSONObject b = r.json();
            JSONObject fav = first("labFavourites", f -> f.optInt("id") == id(b, "id") && f.optInt("doctorId") == me(r));
            if (fav == null) return fail("Favourite not found.");
            put(fav, "favname", b.optString("favname"));
            return ok("Favourite name saved successfully.");
        });
        server.route("mobile/DiagnosisLabs/deleteLabFavoritesForMobile", r -> {
            int favId = id(r.json(), "id");
            return server.delete("labFavourites", f -> f.optInt("id") == favId && f.optInt("doctorId") == me(r))
                    ? ok("Deleted successfully.") : fail("Favourite not found.");
        });
    }

    /**
     * Whether a test type id names the normal tests: an id of the labs' "testTypes", or the fixed 1
     * (normal) and 2 (imaging) of the lab favourites tabs. Only "Lab Test" is normal, as in the app.
     */
    private boolean normalType(int typeId) {
        JSONObject t = first("testTypes", x -> x.optInt("id") == typeId);
        return t == null ? typeId == 1 : t.optString("testsType").equalsIgnoreCase("Lab Test");
    }

    private JSONObject lab(int id) {
        return first(AccountRoutes.USERS, u -> u.optInt("id") == id && u.optString("roleName").equals("Diagnosis_Labs"));
    }

    private JSONObject assignedLabs(int userId) {
        JSONArray labs = new JSONArray();
        for (JSONObject a : where(LabRoutes.USER_LABS, a -> a.optInt("userId") == userId)) {
            JSONObject lab = lab(a.optInt("labId"));
            if (lab != null) labs.put(obj("id", lab.optInt("id"), "firstName", lab.optString("firstName")));
        }
        return labs.length() == 0 ? fail("No labs are assigned yet.") : labResult(labs);
    }
}
