/*
 * Splash screen that decides, each time it resumes, which screen the user sees next. It can resume
 * an unfinished doctor registration, sign in again with stored credentials, or send the user to
 * role selection, social sign-in or login. Auto sign-in posts a JSON request through
 * HttpPostConnection. The reply comes back through a callback stored in VO.getPostJsonmap under
 * the key "dontshowloading" and is handled by response_userSingin. That handler fills VO statics
 * and SharedPreferences, then routes by role, version match and verification status. onResume must
 * assign prefs, edit and the launch-extra fields before checkPrefs runs, because every later step
 * reads them.
 */
package com.zalvovel.qural;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appsee.Appsee;
import com.ralrelix.android.Gimbal;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.Constants;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.dao.ApplicationUser;
import com.zalvovel.gimbal.PushRegistrationHelper;
import com.zalvovel.store.SettingsActivity;
import com.zalvovel.patient.PatientSignInActivity;
import com.zalvovel.security.PasswordEncryptor;
import com.zalvovel.store.StoreDashbaordActivity;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.urbanairship.UAirship;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers such as appseeEventAdd, hasLocationPermission, requestLocationPermission and the
 * update-version dialogs are not defined here and are inherited through BaseActivity; invalidUser
 * overrides one of them.
 */
public class SplashScreenActivity extends BaseActivity {
	/**
	 * Credentials and push token loaded in checkPrefs, sent by login and written back to
	 * preferences by response_userSingin. The empty-string defaults let equalsIgnoreCase be called
	 * on them without a null check.
	 */
	private String userName = "", countryCode ="",password = "",gcmToken = "";
	private String TAG = SplashScreenActivity.class.getSimpleName();
	/**
	 * Launch extras taken from the intent in onResume and forwarded to the next screen. A fromUser
	 * of "Doctor" takes precedence over the medicine-order extras wherever both could be
	 * forwarded.
	 */
	private String fromUser = "", userID = "", appointmentID = "",orderID ="", patientAppointmentID = "";
	/**
	 * Forwarded only by switchActivity to LoginActivity, and only when neither the
	 * doctor-notification extras nor the medicine-order extras apply.
	 */
	private boolean from_notify;
	private boolean isMedicineOrder;
	/**
	 * Default SharedPreferences and one editor, both reassigned on each onResume. Puts made on
	 * edit are written only when a later apply or commit runs on the same editor, so several puts
	 * can share one write.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor edit;
	/**
	 * Compared with the server's mobileVersion to choose between routing onward and showing an
	 * update dialog. It stays null if the package lookup in onResume throws.
	 */
	private String version;
	ImageView globeImage;
	private boolean isPatientScheduling;
	private  String geoLocation = "";
	/**
	 * Copies of the latitude and longitude read from the sign-in response's address object.
	 */
	private String  geoLatitude = "";
	private String geoLongitude = "";

	//Gimbal receivers
	private GimbalEventReceiver gimbalEventReceiver;

	/**
	 * Receives broadcasts with the action GIMBAL_EVENT_ACTION while the activity is started. It is
	 * registered in onStart and unregistered in onStop.
	 */
	class GimbalEventReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null)
			{
				String action = intent.getAction();
				action.compareTo("GIMBAL_EVENT_ACTION");
			}
		}
	}

	/**
	 * Routing decision made from stored preferences. A stored role of Patient or Doctor (any
	 * case), VO.labs or ClinicPharmacist (exact case) allows a registration resume or auto
	 * sign-in. Any other or missing role falls through to switchActivity. A pending doctor
	 * registration step is checked before auto sign-in. Auto sign-in needs a stored login_email,
	 * fromLogout set to false and a non-empty stored password. Called from onResume and again when
	 * the heart animation ends.
	 */
	final void checkPrefs() {
		// Example: a role of "patient" passes through equalsIgnoreCase, while "clinicpharmacist"
		// fails the exact equals and goes to switchActivity.
		if ((prefs.contains("role") && prefs.getString("role", "")
				.equalsIgnoreCase("Patient"))
				|| (prefs.contains("role") && prefs.getString("role", "").equals(
						VO.labs))
						|| (prefs.contains("role") && prefs.getString("role", "").equals("ClinicPharmacist"))
						|| (prefs.contains("role") && prefs.getString("role", "").equalsIgnoreCase("Doctor"))) {

			// The "doc_one" marker is tested before "doc_two", so if both markers are stored, step
			// one is resumed.
			if (prefs.getString("DOCTOR_REG_ONE","").equalsIgnoreCase("doc_one")) {

				appseeEventAdd(
						"Appsee_doctor_reg_one",
						"Doctor",
						prefs.getString("DOC_REG_NAME",""), TAG);
				// Step one is rebuilt from the registration values saved under the DOC_REG_* keys,
				// so those keys must have been written earlier for the form to be prefilled.
				Intent i = new Intent(SplashScreenActivity.this ,DoctorSignUpAdditionalInfoActivity_One.class);
				i.putExtra("phonenum",prefs.getString("DOC_REG_PH",""));
				i.putExtra("name",prefs.getString("DOC_REG_NAME",""));
				i.putExtra("password",prefs.getString("DOC_REG_PASSWORD",""));
				i.putExtra("countryName",prefs.getString("DOC_REG_COUNTRY_NAME",""));
				i.putExtra("emailAddress",prefs.getString("DOC_REG_EMAIL_ID",""));
				// CLEAR_TOP with NEW_TASK plus finish() keeps the splash screen off the back
				// stack.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
				finish();

			} else if (prefs.getString("DOCTOR_REG_TWO","").equalsIgnoreCase("doc_two")) {

				appseeEventAdd(
						"Appsee_doctor_reg_two",
						"Doctor",
						prefs.getString("DOC_REG_NAME", ""), TAG);
				// Step two receives no extras; it relies on what registration already stored.
				Intent i = new Intent(SplashScreenActivity.this ,DoctorSignUpAdditionalInfoActivity_Two.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
				finish();

			} else if (prefs.contains("login_email") && !(prefs.getBoolean("fromLogout", false))) {
				userName = prefs.getString("login_email", "");
				password = prefs.getString("password", "");
				// The push token is read from the separate Util.PREFERENCES file, not the default
				// preferences that hold the credentials.
				gcmToken = getSharedPreferences(Util.PREFERENCES, MODE_PRIVATE).getString(Constants.DEVICE_TOKEN_KEY, "");
				// The country code falls back to "" when GlobalPreferences has no value, so later
				// puts never store null.
				countryCode = GlobalPreferences.getDefaults(VO.countryCode_withplus,getApplicationContext())!=null?GlobalPreferences
						.getDefaults(VO.countryCode_withplus,getApplicationContext()):"";
				Log.v(TAG, "HERE IT IS--userName---->  " + userName);
				// Only a mask is logged when a password is present, so the stored password never
				// reaches the log.
				Log.v(TAG, "HERE IT IS---password--->  " + (password == null || password.isEmpty() ? "" : "****"));
				Log.v(TAG, "HERE IT IS--countryCode---->  " + countryCode);
				Log.v(TAG, "HERE IT IS---gcmToken--->  " + gcmToken);
				// With no stored password, automatic sign-in is impossible and the user is routed
				// to the normal entry screens instead.
				if (password.equalsIgnoreCase("") || password.isEmpty() || password == null) {
					Log.v(TAG, "HERE IT IS fromLogout------>  "+"else -- password");
					switchActivity();
				}else {
					if (prefs.getBoolean("fromLogout", false)) {
						Log.v(TAG, "HERE IT IS fromLogout------>  ");
						prefs.edit().putBoolean("fromLogout", false).apply();
						switchActivity();
					} else {
						Log.v(TAG, "HERE IT IS fromLogout------>  "+"else");
						// Stored credentials are present and the user did not log out, so sign-in
						// is attempted without user input.
						login();
					}
				}
			} else {
				Log.v(TAG, "HERE IT IS login_email------>  "+"else");
				switchActivity();
			}
		} else {
			Log.v(TAG, "HERE IT IS prefs.contains role------>  "+"else");
			switchActivity();
		}
	}

	/**
	 * Only window and layout setup happen here; all routing runs in onResume so it is redone
	 * whenever the activity returns to the foreground.
	 */
	@Override
	@SuppressLint("CommitPrefEdits")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView. The locale is forced first so the
		// inflated layout resolves English resources.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		deviceDefaultLaunguage();
		setContentView(R.layout.splashscreen_layout);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the Appsee session recording library with the key held in VO.
		Appsee.start(VO.APSEE_KEY);

		// Runs before any routing so the notification channel exists before later screens post
		// notifications.
		createNotificationChannel();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edit = prefs.edit();
		final Intent intent = getIntent();

		// Each extra is copied only when present, so absent extras leave the empty or false
		// defaults in place.
		if (intent != null) {
			if (intent.getStringExtra("userId") != null)
				userID = intent.getStringExtra("userId");
			if (intent.getStringExtra("appointmentID") != null)
				appointmentID = intent.getStringExtra("appointmentID");

			if (intent.getStringExtra("fromUser") != null)
				fromUser = intent.getStringExtra("fromUser");

			if (intent.hasExtra("from_notify"))
				from_notify =  intent.getBooleanExtra("from_notify",false);
		}

		// When a push notification launched the app, version becomes a fixed string and the flag
		// is cleared. SKIP_VERSION_DIALOG is raised so the Patient branch of response_userSingin
		// skips its version comparison once. Otherwise the installed versionName is used.
		try {
			if(VO.FROM_URBAN_AIRSHIP_NOTIFICATION) {
				version = "1.1.1";
				VO.FROM_URBAN_AIRSHIP_NOTIFICATION = false;
				VO.SKIP_VERSION_DIALOG = true;
			}else{
				version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Medicine-order and scheduling extras default to false when absent. orderID and
		// patientAppointmentID keep "" unless supplied.
		if (getIntent().getExtras() != null) {
			isMedicineOrder  = getIntent().getBooleanExtra("medicineOrder",false);
			isPatientScheduling  = getIntent().getBooleanExtra("isPatientScheduling",false);
			if (getIntent().getStringExtra("orderId") != null){
				orderID  = getIntent().getStringExtra("orderId");
			}
			if (getIntent().getStringExtra("patientAppointmentID") != null){
				patientAppointmentID  = getIntent().getStringExtra("patientAppointmentID");
			}
		}
		// Runs after all extras are read, because the forward intents built during routing copy
		// these fields. Gimbal is started afterward no matter which screen routing chose, since
		// startActivity and finish do not return from this method.
		checkPrefs();
		//Initialize gimbal
		initializeGimbal();
	}

	/**
	 * A fresh receiver is created and registered on each start. onStop unregisters that same
	 * instance, and unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	@Override
	public void onStart() {
		super.onStart();

		//Initialize broadcast receiver
		gimbalEventReceiver = new GimbalEventReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("GIMBAL_EVENT_ACTION");

		this.registerReceiver(gimbalEventReceiver, intentFilter);
	}

	@Override
	public void onStop() {
		super.onStop();

		//Deregister broadcast receiver
		this.unregisterReceiver(gimbalEventReceiver);
	}

	/**
	 * Builds the sign-in body: email, password, requestFrom, appVersion, gcmToken, the push
	 * channelId and, for digit-only user names, countryCode. It then shows a non-cancelable
	 * progress dialog and registers a callback under "dontshowloading". The same key is passed to
	 * HttpPostConnection, which uses it to deliver the response to that callback. The callback
	 * dismisses the dialog and hands the JSON to response_userSingin.
	 */
	private void login() {
		try {
			JSONObject mainJSONOBJ = new JSONObject();
			mainJSONOBJ.put("email", userName);
			mainJSONOBJ.put("password", password);
			mainJSONOBJ.put("requestFrom", "ANDROID");
			mainJSONOBJ.put("appVersion", version);
			// The token is read again if it was empty in checkPrefs, in case it has been stored
			// since then.
			if (gcmToken.equalsIgnoreCase(""))
				gcmToken = getSharedPreferences(Util.PREFERENCES, MODE_PRIVATE).getString(Constants.DEVICE_TOKEN_KEY, "");
			mainJSONOBJ.put("gcmToken", gcmToken);
			// Only a JSONException is caught here. Any other failure getting the channel id
			// propagates to the outer catch.
			try {
				String channelId = UAirship.shared().getPushManager().getChannelId();
				mainJSONOBJ.put("channelId", channelId);
			} catch (JSONException e){
				e.printStackTrace();
			}
			mainJSONOBJ.put("appVersion", version);

			Pattern PHONENUMBER = Pattern.compile("^[0-9]*$");

			if (PHONENUMBER.matcher(userName.trim()).matches()) {
				String loginCountryCode = GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY_CODE,getApplicationContext())!=null? GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY_CODE,getApplicationContext()):"";
				mainJSONOBJ.put("countryCode", loginCountryCode);
			} else {
				Log.i(TAG, "countryCode else");
			}

			// The dialog stays up until the callback dismisses it; setCancelable(false) stops the
			// user from closing it early.
			final ProgressDialog dialog = new ProgressDialog(SplashScreenActivity.this);
			dialog.setMessage(getString(R.string.please_wait));
			dialog.show();
			dialog.setCancelable(false);
			//Asynchronous response
			VO.getPostJsonmap.put("dontshowloading",
					new VO.getPostResponse() {

						@Override
						public void getPostJsonObject(JSONObject response) {
							dialog.dismiss();
							response_userSingin(response);
						}
					});

			new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.USER_SIGNIN, mainJSONOBJ, "dontshowloading");

		} catch (Exception e) {
			e.printStackTrace();
			if (isFinishing())
				return;
			AlertDialog.Builder adb = new AlertDialog.Builder(
					new ContextThemeWrapper(SplashScreenActivity.this,android.R.style.Theme_Holo_Light_Dialog));
			adb.setMessage(" In order for the app to show search results that are relevant to you it needs to know your location. Please turn your location settings on.")
					.setCancelable(true).setIcon(R.drawable.app_icon)
					.setTitle("Qural")
					.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
						}
					});
			final AlertDialog alert = adb.create();
			alert.show();
		}
	}

	/**
	 * Copies the medicine-order id and flag onto a forward intent so the target screen can open
	 * that order.
	 */
	private void medicineOrderExtras(Intent intent){
		intent.putExtra("orderId",orderID);
		intent.putExtra("medicineOrder",isMedicineOrder);
	}

	/**
	 * Unchecks the SparkButton, then after 2500 ms checks it and plays its animation. When the
	 * animation ends, checkPrefs runs, so routing waits for the animation to finish.
	 */
	private void playHeartAnimation(View view) {
		// Initial
		((SparkButton) view.findViewById(R.id.spark_button)).setChecked(false);

		final SplashScreenActivity activity = this;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				((SparkButton) view.findViewById(R.id.spark_button)).setChecked(true);
				((SparkButton) view.findViewById(R.id.spark_button)).playAnimation();
				((SparkButton) view.findViewById(R.id.spark_button)).setEventListener(new SparkEventListener() {
					@Override
					public void onEvent(ImageView button, boolean buttonState) {
					}

					@Override
					public void onEventAnimationEnd(ImageView button, boolean buttonState) {
						activity.checkPrefs();
					}

					@Override
					public void onEventAnimationStart(ImageView button, boolean buttonState) {

					}
				});
			}
		}, 2500);
	}

	/**
	 * Success is recognised only by the message text "Successfully signed in." in any case. On
	 * success it fills VO statics, stores rating flags, the access token and credentials, and
	 * routes by roleName. It then saves the address and a local user record. On failure it shows
	 * an already-logged-in alert or resumes a registration or verification flow. Any exception,
	 * including a required key missing under getString or getJSONObject, ends in the catch at the
	 * bottom, which calls switchActivity.
	 */
	private void response_userSingin(JSONObject responseJsonObjResponse) {
		try {
			Log.e("login response ", String.valueOf(responseJsonObjResponse));
			String message = responseJsonObjResponse.getString("message");

			if (message
					.equalsIgnoreCase("Successfully signed in.")) {

					VO.PASSWORD = password;

				VO.EMAIL = responseJsonObjResponse.getString("emailId");
				VO.MOBILENO = responseJsonObjResponse.getString("mobileNumber");
				VO.MOBILENO_LOGOUT = responseJsonObjResponse.getString("mobileNumber");
				VO.LOGGEDINAS = userName;

				ApplicationUser newuser = new ApplicationUser();

				// Rating flags
				if (responseJsonObjResponse.getJSONObject("userRating")!=null) {

					// Each module flag below is written only when its key is present, so an absent
					// key keeps whatever value an earlier sign-in stored. Some server keys differ
					// from the stored pref names, for example add_family_member_rating is stored
					// as PATIENT_ADD_FAMILY_MEMBER.
					edit.putBoolean("SHOW_RATING",
							responseJsonObjResponse.getJSONObject("userRating").getBoolean("ratingStatus")).apply();

					if (responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList")!=null) {
						boolean PATIENT_RATING_ADD_STORE;
						boolean PATIENT_ACCOUNT_CREATION;
						boolean PHARMA_ACCOUNT_CREATION;
						boolean PATIENT_RATING_ASSIANING_DOCTOR;
						boolean PATIENT_ADD_FAMILY_MEMBER;
						boolean PATIENT_RATING_UPLOAD_DOCUMENT;
						boolean LAB_ACCOUNT_CREATION;
						boolean DOCTOR_ACCOUNT_CREATION;

						boolean PATIENT_RATING_ADD_LAB;
						boolean PATIENT_RATING_SETUP_REMINDER;

						if (responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList").has("patient_rating_add_store")) {
							PATIENT_RATING_ADD_STORE = responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_rating_add_store");
							edit.putBoolean("PATIENT_RATING_ADD_STORE", PATIENT_RATING_ADD_STORE).apply();
						}
						if (responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList").has("patient_account_creation")) {
							PATIENT_ACCOUNT_CREATION = responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_account_creation");
							edit.putBoolean("PATIENT_ACCOUNT_CREATION", PATIENT_ACCOUNT_CREATION).apply();
						}

						if (responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList").has("pharma_account_creation")) {
							PHARMA_ACCOUNT_CREATION = responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("pharma_account_creation");
							edit.putBoolean("PHARMA_ACCOUNT_CREATION", PHARMA_ACCOUNT_CREATION).apply();
						}
						if (responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList").has("patient_rating_assaining_doctor")) {
							PATIENT_RATING_ASSIANING_DOCTOR = responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_rating_assaining_doctor");
							edit.putBoolean("PATIENT_RATING_ASSIANING_DOCTOR", PATIENT_RATING_ASSIANING_DOCTOR).apply();
						}

						if (responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList").has("add_family_member_rating")) {
							PATIENT_ADD_FAMILY_MEMBER = responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("add_family_member_rating");
							edit.putBoolean("PATIENT_ADD_FAMILY_MEMBER", PATIENT_ADD_FAMILY_MEMBER).apply();
						}

						if (responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList").has("patient_rating_upload_document")) {
							PATIENT_RATING_UPLOAD_DOCUMENT = responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_rating_upload_document");
							edit.putBoolean("PATIENT_RATING_UPLOAD_DOCUMENT", PATIENT_RATING_UPLOAD_DOCUMENT).apply();
						}
						if (responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList").has("lab_account_creation")) {
							LAB_ACCOUNT_CREATION = responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("lab_account_creation");
							edit.putBoolean("LAB_ACCOUNT_CREATION", LAB_ACCOUNT_CREATION).apply();
						}

						if (responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList").has("doctor_account_creation")) {
							DOCTOR_ACCOUNT_CREATION = responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("doctor_account_creation");
							edit.putBoolean("DOCTOR_ACCOUNT_CREATION", DOCTOR_ACCOUNT_CREATION).apply();
						}

						if (responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList").has("patient_rating_add_lab")) {
							PATIENT_RATING_ADD_LAB = responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_rating_add_lab");
							edit.putBoolean("PATIENT_RATING_ADD_LAB", PATIENT_RATING_ADD_LAB).apply();
						}

						if (responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList").has("patient_rating_setup_reminder")) {
							PATIENT_RATING_SETUP_REMINDER = responseJsonObjResponse.getJSONObject("userRating").getJSONObject("moduleList").getBoolean("patient_rating_setup_reminder");
							edit.putBoolean("PATIENT_RATING_SETUP_REMINDER", PATIENT_RATING_SETUP_REMINDER).apply();
						}
					}
				}
				// A missing or non-integer notificationCount resets the count to 0 instead of
				// failing the sign-in.
				try {
					int notificationsCount = responseJsonObjResponse.getInt("notificationCount");
					VO.notificationsCount = notificationsCount;
				}catch (Exception e){
					VO.notificationsCount = 0;
				}

				// username and displayName are optional. loginId, specialist and
				// registrationNumber use getString, so they must be present for every role or the
				// catch runs.
				VO.USERNAME =  responseJsonObjResponse.has("username")?responseJsonObjResponse.getString("username"):"";
				VO.DISPLAY_NAME =  responseJsonObjResponse.has("displayName")?responseJsonObjResponse.getString("displayName"):"";
				VO.loginId = responseJsonObjResponse.getString("loginId");

				// Selections from a previous session are dropped by replacing both maps.
				VO.selected_medicine = new HashMap<>();
				VO.selected_patientIDS = new HashMap<>();

				// doctor details
				VO.SPECALIST = VO.specialization = responseJsonObjResponse.getString("specialist");
				VO.REDGNO = responseJsonObjResponse.getString("registrationNumber");
				VO.DOCTOR_REGISTRATION_NO = responseJsonObjResponse.getString("registrationNumber");
				VO.loginPassword = password;

				// login Token
				VO.getInstance().setACCESSTOKEN(
						responseJsonObjResponse.getString("accessToken"));
				SharedPreferences pref = getApplicationContext()
						.getSharedPreferences("qural_app_firebase", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("accessToken",
						responseJsonObjResponse.getString("accessToken"));
				editor.apply();
				if (responseJsonObjResponse.has("loginPatientId")){
					VO.loginPatientId=responseJsonObjResponse.getString("loginPatientId");
				}


				// These three puts are written together by the apply on the next put, so the next
				// launch can auto sign-in with the same credentials and role.
				edit.putString("login_email", userName);
				edit.putString("password", password);
				edit.putString("role", responseJsonObjResponse.getString("roleName"));

				edit.putBoolean("fromLogout", false).apply();

				appseeEventAdd(
						"Appsee_Auto_Login",
						responseJsonObjResponse.getString("roleName"),
						VO.LOGGEDINAS, TAG);

				if (gcmToken.equalsIgnoreCase(""))
					gcmToken = getSharedPreferences(Util.PREFERENCES, MODE_PRIVATE).getString(Constants.DEVICE_TOKEN_KEY, "");

				edit.putString("gcmtoken", gcmToken);
				edit.putString("countryCode", countryCode);
				edit.apply();
				VO.role = responseJsonObjResponse.getString("roleName");

				VO.userCountry = responseJsonObjResponse.getString("country");
				if (responseJsonObjResponse.getString("displayName") != null)
					VO.DISPLAY_NAME = responseJsonObjResponse.getString("displayName");

				// Spaces in the picture URL are encoded, so "my pic.jpg" becomes "my%20pic.jpg".
				VO.PROFILE_PIC = responseJsonObjResponse.getString("profilePicUrl").replace(" ", "%20");


				VO.userStatus = responseJsonObjResponse.getString("verify");
				VO.CITY = responseJsonObjResponse.getString("city");

				// Patient route. It proceeds if the server version equals ours or the one-time
				// skip applies, and the user country must be non-empty and not the literal text
				// "null". The first time, the onboarding pager is shown and its flag set. Later
				// sign-ins go to MainActivity with "from" set to 3. A version mismatch shows an
				// update dialog instead.
				if (responseJsonObjResponse.getString("roleName").equals("Patient")) {

					VO.PATIENT_QR_CODE = responseJsonObjResponse.getString("patientBarCodePath");
					newuser.BarCodePath = VO.PATIENT_QR_CODE;
					VO.patientMobileNumber = responseJsonObjResponse.getString("mobileNumber");
					// Trace: after a notification launch, onResume leaves
					// FROM_URBAN_AIRSHIP_NOTIFICATION false and SKIP_VERSION_DIALOG true.
					// skipVersionCheck is then true, the flag is cleared, and routing ignores
					// mobileVersion just this once.
					boolean skipVersionCheck = !VO.FROM_URBAN_AIRSHIP_NOTIFICATION && VO.SKIP_VERSION_DIALOG;
					if (skipVersionCheck)
						VO.SKIP_VERSION_DIALOG = false;
					if (responseJsonObjResponse.getString("mobileVersion").equals(version) || skipVersionCheck) {
						if (!VO.userCountry.equalsIgnoreCase(null)&& !VO.userCountry.equalsIgnoreCase("null")&& VO.userCountry.length() > 0) {

						VO.PATIENT_QR_CODE = responseJsonObjResponse.getString("patientBarCodePath");
						newuser.BarCodePath = VO.PATIENT_QR_CODE;
						VO.patientMobileNumber = responseJsonObjResponse
								.getString("mobileNumber");
						// The onboarding flag is set before the pager starts, so the pager appears
						// only once per role on this device.
						if (!prefs.getBoolean("PATIENT_ONBOARDING", false)) {
							prefs.edit().putBoolean("PATIENT_ONBOARDING", true).apply();
							Intent onboarding = new Intent(SplashScreenActivity.this, PagerActivity.class);
							onboarding.putExtra("role", "Patient");
							startActivity(onboarding);
						} else {
							Intent i = new Intent(getApplicationContext(), MainActivity.class);
							// The INTENT_KEY bundle from the launching intent is passed on, so
							// notification data reaches MainActivity.
							i.putExtra(Constants.INTENT_KEY, getIntent().getBundleExtra(Constants.INTENT_KEY));
							if (fromUser.equalsIgnoreCase("Doctor")) {
								i.putExtra("fromUser", fromUser);
								i.putExtra("appointmentID", appointmentID);
								i.putExtra("userID", userID);
							}else if (isMedicineOrder) {
								medicineOrderExtras(i);
							}
							i.putExtra("from", 3);
							startActivity(i);
							overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);

						}
						finish();
						} else {
							invalidUser();
						}
					} else {
						if (!VO.FROM_URBAN_AIRSHIP_NOTIFICATION && VO.SKIP_VERSION_DIALOG){
							VO.SKIP_VERSION_DIALOG = false;
						} else 	if (responseJsonObjResponse.getString("updateVersionType").equalsIgnoreCase("FORCEABLE")) {
							// Only the updateVersionType values FORCEABLE and normal (any case)
							// show a dialog; any other value starts no screen here.
							newVersionPatientOrReceptionDialog("FORCEABLE", "Patient", isPatientScheduling ,isMedicineOrder,orderID);
						} else if (responseJsonObjResponse.getString("updateVersionType").equalsIgnoreCase("normal")) {
							newVersionPatientOrReceptionDialog("normal", "Patient", isPatientScheduling ,isMedicineOrder,orderID);
						}
					}

				} else if (responseJsonObjResponse.getString("roleName").equals("Doctor")) {
					// Doctor route, which needs a usable country. PreApproved goes straight to
					// onboarding or MainActivity with no version check. Rejected or Pending opens
					// VerificationActivity. Any other status is version-checked first and then
					// routed like PreApproved.
					if (!VO.userCountry.equalsIgnoreCase(null)&&!VO.userCountry.equalsIgnoreCase("null")&& VO.userCountry.length() > 0) {

						if (VO.userStatus.equals("PreApproved")) {
							if (!VO.userCountry.equalsIgnoreCase(null)&& !VO.userCountry.equalsIgnoreCase("null")&& VO.userCountry.length() > 0) {

								VO.DOCSIGNATUREPIC = responseJsonObjResponse
										.getString("doctorSignaturUrl");
								if (!prefs.getBoolean(VO.DOCTOR_ONBOARDING, false)) {
									prefs.edit().putBoolean(VO.DOCTOR_ONBOARDING, true).apply();
									Intent onboarding = new Intent(SplashScreenActivity.this, PagerActivity.class);
									onboarding.putExtra("role", "Doctor");
									startActivity(onboarding);
								} else {
									Intent i = new Intent(getApplicationContext(),MainActivity.class);
									i.putExtra(Constants.INTENT_KEY, getIntent().getBundleExtra(Constants.INTENT_KEY));
									if (fromUser.equalsIgnoreCase("Doctor")) {
										i.putExtra("fromUser", fromUser);
										i.putExtra("appointmentID", appointmentID);
										i.putExtra("userID", userID);
									}else if (isMedicineOrder) {
										medicineOrderExtras(i);
									}
									startActivity(i);
									overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
								}
								finish();
							} else {
								invalidUser();
							}

						} else {

							// The picture URLs are stored so the verification screen can show the
							// documents already uploaded.
							if (VO.userStatus.equalsIgnoreCase("Rejected")|| VO.userStatus.equalsIgnoreCase("Pending")) {
								VO.loginId = responseJsonObjResponse.getString("loginId");
								edit.putString("DOC_REG_LOGINID", VO.loginId).apply();
								if (responseJsonObjResponse.getString("profilePicUrl") != null)
									edit.putString("doc_pic_url", responseJsonObjResponse.getString("profilePicUrl")).apply();
								if(responseJsonObjResponse.getString("licencePicUrl") != null)
									edit.putString("doc_licence_pic_url", responseJsonObjResponse.getString("licencePicUrl")).apply();
								if(responseJsonObjResponse.getString("idProofPicUrl") != null)
									edit.putString("doc_id_proof_pic_url", responseJsonObjResponse.getString("idProofPicUrl")).apply();

								Intent i = new Intent(SplashScreenActivity.this, VerificationActivity.class);
								i.putExtra("from_splash", true);
								i.putExtra("role", "doc_signup");
								i.putExtra("roleName", responseJsonObjResponse.getString("roleName"));
								if (responseJsonObjResponse.getString("roleName").equalsIgnoreCase("ClinicPharmacist"))
									i.putExtra("hide_modify_docs", "yes");	
								i.putExtra("verify", responseJsonObjResponse.getString("verify"));
								startActivity(i);
								finish();

							} else {

								// On a version mismatch, a doctor-notification launch uses the
								// dialog variant that carries the appointment data along.
								if (!responseJsonObjResponse
										.getString("mobileVersion")
										.equals(version)) {
									if (responseJsonObjResponse
											.getString("updateVersionType")
											.equalsIgnoreCase("FORCEABLE")) {

										if (!fromUser.equalsIgnoreCase("Doctor")) {
											newVersionDialog("FORCEABLE","Doctor");
										} else {
											newVersionDialogWithData("FORCEABLE", fromUser, appointmentID, userID);
										}
									} else if (responseJsonObjResponse
											.getString("updateVersionType")
											.equalsIgnoreCase("normal")) {
										if (!fromUser.equalsIgnoreCase("Doctor")) {
											VO.DOCSIGNATUREPIC = responseJsonObjResponse
													.getString("doctorSignaturUrl");
											newVersionDialog("normal","Doctor");
										} else {
											newVersionDialogWithData("normal", fromUser, appointmentID, userID);
										}
									}
								} else {

									VO.DOCSIGNATUREPIC = responseJsonObjResponse
											.getString("doctorSignaturUrl");
									if (!prefs.getBoolean(VO.DOCTOR_ONBOARDING, false)) {
										prefs.edit().putBoolean(VO.DOCTOR_ONBOARDING, true).apply();
										Intent onboarding = new Intent(SplashScreenActivity.this, PagerActivity.class);
										onboarding.putExtra("role", "Doctor");
										startActivity(onboarding);
									} else {
										Intent i = new Intent(getApplicationContext(),MainActivity.class);
										i.putExtra(Constants.INTENT_KEY, getIntent().getBundleExtra(Constants.INTENT_KEY));
										if (fromUser.equalsIgnoreCase("Doctor")) {
											i.putExtra("fromUser", fromUser);
											i.putExtra("appointmentID", appointmentID);
											i.putExtra("userID", userID);
										}else if (isMedicineOrder) {
											medicineOrderExtras(i);
										}
										startActivity(i);
										overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
									}
									finish();
								}
							}
						}
					} else {
						invalidUser();
					}

				}else if (responseJsonObjResponse.getString("roleName").equals("ClinicPharmacist")) {
					// ClinicPharmacist route. There is no country check, and the user goes to
					// StoreDashbaordActivity, which receives only the medicine-order extras. Its
					// onboarding flag is separate from the other roles' flags.
					if (responseJsonObjResponse.getString("mobileVersion").equals(version)) {

						if (!prefs.getBoolean(VO.ClinicPharmacist_ONBOARDING, false)) {
							prefs.edit().putBoolean(VO.ClinicPharmacist_ONBOARDING, true).apply();
							Intent onboarding = new Intent(SplashScreenActivity.this, PagerActivity.class);
							onboarding.putExtra("role", "ClinicPharmacist");
							startActivity(onboarding);
						} else {
							Intent i = new Intent(getApplicationContext(),StoreDashbaordActivity.class);
							if (isMedicineOrder) {
								medicineOrderExtras(i);
							}
							startActivity(i);
							overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
						}
						finish();
					} else {
						if (responseJsonObjResponse
								.getString("updateVersionType")
								.equalsIgnoreCase("FORCEABLE")) {
							newVersionPatientOrReceptionDialog("FORCEABLE",
									"ClinicPharmacist", isPatientScheduling ,isMedicineOrder,orderID);
						} else if (responseJsonObjResponse
								.getString("updateVersionType")
								.equalsIgnoreCase("normal")) {
							newVersionPatientOrReceptionDialog("normal",
									"ClinicPharmacist", isPatientScheduling ,isMedicineOrder,orderID);
						}
					}

				} else if (responseJsonObjResponse.getString("roleName").equals("Diagnosis_Labs")) {
					// Diagnosis_Labs route. It has the same country rule as Patient, starts the
					// pager with role "Labs", and passes "from" set to 4 to MainActivity.
					if (responseJsonObjResponse.getString("mobileVersion").equals(version)) {
						if (!VO.userCountry.equalsIgnoreCase(null)&& !VO.userCountry.equalsIgnoreCase("null")&& VO.userCountry.length() > 0) {
							if (!prefs.getBoolean(VO.DIAGNOSTIC_ONBOARDING, false)) {
								prefs.edit().putBoolean(VO.DIAGNOSTIC_ONBOARDING, true).apply();
								Intent onboarding = new Intent(SplashScreenActivity.this, PagerActivity.class);
								onboarding.putExtra("role", "Labs");
								startActivity(onboarding);
							} else {
								Intent i = new Intent(getApplicationContext(),MainActivity.class);
								i.putExtra(Constants.INTENT_KEY, getIntent().getBundleExtra(Constants.INTENT_KEY));
								if (fromUser.equalsIgnoreCase("Doctor")) {
									i.putExtra("fromUser", fromUser);
									i.putExtra("appointmentID", appointmentID);
									i.putExtra("userID", userID);
								}else if (isMedicineOrder) {
									medicineOrderExtras(i);
								}
								i.putExtra("from",4);
								startActivity(i);
								overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
							}
							finish();
						} else {
							invalidUser();
						}
					} else {
						if (responseJsonObjResponse
								.getString("updateVersionType")
								.equalsIgnoreCase("FORCEABLE")) {
							newVersionDialog("FORCEABLE","Diagnosis_Labs");
						} else if (responseJsonObjResponse
								.getString("updateVersionType")
								.equalsIgnoreCase("normal")) {
							newVersionDialog("normal","Diagnosis_Labs");
						}
					}
				}


				// This runs for every successful sign-in after the routing above, including a
				// roleName that matched no branch, because startActivity and finish do not return
				// from this method. Address, state and country are also persisted through
				// GlobalPreferences; latitude and longitude are kept only in VO and the fields.
				if (responseJsonObjResponse.has("address")) {
                    if ( responseJsonObjResponse.getJSONObject("address") != null) {
                        if ( responseJsonObjResponse.getJSONObject("address").has("address")) {
                            if ( responseJsonObjResponse.getJSONObject("address").getString("address") != null) {
                                VO.COMPLETE_ADDRESS =  responseJsonObjResponse.getJSONObject("address").getString("address");
								GlobalPreferences.setDefaults(VO.ADDRESS_ADDR,VO.COMPLETE_ADDRESS,getApplicationContext());
                            }
                        }
                        if ( responseJsonObjResponse.getJSONObject("address").has("latitude")) {
                            if ( responseJsonObjResponse.getJSONObject("address").getString("latitude") != null) {
                                // The "" + forms a new String from the latitude value.
                                VO.ULATTITIDE =  "" + responseJsonObjResponse.getJSONObject("address")
                                        .getString("latitude");
                                geoLatitude = VO.ULATTITIDE;
                            }
                        }
                        if ( responseJsonObjResponse.getJSONObject("address").has("longitude")) {
                            if ( responseJsonObjResponse.getJSONObject("address").getString("longitude") != null) {
                                VO.ULONGITUDE = "" + responseJsonObjResponse.getJSONObject("address")
                                        .getString("longitude");
                                geoLongitude = VO.ULONGITUDE;
                            }
                        }
                        if ( responseJsonObjResponse.getJSONObject("address").has("state")) {
                            if ( responseJsonObjResponse.getJSONObject("address").getString("state") != null) {
                                VO.state = responseJsonObjResponse.getJSONObject("address").getString("state");
                                GlobalPreferences.setDefaults(VO.ADDRESS_STATE,VO.state,getApplicationContext());
                            }
                        }
                        if ( responseJsonObjResponse.getJSONObject("address").has("country")) {
                            if ( responseJsonObjResponse.getJSONObject("address").getString("country") != null) {
                                VO.countryName = responseJsonObjResponse.getJSONObject("address").getString("country");
								GlobalPreferences.setDefaults(VO.ADDRESS_COUNTRY,VO.countryName,getApplicationContext());
                            }
                        }
                    }
                }

				// Builds the local user record from the response and VO values. If the address
				// lacked latitude, longitude or state, the record takes whatever VO still holds
				// from an earlier sign-in.
				newuser.QuralUserID = VO.loginId;
				newuser.Email = responseJsonObjResponse.getString("emailId");
				newuser.PhoneNumber = responseJsonObjResponse.getString("mobileNumber");
				newuser.UserName = responseJsonObjResponse.has("username")? responseJsonObjResponse.getString("username"):"";
				// The password is stored in the local record only after passing through
				// PasswordEncryptor.
				newuser.Password = PasswordEncryptor.getEncryptedPassword(password);
				if (responseJsonObjResponse.has("loginPatientId")){
					VO.loginPatientId=responseJsonObjResponse.getString("loginPatientId");
				}
				newuser.RoleCode = responseJsonObjResponse.getString("roleName");
				newuser.PhotoPath = responseJsonObjResponse.getString("profilePicUrl").replace(" ", "%20");
				newuser.Status = responseJsonObjResponse.getString("verify");
				newuser.Latitude = VO.ULATTITIDE;
				newuser.Longitude = VO.ULONGITUDE;
				newuser.City = VO.CITY;
				newuser.State = VO.state;
				newuser.CountryName = VO.userCountry;
				newuser.Address = VO.COMPLETE_ADDRESS;
				// The zip code is optional; a failure reading it is logged and the record is saved
				// without it.
				try {
					newuser.PinCode = GlobalPreferences.getDefaults("Zip_Code",getApplicationContext());
				}catch (Exception e){
					Log.i(TAG,"Exception");
				}
				// Inserts or updates the signed-in user in the app's local database.
				Util._db.InsertUpdateUser(newuser);

			} else {

				// The failure path reads userAlreadyLogin with getString, which throws when the
				// key is absent, so such replies go to the catch and then to switchActivity.
				if(responseJsonObjResponse.getString("userAlreadyLogin").equals("You are already login with another device."))
				{
					CustomAlerts calrts=new CustomAlerts(SplashScreenActivity.this,"Login Failed",responseJsonObjResponse.getString("userAlreadyLogin"));
					calrts.showAlert(0);
				}else{
					// optString keeps the current VO.loginId when the reply has none.
					VO.loginId = responseJsonObjResponse.optString("loginId", VO.loginId);
					if (responseJsonObjResponse.getString("roleName").equals("Doctor")) {
						// The login id is committed at once. The email and phone puts share this
						// editor and are written by the apply further down, and only non-empty
						// values are stored, so registration screens can resume with them.
						edit.putString("DOC_REG_LOGINID", VO.loginId).commit();
						if (responseJsonObjResponse
								.has("emailId")
								&& responseJsonObjResponse
								.getString("emailId") != null
								&& !responseJsonObjResponse
								.getString("emailId")
								.equalsIgnoreCase("")) {
							edit.putString("DOC_REG_EMAIL_ID",responseJsonObjResponse.getString("emailId"));
						}
						if (responseJsonObjResponse
								.has("mobileNumber")
								&& responseJsonObjResponse
								.getString("mobileNumber") != null
								&& !responseJsonObjResponse
								.getString("mobileNumber")
								.equalsIgnoreCase("")) {
							edit.putString("DOC_REG_PH",responseJsonObjResponse.getString("mobileNumber"));
						}
					} else 	if (responseJsonObjResponse.getString("roleName").equals("ClinicPharmacist")) {
						edit.putString("PHARMA_REG_LOGINID", VO.loginId).commit();
						if (responseJsonObjResponse
								.has("emailId")
								&& responseJsonObjResponse
								.getString("emailId") != null
								&& !responseJsonObjResponse
								.getString("emailId")
								.equalsIgnoreCase("")) {
							edit.putString(VO.PHARMA_REG_EMAIL_ID,responseJsonObjResponse.getString("emailId"));
						}
						if (responseJsonObjResponse
								.has("mobileNumber")
								&& responseJsonObjResponse
								.getString("mobileNumber") != null
								&& !responseJsonObjResponse
								.getString("mobileNumber")
								.equalsIgnoreCase("")) {
							edit.putString(VO.PHARMA_REG_PHONE_NO,responseJsonObjResponse.getString("mobileNumber"));
						}

					} else 	if (responseJsonObjResponse.getString("roleName").equals("Diagnosis_Labs")) {
						edit.putString("LAB_REG_LOGINID", VO.loginId).commit();
						if (responseJsonObjResponse
								.has("emailId")
								&& responseJsonObjResponse
								.getString("emailId") != null
								&& !responseJsonObjResponse
								.getString("emailId")
								.equalsIgnoreCase("")) {
							edit.putString("LAB_REG_EMAIL_ID",responseJsonObjResponse.getString("emailId"));
						}
						if (responseJsonObjResponse
								.has("mobileNumber")
								&& responseJsonObjResponse
								.getString("mobileNumber") != null
								&& !responseJsonObjResponse
								.getString("mobileNumber")
								.equalsIgnoreCase("")) {
							edit.putString("LAB_REG_PHONE_NO",responseJsonObjResponse.getString("mobileNumber"));
						}

					}


					edit.apply();

					// Doctor replies with a verify value go to VerificationActivity after the
					// registration details are saved. A reply that matches neither this branch nor
					// the statusCode 2000 branch starts no screen and leaves the splash visible.
					if ((responseJsonObjResponse.getString("roleName") != null)
							&& (responseJsonObjResponse.getString("roleName")
							.equalsIgnoreCase("Doctor")) && responseJsonObjResponse.getString("verify") != null) {
						VO.loginId = responseJsonObjResponse.getString("loginId");
						edit.putString("DOC_REG_LOGINID", VO.loginId).apply();
						// The password and login email come from preferences here, not from the
						// in-memory fields.
						VO.PASSWORD =  prefs.getString("password", "");
						VO.EMAIL = responseJsonObjResponse.getString("emailId");
						VO.MOBILENO = responseJsonObjResponse.getString("mobileNumber");
						VO.MOBILENO_LOGOUT = responseJsonObjResponse.getString("mobileNumber");
						VO.LOGGEDINAS = prefs.getString("login_email", "");
						VO.loginId = responseJsonObjResponse.getString("loginId");

						SharedPreferences.Editor prefEditr=prefs.edit();

						prefEditr.putString("DOC_REG_PH",VO.MOBILENO);
						prefEditr.putString("DOC_REG_EMAIL_ID",VO.EMAIL);
						prefEditr.putString("DOC_REG_PASSWORD",VO.PASSWORD);
						prefEditr.putString("role",responseJsonObjResponse.getString("roleName"));
						prefEditr.putString("gcmtoken",gcmToken);
						prefEditr.putString("countryCode",countryCode);
						prefEditr.putString("DOC_REG_LOGINID", VO.loginId).apply();
						prefEditr.apply();

						// Each document URL is committed on its own so it is on disk before
						// VerificationActivity starts.
						if(responseJsonObjResponse.getString("profilePicUrl") != null)
							prefEditr.putString("doc_pic_url",responseJsonObjResponse.getString("profilePicUrl")).commit();
						if(responseJsonObjResponse.getString("licencePicUrl") != null)
							prefEditr.putString("doc_licence_pic_url", responseJsonObjResponse.getString("licencePicUrl")).commit();
						if(responseJsonObjResponse.getString("idProofPicUrl") != null)
							prefEditr.putString("doc_id_proof_pic_url", responseJsonObjResponse.getString("idProofPicUrl")).commit();

						Intent i = new Intent(SplashScreenActivity.this,VerificationActivity.class);
						i.putExtra("from_splash", true);
						i.putExtra("roleName", responseJsonObjResponse.getString("roleName"));
						if (responseJsonObjResponse.getString("roleName").equalsIgnoreCase("ClinicPharmacist")) {
							i.putExtra("hide_modify_docs", "yes");
							prefEditr.putString("PHARMA_REG_LOGINID", VO.loginId).apply();
						}
						startActivity(i);
						finish();
					}else if (responseJsonObjResponse.has("statusCode") && responseJsonObjResponse.getString("statusCode")
							.equalsIgnoreCase("2000")) {
						// With statusCode 2000, a Pending verify opens VerificationActivity and
						// stores the login id under the pharmacist or lab key. Any other verify
						// goes to LoginActivity.
						if (responseJsonObjResponse.has("verify") && responseJsonObjResponse.getString("verify").equalsIgnoreCase("Pending")) {
							Intent i = new Intent(SplashScreenActivity.this,VerificationActivity.class);
							i.putExtra("from_splash", true);
							i.putExtra("verify", responseJsonObjResponse.getString("verify"));
							if (responseJsonObjResponse.getString("roleName").equalsIgnoreCase("ClinicPharmacist")) {
								i.putExtra("hide_modify_docs", "yes");
								edit.putString("PHARMA_REG_LOGINID", responseJsonObjResponse.getString("loginId")).apply();
							} else if (responseJsonObjResponse.getString("roleName").equalsIgnoreCase("Diagnosis_Labs")) {
								edit.putString("LAB_REG_LOGINID", responseJsonObjResponse.getString("loginId")).apply();
							}
							i.putExtra("roleName", responseJsonObjResponse.getString("roleName"));
							startActivity(i);
							finish();
						} else {
							Intent i = new Intent(getApplicationContext(),LoginActivity.class);
							if (fromUser.equalsIgnoreCase("Doctor")) {
								i.putExtra("fromUser", fromUser);
								i.putExtra("appointmentID", appointmentID);
								i.putExtra("userID", userID);

								// The doctor-notification data is also saved to the
								// "qural_app_firebase" file (mode 0 is MODE_PRIVATE), so it stays
								// available even without the intent extras.
								SharedPreferences pref = getApplicationContext()
										.getSharedPreferences("qural_app_firebase",
												0); // 0 - for private mode
								SharedPreferences.Editor editor = pref.edit();
								editor.putString("fromUser", fromUser);
								editor.putString("appointmentID", appointmentID);
								editor.putString("userID", userID);
								editor.apply();
							}else if (isMedicineOrder) {
								medicineOrderExtras(i);
							}
							startActivity(i);
							finish();
						}
					}
				}
			}
		} catch (Exception e) {
			// The fallback for any parsing or routing failure; it is skipped if a screen has
			// already been started and finish() called.
			e.printStackTrace();
			if (!isFinishing())
				switchActivity();
		}
	}

	/**
	 * Rotates the globe from 270° to 360° about its own centre (pivot 0.5, 0.5) over 5500 ms. It
	 * starts the heart animation at the same time, and that animation triggers routing when it
	 * ends.
	 */
	private void showMainLogo(){
		globeImage = (ImageView)findViewById(R.id.globe_img);
		RelativeLayout rel_layout = (RelativeLayout) findViewById(R.id.layout_animate);
		// Rotate Globe
		RotateAnimation rotate = new RotateAnimation(
				270, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f
		);
		rotate.setDuration(5500);
		globeImage.startAnimation(rotate);

		playHeartAnimation(rel_layout);
	}

	/**
	 * Fallback routing when no auto sign-in happens. Without location permission, it only requests
	 * the permission and starts nothing. A social sign-in flag always leads to
	 * PatientSignInActivity with fromSocialScreen. Otherwise ShowCountrySelection chooses the
	 * screen: false goes to QuralRolesActivity, true goes to LoginActivity.
	 */
	private void switchActivity() {
		if (hasLocationPermission()){
			try {
				// Logging is wrapped so a preference read failure cannot block navigation.
				Log.v("withplus", "SPLASHSCREEN" + GlobalPreferences.getDefaults(VO.countryCode_withplus, getApplicationContext()));
			}catch (Exception e){
				Log.v("withplus", "error");
			}
			if (!prefs.getBoolean("ShowCountrySelection",false)){
				Intent nextScreen;
				if (!prefs.getBoolean(VO.ISFROMFACEBOOK,false) && !prefs.getBoolean(VO.ISFROMGMAIL,false)) {
					nextScreen = new Intent(getApplicationContext(), QuralRolesActivity.class);
				} else {
					nextScreen = new Intent(getApplicationContext(), PatientSignInActivity.class);
					nextScreen.putExtra("fromSocialScreen",true);
				}
				startActivity(nextScreen);
				finish();
			}else{
					Intent screen = null;
					if (prefs.getBoolean(VO.ISFROMFACEBOOK,false) || prefs.getBoolean(VO.ISFROMGMAIL,false)){
						screen = new Intent(getApplicationContext(), PatientSignInActivity.class);

						screen.putExtra("fromSocialScreen",true);
					}else {
						screen = new Intent(getApplicationContext(), LoginActivity.class);
						// Only one set of extras is forwarded, in this order: doctor notification,
						// then medicine order, then from_notify.
						if (fromUser.equalsIgnoreCase("Doctor")) {
							screen.putExtra("fromUser", fromUser);
							screen.putExtra("appointmentID", appointmentID);
							screen.putExtra("userID", userID);
						} else if (isMedicineOrder) {
							medicineOrderExtras(screen);
						}else if (from_notify) {
							screen.putExtra("from_notify",from_notify);
						}
					}
					startActivity(screen);
					finish();
			}
		}else {
			requestLocationPermission();
		}
	}

	@Override
	public void invalidUser() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(SplashScreenActivity.this,
						android.R.style.Theme_Holo_Light_Dialog));

		// Setting Dialog Title
		alertDialog.setTitle("Login Failed!");
		alertDialog.setCancelable(false);
		// Setting Dialog Message
		alertDialog
				.setMessage("Invalid user.Please try again later.\n If the problem persists please contact our customer care.");

		// Setting Icon to Dialog
		alertDialog.setIcon(R.drawable.app_icon);

		// Setting Positive "OK" button
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {

					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Public with a single View parameter, the signature a layout's android:onClick attribute
	 * needs.
	 */
	public void settings(View v){
		startActivity(new Intent(this, SettingsActivity.class));
	}

	/**
	 * Notification channels exist only on API 26 and above. Creating a channel whose id already
	 * exists does not add a second one, so calling this on every resume does not create
	 * duplicates.
	 */
	private void createNotificationChannel() {
		// Create the NotificationChannel, but only on API 26+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel's user-visible name comes from the default_notification_channel_id
			// string resource.
			CharSequence name = getString(R.string.default_notification_channel_id);
			String description = getString(R.string.channel_description);
			@SuppressLint("WrongConstant") NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription(description);
			// Register the channel with the system
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	/**
	 * Public so code that posts notifications can use the same channel id.
	 */
	public static final String CHANNEL_ID = "com.zalvovel.qural.ANDROID";

	/**
	 * Forces English resources when the device language is not English. For example, a "fr" device
	 * is switched to "en", while "en-GB" is left alone because its language is "en". This changes
	 * both the process default locale and the base context's resource configuration.
	 */
	private void deviceDefaultLaunguage() {
		try {
			if (! Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
				final Locale DEFAULT_LOCALE = new Locale("en"); // default language code
				Locale.setDefault(DEFAULT_LOCALE);

				Configuration configuration = new Configuration();
				configuration.locale = DEFAULT_LOCALE;
				getBaseContext().getResources().updateConfiguration(configuration,
						getBaseContext().getResources().getDisplayMetrics());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Runs Gimbal.start and then push registration, in that order, on a new background thread so
     * neither blocks the main thread. A new thread is started on every onResume.
     */
    private void initializeGimbal() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gimbal.start();
                PushRegistrationHelper.registerForPush();
            }
        }).start();

    }
}
