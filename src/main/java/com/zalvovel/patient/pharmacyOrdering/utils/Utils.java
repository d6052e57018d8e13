/*
 * Static helpers that parse order JSON through the org.json API into MyOrdersModel, Document and
 * PrescriptionModel objects, format a 24-hour time for display, check connectivity, test whether
 * text is JSON and hide the soft keyboard. getAllOrders and handleTrackingResponse share the same
 * key-to-field mapping but differ in which keys they require. Both catch JSONException, print it
 * and return whatever was built so far instead of throwing. No state is shared between calls.
 */
package com.zalvovel.patient.pharmacyOrdering.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;

import com.zalvovel.patient.pharmacyOrdering.models.Document;
import com.zalvovel.patient.pharmacyOrdering.models.MyOrdersModel;
import com.zalvovel.patient.pharmacyOrdering.models.PrescriptionModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Turns a 24-hour "HH:mm:ss" string into 12-hour text; for example, "14:05:00" becomes "2:05
     * PM" and "00:30:00" becomes "12:30 AM". Unparseable input such as "2 PM" prints the stack
     * trace and returns "". Creating the formatters on each call keeps the method usable from any
     * thread, as SimpleDateFormat instances are not thread-safe.
     */
    public static String convertAmPm(String takeAwayTimer){
        String outputTime = "";

        //Your Source Time in 24 hours format
        String inputTime = takeAwayTimer;

        //SimpleDateFormat for getting Hours and minutes from string
        SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm:ss");

        //SimpleDateFormat for converting hours and minutes to AM or PM
        SimpleDateFormat outFormat = new SimpleDateFormat("h:mm a");
        Date date = null;
        // The input format is lenient by default, so out-of-range values roll over rather than
        // fail: "25:00:00" parses as 01:00 on the next day and yields "1:00 AM".
        try {
            //date has the hours and minutes of inputTime
           date = inFormat.parse(inputTime);


            //outputTime will have the Time in 12 AM/PM
            outputTime = outFormat.format(date);
            // Upper-cases the result so the marker reads AM or PM whatever case the default
            // locale's AM/PM strings use, since both formats use the default locale.
            outputTime=outputTime.toUpperCase();


        }catch(ParseException e){
            e.printStackTrace();

        }
        return outputTime;
    }

    /**
     * Appends one MyOrdersModel per element of myOrderJsonArray to myOders and returns that same
     * list, so the caller owns it and repeated calls accumulate without removing duplicates. Keys
     * read with getString or getJSONObject outside a has() check are required. A missing one
     * throws JSONException, which ends the whole loop: orders already appended stay, and the
     * failing order and all orders after it are dropped. An empty array returns the list
     * unchanged.
     */
    public static ArrayList<MyOrdersModel> getAllOrders(JSONArray myOrderJsonArray, ArrayList<MyOrdersModel> myOders){
        try {

            for(int allOrdersIndex = 0; allOrdersIndex< myOrderJsonArray.length(); allOrdersIndex++){
                MyOrdersModel myOrdersModel = new MyOrdersModel();
                //AllOrders:-
                JSONObject everyOrderJsonObj = myOrderJsonArray.getJSONObject(allOrdersIndex);
                myOrdersModel.setPrescriptionType(everyOrderJsonObj.getString("prescriptionType"));
                myOrdersModel.setOrderType(everyOrderJsonObj.getString("orderType"));
                myOrdersModel.setCreatedDate(everyOrderJsonObj.getString("orderDate"));
                myOrdersModel.setOrderId(everyOrderJsonObj.getString("orderId"));
                myOrdersModel.setPatientMobileNumber(everyOrderJsonObj.getString("patientMobileNumber"));
                myOrdersModel.setPharmacyMobileNumber(everyOrderJsonObj.getString("pharmacyMobileNumber"));
                // Required: pharmacyAddress must be an object with an "address" member, unlike the
                // optional deliveryAddress below.
                myOrdersModel.setPharmacyAddress(everyOrderJsonObj.getJSONObject("pharmacyAddress").getString("address"));

                if(everyOrderJsonObj.has("pharmacyName")) {
                    myOrdersModel.setPharmacyName(everyOrderJsonObj.getString("pharmacyName"));
                }
                if(everyOrderJsonObj.has("deliveryAddress")) {
                    myOrdersModel.setDeliveryaddress(everyOrderJsonObj.getJSONObject("deliveryAddress").getString("address"));
                    // The nested has() check keeps landMark optional even when deliveryAddress is
                    // present.
                    if(everyOrderJsonObj.getJSONObject("deliveryAddress").has("landMark")){
                        myOrdersModel.setLandmark(everyOrderJsonObj.getJSONObject("deliveryAddress").getString("landMark"));
                    }
                }

                myOrdersModel.setOrderStatus(everyOrderJsonObj.getString("orderStatus"));
                 //Patientname
                myOrdersModel.setUserName(everyOrderJsonObj.getString("patientFirstName"));

                 //presciption url array
                if(everyOrderJsonObj.has("presciptionUrl")) {
                    // Builds a fresh list for each order. Every element must have "id" and
                    // "documentUrl", or the whole parse stops.
                    ArrayList<Document> documentList = new ArrayList<>();
                    JSONArray docListJsonArr = everyOrderJsonObj.getJSONArray("presciptionUrl");
                    for (int index = 0; index < docListJsonArr.length(); index++) {
                        JSONObject docUrlObj = docListJsonArr.getJSONObject(index);
                        Document document = new Document();
                        document.setId(docUrlObj.getInt("id"));
                        document.setDocumentUrl(docUrlObj.getString("documentUrl"));
                        documentList.add(document);

                    }
                    myOrdersModel.setDocList(documentList);
                }
                if(everyOrderJsonObj.has("prescriptionId")) {
                    myOrdersModel.setPrescriptionId(everyOrderJsonObj.getString("prescriptionId"));
                }
                if(everyOrderJsonObj.has("takeAwayTime")) {
                    myOrdersModel.setTakeAwayTime(everyOrderJsonObj.getString("takeAwayTime"));
                }

                if(everyOrderJsonObj.has("prescription")) {
                    // org.json's getString renders a JSON null as the text "null", so this
                    // comparison skips a prescription whose id is null. The "prescription" object
                    // and its prescriptionId key must still exist, or getJSONObject or getString
                    // throws.
                    if (!everyOrderJsonObj.getJSONObject("prescription").getString("prescriptionId").equals("null")) {
                        PrescriptionModel prescriptionModel = new PrescriptionModel();
                        // getLong accepts a number or a numeric string. All nine keys read below
                        // must be present; otherwise the exception abandons this order before
                        // setPrescription runs and before the order is appended.
                        prescriptionModel.setPresId(everyOrderJsonObj.getJSONObject("prescription").getLong("prescriptionId"));
                        prescriptionModel.setDate(everyOrderJsonObj.getJSONObject("prescription").getString("createdDate"));
                        prescriptionModel.setDoctorName(everyOrderJsonObj.getJSONObject("prescription").getString("doctorFirstName"));
                        prescriptionModel.setPatientName(everyOrderJsonObj.getJSONObject("prescription").getString("patientFirstName"));
                        prescriptionModel.setGenericName(everyOrderJsonObj.getJSONObject("prescription").getString("genericName"));
                        prescriptionModel.setBrandName(everyOrderJsonObj.getJSONObject("prescription").getString("brandName"));
                        prescriptionModel.setInstructions(everyOrderJsonObj.getJSONObject("prescription").getString("instructions"));
                        prescriptionModel.setNumOfdays(everyOrderJsonObj.getJSONObject("prescription").getString("noOfDays"));
                        prescriptionModel.setDiagnosis(everyOrderJsonObj.getJSONObject("prescription").getString("diagnosis"));
                        myOrdersModel.setPrescription(prescriptionModel);
                    }
                }
                // getBoolean also accepts the strings "true" and "false"; when the key is absent,
                // the boxed field stays null.
                if(everyOrderJsonObj.has("reqImageChange")) {
                    myOrdersModel.setReqImageChange(everyOrderJsonObj.getBoolean("reqImageChange"));
                }
                // Trimmed before storing; reason and comment below are handled the same way.
                if(everyOrderJsonObj.has("cancelReason") && everyOrderJsonObj.getString("cancelReason")!=null) {
                    myOrdersModel.setCancelReason(everyOrderJsonObj.getString("cancelReason").trim());
                }
                if(everyOrderJsonObj.has("reason") && everyOrderJsonObj.getString("reason")!=null) {
                    myOrdersModel.setCommentFromPharma(everyOrderJsonObj.getString("reason").trim());
                }
                if(everyOrderJsonObj.has("comment") && everyOrderJsonObj.getString("comment")!=null) {
                    myOrdersModel.setPatientComment(everyOrderJsonObj.getString("comment").trim());
                }
                // Only the promotion's name is kept; other members of that object are ignored.
                if(everyOrderJsonObj.has("promotion")){
                    myOrdersModel.setPromotionName(everyOrderJsonObj.getJSONObject("promotion").getString("name"));
                }
                // Reached only when every required read succeeded, so a partially parsed order is
                // never appended.
                myOders.add(myOrdersModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myOders;
    }

    /**
     * True only when an active network exists and is connected; a network that is still connecting
     * counts as offline. getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        //should check null because in air plan mode it will be null
        return (netInfo != null && netInfo.isConnected());
    }
    /**
     * Returns true if the text parses as a JSON object or, failing that, as a JSON array:
     * "{"a":1}" and "[1,2]" pass, while "abc" fails. The parsed result is discarded, so a caller
     * that wants the value must parse the text again.
     */
    public static boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }
    /**
     * Builds one MyOrdersModel from a single order object using the same key mapping as
     * getAllOrders, but with patientFirstName, firstName and both mobile numbers optional. It
     * always returns a model. On JSONException it prints the trace and returns the object with
     * only the fields set before the failing read, so a missing "orderStatus" leaves that field
     * and everything after it unset.
     */
    public static MyOrdersModel handleTrackingResponse(JSONObject orderTrackingResponse) {
        MyOrdersModel myOrdersModel = new MyOrdersModel();
       try {
                myOrdersModel.setPrescriptionType(orderTrackingResponse.getString("prescriptionType"));

                myOrdersModel.setOrderType(orderTrackingResponse.getString("orderType"));
                myOrdersModel.setCreatedDate(orderTrackingResponse.getString("orderDate"));
                myOrdersModel.setOrderId(orderTrackingResponse.getString("orderId"));

               if(orderTrackingResponse.has("pharmacyName")) {
                   myOrdersModel.setPharmacyName(orderTrackingResponse.getString("pharmacyName"));
               }
               // Read after pharmacyName here, unlike in getAllOrders, and still required: a
               // missing pharmacyAddress aborts the rest of the parse.
               myOrdersModel.setPharmacyAddress(orderTrackingResponse.getJSONObject("pharmacyAddress").getString("address"));
               if(orderTrackingResponse.has("deliveryAddress")) {
                   myOrdersModel.setDeliveryaddress(orderTrackingResponse.getJSONObject("deliveryAddress").getString("address"));
                   if(orderTrackingResponse.getJSONObject("deliveryAddress").has("landMark")){
                       myOrdersModel.setLandmark(orderTrackingResponse.getJSONObject("deliveryAddress").getString("landMark"));
                   }
               }
                myOrdersModel.setOrderStatus(orderTrackingResponse.getString("orderStatus"));
               if(orderTrackingResponse.has("patientFirstName")) {
                   myOrdersModel.setUserName(orderTrackingResponse.getString("patientFirstName"));
               }

               // Checked after patientFirstName, so when both keys exist firstName wins.
               if(orderTrackingResponse.has("firstName")) {
                   myOrdersModel.setUserName(orderTrackingResponse.getString("firstName"));
               }
               //prescription url
               if(orderTrackingResponse.has("presciptionUrl")) {
                   ArrayList<Document> documentList = new ArrayList<>();
                   JSONArray docListJsonArray = orderTrackingResponse.getJSONArray("presciptionUrl");
                   for (int index = 0; index < docListJsonArray.length(); index++) {
                       JSONObject docListJsObj = docListJsonArray.getJSONObject(index);
                       Document document = new Document();
                       document.setId(docListJsObj.getInt("id"));
                       document.setDocumentUrl(docListJsObj.getString("documentUrl"));
                       documentList.add(document);

                   }
                   myOrdersModel.setDocList(documentList);
               }
               if(orderTrackingResponse.has("prescriptionId")) {
                   myOrdersModel.setPrescriptionId(orderTrackingResponse.getString("prescriptionId"));
               }
               if(orderTrackingResponse.has("takeAwayTime")) {
                   myOrdersModel.setTakeAwayTime(orderTrackingResponse.getString("takeAwayTime"));

               }
               // Applies the same null-id rule and the same nine required keys as the list parser.
               if(orderTrackingResponse.has("prescription")) {
                   if (!orderTrackingResponse.getJSONObject("prescription").getString("prescriptionId").equals("null")) {
                       PrescriptionModel prescriptionModel = new PrescriptionModel();
                       prescriptionModel.setPresId(orderTrackingResponse.getJSONObject("prescription").getLong("prescriptionId"));
                       prescriptionModel.setDate(orderTrackingResponse.getJSONObject("prescription").getString("createdDate"));
                       prescriptionModel.setDoctorName(orderTrackingResponse.getJSONObject("prescription").getString("doctorFirstName"));
                       prescriptionModel.setPatientName(orderTrackingResponse.getJSONObject("prescription").getString("patientFirstName"));
                       prescriptionModel.setGenericName(orderTrackingResponse.getJSONObject("prescription").getString("genericName"));
                       prescriptionModel.setBrandName(orderTrackingResponse.getJSONObject("prescription").getString("brandName"));
                       prescriptionModel.setInstructions(orderTrackingResponse.getJSONObject("prescription").getString("instructions"));
                       prescriptionModel.setNumOfdays(orderTrackingResponse.getJSONObject("prescription").getString("noOfDays"));
                       prescriptionModel.setDiagnosis(orderTrackingResponse.getJSONObject("prescription").getString("diagnosis"));
                       myOrdersModel.setPrescription(prescriptionModel);
                   }
               }

               if(orderTrackingResponse.has("reqImageChange")) {
                   myOrdersModel.setReqImageChange(orderTrackingResponse.getBoolean("reqImageChange"));
               }
               if(orderTrackingResponse.has("cancelReason") && orderTrackingResponse.getString("cancelReason")!=null) {
                   myOrdersModel.setCancelReason(orderTrackingResponse.getString("cancelReason").trim());
               }
               if(orderTrackingResponse.has("reason") && orderTrackingResponse.getString("reason")!=null) {
                   myOrdersModel.setCommentFromPharma(orderTrackingResponse.getString("reason").trim());
               }
               if(orderTrackingResponse.has("comment") && orderTrackingResponse.getString("comment")!=null) {
                   myOrdersModel.setPatientComment(orderTrackingResponse.getString("comment").trim());
               }
               if(orderTrackingResponse.has("patientMobileNumber")) {
                   myOrdersModel.setPatientMobileNumber(orderTrackingResponse.getString("patientMobileNumber"));
               }
               if(orderTrackingResponse.has("pharmacyMobileNumber")) {
                   myOrdersModel.setPharmacyMobileNumber(orderTrackingResponse.getString("pharmacyMobileNumber"));
               }

               if(orderTrackingResponse.has("promotion")){
                   myOrdersModel.setPromotionName(orderTrackingResponse.getJSONObject("promotion").getString("name"));
               }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return myOrdersModel;
    }

    /**
     * Hides the keyboard using the window token of the currently focused view; with no focused
     * view it does nothing, because there is no token to pass. Flag 0 asks for the keyboard to be
     * hidden whether it was shown explicitly or implicitly.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
