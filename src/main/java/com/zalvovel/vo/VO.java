/*
 * Holds process-wide mutable state for the app in static fields: login and session details, the
 * selected patient, lookup maps filled in by callers, and string constants used as keys and
 * request labels. Every field is static, so the singleton from getInstance shares all of them and
 * mainly serves as a receiver for the access-token accessors. Two callback interfaces let callers
 * register handlers by string key in the two handler maps, which later receive a JSONObject or a
 * JSONArray. Most reference fields start null or empty until other code assigns them.
 */
package com.zalvovel.vo;

import com.zalvovel.qural.Favourities;
import com.zalvovel.qural.Generic;
import com.zalvovel.qural.PrescribedMedicine;
import com.zalvovel.store.Prescription;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * No constructor is declared, so the default public one lets code create instances besides the one
 * from getInstance; those instances still read and write the same static state.
 */
public class VO {

	public static String[] patientDetailsSelectedInWorkList;
	public static String patientMobileNumber;
	public static String role;

	public static int serverReportsCount = 0;
	/**
	 * Starts as an empty string rather than null, so calling equals on it before any page is
	 * recorded does not throw.
	 */
	public static String fromPage="";
	/**
	 * Both maps stay null until assigned elsewhere, so a lookup made before then throws
	 * NullPointerException.
	 */
	public static HashMap<String, String> GENERIC_isBanned_MAP;
	public static HashMap<String, String> GENERIC_isSensitive_MAP;
	/**
	 * Eight slots, each null until a Generic is stored; indexes 0 to 7 are valid and index 8
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static Generic[] generic = new Generic[8];
	public static Generic generic_allgenerics;
	public static String frontoffice="FrontOffice_Patient_Registration";
	public static String labs="Diagnosis_Labs";
	// NOACCESSTOKEN--------Get-----//
	public static String USER_INACTIVE="Sorry we are unable verify your registration number.";
	/**
	 * The entry getmedicalcouncillist appears both here and in the post list that follows.
	 */
	public static String[] NOACCESSTOKEN_GETTYPE = { "securityQuestion",
			"GETALLSPECIALIZATION", "Country", "STATE",
			"getmedicalcouncillist" };
	// NOACCESSTOKEN-----Post//
	public static String[] NOACCESSTOKEN_POSTTYPE = { "Login..",
			"Signing Up..", "forgotpassword", "storeSigning Up..",
			"patientsignup", "getmedicalcouncillist", "dontshowloading" };
	/**
	 * Shared by all instances; the getter and setter below read and write this one static field.
	 */
	public static String ACCESSTOKEN;

	/**
	 * An instance method over a static field, so calling it on any VO, not just the singleton,
	 * returns the same token.
	 */
	public String getACCESSTOKEN() {
		return ACCESSTOKEN;
	}

	public void setACCESSTOKEN(String aCCESSTOKEN) {
		ACCESSTOKEN = aCCESSTOKEN;
	}

	/**
	 * Receives responses that arrive as a single JSON object; handlers of this type are stored in
	 * getPostJsonmap.
	 */
	public interface getPostResponse {
		public void getPostJsonObject(JSONObject jsonobject);
	}

	/**
	 * Receives responses that arrive as a JSON array; handlers of this type are stored in
	 * getTypeJsonmap.
	 */
	public interface getTypeResponse {
		public void getTypeJsonObject(JSONArray jsonarray);
	}

	/**
	 * Stays null until the first getInstance call, then holds the shared object.
	 */
	private static VO instance = null;
	public static int from = 0;
	public static String PROFILE_PIC = "";
	public static String PATIENT_QR_CODE = "";
	public static String RELATIVE_QR_CODE = "";
	public static String DOCSIGNATUREPIC = "";
	public static List<Prescription> LIST_PRESCRIPTIONS;

	public static String currentAddressString = "";
	public static String countryCode = "";
	public static String userCountry = "";
	public static String userStatus = "";
	public static String CITY = "";
	public static int notificationsCount = 0;

	/**
	 * The fields from here to COUNTRYCODE hold fixed label strings, not user data.
	 */
	public static String ADDRESS_COUNTRY = "country";
	public static String ADDRESS_STATE = "state";
	public static String ADDRESS_CITY = "city";
	public static String ADDRESS_COUNTRY_CODE = "code";
	public static String ADDRESS_ADDR = "addr";
	public static final String ZIP_CODE ="Zip_Code";
	public static String Latitude="Latitude";
	public static String Longitude="Longitude";
	public static String COUNTRYCODEWITHPLUS="COUNTRYCODEWITHPLUS";
	public static String COUNTRY="COUNTRY";
	public static String COUNTRYCODE="COUNTRYCODE";

	/**
	 * These two hold values and start empty, while Latitude and Longitude above hold fixed label
	 * strings.
	 */
	public static String ULATTITIDE="";
	public static String ULONGITUDE="";
	public static String ADDRESS_REG="address_reg";
	public static String PATIENTNAME;
	/**
	 * Starts true and is not final, so any code can change it at run time.
	 */
	public static boolean testingBuild=true;

	public static String APSEE_KEY= "YOUR_APSEE_KEY";
	public static String URBAN_APP_KEY= "YOUR_URBAN_APP_KEY";
	public static String URBAN_SECRET_KEY= "YOUR_URBAN_SECRET_KEY";

	public static String GIMABAL_KEY="YOUR_GIMBAL_KEY";

	public static int FROM_About=0;
	public static String COMPLETE_ADDRESS;
	public static int  resendPrescriptionID=0;
	public static String DOCTOR_REGISTRATION_NO;
	public static String loginId;



	/**
	 * Creates the instance on the first call and returns that same object on each later call.
	 */
	public static VO getInstance() {

		if (instance == null) {
			instance = new VO();
		}
		return instance;
	}

	public static String processCheck="";
	public static String countryName="";
	/**
	 * Separate from the ZIP_CODE constant: this field starts empty and holds a value, while
	 * ZIP_CODE always holds the label Zip_Code.
	 */
	public static String Zip_Code="";
	public static String zip="";
	public static String countryCode_withplus="";



	/**
	 * Starts at 0, and remainingCount starts at 10; both are static, so a change persists for as
	 * long as the class stays loaded.
	 */
	public static int totalCount=0;
	public static int remainingCount=10;
	/**
	 * Starts false; like the counters above it stays set until code resets it.
	 */
	public static boolean loaded=false;

	/**
	 * These arrays and the maps below are null until assigned, so reading their length or entries
	 * first throws NullPointerException.
	 */
	public static String[] INSTRUCTIONS;
	public static String[] REFILLS;
	public static String[] doctorName;
	public static String[] currentAddressArray;
	public static String REDGNO;
	public static HashMap<String, String> selected_patientIDS;
	public static HashMap<String, PrescribedMedicine> selected_medicine; 
	//Favourites Module
	public static Favourities fav;
	public static String fav_username;
	public static String fav_mobileno;
	/**
	 * With no initializers, fav_clicked defaults to 0 and FROM_FAV to false.
	 */
	public static int fav_clicked;
	public static boolean FROM_FAV ;
	public static boolean SKIP_VERSION_DIALOG = false;




	/**
	 * Stays null until assigned; the three maps below likewise start null.
	 */
	public static JSONArray instructionNameIds;
	public static HashMap<String, Integer> instructions_map;
	public static HashMap<String, Integer> refills_map;
	public static HashMap<String, Integer> doctorIds_map;
	public static String SPECALIST;
	public static String MOBILENO_LOGOUT;
	public static String PASSWORD;
	public static String DECRYPTED_PASSWORD;
	public static String MOBILENO;
	public static String loginPassword;
	/**
	 * Key names whose values equal their own names, unlike the value fields just above them.
	 */
	public static String DISPLAY_NAME="DISPLAY_NAME";
	public static String USER_REMEMBER_PWD="USER_REMEMBER_PWD";
	public static String USER_REMEMBER_PHONE_PWD="USER_REMEMBER_PHONE_PWD";
	public static String USER_REMEMBER_EMAIL_PWD="USER_REMEMBER_EMAIL_PWD";
	public static String LOGGEDINAS; // FOR doctor,patient
	public static String EMAIL;
	public static String loginPatientId;
	public static String FIRST_NAME;
	public static String USERNAME; 
	/**
	 * An int with no initializer, so it reads 0 until assigned.
	 */
	public static int PATIENTID;
	public static HashMap<Integer, String>routes_ayurvedic_map;
	public static HashMap<Integer, String>  quantityType_map; 
	public static HashMap<Integer, String> strength_ayurvedic_map;
	public static HashMap<Integer, String> strength_units_ayurvedic_map;
	public static boolean FROM_URBAN_AIRSHIP_NOTIFICATION=false;
	/**
	 * This block mixes final and non-final key constants; a non-final one such as
	 * DOCTOR_ONBOARDING can be reassigned, which changes the key seen by every reader.
	 */
	public static String ClinicPharmacist_ONBOARDING = "ClinicPharmacist_ONBOARDING";
	public static final String PATIENT_ONBOARDING="PATIENT_ONBOARDING";
	public static final String IS_MEDICATION_REMINDER="IS_MEDICATION_REMINDER";
	public static final String PATIENT_ACCOUNT_CREATION="PATIENT_ACCOUNT_CREATION";
	public static String DIAGNOSTIC_ONBOARDING="DIAGNOSTIC_ONBOARDING";
	public static String DOCTOR_ONBOARDING="DOCTOR_ONBOARDING";
	public static String DOCTOR_APPOINTMENTS="DOCTOR_APPOINTMENTS";
	/**
	 * Unlike its neighbours, this is a boolean flag rather than a key string, and it starts false.
	 */
	public static boolean RECEPTIONIST_ONBOARDING = false;
	/**
	 * Key strings that equal their own names, as do the help, registration and display keys that
	 * follow.
	 */
	public static final String PATIENT_RATING_SETUP_REMINDER = "PATIENT_RATING_SETUP_REMINDER";
	public static final String PATIENT_RATING_ADD_LAB = "PATIENT_RATING_ADD_LAB";
	public static final String PATIENT_RATING_ADD_STORE = "PATIENT_RATING_ADD_STORE";
	public static final String PATIENT_RATING_UPLOAD_DOCUMENT = "PATIENT_RATING_UPLOAD_DOCUMENT";
	public static final String PATIENT_RATING_ASSIANING_DOCTOR = "PATIENT_RATING_ASSIANING_DOCTOR";

	public static final String SHOW_HELP_ADD_RELATIVE="SHOW_HELP_ADD_RELATIVE";
	public static final String SHOW_HELP_SEARCH_MODULE="SHOW_HELP_SEARCH_MODULE";
	public static final String SHOW_BLINK_ARROW_FOR_REMINDER="SHOW_BLINK_ARROW_FOR_REMINDER";
	public static final String SHOW_RATING="SHOW_RATING";
	public static final String SHOW_HELP_COUNTRY_SELECTION="SHOW_HELP_COUNTRY_SELECTION";
	public static final String SHOW_HELP_ROLL_REG="SHOW_HELP_ROLL_REG";
	public static final String DOCTOR_REG_ONE="DOCTOR_REG_ONE";
	public static final String DOCTOR_REG_TWO="DOCTOR_REG_TWO";
	public static final String DOC_REG_EMAIL_ID="DOC_REG_EMAIL_ID";
	public static final String DOC_REG_LOGINID="DOC_REG_LOGINID";
	public static final String DOC_REG_PASSWORD="DOC_REG_PASSWORD";
	public static final String DOC_REG_NAME="DOC_REG_NAME";
	public static final String DOC_REG_COUNTRY_NAME="DOC_REG_COUNTRY_NAME";
	public static final String DOC_REG_PH="DOC_REG_PH";
	public static final String PHARMA_REG_LOGINID="PHARMA_REG_LOGINID";
	public static final String LAB_REG_LOGINID="LAB_REG_LOGINID";
	public static final String LAB_REG_NAME="LAB_REG_NAME";
	public static final String LAB_REG_PASSWORD="LAB_REG_PASSWORD";
	public static final String LAB_REG_PHONE_NO="LAB_REG_PHONE_NO";
	public static final String LAB_REG_EMAIL_ID="LAB_REG_EMAIL_ID";


	public static final String SUGGEST_DISPLAY = "SUGGEST_DISPLAY";
	public static final String VIEW_DISPLAY = "VIEW_DISPLAY";
	public static final String ADD_PHARMACY = "ADD_PHARMACY";
	public static final String ADD_ORDERING_PHARMACY = "ADD_PHARMACY";
	public static final String USER_SUGGEST_DOCTOR_DETAILS = "USER_SUGGEST_DOCTOR_DETAILS";
	public static final String USER_SUGGEST_PHARMA_DETAILS = "USER_SUGGEST_PHARMA_DETAILS";
	public static final String USER_SUGGEST_LAB_DETAILS = "USER_SUGGEST_LAB_DETAILS";

	// protocols
	public static String GET_TYPE = "GET";

	/**
	 * Account-creation and display labels, each final and equal to its own name.
	 */
	public static final String PHARMA_ACCOUNT_CREATION = "PHARMA_ACCOUNT_CREATION";
	public static final String DOCTOR_ACCOUNT_CREATION = "DOCTOR_ACCOUNT_CREATION";
	public static final String LAB_ACCOUNT_CREATION = "LAB_ACCOUNT_CREATION";
	public static final String ASSIGNED_LAB_DISPLY = "ASSIGNED_LAB_DISPLY";
	public static final String ADD_TEST_DISPLAY = "ADD_TEST_DISPLAY";
	public static final String DOCUMENTS_DISPLY = "DOCUMENTS_DISPLY";
	public static final String FROM_PO = "FROM_PO";
	public static final String FROM_PS = "FROM_PS";
	public static final String ADD_LAB_ORDER = "ADD_LAB_ORDER";
	public static final String PATIENT_ADD_FAMILY_MEMBER="PATIENT_ADD_FAMILY_MEMBER";


	/**
	 * Handler registry keyed by string; a put with an existing key replaces the earlier handler,
	 * and a get with an unknown key returns null.
	 */
	public static HashMap<String, getPostResponse> getPostJsonmap = new HashMap<String, getPostResponse>();
	/**
	 * Works like getPostJsonmap, but holds handlers that take a JSONArray.
	 */
	public static HashMap<String, getTypeResponse> getTypeJsonmap = new HashMap<String,getTypeResponse>();
	/**
	 * Role labels, each final and equal to its own name.
	 */
	public static final String ROLE_PATIENT="ROLE_PATIENT";
	public static final String ROLE_DOCTOR="ROLE_DOCTOR";
	public static final String ROLE_LAB="ROLE_LAB";
	public static final String ROLE_PHARMACY="ROLE_PHARMACY";
	/**
	 * Starts at 0 until a patient is selected and the field is assigned.
	 */
	public static int SELECTED_PATIENT_ID=0;
	public static String specialization="";
	/**
	 * state and city hold the same text as ADDRESS_STATE and ADDRESS_CITY, so either name gives
	 * the same key.
	 */
	public static String state ="state";
	public static String city ="city";
	public static String medicalCouncilState ="medicalCouncilState";
	public static String regiStrationNumber ="regiStrationNumber";
	public static String SPECIALAIZATIONIDS="SPECIALAIZATIONIDS";

	//Healthline

	public static String HEALTHLINE_TITLE="HEALTHLINE_TITLE";
	/**
	 * Healthline key names; each value equals its field name, and none is final, so each can be
	 * reassigned.
	 */
	public static String HEALTHLINE_MEDIA_TYPE="HEALTHLINE_MEDIA_TYPE";
	public static String HEALTHLINE_IMAGE="HEALTHLINE_IMAGE";
	public static String HEALTHLINE_FULL_DESCRIPTION="HEALTHLINE_FULL_DESCRIPTION";
	public static String HEALTHLINE_POST_ID="HEALTHLINE_POST_ID";
	public static String HEALTHLINE_POST_LIKES="HEALTHLINE_POST_LIKES";
	public static String HEALTHLINE_POST_LIKE_STATUS="HEALTHLINE_POST_LIKE_STATUS";
	public static String HEALTHLINE_POST_DATE="HEALTHLINE_POST_DATE";
	public static String HEALTHLINE_POST_POSITION="HEALTHLINE_POST_POSITION";
	public static String HEALTHLINE_POST_CONTENT="HEALTHLINE_POST_CONTENT";

	// pharmacy singup...
	public static String PHARMA_REG_PHONE_NO= "PHARMA_REG_PHONE_NO";
	/**
	 * Pharmacy sign-up keys that follow the same name-equals-value pattern.
	 */
	public static String PHARMA_REG_NAME =  "PHARMA_REG_NAME";
	public static String PHARMA_REG_PASSWORD= "PHARMA_REG_PASSWORD";
	public static String PHARMA_REG_EMAIL_ID= "PHARMA_REG_EMAIL_ID";
	/**
	 * Login-source and one-time-code key names; like the others, each holds its own name as its
	 * value.
	 */
	public static String FACEBOOK_FIRSTTIMElOGIN= "FACEBOOK_FIRSTTIMElOGIN";
	public static String FACEBOOKID = "FACEBOOKID";
	public static String FACEBOOKPASSWORD= "FACEBOOKPASSWORD";
	public static String ISFROMGMAIL = "ISFROMGMAIL";
	public static String ISFROMFACEBOOK = "ISFROMFACEBOOK";
	public static String OTP_KEY_HASH="OTP_KEY_HASH";
}
