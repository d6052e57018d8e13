package com.zalvovel.store.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Doctor {

    @SerializedName("active")
    @Expose
    private Boolean active;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("gcmToken")
    @Expose
    private String gcmToken;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("iosToken")
    @Expose
    private String iosToken;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    /**
     * This is null when the key is absent, so callers must check it before unboxing it to int.
     */
    @SerializedName("loginFailureCount")
    @Expose
    private Integer loginFailureCount;
    @SerializedName("medicalCouncilState")
    @Expose
    private String medicalCouncilState;
    @SerializedName("middleName")
    @Expose
    private String middleName;
    @SerializedName("modifiedOn")
    @Expose
    private String modifiedOn;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("phoneNum")
    @Expose
    private String phoneNum;
    /**
     * The key keeps its mixed-case spelling. Gson matches keys case-sensitively, so a payload key
     * "registrationNumber" would not bind to this field.
     */
    @SerializedName("regiStrationNumber")
    @Expose
    private String regiStrationNumber;
    @SerializedName("requestFrom")
    @Expose
    private String requestFrom;
    @SerializedName("sexId")
    @Expose
    private Integer sexId;
    @SerializedName("underProcess")
    @Expose
    private Boolean underProcess;
    /**
     * Gson parses this nested JSON object into its own model. It is null when the key is missing
     * or holds JSON null.
     */
    @SerializedName("userAddressId")
    @Expose
    private UserAddressId userAddressId;
    @SerializedName("userName")
    @Expose
    private String userName;
    /**
     * This is a single role object, not an array, so a payload that sends a list under this key
     * fails to parse.
     */
    @SerializedName("userRole")
    @Expose
    private UserRoles userRole;
    /**
     * Nested token object; its fields are described in UserToken.
     */
    @SerializedName("userToken")
    @Expose
    private UserToken userToken;
    @SerializedName("verify")
    @Expose
    private String verify;

    /**
     * 
     * @return
     *     The active
     */
    public Boolean getActive() {
        // Returns null, not false, when "active" was absent from the payload.
        return active;
    }

    /**
     * 
     * @return
     *     The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * 
     * @return
     *     The firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * 
     * @return
     *     The gcmToken
     */
    public String getGcmToken() {
        return gcmToken;
    }

    /**
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * 
     * @return
     *     The iosToken
     */
    public String getIosToken() {
        return iosToken;
    }

    /**
     * 
     * @return
     *     The lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * 
     * @return
     *     The loginFailureCount
     */
    public Integer getLoginFailureCount() {
        return loginFailureCount;
    }

    /**
     * 
     * @return
     *     The medicalCouncilState
     */
    public String getMedicalCouncilState() {
        return medicalCouncilState;
    }

    /**
     * 
     * @return
     *     The middleName
     */
    public String getMiddleName() {
        return middleName;
    }

    /**
     * 
     * @return
     *     The modifiedOn
     */
    public String getModifiedOn() {
        return modifiedOn;
    }

    /**
     * 
     * @return
     *     The password
     */
    public String getPassword() {
        return password;
    }

    /**
     * 
     * @return
     *     The phoneNum
     */
    public String getPhoneNum() {
        return phoneNum;
    }

    /**
     * 
     * @return
     *     The regiStrationNumber
     */
    public String getRegiStrationNumber() {
        return regiStrationNumber;
    }

    /**
     * 
     * @return
     *     The requestFrom
     */
    public String getRequestFrom() {
        return requestFrom;
    }

    /**
     * 
     * @return
     *     The sexId
     */
    public Integer getSexId() {
        return sexId;
    }

    /**
     * 
     * @return
     *     The underProcess
     */
    public Boolean getUnderProcess() {
        return underProcess;
    }

    /**
     * 
     * @return
     *     The userAddressId
     */
    public UserAddressId getUserAddressId() {
        return userAddressId;
    }

    /**
     * 
     * @return
     *     The userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * 
     * @return
     *     The userRole
     */
    public UserRoles getUserRole() {
        return userRole;
    }

    /**
     * 
     * @return
     *     The userToken
     */
    public UserToken getUserToken() {
        return userToken;
    }

    /**
     * 
     * @return
     *     The verify
     */
    public String getVerify() {
        return verify;
    }

    /**
     * 
     * @param active
     *     The active
     */
    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * 
     * @param email
     *     The email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 
     * @param firstName
     *     The firstName
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * 
     * @param gcmToken
     *     The gcmToken
     */
    public void setGcmToken(String gcmToken) {
        this.gcmToken = gcmToken;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 
     * @param iosToken
     *     The iosToken
     */
    public void setIosToken(String iosToken) {
        this.iosToken = iosToken;
    }

    /**
     * 
     * @param lastName
     *     The lastName
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * 
     * @param loginFailureCount
     *     The loginFailureCount
     */
    public void setLoginFailureCount(Integer loginFailureCount) {
        // Setters store the value as given and do no checks. Null is accepted, and with default
        // Gson settings a null field is left out when serializing.
        this.loginFailureCount = loginFailureCount;
    }

    /**
     * 
     * @param medicalCouncilState
     *     The medicalCouncilState
     */
    public void setMedicalCouncilState(String medicalCouncilState) {
        this.medicalCouncilState = medicalCouncilState;
    }

    /**
     * 
     * @param middleName
     *     The middleName
     */
    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    /**
     * 
     * @param modifiedOn
     *     The modifiedOn
     */
    public void setModifiedOn(String modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    /**
     * 
     * @param password
     *     The password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 
     * @param phoneNum
     *     The phoneNum
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * 
     * @param regiStrationNumber
     *     The regiStrationNumber
     */
    public void setRegiStrationNumber(String regiStrationNumber) {
        this.regiStrationNumber = regiStrationNumber;
    }

    /**
     * 
     * @param requestFrom
     *     The requestFrom
     */
    public void setRequestFrom(String requestFrom) {
        this.requestFrom = requestFrom;
    }

    /**
     * 
     * @param sexId
     *     The sexId
     */
    public void setSexId(Integer sexId) {
        this.sexId = sexId;
    }

    /**
     * 
     * @param underProcess
     *     The underProcess
     */
    public void setUnderProcess(Boolean underProcess) {
        this.underProcess = underProcess;
    }

    /**
     * 
     * @param userAddressId
     *     The userAddressId
     */
    public void setUserAddressId(UserAddressId userAddressId) {
        this.userAddressId = userAddressId;
    }

    /**
     * 
     * @param userName
     *     The userName
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 
     * @param userRole
     *     The userRole
     */
    public void setUserRole(UserRoles userRole) {
        this.userRole = userRole;
    }

    /**
     * 
     * @param userToken
     *     The userToken
     */
    public void setUserToken(UserToken userToken) {
        this.userToken = userToken;
    }

    /**
     * 
     * @param verify
     *     The verify
     */
    public void setVerify(String verify) {
        this.verify = verify;
    }

}
