/*
 * Holds the absolute address of every server endpoint and page the app uses, as public static
 * strings built once when the class is initialised. Most join the root read from a system property
 * with either "web/" (sign-up, sign-in and lookups) or "mobile/" through SOURCEURL, then a
 * controller and an action name. A few end in "?" or "=" so that callers append query text
 * themselves. Three bases at the end come from a second system property and address an external
 * service, while the fields that store its results point back to the app's own server.
 */
package com.zalvovel.webservices;

/**
 * Every field is public, static and not final, and the initialisers run once, top to bottom, when
 * the class is first used. Each derived string is a snapshot taken at that moment, so assigning a
 * new value to DOMAINURL or SOURCEURL later leaves every other field pointing at the old server.
 * Reassigning any field here changes it for every caller.
 */
public class URLS {

    /**
     * The root of every in-app endpoint. It ends with "/", so the paths added to it start without
     * one. It must stay declared above every field that uses it, because a static initialiser
     * cannot refer by simple name to a field declared further down. The system property
     * "qural.server.url" points it at another server (the stand-in of the tests).
     */
    public static String DOMAINURL = System.getProperty("qural.server.url", "https://www.medapp.example/");


    /**
     * A second field holding the same root string as DOMAINURL, copied once during initialisation;
     * the two are independent afterwards, so reassigning one does not update the other.
     */
    public static String DOMAIN_URL = DOMAINURL;


   /**
    * Prefix for most in-app endpoints: a root of "R/" gives "R/mobile/", and USER_SIGNOUT then
    * reads "R/mobile/UserLogin/userLogout". The root must end with "/", since a property value of
    * "R" would give "Rmobile/" here and "Rweb/getAllCountries" below.
    */
   public static String SOURCEURL = DOMAINURL +"mobile/";
    /**
     * Written as DOMAINURL plus "mobile/" rather than through SOURCEURL, which yields the same
     * string. STORE_GET_PRESCRIPTION, GET_DOCTOR_ASSIGNED_LABS and the medicine-order, promotion,
     * QR-code and rating endpoints further down follow the same pattern.
     */
    public static String SUBMIT_DOCS = DOMAINURL+"mobile/UserLogin/profileAndLicencePicUploadForDoctors";
   // WEB API'S
   public static String GETALL_SPECIALIZATION = DOMAINURL+ "web/getAllSpecialization";
   public static String GETALL_COUNTRIES = DOMAINURL +"web/getAllCountries";
   public static String GETALL_STATE = DOMAINURL + "web/getAllStates";
   public static String GETALL_SECURITY_QUESTIONS = DOMAINURL + "web/getAllSecurityQuestions";
   public static String USER_SIGNUP = DOMAINURL + "web/userSignUp";
   public static String USER_SIGNUP_BYTE = DOMAINURL + "web/userSignUpWithByteArrayWithImages";
   public static String USER_SIGNIN = DOMAINURL + "web/userSignIn";

    /**
     * The path appended to SOURCEURL begins with the controller segment, for example "UserLogin/",
     * and must not start with "/", or the result would contain "mobile//".
     */
    public static String USER_SIGNOUT=SOURCEURL+"UserLogin/userLogout";
    public static String USER_EDIT_USERPROFILE = SOURCEURL + "UserLogin/editUserProfile";
   public static String GETALL_GENERICS = SOURCEURL + "Generics/getAllGenerics";
   public static String DRUGWITH_GENERIC = SOURCEURL + "DrugNames/getAllDrugsWithGeneric";
    public static String DRUG_STRENGTH = SOURCEURL + "DrugsStrength/getDrugsStrength";
    /**
     * The three paths ending in "1" and the three _INDIA fields below address different actions of
     * the same controllers, such as getDrugStrengthUnits1 versus getDrugStrengthUnits; this class
     * holds both sets and leaves the choice to the caller.
     */
    public static String DRUG_STRENGTH_UNITS = SOURCEURL + "DrugStrengthUnits/getDrugStrengthUnits1";
    public static String DRUG_STRENGTH_ROUTE = SOURCEURL + "DrugsRoute/getDrugRoutes1";
    public static String DRUG_FROM = SOURCEURL + "DrugsForm/getDrugForms1";

    public static String DRUG_STRENGTH_UNITS_INDIA = SOURCEURL + "DrugStrengthUnits/getDrugStrengthUnits";
    public static String DRUG_STRENGTH_ROUTE_INDIA = SOURCEURL + "DrugsRoute/getDrugRoutes";
    public static String DRUG_FROM_INDIA = SOURCEURL + "DrugsForm/getDrugForms";


   public static String GET_PATIENT_REPORTS = SOURCEURL + "Patient/getPatientReports";
    public static String GET_MY_REPORTS = SOURCEURL + "Patient/getPatientReportsPatientLogin";
   /**
    * Built under "web/" like the sign-up calls above, even though it is declared among SOURCEURL
    * endpoints; where a field sits in the file has no effect on its value.
    */
   public static String ADD_NEW_PHARMABYUSER= DOMAINURL + "web/pharmistSignUpWithLimitedFields";

    public static String SAVE_DRUG_GENERIC = SOURCEURL + "DrugNames/saveDrugAndGeneric";
   public static String SAVE_DRUG_STRENGTH = SOURCEURL + "DrugsStrength/saveDrugStrength";

   public static String PATIENT_DOCS_UPLOAD = SOURCEURL + "Patient/uploadPatientReports";
   public static String PATIENT_DELETE_REPORT = SOURCEURL + "Patient/removePatientReport";

   public static String DOC_MEDICAL_COUNCIL = DOMAINURL + "web/addNewMedicalCouncil";
    public static String DRUG_FREQUENCY = SOURCEURL + "DrugsFrequency/getAllDrugFrequencies";
   public static String GET_PATIENTS_BYDoctor = SOURCEURL+ "TblDoctorPatien/searchPatientByDoctor";
    public static String GET_SEARCHED_PATIENTS_BYDoctor = SOURCEURL+ "Patient/searchPatient";
    /**
     * ADD_PATIENTS and ADD_PATIENTS_RELATIVE hold equal strings, so both target
     * "Patient/patientRegistration". Anything that tells the two cases apart has to travel in the
     * request itself, and editing one field leaves the other unchanged.
     */
    public static String ADD_PATIENTS = SOURCEURL + "Patient/patientRegistration";
    public static String ADD_PATIENTS_RELATIVE = SOURCEURL + "Patient/patientRegistration";
    public static String ADD_PATIENTS_AS_MYPATIENT = SOURCEURL + "Patient/assignPatient";
    public static String ADD_DRUG=SOURCEURL+"AddDrugInformation/addDrugs";
   public static String FORGOT_PASSWORD = DOMAINURL + "web/forgotPassword";
   public static String CHANGE_PASSWORD=SOURCEURL+"UserLogin/changePassword";
   public static String GET_MYPROFILE=SOURCEURL+"UserLogin/findUser";
    public static String SEND_SMS=SOURCEURL+"UserLogin/sendDrugSMS";
    public static String GET_FAVOURITIES=SOURCEURL+"TblFavorites/getAllFavorities";
    public static String DELETE_FAVOURITIES=SOURCEURL+"TblFavorites/deleteFavorites";
    public static String DOCTOR_APPOINTMENT_STATUS=SOURCEURL+"apptmt/sendApptmtStatustToPatient";
    public static String DOCTOR_LIST_OF_PENDING_APPOINTMENTS=SOURCEURL+"apptmt/getPendingDoctorApptmtList";
    public static String DOCTOR_LIST_OF_NEW_APPOINTMENTS=SOURCEURL+"apptmt/getNewDoctorApptmtList";
    public static String DOCTOR_LIST_OF_CONFIRMED_APPOINTMENTS=SOURCEURL+"apptmt/getConfirmedDoctorApptmtList";
    public static String GET_DOCTOR_CLINICS=SOURCEURL+"apptmt/getClinicsByDoctorId";
    public static String GET_APPOINTMENT_DETAILS=SOURCEURL+"apptmt/getApptmtDetailsbyApptmtId";
    public static String EDIT_PATIENT=SOURCEURL+"Patient/editPatient";
    public static String TODAY_DOCTOR_PATIENTS=SOURCEURL + "Patient/getTodayDoctorPatients";
    public static String PATIENT_HISTORY=SOURCEURL+"AddDrugInformation/patientPastPrescription";
    public static String GET_DOCTOR_ASSIGNED_STORES=SOURCEURL + "DoctorStore/getAllDoctorStores";
    public static String GET_DOCTOR_ASSIGNED_STORES_MYSTORE=SOURCEURL + "Patient/getDoctorPharmaciesNew";

    /**
     * Ends in "?", so callers append the query string directly without a second "?". Appending
     * "a=1&b=2" yields ".../DoctorStore/getAllDoctorStoresCombination?a=1&b=2".
     */
    public static String GET_DOCTOR_AND_PATIENT_ASSIGNED_STORES=SOURCEURL + "DoctorStore/getAllDoctorStoresCombination?";
    public static String ASSIG_STORES=SOURCEURL + "DoctorStore/assignDoctorToStoreNew";
    public static String GET_FRONT_OFFICERS = SOURCEURL + "Clinics/findReceptionistByDoctorsAndClinic";
    public static String GET_MY_CLINICS = SOURCEURL + "Clinics/getAllClinicsByDoctor";
    public static String GET_MY_CLINICS_BY_DOCTOR_CLINCIS_IDS = SOURCEURL + "Clinics/getRegisterdClinicsTimingsByDoctorsAndClinicIdForMobile";
    public static String ADD_FRONT_OFFICER = SOURCEURL + "DoctorReceptionist/signUpDoctorReceptionist";
   public static String GETAll_REFILLS = SOURCEURL + "UserLogin/getAllRefills";

    public static String GETAll_CLINICS = SOURCEURL + "Clinics/searchClinicsByDoctor";
    public static String ADD_CLINICS = SOURCEURL + "Clinics/addDoctorToClinics";
    public static String ASSIGN_CLINICS = SOURCEURL + "Clinics/assignDoctorToClinics";
    public static String EDIT_CLINIC_WITH_TIMINGS=SOURCEURL + "Clinics/addOrEditTimingsToExistingClinicAndDoctors";
    public static String DELETE_CLINIC=SOURCEURL + "Clinics/deleteClinicByDoctor";
    public static String GET_ASSIGNED_DOCTORS_FOR_FRONTOFFICE=SOURCEURL + "DoctorReceptionist/getAllDoctorsByReceptionist";
    public static String DISPATCH_COUNT_INCREASE=SOURCEURL + "AddDrugInformation/updatePrescriptionCount";
    public static String DELETE_RECETIONIST=SOURCEURL + "DoctorReceptionist/unAssignReceptionistByDoctor";
    public static String ASSIGN_FRONTOFFICE_TO_DOCTOR=SOURCEURL + "DoctorReceptionist/assignReceptionToDoctor";
    public static String PATIENT_SIGNUP=DOMAINURL+"web/patientSignUp";
    public static String PATIENT_GETALL_RELATIVES=SOURCEURL+"Patient/getAllPatientRelations";
    public static String PATIENT_GETALL_RELATIVES_SELF=SOURCEURL+"Patient/getAllPatientRelationsWithSelf";
    public static String PATIENT_SAVE_UPDATE_RELATIVE=SOURCEURL+"Patient/saveOrUpdatePatientRelation";
    public static String PATIENT_VIEW_PRESCRIPTION=SOURCEURL+"Patient/findPrescriptionsByPatientId";
    public static String PATIENT_VIEW_RELATIVE_PRESCRIPTION=SOURCEURL+"Patient/findRelativePrescriptions";
    public static String PATIENT_GET_STORES_MYSTORES=SOURCEURL + "Patient/getPatientPharmaciesNew";
    public static String PATIENT_ASSIG_STORES=SOURCEURL + "Patient/assignStoreByPatientNew";
    public static String ASSIGN_DOCTOR_TO_PATIENT = SOURCEURL + "Patient/assignDoctorByPatient";
    public static String ASSIGN_DOCTOR_TO_PATIENT_MULTIPLE = SOURCEURL + "Patient/assignDoctorByPatientMultiple";
    public static String GETALL_ASSIGNED_DOCTORS_PATIENT=SOURCEURL + "Patient/getAllDoctorsAssignedByPatient";
    public static String DELETE_ASSIGNED_DOCTORS_PATIENT=SOURCEURL + "Patient/unAssignDoctorByPatient";

    public static String UNASSIGN_MYSTORE=SOURCEURL + "DoctorStore/unAssignStoreByDoctor";
    public static String PATIENT_UNASSIGN_MYSTORE=SOURCEURL + "Patient/unAssignStoreByPatient";
    public static String GET_ALL_PATIENTS_FOR_FRONTOFFICE=SOURCEURL + "DoctorReceptionist/getAllDoctorsPatientsByReception";
    /**
     * Another "web/" endpoint built from the root rather than from SOURCEURL.
     */
    public static String GET_MEDICAL_COUNCIL_LIST=DOMAINURL + "web/getMedicalCouncilList";
    public static String GET_ALL_PATIENTS_FOR_FRONTOFFICE_ONLY=SOURCEURL + "DoctorReceptionist/getAllPatientsForReception";
    public static String ADD_PATIENT_FOR_FRONTOFFICE_ONLY=SOURCEURL + "Patient/patientRegistrationInFrontOffice";
    public static String ASSIGN_PATIENT_FOR_FRONTOFFICE=SOURCEURL + "Patient/assignPatientToFrontOffice";
    public static String UPLOAD_DOCTOR_SIGNATURE=SOURCEURL + "UserLogin/uploadDoctorSignature";
    public static String DOCTOR_RESEND_PRESCRIPTION=SOURCEURL+"addPrescription/sendRepeatedPrescription";
    public static String SAVE_FAVOURITIE=SOURCEURL+"TblFavorites/saveFavorities";
    public static String GET_USER_POINTS=SOURCEURL+"UserPoints/getUserPoints";
    public static String SHARE_INVITE=SOURCEURL+"InviteUser/sendInvitationToUser";
    public static String GETALL_QUANTITYTYPE=SOURCEURL+"PrescriptionQuantity/getAllPrescriptionQuantity";
    public static String ADD_FAVOURITIES=SOURCEURL+"TblFavorites/addFavorities";

    public static String GETAll_Instructions=SOURCEURL+"Instructions/getAllInstructions";
    /**
     * These two are pages served from the root itself, with no "web/" or "mobile/" segment in
     * between.
     */
    public static String URL_LICENSE_AGREEMENT=DOMAINURL+"userLicenceAgreement.html";
    public static String URL_PRIVACY_POLICY=DOMAINURL+"privacy_policy/index.html";
    public static String STORE_USER_SIGNUP=DOMAINURL + "web/pharmistSignUp";
    public static String STORE_GET_PRESCRIPTION = DOMAINURL + "mobile/AddDrugInformation/findPrescription";
    public static String PHONE_NUMBER_EXIST=DOMAINURL+"web/checkEmailOrMobileOrUsernameExistOrNot";
    public static String SHARE_URL=SOURCEURL+"DoctorReceptionist/getShareMessagesByRole";
    /**
     * Ends in "role=", so the caller appends the role value itself: "x" gives
     * "...youtubeUrls.jsp?role=x". A value holding "&", "=" or spaces must be percent-encoded
     * first, or it alters the query.
     */
    public static String TUTORIAL_VIDEOS_WEBVIEW=DOMAINURL+"youtubeUrls.jsp?role=";
    public static String GET_OTP=DOMAINURL+"web/firstRegistrationForUser";
    /**
     * The fields from here through REMOVE_SERVICES come in six pairs under "UserLogin/", a
     * SaveOrUpdate action followed by a Remove action for the same profile section.
     */
    public static String SAVEORUPDATE_EDUCATIONINFO=SOURCEURL+"UserLogin/educationQualificationSaveOrUpdateMobile";
    public static String REMOVE_EDUCATIONINFO=SOURCEURL+"UserLogin/educationRemoveMobile";
    public static String SAVEORUPDATE_REGISTRATIONINFO=SOURCEURL+"UserLogin/doctorRegistrationInformationsSaveOrUpdateMobile";
    public static String REMOVE_REGISTRATIONINFO=SOURCEURL+"UserLogin/doctorRegistrationInformationsRemoveMobile";
    public static String SAVEORUPDATE_MEMBERSHIP=SOURCEURL+"UserLogin/doctorMembershipInformationsSaveOrUpdateMobile";
    public static String REMOVE_MEMBERSHIP=SOURCEURL+"UserLogin/doctorMembershipInformationsRemoveMobile";
    public static String SAVEORUPDATE_EXPERIENCEINFO=SOURCEURL+"UserLogin/doctorExperienceInformationsSaveOrUpdateMobile";
    public static String REMOVE_EXPERIENCEINFO=SOURCEURL+"UserLogin/doctorExperienceInformationsRemoveMobile";
    public static String SAVEORUPDATE_AWARDS=SOURCEURL+"UserLogin/doctorAwardsAndRecognitionInformationsSaveOrUpdateMobile";
    public static String REMOVE_AWARDS=SOURCEURL+"UserLogin/doctorAwardsAndRecognitionRemoveMobile";
    public static String SAVEORUPDATE_SERVICES=SOURCEURL+"UserLogin/doctorServicesInformationsSaveOrUpdateMobile";
    public static String REMOVE_SERVICES=SOURCEURL+"UserLogin/doctorServicesRemoveMobile";
    public static String PASSWORD_FOR_GENERIC=SOURCEURL+"TblFavorites/passwordVerificationForSensitiveDrugPrescriptionForMobile";
    public static String PAGINATION_DOCTORS=SOURCEURL+"Patient/getAllDoctorsByCityNewIOSForPagination";
    public static String NOTIFICATIONS_FOR_USER=SOURCEURL+"UserLogin/getUserNotifications";
    public static String PHARMACY_PAGINATION=SOURCEURL+"UserLogin/getAllStoresByCityNewIOSWithPagination";
    public static String NOTIFICATION_READ=SOURCEURL+"UserLogin/updateUserNotificationsStatus";
    /**
     * Lab sign-up sits under "web/" like the other sign-ups, while the lab order actions after it
     * use SOURCEURL with the "AddDrugInformation/" controller.
     */
    public static String LAB_SIGNUP=DOMAINURL + "web/diagnosticLabSignUp";
    public static String LAB_FIND_ORDER=SOURCEURL+"AddDrugInformation/findLabOrdersIOS";
    public static String LAB_GET_ALL_PENDING_ORDERS = SOURCEURL+"AddDrugInformation/myDiagnosisLabOrders";
    public static String LAB_UPDATE_ORDER_STATUS=SOURCEURL+"AddDrugInformation/updateLabOrder";


    public static String GET_NORMAL_TEST_TYPES=SOURCEURL+"AddDrugInformation/normalTests";
    public static String GET_ALL_NORMAL_TEST_ORDER_TYPES=SOURCEURL+"AddDrugInformation/getAllTestsForDiagnosisLabsNormalTests";
    public static String GET_IMAGING_TEST_TYPES=SOURCEURL+"AddDrugInformation/imagingTests";
    public static String GET_ALL_IMAGING_TEST_ORDER_TYPES=SOURCEURL+"AddDrugInformation/getAllTestsForDiagnosisLabsImagingTests";
    public static String LAB_SAVE_OR_ASSIGN_TEST=SOURCEURL+"AddDrugInformation/assignTestsToDiagnosisLabUserForMobiles";
    public static String LAB_RECOMMEND_TEST=SOURCEURL+"AddDrugInformation/recomendATestsForMobile";
    public static String LAB_GET_TEST_TYPES=SOURCEURL+"AddDrugInformation/testOrdersTypes";
    public static String LAB_GET_ALL_ASSIGNED_TESTS=SOURCEURL+"AddDrugInformation/getAllLabTests";
    public static String LAB_ASSIGN_UNASSIGN_TESTS=SOURCEURL+"AddDrugInformation/testsAssignOrUnassign";
    public static String LAB_TEST_PRICE_EDIT=SOURCEURL+"AddDrugInformation/editPriceOfTestMobile";
    /**
     * Both accreditation endpoints use "web/", unlike the neighbouring lab endpoints that go
     * through SOURCEURL.
     */
    public static String LAB_GET_ACCREDATION=DOMAINURL + "web/getAllAccredationListForMobiles";
    public static String LAB_ADD_NEW_ACCREDATION=DOMAINURL + "web/addNewAccredationForMobiles";
    public static String PATIENT_GET_ASSIGNED=SOURCEURL+"Patient/getAllDiagnosiLabsAssignedByPatientMobile";
    public static String PATIENT_ASSIGN_LAB=SOURCEURL+"Patient/assignLabByPatientMobile";
    public static String PATIENT_UNASSIGN_LAB=SOURCEURL+"Patient/unAssignLabByPatientMobile";
    public static String PATIENT_LAB_PAGINATION=SOURCEURL+"Patient/getAllLabsByCityNewIOSForPaginationForMobile";
    public static String GET_LAB_FAVOURITES=SOURCEURL+"DiagnosisLabs/getAllFavoritiesLabOrdersByTestTypeMobile";
    public static String ADD_LAB_FAVOURITES=SOURCEURL+"DiagnosisLabs/addToLabFavoritiesForMobile";
    public static String UPDATE_LAB_FAVOURITES = SOURCEURL + "DiagnosisLabs/updateFavoriteNameLabForMobile";

    public static String DELETE_LAB_FAVOURITES = SOURCEURL + "DiagnosisLabs/deleteLabFavoritesForMobile";
    public static String SEND_ORDER=SOURCEURL+"DiagnosisLabs/sendDiagnosisLabSMS";
    /**
     * Equal to SOURCEURL + "DiagnosisLabs/getUserAssignedDiagnosisLabs", written out from the
     * root.
     */
    public static String GET_DOCTOR_ASSIGNED_LABS=DOMAINURL + "mobile/DiagnosisLabs/getUserAssignedDiagnosisLabs";
    public static String GET_PATIENT_ASSIGNED_LABS=SOURCEURL+"DiagnosisLabs/getPatientAssignedDiagnosisLabs";
    public static String GET_PATIENT_PAST_ORDERS=SOURCEURL+"DiagnosisLabs/findPastLabOrdersByPatientAndDoctorId";
    public static String REPEAT_PATIENT_PAST_ORDER=SOURCEURL+"AddDrugInformation/sendRepeatedLabOrderForMobiles";

    public static String GET_FORM_LIST=SOURCEURL+"Ayurvedic/getAyurvedicFormList";
    public static String GET_SUB_FORM_LIST=SOURCEURL+"Ayurvedic/getAyurvedicSubFormsByFormId";
    public static String GET_STRENGTH_LIST=SOURCEURL+"Ayurvedic/getAyurvedicStrengthsList";
    public static String GET_STRENGTH_UNITS_LIST=SOURCEURL+"Ayurvedic/getAyurvedicStrengthUnitsList";
    public static String GET_ROUTES_LIST=SOURCEURL+"Ayurvedic/getAyurvedicRouteList";
    public static String GET_AYUR_BRANDS_LIST=SOURCEURL+"Ayurvedic/getAyurvedicBrandsBySubFormId";
    public static String GET_QUANTITY_LIST=SOURCEURL+"Ayurvedic/getAyurvedicQuantityBySubFormId";
    public static String GET_AYURVEDIC_FAVOURITES=SOURCEURL+"Ayurvedic/getAyurvedicFavorites";
    public static String SAVE_TO_AYURVEDIC_FAVOURITES=SOURCEURL+"Ayurvedic/addToAyurvedicFavorites";
    public static String SEND_AYURVEDIC_MEDICINE=SOURCEURL+"Ayurvedic/sendAyurvedicDrugSMS";
    public static String GET_CLINIC_TIMINGS_BY_DOCTOR=SOURCEURL+"Patient/getRegisterdClinicsTimingsByDoctorsIdOnly";
    /**
     * Uses "web/", whereas SUBMIT_DOCS and UPLOAD_DOCTOR_SIGNATURE, which are also uploads, go
     * through "mobile/".
     */
    public static String DOCTOR_DOCUMENTS_UPLOAD = DOMAINURL + "web/uploadPics";
    /**
     * Concatenating with "" adds nothing, so this holds exactly the root address with no path. Its
     * value matches DOMAINURL at initialisation and does not follow later changes to it.
     */
    public static String PATIENT_MEDICATIONS_DETAILS_UPLOAD="" + DOMAINURL;
    public static String saveSearchHistory = SOURCEURL + "Patient/saveSearchHistory";
    public static String getUserAddress = SOURCEURL+ "Patient/getUserAddress";
    /**
     * Ends in "?email=", so the caller appends the value as the email parameter: "x" gives
     * "...getEmailStatus?email=x". Characters such as "+" or "&" must be percent-encoded, or the
     * server receives a different value.
     */
    public static String getEmailStatus = DOMAINURL + "web/getEmailStatus?email=";
    public static String patientBookAppointment = SOURCEURL+ "apptmt/sendApptmtRequestToDoctor";
    public static String getPateintAppointments=SOURCEURL + "apptmt/getPatientApptmtList";
    public static String sendApptmtStatusToDoctor=SOURCEURL + "apptmt/sendApptmtStatusToDoctor";
    /**
     * The medicine-order endpoints share "mobile/medicineOrder/" built from the root instead of
     * SOURCEURL. Changing the "mobile/" segment in SOURCEURL therefore does not reach this block,
     * which would need its own edit.
     */
    public static String ORDER_MEDICINE = DOMAINURL +"mobile/medicineOrder/savePhamracyOrder";
    public static String CURRENT_MEDICINE_ORDER = DOMAINURL +"mobile/medicineOrder/getPatientCurrentMedicineOrders";
    public static String MY_ORDERS_PATIENT= DOMAINURL +"mobile/medicineOrder/getPatientMedicineOrders";
    public static String CANCEL_PHARMACY_ORDER_PATIENT = DOMAINURL +"mobile/medicineOrder/cancelPharmacyOrder";
    public static String REORDER_MEDICINE = DOMAINURL +"mobile/medicineOrder/rePharmacyOrder";
    public static String HOME_DELIVERY_ORDERS = DOMAINURL +"mobile/medicineOrder/getHomeDeliveryPharmacyMedicineOrders";
    public static String TAKE_AWAY_ORDERS = DOMAINURL +"mobile/medicineOrder/getTakeAwayPharmacyMedicineOrders";
    public static String PAST_ORDERS = DOMAINURL +"mobile/medicineOrder/getCompleatedPharmacyMedicineOrders";
    public static String PHARMACY_ORDER = DOMAINURL +"mobile/medicineOrder/submitPharmacyOrder";
    public static String GET_MEDICINE_ORDER = DOMAINURL +"mobile/medicineOrder/getMedicineOrder";
    public static String SEARCH_ORDER_PHARMACIES = DOMAINURL +"mobile/medicineOrder/getStoresForMedicineOrder";
    public static String PHARMACY_ORDER_SEARCH = DOMAINURL +"mobile/medicineOrder/getMeidicineOrdersBySearch";
    public static String UPDATE_ORDER = DOMAINURL +"mobile/medicineOrder/updatePharmacyOrder";
    /**
     * The promotion actions follow "mobile/" directly, with no controller segment between them.
     */
    public static String GET_PHARMACY_PROMOTIONS=DOMAINURL +"mobile/getPromotionsByUserId";// getting pharmacy promotions
    public static String CREATE_PROMOTION=DOMAINURL +"mobile/savePromotions";// create promotion for user
    public static String GET_ALL_PROMOTIONS = DOMAINURL +"mobile/getPromotionsList";
    public static String DELETE_PROMOTION = DOMAINURL +"mobile/deletePromotions";// delete promotions
    public static String UPDATE_PROMOTION = DOMAINURL +"mobile/updatePromotions";// update promotion
    public static String ACTIVEORINACTIVEPROMOTION = DOMAINURL +"mobile/activeInactivePromotion";
    /**
     * "mobile/Patient/" here is the same prefix as SOURCEURL + "Patient/", spelled out from the
     * root.
     */
    public static String GENERATE_QR_CODE = DOMAINURL +"mobile/Patient/generateQrCodeForMobileUser";
    public static String SEND_QR_CODE = DOMAINURL +"mobile/Patient/sendQrCodeToEmail";
    public static String ADD_USER_RATINGS_PATIENT= DOMAINURL +"mobile/Patient/addUserRating";


    //--------------THYROCARE API'S--------------//

    //Access URL's.
    private static String THYROCARE_BETA_OR_LIVE="APIS";
    /**
     * The three service bases each read a second system property, using the same default, so all
     * three follow one value. The private segment and a ".svc" name are appended to it, giving
     * "B/APIS/common.svc" for a base of "B/". The base must end with "/". The segment field must
     * stay declared above these lines, for the same forward-reference reason given for DOMAINURL.
     */
    public static String THYROCARE_BASE_COMMON_API=System.getProperty("thyrocare.url", "https://www.thyrocare.com/")+THYROCARE_BETA_OR_LIVE+"/common.svc";
    public static String THYROCARE_BASE_MASTER_API=System.getProperty("thyrocare.url", "https://www.thyrocare.com/")+THYROCARE_BETA_OR_LIVE+"/master.svc";
    /**
     * Same base and segment as the two lines above, ending in "ORDER.svc".
     */
    public static String THYROCARE_BASE_ORDER_API=System.getProperty("thyrocare.url", "https://www.thyrocare.com/")+THYROCARE_BETA_OR_LIVE+"/ORDER.svc";

    //To post the result from thyrocare API to our server.
    public static String POST_THYROCARE_ORDER_RESULT_TO_SERVER_API = DOMAINURL+"mobile/thyroCare/savePlacedOrderDetails";
    /**
     * Results from the external service are stored on the app's own server, so these save
     * endpoints and the two readers below are built from DOMAINURL. They move with
     * "qural.server.url", not with the second property.
     */
    public static String POST_THYROCARE_APPOINTMENT_RESULT_TO_SERVER_API = DOMAINURL+"mobile/thyroCare/saveBookedAppointmentDetails";

    //To retrieve the result from our server.
    public static String GET_THYROCARE_ORDER_RESULT_FROM_SERVER = DOMAINURL +"mobile/thyroCare/getPlacedOrderDetails";
    /**
     * Reader for booked appointment details, under the same "mobile/thyroCare/" path on the app's
     * server as the matching save endpoint above.
     */
    public static String GET_THYROCARE_APPOINTMENT_RESULT_FROM_SERVER = DOMAINURL +"mobile/thyroCare/getBookedAppointmentDetails";

}
