package com.zalvovel.server;

import static com.zalvovel.server.MedAppServer.fail;
import static com.zalvovel.server.MedAppServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Pharmacy ordering (patient side) and the store. Pharmacies are the "users" rows of role
 * ClinicPharmacist (medicalStoreName, mobileNumber, pharmacyHomeDelivery, verify, address{...}).
 * "medicineOrders" rows: id (the orderId), userId (who ordered), patientId (the "users" id of the user
 * or of one of the user's "relatives"), pharmacyId, prescriptionType, orderType, address, landMark, takeAwayTime, comment,
 * promotionId, prescriptionId, imageId, orderStatus, reqImageChange, reason, cancelReason, orderDate.
 * "orderDocuments" rows {orderId, fileName, size}: the prescription images uploaded with an order.
 * "promotions" rows {userId, name, content, startDate, endDate (yyyy-MM-dd), active}.
 * "userStores" rows {userId, storeId}: a patient's pharmacies (a pharmacy ordered from joins them).
 * A pharmacy a user suggests is a "users" row of role ClinicPharmacist, "Pending" (not a member),
 * with suggestedBy (the user's id), joining the user's pharmacies (a doctor's: "doctorStores").
 */
final class PharmacyRoutes {

    static final String ORDERS = "medicineOrders";
    static final String DOCUMENTS = "orderDocuments";
    static final String PROMOTIONS = "promotions";
    static final String USER_STORES = "userStores";
    static final String PHARMACIST = "ClinicPharmacist";

    private static final int PAGE_SIZE = 10;
    private static final List<String> CLOSED = Arrays.asList("ORDER_COMPLETED", "ORDER_CANCELLED",
            "ORDER_CANCELLED_BY_PHARMACY", "ORDER_CANCELLED_BY_PATIENT");

    private PharmacyRoutes() {
    }

    static void install(MedAppServer server) {
        String o = "mobile/medicineOrder/";
        server.route(o + "savePhamracyOrder", r -> placeOrder(server, r));
        server.route(o + "getPatientCurrentMedicineOrders", r -> currentOrder(server, r));
        server.route(o + "getPatientMedicineOrders", r -> patientOrders(server, r));
        server.route(o + "getMedicineOrder", r -> order(server, r));
        server.route(o + "cancelPharmacyOrder", r -> cancelOrder(server, r));
        server.route(o + "rePharmacyOrder", r -> reorder(server, r));
        server.route(o + "updatePharmacyOrder", r -> updateOrder(server, r));
        server.route(o + "getHomeDeliveryPharmacyMedicineOrders",
                r -> storeOrders(server, r, x -> !closed(x) && x.optString("orderType").equals("HOME_DELIVERY")));
        server.route(o + "getTakeAwayPharmacyMedicineOrders",
                r -> storeOrders(server, r, x -> !closed(x) && x.optString("orderType").equals("TAKE_AWAY")));
        server.route(o + "getCompleatedPharmacyMedicineOrders", r -> storeOrders(server, r, PharmacyRoutes::closed));
        server.route(o + "getMeidicineOrdersBySearch", r -> searchOrders(server, r));
        server.route(o + "submitPharmacyOrder", r -> moveOrder(server, r));
        server.route("mobile/UserLogin/getAllStoresByCityNewIOSWithPagination", r -> searchStores(server, r.json()));
        server.route("mobile/Patient/getPatientPharmaciesNew", r -> myStores(server, r));
        server.route("mobile/AddDrugInformation/findPrescription", r -> findPrescription(server, r.json()));
        server.route("mobile/AddDrugInformation/updatePrescriptionCount", r -> dispatch(server, r.json()));
        MedAppServer.Route findUser = registered(server, "mobile/UserLogin/findUser");
        MedAppServer.Route editUser = registered(server, "mobile/UserLogin/editUserProfile");
        server.route("mobile/UserLogin/findUser", r -> storeProfile(r, findUser));
        server.route("mobile/UserLogin/editUserProfile", r -> editStoreProfile(r, editUser));
        server.route("mobile/getPromotionsByUserId", r -> activePromotions(server, r.json()));
        server.route("mobile/getPromotionsList", r -> promotions(server, r));
        server.route("mobile/savePromotions", r -> savePromotion(server, r, false));
        server.route("mobile/updatePromotions", r -> savePromotion(server, r, true));
        server.route("mobile/deletePromotions", r -> deletePromotion(server, r));
        server.route("mobile/activeInactivePromotion", r -> togglePromotion(server, r));
        server.route(o + "getStoresForMedicineOrder", r -> {
            JSONObject out = (JSONObject) searchStores(server, r.json());
            JSONArray rows = out.getJSONArray("result");
            for (int i = 0; i < rows.length(); i++) rows.getJSONObject(i).put("RoleOrNew", rows.getJSONObject(i).get("roleOrNew"));
            return out;
        });
        server.route("web/pharmistSignUpWithLimitedFields", r -> suggestStore(server, r.json()));
        server.route("mobile/Patient/assignStoreByPatientNew", r -> assignStores(server, r));
        server.route("mobile/Patient/unAssignStoreByPatient", r -> unassignStore(server, r));
    }

    // ---- orders, patient side -------------------------------------------------------------------

    private static Object placeOrder(MedAppServer server, MedAppServer.Request r) throws Exception {
        Multipart form = Multipart.parse(r);
        Object me = r.user.get("id");
        if (!form.field("userId").equals(String.valueOf(me))) return fail("You can only order for your own account.");
        JSONObject store = user(server, form.field("pharmacyId"));
        if (store == null || !member(store)) return fail("This pharmacy is not registered with qural.");
        String orderType = form.field("orderType");
        if (!orderType.equals("HOME_DELIVERY") && !orderType.equals("TAKE_AWAY")) return fail("Please choose the delivery type.");
        if (orderType.equals("HOME_DELIVERY")) {
            if (!store.optBoolean("pharmacyHomeDelivery")) return fail("This pharmacy does not deliver at home.");
            if (form.field("address").isEmpty()) return fail("Please enter address.");
        } else if (form.field("takeAwayTime").isEmpty()) {
            return fail("Please select time.");
        }
        String type = form.field("prescriptionType");
        JSONObject patient = patientUser(server, me, form.field("patientId"));
        if (patient == null) return fail("Please choose a family member.");
        JSONObject order = new JSONObject().put("userId", me).put("patientId", form.field("patientId"))
                .put("pharmacyId", store.get("id")).put("prescriptionType", type).put("orderType", orderType)
                .put("comment", form.field("comment")).put("orderStatus", "ORDER_NEW")
                .put("reqImageChange", false).put("orderDate", now());
        if (orderType.equals("HOME_DELIVERY")) {
            order.put("address", form.field("address")).put("landMark", form.field("landMark"));
        } else {
            order.put("takeAwayTime", form.field("takeAwayTime"));
        }
        if (type.equals("PAST_PRESCRIPRION")) {
            JSONObject prescription = row(server, PatientRoutes.PRESCRIPTIONS, form.field("prescriptionId"));
            if (prescription == null || !same(prescription.get("patientId"), patient.get("id"))) {
                return fail("Please choose a prescription.");
            }
            order.put("prescriptionId", prescription.get("id"));
        } else if (type.equals("MY_DOCUMENTS")) {
            JSONObject report = row(server, PatientRoutes.REPORTS, form.field("imageId"));
            if (report == null || !same(report.get("patientId"), patient.get("id"))) return fail("Please choose a document.");
            order.put("imageId", report.get("id"));
        } else if (form.files.isEmpty()) {
            return fail("Please upload your prescription.");
        }
        if (!form.field("promotionId").isEmpty()) {
            JSONObject promotion = row(server, PROMOTIONS, form.field("promotionId"));
            if (promotion == null || !current(promotion) || !same(promotion.get("userId"), store.get("id"))) {
                return fail("This offer is not available.");
            }
            order.put("promotionId", promotion.get("id"));
        }
        server.insert(ORDERS, order);
        saveDocuments(server, order, form);
        if (server.find(USER_STORES, l -> same(l.opt("userId"), me) && same(l.opt("storeId"), store.opt("id"))) == null) {
            server.insert(USER_STORES, new JSONObject().put("userId", me).put("storeId", store.get("id")));
        }
        return ok("Your order has been placed successfully.", "orderId", String.valueOf(order.get("id")));
    }

    private static Object currentOrder(MedAppServer server, MedAppServer.Request r) throws Exception {
        String me = String.valueOf(r.user.get("id"));
        JSONObject latest = null;
        for (JSONObject x : server.select(ORDERS, x -> x.optString("userId").equals(me) && !closed(x))) latest = x;
        if (latest == null) return fail("You have no current orders.");
        return withStatus(orderJson(server, latest));
    }

    private static Object patientOrders(MedAppServer server, MedAppServer.Request r) throws Exception {
        String me = String.valueOf(r.user.get("id"));
        return page(server, newestFirst(server.select(ORDERS, x -> x.optString("userId").equals(me))),
                r.json().optInt("approvedPageNumber"));
    }

    private static Object order(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject order = row(server, ORDERS, r.json().optString("orderId"));
        if (order == null || !(owner(order, r) || store(order, r))) return fail("No such order.");
        return withStatus(orderJson(server, order));
    }

    private static Object cancelOrder(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        JSONObject order = row(server, ORDERS, in.optString("orderId"));
        if (order == null || !owner(order, r)) return fail("No such order.");
        if (!order.optString("orderStatus").equals("ORDER_NEW")) return fail("This order can no longer be cancelled.");
        if (in.optString("cancelReason").trim().isEmpty()) return fail("Please enter reason.");
        order.put("orderStatus", "ORDER_CANCELLED_BY_PATIENT").put("cancelReason", in.optString("cancelReason").trim());
        return ok("Your order has been cancelled.");
    }

    private static Object reorder(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject order = row(server, ORDERS, r.json().optString("orderId"));
        if (order == null || !owner(order, r)) return fail("No such order.");
        if (!closed(order)) return fail("This order is still in progress.");
        JSONObject again = new JSONObject(order.toString());
        again.remove("id");
        for (String k : new String[]{"reason", "cancelReason", "promotionId"}) again.remove(k);
        again.put("orderStatus", "ORDER_NEW").put("reqImageChange", false).put("orderDate", now());
        server.insert(ORDERS, again);
        for (JSONObject d : documents(server, order)) {
            JSONObject copy = new JSONObject(d.toString()).put("orderId", again.get("id"));
            copy.remove("id");
            server.insert(DOCUMENTS, copy);
        }
        return ok("Your order has been placed again.", "orderId", String.valueOf(again.get("id")));
    }

    private static Object updateOrder(MedAppServer server, MedAppServer.Request r) throws Exception {
        Multipart form = Multipart.parse(r);
        JSONObject order = row(server, ORDERS, form.field("orderId"));
        if (order == null || !owner(order, r)) return fail("No such order.");
        if (!order.optBoolean("reqImageChange") || !order.optString("orderStatus").equals("ORDER_NEW")) {
            return fail("The pharmacy has not asked to update this order.");
        }
        if (form.files.isEmpty()) return fail("Please upload your prescription.");
        server.delete(DOCUMENTS, d -> same(d.opt("orderId"), order.opt("id")));
        saveDocuments(server, order, form);
        order.put("reqImageChange", false).put("prescriptionType", "UPLOAD_PRESCRIPTION");
        return ok("Your order has been updated.");
    }

    // ---- orders, pharmacy side ------------------------------------------------------------------

    private static Object storeOrders(MedAppServer server, MedAppServer.Request r, Predicate<JSONObject> which) throws Exception {
        JSONObject in = r.json();
        String store = in.getJSONObject("pharmacy").optString("id");
        if (!store.equals(String.valueOf(r.user.get("id")))) return fail("These are not your orders.");
        return page(server, newestFirst(server.select(ORDERS, x -> x.optString("pharmacyId").equals(store) && which.test(x))),
                in.optInt("approvedPageNumber"));
    }

    private static Object searchOrders(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        String store = in.getJSONObject("pharmacy").optString("id");
        if (!store.equals(String.valueOf(r.user.get("id")))) return fail("These are not your orders.");
        String word = in.optString("searchValue").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject x : newestFirst(server.select(ORDERS, x -> x.optString("pharmacyId").equals(store)))) {
            JSONObject patient = patient(server, x);
            JSONObject buyer = user(server, x.optString("userId"));
            if (String.valueOf(x.get("id")).equals(word)
                    || patient.optString("firstName").toLowerCase(Locale.ROOT).contains(word)
                    || (buyer != null && buyer.optString("mobileNumber").contains(word))) {
                hits.add(x);
            }
        }
        return page(server, hits, in.optInt("approvedPageNumber"));
    }

    /** The pharmacy moves its order on: new → confirmed → ready/on the way → completed, or rejects it. */
    private static Object moveOrder(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        JSONObject order = row(server, ORDERS, in.optString("orderId"));
        if (order == null || !store(order, r)) return fail("No such order.");
        String now = order.optString("orderStatus");
        String next = in.optString("orderStatus");
        boolean takeAway = order.optString("orderType").equals("TAKE_AWAY");
        switch (next) {
            case "ORDER_CONFIRMED":
                if (!now.equals("ORDER_NEW")) break;
                order.put("orderStatus", next).put("reqImageChange", false);
                return ok("The order has been accepted.");
            case "ORDER_READY_TO_TAKE_AWAY":
            case "ORDER_ONTHEWAY_TO_DELIVERY":
                if (!now.equals("ORDER_CONFIRMED") || takeAway != next.equals("ORDER_READY_TO_TAKE_AWAY")) break;
                order.put("orderStatus", next);
                return ok(takeAway ? "The order is ready for take away." : "The order is on the way.");
            case "ORDER_COMPLETED":
                if (!now.equals(takeAway ? "ORDER_READY_TO_TAKE_AWAY" : "ORDER_ONTHEWAY_TO_DELIVERY")) break;
                order.put("orderStatus", next);
                return ok("The order has been completed.");
            case "ORDER_CANCELLED_BY_PHARMACY":
                if (!now.equals("ORDER_NEW")) break;
                if (in.optString("cancelReason").trim().isEmpty()) return fail("Please enter reason.");
                order.put("orderStatus", next).put("cancelReason", in.optString("cancelReason").trim());
                return ok("The order has been rejected.");
            case "ORDER_REQ_CHANGE_PRESCRIPTION":
                if (!now.equals("ORDER_NEW") || order.optString("prescriptionType").equals("PAST_PRESCRIPRION")) break;
                if (in.optString("reason").trim().isEmpty()) return fail("Please enter reason.");
                order.put("reqImageChange", true).put("reason", in.optString("reason").trim());
                return ok("The request to update the order has been sent to the patient.");
            default:
                break;
        }
        return fail("The order can't be moved from " + now + " to " + next + ".");
    }

    // ---- pharmacies -----------------------------------------------------------------------------

    /** Pharmacies of the user's country and city, nearest first, a page at a time. */
    private static Object searchStores(MedAppServer server, JSONObject in) throws Exception {
        String word = in.optString("searchValue").trim().toLowerCase(Locale.ROOT);
        boolean homeOnly = in.optString("searchType").equals("HOME_DELIVERY");
        String country = in.optString("country");
        String city = in.optString("cityName");
        JSONObject at = in.optJSONObject("userAddressId");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject u : server.select(AccountRoutes.USERS, u -> PHARMACIST.equals(u.optString("roleName")))) {
            JSONObject address = address(u);
            if (homeOnly && !u.optBoolean("pharmacyHomeDelivery")) continue;
            if (!country.isEmpty() && !address.optString("country", country).equalsIgnoreCase(country)) continue;
            if (!city.isEmpty() && !address.optString("city", city).equalsIgnoreCase(city)) continue;
            if (!word.isEmpty() && !storeName(u).toLowerCase(Locale.ROOT).contains(word)
                    && !address.optString("address").toLowerCase(Locale.ROOT).contains(word)) continue;
            found.add(storeJson(server, u).put("distance", distance(at, address)));
        }
        found.sort(Comparator.comparingDouble(x -> Double.parseDouble(x.optString("distance"))));
        int page = in.optInt("approvedPageNumber");
        JSONArray rows = new JSONArray();
        for (int i = page * PAGE_SIZE; i < Math.min(found.size(), (page + 1) * PAGE_SIZE); i++) rows.put(found.get(i));
        return ok("Pharmacies", "result", rows, "totalCount", found.size(), "approvedPageNumber", page + 1,
                "approvedPageStatus", (page + 1) * PAGE_SIZE < found.size() ? "YES" : "NO");
    }

    private static Object myStores(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        String me = String.valueOf(r.user.get("id"));
        if (!in.optString("id").equals(me)) return new JSONArray();
        JSONArray stores = new JSONArray();
        for (JSONObject link : server.select(USER_STORES, l -> l.optString("userId").equals(me))) {
            JSONObject store = user(server, link.optString("storeId"));
            if (store == null) continue;
            if (in.optBoolean("pharmacyHomeDelivery") && !store.optBoolean("pharmacyHomeDelivery")) continue;
            stores.put(storeJson(server, store));
        }
        return stores;
    }

    /** A pharmacy the user adds that is not on Qural yet: it joins the user's pharmacies as pending. */
    private static Object suggestStore(MedAppServer server, JSONObject in) throws Exception {
        JSONObject by = user(server, in.optString("patientUserId"));
        String name = in.optString("pharmacyName").trim();
        String email = in.optString("email").trim();
        String mobile = in.optString("mobile").trim();
        if (by == null) return fail("Please sign in again.");
        if (name.isEmpty()) return fail("Please enter pharmacy name.");
        if (AccountRoutes.taken(server, email, mobile)) return fail("A pharmacy with this mobile number or email is already registered.");
        JSONObject address = new JSONObject().put("address", in.optString("address")).put("locality", in.optString("locality"))
                .put("city", in.optString("city")).put("state", in.optString("state")).put("country", in.optString("country"))
                .put("zip", in.optString("zip")).put("latitude", in.optString("latitude")).put("longitude", in.optString("langitude"));
        JSONObject store = server.insert(AccountRoutes.USERS, new JSONObject().put("roleName", PHARMACIST).put("verify", "Pending")
                .put("firstName", name).put("medicalStoreName", name).put("emailId", email).put("mobileNumber", mobile)
                .put("landLineNumber", in.optString("landLine")).put("country", address.getString("country"))
                .put("city", address.getString("city")).put("address", address).put("suggestedBy", by.get("id")));
        if (by.optString("roleName").equals("Doctor")) {
            server.insert(DoctorPracticeRoutes.DOCTOR_STORES, new JSONObject().put("doctorId", by.get("id")).put("storeId", store.get("id")));
        } else {
            server.insert(USER_STORES, new JSONObject().put("userId", by.get("id")).put("storeId", store.get("id")));
        }
        return ok(name + " has been added to your pharmacies. We will invite it to join Qural.");
    }

    /** Adds the pharmacies the app sends as "storeId", "storeId-landline" or "storeId-role" to the patient's. */
    private static Object assignStores(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        Object me = r.user.get("id");
        if (!same(in.opt("userId"), me)) return fail("You can add pharmacies only for yourself.");
        JSONArray picked = in.optJSONArray("storeUserIdListString");
        if (picked == null || picked.length() == 0) return fail("Please choose a pharmacy.");
        int added = 0;
        for (int i = 0; i < picked.length(); i++) {
            JSONObject store = user(server, picked.getString(i).split("-")[0]);
            if (store == null || !PHARMACIST.equals(store.optString("roleName"))) return fail("No such pharmacy.");
            if (server.find(USER_STORES, l -> same(l.opt("userId"), me) && same(l.opt("storeId"), store.opt("id"))) == null) {
                server.insert(USER_STORES, new JSONObject().put("userId", me).put("storeId", store.get("id")));
                added++;
            }
        }
        return added == 0 ? ok("This pharmcay is already attached to your profile.") : ok("Pharmacy successfully added to your profile.");
    }

    private static Object unassignStore(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        Object me = r.user.get("id");
        if (!same(in.opt("userId"), me)) return fail("You can remove only your own pharmacies.");
        boolean removed = server.delete(USER_STORES, l -> same(l.opt("userId"), me) && same(l.opt("storeId"), in.opt("medicalStore")));
        return removed ? ok("Pharmacy removed from your profile.") : fail("This pharmacy is not in your list.");
    }

    private static JSONObject storeJson(MedAppServer server, JSONObject u) throws JSONException {
        JSONObject address = address(u);
        return new JSONObject().put("id", u.get("id")).put("userId", u.get("id")).put("medicalStorName", storeName(u))
                .put("status", member(u)).put("roleOrNew", u.optString("roleName"))
                .put("mobileNumber", u.optString("mobileNumber")).put("address", address.optString("address"))
                .put("city", address.optString("city")).put("locality", address.optString("locality", address.optString("city")))
                .put("pharmacyHomeDelivery", u.optBoolean("pharmacyHomeDelivery"))
                .put("profilePicString", DoctorProfileRoutes.picture(u))
                .put("offersCount", String.valueOf(server.select(PROMOTIONS,
                        p -> same(p.opt("userId"), u.opt("id")) && current(p)).size()));
    }

    // ---- prescriptions at the counter -----------------------------------------------------------

    /** The drugs of one prescription, found by the reference id the patient shows. */
    private static Object findPrescription(MedAppServer server, JSONObject in) throws Exception {
        String ref = in.optString("prescriptionRefId");
        JSONArray drugs = new JSONArray();
        for (JSONObject p : server.select(PatientRoutes.PRESCRIPTIONS, p -> !ref.isEmpty() && p.optString("prescriptionRefId").equals(ref))) {
            JSONObject doctor = user(server, p.optString("doctorId"));
            JSONObject drug = new JSONObject().put("prescriptionId", p.get("id"))
                    .put("doctorName", doctor == null ? "" : doctor.optString("firstName"))
                    .put("registrationNumber", doctor == null ? "" : doctor.optString("registrationNumber"))
                    .put("signatureUrl", doctor == null ? "" : doctor.optString("doctorSignaturUrl"))
                    .put("refillsCount", String.valueOf(p.optInt("refillsCount")));
            for (String k : new String[]{"genericName", "brandName", "strengthName", "unitName", "formName", "oralName",
                    "frequency", "instructionName", "duration", "quantity", "quantityType", "numberOfRefills",
                    "genericNameHtmlFileLoc", "diagnosis"}) {
                drug.put(k, p.optString(k));
            }
            drugs.put(drug);
        }
        return drugs;
    }

    /** The pharmacy hands a drug out: once, and once more for each refill the doctor allowed. */
    private static Object dispatch(MedAppServer server, JSONObject in) throws Exception {
        JSONObject p = row(server, PatientRoutes.PRESCRIPTIONS, in.optString("prescriptionId"));
        if (p == null) return fail("No such prescription.");
        String refills = p.optString("numberOfRefills").trim();
        int allowed = 1 + (refills.matches("\\d+") ? Integer.parseInt(refills) : 0);
        if (p.optInt("refillsCount") >= allowed) return fail("This prescription has no refills left.");
        p.put("refillsCount", p.optInt("refillsCount") + 1);
        return ok("Medicine dispatched successfully.");
    }

    // ---- the pharmacy's profile ------------------------------------------------------------------

    /**
     * The route registered before this one for the path: the profile of every role is served by
     * DoctorProfileRoutes (and PatientRoutes), and the pharmacy's fields are wrapped around it.
     */
    private static MedAppServer.Route registered(MedAppServer server, String path) {
        return server.registered(path);
    }

    private static Object storeProfile(MedAppServer.Request r, MedAppServer.Route shared) throws Exception {
        Object out = shared.handle(r);
        if (out instanceof JSONObject && PHARMACIST.equals(r.user.optString("roleName")) && ((JSONObject) out).has("id")) {
            ((JSONObject) out).put("medicalStoreName", storeName(r.user))
                    .put("pharmacyHomeDelivery", r.user.optBoolean("pharmacyHomeDelivery"))
                    .put("deliveryAreaRange", r.user.optString("deliveryAreaRange"));
        }
        return out;
    }

    /** The store's screen sends its name as medicalStoreName (no firstName), with its delivery settings. */
    private static Object editStoreProfile(MedAppServer.Request r, MedAppServer.Route shared) throws Exception {
        if (!PHARMACIST.equals(r.user.optString("roleName"))) return shared.handle(r);
        JSONObject in = r.json();
        String name = in.optString("medicalStoreName").trim();
        if (name.isEmpty()) return fail("Please Enter Store Name");
        in.put("firstName", name);
        MedAppServer.Request named = new MedAppServer.Request(r.method, r.path, null, in.toString().getBytes(StandardCharsets.UTF_8));
        named.headers.putAll(r.headers);
        named.query.putAll(r.query);
        named.user = r.user;
        Object out = shared.handle(named);
        if (out instanceof JSONObject && ((JSONObject) out).optInt("statusCode") == 1000) {
            r.user.put("medicalStoreName", name).put("pharmacyHomeDelivery", in.optBoolean("pharmacyHomeDelivery"));
            if (in.has("deliveryAreaRange")) r.user.put("deliveryAreaRange", in.optString("deliveryAreaRange"));
            else r.user.remove("deliveryAreaRange");
        }
        return out;
    }

    // ---- promotions -----------------------------------------------------------------------------

    private static Object activePromotions(MedAppServer server, JSONObject in) throws Exception {
        Object store = in.getJSONObject("tblUser").get("id");
        List<JSONObject> rows = server.select(PROMOTIONS, p -> same(p.opt("userId"), store) && current(p));
        JSONArray out = new JSONArray();
        for (JSONObject p : rows) out.put(promotionJson(p));
        return ok("Offers", "result", out);
    }

    private static Object promotions(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject in = r.json();
        Object me = r.user.get("id");
        if (!same(in.getJSONObject("tblUser").get("id"), me)) return fail("These are not your offers.");
        List<JSONObject> mine = server.select(PROMOTIONS, p -> same(p.opt("userId"), me));
        int page = in.optInt("approvedPageNumber");
        JSONArray rows = new JSONArray();
        for (int i = page * PAGE_SIZE; i < Math.min(mine.size(), (page + 1) * PAGE_SIZE); i++) rows.put(promotionJson(mine.get(i)));
        return ok("Offers", "result", rows, "totalCount", mine.size(), "approvedPageNumber", page + 1);
    }

    private static Object savePromotion(MedAppServer server, MedAppServer.Request r, boolean update) throws Exception {
        JSONObject in = r.json();
        Object me = r.user.get("id");
        JSONObject promotion;
        if (update) {
            promotion = row(server, PROMOTIONS, in.optString("id"));
            if (promotion == null || !same(promotion.get("userId"), me)) return fail("No such offer.");
        } else {
            if (!same(in.getJSONObject("tblUser").get("id"), me)) return fail("You can only create your own offers.");
            promotion = new JSONObject().put("userId", me).put("active", true);
        }
        String name = in.optString("name").trim();
        String content = in.optString("content").trim();
        LocalDate start = date(in.optString("startDate"));
        LocalDate end = date(in.optString("endDate"));
        if (name.isEmpty() || content.isEmpty() || start == null || end == null) return fail("Please fill in the offer.");
        if (end.isBefore(start)) return fail("End date should be more than start date.");
        if (server.find(PROMOTIONS, p -> same(p.opt("userId"), me) && p.optString("name").equalsIgnoreCase(name)
                && p != promotion) != null) {
            return fail("You already have an offer with this name.");
        }
        promotion.put("name", name).put("content", content).put("startDate", start.toString()).put("endDate", end.toString());
        if (update) return ok("Offer updated successfully.");
        server.insert(PROMOTIONS, promotion);
        return ok("Offer created successfully.");
    }

    private static Object deletePromotion(MedAppServer server, MedAppServer.Request r) throws Exception {
        String id = r.json().optString("id");
        Object me = r.user.get("id");
        if (!server.delete(PROMOTIONS, p -> p.optString("id").equals(id) && same(p.opt("userId"), me))) {
            return fail("No such offer.");
        }
        return ok("Offer deleted successfully.");
    }

    private static Object togglePromotion(MedAppServer server, MedAppServer.Request r) throws Exception {
        JSONObject promotion = row(server, PROMOTIONS, r.json().optString("id"));
        if (promotion == null || !same(promotion.get("userId"), r.user.get("id"))) return fail("No such offer.");
        promotion.put("active", !promotion.optBoolean("active"));
        return ok(promotion.optBoolean("active") ? "Offer activated successfully." : "Offer inactivated successfully.");
    }

    private static JSONObject promotionJson(JSONObject p) throws JSONException {
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        return new JSONObject().put("id", p.get("id")).put("active", p.optBoolean("active"))
                .put("name", p.optString("name")).put("content", p.optString("content"))
                .put("startDate", LocalDate.parse(p.getString("startDate")).format(shown))
                .put("endDate", LocalDate.parse(p.getString("endDate")).format(shown));
    }

    /** Active and running today. */
    private static boolean current(JSONObject p) {
        LocalDate today = LocalDate.now();
        return p.optBoolean("active") && !LocalDate.parse(p.optString("startDate")).isAfter(today)
                && !LocalDate.parse(p.optString("endDate")).isBefore(today);
    }

    /** The app's "yyyy-M-d" dates. */
    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (Exception e) {
            return null;
        }
    }

    // ---- order replies --------------------------------------------------------------------------

    private static JSONObject page(MedAppServer server, List<JSONObject> orders, int page) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = page * PAGE_SIZE; i < Math.min(orders.size(), (page + 1) * PAGE_SIZE); i++) {
            rows.put(orderJson(server, orders.get(i)));
        }
        return ok("Orders", "result", rows, "totalCount", orders.size(), "approvedPageNumber", page + 1);
    }

    private static JSONObject withStatus(JSONObject order) throws JSONException {
        return order.put("statusCode", 1000).put("message", "Order");
    }

    private static JSONObject orderJson(MedAppServer server, JSONObject x) throws JSONException {
        JSONObject store = user(server, x.optString("pharmacyId"));
        JSONObject buyer = user(server, x.optString("userId"));
        JSONObject out = new JSONObject().put("orderId", String.valueOf(x.get("id")))
                .put("prescriptionType", x.optString("prescriptionType")).put("orderType", x.optString("orderType"))
                .put("orderDate", x.optString("orderDate")).put("orderStatus", x.optString("orderStatus"))
                .put("patientFirstName", patient(server, x).optString("firstName"))
                .put("patientMobileNumber", buyer == null ? "null" : buyer.optString("mobileNumber"))
                .put("pharmacyName", store == null ? "" : storeName(store))
                .put("pharmacyMobileNumber", store == null ? "" : store.optString("mobileNumber"))
                .put("pharmacyAddress", new JSONObject().put("address", store == null ? "" : address(store).optString("address")))
                .put("reqImageChange", x.optBoolean("reqImageChange"))
                .put("comment", x.optString("comment"));
        if (x.has("address")) {
            out.put("deliveryAddress", new JSONObject().put("address", x.optString("address")).put("landMark", x.optString("landMark")));
        }
        if (x.has("takeAwayTime")) out.put("takeAwayTime", x.optString("takeAwayTime"));
        if (x.has("reason")) out.put("reason", x.optString("reason"));
        if (x.has("cancelReason")) out.put("cancelReason", x.optString("cancelReason"));
        if (x.has("promotionId")) {
            JSONObject promotion = row(server, PROMOTIONS, x.optString("promotionId"));
            if (promotion != null) out.put("promotion", new JSONObject().put("name", promotion.optString("name")));
        }
        JSONArray urls = new JSONArray();
        for (JSONObject d : documents(server, x)) {
            urls.put(new JSONObject().put("id", d.get("id")).put("documentUrl",
                    server.url() + "uploads/medicineOrders/" + d.get("orderId") + "/" + d.optString("fileName")));
        }
        JSONObject report = row(server, PatientRoutes.REPORTS, x.optString("imageId"));
        if (report != null) urls.put(new JSONObject().put("id", report.get("id")).put("documentUrl", report.optString("documentUrl")));
        JSONObject p = row(server, PatientRoutes.PRESCRIPTIONS, x.optString("prescriptionId"));
        if (p != null) {
            JSONObject doctor = user(server, p.optString("doctorId"));
            out.put("prescriptionId", String.valueOf(p.get("id"))).put("prescription", new JSONObject()
                    .put("prescriptionId", p.get("id")).put("createdDate", p.optString("createdDateString"))
                    .put("doctorFirstName", doctor == null ? "" : doctor.optString("firstName"))
                    .put("patientFirstName", out.getString("patientFirstName"))
                    .put("genericName", p.optString("genericName")).put("brandName", p.optString("brandName"))
                    .put("instructions", p.optString("instructionName")).put("noOfDays", p.optString("duration"))
                    .put("diagnosis", p.optString("diagnosis")));
        } else {
            out.put("presciptionUrl", urls);
        }
        return out;
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static void saveDocuments(MedAppServer server, JSONObject order, Multipart form) throws JSONException {
        for (Multipart.Part file : form.files) {
            server.insert(DOCUMENTS, new JSONObject().put("orderId", order.get("id"))
                    .put("fileName", file.fileName).put("size", file.data.length));
        }
    }

    private static List<JSONObject> documents(MedAppServer server, JSONObject order) {
        return server.select(DOCUMENTS, d -> same(d.opt("orderId"), order.opt("id")));
    }

    /** The person the order is for: a relation of the user, or the user. */
    private static JSONObject patient(MedAppServer server, JSONObject order) {
        JSONObject patient = patientUser(server, order.opt("userId"), order.optString("patientId"));
        return patient == null ? new JSONObject() : patient;
    }

    /** The "users" row of the user or of one of the user's family members (the app's patient id is the user id). */
    private static JSONObject patientUser(MedAppServer server, Object me, String patientId) {
        boolean mine = same(me, patientId) || server.find(PatientRoutes.RELATIVES,
                x -> x.optString("patientUserId").equals(patientId) && same(x.opt("ownerId"), me)) != null;
        return mine ? user(server, patientId) : null;
    }

    private static boolean closed(JSONObject order) {
        return CLOSED.contains(order.optString("orderStatus"));
    }

    private static boolean owner(JSONObject order, MedAppServer.Request r) throws JSONException {
        return same(order.get("userId"), r.user.get("id"));
    }

    private static boolean store(JSONObject order, MedAppServer.Request r) throws JSONException {
        return same(order.get("pharmacyId"), r.user.get("id"));
    }

    private static boolean member(JSONObject store) {
        String verify = store.optString("verify");
        return PHARMACIST.equals(store.optString("roleName")) && (verify.equals("PreApproved") || verify.equals("Approved"));
    }

    private static String storeName(JSONObject u) {
        return u.optString("medicalStoreName", u.optString("firstName"));
    }

    private static JSONObject address(JSONObject u) {
        JSONObject a = u.optJSONObject("address");
        return a == null ? new JSONObject() : a;
    }

    private static String distance(JSONObject from, JSONObject to) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(from.getString("latitude")));
            double lat2 = Math.toRadians(Double.parseDouble(to.getString("latitude")));
            double dLon = Math.toRadians(Double.parseDouble(to.getString("longitude")) - Double.parseDouble(from.getString("longitude")));
            double c = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon);
            return String.format(Locale.ROOT, "%.1f", 6371 * Math.acos(Math.min(1, c)));
        } catch (Exception e) {
            return "0.0";
        }
    }

    private static JSONObject user(MedAppServer server, String id) {
        return row(server, AccountRoutes.USERS, id);
    }

    private static JSONObject row(MedAppServer server, String table, String id) {
        return id == null || id.isEmpty() ? null : server.find(table, x -> x.optString("id").equals(id));
    }

    private static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingLong((JSONObject x) -> x.optLong("id")).reversed());
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH).format(new Date());
    }

    /** A multipart/form-data body, as MultipartUtility writes it. */
    static final class Multipart {
        static final class Part {
            String name;
            String fileName;
            byte[] data;
        }

        final Map<String, String> fields = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();

        String field(String name) {
            String v = fields.get(name);
            return v == null ? "" : v.trim();
        }

        static Multipart parse(MedAppServer.Request r) {
            Multipart form = new Multipart();
            String type = r.headers.getOrDefault("content-type", "");
            int at = type.indexOf("boundary=");
            if (at < 0) return form;
            String body = new String(r.rawBody, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + type.substring(at + 9).trim();
            for (String chunk : body.split(java.util.regex.Pattern.quote(delimiter))) {
                int headerEnd = chunk.indexOf("\r\n\r\n");
                if (headerEnd < 0) continue;
                String headers = chunk.substring(0, headerEnd);
                String content = chunk.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Part part = new Part();
                part.name = attribute(headers, "name");
                part.fileName = attribute(headers, "filename");
                part.data = content.getBytes(StandardCharsets.ISO_8859_1);
                if (part.fileName != null) {
                    form.files.add(part);
                } else if (part.name != null) {
                    form.fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                }
            }
            return form;
        }

        private static String attribute(String headers, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }
    }
}
