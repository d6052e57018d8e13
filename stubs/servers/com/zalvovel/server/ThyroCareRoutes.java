// Stand-in for the ThyroCare lab partner API (https://www.thyrocare.com/: APIS/common.svc,
// APIS/master.svc, APIS/ORDER.svc and APIs/ReportAccess.aspx), served by MedAppServer below
// "thyrocare/"; URLS reads that root from the system property "thyrocare.url", which install sets
// (ThyrocareViewReport downloads the report URL it is handed).
package com.zalvovel.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The lab's side. Tables (filled by the tests, as the lab's own data): "thyrocareAccounts"
 * {username, password, portal, userType, name, email, mobile} (the DSA accounts), "thyrocareProducts"
 * (the catalogue, rows as ThyroCare lists them: type OFFER/PROFILE/TEST/POP, name, code, fasting,
 * rate{...}, childs[...], ...), "thyrocarePincodes" {pincode} (served areas), "thyrocareSlots"
 * {Id, SlotMasterId, Slot "HH:mm - HH:mm"} (collection slots), "thyrocareReports" {leadId, accessId,
 * pdf} (reports the lab has made). Kept from the requests: "thyrocareKeys" {apiKey, username},
 * "thyrocareVisits" (FixAppointment), "thyrocareLeads" (Postorderdata).
 */
final class ThyroCareRoutes {

    private static final String ROOT = "thyrocare/";
    private static final Pattern BEN = Pattern.compile("<Name>(.*?)</Name><Age>(.*?)</Age><Gender>(.*?)</Gender>");

    private ThyroCareRoutes() {
    }

    static void install(MedAppServer server) {
        System.setProperty("thyrocare.url", server.url() + ROOT);
        server.routeBelow(ROOT, r -> answer(server, r));
    }

    private static Object answer(MedAppServer server, MedAppServer.Request r) throws Exception {
        String[] p = r.path.substring(ROOT.length()).split("/");
        String api = p.length > 1 ? p[0] + "/" + p[1] : p[0];
        String last = p[p.length - 1];
        if (api.equals("APIS/common.svc") && p.length == 7 && last.equals("login")) {
            return login(server, p[2], p[3], p[4], p[5]);
        }
        if (api.equals("APIS/master.svc") && p.length == 5 && last.equals("products")) {
            return products(server, p[2], p[3]);
        }
        if (api.equals("APIS/ORDER.svc")) {
            if (p.length == 5 && last.equals("PincodeAvailability")) return pincode(server, p[2], p[3]);
            if (p.length == 5 && last.equals("GetAppointmentSlots")) return slots(server, p[2], p[3]);
            if (p.length == 3 && last.equals("FixAppointment")) return fixAppointment(server, r.json());
            if (p.length == 3 && last.equals("Postorderdata")) return placeOrder(server, r.json());
            if (p.length == 7 && last.equals("OrderSummary")) return orderSummary(server, p[2], p[3], p[4]);
            if (p.length == 8 && p[3].equals("GETREPORTS") && last.equals("Myreport")) {
                return report(server, p[2], p[4], p[6]);
            }
        }
        if (r.path.equals(ROOT + "APIs/ReportAccess.aspx")) {
            String id = r.query.getOrDefault("id", "");
            JSONObject report = server.find("thyrocareReports", row -> id.equals(row.optString("accessId")));
            if (report == null) throw new MedAppServer.HttpError(404, "no such report");
            return report.getString("pdf");
        }
        throw new MedAppServer.HttpError(404, "no such ThyroCare endpoint: " + r.path);
    }

    private static JSONObject response(String response) throws Exception {
        return new JSONObject().put("RESPONSE", response).put("RES_ID", response.equals("SUCCESS") ? "RES0000" : "RES0001");
    }

    private static boolean knownKey(MedAppServer server, String apiKey) {
        return server.find("thyrocareKeys", k -> apiKey.equals(k.optString("apiKey"))) != null;
    }

    private static boolean served(MedAppServer server, String pincode) {
        return server.find("thyrocarePincodes", row -> pincode.equals(row.optString("pincode"))) != null;
    }

    private static Object login(MedAppServer server, String user, String password, String portal, String type) throws Exception {
        JSONObject account = server.find("thyrocareAccounts", a -> user.equals(a.optString("username"))
                && password.equals(a.optString("password")) && portal.equals(a.optString("portal"))
                && type.equals(a.optString("userType")));
        if (account == null) return response("Invalid username or password");
        String apiKey = UUID.randomUUID().toString().replace("-", "");
        server.insert("thyrocareKeys", new JSONObject().put("apiKey", apiKey).put("username", user));
        return response("SUCCESS").put("API_KEY", apiKey).put("EMAIL", account.optString("email"))
                .put("EXISTS", "1").put("LOYALITY_DISCOUNT", "0").put("MOBILE", account.optString("mobile"))
                .put("NAME", account.optString("name")).put("UID", String.valueOf(account.get("id")))
                .put("USER_TYPE", type).put("VER_KEY", apiKey.substring(0, 8));
    }

    private static Object products(MedAppServer server, String apiKey, String type) throws Exception {
        if (!knownKey(server, apiKey)) return response("Invalid Api Key");
        JSONObject masters = new JSONObject();
        String[][] groups = {{"OFFER", "OFFER"}, {"PROFILE", "PROFILE"}, {"TEST", "TESTS"}, {"POP", "POP"}};
        for (String[] group : groups) {
            boolean wanted = type.equals("ALL") || type.equals(group[1]);
            masters.put(group[1], MedAppServer.array(wanted
                    ? server.select("thyrocareProducts", row -> group[0].equals(row.optString("type")))
                    : new ArrayList<>()));
        }
        return response("SUCCESS").put("USER_TYPE", "DSA").put("MASTERS", masters).put("B2B_MASTERS", "");
    }

    private static Object pincode(MedAppServer server, String apiKey, String pincode) throws Exception {
        if (!knownKey(server, apiKey)) return response("Invalid Api Key");
        boolean served = served(server, pincode);
        return new JSONObject().put("Res_id", served ? "RES0000" : "RES0001")
                .put("Response_Pincode", served ? "Pincode is serviceable" : "Pincode is not serviceable")
                .put("status", served ? "Y" : "N");
    }

    /** The slots of a served pin code that no lead at that pin code holds on the date. */
    private static Object slots(MedAppServer server, String pincode, String date) throws Exception {
        JSONArray free = new JSONArray();
        if (served(server, pincode)) {
            List<JSONObject> leads = server.select("thyrocareLeads", l -> pincode.equals(l.optString("pincode")));
            for (JSONObject slot : server.table("thyrocareSlots")) {
                String start = date + " " + slot.getString("Slot").substring(0, 5);
                boolean taken = false;
                for (JSONObject lead : leads) taken |= start.equals(lead.optString("appointment"));
                if (!taken) free.put(slot);
            }
        }
        return new JSONObject().put("LSlotDataRes", free);
    }

    private static Object fixAppointment(MedAppServer server, JSONObject in) throws Exception {
        if (!knownKey(server, in.optString("Api_key"))) return response("Invalid Api Key");
        if (!served(server, in.optString("Pincode"))) return response("Pincode is not serviceable");
        if (in.optString("VisitId").isEmpty() || in.optString("AppointmentDate").isEmpty()) {
            return response("VisitId and AppointmentDate are required");
        }
        server.insert("thyrocareVisits", in);
        return response("SUCCESS");
    }

    private static Object placeOrder(MedAppServer server, JSONObject in) throws Exception {
        if (!knownKey(server, in.optString("api_key"))) return response("Invalid Api Key");
        String pincode = in.optString("pincode");
        if (!served(server, pincode)) return response("Pincode is not serviceable");
        String orderNo = in.optString("orderid");
        if (server.find("thyrocareLeads", l -> orderNo.equals(l.optString("ORDER_NO"))) != null) {
            return response("Order id already used");
        }
        JSONObject product = server.find("thyrocareProducts", row -> in.optString("Tsp").equals(row.optString("code")));
        Matcher ben = BEN.matcher(in.optString("bendataxml"));
        if (product == null || !ben.find()) return response("Product or beneficiary details missing");
        Date appointment = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US).parse(in.optString("appt_date"));
        String leadId = "SP" + (10000000 + server.table("thyrocareLeads").size() + 1);
        JSONObject lead = new JSONObject().put("ORDER_NO", orderNo).put("LEAD_ID", leadId).put("pincode", pincode)
                .put("appointment", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(appointment))
                .put("bookedOn", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()))
                .put("NAME", unescape(ben.group(1))).put("AGE", unescape(ben.group(2))).put("GENDER", ben.group(3))
                .put("MOBILE", in.optString("mobile")).put("EMAIL", in.optString("email"))
                .put("ADDRESS", in.optString("address")).put("PRODUCT", in.optString("product"))
                .put("CUSTOMER_RATE", in.optString("rate")).put("FASTING", product.optString("fasting"))
                .put("SERVICE_TYPE", in.optString("service_type")).put("MODE", "HOME COLLECTION")
                .put("REPORT_HARD_COPY", in.optString("reports")).put("BOOKED_BY", in.optString("order_by"))
                .put("PAY_TYPE", in.optString("pay_type")).put("STATUS", "YET TO ASSIGN");
        server.insert("thyrocareLeads", lead);
        JSONObject out = response("SUCCESS");
        for (String key : new String[]{"ORDER_NO", "MOBILE", "EMAIL", "ADDRESS", "PRODUCT", "CUSTOMER_RATE", "FASTING",
                "SERVICE_TYPE", "MODE", "REPORT_HARD_COPY", "BOOKED_BY", "PAY_TYPE", "STATUS"}) {
            out.put(key, lead.get(key));
        }
        JSONObject beneficiary = new JSONObject().put("NAME", lead.get("NAME")).put("AGE", lead.get("AGE"))
                .put("GENDER", lead.get("GENDER")).put("LEAD_ID", leadId);
        return out.put("ORDERRESPONSE", new JSONObject().put("PostOrderDataResponse", new JSONArray().put(beneficiary)));
    }

    private static Object orderSummary(MedAppServer server, String apiKey, String orderNo, String mobile) throws Exception {
        if (!knownKey(server, apiKey)) return response("Invalid Api Key");
        JSONObject lead = server.find("thyrocareLeads", l -> orderNo.equals(l.optString("ORDER_NO"))
                && mobile.equals(l.optString("MOBILE")));
        if (lead == null) return response("No order found");
        String leadId = lead.getString("LEAD_ID");
        JSONObject ben = new JSONObject().put("ID", leadId);
        for (String key : new String[]{"NAME", "AGE", "GENDER", "MOBILE", "STATUS"}) ben.put(key, lead.opt(key));
        JSONObject order = new JSONObject().put("ORDER_NO", orderNo).put("STATUS", lead.opt("STATUS"))
                .put("ADDRESS", lead.opt("ADDRESS")).put("PINCODE", lead.opt("pincode")).put("PRODUCTS", lead.opt("PRODUCT"))
                .put("RATE", lead.opt("CUSTOMER_RATE")).put("PAY_TYPE", lead.opt("PAY_TYPE"))
                .put("SERVICE_TYPE", lead.opt("SERVICE_TYPE")).put("NAMES", lead.opt("NAME"));
        JSONObject history = new JSONObject()
                .put("BOOKED_ON", new JSONArray().put(new JSONObject().put("DATE", lead.opt("bookedOn")).put("LEAD_ID", leadId)))
                .put("APPOINT_ON", new JSONArray().put(new JSONObject().put("DATE", lead.opt("appointment")).put("LEAD_ID", leadId)));
        return response("SUCCESS").put("BEN_MASTER", new JSONArray().put(ben)).put("ORDER_MASTER", new JSONArray().put(order))
                .put("LEADHISORY_MASTER", new JSONArray().put(history)).put("TSP_MASTER", new JSONArray());
    }

    private static Object report(MedAppServer server, String apiKey, String leadId, String mobile) throws Exception {
        if (!knownKey(server, apiKey)) return response("Invalid Api Key");
        JSONObject lead = server.find("thyrocareLeads", l -> leadId.equals(l.optString("LEAD_ID"))
                && mobile.equals(l.optString("MOBILE")));
        if (lead == null) return response("No lead found for this mobile number");
        JSONObject made = server.find("thyrocareReports", row -> leadId.equals(row.optString("leadId")));
        if (made == null) return response("Report not ready");
        return response("SUCCESS").put("LEAD_MASTER", leadId)
                .put("URL", System.getProperty("thyrocare.url") + "APIs/ReportAccess.aspx?id=" + made.getString("accessId"));
    }

    private static String unescape(String xml) {
        return xml.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }
}
