/*
 * Holds one pharmacy order as parsed from server JSON by Utils.getAllOrders, for order lists, and
 * Utils.handleTrackingResponse, for a single tracked order. It has plain getters and setters with
 * no validation, and any field that is never set stays null, so readers must handle null for every
 * optional key. The class is Serializable, and every field type it holds (String, Boolean,
 * ArrayList, Document, PrescriptionModel) is too, so the whole object graph can be serialized.
 */
package com.zalvovel.patient.pharmacyOrdering.models;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrdersModel  implements Serializable{

    /**
     * Kept as text from the top-level "prescriptionId" key; the numeric id inside the nested
     * "prescription" object goes to PrescriptionModel instead.
     */
    private String prescriptionId;
    private String prescriptionType;
    private String orderId;
    private String orderStatus ;
    private String orderType ;
    private String pharmacyName ;
    /**
     * Only the "address" member of the nested "pharmacyAddress" object; both parsers require that
     * object, so an order without it raises a JSONException.
     */
    private String pharmacyAddress;
    /**
     * From the "address" member of "deliveryAddress"; stays null when the JSON has no
     * deliveryAddress object, and landmark is only read from inside that object.
     */
    private String deliveryaddress;
    /**
     * Filled from the JSON key "orderDate", not a "createdDate" key, and kept as the raw server
     * text.
     */
    private String createdDate;
    private String presciptionUrl;
    /**
     * Patient first name; getAllOrders requires "patientFirstName", while handleTrackingResponse
     * accepts either that key or "firstName".
     */
    private String userName;
    private String landmark;
    private PrescriptionModel prescription;
    private String takeAwayTime;
    /**
     * Null when the order JSON lacks "presciptionUrl", but an empty list when that array is
     * present and empty, so callers must check both cases.
     */
    private ArrayList<Document> docList;
    /**
     * Boxed so that absence can be told apart: null unless the JSON has "reqImageChange", so
     * unboxing it straight to boolean throws NullPointerException in that case.
     */
    private Boolean reqImageChange;
    private String cancelReason;
    /**
     * Filled from the JSON key "reason", trimmed.
     */
    private String commentFromPharma;
    private String patientMobileNumber;
    private String pharmacyMobileNumber;
    /**
     * Filled from the JSON key "comment", trimmed.
     */
    private String patientComment;
    /**
     * Only the "name" member of the nested "promotion" object.
     */
    private String promotionName;

    public String getCancelReason() {
        return cancelReason;
    }

    public String getCommentFromPharma() {
        return commentFromPharma;
    }

    public Boolean getReqImageChange() {
        return reqImageChange;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDeliveryaddress() {
        return deliveryaddress;
    }

    public void setDeliveryaddress(String deliveryaddress) {
        this.deliveryaddress = deliveryaddress;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public ArrayList<Document> getDocList() {
        return docList;
    }

    public String getPrescriptionId() {
        return prescriptionId;
    }

    public String getPrescriptionType() {
        return prescriptionType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPharmacyName() {
        return pharmacyName;
    }

    public String getPharmacyAddress() {
        return pharmacyAddress;
    }

    public String getPresciptionUrl() {
        return presciptionUrl;
    }

    public PrescriptionModel getPrescription() {
        return prescription;
    }

    public String getTakeAwayTime() {
        return takeAwayTime;
    }
    
    public String getUserName() {
        return userName;
    }

    public String getPatientMobileNumber() {
        return patientMobileNumber;
    }

    public String getPharmacyMobileNumber() {
        return pharmacyMobileNumber;
    }

    public String getPatientComment() {
        return patientComment;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setCommentFromPharma(String commentFromPharma) {
        this.commentFromPharma = commentFromPharma;
    }

    public void setReqImageChange(Boolean reqImageChange) {
        this.reqImageChange = reqImageChange;
    }

    public void setDocList(ArrayList<Document> docList) {
        this.docList = docList;
    }

    public void setTakeAwayTime(String takeAwayTime) {
        this.takeAwayTime = takeAwayTime;
    }

    public void setPrescription(PrescriptionModel prescription) {
        this.prescription = prescription;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setPrescriptionId(String prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public void setPrescriptionType(String prescriptionType) {
        this.prescriptionType = prescriptionType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    public void setPharmacyAddress(String pharmacyAddress) {
        this.pharmacyAddress = pharmacyAddress;
    }

    public void setPresciptionUrl(String presciptionUrl) {
        this.presciptionUrl = presciptionUrl;
    }

    public void setPatientMobileNumber(String patientMobileNumber) {
        this.patientMobileNumber = patientMobileNumber;
    }

    public void setPharmacyMobileNumber(String pharmacyMobileNumber) {
        this.pharmacyMobileNumber = pharmacyMobileNumber;
    }

    public void setPatientComment(String patientComment) {
        this.patientComment = patientComment;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }
}
