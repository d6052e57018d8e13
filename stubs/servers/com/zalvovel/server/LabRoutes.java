package com.zalvovel.server;

import static com.zalvovel.server.MedAppServer.array;
import static com.zalvovel.server.MedAppServer.fail;
import static com.zalvovel.server.MedAppServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Labs: the test catalogue, the tests each lab offers, lab orders, accreditations and the labs a
 * user (patient or doctor) keeps. Tables:
 * "testTypes" {testsType}; "normalTests" {normalTestCategory, testName}; "imagingCategories"
 * {imagingTestCategory}; "imagingTests" {categoryId, imagingTestName}; "accreditations" {name}
 * (this catalogue is seeded when first needed, also after a reset of the server);
 * "labTests" {labId, typeId, testId, testCategory, testPrice, assignUnassign} (tests a lab offers);
 * "recommendedTests" {typeId, testCategory, testName, userId};
 * "userLabs" {userId, labId, entry} (a user's labs);
 * "labOrders": one row per ordered test {labRefId (the order number), doctorId, patientId, labId,
 * patientName, physicianName, testType, testCategory, testName, isPrescribed, createdDate}. A row
 * as SEND_ORDER posts it (doctorId, patientId, yourLab, labOrderPrescriptions[...]) is split into
 * such rows when first read. Labs are the "users" rows of role Diagnosis_Labs; the shared profile
 * (findUser, editUserProfile) gets a lab's "accreditation" (and fee field) added around it here.
 */
final class LabRoutes {

    static final String LAB_ORDERS = "labOrders";
    static final String USER_LABS = "userLabs";
    private static final int PAGE = 10;

    private LabRoutes() {
    }

    static void install(MedAppServer server) {
        String m = "mobile/AddDrugInformation/";
        route(server, m + "testOrdersTypes", r -> ok("Test types", "result", array(server.table("testTypes"))));
        route(server, m + "normalTests", r -> normalCategories(server));
        route(server, m + "imagingTests", r -> list(server.table("imagingCategories"), "No imaging categories"));
        route(server, m + "getAllTestsForDiagnosisLabsNormalTests", r -> normalTests(server, r.json()));
        route(server, m + "getAllTestsForDiagnosisLabsImagingTests", r -> imagingTests(server, r.json()));
        route(server, m + "assignTestsToDiagnosisLabUserForMobiles", r -> addLabTest(server, r));
        route(server, m + "getAllLabTests", r -> labTests(server, r));
        route(server, m + "editPriceOfTestMobile", r -> editPrice(server, r));
        route(server, m + "testsAssignOrUnassign", r -> assignTest(server, r));
        route(server, m + "recomendATestsForMobile", r -> recommend(server, r));
        route(server, m + "myDiagnosisLabOrders", r -> pendingOrders(server, r));
        route(server, m + "findLabOrdersIOS", r -> findOrder(server, r));
        route(server, m + "updateLabOrder", r -> completeOrder(server, r));
        route(server, m + "sendRepeatedLabOrderForMobiles", r -> repeatOrder(server, r));
        route(server, "mobile/DiagnosisLabs/findPastLabOrdersByPatientAndDoctorId", r -> pastOrders(server, r.json()));
        route(server, "web/getAllAccredationListForMobiles", r -> accreditations(server));
        route(server, "web/addNewAccredationForMobiles", r -> addAccreditation(server, r.json()));
        route(server, "mobile/Patient/getAllDiagnosiLabsAssignedByPatientMobile", r -> myLabs(server, r));
        route(server, "mobile/Patient/assignLabByPatientMobile", r -> assignLab(server, r));
        route(server, "mobile/Patient/unAssignLabByPatientMobile", r -> unassignLab(server, r));
        route(server, "mobile/Patient/getAllLabsByCityNewIOSForPaginationForMobile", r -> searchLabs(server, r.json()));
        MedAppServer.Route findUser = registered(server, "mobile/UserLogin/findUser");
        MedAppServer.Route editUser = registered(server, "mobile/UserLogin/editUserProfile");
        server.route("mobile/UserLogin/findUser", r -> labProfile(r, findUser));
        server.route("mobile/UserLogin/editUserProfile", r -> savingAccreditation(r, editUser));
    }

    private static MedAppServer.Route registered(MedAppServer server, String path) {
        return server.registered(path);
    }

    /** Registers a route that first puts back the catalogue a reset of the server emptied. */
    private static void route(MedAppServer server, String path, MedAppServer.Route route) {
        server.route(path, r -> {
            seedCatalogue(server);
            return route.handle(r);
        });
    }

    // ---- catalogue ------------------------------------------------------------------------------

    private static synchronized void seedCatalogue(MedAppServer server) {
        if (!server.table("testTypes").isEmpty()) return;
        try {
            server.insert("testTypes", new JSONObject().put("testsType", "Lab Test"));
            server.insert("testTypes", new JSONObject().put("testsType", "Imaging Test"));
            String[][] normal = {{"Haematology", "Complete Blood Count"}, {"Haematology", "ESR"},
                    {"Biochemistry", "Fasting Blood Sugar"}, {"Biochemistry", "Lipid Profile"}};
            for (String[] t : normal) {
                server.insert("normalTests", new JSONObject().put("normalTestCategory", t[0]).put("testName", t[1]));
            }
            String[][] imaging = {{"X-Ray", "Chest X-Ray", "Knee X-Ray"}, {"Ultrasound", "Abdomen Ultrasound"}};
            for (String[] c : imaging) {
                JSONObject category = server.insert("imagingCategories", new JSONObject().put("imagingTestCategory", c[0]));
                for (int i = 1; i < c.length; i++) {
                    server.insert("imagingTests", new JSONObject().put("categoryId", category.get("id")).put("imagingTestName", c[i]));
                }
            }
            for (String a : new String[]{"NABL", "ISO 15189", "CAP"}) {
                server.insert("accreditations", new JSONObject().put("name", a));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject list(List<JSONObject> rows, String none) {
        return rows.isEmpty() ? fail(none) : ok("Success", "result", array(rows));
    }

    private static Object normalCategories(MedAppServer server) {
        Set<String> categories = new LinkedHashSet<>();
        for (JSONObject t : server.table("normalTests")) categories.add(t.optString("normalTestCategory"));
        return categories.isEmpty() ? fail("No lab test categories") : ok("Success", "result", new JSONArray(categories));
    }

    private static Object normalTests(MedAppServer server, JSONObject in) {
        String category = in.optString("normalTestCategory");
        return list(server.select("normalTests", t -> t.optString("normalTestCategory").equalsIgnoreCase(category)),
                "No tests in " + category);
    }

    private static Object imagingTests(MedAppServer server, JSONObject in) {
        String category = in.optString("testCategoryId");
        return list(server.select("imagingTests", t -> t.optString("categoryId").equals(category)),
                "No tests in this category");
    }

    private static JSONObject row(MedAppServer server, String table, Object id) {
        String key = String.valueOf(id);
        return server.find(table, r -> r.optString("id").equals(key));
    }

    private static boolean imaging(MedAppServer server, Object typeId) {
        JSONObject type = row(server, "testTypes", typeId);
        return type != null && !type.optString("testsType").equalsIgnoreCase("lab test");
    }

    // ---- tests a lab offers ---------------------------------------------------------------------

    private static String me(MedAppServer.Request r) {
        return r.user.optString("id");
    }

    private static Object addLabTest(MedAppServer server, MedAppServer.Request r) throws JSONException {
        JSONObject in = r.json();
        Object typeId = in.getJSONObject("testsTypes").get("id");
        Object testId = in.getJSONObject("testId").get("id");
        String lab = in.getJSONObject("userId").optString("id");
        if (!lab.equals(me(r))) return fail("You can add tests only to your own lab.");
        if (row(server, imaging(server, typeId) ? "imagingTests" : "normalTests", testId) == null) {
            return fail("No such test.");
        }
        if (server.find("labTests", t -> t.optString("labId").equals(lab) && t.optString("typeId").equals(String.valueOf(typeId))
                && t.optString("testId").equals(String.valueOf(testId))) != null) {
            return fail("This test is already added to your lab.");
        }
        server.insert("labTests", new JSONObject().put("labId", lab).put("typeId", typeId).put("testId", testId)
                .put("testCategory", in.optString("testCategory")).put("testPrice", in.optString("testPrice"))
                .put("assignUnassign", true));
        return ok("Test added successfully.");
    }

    private static Object labTests(MedAppServer server, MedAppServer.Request r) throws JSONException {
        String lab = r.json().getJSONObject("userId").optString("id");
        JSONArray out = new JSONArray();
        for (JSONObject t : server.select("labTests", t -> t.optString("labId").equals(lab))) {
            JSONObject type = row(server, "testTypes", t.get("typeId"));
            JSONObject test = new JSONObject().put("id", t.get("id"))
                    .put("testCategory", t.optString("testCategory"))
                    .put("testPrice", t.optString("testPrice"))
                    .put("testsTypes", new JSONObject().put("id", t.get("typeId")).put("testsType", type.optString("testsType")))
                    .put("assignUnassign", t.getBoolean("assignUnassign"));
            if (imaging(server, t.get("typeId"))) {
                JSONObject name = row(server, "imagingTests", t.get("testId"));
                test.put("imagingTests", new JSONObject().put("id", name.get("id")).put("imagingTestName", name.optString("imagingTestName")));
            } else {
                JSONObject name = row(server, "normalTests", t.get("testId"));
                test.put("testId", new JSONObject().put("id", name.get("id")).put("testName", name.optString("testName")));
            }
            out.put(test);
        }
        return out.length() == 0 ? fail("You have not added any tests yet.") : ok("Success", "result", out);
    }

    private static JSONObject ownTest(MedAppServer server, MedAppServer.Request r, JSONObject in) {
        JSONObject test = row(server, "labTests", in.opt("id"));
        return test != null && test.optString("labId").equals(me(r)) ? test : null;
    }

    private static Object editPrice(MedAppServer server, MedAppServer.Request r) throws JSONException {
        JSONObject in = r.json();
        JSONObject test = ownTest(server, r, in);
        if (test == null) return fail("No such test in your lab.");
        String price = in.optString("testPrice").trim();
        try {
            if (Double.parseDouble(price) <= 0) return fail("Please enter a valid test price");
        } catch (NumberFormatException e) {
            return fail("Please enter a valid test price");
        }
        test.put("testPrice", price);
        return ok("Test price updated successfully.");
    }

    private static Object assignTest(MedAppServer server, MedAppServer.Request r) throws JSONException {
        JSONObject in = r.json();
        JSONObject test = ownTest(server, r, in);
        if (test == null) return fail("No such test in your lab.");
        boolean assign = in.optString("assignUnAssignString").equalsIgnoreCase("assign");
        test.put("assignUnassign", assign);
        return ok(assign ? "Test assigned successfully." : "Test unassigned successfully.");
    }

    private static Object recommend(MedAppServer server, MedAppServer.Request r) throws JSONException {
        JSONObject in = r.json();
        Object typeId = in.getJSONObject("testTypes").get("id");
        if (row(server, "testTypes", typeId) == null) return fail("Please choose a test type");
        String name = in.optString("testName").trim();
        boolean imaging = imaging(server, typeId);
        boolean known = server.find(imaging ? "imagingTests" : "normalTests",
                t -> t.optString(imaging ? "imagingTestName" : "testName").equalsIgnoreCase(name)) != null
                || server.find("recommendedTests", t -> t.optString("testName").equalsIgnoreCase(name)
                && t.optString("typeId").equals(String.valueOf(typeId))) != null;
        if (known) return fail(name + " is already available.");
        server.insert("recommendedTests", new JSONObject().put("typeId", typeId).put("testName", name)
                .put("testCategory", in.optString("testCategory").trim()).put("userId", in.getJSONObject("loginUser").get("id")));
        return ok("Thank you, your recommendation has been sent.");
    }

    // ---- lab orders -----------------------------------------------------------------------------

    /** The ordered tests, a sent order split into one row per test first. */
    private static synchronized List<JSONObject> orders(MedAppServer server) throws JSONException {
        for (JSONObject sent : server.select(LAB_ORDERS, o -> o.has("labOrderPrescriptions"))) {
            JSONArray tests = sent.getJSONArray("labOrderPrescriptions");
            for (int i = 0; i < tests.length(); i++) {
                JSONObject test = new JSONObject(sent.toString());
                test.remove("id");
                test.remove("labOrderPrescriptions");
                test.put("labRefId", sent.get("id"));
                JSONObject t = tests.getJSONObject(i);
                for (String k : new String[]{"testType", "testCategory", "testName"}) test.put(k, t.optString(k));
                server.insert(LAB_ORDERS, test);
            }
            server.delete(LAB_ORDERS, o -> o == sent);
        }
        for (JSONObject o : server.table(LAB_ORDERS)) {
            if (!o.has("labId") && o.has("yourLab")) o.put("labId", o.get("yourLab"));
            if (!o.has("labRefId")) o.put("labRefId", o.get("id"));
            if (!o.has("isPrescribed")) o.put("isPrescribed", false);
            if (!o.has("createdDate")) o.put("createdDate", new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date()));
        }
        return server.table(LAB_ORDERS);
    }

    private static JSONObject user(MedAppServer server, Object id) {
        return row(server, AccountRoutes.USERS, id);
    }

    /** An ordered test as the order screens read it, with its doctor and patient. */
    private static JSONObject view(MedAppServer server, JSONObject o) throws JSONException {
        JSONObject doctor = user(server, o.opt("doctorId"));
        JSONObject patient = user(server, o.opt("patientId"));
        JSONObject d = new JSONObject()
                .put("id", o.opt("doctorId"))
                .put("firstName", doctor != null ? doctor.optString("firstName") : o.optString("physicianName"))
                .put("phoneNum", doctor != null ? doctor.optString("mobileNumber") : "")
                .put("regiStrationNumber", doctor != null ? doctor.optString("registrationNumber") : o.optString("registrationCode"));
        JSONObject p = new JSONObject()
                .put("id", o.opt("patientId"))
                .put("firstName", patient != null ? patient.optString("firstName") : o.optString("patientName"))
                .put("age", patient != null ? patient.optString("age", "N/A") : "N/A");
        String sex = patient == null ? "" : patient.optString("gender", patient.optString("sex"));
        if (!sex.isEmpty()) p.put("sex", new JSONObject().put("sex", sex));
        JSONObject v = new JSONObject()
                .put("id", o.get("id"))
                .put("labRefId", o.get("labRefId"))
                .put("testType", o.optString("testType"))
                .put("testCategory", o.optString("testCategory"))
                .put("testName", o.optString("testName"))
                .put("createdDate", o.optString("createdDate"))
                .put("createdDateString", o.optString("createdDate"))
                .put("isPrescribed", o.optBoolean("isPrescribed"))
                .put("doctor", d)
                .put("patient", p);
        // No signature is null, which the lab's signature preview reads as the text "null" and shows its error picture for.
        String signature = doctor == null ? "" : doctor.optString("doctorSignaturUrl");
        v.put("doctorSignatureString", signature.isEmpty() ? JSONObject.NULL : signature);
        return v;
    }

    private static JSONArray views(MedAppServer server, List<JSONObject> rows) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : rows) out.put(view(server, o));
        return out;
    }

    private static List<JSONObject> select(MedAppServer server, java.util.function.Predicate<JSONObject> where) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders(server)) if (where.test(o)) out.add(o);
        return out;
    }

    private static Object pendingOrders(MedAppServer server, MedAppServer.Request r) throws JSONException {
        String lab = r.json().getJSONObject("labUser").optString("id");
        if (!lab.equals(me(r))) return fail("You can see only your own lab's orders.");
        JSONArray out = views(server, select(server, o -> o.optString("labId").equals(lab) && !o.optBoolean("isPrescribed")));
        return out.length() == 0 ? fail("You have no pending orders.") : ok("Success", "result", out);
    }

    private static Object findOrder(MedAppServer server, MedAppServer.Request r) throws JSONException {
        String ref = r.json().optString("labRefId");
        String lab = me(r);
        JSONArray out = views(server, select(server, o -> o.optString("labRefId").equals(ref) && o.optString("labId").equals(lab)));
        return out.length() == 0 ? fail("No order found with order number " + ref + ".") : ok("Success", "result", out);
    }

    private static Object completeOrder(MedAppServer server, MedAppServer.Request r) throws JSONException {
        String id = r.json().optString("id");
        String lab = me(r);
        List<JSONObject> found = select(server, o -> o.optString("id").equals(id) && o.optString("labId").equals(lab));
        if (found.isEmpty()) return fail("No such order for your lab.");
        if (found.get(0).optBoolean("isPrescribed")) return fail("This order is already complete.");
        found.get(0).put("isPrescribed", true);
        return ok("Order status updated to complete.");
    }

    private static Object pastOrders(MedAppServer server, JSONObject in) throws JSONException {
        String patient = in.getJSONObject("patient").optString("id");
        JSONObject d = in.optJSONObject("doctor");
        String doctor = d == null ? null : d.optString("id");
        JSONArray out = views(server, select(server, o -> o.optString("patientId").equals(patient)
                && (doctor == null || o.optString("doctorId").equals(doctor))));
        return out.length() == 0 ? fail("No past lab orders found.") : ok("Success", "result", out);
    }

    private static Object repeatOrder(MedAppServer server, MedAppServer.Request r) throws JSONException {
        String id = r.json().optString("id");
        String doctor = me(r);
        List<JSONObject> found = select(server, o -> o.optString("id").equals(id) && o.optString("doctorId").equals(doctor));
        if (found.isEmpty()) return fail("No such order of yours.");
        JSONObject repeat = new JSONObject(found.get(0).toString());
        repeat.remove("id");
        repeat.remove("labRefId");
        repeat.remove("createdDate");
        repeat.put("isPrescribed", false);
        server.insert(LAB_ORDERS, repeat);
        orders(server);
        return ok("Lab order sent again with order number " + repeat.get("labRefId") + ".");
    }

    // ---- accreditations -------------------------------------------------------------------------

    private static Object accreditations(MedAppServer server) {
        JSONArray names = new JSONArray();
        for (JSONObject a : server.table("accreditations")) names.put(a.optString("name"));
        return ok("Success", "result", names);
    }

    private static Object addAccreditation(MedAppServer server, JSONObject in) throws JSONException {
        String name = in.optString("accreditation").trim();
        if (name.isEmpty()) return fail("Please enter your accreditation");
        if (server.find("accreditations", a -> a.optString("name").equalsIgnoreCase(name)) != null) {
            return fail(name + " already exists.");
        }
        server.insert("accreditations", new JSONObject().put("name", name));
        return ok("Accreditation added successfully.");
    }

    // ---- the lab's profile ----------------------------------------------------------------------

    /**
     * The shared profile, plus the accreditations and the fee field the lab's profile screen reads;
     * a lab without a picture has none (null), as the screen hands the value to Picasso.
     */
    private static Object labProfile(MedAppServer.Request r, MedAppServer.Route shared) throws Exception {
        Object out = shared.handle(r);
        if (out instanceof JSONObject && isLab(r.user) && r.json().optString("id").equals(me(r))) {
            JSONObject profile = (JSONObject) out;
            profile.put("accreditation", r.user.optString("accreditation"))
                    .put("doctorConsultationFee", r.user.optString("doctorConsultationFee"));
            if (profile.optString("profilePicString").isEmpty()) profile.put("profilePicString", JSONObject.NULL);
        }
        return out;
    }

    /** The shared profile edit, which also keeps the accreditations a lab sends. */
    private static Object savingAccreditation(MedAppServer.Request r, MedAppServer.Route shared) throws Exception {
        Object out = shared.handle(r);
        if (out instanceof JSONObject && ((JSONObject) out).optInt("statusCode") == 1000 && isLab(r.user)
                && r.json().has("accreditation")) {
            r.user.put("accreditation", r.json().getString("accreditation"));
        }
        return out;
    }

    // ---- a user's labs and the lab search -------------------------------------------------------

    private static JSONObject lab(JSONObject user, String entry) throws JSONException {
        JSONObject address = user.optJSONObject("address");
        JSONObject lab = new JSONObject()
                .put("id", user.get("id"))
                .put("firstName", user.optString("firstName"))
                .put("phoneNum", user.optString("mobileNumber"))
                .put("verify", user.optString("verify"))
                .put("accreditation", user.optString("accreditation"))
                .put("active", true)
                .put("userAddressId", address == null ? new JSONObject().put("city", user.optString("city")) : new JSONObject(address.toString()));
        JSONObject at = lab.getJSONObject("userAddressId");
        at.put("locality", at.optString("locality", at.optString("city")));
        if (entry != null) lab.put("diagnosislabNew", entry);
        return lab;
    }

    private static boolean isLab(JSONObject user) {
        return user != null && user.optString("roleName").equals("Diagnosis_Labs");
    }

    private static Object myLabs(MedAppServer server, MedAppServer.Request r) throws JSONException {
        String userId = r.json().getJSONObject("userId").optString("id");
        if (!userId.equals(me(r))) return fail("You can see only your own labs.");
        JSONArray out = new JSONArray();
        for (JSONObject link : server.select(USER_LABS, l -> l.optString("userId").equals(userId))) {
            JSONObject user = user(server, link.get("labId"));
            if (isLab(user)) out.put(lab(user, link.optString("entry")));
        }
        return out.length() == 0 ? fail("You have not added any labs yet. Search for labs near you?") : ok("Success", "result", out);
    }

    private static Object assignLab(MedAppServer server, MedAppServer.Request r) throws JSONException {
        JSONObject in = r.json();
        String userId = in.getJSONObject("userId").optString("id");
        if (!userId.equals(me(r))) return fail("You can add labs only for yourself.");
        JSONArray entries = in.getJSONArray("labUserIdListString");
        for (int i = 0; i < entries.length(); i++) {
            String[] entry = entries.getString(i).split("-", 2);
            String labId = entry[0];
            if (!isLab(user(server, labId))) return fail("No such lab.");
            if (server.find(USER_LABS, l -> l.optString("userId").equals(userId) && l.optString("labId").equals(labId)) != null) {
                return fail("This lab is already in your labs.");
            }
            server.insert(USER_LABS, new JSONObject().put("userId", userId).put("labId", labId)
                    .put("entry", entry.length > 1 ? entry[1] : ""));
        }
        return ok("Lab added to your labs successfully.");
    }

    private static Object unassignLab(MedAppServer server, MedAppServer.Request r) throws JSONException {
        JSONObject in = r.json();
        String userId = in.getJSONObject("userId").optString("id");
        String labId = in.optString("id");
        if (!userId.equals(me(r))) return fail("You can remove labs only of your own.");
        return server.delete(USER_LABS, l -> l.optString("userId").equals(userId) && l.optString("labId").equals(labId))
                ? ok("Lab removed from your labs.") : fail("This lab is not in your labs.");
    }

    private static Object searchLabs(MedAppServer server, JSONObject in) throws JSONException {
        String city = in.optString("cityName");
        String word = in.optString("searchParameterStatus").equalsIgnoreCase("YES") ? in.optString("searchValue").toLowerCase(Locale.US) : "";
        JSONObject from = in.optJSONObject("userAddressId");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject u : server.table(AccountRoutes.USERS)) {
            JSONObject address = u.optJSONObject("address");
            String labCity = address != null ? address.optString("city", u.optString("city")) : u.optString("city");
            if (isLab(u) && u.optString("verify").equals("Approved") && (city.isEmpty() || labCity.equalsIgnoreCase(city))
                    && u.optString("firstName").toLowerCase(Locale.US).contains(word)) {
                found.add(u);
            }
        }
        int page = in.optInt("approvedPageNumber");
        JSONArray out = new JSONArray();
        for (int i = page * PAGE; i < Math.min(found.size(), (page + 1) * PAGE); i++) {
            JSONObject lab = lab(found.get(i), null);
            String distance = distance(from, found.get(i).optJSONObject("address"));
            if (distance != null) lab.put("distanceString", distance);
            out.put(lab);
        }
        boolean more = (page + 1) * PAGE < found.size();
        return ok(found.isEmpty() ? "No labs found." : "Success", "result", out, "totalCount", found.size(),
                "approvedPageNumber", more ? page + 1 : page, "approvedPageStatus", more ? "YES" : "NO");
    }

    /** Great-circle distance in km between two {latitude, longitude} points, one decimal. */
    private static String distance(JSONObject a, JSONObject b) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(a.getString("latitude")));
            double lat2 = Math.toRadians(Double.parseDouble(b.getString("latitude")));
            double dLon = Math.toRadians(Double.parseDouble(b.getString("longitude")) - Double.parseDouble(a.getString("longitude")));
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
            return String.format(Locale.US, "%.1f", 2 * 6371 * Math.asin(Math.sqrt(h)));
        } catch (Exception e) {
            return null;
        }
    }
}
